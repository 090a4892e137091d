package com.cyvador.util;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View cache that NoticeListAdapter.getView keeps in a row's tag.
 */
final class WifiItemHolder {
	TextView title;
	ImageView stateIcon;
	ImageView detailIcon;
	final NoticeListAdapter owner;

	WifiItemHolder(NoticeListAdapter adapter) {
		owner = adapter;
	}
}
