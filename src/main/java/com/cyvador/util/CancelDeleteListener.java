/*
 * Negative-button handler for the confirmation dialog that DeleteLongClickListener builds;
 * clicking it only dismisses the dialog.
 */
package com.cyvador.util;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
	final DeleteLongClickListener owner;

	CancelDeleteListener(DeleteLongClickListener listener) {
		owner = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
