/*
 * Adapts one device's channel list to editable rows. setDevice binds the device and snapshots its
 * channels, and getView binds each row from that snapshot and wires its clicks. The save button
 * renames the channel, either in the local database or through a SaveItemThread. Results come back
 * as messages on handler, and the progress dialog carries the deleting text. After channelList
 * changes, notifyDataSetChanged must run on the UI thread so that the snapshot is taken again.
 */
package com.cyvador.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvador.temp.R;

import java.util.ArrayList;

/**
 * Channels of the device edited in JVEditDeviceActivity (row layout point_item). Tapping a row
 * opens its name editor; a long press deletes the channel, or the whole device when it is the last
 * one. channelList is the device's own channel list, so removals show in both. The workers change
 * it off the UI thread, so the rows show a copy of it taken on the UI thread.
 */
public class DeviceListPanel extends BaseAdapter {
	public Context context;
	public ProgressDialog dialog;
	public Handler handler = new OperationResultHandler(this);
	public ArrayList<ChannelInfo> channelList = new ArrayList<ChannelInfo>();
	private ArrayList<ChannelInfo> shownList = new ArrayList<ChannelInfo>();
	public DeviceInfo deviceInfo;
	public int deviceIndex;
	/** The row whose editor is open; -1 means none. */
	public int selectedPosition = -1;
	private LayoutInflater inflater;
	private Toast toast = null;

	public DeviceListPanel(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.dialog = new ProgressDialog(context);
		// Not cancelable, so the back key cannot dismiss the dialog while it is showing.
		this.dialog.setCancelable(false);
		this.dialog.setMessage(context.getString(R.string.str_deleting));
	}

	public void setDevice(DeviceInfo device, int index) {
		this.deviceInfo = device;
		this.deviceIndex = index;
		// A missing list is replaced by an empty one stored back on the device, so channelList and
		// device.channels are always the same object afterwards.
		if (device.channels == null) {
			device.channels = new ArrayList();
		}
		this.channelList = device.channels;
		// Snapshot taken at once, so the rows match the new device even before the next
		// notifyDataSetChanged.
		this.shownList = new ArrayList<ChannelInfo>(channelList);
	}

	@Override
	public void notifyDataSetChanged() {
		// getCount, getItem and getView all read shownList, so they agree with each other between
		// two redraws even if a worker shrinks channelList meanwhile.
		shownList = new ArrayList<ChannelInfo>(channelList);
		super.notifyDataSetChanged();
	}

	// Reuses a single toast so repeated messages replace each other
	void toastTip(String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public int getCount() {
		return shownList.size();
	}

	public Object getItem(int position) {
		return shownList.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so ids shift when a row above is removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final EditDeviceViews views;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.point_item, null);
			views = new EditDeviceViews(this);
			views.container = (RelativeLayout) convertView.findViewById(R.id.pointcontainer);
			views.title = (TextView) convertView.findViewById(R.id.pointname);
			views.icon = (ImageView) convertView.findViewById(R.id.pointicon);
			views.table = (TableLayout) convertView.findViewById(R.id.pointtable);
			views.input = (EditText) convertView.findViewById(R.id.pointinput);
			views.clearButton = (Button) convertView.findViewById(R.id.pointclear);
			views.saveButton = (Button) convertView.findViewById(R.id.pointsave);
			views.closeButton = (Button) convertView.findViewById(R.id.pointclose);
			convertView.setTag(views);
		} else {
			views = (EditDeviceViews) convertView.getTag();
		}
		final ChannelInfo item = shownList.get(position);
		// The channel's name is kept in its nickName field.
		views.title.setText(item.nickName);
		// Only the row at selectedPosition shows its editor. The editor text is reset from
		// nickName on every bind, so unsaved typing is lost whenever that row is redrawn.
		if (selectedPosition == position) {
			views.table.setVisibility(View.VISIBLE);
			views.input.setText(item.nickName);
		} else {
			views.table.setVisibility(View.GONE);
		}
		// Listeners are rebuilt on every bind, so a recycled row acts on its current position
		// rather than the one it was inflated for.
		views.container.setOnClickListener(new ToggleSelectionClickListener(this, position));
		views.container.setOnLongClickListener(new DeleteLongClickListener(this, position));
		views.clearButton.setOnClickListener(new ClearTextClickListener(this, views));
		views.closeButton.setOnClickListener(new ClearSelectionClickListener(this, position));
		views.saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = views.input.getText().toString();
				// Local mode saves the name in the database here and reports like SaveItemThread.
				if (BaseApp.isLocalMode) {
					ChannelConfig config = item.toRecord();
					config.setNickName(name);
					Message msg = handler.obtainMessage();
					msg.arg1 = position;
					// nickName changes in memory only when the update reports more than zero rows.
					// Either way one message goes to handler with the row in arg1: 0xDC on
					// success, 0xDD otherwise.
					if (BaseApp.updateChannelInfo(config) > 0) {
						item.nickName = name;
						msg.what = 0xDC;
					} else {
						msg.what = 0xDD;
					}
					handler.sendMessage(msg);
				} else {
					AccountUtils.port = item.serverId;
					AccountUtils.channelName = name;
					AccountUtils.deviceType = deviceInfo.type;
					AccountUtils.username = item.username;
					new SaveItemThread(DeviceListPanel.this, item, position).start();
				}
			}
		});
		return convertView;
	}
}
