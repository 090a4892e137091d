/*
 * Loads the bundled watermark and zoom-button images from assets into an array indexed by
 * ImageType ordinal. load() fills every slot up front. getBitmap refills a slot on demand when it
 * is empty or its bitmap has been recycled, so a recycled image is loaded again on its next
 * access.
 */
package com.sydedex.mapapi.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 地图自带图片（水印与缩放按钮）。每张图从 assets 的 sydedex/&lt;名称&gt;.png 读取，例如
 * sydedex/ezoomin.png。
 */
public final class ImageResources {

    private final Context context;
    /**
     * There is one slot per ImageType constant, so the array size follows the enum.
     */
    private final Bitmap[] bitmaps = new Bitmap[ImageType.values().length];

    public ImageResources(Context context) {
        this.context = context;
    }

    /**
     * 加载全部图片。
     */
    public void load() {
        for (ImageType type : ImageType.values()) {
            bitmaps[type.ordinal()] = loadBitmap(type);
        }
    }

    /**
     * 按 ImageType 序号取图，越界时为 null；已被回收的图重新加载。
     */
    public Bitmap getBitmap(int ordinal) {
        if (ordinal < 0 || ordinal >= bitmaps.length) {
            return null;
        }
        if (bitmaps[ordinal] == null || bitmaps[ordinal].isRecycled()) {
            bitmaps[ordinal] = loadBitmap(ImageType.values()[ordinal]);
        }
        return bitmaps[ordinal];
    }

    private Bitmap loadBitmap(ImageType type) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getAssets().open("sydedex/" + type.name() + ".png");
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            bitmap = null;
        } finally {
            // The stream is closed in finally on both paths, and a failure to close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
}
