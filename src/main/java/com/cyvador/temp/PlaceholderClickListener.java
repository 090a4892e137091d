package com.cyvador.temp;

import android.view.View;

/**
 * Clicks are accepted and ignored; the activity reference is never used.
 */
final class PlaceholderClickListener implements View.OnClickListener {
	final JVPlayActivity activity;

	PlaceholderClickListener(JVPlayActivity paramJVPlayActivity) {
		this.activity = paramJVPlayActivity;
	}

	@Override
	public final void onClick(View paramView) {
	}
}
