/*
 * A timer task that logs a message and then empties JVSUDT's broadCastData list, skipping the
 * clear when the list is null or already empty.
 */
package com.cyvador.temp;

import android.test.JVSUDT;

import com.cyvador.util.Logger;

import java.util.TimerTask;

final class FiveMinuteTask extends TimerTask {
	public final void run() {
		Logger.info("五分钟时间到：", "清空数据，修改数据库！");
		if ((JVSUDT.getInstance().broadCastData != null) && (JVSUDT.getInstance().broadCastData.size() != 0))
			JVSUDT.getInstance().broadCastData.clear();
	}
}
