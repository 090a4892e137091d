/*
 * Turns a tap on a remote recording entry into a playback request. The click looks up the
 * ChannelState for BaseApp.selectedWindow and takes the RemoteVideoItem at the tapped index from
 * BaseApp.deviceList. It copies the item's channel, date and disk strings into fixed byte buffers,
 * then picks single characters from them to build the path. For the ./rec/ layouts the same index
 * also selects a pair of bytes in JVSUDT's acFLBuffer. Two JVSUDT.JVC_SendData calls follow, with
 * a pause and the loading dialog between them.
 */
package com.cyvador.temp;

import android.test.JVSUDT;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelState;
import com.cyvador.util.RemoteVideoItem;

/**
 * Builds the remote record file path for the tapped list entry and asks the device on window
 * selectedWindow + 1 to play it.
 */
final class PlaybackItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Supplies the loading dialog, resources and showToast used by the click.
     */
    final JVRemotePlayBackActivity activity;

    PlaybackItemClickListener(final JVRemotePlayBackActivity activity) {
        this.activity = activity;
    }

    /**
     * index is the list position and must be valid for BaseApp.deviceList and, on the ./rec/
     * paths, for acFLBuffer at index * 2 and index * 2 + 1; any exception below, such as an
     * out-of-range index, is caught at the end and the tap is dropped without a message.
     */
    @Override
    public final void onItemClick(final AdapterView adapter, final View view,
            final int index, final long id) {
        try {
            ChannelState remoteState = null;

            RemoteVideoItem videoItem;

            byte[] channelStringBuffer;

            byte[] dateTimeStringBuffer;

            byte[] hardDiskStringBuffer;

            String diskStr;

            String channelStr;

            String timeStr;

            // path of the remote record file to play back
            String filePath;

            remoteState = null;
            // Channel state is keyed by selectedWindow; if there is no state for that page, nothing
            // happens.
            if (BaseApp.channelMap != null && BaseApp.channelMap.size() > 0) {
                remoteState = BaseApp.channelMap.get(BaseApp.selectedWindow);
            }
            // Only a connected channel goes on; a state that exists but is disconnected gets a
            // toast at the end, and a missing state does nothing at all.
            if (remoteState != null && remoteState.connected) {
                // A null or empty device list also ends the tap without any message.
                if (BaseApp.deviceList != null && BaseApp.deviceList.size() != 0) {
                    // Entries must be RemoteVideoItem; any other type throws ClassCastException,
                    // which the outer catch swallows.
                    videoItem = (RemoteVideoItem) BaseApp.deviceList.get(index);
                    // Buffers start zero-filled and hold at most 3 channel bytes, 10 date bytes
                    // and 2 disk bytes; a longer string makes the copy below throw and drops the
                    // tap, while a shorter one leaves trailing zeros.
                    channelStringBuffer = new byte[3];
                    dateTimeStringBuffer = new byte[10];
                    hardDiskStringBuffer = new byte[2];
                    filePath = "";
                    if (remoteState.useDecoder5) {
                        // The path layout depends on useDecoder5 and deviceType. Types 0, 2 and 3 build
                        // a drive-letter path with backslashes; types 1, 4 and 5 build a ./rec/
                        // path.
                        if ((remoteState.deviceType == 0) || (remoteState.deviceType == 2) || (remoteState.deviceType == 3)) {
                            // Formatting with %s yields the string form of the field; a null field
                            // becomes the four characters null, which is too long for the channel
                            // buffer.
                            channelStr = String.format("%s", new Object[] {
                                videoItem.channel
                            });
                            // The copy count is channelStr.length(), the character count, which
                            // equals the encoded length only when every character encodes to one
                            // byte.
                            System.arraycopy(channelStr.getBytes(), 0,
                                    channelStringBuffer, 0, channelStr.length());
                            timeStr = String.format("%s", new Object[] {
                                videoItem.date
                            });
                            // The date buffer is read only at positions 0, 1, 3, 4, 6 and 7,
                            // skipping 2 and 5, so a value like 12:34:56 yields 123456; anything
                            // past index 7 is never used.
                            System.arraycopy(timeStr.getBytes(), 0,
                                    dateTimeStringBuffer, 0, timeStr.length());
                            diskStr = String.format("%s", new Object[] {
                                videoItem.disk
                            });
                            System.arraycopy(diskStr.getBytes(), 0,
                                    hardDiskStringBuffer, 0, diskStr.length());
                            // Twelve arguments in the order of the twelve conversions in the
                            // format: disk letter, playback year, month and day, two channel
                            // characters and six time characters.
                            Object[] videoFileInfo = new Object[12];
                            videoFileInfo[0] = Byte.valueOf(hardDiskStringBuffer[0]);
                            // Year, month and day come from BaseApp's playback fields rather than
                            // from the item, so every entry of one list uses the same day folder.
                            videoFileInfo[1] = Integer.valueOf(BaseApp.playbackYear);
                            videoFileInfo[2] = Integer.valueOf(BaseApp.playbackMonth);
                            videoFileInfo[3] = Integer.valueOf(BaseApp.playbackDay);
                            videoFileInfo[4] = Byte.valueOf(channelStringBuffer[0]);
                            videoFileInfo[5] = Byte.valueOf(channelStringBuffer[1]);
                            videoFileInfo[6] = Byte.valueOf(dateTimeStringBuffer[0]);
                            videoFileInfo[7] = Byte.valueOf(dateTimeStringBuffer[1]);
                            videoFileInfo[8] = Byte.valueOf(dateTimeStringBuffer[3]);
                            videoFileInfo[9] = Byte.valueOf(dateTimeStringBuffer[4]);
                            videoFileInfo[10] = Byte.valueOf(dateTimeStringBuffer[6]);
                            videoFileInfo[11] = Byte.valueOf(dateTimeStringBuffer[7]);
                            // Example: disk "C", date 2024-03-09, channel "01" and time
                            // "12:34:56" give C:\JdvrFile\20240309\01123456.mp4. A one-character
                            // channel leaves byte 1 as 0, which %c prints as a NUL character.
                            filePath = String.format("%c:\\JdvrFile\\%04d%02d%02d\\%c%c%c%c%c%c%c%c.mp4", videoFileInfo);
                        } else if ((remoteState.deviceType == 1) || (remoteState.deviceType == 4) || (remoteState.deviceType == 5)) {
                            channelStr = String.format("%s", new Object[] {
                                videoItem.channel
                            });
                            System.arraycopy(channelStr.getBytes(), 0,
                                    channelStringBuffer, 0, channelStr.length());
                            timeStr = String.format("%s", new Object[] {
                                videoItem.date
                            });
                            System.arraycopy(timeStr.getBytes(), 0,
                                    dateTimeStringBuffer, 0, timeStr.length());
                            // Here the folder number is the acFLBuffer byte at index * 2 minus 67
                            // (a byte of 70, for instance, gives folder 03), and the byte after it
                            // is the first of nine %c characters, followed by the two channel and
                            // six time characters; no disk letter is used.
                            filePath = String.format(
                                    "./rec/%02d/%04d%02d%02d/%c%c%c%c%c%c%c%c%c.mp4",
                                    JVSUDT.getInstance().acFLBuffer[index * 2] - 67, BaseApp.playbackYear,
                                    BaseApp.playbackMonth, BaseApp.playbackDay,
                                    JVSUDT.getInstance().acFLBuffer[index * 2 + 1],
                                    channelStringBuffer[0], channelStringBuffer[1],
                                    dateTimeStringBuffer[0],
                                    dateTimeStringBuffer[1],
                                    dateTimeStringBuffer[3],
                                    dateTimeStringBuffer[4],
                                    dateTimeStringBuffer[6],
                                    dateTimeStringBuffer[7]);
                        }
                        // If deviceType matches no branch, filePath stays empty and an empty path
                        // is still sent below.
                        Log.e("url: ", filePath);
                    } else {
                        // Without useDecoder5 the extension follows deviceType: 0 gives .sv4 on
                        // the drive-letter layout, 1, 4 and 5 give .sv5 on the ./rec/ layout, and
                        // 2 and 3 give .sv6 on the drive-letter layout; any other type leaves
                        // filePath empty.
                        if (remoteState.deviceType == 0) {
                            channelStr = String
                                    .format("%s", new Object[] {
                                        videoItem.channel
                                    });
                            System.arraycopy(channelStr.getBytes(), 0,
                                    channelStringBuffer, 0, channelStr.length());
                            timeStr = String.format("%s", new Object[] {
                                videoItem.date
                            });
                            System.arraycopy(timeStr.getBytes(), 0,
                                    dateTimeStringBuffer, 0, timeStr.length());
                            diskStr = String.format("%s", new Object[] {
                                videoItem.disk
                            });
                            System.arraycopy(diskStr.getBytes(), 0,
                                    hardDiskStringBuffer, 0, diskStr.length());
                            // Same drive-letter layout as the .mp4 case, with the buffer bytes
                            // passed directly as varargs.
                            filePath = String
                                    .format("%c:\\JdvrFile\\%04d%02d%02d\\%c%c%c%c%c%c%c%c.sv4",
                                            hardDiskStringBuffer[0], BaseApp.playbackYear,
                                            BaseApp.playbackMonth, BaseApp.playbackDay,
                                            channelStringBuffer[0], channelStringBuffer[1],
                                            dateTimeStringBuffer[0],
                                            dateTimeStringBuffer[1],
                                            dateTimeStringBuffer[3],
                                            dateTimeStringBuffer[4],
                                            dateTimeStringBuffer[6],
                                            dateTimeStringBuffer[7]);
                        } else if ((remoteState.deviceType == 1) || (remoteState.deviceType == 4) || (remoteState.deviceType == 5)) {
                            channelStr = String
                                    .format("%s", new Object[] {
                                        videoItem.channel
                                    });
                            System.arraycopy(channelStr.getBytes(), 0,
                                    channelStringBuffer, 0, channelStr.length());
                            // This branch alone logs the raw channel and time strings as well as
                            // the finished path.
                            Log.e("channelStr:", channelStr);
                            timeStr = String.format("%s", new Object[] {
                                videoItem.date
                            });
                            Log.e("acTimeStr:", timeStr);
                            System.arraycopy(timeStr.getBytes(), 0,
                                    dateTimeStringBuffer, 0, timeStr.length());
                            // Same ./rec/ layout and acFLBuffer bytes as the .mp4 branch; only the
                            // .sv5 extension differs.
                            filePath = String.format(
                                    "./rec/%02d/%04d%02d%02d/%c%c%c%c%c%c%c%c%c.sv5",
                                    JVSUDT.getInstance().acFLBuffer[index * 2] - 67, BaseApp.playbackYear,
                                    BaseApp.playbackMonth, BaseApp.playbackDay,
                                    JVSUDT.getInstance().acFLBuffer[index * 2 + 1],
                                    channelStringBuffer[0], channelStringBuffer[1],
                                    dateTimeStringBuffer[0],
                                    dateTimeStringBuffer[1],
                                    dateTimeStringBuffer[3],
                                    dateTimeStringBuffer[4],
                                    dateTimeStringBuffer[6],
                                    dateTimeStringBuffer[7]);
                            Log.e("acBuffStr:", filePath);
                        } else if ((remoteState.deviceType == 2) || (remoteState.deviceType == 3)) {
                            channelStr = String
                                    .format("%s", new Object[] {
                                        videoItem.channel
                                    });
                            System.arraycopy(channelStr.getBytes(), 0,
                                    channelStringBuffer, 0, channelStr.length());
                            timeStr = String.format("%s", new Object[] {
                                videoItem.date
                            });
                            System.arraycopy(timeStr.getBytes(), 0,
                                    dateTimeStringBuffer, 0, timeStr.length());
                            diskStr = String.format("%s", new Object[] {
                                videoItem.disk
                            });
                            System.arraycopy(diskStr.getBytes(), 0,
                                    hardDiskStringBuffer, 0, diskStr.length());
                            // Differs from the .sv4 path only in its .sv6 extension.
                            filePath = String
                                    .format("%c:\\JdvrFile\\%04d%02d%02d\\%c%c%c%c%c%c%c%c.sv6",
                                            hardDiskStringBuffer[0], BaseApp.playbackYear,
                                            BaseApp.playbackMonth, BaseApp.playbackDay,
                                            channelStringBuffer[0], channelStringBuffer[1],
                                            dateTimeStringBuffer[0],
                                            dateTimeStringBuffer[1],
                                            dateTimeStringBuffer[3],
                                            dateTimeStringBuffer[4],
                                            dateTimeStringBuffer[6],
                                            dateTimeStringBuffer[7]);
                            Log.e("url: ", filePath);
                        }
                    }
                    // Command 54 with an empty payload goes first, then command 48 carries the
                    // path after an 800 ms pause. The window number is selectedWindow + 1 for both.
                    JVSUDT.JVC_SendData(BaseApp.selectedWindow + 1, (byte) 54, new byte[0], 0);
                       try
                       {
                           // Holds the thread that delivered the click for 800 ms between the two
                           // sends; an interruption ends the wait early and is ignored, so the
                           // second send still happens.
                           Thread.sleep(800);
                       }
                       catch (Exception ex)
                       {
                       }
                    // The dialog is shown here, and nothing in this listener dismisses it.
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.setMessage(activity.getResources().getString(
                                R.string.connecting1));
                        activity.loadingDialog.show();
                    }
                    // Logs the encoded length that the next call passes, together with the path
                    // and window number.
                    Log.e("tags", new StringBuilder("bytesize: ")
                            .append(filePath.getBytes().length).append(", url:").append(filePath)
                            .append("windowIndex: ").append(BaseApp.selectedWindow + 1).toString());
                    // The length argument is the encoded byte count of filePath in the platform
                    // default charset, not its character count; an empty path sends zero bytes.
                    JVSUDT.JVC_SendData(BaseApp.selectedWindow + 1, (byte) 48, filePath.getBytes(),
                            filePath.getBytes().length);

                }
            } else if (remoteState != null && !remoteState.connected) {
                // Reached only when a state exists for the window but is not connected.
                activity.showToast(activity.getResources().getString(
                        R.string.str_video_disconnected));
            }
        } catch (Exception ex) {
        }
    }
}
