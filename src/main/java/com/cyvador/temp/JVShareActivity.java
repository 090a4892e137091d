/*
 * Lets the user write a text and attach a picture chosen from the gallery. Clicks on the back
 * button, the share button and the icon go to ShareClickListener, and text edits go to
 * ShareTextWatcher; both are built with this activity so they can reach its fields.
 * onActivityResult shows the chosen picture and stores its file path in imagePath, while onCreate
 * sets up the character-limit tip and the publishing progress dialog.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;

public class JVShareActivity extends Activity {

	private Button backButton;
	private Button shareButton;
	EditText shareEditText;
	TextView tipView;
	private ImageView iconView;
	private ImageView imageView;
	final String mimeType = "image/*";
	/**
	 * Request code for the picture pick; onActivityResult handles only code 0 with RESULT_OK, and
	 * super.onActivityResult is reached only for RESULT_OK.
	 */
	final int requestCode = 0;
	String imagePath = "";
	ProgressDialog progressDialog = null;
	
	View.OnClickListener clickListener = new ShareClickListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			if (requestCode == 0) {
				try {
					Uri originalUri = data.getData();

					Bitmap bitmap = MediaStore.Images.Media
							.getBitmap(resolver, originalUri);

					imageView.setImageBitmap(bitmap);

					String[] proj = { MediaStore.Images.Media.DATA };

					// Reads the file path of the picked image from the MediaStore DATA column; if
					// no cursor comes back, imagePath keeps its former value.
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);

					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						imagePath = cursor.getString(column_index);
					}

					try {
						// Below API level 14 the cursor is closed here; a null cursor at that
						// point throws, which is logged and does not undo the bitmap and path
						// already set.
						if (Integer.parseInt(Build.VERSION.SDK) < 14) {
							cursor.close();
						}
					} catch (Exception e) {
						Log.e("tag", "error:" + e);
					}
				} catch (Exception e) {
					// A failure while loading the bitmap or path is printed, and the remaining
					// steps of the block are skipped.
					e.printStackTrace();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountUtils.activities.add(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.share_layout);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		backButton = (Button) findViewById(R.id.back);
		shareButton = (Button) findViewById(R.id.share);
		shareEditText = (EditText) findViewById(R.id.defaultsharetext);
		tipView = (TextView) findViewById(R.id.sharetexttip);
		iconView = (ImageView) findViewById(R.id.shareicon);
		imageView = (ImageView) findViewById(R.id.shareimage);

		String format = this.getResources().getString(R.string.str_sina_share_tips);
		// Every 0 character in the tip text becomes 136, that is 140 - 4, so a tip holding one 0
		// shows 136 in its place.
		tipView.setText(format.replace("0", String.valueOf(140 - 4)));
		backButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		iconView.setOnClickListener(clickListener);

		shareEditText.addTextChangedListener(new ShareTextWatcher(this));
		// The dialog is only prepared here with its message; this method does not show it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.str_publishing));
	}

	@Override
	protected void onDestroy() {
		if (AccountUtils.activities != null && AccountUtils.activities.size() != 0) {
			AccountUtils.activities.remove(this);
		}
		super.onDestroy();
	}

	/**
	 * Reuses one Toast so a new message replaces the text of the current one.
	 */
	void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	Toast toast = null;

}
