/*
 * Receives position updates while the map is scrolling and moves the navigator's center to each
 * reported point. When scrolling ends, it delivers a pending message and a pending task once each,
 * then forgets them.
 */
package com.sydedex.mapapi.map;

import android.os.Message;

import com.sydedex.mapapi.core.GeoPoint;

final class MapMoveHandler implements PositionListener
{

	 final MapNavigator		 controller;
	 private SmoothScroller	 scroller;
	 private Message			 pendingMessage;
	 private Runnable			 pendingTask;

	MapMoveHandler( MapNavigator controller )
	{
		this.controller = controller;
		scroller = null;
		pendingMessage = null;
		pendingTask = null;
	}

	public final void stop( )
	{
		if ( scroller != null ) scroller.stop( );
	}

	@Override
	public final void onEnd( )
	{
		// The message goes to its own target handler, and the task runs synchronously afterwards.
		if ( pendingMessage != null )
			pendingMessage.getTarget( ).sendMessage( pendingMessage );
		if ( pendingTask != null ) pendingTask.run( );
		// All three fields are reset here, so a later onEnd does not fire the same message or task
		// again.
		scroller = null;
		pendingMessage = null;
		pendingTask = null;
	}

	@Override
	public final void onPosition(GeoPoint coord)
	{
		if (coord != null) {
			// A raw latitude or longitude of Long.MIN_VALUE marks the point as still projected, so
			// it is unprojected before it is used as the center.
			if (coord.getRawLatitude() != Long.MIN_VALUE && coord.getRawLongitude() != Long.MIN_VALUE) {
				controller.setCenter(coord);
			} else {
				coord = controller.mapBootstrap.projector.unprojectGeo(coord);
				controller.setCenter(coord);
			}
		}
	}
}
