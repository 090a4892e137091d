/*
 * Plain holder of a position: zoom, coordinates, altitude, label, code, resolution, axis mode and
 * bounds.
 */
package com.sydedex.mapapi.core;

/**
 * 位置信息
 */
public final class LocationInfo {
    public int zoom;
    public double longitude;
    public double latitude;
    public double altitude;
    public String label;
    public String code;
    public double resolution;
    public int axisMode;
    public double minBound;
    public double maxBound;

    
}
