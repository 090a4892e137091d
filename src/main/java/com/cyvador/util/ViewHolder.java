package com.cyvador.util;

import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the widgets of one DeviceAdapter row or one VideoListAdapter cell together with the
 * owning adapter. It is stored as the view's tag.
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
  ImageView thumbnail;
  ImageView centerIcon;
  ImageView upIcon;
  ImageView downIcon;
  ImageView leftIcon;
  ImageView rightIcon;
  TextView stateText;
  ProgressBar loading;
 final BaseAdapter adapter;

    ViewHolder(DeviceAdapter deviceAdapter) {
      this.adapter = deviceAdapter;
    }

    ViewHolder(VideoListAdapter videoListAdapter) {
      this.adapter = videoListAdapter;
    }
}
