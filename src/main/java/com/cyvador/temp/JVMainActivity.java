/*
 * Main screen for the device list. onCreate opens the preferences and the database and installs
 * StreamHolder as BaseApp.streamHolder. It routes every button through one
 * MainScreenClickListener, builds a three-page banner with its dots, shows the help overlays, and
 * starts a startup thread, a Wi-Fi scan thread and a timer for the list refresh and a five-minute
 * task. The static helpers build BaseApp.deviceRecords from SQLite rows or from server search
 * results, and save the list to the preferences. addDevice starts a LAN search and a
 * once-per-second IdleTimerTask. onDestroy cancels both timers and closes the progress dialog.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.test.JVSUDT;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.ConfigDbHelper;
import com.cyvador.util.DeviceAdapter;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.RefreshableMainListView;
import com.cyvador.util.ViewFlow;
import com.cyvador.util.WifiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Main screen: the device list (BaseApp.deviceRecords) with pull-to-refresh and a periodic
 * refresh, the add-device panel (number, user, password, QR scan), the first-run help overlays
 * and the entries to the other screens. Its handler is BaseApp.streamHolder.
 */
public class JVMainActivity extends Activity {

	/**
	 * Static and set only in onCreate; updateSettings, called statically, needs onCreate to have
	 * run first.
	 */
	static SharedPreferences prefs = null;
	static SharedPreferences.Editor prefsEditor = null;
	/** Set by the banner (util/ViewFlow) on a tap, released by the handler. */
	public static boolean clickLocked = false;
	static boolean isDetailShowing = false;

	String publicAccount = "";
	Dialog helpDialog = null;
	View addDeviceLayout;
	Button addDeviceButton;
	View deviceUserLayout;
	View devicePassLayout;
	EditText deviceUserInput;
	EditText devicePassInput;
	EditText deviceNumberInput;
	Button advanceButton;
	Button saveButton;
	DeviceAdapter deviceAdapter = null;
	int selectedIndex = -1;
	RefreshableMainListView deviceListView;
	boolean refreshRequested = false;
	boolean isEditing = false;
	/** true while a refresh started by the timer runs, so its end does not close the pull header. */
	boolean timerRefresh = false;
	/**
	 * Reset to 0 by addDevice; IdleTimerTask gets this activity each second.
	 */
	int idleSeconds = 0;
	WifiHelper wifiHelper;
	Timer refreshTimer = null;
	Timer idleTimer = null;
	ArrayList featureDots = new ArrayList();
	View helpContainer;
	View help2Container;
	ProgressDialog progressDialog = null;
	View.OnClickListener clickListener = new MainScreenClickListener(this);

	static void showMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts the device SDK once (the same guard as the other screens), then asks for the first
	 * list refresh.
	 */
	static void initData() {
		// sdkReady is checked first, so JVC_InitSDK(9200) runs only while the SDK is not marked
		// ready; a failed init registers nothing and leaves sdkReady unset, so a later call tries
		// again.
		if ((!BaseApp.sdkReady) && (JVSUDT.JVC_InitSDK(9200))) {
			// The callbacks are named by string, so renaming the JVSUDT class or these methods is
			// not caught at compile time.
			JVSUDT.JVC_RegisterCallBack("android/test/JVSUDT", "ConnectChange", "NormalData",
					"CheckResult", "ChatData", "TextData", "DownLoad", "PlayData",
					"m_pfLANSData", "m_pfLANTData", BaseApp.sdcardPath + "/");
			JVSUDT.JVC_EnableHelp(true, 3);
			BaseApp.markSdkReady();
		}
		// 202 is posted whether or not init succeeded.
		Message msg = BaseApp.streamHolder.obtainMessage();
		msg.what = 202;
		BaseApp.streamHolder.sendMessage(msg);
	}

	/**
	 * Local mode: the devices kept in SQLite, each parent row with its channel rows.
	 * Returns null when the table cannot be read.
	 */
	static ArrayList loadDeviceRecords() {
		List parents = BaseApp.queryChannels(true);
		List children = BaseApp.queryChannels(false);
		// If either query fails the result is null, never a partial list.
		if ((parents == null) || (children == null)) {
			return null;
		}
		ArrayList devices = new ArrayList();
		for (int i = 0; i < parents.size(); i++) {
			ChannelConfig parent = (ChannelConfig) parents.get(i);
			DeviceInfo device = new DeviceInfo();
			device.prefix = parent.getGroupName();
			device.number = parent.getCsNumber();
			// name is the group name followed by the number, so prefix A and number 361 give A361.
			device.name = parent.getGroupName() + parent.getCsNumber();
			device.user = parent.getUser();
			device.password = parent.getPass();
			device.alias = parent.getNickName();
			// A null address becomes "", which the IP-connect screen reads as number mode.
			device.host = (parent.getIpAddr() == null) ? "" : parent.getIpAddr();
			device.port = parent.getPort();
			device.channels = new ArrayList();
			for (int j = 0; j < children.size(); j++) {
				ChannelConfig child = (ChannelConfig) children.get(j);
				// A child belongs to a parent when both number and group name match; P parents and
				// C children take P times C comparisons.
				if ((child.getCsNumber() == parent.getCsNumber())
						&& (child.getGroupName().equals(parent.getGroupName()))) {
					ChannelInfo channel = new ChannelInfo();
					channel.id = child.getCsNumber();
					channel.groupName = child.getGroupName();
					channel.channelNo = child.getChannel();
					channel.nickName = child.getNickName();
					device.channels.add(channel);
				}
			}
			devices.add(device);
		}
		return BaseApp.sortChannelSlots(devices);
	}

