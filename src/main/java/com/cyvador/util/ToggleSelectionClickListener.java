package com.cyvador.util;

import android.os.Message;
import android.view.View;

/**
 * Click handler that selects its row or, when that row is already selected, clears the selection
 * to -1.
 */
final class ToggleSelectionClickListener implements View.OnClickListener {
	final DeviceListPanel owner;
	private final int position;

	ToggleSelectionClickListener(DeviceListPanel panel, int position) {
		owner = panel;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// Both branches send 0xBF with this position to BaseApp.editDeviceHandler, so the receiver
		// hears of selects and deselects alike.
		Message msg = BaseApp.editDeviceHandler.obtainMessage();
		if (owner.selectedPosition == position) {
			owner.selectedPosition = -1;
			msg.what = 0xBF;
			msg.arg1 = position;
			BaseApp.editDeviceHandler.sendMessage(msg);
		} else {
			owner.selectedPosition = position;
			msg.what = 0xBF;
			msg.arg1 = position;
			BaseApp.editDeviceHandler.sendMessage(msg);
		}
	}
}
