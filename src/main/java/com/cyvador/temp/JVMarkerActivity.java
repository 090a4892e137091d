/*
 * Loads and shows map markers. onCreate sets a full-screen window and chooses languageType: "1"
 * for Chinese, "2" otherwise. It then shows a progress dialog, stores BaseApp.updateWifiState in
 * loaded, and starts a MarkerThread. After that it points the map server at Config.baseUrl, sets
 * the layout, starts the native SDK once per process, and creates the config database. Returning
 * from the settings screen with settingsRequestCode repeats the dialog, wifi check and thread
 * start. MarkerMessageHandler receives the handler's messages.
 */
package com.cyvador.temp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.test.JVSUDT;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.Config;
import com.cyvador.util.ConfigDbHelper;
import com.cyvador.util.DeviceInfo;
import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.ServerConfig;
import com.sydedex.mapapi.map.MapActivity;
import com.sydedex.mapapi.map.MapNavigator;
import com.sydedex.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 显示地图打点
 * 
 * 
 */
public class JVMarkerActivity extends MapActivity {

	private ConfigDbHelper configDb;
	MapNavigator mapNavigator;
	List markerList;
	JSONArray markerJson;
	/**
	 * Compared in onActivityResult; a result carrying this code starts a new marker load.
	 */
	int settingsRequestCode = 10001;

	private DisplayMetrics displayMetrics = null;
	/**
	 * initThread is started by onCreate and loadThread by each matching settings result; a later
	 * start replaces the loadThread reference.
	 */
	private MarkerThread initThread = null, loadThread = null;
	MapView mapView = null;
	ArrayList overlayItems = null;
	ArrayList markers = new ArrayList();
	ProgressDialog progressDialog = null;
	/**
	 * Holds the latest result of BaseApp.updateWifiState, taken just before each MarkerThread
	 * starts.
	 */
	boolean loaded = false;

	private String languageCode = "";
	String languageType = "1";
	
	GeoPoint centerPoint = null;
	private int pointIndex = 0;

	/**
	 * Built together with the activity, before onCreate runs.
	 */
	Handler handler = new MarkerMessageHandler(this);
	
	/**
	 * The positive button goes to WirelessSettingsListener and the negative button to
	 * DismissDialogListener.
	 */
	public final void showSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.str_setting_network);
		builder.setTitle(R.string.tips);
		builder.setPositiveButton(R.string.str_setting, new WirelessSettingsListener(
				this));
		builder.setNegativeButton(R.string.str_cancel, new DismissDialogListener(
				this));
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == this.settingsRequestCode) {
				// An existing progress dialog is reused, and a new one is made only when the field
				// is null.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage(this.getResources().getString(
							R.string.str_loading_showpoint));
				}
				progressDialog.show();
				loaded = BaseApp.updateWifiState(this);
				loadThread = new MarkerThread(
						this);
				loadThread.start();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All of onCreate runs inside one try with an empty catch, so a failure at any step
		// silently skips every later step.
		try {
			// Window features are requested before super.onCreate and setContentView, as Android
			// requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			super.onCreate(savedInstanceState);
			AccountUtils.activities.add(this);
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			languageCode = Locale.getDefault().getLanguage();
			if (languageCode.equalsIgnoreCase("zh"))
				languageType = "1";
			else
				languageType = "2";
				// Only the assignment of "2" belongs to the else; these lines run for every
				// language.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getResources().getString(
						R.string.str_loading_showpoint));
				progressDialog.show();
				loaded = BaseApp.updateWifiState(this);
				initThread = new MarkerThread(
						this);
				// The thread starts before setContentView, and before mapView is assigned near the
				// end of this method.
				initThread.start();
			// 地图瓦片服务器与应用的服务器是同一个地址（不带结尾的 /）
			ServerConfig.getInstance().setServerUrl(Config.baseUrl.replaceAll("/+$", ""));
			setContentView(R.layout.marker_layout);
			// Stretches the window to fill the screen in both directions.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// 初始化SDK
			if (!BaseApp.sdkReady)
				if (JVSUDT.JVC_InitSDK(9200)) {
					// The SDK is told a class path and callback method names, plus the sdcard path
					// with a trailing slash. markSdkReady runs only if initialization succeeds, so
					// a failed init is tried again on the next create.
					JVSUDT.JVC_RegisterCallBack("android/test/JVSUDT",
							"ConnectChange", "NormalData", "CheckResult",
							"ChatData", "TextData", "DownLoad", "PlayData",
							"m_pfLANSData", "m_pfLANTData",
							BaseApp.sdcardPath + "/");
					JVSUDT.JVC_EnableHelp(true, 3);
					BaseApp.markSdkReady();
				}
			mapView = (MapView) findViewById(R.id.main_mapView);
			// configDb is an instance field that is not set before this point, so each new
			// activity creates a helper and stores it in BaseApp.dbHelper.
			if (configDb == null) {
				// 第一次使用的时候数据库为空,创建配置数据库
				configDb = new ConfigDbHelper(this,
						"JVConfigTemp.db");
				BaseApp.dbHelper = configDb;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		if (AccountUtils.activities != null
				&& AccountUtils.activities.size() != 0)
			AccountUtils.activities.remove(this);
		// Clears the map-open flag when the activity is destroyed.
		BaseApp.isMapOpen = false;
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity and still passes the key on to super.
			if (mapView != null)
				mapView.destroyDrawingCache();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		try {
			if (BaseApp.deviceRecords != null)
				if (BaseApp.deviceRecords.size() != 0) {
					// 类型为-1000的设备直接从列表删除
					for (int i = 0; i < BaseApp.deviceRecords.size(); i++) {
						if (-1000 == ((DeviceInfo) BaseApp.deviceRecords.get(i)).type) {
							BaseApp.deviceRecords.remove(i);
							i--;
						}
					}
				}
		} catch (Exception e) {
		}
		super.onResume();
	}
}
