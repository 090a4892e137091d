/*
 * On construction and on each clearTiles call, releases every non-null source in
 * owner.config.tileSources and then reloads the proxy from the device.
 */
package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.DeviceUtil;

import java.util.Map;
import java.util.Set;

/**
 * 释放数据源
 */
public final class ResourceReleaser {
	final MapBootstrap owner;

	/**
	 * 构造方法 构造释放器
	 */
	public ResourceReleaser(MapBootstrap mapBootstrap) {
		owner = mapBootstrap;
		clearTiles();
	}

	/**
	 * 释放所有数据源并重新获取代理
	 */
	public final void clearTiles() {
		for (Map.Entry entry : (Set<Map.Entry>) owner.config.tileSources.entrySet()) {
			// Every map value must be a LocationProvider, or this cast throws ClassCastException.
			LocationProvider src = (LocationProvider) entry.getValue();
			if (src != null) {
				src.release();
			}
		}
		owner.config.proxy = DeviceUtil.getProxy(owner.config.context);
	}
}
