/*
 * Saves the connection settings of BaseApp.currentDevice on a worker thread and reports 222 or 223
 * to the activity's resultHandler. In local mode it updates the stored channel record. Otherwise
 * it calls saveDevice: with the alias and normalized host when the save box is checked, or with
 * the default prefix and raw address when it is not. Only on success is currentDevice changed to
 * match.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;

final class SaveDeviceThread extends Thread{
	final JVIPConnectActivity activity;
	
	SaveDeviceThread(JVIPConnectActivity activity) {
		this.activity=activity;
	}
	public final void run() {
		super.run();
		boolean isSuccess = false;
		// Local login saves in the local database: the address only when checked.
		if (BaseApp.isLocalMode) {
			ChannelConfig config = BaseApp.currentDevice.toRecord();
			if (this.activity.saveCheckBox.isChecked()) {
				config.setIpAddr(JVIPConnectActivity.normalizeHost(AccountUtils.ipAddress));
				config.setPort(Integer.valueOf(AccountUtils.ipPort));
			}
			// The user and password are written whether or not the box is checked.
			config.setUser(AccountUtils.deviceUser);
			config.setPass(AccountUtils.devicePassword);
			isSuccess = BaseApp.updateChannel(config) > 0;
		}
		else if(this.activity.saveCheckBox.isChecked())
			isSuccess = AccountUtils.saveDevice(BaseApp.currentDevice.type,
					BaseApp.currentDevice.alias, BaseApp.currentDevice.name, AccountUtils.deviceUser,AccountUtils.devicePassword,
					JVIPConnectActivity.normalizeHost(AccountUtils.ipAddress),
					AccountUtils.ipPort,
					AccountUtils.connectMode);
		else
			isSuccess = AccountUtils.saveDevice(BaseApp.currentDevice.type,
					AccountUtils.defaultPrefix, BaseApp.currentDevice.name, AccountUtils.deviceUser, AccountUtils.devicePassword,
					AccountUtils.ipAddress, AccountUtils.ipPort,AccountUtils.connectMode);
		Message message = this.activity.resultHandler.obtainMessage();
		if (isSuccess)
		{
			// With the box checked, the device takes the new host and port and is marked online.
			// Unchecked, it keeps its host and is marked offline. The credentials are updated in
			// both cases.
			if(this.activity.saveCheckBox.isChecked()){//如果时保存IP主机，必须改变设备的ID，为IP
				BaseApp.currentDevice.host=JVIPConnectActivity.normalizeHost(AccountUtils.ipAddress);
				BaseApp.currentDevice.port=Integer.valueOf(AccountUtils.ipPort);
				BaseApp.currentDevice.user=AccountUtils.deviceUser;
				BaseApp.currentDevice.password=AccountUtils.devicePassword;
				BaseApp.currentDevice.online = true;
			}else{
				BaseApp.currentDevice.user=AccountUtils.deviceUser;
				BaseApp.currentDevice.password=AccountUtils.devicePassword;
				BaseApp.currentDevice.online = false;
			}
			message.what = 222;
		}
		else
			message.what = 223;
		this.activity.resultHandler.sendMessage(message);
	}

}
