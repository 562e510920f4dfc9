/*
 * When the height spec is not EXACTLY, the pager measures every child at its natural height. It
 * then measures itself with an exact height: the tallest child's height plus vertical padding.
 * With no children, that is the padding alone. An exact height spec is passed on unchanged.
 */
package com.jaltatia.uifoundation.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that can be wrap_content high: as tall as its tallest page.
 */
public class WrapContentHeightViewPager extends androidx.viewpager.widget.ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child gets the pager's own width spec and an unspecified height, so it
                // reports the height its content wants.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
