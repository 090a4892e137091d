package com.cyvador.temp;

import android.content.DialogInterface;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ConfigThread;

final class DownloadClickListener2 implements DialogInterface.OnClickListener
{
	final JVMainActivity activity;
	
	DownloadClickListener2(JVMainActivity paramAnonymous)
	{
		activity = paramAnonymous;
	}
	
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Same as DownloadClickListener, but passes pushOff instead of pushOn.
		if ((BaseApp.updateWifiState(activity)) && (!BaseApp.isRunning))
		{
			new ConfigThread(activity, 1, BaseApp.pushOff).start();
		}
	}
}
