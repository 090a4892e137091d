package com.cyvador.temp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvador.util.BaseApp;
import com.cyvador.util.DeviceInfo;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener
{
	final JVMainActivity activity;
	
	DeviceItemClickListener(JVMainActivity mainActivity)
	{
		activity = mainActivity;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Outside local mode, a row is selectable only if its record exists and has errorCode 1.
		// Any other tap shows the offline message.
		if ((!BaseApp.isLocalMode) && ((BaseApp.deviceRecords == null) || (position >= BaseApp.deviceRecords.size()) || (((DeviceInfo)BaseApp.deviceRecords.get(position)).errorCode != 1)))
		{
			JVMainActivity.showMessage(activity, activity.getResources().getString(R.string.str_click_offline));
		}
		else
		{
			// Tapping the selected row again deselects it (-1). Tapping any other row selects that
			// row.
			if (activity.selectedIndex == position)
			{
				activity.selectedIndex = -1;
				activity.deviceAdapter.selectedPosition = -1;
				view.findViewById(R.id.deviceconnect).setBackgroundResource(R.drawable.wifi_flag_close_bg);
			}
			else
			{
				activity.selectedIndex = position;
				activity.deviceAdapter.selectedPosition = position;
				view.findViewById(R.id.deviceconnect).setBackgroundResource(R.drawable.wifi_flag_open_bg);
				// The selected device opens on the play screen at its first channel.
				Intent playIntent = new Intent(activity, JVPlayActivity.class);
				playIntent.putExtra("PlayTag", 163);
				playIntent.putExtra("DeviceIndex", position);
				playIntent.putExtra("PointIndex", 0);
				activity.startActivity(playIntent);
			}
			// The hover highlight is cleared on every accepted tap.
			activity.deviceAdapter.hoverPosition = -1;
			activity.deviceAdapter.notifyDataSetChanged();
			activity.deviceListView.setSelection(activity.selectedIndex);
		}
	}
}
