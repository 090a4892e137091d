package com.cyvador.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvador.temp.R;

import java.util.ArrayList;

/**
 * Lists DeviceInfo groups, each with a grid of its channels. selectedGroup and selectedChild mark
 * the row and cell to highlight.
 */
public final class DataSourceAdapter extends BaseAdapter
{
  private ArrayList items = new ArrayList();
  Context context;
  private LayoutInflater inflater;
  private int selectedPosition = -1;
  private int selectedGroup = -1;
  private int selectedChild = -1;
  PointGridAdapter gridAdapter;

  public DataSourceAdapter(Context paramContext)
  {
    this.context = paramContext;
    this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
  }

  /**
   * Keeps the caller's list reference. The caller must notify the adapter to redraw.
   */
  public final void setItems(ArrayList paramArrayList, int paramInt1, int paramInt2)
  {
    this.items = paramArrayList;
    this.selectedGroup = paramInt1;
    this.selectedChild = paramInt2;
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    DataSourceViewHolder localDataSourceViewHolder;
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.datasource_item, null);
      localDataSourceViewHolder = new DataSourceViewHolder(this);
      localDataSourceViewHolder.titleView = ((TextView)paramView.findViewById(R.id.devicenum));
      localDataSourceViewHolder.gridView = ((MyGridView)paramView.findViewById(R.id.datasourcegridview));
      paramView.setTag(localDataSourceViewHolder);
    }
    else
    {
      localDataSourceViewHolder = (DataSourceViewHolder)paramView.getTag();
    }
    localDataSourceViewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.black));
    localDataSourceViewHolder.titleView.setText(((DeviceInfo)this.items.get(paramInt)).name);
    // Rows with null or empty channels get an empty grid, whatever the recycled view had.
    if ((((DeviceInfo)this.items.get(paramInt)).channels != null) && (((DeviceInfo)this.items.get(paramInt)).channels.size() != 0))
    {
      // Overwritten on every bind, so this always refers to the last row bound.
      this.gridAdapter = new PointGridAdapter(this.context);
      // -16777216 is 0xFF000000, opaque black.
      this.gridAdapter.setData(((DeviceInfo)this.items.get(paramInt)).channels, -16777216);
      localDataSourceViewHolder.gridView.setAdapter(this.gridAdapter);
      if (this.selectedGroup == paramInt)
      {
        localDataSourceViewHolder.gridView.setSelection(this.selectedChild);
        this.gridAdapter.selectedIndex = this.selectedChild;
      }
      DataSourceItemClickListener localDataSourceItemClickListener = new DataSourceItemClickListener(this, paramInt);
      localDataSourceViewHolder.gridView.setOnItemClickListener(localDataSourceItemClickListener);
    }
    else
      localDataSourceViewHolder.gridView.setAdapter(null);
    return paramView;
  }
}
