/*
 * Lets the user pick a day and asks a remote device for the recordings of that day, listing the
 * results in a ListView through RemoteVideoAdapter. onCreate either shows an earlier result list
 * held in BaseApp.deviceList again, or clears it and sends a query for today; startSearch sends a
 * query for the date in the text field. Both paths encode the day as a 28-character range string
 * and pass it to JVSUDT.JVC_SendData for the channel one above windowIndex. They then show a
 * loading dialog and restart a PlaybackTimerTask that runs every 500 ms. onDestroy stops that
 * timer, hides the dialog and removes the screen from AccountUtils.activities.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.test.JVSUDT;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelState;
import com.cyvador.util.RemoteVideoAdapter;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Remote playback search screen. The selected date is kept in BaseApp.playbackYear, playbackMonth
 * and playbackDay, so it survives a return to this screen.
 */
public class JVRemotePlayBackActivity extends Activity {

	EditText dateText;
	ListView videoList;
	/**
	 * Timer and task of the current polling run; startSearch and onCreate cancel any earlier pair
	 * before scheduling a new one, so runs started by these methods do not overlap.
	 */
	Timer refreshTimer = null;
	TimerTask refreshTask = null;
	ProgressDialog loadingDialog = null;
	private Button backButton;
	private TextView titleView;
	private ImageView dateSelectIcon;
	private Button searchButton;
	/**
	 * Zero-based window this screen serves, read from the WindowIndex extra; queries go to channel
	 * windowIndex + 1.
	 */
	private int windowIndex = 0;
	RemoteVideoAdapter videoAdapter;
	String queryDate = "";
	Calendar calendar = Calendar.getInstance();

	AdapterView.OnItemClickListener itemClickListener = new PlaybackItemClickListener(this);

	View.OnTouchListener touchListener = new PlaybackDateTouchListener(this);

	View.OnClickListener clickListener = new PlaybackClickListener(this);

	/**
	 * Set back to 0 whenever a new polling run starts.
	 */
	public int pollCount = 0;
	Toast toast = null;

	/**
	 * Reuses a single Toast, so a new message replaces the shown text instead of queueing another
	 * toast.
	 */
	void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public final void startSearch() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		loadingDialog.setMessage(getResources().getString(R.string.str_loading_data));
		loadingDialog.show();

		// Expects the year-month-day text that onCreate writes, for example 7-3-5; a text with
		// fewer than three dash-separated numbers makes the indexing or parseInt throw before any
		// query is sent, with the dialog already showing.
		String dateString = dateText.getText().toString();
		String[] dates = dateString.split("-");

		BaseApp.playbackYear = Integer.parseInt(dates[0]);
		BaseApp.playbackMonth = Integer.parseInt(dates[1]);
		BaseApp.playbackDay = Integer.parseInt(dates[2]);

		// Start and end of the range are the same day at 000000, each 14 digits: year 7, month 3,
		// day 5 gives 00070305000000 twice, 28 characters, which matches the length passed to
		// JVC_SendData.
		queryDate = String.format("%04d%02d%02d000000%04d%02d%02d000000", BaseApp.playbackYear, BaseApp.playbackMonth,

		BaseApp.playbackDay, BaseApp.playbackYear, BaseApp.playbackMonth, BaseApp.playbackDay);
		Log.e("tas", "searchCheck  windowIndex: " + (windowIndex + 1) + "date: "
				+ queryDate.toString());
		
		JVSUDT.JVC_SendData(windowIndex + 1, (byte) 16, queryDate.getBytes(), 28);
		pollCount = 0;
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		// Daemon timer, so its thread does not keep the process alive; the new task runs at once
		// and then every 500 ms.
		refreshTimer = new Timer(true);
		refreshTask = new PlaybackTimerTask(this);
		refreshTimer.schedule(refreshTask, 0, 500);
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AccountUtils.activities.add(this);

		setContentView(R.layout.remoteplayback_layout);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		backButton = (Button) findViewById(R.id.back);

