/*
 * Shows each ChannelInfo in the caller's list as its channelNo, in the platform's one-line row and
 * in the colour given to setData. The cell at selectedIndex gets the videoselect background and
 * every other cell a transparent one.
 */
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
 * The channel cells of one device in the data source list. A cell shows the channel number
 * (ChannelInfo.channelNo); the cell at selectedIndex is highlighted.
 */
public final class PointGridAdapter extends BaseAdapter
{
  private ArrayList items = new ArrayList();
  private Context context;
  private LayoutInflater inflater;
  /**
   * Stays 0 until setData runs. 0 as ARGB is 0x00000000, whose alpha is zero, so the text would be
   * invisible.
   */
  private int textColor;
  public int selectedIndex = -1;

  public PointGridAdapter(Context paramContext)
  {
    this.context = paramContext;
    this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
  }

  /**
   * Keeps the caller's list of ChannelInfo and the text color (ARGB) of the cells.
   */
  public final void setData(ArrayList paramArrayList, int paramInt)
  {
    // Kept by reference and must not be null; every element must be a ChannelInfo, or getView's
    // cast throws.
    this.items = paramArrayList;
    this.textColor = paramInt;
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
    if (paramView == null)
    {
      paramView = this.inflater.inflate(android.R.layout.simple_list_item_1, null);
    }
    TextView localTextView = (TextView)paramView.findViewById(android.R.id.text1);
    // The number is shown as decimal text: channel 3 shows "3".
    localTextView.setText(String.valueOf(((ChannelInfo)this.items.get(paramInt)).channelNo));
    localTextView.setTextColor(this.textColor);
    // Both branches set the background, so a recycled cell never keeps an old highlight.
    if (this.selectedIndex == paramInt)
      paramView.setBackgroundColor(this.context.getResources().getColor(R.color.videoselect));
    else
      paramView.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
    return paramView;
  }
}
