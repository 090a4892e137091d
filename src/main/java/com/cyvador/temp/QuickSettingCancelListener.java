/*
 * Negative button of the quick-setting offer that StreamHolder shows for message 268; it declines
 * quick setting and resets the main screen's connection.
 */
package com.cyvador.temp;

import android.content.DialogInterface;

import com.cyvador.util.BaseApp;

final class QuickSettingCancelListener implements DialogInterface.OnClickListener
{
	final JVMainActivity activity;
	
	QuickSettingCancelListener(JVMainActivity paramAnonymous)
	{
		activity = paramAnonymous;
	}
	
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// Wi-Fi is turned off again only when the scan turned it on. The reset runs either way.
		if (!BaseApp.wifiWasOn)
			activity.wifiHelper.disableWifi();
		// resetConnection runs last, after any Wi-Fi shutdown.
		JVMainActivity.resetConnection(activity);
	}
}
