/*
 * Handles the exit dialog's confirm button. It saves the device list through the activity's
 * preferences and cancels notification id 0 when a manager exists. It then kills the app's own
 * process, so anything meant to persist has to be done before that last call.
 */
package com.cyvador.temp;

import android.content.DialogInterface;

import com.cyvador.util.BaseApp;

/**
 * Click listener for the exit app confirmation dialog.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

    final JVLoginActivity activity;

    ExitConfirmListener(JVLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        BaseApp.saveDevicesToPrefs(activity.prefs, activity.prefsEditor);
        if (BaseApp.notificationManager != null) {
            BaseApp.notificationManager.cancel(0);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
