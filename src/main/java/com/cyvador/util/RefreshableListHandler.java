/*
 * Animates the list header height with messages that resend themselves. A what-0 message shrinks
 * arg1 toward refreshHeight and a what-1 message shrinks it toward zero. A what-2 message resets
 * the header and starts a what-1 run from refreshHeight.
 */
package com.cyvador.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RefreshableListHandler extends Handler {
	final RefreshableListView owner;

	RefreshableListHandler(RefreshableListView listView) {
		owner = listView;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		int target = 0;
		switch (msg.what) {
		case 0:
			target = owner.refreshHeight;
			break;
		case 1:
			target = 0;
			break;
		case 2:
			owner.progressBar.setVisibility(View.INVISIBLE);
			owner.arrowImage.setVisibility(View.VISIBLE);
			owner.resetHeader();
			owner.handler.sendMessage(owner.handler.obtainMessage(1,
					owner.refreshHeight, 0));
		}
		if (msg.arg1 >= target) {
			owner.setHeaderHeight(msg.arg1);
			// Each frame moves a quarter of the remaining gap, and at least 1 px. For example,
			// from 100 toward 0, arg1 goes 100, 75, 57 and so on until it drops below the target.
			int step = (msg.arg1 - target) / 4;
			if (step == 0) {
				owner.handler.sendMessage(owner.handler.obtainMessage(msg.what,
						msg.arg1 - 1, 0));
			} else {
				owner.handler.sendMessage(owner.handler.obtainMessage(msg.what,
						msg.arg1 - step, 0));
			}
		} else if (!owner.refreshing) {
			owner.setHeaderHeight(0);
		}
	}
}
