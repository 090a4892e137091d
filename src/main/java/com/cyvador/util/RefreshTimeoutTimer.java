package com.cyvador.util;

import android.os.CountDownTimer;

/**
 * Sixty-second countdown. Ticks do nothing; only onFinish clears the refreshed flag.
 */
final class RefreshTimeoutTimer extends CountDownTimer {
	final RefreshableListView owner;

	public RefreshTimeoutTimer(RefreshableListView refreshable_list_view) {
		super(60000, 1000);
		owner = refreshable_list_view;
	}

	public final void onTick(long l) {

	}

	public final void onFinish() {
		synchronized (this) {
			owner.clearRefreshedFlag();
		}
	}
}
