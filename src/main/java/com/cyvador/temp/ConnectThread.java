/*
 * Runs activity.connectAp(reconnecting) off the UI thread and reports the outcome to
 * BaseApp.appConfig. It posts 258 on success and 270 on failure. The activity is held weakly and
 * skipped if it is gone or finishing. When appConfig is null, the result is dropped.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.BaseApp;

import java.lang.ref.WeakReference;

final class ConnectThread extends Thread {
    private final WeakReference activityRef;
    private boolean reconnecting = false;

    public ConnectThread(JVQuickSettingActivity activity, boolean reconnecting) {
        activityRef = new WeakReference(activity);
        this.reconnecting = reconnecting;
    }

    @Override
    public final void run() {
        super.run();
        JVQuickSettingActivity activity = (JVQuickSettingActivity) activityRef
                .get();
        if (activity != null && !activity.isFinishing()) {
            boolean isConnected = activity.connectAp(reconnecting);
            if (BaseApp.appConfig != null) {
                Message msg = BaseApp.appConfig.obtainMessage();
                if (isConnected) {
                    msg.what = 258;
                } else {
                    msg.what = 270;
                }
                BaseApp.appConfig.sendMessage(msg);
            }
        }
    }
}
