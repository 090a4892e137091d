/*
 * Holds the device and its row, calls AccountUtils.deleteDevice off the UI thread, and hands both
 * the list change and the result to BaseApp.deviceManageHandler.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.DeviceInfo;

/**
 * Deletes the device off the UI thread. On success it posts 226 with the list position; on failure
 * it posts 227.
 */
final class DeleteDeviceRowThread extends Thread {

    DeviceInfo device;
    int position;

    DeleteDeviceRowThread(DeviceInfo device, int position) {
        this.device = device;
        this.position = position;
    }

    @Override
    public final void run() {
        super.run();

        // The static deviceType is set just before the call that also takes the type as an
        // argument.
        AccountUtils.deviceType = device.type;
        boolean ret = AccountUtils.deleteDevice(device.type);

        Message message = BaseApp.deviceManageHandler.obtainMessage();

        if (ret) {
        	// The local record is removed only after deleteDevice returns true, on the UI thread
        	// that the list's adapter reads it on.
        	BaseApp.deviceManageHandler.post(new Runnable() {
        		public void run() {
        			BaseApp.deviceRecords.remove(device);
        		}
        	});
            message.what = 226;
            message.arg1 = position;

        } else {
            message.what = 227;
        }

        // The removal was posted before this message, so the handler runs it first and 226 sees
        // the shortened list.
        BaseApp.deviceManageHandler.sendMessage(message);
    }
}
