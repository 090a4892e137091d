/*
 * Bound to one request's callback and url. Messages other than what 0 are ignored, and msg.obj
 * must be a Bitmap or null, or the cast throws.
 */
package com.cyvador.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Receives BitmapLoadThread's message 0 on the thread that asked for the bitmap and hands the
 * bitmap with its url to the caller's callback.
 */
final class LoadCallback extends Handler {
	final AsyncImageLoader owner;
	private final BitmapCallback callback;
	private final String url;

	LoadCallback(AsyncImageLoader asyncimageloader, BitmapCallback callback, String url) {
		owner = asyncimageloader;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			callback.onBitmapLoaded((Bitmap) msg.obj, url);
		}
	}
}
