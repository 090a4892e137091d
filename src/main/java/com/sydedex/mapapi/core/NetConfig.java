package com.sydedex.mapapi.core;

/**
 * 网络与显示相关的全局状态。
 */
public final class NetConfig {
    /** 为 true 时 HttpUtils 忽略代理直接连接。 */
    public static boolean proxyDisabled = false;
    /** 进程内共享的图片资源，第一次建地图时加载。 */
    public static ImageResources imageResources = null;
    /** 显示模式：2 高，1 低，其他为普通。 */
    public static int displayMode = 0;
    /** 低端设备标志。 */
    public static boolean lowEndDevice = false;
}
