package com.cyvador.util;

import android.os.Message;
import android.view.View;

import com.cyvador.temp.JVPlayActivity;

/**
 * Long press. Unlike the click listeners, it also runs for channel -100 and sets selectedWindow to 0
 * when windowCount is at most split1. It posts 108.
 */
final class ItemLongClickListener implements android.view.View.OnLongClickListener {

	private final int position;

	ItemLongClickListener(VideoListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	final VideoListAdapter adapter;

	public final boolean onLongClick(View v) {
		Message m = JVPlayActivity.getInstance().messageHandler
				.obtainMessage();
		adapter.selectedPosition = position;
		JVPlayActivity.getInstance().pointListIndex = ((ChannelConfig) adapter.items
				.get(position)).getListIndex();
		if (BaseApp.windowCount > BaseApp.split1) {
			BaseApp.selectedWindow = position;
		} else {
			BaseApp.selectedWindow = 0;
		}
		m.what = 108;
		JVPlayActivity.getInstance().messageHandler.sendMessage(m);
		// Returns false so the long press is not consumed.
		return false;
	}

}
