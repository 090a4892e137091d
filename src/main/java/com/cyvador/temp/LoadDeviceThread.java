package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Finds the device named by the AccountUtils fields, loads count channels and puts it first in
 * deviceRecords. Posts 200 on success and 201 when the device is not found.
 */
final class LoadDeviceThread extends Thread
{
	/**
	 * A weak reference, so a collected activity means nothing runs and no message is posted.
	 */
	private final WeakReference ref;
	int count;
	
	public LoadDeviceThread(JVMainActivity paramJVMainActivity, int paramInt)
	{
		ref = new WeakReference(paramJVMainActivity);
		count = paramInt;
	}
	
	public final void run()
	{
		super.run();
		JVMainActivity localJVMainActivity = (JVMainActivity)ref.get();
		if (localJVMainActivity != null)
		{
			AccountUtils.deviceName = "";
			String str1 = AccountUtils.deviceUser;
			String str2 = AccountUtils.devicePrefix;
			String str3 = AccountUtils.deviceNumber;
			String str4 = AccountUtils.devicePassword;
			DeviceInfo localDeviceInfo = AccountUtils.addDevice("", str2 + str3, str1, str4);
			if (localDeviceInfo != null)
			{
				if (localDeviceInfo.channels == null)
					localDeviceInfo.channels = new ArrayList();
				// With count 0 or below, the device is added with no channels loaded.
				if (count > 0)
				{
					int i = 0;
					for (;i < count; i++)
					{
						AccountUtils.deviceType = localDeviceInfo.type;
						String str5 = localDeviceInfo.alias;
						// Keys use a 1-based index. For example, alias "cam" with count 2 gives
						// "cam_1" and "cam_2". Channels still missing after the retry are skipped,
						// so the list can be shorter than count.
						AccountUtils.channelName = (str5 + "_" + (i + 1));
						AccountUtils.channelIndex = (i + 1);
						ChannelInfo localChannelConfig2 = AccountUtils.addChannel(AccountUtils.channelName, AccountUtils.deviceType, AccountUtils.channelIndex);
						if (localChannelConfig2 != null)
							localDeviceInfo.channels.add(localChannelConfig2);
						else
						{
							// one retry when the channel lookup fails
							ChannelInfo retryChannel = AccountUtils.addChannel(AccountUtils.channelName, AccountUtils.deviceType, AccountUtils.channelIndex);
							if (retryChannel != null)
								localDeviceInfo.channels.add(retryChannel);
						}
					}
				}
				if (BaseApp.deviceRecords == null)
					BaseApp.deviceRecords = new ArrayList();

				// Outside local mode, a stored watchType of false (the default is true) sets
				// errorCode 1, which DeviceItemClickListener requires for selection.
				if ((!BaseApp.isLocalMode) && (!JVMainActivity.prefs.getBoolean("watchType", true)))
				{
					localDeviceInfo.errorCode = 1;
				}

				// Inserted at index 0, so the new device shows first.
				BaseApp.deviceRecords.add(0, localDeviceInfo);
				Message localMessage2 = BaseApp.streamHolder.obtainMessage();
				localMessage2.what = 200;
				BaseApp.streamHolder.sendMessage(localMessage2);
			} else {
				Message localMessage1 = BaseApp.streamHolder.obtainMessage();
				localMessage1.what = 201;
				BaseApp.streamHolder.sendMessage(localMessage1);
			}
		}
	}
}
