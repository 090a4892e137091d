/*
 * Animation that flips a view half a turn about the horizontal axis through (centerX, centerY).
 */
package com.cyvador.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private Camera camera;

	public Rotate3dAnimation(float x, float y) {
		// The angle always runs from 0 to 180 degrees; only the pivot can be set.
		fromDegrees = 0.0F;
		toDegrees = 180.0F;
		centerX = x;
		centerY = y;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		// The angle is linear in interpolated time: at 0.5 the view is turned 90 degrees about X,
		// which leaves it edge-on.
		float degrees = fromDegrees
				+ (toDegrees - fromDegrees) * interpolatedTime;
		float x = centerX;
		float y = centerY;
		Camera camera = this.camera;
		Matrix matrix = transformation.getMatrix();

		camera.save();
		camera.rotateX(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the camera rotation and back after it makes the
		// view turn about (x, y) rather than its top-left corner.
		matrix.preTranslate(-x, -y);
		matrix.postTranslate(x, y);
	}

	@Override
	public final void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created here, so initialize must run before applyTransformation.
		camera = new Camera();
	}
}
