/*
 * Turns messages posted to this thread into updates of the play screen and of shared playback
 * state. Each message.what code selects one branch, which reads arg1, arg2, obj or the data bundle
 * and then changes views owned by JVPlayActivity or static fields in BaseApp. The layout state
 * shared by all branches is BaseApp.windowCount, where equality with split1 means single-window
 * mode. The other shared values are currentPageIndex into activity.videoViews, selectedWindow, and
 * channelMap, which maps window indices to ChannelState. A single-window page is a RelativeLayout
 * whose child 0 is the cell, and a grid page is a GridView whose children are cells; each cell
 * holds playstate, ytcenter, videoimage, videoloading and videobg views. Some branches hand work
 * back to the activity, for example to connect, switch layout or finish, or schedule runnables
 * after fixed delays.
 */
package com.cyvador.temp;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.test.JVS1;
import android.test.JVSUDT;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.ChannelState;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.Logger;
import com.cyvador.util.ScrollZoomImageView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Applies messages from the connection, playback and exit flows to the views of JVPlayActivity.
 */
public final class PlayMessageHandler extends Handler
{
	/**
	 * Every branch reads and writes the views and fields of this activity. The handler keeps no
	 * other state between messages.
	 */
	final JVPlayActivity activity;
	
	/**
	 * The no-argument Handler constructor binds this handler to the Looper of the thread that
	 * creates it, so handleMessage runs on that thread.
	 */
	public PlayMessageHandler(JVPlayActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * slot, scrollZoomImageView and bgLayout are declared once here and reused by several cases.
	 * Each case sets them again from scratch before using them.
	 */
	@Override
	public final void handleMessage(Message message)
	{
		// slot is a child index within the current page. Its default of 0 is the only cell in
		// single-window mode, and grid branches overwrite it.
		int slot = 0;
		ScrollZoomImageView scrollZoomImageView = null;
		RelativeLayout bgLayout = null;
		
		int activeWindow = 0;
		
		// activeWindow is the window acted on: in single-window mode the shown channel folded into
		// columnCount, otherwise the selected grid cell. Only case 108 reads it.
		if (BaseApp.windowCount == BaseApp.split1)
		{
			// Example: pointListIndex 9 with columnCount 4 gives window 1.
			activeWindow = this.activity.pointListIndex % BaseApp.columnCount;
		}
		else
		{
			activeWindow = BaseApp.selectedWindow;
		}
		
		// Everything from here to the end of the switch is in one try. If a view lookup, cast or
		// index throws, the exception is printed and the rest of the message is skipped, so the
		// screen may be left partly updated.
		try 
		{
			
		
		// Both voice-call icons are loaded for every message; cases 66 and 67 use them.
		Drawable callOffDrawable = this.activity.getResources().getDrawable(R.drawable.voice_call_1);
		Drawable callOnDrawable = this.activity.getResources().getDrawable(R.drawable.voice_call_2);
		// The base Handler.handleMessage is empty, so this call does not change the outcome.
		super.handleMessage(message);
		// Message.getData creates an empty Bundle when none was set, so missing keys read as 0 for
		// ints and null for strings.
		Bundle data = message.getData();
		switch (message.what)
		{
		// Codes without a case are ignored.
		default:
		    return;
		case 200:
		{
			// Frames are dropped while the activity is refreshing. In single-window mode they are
			// also dropped when they belong to a channel other than the one on screen. Example:
			// with columnCount 16 and pointListIndex 18, only arg1 == 2 is drawn.
			if ((activity.isRefreshing)
					|| ((BaseApp.windowCount == BaseApp.split1) && (message.arg1 != activity.pointListIndex % BaseApp.columnCount)))
				return;

			if (BaseApp.windowCount != BaseApp.split1)
			{
				// In single-window mode slot stays 0, the only child. Otherwise the frame goes to
				// child arg1 % windowCount. Example: windowCount 4 and arg1 6 give child 2.
				slot = message.arg1 % BaseApp.windowCount;
			}

			// channelMap is keyed by the raw arg1 here, not by the folded slot.
			ChannelState state = BaseApp.channelMap.get(message.arg1);
			if (BaseApp.windowCount > BaseApp.defaultSplit && state != null && !state.isSubStream)
			{
				// Sends command 97 once when the layout grows past defaultSplit and the channel
				// is not yet flagged isSubStream. The flag flip below stops it from being sent
				// again for every frame. The send call takes arg1 + 1, one above the window index
				// used for channelMap.
				JVSUDT.JVC_SendCMD(message.arg1 + 1, (byte) 97, new byte[0], 0);
				state.isSubStream = true;
			}
			else if (BaseApp.windowCount <= BaseApp.defaultSplit && state != null && state.isSubStream)
			{
				// Command 98 is the counterpart of 97. It is sent once when the layout is back at
				// defaultSplit or fewer windows while the flag is still set, and the flag is then
				// cleared.
				JVSUDT.JVC_SendCMD(message.arg1 + 1, (byte) 98, new byte[0], 0);
				state.isSubStream = false;
			}

			// imageView stays null whenever the page or cell lookup fails, and the frame is then
			// dropped.
			ScrollZoomImageView imageView;
			if (BaseApp.windowCount == BaseApp.split1)
			{
				// With no pages the message ends before any cast or index.
				if ((activity.videoViews == null) || (activity.videoViews.size() == 0))
					return;
				
				// currentPageIndex must be below the page count. The page is cast to
				// RelativeLayout because single-window pages use that container.
				if ((activity.videoViews != null)
						&& (BaseApp.currentPageIndex < activity.videoViews.size())
						&& ((RelativeLayout) activity.videoViews.get(BaseApp.currentPageIndex) != null)
						&& (((RelativeLayout) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(slot) != null))
				{
					View childView = ((RelativeLayout) activity.videoViews
							.get(BaseApp.currentPageIndex)).getChildAt(slot);
					TextView stateText = (TextView) childView
							.findViewById(R.id.playstate);
					ImageView centerIcon = (ImageView) childView
							.findViewById(R.id.ytcenter);
					imageView = (ScrollZoomImageView) childView
							.findViewById(R.id.videoimage);
					ProgressBar loading = (ProgressBar) childView
							.findViewById(R.id.videoloading);
					// bgLayout is only looked up in single-window mode. In the grid branch
					// it stays null, so the background below is left alone.
					bgLayout = (RelativeLayout) childView
							.findViewById(R.id.videobg);
					// The connecting text, spinner and centre icon are hidden as soon as a frame
					// arrives, so the cell shows only video.
					if (stateText != null)
						stateText.setVisibility(View.INVISIBLE);

					if (loading != null)
						loading.setVisibility(View.INVISIBLE);

					if (centerIcon != null)
						centerIcon.setVisibility(View.INVISIBLE);
				}
				else
				{
					imageView = null;
				}
			}
			else if (activity.videoViews != null
					&& BaseApp.currentPageIndex < activity.videoViews
							.size()
					&& (GridView) activity.videoViews
							.get(BaseApp.currentPageIndex) != null
					&& ((GridView) activity.videoViews
							.get(BaseApp.currentPageIndex)).getChildAt(slot) != null)
			{
				// In grid mode the page is a GridView and slot picks the cell. The null check
				// above skips a slot that is not present as a child.
				View childView = ((GridView) activity.videoViews
						.get(BaseApp.currentPageIndex)).getChildAt(slot);
				TextView stateText = (TextView) childView
						.findViewById(R.id.playstate);
				ImageView centerIcon = (ImageView) childView
						.findViewById(R.id.ytcenter);
				imageView = (ScrollZoomImageView) childView
						.findViewById(R.id.videoimage);
				ProgressBar loading = (ProgressBar) childView
						.findViewById(R.id.videoloading);

				if (stateText != null)
					stateText.setVisibility(View.INVISIBLE);

				if (loading != null)
					loading.setVisibility(View.INVISIBLE);

				if (centerIcon != null)
					centerIcon.setVisibility(View.INVISIBLE);
			}
			else
			{
				imageView = null;
			}

			if (imageView != null)
			{
				int width = 0, height = 0;
				// In portrait the cell keeps a 4:3 ratio of the screen width.
				// Example: screenWidth 720 and windowCount 4 give 360 x 270. In landscape the
				// height is screenHeight / sqrt(windowCount) instead.
				if (Configuration.ORIENTATION_PORTRAIT == activity.configuration.orientation)
				{
					width = (int) (BaseApp.screenWidth / Math.sqrt(BaseApp.windowCount));
					height = (int) (0.75F * BaseApp.screenWidth / Math.sqrt(BaseApp.windowCount));
					// Only single-window mode resizes the image and background to the activity's
					// shared top or full layout params; grid cells keep their size.
					if (BaseApp.windowCount == BaseApp.split1)
					{
						imageView.setLayoutParams(activity.topLayoutParams);

						if (bgLayout != null)
						{
							bgLayout.setLayoutParams(activity.topLayoutParams);
							bgLayout.setBackgroundColor(activity.getResources()
									.getColor(R.color.videounselect));
						}
					}
				}
				else
				{
					// Example: screenWidth 1280, screenHeight 720 and windowCount 4 give 640 x
					// 360.
					width = (int) (BaseApp.screenWidth / Math.sqrt(BaseApp.windowCount));
					height = (int) (BaseApp.screenHeight / Math.sqrt(BaseApp.windowCount));
					if (BaseApp.windowCount == BaseApp.split1)
					{
						imageView.setLayoutParams(activity.fullLayoutParams);

						if (bgLayout != null)
						{
							bgLayout.setLayoutParams(activity.fullLayoutParams);
							bgLayout.setBackgroundColor(activity.getResources()
									.getColor(R.color.videounselect));
						}
					}
				}

				// viewWidth and viewHeight are set before the bitmap so the view knows the
				// target cell size.
				imageView.viewHeight = height;
				imageView.viewWidth = width;

				// obj carries the frame. A null or recycled bitmap leaves the previous image in
				// place.
				Bitmap bitmap = (Bitmap) message.obj;
				// 缩放
				if (bitmap != null && !bitmap.isRecycled())
				{
					// The frame is scaled to exactly width x height with filtering, so the source
					// aspect ratio is not kept. A new bitmap is created for every frame drawn.
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					if (scaledBitmap != null && imageView!=null)
					{
						imageView.setImageBitmap(scaledBitmap);
					}
				}

				// channelMap is read again by arg1 to get the playback position.
				ChannelState playState = BaseApp.channelMap
						.get(message.arg1);
				// The seek bar follows playPosition only when PLAY_FLAG is 1 and the channel has
				// seekEnabled set.
				if (playState != null && JVSUDT.PLAY_FLAG == 1 && playState.seekEnabled)
				{
					activity.playbackSeekBar.setProgress(playState.playPosition);
				}
				return;
			}
			
			return;
		}
		case 166:
		     // Shows the not-supported toast and has the activity change the channel's playback
		     // before the split button is updated.
		     this.activity.showToast(this.activity.getResources().getString(R.string.str_video_play_not_support));
		     this.activity.changeChannelPlay();
																			
		     // With at least defaultSplit points, the split button is shown and wired.
		     // Otherwise it is hidden.
		     if ((this.activity.pointList != null) && (this.activity.pointList.size() >= BaseApp.defaultSplit))
		     {
		    	 this.activity.splitButton.setVisibility(View.VISIBLE);
		    	 this.activity.updateSplitChoices();
		    	 this.activity.splitButton.setOnClickListener(this.activity.clickListener);
		    	 this.activity.currentMenuText.setOnClickListener(this.activity.clickListener);
			 
		    	 // videoTransLayout is hidden only on the path where the split button is shown.
		    	 this.activity.videoTransLayout.setVisibility(View.GONE);
		    	 return;
		     }
		     this.activity.splitButton.setVisibility(View.GONE);
		     return;
		case 167:
		{
			// arg1 is used unfolded, both as the grid child index and as the channelMap key.
			int windowIndex = message.arg1;
			ProgressBar progressBar = null;
			ImageView imageView = null;
			TextView textView = null;
			
			try
			{
				// An exception from these lookups, such as a bad page index or a failed cast, is
				// caught by the inner catch. The steps after it still run with whatever views were
				// found, possibly none.
				if( this.activity.videoViews != null && this.activity.videoViews.size() != 0)
					{	
						if(BaseApp.windowCount == BaseApp.split1)
						{
							// Single-window mode always reads child 0, whatever arg1 is.
							if( ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) != null)
							{
								textView  = (TextView)((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.playstate);								
								imageView = (ImageView) ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.ytcenter);
								scrollZoomImageView = (ScrollZoomImageView)((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.videoimage);							
								progressBar = (ProgressBar) ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.videoloading);
								bgLayout = (RelativeLayout) ((RelativeLayout) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.videobg);
							}
						}
						else
						{
							if( ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(windowIndex) != null)
							{
								textView  = (TextView)((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(windowIndex).findViewById(R.id.playstate);
								imageView = (ImageView) ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(windowIndex).findViewById(R.id.ytcenter);
								scrollZoomImageView = (ScrollZoomImageView)((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(windowIndex).findViewById(R.id.videoimage);
								progressBar = (ProgressBar) ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(windowIndex).findViewById(R.id.videoloading);
								bgLayout = (RelativeLayout) ((GridView) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(windowIndex).findViewById(R.id.videobg);
							}
						}
					}
				} 
				catch (Exception e1) 
				{
					e1.printStackTrace();
				}
				
				// Same orientation-based layout reset as in case 200, and only in single-window
				// mode.
				if(BaseApp.windowCount == BaseApp.split1 && scrollZoomImageView != null)
				{	
					if(Configuration.ORIENTATION_PORTRAIT == activity.configuration.orientation)
					{
						scrollZoomImageView.setLayoutParams(activity.topLayoutParams); 
						
						if (bgLayout != null)
						{
							bgLayout.setLayoutParams(activity.topLayoutParams);
							bgLayout.setBackgroundColor(activity.getResources().getColor(R.color.videounselect));
						}	
					}
					else
					{
						scrollZoomImageView.setLayoutParams(activity.fullLayoutParams); 
						
						if (bgLayout != null)
						{
							bgLayout.setLayoutParams(activity.fullLayoutParams);
							bgLayout.setBackgroundColor(activity.getResources().getColor(R.color.videounselect));
						}	
					}
				}
				
				
					// A config whose channel is -100 takes the first branch, which hides the text
					// and spinner. Any other state, including a missing one, shows the connecting
					// text with a visible spinner.
					ChannelState channelState = BaseApp.channelMap.get(windowIndex);
					
					if( channelState != null && channelState.config.getChannel() == -100 )
					{
						if(textView != null)
						{
							textView.setVisibility(View.GONE);
						}
						
						if(progressBar != null)
						{
							progressBar.setVisibility(View.INVISIBLE);
						}
						
						if(imageView != null)
						{
							// The play icon size follows the grid: play_l for a single window,
							// play_m up to split9, play_s above that. The icon is set
							// but left hidden here.
							if(BaseApp.windowCount == BaseApp.split1)
							{
							   // The centre icon gets its size-matched drawable but stays hidden
							   // in both branches.
							   imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.play_l));
						    }
							else if( BaseApp.windowCount > BaseApp.split1 && BaseApp.windowCount <= BaseApp.split9)
							{
							   imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.play_m));
							}
							else
							{
							   imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.play_s));	
							}
							
							imageView.setVisibility(View.GONE);
						}
						
						if(scrollZoomImageView != null)
						{
						   // Clearing the drawable removes the last frame shown in the cell.
						   scrollZoomImageView.setImageDrawable(null);
						}
						
					}
					else
					{
						// The old frame is cleared before the connecting indicators are shown.
						if(scrollZoomImageView != null)
						{
						   scrollZoomImageView.setImageDrawable(null);
						}
						
					
						if(textView != null)
						{
							textView.setText(R.string.connecting1);
							textView.setVisibility(View.VISIBLE);
						}
						
						
						if(progressBar != null)
						{
							progressBar.setVisibility(View.VISIBLE);
						}
						
						
						if(imageView != null)
						{
							if(BaseApp.windowCount == BaseApp.split1)
							{
							   imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.play_l));
						    }
							else if( BaseApp.windowCount > BaseApp.split1 && BaseApp.windowCount <= BaseApp.split9)
							{
							   imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.play_m));
							}
							else
							{
							   imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.play_s));	
							}
							
