/*
 * Sixty-second countdown whose one-second ticks do nothing; when it finishes, it sets the main
 * list view's hasRefreshedBefore flag back to false.
 */
package com.cyvador.util;

import android.os.CountDownTimer;

final class RefreshMainTimeoutTimer extends CountDownTimer {
	final RefreshableMainListView owner;

	public RefreshMainTimeoutTimer(RefreshableMainListView listView) {
		super(60000, 1000);
		owner = listView;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}

	@Override
	public final void onFinish() {
		synchronized (this) {
			owner.hasRefreshedBefore = false;
		}
	}
}
