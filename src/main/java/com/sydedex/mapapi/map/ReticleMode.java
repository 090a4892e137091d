/*
 * Chooses whether the reticle is hidden, drawn over layers, or under them.
 */
package com.sydedex.mapapi.map;

public enum ReticleMode
{

	/**
	 * 不显示。
	 */
	DRAW_RETICLE_NEVER,
	/**
	 * 显示于图层之上。
	 */
	DRAW_RETICLE_OVER,
	/**
	 * 显示于图层之下。
	 */
	DRAW_RETICLE_UNDER
}
