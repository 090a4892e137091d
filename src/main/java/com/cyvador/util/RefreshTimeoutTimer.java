/*
 * Sixty-second countdown that ticks each second without effect and calls clearRefreshedFlag on its
 * list view when it finishes.
 */
package com.cyvador.util;

import android.os.CountDownTimer;

final class RefreshTimeoutTimer extends CountDownTimer {
	final RefreshableListView owner;

	public RefreshTimeoutTimer(RefreshableListView listView) {
		super(60000, 1000);
		owner = listView;
	}

	public final void onTick(long millisUntilFinished) {

	}

	public final void onFinish() {
		synchronized (this) {
			owner.clearRefreshedFlag();
		}
	}
}
