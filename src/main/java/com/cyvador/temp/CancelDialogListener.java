package com.cyvador.temp;

import android.content.DialogInterface;

/**
 * Click handler with no action. The activity argument is not kept.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener
{
	
	CancelDialogListener(JVMainActivity activity)
	{
		
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
