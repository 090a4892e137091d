/*
 * Loads tile layers on two background WorkerThreads and refreshes them when the viewport notifies
 * it. The constructor starts both threads with the layer callbacks and registers this source with
 * the viewport. refresh asks each tile layer to update and then redraws the view. destroy undoes
 * the constructor's steps in reverse order before the superclass cleanup runs.
 */
package com.sydedex.mapapi.map;

import java.util.ArrayList;

final class TileSource extends LocationProvider implements RefreshableOverlay {
    WorkerThread loadThread = null;
    WorkerThread downloadThread = null;
    TickListener loadTask = new LayerLoadCallback(this);
    TickListener downloadTask = new LayerDownloadCallback(this);

    public TileSource(MapBootstrap mapBootstrap) {
        super(mapBootstrap);
        this.loadThread = new WorkerThread(1, this.loadTask);
        this.downloadThread = new WorkerThread(2, this.downloadTask);
        this.loadThread.begin();
        this.downloadThread.begin();
        // Registration comes last, so both threads are already running when the viewport first
        // calls refresh.
        this.map.viewport.addOverlay(this);
    }

    @Override
    public final void refresh(boolean z) {
        ArrayList arrayList = new ArrayList();
        int size = this.map.layerManager.tileLayers.size();
        for (int i = 0; i < size; i++) {
            Layer layer = (Layer) this.map.layerManager.tileLayers.get(i);
            if (layer != null) {
                layer.updateTiles(arrayList, z);
            }
        }
        // The list is only a scratch buffer shared by the layers within one pass.
        arrayList.clear();
        if (!(this.map.viewport == null || this.map.viewport.getMapView() == null)) {
            this.map.viewport.getMapView().postInvalidate();
            this.map.viewport.layoutOverlays();
        }
    }

    @Override
    public final void destroy() {
        // Unregistering first stops further refresh calls before the map field they read is set to
        // null.
        this.map.viewport.removeOverlay(this);
        this.downloadThread.cancel();
        this.loadThread.cancel();
        this.downloadThread = null;
        this.loadThread = null;
        this.map = null;
        this.downloadTask = null;
        this.loadTask = null;
        super.destroy();
    }

    @Override
    public final void applyBackground() {
        refresh(false);
        super.applyBackground();
    }
}
