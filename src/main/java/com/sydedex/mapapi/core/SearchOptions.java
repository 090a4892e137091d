package com.sydedex.mapapi.core;

/**
 * 查询信息
 * 
 */

public final class SearchOptions {
    /**
     * Same fields as the other option classes, but a separate type.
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
