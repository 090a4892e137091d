package com.cyvador.util;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the widgets of one DeviceAdapter row together with the owning adapter.
 */
final class ViewHolder
{
  ImageView icon;
  TextView nameText; 
  TextView detailText;
  Button editButton;
  Button connectButton;
  Button deleteButton;
  TextView ipText;
  TextView portText;
  TextView channelText;
  Button previewButton;
  RelativeLayout container;
  ImageView statusIcon; 
 final DeviceAdapter adapter;

    ViewHolder(DeviceAdapter deviceAdapter) {
      this.adapter = deviceAdapter;
    }
}
