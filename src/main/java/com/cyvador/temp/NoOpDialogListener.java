/*
 * A dialog button listener whose onClick does nothing, so pressing the button only lets the dialog
 * close as it does after any click.
 */
package com.cyvador.temp;

import android.content.DialogInterface;

/**
 * Click listener that does nothing, leaving the dialog to simply close.
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {

    final JVLoginActivity activity;

    NoOpDialogListener(JVLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // do nothing.
    }

}
