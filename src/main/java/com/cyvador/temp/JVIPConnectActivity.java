/*
 * The form opens with the user and password of BaseApp.currentDevice, and the radio mode is chosen
 * from its host. Save copies the form into static AccountUtils fields for SaveDeviceThread. IP
 * mode stores the typed host and port with connectMode "0". Number mode stores an empty host, the
 * device's current port and "1". The thread's answer reaches resultHandler on the main thread.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;

/**
 * Sets how BaseApp.currentDevice is reached: by IP address and port, or by its device number
 * (empty host). With the save box checked the address is stored; otherwise only the device user
 * and password are. SaveDeviceThread saves and answers 222 or 223 to resultHandler.
 */
public class JVIPConnectActivity extends Activity {
	TextView labelView;
	View portLayout;
	EditText hostEdit;
	EditText portEdit;
	View modeView;
	boolean isAnimating = false;
	CheckBox saveCheckBox;
	/**
	 * Created along with the activity, so its messages are handled on the main thread.
	 */
	Handler resultHandler = new IpConnectHandler(this);
	private RadioGroup modeGroup;
	private EditText userEdit;
	private EditText passEdit;
	private ProgressDialog progressDialog = null;

	/**
	 * Drops the spaces around the host and the leading zeros of a dotted address, so
	 * " 192.168.001.010 " becomes "192.168.1.10". Other hosts are only trimmed.
	 */
	static String normalizeHost(String host) {
		String trimmed = host.trim();
		if (!trimmed.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return trimmed;
		}
		StringBuilder builder = new StringBuilder();
		for (String part : trimmed.split("\\.")) {
			if (builder.length() != 0) {
				builder.append('.');
			}
			// parseInt drops leading zeros: "001" gives 1 and "000" gives 0.
			builder.append(Integer.parseInt(part));
		}
		return builder.toString();
	}

	void showMessage(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	void finishOperation() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountUtils.activities.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ipconnect_layout);

		labelView = (TextView) findViewById(R.id.iplabel);
		portLayout = findViewById(R.id.ipportlayout);
		hostEdit = (EditText) findViewById(R.id.iphost);
		portEdit = (EditText) findViewById(R.id.ipport);
		modeView = findViewById(R.id.ipmodelayout);
		saveCheckBox = (CheckBox) findViewById(R.id.ipsavecheck);
		saveCheckBox.setChecked(true);
		userEdit = (EditText) findViewById(R.id.ipuser);
		passEdit = (EditText) findViewById(R.id.ippass);
		userEdit.setText(BaseApp.currentDevice.user);
		passEdit.setText(BaseApp.currentDevice.password);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.savedevice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		// The mode listener fills the fields when the device's current mode is checked: an empty
		// or loopback host means the device is reached by its number.
		modeGroup = (RadioGroup) findViewById(R.id.ipmodegroup);
		modeGroup.setOnCheckedChangeListener(new IpModeCheckedListener(this));
		// An empty host or loopback selects number mode; any other host, null included, selects IP
		// mode.
		if ("".equals(BaseApp.currentDevice.host) || "127.0.0.1".equals(BaseApp.currentDevice.host)) {
			modeGroup.check(R.id.changetoyst);
		} else {
			modeGroup.check(R.id.changetoIP);
		}
	}

	@Override
	protected void onDestroy() {
		AccountUtils.activities.remove(this);
		super.onDestroy();
	}

	private void save() {
		boolean ipMode = modeGroup.getCheckedRadioButtonId() == R.id.changetoIP;
		// The port is saved as a number.
		if (ipMode && "".equals(portEdit.getText().toString().trim())) {
			showMessage(getString(R.string.str_port_notnull));
			return;
		}
		AccountUtils.deviceUser = userEdit.getText().toString();
		AccountUtils.devicePassword = passEdit.getText().toString();
		AccountUtils.defaultPrefix = BaseApp.currentDevice.alias;
		AccountUtils.ipAddress = ipMode ? hostEdit.getText().toString() : "";
		// In number mode the device's existing port is carried over as text.
		AccountUtils.ipPort = ipMode ? portEdit.getText().toString() : String.valueOf(BaseApp.currentDevice.port);
		AccountUtils.connectMode = ipMode ? "0" : "1";
		// Built once and not cancelable, so the user waits for the thread; finishOperation
		// dismisses it and closes the screen.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
		// The thread reads the AccountUtils fields assigned just above, so they must be set before
		// it starts.
		new SaveDeviceThread(this).start();
	}
}
