/*
 * When fired, this timer task posts message 272 to BaseApp.appConfig, or does nothing if appConfig
 * is null. It reads no activity state.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.BaseApp;

import java.util.TimerTask;

final class ConnectTimeoutTask extends TimerTask {
    final JVQuickSettingActivity activity;

    ConnectTimeoutTask(JVQuickSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (BaseApp.appConfig != null) {
            Message msg = BaseApp.appConfig.obtainMessage();
            msg.what = 272;
            BaseApp.appConfig.sendMessage(msg);
        }
    }
}
