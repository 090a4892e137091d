/*
 * One TileCache slot: a tile bitmap stored under a key, with a valid flag, nanoTime stamps used
 * for recency and expiry, and the slot's own index, created empty and invalid.
 */
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;

import java.util.List;

final class CacheEntry {
    final TileCache owner;// 内容管理
    Bitmap bitmap;// 背景图像
    String key;// 背景网格
    boolean valid;// 是否有效
    long lastUsed;// 最后使用的系统时间
    int index;// 下标
    long createdTime;// 创建数据的的时间
    List points;// 路况信息

    CacheEntry(TileCache owner) {
        this.owner = owner;
        this.bitmap = null;
        this.key = "";
        this.valid = false;
        this.lastUsed = 0;// 最后使用的时间
        this.index = -1;
        this.createdTime = 0;
        this.points = null;
    }
}
