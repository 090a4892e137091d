/*
 * Pager adapter over a fixed list of page views. Each page's key object is the view itself, which
 * is added to the ViewPager when created and removed when destroyed.
 */
package com.cyvador.temp;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ViewPageAdapter extends PagerAdapter {

	final JVDeviceManageActivity activity;
	public List views;

	public ViewPageAdapter(JVDeviceManageActivity activity,List views) {
		this.activity = activity;
		this.views = views;
	}

	@Override
	public final int getCount() {
		return views.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView((View) views.get(position), 0);
		// Returning the view as the key lets isViewFromObject match pages with a plain identity
		// check.
		return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

}
