package com.cyvador.temp;

import android.test.JVSUDT;
import android.widget.SeekBar;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelState;
import com.cyvador.util.Logger;

/**
 * Tracks the playback seek bar for the channel on the current page. It does nothing unless that
 * channel is connected.
 */
final class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final JVPlayActivity activity;

	ProgressSeekBarListener(JVPlayActivity paramJVPlayActivity) {
		this.activity = paramJVPlayActivity;
	}

	@Override
	public final void onProgressChanged(SeekBar paramSeekBar,
			int paramInt, boolean paramBoolean) {
		ChannelState localChannelState = (ChannelState) BaseApp.channelMap
				.get(BaseApp.selectedWindow);
		if ((localChannelState != null) && (localChannelState.connected)) {
			localChannelState.playPosition = paramInt;
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar paramSeekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar paramSeekBar) {
		ChannelState localChannelState = (ChannelState) BaseApp.channelMap
				.get(BaseApp.selectedWindow);
		if ((localChannelState != null) && (localChannelState.connected)) {
			Logger.log("tagsr---------------rrrrrrrrrrrr", "progress: "
					+ localChannelState.playPosition + "length: "
					+ String.valueOf(localChannelState.playPosition).getBytes().length);
			JVSUDT.JVC_SendPlaybackData(BaseApp.selectedWindow + 1,
					(byte) 68, localChannelState.playPosition, 4);
		}
	}
}
