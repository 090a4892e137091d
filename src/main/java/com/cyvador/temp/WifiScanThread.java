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
	
	public WifiScanThread(JVMainActivity paramJVMainActivity)
	{
		ref = new WeakReference(paramJVMainActivity);
	}
	
	public final void run()
	{
		boolean bool2 = true;
		super.run();
		JVMainActivity localJVMainActivity = (JVMainActivity)ref.get();
		if (localJVMainActivity != null)
		{
			if ((localJVMainActivity.wifiHelper.isWifiAvailable()) && (localJVMainActivity.wifiHelper.getCurrentSsid() != null))
				BaseApp.phoneSsid = localJVMainActivity.wifiHelper.getCurrentSsid().replace("\"", "");
			boolean bool1;
			// When not connected, wifiWasOn is false and the loop polls every second, 10 times
			// at most, until connected, then waits 2 s more. When connected, wifiWasOn is true
			// and there is a single 2 s wait.
			if (!localJVMainActivity.wifiHelper.isWifiAvailable())
			{
				bool1 = false;
				BaseApp.wifiWasOn = false;
				// If Wi-Fi was disabled, the first scan read is skipped, but the polling below
				// still runs.
				bool2 = localJVMainActivity.wifiHelper.enableWifi();
				for(int tries = 0;; tries++)
				{
					if (bool1 || tries == 10)
					{
						try
						{
							Thread.sleep(2000L);
						}
						catch (InterruptedException localInterruptedException2)
						{
							localInterruptedException2.printStackTrace();
						}
						break;
					}
					try
					{
						Thread.sleep(1000L);
					}
					catch (InterruptedException localInterruptedException5)
					{
						localInterruptedException5.printStackTrace();
					}
					bool1 = localJVMainActivity.wifiHelper.isWifiAvailable();
					Logger.debug("while判断网络状态：", String.valueOf(bool1));
				}
			}
			else
			{
				BaseApp.wifiWasOn = true;
				bool1 = true;
				try
				{
					Thread.sleep(2000L);
				}
				catch (InterruptedException localInterruptedException1)
				{
					localInterruptedException1.printStackTrace();
				}
			}
			if (bool2)
				BaseApp.scanResults = localJVMainActivity.wifiHelper.scanAndGetResults();
			// Polls every second, 10 times at most, until a non-empty scan list arrives.
			int scans = 0;
			while (((BaseApp.scanResults == null) || (BaseApp.scanResults.size() == 0)) && scans++ < 10)
			{
				Logger.debug("while判断网络列表：", String.valueOf(BaseApp.scanResults == null ? 0 : BaseApp.scanResults.size()));
				try
				{
					Thread.sleep(1000L);
				}
				catch (InterruptedException localInterruptedException3)
				{
					localInterruptedException3.printStackTrace();
				}
				BaseApp.scanResults = localJVMainActivity.wifiHelper.scanAndGetResults();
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
			Message localMessage = BaseApp.streamHolder.obtainMessage();
			if ((BaseApp.scanResults != null) && (BaseApp.scanResults.size() != 0))
				localMessage.what = 268;
			else
				localMessage.what = 269;
			BaseApp.streamHolder.sendMessage(localMessage);
		}
	}
}
