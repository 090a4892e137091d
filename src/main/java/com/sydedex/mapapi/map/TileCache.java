/*
 * A fixed-size, slot-based bitmap cache for map tiles, keyed by strings. put decodes image bytes,
 * or draws traffic points onto a fresh bitmap, into a free slot, evicting the least recently used
 * entries when none is free, and returns the slot index. findByKey maps a key back to that index,
 * refreshing its recency and applying optional expiry, and getBitmap reads the slot. An index
 * stays meaningful only until put reuses the slot and recycles its old bitmap.
 */
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

/**
 * 瓦片缓存管理器
 *
 */
final class TileCache {
    protected final int size;// 大小
    protected final int evictCount;// 清理的大小
    protected final CacheEntry[] entries;// 内容实体
    /**
     * Holds evictCount entries; put uses it to collect the least recently used entries during
     * eviction.
     */
    protected final CacheEntry[] scratch;// 淘汰候选
    private boolean expireEnabled = false;// 是否启用过期
    long expireNanos = 0;// 纳秒单位的过期时间
    Paint linePaint = null;// 绘图画笔，用于画路况
    Path path = null;// 绘制路径，用于画路况

    /**
     * The expire argument is in milliseconds: 5000 becomes 5,000,000,000 ns. A size of 0 or below
     * leaves both arrays null.
     */
    public TileCache(int size, int evictCount, boolean enable, long expire) {
        this.size = size;
        this.evictCount = evictCount;
        this.expireEnabled = enable;
        this.expireNanos = 1000000 * expire;// 毫秒转纳秒
        if (this.size > 0) {
            this.entries = new CacheEntry[this.size];
            this.scratch = new CacheEntry[this.evictCount];
        } else {
            this.entries = null;
            this.scratch = null;
        }
    }

