/*
 * Settings screen: onCreate attaches one click listener to the back button and eleven rows, reads
 * saved toggles from the "JVCONFIG" preferences and BaseApp.showHelp into the check boxes, and
 * only then adds the change listener. The screen adds itself to AccountUtils.activities and
 * installs a MoreFeatureHandler as BaseApp.moreFeatureHandler, where LogoutThread posts message
 * 143 when it is done. LogoutThread also reads prefs, prefsEditor and skipPlayback from this
 * activity.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.UpdateCheckThread;

/**
 * "More" screen: settings rows (each toggles its box, MoreFeatureCheckListener acts on the
 * change), alarm notices, update check, feedback and logout. "DirectDisConn" (from the main
 * screen) skips the channel teardown at logout.
 */
public class JVMoreFeatureActivity extends Activity {

	ProgressDialog progressDialog = null;
	CheckBox positionCheck;
	CheckBox sceneCheck;
	CheckBox helpCheck;
	CheckBox alarmCheck;
	CheckBox watchTypeCheck;
	CheckBox videoModeCheck;
	CheckBox shakeCheck;
	TextView alarmText;
	UpdateCheckThread updateChecker;
	SharedPreferences prefs = null;
	SharedPreferences.Editor prefsEditor = null;
	boolean skipPlayback;

	/**
	 * Created during field initialisation, before onCreate runs, and shared by all twelve views
	 * registered in onCreate.
	 */
	View.OnClickListener clickListener = new MoreFeatureClickListener(this);
	Toast toast = null;

	// Reuses a single toast so repeated messages replace each other
	static void showMessage(JVMoreFeatureActivity activity, String text) {
		if (activity.toast == null) {
			activity.toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			activity.toast.setText(text);
		}
		activity.toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountUtils.activities.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.more_feature_layout);
		// -1 is MATCH_PARENT, so the window fills the screen in both directions.
		getWindow().setLayout(-1, -1);

		// Each new screen replaces the static handler, so messages such as LogoutThread's 143
		// reach the most recently created instance.
		BaseApp.moreFeatureHandler = new MoreFeatureHandler(this);
		prefs = getSharedPreferences("JVCONFIG", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// False when the extra is absent, so logout tears the channels down by default.
		skipPlayback = getIntent().getBooleanExtra("DirectDisConn", false);

		int[] rows = { R.id.back, R.id.positionlayout, R.id.scenepiclayout, R.id.helpadvicelayout,
				R.id.alarmlayout2, R.id.watchtypelayout, R.id.videomodelayout, R.id.shakelayout,
				R.id.alarmlayout1, R.id.checkupdatelayout, R.id.feedbacklayout, R.id.loginout };
		for (int i = 0; i < rows.length; i++) {
			findViewById(rows[i]).setOnClickListener(clickListener);
		}

		positionCheck = (CheckBox) findViewById(R.id.positioncheck);
		sceneCheck = (CheckBox) findViewById(R.id.scenepiccheck);
		helpCheck = (CheckBox) findViewById(R.id.helpadvicecheck);
		alarmCheck = (CheckBox) findViewById(R.id.alarmcheck);
		watchTypeCheck = (CheckBox) findViewById(R.id.watchtypecheck);
		videoModeCheck = (CheckBox) findViewById(R.id.videomodecheck);
		shakeCheck = (CheckBox) findViewById(R.id.shakecheck);
		alarmText = (TextView) findViewById(R.id.alarmtext);

		helpCheck.setChecked(BaseApp.showHelp);
		// Missing keys fall back to defaults: push messages and video mode off, watch type on.
		alarmCheck.setChecked(prefs.getBoolean("PushMessage", false));
		watchTypeCheck.setChecked(prefs.getBoolean("watchType", true));
		videoModeCheck.setChecked(prefs.getBoolean("MoreVideoMode", false));
		// The label ends with the cached alarm count, e.g. 3 cached records give the string
		// resource followed by "(3)".
		alarmText.setText(getResources().getString(R.string.str_alarm_info) + "("
				+ BaseApp.getDeviceCache().size() + ")");

		// The change listener is attached only after the boxes are set from preferences, so those
		// initial setChecked calls never reach it.
		MoreFeatureCheckListener checkListener = new MoreFeatureCheckListener(this);
		helpCheck.setOnCheckedChangeListener(checkListener);
		alarmCheck.setOnCheckedChangeListener(checkListener);
		watchTypeCheck.setOnCheckedChangeListener(checkListener);
		videoModeCheck.setOnCheckedChangeListener(checkListener);
	}

	@Override
	protected void onDestroy() {
		// Removal is skipped when the shared list is null or empty.
		if ((null != AccountUtils.activities) && (AccountUtils.activities.size() != 0)) {
			AccountUtils.activities.remove(this);
		}
		super.onDestroy();
	}
}
