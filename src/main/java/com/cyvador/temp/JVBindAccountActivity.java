package com.cyvador.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;

/**
 * Account binding screen. It adds itself to AccountUtils.activities on create and removes itself
 * on destroy.
 */
public class JVBindAccountActivity extends Activity {

	private Button backButton;
	private TextView titleView;
	EditText usernameEdit;
	EditText passwordEdit;
	private Button bindButton;

	private SharedPreferences prefs = null;
	public SharedPreferences.Editor editor = null;
	ProgressDialog progressDialog = null;

	View.OnClickListener clickListener = new BindAccountClickListener(this);
	Toast toast = null;

	// Reuses a single toast so repeated messages replace each other
	void showTextToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, because the framework rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		AccountUtils.activities.add(this);
		prefs = getSharedPreferences("JVCONFIG", MODE_PRIVATE);
		editor = prefs.edit();

		setContentView(R.layout.bindaccount_layout);

		// This replaces whatever handler BaseApp.bindAccountHandler held, so messages posted there from
		// now on reach this instance.
		BaseApp.bindAccountHandler = new BindAccountHandler(this);

		backButton = (Button) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.currentmenu);
		titleView.setText(R.string.login_str_bind);

		usernameEdit = (EditText) findViewById(R.id.bindusername);
		passwordEdit = (EditText) findViewById(R.id.bindpassword1);

		bindButton = (Button) findViewById(R.id.bind);
		bindButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.login_str_binding));

		Intent intent = getIntent();
		// If the extra is absent, publicAccount is set to null, not left unchanged.
		if (null != intent) {
			BaseApp.publicAccount = intent.getStringExtra("PublicAccount");
		}
	}

	@Override
	protected void onDestroy() {

		// Removal is skipped when the list is null or empty.
		if ((null != AccountUtils.activities)
				&& (AccountUtils.activities.size() != 0)) {
			AccountUtils.activities.remove(this);
		}
		super.onDestroy();
	}
}
