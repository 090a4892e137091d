/*
 * Handles the tap that dismisses the second main-screen help overlay. It stores ShowMainHelp2 as
 * false, then either clears the selection or empties the device list, depending on keepList, and
 * hides both help containers.
 */
package com.cyvador.temp;

import android.view.View;

import com.cyvador.util.BaseApp;
import com.cyvador.util.DeviceInfo;

final class MainHelp2ClickListener implements View.OnClickListener
{
	final JVMainActivity activity;
	private final boolean keepList;
	
	MainHelp2ClickListener(JVMainActivity mainActivity, boolean keep)
	{
		activity = mainActivity;
		keepList = keep;
	}
	
	public final void onClick(View v)
	{
		activity.help2Container.setVisibility(View.GONE);
		JVMainActivity.prefsEditor.putBoolean("ShowMainHelp2", false);
		JVMainActivity.prefsEditor.commit();
		if (keepList)
		{
			// With keepList set, the selection is cleared only when the first record has errorCode
			// 0. Otherwise the current selection stays.
			if ((BaseApp.deviceRecords != null) && (BaseApp.deviceRecords.size() != 0) && (((DeviceInfo)BaseApp.deviceRecords.get(0)).errorCode == 0))
			{
				activity.deviceAdapter.selectedPosition = -1;
				activity.selectedIndex = -1;
				activity.deviceListView.setSelection(activity.selectedIndex);
				activity.deviceAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			// Unlike the keepList branch, this branch does not check deviceRecords for null before
			// clearing it.
			BaseApp.deviceRecords.clear();
			activity.deviceAdapter.setDeviceList(BaseApp.deviceRecords);
			activity.deviceAdapter.selectedPosition = -1;
			activity.deviceListView.setAdapter(activity.deviceAdapter);
			activity.deviceAdapter.notifyDataSetChanged();
		}
		activity.helpContainer.setVisibility(View.GONE);
	}
}
