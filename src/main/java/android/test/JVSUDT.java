/*
 * Handles events for numbered remote channels: connection changes, live and playback video frames,
 * audio and talk data, recorded-file search results, text replies and LAN search hits. Each
 * handler maps local channel n to key n - 1 in BaseApp.channelMap, updates that ChannelState and
 * the static flags declared here, and reports results as Handler messages, chiefly to
 * JVPlayActivity's messageHandler, BaseApp.channelGroups, BaseApp.deviceManageHandler and
 * BaseApp.appConfig. Video needs a type 8 header first: it chooses the JVS1 (JVD04) or JVS5
 * (JVD05) path from the codec value and closes or opens that decoder for the frame size. Frames of
 * types 1 to 3 are then decoded into the shared pixBuffer, but only after a key frame has been
 * accepted. PLAY_FLAG separates the two video paths: a playback header in PlayData sets it,
 * NormalData then ignores all input, and ConnectChange clears it when the link drops.
 */
package android.test;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;

import com.cyvador.temp.JVPlayActivity;
import com.cyvador.temp.R;
import com.cyvador.temp.audio.AudioFormatConfig;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;
import com.cyvador.util.ChannelState;
import com.cyvador.util.Logger;
import com.cyvador.util.AccountUtils;
import com.cyvador.util.RemoteVideoItem;
import com.cyvador.util.CameraWifi;
import com.cyvador.util.AudioRecorder;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.DeviceInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JVSUDT {
	// 单例
	public static JVSUDT jvsUdtInstance = new JVSUDT();
	/**
	 * Sends replies to BaseApp.deviceManageHandler when set. ConnectChange and NormalData check
	 * this flag before QUICK_SETTING_FLAG, while TextData checks QUICK_SETTING_FLAG first, so with
	 * both set the receiver depends on which callback fires.
	 */
	public static boolean DEVICE_MANAGE_FLAG = false;
	/**
	 * When set, results go to BaseApp.appConfig; ConnectChange utype 6 with this flag only posts
	 * 246 and leaves the channel state untouched.
	 */
	public static boolean QUICK_SETTING_FLAG = false;
	// 远程回放标志
	public static int PLAY_FLAG = 0;
	// 远程回放异常标志
	public static boolean PLAY_EXCEPTION_FLAG = false;
	// 添加设备标志
	public static boolean ADD_DEVICE = false;
	// 五分钟广播搜索设备标志
	public static boolean FIVE_BROADCAST_FLAG = false;
	// 广播设备列表标志
	public static boolean BROADCAST_DEVICELIST_FLAG = false;
	// 局域网搜索设备标志
	public static boolean BROADCAST_SEARCH_DEVICE_FLAG = false;
	/**
	 * Makes LAN hits update the host and port of BaseApp.selectedDevice; when the search ends the
	 * outcome goes to BaseApp.appConfig as 252 or 253.
	 */
	public static boolean BROADCAST_IPC_FLAG = false;

	/**
	 * m_pfLANSData clears this on every end-of-search call, whichever search flag is active.
	 */
	public static boolean IS_BROADCASTING = false;

	/**
	 * CheckResult fills this with two bytes per 10-byte record (record bytes 0 and 7), writing
	 * from index 0 on each call; slots past the current result keep their old values.
	 */
	public static byte[] acFLBuffer = new byte[1024];
	public static int[] connectLock = new int[1];

	/**
	 * Set on the first CheckResult call and left true afterwards.
	 */
	public static boolean remotePlayFlag = false;

	/**
	 * Fetched from AudioRecorder.getInstance() when ChatData accepts a talk (0x42), and stopped by
	 * 0x43 or by a disconnect while BaseApp.isTalking. It stays null until the first acceptance,
	 * so the stop paths check for null.
	 */
	public static AudioRecorder audioRecorder = null;
	/**
	 * Device names collected when a five-minute or device-list search ends; the add-device end
	 * path appends to it and creates it if still null.
	 */
	public List broadCastData;
	/**
	 * Output buffer passed to JAD_D3 for cardDecode channels; after each call all 640 bytes are
	 * written to the audio track, whatever the input size.
	 */
	public byte[] cardDecodeOutBuffer = new byte[640];
	/**
	 * One frame buffer shared by every channel and both video paths: each decode writes into
	 * pixBuffer.array(), and BaseApp.updateFrameBitmap turns the result into a Bitmap before the
	 * next frame overwrites it. Its size, 1843200, equals 1280 × 720 × 2.
	 */
	public ByteBuffer pixBuffer = ByteBuffer.allocate(1843200);
	/**
	 * Output of JVDEA_D2 in ChatData; only its first 960 bytes are read, copied into audioSlice as
	 * three 320-byte pieces.
	 */
	byte[] m_cOut = new byte[1024];
	byte[] audioSlice = new byte[320];

	static {
		// The static native methods at the end of the class bind to this library, so it has to be
		// loaded before any of them is called; Android looks it up as lib_100.so.
		System.loadLibrary("_100");
	}

	public List getBroadCastData() {
		return broadCastData;
	}

	public void setBroadCastData(List broadCastData) {
		this.broadCastData = broadCastData;
	}

	/**
	 * Returns the eagerly created instance. The null check only matters if the public, non-final
	 * field is set to null somewhere.
	 */
	public static JVSUDT getInstance() {
		if (jvsUdtInstance == null) {
			jvsUdtInstance = new JVSUDT();
		}
		return jvsUdtInstance;
	}

	/**
	 * Download callback with an empty body; its arguments are ignored.
	 */
	public void DownLoad(int nLocalChannel, byte uchType, byte[] pMsg,
			int nSize, int nOffset) {
	}

	/**
	 * Handles remote playback data. Type 8 headers store size, total frames and duration and set
	 * up the decoder; types 1 to 3 are frames that are decoded and posted to JVPlayActivity as 200
	 * with the channel index in arg1; a zero-size packet of type 50, 119 or 57 ends playback and
	 * resets the channel. Any exception inside the try is printed and swallowed.
	 */
	public void PlayData(int nLocalChannel, byte uchType, byte[] pbBuf,
			int nSize, int nWidth, int nHeight, int totalframe, double duration,
			int codelength, int nEncodeType, int enKeyframe) {
		// The callback numbers channels from 1, while BaseApp.channelMap and the decoder calls use
		// 0-based indexes, so channel 3 is key 2.
		int channelIndex = nLocalChannel - 1;

		// Types 32 and 36 (0x20 and 0x24) are dropped before any lookup; NormalData drops the same
		// two values.
		if (uchType == (byte) 32) {
			return;
		}
		if (uchType == (byte) 36) {
			return;
		}
		try {
			ChannelState channel = null;
			// A missing or empty map leaves channel null, and the method returns without reporting
			// anything.
			if (BaseApp.channelMap != null && BaseApp.channelMap.size() > 0) {
				channel = BaseApp.channelMap.get(channelIndex);
			}
			if (channel == null) {
				return;
			}
			// Packets without a payload are never decoded; only the zero-size end markers below
			// have any effect, and negative sizes are ignored.
			if (nSize <= 0) {
				if (nSize == 0
						&& (uchType == (byte) 50 || uchType == (byte) 119 || uchType == (byte) 57)) {
					Logger.debug("tags", "回放完成 uchType: %d " + uchType);
					// 关闭解码器 重新开启
					while (channel.decoding) {
					}
					// Once the wait above sees no frame mid-decode, the decoder the channel uses
					// is closed and reopened at channel.width by channel.height, the live size
					// stored by NormalData, rather than at playWidth by playHeight.
					if (!channel.useDecoder5) {
						JVS1.JVD04_DecodeClose(channelIndex);
						JVS1.JVD04_DecodeOpen(channel.width, channel.height,
								channelIndex);
						channel.decoderOpen = true;
					} else {
						JVS5.JVD05_DecodeClose(channelIndex);
						JVS5.JVD05_DecodeOpen(channelIndex, channel.width,
								channel.height);
						channel.decoderOpen = true;
						Logger.debug("tag",
								"colse and openChannel");
					}
					if (channel.playbackActive) {
						JVS1.JP_P2(0);
					}
					// Clearing totalFrames stops playPosition updates, and zeroing playWidth and
					// playHeight sends the next playback header down its size-changed branch, so
					// the decoder is set up again even for a same-size file.
					channel.totalFrames = 0;
					channel.waitingKeyFrame = false;
					channel.keyFrameSent = false;
					channel.playHeight = 0;
					channel.playWidth = 0;
					// 216 goes to BaseApp.channelGroups here and again when a playback's first key
					// frame is accepted; message 100 below carries the 1-based channel under
					// nlocalChannel.
					Message msg = BaseApp.channelGroups.obtainMessage();
					msg.what = 216;
					BaseApp.channelGroups.sendMessage(msg);

					Message endMessage = JVPlayActivity.getInstance().messageHandler.obtainMessage();
					endMessage.what = 100;
					Bundle bundle = new Bundle();
					bundle.putInt("nlocalChannel", channelIndex+1);
					endMessage.setData(bundle);
					JVPlayActivity.getInstance().messageHandler
							.sendMessage(endMessage);
					Logger.debug("tags", "play back end");
				}
				return;
			}
			// Only frame types 1 to 3 and header type 8 are handled; every other type falls to
			// default.
			switch (uchType) {
			case 1:
			case 2:
			case 3:
				// Frames arriving before a header has set decoderOpen are dropped without a
				// message.
				if (channel.decoderOpen) {
					// With PLAY_FLAG still 0 no playback header has been seen, so frames are only
					// logged.
					if (PLAY_FLAG == 0) {
						Logger.debug("tags", "is play");
					} else if (nEncodeType != 72570442
							&& nEncodeType != 156456522) {
						// The JVS5 path runs only for the eight codecType values listed; any other
						// codecType with a non-JVD04 nEncodeType drops the frame silently.
						if (channel.codecType == 173233738
								|| channel.codecType == 89347642
								|| channel.codecType == 22238794
								|| channel.codecType == 39016010
								|| channel.codecType == 89347658
								|| channel.codecType == 122902090
								|| channel.codecType == 273897034
								|| channel.codecType == 290674250) {

							// waitingKeyFrame false means no key frame yet. Every non-type-1 frame
							// resets playPosition to 1 and is dropped; the first type 1 frame sets
							// waitingKeyFrame, posts 216 and is decoded.
							if (!channel.waitingKeyFrame) {
								if (uchType != 1) {
									Logger.debug("tags", "remoteplay 等待I关键帧");
									channel.waitingKeyFrame = false;
									channel.playPosition = 1;
									BaseApp.channelMap.put(channelIndex, channel);

									return;
								}
								channel.playPosition = 1;
								channel.waitingKeyFrame = true;
								BaseApp.channelMap.put(channelIndex, channel);
								Logger.debug("tags", "remoteplay 等待I关键帧 ok");

								Message msg = BaseApp.channelGroups.obtainMessage();
								msg.what = 216;
								BaseApp.channelGroups.sendMessage(msg);
							}

							// This branch differs from the next only in requiring active
							// before posting the frame.
							if (channel.cardDecode) {
								// With playbackActive set, frames are also handed to JP_P3, but
								// only from the first type 1 frame on: keyFrameSent stays false
								// and frames are skipped until one arrives. Each JP_P3 call is
								// preceded by readSDCardSize; with 1 MB or less free,
								// playbackActive is cleared, JP_P2(0) is called and 117 is posted.
								if (channel.playbackActive) {
									if (!channel.keyFrameSent) {
										if (uchType == 1) {
											channel.keyFrameSent = true;
											BaseApp.channelMap.put(channelIndex,
													channel);
											if (readSDCardSize()) {
												JVS1.JP_P3(pbBuf, nSize, 0, 1);
											} else {
												channel.playbackActive = false;
												JVS1.JP_P2(0);
												Message message = JVPlayActivity
														.getInstance().messageHandler
														.obtainMessage();
												message.what = 117;
												JVPlayActivity.getInstance().messageHandler
														.sendMessage(message);
											}
										} else {
											channel.keyFrameSent = false;
											BaseApp.channelMap.put(channelIndex,
													channel);
										}
									} else {
										if (readSDCardSize()) {
											JVS1.JP_P3(pbBuf, nSize, 0, 1);
										} else {
											channel.playbackActive = false;
											JVS1.JP_P2(0);
											Message message = JVPlayActivity
													.getInstance().messageHandler
													.obtainMessage();
											message.what = 117;
											JVPlayActivity.getInstance().messageHandler
													.sendMessage(message);
										}
									}
								}

								// decoding is raised around the decode call so the header and
								// disconnect handlers, which loop while it is true, wait before
								// closing the decoder.
								channel.decoding = true;
								int decodeResult = JVS5.JVD05_DecodeOneFrame(
										channelIndex, nSize, pbBuf, 1,
										pixBuffer.array());

								channel.decoding = false;
								// A positive JVD05_DecodeOneFrame result counts as a decoded
								// frame; inactive channels still decode but post nothing.
								if (decodeResult > 0 && channel.active) {
									Bitmap image = BaseApp.updateFrameBitmap(
											channelIndex, pixBuffer,
											channel.playWidth, channel.playHeight);
									Message message = JVPlayActivity.getInstance().messageHandler
											.obtainMessage();
									message.obj = image;
									message.what = 200;
									message.arg1 = channelIndex;
									// playPosition advances by one per posted frame and is capped
									// at totalFrames: with totalFrames 100, position 99 becomes
									// 100 and then stays 100. When totalFrames is 0 the position
									// is left alone.
									if(channel.totalFrames > 0){
										channel.playPosition = channel.playPosition + 1 > channel.totalFrames ? channel.totalFrames : channel.playPosition + 1;
									}
									JVPlayActivity.getInstance().messageHandler
											.sendMessage(message);
								}
							} else {
								if (channel.playbackActive) {
									if (!channel.keyFrameSent) {
										if (uchType == 1) {
											channel.keyFrameSent = true;
											BaseApp.channelMap.put(channelIndex,
													channel);
											if (readSDCardSize()) {
												JVS1.JP_P3(pbBuf, nSize, 0, 1);
											} else {
												channel.playbackActive = false;
												JVS1.JP_P2(0);
												Message message = JVPlayActivity
														.getInstance().messageHandler
														.obtainMessage();
												message.what = 117;
												JVPlayActivity.getInstance().messageHandler
														.sendMessage(message);
											}
										} else {
											channel.keyFrameSent = false;
											BaseApp.channelMap.put(channelIndex,
													channel);
										}
									} else {
										if (readSDCardSize()) {
											JVS1.JP_P3(pbBuf, nSize, 0, 1);
										} else {
											channel.playbackActive = false;
											JVS1.JP_P2(0);
											Message message = JVPlayActivity
													.getInstance().messageHandler
													.obtainMessage();
											message.what = 117;
											JVPlayActivity.getInstance().messageHandler
													.sendMessage(message);
										}
									}
								}
								channel.decoding = true;
								int decodeResult = JVS5.JVD05_DecodeOneFrame(
										channelIndex, nSize, pbBuf, 1,
										pixBuffer.array());
								channel.decoding = false;
								if (decodeResult > 0) {
									Bitmap image = BaseApp.updateFrameBitmap(
											channelIndex, pixBuffer,
											channel.playWidth, channel.playHeight);
									Message message = JVPlayActivity.getInstance().messageHandler
											.obtainMessage();
									message.obj = image;
									message.what = 200;
									message.arg1 = channelIndex;
									if(channel.totalFrames > 0){
										channel.playPosition = channel.playPosition + 1 > channel.totalFrames ? channel.totalFrames : channel.playPosition + 1;
									}
									JVPlayActivity.getInstance().messageHandler
											.sendMessage(message);
								} else {
									Logger.debug("tags", "decoder error----------------");
								}
							}
						}
					} else {
						// nEncodeType 72570442 or 156456522 selects the JVD04 path, which judges
						// key frames by enKeyframe rather than by uchType.
						int decodeResult = 0;
						// Non-key frames are dropped, resetting playPosition to 1 when totalFrames
						// is known. On the first key frame the JVD04 decoder is opened at
						// playWidth by playHeight; after a size change the header only closed it,
						// so this open is what lets decoding resume.
						if (!channel.waitingKeyFrame) {
							if (enKeyframe != 1) {
								Logger.debug("tags", "等待I关键帧-------------");
								channel.waitingKeyFrame = false;
								if(channel.totalFrames > 0){
									channel.playPosition = 1;
								}

								BaseApp.channelMap.put(channelIndex, channel);
								return;
							}
							channel.waitingKeyFrame = true;
							BaseApp.channelMap.put(channelIndex, channel);
							JVS1.JVD04_DecodeOpen(channel.playWidth,
									channel.playHeight, channelIndex);
							Logger.debug("tags", "等待I关键帧 OK--------------");
							Message msg = BaseApp.channelGroups.obtainMessage();
							msg.what = 216;
							BaseApp.channelGroups.sendMessage(msg);
						}
						if (nSize > 0) {
							channel.decoding = true;

							decodeResult = JVS1.JVD04_DecodeOneFrame(pbBuf,
									pixBuffer.array(), nSize, channelIndex,
									enKeyframe);
							channel.decoding = false;
							BaseApp.channelMap.put(channelIndex, channel);
						}

						// JVD04_DecodeOneFrame reports success as 0, whereas the JVD05 branches
						// treat a positive result as success.
						if (decodeResult == 0 && channel.active) {
							Bitmap image = BaseApp.updateFrameBitmap(
									channelIndex, pixBuffer, channel.playWidth,
									channel.playHeight);
							Message message = JVPlayActivity.getInstance().messageHandler
									.obtainMessage();
							message.obj = image;
							message.what = 200;
							message.arg1 = channelIndex;
							if(channel.totalFrames > 0){
								channel.playPosition = channel.playPosition + 1 > channel.totalFrames ? channel.totalFrames : channel.playPosition + 1;
							}
							JVPlayActivity.getInstance().messageHandler
									.sendMessage(message);
						}
					}
				}
				break;
			// Playback header. PLAY_FLAG becomes 1, and the branch is chosen from
			// channel.codecType, which NormalData's live header stored, not from an argument of
			// this call.
			case 8:
				// Runs on each header while BaseApp.decodersReady is false.
				if (!BaseApp.decodersReady) {
					JVS1.JVD04_InitSDK();
					JVS5.JVD05_InitSDK();
					BaseApp.decodersReady = true;
				}
				if (pbBuf.length >= 8) {
					PLAY_FLAG = 1;

					// For the JVD04 codecs a size equal to the last playback size only rearms the
					// key-frame wait. A new size stores totalframe, duration and codelength, waits
					// for any decode to finish, closes the decoder and marks decoderOpen; the
					// frame handler opens it again on the next key frame.
					if (channel.codecType == 72570442
							|| channel.codecType == 156456522) {
						channel.useDecoder5 = false;
						if (channel.playHeight == nHeight && channel.playWidth == nWidth) {
							Logger.debug("tags",
									"9999999999999999---------------------------");
							channel.waitingKeyFrame = false;
							BaseApp.channelMap.put(channelIndex, channel);
						} else {
							Logger.debug("tags", "totalFrames: " + totalframe);
							channel.totalFrames = totalframe;
							channel.waitingKeyFrame = false;
							channel.playHeight = nHeight;
							channel.playWidth = nWidth;
							channel.duration = duration;
							channel.rate = codelength;

							while (channel.decoding) {
								Thread.sleep(10);
							}
							JVS1.JVD04_DecodeClose(channelIndex);
							Logger.debug("tags",
									"88888888888888888---------------------------");
							channel.frameCount = 0;
							channel.setOpenCount(channel.getOpenCount() + 1);
							channel.decoderOpen = true;
							BaseApp.channelMap.put(channelIndex, channel);
						}
					} else if (1447690240 == channel.codecType
							|| nWidth > 1280 || nHeight > 720) {
						// Codec 1447690240, or a frame wider than 1280 or taller than 720, only
						// posts 218 and changes no decoder; a 1920 by 1080 playback ends here.
						Logger.debug("tags", "run here nWidth> 1280");
						Message msg = BaseApp.channelGroups.obtainMessage();
						msg.what = 218;
						BaseApp.channelGroups.sendMessage(msg);
					} else if (channel.codecType == 173233738) {
						if (channel.playWidth == nWidth && channel.playHeight == nHeight) {
							Logger.debug("tags", "run here 1111111");
							channel.waitingKeyFrame = false;
							channel.keyFrameSent = false;
							BaseApp.channelMap.put(channelIndex, channel);
						} else {
							Logger.debug("tags", "run here 222222  totalFrames: " + totalframe);
							channel.totalFrames = totalframe;
							channel.useDecoder5 = true;
							channel.playHeight = nHeight;
							channel.playWidth = nWidth;
							channel.duration = duration;
							channel.rate = codelength;
							channel.waitingKeyFrame = false;
							channel.keyFrameSent = false;
							BaseApp.channelMap.put(channelIndex, channel);
							if (!channel.firstOpen) {
								while (channel.decoding) {
									Thread.sleep(10);
								}
								JVS5.JVD05_DecodeClose(channelIndex);
								JVS5.JVD05_DecodeOpen(channelIndex,
										channel.playWidth, channel.playHeight);
								channel.frameCount = 0;
								channel.setOpenCount(channel.getOpenCount() + 1);
								channel.decoderOpen = true;
								BaseApp.channelMap.put(channelIndex, channel);
							} else {
								JVS5.JVD05_DecodeOpen(channelIndex,
										channel.playWidth, channel.playHeight);
								channel.firstOpen = false;
								channel.setOpenCount(0);
								channel.frameCount = 0;
								channel.decoderOpen = true;
								BaseApp.channelMap.put(channelIndex, channel);
							}
						}
					} else if (channel.playWidth == nWidth
							&& channel.playHeight == nHeight) {
						channel.waitingKeyFrame = false;
						channel.keyFrameSent = false;
						BaseApp.channelMap.put(channelIndex, channel);
						Logger.debug("tags", "ttttttttttttttttgtt");
					} else {
						// Any other codec within 1280 by 720 follows the same route as 173233738
						// and switches useDecoder5 on.
						Logger.debug("tags", "ooooooooooooooooo");
						channel.totalFrames = totalframe;
						channel.useDecoder5 = true;
						channel.playHeight = nHeight;
						channel.playWidth = nWidth;
						channel.duration = duration;
						channel.rate = codelength;
						channel.waitingKeyFrame = false;
						channel.keyFrameSent = false;
						BaseApp.channelMap.put(channelIndex, channel);
						if (!channel.firstOpen) {
							while (channel.decoding) {
								Thread.sleep(10);
							}
							JVS5.JVD05_DecodeClose(channelIndex);
							JVS5.JVD05_DecodeOpen(channelIndex,
									channel.playWidth, channel.playHeight);
							channel.frameCount = 0;
							channel.setOpenCount(channel.getOpenCount() + 1);
							channel.decoderOpen = true;
						} else {
							JVS5.JVD05_DecodeOpen(channelIndex,
									channel.playWidth, channel.playHeight);
							channel.firstOpen = false;
							channel.setOpenCount(0);
							channel.frameCount = 0;
							channel.decoderOpen = true;
							BaseApp.channelMap.put(channelIndex, channel);
						}
					}
				}
				break;

			default:
				break;
			}

		} catch (Exception e) {
			// Exceptions, including InterruptedException from the sleeps above, are printed and
			// swallowed, so the caller always gets a normal return.
			e.printStackTrace();
		}

	}

	/**
	 * Applies a connection status change. utype 1 sets connected; 2 clears it and closes the
	 * decoder; 4 reports a failed attempt; 5 and 9 clear connected; 6 and 7 tear down audio,
	 * playback and the decoder; 3 and 8 only log. Local channel 5005 has no ChannelState:
	 * m_pfLANSData connects on it during an add, so most types only log for it.
	 */
	public void ConnectChange(String pMsg, byte utype, int localchannel) {
		try {
			ChannelState channel = null;

			// Other channels must exist in BaseApp.channelMap or the method returns; for 5005
			// channel stays null, which is why every branch that touches channel first tests for
			// 5005.
			if (localchannel != 5005) {
				if (BaseApp.channelMap != null && BaseApp.channelMap.size() > 0) {
					channel = BaseApp.channelMap
							.get(localchannel - 1);
				}
				if (channel == null) {
					return;
				}
			}
			JVPlayActivity instance = JVPlayActivity.getInstance();
			// Only non-5005 channels are marked connected; 5005 is just logged.
			if (utype == (byte) 1) {// 连接成功
				if (localchannel == 5005) {
					Logger.debug("tags 5005", "ffffff connectChannge utype: "
							+ utype + " localchannel: " + localchannel);
				} else {
					channel.setConnected(true);
					Logger.debug("*************pMsg", pMsg);
					Logger.debug("tags", "连接成功 localchannel: " + localchannel);
				}

			} else if (utype == (byte) 2) {// 断开连接成功
				if (localchannel == 5005) {
					Logger.debug("tags 5005", "ffffff connectChannge utype: "
							+ utype + " localchannel: " + localchannel);
				} else {
					channel.setConnected(false);
					channel.connecting = false;
					channel.statusText = JVPlayActivity.getInstance()
							.getString(R.string.closed);
					// Spins until the frame handler lowers decoding, so the decoder selected by
					// useDecoder5 is not closed during a decode.
					while (channel.decoding) {
					}
					// 关闭解码器
					if (channel.useDecoder5) {
						JVS5.JVD05_DecodeClose(localchannel - 1);
						channel.decoderOpen = false;
					} else {
						JVS1.JVD04_DecodeClose(localchannel - 1);
						channel.decoderOpen = false;
					}
					Logger.debug("tags", "关闭解码器");

					// firstOpen true makes the next header open the decoder directly instead of
					// closing it first.
					channel.firstOpen = true;
					// Only the active channel notifies JVPlayActivity: 161 with the channel's list
					// index in arg1, utype in arg2 and the 0-based index under LocalChannel.
					if (channel.active) {
						Message msg = instance.messageHandler.obtainMessage();
						msg.what = 161;
						msg.arg1 = channel.config.getListIndex();
						msg.arg2 = utype;
						Bundle bundle = new Bundle();
						bundle.putInt("LocalChannel", localchannel - 1);
						msg.setData(bundle);
						if (instance.messageHandler != null) {
							instance.messageHandler.sendMessage(msg);
						}
					}
					Logger.debug("tags", "断开连接成功 :" + localchannel);
				}

			} else if (utype == (byte) 3) {
				Logger.debug("tags", "不必要重复连接");
			} else if (utype == (byte) 4) {// 尝试连接失败

				Logger.debug("4--连接失败原因：", pMsg);
				try {
					// Waits 200 ms before reporting; an interrupt just ends the wait early.
					Thread.sleep(200);
				} catch (Exception ignored) {
				}
				Bundle bundle = new Bundle();
				bundle.putString("ERROR_MESSAGE", pMsg);
				bundle.putInt("LocalChannel", localchannel - 1);
				// The failure is reported in one place only: 126 with the error text to
				// deviceManageHandler, else 246 to appConfig, else through the channel or
				// add-device state below.
				if (DEVICE_MANAGE_FLAG) {
					Message msg = BaseApp.deviceManageHandler
							.obtainMessage();
					msg.what = 126;
					msg.setData(bundle);
					BaseApp.deviceManageHandler.sendMessage(msg);
				} else if (QUICK_SETTING_FLAG) {
					Message msg = BaseApp.appConfig.obtainMessage();
					msg.what = 246;
					BaseApp.appConfig.sendMessage(msg);
				} else {
					if (channel != null) {
						Logger.info("tags", "连接--" + channel.config.getListIndex()
								+ "--失败--" + utype);
					}
					if (localchannel == 5005) {
						if (ADD_DEVICE) {
							Logger.debug("tags", "localChannel == 5005 connect failed");
							// This handles failure of the 5005 connection that m_pfLANSData starts
							// when JVC_WANGetChannelCount yields no positive count: the editing
							// device's level becomes 4 and the add ends.
							BaseApp.editingDevice.level = 4;
							ADD_DEVICE = false;
						} else {
							Logger.debug("tags else ",
									"localChannel == 5005 connect failed");
						}

					} else {
						// Resets the channel as after a disconnect but leaves the decoder open;
						// firstOpen true makes the next header open without closing first.
						channel.setConnected(false);
						channel.connecting = false;
						channel.firstOpen = true;
						BaseApp.channelMap.put(localchannel - 1, channel);
						if (channel.active) {
							Message msg = instance.messageHandler
									.obtainMessage();
							msg.what = 161;
							msg.arg1 = channel.config.getListIndex();
							msg.arg2 = utype;
							msg.setData(bundle);
							if (instance.messageHandler != null) {
								instance.messageHandler.sendMessage(msg);
							}
						}
					}
				}

			} else if (utype == (byte) 5) {// 未连接
				if (localchannel == 5005) {
					Logger.debug("tags 5005", "ffffff connectChannge utype: "
							+ utype + " localchannel: " + localchannel);
				} else {
					Logger.debug("tags", "没有连接" + utype);
					channel.setConnected(false);

				}
			} else if (utype == (byte) 6) {
				if (localchannel == 5005) {
					Logger.debug("tags 5005", "ffffff connectChannge utype: "
							+ utype + " localchannel: " + localchannel);
				} else {
					if (QUICK_SETTING_FLAG) {
						Message msg = BaseApp.appConfig
								.obtainMessage();
						msg.what = 246;
						BaseApp.appConfig.sendMessage(msg);
					} else {
						channel.setConnected(false);
						channel.connecting = false;
						// With PLAY_FLAG 0 the live session is wound down: JP_P2(0) if
						// playbackActive, the listen track stopped with JAD_D2(0) for cardDecode
						// channels, and a running talk ended by sending type 67 and stopping the
						// talk track and recorder. During playback only JP_P2 is called and the
						// playback flags change.
						if (PLAY_FLAG == 0) {
							if (channel.playbackActive) {
								JVS1.JP_P2(0);
							}
							if (BaseApp.isListening) {
								if(BaseApp.listenPlayer.track != null){
									BaseApp.listenPlayer.track.stop();
								}
								if (channel.cardDecode) {
									JVS1.JAD_D2(0);
								}
							}
							if (BaseApp.isTalking) {
								BaseApp.isTalking = false;
								// 67 is 0x43, the same type ChatData handles as the end of a talk.
								JVC_SendData(localchannel, (byte) 67, new byte[0],
										0);
								if(BaseApp.talkPlayer.track != null){
									BaseApp.talkPlayer.track.stop();
								}
								if (audioRecorder != null) {
									audioRecorder.stopRecording();
								}
							}
						} else {
							if (channel.playbackActive) {
								JVS1.JP_P2(0);
							}
							PLAY_FLAG = 0;
							PLAY_EXCEPTION_FLAG = true;
						}
						// The argument is the value of the assignment, 219, so
						// sendEmptyMessage(219) is what goes out; the Message obtained inside is
						// not used again.
						if (BaseApp.channelGroups != null) {
							BaseApp.channelGroups.sendEmptyMessage((BaseApp.channelGroups
									.obtainMessage().what = 219));
						}
						// 关闭解码器
						if (channel.useDecoder5) {
							JVS5.JVD05_DecodeClose(localchannel - 1);
							channel.decoderOpen = false;
						} else {
							JVS1.JVD04_DecodeClose(localchannel - 1);
							channel.decoderOpen = false;
						}

						if (channel.active) {
							Message msg = instance.messageHandler
									.obtainMessage();
							msg.what = 161;
							msg.arg1 = channel.config.getListIndex();
							msg.arg2 = utype;
							Bundle bundle = new Bundle();
							bundle.putInt("LocalChannel", localchannel - 1);
							msg.setData(bundle);

							if (instance.messageHandler != null) {
								instance.messageHandler.sendMessage(msg);
							}
						}

						Logger.debug("tags", "连接异常断开" + utype);

						// The decoder is already closed above, so firstOpen true lets the next
						// header open it directly.
						channel.firstOpen = true;
						BaseApp.channelMap.put(localchannel - 1, channel);

					}
				}

			} else if (utype == (byte) 7) {
				Logger.debug("tags", "服务器断开连接");
				if (localchannel == 5005) {
					Logger.debug("tags 5005", "ffffff connectChannge utype: "
							+ utype + " localchannel: " + localchannel);
				} else {
					// Same teardown as utype 6 without the quick-setting branch; firstOpen and the
					// map entry are left as they were.
					channel.setConnected(false);
					channel.connecting = false;
					if (PLAY_FLAG == 0) {
						if (channel.playbackActive) {
							JVS1.JP_P2(0);
						}
						if (BaseApp.isListening) {
							if(BaseApp.listenPlayer.track != null){
								BaseApp.listenPlayer.track.stop();
							}
							if (channel.cardDecode) {
								JVS1.JAD_D2(0);
							}
						}
						if (BaseApp.isTalking) {
							BaseApp.isTalking = false;
							JVC_SendData(localchannel, (byte) 67, new byte[0],
									0);
							if(BaseApp.talkPlayer.track != null){
								BaseApp.talkPlayer.track.stop();
							}
							if (audioRecorder != null) {
								audioRecorder.stopRecording();
							}
						}
					} else {
						if (channel.playbackActive) {
							JVS1.JP_P2(0);
						}
						PLAY_FLAG = 0;
						PLAY_EXCEPTION_FLAG = true;
					}
					if (BaseApp.channelGroups != null) {
						BaseApp.channelGroups.sendEmptyMessage((BaseApp.channelGroups
								.obtainMessage().what = 219));
					}
					// 关闭解码器
					if (channel.useDecoder5) {
						JVS5.JVD05_DecodeClose(localchannel - 1);
						channel.decoderOpen = false;
					} else {
						JVS1.JVD04_DecodeClose(localchannel - 1);
						channel.decoderOpen = false;
					}

					if (channel.active) {
						Message msg = instance.messageHandler
								.obtainMessage();
						msg.what = 161;
						msg.arg1 = channel.config.getListIndex();
						msg.arg2 = utype;
						Bundle bundle = new Bundle();
						bundle.putInt("LocalChannel", localchannel - 1);
						msg.setData(bundle);

						if (instance.messageHandler != null) {
							instance.messageHandler.sendMessage(msg);
						}
					}
				}

			}

			else if (utype == (byte) 8) {// 断开连接失败
				Logger.debug("tags", "disconnecting fail" + utype);
			} else if (utype == (byte) 9) {
				// Clears the connected state; 5005 is skipped because it has no channel.
				if (localchannel != 5005) {
					channel.setConnected(false);
				}
			}

		} catch (IllegalArgumentException e) {
			// IllegalArgumentException is printed; any other exception is dropped without output.
			e.printStackTrace();
		} catch (Exception e) {
		}

	}

	/**
	 * Handles talk traffic: 0x41 carries device audio played on BaseApp.talkPlayer, 0x42 starts a
	 * talk session with the recorder, and 0x43 ends it. Channel numbers above 25 are ignored.
	 */
	public void ChatData(int nLocalChannel, byte uchType, byte[] pMsg,
			int nSize) {
		try {
			ChannelState channel = null;
			if (BaseApp.channelMap != null && BaseApp.channelMap.size() > 0) {
				channel = BaseApp.channelMap.get(nLocalChannel
						- 1);
			}

			if (nLocalChannel > 25) {
				return;
			}

			switch (uchType) {

			case (byte) 0x41:
				// deviceType picks the audio path: type 1 writes the raw buffer unless cardDecode,
				// types 4 and 5 play only through JAD_D3, and types 0, 2 and 3 go through
				// JVDEA_D2.
				if (channel.deviceType == 1) {
					if (channel.cardDecode) {
						JVS1.JAD_D3(0, pMsg, cardDecodeOutBuffer,
								channel.deviceType);
						BaseApp.talkPlayer.track.write(cardDecodeOutBuffer,
								0, 640);
					} else {
						BaseApp.talkPlayer.track.write(pMsg, 0, nSize);
					}
				} else if (channel.deviceType == 4
						|| channel.deviceType == 5) {
					if (channel.cardDecode) {
						JVS1.JAD_D3(0, pMsg, cardDecodeOutBuffer,
								channel.deviceType);
						BaseApp.talkPlayer.track.write(cardDecodeOutBuffer,
								0, 640);
					}
				} else if (channel.deviceType == 0
						|| channel.deviceType == 2
						|| channel.deviceType == 3) {

					// Output is written in three 320-byte slices of m_cOut, each writing
					// decodedSize / 3 bytes. A decodedSize of 960 gives 320 per write, and a
					// decodedSize / 3 above 320 would exceed audioSlice.
					int decodedSize = JVS1.JVDEA_D2(pMsg, nSize, m_cOut);
					// 解码结果分三段写出
					for (int i = 0; i < 3; i++) {
						System.arraycopy(m_cOut, i * 320, audioSlice, 0, 320);
						BaseApp.talkPlayer.track.write(audioSlice, 0,
								decodedSize / 3);

					}
				}

				break;
			case 0x42:// 对话接受

				// isTalking marks an active talk session. 0x43 and the disconnect paths in
				// ConnectChange use it to stop track B and the recorder once.
				BaseApp.isTalking = true;
				Logger.debug("tags", "JVN_RSP_CHATACCEPT");
				// The recorder is fetched before the format choice because the branches below set
				// its audioFormat.
				audioRecorder = AudioRecorder.getInstance();

				// 66 is posted to JVPlayActivity before the player and recorder are started.
				Message msg = JVPlayActivity
						.getInstance().messageHandler.obtainMessage();
				msg.what = 66;
				JVPlayActivity
						.getInstance().messageHandler.sendMessage(msg);

				AudioFormatConfig format = null;
				// ADPCM encoding (getAudioParam(true)) is chosen only for deviceType 1 without
				// cardDecode. For deviceType 4 or 5 without cardDecode, or any other type, format
				// stays null.
				if (channel.deviceType == 1) {

					if (channel.cardDecode) {
						// For cardDecode devices JAD_D1 gets the channel's audioFlag, which
						// NormalData's header copied from its audioType.
						JVS1.JAD_D1(0, channel.audioFlag);
						audioRecorder.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
						format = getAudioParam(false);
					} else {
						format = getAudioParam(true);
						audioRecorder.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
					}
				} else if (channel.deviceType == 4
						|| channel.deviceType == 5) {
					if (channel.cardDecode) {
						JVS1.JAD_D1(0, channel.audioFlag);
						format = getAudioParam(false);
						audioRecorder.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
					}
				} else if (channel.deviceType == 2
						|| channel.deviceType == 3
						|| channel.deviceType == 0) {

					format = getAudioParam(false);
					audioRecorder.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
				}
				// audioRecorder.audioFormat is assigned above before computeBufferSize runs, so keep that
				// order if the format choice moves.
				BaseApp.talkPlayer.setFormat(format);
				// The talk player is given its format, prepared and started in that order, before
				// the recorder starts.
				BaseApp.talkPlayer.prepare();
				BaseApp.talkPlayer.track.play();
				audioRecorder.computeBufferSize();
				audioRecorder.startRecording();

				break;
			case (byte) 0x43:
				// A stop without a running session is ignored, so repeated 0x43 packets do nothing
				// after the first.
				if (!BaseApp.isTalking) {
					return;
				}
				Logger.debug("tags", "stop chat ");
				BaseApp.isTalking = false;
				// Sends type 67 (0x43) back with no payload, then stops the talk track and
				// recorder and posts 67 to JVPlayActivity.
				JVC_SendData(nLocalChannel, (byte) 67, new byte[0], 0);

				if(BaseApp.talkPlayer.track != null){
					BaseApp.talkPlayer.track.stop();
				}
				if (audioRecorder != null) {
					audioRecorder.stopRecording();
				}
				Message msg2 = JVPlayActivity.getInstance().messageHandler
						.obtainMessage();
				msg2.what = 67;
				JVPlayActivity.getInstance().messageHandler
						.sendMessage(msg2);
				break;

			default:
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses a recorded-file search result into RemoteVideoItem entries. Channels above 25 or
	 * without a ChannelState post 214; an empty result clears BaseApp.deviceList and posts 215;
	 * parsed records replace BaseApp.deviceList and post 213, while a payload with no complete
	 * record posts 215 and keeps the old list.
	 */
	public void CheckResult(int nLocalChannel, byte[] pMsg, int nSize) {

		if (!remotePlayFlag) {
			remotePlayFlag = true;
		}

		Logger.debug("远程回放nLocalChannel", String.valueOf(nLocalChannel));
		Logger.debug("远程回放nSize", String.valueOf(nSize));

		if (nLocalChannel > 25) {
			Message msg = BaseApp.channelGroups.obtainMessage();
			msg.what = 214;
			BaseApp.channelGroups.sendMessage(msg);
			return;
		}
		if (nSize == 0) {
			if (BaseApp.deviceList != null) {
				BaseApp.deviceList.clear();
			}
			Message msg = BaseApp.channelGroups.obtainMessage();
			msg.what = 215;
			BaseApp.channelGroups.sendMessage(msg);
			return;
		}

		ArrayList list = new ArrayList();
		// Parsing never reads past pMsg even if nSize claims more; a null pMsg gives 0 bytes and
		// so no records.
		int dataSize = pMsg == null ? 0 : Math.min(nSize, pMsg.length);
		ChannelState channel = null;
		if (BaseApp.channelMap != null && BaseApp.channelMap.size() > 0) {
			channel = BaseApp.channelMap.get(nLocalChannel - 1);
		}

		if (channel == null) {
			Message msg = BaseApp.channelGroups.obtainMessage();
			msg.what = 214;
			BaseApp.channelGroups.sendMessage(msg);

			return;
		} else {
			// Record layout depends on deviceType: 0, 2 and 3 use 7-byte records, 1, 4 and 5 use
			// 10-byte ones, and other types yield nothing. Bytes that do not fill a record are
			// skipped: 20 bytes of 7-byte records give two items, at offsets 0 and 7.
			if (channel.deviceType == 0) {
				// 每条记录 7 字节
				for (int i = 0; i <= dataSize - 7; i += 7) {

					// Byte 0 is the disk character and bytes 1 to 6 the time; the channel is the
					// configured channel number padded to two digits, so channel 3 gives 03.
					RemoteVideoItem item = new RemoteVideoItem();
					item.channel = String.format("%02d",
							channel.config.getChannel());
					// Each byte is printed as a character, so the bytes for 1, 2, 3, 0, 4, 5 give
					// 12:30:45.
					item.date = String.format("%c%c:%c%c:%c%c",
							pMsg[(i + 1)], pMsg[(i + 2)],
							pMsg[(i + 3)], pMsg[(i + 4)],
							pMsg[(i + 5)], pMsg[(i + 6)]);

					item.disk = String.format("%c", pMsg[i]);

					list.add(item);

				}
			} else if (channel.deviceType == 1 || channel.deviceType == 4
					|| channel.deviceType == 5) {
				// 每条记录 10 字节
				int k = 0;
				// Each record is 10 bytes: byte 0 disk, bytes 1 to 6 time, byte 7 kept only in
				// acFLBuffer, bytes 8 and 9 the channel characters. Bytes 0 and 7 are stored in pairs,
				// so at most 512 records fit in the 1024-byte buffer; the rest are not parsed.
				for (int i = 0; i <= dataSize - 10
						&& k + 2 <= acFLBuffer.length; i += 10) {

					acFLBuffer[(k++)] = pMsg[i];
					acFLBuffer[(k++)] = pMsg[(i + 7)];

					RemoteVideoItem item = new RemoteVideoItem();

					// Bytes 8 and 9 give the channel text directly rather than the channel config.
					item.channel = String.format("%c%c",
							pMsg[(i + 8)], pMsg[(i + 9)]);

					item.date = String.format("%c%c:%c%c:%c%c",
							pMsg[(i + 1)], pMsg[(i + 2)],
							pMsg[(i + 3)], pMsg[(i + 4)],
							pMsg[(i + 5)], pMsg[(i + 6)]);

					// The disk number is (byte 0 - 67) / 10 + 1 in integer arithmetic: 67 gives 1,
					// 76 still gives 1, and 77 gives 2.
					item.disk = String.format("%s%d", "",
							Integer.valueOf((pMsg[i] - 67) / 10 + 1));

					list.add(item);

				}
			} else if (channel.deviceType == 2
					|| channel.deviceType == 3) {
				for (int i = 0; i <= dataSize - 7; i += 7) {

					RemoteVideoItem item = new RemoteVideoItem();
					item.channel = String.format("%02d",
							channel.config.getChannel());
					item.date = String.format("%c%c:%c%c:%c%c",
							pMsg[(i + 1)], pMsg[(i + 2)],
							pMsg[(i + 3)], pMsg[(i + 4)],
							pMsg[(i + 5)], pMsg[(i + 6)]);
					item.disk = String.format("%c", pMsg[i]);

					list.add(item);

				}
			}

			if (list.size() != 0) {
				BaseApp.deviceList = list;
				Message msg = BaseApp.channelGroups.obtainMessage();
				msg.what = 213;
				BaseApp.channelGroups.sendMessage(msg);
			} else {
				Message msg = BaseApp.channelGroups.obtainMessage();
				msg.what = 215;
				BaseApp.channelGroups.sendMessage(msg);
			}
		}
	}

	/**
	 * Handles text replies. For 0x51, nTalkID selects the reply kind named in the log tags (1
	 * configuration, 2 Wi-Fi list, 3 stream settings, 4 to 6 Wi-Fi setup status); replies 1 and 3
	 * always go to deviceManageHandler, while the rest go to appConfig first when
	 * QUICK_SETTING_FLAG is set. 0x52 and 0x53 only notify.
	 */
	public void TextData(int nLocalChannel, byte uchType, byte[] pMsg,
			int nSize, int nTalkID) {
		Logger.info("文本聊天回调函数", "PlayData:" + Integer.toHexString(uchType));
		try {
			switch (uchType) {
			case 0x51: // 51H：文本请求

				Logger.info("每次返回的flag", "flag:" + nTalkID);
				switch (nTalkID) {
				case 1:
					// The whole array is decoded with the platform default charset; nSize is not
					// used.
					String configText = new String(pMsg);
					Logger.info("远程配置请求", "textString1:" + configText);
					if (!configText.equalsIgnoreCase("")) {
						// Entries split on ';' and then '=', and later keys overwrite earlier
						// ones. For a=1;b=;c the map gets a=1 and b empty, since split drops the
						// trailing empty part, and c is skipped for lacking '='. With a second
						// '=', only the text before it is kept as the value.
						String[] entries = configText.split(";");
						String[] keyValue = null;

						if (entries != null) {
							for (int i = 0; i < entries.length; i++) {
								if (entries[i].contains("=")) {
									keyValue = entries[i].split("=");

									if (BaseApp.remoteConfig == null) {
										BaseApp.remoteConfig = new HashMap();
									}
									if (keyValue.length == 1) {
										BaseApp.remoteConfig.put(keyValue[0],
												"");
									} else {
										BaseApp.remoteConfig.put(keyValue[0],
												keyValue[1]);
									}
								}
							}
						}
					}
					// 131 is sent even when the text was empty.
					Message msg = BaseApp.deviceManageHandler.obtainMessage();
					msg.what = 131;
					BaseApp.deviceManageHandler.sendMessage(msg);
					break;
				case 2:
					String wifiText = new String(pMsg);
					Logger.info("WIFI热点请求", "textString2 length:" + wifiText.length());
					if (BaseApp.cameraWifiList != null) {
						BaseApp.cameraWifiList.clear();
					}
					if (!wifiText.equalsIgnoreCase("")) {

						// Access points are separated by '©', their fields by ';', key and value
						// by '='. Keys match ignoring case; unknown keys and fields without
						// exactly one '=' are skipped, and an item is added for every segment,
						// even an empty one.
						String[] accessPoints = wifiText.split("©");
						String[] fields = null;
						String[] keyValue = null;

						if ((accessPoints != null) && (accessPoints.length != 0)) {
							for (int i = 0; i < accessPoints.length; i++) {
								CameraWifi wifiItem = new CameraWifi();
								if (!accessPoints[i].equalsIgnoreCase("")) {
									fields = accessPoints[i].split(";");
									if ((fields != null)
											&& (fields.length != 0)) {

										for (int j = 0; j < fields.length; j++) {
											if (fields[j].contains("=")) {
												keyValue = fields[j]
														.split("=");

												if (BaseApp.cameraWifiList == null) {
													BaseApp.cameraWifiList = new ArrayList();
												}
												if (keyValue[0]
														.equalsIgnoreCase("wifiUserName")) {
													if (keyValue.length == 2) {
														wifiItem.ssid = keyValue[1];
													}

												} else if (keyValue[0]
														.equalsIgnoreCase("wifiPassWord")) {
													if (keyValue.length == 2) {
														wifiItem.password = keyValue[1];
													}
												} else if (keyValue[0]
														.equalsIgnoreCase("wifiQuality")) {
													if (keyValue.length == 2) {
														// A non-numeric quality or key state throws
														// NumberFormatException, which ends the whole parse
														// in the outer catch, so neither 251 nor 134 is sent
														// for that reply.
														wifiItem.quality = Integer
																.parseInt(keyValue[1]);
													}
												} else if (keyValue[0]
														.equalsIgnoreCase("wifiKeyStat")) {
													if (keyValue.length == 2) {
														wifiItem.keyStat = Integer
																.parseInt(keyValue[1]);
													}
												} else if (keyValue[0]
														.equalsIgnoreCase("wifiIestat")) {
													if (keyValue.length == 2) {
														// The value is stored as bytes in the platform
														// default charset.
														wifiItem.ieStat = keyValue[1].getBytes();
													}
												}
											}
										}
									}
								}
								BaseApp.cameraWifiList.add(wifiItem);
							}
						}
					}
					if (QUICK_SETTING_FLAG) {
						Message msg3 = BaseApp.appConfig.obtainMessage();
						msg3.what = 251;
						BaseApp.appConfig.sendMessage(msg3);
					} else {
						Message msg2 = BaseApp.deviceManageHandler.obtainMessage();
						msg2.what = 134;
						BaseApp.deviceManageHandler.sendMessage(msg2);
					}

					break;
				case 3:
					String streamText = new String(pMsg);
					Logger.info("码流配置请求", "textString3:" + streamText);
					if (!streamText.equalsIgnoreCase("")) {

						String ch2Text = "";
						String[] entries = null;
						String[] keyValue = null;
						// Only text after the [CH2]; marker is read, 6 being the marker's length;
						// without the marker the split yields one empty entry and nothing is
						// stored. Unlike reply 1, keys already present are kept and not
						// overwritten.
						if (streamText.contains("[CH2];")) {
							int indexStart = streamText.indexOf("[CH2];") + 6;
							int endIndex = streamText.length();
							ch2Text = streamText.substring(indexStart,
									endIndex);
						}
						entries = ch2Text.split(";");

						if (entries != null) {
							for (int i = 0; i < entries.length; i++) {
								if (entries[i].contains("=")) {
									keyValue = entries[i].split("=");

									if (BaseApp.remoteConfig == null) {
										BaseApp.remoteConfig = new HashMap();
									}
									if (keyValue.length == 1) {
										if (!BaseApp.remoteConfig
												.containsKey(keyValue[0])) {
											BaseApp.remoteConfig.put(
													keyValue[0], "");
										}
									} else {
										Logger.debug("[数据来-1-次",
												keyValue[0] + "---"
														+ keyValue[1]);
										if (!BaseApp.remoteConfig
												.containsKey(keyValue[0])) {
											Logger.debug(
													"[CH2]--put-1-次--",
													keyValue[0] + "---"
															+ keyValue[1]);
											BaseApp.remoteConfig.put(keyValue[0],
													keyValue[1]);
										}
									}
								}
							}
						}
					}

					// 135 is sent whether or not anything was stored.
					Message msg2 = BaseApp.deviceManageHandler.obtainMessage();
					msg2.what = 135;
					BaseApp.deviceManageHandler.sendMessage(msg2);
					break;
				case 4:

					Logger.info("wifi配置成功", "wifi配置成功");
					// Setup success, failure and progress are routed with QUICK_SETTING_FLAG
					// checked first; with neither flag set they are dropped, and progress (6) is
					// posted only in quick setting.
					if (QUICK_SETTING_FLAG) {
						Message msg1 = BaseApp.appConfig.obtainMessage();
						msg1.what = 136;
						BaseApp.appConfig.sendMessage(msg1);
					} else if (DEVICE_MANAGE_FLAG) {
						Message msg1 = BaseApp.deviceManageHandler.obtainMessage();
						msg1.what = 273;
						BaseApp.deviceManageHandler.sendMessage(msg1);
					}
					break;
				case 5:

					Logger.info("WIFI配置失败", "WIFI配置失败");
					if (QUICK_SETTING_FLAG) {
						Message msg1 = BaseApp.appConfig.obtainMessage();
						msg1.what = 137;
						BaseApp.appConfig.sendMessage(msg1);
					} else if (DEVICE_MANAGE_FLAG) {
						Message msg1 = BaseApp.deviceManageHandler.obtainMessage();
						msg1.what = 274;
						BaseApp.deviceManageHandler.sendMessage(msg1);
					}
					break;
				case 6:

					Logger.info("WIFI正在配置", "WIFI正在配置");
					if (QUICK_SETTING_FLAG) {
						Message msg1 = BaseApp.appConfig.obtainMessage();
						msg1.what = 259;
						BaseApp.appConfig.sendMessage(msg1);
					}
					break;
				}
				break;
			case (byte) 0x52:
				// 52H：同意文本请求

				Logger.info("同意文本请求", "PlayData:" + Integer.toHexString(uchType));
				// 0x52 and 0x53 ignore the payload and only post 249 or 250 to appConfig, or 130
				// or 150 to deviceManageHandler.
				if (QUICK_SETTING_FLAG) {
					Message msg1 = BaseApp.appConfig.obtainMessage();
					msg1.what = 249;
					BaseApp.appConfig.sendMessage(msg1);
				} else if (DEVICE_MANAGE_FLAG) {
					Message msg1 = BaseApp.deviceManageHandler.obtainMessage();
					msg1.what = 130;
					BaseApp.deviceManageHandler.sendMessage(msg1);
				}
				break;
			case (byte) 0x53:
				// 53H：结束文本请求

				Logger.debug("tags", "textchat stop");

				if (QUICK_SETTING_FLAG) {
					Message msg1 = BaseApp.appConfig.obtainMessage();
					msg1.what = 250;
					BaseApp.appConfig.sendMessage(msg1);
				} else if (DEVICE_MANAGE_FLAG) {
					Message msg1 = BaseApp.deviceManageHandler.obtainMessage();
					msg1.what = 150;
					BaseApp.deviceManageHandler.sendMessage(msg1);
				}
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles LAN search hits while end is false and finishes the search when end is true. A hit
	 * is handled by the first set flag in the order ADD_DEVICE, FIVE_BROADCAST_FLAG,
	 * BROADCAST_DEVICELIST_FLAG, BROADCAST_SEARCH_DEVICE_FLAG, BROADCAST_IPC_FLAG. A device
	 * matches when, after splitNameAndNumber, its number equals ystnum and its prefix equals
	 * pDeviceName.
	 */
	public void m_pfLANSData(String ip, int ystnum, int nLanSearchPort,
			int nChannelCount, int nClientPort, int nServerPort, boolean end,
			int nNetMod, int nCurMod, String pDeviceName) {
		try {

			Logger.info("广播到的", "YST=" + ystnum + "--IP=" + ip+ "--nClientPort="+nClientPort);

			if (!end) {
				if (ADD_DEVICE) {
					if (nChannelCount > 0) {
						// splitNameAndNumber fills prefix and number from the device's name, so it
						// must run before the comparison.
						BaseApp.editingDevice.splitNameAndNumber();
						int yst = BaseApp.editingDevice.number;
						String group = BaseApp.editingDevice.prefix;
						// Hits with no channels or another number or prefix fall through to the
						// log; ADD_DEVICE stays set, so the end call handles the add.
						if (ystnum == yst
								&& pDeviceName.equals(group)) {
							// Host and port come from the hit only while the device is offline;
							// level, network flags and errorCode 1 are set either way.
							if (!BaseApp.editingDevice.online) {
								BaseApp.editingDevice.host = (ip);
								BaseApp.editingDevice.port = (nClientPort);
							}
							// 保存用户的通道数
							BaseApp.editingDevice.level = nChannelCount;

							Logger.info("添加---wifi的设备：", BaseApp.editingDevice.name + "----"
									+ nNetMod);
							// In every branch quality is 1 only for nNetMod 1 and secure is true
							// only for nCurMod 1; other values give 0 and false.
							if (nNetMod == 1) {
								BaseApp.editingDevice.quality = 1;
							} else {
								BaseApp.editingDevice.quality = 0;
							}

							Logger.info("添加---正在使用wifi：", BaseApp.editingDevice.name + "----"
									+ nCurMod);

							if (nCurMod == 1) {
								BaseApp.editingDevice.secure = true;
							} else {
								BaseApp.editingDevice.secure = false;
							}

							BaseApp.editingDevice.errorCode = 1;
							// Clearing ADD_DEVICE here keeps the end call from falling back to the
							// channel-count query and the 5005 connect.
							ADD_DEVICE = false;
							Logger.info("广播到的 tags", "broadcast search ystnum ");
							return;
						}
					}
					Logger.info("广播中", "添加设备");
				} else if (FIVE_BROADCAST_FLAG) {
					// Only the first matching record is updated; the loop breaks there.
					for (int i = 0; i < BaseApp.deviceRecords.size(); i++) {
						DeviceInfo device = BaseApp.deviceRecords
								.get(i);
						device.splitNameAndNumber();
						int yst = device.number;
						String group = device.prefix;
						if (ystnum == yst
								&& pDeviceName.equals(group)) {
							if (!device.online) {
								BaseApp.deviceRecords
										.get(i).host = (ip);
								BaseApp.deviceRecords
										.get(i).port = nClientPort;
								Logger.info("设备列表中含有并广播修改的", "YST=" + ystnum);
							}

							Logger.info("五分钟广播---wifi的设备：",
									BaseApp.deviceRecords
											.get(i).name + "----"
											+ nNetMod);
							if (nNetMod == 1) {
								BaseApp.deviceRecords
										.get(i).quality = 1;
							} else {
								BaseApp.deviceRecords
										.get(i).quality = 0;
							}

							Logger.info("五分钟广播---正在使用wifi：",
									BaseApp.deviceRecords
											.get(i).name + "----"
											+ nCurMod);
							if (nCurMod == 1) {
								BaseApp.deviceRecords
										.get(i).secure = true;
							} else {
								BaseApp.deviceRecords
										.get(i).secure = false;
							}

							BaseApp.deviceRecords
									.get(i).errorCode = 1;
							break;
						}
					}

					Logger.info("广播中", "五分钟广播");
				} else if (BROADCAST_DEVICELIST_FLAG) {
					// Same matching as the five-minute case, but a match also sets recording and
					// returns.
					for (int i = 0; i < BaseApp.deviceRecords.size(); i++) {
						DeviceInfo device = BaseApp.deviceRecords
								.get(i);
						device.splitNameAndNumber();
						int yst = device.number;
						String group = device.prefix;
						if (ystnum == yst
								&& pDeviceName.equals(group)) {
							if (!device.online) {
								BaseApp.deviceRecords
										.get(i).host = (ip);
								BaseApp.deviceRecords
										.get(i).port = nClientPort;
								Logger.info("设备列表中含有并广播修改的", "YST=" + ystnum);
							}

							Logger.info("广播设备列表---wifi的设备：",
									BaseApp.deviceRecords
											.get(i).name + "----"
											+ nNetMod);
							if (nNetMod == 1) {
								BaseApp.deviceRecords
										.get(i).quality = 1;
							} else {
								BaseApp.deviceRecords
										.get(i).quality = 0;
							}

							Logger.info("广播设备列表---正在使用wifi：",
									BaseApp.deviceRecords
											.get(i).name + "----"
											+ nCurMod);
							if (nCurMod == 1) {
								BaseApp.deviceRecords
										.get(i).secure = true;
							} else {
								BaseApp.deviceRecords
										.get(i).secure = false;
							}

							BaseApp.deviceRecords
									.get(i).errorCode = 1;
							// The end of this search counts records with recording set as the
							// online total.
							BaseApp.deviceRecords
									.get(i).recording = true;
							return;
						}
					}
				} else if (BROADCAST_SEARCH_DEVICE_FLAG) {

					// Hits with no channels are ignored. A DeviceInfo is built with user admin, an
					// empty password and one disabled ChannelInfo per channel, numbered from 1
					// with nicknames name_1, name_2 and so on.
					if (nChannelCount > 0) {
						Logger.debug("tags", "group: " + pDeviceName
								+ ",nNetMod: " + nNetMod + ", nCurMod: " + nCurMod
								+ ",yst: " + ystnum);

						DeviceInfo broadDevice = new DeviceInfo();

						broadDevice.prefix = pDeviceName;
						broadDevice.number = ystnum;

						broadDevice.name = broadDevice.prefix
								+ broadDevice.number;
						broadDevice.host = (ip);
						broadDevice.port = (nClientPort);

						broadDevice.user = ("admin");
						broadDevice.password = ("");

						broadDevice.level = nChannelCount;

						Logger.info("广播搜索局域网设备----wifi的设备：",
								broadDevice.name + "---" + nNetMod);
						if (nNetMod == 1) {
							broadDevice.quality = 1;
						} else {
							broadDevice.quality = 0;
						}

						Logger.info("广播搜索局域网设备----正在使用wifi：",
								broadDevice.name + "---" + nCurMod);
						if (nCurMod == 1) {
							broadDevice.secure = true;
						} else {
							broadDevice.secure = false;
						}

						broadDevice.errorCode = 1;

						ArrayList channels = new ArrayList();
						if (broadDevice.level > 0) {
							for (int j = 0; j < broadDevice.level; j++) {
								ChannelInfo channel = new ChannelInfo();

								// Each channel copies the device's type into channelType, status
								// and serverId, and the device number into id.
								channel.channelType = broadDevice.type;
								channel.channelNo = (j + 1);

								channel.status = broadDevice.type;

								channel.nickName = (broadDevice.name + "_" + (j + 1));
								channel.serverId = broadDevice.type;

								channel.enabled = (false);
								channel.id = broadDevice.number;
								channel.groupName = (broadDevice.prefix);

								channels.add(channel);
							}
						}

						broadDevice.channels = (channels);
						// An empty list is swapped for a new ArrayList.
						if (BaseApp.deviceRecords == null
								|| BaseApp.deviceRecords.size() == 0) {
							BaseApp.deviceRecords = new ArrayList();
						}

						// A hit already in deviceRecords only refreshes quality, host and port
						// while offline, and the built device is discarded.
						boolean found = false;
						for (int i = 0; i < BaseApp.deviceRecords.size(); i++) {
							DeviceInfo device = BaseApp.deviceRecords
									.get(i);
							device.splitNameAndNumber();
							int yst = device.number;
							String group = device.prefix;
							if (ystnum == yst
									&& pDeviceName.equals(group)) {

								if (!device.online) {

									BaseApp.deviceRecords
											.get(i).quality = broadDevice.quality;
									BaseApp.deviceRecords
											.get(i).host = (ip);
									BaseApp.deviceRecords
											.get(i).port = nClientPort;
								}
								found = true;
								break;
							}
						}
						// Unknown devices go to the staging list BaseApp.foundDevices, deduplicated
						// by name ignoring case. They are merged into deviceRecords only when the
						// search ends.
						if (!found) {
							broadDevice.online = (false);
							broadDevice.enabled = (true);

							// 临时列表中是否已有该设备
							boolean isAdded = false;
							if (BaseApp.foundDevices == null
									|| BaseApp.foundDevices.size() == 0) {
								isAdded = false;
							} else {
								for (int j = 0; j < BaseApp.foundDevices.size(); j++) {
									if (((DeviceInfo) BaseApp.foundDevices
											.get(j)).name
											.equalsIgnoreCase(broadDevice.name)) {
										isAdded = true;
										break;
									}
								}
							}
							if (!isAdded) {
								Logger.debug("临时列表不包含该设备：",""+BaseApp.deviceRecords.size()+"--"+broadDevice.prefix+broadDevice.name);
								BaseApp.foundDevices.add(broadDevice);

							}
							Logger.info("广播到的---新---设备：",
									BaseApp.deviceRecords.size() + "--"
											+ broadDevice.prefix
											+ broadDevice.name);

						} else {
							Logger.info("广播到的老设备：",
									BaseApp.deviceRecords.size() + "--"
											+ broadDevice.prefix
											+ broadDevice.name);
						}

						// 149 is posted for every hit with channels, new or known.
						Message msg = BaseApp.deviceManageHandler.obtainMessage();
						msg.what = 149;
						BaseApp.deviceManageHandler.sendMessage(msg);

					}
				} else if (BROADCAST_IPC_FLAG) {

					// The selected device takes the hit's host and port whenever number and prefix
					// match, online or not.
					BaseApp.selectedDevice.splitNameAndNumber();
					int yst = BaseApp.selectedDevice.number;
					String group = BaseApp.selectedDevice.prefix;
					if (ystnum == yst
							&& pDeviceName.equals(group)) {
						BaseApp.selectedDevice.host = (ip);
						BaseApp.selectedDevice.port = nClientPort;
						Logger.info("广播到IPC的 tags", "broadcast search ystnum ");
					}
				}
			} else {
				// End of search: each flag's branch finishes its work, and the search server is
				// stopped afterwards.
				IS_BROADCASTING = false;
				if (FIVE_BROADCAST_FLAG) {
					FIVE_BROADCAST_FLAG = false;
					List list = new ArrayList();
					for (int i = 0; i < BaseApp.deviceRecords.size(); i++) {
						list.add(BaseApp.deviceRecords.get(i).name);
					}
					// The five-minute search saves every record's name through setBroadCastData
					// and posts 156 to JVPlayActivity.
					JVSUDT.getInstance().setBroadCastData(list);
					Message msg = JVPlayActivity.getInstance().messageHandler
							.obtainMessage();
					msg.what = 156;
					JVPlayActivity.getInstance().messageHandler
							.sendMessage(msg);
					Logger.info("广播超时", "五分钟广播超时");
				} else if (ADD_DEVICE) {
					Logger.debug("tags", "adddddddddddd");
					// Getting here means no hit matched, since a match clears ADD_DEVICE. The name
					// is recorded, then JVC_WANGetChannelCount is called with 5 as its count
					// argument; a positive result becomes the level, otherwise the host is cleared
					// and a connection starts on local channel 5005, channel -1, port 9101, whose
					// failure ConnectChange turns into level 4.
					if (JVSUDT.getInstance().getBroadCastData() == null) {
						List list = new ArrayList();
						list.add(BaseApp.editingDevice.name);
						JVSUDT.getInstance().setBroadCastData(list);
					} else {
						JVSUDT.getInstance().getBroadCastData()
								.add(BaseApp.editingDevice.name);
					}
					BaseApp.editingDevice.splitNameAndNumber();
					String group = BaseApp.editingDevice.prefix;
					int yst = BaseApp.editingDevice.number;

					int channelNum = JVC_WANGetChannelCount(group, yst, 5);
					if (channelNum > 0) {
						// 保存用户的通道数
						BaseApp.editingDevice.level = channelNum;
						ADD_DEVICE = false;
					} else {
						Logger.debug("tags", "连接负一通道");
						BaseApp.editingDevice.host = ("");
						BaseApp.editingDevice.port = (9101);
						ChannelConfig config = new ChannelConfig();
						// The config is reset, then filled; JVC_Connect reads channel, port, user,
						// password, number, the upper-cased group and the local-try flag back from
						// it.
						config.reset();
						config.setActive(true);
						config.setCsNumber(yst);
						config.setChannel(-1);
						config.setIpAddr("");
						config.setPort(9101);
						config.setConnType(1);
						config.setGroupName(group);
						config.setLocalTry(true);
						config.setSrcName("1");
						JVC_Connect(
								5005,
								config.getChannel(),
								"",
								config.getPort(),
								config.getUser(),
								config.getPass(),
								config.getCsNumber(),
								config.getGroupName().toUpperCase(),
								config.isLocalTry(),
								1, true, 5);
					}
					Logger.info("广播超时", "添加设备超时");
				} else if (BROADCAST_DEVICELIST_FLAG) {
					BROADCAST_DEVICELIST_FLAG = false;
					int onlineCount = 0;
					List list = new ArrayList();
					// Collects every record's name and counts those with recording set.
					for (int i = 0; i < BaseApp.deviceRecords.size(); i++) {
						list.add(BaseApp.deviceRecords.get(i).name);
						if (BaseApp.deviceRecords.get(i).recording == true) {
							onlineCount++;
						}
					}
					// Outside local mode, the online count is saved and the records reordered.
					if (!BaseApp.isLocalMode) {
						AccountUtils.onlineCount = onlineCount;
						BaseApp.deviceRecords = BaseApp.reorderDevices(
								BaseApp.deviceRecords);
						AccountUtils.saveOnlineCount(
								AccountUtils.onlineCount);
					}
					JVSUDT.getInstance().setBroadCastData(list);
					Logger.info("广播超时", "广播设备列表超时");

					// The message comes from streamHolder even on the branch that sends through
					// moreFeatureHandler with a message of its own.
					Message msg = BaseApp.streamHolder.obtainMessage();
					// The end-of-list message depends on BaseApp.lanSearchCaller. Any other value
					// goes to moreFeatureHandler when one exists.
					if (BaseApp.lanSearchCaller == 265) {
						msg.what = 182;
						BaseApp.streamHolder.sendMessage(msg);
					} else if(BaseApp.lanSearchCaller == 266){
						msg.what = 263;
						BaseApp.streamHolder.sendMessage(msg);
					}else if(BaseApp.moreFeatureHandler != null){
						Message msgSearch = BaseApp.moreFeatureHandler.obtainMessage();
						msgSearch.what = 263;
						BaseApp.moreFeatureHandler.sendMessage(msgSearch);
					}
				} else if (BROADCAST_SEARCH_DEVICE_FLAG) {
					BROADCAST_SEARCH_DEVICE_FLAG = false;

					// Devices staged during this search are inserted at the front of deviceRecords
					// in discovery order; 120 is posted when there are still no records, 119
					// otherwise.
					if (BaseApp.deviceRecords != null && BaseApp.foundDevices != null && BaseApp.foundDevices.size() != 0){
						BaseApp.deviceRecords.addAll(0, BaseApp.foundDevices);
					}
					if (BaseApp.deviceRecords == null
							|| BaseApp.deviceRecords.size() == 0) {
						Message msg = BaseApp.deviceManageHandler.obtainMessage();
						msg.what = 120;
						BaseApp.deviceManageHandler.sendMessage(msg);
					} else {
						Message msg = BaseApp.deviceManageHandler.obtainMessage();
						msg.what = 119;
						BaseApp.deviceManageHandler.sendMessage(msg);
					}
				} else if (BROADCAST_IPC_FLAG) {
					BROADCAST_IPC_FLAG = false;
					Message msg = BaseApp.appConfig.obtainMessage();
					// 253 when the host still equals the string compared here, 252 otherwise.
					if (BaseApp.selectedDevice.host
							.equalsIgnoreCase("127.0.0.1")) {
						msg.what = 253;
						BaseApp.appConfig.sendMessage(msg);
					} else {
						msg.what = 252;
						BaseApp.appConfig.sendMessage(msg);
					}
				}

				// The search server is stopped on a new thread after every end call, so this
				// callback does not wait for the stop.
				new Thread() {
					@Override
					public void run() {
						JVC_StopLANSerchServer();
					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Buffer-rate callback with an empty body; its arguments are ignored.
	 */
	public void BufRate(int nLocalChannel, byte uchType, byte[] pMsg,
			int nSize, int nTalkID) {
	}

	/**
	 * True only for a non-null header whose declared size is at least 98 and whose bytes 34, 35
	 * and 36 equal the three constants checked. The size test uses nHeadSize, not pHead.length.
	 */
	boolean IsFILE_HEADER_EX(byte[] pHead, /** >= 98 bytes */
			int nHeadSize) {
		if (pHead == null) {
			return false;
		}
		if (nHeadSize >= 98 && pHead[34] == 0x4A && pHead[35] == 0x46
				&& pHead[36] == 0x48) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Handles live data: type 8 headers describe the stream and open or reopen the decoder, types
	 * 1 to 3 are video frames decoded into pixBuffer and posted as 200, and type 4 is audio for
	 * the listen track. width, height, codecType, useDecoder5, cardDecode, audioFlag and
	 * deviceType stored here are what PlayData, ChatData and ConnectChange read later.
	 */
	public void NormalData(byte uchType, int nLocalChannel, int length, int nWidth,
			int nHeight, double frameRate, int audioType, int codeType, int cardFlag, int deviceType,
			byte[] pbBuf, int nIsEnKeyFrame) {

		int channelIndex = nLocalChannel - 1;

		if (PLAY_FLAG == 1) {// 是远程回放
			Logger.debug("tags", "run here");
			return;
		}

		// A 4-byte type 8 packet is a state packet, not a stream header: byte 0 is the state and
		// byte 2 the channel count, and with state 5 and a positive count an add in progress takes
		// the count as the device's level.
		if ((uchType == (byte) 8) && (pbBuf.length == 4)) {
			byte uchState = pbBuf[0];
			byte channelCount = pbBuf[2];
			if ((uchState == (byte) 5)) {
				// channelCount is a signed byte, so raw values above 127 read as negative and are
				// ignored like zero.
				if (channelCount > 0) {
					Logger.debug("tags",
							"连接第一通道－－－－－－－－－－－－－－");

					if (ADD_DEVICE) {
						BaseApp.editingDevice.level = (channelCount);
						ADD_DEVICE = false;
					}
				}
			}
			return;
		} else if ((uchType == (byte) 0x24) || (uchType == (byte) 0x20)) {
			return;
		}

		try {

			ChannelState channel = null;
			if (BaseApp.channelMap != null && BaseApp.channelMap.size() > 0) {
				channel = BaseApp.channelMap.get(channelIndex);
			}
			if (channel == null) {
				return;
			}

			// Packets without a payload are dropped after the channel lookup.
			if (length <= 0) {
				return;
			}

			switch (uchType) {

			case 1:
			case 2:
			case 3:
				// When BaseApp.windowCount exceeds BaseApp.defaultSplit, only type 1 frames are
				// decoded; types 2 and 3 are dropped.
				if (BaseApp.windowCount <= BaseApp.defaultSplit
						|| (uchType != (byte) 2 && uchType != (byte) 3)) {

					// Frames arriving before a header has opened a decoder are only logged.
					if (!channel.decoderOpen) {
						Logger.debug("tags",
								"O针还没有过来" + channel.decoderOpen + ", "
										+ (channelIndex != BaseApp.selectedWindow));
					} else if (channel.codecType != 72570442
							&& channel.codecType != 156456522) {
						// This branch and the list below both decode with JVS5 after a type 1
						// frame; this one posts only for active channels, while the list posts
						// regardless of active but requires JVPlayActivity to exist.
						if (channel.codecType == 173233738) {

							if (!channel.waitingKeyFrame) {
								if (uchType != 1) {
									channel.waitingKeyFrame = false;

									Logger.debug("tags",
											"play 等待I关键帧 ");
									return;
								} else {
									channel.waitingKeyFrame = true;
								}
							}

							// As in PlayData, JP_P3 gets frames only from the first type 1 frame
							// on, each guarded by readSDCardSize; here 117 also carries the
							// channel index in arg1.
							if (channel.playbackActive) {
								if (!channel.keyFrameSent) {
									if (uchType == 1) {
										channel.keyFrameSent = true;
										BaseApp.channelMap.put(
												channelIndex, channel);

										if (readSDCardSize()) {
											JVS1.JP_P3(pbBuf, length, 0, 1);
										} else {
											channel.playbackActive = false;
											JVS1.JP_P2(0);
											Message message = JVPlayActivity
													.getInstance().messageHandler
													.obtainMessage();
											message.what = 117;
											message.arg1 = channelIndex;
											JVPlayActivity
													.getInstance().messageHandler
													.sendMessage(message);
										}
									} else {
										channel.keyFrameSent = false;
										BaseApp.channelMap.put(
												channelIndex, channel);
									}
								} else {
									if (readSDCardSize()) {
										JVS1.JP_P3(pbBuf, length, 0, 1);
									} else {
										channel.playbackActive = false;
										JVS1.JP_P2(0);
										Message message = JVPlayActivity
												.getInstance().messageHandler
												.obtainMessage();
										message.what = 117;
										message.arg1 = channelIndex;
										JVPlayActivity
												.getInstance().messageHandler
												.sendMessage(message);
									}
								}
							}

							channel.decoding = true;
							int decodeResult = JVS5
									.JVD05_DecodeOneFrame(channelIndex,
											length, pbBuf, 1, pixBuffer
													.array());
							channel.decoding = false;

							if (decodeResult > 0 && channel.active) {

								Bitmap image = BaseApp.updateFrameBitmap(
										channelIndex, pixBuffer,
										channel.width, channel.height);
								// A null or recycled Bitmap is not posted.
								if (image != null && !image.isRecycled()) {
									Message message = JVPlayActivity
											.getInstance().messageHandler
											.obtainMessage();
									message.obj = image;
									message.what = 200;
									message.arg1 = channelIndex;
									JVPlayActivity.getInstance().messageHandler
											.sendMessage(message);
								}
							}

						} else if (channel.codecType == 89347642
								|| channel.codecType == 22238794
								|| channel.codecType == 39016010
								|| channel.codecType == 89347658
								|| channel.codecType == 122902090
								|| channel.codecType == 273897034
								|| channel.codecType == 290674250
								|| channel.codecType == 542332490) {

							// Codec 542332490 is accepted here though not in PlayData's list;
							// codecs in neither branch are dropped.
							if (!channel.waitingKeyFrame) {
								if (uchType != 1) {
									channel.waitingKeyFrame = false;

									Logger.debug("tags",
											"play 等待I关键帧 ");
									return;
								} else {
									channel.waitingKeyFrame = true;
									Logger.debug("tags",
											"play 等待I关键帧 ok");
								}
							}

							if (channel.playbackActive) {
								if (!channel.keyFrameSent) {
									if (uchType == 1) {
										channel.keyFrameSent = true;
										BaseApp.channelMap.put(
												channelIndex, channel);

										if (readSDCardSize()) {
											JVS1.JP_P3(pbBuf, length, 0, 1);
										} else {
											channel.playbackActive = false;
											JVS1.JP_P2(0);
											Message message = JVPlayActivity
													.getInstance().messageHandler
													.obtainMessage();
											message.what = 117;
											message.arg1 = channelIndex;
											JVPlayActivity
													.getInstance().messageHandler
													.sendMessage(message);
										}
									} else {
										channel.keyFrameSent = false;
										BaseApp.channelMap.put(
												channelIndex, channel);
									}
								} else {
									if (readSDCardSize()) {
										JVS1.JP_P3(pbBuf, length, 0, 1);
									} else {
										channel.playbackActive = false;
										JVS1.JP_P2(0);
										Message message = JVPlayActivity
												.getInstance().messageHandler
												.obtainMessage();
										message.what = 117;
										message.arg1 = channelIndex;
										JVPlayActivity
												.getInstance().messageHandler
												.sendMessage(message);
									}
								}
							}

							channel.decoding = true;
							int decodeResult = JVS5
									.JVD05_DecodeOneFrame(channelIndex,
											length, pbBuf, 1, pixBuffer
													.array());
							channel.decoding = false;
							if (decodeResult > 0) {
								Bitmap image = BaseApp.updateFrameBitmap(
										channelIndex, pixBuffer,
										channel.width, channel.height);
								if (image != null && !image.isRecycled()
										&& JVPlayActivity.getInstance() != null) {
									Message message = JVPlayActivity
											.getInstance().messageHandler
											.obtainMessage();
									message.obj = image;
									message.what = 200;
									message.arg1 = channelIndex;
									JVPlayActivity.getInstance().messageHandler
											.sendMessage(message);
								}
							}

						}
					} else {
						// JVD04 path: key frames are judged by nIsEnKeyFrame, and the map entry is
						// written both before and after the decode.
						if (!channel.waitingKeyFrame) {
							if (nIsEnKeyFrame != 1) {
								channel.waitingKeyFrame = false;
								Logger.debug("tags",
										"play 等待I关键帧 ");
								return;
							} else {
								channel.waitingKeyFrame = true;
								Logger.debug("tags",
										"play 等待I关键帧 ok");
							}
						}
						channel.decoding = true;
						BaseApp.channelMap.put(channelIndex, channel);

						int decodeResult = JVS1
								.JVD04_DecodeOneFrame(pbBuf, pixBuffer
										.array(), length,
										channelIndex, nIsEnKeyFrame);
						channel.decoding = false;
						BaseApp.channelMap.put(channelIndex, channel);
						if (decodeResult == 0 && channel.active) {
							Bitmap image = BaseApp.updateFrameBitmap(
									channelIndex, pixBuffer,
									channel.width, channel.height);
							if (image != null && !image.isRecycled()) {
								Message message = JVPlayActivity
										.getInstance().messageHandler
										.obtainMessage();
								message.obj = image;
								message.what = 200;
								message.arg1 = channelIndex;
								JVPlayActivity
										.getInstance().messageHandler
										.sendMessage(message);
							}
						}
					}
				}

				break;
			case 4:
				// Audio is played only while BaseApp.isListening. deviceType 4 and 5 without
				// cardDecode are dropped.
				if (BaseApp.isListening) {
					// cardDecode channels always go through JAD_D3 and write the full 640-byte
					// output; the raw paths write length bytes, for every codeType. Only the
					// deviceType 1 raw path checks the track for null.
					if (channel.deviceType == 1) {
						if (channel.cardDecode) {
							JVS1.JAD_D3(0, pbBuf, cardDecodeOutBuffer,
									channel.deviceType);
							BaseApp.listenPlayer.track.write(
									cardDecodeOutBuffer, 0, 640);
						} else {
							if(BaseApp.listenPlayer.track != null){
								BaseApp.listenPlayer.track.write(pbBuf, 0,
									length);
							}
						}
					} else if (channel.deviceType == 4
							|| channel.deviceType == 5) {
						if (channel.cardDecode) {
							Logger.debug("tags", "leng: " + pbBuf.length);
							JVS1.JAD_D3(0, pbBuf, cardDecodeOutBuffer,
									channel.deviceType);
							BaseApp.listenPlayer.track.write(
									cardDecodeOutBuffer, 0, 640);
						}
					} else if (channel.deviceType == 0
							|| channel.deviceType == 2
							|| channel.deviceType == 3) {
						if (channel.cardDecode) {
							JVS1.JAD_D3(0, pbBuf, cardDecodeOutBuffer,
									channel.deviceType);
							BaseApp.listenPlayer.track.write(
									cardDecodeOutBuffer, 0, 640);
						} else {
							if (codeType == 156456522) {
								BaseApp.listenPlayer.track.write(pbBuf, 0,
										length);
							} else if (codeType == 122902090) {
								BaseApp.listenPlayer.track.write(pbBuf, 0,
										length);
							} else {
								BaseApp.listenPlayer.track.write(pbBuf, 0,
										length);
							}
						}
					}
				}
				break;
			case 8:
				// The first header, here or in PlayData, initializes both decoder SDKs; only this
				// path also calls JVDEA_D1, so when a playback header comes first JVDEA_D1 is not
				// called.
				if (!BaseApp.decodersReady) {
					JVS1.JVD04_InitSDK();
					JVS5.JVD05_InitSDK();
					// 初始化音频
					JVS1.JVDEA_D1();
					BaseApp.decodersReady = true;
				}
				// Stream headers need at least 8 bytes. deviceType is saved first, and 127 or 128
				// to deviceManageHandler, or 247 or 248 to appConfig, report whether it equals 4.
				if (pbBuf.length >= 8) {

					channel.deviceType = deviceType;
					Logger.debug("视频数据deviceType", "deviceType: "
							+ deviceType);

					Logger.info("O帧开始的头：", codeType + "");
					if (channel.deviceType == 4) {
						Logger.info("O帧开始的头：", "----------是IPC");
						if (DEVICE_MANAGE_FLAG) {
							Message msg1 = BaseApp.deviceManageHandler
									.obtainMessage();
							msg1.what = 127;
							BaseApp.deviceManageHandler.sendMessage(msg1);
						} else if (QUICK_SETTING_FLAG) {
							Message msg1 = BaseApp.appConfig
									.obtainMessage();
							msg1.what = 247;
							BaseApp.appConfig.sendMessage(msg1);
						}
					} else {
						Logger.info("O帧开始的头：", "不是IPC");
						if (DEVICE_MANAGE_FLAG) {
							Message msg1 = BaseApp.deviceManageHandler
									.obtainMessage();
							msg1.what = 128;
							BaseApp.deviceManageHandler.sendMessage(msg1);
						} else if (QUICK_SETTING_FLAG) {
							Message msg1 = BaseApp.appConfig
									.obtainMessage();
							msg1.what = 248;
							BaseApp.appConfig.sendMessage(msg1);
						}
					}

					// For the JVD04 codecs the header acts only when the size changes, though
					// useDecoder5 is cleared in either case.
					if (codeType == 72570442 || codeType == 156456522) {
						channel.useDecoder5 = false;
						if ((channel.height != nHeight) || (channel.width != nWidth)) {
							channel.waitingKeyFrame = false;
							channel.height = nHeight;
							channel.width = nWidth;
							channel.codecType = codeType;
							channel.frameRate = frameRate;
							channel.audioFlag = audioType;
							channel.cardDecode = false;
							// firstOpen true (a new channel or after a disconnect) opens directly
							// and sets decoderOpen; otherwise it waits for the current decode,
							// closes, reopens at the new size, adds one to openCount and posts 118
							// with the channel index.
							if (!channel.firstOpen) {
								while (channel.decoding) {
									Thread.sleep(10);
								}
								// decoderOpen is lowered before the close so frame handlers stop
								// decoding while the decoder is replaced.
								channel.decoderOpen = false;
								JVS1.JVD04_DecodeClose(channelIndex);
								JVS1.JVD04_DecodeOpen(channel.width,
										channel.height, channelIndex);
								channel.frameCount = 0;
								channel.setOpenCount(channel.getOpenCount() + 1);
								Message msgOpenCodec = JVPlayActivity
										.getInstance().messageHandler
										.obtainMessage();
								msgOpenCodec.arg1 = channelIndex;
								msgOpenCodec.what = 118;
								JVPlayActivity.getInstance().messageHandler
										.sendMessage(msgOpenCodec);
								BaseApp.channelMap.put(channelIndex,
										channel);
							} else {
								Logger.debug("tags", "first decoder");
								JVS1.JVD04_DecodeOpen(channel.width,
										channel.height, channelIndex);
								channel.decoderOpen = true;
								channel.firstOpen = false;
								channel.setOpenCount(0);
								channel.frameCount = 0;
								BaseApp.channelMap.put(channelIndex,
										channel);
							}
						}
					} else if (1447690240 != codeType
							&& nWidth <= 1280 && nHeight <= 720) {
						// Codecs other than 1447690240 within 1280 by 720 use JVS5; larger streams
						// get no decoder change here. An unchanged size leaves everything as is; a
						// change stores the stream values, ends any playbackActive session with
						// JP_P2(0) and message 116, clears keyFrameSent, then opens or reopens as
						// in the JVD04 branch.
						if (codeType == 173233738) {
							if ((channel.width != nWidth) || (channel.height != nHeight)) {
								channel.waitingKeyFrame = false;
								channel.useDecoder5 = true;
								channel.height = nHeight;
								channel.width = nWidth;
								channel.codecType = codeType;
								channel.frameRate = frameRate;
								channel.audioFlag = audioType;
								// 173233738 always sets cardDecode; other codecs take it from
								// cardFlag == 1.
								channel.cardDecode = true;
								BaseApp.channelMap.put(channelIndex, channel);
								if (channel.playbackActive) {
									channel.playbackActive = false;
									JVS1.JP_P2(0);
									if (JVPlayActivity.getInstance().messageHandler != null) {
										Message message = JVPlayActivity
												.getInstance().messageHandler
												.obtainMessage();
										message.what = 116;
										message.arg1 = channelIndex;
										JVPlayActivity.getInstance().messageHandler
												.sendMessage(message);
									}
								}
								channel.keyFrameSent = false;
								if (!channel.firstOpen) {
									while (channel.decoding) {
										Thread.sleep(10);
									}
									channel.decoderOpen = false;
									JVS5.JVD05_DecodeClose(channelIndex);
									JVS5.JVD05_DecodeOpen(channelIndex,
											channel.width, channel.height);
									channel.frameCount = 0;
									channel.setOpenCount(channel.getOpenCount() + 1);
									Message msgOpenCodec = JVPlayActivity
											.getInstance().messageHandler
											.obtainMessage();
									msgOpenCodec.arg1 = channelIndex;
									msgOpenCodec.what = 118;
									JVPlayActivity.getInstance().messageHandler
											.sendMessage(msgOpenCodec);
									BaseApp.channelMap.put(channelIndex,
											channel);
								} else {
									JVS5.JVD05_DecodeOpen(channelIndex,
											channel.width, channel.height);
									channel.decoderOpen = true;
									channel.firstOpen = false;
									channel.setOpenCount(0);
									channel.frameCount = 0;
									BaseApp.channelMap.put(channelIndex,
											channel);
								}
							}
						} else if ((channel.width != nWidth) || (channel.height != nHeight)) {
							channel.waitingKeyFrame = false;
							channel.useDecoder5 = true;
							channel.height = nHeight;
							channel.width = nWidth;
							channel.codecType = codeType;
							channel.frameRate = frameRate;
							channel.audioFlag = audioType;
							if (cardFlag == 1) {
								channel.cardDecode = true;
							} else {
								channel.cardDecode = false;
							}
							if (channel.playbackActive) {
								channel.playbackActive = false;
								JVS1.JP_P2(0);
								if (JVPlayActivity.getInstance().messageHandler != null) {
									Message message = JVPlayActivity
											.getInstance().messageHandler
											.obtainMessage();
									message.what = 116;
									message.arg1 = channelIndex;
									JVPlayActivity.getInstance().messageHandler
											.sendMessage(message);
								}
							}
							channel.keyFrameSent = false;
							BaseApp.channelMap.put(channelIndex, channel);
							if (!channel.firstOpen) {
								while (channel.decoding) {
									Thread.sleep(10);
								}
								channel.decoderOpen = false;
								JVS5.JVD05_DecodeClose(channelIndex);
								JVS5.JVD05_DecodeOpen(channelIndex,
										channel.width, channel.height);
								channel.frameCount = 0;
								channel.setOpenCount(channel.getOpenCount() + 1);

								Message msgOpenCodec = JVPlayActivity
										.getInstance().messageHandler
										.obtainMessage();
								msgOpenCodec.arg1 = channelIndex;
								msgOpenCodec.what = 118;
								JVPlayActivity.getInstance().messageHandler
										.sendMessage(msgOpenCodec);
								BaseApp.channelMap.put(channelIndex,
										channel);
							} else {
								Logger.debug("tags", "first decoder width: "+channel.width +", height: "+channel.height);
								JVS5.JVD05_DecodeOpen(channelIndex,
										channel.width, channel.height);
								channel.firstOpen = false;
								channel.setOpenCount(0);
								channel.frameCount = 0;
								channel.decoderOpen = true;
								BaseApp.channelMap.put(channelIndex,
										channel);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			// As in ConnectChange, exceptions are printed and swallowed, including
			// InterruptedException from the decode waits.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The static natives bind to the library loaded by the static block; within this class only
	 * JVC_Connect, JVC_SendData, JVC_WANGetChannelCount and JVC_StopLANSerchServer are called.
	 */
	public static native void JVC_ClearBuffer(int LocalChannel);

	public static native void JVC_Connect(int localChannel, int channel, String IP,
			int port, String userName, String passWord, int yst,
			String group, boolean localTry, int serviceType,
			boolean bUseRelay, int audioFlag);

	public static native void JVC_DisConnect(int localChannel);

	public static native boolean JVC_EnableHelp(boolean openOrcolse, int nMaxCount);

	public static native void JVC_EnableLog(boolean openOrClose);

	public static native int JVC_GetHelpYSTNO(byte[] nChannelCount, int WAIT_TIME);

	public static native int JVC_GetYSTStatus(String group, int yst, int channelCount);

	public static native boolean JVC_InitSDK(int initType);

	public static native boolean JVC_MOLANSerchDevice(String localIP, int nLocalPort,
			int nLocalChannel, int nLanServicePort, String Org, int WAIT_TIME);

	/**
	 * Its string parameters are named after this class's callbacks (connectChange, normalData,
	 * checkResult, chatData, textData, downLoad, playData, lanSearchData, bufRate), plus
	 * callbackClass and extraCallback.
	 */
	public static native void JVC_RegisterCallBack(String callbackClass,
			String connectChange, String normalData, String checkResult,
			String chatData, String textData, String downLoad, String playData,
			String lanSearchData, String bufRate, String extraCallback);

	public static native void JVC_ReleaseSDK();

	public static native void JVC_SaveWifi(int nLocalChannel, byte IsSaveDisk,
			String pbESSID, String pszPaw, int nEncType, int HasPass,
			String IP, String Mask);

	public static native void JVC_SendAudioData(int localChannel, byte uchType,
			byte[] pBuffer, int nSize);

	public static native int JVC_SendCMD(int nLocalChannel, byte uchType,
			byte[] pbBuf, int uchSize);

	public static native void JVC_SendData(int localChannel, byte type, byte[] text,
			int nLength);

	public static native void JVC_SendPlaybackData(int localChannel, byte type, int arg1,
			int arg2);

	public static native void JVC_SendTextData(int localChannel, byte uchType,
			int nTalkID, int nFlag);

	public static native boolean JVC_SetDHCP(int nLocalChannel, byte IsSaveDisk,
			int HasPass, String IP, String Mask, String Getway, String DNS);

	public static native boolean JVC_SetDomainName(String url, String group);

	public static native boolean JVC_SetHelpYSTNO(byte[] helpData, int nSize);

	public static native void JVC_SetLanguage(int language);

	public static native void JVC_SetStreams(int localChannel, byte nProperty,
			int VideoID, int VideoA, int width, int height, int nRate);

	public static native void JVC_SetWifi(int nLocalChannel, byte IsSaveDisk,
			String pbESSID, String pszPaw, int nEncType, int HasPass);

	public static native boolean JVC_StartLANSerchServer(int nLocalPort,
			int nLanServicePort);

	public static native void JVC_StopLANSerchServer();

	public static native void JVC_TCPConnect(int nLocalChannel, int type, String IP,
			int port, String UserName, String Password, int Count,
			String Token, boolean bNAT, int VideoID, int VideoA);

	public static native int JVC_WANGetChannelCount(String group, int yst,
			int channelCount);

	/**
	 * Builds a new talk format on each call: sampleRate is always 8000 and channelConfig always 2,
	 * and the flag only selects encoding 3 (true) or 2 (false).
	 */
	public static AudioFormatConfig getAudioParam(boolean ADPCMCodec) {
		AudioFormatConfig fParam = new AudioFormatConfig();
		// 采样
		fParam.sampleRate = 8000;
		if (ADPCMCodec) {
			fParam.encoding = 3;
		} else
			fParam.encoding = 2;
		fParam.channelConfig = 2;
		return fParam;
	}

	/**
	 * Returns true only when external storage reports MEDIA_MOUNTED and its free space is above
	 * 1024 KB; a false result makes the frame handlers stop the playbackActive session.
	 */
	public boolean readSDCardSize() {
		boolean enough = false;
		String sdState = Environment.getExternalStorageState();
		File sdcard = Environment.getExternalStorageDirectory();

		StatFs fs = new StatFs(sdcard.getPath());

		if (Environment.MEDIA_MOUNTED.equals(sdState)) {
			long blockSize = fs.getBlockSize();
			// 剩余空间需大于 1MB
			if(blockSize * fs.getAvailableBlocks() / 1024 > 1024){
				enough = true;
			}
		}
		return enough;

	}
}
