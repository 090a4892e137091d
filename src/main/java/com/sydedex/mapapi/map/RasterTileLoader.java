package com.sydedex.mapapi.map;

import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads one raster tile for a TileKey, caches its bytes and queues it for drawing; the result
 * is true only when the cache put succeeds.
 */
final class RasterTileLoader extends com.sydedex.mapapi.core.NetworkTask {
	
	private TileLayer tileLayer = null;

	public RasterTileLoader(TileKey paramTask, java.net.Proxy paramProxy,
			String paramString1, String paramString2) {
		super(paramTask, paramProxy, paramString1, paramString2);
	}

	@Override
	protected final Object getDefaultResult() {
		return Boolean.valueOf(false);
	}

	@Override
	protected final Object parseResponse(InputStream paramInputStream)
			throws com.sydedex.mapapi.core.NetworkException {
		return storeTile(paramInputStream);
	}

	@Override
	protected final String buildUrl() {
		// Depends on tileLayer, so setTileManager must be called before the task builds its URL.
		return this.tileLayer.urlProvider.createUrl(((TileKey) this.task).x,
				((TileKey) this.task).y, ((TileKey) this.task).zoom);
	}

	private Boolean storeTile(InputStream response)
			throws com.sydedex.mapapi.core.NetworkException {
		Boolean result = null;
		if (this.task == null)
			result = null;
		else {	
			TileKey onlinetTask = (TileKey) this.task ;
			int dataSize = -1;

			if (onlinetTask != null && response != null) {
				StringBuilder fileName = new StringBuilder();
				// Cache key is "x-y-zoom", e.g. x 3, y 5, zoom 10 gives "3-5-10".
				fileName.append(onlinetTask.x).append("-").append(onlinetTask.y)
						.append("-").append(onlinetTask.zoom);

				if (tileLayer != null && tileLayer.tileCache != null) {
					byte[] byteArray = com.sydedex.mapapi.core.HttpUtils.readStream(response);
					if (byteArray != null && byteArray.length > 0) {
						onlinetTask.cacheIndex = this.tileLayer.tileCache.put(byteArray,
								null, fileName.toString());
						if (onlinetTask.cacheIndex < 0)
							dataSize = -1;
						else {
							if( tileLayer != null ){
								tileLayer.onTileLoaded(onlinetTask);
							}

							// The disk save happens only after a successful cache put, never for a
							// failed one.
							if (this.tileLayer.cacheable && tileLayer != null && tileLayer.tileStore != null){
								tileLayer.tileStore.saveTile(byteArray,
											onlinetTask.x, onlinetTask.y,
											onlinetTask.zoom);
							}
							dataSize = onlinetTask.cacheIndex;
						}
					} else
						dataSize = -1;
				} else
					dataSize = -1;
			}

			// The stream is closed even when nothing was stored.
			if (response != null)
				try {
					response.close();	
				} catch (IOException ex) {
					throw new com.sydedex.mapapi.core.NetworkException(
							"IO \u64cd\u4f5c\u5f02\u5e38 - IOException");
				}

			// An empty body, a missing cache or a negative put result all end as false.
			if (dataSize < 0)
				result = Boolean.valueOf(false);
			else {
				result = Boolean.valueOf(true);
			}
		}
		return result;
	}

	public final void setTileManager(TileLayer tileManager) {
		this.tileLayer = tileManager;
	}

}
