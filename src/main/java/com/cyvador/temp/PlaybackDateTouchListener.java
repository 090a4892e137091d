package com.cyvador.temp;

import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;

final class PlaybackDateTouchListener implements View.OnTouchListener {
	final JVRemotePlayBackActivity activity;

	PlaybackDateTouchListener(final JVRemotePlayBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// 0 is ACTION_DOWN. Every other action is consumed without doing anything, so the picker
		// opens once per touch.
		if (event.getAction() != 0) {
			return true;
		}
		// Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based, as the
		// picker expects.
		new DatePickerDialog(activity, new PlaybackDateSetListener(this),
				activity.calendar.get(1), activity.calendar.get(2),
				activity.calendar.get(5)).show();
		return true;
	}
}
