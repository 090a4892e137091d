/*
 * Shows a swipeable guide of four images in a ViewFlow, with a row of dot indicators and a start
 * button. The "ArrayFlag" extra picks the image set: 1 gives the default images and 2 gives the
 * _en images. onCreate must choose selectedImages before initViews, because initViews builds the
 * adapter and one dot per image from it. The status bar height is also measured, using the visible
 * frame with a reflection-based fallback.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ViewFlow;

import java.util.ArrayList;

public class JVGuideActivity extends Activity {

	private ViewFlow viewFlow;
	private GuideAdapter guideAdapter;
	Button startButton;
	/**
	 * Both image sets hold 4 entries, so the guide always has 4 pages and 4 dots.
	 */
	private int[] guideImages = { R.drawable.guide0, R.drawable.guide1,
			R.drawable.guide2, R.drawable.guide3 };
	private int[] guideImagesEn = { R.drawable.guide0_en, R.drawable.guide1_en,
			R.drawable.guide2_en, R.drawable.guide3_en };
	private int statusBarHeight = 0;
	/**
	 * Assigned in onCreate, then read by initViews for both the adapter and the dot count.
	 */
	int[] selectedImages = null;
	private SharedPreferences prefs = null;
	SharedPreferences.Editor editor = null;

	LinearLayout indicatorLayout = null;
	/**
	 * Created lazily in the indicator loop. Entry i is the dot for page i.
	 */
	ArrayList indicatorViews = null;
	/**
	 * Defaults to 1 when no intent is present or the extra is missing.
	 */
	int arrayFlag = 1;
	int deviceIndex = 0;
	int pointIndex = 0;
	private DisplayMetrics displayMetrics = null;

	/**
	 * Returns the top of the visible display frame, for example frame.top 50 gives 50. Only when
	 * that top is 0 does it fall back to reflection. Any of the caught exceptions leaves the
	 * result at whatever value it held when the exception was thrown.
	 */
	private static int getStatusBarHeight(Activity activity) {
		int statusBarHeight = 0;

		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);

		int frameTop = frame.top;
		if (frameTop != 0)
			statusBarHeight = frameTop;
		else {

			// Fall back to the internal status bar dimension resource
			try {
				Object dimens = Class.forName("com.android.internal.R$dimen")
						.newInstance();

				// The field holds a resource id, not pixels. It is parsed from its string form and
				// then resolved to a pixel size on the next line.
				statusBarHeight = Integer.parseInt(dimens.getClass()
						.getField("status_bar_height").get(dimens).toString());
				statusBarHeight = activity.getResources()
						.getDimensionPixelSize(statusBarHeight);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}

		return statusBarHeight;
	}

	private void initViews() {
		// Replaces any earlier guide handler with one bound to this instance.
		BaseApp.guideHandler = new GuideHandler(this);
		startButton = (Button) findViewById(R.id.startbtn);

		// The start button begins hidden.
		startButton.setVisibility(View.GONE);
		guideAdapter = new GuideAdapter(this, this);
		viewFlow = (ViewFlow) findViewById(R.id.guideviewflow);
		guideAdapter.setImageIds(selectedImages);
		viewFlow.resetSideCount();
		indicatorLayout = (LinearLayout) findViewById(R.id.indicatorlayout);
		for (int i = 0; i < selectedImages.length; i++) {
			ImageView indicator = new ImageView(this);
			// The first dot gets the focused image to match setSelection(0) below.
			if (i == 0) {
				indicator
						.setImageResource(R.drawable.page_indicator_focused);
			} else {
				indicator.setImageResource(R.drawable.page_indicator);
			}
			indicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			indicator.setPadding(0, 0, 10, 0);
			indicatorLayout.addView(indicator);
			if (null == indicatorViews) {
				this.indicatorViews = new ArrayList();
			}
			indicatorViews.add(indicator);
		}

		viewFlow.setAdapter(guideAdapter);
		viewFlow.mode = 1;
		viewFlow.setSelection(0);
		startButton.setOnClickListener(new GuideClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		if (null != intent) {
			// Missing extra keeps the default of 1.
			arrayFlag = intent.getIntExtra("ArrayFlag", 1);
		}
		AccountUtils.activities.add(this);
		setContentView(R.layout.guide_layout);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Runs during onCreate, when the window may not be laid out yet, so frame.top can be 0 and
		// the fallback path is taken.
		statusBarHeight = getStatusBarHeight(this);
		prefs = getSharedPreferences("JVCONFIG", MODE_PRIVATE);
		editor = prefs.edit();

		if (arrayFlag == 1) {
			selectedImages = guideImages;
		} else if (arrayFlag == 2) {
			selectedImages = guideImagesEn;
		}

		// Must run after setContentView and after selectedImages is chosen.
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Unregisters only when the shared list exists and is non-empty.
		if ((null != AccountUtils.activities)
				&& (AccountUtils.activities.size() != 0)) {
			AccountUtils.activities.remove(this);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the guide, and the event still reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
