/*
 * Plain public-field holder for one service's switches, cache expiry, endpoint host and path,
 * format and image size.
 */
package com.sydedex.mapapi.core;

/**
 * Options of one map service: tiles, views, routes, traffic, rendering or search.
 * 
 */

public final class ServiceOptions {
    /**
     * Plain holder; every field keeps its default until assigned.
     */
    public boolean enabled;
    public boolean visible;
    public boolean cacheable;
    public long expireTime;
    public String host;
    public String path;
    public String format;
    public int width;
    public int height;
}
