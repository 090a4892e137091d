package com.cyvador.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for the newest version and tells BaseApp.searchHelper: 144 with its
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
		Message msg = BaseApp.searchHelper.obtainMessage();
		HttpURLConnection connection = null;
		try {
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			connection = (HttpURLConnection) new URL(Config.baseUrl + "update?version=" + current).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != 200) {
				msg.what = 146;
			} else {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				JSONObject newest = new JSONObject(out.toString("UTF-8"));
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
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		BaseApp.searchHelper.sendMessage(msg);
	}
}
