/*
 * Turns requests into changes on the MapBootstrap passed to the constructor. Level changes pass
 * through mapBootstrap.clampZoom and viewport.setZoomLevel. Animated zooms are handed to
 * zoomAnimator, and pans shift mapBootstrap.projector's centre before the viewport's overlays
 * refresh. As the key listener it turns D-pad presses into fixed pans through onScroll.
 * onSizeChanged picks a level from the window-to-scale-bar ratio, or caches the size while the bar
 * has no size yet. skipNextScroll and onScroll share one flag, so a single pending scroll can be
 * dropped.
 */
package com.sydedex.mapapi.map;

import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.View;

import com.sydedex.mapapi.core.GeoPoint;

/**
 * Turns zoom, pan and D-pad key requests into changes to the map centre and zoom level.
 */
public final class MapNavigator implements View.OnKeyListener
{

	/**
	* 保存设置大小，便于重设窗口的时候使用
	*/
	private int cachedWidth = 0;
	private int cachedHeight = 0;
	
	/**
	 * When false, zoomByStep never starts an animation, so zoomIn, zoomOut and zoomInAt all return
	 * false and leave the level unchanged.
	 */
	boolean zoomAnimated = true;
	/**
	 * Gates the centre shift in onScroll; scroll calls and D-pad presses move nothing while it is
	 * false.
	 */
	boolean scrollAnimated = true;

	AnimationChain	zoomAnimator;

	MapMoveHandler	panAnimator;

	MapBootstrap		mapBootstrap;

	private boolean skipScroll;

	MapNavigator( MapBootstrap mapBootstrap )
	{
		this.mapBootstrap = mapBootstrap;
		skipScroll = false;
		zoomAnimator = new AnimationChain( this );
		// MapView reads panAnimator as its mapMoveHandler right after constructing this navigator,
		// so it must be created here.
		panAnimator = new MapMoveHandler( this );
	}

	/**
	 * Returns floor(log2(scale)) + 1, or 0 when scale is below 1.
	 */
	private static int zoomLevelForScale( float scale )
	{
		// Scale 5 passes deltas 1, 2 and 4, giving 3.
		int ret = 0;
		int i = 1;
		int delta = 1;
		while ( delta <= scale )
		{
			// Doubling walks through the powers of two until one exceeds scale.
			delta *= 2;
			ret = i;
			i++;
		}
		return ret;
	}

