/*
 * Negative-button handler for the delete confirmation built by DeleteDeviceLongClickListener;
 * clicking it only dismisses the dialog and leaves the device untouched.
 */
package com.cyvador.temp;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {

    final DeleteDeviceLongClickListener owner;

    CancelDeleteListener(DeleteDeviceLongClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

    }
}
