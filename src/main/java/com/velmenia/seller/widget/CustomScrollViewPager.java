/*
 * A ViewPager whose touch paging can be switched off. When scrolling is disabled, it neither
 * intercepts nor consumes touches, so child views get them and swiping doesn't change pages.
 */
package com.velmenia.seller.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ScrollViewPager
 */
public class CustomScrollViewPager extends ViewPager {
    // 是否可以进行滑动
    private boolean scrollable = false;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 是否可以滑动
     *
     * @param flag 是否可以滑动
     */
    public void setScrollable(boolean flag) {
        this.scrollable = flag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so while scrollable is false the ViewPager drag logic never sees
        // the event.
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }
}
