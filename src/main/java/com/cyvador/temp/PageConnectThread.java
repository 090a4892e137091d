/*
 * Opens device sessions for a page of the play screen on a background thread, one ChannelConfig
 * per entry of items. In multi-window mode, entry i goes to window i, with a half-second pause
 * after each connect. In split mode, every entry targets the single window chosen from
 * pointListIndex. An entry whose channel is -100 does not connect but posts message 167 to the
 * activity.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;
import com.cyvador.util.ChannelState;

import java.util.ArrayList;

/**
 * Connects only windows that have a state and are neither connected nor connecting, leaving live
 * sessions untouched.
 */
final class PageConnectThread extends Thread {
	
	final JVPlayActivity activity;
	   
	/**
	 * Entry i of this list is read as a ChannelConfig and, outside split mode, paired with window
	 * i of BaseApp.channelMap.
	 */
	private final ArrayList items;

	PageConnectThread(JVPlayActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}
	
    @Override
    public final void run() {
        // Null or empty input starts nothing.
        if (items == null || items.size() == 0) return;
        for (int i = 0; i < items.size(); i++) {
            ChannelState channelState;
            if (BaseApp.windowCount == BaseApp.split1) {
                // Split mode reads one shared window, pointListIndex % columnCount, for every
                // entry, so later entries find it already connecting.
                channelState = BaseApp.channelMap.get(activity.pointListIndex % BaseApp.columnCount);
            } else {
                channelState = BaseApp.channelMap.get(i);
            }
            // A window with no entry in channelMap is skipped, not connected.
            if (channelState != null) {
                if (!(channelState.connected || channelState.connecting)) {
                    if (BaseApp.windowCount == BaseApp.split1) {
                        // With pointListIndex 5 and columnCount 4, the window is 1.
                        activity.connectDevice((ChannelConfig) items.get(i), activity.pointListIndex % BaseApp.columnCount);
                    } else if (((ChannelConfig) items.get(i)).getChannel() == -100) {
                        Message msg = activity.messageHandler.obtainMessage();
                        msg.what = 167;
                        msg.arg1 = -100;
                        activity.messageHandler.sendMessage(msg);
                    } else {
                        activity.connectDevice((ChannelConfig) items.get(i), i);
                        try {
                            // The pause follows only multi-window connects; an interrupt is
                            // printed and the loop carries on.
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
