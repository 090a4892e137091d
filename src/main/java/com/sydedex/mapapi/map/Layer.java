/*
 * Base type for map layers that the tile tick threads and the draw path call. setMap has to attach
 * the map before the loading, downloading, drawing and background steps run. destroyed lets
 * subclasses ignore calls that arrive after teardown.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;

import java.util.ArrayList;

abstract class Layer extends MapConfig2 {
    protected MapBootstrap map;
    protected boolean destroyed = false;

    protected abstract void loadLocalTile();

    protected abstract void draw(Canvas canvas);

    final void setMap(MapBootstrap map) {
        this.map = map;
    }

    protected abstract void updateTiles(ArrayList arrayList, boolean z);

    protected abstract void downloadTile();

    protected abstract void destroy();

    protected abstract void applyBackground();

    Layer() {
    }
}
