/*
 * Detects a double tap on a thumbnail cell using counters stored on the adapter, so taps on any
 * cell of that adapter are counted together. Each ACTION_DOWN raises tapCount. The first down
 * records position and time and posts 106 to select the cell. The second down measures interval
 * and distance, and may post 107. Both paths update selectedPosition, pointListIndex and
 * BaseApp.selectedWindow before posting. Every return is false, so the view's own click and
 * long-click listeners still receive the events.
 */
package com.cyvador.util;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.cyvador.temp.JVPlayActivity;

final class ThumbTouchListener implements View.OnTouchListener {
	int position = 0;
	final VideoListAdapter adapter;

	public ThumbTouchListener(VideoListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		// Multi-touch events are dropped at once, leaving the tap state unchanged.
		if (event.getPointerCount() > 1) {
			return false;
		}
		// While one tap is pending, every event re-selects the cell and posts 106, including moves
		// and the lift of the first tap. Once more than 1000 ms have passed since the first tap,
		// the count drops to 0, so the next down starts a new first tap.
		if (adapter.tapCount == 1) {
			if ((int) (System.currentTimeMillis() - adapter.firstTapTime) > 1000) {
				adapter.tapCount = 0;
			}
			Message m = JVPlayActivity.getInstance().messageHandler.obtainMessage();
			adapter.selectedPosition = position;
			JVPlayActivity.getInstance().pointListIndex = ((ChannelConfig) adapter.items
					.get(position)).getListIndex();
			if (BaseApp.windowCount > BaseApp.split1) {
				BaseApp.selectedWindow = position;
			} else {
				BaseApp.selectedWindow = adapter.pageNumber % BaseApp.columnCount;
			}
			m.what = 106;
			JVPlayActivity.getInstance().messageHandler.sendMessage(m);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Message m = JVPlayActivity.getInstance().messageHandler.obtainMessage();

			adapter.tapCount++;

			if (adapter.tapCount == 1) {
				adapter.firstX = event.getX();
				adapter.firstY = event.getY();
				adapter.tapInterval = 0;
				adapter.firstTapTime = System.currentTimeMillis();
				Message selectMsg = JVPlayActivity.getInstance().messageHandler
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
				selectMsg.what = 106;
				JVPlayActivity.getInstance().messageHandler.sendMessage(selectMsg);
			} else if (adapter.tapCount == 2) {
				adapter.secondTapTime = System.currentTimeMillis();
				adapter.secondX = event.getX();
				adapter.secondY = event.getY();
				// Interval is in ms and distance is the straight line between the two downs. For
				// example, downs at (10,10) and (13,14) 120 ms apart give an interval of 120 and a
				// distance of 5.
				adapter.tapInterval = (int) (adapter.secondTapTime - adapter.firstTapTime);
				adapter.tapDistance = (float) Math.sqrt((adapter.secondY - adapter.firstY) * (adapter.secondY - adapter.firstY) + (adapter.secondX - adapter.firstX) * (adapter.secondX - adapter.firstX));
				Logger.log("双击----count",String.valueOf(adapter.tapCount));
				Logger.log("双击----timer",String.valueOf(adapter.tapInterval));
				Logger.log("双击----space",String.valueOf(adapter.tapDistance));
				// A double tap counts only when it is under 800 ms and 30 px, on a channel of 0 or
				// more, with a non-empty pointList. Otherwise only the reset below runs.
				if (adapter.tapInterval < 800 && adapter.tapDistance < 30
						&& ((ChannelConfig) adapter.items.get(position)).getChannel() >= 0
						&& JVPlayActivity.getInstance().pointList != null
						&& JVPlayActivity.getInstance().pointList
								.size() != 0) {
					try{
						// Listening, talking, or an active playback on this position's channel
						// cancels the double tap and clears the counters before returning.
						if(BaseApp.isListening || BaseApp.isTalking){
							adapter.tapCount = 0;
							adapter.firstTapTime = 0;
							adapter.secondTapTime = 0;
							return false;
						}
						if(BaseApp.channelMap!=null && BaseApp.channelMap.size()>0){
							if(BaseApp.channelMap.get(position) != null){
								if(BaseApp.channelMap.get(position).playbackActive){
									adapter.tapCount = 0;
									adapter.firstTapTime = 0;
									adapter.secondTapTime = 0;
									return false;
								}
							}
						}
					} catch (Exception e){
						// An exception in these checks is printed, and the double tap still goes
						// ahead.
						e.printStackTrace();
					}
					
					JVPlayActivity.getInstance().isRefreshing = true;
					m.what = 107;
					JVPlayActivity.getInstance().pointListIndex = ((ChannelConfig) adapter.items
							.get(position)).getListIndex();
					if (BaseApp.windowCount > BaseApp.split1) {
						BaseApp.selectedWindow = position;
					} else {
						BaseApp.selectedWindow = adapter.pageNumber
								% BaseApp.columnCount;
					}
					JVPlayActivity.getInstance().messageHandler.sendMessage(m);
				}
				// Every second down ends here with the counters at 0, so a third tap starts over
				// as a first tap.
				adapter.tapCount = 0;
				adapter.firstTapTime = 0;
				adapter.secondTapTime = 0;
			}
		}
		return false;
	}
}
