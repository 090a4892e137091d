package com.cyvador.util;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches one cell's child views and is stored as the cell's tag, so getView can skip repeated
 * lookups.
 */
final class ViewHolder {

	RelativeLayout container;

	ImageView thumbnail;

	ImageView centerIcon;

	ImageView upIcon;

	ImageView downIcon;

	ImageView leftIcon;

	ImageView rightIcon;
	
	TextView stateText;
	
	ProgressBar loading;

	final VideoListAdapter adapter;

	ViewHolder(VideoListAdapter adapter) {
		super();

		this.adapter = adapter;
	}

}
