/*
 * Click handler that empties the input EditText of the EditDeviceViews it was built with.
 */
package com.cyvador.util;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {
	final DeviceListPanel owner;
	private final EditDeviceViews views;

	ClearTextClickListener(DeviceListPanel panel, EditDeviceViews views) {
		owner = panel;
		this.views = views;
	}

	@Override
	public final void onClick(View v) {
		views.input.setText("");
	}
}
