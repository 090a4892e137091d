/*
 * Serializable, mutable holder for one row and column grid position.
 */
package com.sydedex.mapapi.map;

import java.io.Serializable;

public final class GridPoint implements Serializable{
	public int row;
	public int column;
}
