package com.sydedex.mapapi.map;

final class LayerDownloadCallback implements TickListener {
    final OverlayGroup group;

    LayerDownloadCallback(OverlayGroup overlayGroup) {
        this.group = overlayGroup;
    }

    @Override
    public final void onTick() {
        if (this.group.map != null && this.group.map.overlays != null && this.group.map.overlays.tileLayers != null) {
            int size = this.group.map.overlays.tileLayers.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Layer layer = (Layer) this.group.map.overlays.tileLayers.get(i);
                    if (layer != null) {
                        try {
                            layer.downloadTile();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
