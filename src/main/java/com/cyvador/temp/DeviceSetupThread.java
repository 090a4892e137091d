package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.DeviceInfo;

//设备
final class DeviceSetupThread extends Thread {

	DeviceInfo deviceInfo = null;
	
	DeviceSetupThread(DeviceInfo deviceInfo){
		this.deviceInfo =deviceInfo;
	}
	/**
	 * Saves with the default prefix and the shared user, password and mode. It posts 222 on
	 * success or 223 on failure to BaseApp.editDeviceHandler.
	 */
	public final void run() {
		super.run();
		boolean saved = AccountUtils.saveDevice(deviceInfo.type,AccountUtils.defaultPrefix, 
				deviceInfo.name, AccountUtils.deviceUser, AccountUtils.devicePassword, "", "",AccountUtils.connectMode);
		Message message = BaseApp.editDeviceHandler.obtainMessage();
		if (saved)
			message.what = 222;
		else
			message.what = 223;
		BaseApp.editDeviceHandler.sendMessage(message);
	}
}
