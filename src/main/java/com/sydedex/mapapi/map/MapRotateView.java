/*
 * Converts touch input into map movement and draws the layer manager through its own Matrix.
 * One-finger drags take the anchor from onDown, and onScroll then goes through panMap into
 * mapController.onScroll. Taps and long presses go to overlays from the top one down. Two-finger
 * gestures arrive through the GestureCallback methods: entering state 2 sets projection.scaleMode
 * to 0, the first update picks 1 (scale) or 2 (rotate), and leaving state 2 turns the pinch into
 * whole zoom levels and resets scaleMode to -1. scaleMode is shared with the projection, and
 * panning scrolls the map only while it is -1.
 */
package com.sydedex.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Scroller;

import com.sydedex.mapapi.core.CoreUtil;
import com.sydedex.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Touch layer over the map. It turns GestureDetector callbacks into panning, flings, double-tap
 * zoom and overlay tap dispatch, and it applies pinch scale and rotation through projection.scaleMode and
 * the drawing matrix.
 */
public final class MapRotateView extends ImageView
    implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, GestureCallback
{

	/* 手势动作监听器列表 */
    private ArrayList listeners;

    final MapView mapView;
    private final long tapTimeout;
    /**
     * Half the display size, not the view size; onFling starts its fling from this point.
     */
    int centerX;
    int centerY;
    /**
     * Receives events only while mapView.trackingEnabled is true.
     */
    private TouchTracker touchTracker;
    private boolean gestureActive;
    /**
     * Bit 2 selects separate X and Y scales instead of one uniform scale in onGestureUpdate and
     * applyTransform; bit 1 is passed to GestureInfo as a flag. It starts at 1.
     */
    private int gestureMode;
    float focusX;
    float focusY;
    float anchorAngle;
    float rotation;
    float startX;
    float startY;
    /**
     * The state most recently passed to onStateChanged; the switch there reads the old value
     * before overwriting it.
     */
    int state;
    /**
     * startAngle and startScale are zeroed when a two-finger gesture begins and are subtracted
     * from the reported rotation and scale.
     */
    float startAngle;
    float startScale;
    private Matrix matrix;
    private float scale;
    /**
     * Anchor for pan deltas; panMap does nothing while it is null.
     */
    private Point lastTouchPoint;
    private GestureDetector gestureDetector;
    Scroller scroller;
    /**
     * Fling bounds; they start at the display size and grow by 1.2 on every fling.
     */
    private int viewWidth;
    private int viewHeight;
    private long lastTapTime;
    private int touchX;
    private int touchY;

    public MapRotateView(MapView mapView, Context context)
    {
        super(context);
        gestureActive = false;
        listeners = new ArrayList();
        centerX = 0;
        centerY = 0;
        matrix = new Matrix();
        scale = 1.0F;
        lastTapTime = 0L;
        touchX = 0;
        touchY = 0;
        this.mapView = mapView;
        tapTimeout = 300L;
        touchTracker = new TouchTracker(this);
        gestureMode = 1;
        focusX = 0.0F;
        focusY = 0.0F;
        anchorAngle = 0.0F;
        rotation = 0.0F;
        startX = 0.0F;
        startY = 0.0F;
        state = 0;
        startAngle = 0.0F;
        startScale = 0.0F;
        lastTouchPoint = null;
        gestureDetector = new GestureDetector(this);
        scroller = new Scroller(context);
        new DisplayMetrics();
        DisplayMetrics displaymetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        viewWidth = displaymetrics.widthPixels;
        viewHeight = displaymetrics.heightPixels;
        // Integer division, so on a 1080x1920 display the center is (540,960).
        centerX = displaymetrics.widthPixels / 2;
        centerY = displaymetrics.heightPixels / 2;
    }

