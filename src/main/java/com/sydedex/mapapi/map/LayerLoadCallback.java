/*
 * Runs on each tick and asks every cacheable layer of the map's layer manager to load one tile
 * from local storage. Layers that are not cacheable are skipped here, because updateTiles sends
 * their tiles straight to the download queue. An exception from one layer is swallowed.
 */
package com.sydedex.mapapi.map;

final class LayerLoadCallback implements TickListener {
    final TileSource source;

    LayerLoadCallback(TileSource tileSource) {
        this.source = tileSource;
    }

    @Override
    public final void onTick() {
        if (this.source.map != null && this.source.map.layerManager != null && this.source.map.layerManager.tileLayers != null) {
            int size = this.source.map.layerManager.tileLayers.size();
            if (size > 0) {
                // The null checks are repeated on every step, so the loop stops if the map, its
                // manager or the layer list goes away while layers are loading.
                for (int i = 0; i < size && this.source.map != null && this.source.map.layerManager != null && this.source.map.layerManager.tileLayers != null; i++) {
                    Layer layer = (Layer) this.source.map.layerManager.tileLayers.get(i);
                    if (layer != null && layer.cacheable) {
                        try {
                            layer.loadLocalTile();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
