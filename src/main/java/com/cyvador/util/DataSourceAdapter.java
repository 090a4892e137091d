/*
 * Backs a list of devices where each row shows the device name and a grid of its channels, with
 * one channel in one row marked as selected. setItems supplies the DeviceInfo list along with the
 * selected row and channel indices. getView builds a PointGridAdapter for each row and attaches a
 * click listener that reports the picked row and channel back to the caller.
 */
package com.cyvador.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvador.temp.R;

import java.util.ArrayList;

public final class DataSourceAdapter extends BaseAdapter
{
  private ArrayList items = new ArrayList();
  Context context;
  private LayoutInflater inflater;
  private int selectedPosition = -1;
  /**
   * Row index and grid index of the current selection; positions start at 0, so -1 means no row is
   * highlighted.
   */
  private int selectedGroup = -1;
  private int selectedChild = -1;
  PointGridAdapter gridAdapter;

  public DataSourceAdapter(Context context)
  {
    this.context = context;
    this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
  }

  /**
   * Takes the list by reference and does not call notifyDataSetChanged itself.
   */
  public final void setItems(ArrayList items, int selectedGroup, int selectedChild)
  {
    this.items = items;
    this.selectedGroup = selectedGroup;
    this.selectedChild = selectedChild;
  }

  public final int getCount()
  {
    return this.items.size();
  }

  public final Object getItem(int position)
  {
    return this.items.get(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    DataSourceViewHolder holder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.datasource_item, null);
      holder = new DataSourceViewHolder(this);
      holder.titleView = ((TextView)convertView.findViewById(R.id.devicenum));
      holder.gridView = ((MyGridView)convertView.findViewById(R.id.datasourcegridview));
      convertView.setTag(holder);
    }
    else
    {
      holder = (DataSourceViewHolder)convertView.getTag();
    }
    holder.titleView.setTextColor(this.context.getResources().getColor(R.color.black));
    holder.titleView.setText(((DeviceInfo)this.items.get(position)).name);
    // Rows with null or empty channels get an empty grid, whatever the recycled view had.
    if ((((DeviceInfo)this.items.get(position)).channels != null) && (((DeviceInfo)this.items.get(position)).channels.size() != 0))
    {
      // A new grid adapter is made on every bind, so this field ends up holding the one for the
      // last row drawn.
      this.gridAdapter = new PointGridAdapter(this.context);
      this.gridAdapter.setData(((DeviceInfo)this.items.get(position)).channels, Color.BLACK);
      holder.gridView.setAdapter(this.gridAdapter);
      // Example: with selectedGroup 2 and selectedChild 3, only row 2 scrolls to and highlights
      // channel 3.
      if (this.selectedGroup == position)
      {
        holder.gridView.setSelection(this.selectedChild);
        this.gridAdapter.selectedIndex = this.selectedChild;
      }
      holder.gridView.setOnItemClickListener(new DataSourceItemClickListener(this, position));
    }
    else
      holder.gridView.setAdapter(null);
    return convertView;
  }
}
