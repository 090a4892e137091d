package com.cyvador.util;

import android.os.Message;
import android.view.View;

/**
 * Clears the panel's selection, then posts 0xBF with this row's position to the edit-device handler.
 */
final class ClearSelectionClickListener implements View.OnClickListener {
	final DeviceListPanel owner;
	private final int position;

	ClearSelectionClickListener(DeviceListPanel panel, int position) {
		owner = panel;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {

		owner.selectedPosition = -1;
		Message msg = BaseApp.editDeviceHandler.obtainMessage();
		msg.what = 0xBF;
		msg.arg1 = position;
		BaseApp.editDeviceHandler.sendMessage(msg);
	}
}
