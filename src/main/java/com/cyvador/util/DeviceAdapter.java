/*
 * Shows each DeviceInfo in the list as one row, with recycled views. Two indices set the look:
 * hoverPosition sets the container's selected state, and selectedPosition picks the status flag.
 * When the context is JVDeviceManageActivity, selectedPosition also reveals that row's buttons.
 * setDeviceList only swaps the reference, so the list redraws only when the adapter is notified of
 * the change, as BaseAdapter requires.
 */
package com.cyvador.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvador.temp.JVDeviceManageActivity;
import com.cyvador.temp.R;

import java.util.ArrayList;

/**
 * Device list of the main screen and of device management (rows of R.layout.device_item over
 * DeviceInfo records). The selected row's flag is wifi_flag_open_bg; an online device
 * (errorCode 1) shows its icon at full strength. In device management the selected row also
 * shows its buttons.
 */
public class DeviceAdapter extends BaseAdapter {
	Context context;
	ArrayList deviceList;
	/**
	 * -1 matches no row, since positions start at 0.
	 */
	public int selectedPosition = -1;
	public int hoverPosition = -1;
	private LayoutInflater inflater;

	public DeviceAdapter(Context context, DisplayMetrics displayMetrics) {
		this.context = context;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. displayMetrics is not
		// kept.
		this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	public void setDeviceList(ArrayList list) {
		this.deviceList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return deviceList == null ? 0 : deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		// Needs a list to be set; the list view only asks for positions within getCount.
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the position, not the device, when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The ViewHolder keeps the child lookups in the view's tag, so a recycled row skips
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.device_item, null);
			holder = new ViewHolder(this);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.devicecontainer);
			holder.icon = (ImageView) convertView.findViewById(R.id.deviceicon);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.deviceconnect);
			holder.nameText = (TextView) convertView.findViewById(R.id.devicename);
			holder.detailText = (TextView) convertView.findViewById(R.id.devicedetailtext);
			holder.ipText = (TextView) convertView.findViewById(R.id.deviceip);
			holder.portText = (TextView) convertView.findViewById(R.id.deviceport);
			holder.channelText = (TextView) convertView.findViewById(R.id.devicechannel);
			holder.editButton = (Button) convertView.findViewById(R.id.deviceedit);
			holder.connectButton = (Button) convertView.findViewById(R.id.devicelink);
			holder.previewButton = (Button) convertView.findViewById(R.id.deviceipconnect);
			holder.deleteButton = (Button) convertView.findViewById(R.id.devicedelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DeviceInfo device = (DeviceInfo) deviceList.get(position);
		// An empty alias falls back to the device name: alias "" and name "Cam1" shows "Cam1".
		holder.nameText.setText("".equals(device.alias) ? device.name : device.alias);
		holder.detailText.setText(device.name);
		holder.ipText.setText(device.host);
		// With no host, the port field is left blank instead of showing a number.
		holder.portText.setText("".equals(device.host) ? "" : String.valueOf(device.port));
		// Shows 0 when the device was loaded without its channels.
		holder.channelText.setText(String.valueOf(device.channels == null ? 0 : device.channels.size()));
		// Any errorCode other than 1 dims the icon to 40% opacity.
		holder.icon.setAlpha(device.errorCode == 1 ? 1.0f : 0.4f);
		holder.container.setSelected(position == hoverPosition);
		holder.statusIcon.setBackgroundResource(position == selectedPosition
				? R.drawable.wifi_flag_open_bg : R.drawable.wifi_flag_close_bg);

		// The row buttons belong to device management, and only the selected row shows them.
		View buttonLayout = convertView.findViewById(R.id.devicebuttonlayout);
		// Every bound row sets the buttons' visibility again, because a recycled view may still
		// show the buttons of an earlier selected row. New listeners are attached on each bind so
		// they carry the current position.
		if (context instanceof JVDeviceManageActivity && position == selectedPosition) {
			buttonLayout.setVisibility(View.VISIBLE);
			buttonLayout.setOnClickListener(new EmptyClickListener(this));
			holder.editButton.setOnClickListener(new EditClickListener(this, position));
			holder.connectButton.setOnClickListener(new ConnectClickListener(this, position));
			holder.previewButton.setOnClickListener(new IpConnectClickListener(this, position));
			// The delete button stays hidden even on the selected row.
			holder.deleteButton.setVisibility(View.GONE);
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
}
