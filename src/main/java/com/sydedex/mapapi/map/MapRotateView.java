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
    int centerX;
    int centerY;
    private TouchTracker touchTracker;
    private boolean gestureActive;
    private int gestureMode;
    float focusX;
    float focusY;
    float anchorAngle;
    float rotation;
    float startX;
    float startY;
    int state;
    float startAngle;
    float startScale;
    private Matrix matrix;
    private float scale;
    private Point lastTouchPoint;
    private GestureDetector gestureDetector;
    Scroller scroller;
    private int viewWidth;
    private int viewHeight;
    private long lastTapTime;
    private int touchX;
    private int touchY;

    /**
     * centerX/centerY start at half the display size, not the view size. viewWidth/viewHeight
     * start at the full display size and serve as fling bounds.
     */
    public MapRotateView(MapView mapview, Context context)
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
        mapView = mapview;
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
        centerX = displaymetrics.widthPixels / 2;
        centerY = displaymetrics.heightPixels / 2;
    }

    /**
     * Pans by the previous point minus the current point, then makes the current point the new
     * reference. Does nothing until onDown or handleTouch has set lastTouchPoint. Example: last
     * (100,200) and now (90,230) scrolls by (10,-30).
     */
    private void panMap(int i, int j)
    {
        if(lastTouchPoint != null)
        {
            touchX = i;
            touchY = j;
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
     * matrix1 is copied into this view's own matrix, so later changes to matrix1 do not affect
     * drawing.
     */
    final void applyScaleMatrix(float f, Matrix matrix1)
    {
        scale = f;
        matrix.set(matrix1);
        mapView.invalidate();

        if(mapView.mapBootstrap.viewport != null) {
        	mapView.mapBootstrap.viewport.layoutOverlays();
        }

    }

    /**
     * Going from state 0 or 1 to 2 sets mode 0 and zeroes the start offsets, so onGestureUpdate
     * can choose scale or rotate. Leaving 2 turns a pinch into whole zoom levels, then returns
     * mode to -1 and scale to 1 so panning works again.
     */
    @Override
    public final void onStateChanged(int i)
    {
        // A repeated state is ignored, so the end-of-gesture work runs once per transition.
        if(i == state) {

        	return;
        }

        switch(state)
        {
        case 0:
            if(i == 2)
            {
            	mapView.mapBootstrap.projection.scaleMode = 0;
                startAngle = 0.0F;
                startScale = 0.0F;
            }
            break;

        case 1:
            if(i == 2)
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
            	float f = mapView.mapBootstrap.projection.scaleX;
                boolean flag;
                int j;
                // Scales between 0.9 and 1.1 change nothing. Beyond that they become whole levels:
                // 2.4 gives 2 levels in, and 0.3 gives floor(3.33) = 3 levels out.
                if(f >= 1.1F)
                {
                    j = (int)Math.floor(f);
                    flag = true;
                } 
                else
                if(f > 0.0F && f <= 0.9F)
                {
                    j = (int)Math.floor(1.0F / f);
                    flag = false;
                } else
                {
                    j = 0;
                    flag = false;
                }
                if(j != 0)
                {
                	mapView.getAnimationController().cancel();
                    j = flag ? j + mapView.mapBootstrap.viewport.getZoomLevel() : mapView.mapBootstrap.viewport.getZoomLevel() - j;
                    // If clamping brings the level back to the current one, only a redraw is done.
                    j = mapView.mapBootstrap.clampZoom(j);
                    if(j != mapView.mapBootstrap.viewport.getZoomLevel())
                    {
                        mapView.mapBootstrap.viewport.setZoomLevel(j);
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
        state = i;
    }
	
    public final void removeListener(GestureDetector.OnGestureListener ongesturelistener)
    {
        listeners.remove(ongesturelistener);
    }


    /**
     * Hands the current state to the detector. The map rotation is converted from degrees to
     * negated radians (90 gives about -1.571) and becomes the baseline that onGestureUpdate
     * compares against. gestureMode is private and only ever 1 here, so the averaged single scale
     * is passed and bit 1 is set.
     */
    @Override
    public final void applyTransform(GestureInfo gestureinfo)
    {
        rotation = (-(mapView.getRotation() * 3.1415927F) / 180F);
        gestureinfo.set(focusX, focusY, (gestureMode & 2) == 0, (mapView.mapBootstrap.projection.scaleX + mapView.mapBootstrap.projection.scaleY) / 2.0F, (gestureMode & 2) != 0, mapView.mapBootstrap.projection.scaleX, mapView.mapBootstrap.projection.scaleY, (gestureMode & 1) != 0, rotation);
    }

    /**
     * Stops map movement and clears lastTouchPoint. Only ACTION_DOWN (0) sets a new reference.
     * ACTION_MOVE (2) scrolls by the raw coordinates times 25. Always returns false.
     */
    public final boolean handleTouch(MotionEvent motionevent)
    {
        mapView.mapMoveHandler.stop();
        int i = motionevent.getAction();
        int j = (int)motionevent.getX();
        int k = (int)motionevent.getY();
        lastTouchPoint = null;
        switch(i)
        {
        case 0:
        	lastTouchPoint = new Point(j, k);
            break;

        case 2:
	  		mapView.mapController.onScroll((int)(motionevent.getX() * 25.0F), (int)(motionevent.getY() * 25.0F));
	  		break;

        default:
            break;
        }
        return false;
    }

    /**
     * The tracker sees events only while trackingEnabled. The GestureDetector then dispatches to
     * the callbacks in this class.
     */
    public final boolean onTouch(MotionEvent motionevent)
    {
        mapView.mapMoveHandler.stop();
        if(mapView.trackingEnabled) {
        	touchTracker.onTouchEvent(motionevent);

        }
        return gestureDetector.onTouchEvent(motionevent);
    }

  /**
   * In mode 0 the first update picks the gesture: whichever of rotation change or scale change is
   * larger wins. A tie leaves mode 0 for the next update. Without rotationAllowed every gesture
   * becomes a scale.
   */
  @Override
  public final boolean onGestureUpdate(GestureInfo gestureinfo)
  {
      boolean flag = true;
      float f = gestureinfo.getFocusX();
      float f1 = gestureinfo.getFocusY();
      float f2;
      float f3;
      
      if((gestureMode & 2) != 0)
    	  f2=gestureinfo.getScaleX();
      else 
    	  f2=gestureinfo.getScale();
      
      if((gestureMode & 2) != 0)
    	  f3=gestureinfo.getScaleY();
      else 
    	  f3=gestureinfo.getScale();
      
      float f4 = gestureinfo.getRotation();
      
      if(mapView.mapBootstrap.projection.scaleMode == 0)
      {
          float f5 = Math.abs(f4 - rotation);
          float f6 = Math.abs(f2 - mapView.mapBootstrap.projection.scaleX);
          
          if(mapView.rotationAllowed) {
        	  if(f5 > f6)
        	  {
        		  mapView.mapBootstrap.projection.scaleMode = 2;
        	  } 
        	  else
        	  if(f5 < f6)
        	  {
        		  int k = mapView.mapBootstrap.viewport.getZoomLevel();
        		  
        		  // A scale above 1 zooms in, so only max zoom blocks it; 1 or less is checked
        		  // against min zoom. A blocked pinch becomes a rotation.
        		  if(f2 > 1.0F)
        		  {
        			  if(k >= mapView.mapBootstrap.viewport.getMaxZoom())
        			  {
        				  mapView.mapBootstrap.projection.scaleMode = 2;
        				  return flag;
        			  }
        		  } 
        		  else
        		  if(k <= mapView.mapBootstrap.viewport.getMinZoom())
        		  {
        			  mapView.mapBootstrap.projection.scaleMode = 2;
        			  return flag;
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
              startX = f;
              startY = f1;
              mapView.mapBootstrap.projection.scaleX = f2 - startScale;
              mapView.mapBootstrap.projection.scaleY = f3 - startScale;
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
              // Radians, wrapped once past 2π, then turned into whole negated degrees: 1.0 rad
              // gives -57.
              rotation = f4 - startAngle;
              if(rotation > 6.2831853071795862D)
            		  rotation -= 6.2831853071795862D;

              mapView.setRotation(-(int)((180F * rotation) / 3.1415927F));
          } 
    	  
    	  mapView.invalidate();
      }
      return true;
  }


    @Override
    public final boolean onDoubleTap(MotionEvent motionevent)
    {
    	mapView.mapController.zoomInAt((int)motionevent.getX(), (int)motionevent.getY());
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionevent) {
        return false;
    }

    /**
     * Records the point that panMap measures deltas from. On a rotated map the point is first
     * rotated about projector.centerPixel by the viewport angle, the same rotation onScroll applies, so
     * both points share one frame.
     */
    @Override
    public final boolean onDown(MotionEvent motionevent)
    {
        if(mapView.mapBootstrap.viewport.rotation != 0)
        {
            PointF pointf = new PointF();
            MapView.rotatePoint((int)motionevent.getX(), (int)motionevent.getY(), pointf, mapView.mapBootstrap.projector.centerPixel, (3.1415926535897931D * (double)mapView.mapBootstrap.viewport.rotation) / 180D);
            if(lastTouchPoint == null)
            {
            	lastTouchPoint = new Point((int)pointf.x, (int)pointf.y);
            } 
            else
            {
            	lastTouchPoint.set((int)pointf.x, (int)pointf.y);
            }
        } 
        else
        if(lastTouchPoint == null)
        {
        	lastTouchPoint = new Point((int)motionevent.getX(), (int)motionevent.getY());
        } 
        else
        {
        	lastTouchPoint.set((int)motionevent.getX(), (int)motionevent.getY());
        }
        return true;
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        mapView.mapBootstrap.layerManager.draw(canvas, matrix);
    }

    /**
     * The bounds are never reset, so each fling widens them by 1.2 (1080, then 1296, then 1555).
     * Velocity is reversed and cut to 3/5, so vx 1000 gives -600.
     */
    @Override
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
    	viewWidth = (int)((double)viewWidth * 1.2000000000000001D);
        viewHeight = (int)((double)viewHeight * 1.2000000000000001D);
        scroller.fling(centerX, centerY, ((int)(-f) * 3) / 5, ((int)(-f1) * 3) / 5, -viewWidth, viewWidth, -viewHeight, viewHeight);
        
        return true;
    }

    /**
     * Overlays are tried from the end of the list to the start. The first one that returns true
     * stops the loop.
     */
    @Override
    public final void onLongPress(MotionEvent motionevent)
    {
        MapLayerManager deviceoverlayset = mapView.mapBootstrap.layerManager;
        GeoPoint geopoint = deviceoverlayset.owner.projection.fromPixels((int)motionevent.getX(), (int)motionevent.getY());
        
        for(int i = -1 + deviceoverlayset.overlays.size(); i >= 0; i--)
        {
        	Overlay deviceoverlay = (Overlay)deviceoverlayset.overlays.get(i);
            if(deviceoverlay != null && 
            		(
            	    deviceoverlay instanceof ViewOverlay ? 
            	    ((ViewOverlay)deviceoverlay).onLongPress(geopoint, deviceoverlayset.owner.viewport.mapView) : 
            	    deviceoverlay.onLongPress(geopoint, deviceoverlayset.owner.viewport.mapView)))
               break;
        }
    }

    /**
     * Only the current position is used here; panMap takes the delta from lastTouchPoint.
     */
    @Override
    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        boolean flag = true;
        int k = (int)motionevent1.getX();
        int l = (int)motionevent1.getY();
        	if(mapView.mapBootstrap.viewport.rotation != 0)
        	{
        		PointF pointf = new PointF();
        		MapView.rotatePoint(k, l, pointf, mapView.mapBootstrap.projector.centerPixel, (3.1415926535897931D * (double)mapView.mapBootstrap.viewport.rotation) / 180D);
        		panMap((int)pointf.x, (int)pointf.y);
        		mapView.invalidate();
        	} 
        	else
        	{
    			panMap(k, l);
        		mapView.invalidate();
        	}
        return flag;
    }

    @Override
    public final void onShowPress(MotionEvent motionevent)
    {
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionevent)
    {
        // The popup is dismissed only when more than 1000 ms have passed since lastTapTime.
        if(ViewOverlay.current != null && CoreUtil.currentTime() - lastTapTime > 1000L)
        {
            ViewOverlay.current.dismiss();
        }
        return false;
    }

    /**
     * The tap goes to overlays in reverse list order until one consumes it. Registered listeners
     * are notified afterwards in every case.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        MapLayerManager deviceoverlayset = mapView.mapBootstrap.layerManager;
        GeoPoint geopoint = deviceoverlayset.owner.projection.fromPixels((int)motionevent.getX(), (int)motionevent.getY());
        for(int k = -1 + deviceoverlayset.overlays.size(); k >= 0; k--)
        {
            Overlay deviceoverlay = (Overlay)deviceoverlayset.overlays.get(k);
            if(deviceoverlay != null && (deviceoverlay instanceof ViewOverlay ? ((ViewOverlay)deviceoverlay).onSingleTap(geopoint, deviceoverlayset.owner.viewport.mapView) : deviceoverlay.onSingleTap(geopoint, deviceoverlayset.owner.viewport.mapView)))
                break;
        }
        GestureDetector.OnGestureListener ongesturelistener;
        // The listener call sits in the loop's update clause, so it runs after next() assigns the
        // listener.
        for(Iterator iterator = listeners.iterator(); iterator.hasNext(); ongesturelistener.onSingleTapUp(motionevent))
        {
        	ongesturelistener = (GestureDetector.OnGestureListener)iterator.next();
        }

        return false;
    }

}
