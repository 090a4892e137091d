/*
 * Positive-button handler of the delete dialog. It dismisses the confirmation, shows the panel's
 * progress dialog if that dialog is hidden, and then deletes either one channel or the whole
 * device. With more than one channel in the panel's list it deletes the channel at position.
 * Otherwise it deletes the device. Results go to the panel's handler as 0xE0/0xE1 for a channel
 * and 0xE2/0xE3 for a device.
 */
package com.cyvador.util;

import android.content.DialogInterface;
import android.os.Message;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteLongClickListener owner;
	private final int position;

	DeleteConfirmListener(DeleteLongClickListener listener,
			int position) {
		owner = listener;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		if (owner.owner.dialog != null && !owner.owner.dialog.isShowing()) {
			owner.owner.dialog.show();
		}
		if (owner.owner.channelList != null && owner.owner.channelList.size() > 1) {
			// Local mode deletes on this thread; the other mode hands the work to a worker thread.
			if (BaseApp.isLocalMode) {
				ChannelConfig record = ((ChannelInfo) owner.owner.channelList
						.get(position)).toRecord();
				record.setParent(false);

				int ret = BaseApp.deleteChannel(record);
				Message msg = owner.owner.handler.obtainMessage();
				// A positive return counts as success: the channel is removed from the shared
				// device record, and arg1 carries position + 1. On failure arg1 carries position
				// itself. For example, deleting position 2 sends 0xE0 with arg1 3.
				if (ret > 0) {
					BaseApp.deviceRecords.get(owner.owner.deviceIndex).channels
							.remove(position);
					msg.what = 0xE0;
					msg.arg1 = position + 1;
				} else {
					msg.what = 0xE1;
					msg.arg1 = position;
				}
				owner.owner.handler.sendMessage(msg);
			} else {
				new RemovePointThread(owner.owner, position).start();
			}
		} else {
			// Reached when the list is null or holds at most one channel, so the device record
			// itself is deleted.
			if (BaseApp.isLocalMode)
			{
				ChannelConfig record = owner.owner.deviceInfo.toRecord();
				record.setParent(true);

				int ret = BaseApp.deleteChannel(record);
				Message msg = owner.owner.handler.obtainMessage();
				// On success the device is dropped from BaseApp.deviceRecords at deviceIndex.
				// Neither 0xE2 nor 0xE3 carries an arg1.
				if (ret > 0) {
					BaseApp.deviceRecords.remove(owner.owner.deviceIndex);
					msg.what = 0xE2;
				} else {
					msg.what = 0xE3;
				}
				owner.owner.handler.sendMessage(msg);
			} else {
				new RemoveDeviceThread(owner.owner, owner.owner.deviceIndex)
						.start();
			}
		}
	}
}
