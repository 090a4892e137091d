/*
 * Runs one check off the UI thread. It reads this app's versionCode, sends it to the update
 * endpoint with a GET and parses the JSON answer. Whatever happens, exactly one message goes to
 * BaseApp.moreFeatureHandler.
 */
package com.cyvador.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

/**
 * Asks the update server for the newest version and tells BaseApp.moreFeatureHandler: 144 with its
 * notes in "updateContent" when it is newer than this app, 145 when this app is the newest, 146
 * when the check failed.
 */
public final class UpdateCheckThread extends Thread {
	private final Context context;
	final int what;

	public UpdateCheckThread(Context context, int what) {
		this.context = context;
		this.what = what;
	}

	public final void run() {
		Message msg = BaseApp.moreFeatureHandler.obtainMessage();
		try {
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			String body = HttpUtil.get(Config.baseUrl + "update?version=" + current);
			if (body == null) {
				msg.what = 146;
			} else {
				JSONObject newest = new JSONObject(body);
				// With current 12, an answer of version 13 gives 144 and an answer of version 12
				// gives 145.
				if (newest.getInt("version") > current) {
					msg.what = 144;
					Bundle data = new Bundle();
					data.putString("updateContent", newest.getString("content"));
					msg.setData(data);
				} else {
					msg.what = 145;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 146;
		}
		// Sent after the try block, so every path, failure included, reports once.
		BaseApp.moreFeatureHandler.sendMessage(msg);
	}
}
