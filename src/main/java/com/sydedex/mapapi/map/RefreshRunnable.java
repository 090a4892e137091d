package com.sydedex.mapapi.map;

final class RefreshRunnable
  implements Runnable
{
  final ZoomController owner;

  RefreshRunnable(ZoomController controller)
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
