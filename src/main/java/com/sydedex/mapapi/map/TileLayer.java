/*
 * A map tile layer. updateTiles works out which tiles cover the view, copies them into the draw
 * list, and queues the ones that tileCache does not hold. For a cacheable layer a tile first goes
 * through tileStore via the local queue, and a miss there moves it to the download queue; other
 * layers download straight away. The load and download tick callbacks each take one key per call.
 * Finished tiles reach loadedTiles through onTileLoaded, and draw then picks up their cache index.
 * Both queues are guarded by the layer's monitor.
 */
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.ObjectListBase;
import com.sydedex.mapapi.core.NetworkException;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

final class TileLayer extends Layer {
    TileCache tileCache = null;
    TileStore tileStore = null;
    /**
     * The draw list holds copies of the visible tile keys, with their screen positions and cache
     * indices, and is rebuilt on every updateTiles.
     */
    ObjectListBase tiles = null;
    /**
     * Keys waiting to be looked up in tileStore. This and the download queue are only touched
     * inside synchronized code, and both are null after destroy.
     */
    private LinkedList localQueue = new LinkedList();
    private LinkedList downloadQueue = new LinkedList();
    // Filled by the loader and download threads while the draw thread takes from it
    ConcurrentLinkedQueue loadedTiles = new ConcurrentLinkedQueue();
    /**
     * Set once the background color has been applied, so applyBackground does it only once.
     */
    boolean backgroundApplied = false;

    // Copies the visible tiles into the draw list and returns those that are not cached yet
    private ArrayList collectMissingTiles(ArrayList tileKeys, int zoom, boolean recompute) {
        // Returns null for a hidden layer, a zoom outside minZoom..maxZoom, or a null or empty
        // list. updateTiles has already cleared the draw list, so that frame draws nothing from
        // this layer.
        if (tileKeys == null || !this.visible || zoom > this.maxZoom || zoom < this.minZoom) {
            return null;
        }
        int size = tileKeys.size();
        if (size > 0) {
            ArrayList missing = new ArrayList();
            for (int j = 0; j < size; j++) {
                TileKey tileKey = (TileKey) tileKeys.get(j);
                if (tileKey != null) {
                    // Cache keys are x-y-zoom strings; for example, tile 3,5 at zoom 12 is
                    // "3-5-12". A negative index means the tile is not cached.
                    int tileIndex = this.tileCache.findByKey(tileKey.x + "-" + tileKey.y + "-" + tileKey.zoom);
                    // The draw list gets its own copy, so draw can fill in cacheIndex later
                    // without touching the caller's key.
                    TileKey copy = new TileKey(tileKey.x, tileKey.y, tileKey.zoom);
                    copy.cacheIndex = tileIndex;
                    copy.screenPos = new PointF();
                    copy.screenPos.x = tileKey.screenPos.x;
                    copy.screenPos.y = tileKey.screenPos.y;
                    this.tiles.add(copy);
                    // With recompute set, tiles are still placed in the draw list but none is
                    // queued for loading.
                    if (!recompute && copy.cacheIndex < 0) {
                        missing.add(new TileKey(tileKey.x, tileKey.y, tileKey.zoom));
                    }
                }
            }
            return missing;
        }
        return null;
    }

    /**
     * Replaces the pending local loads rather than adding to them, so tiles no longer in view are
     * dropped. A null list only clears the queue, and only a non-null list wakes the loader.
     */
    private synchronized void setLocalQueue(ArrayList tileKeys) {
        if (this.localQueue != null) {
            this.localQueue.clear();
            if (tileKeys != null) {
                this.localQueue.addAll(tileKeys);
                wakeLoader();
            }
        }
    }

    /**
     * Same replace-and-wake rule as the local queue, for tiles to download.
     */
    private synchronized void setDownloadQueue(ArrayList tileKeys) {
        if (this.downloadQueue != null) {
            this.downloadQueue.clear();
            if (tileKeys != null) {
                this.downloadQueue.addAll(tileKeys);
                wakeDownloader();
            }
        }
    }

