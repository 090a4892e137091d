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
 * Shows the date and disk of each RemoteVideoItem; items must hold RemoteVideoItem objects.
 */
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
		return (items == null || items.size() == 0) ? 0 : items.size();
	}

	public final Object getItem(int arg0) {
		RemoteVideoItem remotevideoitem;
		remotevideoitem = new RemoteVideoItem();
		// A null list, an empty list or an out-of-range position yields a fresh empty item instead
		// of throwing.
		return (items == null || items.size() == 0 || arg0 >= items.size()) ? remotevideoitem
				: items.get(arg0);
	}

	public final long getItemId(int arg0) {
		return arg0;
	}

	public final View getView(int arg0, View convertview, ViewGroup arg2) {
		RemoteVideoHolder holder;
		if (convertview == null) {
			// Only new rows are inflated; recycled rows reuse the holder stored in their tag.
			convertview = this.inflater.inflate(R.layout.remotevideo_item, null);
			holder = new RemoteVideoHolder(this);
			holder.date = ((TextView) convertview.findViewById(R.id.videodate));
			holder.disk = ((TextView) convertview.findViewById(R.id.videodisk));
			convertview.setTag(holder);
		} else {
			holder = (RemoteVideoHolder) convertview.getTag();
		}

		// For an out-of-range position, a recycled row keeps whatever text it showed before.
		if (items != null && items.size() != 0 && arg0 < items.size()) {
			holder.date.setText(((RemoteVideoItem) items.get(arg0)).date);
			holder.disk.setText(((RemoteVideoItem) items.get(arg0)).disk);
		}

		return convertview;
	}
}
