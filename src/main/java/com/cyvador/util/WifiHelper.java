package com.cyvador.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Wraps WifiManager. Network calls check isWifiAvailable first and return null, false or nothing
 * when wifi is off.
 */
public final class WifiHelper
{
  private ArrayList scanResults;
  private ArrayList configuredNetworks;
  private WifiManager wifiManager;
  private WifiInfo connectionInfo;

  public WifiHelper(Context paramContext)
  {
    this.wifiManager = ((WifiManager)paramContext.getSystemService("wifi"));
    this.connectionInfo = this.wifiManager.getConnectionInfo();
  }

  /**
   * Builds a WPA-PSK config. SSID and key are wrapped in double quotes, so cam becomes "cam".
   * hiddenSSID makes the system probe for networks that don't broadcast.
   */
  public static WifiConfiguration createConfiguration(String paramString1, String paramString2)
  {
    WifiConfiguration localWifiConfiguration = new WifiConfiguration();
    localWifiConfiguration.allowedAuthAlgorithms.clear();
    localWifiConfiguration.allowedGroupCiphers.clear();
    localWifiConfiguration.allowedKeyManagement.clear();
    localWifiConfiguration.allowedPairwiseCiphers.clear();
    localWifiConfiguration.allowedProtocols.clear();
    localWifiConfiguration.SSID = ("\"" + paramString1 + "\"");
    localWifiConfiguration.preSharedKey = ("\"" + paramString2 + "\"");
    localWifiConfiguration.hiddenSSID = true;
    // These bit indexes are WifiConfiguration constants: auth 0 is OPEN, group 2 and 3 are TKIP
    // and CCMP, key management 1 is WPA_PSK, and pairwise 1 and 2 are TKIP and CCMP.
    localWifiConfiguration.allowedAuthAlgorithms.set(0);
    localWifiConfiguration.allowedGroupCiphers.set(2);
    localWifiConfiguration.allowedKeyManagement.set(1);
    localWifiConfiguration.allowedPairwiseCiphers.set(1);
    localWifiConfiguration.allowedGroupCiphers.set(3);
    localWifiConfiguration.allowedPairwiseCiphers.set(2);
    // 2 is Status.ENABLED.
    localWifiConfiguration.status = 2;
    return localWifiConfiguration;
  }

  /**
   * Quotes are stripped on both sides, so cam and "cam" match the same entry. Returns the first
   * match, or null for a null name, wifi off or no match.
   */
  public final WifiConfiguration findConfiguration(String paramString)
  {
    if (paramString == null)
      return null;
    if (!isWifiAvailable())
      return null;
    Iterator localIterator = this.wifiManager.getConfiguredNetworks().iterator();
    while (localIterator.hasNext())
    {
      WifiConfiguration localWifiConfiguration = (WifiConfiguration)localIterator.next();
      // compare SSIDs without surrounding quotes
      String str1 = localWifiConfiguration.SSID.replace("\"", "");
      String str2 = paramString.replace("\"", "");
      if (str1.equals(str2))
      {
        Log.e("找到了：", localWifiConfiguration.SSID);
        return localWifiConfiguration;
      }
    }
    return null;
  }

  /**
   * Looks the network up by SSID, so the networkId of the passed config is ignored. true also
   * removes the saved network; false only disables it and disconnects.
   */
  public final void forgetNetwork(WifiConfiguration paramWifiConfiguration, boolean paramBoolean)
  {
    if (!isWifiAvailable())
      return;
    WifiConfiguration localWifiConfiguration = findConfiguration(paramWifiConfiguration.SSID);
    if (localWifiConfiguration == null)
      return;
    int i = localWifiConfiguration.networkId;
    this.wifiManager.disableNetwork(i);
    this.wifiManager.disconnect();
    if (!paramBoolean)
      return;
    this.wifiManager.removeNetwork(i);
  }

  public final boolean isWifiAvailable()
  {
    if (this.wifiManager != null)
      return this.wifiManager.isWifiEnabled();
    return false;
  }

  /**
   * Adds the config when no saved network has its SSID, otherwise enables the saved one.
   * enableNetwork with true disables all other networks.
   */
  public final boolean connectNetwork(WifiConfiguration paramWifiConfiguration)
  {
    boolean bool1 = false;
    if (isWifiAvailable())
    {
      WifiConfiguration localWifiConfiguration = findConfiguration(paramWifiConfiguration.SSID);
      if (localWifiConfiguration == null)
      {
        if (isWifiAvailable())
        {
          int i = this.wifiManager.addNetwork(paramWifiConfiguration);
          bool1 = this.wifiManager.enableNetwork(i, true);
        }
      }
      else
      {
        bool1 = enableNetwork(localWifiConfiguration);
      }
    }
    return bool1;
  }

  /**
   * Returns true at once if wifi is already on. Otherwise it returns whether the request was
   * accepted, not whether wifi is on yet.
   */
  public final boolean enableWifi()
  {
    if (!this.wifiManager.isWifiEnabled())
      return this.wifiManager.setWifiEnabled(true);
    return true;
  }

  public final boolean enableNetwork(WifiConfiguration paramWifiConfiguration)
  {
    if (!isWifiAvailable())
      return false;
    int i = paramWifiConfiguration.networkId;
    return this.wifiManager.enableNetwork(i, true);
  }

  public final void disableWifi()
  {
    if (this.wifiManager.isWifiEnabled())
      this.wifiManager.setWifiEnabled(false);
  }

  public final ArrayList scanAndGetResults()
  {
    if (!isWifiAvailable())
      return null;
    // startScan is asynchronous, so the returned list holds the previous scan's results.
    this.wifiManager.startScan();
    this.scanResults = ((ArrayList)this.wifiManager.getScanResults());
    this.configuredNetworks = ((ArrayList)this.wifiManager.getConfiguredNetworks());
    return this.scanResults;
  }

  /**
   * Returns null when wifi is off and the literal "NULL" when there is no connection info. The
   * system SSID may come back quoted.
   */
  public final String getCurrentSsid()
  {
    if (!isWifiAvailable())
      return null;
    this.connectionInfo = this.wifiManager.getConnectionInfo();
    if (this.connectionInfo == null)
      return "NULL";
    return this.connectionInfo.getSSID();
  }
}
