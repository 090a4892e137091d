/*
 * Shows a bitmap through an image matrix, fitted to cover the view on first draw, with one-finger
 * drag and two-finger pinch zoom. Beside the matrix it keeps the image's top-left (transX,
 * transY), its right and bottom edges, and its scale, all in view coordinates. zoomMatrix and
 * translateMatrix are the only methods that change these together with the matrix. onDraw refits
 * whenever needsInit is set, for example after a size change, and draws a green border while
 * selected. Touches do nothing once BaseApp.windowCount exceeds BaseApp.split1.
 */
package com.cyvador.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ScrollZoomImageView extends ImageView {
	
	/**
	 * Either flag blocks drag and zoom moves; other classes in the package can set them.
	 */
	boolean touchLocked = false;
	boolean touchPaused = false;

	public int viewWidth;
	public int viewHeight;
	private double lastX;
	private double lastY;
	private double lastDistance;
	private boolean isZooming;
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * The image's current uniform scale, multiplied by each zoom step.
	 */
	public float scale;
	public boolean needsInit = true;
	/**
	 * Defaults only; the first fit replaces them with the fit scale and four times that value.
	 */
	float minScale = 1.0f;
	float maxScale = 4.0f;
	/**
	 * 表示图片在ImageView中的位置，图片左上角在ViewImge中的坐标
	 */
	double transX;
	double transY;
	
	/**
	 * View coordinates of the image's right and bottom edges, recomputed from transX, transY and
	 * scale after every change.
	 */
	double rightEdge;
	double bottomEdge;
	/**
	 * 是否可以拖动
	 */
	private boolean canDrag = true;
	/**
	 * 是否可以缩放
	 */
	private boolean canZoom = true;
	/**
	 * 是否被选中要改变状态
	 */
	private boolean isSelectedHighlight = false;

	Handler handler = new ZoomAnimationHandler(this);
	
	public ScrollZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setScaleType(ScaleType.MATRIX);
	}

	public ScrollZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setScaleType(ScaleType.MATRIX);
	}

	public ScrollZoomImageView(Context context) {
		super(context);
		this.setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Scales about the point (zoomDelta * viewWidth, zoomDelta * viewHeight), not the view center.
	 * transX and transY follow the same pivot rule, new = p + (old - p) * d: with d 1.2 and
	 * viewWidth 500 the pivot x is 600, so a transX of 0 becomes -120. It is synchronized on the
	 * view, like translateMatrix, because both rewrite the same fields.
	 */
	final synchronized void zoomMatrix(Matrix matrix, float zoomDelta) {
		int x = (int) (zoomDelta * viewWidth);
		int y = (int) (zoomDelta * viewHeight);
		matrix.postScale(zoomDelta, zoomDelta, x, y);
		scale *= zoomDelta;
		transX = (transX - x) * zoomDelta + x;
		transY = y + (transY - y) * zoomDelta;

		rightEdge = transX + scale * bitmapWidth;
		bottomEdge = transY + scale * bitmapHeight;

		setImageMatrix(matrix);

	}

	final synchronized void translateMatrix(Matrix matrix, float dx, float dy) {
		matrix.postTranslate(dx, dy);
		transX += dx;
		transY += dy;
		rightEdge = transX + scale * bitmapWidth;
		bottomEdge = transY + scale * bitmapHeight;
		setImageMatrix(matrix);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Cross-multiplying compares aspect ratios without division. A bitmap relatively wider
		// than the view is scaled to the view's height and centered horizontally: a 1000x500
		// bitmap in a 400x400 view gets scale 0.8 and imageX -200, so it covers the view with its
		// sides cut off.
		if (needsInit) {
			float imageX = 0;
			float imageY = 0;
			needsInit = false;
			// The drawable must be a BitmapDrawable; any other drawable type fails this cast.
			BitmapDrawable drawable = (BitmapDrawable) getDrawable();
			Bitmap bitmap = null;
			if (drawable != null)
				bitmap = drawable.getBitmap();
			if (bitmap != null) {
				Matrix matrix = new Matrix();
				matrix.set(getImageMatrix());
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
				viewWidth = getWidth();
				viewHeight = getHeight();
				if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
					scale = viewHeight / (float) bitmapHeight;
					imageX = (viewWidth - bitmapWidth * scale) * 0.5f;
					imageY = 0;
				} else {
					scale = viewWidth / (float) bitmapWidth;
					imageY = (viewHeight - bitmapHeight * scale) * 0.5f;
				}
				minScale = scale;
				maxScale = minScale * 4;
				matrix.setScale(scale, scale);
				matrix.postTranslate((int) (imageX + 0.5f),
						(int) (imageY + 0.5f));
				// Uses the same truncated offset that was given to the matrix, so the mirrored
				// position matches the matrix.
				transX = (int) (imageX + 0.5f);
				transY = (int) (imageY + 0.5f);

				rightEdge = transX + scale * bitmapWidth;
				bottomEdge = transY + scale * bitmapHeight;

				setImageMatrix(matrix);
			} else
				needsInit = true;
		}

		if (isSelectedHighlight) {
			// Pulling the bottom and right edges in by one keeps the 1 px stroke inside the clip.
			Rect r = canvas.getClipBounds();
			r.bottom--;
			r.right--;
			Paint paint = new Paint();
			paint.setColor(Color.GREEN);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(r, paint);
		} else {
			Rect r = canvas.getClipBounds();
			r.left++;
			r.top++;
			Paint paint = new Paint();
			paint.setColor(Color.alpha(1));
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawRect(r, paint);
		}
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Forces a fresh fit on the next draw, because the fit depends on the view's size.
		needsInit = true;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (BaseApp.windowCount > BaseApp.split1)
			return true;
		Matrix matrix = new Matrix();
		matrix.set(getImageMatrix());

		float x, y;
		x = event.getX();
		y = event.getY();

		// Defaults to lastDistance, so with a single pointer the zoom ratio stays 1.
		double distance = lastDistance;
		if (event.getPointerCount() > 1) {
			float x1 = event.getX(0);
			float y1 = event.getY(0);
			float x2 = event.getX(1);
			float y2 = event.getY(1);
			distance = Math.hypot(x2 - x1, y2 - y1);
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			isZooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isZooming = true;
			lastDistance = distance;
			break;
		case MotionEvent.ACTION_UP:
			isZooming = false;
			// Posts message 1 to the zoom handler 30 ms after the finger lifts.
			handler.sendEmptyMessageDelayed(1, 30);
			
			break;
		case MotionEvent.ACTION_MOVE:
			if (isZooming) {
				if (canZoom == false || touchPaused || touchLocked)
					return true;

				// Each move is limited to a ratio between 0.8 and 1.2. Shrinking is refused if it
				// would take scale below minScale, and growing is refused past 1.3 times maxScale.
				// With scale 2, minScale 1.8 and a ratio of 0.85, the result 1.7 is too small, so
				// the ratio becomes 1.
				float zoomDelta = (float) (distance / lastDistance);

				if (zoomDelta > 1.2)
					zoomDelta = 1.2f;
				if (zoomDelta < 0.8)
					zoomDelta = 0.8f;
				if (scale * zoomDelta < minScale * 1 && zoomDelta < 1)
					zoomDelta = 1;

				if (scale * zoomDelta > maxScale * 1.3 && zoomDelta > 1)
					zoomDelta = 1;

				// Updating lastDistance makes the next ratio relative to this move, not to the
				// pinch start.
				lastDistance = distance;
				zoomMatrix(matrix, zoomDelta);
			} else {

				if (canDrag == false || touchPaused || touchLocked)
					return true;

				float dx = (float) (x - lastX);
				float dy = (float) (y - lastY);
				lastX = x;
				lastY = y;

				double dist = Math.hypot(dx, dy);

				// Caps a step at 50 px and keeps its direction: a step of (60, 80) has length 100
				// and becomes (30, 40). The checks below zero any move that would push the image
				// further once a gap of over 150 px has opened between its edge and the view's
				// edge. At a scale of exactly 1, dragging is disabled.
				if (dist > 50) {
					double shrink = 50 / dist;
					dx *= shrink;
					dy *= shrink;
				}

				if (transX > 150 && dx > 0) {
					dx = 0;
				}
				if (transY > 150 && dy > 0) {
					dy = 0;
				}

				if (viewWidth - rightEdge > 150 && dx < 0) {
					dx = 0;
				}
				if (viewHeight - bottomEdge > 150 && dy < 0) {
					dy = 0;
				}
				if (1 == scale) {
					dx = 0;
					dy = 0;
				}

				translateMatrix(matrix, dx, dy);
			}
			break;
		}
		return true;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			isSelectedHighlight = true;
			this.postInvalidate();
		} else {
			isSelectedHighlight = false;
			this.postInvalidate();
		}
	}

}
