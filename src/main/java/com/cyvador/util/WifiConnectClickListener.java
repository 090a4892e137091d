/*
 * On a click, posts message 132 to BaseApp.deviceManageHandler, flagged by whether the entry at
 * this position in the adapter's deviceList is the configured network.
 */
package com.cyvador.util;

import android.os.Message;
import android.view.View;

final class WifiConnectClickListener
  implements View.OnClickListener
{
  final WifiNetworkAdapter adapter;
  private final int position;

  WifiConnectClickListener(WifiNetworkAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  public final void onClick(View view)
  {
    Message message = BaseApp.deviceManageHandler.obtainMessage();
    message.arg1 = 0;
    // The match ignores case, and remoteConfig must hold a WIFI_ID string.
    String wifiId = (String)BaseApp.remoteConfig.get("WIFI_ID");
    // arg1 is 1 when the clicked entry is the current wifi id
    if (wifiId.equalsIgnoreCase(((CameraWifi)this.adapter.deviceList.get(this.position)).ssid))
      message.arg1 = 1;
    message.what = 132;
    BaseApp.deviceManageHandler.sendMessage(message);
  }
}