	/**
	 * Account mode: a device the server's search returned is online (errorCode 1).
	 */
	static void refreshDeviceSlots(JVMainActivity activity) {
		for (int i = 0; i < BaseApp.deviceRecords.size(); i++) {
			DeviceInfo device = (DeviceInfo) BaseApp.deviceRecords.get(i);
			// Each device is first set to 0, so one missing from searchResults ends offline;
			// matching ignores case and goes on after the first hit.
			device.errorCode = 0;
			for (int j = 0; j < BaseApp.searchResults.size(); j++) {
				if (device.name.equalsIgnoreCase(((DeviceInfo) BaseApp.searchResults.get(j)).name)) {
					device.errorCode = 1;
				}
			}
		}
	}

	/** Keeps the device list in the preferences ("DeviceJSON"), which the start screen reads back. */
	static void updateSettings() {
		BaseApp.saveDevicesToPrefs(prefs, prefsEditor);
	}

	/** After the quick-setting prompt the Wi-Fi changes, so the LAN search results are stale. */
	static void resetConnection(JVMainActivity activity) {
		// The list is cleared in place; a null list is skipped.
		if (JVSUDT.getInstance().broadCastData != null) {
			JVSUDT.getInstance().broadCastData.clear();
		}
	}

	/**
	 * Adds the typed device: the LAN search (and JVSUDT's channel-count probe after it) fills
	 * BaseApp.editingDevice, and IdleTimerTask reports 291 (found) or 293 (timeout).
	 */
	void addDevice() {
		String number = deviceNumberInput.getText().toString().trim();
		if ("".equals(number)) {
			showMessage(this, getResources().getString(R.string.str_device_num_notnull));
			return;
		}
		BaseApp.editingDevice = new DeviceInfo();
		// Stored trimmed and upper case: typed " a361 " becomes "A361".
		BaseApp.editingDevice.name = number.toUpperCase();
		BaseApp.editingDevice.user = deviceUserInput.getText().toString();
		BaseApp.editingDevice.password = devicePassInput.getText().toString();

		// Built once and reused; its message and non-cancelable setting are applied only when it
		// is first made.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.connecting1));
			progressDialog.setCancelable(false);
		}
		progressDialog.show();

		// The flags are set before the native search calls, so they already hold when its results
		// arrive.
		JVSUDT.IS_BROADCASTING = true;
		JVSUDT.ADD_DEVICE = true;
		JVSUDT.FIVE_BROADCAST_FLAG = false;
		JVSUDT.BROADCAST_DEVICELIST_FLAG = false;
		JVSUDT.BROADCAST_SEARCH_DEVICE_FLAG = false;
		JVSUDT.BROADCAST_IPC_FLAG = false;
		JVSUDT.JVC_StartLANSerchServer(9400, 6666);
		JVSUDT.JVC_MOLANSerchDevice("", 0, 0, 0, "", 2000);

