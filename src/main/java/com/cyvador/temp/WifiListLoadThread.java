package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.BaseApp;
import com.cyvador.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Fills BaseApp.scanResults with Wi-Fi scan results, then posts a result message to appConfig.
 */
final class WifiListLoadThread extends Thread {
    private final WeakReference activityRef;

    public WifiListLoadThread(JVQuickSettingActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void run() {
        super.run();
        boolean isWifiReady = true;
        boolean isWifiAvailable = false;
        int tries = 0;
        JVQuickSettingActivity activity = (JVQuickSettingActivity) activityRef
                .get();
        if (activity != null) {
            // If Wi-Fi is off, wifiWasOn is set to false and Wi-Fi is switched on. Otherwise
            // wifiWasOn is set to true.
            if (!activity.wifiHelper.isWifiAvailable()) {
                BaseApp.wifiWasOn = false;
                isWifiReady = activity.wifiHelper.enableWifi();
                // Polls once a second until Wi-Fi reports available, 10 times at most.
                while (!isWifiAvailable && tries++ < 10) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isWifiAvailable = activity.wifiHelper.isWifiAvailable();
                    Logger.debug("while判断网络状态：", "" + isWifiAvailable);
                }
                try {
                    // Waits one more second after Wi-Fi comes up before the first scan.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                BaseApp.wifiWasOn = true;
            }
            // Wifi已打开
            if (isWifiReady) {
                BaseApp.scanResults = activity.wifiHelper
                        .scanAndGetResults();
            }
            // Rescans once a second until the list is non-empty, 10 times at most; an empty list
            // posts 243.
            tries = 0;
            while ((BaseApp.scanResults == null
                    || BaseApp.scanResults.size() == 0) && tries++ < 10) {
                Logger.debug("while判断网络列表：",
                        "" + (BaseApp.scanResults == null ? 0
                                : BaseApp.scanResults.size()));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BaseApp.scanResults = activity.wifiHelper
                        .scanAndGetResults();
            }
            // No message is posted if appConfig is null.
            if (BaseApp.appConfig != null) {
                Message msg = BaseApp.appConfig.obtainMessage();
                if (BaseApp.scanResults == null
                        || BaseApp.scanResults.size() == 0) {
                    msg.what = 243;
                } else {
                    msg.what = 242;
                }
                BaseApp.appConfig.sendMessage(msg);
            }
        }
    }
}
