package com.jaltatia.ipc.ui.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaltatia.ipc.common.ViewPager;

public class ChartViewPager extends ViewPager {
    interface RefreshEnableListener {
        void setRefreshEnable(boolean enable);
    }

    private RefreshEnableListener refreshEnableListener;

    public ChartViewPager(Context context) {
        super(context);
    }

    public ChartViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setRefreshEnableListener(RefreshEnableListener listener) {
        refreshEnableListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean result = super.onTouchEvent(motionEvent);
        if (refreshEnableListener != null) {
            // While the pager consumes a touch other than a release or cancel, such as a drag, refresh
            // is disabled. A release, a cancel or an unconsumed event enables it again.
            if (result && (motionEvent.getAction() != MotionEvent.ACTION_UP)
                    && (motionEvent.getAction() != MotionEvent.ACTION_CANCEL)) {
                refreshEnableListener.setRefreshEnable(false);
            } else {
                refreshEnableListener.setRefreshEnable(true);
            }
        }
        return result;
    }
}
