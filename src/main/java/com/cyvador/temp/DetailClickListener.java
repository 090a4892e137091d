package com.cyvador.temp;

import android.content.Intent;
import android.test.JVSUDT;
import android.view.View;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.PacketWriter;

import java.util.ArrayList;

/**
 * 点击事件
 */
final class DetailClickListener implements View.OnClickListener {
    final JVNPDetailActivity activity;

    DetailClickListener(JVNPDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {

        switch (view.getId()) {

            case R.id.startplay:
                System.gc();

                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.host = "127.0.0.1";
                deviceInfo.port = 9101;

                deviceInfo.user = activity.detailInfo.user;
                deviceInfo.password = activity.detailInfo.password;
                // The device id is -1000, and every channel below points back to that id.
                deviceInfo.name = (activity.detailInfo.ystNo);

                deviceInfo.alias = (activity.detailInfo.ystNo);
                deviceInfo.type = -1000;

                deviceInfo.errorCode = 1;

                ArrayList<ChannelInfo> list = new ArrayList<ChannelInfo>();
                // With channelCount 0 or less, nothing is added to deviceRecords, no buffer is
                // written and playback does not start, so the tap does nothing beyond the gc call.
                if (activity.detailInfo.channelCount > 0) {
                    for (int m = 0; m < activity.detailInfo.channelCount; m++) {
                        ChannelInfo channel = new ChannelInfo();
                        channel.channelType = deviceInfo.type;
                        // Channel numbers start at 1 and the nicknames follow them, so three
                        // channels give the ystNo suffixes _1, _2 and _3.
                        channel.channelNo = m + 1;
                        channel.status = deviceInfo.type;
                        channel.nickName = "" + activity.detailInfo.ystNo + "_" + (m + 1);
                        channel.serverId = deviceInfo.type;
                        channel.enabled = false;
                        list.add(channel);
                    }
                    deviceInfo.channels = list;
                    // The shared list is created on first use. Each later tap appends a fresh
                    // record rather than reusing an earlier one.
                    if (BaseApp.deviceRecords == null) {
                        BaseApp.deviceRecords = new ArrayList<DeviceInfo>();
                    }
                    BaseApp.deviceRecords.add(deviceInfo);
                    // splitNameAndNumber runs after the device is listed and before its number is
                    // written below.
                    deviceInfo.splitNameAndNumber();

                    // Fields go in a fixed order: prefix, then number, a separator, then user and
                    // password. The writer is finished before its bytes and size are read below.
                    PacketWriter writer = new PacketWriter((byte) 0);
                    writer.writeText(deviceInfo.prefix);
                    writer.writeText(deviceInfo.number);
                    writer.writeSeparator();
                    writer.writeUser(deviceInfo.user);
                    writer.writePassword(deviceInfo.password);
                    writer.finish();
                    // Copies writer.size() bytes; helpBuffer must be at least that long or
                    // arraycopy throws, and the whole buffer length is passed on.
                    System.arraycopy(writer.build().data, 0, activity.helpBuffer, 0, writer.size());
                    JVSUDT.JVC_SetHelpYSTNO(activity.helpBuffer, activity.helpBuffer.length);

                    Intent intent = new Intent(activity, JVPlayActivity.class);
                    intent.setClass(activity, JVPlayActivity.class);
                    intent.putExtra("PlayTag", 164);
                    // add places the record at the end of the list, so size() - 1 is the index of
                    // the device just built above.
                    intent.putExtra("DeviceIndex", BaseApp.deviceRecords.size() - 1);
                    intent.putExtra("PointIndex", 0);
                    activity.startActivity(intent);
                }
                break;

            case R.id.back:
                // The flag is cleared only on back; starting playback leaves it as it was.
                JVMainActivity.isDetailShowing = false;
                activity.finish();
                break;

            default:
                break;
        }
    }
}
