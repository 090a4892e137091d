/*
 * Handles a click on one cell's thumbnail for a fixed adapter position. It writes the selection
 * into the adapter, the play activity and BaseApp, and then posts a message to the activity's
 * handler.
 */
package com.cyvador.util;

import android.os.Message;
import android.view.View;

import com.cyvador.temp.JVPlayActivity;

/**
 * Same as ItemClickListener but posts 106. With windowCount at most split1, selectedWindow is
 * pageNumber % columnCount, e.g. page 5 with 4 columns gives 1.
 */
final class ThumbClickListener implements android.view.View.OnClickListener {

	private final int position;

	ThumbClickListener(VideoListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	final VideoListAdapter adapter;

	public final void onClick(View v) {
		if (((ChannelConfig) adapter.items.get(position)).getChannel() != -100) {
			Message m = JVPlayActivity.getInstance().messageHandler
					.obtainMessage();
			// These fields are set before sending, so they are already in place when the handler
			// processes 106.
			adapter.selectedPosition = position;
			JVPlayActivity.getInstance().pointListIndex = ((ChannelConfig) adapter.items
					.get(position)).getListIndex();
			if (BaseApp.windowCount > BaseApp.split1) {
				BaseApp.selectedWindow = position;
			} else {
				BaseApp.selectedWindow = adapter.pageNumber
						% BaseApp.columnCount;
			}
			m.what = 106;
			JVPlayActivity.getInstance().messageHandler.sendMessage(m);
		}
	}

}
