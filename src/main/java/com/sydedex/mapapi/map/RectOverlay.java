/*
 * An overlay that stores a rectangle but does no work: start is empty, and dispatchDraw draws
 * nothing and returns false.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Rect;

final class RectOverlay extends BaseOverlay {
   private Rect bounds;

   public RectOverlay(Rect bounds) {
      this.bounds = bounds;
   }

   @Override
   public final void start() {
   }

   @Override
   public final boolean dispatchDraw(Canvas canvas, MapView mapView, boolean shadow) {
      return false;
   }
}
