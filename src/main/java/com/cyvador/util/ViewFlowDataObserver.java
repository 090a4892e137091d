package com.cyvador.util;

import android.database.DataSetObserver;
import android.view.View;

final class ViewFlowDataObserver extends DataSetObserver {

	final ViewFlow flow;

	ViewFlowDataObserver(ViewFlow flow) {
		super();
		this.flow = flow;
	}

	/**
	 * After a data change, this looks for the buffered child among the adapter's items and updates
	 * selectedPosition. If no match is found, the old index is kept.
	 */
	public final void onChanged() {
		View v = flow.getChildAt(flow.selectedIndex);
		if (v != null) {
			try {
				for (int i = 0; i < flow.adapter.getCount(); i++) {
					if (v.equals(flow.adapter.getItem(i))) {
						flow.selectedPosition = i;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ViewFlow.fillChildViewsFromAdapter(flow);
	}

	public final void onInvalidated() {
	}

}
