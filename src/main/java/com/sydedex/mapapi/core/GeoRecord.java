package com.sydedex.mapapi.core;

/**
 * 图块与视图选项
 * 
 */
public final class GeoRecord {
    /**
     * Holds the tile options and the view options; both start null.
     */
    public String name;
    public ServiceOptions tileOptions;
    public ServiceOptions viewOptions;
}
