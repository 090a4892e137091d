/*
 * A row click listener that ignores every click and only holds its DeviceAdapter.
 */
package com.cyvador.util;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener
{
  EmptyClickListener(DeviceAdapter deviceAdapter)
  {
   adapter = deviceAdapter;
  }

  public final void onClick(View view)
  {
    // 点击不做处理
  }

  final DeviceAdapter adapter;
}
