package com.cyvador.temp;

import android.widget.ImageView;

/**
 * Page-change listener that keeps the feature dots matched to the current page.
 */
final class FeaturePageChangeListener implements android.support.v4.view.bb
{
	final JVMainActivity activity;
	
	FeaturePageChangeListener(JVMainActivity paramAnonymous)
	{
		activity = paramAnonymous;
	}
	
	public final void b(int paramInt)
	{
	}
	
	public final void a(int paramInt1, float paramFloat)
	{
	}
	
	// highlights the dot of the selected page
	public final void a(int paramInt)
	{
		// Assumes three pages, so the page index must be 0 to 2.
		for (int i = 0; i < 3; i++)
			((ImageView)activity.featureDots.get(i)).setImageResource(R.drawable.feature_point1);
		((ImageView)activity.featureDots.get(paramInt)).setImageResource(R.drawable.feature_point_cur1);
	}
}
