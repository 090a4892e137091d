/*
 * Applies each toggle of the More screen as soon as it changes. Help and video mode only record
 * the new value. The display mode also starts a device-list check, and the push toggle sends a
 * ConfigThread request; these last two show a shared progress dialog while their thread runs.
 */
package com.cyvador.temp;

import android.app.ProgressDialog;
import android.widget.CompoundButton;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ConfigThread;

/**
 * Acts on a changed box of the "More" screen: help tips, display mode ("watchType", then the
 * device list is checked again), video mode ("MoreVideoMode") and alarm push (asked of the push
 * server; MoreFeatureHandler saves "PushMessage" from the answer).
 */
final class MoreFeatureCheckListener implements CompoundButton.OnCheckedChangeListener {
    final JVMoreFeatureActivity activity;

    MoreFeatureCheckListener(JVMoreFeatureActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton box, boolean checked) {
        if (box == activity.helpCheck) {
            // Kept only in the BaseApp field, not in the preferences, unlike the other boxes.
            BaseApp.showHelp = checked;
        } else if (box == activity.videoModeCheck) {
            activity.prefsEditor.putBoolean("MoreVideoMode", checked);
            activity.prefsEditor.commit();
        } else if (box == activity.watchTypeCheck) {
            activity.prefsEditor.putBoolean("watchType", checked);
            activity.prefsEditor.commit();
            // The dialog is shown before the thread starts, so it is already up before any result
            // can arrive.
            showProgress(R.string.str_refreshing_data);
            new ConnectionCheckThread(activity, activity).start();
        } else if (box == activity.alarmCheck
                // MoreFeatureHandler sets the box back to the saved value; only a change away from
                // it asks the server.
                && checked != activity.prefs.getBoolean("PushMessage", false)) {
            showProgress(R.string.str_setting_push);
            new ConfigThread(activity, 2, checked ? BaseApp.pushOn : BaseApp.pushOff).start();
        }
    }

    private void showProgress(int textId) {
        // The dialog is created once and reused; its text is replaced even while it is showing, so
        // a second task's message takes over.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
        }
        activity.progressDialog.setMessage(activity.getResources().getString(textId));
        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
    }
}
