/*
 * On click, hides the play-help pager and its indicator, and writes ShowPlayHelp as false to the
 * activity's preferences editor, committing it at once.
 */
package com.cyvador.temp;

import android.view.View;

final class PlayHelpDismissListener implements View.OnClickListener {
	
	final JVPlayActivity activity;
	   
	 PlayHelpDismissListener(JVPlayActivity act) {
		 activity = act;
	 }

	@Override
	public final void onClick(View v) {
		activity.indicatorLayout.setVisibility(View.GONE);
		activity.prefsEditor.putBoolean("ShowPlayHelp", false);
        activity.prefsEditor.commit();
		activity.helpPager.setVisibility(View.GONE);
	}

}
