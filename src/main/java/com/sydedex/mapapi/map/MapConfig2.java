/*
 * Holds one layer's settings as package-visible fields that other classes read and write directly.
 * applyConfig copies every field from another instance and then derives hashValue from the copied
 * name instead of copying it.
 */
package com.sydedex.mapapi.map;

/**
 * 图层配置：名称、显示与缓存开关、缩放范围和瓦片地址。urlProvider 不为空时瓦片按栅格图下载，
 * cacheable 为 true 时先读写本地磁盘缓存。
 */
class MapConfig2 {
    String name = "";
    boolean baseLayer;
    boolean tiled;
    boolean visible;
    boolean cacheable;
    int maxZoom;
    int minZoom;
    int index;
    UrlFactory urlProvider;
    boolean showPlaceholder;
    /**
     * Only applyConfig sets this in the shown code, so assigning name directly leaves it stale
     * until the next applyConfig.
     */
    int hashValue;
    /** 磁盘缓存目录，空串表示使用默认存储位置。 */
    String cacheDir = "";
    /** 磁盘缓存路径的最后一级目录名。 */
    String cacheName = "RMap";
    /** 传给 TileCache：是否启用过期。 */
    boolean tileWidth;
    /** 传给 TileCache：过期时间（毫秒）。 */
    long tileHeight;

    /**
     * 复制另一份配置；hashValue 取名称的哈希，与按名称比较的 equals 一致。
     */
    final void applyConfig(MapConfig2 config) {
        name = config.name;
        baseLayer = config.baseLayer;
        tiled = config.tiled;
        visible = config.visible;
        cacheable = config.cacheable;
        maxZoom = config.maxZoom;
        minZoom = config.minZoom;
        index = config.index;
        // Only the reference is copied, so both configs share the same factory object.
        urlProvider = config.urlProvider;
        showPlaceholder = config.showPlaceholder;
        cacheDir = config.cacheDir;
        cacheName = config.cacheName;
        tileWidth = config.tileWidth;
        tileHeight = config.tileHeight;
        hashValue = name.hashCode();
    }
}
