package com.sydedex.mapapi.map;

/**
 * Wrap limits for projected X and Y, filled only for the 900913 projection.
 */
final class ProjectionBounds
{

	/** 投影左边界 */
	float	minX;

	/** 投影右边界 */
	float	maxX;

	/** 投影上边界 */
	float	maxY;

	/** 投影下边界 */
	float	minY;

}
