/*
 * Renders a compass into a bitmap: renderRotated stores the angle, has the BitmapRenderer allocate
 * a width-by-height bitmap, renders itself into it and returns the result. draw paints the face
 * unrotated, then rotates the canvas by the negated angle about the integer centre, so only the
 * needle turns.
 */
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

final class CompassOverlay implements CanvasDrawer {
   private int width;
   private int height;
   private float rotation;
   private Drawable faceDrawable;
   private Drawable needleDrawable;
   BitmapRenderer renderer;

   public final Bitmap renderRotated(float rotationDegrees) {
      this.rotation = rotationDegrees;
      this.renderer.createBitmap(this.width, this.height);
      this.renderer.render(this);
      return this.renderer.getBitmap();
   }

   @Override
   public final void draw(Canvas canvas) {
      this.faceDrawable.draw(canvas);
      canvas.rotate(-(this.rotation), (float)(this.width / 2), (float)(this.height / 2));
      this.needleDrawable.draw(canvas);
   }
}
