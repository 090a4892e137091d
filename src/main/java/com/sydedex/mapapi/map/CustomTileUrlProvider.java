/*
 * Builds a tile URL by copying the layer's urlTemplate and replacing the first "=zoom", "=x" and
 * "=y" in that order with the numbers, so "z=zoom&x=x&y=y" with zoom 12, x 3, y 5 becomes
 * "z=12&x=3&y=5".
 */
package com.sydedex.mapapi.map;

final class CustomTileUrlProvider extends UrlFactory {
	final MapLayerManager layerManager;

	CustomTileUrlProvider(MapLayerManager layerManager) {
		super();
		this.layerManager = layerManager;
	}

	@Override
	public final String createUrl(int x, int y, int zoom) {
		StringBuilder sb = new StringBuilder(layerManager.owner.mapConfig.gridConfig.layerInfo.urlTemplate);

		int z1, z2;

		// A template missing any marker gives indexOf -1, and replace then throws
		// StringIndexOutOfBoundsException. replace returns the same builder each time.
		z1 = sb.indexOf("=zoom");
		z2 = z1 + "=zoom".length();

		StringBuilder sbz = sb.replace(z1, z2, "=" + zoom);

		z1 = sbz.indexOf("=x");
		z2 = z1 + "=x".length();
		StringBuilder sbx = sbz.replace(z1, z2, "=" + x);

		z1 = sbx.indexOf("=y");
		z2 = z1 + "=y".length();

		StringBuilder sby = sbx.replace(z1, z2, "=" + y);

		return sby.toString();
	}

}
