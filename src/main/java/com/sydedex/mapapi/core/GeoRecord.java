package com.sydedex.mapapi.core;

/**
 * 图块与视图选项
 * 
 */
public final class GeoRecord {
    /**
     * Holds one TileOptions and one ViewOptions; both start null.
     */
    public String name;
    public TileOptions primaryOptions;
    public ViewOptions secondaryOptions;
}
