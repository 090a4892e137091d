/*
 * Aggregates a point's title, record, owner pair, location, details and two layer configurations.
 */
package com.sydedex.mapapi.core;

/**
 * poi信息
 * 
 */
public final class PoiInfo {

    public String title;
    public GeoRecord meta;
    public NameValue owner;
    public LocationInfo location;
    public DetailInfo details;
    public LayerConfig gridConfig;
    public LayerConfig vectorConfig;
}
