/*
 * Click listener bound to a WifiNetworkAdapter; a click returns without changing any state or
 * sending anything.
 */
package com.cyvador.util;

import android.view.View;

final class WifiDetailClickListener
  implements View.OnClickListener
{
  final WifiNetworkAdapter adapter;

  WifiDetailClickListener(WifiNetworkAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final void onClick(View view)
  {
  }
}
