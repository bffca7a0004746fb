/*
 * ViewPager whose finger swiping can be turned off with setEnable(false). Both touch hooks then
 * return false, so the pager neither takes nor handles gestures, and paging from code is not
 * affected.
 */
package com.pelnolia.dushikuaichong.chargingpile.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (setEnable(false)); setCurrentItem still pages.
 */
public class CanScrollViewPager extends ViewPager {
    private boolean mEnable = true;

    public CanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so when swiping is disabled the base class never sees the event.
        return mEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mEnable && super.onTouchEvent(ev);
    }
}
