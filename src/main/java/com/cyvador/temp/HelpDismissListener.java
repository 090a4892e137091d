/*
 * Closes the add-device help overlay when it is tapped and stores "ShowAddHelp" as false.
 * MainScreenClickListener checks that flag, so the overlay never opens again after this.
 */
package com.cyvador.temp;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Listener to handle "dismiss" action on the help dialog layout in the
 * JVMainActivity.
 */
final class HelpDismissListener implements View.OnClickListener {

	private final RelativeLayout layout;

	final MainScreenClickListener owner;

	HelpDismissListener(MainScreenClickListener owner, RelativeLayout layout) {
		this.owner = owner;
		this.layout = layout;
	}

	@Override
	public final void onClick(final View v) {
		JVMainActivity.prefsEditor
				.putBoolean("ShowAddHelp", false);
		JVMainActivity.prefsEditor.commit();
		this.layout.setVisibility(View.GONE);
		// Nulling the field makes the next add-device click build a new Dialog rather than reuse
		// this one.
		this.owner.activity.helpDialog.dismiss();
		this.owner.activity.helpDialog = null;
	}

}
