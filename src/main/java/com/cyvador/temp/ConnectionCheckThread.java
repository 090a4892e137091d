package com.cyvador.temp;

import android.content.Context;
import android.os.Message;

import com.cyvador.util.BaseApp;
import com.cyvador.util.AccountUtils;

/**
 * 检查网络后发送局域网广播或刷新设备列表的消息
 */
final class ConnectionCheckThread extends Thread {
    private Context context = null;
    final JVMoreFeatureActivity activity;
    
    public ConnectionCheckThread(JVMoreFeatureActivity moreFeatureActivity, JVMoreFeatureActivity contextActivity) {
        super();
        this.activity = moreFeatureActivity;
        this.context = contextActivity;
    }
    
    /**
     * This runs off the UI thread, and every path sends exactly one message through
     * BaseApp.moreFeatureHandler.
     */
    public final void run() {
        super.run();
        Message message = BaseApp.moreFeatureHandler.obtainMessage();
        // When no device records exist, the network check is skipped and 263 is sent at once.
        if (BaseApp.deviceRecords != null && BaseApp.deviceRecords.size() != 0) {
            if (!BaseApp.isMobileNetwork(this.context, false)) {
                // Off a mobile network, the broadcast flags are reset and lanSearchCaller is set
                // before 187 is sent.
                BaseApp.resetBroadcastFlags();
                message.what = 187;
                BaseApp.lanSearchCaller = 267;
                BaseApp.moreFeatureHandler.sendMessage(message);
            } else {
                // With a network, the first device is selected through both the field and
                // connectDevice before 263 is sent.
                AccountUtils.deviceIndex = 0;
                AccountUtils.connectDevice(0);
                message.what = 263;
                BaseApp.moreFeatureHandler.sendMessage(message);
            }
        } else {
            message.what = 263;
            BaseApp.moreFeatureHandler.sendMessage(message);
        }
    }
}
