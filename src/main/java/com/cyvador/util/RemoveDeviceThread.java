/*
 * Worker that deletes the device at index through AccountUtils.deleteDevice and reports 0xE2 or
 * 0xE3 to the panel's handler.
 */
package com.cyvador.util;

import android.os.Message;

final class RemoveDeviceThread extends Thread {
	final DeviceListPanel owner;
	int index;

	RemoveDeviceThread(DeviceListPanel panel, int index) {
		owner = panel;
		this.index = index;
	}

	@Override
	public final void run() {
		super.run();

		boolean result = false;
		// An index past the list end sends nothing. The second size check guards the removal; if
		// it fails, the message goes out with what left at 0.
		if (index < BaseApp.deviceRecords.size()) {
			AccountUtils.deviceType = BaseApp.deviceRecords.get(index).type;
			result = AccountUtils
					.deleteDevice(BaseApp.deviceRecords.get(index).type);
			Message msg = owner.handler.obtainMessage();
			if (result) {
				if (index < BaseApp.deviceRecords.size()) {
					BaseApp.deviceRecords.remove(index);
					msg.what = 0xE2;

				}
			} else {
				msg.what = 0xE3;
			}
			owner.handler.sendMessage(msg);
		}

	}
}
