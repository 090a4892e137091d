/*
 * Builds the map's zoom-in and zoom-out buttons, each with pressed, normal and disabled state
 * images, and adds them to the map. It also registers an empty screen overlay with the layer
 * manager. setVisible shows or hides the buttons, and each show restarts a 10-second timer on a
 * Handler to run hideTask. updateButtons disables a button when the zoom level reaches its limit.
 * The constructor ends with setOverlayVisible(false), so show and setVisible have no effect until
 * setOverlayVisible(true) is called.
 */
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.Gravity;

import com.sydedex.mapapi.core.CoreUtil;
import com.sydedex.mapapi.core.ImageType;
import com.sydedex.mapapi.core.NetConfig;

public final class ZoomController {
	
	/**
	 * Gates setVisible; only the constructor and setOverlayVisible change it.
	 */
	private boolean enabled;
	/**
	 * The visibility last reported to the event listener, so it is reported only on a change.
	 */
	private boolean lastVisible;
	
	final MapView mapView;
	
	Bitmap zoomInBitmap;
	Bitmap zoomInDisabledBitmap;
	Bitmap zoomInSelectedBitmap;
	Bitmap zoomOutBitmap;
	Bitmap zoomOutDisabledBitmap;
	Bitmap zoomOutSelectedBitmap;
	
	StateListDrawable zoomInDrawable;
	StateListDrawable zoomOutDrawable;
	
	ZoomButton zoomOutButton;
	ZoomButton zoomInButton;
	
	/**
	 * Created in the constructor, so hideTask is posted to the Looper of the constructing thread.
	 */
	private Handler handler;
    private Runnable hideTask;
    private RectOverlay controlOverlay;

	public ZoomController(MapView m) {
		super();
		enabled = true;
		lastVisible = true;
		
		handler = new Handler();
        hideTask = new ZoomHideTask(this);
        
		zoomInBitmap = null;
		zoomInDisabledBitmap = null;
		zoomInSelectedBitmap = null;
		zoomOutBitmap = null;
		zoomOutDisabledBitmap = null;
		zoomOutSelectedBitmap = null;
		
		zoomInDrawable = null;
		zoomOutDrawable = null;
		
		mapView = m;
		zoomInButton = new ZoomButton(mapView, 4097);
		zoomOutButton = new ZoomButton(mapView, 4098);
		
		// Added with default params here; layoutButtons later updates these params instead of
		// adding the buttons again.
		mapView.addView(zoomInButton, MapView.defaultLayoutParams());
		mapView.addView(zoomOutButton, MapView.defaultLayoutParams());
		
		controlOverlay = new RectOverlay(new Rect(0, 0, 0, 0));
		
		mapView.mapBootstrap.layerManager.setScreenOverlay(controlOverlay, true);
		
		StateListDrawable stateList = new StateListDrawable();
        if(zoomInBitmap == null || zoomInBitmap.isRecycled()) {
        	zoomInBitmap = NetConfig.imageResources.getBitmap(ImageType.ezoomin.ordinal());
        }
        if(zoomInDisabledBitmap == null || zoomInDisabledBitmap.isRecycled()) {
	        zoomInDisabledBitmap = NetConfig.imageResources.getBitmap(ImageType.ezoomindisable.ordinal());
        }
        if(zoomInSelectedBitmap == null || zoomInSelectedBitmap.isRecycled()) {
	        zoomInSelectedBitmap = NetConfig.imageResources.getBitmap(ImageType.ezoominselected.ordinal());
        }
        final BitmapDrawable zoomInNormal = new BitmapDrawable(zoomInBitmap);
        final BitmapDrawable zoomInPressed = new BitmapDrawable(zoomInSelectedBitmap);
        final BitmapDrawable zoomInDisabled = new BitmapDrawable(zoomInDisabledBitmap);
        // A StateListDrawable uses the first state that matches, so pressed-and-enabled comes
        // before enabled. The empty set comes last as the fallback, which a disabled button falls
        // to.
        stateList.addState(MapView.PRESSED_ENABLED_STATE_SET, zoomInPressed);
	    stateList.addState(MapView.ENABLED_STATE_SET, zoomInNormal);
	    stateList.addState(MapView.EMPTY_STATE_SET, zoomInDisabled);
	    zoomInDrawable = stateList;
	    
	    stateList = new StateListDrawable();
        if(zoomOutBitmap == null || zoomOutBitmap.isRecycled()) {
        	zoomOutBitmap = NetConfig.imageResources.getBitmap(ImageType.ezoomout.ordinal());
        }
        if(zoomOutDisabledBitmap == null || zoomOutDisabledBitmap.isRecycled()) {
        	zoomOutDisabledBitmap = NetConfig.imageResources.getBitmap(ImageType.ezoomoutdisable.ordinal());
        }
        if(zoomOutSelectedBitmap == null || zoomOutSelectedBitmap.isRecycled()) {
        	zoomOutSelectedBitmap = NetConfig.imageResources.getBitmap(ImageType.ezoomoutselected.ordinal());
        }
        final BitmapDrawable zoomOutNormal = new BitmapDrawable(zoomOutBitmap);
        final BitmapDrawable zoomOutPressed = new BitmapDrawable(zoomOutSelectedBitmap);
        final BitmapDrawable zoomOutDisabled = new BitmapDrawable(zoomOutDisabledBitmap);
        stateList.addState(MapView.PRESSED_ENABLED_STATE_SET, zoomOutPressed);
	    stateList.addState(MapView.ENABLED_STATE_SET, zoomOutNormal);
	    stateList.addState(MapView.EMPTY_STATE_SET, zoomOutDisabled);
	    zoomOutDrawable = stateList;
	    
	    
	    zoomOutButton.setBackgroundDrawable(zoomOutDrawable);
	    zoomInButton.setBackgroundDrawable(zoomInDrawable);
	    
	    // Applies the limit-based enabled state first, then hides the buttons and disables the
	    // controller.
	    updateButtons();
	    setOverlayVisible(false);
	}
	