    /**
     * Takes the oldest key and wakes the loader again while keys remain, since each tick handles
     * only one tile.
     */
    private synchronized TileKey pollLocalQueue() {
        TileKey tileKey = null;
        if (this.localQueue != null) {
            if (this.localQueue.size() > 0) {
                tileKey = (TileKey) this.localQueue.removeFirst();
                if (this.localQueue.size() > 0) {
                    wakeLoader();
                }
            }
        }
        return tileKey;
    }

    /**
     * If any link from the map to the load thread is missing, the wake does nothing and the key
     * stays queued.
     */
    private void wakeLoader() {
        if (this.map != null && this.map.config != null && this.map.config.tileSource != null
                && this.map.config.tileSource.loadThread != null) {
            this.map.config.tileSource.loadThread.wake();
        }
    }

    private void wakeDownloader() {
        if (this.map != null && this.map.config != null && this.map.config.tileSource != null
                && this.map.config.tileSource.downloadThread != null) {
            this.map.config.tileSource.downloadThread.wake();
        }
    }

    // Returns the cache index of a tile loaded in the meantime and removes it from the loaded list
    private int takeLoadedIndex(TileKey tileKey) {
        int index = -1;
        if (tileKey != null && this.loadedTiles != null && this.loadedTiles.size() > 0) {
            try {
                Iterator it = this.loadedTiles.iterator();
                while (true) {
                    if (it.hasNext()) {
                        TileKey loaded = (TileKey) it.next();
                        if (loaded != null && loaded.x == tileKey.x && loaded.y == tileKey.y && loaded.zoom == tileKey.zoom) {
                            index = loaded.cacheIndex;
                            it.remove();
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } catch (ConcurrentModificationException e) {
            }
        }
        return index;
    }

    /**
     * The loaded key is queued for draw, and invalidateMap requests a redraw so that draw can pick
     * the tile up through takeLoadedIndex.
     */
    final void onTileLoaded(TileKey tileKey) {
        if (tileKey != null && this.loadedTiles != null) {
            this.loadedTiles.add(tileKey);
            if (this.map != null && this.map.viewport != null) {
                this.map.viewport.invalidateMap();
            }
        }
    }

    @Override
    protected final void loadLocalTile() {
        if (!this.destroyed) {
            TileKey tileKey = pollLocalQueue();
            if (tileKey != null) {
                boolean loaded = true;
                if (tileKey != null) {
                    tileKey.cacheIndex = this.tileStore.loadTile(tileKey);
                    if (tileKey.cacheIndex < 0) {
                        loaded = false;
                    }
                }
                if (loaded) {
                    onTileLoaded(tileKey);
                } else {
                    synchronized (this) {
                        if (this.downloadQueue != null && tileKey != null) {
                            this.downloadQueue.add(tileKey);
                            wakeDownloader();
                        }
                    }
                }
            }
        }
    }

    private synchronized TileKey pollDownloadQueue() {
        TileKey tileKey = null;
        if (this.downloadQueue != null) {
            if (this.downloadQueue.size() > 0) {
                tileKey = (TileKey) this.downloadQueue.removeFirst();
                if (this.downloadQueue.size() > 0) {
                    wakeDownloader();
                }
            }
        }
        return tileKey;
    }

    @Override
    protected final void downloadTile() {
        if (!this.destroyed) {
            TileKey tileKey = pollDownloadQueue();
            if (tileKey != null && !fetchTile(tileKey)) {
                synchronized (this) {
                    if (this.downloadQueue != null && tileKey != null) {
                        this.downloadQueue.add(tileKey);
                        wakeDownloader();
                    }
                }
            }
        }
    }

    /**
     * Without a urlProvider the tile goes through TrafficTileLoader, otherwise through
     * RasterTileLoader. The proxy and base URL are read before refreshSettings and the key after
     * it. A NetworkException counts as a failed fetch. The loader holds a reference to the layer
     * only while fetch runs.
     */
    private boolean fetchTile(TileKey tileKey) {
        boolean fetched = false;
        Proxy proxy;
        if (this.urlProvider == null) {
            proxy = this.map.config.getProxy();
            String baseUrl = this.map.config.getBaseUrl();
            this.map.config.refreshSettings();
            TrafficTileLoader trafficLoader = new TrafficTileLoader(tileKey, proxy, baseUrl, this.map.config.getKey());
            trafficLoader.setTileLayer(this);
            try {
                fetched = ((Boolean) trafficLoader.fetch()).booleanValue();
            } catch (NetworkException ex) {
                ex.printStackTrace();
            }
            trafficLoader.setTileLayer(null);
        } else {
            proxy = this.map.config.getProxy();
            String baseUrl = this.map.config.getBaseUrl();
            this.map.config.refreshSettings();
            RasterTileLoader rasterLoader = new RasterTileLoader(tileKey, proxy, baseUrl, this.map.config.getKey());
            rasterLoader.setTileLayer(this);
            try {
                fetched = ((Boolean) rasterLoader.fetch()).booleanValue();
            } catch (NetworkException ex) {
                ex.printStackTrace();
                fetched = false;
            }
            rasterLoader.setTileLayer(null);
        }
        return fetched;
    }

    @Override
    protected final void draw(Canvas canvas) {
        if (this.tiles != null) {
            Matrix matrix;
            if (this.map.viewport.rotation != 0) {
                canvas.save();
                matrix = canvas.getMatrix();
                matrix.preRotate(-this.map.viewport.rotation, this.map.projector.centerPixel.x, this.map.projector.centerPixel.y);
                canvas.setMatrix(matrix);
            }
            int size = this.tiles.size();
            for (int i = 0; i < size; i++) {
                TileKey tileKey = (TileKey) this.tiles.get(i);
                if (tileKey != null) {
                    // A tile that was uncached when the grid was built checks loadedTiles on every
                    // draw. Once it is found, the index stays on the draw-list entry.
                    if (tileKey.cacheIndex < 0) {
                        tileKey.cacheIndex = takeLoadedIndex(tileKey);
                    }
                    Bitmap bitmap;
                    if (tileKey.cacheIndex < 0) {
                        // Without showPlaceholder a missing tile leaves a gap. With it, the
                        // placeholder bitmap is drawn, but only while a MapView is attached.
                        if (!this.showPlaceholder) {
                            continue;
                        }
                        if (this.map.viewport.getMapView() != null) {
                            bitmap = BackgroundStyle.getPlaceholderBitmap();
                        } else {
                            bitmap = null;
                        }
                    } else {
                        bitmap = this.tileCache.getBitmap(tileKey.cacheIndex);
                    }
                    PointF pointF = tileKey.screenPos;
                    if (!(bitmap == null || pointF == null)) {
                        canvas.drawBitmap(bitmap, pointF.x, pointF.y, null);
                    }
                }
            }
            if (this.map.viewport.rotation != 0) {
                canvas.restore();
            }
        }
    }

    @Override
    protected final void destroy() {
        this.destroyed = true;
        this.tileStore.setCache(null);
        this.tileCache.clear();
        this.tiles.clear();
        this.map = null;
        this.loadedTiles.clear();
        this.loadedTiles = null;
        this.downloadQueue.clear();
        this.downloadQueue = null;
        this.localQueue.clear();
        this.localQueue = null;
    }

    @Override
    protected final void updateTiles(ArrayList tileKeys, boolean recompute) {
        if (this.tiles != null && tileKeys != null) {
            ArrayList grid = tileKeys;
            if (tileKeys.size() == 0) {
                // Build the tile grid in rings around the tile under the map center
                MapProjector projector = this.map.projector;
                GeoPoint center = this.map.projector.center;
                int zoom = this.map.viewport.getZoomLevel();
                int width = this.map.viewport.getOffsetX();
                int height = this.map.viewport.getOffsetY();
                double resolution = projector.resolutions[zoom];
                // Tiles are 256 pixels wide, so one tile spans resolution*256 map units. For
                // example, a center 1000 units past minBound at resolution 1 gives tile column 3
                // (1000/256 = 3.9) and originX = minBound + 768.
                int tileX = (int) ((center.getX() - projector.minBound) / (resolution * 256.0d));
                double originX = projector.minBound + ((double) (tileX * 256)) * resolution;
                double originY = 0.0d;
                int tileY;
                // axisMode 0 counts rows downward from maxBound and uses the row's edge at tileY.
                // axisMode 1 counts rows from maxBound in the other direction and uses the edge at
                // tileY + 1. Any other mode uses row 0 with an origin y of 0.
                if (projector.axisMode == 0) {
                    tileY = (int) ((projector.maxBound - center.getY()) / (resolution * 256.0d));
                    originY = projector.maxBound - ((double) (tileY * 256)) * resolution;
                } else if (projector.axisMode == 1) {
                    tileY = (int) ((center.getY() - projector.maxBound) / (resolution * 256.0d));
                    originY = projector.maxBound + ((double) ((tileY + 1) * 256)) * resolution;
                } else {
                    tileY = 0;
                }
                // origin is where the center tile's corner lands on screen, and tileToScreen
                // places every other tile relative to it.
                PointF origin = MapProjector.geoToScreen(new GeoPoint(originY, originX, false), center, projector.centerPixel, resolution);
                TileKey tileKey = new TileKey(tileX, tileY, zoom);
                tileKey.screenPos = origin;
                grid = new ArrayList();
                grid.add(tileKey);
                // Each ring walks the square border at distance ring: first the top and bottom
                // rows, then the side columns without their corners. For example, ring 1 around
                // tile 3,5 covers x 2..4 in rows 4 and 6, then 4,5 and 2,5. The first ring in
                // which tileToScreen returns null for every tile ends the loop.
                int ring = 1;
                while (true) {
                    int found = 0;
                    for (int x = tileX - ring; x <= tileX + ring; x++) {
                        TileKey ringKey;
                        PointF screenPos = projector.tileToScreen(x, tileY + ring, tileX, tileY, origin, width, height);
                        if (screenPos != null) {
                            if (found == 0) {
                                found = 1;
                            }
                            ringKey = new TileKey(x, tileY + ring, zoom);
                            ringKey.screenPos = screenPos;
                            grid.add(ringKey);
                        }
                        screenPos = projector.tileToScreen(x, tileY - ring, tileX, tileY, origin, width, height);
                        if (screenPos != null) {
                            if (found == 0) {
                                found = 1;
                            }
                            ringKey = new TileKey(x, tileY - ring, zoom);
                            ringKey.screenPos = screenPos;
                            grid.add(ringKey);
                        }
                    }
                    for (int y = (tileY + ring) - 1; y > tileY - ring; y--) {
                        TileKey ringKey;
                        PointF screenPos = projector.tileToScreen(tileX + ring, y, tileX, tileY, origin, width, height);
                        if (screenPos != null) {
                            if (found == 0) {
                                found = 1;
                            }
                            ringKey = new TileKey(tileX + ring, y, zoom);
                            ringKey.screenPos = screenPos;
                            grid.add(ringKey);
                        }
                        screenPos = projector.tileToScreen(tileX - ring, y, tileX, tileY, origin, width, height);
                        if (screenPos != null) {
                            if (found == 0) {
                                found = 1;
                            }
                            ringKey = new TileKey(tileX - ring, y, zoom);
                            ringKey.screenPos = screenPos;
                            grid.add(ringKey);
                        }
                    }
                    if (found == 0) {
                        break;
                    }
                    ring++;
                }
            }
            this.tiles.clear();
            this.loadedTiles.clear();
            ArrayList missing = collectMissingTiles(grid, this.map.viewport.getZoomLevel(), recompute);
            if (missing != null && missing.size() > 0) {
                if (this.cacheable) {
                    // For cacheable layers, pending downloads are dropped, because every missing
                    // tile goes through the local store again first.
                    setDownloadQueue((ArrayList) null);
                    setLocalQueue(missing);
                } else {
                    setDownloadQueue(missing);
                }
            }
            if (missing != null) {
                missing.clear();
            }
        }
    }

    @Override
    protected final void applyBackground() {
        if (this.showPlaceholder && !this.backgroundApplied && this.map.viewport.getMapView() != null) {
            this.map.viewport.getMapView().setBackgroundColor(BackgroundStyle.getBackgroundColor());
            this.backgroundApplied = true;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TileLayer) && this.name.equals(((TileLayer) obj).name);
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return this.hashValue;
    }

    @Override
    public final String toString() {
        return this.name;
    }

    TileLayer() {
    }
}
