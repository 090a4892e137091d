/*
 * Handles the quick-setting screen's buttons: back leaves the screen, and add_device sends the
 * typed Wi-Fi settings and starts a check timer. A first attempt saves the settings through
 * JVSUDT, marks window 0 not connected and forgets the network named by activity.ssid. A repeat
 * attempt, flagged by reconnecting, skips all of that. In both cases a fresh Timer runs a
 * ConnectCheckTask every timerPeriod milliseconds.
 */
package com.cyvador.temp;

import android.net.wifi.WifiConfiguration;
import android.test.JVSUDT;
import android.view.View;

import com.cyvador.util.BaseApp;
import com.cyvador.util.Logger;
import com.cyvador.util.WifiHelper;

import java.util.Timer;

/**
 * Click handler for the quick-setting screen. The back button leaves the screen. The add_device
 * button sends the Wi-Fi credentials and starts polling the connection.
 */
final class QuickSettingButtonListener implements View.OnClickListener {
    /**
     * Source of the form fields, the selected scan entry, the Wi-Fi helper and the timer fields
     * this listener reads and replaces.
     */
    final JVQuickSettingActivity activity;

    QuickSettingButtonListener(JVQuickSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.goBack();
                break;
            case R.id.add_device:
                // resetForm runs before the SSID check, so it runs on every add_device click, even
                // when the SSID is then rejected.
                activity.resetForm();
                // An SSID that is only whitespace counts as empty. In that case a message is shown
                // and no timer is started.
                if ("".equalsIgnoreCase(activity.ssidEdit.getText().toString()
                        .trim())) {
                    activity.showMessage(activity.getResources().getString(
                            R.string.str_wifiname_not_null));
                } else {
                    // The log shows the reconnecting flag that chooses the branch below.
                    Logger.debug("重复连接标志位：", "" + activity.reconnecting);
                    activity.showStatus(R.string.connecting1);
                    // On a repeat attempt, the credentials are not sent again and the network is
                    // not forgotten. Only the check timer is restarted.
                    if (!activity.reconnecting) {
                        // Both stay empty strings when no scanned entry qualifies, and are still
                        // passed to JVC_SaveWifi.
                        String id = "", password = "";
                        String wifi = activity.ssidEdit.getText().toString();
                        String code = activity.pwdEdit.getText().toString();
                        // id and password stay empty unless selectedIndex lies inside
                        // cameraWifiList and that entry's ieStat has at least two elements.
                        if (BaseApp.cameraWifiList != null
                                && BaseApp.cameraWifiList.size() != 0
                                && activity.selectedIndex < BaseApp.cameraWifiList
                                .size()) {
                            // The entry at selectedIndex supplies ieStat[0] as id and ieStat[1] as
                            // password, each turned into text by String.valueOf.
                            if (BaseApp.cameraWifiList.get(activity.selectedIndex).ieStat.length >= 2) {
                                id = String.valueOf(BaseApp.cameraWifiList.get(activity.selectedIndex).ieStat[0]);
                                password = String.valueOf(BaseApp.cameraWifiList.get(activity.selectedIndex).ieStat[1]);
                            }
                        }
                        // The untrimmed SSID text is sent here; the trim above applies only to the
                        // emptiness check.
                        JVSUDT.JVC_SaveWifi(1, (byte) 81, wifi, code, 2,
                                9, id, password);
                        try {
                            // Pauses 500 ms between saving the Wi-Fi settings and forgetting the
                            // AP network.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Window 0 is marked not connected only when channelMap has entries; a
                        // null or empty map skips this step.
                        if (BaseApp.channelMap != null && BaseApp.channelMap.size() > 0) {
                            BaseApp.channelMap.get(0).setConnected(false);
                        }
                        // 清除之前配置
                        WifiConfiguration wifiConfig = WifiHelper
                                .createConfiguration(
                                        activity.ssid,
                                        activity.getResources().getString(
                                                R.string.str_wifi_pwd));
                        activity.wifiHelper.forgetNetwork(wifiConfig, false);
                    }
                    try {
                        // A new Timer is made on every click. ConnectCheckTask gets true, so every
                        // tick marks the activity as reconnecting. Both delay and period are
                        // timerPeriod.
                        activity.connectTimer = new Timer();
                        // The task and timer are stored on the activity, replacing the references
                        // held from any earlier click.
                        activity.connectCheckTask = new ConnectCheckTask(
                                activity, true);
                        // With a timerPeriod of 3000, the first check runs 3 s after the click and
                        // then every 3 s.
                        activity.connectTimer.schedule(
                                activity.connectCheckTask,
                                activity.timerPeriod, activity.timerPeriod);
                    } catch (Exception e) {
                        // If scheduling fails, the error is only printed, and the status still
                        // shows connecting.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
