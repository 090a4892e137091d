/*
 * Change-password screen with fields for the user name, the old password, a new password and its
 * confirmation. All clicks, from back and from finish, go to one EditPassClickListener.
 * BaseApp.editPassHandler is rebound to this instance, and the progress dialog is prepared for the
 * listener or handler to show. The screen registers in AccountUtils.activities while it is alive.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;

public class JVEditPassActivity extends Activity {

	EditText usernameEdit = null;
	EditText oldPassEdit = null;
	EditText newPassEdit = null;
	EditText ensurePassEdit = null;
	private Button backButton;
	private TextView titleView;
	private Button finishButton = null;
	/**
	 * Built in onCreate with the "deleting" string as its message. It is never shown here.
	 */
	ProgressDialog progressDialog = null;
	View.OnClickListener clickListener = new EditPassClickListener(this);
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
		AccountUtils.activities.add(this);
		// Must come before setContentView, because Android rejects feature requests once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.editpass_layout);
		// Makes the window match the parent size in both directions.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		// Replaces any earlier handler in BaseApp.editPassHandler with one bound to this instance.
		BaseApp.editPassHandler = new EditPassHandler(this);
		// A fresh dialog is made on every create, bound to this activity's window.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.str_deleting));

		backButton = (Button) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.currentmenu);
		titleView.setText(R.string.str_edit_pass);
		backButton.setOnClickListener(clickListener);

		usernameEdit = (EditText) findViewById(R.id.editusername);
		oldPassEdit = (EditText) findViewById(R.id.editoldpass);
		newPassEdit = (EditText) findViewById(R.id.editnewpass);
		ensurePassEdit = (EditText) findViewById(R.id.editensurepass);
		finishButton = (Button) findViewById(R.id.editfinish);
		// Only the finish and back buttons have listeners. The fields are read by the listener.
		finishButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {

		// Removal is skipped when the shared list is null or empty.
		if ((null != AccountUtils.activities)
				&& (AccountUtils.activities.size() != 0)) {
			AccountUtils.activities.remove(this);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen before the event continues to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
