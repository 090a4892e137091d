package com.cyvador.util;

import android.os.Message;
import android.view.View;

import com.cyvador.temp.JVPlayActivity;

/**
 * Click on the center icon. It is ignored for channel -100; otherwise it selects the cell, sets
 * pointListIndex and selectedWindow, and posts 109.
 */
final class ItemClickListener implements android.view.View.OnClickListener {

	private final int position;

	ItemClickListener(VideoListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	final VideoListAdapter adapter;

	public final void onClick(View v) {
		if (((ChannelConfig) adapter.items.get(position)).getChannel() != -100) {
			Message m = JVPlayActivity.getInstance().messageHandler
					.obtainMessage();
			adapter.selectedPosition = position;
			JVPlayActivity.getInstance().pointListIndex = ((ChannelConfig) adapter.items
					.get(position)).getListIndex();
			if (BaseApp.windowCount > BaseApp.split1) {
				BaseApp.selectedWindow = position;
			} else {
				BaseApp.selectedWindow = adapter.pageNumber
						% BaseApp.columnCount;
			}
			m.what = 109;
			JVPlayActivity.getInstance().messageHandler.sendMessage(m);
		}
	}

}
