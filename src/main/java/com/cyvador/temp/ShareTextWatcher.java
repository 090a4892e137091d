/*
 * Recomputes the share screen's remaining-character tip after every edit; the other two callbacks
 * do nothing.
 */
package com.cyvador.temp;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the share screen's counter of the characters left (140 - 4 - typed) up to date.
 */
final class ShareTextWatcher implements TextWatcher {
	final JVShareActivity activity;

	ShareTextWatcher(JVShareActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable s) {
		String format = activity.getResources().getString(R.string.str_sina_share_tips);
		// Every "0" in the tip string is replaced by the count of untrimmed text: 30 characters
		// typed show 106, and 140 show -4, which the share button rejects.
		activity.tipView.setText(format.replace("0", String.valueOf(140 - 4 - s.length())));
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
