package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.BC_projectionType;

/**
 * 地图属性适配类，用于客户自定义地图适配信息。
 */
public final class MapOptions
{

	/** 进入程序默认经度。 */
	public double				  longitude;

	/** 进入程序默认纬度。 */
	public double				  latitude;

	/** 投影类型。 */
	public BC_projectionType projection;

	/** 基准分辨率。 */
	public double				  resolution;

	/** 坐标系类型, 0为左上角, 1为左下角。 */
	public int					axisMode;

	/** X, Y坐标系的最小值。 */
	public double				  minBound;

	/** X, Y坐标系的最大值。 */
	public double				  maxBound;

	/** 缩放等级 下限。 */
	public int					minZoom;

	/** 缩放等级 上限。 */
	public int					maxZoom;

	/**
	 * Negative values keep the projector default of 10. The other fields follow the rules in
	 * MapProjector.applyOptions.
	 */
	public int					zoomStep;
}
