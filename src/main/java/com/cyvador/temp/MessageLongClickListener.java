/*
 * Turns a long press into message 108 on the activity's messageHandler, and the handler decides
 * what happens next. Returning false leaves the press unconsumed.
 */
package com.cyvador.temp;

import android.os.Message;
import android.view.View;

final class MessageLongClickListener implements View.OnLongClickListener {
	final JVPlayActivity activity;

	MessageLongClickListener(JVPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View view) {
		Message msg = this.activity.messageHandler.obtainMessage();
		msg.what = 108;
		this.activity.messageHandler.sendMessage(msg);
		return false;
	}
}
