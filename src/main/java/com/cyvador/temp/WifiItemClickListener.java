package com.cyvador.temp;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;

import com.cyvador.util.BaseApp;

import java.util.Timer;

/**
 * WIFI选中事件监听.
 */
final class WifiItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Activity对象.
     */
    final JVQuickSettingActivity activity;

    /**
     * 构造函数.
     *
     * @param activity Activity对象
     */
    WifiItemClickListener(final JVQuickSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The meaning of position depends on wifiListLayout. When it is hidden, rows map to
        // scanResults shifted by one, so row 0 has no entry. Otherwise rows map straight to
        // cameraWifiList.
        if (this.activity.wifiListLayout.getVisibility() == View.GONE) {
            if (position > 0 && BaseApp.scanResults != null
                    && BaseApp.scanResults.size() != 0
                    && (position - 1) < BaseApp.scanResults.size()) {

                this.activity.showMessage(R.string.str_quick_setting_alert_1);

                // Quote characters are stripped from the SSID before it is stored.
                this.activity.ssid = ((ScanResult) BaseApp.scanResults.get(position - 1)).
                        SSID.replace("\"", "");

                try {
                    // Stops the join of an earlier tap, then starts a new Timer that runs
                    // ConnectCheckTask at once and then every scanDelay ms.
                    this.activity.resetForm();
                    this.activity.scanTimer = new Timer();
                    this.activity.scanTask = new ConnectCheckTask(this.activity, false);
                    this.activity.scanTimer.schedule(this.activity.scanTask,
                            0, this.activity.scanDelay);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (BaseApp.cameraWifiList != null && BaseApp.cameraWifiList.size() != 0
                    && position < BaseApp.cameraWifiList.size()) {
                // Stores the chosen network position and puts its name in the SSID field.
                this.activity.selectedIndex = position;
                this.activity.ssidEdit.setText(BaseApp.cameraWifiList.get(position).ssid);
            }
        }
    }
}
