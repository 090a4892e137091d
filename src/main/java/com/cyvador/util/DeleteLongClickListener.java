/*
 * Long-click handler that opens a confirm/cancel dialog for deleting the row at position.
 * DeleteConfirmListener is on the positive button and CancelDeleteListener on the negative.
 */
package com.cyvador.util;

import android.app.AlertDialog;
import android.view.View;

import com.cyvador.temp.JVEditDeviceActivity;
import com.cyvador.temp.R;

final class DeleteLongClickListener implements View.OnLongClickListener {
	final DeviceListPanel owner;
	private final int position;

	DeleteLongClickListener(DeviceListPanel panel, int position) {
		owner = panel;
		this.position = position;
	}

	public final boolean onLongClick(View v) {
		// The panel's context is cast to JVEditDeviceActivity, so this listener needs that
		// activity as its context.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				(JVEditDeviceActivity) owner.context);
		builder.setMessage(R.string.str_delete_sure);
		builder.setTitle(R.string.str_delete_tip);
		builder.setPositiveButton(R.string.str_sure,
				new DeleteConfirmListener(this, position));
		builder.setNegativeButton(R.string.str_cancel,
				new CancelDeleteListener(this));

		builder.create().show();
		// Returning false reports the long click as not consumed.
		return false;
	}
}
