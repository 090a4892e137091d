/*
 * Keeps a row of three page-indicator dots in step with a ViewPager, for the main screen or the
 * device-management screen, whichever list the constructor was given.
 */
package com.cyvador.temp;

import android.widget.ImageView;

final class FeaturePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	final java.util.List dots;
	
	FeaturePageChangeListener(JVMainActivity activity)
	{
		dots = activity.featureDots;
	}
	
	// the device-management help pages use the same three dots
	FeaturePageChangeListener(JVDeviceManageActivity activity)
	{
		dots = activity.indicatorViews;
	}
	
	public final void onPageScrollStateChanged(int state)
	{
	}
	
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}
	
	// highlights the dot of the selected page
	public final void onPageSelected(int position)
	{
		// All three dots are reset first. This assumes the list holds at least three ImageViews
		// and that position is 0 to 2, because a position past the list size throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < 3; i++)
			((ImageView)dots.get(i)).setImageResource(R.drawable.feature_point1);
		((ImageView)dots.get(position)).setImageResource(R.drawable.feature_point_cur1);
	}
}
