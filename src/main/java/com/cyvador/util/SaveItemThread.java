/*
 * Worker that saves a channel name with AccountUtils.saveChannel and posts 0xDC or 0xDD with the
 * row position to the panel's handler.
 */
package com.cyvador.util;

import android.os.Message;

final class SaveItemThread extends Thread {
	final DeviceListPanel owner;
	ChannelInfo item = null;
	int position;

	SaveItemThread(DeviceListPanel panel, ChannelInfo item,
			int position) {
		owner = panel;
		this.item = item;
		this.position = position;
	}

	@Override
	public final void run() {
		super.run();
		// Every argument comes from static AccountUtils fields, which must be set before start.
		// The item and position given to the constructor serve only the result.
		boolean result = AccountUtils.saveChannel(AccountUtils.port,
				AccountUtils.channelName, AccountUtils.deviceType,
				AccountUtils.username);

		Message msg = owner.handler.obtainMessage();
		if (result) {
			// The item's nickName is updated only on success; position returns in arg1 either way.
			item.nickName = AccountUtils.channelName;
			msg.what = 0xDC;
			msg.arg1 = position;
		} else {
			msg.what = 0xDD;
			msg.arg1 = position;
		}
		owner.handler.sendMessage(msg);
	}
}
