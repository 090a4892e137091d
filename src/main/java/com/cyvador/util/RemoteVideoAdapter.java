/*
 * ListView adapter showing a date and a disk string for each RemoteVideoItem in a raw ArrayList.
 * It recycles rows through a RemoteVideoHolder kept in each row's tag. setItems only swaps the
 * list reference and does not notify observers.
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

public final class RemoteVideoAdapter extends BaseAdapter {
	public Context context = null;
	public LayoutInflater inflater;
	ArrayList items = new ArrayList();

	public RemoteVideoAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	public final int getCount() {
		// A null list counts as empty and gives 0 rows.
		return (items == null || items.size() == 0) ? 0 : items.size();
	}

	public final Object getItem(int position) {
		// An empty list or a position at or past the end gets a fresh empty RemoteVideoItem
		// instead of an exception.
		return (items == null || items.size() == 0 || position >= items.size()) ? new RemoteVideoItem()
				: items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		RemoteVideoHolder holder;
		if (convertView == null) {
			// The row is inflated with a null parent, and the holder caches both TextViews so
			// recycled rows skip findViewById.
			convertView = this.inflater.inflate(R.layout.remotevideo_item, null);
			holder = new RemoteVideoHolder(this);
			holder.date = ((TextView) convertView.findViewById(R.id.videodate));
			holder.disk = ((TextView) convertView.findViewById(R.id.videodisk));
			convertView.setTag(holder);
		} else {
			holder = (RemoteVideoHolder) convertView.getTag();
		}

		// When the index is out of range, the row's text is left as the recycled view had it.
		if (items != null && items.size() != 0 && position < items.size()) {
			holder.date.setText(((RemoteVideoItem) items.get(position)).date);
			holder.disk.setText(((RemoteVideoItem) items.get(position)).disk);
		}

		return convertView;
	}
}
