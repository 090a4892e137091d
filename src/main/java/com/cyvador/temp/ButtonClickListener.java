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
 * index k, and most are refused while that channel is not connected.
 */
final class ButtonClickListener implements View.OnClickListener {
	final JVPlayActivity activity;

	ButtonClickListener(JVPlayActivity paramJVPlayActivity) {
		this.activity = paramJVPlayActivity;
	}

	/**
	 * The whole handler runs inside a try/catch that swallows every exception. If any line throws,
	 * the click ends silently and the steps after that line are skipped.
	 */
	@Override
	public final void onClick(View paramView) {
		try {
			Drawable localDrawable1 = this.activity.getResources()
					.getDrawable(R.drawable.voice_monitor_1);
			Drawable localDrawable2 = this.activity.getResources()
					.getDrawable(R.drawable.voice_monitor_2);
			Drawable localDrawable3 = this.activity.getResources()
					.getDrawable(R.drawable.video_record_1);
			Drawable localDrawable4 = this.activity.getResources()
					.getDrawable(R.drawable.video_record_2);

			// In single-window mode (windowCount == split1), k is the slot within the row. For
			// example, pointListIndex 5 with columnCount 4 gives k = 1. Otherwise k is the current
			// page.
			int k;
			if (BaseApp.windowCount == BaseApp.split1)
				k = this.activity.pointListIndex % BaseApp.columnCount;
			else {
				k = BaseApp.selectedWindow;
			}
			ChannelState localChannelState = (ChannelState) BaseApp.channelMap
					.get(k);
			switch (paramView.getId()) {
			case R.id.back:
				// While the pan/tilt panel is showing, back only closes it. Before closing,
				// command 25 is sent if control is still active, and the function bar is restored.
				// The function list comes back only when online.
				if (this.activity.ytLayout.getVisibility() == View.VISIBLE) {
					if ((localChannelState != null) && (localChannelState.connected)
							&& (localChannelState.ptzActive)) {
						localChannelState.ptzControl(25, true);
						localChannelState.ptzActive = false;
					}
					if (BaseApp.isLargeScreen) {
						this.activity.playFunctionList
								.setVisibility(View.VISIBLE);
					}
					this.activity.playFunctionLayout
							.setVisibility(View.VISIBLE);
					this.activity.ytLayout.setVisibility(View.GONE);
				} else if (JVSUDT.PLAY_FLAG == 0) {
					this.activity.stopAllPlayback();
					this.activity.stopAndExit();
				} else if (JVSUDT.PLAY_FLAG == 1) {
					BaseApp.deviceList.clear();
					if ((localChannelState != null) && localChannelState.playbackActive) {
						localChannelState.playbackActive = false;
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
										localDrawable3, null, null, null);
					}
					this.activity.changeChannelPlay();
					// The add-device button is shown only when pointList holds at least
					// defaultSplit entries.
					if ((this.activity.pointList != null)
							&& (this.activity.pointList.size() >= BaseApp.defaultSplit)) {
						this.activity.addDeviceButton
								.setVisibility(View.VISIBLE);
						this.activity.updateSearchPoints();
						this.activity.addDeviceButton
								.setOnClickListener(this.activity.clickListener);
						this.activity.currentMenuText
								.setOnClickListener(this.activity.clickListener);
					} else {
						this.activity.addDeviceButton.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.currentmenu:
			case R.id.add_device:
				Logger.log("tags", "run here -------------------");
				// The device menu is ignored while PLAY_FLAG is 1.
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
					this.activity.pageAdapter = new ScreenListAdapter(
							this.activity, this.activity, BaseApp.windowCountChoices);
					this.activity.deviceListView = new ListView(this.activity);
					this.activity.deviceListView.setDivider(null);
					// The popup is 240 px wide, and -2 (WRAP_CONTENT) sets its height.
					this.activity.popupWindow = new PopupWindow(
							this.activity.deviceListView, 240, -2);
					this.activity.deviceListView
							.setAdapter(this.activity.pageAdapter);
					this.activity.deviceListView
							.setVerticalScrollBarEnabled(false);
					this.activity.deviceListView
							.setHorizontalScrollBarEnabled(false);
					LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
							-1, -2);
					this.activity.deviceListView.setLayoutParams(localLayoutParams);
					this.activity.deviceListView.setFadingEdgeLength(0);
					this.activity.deviceListView.setCacheColorHint(this.activity
							.getResources().getColor(R.color.transparent));
					this.activity.popupWindow
							.showAsDropDown(this.activity.currentMenuText);
				} else if (this.activity.popupWindow.isShowing()) {
					this.activity.pageAdapter.notifyDataSetChanged();
					this.activity.popupWindow.dismiss();
				} else if (!this.activity.popupWindow.isShowing()) {
					this.activity.pageAdapter.notifyDataSetChanged();
					this.activity.popupWindow
							.showAsDropDown(this.activity.currentMenuText);
				}
				break;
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
				// When not in single-window mode, the view first switches to one window and
				// reconnects that page. Monitoring is then toggled at once, without the PLAY_FLAG
				// or connection checks used below.
				if (BaseApp.windowCount != BaseApp.split1) {
					this.activity.switchWindowCount(BaseApp.windowCount,
							BaseApp.split1);
					this.activity.connectAllDevices((ArrayList) this.activity.windowViewsMap
							.get(Integer.valueOf(BaseApp.currentPageIndex)));
					if (BaseApp.isTalking) {
						JVSUDT.JVC_SendData(k + 1, (byte) 67, new byte[0], 0);
					}
					if (BaseApp.isListening) {
						BaseApp.isListening = false;
						if ((BaseApp.listenPlayer != null)
								&& (BaseApp.listenPlayer.track != null)) {
							BaseApp.listenPlayer.track.stop();
						}
						this.activity.audioMonitorButton
								.setCompoundDrawablesWithIntrinsicBounds(null,
										localDrawable1, null, null);
						// JAD_D2(0) undoes the JAD_D1(0, ...) call made when monitoring started,
						// so both calls follow the same useAudioDecoder test.
						if (localChannelState.cardDecode)
							JVS1.JAD_D2(0);
					} else {
						AudioFormatConfig monitorAudioConfig = null;
						// The audio format depends on deviceType. Types 4 and 5 get a format only
						// with the decoder; otherwise the config stays null. Types 0, 2 and 3
						// without the decoder choose by audioEncoding.
						if (localChannelState.deviceType == 1) {
							if (localChannelState.cardDecode) {
								JVS1.JAD_D1(0, localChannelState.audioFlag);
								monitorAudioConfig = JVSUDT.getAudioParam(false);
							} else {
								monitorAudioConfig = JVSUDT.getAudioParam(true);
							}
						} else if ((localChannelState.deviceType == 4)
								|| (localChannelState.deviceType == 5)) {
							if (localChannelState.cardDecode) {
								JVS1.JAD_D1(0, localChannelState.audioFlag);
								monitorAudioConfig = JVSUDT.getAudioParam(false);
							}
						} else if ((localChannelState.deviceType == 2)
								|| (localChannelState.deviceType == 3)
								|| (localChannelState.deviceType == 0)) {
							if (localChannelState.cardDecode) {
								JVS1.JAD_D1(0, 1);
								monitorAudioConfig = JVSUDT.getAudioParam(false);
							} else if (localChannelState.codecType != 156456522) {
								monitorAudioConfig = JVSUDT.getAudioParam(true);
							} else {
								monitorAudioConfig = JVSUDT.getAudioParam(false);
							}
						}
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
											null, localDrawable2, null, null);
						}
					}
					break;
				}
				if (JVSUDT.PLAY_FLAG == 1) {
					this.activity.showToast(this.activity.getResources().getString(
							R.string.str_forbidden_operation));
				} else if ((localChannelState != null)
						&& (localChannelState.connected)) {
					if (BaseApp.isTalking) {
						JVSUDT.JVC_SendData(k + 1, (byte) 67, new byte[0], 0);
					}
					if (BaseApp.isListening) {
						BaseApp.isListening = false;
						if ((BaseApp.listenPlayer != null)
								&& (BaseApp.listenPlayer.track != null)) {
							BaseApp.listenPlayer.track.stop();
						}
						this.activity.audioMonitorButton
								.setCompoundDrawablesWithIntrinsicBounds(null,
										localDrawable1, null, null);
						if (localChannelState.cardDecode)
							JVS1.JAD_D2(0);
					} else {
						AudioFormatConfig localAudioFormatConfig;
						// Same format choice as the single-window path above. Types not listed
						// here configure with null.
						if (localChannelState.deviceType == 1) {
							if (localChannelState.cardDecode) {
								JVS1.JAD_D1(0, localChannelState.audioFlag);
								localAudioFormatConfig = JVSUDT
										.getAudioParam(false);
							} else {
								localAudioFormatConfig = JVSUDT
										.getAudioParam(true);
							}
						} else if ((localChannelState.deviceType == 4)
								|| (localChannelState.deviceType == 5)) {
							if (localChannelState.cardDecode) {
								JVS1.JAD_D1(0, localChannelState.audioFlag);
								localAudioFormatConfig = JVSUDT
										.getAudioParam(false);
							} else {
								localAudioFormatConfig = null;
							}
						} else if ((localChannelState.deviceType == 2)
								|| (localChannelState.deviceType == 3)
								|| (localChannelState.deviceType == 0)) {
							if (localChannelState.cardDecode) {
								JVS1.JAD_D1(0, 1);
								localAudioFormatConfig = JVSUDT
										.getAudioParam(false);
							} else if (localChannelState.codecType != 156456522) {
								localAudioFormatConfig = JVSUDT
										.getAudioParam(true);
							} else {
								localAudioFormatConfig = JVSUDT
										.getAudioParam(false);
							}
						} else {
							localAudioFormatConfig = null;
						}
						BaseApp.listenPlayer.setFormat(localAudioFormatConfig);
						if (BaseApp.listenPlayer != null) {
							BaseApp.listenPlayer.prepare();
						}
						if (BaseApp.listenPlayer.track != null) {
							BaseApp.listenPlayer.track.play();
							BaseApp.isListening = true;
							this.activity.audioMonitorButton
									.setCompoundDrawablesWithIntrinsicBounds(
											null, localDrawable2, null, null);
						}
					}
					break;
				}
				// Falls through to default, which only breaks.
				this.activity.showToast(this.activity.getResources()
						.getString(R.string.str_wait_connect));
			default:
				break;
			case R.id.yt_operate:
				if (JVSUDT.PLAY_FLAG == 1) {
					this.activity.showToast(this.activity.getResources().getString(
							R.string.str_forbidden_operation));
				} else if ((localChannelState != null)
						&& (localChannelState.connected)) {
					// The pan/tilt panel and the function bar replace each other; exactly one of
					// them is visible.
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
			case R.id.remote_playback:
				// Any open device popup is closed before leaving for playback.
				if ((this.activity.popupWindow != null)
						&& (this.activity.popupWindow.isShowing())) {
					this.activity.pageAdapter.notifyDataSetChanged();
					this.activity.popupWindow.dismiss();
				}

				// isStopping is set before the connection check, so it is set even when only a
				// toast is shown.
				this.activity.isStopping = true;

				if ((localChannelState != null) && (localChannelState.connected)) {
					// In single-window mode, the zoom view of the current page is flagged
					// needsInit. Each lookup step is null-checked first, because a page may have
					// no child view yet.
					if ((BaseApp.windowCount == BaseApp.split1)
							&& (this.activity.videoViews != null)
							&& (this.activity.videoViews.size() != 0)
							&& (((ViewGroup) this.activity.videoViews
									.get(BaseApp.currentPageIndex)).getChildAt(0) != null)) {
						ScrollZoomImageView localScrollZoomImageView = (ScrollZoomImageView) ((ViewGroup) this.activity.videoViews
								.get(BaseApp.currentPageIndex)).getChildAt(0)
								.findViewById(R.id.videoimage);
						if (localScrollZoomImageView != null) {
							localScrollZoomImageView.needsInit = true;
						}
					}
					this.activity.stopAllPlayback();

					Intent localIntent2 = new Intent();
					// Remote playback receives window index k.
					localIntent2.putExtra("WindowIndex", k);
					localIntent2.setClass(this.activity,
							JVRemotePlayBackActivity.class);
					// Request code 157 is also used by more_features, so the result cannot tell
					// the two apart by code.
					this.activity.startActivityForResult(localIntent2, 157);
				} else {
					this.activity.showToast(this.activity.getResources()
							.getString(R.string.str_wait_connect));
				}
				break;
			case R.id.capture:
				if ((localChannelState != null) && (localChannelState.connected)) {
					// "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted
					// external storage, a capture is not attempted.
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
			case R.id.voicecall:
				if (JVSUDT.PLAY_FLAG == 1)
					this.activity.showToast(this.activity.getResources().getString(
							R.string.str_forbidden_operation));
				else if ((localChannelState != null)
						&& (localChannelState.connected)) {
					// While a call is active (isTalking), this tap ends it. It sends 67 to the
					// 1-based channel k + 1, stops both capture paths and resets the button.
					if (BaseApp.isTalking) {
						BaseApp.isTalking = false;
						JVSUDT.JVC_SendData(k + 1, (byte) 67, new byte[0], 0);
						if (BaseApp.talkPlayer.track != null) {
							BaseApp.talkPlayer.track.stop();
						}
						if (JVSUDT.arBean != null) {
							JVSUDT.arBean.stopRecording();
						}
						this.activity.voiceCallButton.setTextColor(this.activity
								.getResources().getColor(R.color.functionbtncolor1));
						this.activity.voiceCallButton.setBackgroundDrawable(this.activity
								.getResources().getDrawable(R.drawable.function_btn_bg_1));
						Drawable localDrawable5 = this.activity.getResources()
								.getDrawable(R.drawable.voice_call_1);
						this.activity.voiceCallButton
								.setCompoundDrawablesWithIntrinsicBounds(
										localDrawable5, null, null, null);
					} else {
						// Monitoring is stopped before a call starts, so the two never run
						// together.
						if (BaseApp.isListening) {
							BaseApp.isListening = false;
							if (BaseApp.listenPlayer.track != null) {
								BaseApp.listenPlayer.track.stop();
							}

							this.activity.functionAdapter.selectedIndex = -1;
							this.activity.functionAdapter
									.notifyDataSetChanged();

							this.activity.audioMonitorButton.setCompoundDrawablesWithIntrinsicBounds(
									null, localDrawable1, null, null);

							if (localChannelState.cardDecode) {
								JVS1.JAD_D2(0);
							}

						}

						// The call is made from single-window mode, so the view switches to one
						// window before 64 is sent.
						if (BaseApp.windowCount != BaseApp.split1) {
							this.activity.switchWindowCount(BaseApp.windowCount,
									BaseApp.split1);
							this.activity.connectAllDevices((ArrayList) this.activity.windowViewsMap
									.get(Integer.valueOf(BaseApp.currentPageIndex)));
						}
						// The channel number is 1-based: k = 0 sends to channel 1.
						JVSUDT.JVC_SendData(k + 1, (byte) 64, new byte[0], 0);
					}
				} else {
					this.activity.showToast(this.activity.getResources()
							.getString(R.string.str_wait_connect));
				}

				break;
			case R.id.videotape:
				// Recording requires three checks in order: mounted storage, then readSDCardSize
				// returning true, then a connected channel with recordSupported.
				if ("mounted"
						.equals(Environment.getExternalStorageState())) {
					if (JVSUDT.getInstance().readSDCardSize()) {
						if (JVSUDT.PLAY_FLAG == 0) {
							if ((localChannelState != null)
									&& (localChannelState.connected)) {
								if (localChannelState.useDecoder5) {
									if (localChannelState.playbackActive) {
										localChannelState.playbackActive = false;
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
														localDrawable3, null,
														null, null);
									} else {
										// Only in PLAY_FLAG 0 does starting a recording first
										// switch to single-window mode. PLAY_FLAG 1 records
										// without switching.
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
										// A recording starts only once iFrameReady is set. Until
										// then the tap is only logged and nothing changes.
										if (localChannelState.waitingKeyFrame) {
											File localFile = new File(
													BaseApp.sdcardPath
															+ this.activity
																	.getResources()
																	.getString(
																			R.string.str_video_path));
											// mkdir creates only the last directory level, so
											// sdcardPath must already exist.
											if (!localFile.isDirectory()) {
												localFile.mkdir();
											}
											// recordFrameWritten is cleared before JP_P1 starts a
											// new file.
											localChannelState.keyFrameSent = false;
											// File name is sdcardPath + video path + current time
											// + ".mp4". Width, height and frame rate come from the
											// channel state.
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
													localChannelState.width,
													localChannelState.height,
													localChannelState.frameRate, 0);

											localChannelState.playbackActive = true;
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
															localDrawable4,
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
							if ((localChannelState != null)
									&& (localChannelState.connected)) {
								if (localChannelState.useDecoder5) {
									if (localChannelState.playbackActive) {
										localChannelState.playbackActive = false;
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
														localDrawable3, null,
														null, null);
									} else if (localChannelState.waitingKeyFrame) {
										File localFile = new File(
												BaseApp.sdcardPath
														+ this.activity
																.getResources()
																.getString(
																		R.string.str_video_path));
										if (!localFile.isDirectory()) {
											localFile.mkdir();
										}
										localChannelState.keyFrameSent = false;
										JVS1.JP_P1(
												BaseApp.sdcardPath
														+ this.activity
																.getResources()
																.getString(
																		R.string.str_video_path)
														+ BaseApp
																.getCurrentTimeDash()
														+ ".mp4", true, false,
												0, localChannelState.width,
												localChannelState.height,
												localChannelState.frameRate, 0);

										localChannelState.playbackActive = true;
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
														localDrawable4, null,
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
			case R.id.more_features:
				if (BaseApp.windowCount == BaseApp.split1) {
					// Unlike remote_playback, this path does no null or size checks on videoViews.
					// A missing view throws, and the handler's catch ends the click.
					ScrollZoomImageView localScrollZoomImageView = (ScrollZoomImageView) ((ViewGroup) this.activity.videoViews
							.get(BaseApp.currentPageIndex)).getChildAt(0)
							.findViewById(R.id.videoimage);
					if (localScrollZoomImageView != null) {
						localScrollZoomImageView.needsInit = true;
					}
				}
				// More features opens without any connection check.
				this.activity.isStopping = true;

				Intent localIntent1 = new Intent();
				localIntent1.setClass(this.activity,
						JVMoreFeatureActivity.class);
				this.activity.startActivityForResult(localIntent1, 157);
				break;
			case R.id.playimgview:
				// The point's window index is pointListIndex % columnCount, the same slot rule
				// used for k.
				JVPlayActivity.refreshWindowLayout();
				this.activity.connectDevice(
						(ChannelConfig) this.activity.pointList
								.get(this.activity.pointListIndex),
						this.activity.pointListIndex % BaseApp.columnCount);
				break;
			}
		} catch (Exception localException) {
		}
	}
}
