/*
 * Callback that receives a loaded Bitmap together with a url string.
 */
package com.cyvador.util;

import android.graphics.Bitmap;

public abstract interface BitmapCallback {
	public abstract void onBitmapLoaded(Bitmap bitmap, String url);
}
