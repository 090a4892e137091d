/*
 * Adapts either a list of CameraWifi devices or a list of ScanResult networks to wifi_item rows.
 * setDeviceList and setScanResults keep the caller's list by reference and choose the mode.
 * getCount, getItem and getView all branch on listMode, so the three always read the same list.
 * Every bind resets the text, arrow icon, state flag and background for the current mode, so a row
 * recycled from the other mode shows nothing stale.
 */
package com.cyvador.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvador.temp.R;

import java.util.ArrayList;

/**
 * Backs one list in two modes. listMode 1 shows deviceList as CameraWifi SSIDs and listMode 2
 * shows scanResults as SSIDs. It stays -1 until a setter is called.
 */
public final class WifiNetworkAdapter extends BaseAdapter
{
  public ArrayList deviceList;
  public ArrayList scanResults;
  public Context context = null;
  /**
   * Index of the row drawn with the open flag. -1 marks no row.
   */
  public int selectedPosition;
  public int listMode;
  /**
   * Read only in mode 1; in mode 2 the arrow is always visible.
   */
  public boolean showArrow;
  public LayoutInflater inflater;

  public WifiNetworkAdapter(Context context)
  {
    this.deviceList = new ArrayList();
    this.scanResults = new ArrayList();
    this.selectedPosition = -1;
    this.listMode = -1;
    this.showArrow = false;
    this.context = context;
    this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * Keeps the caller's list reference and switches to scan mode. The caller must call
   * notifyDataSetChanged to redraw.
   */
  public final void setScanResults(ArrayList list)
  {
    this.scanResults = list;
    this.listMode = 2;
  }

  /**
   * Switches to device mode. Any earlier scanResults are kept but not shown until setScanResults
   * is called again.
   */
  public final void setDeviceList(ArrayList list, boolean showArrow)
  {
    this.deviceList = list;
    this.listMode = 1;
    this.showArrow = showArrow;
  }

  public final int getCount()
  {
    // Every mode other than 1, including -1, counts scanResults.
    if (1 == this.listMode)
    {
      if ((this.deviceList == null) || (this.deviceList.size() == 0))
        return 0;
      return this.deviceList.size();
    }
    if ((this.scanResults == null) || (this.scanResults.size() == 0))
      return 0;
    return this.scanResults.size();
  }

  public final Object getItem(int position)
  {
    if (1 == this.listMode)
    {
      // An empty or null list gives null, but an out-of-range position on a non-empty list still
      // throws.
      if ((this.deviceList == null) || (this.deviceList.size() == 0))
        return null;
      return this.deviceList.get(position);
    }
    if ((this.scanResults == null) || (this.scanResults.size() == 0))
      return null;
    return this.scanResults.get(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    WifiViewHolder localWifiViewHolder;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.wifi_item, null);
      localWifiViewHolder = new WifiViewHolder(this);
      localWifiViewHolder.text = ((TextView)convertView.findViewById(R.id.videodate));
      localWifiViewHolder.stateView = ((ImageView)convertView.findViewById(R.id.wifistate));
      localWifiViewHolder.arrowView = ((ImageView)convertView.findViewById(R.id.wifidetail));
      convertView.setTag(localWifiViewHolder);
    }
    else
    {
      localWifiViewHolder = (WifiViewHolder)convertView.getTag();
    }
    // In mode -1 neither branch runs, so the row is returned without any text or icon set.
    if (1 == this.listMode)
    {
      localWifiViewHolder.text.setText(((CameraWifi)this.deviceList.get(position)).ssid);
      // The arrow icon is set on every bind because the same row can be rebound in the other mode
      // with another icon.
      localWifiViewHolder.arrowView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.wifi_detail_icon));
      // The match is by position only, so after the list changes the flag marks whatever row now
      // sits at selectedPosition unless the caller updates it.
      if (this.selectedPosition == position)
        localWifiViewHolder.stateView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.wifi_flag_open_bg));
      else
        localWifiViewHolder.stateView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.wifi_flag_close_bg));
      if (this.showArrow)
        localWifiViewHolder.arrowView.setVisibility(View.VISIBLE);
      else
        localWifiViewHolder.arrowView.setVisibility(View.GONE);
      // A new listener is made on every bind, so a recycled row reports its current position, not
      // the one it was first built for.
      localWifiViewHolder.arrowView.setOnClickListener(new WifiConnectClickListener(this, position));
      // A row bound in mode 2 before gets back the layout's background.
      convertView.setBackgroundColor(this.context.getResources().getColor(R.color.white));
    }
    else if (2 == this.listMode)
    {
      // Every element of scanResults must be a ScanResult, or the cast throws.
      localWifiViewHolder.text.setText(((ScanResult)this.scanResults.get(position)).SSID);
      localWifiViewHolder.arrowView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.more_feature_right_icon));
      if (this.selectedPosition == position)
        localWifiViewHolder.stateView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.wifi_flag_open_bg));
      else
        localWifiViewHolder.stateView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.wifi_flag_close_bg));
      localWifiViewHolder.arrowView.setVisibility(View.VISIBLE);
      // Mode 2 rows use the list background drawable; mode 1 rows get white again when they are
      // rebound.
      convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.ap_wifi_list_bg));
      // Unlike the device-mode listener, this one is given no position.
      localWifiViewHolder.arrowView.setOnClickListener(new WifiDetailClickListener(this));
    }
    return convertView;
  }
}
