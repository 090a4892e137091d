/*
 * Base for map data sources bound to one MapBootstrap. Here both release and destroy only call
 * stop, so a subclass that overrides stop has it run on either path.
 */
package com.sydedex.mapapi.map;

/**
 * 地图的数据源基类，在 MapConfig.tileSources 中登记。基类的钩子不做事，子类按需覆盖；
 * release 只停止数据源，不销毁它。
 */
abstract class LocationProvider {
    MapBootstrap map;

    LocationProvider(MapBootstrap map) {
        this.map = map;
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
        stop();
    }

    public void destroy() {
        stop();
    }

    public void applyBackground() {
    }

    public void update() {
    }
}