		titleView = (TextView) findViewById(R.id.currentmenu);
		titleView.setText(R.string.str_remote_playback);

		dateText = (EditText) findViewById(R.id.datetext);
		dateSelectIcon = (ImageView) findViewById(R.id.dateselectbtn);
		searchButton = (Button) findViewById(R.id.search);
		videoAdapter = new RemoteVideoAdapter(this);
		videoList = (ListView) findViewById(R.id.videolist);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getResources().getString(R.string.str_loading_data));

		videoList.setOnItemClickListener(itemClickListener);
		backButton.setOnClickListener(clickListener);
		// With no input type the keyboard does not open; the date changes only through
		// touchListener on the field and its icon.
		dateText.setInputType(InputType.TYPE_NULL);
		dateText.setOnTouchListener(touchListener);
		dateSelectIcon.setOnTouchListener(touchListener);
		searchButton.setOnClickListener(clickListener);
		JVSUDT.remotePlayFlag = false;
		BaseApp.channelGroups = new ChannelGroups(this);

		Intent intent = this.getIntent();
		if (intent != null) {
			// With PLAY_FLAG at 1 and stored results, the earlier list and date are shown again
			// and no query is sent.
			if (JVSUDT.PLAY_FLAG == 1 && BaseApp.deviceList != null && BaseApp.deviceList.size() > 0) {
				windowIndex = intent.getIntExtra("WindowIndex", 0);
				dateText.setText(new StringBuilder().append(BaseApp.playbackYear).append("-")
						.append(BaseApp.playbackMonth).append("-").append(BaseApp.playbackDay)
						.toString());
				videoAdapter.setItems(BaseApp.deviceList);
				videoList.setAdapter(videoAdapter);
			} else {
				// Otherwise old results are dropped and the screen starts from today's date.
				if (BaseApp.deviceList != null) {
					BaseApp.deviceList.clear();
				}
				windowIndex = intent.getIntExtra("WindowIndex", 0);

				BaseApp.playbackYear = calendar.get(Calendar.YEAR);
				// Calendar months count from 0, hence the + 1 here and in the text and query
				// below.
				BaseApp.playbackMonth = calendar.get(Calendar.MONTH) + 1;
				BaseApp.playbackDay = calendar.get(Calendar.DAY_OF_MONTH);
				dateText.setText(new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-")
						.append(calendar.get(Calendar.MONTH) + 1).append("-")
						.append(calendar.get(Calendar.DAY_OF_MONTH)).toString());
				queryDate = String.format("%04d%02d%02d000000%04d%02d%02d000000",
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
				// state stays null when channelMap is null, empty or has no entry for this window.
				ChannelState state = null;
				if (BaseApp.channelMap != null && BaseApp.channelMap.size() > 0) {
					state = BaseApp.channelMap.get(windowIndex);
				}
				// The query is sent only if the channel for this window is connected. The dialog
				// and polling start either way.
				if (state != null && state.connected) {
					
					JVSUDT.JVC_SendData(windowIndex + 1, (byte) 16, queryDate.getBytes(), 28);
				}
				if (loadingDialog == null) {
					loadingDialog = new ProgressDialog(this);
				}
				loadingDialog.setMessage(getResources().getString(R.string.str_loading_data));
				loadingDialog.show();

				pollCount = 0;
				if (refreshTimer != null) {
					refreshTimer.cancel();
					refreshTimer = null;
				}
				if (refreshTask != null) {
					refreshTask.cancel();
					refreshTask = null;
				}
				refreshTimer = new Timer(true);
				refreshTask = new PlaybackTimerTask(this);
				refreshTimer.schedule(refreshTask, 0, 500);
			}

		}
	}

	@Override
	protected void onDestroy() {
		if (AccountUtils.activities != null && AccountUtils.activities.size() != 0) {
			AccountUtils.activities.remove(this);
		}
		// The poll timer and the loading dialog end with the screen.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		// Only a dialog that is showing is dismissed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
