package com.cyvador.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View cache that WifiListAdapter.getView keeps in a row's tag.
 */
final class WifiItemHolder {
	TextView title;
	ImageView stateIcon;
	ImageView detailIcon;
	final WifiListAdapter owner;

	WifiItemHolder(WifiListAdapter adapter) {
		owner = adapter;
	}
}
