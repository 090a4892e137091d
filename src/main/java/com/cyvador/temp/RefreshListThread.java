/*
 * Refreshes the device list on a background thread and reports the result by posting to
 * streamHolder. Outside local mode it loads the list from AccountUtils, retrying once, and falls
 * back to the earlier list. It then searches for devices, refreshes the device slots when any are
 * found, and updates settings. In local mode it reloads the stored records only when
 * refreshRequested is set.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Rebuilds deviceRecords and posts the result: 182 (devices, mobile network), 187 (devices, no
 * mobile network), 190 (empty list) or 183 (null, or an error).
 */
final class RefreshListThread extends Thread
{
	/**
	 * The reference is weak so that the thread does not keep the activity alive. Once the activity
	 * is collected, nothing is loaded or posted.
	 */
	private final WeakReference ref;
	
	public RefreshListThread(JVMainActivity activity)
	{
		ref = new WeakReference(activity);
	}
	
	public final void run()
	{
		JVMainActivity activity = (JVMainActivity)ref.get();
		if (activity != null)
		{
			// An exception anywhere in here ends the run with 183, so the refresh still ends.
			try
			{
				if (!BaseApp.isLocalMode)
				{
					activity.deviceAdapter.hoverPosition = -1;
					ArrayList previousList = BaseApp.deviceRecords;
					BaseApp.deviceRecords = AccountUtils.loadDeviceList();
					if ((BaseApp.deviceRecords == null) || (BaseApp.deviceRecords.size() == 0))
						BaseApp.deviceRecords = AccountUtils.loadDeviceList();
					// keep the previous list if loading failed twice
					if ((BaseApp.deviceRecords == null) || (BaseApp.deviceRecords.size() == 0))
						BaseApp.deviceRecords = previousList;
					// refreshDeviceSlots runs only when the search returns a non-empty list.
					// updateSettings runs on every refresh outside local mode.
					BaseApp.searchResults = AccountUtils.searchDevices();
					if ((BaseApp.searchResults != null) && (BaseApp.searchResults.size() != 0))
						JVMainActivity.refreshDeviceSlots(activity);
					JVMainActivity.updateSettings();
				}
				else if ((BaseApp.isLocalMode) && (activity.refreshRequested))
				{
					BaseApp.deviceRecords = JVMainActivity.loadDeviceRecords();
				}
				// In local mode without refreshRequested, deviceRecords is reported unchanged.
				Message message = BaseApp.streamHolder.obtainMessage();
				// For example, if both loads fail and the earlier list was empty, the result is
				// 190. If the earlier list was null, the result is 183.
				if ((BaseApp.deviceRecords != null) && (BaseApp.deviceRecords.size() != 0))
				{
					if (BaseApp.isMobileNetwork(activity, false))
					{
						message.what = 182;
						BaseApp.streamHolder.sendMessage(message);
					}
					else
					{
						BaseApp.resetBroadcastFlags();
						message.what = 187;
						// 265 marks this thread as the sender of the 187 post, while
						// DeviceCheckThread uses 266.
						BaseApp.lanSearchCaller = 265;
						BaseApp.streamHolder.sendMessage(message);
					}
				}
				else if ((BaseApp.deviceRecords != null) && (BaseApp.deviceRecords.size() == 0))
				{
					message.what = 190;
					BaseApp.streamHolder.sendMessage(message);
				}
				else
				{
					message.what = 183;
					BaseApp.streamHolder.sendMessage(message);
				}
			}
			catch (Exception e)
			{
				BaseApp.streamHolder.sendEmptyMessage(183);
			}
		}
		// super.run() comes last. For a Thread made without a Runnable, it does nothing.
		super.run();
	}
}
