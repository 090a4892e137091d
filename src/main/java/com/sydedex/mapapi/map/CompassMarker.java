/*
 * A bitmap marker showing a compass that CompassOverlay renders at the current heading; start
 * recycles and drops the bitmap, and updateHeading re-renders it only when the heading moves far
 * enough.
 */
package com.sydedex.mapapi.map;

import android.graphics.Point;

final class CompassMarker extends BitmapOverlay {
   private float heading;
   private CompassOverlay compass;

   @Override
   public final void start() {
      if(this.bitmap != null && !this.bitmap.isRecycled()) {
         this.bitmap.recycle();
         this.bitmap = null;
      }

   }

   public final boolean updateHeading(float headingDegree) {
      // Changes of 3 degrees or less are ignored: from 10, a new 12.5 returns false, while 14
      // re-renders and returns true.
      boolean needRedraw = Math.abs(headingDegree - this.heading) > 3.0F;
      if(needRedraw) {
         this.heading = headingDegree;
         this.bitmap = this.compass.renderRotated(this.heading);
      }

      return needRedraw;
   }

   @Override
   protected final Point getAnchor() {
      return new Point(15, 45);
   }

   protected CompassMarker() {
      super(null, null);
   }
}