		idleSeconds = 0;
		// Any earlier countdown is cancelled, so only one IdleTimerTask runs; it first runs after
		// 1 s and then every 1 s.
		if (idleTimer != null) {
			idleTimer.cancel();
		}
		idleTimer = new Timer();
		idleTimer.schedule(new IdleTimerTask(this), 1000, 1000);
	}

	void dismissProgress() {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
	}

	/** The same close as the panel's cancel button. */
	void closeAddPanel() {
		addDeviceButton.setBackgroundResource(R.drawable.adddevice);
		addDeviceLayout.setVisibility(View.GONE);
		deviceUserLayout.setVisibility(View.GONE);
		devicePassLayout.setVisibility(View.GONE);
		advanceButton.setText(R.string.login_str_advance);
		saveButton.setText(R.string.login_str_save);
		deviceNumberInput.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountUtils.activities.add(this);
		// 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
		requestWindowFeature(1);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_layout);

		// Mode 0 is MODE_PRIVATE.
		prefs = getSharedPreferences("JVCONFIG", 0);
		prefsEditor = prefs.edit();
		// A database helper is made only when no database is open.
		if (BaseApp.getDatabase() == null) {
			BaseApp.dbHelper = new ConfigDbHelper(this, "JVConfigTemp.db");
		}
		// Replaced on every onCreate, so messages go to the newest instance of this screen.
		BaseApp.streamHolder = new StreamHolder(this);
		wifiHelper = new WifiHelper(this);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		addDeviceButton = (Button) findViewById(R.id.add_device);
		addDeviceLayout = findViewById(R.id.adddevicelayout);
		deviceNumberInput = (EditText) findViewById(R.id.devicenuminput);
		deviceUserLayout = findViewById(R.id.deviceuserlayout);
		deviceUserInput = (EditText) findViewById(R.id.deviceuserinput);
		devicePassLayout = findViewById(R.id.devicepasslayout);
		devicePassInput = (EditText) findViewById(R.id.devicepassinput);
		advanceButton = (Button) findViewById(R.id.advance);
		saveButton = (Button) findViewById(R.id.savedevice);
		devicePassInput.addTextChangedListener(new PasswordTextWatcher(this));

		addDeviceButton.setOnClickListener(clickListener);
		advanceButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		findViewById(R.id.back).setOnClickListener(clickListener);
		findViewById(R.id.scanqrcode).setOnClickListener(clickListener);
		findViewById(R.id.devicemanage).setOnClickListener(clickListener);
		findViewById(R.id.showpoint).setOnClickListener(clickListener);

		deviceListView = (RefreshableMainListView) findViewById(R.id.devicelistview);
		deviceAdapter = new DeviceAdapter(this, displayMetrics);
		deviceAdapter.setDeviceList(BaseApp.deviceRecords);
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));
		deviceListView.setRefreshListener(new MainRefreshCallback(this));

		// One dot per banner page; the first starts as current. A tapped page opens the product
		// of its index (StreamHolder 0xCE).
		LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.indicatorlayout);
		ArrayList bannerPages = new ArrayList();
		for (int i = 0; i < 3; i++) {
			HashMap page = new HashMap();
			page.put("img", R.drawable.viewflow_default_img);
			bannerPages.add(page);
			ImageView dot = new ImageView(this);
			dot.setImageResource((i == 0) ? R.drawable.feature_point_cur1 : R.drawable.feature_point1);
			// -2 is WRAP_CONTENT for both sides; the 10 px right padding spaces the dots apart.
			dot.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
			dot.setPadding(0, 0, 10, 0);
			indicatorLayout.addView(dot);
			featureDots.add(dot);
		}
		((ViewFlow) findViewById(R.id.mainviewflow)).setAdapter(new SimpleAdapter(this, bannerPages,
				R.layout.image_item, new String[] { "img" }, new int[] { R.id.img }));

		// First-run help: the first overlay shows above the second one.
		helpContainer = findViewById(R.id.mainhelp1);
		help2Container = findViewById(R.id.mainhelp2);
		// Each key defaults to true when missing, so a first run shows both overlays.
		if (prefs.getBoolean("ShowMainHelp2", true)) {
			help2Container.setVisibility(View.VISIBLE);
			help2Container.setOnClickListener(new MainHelp2ClickListener(this, true));
		}
		if (prefs.getBoolean("ShowMainHelp1", true)) {
			helpContainer.setVisibility(View.VISIBLE);
			helpContainer.bringToFront();
			helpContainer.setOnClickListener(new MainHelp1ClickListener(this, true));
		}

		new StartupThread(this).start();
		refreshTimer = new Timer();
		// Both tasks wait a full period before their first run, 60 s and 300 s, and share the one
		// thread of refreshTimer.
		refreshTimer.schedule(new ListRefreshTask(this), 60000, 60000);
		refreshTimer.schedule(new FiveMinuteTask(), 300000, 300000);
		new WifiScanThread(this).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Other screens (device management, edit) change the list while this one waits.
		deviceAdapter.setDeviceList(BaseApp.deviceRecords);
		deviceAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The QR scan returns the device number under "result".
		if ((requestCode == 0) && (resultCode == RESULT_OK) && (data != null)
				&& (data.getStringExtra("result") != null)) {
			deviceNumberInput.setText(data.getStringExtra("result").trim());
		}
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tips);
		builder.setMessage(R.string.str_sureExit);
		builder.setPositiveButton(R.string.str_sure, new ExitDialogListener(this));
		builder.setNegativeButton(R.string.str_cancel, new CancelDialogListener(this));
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		if ((AccountUtils.activities != null) && (AccountUtils.activities.size() != 0)) {
			AccountUtils.activities.remove(this);
		}
		// Both timers are cancelled so no task posts to the destroyed screen, and the dialog is
		// closed so its window does not leak.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		if (idleTimer != null) {
			idleTimer.cancel();
		}
		dismissProgress();
		super.onDestroy();
	}
}
