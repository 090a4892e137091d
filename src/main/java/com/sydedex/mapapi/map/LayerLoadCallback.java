package com.sydedex.mapapi.map;

final class LayerLoadCallback implements TickListener {
    final OverlayGroup group;

    LayerLoadCallback(OverlayGroup overlayGroup) {
        this.group = overlayGroup;
    }

    @Override
    public final void onTick() {
        if (this.group.map != null && this.group.map.overlays != null && this.group.map.overlays.layers != null) {
            int size = this.group.map.overlays.layers.size();
            if (size > 0) {
                for (int i = 0; i < size && this.group.map != null && this.group.map.overlays != null && this.group.map.overlays.layers != null; i++) {
                    Layer layer = (Layer) this.group.map.overlays.layers.get(i);
                    if (layer != null && layer.useLocalCache) {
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
