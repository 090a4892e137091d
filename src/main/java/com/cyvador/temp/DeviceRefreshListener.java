/*
 * Called by the refreshable list on a pull. It empties BaseApp's staging list of found devices and
 * then starts the activity's static LAN search. The search's answers arrive later as handler
 * messages, and the pull header is closed there, not here.
 */
package com.cyvador.temp;

import com.cyvador.util.BaseApp;
import com.cyvador.util.RefreshableListCallback;
import com.cyvador.util.RefreshableListView;

/**
 * Pull-to-refresh of the device-management list: searches the LAN for devices. The search answers
 * 119 or 120 to deviceManageHandler; on 119 the new devices are saved and the list redrawn (123).
 */
final class DeviceRefreshListener implements RefreshableListCallback {
    final JVDeviceManageActivity activity;

    DeviceRefreshListener(JVDeviceManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(RefreshableListView listView) {
        // The staging list holds the devices of an earlier search, which are in the list already.
        BaseApp.foundDevices.clear();
        JVDeviceManageActivity.startLanSearch();
    }
}
