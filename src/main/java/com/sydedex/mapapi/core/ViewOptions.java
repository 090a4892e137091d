package com.sydedex.mapapi.core;

/**
 * 视图选项
 * 
 */
public final class ViewOptions {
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
