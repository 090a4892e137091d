package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Finds the device named by the AccountUtils fields, loads channelCount channels and puts it first in
 * deviceRecords. Posts 200 on success and 201 when the device is not found.
 */
final class LoadDeviceThread extends Thread
{
	/**
	 * A weak reference, so a collected activity means nothing runs and no message is posted.
	 */
	private final WeakReference ref;
	int channelCount;
	
	public LoadDeviceThread(JVMainActivity activity, int count)
	{
		ref = new WeakReference(activity);
		channelCount = count;
	}
	
	public final void run()
	{
		super.run();
		JVMainActivity activity = (JVMainActivity)ref.get();
		if (activity != null)
		{
			AccountUtils.deviceName = "";
			DeviceInfo device = AccountUtils.addDevice("", AccountUtils.devicePrefix + AccountUtils.deviceNumber, AccountUtils.deviceUser, AccountUtils.devicePassword);
			if (device != null)
			{
				if (device.channels == null)
					device.channels = new ArrayList();
				// With channelCount 0 or below, the device is added with no channels loaded.
				if (channelCount > 0)
				{
					int i = 0;
					for (;i < channelCount; i++)
					{
						AccountUtils.deviceType = device.type;
						// Keys use a 1-based index. For example, alias "cam" with channelCount 2 gives
						// "cam_1" and "cam_2". Channels still missing after the retry are skipped,
						// so the list can be shorter than channelCount.
						AccountUtils.channelName = (device.alias + "_" + (i + 1));
						AccountUtils.channelIndex = (i + 1);
						ChannelInfo channel = AccountUtils.addChannel(AccountUtils.channelName, AccountUtils.deviceType, AccountUtils.channelIndex);
						if (channel != null)
							device.channels.add(channel);
						else
						{
							// one retry when the channel lookup fails
							ChannelInfo retryChannel = AccountUtils.addChannel(AccountUtils.channelName, AccountUtils.deviceType, AccountUtils.channelIndex);
							if (retryChannel != null)
								device.channels.add(retryChannel);
						}
					}
				}
				if (BaseApp.deviceRecords == null)
					BaseApp.deviceRecords = new ArrayList();

				// Outside local mode, a stored watchType of false (the default is true) sets
				// errorCode 1, which DeviceItemClickListener requires for selection.
				if ((!BaseApp.isLocalMode) && (!JVMainActivity.prefs.getBoolean("watchType", true)))
				{
					device.errorCode = 1;
				}

				// Inserted at index 0, so the new device shows first.
				BaseApp.deviceRecords.add(0, device);
				Message message = BaseApp.streamHolder.obtainMessage();
				message.what = 200;
				BaseApp.streamHolder.sendMessage(message);
			} else {
				Message message = BaseApp.streamHolder.obtainMessage();
				message.what = 201;
				BaseApp.streamHolder.sendMessage(message);
			}
		}
	}
}
