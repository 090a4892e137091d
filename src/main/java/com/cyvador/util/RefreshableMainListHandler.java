/*
 * Same self-repeating header animation for RefreshableMainListView, using refreshDistance as the
 * what-0 target and isRefreshing to decide the final collapse.
 */
package com.cyvador.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RefreshableMainListHandler extends Handler {
	final RefreshableMainListView owner;

	RefreshableMainListHandler(
			RefreshableMainListView listView) {
		owner = listView;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		int target = 0;
		switch (msg.what) {
		case 0:
			target = owner.refreshDistance;
			break;
		case 1:
			target = 0;
			break;
		case 2:
			owner.progressBar.setVisibility(View.INVISIBLE);
			owner.arrowImage.setVisibility(View.VISIBLE);
			owner.resetHeader();
			owner.handler.sendMessage(owner.handler.obtainMessage(1,
					owner.refreshDistance, 0));
		}
		if (msg.arg1 >= target) {
			owner.setHeaderHeight(msg.arg1);
			// The step is a quarter of arg1 minus the target, or 1 when that quarter is 0. For
			// example, with target 40 from 60: 60, 55, 52, 49, 47, 46, then down by 1 until below
			// 40.
			int step = (msg.arg1 - target) / 4;
			if (step == 0) {
				owner.handler.sendMessage(owner.handler.obtainMessage(msg.what,
						msg.arg1 - 1, 0));
			} else {
				owner.handler.sendMessage(owner.handler.obtainMessage(msg.what,
						msg.arg1 - step, 0));
			}
		} else if (!owner.isRefreshing) {
			owner.setHeaderHeight(0);
		}
	}
}
