/*
 * Shows the caller's strings as function buttons in the platform's one-line row layout. The list
 * is kept by reference, so a change to it or to selectedIndex appears only after
 * notifyDataSetChanged.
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
 * The play screen's function list (monitor, pan/tilt, remote playback). The row at selectedIndex
 * is drawn like an active function button; -1 selects none.
 */
public final class FunctionListAdapter extends BaseAdapter
{
  private ArrayList items = new ArrayList();
  private Context context;
  private LayoutInflater inflater;
  public int selectedIndex = -1;

  public FunctionListAdapter(Context paramContext)
  {
    this.context = paramContext;
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
    this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));
  }

  /**
   * Keeps the caller's list of row texts.
   */
  public final void setItems(ArrayList paramArrayList)
  {
    // Must not be null, since getCount and getItem call it directly.
    this.items = paramArrayList;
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
    // A recycled row keeps its old colours, which is why both branches below set text colour and
    // background on every bind.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(android.R.layout.simple_list_item_1, null);
    }
    TextView localTextView = (TextView)paramView.findViewById(android.R.id.text1);
    // Every element must be a String, or the cast throws ClassCastException.
    localTextView.setText((String)this.items.get(paramInt));
    if (this.selectedIndex == paramInt)
    {
      localTextView.setTextColor(this.context.getResources().getColor(R.color.functionbtncolor2));
      paramView.setBackgroundResource(R.drawable.function_btn_bg_2);
    }
    else
    {
      localTextView.setTextColor(this.context.getResources().getColor(R.color.functionbtncolor1));
      paramView.setBackgroundResource(R.drawable.function_btn_bg_1);
    }
    return paramView;
  }
}
