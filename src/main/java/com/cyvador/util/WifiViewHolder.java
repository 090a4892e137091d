/*
 * Caches one wifi row's name text, state icon and arrow icon for a WifiNetworkAdapter.
 */
package com.cyvador.util;

import android.widget.ImageView;
import android.widget.TextView;

final class WifiViewHolder
{
  TextView text;
  ImageView stateView;
  ImageView arrowView;
  final WifiNetworkAdapter adapter;

  WifiViewHolder(WifiNetworkAdapter adapter)
  {
    this.adapter = adapter;
  }
}
