package com.cyvador.util;

import android.os.Handler;
import android.os.Message;

final class AutoFlowHandler extends Handler {

	final ViewFlow flow;

	AutoFlowHandler(ViewFlow flow) {
		super();
		this.flow = flow;
	}

	/**
	 * Advances one screen with wraparound, e.g. screen 2 of 3 goes to 0. It always queues the next
	 * tick after flipInterval, even with no children.
	 */
	public final void handleMessage(Message msg) {
		if (flow.getChildCount() != 0) {
			flow.scrollToPage((flow.currentPage + 1) % flow.getChildCount());
		}
		sendMessageDelayed(flow.autoHandler.obtainMessage(0), flow.flipInterval);
	}

}
