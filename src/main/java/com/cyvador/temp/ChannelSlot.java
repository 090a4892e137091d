/*
 * One object is both the long-click listener and the OK handler of its own dialog, and index,
 * saved on the long click, is the only link between the two. Local mode deletes synchronously and
 * removes the row here before reporting. Account mode shows a progress dialog and hands the device
 * and its row to DeleteDeviceRowThread, which reports once the server call returns.
 */
package com.cyvador.temp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;
import com.cyvador.util.DeviceInfo;

/**
 * Long press on a device row: asks, then deletes the device, from the local database in local
 * mode or from the account otherwise. Either way the result goes to deviceManageHandler as 226 (arg1 =
 * the row) or 227.
 */
final class ChannelSlot implements AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener {
    final JVDeviceManageActivity activity;
    /**
     * Row in BaseApp.deviceRecords chosen by the last long click; it is read again when OK is
     * pressed, so the list must not shift in between.
     */
    private int index;

    ChannelSlot(JVDeviceManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long clicks are not shifted past the pull-to-refresh header, which is position 0.
        index = position - 1;
        // Returning false for the header or a position past the list leaves the press unhandled,
        // and no dialog opens.
        if (index < 0 || index >= BaseApp.deviceRecords.size()) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.str_delete_sure);
        builder.setTitle(R.string.str_delete_tip);
        builder.setPositiveButton(R.string.str_sure, this);
        builder.setNegativeButton(R.string.str_cancel, new DialogDismissListener(BaseApp.deviceManageHandler));
        builder.create().show();
        return true;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DeviceInfo device = BaseApp.deviceRecords.get(index);
        if (BaseApp.isLocalMode) {
            ChannelConfig config = device.toRecord();
            // The record is marked as the parent row before deleteChannel is called; a count above
            // zero counts as deleted.
            config.setParent(true);
            Message msg = BaseApp.deviceManageHandler.obtainMessage();
            if (BaseApp.deleteChannel(config) > 0) {
                // The row is removed before the message is sent, so 226 finds the list already one
                // shorter.
                BaseApp.deviceRecords.remove(index);
                msg.what = 226;
                msg.arg1 = index;
            } else {
                msg.what = 227;
            }
            BaseApp.deviceManageHandler.sendMessage(msg);
        } else {
            if (activity.progressDialog == null) {
                activity.progressDialog = new ProgressDialog(activity);
            }
            activity.progressDialog.setMessage(activity.getString(R.string.str_deleting));
            activity.progressDialog.show();
            new DeleteDeviceRowThread(device, index).start();
        }
    }
}
