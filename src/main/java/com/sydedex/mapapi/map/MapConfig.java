package com.sydedex.mapapi.map;

import android.content.Context;

import com.sydedex.mapapi.core.DeviceUtil;
import com.sydedex.mapapi.core.NetConfig;
import com.sydedex.mapapi.core.ServerConfig;

import java.net.Proxy;
import java.util.HashMap;

/**
 * 地图数据源、客户端标识、Key 与代理等初始化配置。
 */
public final class MapConfig {

	final MapBootstrap owner;

	/**
	 * 图块组数据源，在 tileSources 中的 key 为0
	 **/
	TileSource tileSource;

	/**
	 * 数据源map，key为数据源的id
	 **/
	HashMap tileSources = new HashMap();

	/**
	 * 与服务器通讯可能需要代理通过
	 */
	Proxy proxy;

	/**
	 * 客户端类型
	 **/
	private String platform = "android";
	/**
	 * 访问服务器用户标识
	 **/
	private String deviceId = "";
	/*
	 * 身份认证
	 */
	private String key;
	/**
	 * 环境上下文
	 */
	final Context context;

	/**
	 * 初始化配置
	 * 
	 * @param mapBootstrap
	 * @param resourceContext
	 * @param key
	 * @param platform
	 */
	public MapConfig(MapBootstrap mapBootstrap, Context resourceContext, String key, String platform) {
		owner = mapBootstrap;
		deviceId = "";

		// Replaces the map created at field initialisation, so only the two entries below exist.
		tileSources = new HashMap();
		tileSource = null;

		context = resourceContext;
		this.key = key;
		// The key is handed to DeviceUtil before the device id is read.
		DeviceUtil.setKey(this.key);

		if (platform != null) {
			this.platform = platform;
		}

		// The platform value is chosen by NetConfig.displayMode: 2 gives "androidh", 1 gives
		// "androidl", anything else "android".
		if (NetConfig.displayMode == 2) { // 高模式
			this.platform = "androidh";
		} else if (NetConfig.displayMode == 1) { // 低模式
			this.platform = "androidl";
		} else { // 普通模式
			this.platform = "android";
		}
		this.deviceId = DeviceUtil.getDeviceId(this.context);

		tileSource = new TileSource(mapBootstrap);
		// Keys are autoboxed Integers, so lookups must use Integer 0 and 2, not other number
		// types.
		tileSources.put(0, tileSource); //图块组
		tileSources.put(2, new SensorHeading(mapBootstrap,resourceContext));
	}

	public final String getDeviceId() {
		return deviceId;
	}

	/**
	 * 获取客户端Key值
	 * 
	 * @return String ：key
	 */
	public final String getKey() {
		return key;
	}

	/**
	 * 获取客户端平台标识
	 * 
	 * @return String : platform
	 */
	public final String getPlatform() {
		return platform;
	}

	/**
	 * 取得环境上下文
	 * 
	 * @return Context ：上下文环境
	 */
	public final Context getContext() {
		return context;
	}

	/**
	 * 获取代理服务器
	 * 
	 * @return Proxy ：代理服务器
	 */
	public final Proxy getProxy() {
		// Null until assigned from outside this class.
		return proxy;
	}

	/**
	 * 获取地图服务器地址
	 */
	public final String getBaseUrl() {
		return ServerConfig.getInstance().getServerUrl();
	}

	/**
	 * 重新读取代理设置
	 */
	public final void refreshSettings() {
		proxy = DeviceUtil.getProxy(context);
	}
}
