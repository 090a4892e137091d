package com.cyvador.temp;

import android.net.wifi.ScanResult;
import android.os.Message;

import com.cyvador.util.BaseApp;
import com.cyvador.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Waits for Wi-Fi, gathers scan results and keeps only "IPC-" hotspots in scanResults. Posts
 * 268 if any remain, 269 if none pass the filter.
 */
final class WifiScanThread extends Thread
{
	private final WeakReference ref;
	
	public WifiScanThread(JVMainActivity activity)
	{
		ref = new WeakReference(activity);
	}
	
	public final void run()
	{
		boolean enabled = true;
		super.run();
		JVMainActivity activity = (JVMainActivity)ref.get();
		if (activity != null)
		{
			if ((activity.wifiHelper.isWifiAvailable()) && (activity.wifiHelper.getCurrentSsid() != null))
				BaseApp.phoneSsid = activity.wifiHelper.getCurrentSsid().replace("\"", "");
			boolean connected;
			// When not connected, wifiWasOn is false and the loop polls every second, 10 times
			// at most, until connected, then waits 2 s more. When connected, wifiWasOn is true
			// and there is a single 2 s wait.
			if (!activity.wifiHelper.isWifiAvailable())
			{
				connected = false;
				BaseApp.wifiWasOn = false;
				// If Wi-Fi was disabled, the first scan read is skipped, but the polling below
				// still runs.
				enabled = activity.wifiHelper.enableWifi();
				for(int tries = 0;; tries++)
				{
					if (connected || tries == 10)
					{
						try
						{
							Thread.sleep(2000L);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						break;
					}
					try
					{
						Thread.sleep(1000L);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					connected = activity.wifiHelper.isWifiAvailable();
					Logger.debug("while判断网络状态：", String.valueOf(connected));
				}
			}
			else
			{
				BaseApp.wifiWasOn = true;
				connected = true;
				try
				{
					Thread.sleep(2000L);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			if (enabled)
				BaseApp.scanResults = activity.wifiHelper.scanAndGetResults();
			// Polls every second, 10 times at most, until a non-empty scan list arrives.
			int scans = 0;
			while (((BaseApp.scanResults == null) || (BaseApp.scanResults.size() == 0)) && scans++ < 10)
			{
				Logger.debug("while判断网络列表：", String.valueOf(BaseApp.scanResults == null ? 0 : BaseApp.scanResults.size()));
				try
				{
					Thread.sleep(1000L);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				BaseApp.scanResults = activity.wifiHelper.scanAndGetResults();
			}
			// keep only the device hotspots, whose SSID starts with "IPC-"
			if ((BaseApp.scanResults != null) && (BaseApp.scanResults.size() != 0))
			{
				for (int i=0; i < BaseApp.scanResults.size(); i++)
					if (!((ScanResult)BaseApp.scanResults.get(i)).SSID.replace("\"", "").startsWith("IPC-"))
					{
						BaseApp.scanResults.remove(i);
						// Steps back after a removal so the element shifted into i is checked too.
						i--;
					}
			}
			Message message = BaseApp.streamHolder.obtainMessage();
			if ((BaseApp.scanResults != null) && (BaseApp.scanResults.size() != 0))
				message.what = 268;
			else
				message.what = 269;
			BaseApp.streamHolder.sendMessage(message);
		}
	}
}
