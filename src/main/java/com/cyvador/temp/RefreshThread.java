/*
 * Waits about one second off the UI thread, then posts message 140 to BaseApp.noticeHandler. An
 * interrupt only cuts the wait short, and the message is still sent.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.BaseApp;

final class RefreshThread extends Thread {
    final NoticeClickListener clickListener;

    RefreshThread(NoticeClickListener noticeclicklistener) {
        this.clickListener = noticeclicklistener;
    }

    public final void run() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        Message msg = BaseApp.noticeHandler.obtainMessage();
        msg.what = 140;
        BaseApp.noticeHandler.sendMessage(msg);
        super.run();
    }
}
