/*
 * Builds and draws the map's layer stack. The constructor sizes the tile cache from the screen and
 * adds one base layer: a tiled grid layer when mapMode is 2, otherwise a vector layer, each taken
 * from mapConfig or from built-in defaults. addLayer turns a config into a real layer, inserts it,
 * renumbers the layers and sets the projector's zoom range from the visible base layer. draw
 * paints the tile layers, through a transform matrix during zoom or pan, and then the overlays in
 * a fixed order. Overlay lists are kept here and cleared by clearOverlays, and releaseTileLayers
 * destroys every layer.
 */
package com.sydedex.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sydedex.mapapi.core.DeviceUtil;
import com.sydedex.mapapi.core.ListenerList;
import com.sydedex.mapapi.core.ObjectListBase;

/**
 * 管理地图图层与覆盖物的绘制
 */
public final class MapLayerManager {
	/**
	 * Owning map object. Its viewport, projector, config and mapConfig are read directly
	 * throughout this class.
	 */
	final MapBootstrap owner;

	/**
	 * While true, draw paints the tile layers through the given matrix. draw clears it itself once
	 * zooming and panning are both false.
	 */
	private boolean transforming = false;

	public ObjectListBase tileLayers = null;
	public ObjectListBase overlays = new ObjectListBase();
	private ListenerList screenOverlays = new ListenerList();
	private ReticleMode reticleMode = ReticleMode.DRAW_RETICLE_NEVER;

	/**
	 * Public gesture flags that draw reads to decide when a transform has finished.
	 */
	public boolean zooming = false;
	public boolean panning = false;
	long lastDrawTime;
	private int tileGridSize = 0; // 按屏幕尺寸估算的瓦片数量
	private int maxTiles = 0; // 由瓦片数量推算，限制在 1 到 5 之间
	BitmapRenderer renderer;

