/*
 * Full-screen activity that lists BaseApp.playDevices through DataSourceAdapter, with the device
 * and point from the starting intent passed to the adapter as the current pair. It registers
 * itself in AccountUtils.activities for as long as it lives.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.DataSourceAdapter;

/**
 * Data source screen: the play screen's devices (BaseApp.playDevices), each with a grid of its
 * channels. Tapping a channel returns 158 with DeviceIndex and PointIndex
 * (DataSourceItemClickListener); leaving otherwise returns 159, so the play screen reconnects its
 * current window.
 */
public class JVDataSourceActivity extends Activity {

	private Button backButton;
	private ListView sourceList;
	DataSourceAdapter sourceAdapter;

	View.OnClickListener clickListener = new DataSourceClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AccountUtils.activities.add(this);
		setContentView(R.layout.datasource_layout);
		// 159 is set before anything else, so any exit that does not set another result, back
		// included, returns 159.
		setResult(159);

		// Both default to 0, the first device and channel, when the intent lacks these extras.
		int deviceIndex = 0;
		int pointIndex = 0;
		Intent intent = getIntent();
		if (intent != null) {
			deviceIndex = intent.getIntExtra("DeviceIndex", 0);
			pointIndex = intent.getIntExtra("PointIndex", 0);
		}
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);
		sourceList = (ListView) findViewById(R.id.datasourcelist);
		sourceAdapter = new DataSourceAdapter(this);
		// With no devices the adapter stays empty but is still attached.
		if (BaseApp.playDevices != null) {
			sourceAdapter.setItems(BaseApp.playDevices, deviceIndex, pointIndex);
		}
		sourceList.setAdapter(sourceAdapter);
	}

	@Override
	protected void onDestroy() {
		// Removal is skipped when the shared list is null or empty.
		if (AccountUtils.activities != null && AccountUtils.activities.size() != 0) {
			AccountUtils.activities.remove(this);
		}
		super.onDestroy();
	}
}
