package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.GeoPoint;

/**
 * Moves a position toward the target on every tick, reporting each step to the callback and
 * calling onEnd when finished.
 */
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
	private int stepTowards(int paramInt1, int paramInt2, int paramInt3) {
		int i;
		if (paramInt2 > paramInt1) {
			i = paramInt1 + paramInt3;
			if (i >= paramInt2) {
				// Reaching the target resets stepCount, which restarts the acceleration.
				this.stepCount = 0;
				return paramInt2;
			}
		} else {
			i = paramInt1 - paramInt3;
			if (i <= paramInt2) {
				this.stepCount = 0;
				return paramInt2;
			}
		}
		return i;
	}

	@Override
	protected final void onTick() {
		int targetX = (int) this.target.getX();
		int targetY = (int) this.target.getY();
		// Once stopped, jumps straight to the target and reports it.
		if (!this.running) {
			currentX = targetX;
			currentY = targetY;
			PositionListener callback = this.callback;

			// GeoPoint takes y before x here.
			GeoPoint point = new GeoPoint(currentY, currentX, false);
			callback.onPosition(point);
		} else {
			stepCount += 1;
			// Adds n*(n+1) each tick, so velocity is 2, 8, 20, 40 after ticks 1 to 4.
			this.velocityX += this.stepCount * (1 + this.stepCount);
			this.velocityY += this.stepCount * (1 + this.stepCount);
			this.currentX = stepTowards(this.currentX, targetX, this.velocityX);
			this.currentY = stepTowards(this.currentY, targetY, this.velocityY);
			PositionListener listener = this.callback;

			GeoPoint position = new GeoPoint(currentY, currentX, false);
			listener.onPosition(position);
		}
	}

	@Override
	protected final void onFinish() {
		this.callback.onEnd();
	}
}
