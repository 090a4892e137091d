/*
 * Runs on the main thread and maps the device-management flow's numbers onto the screen. A connect
 * check starts with 125, which shows a progress dialog and schedules a 20-second timeout. It ends
 * with one of 126, 127, 128 or 133, and each of these goes through endConnect to stop the timer,
 * clear JVSUDT.DEVICE_MANAGE_FLAG and close the dialog. A LAN search ends with 120, or with 119,
 * whose save thread then answers 123 to redraw the list. Deletes report as 226 or 227.
 */
package com.cyvador.temp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.test.JVSUDT;
import android.widget.Toast;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelState;

import java.lang.ref.WeakReference;
import java.util.Timer;

/**
 * Handler of the device-management screen (BaseApp.deviceManageHandler): the LAN search (119, 120, 123),
 * the connect check of a row (125 to 128, 133 on timeout) and the delete of a row (226, 227). The
 * activity is held weakly.
 */
public final class Device extends Handler {

    /**
     * Weak, so a pending message does not keep a closed screen alive; handleMessage returns early
     * once the reference is cleared or the activity is finishing.
     */
    private final WeakReference activityRef;

    public Device(JVDeviceManageActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        JVDeviceManageActivity activity = (JVDeviceManageActivity) activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 119:
                // New devices were put at the front of deviceRecords; they are saved off the UI
                // thread, which then posts 123.
                new ActivityRefreshThread(this).start();
                break;
            case 120:
                activity.deviceListView.finishRefresh();
                break;
            case 123:
                activity.deviceAdapter.setDeviceList(BaseApp.deviceRecords);
                activity.deviceListView.setAdapter(activity.deviceAdapter);
                activity.deviceAdapter.notifyDataSetChanged();
                activity.deviceListView.finishRefresh();
                break;
            case 125:
                // The row's connect button started a connection: wait for the device, 20 s at most.
                activity.keepOpen = true;
                if (activity.progressDialog == null) {
                    activity.progressDialog = new ProgressDialog(activity);
                }
                activity.progressDialog.setMessage(activity.getString(R.string.connecting1));
                activity.progressDialog.show();
                activity.timer = new Timer();
                // 20000 ms is the limit; DelayedMessageTask runs on the timer's own thread, not
                // this one.
                activity.timer.schedule(new DelayedMessageTask(), 20000);
                break;
            case 126: {
                endConnect(activity, false);
                // The text is compared ignoring case; any other text, or a null error, keeps the
                // generic failure message.
                String error = msg.getData().getString("ERROR_MESSAGE");
                int text = R.string.connFailed;
                if ("password is wrong!".equalsIgnoreCase(error)) {
                    text = R.string.connfailed_auth;
                } else if ("client count limit!".equalsIgnoreCase(error)) {
                    text = R.string.connfailed_maxcount;
                }
                showDialog(activity, text, new DialogDismissListener(this));
                break;
            }
            case 127:
            case 128:
                // The device answered with its stream header, which tells whether it is a camera.
                endConnect(activity, true);
                showDialog(activity, msg.what == 127 ? R.string.str_device_is_ipc
                        : R.string.str_device_not_ipc, new DialogDismissListener(this));
                break;
            case 133:
                endConnect(activity, true);
                showDialog(activity, R.string.connFailed, new DialogDismissListener(this));
                break;
            case 226:
                dismissProgress(activity);
                Toast.makeText(activity, R.string.login_str_device_delete_success, Toast.LENGTH_SHORT).show();
                // savedDeviceCount is set from the list after the delete has shortened it.
                BaseApp.savedDeviceCount = BaseApp.deviceRecords.size();
                // Both selections reset to -1, because the rows after the deleted one have each
                // moved up by one.
                activity.selectedPosition = -1;
                activity.deviceAdapter.selectedPosition = -1;
                activity.deviceAdapter.setDeviceList(BaseApp.deviceRecords);
                activity.deviceAdapter.notifyDataSetChanged();
                break;
            case 227:
                dismissProgress(activity);
                Toast.makeText(activity, R.string.login_str_device_delete_failed, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Ends the connect check: the timeout stops, results go back to the play screen's routing
     * (DEVICE_MANAGE_FLAG) and, when asked, the connection of window 0 is closed.
     */
    private void endConnect(JVDeviceManageActivity activity, boolean close) {
        if (activity.timer != null) {
            activity.timer.cancel();
        }
        JVSUDT.DEVICE_MANAGE_FLAG = false;
        ChannelState state = BaseApp.channelMap.get(0);
        // A null state for window 0 skips the disconnect.
        if (close && state != null) {
            state.disconnect(0);
        }
        activity.keepOpen = false;
        dismissProgress(activity);
    }

    private void dismissProgress(JVDeviceManageActivity activity) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    private void showDialog(JVDeviceManageActivity activity, int messageId,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.tips);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.str_sure, listener);
        // Unlike AppConfig's dialog this one is cancelable, and dismissing it with back skips the
        // listener.
        builder.create().show();
    }
}
