/*
 * Row view cache holding the date and disk TextViews for RemoteVideoAdapter.
 */
package com.cyvador.util;

import android.widget.TextView;

final class RemoteVideoHolder {
	TextView date;
	TextView disk;
	final RemoteVideoAdapter owner;

	RemoteVideoHolder(RemoteVideoAdapter adapter) {
		owner = adapter;
	}
}
