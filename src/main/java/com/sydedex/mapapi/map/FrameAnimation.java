/*
 * Plays a looping sequence of bitmap frames inside a rectangle on the map view. onTick advances
 * the frame index, wrapping to 0 after the last frame, and asks the map view, through
 * postInvalidate, to redraw only that rectangle before recording the draw time. drawAt re-centres
 * the rectangle, advances the index the same way and draws the frame, so when both run, the index
 * moves once for each.
 */
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

final class FrameAnimation extends TimedTask {
   private Bitmap[] frames;
   private int frameIndex;
   private Rect bounds;
   private MapBootstrap mapBootstrap;

   @Override
   protected final void onTick() {
      ++this.frameIndex;
      if(this.frameIndex >= this.frames.length) {
         this.frameIndex = 0;
      }

      MapLayerManager layerManager = this.mapBootstrap.layerManager;
      int left = this.bounds.left;
      int top = this.bounds.top;
      int right = this.bounds.right;
      int bottom = this.bounds.bottom;
      layerManager.owner.viewport.mapView.postInvalidate(left, top, right, bottom);
      layerManager.lastDrawTime = System.currentTimeMillis();
   }

   public final void drawAt(Canvas canvas, int x, int y) {
      int halfW = this.bounds.width() / 2;
      int halfH = this.bounds.height() / 2;
      // The size is kept and the centre moves: a 40x20 rect drawn at (100,50) becomes
      // (80,40)-(120,60); an odd width such as 41 shrinks to 40.
      this.bounds.set(x - halfW, y - halfH, halfW + x, halfH + y);
      ++this.frameIndex;
      if(this.frameIndex >= this.frames.length) {
         this.frameIndex = 0;
      }

      canvas.drawBitmap(this.frames[this.frameIndex], (float)this.bounds.left, (float)this.bounds.top, (Paint)null);
   }

   @Override
   protected final void onFinish() {
   }

   /**
    * Both sizes come from the first frame only.
    */
   public final int getWidth2() {
      return this.frames[0].getWidth();
   }

   public final int getHeight2() {
      return this.frames[0].getHeight();
   }
}
