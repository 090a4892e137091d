package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Rebuilds deviceRecords and posts the result: 182 (devices and network), 187 (devices, no
 * network), 190 (empty list) or 183 (null, or an error).
 */
final class RefreshListThread extends Thread
{
	private final WeakReference ref;
	
	public RefreshListThread(JVMainActivity paramJVMainActivity)
	{
		ref = new WeakReference(paramJVMainActivity);
	}
	
	public final void run()
	{
		JVMainActivity localJVMainActivity = (JVMainActivity)ref.get();
		if (localJVMainActivity != null)
		{
			// An exception anywhere in here ends the run with 183, so the refresh still ends.
			try
			{
				if (!BaseApp.isLocalMode)
				{
					localJVMainActivity.deviceAdapter.hoverPosition = -1;
					// The previous list is kept so that two failed loads fall back to it.
					ArrayList localArrayList1 = BaseApp.deviceRecords;
					BaseApp.deviceRecords = AccountUtils.loadDeviceList();
					if ((BaseApp.deviceRecords == null) || (BaseApp.deviceRecords.size() == 0))
						BaseApp.deviceRecords = AccountUtils.loadDeviceList();
					// keep the previous list if loading failed twice
					if ((BaseApp.deviceRecords == null) || (BaseApp.deviceRecords.size() == 0))
						BaseApp.deviceRecords = localArrayList1;
					BaseApp.searchResults = AccountUtils.searchDevices();
					if ((BaseApp.searchResults != null) && (BaseApp.searchResults.size() != 0))
						JVMainActivity.refreshDeviceSlots(localJVMainActivity);
					JVMainActivity.updateSettings();
				}
				else if ((BaseApp.isLocalMode) && (localJVMainActivity.refreshRequested))
				{
					BaseApp.deviceRecords = JVMainActivity.loadDeviceRecords();
				}
				Message localMessage = BaseApp.streamHolder.obtainMessage();
				if ((BaseApp.deviceRecords != null) && (BaseApp.deviceRecords.size() != 0))
				{
					if (BaseApp.isMobileNetwork(localJVMainActivity, false))
					{
						localMessage.what = 182;
						BaseApp.streamHolder.sendMessage(localMessage);
					}
					else
					{
						BaseApp.resetBroadcastFlags();
						localMessage.what = 187;
						// DeviceCheckThread sets 266 on the same path.
						BaseApp.lanSearchCaller = 265;
						BaseApp.streamHolder.sendMessage(localMessage);
					}
				}
				else if ((BaseApp.deviceRecords != null) && (BaseApp.deviceRecords.size() == 0))
				{
					localMessage.what = 190;
					BaseApp.streamHolder.sendMessage(localMessage);
				}
				else
				{
					localMessage.what = 183;
					BaseApp.streamHolder.sendMessage(localMessage);
				}
			}
			catch (Exception localException)
			{
				BaseApp.streamHolder.sendEmptyMessage(183);
			}
		}
		super.run();
	}
}
