package com.jaltatia.uifoundation.viewpager;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The pager of full-screen videos and pictures. A horizontal swipe turns the page only when the
 * current video can't move that way itself (a zoomed picture at its edge: isCurrentVideoLeftMost /
 * isCurrentVideoRightMost), and not at all while the listener wants the touch
 * (shouldInterceptTouch). Its height follows the measure type: 2 makes it 16:9 of the width in
 * portrait, 3 square, anything else keeps the parent's height.
 */
public class VideoPager extends ViewPager {

    public static final int MEASURE_TYPE_16_9 = 2;
    public static final int MEASURE_TYPE_SQUARE = 3;

    public interface IInterceptTouchListener {
        boolean isCurrentVideoLeftMost();

        boolean isCurrentVideoRightMost();

        /** True when the current page takes this touch itself. */
        boolean shouldInterceptTouch(MotionEvent event);
    }

    private final int touchSlop;
    private IInterceptTouchListener touchListener;
    private int measureType = MEASURE_TYPE_16_9;
    private float downX;
    private float downY;

    public VideoPager(Context context) {
        this(context, null);
    }

    public VideoPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIInterceptTouchListener(IInterceptTouchListener listener) {
        this.touchListener = listener;
    }

    public void setMeasureType(int measureType) {
        if (this.measureType != measureType) {
            this.measureType = measureType;
            requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            if (touchListener.shouldInterceptTouch(ev)) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        boolean towardsPrevious = dx > 0;
                        if (towardsPrevious ? !touchListener.isCurrentVideoLeftMost()
                                : !touchListener.isCurrentVideoRightMost()) {
                            return false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        if (measureType == MEASURE_TYPE_16_9 && portrait) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        } else if (measureType == MEASURE_TYPE_SQUARE) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
