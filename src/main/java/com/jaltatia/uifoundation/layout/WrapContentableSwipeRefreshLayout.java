/*
 * Lets the refresh layout size itself to its content when its height is not fixed. It measures
 * each visible child at the content width with unlimited height. It then takes the tallest child,
 * adds vertical padding, and caps the result only under AT_MOST.
 */
package com.jaltatia.uifoundation.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that can be wrap_content high: its height is then that of its content.
 */
public class WrapContentableSwipeRefreshLayout extends SwipeRefreshLayout {

    public WrapContentableSwipeRefreshLayout(Context context) {
        super(context);
    }

    public WrapContentableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call runs first so that getMeasuredWidth holds the final width used for the
        // children below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A fixed height keeps whatever the SwipeRefreshLayout measured itself.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space, so they cannot raise the height.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The content width is exact and the height is UNSPECIFIED, so each child reports its
            // full natural height.
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Children of 200 and 350 with padding 8 and 8 give 350 + 16 = 366.
        height += getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Under AT_MOST 300, the 366 above becomes 300. Under UNSPECIFIED it stays 366.
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
