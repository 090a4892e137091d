/*
 * ViewPager whose paging depends on the static JVSUDT.PLAY_FLAG, which is read again on every
 * touch event. With 0 it pages normally. With 1 it intercepts every gesture from its children and
 * consumes it without paging. Any other value neither intercepts nor handles touches, so events
 * stay with the children.
 */
package com.cyvador.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.test.JVSUDT;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (JVSUDT.PLAY_FLAG == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        if (JVSUDT.PLAY_FLAG == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (JVSUDT.PLAY_FLAG == 0) {
            return super.onTouchEvent(ev);
        }
        if (JVSUDT.PLAY_FLAG == 1) {
            return true;
        }
        return false;
    }
}
