/*
 * Abstract Overlay base that requires a start hook and its own drawing.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;

abstract class BaseOverlay extends Overlay {
   public abstract void start();

   @Override
   public abstract boolean dispatchDraw(Canvas canvas, MapView mapView, boolean shadow);
}
