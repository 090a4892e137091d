/*
 * Caches a device row's title and channel grid so recycled rows skip findViewById.
 */
package com.cyvador.util;

import android.widget.TextView;

final class DataSourceViewHolder
{
  TextView titleView;
  MyGridView gridView;
  final DataSourceAdapter adapter;

  DataSourceViewHolder(DataSourceAdapter adapter)
  {
    this.adapter = adapter;
  }
}
