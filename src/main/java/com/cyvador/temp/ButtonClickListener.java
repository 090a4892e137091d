/*
 * Dispatches taps on the play screen's buttons to actions on one channel. The window index is
 * worked out first and its ChannelState is looked up in BaseApp.channelMap, then a switch on the
 * view id picks the action. Most actions check JVSUDT.PLAY_FLAG and the channel's connected flag
 * first, and otherwise show a wait-for-connection toast. State is shared through static BaseApp
 * fields (isTalking, isListening, listenPlayer, windowCount) and fields of the owning
 * JVPlayActivity, so monitoring, talking and recording change each other's flags. Monitoring,
 * starting a call and starting a PLAY_FLAG 0 recording first switch the screen to one window when
 * several are shown.
 */
package com.cyvador.temp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.test.JVS1;
import android.test.JVSUDT;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvador.temp.audio.AudioFormatConfig;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;
import com.cyvador.util.ChannelState;
import com.cyvador.util.Logger;
import com.cyvador.util.ScrollZoomImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Handles every button on the play screen. Most actions work on one channel, picked by window
 * index, and most are refused while that channel is not connected.
 */
final class ButtonClickListener implements View.OnClickListener {
	/**
	 * The owning play screen; every UI change and most actions go through its fields and methods.
	 */
	final JVPlayActivity activity;

