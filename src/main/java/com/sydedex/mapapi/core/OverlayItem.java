/*
 * Pairs a GeoPoint with an image path in final fields. getMarker always returns null here, so
 * ClickableOverlay draws its default marker for plain items.
 */
package com.sydedex.mapapi.core;

import android.graphics.drawable.Drawable;

/**
 * 覆盖物中的一项：一个地理位置和它对应的图片路径。
 */
public class OverlayItem {

    private final GeoPoint point;
    private final String imagePath;

    public OverlayItem(GeoPoint point, String imagePath) {
        this.point = point;
        this.imagePath = imagePath;
    }

    public GeoPoint getPoint() {
        return point;
    }

    /**
     * 项本身不带标记图，返回 null 时使用覆盖物的默认标记。
     */
    public Drawable getMarker() {
        return null;
    }

    /**
     * 图片路径，接在图片服务器地址之后。
     */
    public String c() {
        return imagePath;
    }
}
