/*
 * A pager that reports after each touch event whether an outer refresh gesture may run: refresh is
 * off while the pager consumes the touch, and back on when it doesn't or the finger lifts.
 */
package com.jaltatia.tpplayimplement.ui.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaltatia.uifoundation.viewpager.ViewPager;

public class ChartViewPager extends ViewPager {

    public RefreshEnableListener refreshListener;

    public ChartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean r =  super.onTouchEvent(ev);
        if (refreshListener!=null) {
            // ACTION_UP turns refresh back on even when the pager consumed that event.
            refreshListener.setRefreshEnable(!r || ev.getAction()==MotionEvent.ACTION_UP);
        }
        return r;
    }

    public void setRefreshEnableListener(RefreshEnableListener listener) { this.refreshListener = listener; }

    public interface RefreshEnableListener {
        void setRefreshEnable(boolean enable);
    }
}
