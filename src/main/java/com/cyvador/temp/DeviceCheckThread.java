/*
 * Runs a network check on a background thread and, on a mobile network, tries to connect to the
 * first device. It reports the outcome only by posting a message to the shared streamHolder
 * handler.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;

/**
 * Posts to streamHolder: 187 off a mobile network, otherwise 263 or 264 depending on whether connecting
 * device 0 succeeded.
 */
final class DeviceCheckThread extends Thread
{
	final MainRefreshCallback callback;
	
	DeviceCheckThread(MainRefreshCallback refreshCallback)
	{
		callback = refreshCallback;
	}
	
	public final void run()
	{
		super.run();
		Message message = BaseApp.streamHolder.obtainMessage();
		if (!BaseApp.isMobileNetwork(callback.activity, false))
		{
			BaseApp.resetBroadcastFlags();
			message.what = 187;
			// 266 marks this thread as the sender of the 187 post, while RefreshListThread sets
			// 265 for the same message. It is set before sendMessage, so it is in place when the
			// message is handled.
			BaseApp.lanSearchCaller = 266;
			BaseApp.streamHolder.sendMessage(message);
		}
		else
		{
			// The shared deviceIndex is set to 0 before connectDevice(0), so it names the device
			// being connected.
			AccountUtils.deviceIndex = 0;
			if (AccountUtils.connectDevice(0))
			{
				message.what = 263;
				BaseApp.streamHolder.sendMessage(message);
			}
			else
			{
				message.what = 264;
				BaseApp.streamHolder.sendMessage(message);
			}
		}
	}
}
