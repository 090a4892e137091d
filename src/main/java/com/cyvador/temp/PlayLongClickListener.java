/*
 * Handles a long press on the playback area in portrait orientation. When JVSUDT.PLAY_FLAG is 0
 * and the chosen window's channel exists and is not connecting, it opens JVDataSourceActivity for
 * a result, passing the video mode, device index and point index as extras. When PLAY_FLAG is 1 it
 * shows a forbidden-operation toast instead. Before opening, it may flag the current page's zoom
 * image view for re-initialisation and upload a screenshot of the selected window.
 */
package com.cyvador.temp;

import android.content.Intent;
import android.content.res.Configuration;
import android.test.JVSUDT;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelState;
import com.cyvador.util.ScrollZoomImageView;

final class PlayLongClickListener implements View.OnLongClickListener {
	
	final JVPlayActivity activity;
	   
	 PlayLongClickListener(JVPlayActivity act) {
		 activity = act;
	 }

	@Override
	public final boolean onLongClick(View v) {
        // Acts only in portrait. isStopping is set before the PLAY_FLAG
        // check, so it stays set even when nothing opens.
        if (Configuration.ORIENTATION_PORTRAIT == activity.configuration.orientation) {
        	activity.isStopping = true;
            if (JVSUDT.PLAY_FLAG == 0) {
                ChannelState channelState;
                Intent intent;
                // Split mode reads window pointListIndex % columnCount, otherwise selectedWindow.
                if (BaseApp.windowCount == BaseApp.split1) {
                    channelState = BaseApp.channelMap.get(activity.pointListIndex % BaseApp.columnCount);
                } else {
                    channelState = BaseApp.channelMap.get(BaseApp.selectedWindow);
                }
                // A missing channel or one still connecting opens nothing.
                if (!(channelState == null || channelState.connecting)) {
                    intent = new Intent();
                    // setPointIndex runs before the extras are filled, so the PointIndex extra
                    // reads activity.pointIndex after the call.
                    activity.setPointIndex(activity.pointListIndex);
                    intent.setClass(activity, JVDataSourceActivity.class);
                    intent.putExtra("VideoMode", activity.moreVideoMode);
                    intent.putExtra("DeviceIndex", activity.deviceIndex);
                    intent.putExtra("PointIndex", activity.pointIndex);
                    // Only in split mode with video views present is the first child of the
                    // current page's layout searched for the video image, whose needsInit flag is
                    // then set.
                    if (BaseApp.windowCount == BaseApp.split1
                    	&& null != activity.videoViews 
                    	&& activity.videoViews.size() != 0) {
                        if (((RelativeLayout) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) != null) {
                            ScrollZoomImageView videoView = (ScrollZoomImageView) ((RelativeLayout) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.videoimage);
                            if (videoView != null) {
                                videoView.needsInit = true;
                            }
                        }
                    }
                    // In local mode no screenshot is uploaded.
                    if (!BaseApp.isLocalMode) {
                        activity.uploadScreenshot(BaseApp.selectedWindow);
                    }
                    // Request code 157 is the same one the menu's playback entry uses.
                    activity.startActivityForResult(intent, 157);
                }
            } else if (JVSUDT.PLAY_FLAG == 1) {
                activity.showToast(activity.getResources().getString(R.string.str_forbidden_operation));
            }
        }
		// Returning false reports the long press as not consumed.
		return false;
	}

}
