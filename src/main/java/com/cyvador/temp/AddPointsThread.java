/*
 * Adds up to count new channels to a device on a worker thread and reports the result to
 * BaseApp.editDeviceHandler as 228 when all were added or 229 otherwise. It first picks free
 * slots: the lowest unused of 64, or simply 0 to count-1 when the device has none. For each slot
 * it stages name, type and number in AccountUtils' static fields. It then either builds the
 * channel locally and stores it with BaseApp.insertChannel, or gets it from
 * AccountUtils.addChannel. Success is judged only by the channel count at the end.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.Logger;

import java.util.ArrayList;

final class AddPointsThread extends Thread {

    /**
     * Number of channels requested; EditDeviceClickListener starts this thread only with 1 to 4.
     */
    int count;
    DeviceInfo device;

    AddPointsThread(int addCount, DeviceInfo deviceInfo) {
        count = addCount;
        device = deviceInfo;
    }

    @Override
    public final void run() {
        super.run();
        Message message = BaseApp.editDeviceHandler.obtainMessage();
        // Channel count before any adds; the final check compares the new count against count +
        // size.
        int size = device.channels.size();
        ArrayList freeSlots = new ArrayList();
        int usedChannels[];
        int index = 0;
        try {
            // With no channels, slots 0 to count-1 are taken directly and become channel numbers 1
            // to count.
            if (size == 0) {
                for (int i = 0; i < count; i++) {
                    freeSlots.add(Integer.valueOf(i));
                }
            } else {

                // mark the occupied channel slots, then collect the first free ones
                usedChannels = new int[64];
                for (int i = 0; i < size; i++) {
                    // Slot index is channelNo - 1, so numbers must be 1 to 64. Any other number
                    // throws, and 229 is sent.
                    usedChannels[((ChannelInfo) device.channels.get(i)).channelNo - 1] = ((ChannelInfo) device.channels.get(i)).channelNo;
                }

                // Example: channels 1, 2 and 4 with count 2 leave zeros at slots 2 and 4, so
                // channels 3 and 5 are added. Finding fewer free slots than count makes the final
                // check fail.
                for (int i = 0; i < usedChannels.length; i++) {
                    if (usedChannels[i] == 0) {
                        freeSlots.add(Integer.valueOf(i));
                        if (freeSlots.size() == count) {
                            break;
                        }
                    }
                }

            }

            while (index < freeSlots.size()) {
                // The values for this slot are staged in AccountUtils statics and read back from
                // there below, not from locals.
                AccountUtils.deviceType = device.type;
                // Name is the device name, an underscore and the 1-based channel number; for
                // example, device "cam" and slot 4 give "cam_5" and channelIndex 5.
                AccountUtils.channelName = (new StringBuilder(String.valueOf(device.name)))
                        .append("_").append(((Integer) freeSlots.get(index)).intValue() + 1).toString();
                AccountUtils.channelIndex = ((Integer) freeSlots.get(index)).intValue() + 1;
                Logger.debug("需要添加的通道号：", (new StringBuilder(String.valueOf(AccountUtils.channelIndex))).toString());
                ChannelInfo channel = new ChannelInfo();
                if (BaseApp.isLocalMode) {
                    channel.channelType = AccountUtils.deviceType;
                    channel.channelNo = AccountUtils.channelIndex;
                    channel.nickName = AccountUtils.channelName;
                } else {
                    channel = AccountUtils.addChannel(AccountUtils.channelName, AccountUtils.deviceType, AccountUtils.channelIndex);

                    // A null from addChannel gets one retry. A second null skips this slot, which
                    // leaves the final count short.
                    if (channel == null) {
                        channel = AccountUtils.addChannel(AccountUtils.channelName, AccountUtils.deviceType, AccountUtils.channelIndex);
                    }
                }
                if (channel != null) {
                    // Each created channel gets the device's prefix as groupName and the device's
                    // number as id.
                    channel.groupName = device.prefix;
                    channel.id = device.number;
                    if (BaseApp.isLocalMode) {
                        ChannelConfig config = device.toRecord();
                        config.setParent(false);
                        config.setChannel(AccountUtils.channelIndex);
                        config.setNickName(AccountUtils.channelName);

                        int ret = BaseApp.insertChannel(config);
                        // In local mode a channel is kept only if insertChannel returns a positive
                        // value.
                        if (ret > 0) {
                            device.channels.add(channel);
                        }
                    } else {
                        device.channels.add(channel);
                    }
                }
                index++;
            }
            Logger.debug("通道数量", (new StringBuilder(String.valueOf(device.channels.size()))).toString());
            Logger.debug("size + addCount", (new StringBuilder(String.valueOf(count + size))).toString());
            // Example: 60 existing channels and count 4 must end at 64. Any skipped or rejected
            // slot gives 229.
            if (device.channels.size() == count + size) {
                message.what = 228;
            } else {
                message.what = 229;
            }

            BaseApp.editDeviceHandler.sendMessage(message);

        } catch (Exception e) {
            // An exception before the result counts as a failure.
            e.printStackTrace();
            message.what = 229;
            BaseApp.editDeviceHandler.sendMessage(message);
        }

    }
}
