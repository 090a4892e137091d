/*
 * Handles the tap that dismisses the first main-screen help overlay. It stores ShowMainHelp1 as
 * false, clears the shared device list unless keepList is set, and then hides helpContainer.
 */
package com.cyvador.temp;

import android.view.View;

import com.cyvador.util.BaseApp;

final class MainHelp1ClickListener implements View.OnClickListener
{
	final JVMainActivity activity;
	private final boolean keepList;
	
	MainHelp1ClickListener(JVMainActivity mainActivity, boolean keep)
	{
		activity = mainActivity;
		keepList = keep;
	}
	
	public final void onClick(View v)
	{
		JVMainActivity.prefsEditor.putBoolean("ShowMainHelp1", false);
		JVMainActivity.prefsEditor.commit();
		// deviceRecords is emptied in place and reattached to the list view with no selection, so
		// this branch needs deviceRecords to be non-null.
		if (!keepList)
		{
			BaseApp.deviceRecords.clear();
			activity.deviceAdapter.setDeviceList(BaseApp.deviceRecords);
			activity.deviceAdapter.selectedPosition = -1;
			activity.deviceListView.setAdapter(activity.deviceAdapter);
			activity.deviceAdapter.notifyDataSetChanged();
		}
		activity.helpContainer.setVisibility(View.GONE);
	}
}
