/*
 * Wraps a MapView invalidate call in a Runnable, so the redraw request can be queued and run
 * later.
 */
package com.sydedex.mapapi.map;

final class InvalidateRunnable
  implements Runnable
{
  final MapView view;

  InvalidateRunnable(MapView mapView)
  {
    this.view = mapView;
  }

  @Override
  public final void run()
  {
    this.view.invalidate();
  }
}
