/*
 * Pager adapter whose pages are views held in a list, with the view itself serving as each page's
 * key. instantiateItem adds the view to the ViewPager at child index 0 and returns it, destroyItem
 * removes the same view, and isViewFromObject compares by identity.
 */
package com.cyvador.temp;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器.
 */
public final class ViewPagerAdapter extends PagerAdapter {

    /**
     * Activity对象.
     */
    final JVPlayActivity activity;

    /**
     * 界面对象列表.
     */
    public List pages;


    /**
     * 构造方法.
     *
     * @param activity Activity对象
     * @param list      界面对象列表
     */
    public ViewPagerAdapter(final JVPlayActivity activity, final List list) {
        this.activity = activity;
        this.pages = list;
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        ((ViewPager) container).addView((View) this.pages.get(position), 0);
        return this.pages.get(position);
    }

    @Override
    public boolean isViewFromObject(final View container, final Object object) {
        return container == object;
    }

    @Override
    public void destroyItem(final View container, final int position, final Object object) {
        ((ViewPager) container).removeView((View) this.pages.get(position));
    }

}
