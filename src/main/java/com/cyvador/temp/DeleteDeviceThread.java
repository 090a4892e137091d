/*
 * ConfirmDeleteListener starts this outside local mode after showing the progress dialog. The
 * device type is staged in AccountUtils and also passed to deleteDevice.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.DeviceInfo;

/**
 * Deletes the device off the UI thread and posts 226 on success or 227 on failure to
 * editDeviceHandler.
 */
final class DeleteDeviceThread extends Thread 
{

	DeviceInfo device;

    DeleteDeviceThread(DeviceInfo deviceInfo) 
    {
    	device = deviceInfo;
	}

	@Override
	public final void run()
    {
        super.run();

        AccountUtils.deviceType = device.type;
        boolean ret = AccountUtils.deleteDevice(device.type);

        Message msg = BaseApp.editDeviceHandler.obtainMessage();

        if(ret)
        {
        	// Removal matches the DeviceInfo object itself, so it works wherever the device sits
        	// in the list.
        	BaseApp.deviceRecords.remove(device);

        	msg.what = 226;

        }else
        {
        	msg.what = 227;
        }
        
        BaseApp.editDeviceHandler.sendMessage(msg);
    }
}