    /**
     * 通过key查找缓存
     *
     * @param key 所查找的缓存key
     * @return 所缓存项的索引值，-1表示该项未找到
     */
    protected final int findByKey(String key) {
        // An empty key always yields -1.
        if (!key.equals("")) {
            int i = 0;
            while (i < this.size) {
                // An invalid entry with this key is passed over: put may have stored the key
                // again in a later, empty slot.
                if (this.entries[i] != null && this.entries[i].key.equals(key)) {
                    if (this.entries[i].valid) {
                        // timeout
                        if (this.expireEnabled) {
                            // Age is measured from createdTime, which is set only when expiry is
                            // on; an expired hit is marked invalid, so put may reuse its slot, and
                            // the lookup fails.
                            if (System.nanoTime() - this.entries[i].createdTime > this.expireNanos) {// 大于缓存销毁的时间
                                this.entries[i].valid = false;// 过期了
                                return -1;
                            }
                        }
                        // Refreshing lastUsed on each hit keeps tiles that are often used out of
                        // put's eviction set.
                        this.entries[i].lastUsed = System.nanoTime();
                        return i;
                    }
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * 将图片数据放入到缓存中
     *
     * @param imageBytes 图片数据
     * @param points     路况数据
     * @param key        背景网格key
     * @return 对应缓存中的位置，返回-1表示放入失败
     */
    protected final synchronized int put(byte[] imageBytes, List points, String key) {
        int tempIndex = -1;
        // With neither image bytes nor points there is nothing to store, and -1 is returned.
        if (imageBytes != null || points != null) {
            int i = 0;
            while (i < this.size) {
                // Slots fill in order and are never set back to null, so the first null slot ends
                // the scan and is used even when an invalid slot came earlier; without one, the
                // first invalid entry is reused.
                if (this.entries[i] == null) {
                    this.entries[i] = new CacheEntry(this);
                    tempIndex = i;
                    this.entries[tempIndex].index = tempIndex;
                    break;
                }
                if (!this.entries[i].valid && tempIndex < 0) {// 无效
                    tempIndex = i;
                }
                i++;
            }

            // Every slot is valid: the evictCount least recently used entries are collected and
            // invalidated at once, so the next few puts find invalid slots without another pass.
            if (tempIndex < 0) {
                for (i = 0; i < this.evictCount; i++) {
                    this.scratch[i] = null;
                }
                i = 0;
                while (i < this.size) {
                    int j;
                    CacheEntry temp = this.entries[i];
                    // Insertion keeps scratch in ascending lastUsed order: a newer entry is
                    // swapped out and carried on, and whatever is carried past the end is dropped.
                    // Example with size 4, evictCount 2 and lastUsed 40, 10, 30, 20: scratch ends
                    // with the entries stamped 10 and 20.
                    for (j = 0; j < this.evictCount; j++) {
                        if (this.scratch[j] == null) {
                            this.scratch[j] = temp;
                            break;
                        }
                        CacheEntry t;
                        if (this.scratch[j].lastUsed > temp.lastUsed) {// 保留最久未使用的项
                            t = this.scratch[j];
                            this.scratch[j] = temp;
                            temp = t;
                        }
                    }
                    i++;
                }
                tempIndex = -1;
                i = 0;
                while (i < this.evictCount) {
                    if (this.scratch[i] != null) {
                        this.scratch[i].valid = false;
                        if (tempIndex < 0) {
                            // The oldest entry, scratch[0], takes the new data, which in the
                            // example is the slot stamped 10; the others stay invalid for later
                            // puts.
                            tempIndex = this.scratch[i].index;
                        }
                    }
                    i++;
                }
            }
            if (tempIndex >= 0) {
                if (this.entries == null) {
                    return -1;
                }
                // The previous bitmap is recycled before it is replaced, so a bitmap obtained
                // earlier from getBitmap for this slot must not be drawn afterwards.
                if (this.entries[tempIndex] != null && this.entries[tempIndex].bitmap != null && !this.entries[tempIndex].bitmap.isRecycled()) {
                    this.entries[tempIndex].bitmap.recycle();// 处理上次的数据
                    this.entries[tempIndex].bitmap = null;
                }
                if (this.entries[tempIndex].points != null) {
                    this.entries[tempIndex].points.clear();
                    this.entries[tempIndex].points = null;
                }
                // An OutOfMemoryError while decoding leaves the bitmap null, so the check below
                // returns -1 and the slot stays invalid.
                if (imageBytes != null) {// 更新设置新数据
                    try {
                        this.entries[tempIndex].bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    } catch (OutOfMemoryError e) {
                    }
                }
                if (points != null) {
                    // Traffic points are drawn onto a new 256x256 bitmap, replacing any bitmap
                    // decoded above; the list itself is not stored in the entry.
                    this.entries[tempIndex].bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_4444);
                    Bitmap tileBitmap = this.entries[tempIndex].bitmap;
                    RouteDrawer drawer = new RouteDrawer(this, points);
                    BitmapRenderer renderer = new BitmapRenderer(null);
                    renderer.setBitmap(tileBitmap);
                    renderer.render(drawer);
                }
                // The slot becomes valid under the new key, with fresh timestamps, only when it
                // now holds data; otherwise -1 is returned.
                if (this.entries[tempIndex].bitmap != null || this.entries[tempIndex].points != null) {
                    if (this.entries[tempIndex] != null) {
                        this.entries[tempIndex].valid = true;
                        this.entries[tempIndex].key = key;
                        this.entries[tempIndex].lastUsed = System.nanoTime();
                        if (this.expireEnabled) {
                            this.entries[tempIndex].createdTime = System.nanoTime();
                        }
                    }
                    return tempIndex;
                }
                return -1;
            }

        }
        return -1;
    }

    /**
     * 通过下标查找缓存
     *
     * @param index 所缓存项的索引值
     * @return 所缓存项的Bitmap对象，null表示该项未找到
     */
    protected final Bitmap getBitmap(int index) {
        // Out-of-range or never-filled slots give null, and so does a slot whose decode failed.
        if (index < 0 || index >= this.size || this.entries[index] == null) {
            return null;
        }
        return this.entries[index].bitmap;
    }

    /**
     * 清空所有缓存
     */
    protected final void clear() {
        int i;
        // Bitmaps are recycled and dropped, but entries keep their keys and valid flags, so
        // findByKey can still return an index whose getBitmap is null.
        for (i = 0; i < this.size; i++) {
            if (this.entries[i] != null) {
                if (this.entries[i].bitmap != null && !this.entries[i].bitmap.isRecycled()) {
                    this.entries[i].bitmap.recycle();
                }
                this.entries[i].bitmap = null;
            }
        }
    }
}
