package com.sydedex.mapapi.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

/**
 * 地图自带图片（水印与缩放按钮）。每张图先从 assets 的 sydedex/&lt;名称&gt;.png 读取，例如
 * sydedex/ezoomin.png；没有这个文件时按类型画出：水印是一行文字，缩放按钮是带 + 或 - 的圆角按钮，
 * 按下与不可用状态换底色。
 */
public final class ImageResources {

    private final Context context;
    private final float density;
    private final Bitmap[] bitmaps = new Bitmap[ImageType.values().length];

    public ImageResources(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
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
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        if (bitmap == null) {
            bitmap = drawBitmap(type);
        }
        return bitmap;
    }

    private Bitmap drawBitmap(ImageType type) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (type == ImageType.ewatermark) {
            paint.setTextSize(12 * density);
            paint.setColor(Color.argb(160, 80, 80, 80));
            String text = "Sydedex";
            Paint.FontMetrics fm = paint.getFontMetrics();
            int w = (int) Math.ceil(paint.measureText(text)) + 2;
            int h = (int) Math.ceil(fm.descent - fm.ascent) + 2;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(text, 1, 1 - fm.ascent, paint);
            return bitmap;
        }
        int w = CoreUtil.dipToPixel(density, 69);
        int h = CoreUtil.dipToPixel(density, 33);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        boolean disabled = type == ImageType.ezoomindisable || type == ImageType.ezoomoutdisable;
        boolean selected = type == ImageType.ezoominselected || type == ImageType.ezoomoutselected;
        boolean zoomIn = type == ImageType.ezoomin || type == ImageType.ezoomindisable || type == ImageType.ezoominselected;
        float radius = 4 * density;
        RectF rect = new RectF(1, 1, w - 1, h - 1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selected ? Color.rgb(200, 222, 245) : disabled ? Color.rgb(235, 235, 235) : Color.WHITE);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.GRAY);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStrokeWidth(3 * density);
        paint.setColor(disabled ? Color.rgb(190, 190, 190) : Color.rgb(60, 60, 60));
        float half = h / 4f;
        canvas.drawLine(w / 2f - half, h / 2f, w / 2f + half, h / 2f, paint);
        if (zoomIn) {
            canvas.drawLine(w / 2f, h / 2f - half, w / 2f, h / 2f + half, paint);
        }
        return bitmap;
    }
}
