/*
 * Adapts a list of DeviceRecord objects to wifi_item rows that show only the record's name.
 * setItems swaps the list by reference, so the caller must call notifyDataSetChanged afterwards
 * for the list to redraw.
 */
package com.cyvador.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvador.temp.R;

import java.util.ArrayList;

/**
 * Lists DeviceRecord names. items must hold DeviceRecord objects, or getView throws
 * ClassCastException.
 */
public final class NoticeListAdapter extends BaseAdapter {
	public Context context = null;
	public LayoutInflater inflater;
	public int selectedPosition = -1;
	/**
	 * Starts as an empty list, so getCount returns 0 before setItems is called.
	 */
	public ArrayList items = new ArrayList();

	public NoticeListAdapter(Context context) {
		this.context = context;
		// The context must not be null, since the constructor asks it for the inflater at once.
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the given list reference; a null list shows as empty.
	 */
	public final void setItems(ArrayList items) {
		this.items = items;
	}

	public final int getCount() {
		// A null list counts as zero rows.
		return (items == null || items.size() == 0) ? 0 : items.size();
	}

	public final Object getItem(int position) {
		// Expects a position below getCount().
		return items.get(position);
	}

	public final long getItemId(int position) {
		// The id is the position, so ids are not stable when items are inserted or removed.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		WifiItemHolder holder;
		if (convertView == null) {
			// A row is inflated only when no recycled view is given; recycled views reuse the
			// holder kept in their tag.
			convertView = this.inflater.inflate(R.layout.wifi_item, null);
			// The holder keeps the three views found once at inflation, so recycled rows skip
			// findViewById.
			holder = new WifiItemHolder(this);
			holder.title = ((TextView) convertView.findViewById(R.id.videodate));
			holder.stateIcon = ((ImageView) convertView
					.findViewById(R.id.wifistate));
			holder.detailIcon = ((ImageView) convertView
					.findViewById(R.id.wifidetail));
			convertView.setTag(holder);
		} else {
			holder = (WifiItemHolder) convertView.getTag();
		}

		holder.title.setText(((DeviceRecord) items.get(position)).name);
		// Both icons are hidden on every bind, so recycled rows never show stale icons.
		holder.stateIcon.setVisibility(View.GONE);
		holder.detailIcon.setVisibility(View.GONE);

		return convertView;
	}
}
