/*
 * Builds the user registration screen: a full-screen window with username, password,
 * confirm-password and email inputs, an agreement checkbox, and a WebView showing a local
 * agreement page chosen by the device language. Clicks on the back button, the register button and
 * the agreement text all go to one shared RegisterClickListener, and checkbox changes go to an
 * AgreementCheckListener. A RegisterHandler installed as BaseApp.registerHandler receives messages
 * for this screen. The activity adds itself to AccountUtils.activities on creation and removes
 * itself on destruction; its package-private fields can be reached by same-package classes.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvador.util.BaseApp;

import java.util.Locale;

/**
 * user regist page
 */
public class JVRegisterActivity extends Activity {

	private Button backButton;
	private Button registButton;
	private TextView titleView;
	CheckBox agreeCheckBox;
	private TextView agreementText;
	EditText usernameInput;
	EditText passwordInput;
	EditText confirmPasswordInput;
	EditText emailInput;
	WebView webView;
	private LinearLayout agreeLayout;

	/**
	 * The form values start empty, and nothing in this class writes to them.
	 */
	private String userName = "";
	private String password = "";
	private String confirmPassword = "";
	private String email = "";
	/**
	 * Starts true, matching the checkbox that onCreate sets checked.
	 */
	boolean agreed = true;

	private SharedPreferences preferences = null;
	private Editor preferencesEditor = null;
	ProgressDialog progressDialog = null;

	/**
	 * click listener
	 */
	OnClickListener clickListener = new RegisterClickListener(this);

	/**
	 * checked change listener
	 */
	OnCheckedChangeListener checkedChangeListener = new AgreementCheckListener(
			JVRegisterActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// register in the activity stack
		com.cyvador.util.AccountUtils.activities.add(this);
		// set no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regist_layout);
		// The window fills the screen in both directions.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		// Created with its registering message here but not shown in this class.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getResources().getString(
				R.string.login_str_registing));
		// Opens the private "JVCONFIG" preferences file; edits made through the editor only
		// persist once committed or applied.
		preferences = getSharedPreferences("JVCONFIG", MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// Replaces the shared handler, so messages sent through BaseApp.registerHandler reach this
		// screen while it is the latest one set.
		BaseApp.registerHandler = new RegisterHandler(this);
		backButton = (Button) findViewById(R.id.back);

		titleView = (TextView) findViewById(R.id.currentmenu);
		titleView.setText(R.string.login_str_user_regist);
		registButton = (Button) findViewById(R.id.regist);
		usernameInput = (EditText) findViewById(R.id.registusername);
		passwordInput = (EditText) findViewById(R.id.registpass1);
		confirmPasswordInput = (EditText) findViewById(R.id.registpass2);
		emailInput = (EditText) findViewById(R.id.registemail);
		agreeCheckBox = (CheckBox) findViewById(R.id.agree);
		agreementText = (TextView) findViewById(R.id.agreement);
		webView = (WebView) findViewById(R.id.mywebview);
		agreeLayout = (LinearLayout) findViewById(R.id.registagreelayout);

		// Only a language code equal to "zh", ignoring case, loads the Chinese page (for example
		// "zh" for a zh_CN locale); every other language loads the English page.
		String language = Locale.getDefault().getLanguage();
		// set webview url
		if (language.equalsIgnoreCase("zh")) {
			webView.loadUrl("file:///android_asset/UserResign.html");
		} else {
			webView.loadUrl("file:///android_asset/UserResign_en.html");
		}

		// No spans are added here, so the text displays exactly as the string resource reads.
		SpannableString agreementSpan = new SpannableString(this
				.getResources().getString(R.string.str_agreement));
		agreementText.setText(agreementSpan);

		backButton.setOnClickListener(clickListener);
		registButton.setOnClickListener(clickListener);
		agreementText.setOnClickListener(clickListener);

		// The checkbox is checked before its listener is attached, so this initial state does not
		// reach the listener.
		agreeCheckBox.setChecked(true);
		agreed = true;
		agreeCheckBox.setOnCheckedChangeListener(checkedChangeListener);

		// Hiding the whole row leaves the box checked, so agreed stays true.
		if (BaseApp.hideAgreement) {
			agreeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * remove the activity from the activity stack
	 */
	@Override
	protected void onDestroy() {
		// Removal is skipped when the shared list is null or empty.
		if (com.cyvador.util.AccountUtils.activities != null && com.cyvador.util.AccountUtils.activities.size() != 0)
			com.cyvador.util.AccountUtils.activities.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes a visible agreement page and only finishes the activity when the
			// page is already hidden.
			if (webView.getVisibility() == View.VISIBLE)
				webView.setVisibility(View.GONE);
			else
				finish();
		}
		// Returns false for every key, so no key press is reported as consumed here.
		return false;
	}
}
