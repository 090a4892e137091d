/*
 * Same two-second delay for RefreshableMainListView: it sends empty message 2 to that view's
 * handler unless interrupted while sleeping.
 */
package com.cyvador.util;

final class RefreshMainDelayThread extends Thread {
	final RefreshableMainListView owner;

	RefreshMainDelayThread(RefreshableMainListView listView) {
		owner = listView;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(2000);
			owner.handler.sendEmptyMessage(2);
		} catch (InterruptedException e) {
		}
	}
}
