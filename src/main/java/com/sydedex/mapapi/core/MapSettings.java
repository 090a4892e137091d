/*
 * Holds the current projection in a static field that is null until assigned.
 */
package com.sydedex.mapapi.core;

/**
 * 地图全局设置：当前使用的投影，由 MapBootstrap 与 MapProjector 共同读写。
 */
public final class MapSettings {
    public static BC_projectionType projection = null;
}
