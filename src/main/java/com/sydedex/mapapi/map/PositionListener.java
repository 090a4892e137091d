/*
 * Callback that receives GeoPoint positions and an end notification.
 */
package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.GeoPoint;

public abstract interface PositionListener
{
  public abstract void onPosition( GeoPoint point );

  public abstract void onEnd();
}
