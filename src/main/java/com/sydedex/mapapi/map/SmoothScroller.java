/*
 * Animates a scroll toward a target GeoPoint on each timer tick and reports every intermediate
 * position to a PositionListener, calling onEnd when the timed task finishes. While running, each
 * axis advances by a step that grows every tick. A tick after running stops jumps straight to the
 * target.
 */
package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.GeoPoint;

final class SmoothScroller extends TimedTask {
	private GeoPoint target;
	private PositionListener callback;
	private int currentX;
	private int currentY;
	private int velocityX;
	private int velocityY;
	private int stepCount;

	SmoothScroller(GeoPoint target, PositionListener callback) {
		this.target = target;
		this.callback = callback;
	}

	// Moves a value towards the target by the given step, snapping to the target once reached
	private int stepTowards(int value, int target, int step) {
		int next;
		if (target > value) {
			next = value + step;
			if (next >= target) {
				// Reaching the target resets stepCount, so the next tick adds only 2 to the
				// velocity.
				this.stepCount = 0;
				return target;
			}
		} else {
			next = value - step;
			if (next <= target) {
				this.stepCount = 0;
				return target;
			}
		}
		return next;
	}

	@Override
	protected final void onTick() {
		int targetX = (int) this.target.getX();
		int targetY = (int) this.target.getY();
		if (!this.running) {
			currentX = targetX;
			currentY = targetY;

			GeoPoint point = new GeoPoint(currentY, currentX, false);
			this.callback.onPosition(point);
		} else {
			stepCount += 1;
			// With stepCount starting at 0, successive ticks add 2, 6 and 12, giving steps of 2, 8
			// and 20 units.
			this.velocityX += this.stepCount * (1 + this.stepCount);
			this.velocityY += this.stepCount * (1 + this.stepCount);
			this.currentX = stepTowards(this.currentX, targetX, this.velocityX);
			this.currentY = stepTowards(this.currentY, targetY, this.velocityY);

			GeoPoint position = new GeoPoint(currentY, currentX, false);
			this.callback.onPosition(position);
		}
	}

	@Override
	protected final void onFinish() {
		this.callback.onEnd();
	}
}
