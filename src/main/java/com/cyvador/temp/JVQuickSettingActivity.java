/*
 * onCreate makes this screen the receiver of device answers by setting BaseApp.appConfig, and
 * switches JVSUDT from device-management mode to quick-setting mode. It builds two
 * RefreshableListViews that share one WifiItemClickListener: the phone's networks, with a banner
 * header, and the camera's networks. It then starts WifiListLoadThread. Three timers drive the
 * hotspot join: scanTimer, connectTimer and timeoutTimer, with timerCount as the tick count.
 * resetForm cancels all three, and onDestroy calls it after clearing QUICK_SETTING_FLAG. The
 * camera connection always uses key 0 of BaseApp.channelMap.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.test.JVSUDT;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;
import com.cyvador.util.ChannelState;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.RefreshableListView;
import com.cyvador.util.WifiHelper;
import com.cyvador.util.WifiNetworkAdapter;

import java.util.Timer;

/**
 * Quick Wi-Fi setup of a new camera. The phone's Wi-Fi list shows; tapping the camera's hotspot
 * joins it (ConnectCheckTask) and connects to the camera (ConnectThread), which then lists the
 * networks it sees. The chosen network and key are sent with JVC_SaveWifi; once the camera has
 * them it is looked for on the LAN and added to the devices. Results arrive on BaseApp.appConfig.
 */
public class JVQuickSettingActivity extends Activity {
	/** The camera hotspot being joined, without quotes. */
	String ssid = "";
	View progressView;
	Timer timeoutTimer;
	boolean reconnecting = false;
	boolean connected = false;
	int timerCount = 0;
	WifiHelper wifiHelper;
	EditText ssidEdit;
	EditText pwdEdit;
	/** Position of the chosen network in BaseApp.cameraWifiList. */
	int selectedIndex = 0;
	Timer connectTimer;
	ConnectCheckTask connectCheckTask;
	/** ConnectCheckTask counts 2 a tick, so a tick is 2 s. */
	long timerPeriod = 2000;
	Timer scanTimer;
	ConnectCheckTask scanTask;
	long scanDelay = 2000;
	View formLayout;
	View hintLayout;
	View buttonLayout;
	View listLayout;
	View emptyView;
	View wifiListLayout;
	ImageView bannerImage;
	WifiNetworkAdapter adapter;
	RefreshableListView wifiListView;
	/** The camera's networks. */
	WifiNetworkAdapter apAdapter;
	RefreshableListView apListView;
	private TextView statusText;
	private Toast toast = null;

	boolean isConnectedTo(String name) {
		String current = wifiHelper.getCurrentSsid();
		// Current SSIDs may come wrapped in quotes, so every quote is stripped before the compare,
		// e.g. "\"Cam01\"" matches Cam01; a null SSID gives false.
		return current != null && current.replace("\"", "").equals(name);
	}

	void showStatus(int resId) {
		hintLayout.setVisibility(View.VISIBLE);
		statusText.setText(resId);
	}

	/** Stops the join, check and timeout timers and restarts the tick count. */
	void resetForm() {
		// Each timer may still be null if that step never started; a cancelled Timer cannot
		// schedule again, so a new one is needed for the next attempt.
		if (scanTimer != null) {
			scanTimer.cancel();
		}
		if (connectTimer != null) {
			connectTimer.cancel();
		}
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		timerCount = 0;
	}

	/** The phone is no longer on the camera's hotspot, so setup starts again. */
	void showApUnavailable() {
		apListView.finishRefresh();
		AppConfig.showDialog(this, R.string.connFailed, new ResetDialogListener(this));
	}

	/** Shows the first step: the phone's list. */
	void showForm() {
		// Hides the camera's list and the status hint.
		wifiListLayout.setVisibility(View.GONE);
		hintLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
	}

