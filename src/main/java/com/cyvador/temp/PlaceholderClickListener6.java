package com.cyvador.temp;

import android.view.View;

/**
 * Click handler whose onClick has an empty body, so clicks change nothing.
 */
final class PlaceholderClickListener6 implements View.OnClickListener {
	final JVPlayActivity activity;
	 PlaceholderClickListener6(JVPlayActivity act) {
		 activity = act;
	 }
     @Override
     public final void onClick(View view) {
     }
 }
