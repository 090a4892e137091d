/*
 * Reacts to the main screen's refresh action by choosing between a full device-list reload on a
 * new RefreshListThread and a lighter DeviceCheckThread.
 */
package com.cyvador.temp;

import com.cyvador.util.ActionCallback;
import com.cyvador.util.BaseApp;

final class MainRefreshCallback implements ActionCallback
{
	final JVMainActivity activity;
	
	MainRefreshCallback(JVMainActivity mainActivity)
	{
		activity = mainActivity;
	}
	
	@Override
	public final void onAction()
	{
		// A full refresh runs when the list is empty or no edit is active. During an edit with
		// devices, only a device check runs.
		if ((BaseApp.deviceRecords == null) || (BaseApp.deviceRecords.size() == 0) || (!activity.isEditing))
		{
			// refreshRequested is set before the thread starts, the same order StreamHolder uses
			// for its timer refresh.
			activity.refreshRequested = true;
			new RefreshListThread(activity).start();
		}
		else
		{
			new DeviceCheckThread(this).start();
		}
	}
}
