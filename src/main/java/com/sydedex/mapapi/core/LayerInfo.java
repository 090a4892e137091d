/*
 * Plain holder filled by ConfigParser; unset strings default to empty and unset zoom levels to 0.
 */
package com.sydedex.mapapi.core;

/**
 * 图层属性。urlTemplate 中的 =zoom、=x、=y 在请求时换成瓦片的级别与行列号。
 */
public final class LayerInfo {
    public String name;
    public boolean baseLayer;
    public boolean vector;
    public boolean cacheable;
    public int maxZoom;
    public int minZoom;
    public String urlTemplate;
}