    /**
     * The delta is the old anchor minus the new point, and the new point then becomes the anchor.
     * Example: anchor (100,100) and move to (90,120) give onScroll(10,-20). The anchor is updated
     * even while scrolling is suppressed, so panning resumes without a jump.
     */
    private void panMap(int x, int y)
    {
        if(lastTouchPoint != null)
        {
            touchX = x;
            touchY = y;
            if(lastTouchPoint != null)
            {
                int dx = lastTouchPoint.x - touchX;
                int dy = lastTouchPoint.y - touchY;
                lastTouchPoint.x = touchX;
                lastTouchPoint.y = touchY;
                // scroll only while no scale or rotate gesture is active
                if(mapView.mapBootstrap.projection.scaleMode == -1)
                {
                    mapView.mapController.onScroll(dx, dy);
                }
            }
        }
    }

    public final float getScale()
    {
        return scale;
    }

    /**
     * newMatrix is copied into this view's own matrix, so later changes to newMatrix do not affect
     * drawing.
     */
    final void applyScaleMatrix(float newScale, Matrix newMatrix)
    {
        scale = newScale;
        matrix.set(newMatrix);
        // The view is redrawn first, and then overlays are laid out again so positioned overlays
        // follow the new scale.
        mapView.invalidate();

        if(mapView.mapBootstrap.viewport != null) {
        	mapView.mapBootstrap.viewport.layoutOverlays();
        }

    }

    @Override
    public final void onStateChanged(int newState)
    {
        // A repeated state is ignored, so repeated reports neither restart nor end a gesture.
        if(newState == state) {

        	return;
        }

        // The switch runs on the old state: moving from 0 or 1 to 2 starts a two-finger gesture,
        // and any move out of 2 ends it.
        switch(state)
        {
        case 0:
            if(newState == 2)
            {
            	mapView.mapBootstrap.projection.scaleMode = 0;
                startAngle = 0.0F;
                startScale = 0.0F;
            }
            break;

        case 1:
            if(newState == 2)
            {
            	mapView.mapBootstrap.projection.scaleMode = 0;
                startAngle = 0.0F;
                startScale = 0.0F;
            }
            break;

        case 2:
        	mapView.mapBootstrap.layerManager.setTransforming(false);
        	mapView.mapBootstrap.layerManager.panning = false;
            if(mapView.mapBootstrap.projection.scaleMode == 1)
            {
            	float pinchScale = mapView.mapBootstrap.projection.scaleX;
                boolean zoomIn;
                int levels;
                // Example: 2.4 gives floor(2.4) = 2 levels in, and 0.4 gives floor(1/0.4) = 2
                // levels out. Any scale from above 0.9 to below 1.1, or at most 0, gives 0 levels
                // and only a redraw.
                if(pinchScale >= 1.1F)
                {
                    levels = (int)Math.floor(pinchScale);
                    zoomIn = true;
                } 
                else
                if(pinchScale > 0.0F && pinchScale <= 0.9F)
                {
                    levels = (int)Math.floor(1.0F / pinchScale);
                    zoomIn = false;
                } else
                {
                    levels = 0;
                    zoomIn = false;
                }
                if(levels != 0)
                {
                	// Any running animation is cancelled before the zoom level changes.
                	mapView.getAnimationController().cancel();
                    levels = zoomIn ? levels + mapView.mapBootstrap.viewport.getZoomLevel() : mapView.mapBootstrap.viewport.getZoomLevel() - levels;
                    // Example: at level 17 with a maximum of 18, two levels in gives 19, which is
                    // clamped to 18. If clamping lands on the current level, the map is only
                    // redrawn.
                    levels = mapView.mapBootstrap.clampZoom(levels);
                    if(levels != mapView.mapBootstrap.viewport.getZoomLevel())
                    {
                        mapView.mapBootstrap.viewport.setZoomLevel(levels);
                    } 
                    else
                    {
                    	mapView.invalidate();
                    }
                } 
                else
                {
                	mapView.invalidate();
                }
            }
            // Resetting to -1 turns panning back on. The per-axis scales return to 1, so the
            // projection stops reporting the pinch.
            mapView.mapBootstrap.projection.scaleMode = -1;
            if(mapView.mapBootstrap.viewport != null) {
            	mapView.mapBootstrap.viewport.layoutOverlays();
            }

            mapView.mapBootstrap.projection.scaleY = mapView.mapBootstrap.projection.scaleX = 1.0F;
            if(mapView.mapBootstrap.viewport.getMapView()
            		.eventListener != null &&
            		mapView.mapBootstrap.viewport.getMapView().eventListener.getOverlay() != null)
            {
            	mapView.mapBootstrap.viewport.getMapView().eventListener.getOverlay();
            }
            break;

        default:
            break;
        }
        state = newState;
    }
	
