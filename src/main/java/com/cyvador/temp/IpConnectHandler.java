/*
 * Reports the device-save result on the IP connect screen. Code 222 shows the edit-success text
 * and 223 the failure text, and both then call finishOperation; any other code is ignored.
 */
package com.cyvador.temp;

import android.os.Handler;
import android.os.Message;

final class IpConnectHandler extends Handler{
	final JVIPConnectActivity activity;
	
	IpConnectHandler(JVIPConnectActivity activity) {
		this.activity=activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 222:
			this.activity.showMessage(this.activity.getString(R.string.login_str_device_edit_success));
			this.activity.finishOperation();
			break;
		case 223:
			this.activity.showMessage(this.activity.getString(R.string.login_str_device_edit_failed));
			this.activity.finishOperation();
			break;
		}

	}
}
