/*
 * Starts zoom animations for the navigator's map view and listens for animation events so that
 * queued animations play one after another. startAnimation2 configures the shared MapAnimation
 * with a target level and a recenter flag, and can move the projector's center to the pivot point
 * before starting it. When an animation ends, onAnimationEnd takes the next queued Animation and
 * starts it on the map view's animation view. Once the queue is empty it clears the running flag
 * and invalidates the tile view and the layers. clearQueue drops pending animations without
 * touching the one in progress.
 */
package com.sydedex.mapapi.map;

import android.graphics.Point;
import android.view.animation.Animation;

import com.sydedex.mapapi.core.GeoPoint;

import java.util.LinkedList;

/**
 * Starts zoom animations for MapNavigator and plays queued Animations one after another.
 */
final class AnimationChain implements Animation.AnimationListener
{

	 final MapNavigator		  controller;
	 MapAnimation		  animation;
	 private LinkedList				 queue;
	 private boolean					 running;

	public AnimationChain( MapNavigator controller )
	{
		this.controller = controller;
		queue = new LinkedList( );
		running = false;
		animation = null;
		// The animation is created here with this chain as its listener; startAnimation2 recreates
		// it only if the field has since been set to null.
		animation = new MapAnimation( controller.mapBootstrap.viewport
				.getMapView( ), this );
	}

	@Override
	public final void onAnimationStart( Animation anim )
	{
		;
	}

	public final void clearQueue( )
	{
		queue.clear( );
	}
	
	/**
	 * Using to display zoom animation.
	 * @param screenCenterX deviceX of center
	 * @param screenCenterY deviceY of center
	 * @param newLevel next proper level of zoom 
	 * @param zoomIn mode of zoom out or in
	 */
	public final void startAnimation2(int screenCenterX, int screenCenterY, int newLevel, boolean zoomIn, boolean convertX)
	{
		if ( !zoomIn )
		{
			if ( animation == null)
				animation = new MapAnimation(controller.mapBootstrap.viewport.getMapView(), this);
			animation.recenter = convertX;
			animation.targetLevel = newLevel;
			// When recentering, the tapped screen point becomes the projector's new center: it is
			// turned into a GeoPoint, projected, and paired with that same pixel as centerPixel,
			// so the zoom pivots around that point. Overlays are then refreshed before the
			// animation starts.
			if ( animation.recenter )
			{
				Point p = new Point(screenCenterX, screenCenterY);
				GeoPoint g = controller.mapBootstrap.viewport.getMapView().getProjection().fromPixels(screenCenterX, screenCenterY);
				controller.mapBootstrap.projector.center = MapProjector.projectGeo(g);
				controller.mapBootstrap.projector.centerPixel = p;
				controller.mapBootstrap.viewport.refreshOverlays( true );
			}
			//设置缩放中心点，缩放级别，并开启缩小方框
			animation.start(false, screenCenterX, screenCenterY);
			running = true;
		}
		else
		{
			if ( animation == null)
				animation = new MapAnimation(controller.mapBootstrap.viewport.getMapView(), this);
			animation.targetLevel = newLevel;
			animation.recenter = convertX;
			if ( animation.recenter )
			{
				Point p = new Point(screenCenterX, screenCenterY);
				GeoPoint g = controller.mapBootstrap.viewport.getMapView().getProjection().fromPixels(screenCenterX, screenCenterY);
				controller.mapBootstrap.projector.center = MapProjector.projectGeo(g);
				controller.mapBootstrap.projector.centerPixel = p;
				controller.mapBootstrap.viewport.refreshOverlays( true );
			}
			//设置缩放中心点，缩放级别，并开启放大方框
			animation.start(true, screenCenterX, screenCenterY);
			running = true;
		}

	}

	@Override
	public final void onAnimationEnd( Animation anim )
	{
		Animation next;
		MapView currentMapView;
		currentMapView = controller.mapBootstrap.viewport
				.getMapView( );
		// 判断下一个animation是否为null
		if ( queue.size( ) == 0 )
		{
			running = false;
			currentMapView.getTileView( ).invalidate( );
			controller.mapBootstrap.layerManager.invalidateView( );
		}
		else
		{
			// Start the next animation
			next = (Animation) queue.remove( );
			currentMapView.getAnimationView( ).startAnimation( next );
		}
	}

	@Override
	public final void onAnimationRepeat( Animation anim )
	{
		
	}
}
