/*
 * Notice screen: it installs a NoticeHandler as BaseApp.noticeHandler and binds the back and
 * refresh buttons to one NoticeClickListener. It then fills a ListView through a NoticeListAdapter
 * loaded from BaseApp.getDeviceCache(). The screen is listed in AccountUtils.activities between
 * onCreate and onDestroy.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.NoticeListAdapter;

/**
 * Alarm notices: the records of BaseApp.getDeviceCache(). R.id.add_device refreshes the list.
 */
public class JVNoticeActivity extends Activity {

	ProgressDialog progressDialog = null;
	NoticeListAdapter listAdapter;
	private ListView noticeList;

	View.OnClickListener clickListener = new NoticeClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountUtils.activities.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.notice_layout);
		getWindow().setLayout(-1, -1);

		BaseApp.noticeHandler = new NoticeHandler(this);
		findViewById(R.id.back).setOnClickListener(clickListener);
		findViewById(R.id.add_device).setOnClickListener(clickListener);

		listAdapter = new NoticeListAdapter(this);
		// Items are set before the adapter is attached, so the first layout already shows the
		// cached notices.
		listAdapter.setItems(BaseApp.getDeviceCache());
		noticeList = (ListView) findViewById(R.id.noticelist);
		noticeList.setAdapter(listAdapter);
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
