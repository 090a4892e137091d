package com.sydedex.mapapi.map;

/**
 * Holds one ZoomController and, when run, may hide it through setVisible(false); it changes no
 * other state.
 */
final class ZoomHideTask
  implements Runnable
{
  final ZoomController owner;

  ZoomHideTask(ZoomController controller)
  {
    this.owner = controller;
  }

  @Override
  public final void run()
  {
    // The zoom controller is hidden only while the map has an active overlay.
    if (this.owner.mapView.activeOverlay != null)
      this.owner.setVisible(false);
  }
}
