/*
 * Represents a map point in one of two forms. Geographic points carry degrees in x/y plus
 * micro-degree copies. Projected points carry projection coordinates and mark their raw fields
 * with Long.MIN_VALUE. The constructor chosen decides the form. setX and setY change only x/y, so
 * the E6 and raw fields keep the values set at construction.
 */
package com.sydedex.mapapi.core;

/**
 * 地图上的一个点。地理点的 x/y 为经度/纬度（度），原始坐标为百万分之一度；投影点的 x/y 为投影坐标（米），
 * 原始坐标为 Long.MIN_VALUE，用来区分未反投影的点。
 */
public class GeoPoint {

    private double x;
    private double y;
    private int latitudeE6;
    private int longitudeE6;
    private long rawLatitude;
    private long rawLongitude;

    /**
     * 以百万分之一度构造地理点，例如 (39916690, 116397160)。
     */
    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
        this.rawLatitude = latitudeE6;
        this.rawLongitude = longitudeE6;
        this.y = latitudeE6 / 1000000.0;
        this.x = longitudeE6 / 1000000.0;
    }

    /**
     * geographic 为 true 时 y/x 是纬度/经度（度）；为 false 时是投影坐标。
     */
    public GeoPoint(double y, double x, boolean geographic) {
        this.y = y;
        this.x = x;
        if (geographic) {
            this.latitudeE6 = CoreUtil.toE6(y);
            this.longitudeE6 = CoreUtil.toE6(x);
            this.rawLatitude = this.latitudeE6;
            this.rawLongitude = this.longitudeE6;
        } else {
            this.rawLatitude = Long.MIN_VALUE;
            this.rawLongitude = Long.MIN_VALUE;
        }
    }

    /**
     * 坐标与原始坐标分别给出（自定义投影反投影时使用）。
     */
    public GeoPoint(double y, double x, long rawLatitude, long rawLongitude) {
        this.y = y;
        this.x = x;
        this.rawLatitude = rawLatitude;
        this.rawLongitude = rawLongitude;
        // The E6 fields are the raw values narrowed to int.
        this.latitudeE6 = (int) rawLatitude;
        this.longitudeE6 = (int) rawLongitude;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    public long getRawLatitude() {
        return rawLatitude;
    }

    public long getRawLongitude() {
        return rawLongitude;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * 自定义投影下坐标原样作为投影坐标，是 MapProjector.unprojectGeo 自定义分支的逆运算。
     */
    public GeoPoint toProjected() {
        // The new point is in projected form, so its raw fields are Long.MIN_VALUE and its E6
        // fields are 0, whatever this point holds.
        return new GeoPoint(y, x, false);
    }
}
