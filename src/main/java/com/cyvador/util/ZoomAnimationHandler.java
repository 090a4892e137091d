package com.cyvador.util;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

/**
 * Snaps zoom and then position back into range as chains of delayed messages: 1 to 4 zoom, 5 to 8
 * pan.
 */
final class ZoomAnimationHandler extends Handler {

    private float targetScale;
    private Matrix matrix = new Matrix();
    private float ratio = 1.0F;
    final ScrollZoomImageView owner;
    private int frameDelay = 30;
    private float translateX = 0.0F;
    private float translateY = 0.0F;

    ZoomAnimationHandler(ScrollZoomImageView imageView) {
    owner = imageView;
    }

    /**
     * Finds the shift that closes a gap at an edge, 0 where there is none. A positive transX gives
     * -transX; a right edge short of viewWidth gives viewWidth - rightEdge. The right and bottom
     * checks win when both apply.
     */
    private void clampTranslation() {
    translateX = 0.0F;
    translateY = 0.0F;
    if (owner.transX > 0.0D) {
    translateX = (float) (0.0f - owner.transX);
    }
    if (owner.transY > 0.0D) {
    translateY = (float) (0.0f - owner.transY);
    }
    if (owner.rightEdge < owner.viewWidth) {
    translateX = (float) (owner.viewWidth - owner.rightEdge);
    }
    if (owner.bottomEdge < owner.viewHeight) {
    translateY = (float) (owner.viewHeight - owner.bottomEdge);
    }
    }

    public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    matrix.set(owner.getImageMatrix());
    switch (msg.what) {
    case 1:
    // The target scale is the current scale clamped to [minScale, maxScale].
    targetScale = owner.scale;

    if (owner.scale < owner.minScale) {
    targetScale = owner.minScale;
    }
    if (owner.scale > owner.maxScale) {
    targetScale = owner.maxScale;
    }
    ratio = targetScale / owner.scale;
    // A ratio that truncates to 100 percent skips the zoom and goes straight to the pan check.
    if ((int) (ratio * 100F) != 100) {
    owner.touchLocked = true;
    // Steps 1 to 3 each apply the fourth root of the ratio. Step 4 recomputes the ratio from
    // targetScale and owner.scale and applies it.
    ratio = (float) Math.sqrt(Math
    .sqrt(ratio));
    frameDelay = 30;
    owner.zoomMatrix(matrix, ratio);
    owner.handler.sendEmptyMessageDelayed(2, frameDelay);
    } else {
    frameDelay = 50;
    owner.handler.sendEmptyMessage(5);
    }
    break;

    case 2:
    owner.zoomMatrix(matrix, ratio);
    owner.handler.sendEmptyMessageDelayed(3, frameDelay);
    break;

    case 3:
    owner.zoomMatrix(matrix, ratio);
    owner.handler.sendEmptyMessageDelayed(4, frameDelay);
    break;

    case 4:
    ratio = targetScale / owner.scale;
    owner.zoomMatrix(matrix, ratio);
    owner.handler.sendEmptyMessageDelayed(5, frameDelay);
    owner.touchLocked = false;
    break;

    case 5:
    clampTranslation();
    // Offsets of a pixel or less end the chain without panning.
    if (((int) translateX == 0 && (int) translateY == 0)
    || (Math.abs(translateX) <= 1.0F && Math
    .abs(translateY) <= 1.0F)) {
    break;
    }
    owner.touchPaused = true;
    // Steps 5 to 7 each move by a quarter of the offset found in step 5. Step 8 recomputes the
    // rest of the offset, applies it whole and resets it.
    owner.translateMatrix(matrix, translateX / 4.0F, translateY / 4.0F);
    owner.handler.sendEmptyMessageDelayed(6, frameDelay);
    break;

    case 6:
    owner.translateMatrix(matrix, translateX / 4.0F, translateY / 4.0F);
    owner.handler.sendEmptyMessageDelayed(7, frameDelay);
    break;

    case 7:
    owner.translateMatrix(matrix, translateX / 4.0F, translateY / 4.0F);
    owner.handler.sendEmptyMessageDelayed(8, frameDelay);
    break;

    case 8:
    clampTranslation();
    owner.translateMatrix(matrix, translateX, translateY);
    translateX = 0.0F;
    translateY = 0.0F;
    owner.touchPaused = false;
    }
    }
}