	/**
	 * Moves zoomStep levels, clamped. Returns false and does nothing when animation is off or
	 * clamping leaves the level unchanged. convertX recentres on (x, y).
	 */
	private boolean zoomByStep( int x, int y, boolean zoomIn, boolean convertX, int zoomStep )
	{
		int newLevel;
		if ( zoomAnimated )
		{
			newLevel = zoomIn ? mapBootstrap.viewport.getZoomLevel( ) + zoomStep
					: mapBootstrap.viewport.getZoomLevel( ) - zoomStep;
			// Clamping before the comparison makes a request past the minimum or maximum collapse
			// onto the current level, which is why zooming at a limit returns false.
			newLevel = mapBootstrap.clampZoom( newLevel );
			if ( newLevel != mapBootstrap.viewport.getZoomLevel( ) )
			{
				zoomAnimator.startAnimation2( x ,y, newLevel, zoomIn, convertX );
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 用来记录窗口大小
	 * @return 窗口宽度。
	 */
	final int getCachedWidth()
	{
		return cachedWidth;
	}

	/**
	 * 用来记录窗口大小
	 * @return 窗口高度。
	 */
	final int getCachedHeight()
	{
		return cachedHeight;
	}
	
	/**
	 * Returns the clamped level actually applied. Zoom buttons update only when the view and its
	 * controller exist.
	 */
	public final int setZoomLevel( int zoomLevel )
	{
		MapView currentMapView = mapBootstrap.viewport.getMapView( );
		// Out-of-range input is clamped first, so callers should use the returned value rather
		// than their argument.
		zoomLevel = mapBootstrap.clampZoom( zoomLevel );
		int zoomStep =  mapBootstrap.projector.zoomStep;
	
		mapBootstrap.viewport.setZoomLevel(zoomLevel);
		
		if (currentMapView != null && currentMapView.controller != null)
		{
			currentMapView.controller.updateButtons( );
			
		}
		
		return zoomLevel;
	}
	
	/**
	 * 窗口改变大小时自动设置缩放等级。
	 * @param width,height 窗口大小。
	 */
	public final void onSizeChanged(int width, int height)
	{
		// Non-positive sizes are ignored.
		if ( width <= 0 || height <= 0 ) return;
		int minLevel = mapBootstrap.viewport.getMinZoom( );
		int maxLevel = mapBootstrap.viewport.getMaxZoom( );
		int currentLevel = mapBootstrap.viewport.getZoomLevel( );
		int scalerY = mapBootstrap.projection.getBarHeight( );
		int scalerX = mapBootstrap.projection.getBarWidth( );
		// With either bar dimension still 0 the ratios below would divide by zero, so the size is
		// only remembered for later.
		if ( scalerY == 0 || scalerX == 0 )
		{
			/**
			 * 标尺大小未知时，保存设置大小，便于之后使用
			 */
			cachedWidth = width;
			cachedHeight = height;
			return;
		}
		// The larger window-to-scale-bar ratio decides. A width of 960 against a 240 px bar gives
		// 4, so the level drops by 3, but never below minLevel.
		float yRatio = (float) width / scalerX;
		float xRatio = (float) height / scalerY;
		float d = Math.max( yRatio, xRatio );
		int newLevel = minLevel;
		// 用比例计算并设置level
		if ( d > 1 )
		{
			newLevel = currentLevel - zoomLevelForScale( d );
			if ( newLevel > minLevel ) newLevel = newLevel;
			else newLevel = minLevel;
		}
		else if ( d < 0.5 )// 放大级
		{
			// d = 0.25 raises the level by 2, capped at maxLevel. A d from 0.5 to 1 keeps the
			// level.
			newLevel = currentLevel
					+ zoomLevelForScale( 1 / d ) - 1;
			// Only this branch needs a max check, because the branch above only subtracts and is
			// bounded by minLevel.
			if ( newLevel >= maxLevel ) newLevel = maxLevel;
		}
		else
		{
			newLevel = currentLevel;
		}
		// Every branch ends here, so setZoomLevel clamps the result once more, even when a branch
		// already chose minLevel or maxLevel.
		setZoomLevel( newLevel );
	}
	
	/**
	 * A null center is ignored. Otherwise projector.center is replaced by a new projected point,
	 * not changed in place.
	 */
	public final void setCenter( GeoPoint center )
	{
		
		if ( center != null )
		{
			MapController engine = mapBootstrap.viewport;
			if ( center != null )
			{
				MapProjector projector = engine.owner.projector;
				center = MapProjector.projectGeo( center );
				engine.owner.projector.center = center;
				// Overlays refresh right after the centre changes, so they draw against the new
				// position.
				engine.refreshOverlays( false );
			}
		}
		
	}
	
	/**
	 * Zooms in around the centre of the view.
	 * @param zoomStep number of levels
	 * @return whether a zoom animation was started
	 */
	final boolean zoomIn(int zoomStep)
	{
		// Half the viewport offsets gives the middle pixel, for example (240, 400) for offsets 480
		// and 800. convertX is false, so the view is not recentred on it.
		return zoomByStep(
				mapBootstrap.viewport.getOffsetX( ) / 2, mapBootstrap.viewport
						.getOffsetY( ) / 2, true, false,
						zoomStep);
	}
	
	/**
	 * Zooms one level, recentring on the given pixel.
	 */
	public final boolean zoomInAt( int x, int y )
	{
		return zoomByStep( x, y, true, true, 1 );
	}
	
	/**
	 * 重置需要保存的窗口大小
	 */
	public final void resetWidth()
	{
		cachedWidth = 0;
	}
	
	/**
	 * 重置需要保存的窗口大小
	 */
	public final void resetHeight()
	{
		cachedHeight = 0;
	}


	/**
	 * 按给定的像素偏移平移地图
	 */

	public final void onScroll(int offsetX, int offsetY)
	{
		// skipNextScroll swallows exactly one call, even one with zero offsets.
		PointF from, to;
		if ( skipScroll )
		{
			skipScroll = false;
			return;
		}
		// Zero offsets return here, without refreshing the overlays.
		if ( offsetX == 0 && offsetY == 0 ) return;
		// 地图平移移动
		if ( scrollAnimated )
		{
			from = new PointF( 0, 0 );
			// The offset is passed as lastPoint with curPoint at the origin, so a positive offsetX
			// moves the centre east by offsetX × resolution. Overlays refresh even when
			// scrollAnimated is off.
			to = new PointF( offsetX, offsetY );
			mapBootstrap.projector.moveCenter( from, to, mapBootstrap.viewport.getZoomLevel( ) );
		}
		
		mapBootstrap.viewport.refreshOverlays( false );
	}
	
	/**
	 * Zooms out around the centre of the view.
	 */
	final boolean zoomOut(int zoomStep)
	{
		return zoomByStep( mapBootstrap.viewport.getOffsetX( ) / 2, mapBootstrap.viewport
				.getOffsetY( ) / 2, false, false,
				zoomStep);
	}

	/**
	 * Drops queued zoom animations; the one already running is not stopped here.
	 */
	public final void stopAnimations( )
	{
		zoomAnimator.clearQueue( );
		// The pan animator is stopped here as well.
		panAnimator.stop( );
	}
	
	public final void skipNextScroll( )
	{
		// The next onScroll consumes the flag whatever its offsets, and calling this twice still
		// skips only one call.
		skipScroll = true;
	}

	final boolean isZooming( )
	{
		// Reports only the state of zoomAnimator's current animation object.
		return zoomAnimator.animation.running;
	}

	/**
	 * 监听 上、下、左、右 键，使地图移动
	 */
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		// Only ACTION_DOWN of the four D-pad keys is consumed. Each press pans 256 px, one tile.
		boolean result = false;
		// ACTION_UP of the same keys returns false, so the matching up event is left for other
		// listeners.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			result = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				onScroll(0, -256);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				onScroll(0, 256);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				onScroll(-256, 0);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				onScroll(256, 0);
				break;
			default:
				result = false;
				break;
			}
		}
		return result;
	}
}
