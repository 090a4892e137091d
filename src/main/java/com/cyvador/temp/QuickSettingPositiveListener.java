package com.cyvador.temp;

import android.content.DialogInterface;
import android.os.Message;

import com.cyvador.util.BaseApp;

final class QuickSettingPositiveListener implements android.content.DialogInterface.OnClickListener {
	final AppConfig outer;

	private final JVQuickSettingActivity activity;

	QuickSettingPositiveListener(final AppConfig outer, final JVQuickSettingActivity activity) {
		super();
		this.outer = outer;
		this.activity = activity;
	}

	@Override
	public final void onClick(final android.content.DialogInterface dialog, final int which) {
		// Sends what 0x100 to the shared BaseApp.appConfig handler before dismissing; the negative
		// listener sends 0x101, so the handler can tell the buttons apart.
		final Message alarmMessage = BaseApp.appConfig.obtainMessage();
		alarmMessage.what = 0x100;
		BaseApp.appConfig.sendMessage(alarmMessage);
		// The dialog is only dismissed while the activity is alive; the message above is sent
		// either way.
		if (activity != null && !activity.isFinishing() && dialog != null) {
			dialog.dismiss();
		}
	}
}
