package com.cyvador.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Pages are the given views themselves, kept in the caller's list rather than a copy.
 */
public final class ViewPagerAdapter extends PagerAdapter {

	// items
	private ArrayList views = new ArrayList();

	private int selectedIndex = 0;

	/** context host */
	private Context context;

	public ViewPagerAdapter(Context c, ArrayList views) {
		this.context = c;
		this.views = views;
	}

	public final int getCount() {
		return this.views.size();
	}

	/**
	 * Adds the page at index 0 of the container and returns the view itself as its key, which is
	 * matched by identity below. When windowCount equals split1, the page must be a
	 * RelativeLayout.
	 */
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (BaseApp.windowCount == BaseApp.split1) {
			view = (RelativeLayout) this.views.get(position);
			((ViewPager) container).addView(view, 0);
		} else {
			view = (View) this.views.get(position);
			((ViewPager) container).addView(view, 0);
		}
		return view;
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Positions at or past the list size are skipped instead of throwing.
	 */
	public final void destroyItem(ViewGroup container, int position, Object object) {
		 if(position < views.size() ) {
			((ViewPager) container).removeView((View)this.views.get(position));
		 } 
	}

}
