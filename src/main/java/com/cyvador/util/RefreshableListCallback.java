/*
 * Callback that receives a RefreshableListView through its single onRefresh method.
 */
package com.cyvador.util;

public interface RefreshableListCallback {
	public abstract void onRefresh(RefreshableListView listView);
}