	void showMessage(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	void showMessage(int resId) {
		showMessage(getString(resId));
	}

	void goBack() {
		finish();
	}

	/**
	 * Called on the timer thread once the phone is on the camera's hotspot: stops the join and
	 * connects to the camera.
	 */
	void onApConnected(DeviceInfo device) {
		// Only the join and check timers stop here; timeoutTimer keeps running.
		if (scanTimer != null) {
			scanTimer.cancel();
		}
		if (connectTimer != null) {
			connectTimer.cancel();
		}
		// The connect runs on its own thread rather than on the timer thread, and the reconnecting
		// flag is passed along.
		new ConnectThread(this, reconnecting).start();
	}

	/**
	 * Connects window 0 to the camera in BaseApp.selectedDevice by its address. A reconnect first
	 * closes the connection that went with the hotspot. Returns false if the call failed.
	 */
	boolean connectAp(boolean reconnect) {
		try {
			ChannelState state = BaseApp.channelMap.get(0);
			if (reconnect && state != null) {
				// Only a reconnect closes the old slot-0 connection; a first connect overwrites
				// the entry.
				state.disconnect(0);
			}
			ChannelConfig config = BaseApp.selectedDevice.toRecord();
			// The new state is marked active and stored under key 0 before the connect call is
			// made.
			state = new ChannelState(0, config);
			state.active = true;
			BaseApp.channelMap.put(0, state);
			// Connect calls are serialised through JVSUDT.connectLock; the channel argument 1 is
			// window 0 counted from one, and the group name is upper-cased.
			synchronized (JVSUDT.connectLock) {
				JVSUDT.JVC_Connect(1, 1, config.getIpAddr(), config.getPort(), config.getUser(),
						config.getPass(), -1, config.getGroupName().toUpperCase(),
						config.isLocalTry(), 1, true, 5);
			}
			// True only means that no exception was thrown.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a null BaseApp.selectedDevice, gives false.
			return false;
		}
	}

	/**
	 * Runs off the UI thread once the camera has the network: the phone leaves the camera's
	 * hotspot for the network it was on before (WifiScanThread keeps its name in
	 * BaseApp.phoneSsid), then the LAN is searched for the camera, which answers 252 or 253.
	 */
	void doQuickSetting() {
		// The camera connection is closed before the phone leaves the hotspot.
		ChannelState state = BaseApp.channelMap.get(0);
		if (state != null) {
			state.disconnect(0);
		}
		// The hotspot configuration is rebuilt from its name and the password string resource,
		// then passed to forgetNetwork.
		WifiConfiguration apConfig = WifiHelper.createConfiguration(ssid,
				getResources().getString(R.string.str_wifi_pwd));
		wifiHelper.forgetNetwork(apConfig, true);
		// If the earlier network has no saved configuration, no switch and no wait happen, and the
		// search starts on whatever network the phone is on.
		WifiConfiguration homeConfig = wifiHelper.findConfiguration(BaseApp.phoneSsid);
		if (homeConfig != null) {
			wifiHelper.enableNetwork(homeConfig);
			// Polls once a second, at most 20 times (about 20 s), and stops as soon as the phone
			// reports the earlier SSID; an interrupted sleep is logged and polling continues.
			for (int i = 0; i < 20 && !isConnectedTo(BaseApp.phoneSsid); i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// The search reports a match by changing this address.
		BaseApp.selectedDevice.host = "127.0.0.1";
		// The search flags are set before the search server starts; of them, only IS_BROADCASTING
		// and BROADCAST_IPC_FLAG are on.
		JVSUDT.IS_BROADCASTING = true;
		JVSUDT.ADD_DEVICE = false;
		JVSUDT.FIVE_BROADCAST_FLAG = false;
		JVSUDT.BROADCAST_DEVICELIST_FLAG = false;
		JVSUDT.BROADCAST_SEARCH_DEVICE_FLAG = false;
		JVSUDT.BROADCAST_IPC_FLAG = true;
		JVSUDT.JVC_StartLANSerchServer(9400, 6666);
		JVSUDT.JVC_MOLANSerchDevice("", 0, 0, 0, "", 2000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountUtils.activities.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.quick_setting_layout);

		// The device's answers come here while this screen is open; a connect check of device
		// management, which is routed first, is over.
		BaseApp.appConfig = new AppConfig(this);
		JVSUDT.DEVICE_MANAGE_FLAG = false;
		JVSUDT.QUICK_SETTING_FLAG = true;
		// WifiHelper needs this activity as its context.
		wifiHelper = new WifiHelper(this);

		View.OnClickListener clickListener = new QuickSettingButtonListener(this);
		findViewById(R.id.back).setOnClickListener(clickListener);
		findViewById(R.id.add_device).setOnClickListener(clickListener);
		hintLayout = findViewById(R.id.quickhintlayout);
		progressView = findViewById(R.id.quickprogress);
		statusText = (TextView) findViewById(R.id.quickstatus);
		listLayout = findViewById(R.id.quicklistlayout);
		emptyView = findViewById(R.id.quickemptyview);
		wifiListLayout = findViewById(R.id.quickwifilistlayout);
		formLayout = findViewById(R.id.quickformlayout);
		buttonLayout = findViewById(R.id.quickbuttonlayout);
		ssidEdit = (EditText) findViewById(R.id.quickssid);
		pwdEdit = (EditText) findViewById(R.id.quickpwd);

		// One listener serves both the phone's list and the camera's list.
		AdapterView.OnItemClickListener itemClickListener = new WifiItemClickListener(this);
		// The banner is the phone list's first row, which WifiItemClickListener skips.
		bannerImage = new ImageView(this);
		bannerImage.setImageResource(R.drawable.ipc_banner);
		wifiListView = (RefreshableListView) findViewById(R.id.quickaplist);
		// The header is added before setAdapter, which older Android versions require.
		wifiListView.addHeaderView(bannerImage);
		adapter = new WifiNetworkAdapter(this);
		wifiListView.setAdapter(adapter);
		wifiListView.setOnItemClickListener(itemClickListener);
		wifiListView.setOnRefreshListener(new QuickSettingRefreshListener(this));
		apListView = (RefreshableListView) findViewById(R.id.quickwifilist);
		apAdapter = new WifiNetworkAdapter(this);
		apListView.setAdapter(apAdapter);
		apListView.setOnItemClickListener(itemClickListener);
		apListView.setOnRefreshListener(new ApRefreshListener(this));

		// The hint shows while WifiListLoadThread fills the phone's list.
		showStatus(R.string.str_quick_setting_alert);
		new WifiListLoadThread(this).start();
	}

	@Override
	protected void onDestroy() {
		// The mode flag is cleared first, then all timers are cancelled.
		JVSUDT.QUICK_SETTING_FLAG = false;
		resetForm();
		AccountUtils.activities.remove(this);
		super.onDestroy();
	}
}
