/*
 * Wraps one LayerInfo, which ConfigParser.layer fills for a grid or vector tag.
 */
package com.sydedex.mapapi.core;

/**
 * map_config.xml 中一种图层（栅格或矢量）的配置。
 */
public final class LayerConfig {
    public LayerInfo layerInfo;
}
