/*
 * Plain holder with no equals or hashCode, so two keys for the same tile are different objects in
 * collections. screenPos stays null until other code sets it.
 */
package com.sydedex.mapapi.map;

import android.graphics.PointF;

/**
 * 一块瓦片：列号 x、行号 y、级别 zoom，它在缓存中的位置（-1 表示不在缓存中）和左上角的屏幕位置。
 */
final class TileKey {
    int x;
    int y;
    int zoom;
    int cacheIndex = -1;
    PointF screenPos;

    TileKey(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }
}
