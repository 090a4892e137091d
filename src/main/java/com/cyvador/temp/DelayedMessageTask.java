package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.BaseApp;

import java.util.TimerTask;

/**
 * When the timer fires, posts message 133 to the device-management handler.
 */
final class DelayedMessageTask extends TimerTask {

    @Override
    public final void run() {
        Message msg = BaseApp.deviceManageHandler.obtainMessage();
        msg.what = 133;
        BaseApp.deviceManageHandler.sendMessage(msg);
    }
}
