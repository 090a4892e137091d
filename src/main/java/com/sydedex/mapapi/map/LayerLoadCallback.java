package com.sydedex.mapapi.map;

final class LayerLoadCallback implements TickListener {
    final OverlayGroup group;

    LayerLoadCallback(OverlayGroup overlayGroup) {
        this.group = overlayGroup;
    }

    @Override
    public final void onTick() {
        if (this.group.map != null && this.group.map.overlays != null && this.group.map.overlays.tileLayers != null) {
            int size = this.group.map.overlays.tileLayers.size();
            if (size > 0) {
                for (int i = 0; i < size && this.group.map != null && this.group.map.overlays != null && this.group.map.overlays.tileLayers != null; i++) {
                    Layer layer = (Layer) this.group.map.overlays.tileLayers.get(i);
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