							imageView.setVisibility(View.GONE);
						}
						
					}
					
					//设置选中
		            
	                if(windowIndex == BaseApp.selectedWindow && BaseApp.windowCount != BaseApp.split1)
	                {
	                	
	                	// The selected colour is used only when this window is selectedWindow and
	                	// the layout is a grid. Single-window mode always gets the unselected
	                	// colour.
	                	if(bgLayout!=null)
	                	{
			                bgLayout.setBackgroundColor(activity.getResources().getColor(R.color.videoselect));
	                	}	                
	                	
	                }
	                else
	                {
	                	if(bgLayout!=null)
	                	{
	                	    bgLayout.setBackgroundColor(activity.getResources().getColor(R.color.videounselect));
	                	}
	                }
								
			
			// In single-window mode the views come from child 0, so a negative arg1 hides its
			// text, spinner and icon. In grid mode ViewGroup.getChildAt returns null for a
			// negative index, so the views are null and nothing changes here.
			if(windowIndex < 0)
			{
				if( textView != null)
				{
					textView.setText(R.string.connecting1);
					textView.setVisibility(View.INVISIBLE);
				}
				
				if( progressBar != null)
				{
					progressBar.setVisibility(View.INVISIBLE);
				}
				
				if(scrollZoomImageView != null)
				{
					scrollZoomImageView.setImageDrawable(null);
				}
				
				if( imageView != null)
				{
					imageView.setVisibility(View.INVISIBLE);
				}				
			}
			
			// Repaints every cell's background so that only the selectedWindow cell keeps the
			// selected colour. In single-window mode each pass paints child 0 with the unselected
			// colour.
			for(int windowPos=0; windowPos<BaseApp.windowCount; windowPos++)
			{
				RelativeLayout cellBg;
				if(BaseApp.windowCount == BaseApp.split1)
				{
					if (activity.videoViews == null
							|| activity.videoViews.size() == 0 )
						continue;
					
					if( ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) != null)
					{
						// A null videobg in a single-window cell would throw at the paint below;
						// the outer catch handles that.
						cellBg = (RelativeLayout) ((RelativeLayout) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.videobg);
					}
					else
						continue;
				}
				else
				{
					if (activity.videoViews == null
							|| activity.videoViews.size() == 0 )
						continue;
					
					if( ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(windowPos) != null)
					{
						cellBg = (RelativeLayout) ((GridView) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(windowPos).findViewById(R.id.videobg);
						if(BaseApp.selectedWindow == windowPos)
						{
							cellBg.setBackgroundColor(activity.getResources().getColor(R.color.videoselect));
							// continue skips the unselected paint at the end of the loop body.
							continue;
						}
					}
					else
						continue;
				}
				
				cellBg.setBackgroundColor(activity.getResources().getColor(R.color.videounselect));
			}
										
			return;
		}
		case 271:
		{
			// Clears the frame of one cell: child 0 in single-window mode, child arg1 in a grid.
			// Nothing else in the cell changes.
			int windowPos = message.arg1;
			if(BaseApp.windowCount == BaseApp.split1)
			{
				if( this.activity.videoViews != null 
						           && this.activity.videoViews.size() != 0 
						           && BaseApp.currentPageIndex < this.activity.videoViews.size()
						           && this.activity.videoViews.get(BaseApp.currentPageIndex) != null
						           && ((ViewGroup) this.activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) != null)
				{
					scrollZoomImageView = (ScrollZoomImageView) ((ViewGroup) this.activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.videoimage);
				}
			}
			else
			{		
				if( this.activity.videoViews != null 
						           && this.activity.videoViews.size() != 0 
						           && BaseApp.currentPageIndex < this.activity.videoViews.size()
						           && this.activity.videoViews.get(BaseApp.currentPageIndex) != null
						           && ((ViewGroup) this.activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(windowPos) != null)
				{
					scrollZoomImageView = (ScrollZoomImageView) ((ViewGroup) this.activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(windowPos).findViewById(R.id.videoimage);
				}
			}
		
					   
			// scrollZoomImageView stays null when any lookup check fails, and then nothing is
			// cleared.
			if(scrollZoomImageView != null)
			{
			   scrollZoomImageView.setImageDrawable(null);
			}			
			return;
		}
				
	    case 66:
	      // Shows the call as active: the second text colour and background, with callOnDrawable
	      // on the left.
	      this.activity.voiceCallButton.setTextColor(this.activity.getResources().getColor(R.color.functionbtncolor2));
	      this.activity.voiceCallButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.function_btn_bg_2));
	      this.activity.voiceCallButton.setCompoundDrawablesWithIntrinsicBounds(callOnDrawable, null, null, null);
	      return;
	    case 67:
	      // Restores the inactive look with the first colour, background and callOffDrawable.
	      this.activity.voiceCallButton.setTextColor(this.activity.getResources().getColor(R.color.functionbtncolor1));
	      this.activity.voiceCallButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.function_btn_bg_1));
	      this.activity.voiceCallButton.setCompoundDrawablesWithIntrinsicBounds(callOffDrawable, null, null, null);
	      return;
	    case 107:
	      // Toggles the layout. From a grid it goes to a single window, from a single window to
	      // currentSplit. The current page's configs are then reconnected, and the busy
	      // reset is posted 50 ms later.
	      if (BaseApp.windowCount > BaseApp.split1)
	      {
	    	  this.activity.switchWindowCount(BaseApp.windowCount, BaseApp.split1);
	    	  // windowViewsMap maps a page index to that page's list of ChannelConfig, and the
	    	  // list for the current page is reconnected.
	    	  this.activity.connectAllDevices((ArrayList<ChannelConfig>) this.activity.windowViewsMap.get(Integer.valueOf(BaseApp.currentPageIndex)));
			
	    	  // A new Handler binds to this thread's Looper, so ResetBusyRunnable runs on this
	    	  // thread after 50 ms.
	    	  new Handler().postDelayed(new ResetBusyRunnable(this), 50L);
	      }
	      else
	      {
	    	  this.activity.switchWindowCount(BaseApp.windowCount, BaseApp.currentSplit);
	    	  this.activity.connectAllDevices((ArrayList<ChannelConfig>) this.activity.windowViewsMap.get(Integer.valueOf(BaseApp.currentPageIndex)));
		  		
	    	  new Handler().postDelayed(new ResetBusyRunnable(this), 50L);
	      }
	      return;
	    case 108:
	    {
	      // In single-window mode slot stays 0.
	      if (BaseApp.windowCount != BaseApp.split1)
	    	  slot = BaseApp.selectedWindow;

	      // There are no null checks on this chain, so a missing page, child or view throws and
	      // the outer catch ends the message.
	      ScrollZoomImageView videoImage = (ScrollZoomImageView) ((ViewGroup) this.activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(slot).findViewById(R.id.videoimage);
	      // The message does nothing while the image is zoomed to a scale of 1.1 or more.
	      if (videoImage.scale >= 1.1D)
	    	  return;

	      // Only portrait orientation acts. In landscape the case simply returns.
	      if (Configuration.ORIENTATION_PORTRAIT == this.activity.configuration.orientation)
	      {
	    	  // isStopping is set before PLAY_FLAG is checked, so it stays true even when the
	    	  // toast runs or the channel is still connecting.
	    	  this.activity.isStopping = true;
	    	  if (JVSUDT.PLAY_FLAG == 0)
		  	  {
		    	  // activeWindow, computed before the switch, picks the channel whose connecting
		    	  // flag blocks the transition.
		    	  ChannelState channelState = BaseApp.channelMap.get(activeWindow);
	   
		          if ((channelState != null) && (!channelState.connecting))
		    	  {	    	       
					  Intent intent = new Intent();
					  // The shown list index is stored as pointIndex before it is put in the
					  // intent.
					  this.activity.setPointIndex(this.activity.pointListIndex);
					  intent.setClass(this.activity, JVDataSourceActivity.class);
					  intent.putExtra("VideoMode", this.activity.moreVideoMode);
					  intent.putExtra("DeviceIndex", this.activity.deviceIndex);
					  intent.putExtra("PointIndex", this.activity.pointIndex);
					  
					  if (BaseApp.windowCount == BaseApp.split1
							  && this.activity.videoViews != null
							  && this.activity.videoViews.size() != 0
							  && ((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) != null)
					  {
						  // In single-window mode the image is marked needsInit before the other
						  // activity starts.
						  scrollZoomImageView = (ScrollZoomImageView)((ViewGroup) activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.videoimage);
						  if(scrollZoomImageView!=null)
						  {
							  scrollZoomImageView.needsInit = true;
						  }
					  }
					  
					  // Outside local mode a screenshot of selectedWindow is uploaded before the
					  // new activity starts.
					  if( !BaseApp.isLocalMode )
					  {
						  this.activity.uploadScreenshot(BaseApp.selectedWindow);
					  }    						  					  
	    				
					  // Request code 157 tags the result that JVDataSourceActivity returns to this
					  // activity.
					  this.activity.startActivityForResult(intent, 157);	    					
		    		}
		    	   return;
		    	}
		    	else if (JVSUDT.PLAY_FLAG == 1)
		    	{
		    		// While PLAY_FLAG is 1 the transition is refused with a toast.
		    		this.activity.showToast(this.activity.getResources().getString(R.string.str_forbidden_operation));
		    		return;
		    	}
	      }
	    	  
	      return;
	    }
	    case 109:
	      // In grid mode slot becomes the shown channel folded into columnCount; in single-window
	      // mode it stays 0.
	      if (BaseApp.windowCount != BaseApp.split1)
	    	  slot = this.activity.pointListIndex % BaseApp.columnCount;
	      
	      // Connected windows are paused before the one connection below is made.
	      activity.pauseConnectedWindows();
	      
	      // Example: with columnCount 4 and pointListIndex 5 in a grid, the page config at slot 1
	      // is connected into window 1. In single-window mode the config at slot 0 goes into
	      // window 1.
	      this.activity.connectDevice(((ArrayList<ChannelConfig>) this.activity.windowViewsMap.get(Integer.valueOf(BaseApp.currentPageIndex))).get(slot), this.activity.pointListIndex % BaseApp.columnCount);
	      return;
	    case 161:
	    {
	    	int closedWindow = 0;
	    	// Without a bundle, closedWindow defaults to 0.
	    	if(data != null)
	    	{
	    		closedWindow = data.getInt("LocalChannel");
	    	}
	    	
	    	Logger.debug("tag", "START_PLAY_FLAG_FAILED -------------");
	    	// PLAY_FLAG is reset to 0 first, so cases such as 200 and 108 take their non-playback
	    	// paths from now on.
	    	JVSUDT.PLAY_FLAG = 0;
	    	this.activity.currentMenuText.setText(R.string.str_video_play);
	    	this.activity.videoTransLayout.setVisibility(View.GONE);
	    	// The controls are reset for arg1 folded into columnCount, which need not equal
	    	// closedWindow.
	    	this.activity.resetControls(message.arg1 % BaseApp.columnCount);
	    			
	    	ChannelState channelState = BaseApp.channelMap.get(closedWindow);
	    	// If the channel at closedWindow is connecting again, the cell is left untouched.
	    	if ((channelState != null) && channelState.connecting)
	    		return;

	    	if (BaseApp.windowCount != BaseApp.split1)
	    	{
	    		slot = closedWindow;
	    	}
	    		
	    	Logger.info("断开的窗口下标", "windowPos=" + slot);
	    	
	    	if ((this.activity.videoViews != null) && (this.activity.videoViews.size() != 0))
	    	{
	    		// A missing child makes the findViewById calls below throw, and the outer catch
	    		// ends the message.
	    		View childView = ((ViewGroup) this.activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(slot);
	    			
	    		TextView stateText = (TextView)childView.findViewById(R.id.playstate);
	    		ImageView centerIcon = (ImageView) childView.findViewById(R.id.ytcenter);
	    		ProgressBar loading = (ProgressBar) childView.findViewById(R.id.videoloading);
	    		ScrollZoomImageView videoImage = (ScrollZoomImageView) childView.findViewById(R.id.videoimage);
	    			
	    		if(videoImage!=null)
	    		{
	    			videoImage.setImageDrawable(null);
	    		}
	    		
	    		Logger.info("断开的页", "disPage=" + message.arg1 / BaseApp.windowCount + "-------msg.arg1=" + message.arg1);
	    		// This path runs when arg1 differs from the list index of the config now in that
	    		// window, or when there is no state or config. It only shows the icon and hides
	    		// the text and spinner. Example: arg1 7 while the window holds list index 3.
	    		if (message.arg1 != (channelState != null && channelState.config != null ? channelState.config.getListIndex() : -1))
	    		{
	    			if (centerIcon != null)
	    				centerIcon.setVisibility(View.VISIBLE);

	    			if (loading != null)
	    				loading.setVisibility(View.INVISIBLE);

	    			if (stateText != null)
	    				stateText.setVisibility(View.INVISIBLE);

	    			return;
	    		}

	    		// Icon size rule: play_l for one window, play_m for more than split1 up to split9,
	    		// and play_s otherwise.
	    		if (BaseApp.windowCount == BaseApp.split1)
	    		{
	    			centerIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.play_l));
	    		}
	    		else if (BaseApp.windowCount <= BaseApp.split1 || BaseApp.windowCount > BaseApp.split9)
	    		{
	    			centerIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.play_s));
	    		}
	    		else
	    		{
	    			centerIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.play_m));
	    		}
	    			
	    		if (centerIcon != null)
	    				centerIcon.setVisibility(View.VISIBLE);

	    		if (loading != null)
	    			loading.setVisibility(View.INVISIBLE);

	    		// arg2 values 2, 6 and 7 show the closed text. Value 4 shows a failure reason, and
	    		// any other value leaves the state text as it was.
	    		if (message.arg2 == 2 || message.arg2 == 6 || message.arg2 == 7)
	    		{
	    			if (stateText != null)
	    			{
	    				Logger.info("断开成功或异常断开", "断开成功或异常断开");
	    				stateText.setText(this.activity.getResources().getString(R.string.closed));
	    				stateText.setVisibility(View.VISIBLE);
	    			}
	    		}
	    		else if (message.arg2 == 4 && stateText != null)
	    		{
	    		  	if(data != null)
	    		    {
	    		  		// The error text is compared ignoring case. Any other text, or a null one,
	    		  		// gives the generic failure message.
	    		  		String errorMessage = data.getString("ERROR_MESSAGE"); 
	    		  		
	    		  		if("client count limit!".equalsIgnoreCase(errorMessage))
	    		  		{
	    		  			stateText.setText(this.activity.getResources().getString(R.string.connfailed_maxcount));
	    		  		}
	    		  		else if("password is wrong!".equalsIgnoreCase(errorMessage))
	    		  		{
	    		  			stateText.setText(this.activity.getResources().getString(R.string.connfailed_auth));
	    		  		}
	    		  		else
	    		  		{
	    		  			stateText.setText(this.activity.getResources().getString(R.string.connFailed));
	    		  		}			  		
	    		    }
	    		    else
	    		    {
	    		  		stateText.setText(this.activity.getResources().getString(R.string.connFailed));
	    		    }
	    			stateText.setVisibility(View.VISIBLE);
	    		}
	    		
	    		Logger.verbose("断开连接", "断开连接修改按钮状态"+message.arg1);
	    		// Tapping the play icon acts on window slot, the one that was just reset.
	    		centerIcon.setOnClickListener(new ChannelClickListener(this, slot));
	    	}
	    	
	    	return;
	    }
	    case 156:
	    {
		      Integer key;
		      // pointList is emptied in place, so other holders of the same list see the rebuilt
		      // contents.
		      if (this.activity.pointList != null && this.activity.pointList.size() > 0)
		      {
		        this.activity.pointList.clear();
		      }
		      
		      if (this.activity.moreVideoMode)
		      {
		        // Devices that are null or have no channel list add no configs, and the indices
		        // stay contiguous.
		        int j = 0;
		        for (;j<BaseApp.playDevices.size();j++)
		        {
		          DeviceInfo device = (DeviceInfo)BaseApp.playDevices.get(j);
		          if (device != null && device.channels != null)
		          {
		            // In moreVideoMode every channel of every device gets a config. Indices run across
		            // devices: two devices with 2 and 3 channels give indices 0 to 4.
		            this.activity.pointInfo = device.toRecord();
		            for (int channelPos = 0;channelPos<device.channels.size(); channelPos++)
		            {
		            	// Each config is a clone of the device's record with only channel and list
		            	// index changed.
		            	ChannelConfig config = (ChannelConfig)this.activity.pointInfo.clone();
		            	config.setChannel(((ChannelInfo)device.channels.get(channelPos)).channelNo);
		            	config.setListIndex(this.activity.pointList.size());
		            	this.activity.pointList.add(config);
		            }
		          }
		        }
		        
		        // Every config on every page is then given currentDevice's host and port,
		        // overwriting what the clones carried.
		        for(Iterator<Integer> keyIterator = this.activity.windowViewsMap.keySet().iterator(); keyIterator.hasNext();)
		        {
		            key = keyIterator.next();

		            ArrayList<ChannelConfig> configs = (ArrayList<ChannelConfig>) this.activity.windowViewsMap.get(key);
		            for(int configPos = 0; configPos<configs.size(); configPos++)
		            {
		                configs.get(configPos).setIpAddr(this.activity.currentDevice.host);
		                configs.get(configPos).setPort(this.activity.currentDevice.port);
		            }
		        }
		       
		        // Only the current page's configs are connected.
		        this.activity.connectChannelList((ArrayList<ChannelConfig>)this.activity.windowViewsMap.get(Integer.valueOf(BaseApp.currentPageIndex)));
		      } 
		      else
		      {
		        int channelPos = 0;
		        // currentDevice is replaced only when deviceIndex is within playDevices; otherwise
		        // the previous device is used.
		        if (BaseApp.playDevices != null && BaseApp.playDevices.size() != 0 && this.activity.deviceIndex < BaseApp.playDevices.size())
		          this.activity.currentDevice = (DeviceInfo)BaseApp.playDevices.get(this.activity.deviceIndex);
		        this.activity.pointInfo = this.activity.currentDevice.toRecord();
		        if (this.activity.currentDevice != null && this.activity.currentDevice.channels != null)
		        {
		            for (; channelPos < this.activity.currentDevice.channels.size(); channelPos++)
		            {
		              ChannelConfig config = (ChannelConfig)this.activity.pointInfo.clone();
		              config.setChannel(((ChannelInfo)this.activity.currentDevice.channels.get(channelPos)).channelNo);
		              // Outside moreVideoMode the index is the channel's position within the single
		              // device.
		              config.setListIndex(channelPos);
		              this.activity.pointList.add(config);
		            }
		        }
		        // Only the config at pointListIndex is connected, into window pointListIndex %
		        // columnCount. Example: with columnCount 4, index 6 goes to window 2.
		        this.activity.connectChannel((ChannelConfig)this.activity.pointList.get(this.activity.pointListIndex), this.activity.pointListIndex % BaseApp.columnCount);
		      }
		      return;
	    }
	    case 100:
	    {
	    	  // Same split-button rule as case 166, but videoTransLayout is hidden later whatever
	    	  // the point count.
	    	  if ((this.activity.pointList != null) && (this.activity.pointList.size() >= BaseApp.defaultSplit))
		  	  {
		  	 	this.activity.splitButton.setVisibility(View.VISIBLE);
			  	 
		  	 	this.activity.updateSplitChoices();
				 
		  	 	this.activity.splitButton.setOnClickListener(this.activity.clickListener);
			  	 
		  	 	this.activity.currentMenuText.setOnClickListener(this.activity.clickListener);
		  	 }
		  	 else
		  	 {
		  		this.activity.splitButton.setVisibility(View.GONE);
		  	 }

		  	// A missing key reads as 0, which gives channelMap key -1 below.
		  	int localChannel = data.getInt("nlocalChannel");
		  	// The call takes the one-based localChannel, while channelMap is read at
		  	// localChannel - 1.
		  	JVSUDT.JVC_SendData(localChannel, (byte)112, new byte[0], 0);
		  	JVSUDT.PLAY_FLAG = 0;
		  	this.activity.playbackSeekBar.setProgress(0);
		  	ChannelState channelState = BaseApp.channelMap.get(localChannel - 1);
		  	this.activity.currentMenuText.setText(R.string.str_video_play);
		  	this.activity.playbackSeekBar.setVisibility(View.GONE);
		  	this.activity.videoTransLayout.setVisibility(View.GONE);
		  	// totalFrames is reset whenever the state exists, whether or not playback was active.
		  	if (channelState != null)
		  		channelState.totalFrames = 0;
		  	
		  	// When playbackActive was set, it is cleared, the record button returns to its idle
		  	// style, and a toast built from the stop text, sdcardPath and the video folder string
		  	// is shown.
		  	if (channelState != null && channelState.playbackActive)
		  	{
		  		channelState.playbackActive = false;
		  		this.activity.showToast(this.activity.getResources().getString(R.string.str_stop_record) + BaseApp.sdcardPath + this.activity.getResources().getString(R.string.str_video_path));
		  		this.activity.videoTapeButton.setTextColor(this.activity.getResources().getColor(R.color.functionbtncolor1));
		  		this.activity.videoTapeButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.function_btn_bg_1));
		  		this.activity.videoTapeButton.setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources().getDrawable(R.drawable.video_record_1), null, null, null);
		  	}
		  	
		  	Logger.debug("tags", "end remote play--------------------------");
		  	return;
	    }
	    case 101:
	      Logger.debug("tags", "thread exit");
	      // The shared device list is emptied before the activity finishes.
	      if(BaseApp.deviceList !=null)
	      {	    	  
	    	  BaseApp.deviceList.clear();
	      }
	      
	      this.activity.dismissDialog(this.activity.progressDialog);
	      this.activity.isExiting = false;
   
	      // The exit timer is cancelled and dropped, so it cannot fire after the exit completes.
	      if (this.activity.exitTimer != null)
	      {
	    	  activity.exitTimer.cancel();
	    	  activity.exitTimer = null;
	      }      

	      // channelMap is set to null, not only cleared, before the activity finishes.
	      if (BaseApp.channelMap != null)
	      {
	    	  BaseApp.channelMap.clear();
	    	  BaseApp.channelMap = null;
	      }

	      // finish runs last, after all shared state above is reset.
	      this.activity.finish();
	      return;
	    case 168:
	      // Same dialog, isExiting and timer cleanup as case 101, but the activity stays open and
	      // the shared lists are kept.
	      this.activity.dismissDialog(this.activity.progressDialog);
	      this.activity.isExiting = false;

	      if (this.activity.exitTimer != null)
	      {
	    	  activity.exitTimer.cancel();
	    	  activity.exitTimer = null;
	      }
	      return;
	    case 116:
	    {
	    	// Example: arg1 10 with columnCount 4 gives window 2.
	    	int windowIndex = message.arg1 % BaseApp.columnCount;
	    	this.activity.showToast(this.activity.getResources().getString(R.string.str_change_video_type));
	    	// The state is used without a null check; a missing entry throws and the outer catch
	    	// ends the message.
	    	ChannelState channelState = BaseApp.channelMap.get(windowIndex);
	    	// The .mp4 path is built from sdcardPath, the video folder string and
	    	// BaseApp.getCurrentTimeDash(). Size and frame rate come from the channel state at
	    	// windowIndex.
	    	JVS1.JP_P1(BaseApp.sdcardPath + this.activity.getResources().getString(R.string.str_video_path) + BaseApp.getCurrentTimeDash() + ".mp4", true, false, 0, channelState.width, channelState.height, channelState.frameRate, 0);
	    	// ChannelFlagThread runs 3 s later on messageHandler.
	    	this.activity.messageHandler.postDelayed(new ChannelFlagThread(this, windowIndex), 3000L);
	    	return;
	    }
	    case 118:
	    {
	    	 int windowIndex = message.arg1 % BaseApp.columnCount;
	    	 // ChannelInitThread runs 3 s later on messageHandler for the same window.
	    	 this.activity.messageHandler.postDelayed(new ChannelInitThread(this, windowIndex), 3000L);
	    	 return;
	    }
	    case 117:
	    	 // Restores the record button to its idle style with the same toast as case 100,
	    	 // without touching channel state.
	    	 this.activity.showToast(this.activity.getResources().getString(R.string.str_stop_record) + BaseApp.sdcardPath + this.activity.getResources().getString(R.string.str_video_path));
	    	 this.activity.videoTapeButton.setTextColor(this.activity.getResources().getColor(R.color.functionbtncolor1));
	    	 this.activity.videoTapeButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.function_btn_bg_1));
	    	 Drawable recordOffDrawable = this.activity.getResources().getDrawable(R.drawable.video_record_1);
	    	 this.activity.videoTapeButton.setCompoundDrawablesWithIntrinsicBounds(recordOffDrawable, null, null, null);
	    	 return;
	     case 106:
	     {
				// Repaints cell backgrounds like the loop in case 167. In single-window mode only
				// child 0 is painted unselected, and break ends the loop after the first pass.
				int windowPos = 0;
				while (windowPos < BaseApp.windowCount) {
					if (BaseApp.windowCount == BaseApp.split1) {
						if ((this.activity.videoViews != null)
								&& (this.activity.videoViews.size() != 0)
								&& (BaseApp.currentPageIndex < this.activity.videoViews.size())
								&& (this.activity.videoViews.get(BaseApp.currentPageIndex) != null)
								&& (((ViewGroup) this.activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) != null)) {
							RelativeLayout cellBg = (RelativeLayout) ((RelativeLayout) this.activity.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.videobg);
							if(cellBg!=null)
							   cellBg.setBackgroundColor(activity.getResources().getColor(R.color.videounselect));
						}
						break;
					} else {
						if (this.activity.videoViews != null
								&& this.activity.videoViews.size() != 0
								&& BaseApp.currentPageIndex < this.activity.videoViews
										.size()
								&& this.activity.videoViews
										.get(BaseApp.currentPageIndex) != null
								&& ((ViewGroup) this.activity.videoViews
										.get(BaseApp.currentPageIndex)).getChildAt(windowPos) != null) {
							RelativeLayout cellBg = (RelativeLayout) ((GridView) activity.videoViews
									.get(BaseApp.currentPageIndex)).getChildAt(windowPos).findViewById(
									R.id.videobg);
							if (BaseApp.selectedWindow == windowPos) {
								if (cellBg != null)
									cellBg.setBackgroundColor(activity
											.getResources().getColor(
													R.color.videoselect));
							} else {
								if (cellBg != null)
									cellBg.setBackgroundColor(activity
											.getResources().getColor(
													R.color.videounselect));
							}
						}
					}

					windowPos++;
				}

				// During playback (PLAY_FLAG 1) in single-window mode, the seek bar and
				// videoTransLayout are hidden.
				if ((JVSUDT.PLAY_FLAG == 1) && (BaseApp.windowCount == BaseApp.split1)) {
					Logger.debug("tags","'''''''''''''''''''''");
					this.activity.playbackSeekBar.setVisibility(View.GONE);
					this.activity.videoTransLayout.setVisibility(View.GONE);
				}
				return;
	     }
			case 5:
			// The toast text comes from the bundle's result key.
			this.activity.showToast(message.getData().getString("result"));
			
			return;
		}

		} catch (IllegalArgumentException e) {
			// IllegalArgumentException is caught separately but handled the same way as any other
			// exception: printed and dropped.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
