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

  public DataSourceItemClickListener(DataSourceAdapter paramDataSourceAdapter, int paramInt)
  {
    this.adapter = paramDataSourceAdapter;
    this.groupIndex = paramInt;
  }

  /**
   * Marks the clicked cell, returns the group and cell indexes to the caller with result code 158,
   * and finishes. context must be an Activity or the cast throws.
   */
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ((PointGridAdapter)paramAdapterView.getAdapter()).selectedIndex = paramInt;
    ((PointGridAdapter)paramAdapterView.getAdapter()).notifyDataSetChanged();
    Intent localIntent = new Intent();
    // The class set here starts nothing. setResult only hands the extras back.
    localIntent.setClass(this.adapter.context, JVPlayActivity.class);
    localIntent.putExtra("DeviceIndex", this.groupIndex);
    localIntent.putExtra("PointIndex", paramInt);
    ((Activity)this.adapter.context).setResult(158, localIntent);
    ((Activity)this.adapter.context).finish();
  }
}
