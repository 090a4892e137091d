/*
 * Handles a pull-to-refresh on the Wi-Fi list. It shows the loading status and starts a
 * WifiListLoadThread, which scans in the background and posts 242 or 243 to BaseApp.appConfig.
 */
package com.cyvador.temp;

import com.cyvador.util.RefreshableListCallback;
import com.cyvador.util.RefreshableListView;

final class QuickSettingRefreshListener implements RefreshableListCallback {
    final JVQuickSettingActivity activity;

    QuickSettingRefreshListener(JVQuickSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(final RefreshableListView listView) {
        activity.showStatus(R.string.str_quick_setting_alert);
        WifiListLoadThread thread = new WifiListLoadThread(activity);
        thread.start();
    }
}
