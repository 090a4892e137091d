/*
 * Shuts the app down when the exit dialog is confirmed. It saves the device list to preferences,
 * stops both timers and the offline service, and ends push keep-online when push is enabled. It
 * then finishes every tracked activity and kills its own process. The order matters, because
 * nothing after killProcess runs.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.test.JVClient;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.AsyncImageLoader;
import com.cyvador.util.BaseApp;

import java.util.Locale;
import java.util.Timer;

final class ExitDialogListener implements DialogInterface.OnClickListener
{
	final JVMainActivity activity;
	
	ExitDialogListener(JVMainActivity mainActivity)
	{
		activity = mainActivity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		AsyncImageLoader.getInstance().cache.clear();

		BaseApp.saveDevicesToPrefs(JVMainActivity.prefs,
				JVMainActivity.prefsEditor);
		if (activity.refreshTimer != null) {
			activity.refreshTimer.cancel();

			// A cancelled Timer cannot schedule tasks again, so refreshTimer gets a new instance.
			// idleTimer is only cancelled.
			activity.refreshTimer = new Timer();
		}
		if (activity.idleTimer != null) {
			activity.idleTimer.cancel();

		}
		// The service is found by the action string in str_offline_class_name, limited to this
		// package by setPackage.
		Intent intent = new Intent(activity.getResources()
				.getString(R.string.str_offline_class_name));
		intent.setPackage(activity.getPackageName());
		activity.stopService(intent);

		// Push teardown runs only when prefs exists, "PushMessage" is true and local mode is off.
		if ((JVMainActivity.prefs != null)
				&& (JVMainActivity.prefs.getBoolean("PushMessage", false))
				&& (!BaseApp.isLocalMode)) {
			if (JVClient.JVStopKeepOnline()) {
				// The language code is "1" for a Chinese default locale and "2" for any other. For
				// example, "zh" gives "1" and "en" gives "2". The push setting is saved as "false"
				// only when JVStopKeepOnline returns true, but JVRelease runs either way.
				String language = Locale.getDefault().getLanguage()
						.equalsIgnoreCase("zh") ? "1" : "2";
				AccountUtils.savePushSetting(
						BaseApp.getDeviceImei(activity), language,
						AccountUtils.userName, "false");
			}
			JVClient.JVRelease();
		}

		if (BaseApp.notificationManager != null) {
			BaseApp.notificationManager.cancel(0);

		}
		// Every tracked screen is finished, as the play screen's exit does, before the process ends.
		for (int i = 0; i < AccountUtils.activities.size(); i++) {
			((Activity) AccountUtils.activities.get(i)).finish();
		}
		// All saving and cleanup must happen above this call, since the process ends here.
		Process.killProcess(Process.myPid());
	}
}
