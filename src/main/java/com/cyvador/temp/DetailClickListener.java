package com.cyvador.temp;

import android.content.Intent;
import android.test.JVSUDT;
import android.view.View;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.Device;
import com.cyvador.util.HelpDataWriter;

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

                Device deviceInfo = new Device();
                // The device is reached on the local address and fixed port using the detail's YST
                // number, user and password.
                deviceInfo.ip = "127.0.0.1";
                deviceInfo.port = 9101;

                deviceInfo.user = activity.detailInfo.user;
                deviceInfo.password = activity.detailInfo.password;
                // localId and deviceId are both -1000, and every channel below points back to that
                // id.
                deviceInfo.localId = -1000;
                deviceInfo.ystNo = (activity.detailInfo.ystNo);

                deviceInfo.deviceName = (activity.detailInfo.ystNo);
                deviceInfo.deviceId = -1000;

                deviceInfo.onlineState = 1;

                ArrayList<ChannelInfo> list = new ArrayList<ChannelInfo>();
                // With no channels nothing is listed and no activity is started.
                if (activity.detailInfo.channelCount > 0) {
                    for (int m = 0; m < activity.detailInfo.channelCount; m++) {
                        ChannelInfo ci = new ChannelInfo();
                        ci.deviceId = deviceInfo.deviceId;
                        // Tree ids and the id suffix are one-based: the first channel of number X
                        // gets id X_1.
                        ci.treeId = m + 1;
                        ci.parentId = deviceInfo.deviceId;
                        ci.id = "" + activity.detailInfo.ystNo + "_" + (m + 1);
                        ci.clientId = deviceInfo.deviceId;
                        ci.ezMode = false;
                        list.add(ci);
                    }
                    deviceInfo.pointList = list;
                    if (BaseApp.deviceRecords == null) {
                        BaseApp.deviceRecords = new ArrayList<Device>();
                    }
                    BaseApp.deviceRecords.add(deviceInfo);
                    // parseNumber runs after the device is listed and before its yst is written
                    // below.
                    deviceInfo.parseNumber();

                    HelpDataWriter writer = new HelpDataWriter((byte) 0);
                    writer.putGroup(deviceInfo.groupName);
                    writer.putNumber(deviceInfo.yst);
                    writer.putSeparator();
                    writer.putUser(deviceInfo.user);
                    writer.putPassword(deviceInfo.password);
                    writer.finish();
                    // Copies writer.length() bytes; helpBuffer must be at least that long or
                    // arraycopy throws, and the whole buffer length is passed on.
                    System.arraycopy(writer.getBuffer().bytes, 0, activity.helpBuffer, 0, writer.length());
                    JVSUDT.JVC_SetHelpYSTNO(activity.helpBuffer, activity.helpBuffer.length);

                    Intent intent = new Intent(activity, JVPlayActivity.class);
                    intent.setClass(activity, JVPlayActivity.class);
                    intent.putExtra("PlayTag", 164);
                    // The new device was appended last, so its index is size - 1.
                    intent.putExtra("DeviceIndex", BaseApp.deviceRecords.size() - 1);
                    intent.putExtra("PointIndex", 0);
                    activity.startActivity(intent);
                }
                break;

            case R.id.back:
                JVMainActivity.isDetailShowing = false;
                activity.finish();
                break;

            default:
                break;
        }
    }
}
