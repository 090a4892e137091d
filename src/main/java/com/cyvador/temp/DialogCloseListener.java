package com.cyvador.temp;

import android.content.DialogInterface;

/**
 * Dialog button that only dismisses the dialog. The button index is ignored.
 */
final class DialogCloseListener implements DialogInterface.OnClickListener 
{

	final Device owner;

    DialogCloseListener(Device item) {
        owner = item;
    }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
