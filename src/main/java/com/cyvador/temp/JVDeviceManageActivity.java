package com.cyvador.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.test.JVSUDT;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.DeviceAdapter;
import com.cyvador.util.RefreshableListView;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Device list screen backed by BaseApp.deviceRecords. It starts the JVSUDT SDK unless
 * BaseApp.sdkReady is set and shows three help pages while "ShowManageHelp" is true, which is the
 * default.
 */
public class JVDeviceManageActivity extends Activity {
	ProgressDialog progressDialog = null;
	private SharedPreferences prefs = null;
	SharedPreferences.Editor editor = null;
	private int position = 0;
	DeviceAdapter deviceAdapter = null;
	public int selectedPosition = -1;
	RefreshableListView deviceListView;
	private LinearLayout searchLayout;
	private Button backButton;
	private TextView titleView;
	LinearLayout indicatorLayout = null;
	ArrayList indicatorViews = new ArrayList();
	boolean keepOpen = false;
	private RelativeLayout helpPage1;
	private RelativeLayout helpPage2;
	private RelativeLayout helpPage3;
	private boolean keepList;
	private int refreshIntervalMs = 180000;
	ViewPager helpPager;
	View.OnClickListener clickListener = new DeviceManageClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new ManageItemClickListener(
			this);
	AdapterView.OnItemLongClickListener itemLongClickListener = new ChannelSlot(
			this);
	ArrayList helpPages = new ArrayList();
	Timer timer;

	/**
	 * The JVSUDT flags are shared statics, so they are set to the search state before the LAN
	 * search server starts and the query is sent.
	 */
	public static void startLanSearch() {
		JVSUDT.IS_BROADCASTING = true;
		JVSUDT.ADD_DEVICE = false;
		JVSUDT.FIVE_BROADCAST_FLAG = false;
		JVSUDT.BROADCAST_DEVICELIST_FLAG = false;
		JVSUDT.BROADCAST_SEARCH_DEVICE_FLAG = true;
		JVSUDT.BROADCAST_IPC_FLAG = false;
		JVSUDT.JVC_StartLANSerchServer(9400, 6666);
		JVSUDT.JVC_MOLANSerchDevice("", 0, 0, 0, "", 2000);
	}

	/**
	 * Only the first (size - savedDeviceCount) records are checked. With 5 records and
	 * savedDeviceCount 3, indexes 0 and 1 are checked. A record that addDevice returns null for is
	 * removed, and i-- re-checks the record that shifted into its slot.
	 */
	public static void refreshDevices() {
		
		if ((BaseApp.deviceRecords != null)
				&& (BaseApp.deviceRecords.size() != 0)
				&& (BaseApp.savedDeviceCount != -1))
			for (int i = 0; i < BaseApp.deviceRecords.size()
					- BaseApp.savedDeviceCount; i++) {
				if (BaseApp.addDevice((DeviceInfo) BaseApp.deviceRecords
						.get(i)) == null) {
					if (i > BaseApp.deviceRecords.size() - 1) {
						break;
					}
					BaseApp.deviceRecords.remove(i);
					i--;
				}
			}
		// deviceRecords must be non-null here even when the guard above skipped the loop.
		// deviceManageHandler must already be set, which onCreate does.
		BaseApp.savedDeviceCount = BaseApp.deviceRecords.size();
		Message message = BaseApp.deviceManageHandler.obtainMessage();
		message.what = 123;
		BaseApp.deviceManageHandler.sendMessage(message);
	}

	/**
	 * Clears the enabled flag on every record. It does nothing on a null or empty list.
	 */
	public static void clearSelection() {
		if (BaseApp.deviceRecords != null && BaseApp.deviceRecords.size() > 0) {
			for (int i = 0; i < BaseApp.deviceRecords.size(); i++) {
				((DeviceInfo) BaseApp.deviceRecords.get(i)).enabled = false;
			}
		}
	}

	public void onBackPressed() {
		
		// With help still enabled and keepList false, the list holds only the sample entry
		// added in onCreate, so it is cleared before leaving.
		if ((this.prefs != null && this.prefs.getBoolean("ShowManageHelp", true) && !this.keepList)
				&& BaseApp.deviceRecords != null) {
			BaseApp.deviceRecords.clear();
		}
		// While keepOpen is true, Back leaves the activity open.
		if (!this.keepOpen)
			finish();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountUtils.activities.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.device_layout);
		this.prefs = getSharedPreferences("JVCONFIG", MODE_PRIVATE);
		this.editor = this.prefs.edit();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The SDK is started and callbacks registered only while sdkReady is false.
		// markSdkReady then stops later instances from repeating it. The data path passed to
		// the SDK ends in "/".
		if ((!BaseApp.sdkReady)
				&& (JVSUDT.JVC_InitSDK(9200) == true)) {
			JVSUDT.JVC_RegisterCallBack(
					"android/test/JVSUDT",
					"ConnectChange",
					"NormalData",
					"CheckResult",
					"ChatData",
					"TextData",
					"DownLoad",
					"PlayData",
					"m_pfLANSData",
					"m_pfLANTData",
					(new StringBuilder(String.valueOf(BaseApp.sdcardPath)))
							.append("/").toString());
			JVSUDT.JVC_EnableHelp(true, 3);
			BaseApp.markSdkReady();
		}

		// deviceManageHandler is replaced on every create, and refreshDevices posts what=123 to the
		// newest instance.
		BaseApp.deviceManageHandler = new Device(this);
		this.deviceListView = ((RefreshableListView) findViewById(R.id.devicelistview));
		this.deviceListView.setFooterDividersEnabled(true);
		this.deviceAdapter = new DeviceAdapter(this, metrics);
		this.deviceListView.setAdapter(this.deviceAdapter);
		this.deviceListView.setOnRefreshListener(new DeviceRefreshListener(this));

