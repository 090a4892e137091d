/*
 * Each call builds and shows a fresh alert with the given text. The positive button has no
 * listener, so tapping it only closes the dialog.
 */
package com.cyvador.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvador.temp.R;

/**
 * Shows the notes of a newer version.
 */
public final class UpdateDialog {
	private final Context context;

	public UpdateDialog(Context context) {
		this.context = context;
	}

	public final void show(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.str_new_version);
		builder.setMessage(content);
		builder.setPositiveButton(R.string.str_sure, null);
		builder.create().show();
	}
}
