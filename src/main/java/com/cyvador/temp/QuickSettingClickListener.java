/*
 * A dialog listener that resets the activity's connection through resetConnection and then starts
 * JVQuickSettingActivity, in that order.
 */
package com.cyvador.temp;

import android.content.DialogInterface;
import android.content.Intent;

final class QuickSettingClickListener implements DialogInterface.OnClickListener
{
	final JVMainActivity activity;
	
	QuickSettingClickListener(JVMainActivity mainActivity)
	{
		activity = mainActivity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		JVMainActivity.resetConnection(activity);
		Intent intent = new Intent(activity, JVQuickSettingActivity.class);
		activity.startActivity(intent);
	}
}
