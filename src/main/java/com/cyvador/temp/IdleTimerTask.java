package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.BaseApp;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * Each tick posts 291 while editingDevice.level is above 0. Otherwise it counts idleSeconds and
 * posts 293 on every tick once the count passes 60.
 */
final class IdleTimerTask extends TimerTask {
	private final WeakReference ref;

	public IdleTimerTask(JVMainActivity paramJVMainActivity) {
		ref = new WeakReference(paramJVMainActivity);
	}

	public final void run() {
		JVMainActivity localJVMainActivity = (JVMainActivity) this.ref.get();
		if (localJVMainActivity != null)
			if (BaseApp.editingDevice.level > 0) {
				Message localMessage2 = BaseApp.streamHolder.obtainMessage();
				localMessage2.what = 291;
				BaseApp.streamHolder.sendEmptyMessage(291);
			} else {
				localJVMainActivity.idleSeconds = (1 + localJVMainActivity.idleSeconds);
				if (localJVMainActivity.idleSeconds > 60) {
					Message localMessage1 = BaseApp.streamHolder
							.obtainMessage();
					localMessage1.what = 293;
					BaseApp.streamHolder.sendEmptyMessage(293);
				}
			}
	}
}
