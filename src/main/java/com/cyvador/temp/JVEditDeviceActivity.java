/*
 * Edits one device record, picked from BaseApp.deviceRecords by the "listIndex" extra. It shows
 * the record's name, alias, user and password, and lists its connections through a
 * DeviceListPanel. Every button and the device item send clicks to one EditDeviceClickListener,
 * and a long press on the device item goes to DeleteDeviceLongClickListener.
 * BaseApp.editDeviceHandler is rebound to this instance so that messages posted there reach it.
 * The screen joins AccountUtils.activities in onCreate and leaves it in onDestroy.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.DeviceListPanel;

public class JVEditDeviceActivity extends Activity {
	private Button backButton;
	private TextView titleView;
	private TextView deviceNumber;
	private Button addPointButton;
	private RelativeLayout deviceItemLayout;
	LinearLayout detailLayout;
	EditText nicknameEdit;
	EditText usernameEdit;
	EditText passwordEdit;
	private Button saveButton;
	private Button closeDeviceButton;
	private Button closeNicknameButton;
	private Button closeUsernameButton;
	private Button closePasswordButton;
	DeviceListPanel connectionAdapter;
	ListView connectionList;
	/**
	 * Stays null when there is no intent or the index is out of range. The edit fields then stay
	 * empty and connectionAdapter is never created.
	 */
	DeviceInfo device;
	/**
	 * Read from the "listIndex" extra, which falls back to 0, so a missing extra selects the first
	 * record.
	 */
	int deviceIndex;
	/**
	 * -1 means nothing is selected. resetSelectedIndex puts it back to that value.
	 */
	int selectedIndex = -1;
	/**
	 * Created on the first call to showProgressDialog and reused on every later call.
	 */
	ProgressDialog deleteDialog = null;
	/**
	 * Both listeners are built at field initialisation with this activity, before onCreate runs,
	 * and keep a reference to it.
	 */
	View.OnClickListener clickListener = new EditDeviceClickListener(this);
	View.OnLongClickListener longClickListener = new DeleteDeviceLongClickListener(
			this);
	Toast toast = null;

	void resetSelectedIndex() {
		selectedIndex = -1;
	}

	// Reuses a single toast so repeated messages replace each other
	void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	void showProgressDialog() {
		// Only the first call creates the dialog. setCancelable(false) stops the user from
		// dismissing it, so code elsewhere must dismiss it.
		if (deleteDialog == null) {
			deleteDialog = new ProgressDialog(this);
		}
		deleteDialog.setCancelable(false);
		deleteDialog.setMessage(getString(R.string.str_deleting));
		deleteDialog.show();
	}

	// Hides the soft keyboard of the focused field, if any.
	void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to use, so the keyboard is left as it is.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountUtils.activities.add(this);
		// Window features must be requested before setContentView, or Android throws when the
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.device_left_item);
		// Stretches the window to fill the screen in both directions.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// Replaces any earlier handler in BaseApp.editDeviceHandler with one bound to this instance.
		BaseApp.editDeviceHandler = new EditDeviceHandler(this);

		Intent intent = getIntent();
		if (null != intent) {
			deviceIndex = intent.getIntExtra("listIndex", 0);

			// Only an index below the size is accepted. With 3 records, "listIndex" 3 leaves
			// device null.
			if ((null != BaseApp.deviceRecords)
					&& (BaseApp.deviceRecords.size() != 0)
					&& (deviceIndex < BaseApp.deviceRecords.size())) {
				device = (DeviceInfo) BaseApp.deviceRecords.get(deviceIndex);
			}
		}

		backButton = (Button) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.currentmenu);
		titleView.setText(R.string.str_device_manage);
		backButton.setOnClickListener(clickListener);

		deviceNumber = (TextView) findViewById(R.id.devicenumber);
		addPointButton = (Button) findViewById(R.id.addpoint);
		deviceItemLayout = (RelativeLayout) findViewById(R.id.deviceitemlayout);
		detailLayout = (LinearLayout) findViewById(R.id.devicedetail);
		// The detail section starts hidden and is shown by the click handling.
		detailLayout.setVisibility(View.GONE);
		nicknameEdit = (EditText) findViewById(R.id.deviceaccountnike);
		usernameEdit = (EditText) findViewById(R.id.deviceaccountname);
		passwordEdit = (EditText) findViewById(R.id.deviceaccountpass);
		closeNicknameButton = (Button) findViewById(R.id.closenikename);
		closeUsernameButton = (Button) findViewById(R.id.closeusername);
		closePasswordButton = (Button) findViewById(R.id.closepwd);
		closeNicknameButton.setOnClickListener(clickListener);
		closeUsernameButton.setOnClickListener(clickListener);
		closePasswordButton.setOnClickListener(clickListener);

		connectionList = (ListView) findViewById(R.id.coonlistview);

		// The same layout takes both a short click (edit) and a long click (delete listener).
		deviceItemLayout.setOnClickListener(clickListener);
		deviceItemLayout.setOnLongClickListener(longClickListener);
		addPointButton.setOnClickListener(clickListener);
		saveButton = (Button) findViewById(R.id.savedevice);
		closeDeviceButton = (Button) findViewById(R.id.closedevice);
		saveButton.setOnClickListener(clickListener);
		closeDeviceButton.setOnClickListener(clickListener);

		// Fields are filled only for a resolved device. The username field shows the user.
		if (null != device) {
			deviceNumber.setText(device.name);
			nicknameEdit.setText(device.alias);
			usernameEdit.setText(device.user);
			passwordEdit.setText(device.password);
			connectionAdapter = new DeviceListPanel(this);
			// The panel gets the record's index along with the record.
			connectionAdapter.setDevice(device, deviceIndex);
			connectionList.setAdapter(connectionAdapter);
		}
	}

	@Override
	protected void onDestroy() {

		// Guards against a null or empty list before removal.
		if ((null != AccountUtils.activities)
				&& (AccountUtils.activities.size() != 0)) {
			AccountUtils.activities.remove(this);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