    public final void removeListener(GestureDetector.OnGestureListener listener)
    {
        listeners.remove(listener);
    }


    @Override
    public final void applyTransform(GestureInfo info)
    {
        // Map rotation in degrees becomes negated radians; 90 degrees gives about -1.5708.
        rotation = (-(mapView.getRotation() * 3.1415927F) / 180F);
        // The uniform scale is the mean of scaleX and scaleY; the gestureMode bits decide whether
        // the uniform scale or the per-axis scales are marked as active.
        info.set(focusX, focusY, (gestureMode & 2) == 0, (mapView.mapBootstrap.projection.scaleX + mapView.mapBootstrap.projection.scaleY) / 2.0F, (gestureMode & 2) != 0, mapView.mapBootstrap.projection.scaleX, mapView.mapBootstrap.projection.scaleY, (gestureMode & 1) != 0, rotation);
    }

    public final boolean handleTouch(MotionEvent event)
    {
        // Any map-move animation stops as soon as a touch arrives.
        mapView.mapMoveHandler.stop();
        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Cleared first, so only ACTION_DOWN (0) leaves an anchor behind. ACTION_MOVE (2) passes
        // the raw coordinates times 25 to onScroll.
        lastTouchPoint = null;
        switch(action)
        {
        case 0:
        	lastTouchPoint = new Point(x, y);
            break;

        case 2:
	  		mapView.mapController.onScroll((int)(event.getX() * 25.0F), (int)(event.getY() * 25.0F));
	  		break;

        default:
            break;
        }
        return false;
    }

    public final boolean onTouch(MotionEvent event)
    {
        mapView.mapMoveHandler.stop();
        // The tracker sees the event first, and only while tracking is enabled; GestureDetector
        // always sees it, and its result is returned.
        if(mapView.trackingEnabled) {
        	touchTracker.onTouchEvent(event);

        }
        return gestureDetector.onTouchEvent(event);
    }

