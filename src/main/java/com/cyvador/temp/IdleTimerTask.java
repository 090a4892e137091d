/*
 * A timer task that watches the main screen for inactivity and reports by posting to streamHolder:
 * 291 while editingDevice.level is above 0, otherwise 293 once the idle count passes 60.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.BaseApp;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class IdleTimerTask extends TimerTask {
	/**
	 * The reference is weak so that a pending timer does not keep the activity alive. Once the
	 * activity is collected, run does nothing.
	 */
	private final WeakReference ref;

	public IdleTimerTask(JVMainActivity activity) {
		ref = new WeakReference(activity);
	}

	public final void run() {
		JVMainActivity activity = (JVMainActivity) this.ref.get();
		if (activity != null)
			if (BaseApp.editingDevice.level > 0) {
				Message message = BaseApp.streamHolder.obtainMessage();
				message.what = 291;
				BaseApp.streamHolder.sendEmptyMessage(291);
			} else {
				activity.idleSeconds = (1 + activity.idleSeconds);
				// The count is not reset here, so 293 is first posted on the 61st tick and then on
				// every later tick until other code resets idleSeconds. While level is above 0,
				// the count does not grow.
				if (activity.idleSeconds > 60) {
					Message message = BaseApp.streamHolder
							.obtainMessage();
					message.what = 293;
					BaseApp.streamHolder.sendEmptyMessage(293);
				}
			}
	}
}
