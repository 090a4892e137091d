/*
 * Extends ImageViewTouchBase with a pan-then-center call and D-pad handling that pans 20 px per
 * key press. The context passed to each constructor must be an Activity, because it is cast to
 * one.
 */
package com.cyvador.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class ScaleImageView extends ImageViewTouchBase {
	private final Activity activity;
	private boolean isKeyScrolling;
	private long nextKeyTime;
	
	
	public ScaleImageView(Context context) {
		super(context);
		this.activity = (Activity) context;
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
	}
	/**
	 * Translates by dx and dy, then calls center on both axes.
	 */
	public final void panAndCenter(float dx, float dy) {
	        super.translate(dx, dy);
	        center(true, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (!isKeyScrolling && keyCode >= KeyEvent.KEYCODE_DPAD_UP
				&& keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT) {
			handled = super.onKeyDown(keyCode, event);
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				panBy(0, 20);
				center(false, true);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				panBy(0, -20);
				center(false, true);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (super.getScale() <= 1f
						&& event.getEventTime() >= nextKeyTime) {
					nextKeyTime = event.getEventTime() + 500;
				} else {
					panBy(20, 0);
					center(true, false);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (super.getScale() <= 1f
						&& event.getEventTime() >= nextKeyTime) {
					nextKeyTime = event.getEventTime() + 500;
				} else {
					panBy(-20, 0);
					center(true, false);
				}
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
			}
		}
		return handled;
	}

}
