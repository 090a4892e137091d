package com.cyvador.temp;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 对话框按钮，转到无线网络设置页
 */
final class WirelessSettingsListener implements DialogInterface.OnClickListener {
    final JVMarkerActivity activity;
    
    WirelessSettingsListener(JVMarkerActivity markerActivity) {
        this.activity = markerActivity;
    }
    
    /**
     * The settings page is opened for a result. The activity's settingsRequestCode lets the activity
     * recognise the return.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), this.activity.settingsRequestCode);
    }
}
