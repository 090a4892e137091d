/*
 * Receives the date chosen in the dialog that PlaybackDateTouchListener opens, shows it on the
 * activity, stores a query range covering that day and starts a new search straight away.
 */
package com.cyvador.temp;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class PlaybackDateSetListener implements DatePickerDialog.OnDateSetListener {
	final PlaybackDateTouchListener parent;

	PlaybackDateSetListener(final PlaybackDateTouchListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onDateSet(final DatePicker picker, final int year,
			final int month, final int dayOfMonth) {
		// Picker months are zero-based, hence month + 1, and nothing is padded, so 9 March 2024
		// (month 2) shows as 2024-3-9.
		parent.activity.dateText.setText(new StringBuilder()
				.append(year).append("-").append(month + 1).append("-")
				.append(dayOfMonth).toString());
		// The same date gives 20240309000000 twice in a row: two 14-digit stamps whose time digits
		// are all zero.
		parent.activity.queryDate = String
				.format("%04d%02d%02d000000%04d%02d%02d000000",
						new Object[] { Integer.valueOf(year),
								Integer.valueOf(month + 1),
								Integer.valueOf(dayOfMonth),
								Integer.valueOf(year),
								Integer.valueOf(month + 1),
								Integer.valueOf(dayOfMonth) });
		parent.activity.startSearch();
	}
}
