package com.cyvador.util;

import android.view.View;

final class WifiDetailClickListener
  implements View.OnClickListener
{
  final WifiListAdapter2 adapter;

  WifiDetailClickListener(WifiListAdapter2 paramWifiListAdapter2)
  {
    this.adapter = paramWifiListAdapter2;
  }

  /**
   * The body is empty, so tapping a scan-row arrow has no effect.
   */
  public final void onClick(View paramView)
  {
  }
}
