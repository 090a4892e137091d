package com.cyvador.temp;

import android.content.DialogInterface;
import android.content.Intent;

final class QuickSettingClickListener implements DialogInterface.OnClickListener
{
	final JVMainActivity activity;
	
	QuickSettingClickListener(JVMainActivity paramAnonymous)
	{
		activity = paramAnonymous;
	}
	
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		// The connection is reset before JVQuickSettingActivity is opened.
		JVMainActivity.resetConnection(activity);
		Intent localIntent = new Intent(activity, JVQuickSettingActivity.class);
		activity.startActivity(localIntent);
	}
}
