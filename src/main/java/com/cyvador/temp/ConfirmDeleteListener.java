/*
 * Positive-button handler of the delete confirmation. It deletes the device shown in
 * JVEditDeviceActivity, which it reaches through the long-click listener that built the dialog.
 */
package com.cyvador.temp;

import android.content.DialogInterface;
import android.os.Message;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteDeviceLongClickListener owner;

    ConfirmDeleteListener(DeleteDeviceLongClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Local mode deletes on this thread and removes the record by index. Otherwise
        // DeleteDeviceThread removes it by object.
        if(BaseApp.isLocalMode)
        {
            ChannelConfig config = owner.activity.device.toRecord();
            config.setParent(true);
            int ret = BaseApp.deleteChannel(config);

            // Both outcomes are posted to editDeviceHandler as 226 or 227, the same codes
            // DeleteDeviceThread sends.
            Message msg = BaseApp.editDeviceHandler.obtainMessage();
            if(ret > 0)
            {
                // deviceIndex must still match this device's position in deviceRecords, because
                // the record is removed by that position.
                BaseApp.deviceRecords.remove(owner.activity.deviceIndex);
                msg.what = 226;
            }else
            {
                msg.what = 227;
            }
            BaseApp.editDeviceHandler.sendMessage(msg);
        }else {
            owner.activity.showProgressDialog();

            new DeleteDeviceThread(owner.activity.device).start();
        }
    }
}
