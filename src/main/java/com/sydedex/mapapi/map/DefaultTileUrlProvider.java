/*
 * Builds a tile URL on the configured server's maptile path, with zoom, x and y appended as query
 * values.
 */
package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.ServerConfig;

final class DefaultTileUrlProvider extends UrlFactory {
	final MapLayerManager layerManager;

	DefaultTileUrlProvider(MapLayerManager layerManager) {
		super();
		this.layerManager = layerManager;
	}

	@Override
	public final String createUrl(int x, int y, int zoom) {
		// String.valueOf turns a null server URL into the text "null" instead of throwing.
		StringBuilder sb = new StringBuilder(String.valueOf(ServerConfig.getInstance().getServerUrl()));
		sb.append("/tilesrv/maptile?v=w2.61&z=").append(zoom);
		sb.append("&x=").append(x);
		sb.append("&y=").append(y);
		return sb.toString();
	}
}
