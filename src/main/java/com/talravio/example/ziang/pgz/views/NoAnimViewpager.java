/*
 * A ViewPager whose swiping can be switched off with setNoScroll, and whose single-argument page
 * changes jump without the slide animation.
 */
package com.talravio.example.ziang.pgz.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//可禁止滑动、切换无动画的ViewPager
public class NoAnimViewpager extends ViewPager {
    private boolean noScroll = false;

    public NoAnimViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // When noScroll is set, returning false before the super call means the pager neither
        // consumes touches nor intercepts them from its children.
        return !noScroll && super.onTouchEvent(arg0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        return !noScroll && super.onInterceptTouchEvent(arg0);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
