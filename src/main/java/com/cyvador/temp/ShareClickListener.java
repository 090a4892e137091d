/*
 * Handles the three buttons of the share screen. The gallery button asks for content of
 * activity.mimeType. The share button checks the trimmed text, then posts the text and picture on
 * a worker thread and returns to the UI thread to report the result.
 */
package com.cyvador.temp;

import android.content.Intent;
import android.view.View;

import com.cyvador.stubs.MicroblogService;

/**
 * Share screen buttons: back, pick a picture from the gallery, and publish the text with the
 * picked picture to the microblog.
 */
final class ShareClickListener implements View.OnClickListener {
	final JVShareActivity activity;

	ShareClickListener(JVShareActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			activity.finish();
			break;
		case R.id.shareicon:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(activity.mimeType);
			activity.startActivityForResult(intent, activity.requestCode);
			break;
		case R.id.share:
			final String text = activity.shareEditText.getText().toString().trim();
			if ("".equals(text)) {
				activity.showToast(activity.getResources().getString(R.string.str_share_text_empty));
				return;
			}
			// The limit is 136 characters after trimming: 136 passes, while 137 shows the too-long
			// message.
			if (text.length() > 140 - 4) {
				activity.showToast(activity.getResources().getString(R.string.str_share_text_long));
				return;
			}
			activity.progressDialog.show();
			// The path is read once at tap time, so picking another picture while the post runs
			// does not change this post.
			final String imagePath = activity.imagePath;
			new Thread() {
				public void run() {
					final long id = MicroblogService.post(MicroblogService.signIn(), text, imagePath);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (activity.progressDialog.isShowing()) {
								activity.progressDialog.dismiss();
							}
							// A positive id counts as published and closes the screen; zero or
							// negative keeps it open for another try.
							if (id > 0) {
								activity.showToast(activity.getResources().getString(R.string.str_share_success));
								activity.finish();
							} else {
								activity.showToast(activity.getResources().getString(R.string.str_share_failed));
							}
						}
					});
				}
			}.start();
			break;
		default:
			break;
		}
	}
}
