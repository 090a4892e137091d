/*
 * Timer task that, on each tick, posts an empty message with what 202 to BaseApp.streamHolder, so
 * the refresh runs on that handler's thread and not on the timer thread.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.BaseApp;

import java.util.TimerTask;

final class ListRefreshTask extends TimerTask {

	final JVMainActivity activity;

	ListRefreshTask(JVMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		final Message message = BaseApp.streamHolder.obtainMessage();
		message.what = 202;
		BaseApp.streamHolder.sendMessage(message);
	}

}
