/*
 * Keeps page indicator images in step with a ViewPager: each selection resets every indicator to
 * the plain point image, then marks the selected page with the current-point image.
 */
package com.cyvador.temp;

import android.widget.ImageView;

final class PagePointListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    
	final JVPlayActivity activity;
	   
	private final int pageCount;

    PagePointListener(JVPlayActivity act, int count) {
    	
        activity = act;
        pageCount = count;
    }
    @Override
    public final void onPageScrollStateChanged(int i) {}
    @Override
    public final void onPageScrolled(int i, float f, int p) {}
    // Highlights the indicator point of the selected page
    @Override
    public final void onPageSelected(int i) {
        // Assumes indicatorViews holds at least pageCount entries and that i is below its size.
        for (int j = 0; j < pageCount; j++) {
            ((ImageView) activity.indicatorViews.get(j)).setImageResource(R.drawable.feature_point1);
        }
        ((ImageView) activity.indicatorViews.get(i)).setImageResource(R.drawable.feature_point_cur1);
    }
}
