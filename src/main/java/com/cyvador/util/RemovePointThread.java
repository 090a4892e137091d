/*
 * Worker that removes the channel at index through AccountUtils.removeChannel using its serverId.
 * It reports 0xE0 with index + 1 or 0xE1 with index.
 */
package com.cyvador.util;

import android.os.Message;

final class RemovePointThread extends Thread {
	final DeviceListPanel owner;
	int index = 0;

	RemovePointThread(DeviceListPanel panel, int index) {
		owner = panel;
		this.index = index;
	}

	@Override
	public final void run() {
		super.run();
		boolean result = false;
		if (owner.channelList != null && index < owner.channelList.size()) {
			// The serverId is also stored in the static AccountUtils.port before the call. A null
			// list or an out-of-range index sends nothing.
			AccountUtils.port = owner.channelList.get(index).serverId;
			result = AccountUtils.removeChannel(AccountUtils.port);
			Message msg = owner.handler.obtainMessage();
			if (result) {
				if (index < owner.channelList.size()) {
					owner.channelList.remove(index);
					msg.what = 0xE0;
					msg.arg1 = index + 1;
				}
			} else {
				msg.what = 0xE1;
				msg.arg1 = index;
			}
			owner.handler.sendMessage(msg);
		}
	}
}
