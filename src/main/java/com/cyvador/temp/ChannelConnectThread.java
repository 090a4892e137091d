/*
 * Runs on its own thread, so connectDevice and disconnect are called off the UI thread, and status
 * reaches the screen only through messageHandler. Each entry takes one of three paths. In
 * split-window mode the target window comes from the entry's list index. A channel of -100 clears
 * window i and reports 167. Any other entry connects into window i, its position in this list.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;

import java.util.ArrayList;

/**
 * Walks the channel list once in order, connecting, disconnecting or reporting each entry.
 */
final class ChannelConnectThread extends Thread {
	
	final JVPlayActivity activity;
	   
	/**
	 * The caller's list is kept without copying, so it must not change while run walks it.
	 */
	private final ArrayList items;

	 ChannelConnectThread(JVPlayActivity act, ArrayList chList) {
		 activity = act;
		 items = chList;
	 }
    @Override
    public final void run() {
        for (int i = 0; i < items.size(); i++) {
            boolean flag = false;
            // In split mode the page's one entry goes to window listIndex % columnCount, so list
            // index 5 with columnCount 4 targets window 1 (a page change sets pointListIndex only
            // after starting this thread).
            if (BaseApp.windowCount == BaseApp.split1) {
                activity.connectDevice((ChannelConfig) items.get(i), ((ChannelConfig) items.get(i)).getListIndex() % BaseApp.columnCount);
            } else if (-100 == ((ChannelConfig) items.get(i)).getChannel()) {
            	
                // Status -100 first drops a live or pending session on window i, then posts
                // message 167 with arg1 -100.
                if (null != BaseApp.channelMap.get(i) &&
                    (BaseApp.channelMap.get(i).connecting || 
                    	BaseApp.channelMap.get(i).connected)) {
                    BaseApp.channelMap.get(i).disconnect(i);
                }
                Message msg = activity.messageHandler.obtainMessage();
                msg.what = 167;
                msg.arg1 = -100;
                activity.messageHandler.sendMessage(msg);
            } else {
            	
            	flag = activity.connectDevice((ChannelConfig) items.get(i), i);
            }
            // The 500 ms pause follows only a successful connect in the non-split branch; split
            // mode and -100 entries never pause.
            if (flag) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the pause short; the loop carries on with the next
                    // entry.
                    e.printStackTrace();
                }
            }
        }
        // Thread.run with no Runnable does nothing here; all the work has already been done by the
        // loop.
        super.run();
    }
}
