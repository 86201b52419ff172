/*
 * Links a row of tab views to a ViewPager in both directions. Tapping a child moves the pager
 * there without animation. A page change marks that child selected and fully opaque, and fades the
 * others. setViewPager wires both sides and then syncs once to the pager's current item, so the
 * children must already be added when it is called.
 */
package com.velmenia.seller.widget.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * 首页底部导航栏
 * <p>
 * Each child is one tab, in page order (首页, 我的). Tapping the i-th child shows page i; the tab
 * of the current page is selected at full alpha, the others unselected and faded.
 */
public class AlphaIndicator extends LinearLayout {

    private static final float UNSELECTED_ALPHA = 0.6f;

    private ViewPager viewPager;

    public AlphaIndicator(Context context) {
        super(context);
    }

    public AlphaIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 关联ViewPager：点击切换页面，页面切换时更新选中的tab
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            // Each listener captures its own position but reaches the pager through the field, so
            // a later setViewPager call redirects earlier listeners too.
            getChildAt(i).setOnClickListener(v -> this.viewPager.setCurrentItem(position, false));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // This initial sync is needed because onPageSelected fires only on later changes.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            // The selected state and the alpha are set together; for example, with position 1 of
            // two tabs, child 0 is unselected at 0.6 and child 1 is selected at 1.
            child.setAlpha(i == position ? 1f : UNSELECTED_ALPHA);
        }
    }
}
