/*
 * Wraps the system WifiManager to turn wifi on and off, scan, and save, join or forget WPA
 * networks by SSID. Most of its methods first check that wifi is enabled and return null, false or
 * nothing when it is not. findConfiguration is the shared lookup: connectNetwork and forgetNetwork
 * use it to locate a saved network by SSID before enabling, disabling or removing it.
 */
package com.cyvador.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class WifiHelper
{
  private ArrayList scanResults;
  private ArrayList configuredNetworks;
  private WifiManager wifiManager;
  private WifiInfo connectionInfo;

  public WifiHelper(Context context)
  {
    this.wifiManager = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE));
    this.connectionInfo = this.wifiManager.getConnectionInfo();
  }

  /**
   * Builds a WPA-PSK profile accepting TKIP or CCMP, wrapping SSID and key in double quotes as
   * WifiConfiguration expects for plain text; for example, ssid Home becomes "Home". hiddenSSID
   * makes the system probe for the network even when it is not broadcast.
   */
  public static WifiConfiguration createConfiguration(String ssid, String password)
  {
    WifiConfiguration config = new WifiConfiguration();
    config.allowedAuthAlgorithms.clear();
    config.allowedGroupCiphers.clear();
    config.allowedKeyManagement.clear();
    config.allowedPairwiseCiphers.clear();
    config.allowedProtocols.clear();
    config.SSID = ("\"" + ssid + "\"");
    config.preSharedKey = ("\"" + password + "\"");
    config.hiddenSSID = true;
    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
    config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
    config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
    config.status = WifiConfiguration.Status.ENABLED;
    return config;
  }

  /**
   * Returns the first saved network whose SSID equals ssid once double quotes are stripped from
   * both, so Home and "Home" match; returns null when ssid is null, wifi is off or nothing
   * matches.
   */
  public final WifiConfiguration findConfiguration(String ssid)
  {
    if (ssid == null)
      return null;
    if (!isWifiAvailable())
      return null;
    Iterator iterator = this.wifiManager.getConfiguredNetworks().iterator();
    while (iterator.hasNext())
    {
      WifiConfiguration config = (WifiConfiguration)iterator.next();
      // compare SSIDs without surrounding quotes
      String savedSsid = config.SSID.replace("\"", "");
      String wantedSsid = ssid.replace("\"", "");
      if (savedSsid.equals(wantedSsid))
      {
        Log.e("找到了：", config.SSID);
        return config;
      }
    }
    return null;
  }

  /**
   * Disables and disconnects from the saved network with config's SSID; it is removed from the
   * saved list only when remove is true.
   */
  public final void forgetNetwork(WifiConfiguration config, boolean remove)
  {
    if (!isWifiAvailable())
      return;
    WifiConfiguration saved = findConfiguration(config.SSID);
    if (saved == null)
      return;
    int networkId = saved.networkId;
    this.wifiManager.disableNetwork(networkId);
    this.wifiManager.disconnect();
    if (!remove)
      return;
    this.wifiManager.removeNetwork(networkId);
  }

  public final boolean isWifiAvailable()
  {
    if (this.wifiManager != null)
      return this.wifiManager.isWifiEnabled();
    return false;
  }

  /**
   * Joins an already saved network by its stored id; otherwise adds config and enables it,
   * disabling other networks. Returns false when wifi is off.
   */
  public final boolean connectNetwork(WifiConfiguration config)
  {
    boolean enabled = false;
    if (isWifiAvailable())
    {
      WifiConfiguration saved = findConfiguration(config.SSID);
      if (saved == null)
      {
        if (isWifiAvailable())
        {
          int networkId = this.wifiManager.addNetwork(config);
          enabled = this.wifiManager.enableNetwork(networkId, true);
        }
      }
      else
      {
        enabled = enableNetwork(saved);
      }
    }
    return enabled;
  }

  /**
   * Returns true at once when wifi is already on; otherwise returns the result of the enable
   * request.
   */
  public final boolean enableWifi()
  {
    if (!this.wifiManager.isWifiEnabled())
      return this.wifiManager.setWifiEnabled(true);
    return true;
  }

  public final boolean enableNetwork(WifiConfiguration config)
  {
    if (!isWifiAvailable())
      return false;
    int networkId = config.networkId;
    return this.wifiManager.enableNetwork(networkId, true);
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
    // startScan only requests a scan, so the list returned comes from the most recently finished
    // scan. The saved network list is cached alongside it.
    this.wifiManager.startScan();
    this.scanResults = ((ArrayList)this.wifiManager.getScanResults());
    this.configuredNetworks = ((ArrayList)this.wifiManager.getConfiguredNetworks());
    return this.scanResults;
  }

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
