/*
 * Dialog button of the main screen that requests push on by starting a ConfigThread with the
 * pushOn value.
 */
package com.cyvador.temp;

import android.content.DialogInterface;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ConfigThread;

final class PushOnClickListener implements DialogInterface.OnClickListener
{
	final JVMainActivity activity;
	
	PushOnClickListener(JVMainActivity mainActivity)
	{
		activity = mainActivity;
	}
	
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Starts a ConfigThread only when the Wi-Fi check passes and BaseApp.isRunning is false.
		if ((BaseApp.updateWifiState(activity)) && (!BaseApp.isRunning))
		{
			// Code 1 is shared with PushOffClickListener; only the last argument differs.
			new ConfigThread(activity, 1, BaseApp.pushOn).start();
		}
	}
}
