/*
 * The position is fixed when the listener is made, so the adapter must make a new one on every
 * bind, or a recycled row opens the wrong record.
 */
package com.cyvador.util;

import android.content.Intent;
import android.view.View;

import com.cyvador.temp.JVEditDeviceActivity;

/**
 * Edit button of a device row: opens JVEditDeviceActivity on the row's record ("listIndex").
 */
final class EditClickListener implements View.OnClickListener {

	private final int position;
	final DeviceAdapter adapter;

	EditClickListener(DeviceAdapter deviceAdapter, int position) {
		this.adapter = deviceAdapter;
		this.position = position;
	}

	public final void onClick(View view) {
		// Started from adapter.context with no task flag, so that context must be able to start
		// activities by itself.
		Intent intent = new Intent(adapter.context, JVEditDeviceActivity.class);
		intent.putExtra("listIndex", this.position);
		adapter.context.startActivity(intent);
	}
}