		if ((BaseApp.deviceRecords != null) && (BaseApp.deviceRecords.size() != 0)) {
			this.deviceAdapter.setDeviceList(BaseApp.deviceRecords);
			this.deviceListView.setAdapter(this.deviceAdapter);
			this.deviceAdapter.notifyDataSetChanged();

		}

		// Reset here; onResume finishes the screen if it is true by then.
		BaseApp.deviceListEmptied = false;
		this.helpPager = ((ViewPager) findViewById(R.id.helppager));
		this.backButton = ((Button) findViewById(R.id.back));
		this.titleView = ((TextView) findViewById(R.id.currentmenu));
		this.titleView.setText(R.string.str_device_manage);
		this.deviceListView.setOnItemClickListener(this.itemClickListener);
		this.deviceListView.setOnItemLongClickListener(this.itemLongClickListener);
		this.searchLayout = ((LinearLayout) findViewById(R.id.searchlayout));
		this.backButton.setOnClickListener(this.clickListener);
		findViewById(R.id.quicksetting).setOnClickListener(this.clickListener);
		this.indicatorLayout = ((LinearLayout) findViewById(R.id.indicatorlayout));
		this.searchLayout.setVisibility(View.GONE);

		if (this.prefs != null && this.prefs.getBoolean("ShowManageHelp", true)) {
			this.keepList = true;
			if ((BaseApp.deviceRecords != null)
					&& (BaseApp.deviceRecords.size() != 0)) {
				// The first row is preselected so the help pages refer to a visible item.
				this.deviceAdapter.selectedPosition = 0;
				this.selectedPosition = 0;
				this.deviceListView.setSelection(this.selectedPosition + 1);
				this.deviceAdapter.notifyDataSetChanged();
			} else {
				// No devices yet: show a sample entry for the help pages
				this.keepList = false;
				DeviceInfo sample = new DeviceInfo();
				sample.alias = "A361";
				sample.name = "A361";
				// deviceRecords must be non-null to take the sample entry.
				BaseApp.deviceRecords.add(sample);
				this.deviceAdapter.setDeviceList(BaseApp.deviceRecords);
				this.deviceAdapter.selectedPosition = 0;
				this.deviceListView.setAdapter(this.deviceAdapter);
				this.deviceAdapter.notifyDataSetChanged();
			}
			LayoutInflater inflater = getLayoutInflater();
			this.helpPage1 = ((RelativeLayout) inflater.inflate(
					R.layout.help_layout_7, null));
			this.helpPage2 = ((RelativeLayout) inflater.inflate(
					R.layout.help_layout_8, null));
			this.helpPage3 = ((RelativeLayout) inflater.inflate(
					R.layout.help_layout_9, null));
			this.helpPages = new ArrayList();
			this.helpPages.add(this.helpPage1);
			this.helpPages.add(this.helpPage2);
			this.helpPages.add(this.helpPage3);

			// One indicator dot per help page. The loop count must match helpPages, and only the
			// first dot starts as current.
			for (int i = 0; i < 3; i++) {
				ImageView dot = new ImageView(this);
				if (i == 0) {
					dot
							.setImageResource(R.drawable.feature_point_cur1);

				} else {
					dot
							.setImageResource(R.drawable.feature_point1);
				}
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				dot.setPadding(0, 0, 10, 0);
				dot.setLayoutParams(layoutParams);
				this.indicatorLayout.addView(dot);
				this.indicatorViews.add(dot);

			}

			this.helpPager.setAdapter(new ViewPageAdapter(this, this.helpPages));
			this.helpPager.setCurrentItem(0);
			this.helpPager.setOnPageChangeListener(new FeaturePageChangeListener(this));
			ManageHelpClickListener helpClickListener = new ManageHelpClickListener(
					this, this.keepList);

			this.helpPage3.setOnClickListener(helpClickListener);
			// Returns early so the pager stays visible; it is hidden only when help is off.
			return;
		} else {
			helpPager.setVisibility(View.GONE);
		}

	}

	protected void onDestroy() {
		// Failures during cleanup are caught so super.onDestroy still runs. Detaching the adapter
		// and its list drops references to the shared records.
		try {
			if ((AccountUtils.activities != null)
					&& (AccountUtils.activities.size() != 0)) {
				AccountUtils.activities.remove(this);
			}
			if (this.progressDialog != null) {
				if (this.progressDialog.isShowing())
					this.progressDialog.dismiss();
				this.progressDialog = null;
			}
			if (this.deviceListView != null) {
				this.deviceListView.setAdapter(null);
			}
			if (this.deviceAdapter != null) {
				this.deviceAdapter.setDeviceList(null);
			}
			clearSelection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	protected void onResume() {
		// savedDeviceCount is reset to the record count only while no progress dialog is showing.
		if ((this.progressDialog == null) || (!this.progressDialog.isShowing())) {
			BaseApp.savedDeviceCount = BaseApp.deviceRecords.size();
		}
		if (null != this.deviceAdapter) {
			this.deviceAdapter.setDeviceList(BaseApp.deviceRecords);
			this.deviceAdapter.notifyDataSetChanged();
			if (-1 != this.selectedPosition) {
				this.deviceListView.setSelection(this.selectedPosition + 1);
			}
		}

		// The list is refreshed first, then the screen finishes if the list was emptied while it
		// was away.
		if (BaseApp.deviceListEmptied) {
			BaseApp.deviceListEmptied = false;
			finish();
		}
		super.onResume();
	}
}
