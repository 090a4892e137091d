/*
 * Routes clicks on the remote playback screen: the back view finishes the activity, the search
 * view calls startSearch, and any other view id does nothing.
 */
package com.cyvador.temp;

import android.view.View;

final class PlaybackClickListener implements View.OnClickListener {
	final JVRemotePlayBackActivity activity;

	PlaybackClickListener(final JVRemotePlayBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		switch (view.getId()) {
		case R.id.back: {
			activity.finish();
			break;
		}
		case R.id.search: {
			activity.startSearch();
			break;
		}
		default: {
			break;
		}
		}
	}
}
