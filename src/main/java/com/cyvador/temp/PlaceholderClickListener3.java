package com.cyvador.temp;

import android.view.View;

/**
 * Click handler whose onClick has an empty body, so clicks change nothing.
 */
final class PlaceholderClickListener3 implements View.OnClickListener {
	final JVPlayActivity activity;
	 PlaceholderClickListener3(JVPlayActivity act) {
		 activity = act;
	 }
     @Override
     public final void onClick(View view) {
     }
 }
