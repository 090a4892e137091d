package com.cyvador.util;

import android.view.ViewTreeObserver;

final class ViewFlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ViewFlow flow;

	ViewFlowLayoutListener(ViewFlow flow) {
		this.flow = flow;
	}

	/**
	 * On the first layout this removes flow's layoutListener, then selects selectedPosition.
	 */
	public final void onGlobalLayout() {
		this.flow.getViewTreeObserver().removeGlobalOnLayoutListener(
				this.flow.layoutListener);
		this.flow.setSelection(this.flow.selectedPosition);
	}

}
