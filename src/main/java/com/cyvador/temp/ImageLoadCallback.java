/*
 * Receives a loaded bitmap for one adapter row and sets it only if the row's image view is still
 * tagged with the same URL. A view recycled for another row keeps its own image.
 */
package com.cyvador.temp;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cyvador.util.BitmapCallback;

final class ImageLoadCallback implements BitmapCallback {
    final ImageAdapter adapter;
    private final ImageViewHolder holder;

    ImageLoadCallback(ImageAdapter adapter, ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap,String url) {
        ImageView imageView = null;
        if (url.equalsIgnoreCase(holder.imageView.getTag().toString())) {
            imageView = holder.imageView;
        }
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
