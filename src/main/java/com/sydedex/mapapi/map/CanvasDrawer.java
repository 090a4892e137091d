/*
 * Callback interface: BitmapRenderer.render passes in a Canvas bound to its bitmap.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;

/**
 * 往画布上画内容，由 BitmapRenderer 调用。
 */
interface CanvasDrawer {
    void draw(Canvas canvas);
}
