/*
 * A GridView that measures to the full height of all its rows instead of scrolling inside its own
 * bounds. This lets it sit inside another scrolling parent. A public flag tells whether a measure
 * pass has run since the last layout.
 */
package com.velmenia.seller.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义宫格
 */
public class SingleGridView extends GridView {

    public SingleGridView(Context context) {
        super(context);
    }

    public SingleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /** onMeasure 中执行时为 true,否则为 false */
    public boolean isOnMeasure;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        // AT_MOST with a very large size lets the grid grow as tall as its content needs. The
        // shift by 2 keeps the size within the 30 bits a MeasureSpec has for size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
