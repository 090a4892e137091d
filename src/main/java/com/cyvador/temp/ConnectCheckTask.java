/*
 * Periodically tries to join activity.ssid with the password from str_wifi_pwd. Once the phone is
 * on that network, it fills BaseApp.selectedDevice and hands it to onApConnected. Each run copies
 * its reconnecting flag into the activity and adds 2 to activity.timerCount, so the counter is
 * state shared across runs. While connected is false, every run attempts a join; once a join has
 * succeeded, repeats happen only when the counter equals 20 or 40. At 70 or more, it clears
 * connected and posts 255 to BaseApp.appConfig.
 */
package com.cyvador.temp;

import android.net.wifi.WifiConfiguration;
import android.os.Message;

import com.cyvador.util.BaseApp;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.Logger;
import com.cyvador.util.WifiHelper;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

final class ConnectCheckTask extends TimerTask {
    /**
     * The activity is held weakly so a scheduled task does not keep a finished activity alive.
     * Once the reference is cleared, run does nothing.
     */
    private final WeakReference activityRef;
    private boolean reconnecting = false;

    public ConnectCheckTask(JVQuickSettingActivity activity, boolean reconnecting) {
        activityRef = new WeakReference(activity);
        this.reconnecting = reconnecting;
    }

    @Override
    public final void run() {
        JVQuickSettingActivity activity = (JVQuickSettingActivity) activityRef
                .get();
        if (activity != null && BaseApp.appConfig != null) {
            Message msg = BaseApp.appConfig.obtainMessage();
            activity.reconnecting = reconnecting;
            // The retry points are exact matches. Starting from 0, the 10th run reaches 20 and the
            // 20th reaches 40; an odd starting value would skip both.
            activity.timerCount += 2;
            Logger.w("正在连接状态：", activity.connected + "");
            if (activity.connected) {
                if (20 == activity.timerCount) {
                    WifiConfiguration wifiConfig = WifiHelper
                            .createConfiguration(
                                    activity.ssid,
                                    activity.getResources().getString(
                                            R.string.str_wifi_pwd));
                    if (activity.wifiHelper.connectNetwork(wifiConfig)) {
                        activity.connected = true;
                    }
                } else if (40 == activity.timerCount) {
                    WifiConfiguration wifiConfig = WifiHelper
                            .createConfiguration(
                                    activity.ssid,
                                    activity.getResources().getString(
                                            R.string.str_wifi_pwd));
                    if (activity.wifiHelper.connectNetwork(wifiConfig)) {
                        activity.connected = true;
                    }
                }
            } else {
                WifiConfiguration wifiConfig = WifiHelper.createConfiguration(
                        activity.ssid,
                        activity.getResources().getString(R.string.str_wifi_pwd));
                if (activity.wifiHelper.connectNetwork(wifiConfig)) {
                    activity.connected = true;
                }
            }
            boolean isConnected = activity.isConnectedTo(activity.ssid);
            Logger.info("2秒时间到：", "判断网络连接状态：" + isConnected + "--timer:"
                    + activity.timerCount);
            // From 0, the 35th run reaches 70 and takes the timeout branch. Every later run posts
            // 255 again.
            if (activity.timerCount < 70) {
                if (isConnected) {
                    activity.connected = false;
                    // Quotes are stripped and the first 6 characters dropped, so "ABCDEFxyz" gives
                    // xyz. An ssid shorter than 6 characters after stripping makes substring
                    // throw.
                    String connectedSsid = activity.ssid.replace("\"", "");
                    String connectedDvid = connectedSsid.substring(6,
                            connectedSsid.length());
                    Logger.w("AP连接成功：", connectedDvid);
                    // Each pass through this branch replaces the global selection with a new
                    // DeviceInfo. It carries fixed credentials, host and port for the access
                    // point.
                    BaseApp.selectedDevice = new DeviceInfo();
                    BaseApp.selectedDevice.name = connectedDvid;
                    BaseApp.selectedDevice.alias = connectedDvid;
                    BaseApp.selectedDevice.splitNameAndNumber();
                    BaseApp.selectedDevice.user = "jwifiApuser";
                    BaseApp.selectedDevice.password = "<AP_PASSWORD>";
                    BaseApp.selectedDevice.host = "10.10.0.1";
                    BaseApp.selectedDevice.port = 9101;
                    activity.onApConnected(BaseApp.selectedDevice);
                } else {
                    Logger.w("AP连接失败：", "" + activity.timerCount);
                }
            } else {
                // This task does not cancel itself; the handler stops its timer on 255.
                Logger.w("AP连接超时：", "" + activity.timerCount);
                activity.connected = false;
                msg.what = 255;
                BaseApp.appConfig.sendMessage(msg);
            }
        }
    }
}
