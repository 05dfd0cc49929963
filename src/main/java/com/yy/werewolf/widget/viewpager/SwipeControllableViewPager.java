/*
 * A ViewPager whose finger swiping can be switched off at run time through setSwipeEnabled, and is
 * on by default. When it is off, the pager neither intercepts nor consumes touch events, so its
 * pages' views receive them and unhandled ones pass up to its parent. Page changes made from code
 * are not affected, because only touch handling is overridden.
 */
package com.yy.werewolf.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yy.androidlib.util.logging.Logger;

public class SwipeControllableViewPager extends ViewPager {

    private boolean swipeEnabled = true;

    public SwipeControllableViewPager(Context context) {
        this(context, null);
    }

    public SwipeControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An exception from the base intercept logic is logged and swallowed, and the method then
        // reports no interception, so the gesture continues to the children.
        try {
            return swipeEnabled && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            Logger.error(this, "onInterceptTouchEvent error", e);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
