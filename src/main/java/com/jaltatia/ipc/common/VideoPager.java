/*
 * A ViewPager that derives its height from its width in portrait and decides, gesture by gesture,
 * whether to take touch events away from its children. onMeasure turns both measure specs into
 * EXACTLY sizes once the width mode is AT_MOST or EXACTLY, using measureType to pick the height.
 * onInterceptTouchEvent keeps isIntercepting, isDragging and downPoint across the events of one
 * gesture and resets them on each down. With no InterceptTouchListener set, or when its
 * interceptsTouch returns true, each event goes to the ViewPager's own interception logic.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoPager extends ViewPager {

    private static final String TAG = VideoPager.class.getSimpleName();

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_RATIO_16_9 = 2; //16 : 9
    public static final int MODE_FULL = 3; //1 : 1

    @Retention(RetentionPolicy.SOURCE)
    private @interface MeasureType {}

    /**
     * Portrait height defaults to width times 9/16; other values from setMeasureType apply on the
     * next layout.
     */
    private int measureType = MODE_RATIO_16_9;

    /**
     * Per-gesture state: isDragging marks that the slop check has been made, and isIntercepting
     * holds its outcome for the remaining moves.
     */
    private boolean isIntercepting;
    private boolean isDragging;
    private PointF downPoint;
    private PointF movePoint;
    private int touchSlop;

    private InterceptTouchListener interceptListener;

    public VideoPager(Context context) {
        super(context);
        init(context);
    }

    public VideoPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        downPoint = new PointF();
        movePoint = new PointF();

        isIntercepting = false;
        isDragging = false;
    }

    /**
     * Requests a new layout only when the value actually changes, so repeated calls cost nothing.
     */
    public void setMeasureType(int measureType) {
        if (this.measureType != measureType) {
            this.measureType = measureType;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.EXACTLY) {
            // With an unspecified width there is no size to derive from, so the incoming specs
            // pass to super unchanged.
            Logger.e(TAG, "UNSPECIFIED! Please check the VideoPager's width measure mode.");
        } else {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                Logger.e(TAG, "UNSPECIFIED! Please check the VideoPager's height measure mode.");
            }
            int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
            int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
            // In landscape the given height is kept; otherwise it follows the measure type
            if (!ScreenUtils.isLandscape(getContext())) {
                switch (measureType) {
                    case MODE_RATIO_16_9:
                        // 0.5625 is 9/16; for a width of 1080 this gives 607.5, truncated to 607.
                        measureHeight = (int) (measureWidth * 0.5625f);
                        break;
                    case MODE_FULL:
                        measureHeight = measureWidth;
                        break;
                    default:
                        break;
                }
            }
            // Both specs become EXACTLY so super lays pages out at exactly these sizes; in the
            // default mode the height is just the incoming spec size.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setIInterceptTouchListener(InterceptTouchListener listener) {
        interceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Starts as true so that, without a listener, the pager intercepts as a plain ViewPager
        // would.
        boolean isIntercept = true;
        if (interceptListener != null && !interceptListener.interceptsTouch(ev)) {
            isIntercept = false;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    /* 按下时先设置为默认值 */
                    isIntercept = true;
                    isIntercepting = false;
                    isDragging = false;
                    downPoint.set(ev.getX(), ev.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    isIntercept = false;
                    // The direction check runs once per gesture: after isDragging is set, later
                    // moves reuse isIntercepting, and moves with more than one pointer skip the
                    // check.
                    if (ev.getPointerCount() == 1 && !isDragging) {
                        movePoint.set(ev.getX(), ev.getY());
                        if (ScreenUtils.getDistance(movePoint, downPoint) >= touchSlop) {
                            isDragging = true;
                            // A move toward larger x asks canScrollLeft and toward smaller x asks
                            // canScrollRight; for example, a down at x=100 and a move to x=140
                            // with a slop of 24 is a rightward drag, intercepted only if
                            // canScrollLeft returns true.
                            if (movePoint.x > downPoint.x && interceptListener.canScrollLeft()) {
                                isIntercepting = true;
                            } else if (movePoint.x < downPoint.x && interceptListener.canScrollRight()) {
                                isIntercepting = true;
                            }
                        }
                    }
                    if (isIntercepting) {
                        isIntercept = true;
                    }
                    break;
            }
        }
        if (isIntercept) {
            // An IllegalArgumentException from the pager's interception is reported as not
            // intercepting, so the event still reaches the children.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Supplied by the page content so the pager takes a horizontal drag only when the content
     * allows scrolling in that direction.
     */
    public interface InterceptTouchListener {
        /**
         * Whether a drag toward the right may be taken over by the pager.
         */
        boolean canScrollLeft();

        /**
         * Whether a drag toward the left may be taken over by the pager.
         */
        boolean canScrollRight();

        /**
         * Whether the event should skip the drag checks and go straight to the pager.
         */
        boolean interceptsTouch(MotionEvent ev);

    }


}
