/*
 * Runs the main screen's reactions to background work on the UI thread, one message code per case.
 * List results rebind the adapter to BaseApp.deviceRecords. The add-device flow uses idleTimer as
 * its pending marker, so the first of result 291 and timeout 293 wins. Banner messages carry the
 * page index under the data key "CurrentAdapterIndex".
 */
package com.cyvador.temp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.test.JVSUDT;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Handler of the main screen (BaseApp.streamHolder). The list threads, the timers, the Wi-Fi scan
 * and JVSUDT's LAN search end post here. The activity is held weakly.
 */
public final class StreamHolder extends Handler {

	/**
	 * Weak so a message queued after the screen closes does not keep the activity alive.
	 */
	private final WeakReference activityRef;

	public StreamHolder(JVMainActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		JVMainActivity activity = (JVMainActivity) activityRef.get();
		// Messages that arrive after the activity is gone or finishing are dropped.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 182: // list ready (after the LAN search on Wi-Fi)
		case 183: // no list
		case 190: // empty list
		case 263: // device check done
		case 264:
			activity.deviceAdapter.setDeviceList(BaseApp.deviceRecords);
			activity.deviceAdapter.notifyDataSetChanged();
			// Only a pull opened the list header; a timer refresh ends quietly.
			if (activity.timerRefresh) {
				activity.timerRefresh = false;
			} else {
				activity.deviceListView.finishRefresh();
			}
			break;
		case 187: // on Wi-Fi: the online state comes from the LAN search, which ends with 182
			// The flag is raised before the search server starts and the search is sent.
			JVSUDT.IS_BROADCASTING = true;
			JVSUDT.JVC_StartLANSerchServer(9400, 6666);
			JVSUDT.JVC_MOLANSerchDevice("", 0, 0, 0, "", 2000);
			break;
		case 202: // periodic refresh, skipped while a device is being added
			if (activity.idleTimer == null) {
				// timerRefresh makes the later list message skip finishRefresh on the list header.
				activity.timerRefresh = true;
				activity.refreshRequested = true;
				new RefreshListThread(activity).start();
			}
			break;
		case 291: // the add probe found the channel count (editingDevice.level)
			if (activity.idleTimer == null) {
				break;
			}
			// Cancelling and nulling the timer here makes a later 293 for the same add break out
			// above, and the reverse holds in 293.
			activity.idleTimer.cancel();
			activity.idleTimer = null;
			DeviceInfo device = BaseApp.editingDevice;
			// Runs before prefix, number and name are read below.
			device.splitNameAndNumber();
			if (BaseApp.isLocalMode) {
				// Local mode: the device and its channels go into the SQLite table.
				device.channels = new ArrayList();
				// One channel per level, numbered from 1: a device named cam with level 2 gets
				// channels 1 and 2, named cam_1 and cam_2.
				for (int i = 0; i < device.level; i++) {
					ChannelInfo channel = new ChannelInfo();
					channel.id = device.number;
					channel.groupName = device.prefix;
					channel.channelNo = i + 1;
					channel.nickName = device.name + "_" + (i + 1);
					device.channels.add(channel);
				}
				// A non-null result from addDevice counts as saved; the device is then put first,
				// and message 200 is queued on this handler to update the screen.
				if (BaseApp.addDevice(device) != null) {
					if (BaseApp.deviceRecords == null)
						BaseApp.deviceRecords = new ArrayList();
					BaseApp.deviceRecords.add(0, device);
					sendEmptyMessage(200);
				} else {
					sendEmptyMessage(201);
				}
			} else {
				// The device fields go into AccountUtils before LoadDeviceThread starts, since
				// that thread is given only the activity and the channel count.
				AccountUtils.deviceUser = device.user;
				AccountUtils.devicePrefix = device.prefix;
				AccountUtils.deviceNumber = String.valueOf(device.number);
				AccountUtils.devicePassword = device.password;
				new LoadDeviceThread(activity, device.level).start();
			}
			break;
		case 293: // nothing answered the add probe within 60 s
			if (activity.idleTimer == null) {
				break;
			}
			activity.idleTimer.cancel();
			activity.idleTimer = null;
			// Clears the JVSUDT add flag along with the pending timer.
			JVSUDT.ADD_DEVICE = false;
			activity.dismissProgress();
			JVMainActivity.showMessage(activity, activity.getResources().getString(R.string.connFailed));
			break;
		case 200: // device added at index 0
			activity.dismissProgress();
			activity.closeAddPanel();
			activity.deviceAdapter.setDeviceList(BaseApp.deviceRecords);
			activity.deviceAdapter.notifyDataSetChanged();
			JVMainActivity.updateSettings();
			JVMainActivity.showMessage(activity, activity.getResources().getString(R.string.login_str_device_edit_success));
			break;
		case 201:
			activity.dismissProgress();
			JVMainActivity.showMessage(activity, activity.getResources().getString(R.string.login_str_device_edit_failed));
			break;
		case 268: // "IPC-" hotspots found: offer the quick setting
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.tips);
			builder.setMessage(R.string.str_quick_setting_tips);
			builder.setPositiveButton(R.string.str_sure, new QuickSettingClickListener(activity));
			builder.setNegativeButton(R.string.str_cancel, new QuickSettingCancelListener(activity));
			builder.create().show();
			break;
		case 269: // none found: Wi-Fi goes back off if the scan turned it on
			if (!BaseApp.wifiWasOn) {
				activity.wifiHelper.disableWifi();
			}
			break;
		case 0xCD: // banner page changed
			// A new listener is made for each message and given the page index from the message
			// data.
			new FeaturePageChangeListener(activity).onPageSelected(msg.getData().getInt("CurrentAdapterIndex"));
			break;
		case 0xCE: // banner tapped: the product of that page, once
			// isDetailShowing keeps a second tap from opening another detail screen; clickLocked
			// is cleared whether or not one opened.
			if (!JVMainActivity.isDetailShowing) {
				JVMainActivity.isDetailShowing = true;
				Intent intent = new Intent(activity, JVNPDetailActivity.class);
				// The product id is the page index as text: page 2 sends "2".
				intent.putExtra("ProductId", String.valueOf(msg.getData().getInt("CurrentAdapterIndex")));
				activity.startActivity(intent);
			}
			JVMainActivity.clickLocked = false;
			break;
		default:
			break;
		}
	}
}
