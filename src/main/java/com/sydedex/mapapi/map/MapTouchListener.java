/*
 * Touch listener attached to a MapView that stores the view and its zoom controller; onTouch
 * returns false, so Android treats each event as not consumed and passes it on.
 */
package com.sydedex.mapapi.map;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class MapTouchListener
  implements View.OnTouchListener
{
  private TouchTarget overlay = null;
  private ViewGroup mapView;
  private ZoomController controller;

  /**
   * The view must be a MapView; any other view throws ClassCastException here.
   */
  public MapTouchListener(View view)
  {
    this.mapView = ((MapView)view);
    this.controller = ((MapView)view).getZoomController();
  }

  public final TouchTarget getOverlay()
  {
    return this.overlay;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    return false;
  }
}
