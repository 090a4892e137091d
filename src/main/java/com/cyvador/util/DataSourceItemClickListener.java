/*
 * Handles a tap on a channel in one device row. It highlights the tapped channel, then finishes
 * the hosting activity with result code 158 and the row and channel indices as extras.
 */
package com.cyvador.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvador.temp.JVPlayActivity;

final class DataSourceItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DataSourceAdapter adapter;
  int groupIndex = -1;

  public DataSourceItemClickListener(DataSourceAdapter adapter, int groupIndex)
  {
    this.adapter = adapter;
    this.groupIndex = groupIndex;
  }

  /**
   * The adapter's context must be an Activity, or the casts below throw ClassCastException.
   */
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ((PointGridAdapter)parent.getAdapter()).selectedIndex = position;
    ((PointGridAdapter)parent.getAdapter()).notifyDataSetChanged();
    Intent intent = new Intent();
    intent.setClass(this.adapter.context, JVPlayActivity.class);
    intent.putExtra("DeviceIndex", this.groupIndex);
    intent.putExtra("PointIndex", position);
    ((Activity)this.adapter.context).setResult(158, intent);
    ((Activity)this.adapter.context).finish();
  }
}
