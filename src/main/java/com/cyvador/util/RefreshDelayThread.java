/*
 * Waits two seconds off the UI thread, then sends empty message 2 to the list's handler; an
 * interrupt during the sleep skips the message.
 */
package com.cyvador.util;

final class RefreshDelayThread extends Thread {
	final RefreshableListView owner;

	RefreshDelayThread(RefreshableListView listView) {
		owner = listView;
	}

	public final void run() {
		try {
			Thread.sleep(2000);
			owner.handler.sendEmptyMessage(2);
		} catch (InterruptedException e) {
		}
	}
}