	ButtonClickListener(JVPlayActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs the action for the tapped view id. Any exception thrown inside is caught and dropped,
	 * so an action that throws stops at that point and the user sees no message.
	 */
	@Override
	public final void onClick(View paramView) {
		try {
			// All four monitor and record icons are loaded on every tap, so each branch can set
			// its button's on or off icon without loading them itself.
			Drawable monitorOffDrawable = this.activity.getResources()
					.getDrawable(R.drawable.voice_monitor_1);
			Drawable monitorOnDrawable = this.activity.getResources()
					.getDrawable(R.drawable.voice_monitor_2);
			Drawable recordOffDrawable = this.activity.getResources()
					.getDrawable(R.drawable.video_record_1);
			Drawable recordOnDrawable = this.activity.getResources()
					.getDrawable(R.drawable.video_record_2);

			// In single-window mode (windowCount == split1), windowIndex is the slot within the row. For
			// example, pointListIndex 5 with columnCount 4 gives windowIndex = 1. Otherwise windowIndex is the current
			// page.
			int windowIndex;
			if (BaseApp.windowCount == BaseApp.split1)
				windowIndex = this.activity.pointListIndex % BaseApp.columnCount;
			else {
				// selectedWindow is also the channelMap key that ProgressSeekBarListener reads, so
				// seek-bar actions and these buttons act on the same channel here.
				windowIndex = BaseApp.selectedWindow;
			}
			// May be null if no channel is stored under windowIndex; the connection checks below
			// treat null like a channel that is not connected.
			ChannelState channelState = BaseApp.channelMap
					.get(windowIndex);
			switch (paramView.getId()) {
			// Back has three outcomes. If the PTZ panel is showing, it closes. Otherwise, with
			// PLAY_FLAG 0 the screen exits, and with PLAY_FLAG 1 any recording ends and channel
			// playback resumes.
			case R.id.back:
				if (this.activity.ytLayout.getVisibility() == View.VISIBLE) {
					if ((channelState != null) && (channelState.connected)
							&& (channelState.ptzActive)) {
						// The ptzControl call is made only while ptzActive is set, and clearing
						// the flag keeps a later close from sending it again.
						channelState.ptzControl(25, true);
						channelState.ptzActive = false;
					}
					// Large screens also show playFunctionList again when the PTZ panel closes.
					if (BaseApp.isLargeScreen) {
						this.activity.playFunctionList
								.setVisibility(View.VISIBLE);
					}
					this.activity.playFunctionLayout
							.setVisibility(View.VISIBLE);
					this.activity.ytLayout.setVisibility(View.GONE);
				} else if (JVSUDT.PLAY_FLAG == 0) {
					// With PLAY_FLAG 0, all playback is stopped before stopAndExit is called.
					this.activity.stopAllPlayback();
					this.activity.stopAndExit();
				} else if (JVSUDT.PLAY_FLAG == 1) {
					// With PLAY_FLAG 1, deviceList is emptied. A running recording is ended with
					// JP_P2(0), as the record button does, and the record button gets its off
					// colour, background and icon back before changeChannelPlay runs.
					BaseApp.deviceList.clear();
					if ((channelState != null) && channelState.playbackActive) {
						channelState.playbackActive = false;
						JVS1.JP_P2(0);
						this.activity.showToast(this.activity.getResources()
								.getString(R.string.str_stop_record)
								+ BaseApp.sdcardPath
								+ this.activity.getResources().getString(
										R.string.str_video_path));
						this.activity.videoTapeButton
								.setTextColor(this.activity.getResources()
										.getColor(R.color.functionbtncolor1));
						this.activity.videoTapeButton
								.setBackgroundDrawable(this.activity
										.getResources().getDrawable(
												R.drawable.function_btn_bg_1));
						this.activity.videoTapeButton
								.setCompoundDrawablesWithIntrinsicBounds(
										recordOffDrawable, null, null, null);
					}
					// changeChannelPlay is called on every PLAY_FLAG 1 Back, whether or not a
					// recording was stopped.
					this.activity.changeChannelPlay();
					// The split button is shown only when pointList holds at least
					// defaultSplit entries.
					if ((this.activity.pointList != null)
							&& (this.activity.pointList.size() >= BaseApp.defaultSplit)) {
						this.activity.splitButton
								.setVisibility(View.VISIBLE);
						this.activity.updateSplitChoices();
						this.activity.splitButton
								.setOnClickListener(this.activity.clickListener);
						this.activity.currentMenuText
								.setOnClickListener(this.activity.clickListener);
					} else {
						this.activity.splitButton.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.currentmenu:
			case R.id.add_device:
				Logger.log("tags", "run here -------------------");
				// With PLAY_FLAG 1, taps on these two views do nothing, so the split popup never
				// opens then.
				if (JVSUDT.PLAY_FLAG == 1)
					break;
				// The popup is built once, on the first tap, and only if windowCountChoices has entries.
				// After that, each tap toggles it. The adapter is refreshed before both showing
				// and dismissing.
				if (this.activity.popupWindow == null) {
					if ((BaseApp.windowCountChoices == null)
							|| (BaseApp.windowCountChoices.size() == 0)) {
						break;
					}
					this.activity.splitAdapter = new ScreenListAdapter(
							this.activity, this.activity, BaseApp.windowCountChoices);
					this.activity.splitListView = new ListView(this.activity);
					// Dividers, scroll bars and fading edges are removed and the cache colour hint
					// is made transparent, so the list draws plainly inside the popup.
					this.activity.splitListView.setDivider(null);
					// The popup is 240 px wide and as high as its content.
					this.activity.popupWindow = new PopupWindow(
							this.activity.splitListView, 240, ViewGroup.LayoutParams.WRAP_CONTENT);
					this.activity.splitListView
							.setAdapter(this.activity.splitAdapter);
					this.activity.splitListView
							.setVerticalScrollBarEnabled(false);
					this.activity.splitListView
							.setHorizontalScrollBarEnabled(false);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					this.activity.splitListView.setLayoutParams(layoutParams);
					this.activity.splitListView.setFadingEdgeLength(0);
					this.activity.splitListView.setCacheColorHint(this.activity
							.getResources().getColor(R.color.transparent));
					// The first tap shows the new popup right away, anchored below
					// currentMenuText, the same anchor later taps use.
					this.activity.popupWindow
							.showAsDropDown(this.activity.currentMenuText);
				} else if (this.activity.popupWindow.isShowing()) {
					this.activity.splitAdapter.notifyDataSetChanged();
					this.activity.popupWindow.dismiss();
				} else if (!this.activity.popupWindow.isShowing()) {
					this.activity.splitAdapter.notifyDataSetChanged();
					this.activity.popupWindow
							.showAsDropDown(this.activity.currentMenuText);
				}
				break;
			// Toggles the playback seek bar between visible and gone; nothing happens if the bar
			// was never created.
			case R.id.video_trans_layout:
				if (this.activity.playbackSeekBar != null)
					if (this.activity.playbackSeekBar.getVisibility() == View.VISIBLE) {
						this.activity.playbackSeekBar.setVisibility(View.GONE);
					} else
						this.activity.playbackSeekBar
								.setVisibility(View.VISIBLE);
				break;
			case R.id.audio_monitor:
				// Audio monitoring is blocked while isTalking is set; voicecall uses that flag
				// for an active call.
				if (BaseApp.isTalking) {
					break;
				}
				// With several windows shown, the screen switches to one window and the current
				// page's devices are reconnected. The monitor toggle then runs here without the
				// PLAY_FLAG and connection checks of the path below, and ends at its own break.
				if (BaseApp.windowCount != BaseApp.split1) {
					this.activity.switchWindowCount(BaseApp.windowCount,
							BaseApp.split1);
					// windowViewsMap's entry for currentPageIndex is passed as a raw ArrayList
					// through an unchecked cast.
					this.activity.connectAllDevices((ArrayList) this.activity.windowViewsMap
							.get(Integer.valueOf(BaseApp.currentPageIndex)));
					if (BaseApp.isTalking) {
						// When isTalking is set, command 67 goes to the 1-based channel
						// windowIndex + 1, the same send that voicecall uses to end a call.
						JVSUDT.JVC_SendData(windowIndex + 1, (byte) 67, new byte[0], 0);
					}
					// Monitoring toggles on isListening. When it is on, the listenPlayer track
					// stops and the icon goes back to off. When it is off, an audio format is
					// chosen and a new stream is prepared.
					if (BaseApp.isListening) {
						BaseApp.isListening = false;
						if ((BaseApp.listenPlayer != null)
								&& (BaseApp.listenPlayer.track != null)) {
							BaseApp.listenPlayer.track.stop();
						}
						this.activity.audioMonitorButton
								.setCompoundDrawablesWithIntrinsicBounds(null,
										monitorOffDrawable, null, null);
						// JAD_D2(0) undoes the JAD_D1(0, ...) call made when monitoring started,
						// so both calls follow the same cardDecode test.
						if (channelState.cardDecode)
							JVS1.JAD_D2(0);
					} else {
						AudioFormatConfig monitorAudioConfig = null;
						// The audio format depends on deviceType. Types 4 and 5 get a format only
						// with the decoder; otherwise the config stays null. Types 0, 2 and 3
						// without the decoder choose by codecType.
						if (channelState.deviceType == 1) {
							if (channelState.cardDecode) {
								// For example, deviceType 1 with cardDecode false uses
								// getAudioParam(true) and makes no JAD_D1 call, so stopping later
								// makes no JAD_D2 call either.
								JVS1.JAD_D1(0, channelState.audioFlag);
								monitorAudioConfig = JVSUDT.getAudioParam(false);
							} else {
								monitorAudioConfig = JVSUDT.getAudioParam(true);
							}
						} else if ((channelState.deviceType == 4)
								|| (channelState.deviceType == 5)) {
							if (channelState.cardDecode) {
								JVS1.JAD_D1(0, channelState.audioFlag);
								monitorAudioConfig = JVSUDT.getAudioParam(false);
							}
						} else if ((channelState.deviceType == 2)
								|| (channelState.deviceType == 3)
								|| (channelState.deviceType == 0)) {
							if (channelState.cardDecode) {
								// Types 0, 2 and 3 pass a fixed 1 to JAD_D1 instead of the
								// channel's audioFlag.
								JVS1.JAD_D1(0, 1);
								monitorAudioConfig = JVSUDT.getAudioParam(false);
							} else if (channelState.codecType != 156456522) {
								monitorAudioConfig = JVSUDT.getAudioParam(true);
							} else {
								monitorAudioConfig = JVSUDT.getAudioParam(false);
							}
						}
						// setFormat may receive null here when no branch above chose a format.
						BaseApp.listenPlayer.setFormat(monitorAudioConfig);

						if (BaseApp.listenPlayer != null) {
							BaseApp.listenPlayer.prepare();
						}
						// isListening and the active icon are set only once a stream exists and
						// has started playing. If prepare produced no stream, the button stays
						// off.
						if (BaseApp.listenPlayer.track != null) {
							BaseApp.listenPlayer.track.play();
							BaseApp.isListening = true;
							this.activity.audioMonitorButton
									.setCompoundDrawablesWithIntrinsicBounds(
											null, monitorOnDrawable, null, null);
						}
					}
					break;
				}
				// From here on this is the one-window path: it is refused with PLAY_FLAG 1 and
				// acts only on a connected channel.
				if (JVSUDT.PLAY_FLAG == 1) {
					this.activity.showToast(this.activity.getResources().getString(
							R.string.str_forbidden_operation));
				} else if ((channelState != null)
						&& (channelState.connected)) {
					if (BaseApp.isTalking) {
						JVSUDT.JVC_SendData(windowIndex + 1, (byte) 67, new byte[0], 0);
					}
					// Same toggle as in the multi-window path above.
					if (BaseApp.isListening) {
						BaseApp.isListening = false;
						if ((BaseApp.listenPlayer != null)
								&& (BaseApp.listenPlayer.track != null)) {
							BaseApp.listenPlayer.track.stop();
						}
						this.activity.audioMonitorButton
								.setCompoundDrawablesWithIntrinsicBounds(null,
										monitorOffDrawable, null, null);
						if (channelState.cardDecode)
							JVS1.JAD_D2(0);
					} else {
						// Same choice of format as above, but null is assigned explicitly for
						// types 4 and 5 without the decoder and for any type outside 0 to 5.
						AudioFormatConfig audioConfig;
						if (channelState.deviceType == 1) {
							if (channelState.cardDecode) {
								JVS1.JAD_D1(0, channelState.audioFlag);
								audioConfig = JVSUDT
										.getAudioParam(false);
							} else {
								audioConfig = JVSUDT
										.getAudioParam(true);
							}
						} else if ((channelState.deviceType == 4)
								|| (channelState.deviceType == 5)) {
							if (channelState.cardDecode) {
								JVS1.JAD_D1(0, channelState.audioFlag);
								audioConfig = JVSUDT
										.getAudioParam(false);
							} else {
								audioConfig = null;
							}
						} else if ((channelState.deviceType == 2)
								|| (channelState.deviceType == 3)
								|| (channelState.deviceType == 0)) {
							if (channelState.cardDecode) {
								JVS1.JAD_D1(0, 1);
								audioConfig = JVSUDT
										.getAudioParam(false);
							} else if (channelState.codecType != 156456522) {
								audioConfig = JVSUDT
										.getAudioParam(true);
							} else {
								audioConfig = JVSUDT
										.getAudioParam(false);
							}
						} else {
							audioConfig = null;
						}
						BaseApp.listenPlayer.setFormat(audioConfig);
						if (BaseApp.listenPlayer != null) {
							BaseApp.listenPlayer.prepare();
						}
						if (BaseApp.listenPlayer.track != null) {
							BaseApp.listenPlayer.track.play();
							BaseApp.isListening = true;
							this.activity.audioMonitorButton
									.setCompoundDrawablesWithIntrinsicBounds(
											null, monitorOnDrawable, null, null);
						}
					}
					break;
				}
				// Reached only when the channel is missing or not connected; it then falls through
				// to default and its break.
				this.activity.showToast(this.activity.getResources()
						.getString(R.string.str_wait_connect));
			default:
				break;
			// Swaps the PTZ panel and the function panel, so after each tap exactly one of the two
			// is visible.
			case R.id.yt_operate:
				if (JVSUDT.PLAY_FLAG == 1) {
					this.activity.showToast(this.activity.getResources().getString(
							R.string.str_forbidden_operation));
				} else if ((channelState != null)
						&& (channelState.connected)) {
					if (this.activity.ytLayout.getVisibility() == View.GONE) {
						this.activity.ytLayout.setVisibility(View.VISIBLE);
						this.activity.playFunctionLayout.setVisibility(View.GONE);
					} else {
						this.activity.ytLayout.setVisibility(View.GONE);
						this.activity.playFunctionLayout.setVisibility(View.VISIBLE);
					}
				} else {
					this.activity.showToast(this.activity.getResources()
							.getString(R.string.str_wait_connect));
				}
				break;
			// Any open split popup is closed first. isStopping is set even when the channel is not
			// connected, and only a connected channel opens JVRemotePlayBackActivity.
			case R.id.remote_playback:
				if ((this.activity.popupWindow != null)
						&& (this.activity.popupWindow.isShowing())) {
					this.activity.splitAdapter.notifyDataSetChanged();
					this.activity.popupWindow.dismiss();
				}

				this.activity.isStopping = true;

				if ((channelState != null) && (channelState.connected)) {
					// In single-window mode, the current page's video image is flagged needsInit.
					// The checks on videoViews and its first child keep the lookup from throwing
					// on an empty list or an empty page.
					if ((BaseApp.windowCount == BaseApp.split1)
							&& (this.activity.videoViews != null)
							&& (this.activity.videoViews.size() != 0)
							&& (((ViewGroup) this.activity.videoViews
									.get(BaseApp.currentPageIndex)).getChildAt(0) != null)) {
						ScrollZoomImageView videoImage = (ScrollZoomImageView) ((ViewGroup) this.activity.videoViews
								.get(BaseApp.currentPageIndex)).getChildAt(0)
								.findViewById(R.id.videoimage);
						if (videoImage != null) {
							videoImage.needsInit = true;
						}
					}
					// All playback stops before the remote playback screen starts with request
					// code 157.
					this.activity.stopAllPlayback();

					Intent intent = new Intent();
					// Remote playback receives windowIndex.
					intent.putExtra("WindowIndex", windowIndex);
					intent.setClass(this.activity,
							JVRemotePlayBackActivity.class);
					this.activity.startActivityForResult(intent, 157);
				} else {
					this.activity.showToast(this.activity.getResources()
							.getString(R.string.str_wait_connect));
				}
				break;
			// Capture needs a connected channel and mounted external storage. The save-path toast
			// appears only when captureScreen returns true, and a false result shows nothing.
			case R.id.capture:
				if ((channelState != null) && (channelState.connected)) {
					// "mounted" is the value of Environment.MEDIA_MOUNTED.
					if (!"mounted"
							.equals(Environment.getExternalStorageState())) {
						this.activity.showToast(this.activity.getResources()
								.getString(R.string.str_out_memery));
					} else {
						if (this.activity.captureScreen())
							this.activity.showToast(this.activity.getResources()
									.getString(R.string.str_picture_savepath)
									+ BaseApp.sdcardPath
									+ this.activity.getResources().getString(
											R.string.str_capture_path));
					}
				} else {
					this.activity.showToast(this.activity.getResources()
							.getString(R.string.str_wait_connect));
				}
				break;
			// Refused with PLAY_FLAG 1. Otherwise, a connected channel toggles a call on
			// isTalking.
			case R.id.voicecall:
				if (JVSUDT.PLAY_FLAG == 1)
					this.activity.showToast(this.activity.getResources().getString(
							R.string.str_forbidden_operation));
				else if ((channelState != null)
						&& (channelState.connected)) {
					// While a call is active (isTalking), this tap ends it. It sends 67 to the
					// 1-based channel windowIndex + 1, stops both capture paths and resets the button.
					if (BaseApp.isTalking) {
						BaseApp.isTalking = false;
						JVSUDT.JVC_SendData(windowIndex + 1, (byte) 67, new byte[0], 0);
						if (BaseApp.talkPlayer.track != null) {
							BaseApp.talkPlayer.track.stop();
						}
						if (JVSUDT.audioRecorder != null) {
							JVSUDT.audioRecorder.stopRecording();
						}
						this.activity.voiceCallButton.setTextColor(this.activity
								.getResources().getColor(R.color.functionbtncolor1));
						this.activity.voiceCallButton.setBackgroundDrawable(this.activity
								.getResources().getDrawable(R.drawable.function_btn_bg_1));
						Drawable callOffDrawable = this.activity.getResources()
								.getDrawable(R.drawable.voice_call_1);
						this.activity.voiceCallButton
								.setCompoundDrawablesWithIntrinsicBounds(
										callOffDrawable, null, null, null);
					} else {
						// Starting a call first ends any monitoring: the listen track stops, the
						// function adapter's selection is cleared, the monitor icon goes back to
						// off, and JAD_D2 closes the decoder when cardDecode is set.
						if (BaseApp.isListening) {
							BaseApp.isListening = false;
							if (BaseApp.listenPlayer.track != null) {
								BaseApp.listenPlayer.track.stop();
							}

							this.activity.functionAdapter.selectedIndex = -1;
							this.activity.functionAdapter
									.notifyDataSetChanged();

							this.activity.audioMonitorButton.setCompoundDrawablesWithIntrinsicBounds(
									null, monitorOffDrawable, null, null);

							if (channelState.cardDecode) {
								JVS1.JAD_D2(0);
							}

						}

						// As with monitoring, a call needs one window, so the screen switches to
						// one window and the page's devices are reconnected first.
						if (BaseApp.windowCount != BaseApp.split1) {
							this.activity.switchWindowCount(BaseApp.windowCount,
									BaseApp.split1);
							this.activity.connectAllDevices((ArrayList) this.activity.windowViewsMap
									.get(Integer.valueOf(BaseApp.currentPageIndex)));
						}
						// The channel number is 1-based: windowIndex = 0 sends to channel 1.
						JVSUDT.JVC_SendData(windowIndex + 1, (byte) 64, new byte[0], 0);
					}
				} else {
					this.activity.showToast(this.activity.getResources()
							.getString(R.string.str_wait_connect));
				}

				break;
			case R.id.videotape:
				// Recording requires three checks in order: mounted storage, then readSDCardSize
				// returning true, then a connected channel with useDecoder5.
				if ("mounted"
						.equals(Environment.getExternalStorageState())) {
					// If readSDCardSize returns false, the not-enough-space toast is shown; if
					// storage is not mounted, the out-of-memory toast is shown.
					if (JVSUDT.getInstance().readSDCardSize()) {
						// PLAY_FLAG 0 and 1 share the same start and stop steps. Only PLAY_FLAG 0
						// switches to one window before starting and logs when useDecoder5 is
						// unset or no key frame is ready. Any other PLAY_FLAG value does nothing.
						if (JVSUDT.PLAY_FLAG == 0) {
							if ((channelState != null)
									&& (channelState.connected)) {
								if (channelState.useDecoder5) {
									// A tap while playbackActive is set stops the recording with
									// JP_P2(0) and gives the button back its colour 1, background
									// 1 and off icon.
									if (channelState.playbackActive) {
										channelState.playbackActive = false;
										JVS1.JP_P2(0);
										this.activity.showToast(this.activity
												.getResources().getString(
														R.string.str_stop_record)
												+ BaseApp.sdcardPath
												+ this.activity.getResources()
														.getString(
																R.string.str_video_path));
										this.activity.videoTapeButton
												.setTextColor(this.activity
														.getResources()
														.getColor(
																R.color.functionbtncolor1));
										this.activity.videoTapeButton
												.setBackgroundDrawable(this.activity
														.getResources()
														.getDrawable(
																R.drawable.function_btn_bg_1));
										this.activity.videoTapeButton
												.setCompoundDrawablesWithIntrinsicBounds(
														recordOffDrawable, null,
														null, null);
									} else {
										if (BaseApp.windowCount != BaseApp.split1) {
											this.activity
													.switchWindowCount(
															BaseApp.windowCount,
															BaseApp.split1);
											this.activity
													.connectAllDevices((ArrayList) this.activity.windowViewsMap
															.get(Integer
																	.valueOf(BaseApp.currentPageIndex)));
										}
										// A recording starts only once waitingKeyFrame is set. Until
										// then the tap is only logged and nothing changes.
										if (channelState.waitingKeyFrame) {
											// The video folder is created if it is missing. mkdir
											// makes only the last directory, so sdcardPath itself
											// must already exist for this to succeed.
											File videoDir = new File(
													BaseApp.sdcardPath
															+ this.activity
																	.getResources()
																	.getString(
																			R.string.str_video_path));
											if (!videoDir.isDirectory()) {
												videoDir.mkdir();
											}
											// keyFrameSent is cleared before JP_P1 starts a
											// new file.
											channelState.keyFrameSent = false;
											// The file path is sdcardPath, then the video folder
											// string, then getCurrentTimeDash, then ".mp4". Width,
											// height and frameRate are taken from the channel
											// state.
											JVS1.JP_P1(
													BaseApp.sdcardPath
															+ this.activity
																	.getResources()
																	.getString(
																			R.string.str_video_path)
															+ BaseApp
																	.getCurrentTimeDash()
															+ ".mp4", true,
													false, 0,
													channelState.width,
													channelState.height,
													channelState.frameRate, 0);

											// playbackActive marks the recording as running; the
											// next record tap and a PLAY_FLAG 1 Back both test it
											// to stop the recording.
											channelState.playbackActive = true;
											this.activity
													.showToast(this.activity
															.getResources()
															.getString(
																	R.string.str_start_record));
											this.activity.videoTapeButton
													.setTextColor(this.activity
															.getResources()
															.getColor(
																	R.color.functionbtncolor2));
											this.activity.videoTapeButton
													.setBackgroundDrawable(this.activity
															.getResources()
															.getDrawable(
																	R.drawable.function_btn_bg_2));
											this.activity.videoTapeButton
													.setCompoundDrawablesWithIntrinsicBounds(
															recordOnDrawable,
															null, null, null);
										} else {
											Logger.log("tags", "正在等待i针请稍等");
										}
									}
								} else {
									Logger.log("tags", "暂时不支持此主控录像");
								}
							} else
								this.activity.showToast(this.activity
										.getResources().getString(
												R.string.str_wait_connect));
						} else if (JVSUDT.PLAY_FLAG == 1) {
							if ((channelState != null)
									&& (channelState.connected)) {
								if (channelState.useDecoder5) {
									if (channelState.playbackActive) {
										channelState.playbackActive = false;
										JVS1.JP_P2(0);
										this.activity.showToast(this.activity
												.getResources().getString(
														R.string.str_stop_record)
												+ BaseApp.sdcardPath
												+ this.activity.getResources()
														.getString(
																R.string.str_video_path));
										this.activity.videoTapeButton
												.setTextColor(this.activity
														.getResources()
														.getColor(
																R.color.functionbtncolor1));
										this.activity.videoTapeButton
												.setBackgroundDrawable(this.activity
														.getResources()
														.getDrawable(
																R.drawable.function_btn_bg_1));
										this.activity.videoTapeButton
												.setCompoundDrawablesWithIntrinsicBounds(
														recordOffDrawable, null,
														null, null);
									} else if (channelState.waitingKeyFrame) {
										// Same start as the PLAY_FLAG 0 path, but without the
										// switch to one window.
										File videoDir = new File(
												BaseApp.sdcardPath
														+ this.activity
																.getResources()
																.getString(
																		R.string.str_video_path));
										if (!videoDir.isDirectory()) {
											videoDir.mkdir();
										}
										channelState.keyFrameSent = false;
										JVS1.JP_P1(
												BaseApp.sdcardPath
														+ this.activity
																.getResources()
																.getString(
																		R.string.str_video_path)
														+ BaseApp
																.getCurrentTimeDash()
														+ ".mp4", true, false,
												0, channelState.width,
												channelState.height,
												channelState.frameRate, 0);

										channelState.playbackActive = true;
										this.activity
												.showToast(this.activity
														.getResources()
														.getString(
																R.string.str_start_record));
										this.activity.videoTapeButton
												.setTextColor(this.activity
														.getResources()
														.getColor(
																R.color.functionbtncolor2));
										this.activity.videoTapeButton
												.setBackgroundDrawable(this.activity
														.getResources()
														.getDrawable(
																R.drawable.function_btn_bg_2));
										this.activity.videoTapeButton
												.setCompoundDrawablesWithIntrinsicBounds(
														recordOnDrawable, null,
														null, null);
									}

								}

							} else
								this.activity.showToast(this.activity
										.getResources().getString(
												R.string.str_wait_connect));
						}
					} else
						this.activity.showToast(this.activity
								.getResources().getString(
										R.string.str_sdcard_notenough));
				} else
					this.activity.showToast(this.activity
							.getResources().getString(
									R.string.str_out_memery));
				break;
			// Opens JVMoreFeatureActivity with the same request code 157 as remote playback, but
			// with no connection check and without stopping playback first.
			case R.id.more_features:
				if (BaseApp.windowCount == BaseApp.split1) {
					ScrollZoomImageView videoImage = (ScrollZoomImageView) ((ViewGroup) this.activity.videoViews
							.get(BaseApp.currentPageIndex)).getChildAt(0)
							.findViewById(R.id.videoimage);
					if (videoImage != null) {
						videoImage.needsInit = true;
					}
				}
				this.activity.isStopping = true;

				Intent intent = new Intent();
				intent.setClass(this.activity,
						JVMoreFeatureActivity.class);
				this.activity.startActivityForResult(intent, 157);
				break;
			case R.id.playimgview:
				// The point's window index is pointListIndex % columnCount, the same slot rule
				// used for windowIndex.
				JVPlayActivity.pauseConnectedWindows();
				// Connected windows are paused before the point at pointListIndex is connected.
				// For example, index 6 with columnCount 4 goes to window 2.
				this.activity.connectDevice(
						(ChannelConfig) this.activity.pointList
								.get(this.activity.pointListIndex),
						this.activity.pointListIndex % BaseApp.columnCount);
				break;
			}
		} catch (Exception e) {
		}
	}
}
