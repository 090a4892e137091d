/*
 * Handles a pull-to-refresh on the access-point list. When the phone is on the activity's ssid, it
 * shows progress, clears the form, arms a ConnectTimeoutTask and sends a request through JVSUDT.
 * Otherwise it shows the unavailable state.
 */
package com.cyvador.temp;

import android.test.JVSUDT;
import android.view.View;

import com.cyvador.util.Logger;
import com.cyvador.util.RefreshableListCallback;
import com.cyvador.util.RefreshableListView;

import java.util.Timer;

final class ApRefreshListener implements RefreshableListCallback {
    final JVQuickSettingActivity activity;

    ApRefreshListener(JVQuickSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(RefreshableListView listView) {
        try {
            // The refresh goes ahead only while the phone is joined to activity.ssid. The listView
            // argument is not read.
            if (activity.isConnectedTo(activity.ssid)) {
                activity.progressView.setVisibility(View.VISIBLE);
                activity.showStatus(R.string.str_quick_setting_alert_4);
                activity.resetForm();
                Logger.w("AP功能", "下拉刷新wifi列表");
                // 进行连接超时设置
                activity.timeoutTimer = new Timer();
                // The timeout is armed before the request is sent. After 50 s (50 * 1000 ms) it
                // posts message 272 unless the handler cancels it when the list (251) arrives.
                activity.timeoutTimer.schedule(
                        new ConnectTimeoutTask(activity), 50 * 1000);
                JVSUDT.JVC_SendTextData(1, (byte) 81, 8, 2);
            } else {
                activity.showApUnavailable();
            }
        } catch (Exception e) {
            // Exceptions are only printed. If one is thrown after the timer is scheduled, message
            // 272 still fires later.
            e.printStackTrace();
        }
    }
}
