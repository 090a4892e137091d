package com.cyvador.temp;

import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

final class PlaybackDateTouchListener implements View.OnTouchListener {
	final JVRemotePlayBackActivity activity;

	PlaybackDateTouchListener(final JVRemotePlayBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// Every action but ACTION_DOWN is consumed without doing anything, so the picker opens once
		// per touch.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		// MONTH is zero-based, as the picker expects.
		new DatePickerDialog(activity, new PlaybackDateSetListener(this),
				activity.calendar.get(Calendar.YEAR), activity.calendar.get(Calendar.MONTH),
				activity.calendar.get(Calendar.DAY_OF_MONTH)).show();
		return true;
	}
}
