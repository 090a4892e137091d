/*
 * Keeps a snapshot of a clickable overlay's items and resolves taps on their markers. The
 * constructor copies the items and builds sortedIndex, the item indices ordered by compare from
 * north to south, then west to east. hitTest converts the tap and each item to pixels and keeps
 * the item whose marker contains the tap at the smallest squared distance. handleTap and selectAt
 * act on that result through the owner, so the snapshot must be rebuilt if the owner's items
 * change.
 */
package com.sydedex.mapapi.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.IntPoint;
import com.sydedex.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class OverlayItemIndex implements Comparator
{
		
	final ClickableOverlay owner;

	private ArrayList	items;

	private ArrayList	sortedIndex;

	private static IntPoint relativeOffset( OverlayItem item, Projection proj,
			Point tapPoint )
	{
		Point itemPoint = proj.toPixels( item.getPoint( ) );
		final IntPoint ret = new IntPoint( tapPoint.x - itemPoint.x, tapPoint.y
				- itemPoint.y );
		return ret;
	}

	private int hitTest( GeoPoint point, MapView mapView )
	{
		// seed records the sorted-order value of the first item found at the current best
		// distance. A later item at an equal distance takes over only when its own value is
		// greater. Items whose marker is missed score -1 and are never chosen.
		int seed = Integer.MAX_VALUE, bestIndex = -1;
		double best = Double.MAX_VALUE;
		Projection proj = mapView.getProjection( );
		Point tapPoint = proj.toPixels( point );

		for (int i = 0; i < items.size( ); i++ )
		{
			OverlayItem item = (OverlayItem) items.get( i );
			IntPoint offset = relativeOffset( item, proj, tapPoint );
			Drawable d = item.getMarker( );
			// Items without their own marker are hit-tested against the owner's default marker.
			if ( d == null ) d = owner.defaultMarker;
			int score = -1;
			if ( ClickableOverlay.hitMarker( d, offset.x, offset.y ))
			{
				IntPoint offset2 = relativeOffset( item, proj,
						tapPoint );
				score = offset2.x * offset2.x + offset2.y * offset2.y;
			}

			if (score >= 0 && score < best )
			{
				best = score;
				seed = this.getSortedIndex( i );
				bestIndex = i;
			}
			else if ( score == best && this.getSortedIndex( i ) > seed )
			{
				bestIndex = i;
			}
		}
		return bestIndex;
	}

	public OverlayItemIndex( ClickableOverlay parent )
	{
		this.owner = parent;

		int size = parent.size( );
		items = new ArrayList( size );
		sortedIndex = new ArrayList( size );

		for (int i = 0; i < size; i++ )
		{
			sortedIndex.add( Integer.valueOf( i ) );
			items.add( parent.getItem( i ) );
		}
		// Sorting uses this object as the comparator, so items must be filled before this call.
		Collections.sort( sortedIndex, this );
	}

	public final int size( )
	{
		return items.size( );
	}

	public final int indexOf( OverlayItem item )
	{
		if ( item != null )
			for (int i = 0; i < items.size( ); i++ )
			{
				// Matching uses equals, returns the first hit, and gives -1 for a null item.
				if ( item.equals( items.get( i ) ) ) { return i; }
			}
		return -1;
	}

	public final OverlayItem getItem( int index )
	{
		return (OverlayItem) items.get( index );
	}

	public final int getSortedIndex( int index )
	{
		return (Integer) sortedIndex.get( index );
	}

	/**
	 * A hit returns the owner's onTap result; a miss clears focus and returns false. Either way
	 * the layers are redrawn.
	 */
	public final boolean handleTap( GeoPoint point, MapView mapView )
	{
		boolean ret = false;
		int index = hitTest( point, mapView );
		if ( -1 != index )
			ret = owner.onTap( index );
		else
			owner.setFocus( null );
		mapView.getMapBootstrap( ).layerManager.invalidateView( );
		return ret;
	}

	/**
	 * Only sets focusedItem on a hit, and always returns false.
	 */
	public final boolean selectAt( GeoPoint point, MapView mapView )
	{
		int index = hitTest( point, mapView );
		if ( -1 != index ) owner.focusedItem = (OverlayItem) items.get( index );
		return false;
	}

	@Override
	public final int compare( Object lhs, Object rhs )
	{
		Integer left = (Integer) lhs;
		Integer right = (Integer) rhs;
		GeoPoint p1 = ( (OverlayItem) items.get( left ) ).getPoint( ), p2 = ( (OverlayItem) items
				.get( right ) ).getPoint( );
		// Higher latitude sorts first. Equal latitudes fall back to the lower longitude, so (40°,
		// 10°) precedes (30°, 5°), which precedes (30°, 8°).
		if ( p1.getLatitudeE6( ) > p2.getLatitudeE6( ) ) return -1;
		if ( p1.getLatitudeE6( ) < p2.getLatitudeE6( ) ) return 1;
		if ( p1.getLongitudeE6( ) < p2.getLongitudeE6( ) ) return -1;
		if ( p1.getLongitudeE6( ) > p2.getLongitudeE6( ) ) return 1;
		return 0;
	}

}