	// Places the zoom buttons side by side around the horizontal center, near the bottom edge
	static void layoutButtons(ZoomController controller, int w, int h) {
		// Example: w=480 gives zoom-in at x 241 with LEFT gravity and zoom-out at x 239 with RIGHT
		// gravity, each 69x33 dp, at h-8. A button is added if it is not yet a child and updated
		// otherwise.
		MapView.LayoutParams zoomInParams = new MapView.LayoutParams(CoreUtil.dipToPixel(controller.mapView.density, 69),
				CoreUtil.dipToPixel(controller.mapView.density, 33), w / 2 + 1, h - 8, Gravity.BOTTOM | Gravity.LEFT);
		MapView.LayoutParams zoomOutParams = new MapView.LayoutParams(CoreUtil.dipToPixel(controller.mapView.density, 69),
				CoreUtil.dipToPixel(controller.mapView.density, 33), w / 2 - 1, h - 8, Gravity.BOTTOM | Gravity.RIGHT);
		if(-1 == controller.mapView.indexOfChild(controller.zoomInButton)) {
			controller.mapView.addView(controller.zoomInButton, zoomInParams);
		}
		else {
			controller.mapView.updateViewLayout(controller.zoomInButton, zoomInParams);
		}
		if(-1 == controller.mapView.indexOfChild(controller.zoomOutButton)) {
			controller.mapView.addView(controller.zoomOutButton, zoomOutParams);
		}
		else {
			controller.mapView.updateViewLayout(controller.zoomOutButton, zoomOutParams);
		}
	}
	
	public final void show() {
		setVisible(true);
    }
	
	public final void setVisible(boolean v) {
		if(enabled) {
			if(mapView.gestureLock == null || !mapView.gestureLock.isLocked()) {
				if(v) {
					// The pending hide is removed before posting again, so repeated shows push the
					// hide back by 10 seconds. Hiding does not cancel a pending hide.
					handler.removeCallbacks(hideTask);
					handler.postDelayed(hideTask, 10000L);
				}
				updateButtons();
				zoomInButton.setButtonVisible(v);
				zoomOutButton.setButtonVisible(v);
				
				if(mapView.eventListener != null && mapView.eventListener.getOverlay() != null) {
					if(lastVisible != v) {
						mapView.eventListener.getOverlay();
						lastVisible = v;
					}
				}
			}
		}
	}
	
	public final void updateButtons() {
		if(mapView.mapBootstrap.viewport.getZoomLevel() == mapView.mapBootstrap.viewport.getMinZoom()) {
			// Equality with the limit disables the button, and its pressed state is cleared first
			// so it does not stay pressed.
			zoomOutButton.setPressed(false);
			zoomOutButton.setEnabled(false);
		}
		else {
			zoomOutButton.setEnabled(true);
		}
		if(mapView.mapBootstrap.viewport.getZoomLevel() == mapView.mapBootstrap.viewport.getMaxZoom()) {
			zoomInButton.setPressed(false);
			zoomInButton.setEnabled(false);
		}
		else {
			zoomInButton.setEnabled(true);
		}
	}
	
	public final void setOverlayVisible(boolean v) {
		// enabled is forced true so setVisible runs, then set to v. After false, the buttons stay
		// hidden and setVisible is ignored.
		enabled = true;
		setVisible(v);
		enabled = v;
		mapView.mapBootstrap.layerManager.setScreenOverlay(controlOverlay, v);
	}
	
	public final void bringButtonsToFront() {
		// Raises both buttons above children added to the map later.
		zoomInButton.bringToFront();
		zoomOutButton.bringToFront();
	}
}
