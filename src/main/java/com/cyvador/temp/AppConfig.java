/*
 * Runs on the main thread and turns the quick-setting flow's numbered messages into view changes
 * and dialogs on JVQuickSettingActivity. First the phone's scan fills the network list. Then a
 * reply that the device is a camera (247) asks the camera for its own list, which arrives as 251.
 * After the camera takes the network (136), QuickSettingWorker searches the LAN, and 252 (found)
 * or 253 (not found) ends the search. The searching flag is the only state kept here; it mutes
 * link-loss failures during that search. Dialog buttons feed back into this same handler as 256
 * and 257.
 */
package com.cyvador.temp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Handler of the quick-setting screen (BaseApp.appConfig). It takes the phone's scan (242/243),
 * the camera's answers that JVSUDT routes here while QUICK_SETTING_FLAG is set, the timeouts
 * (255, 272) and its own dialogs' buttons: 256 (0x100) searches again, 257 (0x101) leaves. The
 * activity is held weakly.
 */
public final class AppConfig extends Handler {

    /**
     * Weak, so a queued message does not keep a closed screen alive; handleMessage drops every
     * message once the reference is cleared or the activity is finishing.
     */
    private final WeakReference activityRef;
    /** Set while the camera is looked for on the LAN; its hotspot link then ends on purpose. */
    private boolean searching = false;

    public AppConfig(JVQuickSettingActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        JVQuickSettingActivity activity = (JVQuickSettingActivity) activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 242:
            case 243:
                // The phone's networks, in BaseApp.scanResults.
                activity.hintLayout.setVisibility(View.GONE);
                // 243 shows the empty view and 242 hides it; both then load BaseApp.scanResults
                // and end the pull-to-refresh.
                activity.emptyView.setVisibility(msg.what == 243 ? View.VISIBLE : View.GONE);
                activity.adapter.setScanResults(BaseApp.scanResults);
                activity.adapter.notifyDataSetChanged();
                activity.wifiListView.finishRefresh();
                break;
            case 258:
                activity.showStatus(R.string.str_quick_setting_alert_4);
                break;
            case 247:
                // It is a camera: ask it for the networks it sees.
                new ApRefreshListener(activity).onRefresh(activity.apListView);
                break;
            case 248:
                activity.resetForm();
                showDialog(activity, R.string.str_device_not_ipc, new ResetDialogListener(activity));
                break;
            case 251:
                // The camera's networks, in BaseApp.cameraWifiList.
                if (activity.timeoutTimer != null) {
                    activity.timeoutTimer.cancel();
                }
                activity.hintLayout.setVisibility(View.GONE);
                activity.listLayout.setVisibility(View.GONE);
                activity.wifiListLayout.setVisibility(View.VISIBLE);
                activity.formLayout.setVisibility(View.VISIBLE);
                activity.buttonLayout.setVisibility(View.VISIBLE);
                // Selection restarts at the first entry of the new list.
                activity.selectedIndex = 0;
                activity.apAdapter.setDeviceList(BaseApp.cameraWifiList, false);
                activity.apAdapter.notifyDataSetChanged();
                activity.apListView.finishRefresh();
                break;
            case 246:
            case 270:
                // During the LAN search a lost link is expected, so the form is kept and no
                // failure dialog appears.
                if (searching) {
                    break;
                }
                activity.resetForm();
                showDialog(activity, R.string.connFailed, new ResetDialogListener(activity));
                break;
            case 255:
            case 272:
                activity.resetForm();
                showDialog(activity, R.string.str_quick_setting_timeout, new ResetDialogListener(activity));
                break;
            case 259:
                activity.showStatus(R.string.str_quick_setting_saving);
                break;
            case 137:
                activity.resetForm();
                showDialog(activity, R.string.str_quick_setting_wifi_failed, new ResetDialogListener(activity));
                break;
            case 136:
            case 256:
                // The camera has the network (or the search is asked again): find it on the LAN.
                activity.resetForm();
                // Set before the worker starts, so a disconnect posted at any point during the
                // search is already ignored.
                searching = true;
                activity.showStatus(R.string.str_quick_setting_searching);
                new QuickSettingWorker(this, activity).start();
                break;
            case 252:
                searching = false;
                activity.hintLayout.setVisibility(View.GONE);
                // Both outcomes attach the 257 listener, so pressing OK leaves the screen either
                // way; only the text differs.
                if (addDevice(BaseApp.selectedDevice)) {
                    showDialog(activity, R.string.str_quick_setting_success,
                            new SendMessage257DismissListener(this, activity));
                } else {
                    showDialog(activity, R.string.login_str_point_add_failed,
                            new SendMessage257DismissListener(this, activity));
                }
                break;
            case 253: {
                searching = false;
                activity.hintLayout.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.tips);
                builder.setMessage(R.string.str_quick_setting_not_found);
                // OK posts 256, which re-enters the search case above; cancel posts 257 and
                // leaves.
                builder.setPositiveButton(R.string.str_sure, new SendMessage256DismissListener(this, activity));
                builder.setNegativeButton(R.string.str_cancel, new SendMessage257DismissListener(this, activity));
                // Not cancelable, so back cannot dismiss it and the screen moves on only through
                // one of the two buttons.
                builder.setCancelable(false);
                builder.create().show();
                break;
            }
            case 257:
                activity.goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the camera found on the LAN to the devices (local database or account) with its one
     * channel, in front of BaseApp.deviceRecords. A camera already listed counts as added.
     */
    private static boolean addDevice(DeviceInfo device) {
        // Names match ignoring case, so a found "a361" with "A361" already listed returns true and
        // saves nothing.
        for (int i = 0; i < BaseApp.deviceRecords.size(); i++) {
            if (BaseApp.deviceRecords.get(i).name.equalsIgnoreCase(device.name)) {
                return true;
            }
        }
        // splitNameAndNumber runs before prefix and number are read for the channel below.
        device.splitNameAndNumber();
        ChannelInfo channel = new ChannelInfo();
        channel.channelNo = 1;
        // A device named A361 gets one channel, number 1, with nick name A361_1.
        channel.nickName = device.name + "_1";
        channel.id = device.number;
        channel.groupName = device.prefix;
        device.channels = new ArrayList();
        device.channels.add(channel);
        // errorCode 1 is the value refreshDeviceSlots uses to mark a device online.
        device.errorCode = 1;
        // A null from BaseApp.addDevice leaves deviceRecords untouched and reports failure; only a
        // non-null result puts the device at index 0.
        if (BaseApp.addDevice(device) == null) {
            return false;
        }
        BaseApp.deviceRecords.add(0, device);
        return true;
    }

    /**
     * One-button dialog titled tips that back cannot dismiss; the listener decides what happens
     * next.
     */
    static void showDialog(JVQuickSettingActivity activity, int messageId,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.tips);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.str_sure, listener);
        builder.setCancelable(false);
        builder.create().show();
    }
}