	/**
	 * 构造器
	 * 
	 * @param mapBootstrap
	 * @param context
	 */
	public MapLayerManager(MapBootstrap mapBootstrap, Context context) {
		owner = mapBootstrap;
		// With no context the manager keeps an empty overlay list, a null tileLayers and zero
		// cache sizes, and adds no layer.
		if (context == null) {
			return;
		}

		// 如果MODEL中含有特定字符串，则进入低模式
		String s = android.os.Build.MODEL;
		if (s != null && (s.indexOf("OMAP_SS") >= 0 || s.indexOf("omap_ss") >= 0 || s.indexOf("MT810") >= 0 || s.indexOf("MT720") >= 0 || s.indexOf("GT-I9008") >= 0)) {
			com.sydedex.mapapi.core.NetConfig.lowEndDevice = true;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		// Counts the tiles needed to cover the screen plus a border. At 1080x1920, columns are
		// 1080/256+2=6 and rows are 1920/256+2=9, so tileGridSize=6+6*9+9=69. maxTiles is then
		// 69/8+1=9, which is capped to 5.
		tileGridSize = metrics.widthPixels / 256 + 2;
		tileGridSize += tileGridSize * (metrics.heightPixels / 256 + 2);
		tileGridSize += metrics.heightPixels / 256 + 2;
		maxTiles = tileGridSize / 8 + 1;
		if (maxTiles == 0) {
			maxTiles = 1;
		} else if (maxTiles > 5) {
			maxTiles = 5;
		}

		if (tileLayers == null) {
			tileLayers = new ObjectListBase();
		}
		// A map mode of 2 takes the grid (raster) path. Any other value builds a vector base
		// layer.
		if (mapBootstrap.mapMode == 2) {
			// Tiled is the inverse of layerInfo.vector, so a grid config marked as vector goes
			// down the VectorLayer branch of addLayer. Without layer info, the default GridMap
			// uses the server URL provider and zoom levels 3 to 18.
			if (mapBootstrap.mapConfig != null && mapBootstrap.mapConfig.gridConfig != null && mapBootstrap.mapConfig.gridConfig.layerInfo != null) {
				MapConfig2 config = new MapConfig2();
				config.urlProvider = new CustomTileUrlProvider(this);
				config.name = mapBootstrap.mapConfig.gridConfig.layerInfo.name;
				config.baseLayer = mapBootstrap.mapConfig.gridConfig.layerInfo.baseLayer;
				config.tiled = mapBootstrap.mapConfig.gridConfig.layerInfo.vector ? false : true;
				config.visible = true;
				config.cacheable = mapBootstrap.mapConfig.gridConfig.layerInfo.cacheable;
				config.maxZoom = mapBootstrap.mapConfig.gridConfig.layerInfo.maxZoom;
				config.minZoom = mapBootstrap.mapConfig.gridConfig.layerInfo.minZoom;
				addLayer(config);
			} else {
				MapConfig2 config = new MapConfig2();
				config.urlProvider = new DefaultTileUrlProvider(this);
				config.name = "GridMap";
				config.baseLayer = true;
				config.tiled = true;
				config.visible = true;
				config.cacheable = true;
				config.maxZoom = 18;
				config.minZoom = 3;
				addLayer(config);
			}

			// The grid path turns off viewport animation, and the vector path at the end of the
			// constructor turns it on.
			mapBootstrap.viewport.animating = false;
		} else {
			// 平面图
			if (mapBootstrap.mapConfig != null && mapBootstrap.mapConfig.vectorConfig != null && mapBootstrap.mapConfig.vectorConfig.layerInfo != null) {
				// addLayer reads this object only as a config and builds a new layer from it. If
				// layerInfo.vector is false, tiled is true and a TileLayer is created instead.
				VectorLayer vectorLayer = new VectorLayer();
				vectorLayer.name = mapBootstrap.mapConfig.vectorConfig.layerInfo.name;
				vectorLayer.baseLayer = mapBootstrap.mapConfig.vectorConfig.layerInfo.baseLayer;
				vectorLayer.tiled = !mapBootstrap.mapConfig.vectorConfig.layerInfo.vector ? true : false;
				vectorLayer.visible = true;
				vectorLayer.cacheable = mapBootstrap.mapConfig.vectorConfig.layerInfo.cacheable;
				vectorLayer.maxZoom = mapBootstrap.mapConfig.vectorConfig.layerInfo.maxZoom;
				vectorLayer.minZoom = mapBootstrap.mapConfig.vectorConfig.layerInfo.minZoom;
				vectorLayer.setMap(owner);
				addLayer(vectorLayer);
			} else {
				VectorLayer vectorLayer = new VectorLayer();
				vectorLayer.name = "VMap";
				vectorLayer.baseLayer = true;
				vectorLayer.tiled = false;
				vectorLayer.visible = true;
				vectorLayer.cacheable = true;
				vectorLayer.maxZoom = 20;
				vectorLayer.minZoom = 3;
				vectorLayer.setMap(owner);
				addLayer(vectorLayer);
			}
			mapBootstrap.viewport.animating = true;
		}

	}

	/**
	 * 绘制所有图层
	 */
	private void drawTileLayers(Canvas canvas) {
		// When rotated, bitmap filtering is switched on so scaled or rotated tiles are smoothed.
		if (owner.viewport != null && owner.viewport.rotation != 0)
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
		// Layers are drawn in list order, so a lower index lies underneath a higher one.
		for (int i = 0, len = tileLayers.size(); i < len; i++) {
			Layer layer = (Layer) tileLayers.get(i);
			if (layer != null && layer.visible == true) {
				layer.draw(canvas);
			}
		}
	}

	/**
	 * 添加图层
	 * 
	 * @param config
	 *            图层配置
	 */
	private boolean addLayer(MapConfig2 config) {
		// Returns false for a null config, an empty name or a name already in the list.
		// config.name must not be null, because equals is called on it.
		boolean add = false;
		if (config == null) {
			return false;
		} else {
			if (config.name.equals("")) {
				return false;
			}
			boolean has = false;
			String layerName = config.name;
			if (tileLayers != null) {
				for (int i = 0, len = tileLayers.size(); i < len; i++) {
					Layer node = (Layer) tileLayers.get(i);
					if (node != null && node.name.equals(layerName)) {
						has = true;
						break;
					}
				}
			}
			if (has) {
				// 图层不可以重复添加
				return false;
			}

			Layer layer;

			// A tiled layer gets a cache sized from the constructor's tileGridSize and maxTiles
			// and a TileStore linked to that cache. Otherwise a VectorLayer copies the config and
			// owner.offline.
			if (config.tiled) {
				TileLayer tileLayer = new TileLayer();
				tileLayer.applyConfig(config);
				tileLayer.setMap(owner);
				tileLayer.tiles = new ObjectListBase();
				tileLayer.tileCache = new TileCache(tileGridSize, maxTiles, tileLayer.tileWidth, tileLayer.tileHeight);
				// Needs owner.config to be set before any tiled layer is added.
				tileLayer.tileStore = new TileStore(owner.config.getContext(), owner.offline, tileLayer);
				tileLayer.tileStore.setCache(tileLayer.tileCache);
				layer = tileLayer;
			} else {
				VectorLayer vectorLayer = new VectorLayer();
				vectorLayer.applyConfig(config);
				vectorLayer.offline = owner.offline;
				vectorLayer.setMap(owner);
				layer = vectorLayer;
			}

			layer.applyBackground();
			int len = tileLayers.size();
			// Non-base layers are always appended. A base layer goes in at the index of the last
			// non-base layer, so [B0, O1, O2] becomes [B0, O1, Bnew, O2]. If every layer is a base
			// layer, it is appended.
			if (layer.baseLayer && len != 0) {
				for (int i = len - 1; i >= 0; i--) {
					Layer node = (Layer) tileLayers.get(i);
					if (node != null && !node.baseLayer) {
						tileLayers.add(i, layer);
						add = true;
						break;
					}
				}
				if (!add) {
					add = tileLayers.add(layer);
				}
			} else {
				add = tileLayers.add(layer);
			}
			// Insertion shifts positions, so every layer's index is rewritten to match its place
			// in the list.
			for (int i = 0, size = tileLayers.size(); i < size; i++) {
				Layer node = (Layer) tileLayers.get(i);
				if (node != null) {
					node.index = i;
				}
			}

			// 根据图层名称显示/隐藏图层
			if (layer.visible) {
				layerName = layer.name;
				if (!layerName.equals("")) {
					for (int i = 0, len1 = tileLayers.size(); i < len1; i++) {
						Layer node = (Layer) tileLayers.get(i);
						if (node != null && node.name.equals(layerName)) { // 显示你所传的图层名称
							node.visible = true;
							if (node.baseLayer) {
								if (node.maxZoom > node.minZoom) {
									if (node.maxZoom > 0) {
										owner.viewport.owner.projector.maxZoom = node.maxZoom;
									}
									if (node.minZoom > 0) {
										owner.viewport.owner.projector.minZoom = node.minZoom;
									}
									if (owner.viewport.getZoomLevel() > node.maxZoom) {
										owner.viewport.setZoomLevel(node.maxZoom);
									}
									if (owner.viewport.getZoomLevel() < node.minZoom) {
										owner.viewport.setZoomLevel(node.minZoom);
									}
									owner.projector.initResolutions();
								}
								if (!layerName.equals("")) {
									for (int i1 = 0, n = tileLayers.size(); i1 < n; i1++) {
										node = (Layer) tileLayers.get(i1);
										if (node != null && !node.name.equals(layerName)) {
											if (node.baseLayer && node.visible) { // 隐藏其他显示中的底图
												node.visible = false;
												continue;
											}
										}
									}
								} // 层名不为空时，其他显示的底图都隐藏了
							} // 若图层不是底图，则不做图层隐藏控制
							break;
						} // 传入名称有效
					} // for结束
				} // 层名不为空
			} // 如果层可显示
		}
		return add;
	}

	/**
	 * 绘制覆盖图
	 */
	private void drawOverlays(Canvas canvas) {
		// Drawing order is: the tile grid if the reticle is under, all overlays except the
		// location overlay, the tile grid if the reticle is over, the location overlay on top, and
		// finally the screen overlays.
		LocationOverlay locationOverlay = null;

		// 显示图块边框
		if (reticleMode == ReticleMode.DRAW_RETICLE_UNDER) {
			drawTileBounds(canvas);
		}
		DeviceUtil.refresh();

		// The first pass skips CompositeOverlay and LocationOverlay and draws with true. The
		// second pass draws every overlay except LocationOverlay with false, so plain overlays are
		// dispatched twice per frame.
		for (Overlay overlay : (Iterable<Overlay>) overlays) {
			if (overlay != null) {
				if (overlay instanceof CompositeOverlay || overlay instanceof LocationOverlay)
					continue;
				if (overlay == null)
					continue;
				overlay.dispatchDraw(canvas, owner.viewport.mapView, true);
			}
		}

		// LocationOverlay 在其他覆盖图之后绘制
		for (Overlay overlay : (Iterable<Overlay>) overlays) {
			if (overlay != null) {
				// Only the last LocationOverlay found in the list is kept and drawn after the
				// grid.
				if (overlay instanceof LocationOverlay) {
					locationOverlay = (LocationOverlay) overlay;
					continue;
				}
				overlay.dispatchDraw(canvas, owner.viewport.mapView, false);
			}
		}

		if (reticleMode == ReticleMode.DRAW_RETICLE_OVER) {
			drawTileBounds(canvas);
		}

		if (locationOverlay != null) {
			locationOverlay.dispatchDraw(canvas, owner.viewport.mapView, false);
		}
		for (BaseOverlay o : (Iterable<BaseOverlay>) screenOverlays) { // 单独绘制屏幕覆盖图
			o.dispatchDraw(canvas, owner.viewport.mapView, false);
		}
	}

	/**
	 * 绘制瓦片边框
	 */
	private void drawTileBounds(Canvas canvas) {
		// Each tile of a visible tiled base layer is outlined as a fixed 256-pixel grey square at
		// its screenPos. Each list entry is cast to MapConfig2, and the casts then treat it as a
		// TileLayer.
		for (int i = 0, len = tileLayers.size(); i < len; i++) {
			MapConfig2 node = (MapConfig2) tileLayers.get(i);
			if (node != null && node.visible && node.baseLayer && node.tiled) {
				TileLayer tileLayer = (TileLayer) node;
				for (int i1 = 0, len1 = tileLayer.tiles.size(); i1 < len1; i1++) {
					MapView mapView = owner.viewport.mapView;
					TileKey tileKey = (TileKey) tileLayer.tiles.get(i1);
					PointF point = tileKey == null ? null : tileKey.screenPos;
					Rect mapPixels = new Rect((int) point.x, (int) point.y, (int) (point.x + 256), (int) (point.y + 256));
					Paint p = new Paint();
					p.setStyle(Paint.Style.STROKE);
					p.setColor(0xff888888);
					canvas.drawRect(mapPixels, p);
				}
			}
		}
	}

	/**
	 * 清除覆盖图
	 */
	public final void clearOverlays() {
		// Taking index 0 len times empties the list from the front. Each removed LocationOverlay
		// has refreshCompass called and each removed screen overlay has start called, both after
		// removal.
		for (int i = 0, len = overlays.size(); i < len; i++) {
			Overlay ol = (Overlay) overlays.remove(0);
			if (ol instanceof LocationOverlay) {
				LocationOverlay lo = (LocationOverlay) ol;
				if (lo != null) {
					lo.refreshCompass();
				}
			}
		}
		for (int i = 0, len = screenOverlays.size(); i < len; i++) {
			BaseOverlay bo = (BaseOverlay) screenOverlays.remove(0);
			if (bo != null) {
				bo.start();
			}
		}
	}

	/**
	 * 绘制图层
	 * 
	 * @param canvas
	 *            画布
	 */
	public final void draw(Canvas canvas, Matrix matrix) {
		// save and restore keep the matrix on the tile layers only, so overlays are always drawn
		// untransformed. When neither zooming nor panning is set, the transform ends and the
		// gesture handler's scale is reset to 1 with an identity matrix.
		if (transforming) {
			canvas.save();
			canvas.concat(matrix);
			drawTileLayers(canvas);
			canvas.restore();
			if (!zooming && !panning) {
				transforming = false;
				owner.viewport.mapView.getGestureHandler().applyScaleMatrix(1f, new Matrix());
			}
		} else
			drawTileLayers(canvas);
		drawOverlays(canvas);
	}

	/**
	 * 添加或移除屏幕覆盖物
	 * 
	 * @param overlay
	 *            覆盖物
	 * @param visible
	 *            true添加，false移除
	 */
	public final void setScreenOverlay(BaseOverlay overlay, boolean visible) {
		// addIfAbsent keeps the same overlay from being drawn twice. Removal matches the same
		// object, not an equal one.
		if (visible) {
			screenOverlays.addIfAbsent(overlay);
		} else {
			screenOverlays.removeByIdentity(overlay);
		}
	}

	/**
	 * 设置是否处在变换期间
	 * 
	 * @param transforming
	 */
	public final void setTransforming(boolean transforming) {
		this.transforming = transforming;
	}

	public final boolean isTransforming() {
		return transforming;
	}

	/**
	 * 释放所有数据图层
	 */
	public final void releaseTileLayers() {
		// 清除图层
		for (int i = 0, len = owner.layerManager.tileLayers.size(); i < len; i++) {
			// Works on the manager held in owner.layerManager and leaves its tileLayers null
			// afterwards.
			Layer layer = (Layer) owner.layerManager.tileLayers.get(0);
			// Each step removes the first entry and destroys it, so layers are destroyed from the
			// bottom of the stack up.
			if (layer != null) {
				owner.layerManager.tileLayers.remove(0);
				layer.destroy();
			}
		}
		// With the list null, drawTileLayers and addLayer would fail on tileLayers.size(), so a
		// new list is needed before drawing again.
		owner.layerManager.tileLayers = null;
	}

	/**
	 * postInvalidate works from any thread. Nothing happens if the viewport or its map view is not
	 * set yet.
	 */
	public final void invalidateView() {
		if (owner.viewport != null && owner.viewport.mapView != null)
			owner.viewport.mapView.postInvalidate();
	}
}
