/*
 * Dialog button handler that dismisses its dialog on click and holds the Device passed to its
 * constructor.
 */
package com.cyvador.temp;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	final Device owner;

    DialogDismissListener(Device handler) {
        owner = handler;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
