/*
 * Click listener whose onClick does nothing; it keeps the activity but never reads it.
 */
package com.cyvador.temp;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
	final JVPlayActivity activity;

	NoopClickListener(JVPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
	}
}
