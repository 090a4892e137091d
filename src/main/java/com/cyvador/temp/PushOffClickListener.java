/*
 * Dialog button of the main screen that requests push off by starting a ConfigThread with the
 * pushOff value.
 */
package com.cyvador.temp;

import android.content.DialogInterface;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ConfigThread;

final class PushOffClickListener implements DialogInterface.OnClickListener
{
	final JVMainActivity activity;
	
	PushOffClickListener(JVMainActivity mainActivity)
	{
		activity = mainActivity;
	}
	
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Same as PushOnClickListener, but passes pushOff instead of pushOn.
		if ((BaseApp.updateWifiState(activity)) && (!BaseApp.isRunning))
		{
			// Uses the same code 1 as PushOnClickListener, while the More screen's toggle passes
			// 2.
			new ConfigThread(activity, 1, BaseApp.pushOff).start();
		}
	}
}
