/*
 * Reads the view's handler, refreshTask and refreshDelay each time it runs, so changing them on
 * the MapView takes effect on the next pass.
 */
package com.sydedex.mapapi.map;

import android.os.Handler;

import java.util.Iterator;
import java.util.Map;

/**
 * Updates every location provider of the base layer's loader, then reposts refreshTask.
 * removeCallbacks first leaves at most one copy pending.
 */
final class SourceUpdateTask implements Runnable
{

	final MapView	view;

	SourceUpdateTask( MapView mapView )
	{
		this.view = mapView;
	}

	@Override
	public final void run( )
	{
		Iterator iter = view.mapBootstrap.config.tileSources.entrySet( )
				.iterator( );
		while ( iter.hasNext( ) )
		{
			LocationProvider lp = ( LocationProvider ) ( (Map.Entry) iter
					.next( ) ).getValue( );
			// Null values in the map are skipped.
			if ( lp != null ) lp.update( );
		}
		// A Handler created here binds to the Looper of the thread running this task.
		if ( view.handler == null ) view.handler = new Handler( );
		view.handler.removeCallbacks( view.refreshTask );
		view.handler.postDelayed( view.refreshTask, view.refreshDelay );
	}
}
