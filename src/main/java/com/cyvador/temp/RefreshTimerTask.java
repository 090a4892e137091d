/*
 * Timer task that posts message 168 to the activity's messageHandler on each run, so the work is
 * done on the handler's thread rather than the timer thread.
 */
package com.cyvador.temp;

import android.os.Message;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
	final JVPlayActivity activity;

	RefreshTimerTask(JVPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Message msg = this.activity.messageHandler
				.obtainMessage();
		msg.what = 168;
		this.activity.messageHandler.sendMessage(msg);
	}
}
