package com.cyvador.util;

import android.os.Message;
import android.view.View;

final class WifiConnectClickListener
  implements View.OnClickListener
{
  final WifiListAdapter2 adapter;
  private final int position;

  WifiConnectClickListener(WifiListAdapter2 paramWifiListAdapter2, int paramInt)
  {
    this.adapter = paramWifiListAdapter2;
    this.position = paramInt;
  }

  public final void onClick(View paramView)
  {
    // The Message comes from the handler's pool and must not be touched after sendMessage.
    Message localMessage = BaseApp.deviceManageHandler.obtainMessage();
    localMessage.arg1 = 0;
    String str = (String)BaseApp.remoteConfig.get("WIFI_ID");
    // arg1 is 1 when the clicked entry is the current wifi id
    if (str.equalsIgnoreCase(((PlayerConfig)this.adapter.deviceList.get(this.position)).label))
      localMessage.arg1 = 1;
    localMessage.what = 132;
    BaseApp.deviceManageHandler.sendMessage(localMessage);
  }
}
