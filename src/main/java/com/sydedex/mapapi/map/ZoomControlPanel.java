/*
 * Holds four zoom button views and their drawables. It places the buttons around the horizontal
 * center and frees their bitmaps on recycle. layoutButtons does nothing until both arrays are set,
 * and after recycle both arrays are null again.
 */
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.sydedex.mapapi.core.CoreUtil;

public final class ZoomControlPanel {
	
	public boolean enabled;
	
	ImageView buttons[];
	
	private Drawable drawables[];
	
	MapEventListener eventListener;
	
	private boolean visible;
	
	private int zoomBarWidth;
	private int zoomBarHeight;
	
	private int buttonHeight;
	private int buttonWidth;
	private int buttonMargin;
	private int buttonOffset;
	
	private View.OnClickListener clickListener;
	
	final MapView mapView;

	public ZoomControlPanel(final MapView mapView) {
		super();
		
		buttonOffset = 50;
		zoomBarWidth = 130;
		zoomBarHeight = 85;
		buttonMargin = 25;
		buttonHeight = 35;
		buttonWidth = 30;
		buttons = null;
		drawables = null;
		eventListener = null;
		enabled = false;
		this.mapView = mapView;		
		visible = false;
		
		clickListener = new ButtonClickListener(this);
	}
	
	public final void recycle() {
		if(drawables != null) {
			// Every drawable is cast to BitmapDrawable, so this array has to hold only bitmap
			// drawables. Bitmaps that are already recycled are skipped.
			for(int i = 0, j = drawables.length; i < j; ++i) {
				if(drawables[i] != null) {
					final BitmapDrawable bd = (BitmapDrawable)drawables[i];
					if(bd != null) {
						final Bitmap bmp = bd.getBitmap();
						if(bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}
					}
				}
			}
		}		
		drawables = null;
		
		if(buttons != null) {
			for(int i = 0, j = buttons.length; i < j; ++i) {
				buttons[i] = null;
			}
			buttons = null;
		}
	}
	
	public final void layoutButtons(final int w, final int h) {
		if(buttons != null && drawables != null) {
			// The spacing comes from the intrinsic width of buttons[0]'s drawable, and four
			// buttons are laid out, so the array needs at least four entries.
			int width = buttons[0].getDrawable().getIntrinsicWidth();
			int xZoomIn = 0;
			int xZoomOut = 0;
			// Portrait (1) uses a gap of width+8 and landscape (2) a gap of width+15. Example:
			// w=480 and width 40 in portrait give x values 212 and 268. Any other orientation
			// leaves both at 0.
			if (mapView.context.getResources().getConfiguration().orientation == 1) {
				xZoomIn = w / 2 - (width + 8);
				xZoomOut = w / 2 + (width + 8);
			} else if (mapView.context.getResources().getConfiguration().orientation == 2) {
				xZoomIn = w / 2 - (width + 15);
				xZoomOut = w / 2 + (width + 15);
			}
			
			// Each button is 50x36 dp scaled by density. buttons[0] and [2] use BOTTOM|RIGHT
			// gravity, and [1] and [3] use BOTTOM|LEFT.
			final MapView.LayoutParams zoomout = new MapView.LayoutParams(CoreUtil.dipToPixel(mapView.density, 50), CoreUtil.dipToPixel(mapView.density, 36), xZoomIn, h, Gravity.BOTTOM | Gravity.RIGHT);
			final MapView.LayoutParams zoomin = new MapView.LayoutParams(CoreUtil.dipToPixel(mapView.density, 50), CoreUtil.dipToPixel(mapView.density, 36), xZoomOut, h, Gravity.BOTTOM | Gravity.RIGHT);
			final MapView.LayoutParams zoomoutdown = new MapView.LayoutParams(CoreUtil.dipToPixel(mapView.density, 50), CoreUtil.dipToPixel(mapView.density, 36), xZoomIn, h, Gravity.BOTTOM | Gravity.LEFT);
			final MapView.LayoutParams zoominup = new MapView.LayoutParams(CoreUtil.dipToPixel(mapView.density, 50), CoreUtil.dipToPixel(mapView.density, 36), xZoomOut, h, Gravity.BOTTOM | Gravity.LEFT);
			mapView.updateViewLayout(buttons[0], zoomout);
			mapView.updateViewLayout(buttons[1], zoomoutdown);
			mapView.updateViewLayout(buttons[2], zoomin);
			mapView.updateViewLayout(buttons[3], zoominup);
		}
	}
	
	public final boolean isVisible() {
		return visible;
	}

}
