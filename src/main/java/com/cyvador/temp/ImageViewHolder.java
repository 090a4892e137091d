/*
 * Keeps a row's ImageView, found once, so recycled rows skip findViewById.
 */
package com.cyvador.temp;

import android.widget.ImageView;

final class ImageViewHolder {
    final ImageAdapter adapter;
    ImageView imageView;

    ImageViewHolder(ImageAdapter imageAdapter) {
        this.adapter = imageAdapter;
    }
}