  @Override
  public final boolean onGestureUpdate(GestureInfo info)
  {
      boolean handled = true;
      float x = info.getFocusX();
      float y = info.getFocusY();
      float scaleX;
      float scaleY;
      
      if((gestureMode & 2) != 0)
    	  scaleX=info.getScaleX();
      else 
    	  scaleX=info.getScale();
      
      if((gestureMode & 2) != 0)
    	  scaleY=info.getScaleY();
      else 
    	  scaleY=info.getScale();
      
      float angle = info.getRotation();
      
      // The first update after a gesture starts decides the mode. If the angle changed more than
      // the scale, the mode is rotate. If the scale changed more, it is scale, unless the map is
      // already at max zoom while enlarging or at min zoom while shrinking, in which case it
      // switches to rotate. With equal changes the mode stays 0, and the next update decides.
      // Without rotationAllowed the mode is always scale.
      if(mapView.mapBootstrap.projection.scaleMode == 0)
      {
          float angleChange = Math.abs(angle - rotation);
          float scaleChange = Math.abs(scaleX - mapView.mapBootstrap.projection.scaleX);
          
          if(mapView.rotationAllowed) {
        	  if(angleChange > scaleChange)
        	  {
        		  mapView.mapBootstrap.projection.scaleMode = 2;
        	  } 
        	  else
        	  if(angleChange < scaleChange)
        	  {
        		  int level = mapView.mapBootstrap.viewport.getZoomLevel();
        		  
        		  if(scaleX > 1.0F)
        		  {
        			  if(level >= mapView.mapBootstrap.viewport.getMaxZoom())
        			  {
        				  mapView.mapBootstrap.projection.scaleMode = 2;
        				  return handled;
        			  }
        		  } 
        		  else
        		  if(level <= mapView.mapBootstrap.viewport.getMinZoom())
        		  {
        			  mapView.mapBootstrap.projection.scaleMode = 2;
        			  return handled;
        		  }
        		  mapView.mapBootstrap.projection.scaleMode = 1;
        	  }
          } 
          else
          {
        	  mapView.mapBootstrap.projection.scaleMode = 1;
          }
      } 
      else
      {
    	  // Scale is taken relative to startScale, which is zeroed at gesture start, and applied
    	  // around projector.centerPixel. onDraw uses this matrix for the overlays.
    	  if(mapView.mapBootstrap.projection.scaleMode == 1)
          {
    		  mapView.mapBootstrap.layerManager.setTransforming(true);
    		  mapView.mapBootstrap.layerManager.panning = true;
              startX = x;
              startY = y;
              // Example: a reported scale of 1.8 with startScale 0 stores 1.8 and scales the
              // matrix by 1.8.
              mapView.mapBootstrap.projection.scaleX = scaleX - startScale;
              mapView.mapBootstrap.projection.scaleY = scaleY - startScale;
              matrix.reset();
              matrix.postScale(mapView.mapBootstrap.projection.scaleX, mapView.mapBootstrap.projection.scaleY, mapView.mapBootstrap.projector.centerPixel.x, mapView.mapBootstrap.projector.centerPixel.y);
              if(mapView.mapBootstrap.viewport != null) {
            	  mapView.mapBootstrap.viewport.layoutOverlays();
              }

              if(mapView.mapBootstrap.viewport.getMapView()
              		.eventListener != null &&
              		mapView.mapBootstrap.viewport.getMapView().eventListener.getOverlay() != null)
              {
                mapView.mapBootstrap.viewport.getMapView().eventListener.getOverlay();
              }

          } 
    	  
    	  else    	  
    	  if(mapView.mapBootstrap.projection.scaleMode == 2)
          {
              // Only angles above 2π lose one full turn; negative angles pass through unchanged.
              // Example: 7.0 rad becomes about 0.717 rad, which is 41 degrees, so
              // setRotation(-41).
              rotation = angle - startAngle;
              if(rotation > 6.2831853071795862D)
            		  rotation -= 6.2831853071795862D;

              mapView.setRotation(-(int)((180F * rotation) / 3.1415927F));
          } 
    	  
    	  // The map is redrawn after every update outside mode 0, whichever mode is active.
    	  mapView.invalidate();
      }
      return true;
  }


