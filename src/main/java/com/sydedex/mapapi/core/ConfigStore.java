/*
 * Holds the parsed PoiInfo in a static field; each setConfig call overwrites it.
 */
package com.sydedex.mapapi.core;

/**
 * 保存从 map_config.xml 读到的配置，供之后取用。
 */
public final class ConfigStore {

    private static PoiInfo config = null;

    public static void setConfig(PoiInfo poiInfo) {
        config = poiInfo;
    }
}
