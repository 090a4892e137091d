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
    ObjectListBase tiles = null;
    private LinkedList localQueue = new LinkedList();
    private LinkedList downloadQueue = new LinkedList();
    // Filled by the loader and download threads while the draw thread takes from it
    ConcurrentLinkedQueue loadedTiles = new ConcurrentLinkedQueue();
    boolean backgroundApplied = false;

    // Copies the visible tiles into the draw list and returns those that are not cached yet
    private ArrayList collectMissingTiles(ArrayList arrayList, int i, boolean z) {
        if (arrayList == null || !this.visible || i > this.maxZoom || i < this.minZoom) {
            return null;
        }
        int size = arrayList.size();
        if (size > 0) {
            ArrayList arrayList2 = new ArrayList();
            for (int i2 = 0; i2 < size; i2++) {
                TileKey tileKey = (TileKey) arrayList.get(i2);
                if (tileKey != null) {
                    int tileIndex = this.tileCache.findByKey(tileKey.x + "-" + tileKey.y + "-" + tileKey.zoom);
                    TileKey tileKey2 = new TileKey(tileKey.x, tileKey.y, tileKey.zoom);
                    tileKey2.cacheIndex = tileIndex;
                    tileKey2.screenPos = new PointF();
                    tileKey2.screenPos.x = tileKey.screenPos.x;
                    tileKey2.screenPos.y = tileKey.screenPos.y;
                    this.tiles.add(tileKey2);
                    if (!z && tileKey2.cacheIndex < 0) {
                        arrayList2.add(new TileKey(tileKey.x, tileKey.y, tileKey.zoom));
                    }
                }
            }
            return arrayList2;
        }
        return null;
    }

    private synchronized void setLocalQueue(ArrayList arrayList) {
        if (this.localQueue != null) {
            this.localQueue.clear();
            if (arrayList != null) {
                this.localQueue.addAll(arrayList);
                wakeLoader();
            }
        }
    }

    private synchronized void setDownloadQueue(ArrayList arrayList) {
        if (this.downloadQueue != null) {
            this.downloadQueue.clear();
            if (arrayList != null) {
                this.downloadQueue.addAll(arrayList);
                wakeDownloader();
            }
        }
    }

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
        int i = -1;
        if (tileKey != null && this.loadedTiles != null && this.loadedTiles.size() > 0) {
            try {
                Iterator it = this.loadedTiles.iterator();
                while (true) {
                    if (it.hasNext()) {
                        TileKey tileKey2 = (TileKey) it.next();
                        if (tileKey2 != null && tileKey2.x == tileKey.x && tileKey2.y == tileKey.y && tileKey2.zoom == tileKey.zoom) {
                            i = tileKey2.cacheIndex;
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
        return i;
    }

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
            TileKey a = pollLocalQueue();
            if (a != null) {
                boolean z = true;
                if (a != null) {
                    a.cacheIndex = this.tileStore.loadTile(a);
                    if (a.cacheIndex < 0) {
                        z = false;
                    }
                }
                if (z) {
                    onTileLoaded(a);
                } else {
                    synchronized (this) {
                        if (this.downloadQueue != null && a != null) {
                            this.downloadQueue.add(a);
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
            TileKey b = pollDownloadQueue();
            if (b != null && !fetchTile(b)) {
                synchronized (this) {
                    if (this.downloadQueue != null && b != null) {
                        this.downloadQueue.add(b);
                        wakeDownloader();
                    }
                }
            }
        }
    }

    private boolean fetchTile(TileKey tileKey) {
        boolean z = false;
        Proxy e;
        if (this.urlProvider == null) {
            e = this.map.config.getProxy();
            String b = this.map.config.getBaseUrl();
            this.map.config.refreshSettings();
            TrafficTileLoader trafficLoader = new TrafficTileLoader(tileKey, e, b, this.map.config.getKey());
            trafficLoader.setTileLayer(this);
            try {
                z = ((Boolean) trafficLoader.fetch()).booleanValue();
            } catch (NetworkException e2) {
                e2.printStackTrace();
            }
            trafficLoader.setTileLayer(null);
        } else {
            e = this.map.config.getProxy();
            String b = this.map.config.getBaseUrl();
            this.map.config.refreshSettings();
            RasterTileLoader rasterLoader = new RasterTileLoader(tileKey, e, b, this.map.config.getKey());
            rasterLoader.setTileLayer(this);
            try {
                z = ((Boolean) rasterLoader.fetch()).booleanValue();
            } catch (NetworkException e3) {
                e3.printStackTrace();
                z = false;
            }
            rasterLoader.setTileLayer(null);
        }
        return z;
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
                    if (tileKey.cacheIndex < 0) {
                        tileKey.cacheIndex = takeLoadedIndex(tileKey);
                    }
                    Bitmap bitmap;
                    if (tileKey.cacheIndex < 0) {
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
    protected final void updateTiles(ArrayList arrayList, boolean z) {
        if (this.tiles != null && arrayList != null) {
            ArrayList arrayList2 = arrayList;
            if (arrayList.size() == 0) {
                // Build the tile grid in rings around the tile under the map center
                MapProjector mapProjector = this.map.projector;
                GeoPoint geoPoint = this.map.projector.center;
                int zoom = this.map.viewport.getZoomLevel();
                int width = this.map.viewport.getOffsetX();
                int height = this.map.viewport.getOffsetY();
                double resolution = mapProjector.resolutions[zoom];
                int tileX = (int) ((geoPoint.getX() - mapProjector.minBound) / (resolution * 256.0d));
                double minBound = mapProjector.minBound + ((double) (tileX * 256)) * resolution;
                double originY = 0.0d;
                int tileY;
                if (mapProjector.axisMode == 0) {
                    tileY = (int) ((mapProjector.maxBound - geoPoint.getY()) / (resolution * 256.0d));
                    originY = mapProjector.maxBound - ((double) (tileY * 256)) * resolution;
                } else if (mapProjector.axisMode == 1) {
                    tileY = (int) ((geoPoint.getY() - mapProjector.maxBound) / (resolution * 256.0d));
                    originY = mapProjector.maxBound + ((double) ((tileY + 1) * 256)) * resolution;
                } else {
                    tileY = 0;
                }
                PointF origin = MapProjector.geoToScreen(new GeoPoint(originY, minBound, false), geoPoint, mapProjector.centerPixel, resolution);
                TileKey tileKey = new TileKey(tileX, tileY, zoom);
                tileKey.screenPos = origin;
                arrayList2 = new ArrayList();
                arrayList2.add(tileKey);
                int ring = 1;
                while (true) {
                    int i = 0;
                    for (int i2 = tileX - ring; i2 <= tileX + ring; i2++) {
                        TileKey tileKey2;
                        PointF tileToScreen = mapProjector.tileToScreen(i2, tileY + ring, tileX, tileY, origin, width, height);
                        if (tileToScreen != null) {
                            if (i == 0) {
                                i = 1;
                            }
                            tileKey2 = new TileKey(i2, tileY + ring, zoom);
                            tileKey2.screenPos = tileToScreen;
                            arrayList2.add(tileKey2);
                        }
                        tileToScreen = mapProjector.tileToScreen(i2, tileY - ring, tileX, tileY, origin, width, height);
                        if (tileToScreen != null) {
                            if (i == 0) {
                                i = 1;
                            }
                            tileKey2 = new TileKey(i2, tileY - ring, zoom);
                            tileKey2.screenPos = tileToScreen;
                            arrayList2.add(tileKey2);
                        }
                    }
                    for (int i3 = (tileY + ring) - 1; i3 > tileY - ring; i3--) {
                        TileKey tileKey3;
                        PointF tileToScreen2 = mapProjector.tileToScreen(tileX + ring, i3, tileX, tileY, origin, width, height);
                        if (tileToScreen2 != null) {
                            if (i == 0) {
                                i = 1;
                            }
                            tileKey3 = new TileKey(tileX + ring, i3, zoom);
                            tileKey3.screenPos = tileToScreen2;
                            arrayList2.add(tileKey3);
                        }
                        tileToScreen2 = mapProjector.tileToScreen(tileX - ring, i3, tileX, tileY, origin, width, height);
                        if (tileToScreen2 != null) {
                            if (i == 0) {
                                i = 1;
                            }
                            tileKey3 = new TileKey(tileX - ring, i3, zoom);
                            tileKey3.screenPos = tileToScreen2;
                            arrayList2.add(tileKey3);
                        }
                    }
                    if (i == 0) {
                        break;
                    }
                    ring++;
                }
            }
            this.tiles.clear();
            this.loadedTiles.clear();
            ArrayList a2 = collectMissingTiles(arrayList2, this.map.viewport.getZoomLevel(), z);
            if (a2 != null && a2.size() > 0) {
                if (this.cacheable) {
                    setDownloadQueue((ArrayList) null);
                    setLocalQueue(a2);
                } else {
                    setDownloadQueue(a2);
                }
            }
            if (a2 != null) {
                a2.clear();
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
