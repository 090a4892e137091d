package com.cyvador.temp;

import android.content.DialogInterface;

/**
 * Dialog button that only dismisses the dialog. The button index is ignored.
 */
final class DialogCloseListener implements DialogInterface.OnClickListener 
{

	final DeviceItem owner;

    DialogCloseListener(DeviceItem item) {
        owner = item;
    }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
