/*
 * Tracks the playback seek bar for the selected window. Each progress change is stored in that
 * channel's playPosition, and when the bar is released the stored value is sent to the 1-based
 * channel selectedWindow + 1. Both steps are skipped when the channel is missing or not connected.
 */
package com.cyvador.temp;

import android.test.JVSUDT;
import android.widget.SeekBar;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelState;
import com.cyvador.util.Logger;

final class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final JVPlayActivity activity;

	ProgressSeekBarListener(JVPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		ChannelState channelState = BaseApp.channelMap
				.get(BaseApp.selectedWindow);
		if ((channelState != null) && (channelState.connected)) {
			channelState.playPosition = progress;
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		ChannelState channelState = BaseApp.channelMap
				.get(BaseApp.selectedWindow);
		if ((channelState != null) && (channelState.connected)) {
			Logger.log("tagsr---------------rrrrrrrrrrrr", "progress: "
					+ channelState.playPosition + "length: "
					+ String.valueOf(channelState.playPosition).getBytes().length);
			// The position goes out with code 68 and length 4; for example, selectedWindow 0 sends
			// it to channel 1.
			JVSUDT.JVC_SendPlaybackData(BaseApp.selectedWindow + 1,
					(byte) 68, channelState.playPosition, 4);
		}
	}
}
