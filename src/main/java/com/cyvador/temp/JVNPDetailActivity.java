/*
 * Product detail screen: onCreate reads the "ProductId" extra, the session token and a language
 * code, then hides the play bar. It connects a GestureDetector and a ZoomTouchListener to the
 * ScaleImageView, shows a progress dialog and starts LoadImageListThread. Results come back
 * through the DetailHandler stored in BaseApp.detailHandler. touchMode and lastDistance are shared
 * touch state, getDistance gives the span between two fingers, and zoomImage changes the scale in
 * fixed steps.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ProductDetail;
import com.cyvador.util.ScaleImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A product of the main screen's banner ("ProductId"): its pictures, which can be zoomed and
 * dragged, and, when the product has a demo device, a bar that plays it.
 */
public class JVNPDetailActivity extends Activity {

	ProductDetail detailInfo;
	byte[] helpBuffer = new byte[528];
	ProgressDialog progressDialog = null;
	ArrayList imageList;
	ScaleImageView zoomImageView;
	View bottomLayout;
	String productId;
	String token;
	String locale;
	Bitmap currentBitmap;
	GestureDetector gestureDetector;
	int modeNone = 0;
	int modeDrag = 1;
	int modeZoom = 2;
	/**
	 * touchMode starts at modeNone (0); modeDrag is 1 and modeZoom is 2.
	 */
	int touchMode = modeNone;
	float lastDistance;

	View.OnClickListener clickListener = new DetailClickListener(this);

	/** The distance between the first two fingers. */
	static float getDistance(MotionEvent event) {
		// Reads pointers 0 and 1, so the event must carry at least two; fingers at (0,0) and
		// (30,40) give a span of 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Zooms the picture one step in (1) or out (-1). */
	void zoomImage(int dir) {
		// Steps by 0.1 from the current scale, e.g. 1.0 becomes 1.1 for 1 and 0.9 for -1; no
		// bounds are applied here.
		zoomImageView.zoomTo(zoomImageView.getScale() + dir * 0.1f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountUtils.activities.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.npdetail_layout);
		getWindow().setLayout(-1, -1);

		BaseApp.detailHandler = new DetailHandler(this);
		productId = getIntent().getStringExtra("ProductId");
		token = AccountUtils.sessionInfo;
		// Language code "1" for Chinese locales and "2" for all others.
		locale = Locale.getDefault().getLanguage().equalsIgnoreCase("zh") ? "1" : "2";

		findViewById(R.id.back).setOnClickListener(clickListener);
		findViewById(R.id.startplay).setOnClickListener(clickListener);
		bottomLayout = findViewById(R.id.bottomlayout);
		// The play bar starts hidden.
		bottomLayout.setVisibility(View.GONE);
		zoomImageView = (ScaleImageView) findViewById(R.id.detailimage);
		gestureDetector = new GestureDetector(this, new ScrollGestureListener(this));
		zoomImageView.setOnTouchListener(new ZoomTouchListener(this));

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.str_loading_data));
		progressDialog.show();
		// The dialog stays up while LoadImageListThread runs and is reachable only through the
		// progressDialog field.
		new LoadImageListThread(this).start();
	}

	@Override
	public void onBackPressed() {
		// Only the back key clears the main screen's flag; onDestroy leaves it as it is.
		JVMainActivity.isDetailShowing = false;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if ((null != AccountUtils.activities) && (AccountUtils.activities.size() != 0)) {
			AccountUtils.activities.remove(this);
		}
		super.onDestroy();
	}
}
