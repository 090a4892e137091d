/*
 * Background thread that downloads one bitmap through AsyncImageLoader.downloadBitmap, stores it
 * in the loader's cache, and posts it to the given Handler as message 0 with the bitmap as its
 * object.
 */
package com.cyvador.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class BitmapLoadThread extends Thread {
	final AsyncImageLoader owner;
	private final String url;
	private final Handler handler;

	BitmapLoadThread(AsyncImageLoader loader, String url,
			Handler handler) {
		owner = loader;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Bitmap bmp = AsyncImageLoader.downloadBitmap(url);
		if (bmp != null) {
			// The bitmap is stored when the url has no entry or maps to null, and a non-null entry
			// is kept. A null download caches and posts nothing.
			if (!owner.cache.containsKey(url)) {
				owner.cache.put(url, bmp);
			} else if (owner.cache.get(url) == null) {
				owner.cache.put(url, bmp);
			}
			Message msg = handler.obtainMessage(0, bmp);
			handler.sendMessage(msg);
		}
	}
}
