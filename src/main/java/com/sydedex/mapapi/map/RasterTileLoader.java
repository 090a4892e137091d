/*
 * Downloads one raster tile for a TileKey as a NetworkTask, building the request URL from the
 * attached TileLayer's urlProvider. The response bytes are put into the layer's tileCache under an
 * "x-y-zoom" key. When that returns a non-negative index, the layer is notified and, if cacheable,
 * the bytes are also saved to its tileStore. The task result is true only when the cache write
 * succeeded, and getDefaultResult supplies false.
 */
package com.sydedex.mapapi.map;

import java.io.IOException;
import java.io.InputStream;

final class RasterTileLoader extends com.sydedex.mapapi.core.NetworkTask {
	
	private TileLayer tileLayer = null;

	public RasterTileLoader(TileKey tileKey, java.net.Proxy proxy,
			String baseUrl, String key) {
		super(tileKey, proxy, baseUrl, key);
	}

	@Override
	protected final Object getDefaultResult() {
		return Boolean.valueOf(false);
	}

	@Override
	protected final Object parseResponse(InputStream in)
			throws com.sydedex.mapapi.core.NetworkException {
		return storeTile(in);
	}

	@Override
	protected final String buildUrl() {
		// Depends on tileLayer, so setTileLayer must be called before the task builds its URL.
		return this.tileLayer.urlProvider.createUrl(((TileKey) this.task).x,
				((TileKey) this.task).y, ((TileKey) this.task).zoom);
	}

	private Boolean storeTile(InputStream response)
			throws com.sydedex.mapapi.core.NetworkException {
		Boolean result = null;
		// A missing task yields a null result rather than false.
		if (this.task == null)
			result = null;
		else {	
			TileKey tileKey = (TileKey) this.task ;
			// Stays -1 unless the cache put succeeds, so a null response, a missing cache or an
			// empty body all end as false.
			int cacheIndex = -1;

			if (tileKey != null && response != null) {
				StringBuilder cacheKey = new StringBuilder();
				cacheKey.append(tileKey.x).append("-").append(tileKey.y)
						.append("-").append(tileKey.zoom);

				if (tileLayer != null && tileLayer.tileCache != null) {
					byte[] data = com.sydedex.mapapi.core.HttpUtils.readStream(response);
					if (data != null && data.length > 0) {
						tileKey.cacheIndex = this.tileLayer.tileCache.put(data,
								null, cacheKey.toString());
						if (tileKey.cacheIndex < 0)
							cacheIndex = -1;
						else {
							if( tileLayer != null ){
								tileLayer.onTileLoaded(tileKey);
							}

							if (this.tileLayer.cacheable && tileLayer != null && tileLayer.tileStore != null){
								tileLayer.tileStore.saveTile(data,
											tileKey.x, tileKey.y,
											tileKey.zoom);
							}
							cacheIndex = tileKey.cacheIndex;
						}
					} else
						cacheIndex = -1;
				} else
					cacheIndex = -1;
			}

			// The stream is closed even when nothing was cached, and a close failure is thrown as
			// a NetworkException instead of being returned as false.
			if (response != null)
				try {
					response.close();	
				} catch (IOException ex) {
					throw new com.sydedex.mapapi.core.NetworkException(
							"IO \u64cd\u4f5c\u5f02\u5e38 - IOException");
				}

			if (cacheIndex < 0)
				result = Boolean.valueOf(false);
			else {
				result = Boolean.valueOf(true);
			}
		}
		return result;
	}

	/**
	 * Must be called before the task runs, since buildUrl reads this field directly.
	 */
	public final void setTileLayer(TileLayer tileLayer) {
		this.tileLayer = tileLayer;
	}

}