    @Override
    public final boolean onDoubleTap(MotionEvent event)
    {
    	// Zooms in around the tapped pixel; returning true consumes the double tap.
    	mapView.mapController.zoomInAt((int)event.getX(), (int)event.getY());
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    /**
     * Records the point that panMap measures deltas from. On a rotated map the point is first
     * rotated about projector.centerPixel by the viewport angle, the same rotation onScroll applies, so
     * both points share one frame.
     */
    @Override
    public final boolean onDown(MotionEvent event)
    {
        if(mapView.mapBootstrap.viewport.rotation != 0)
        {
            PointF rotated = new PointF();
            MapView.rotatePoint((int)event.getX(), (int)event.getY(), rotated, mapView.mapBootstrap.projector.centerPixel, (Math.PI * (double)mapView.mapBootstrap.viewport.rotation) / 180D);
            if(lastTouchPoint == null)
            {
            	lastTouchPoint = new Point((int)rotated.x, (int)rotated.y);
            } 
            else
            {
            	lastTouchPoint.set((int)rotated.x, (int)rotated.y);
            }
        } 
        else
        if(lastTouchPoint == null)
        {
        	lastTouchPoint = new Point((int)event.getX(), (int)event.getY());
        } 
        else
        {
        	lastTouchPoint.set((int)event.getX(), (int)event.getY());
        }
        // Always true; onTouch returns this value for the down event.
        return true;
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        // The whole layer drawing goes through the pinch matrix that onGestureUpdate builds.
        mapView.mapBootstrap.layerManager.draw(canvas, matrix);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
    	viewWidth = (int)((double)viewWidth * 1.2D);
        viewHeight = (int)((double)viewHeight * 1.2D);
        // Velocity is cast to int and then scaled by 3/5: a velocityX of 1000 becomes -600. The
        // bounds are the already enlarged viewWidth and viewHeight.
        scroller.fling(centerX, centerY, ((int)(-velocityX) * 3) / 5, ((int)(-velocityY) * 3) / 5, -viewWidth, viewWidth, -viewHeight, viewHeight);
        
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event)
    {
        MapLayerManager layerManager = mapView.mapBootstrap.layerManager;
        GeoPoint point = layerManager.owner.projection.fromPixels((int)event.getX(), (int)event.getY());
        
        // Overlays are walked from last to first, so the topmost one is asked first. The loop
        // stops at the first overlay that returns true.
        for(int i = -1 + layerManager.overlays.size(); i >= 0; i--)
        {
        	Overlay overlay = (Overlay)layerManager.overlays.get(i);
            if(overlay != null && 
            		(
            	    overlay instanceof ViewOverlay ? 
            	    ((ViewOverlay)overlay).onLongPress(point, layerManager.owner.viewport.mapView) : 
            	    overlay.onLongPress(point, layerManager.owner.viewport.mapView)))
               break;
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        boolean handled = true;
        int x = (int)e2.getX();
        int y = (int)e2.getY();
        	// On a rotated map the finger position is rotated the same way as in onDown, so both
        	// points share one frame. distanceX and distanceY are not used; the deltas come from
        	// the anchor.
        	if(mapView.mapBootstrap.viewport.rotation != 0)
        	{
        		PointF rotated = new PointF();
        		MapView.rotatePoint(x, y, rotated, mapView.mapBootstrap.projector.centerPixel, (Math.PI * (double)mapView.mapBootstrap.viewport.rotation) / 180D);
        		panMap((int)rotated.x, (int)rotated.y);
        		mapView.invalidate();
        	} 
        	else
        	{
    			panMap(x, y);
        		mapView.invalidate();
        	}
        return handled;
    }

    @Override
    public final void onShowPress(MotionEvent event)
    {
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event)
    {
        // The current popup overlay is dismissed only when more than 1000 ms have passed since
        // lastTapTime.
        if(ViewOverlay.current != null && CoreUtil.currentTime() - lastTapTime > 1000L)
        {
            ViewOverlay.current.dismiss();
        }
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event)
    {
        MapLayerManager layerManager = mapView.mapBootstrap.layerManager;
        GeoPoint point = layerManager.owner.projection.fromPixels((int)event.getX(), (int)event.getY());
        // The tap is first offered to overlays from the top down until one returns true;
        // afterwards every registered listener gets onSingleTapUp.
        for(int k = -1 + layerManager.overlays.size(); k >= 0; k--)
        {
            Overlay overlay = (Overlay)layerManager.overlays.get(k);
            if(overlay != null && (overlay instanceof ViewOverlay ? ((ViewOverlay)overlay).onSingleTap(point, layerManager.owner.viewport.mapView) : overlay.onSingleTap(point, layerManager.owner.viewport.mapView)))
                break;
        }
        GestureDetector.OnGestureListener listener;
        // Each listener is fetched in the loop body and called in the update clause, so listeners
        // run in the order they were added.
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.onSingleTapUp(event))
        {
        	listener = (GestureDetector.OnGestureListener)iterator.next();
        }

        return false;
    }

}
