package com.cyvador.temp;

import android.content.DialogInterface;
import android.os.Message;

import com.cyvador.util.BaseApp;

final class QuickSettingNegativeListener implements android.content.DialogInterface.OnClickListener {
	final AppConfig outer;

	private final JVQuickSettingActivity activity;

	QuickSettingNegativeListener(final AppConfig outer, final JVQuickSettingActivity activity) {
		this.outer = outer;
		this.activity = activity;
	}

	@Override
	public final void onClick(final android.content.DialogInterface dialog, final int which) {
		// Same flow as the positive listener, but with what 0x101 so the shared handler can tell
		// the two buttons apart.
		final Message alarmMessage = BaseApp.appConfig.obtainMessage();
		alarmMessage.what = 0x101;
		BaseApp.appConfig.sendMessage(alarmMessage);
		// Dismiss only while the activity is alive; the message above is sent regardless.
		if (activity != null && !activity.isFinishing() && dialog != null) {
			dialog.dismiss();
		}
	}
}
