/*
 * Touch gestures run through shared state that each ACTION_DOWN resets: the scaling flag, the pull
 * start x and the pulled distance. Every event goes to the scale detector first; once a second
 * finger lands, the gesture stops tracking pulls and no longer scrolls. The end of a fling is
 * found by polling the scroll position until it stops changing. On lift, the scroll view's own
 * handling runs before the pull release and the end of the user's scroll are reported.
 */
package com.jaltatia.tpplayimplement.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.HorizontalScrollView;

/**
 * The scroll view under the record
 * download's time axis (RecordDelayTimeAxisLayout). It reports scrolls, the user's touch start and
 * end, flings and pinch zooms (as the factor of one pinch step) to its ScrollViewListener, and a
 * drag past either end, where more records may be loaded, as a pull to its OnLoadingMoreListener:
 * the pulled distance in pixels, positive past the left end and negative past the right end, and
 * that distance again when the finger is lifted.
 */
public class TimeAxisHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(TimeAxisHorizontalScrollView scrollView, int l, int t, int oldl, int oldt);

        void onScrollToTarget();

        void onFlingStart();

        void onFlingEnd();

        void onUserScrollStart();

        void onUserScrollEnd();

        void onZoomScaleChanged(float newZoomScale);
    }

    public interface OnLoadingMoreListener {
        void onLeftOverscrollPull(float pullDelta);

        void onRightOverscrollPull(float pullDelta);

        void onLeftOverscrollRelease(float pullDelta);

        void onRightOverscrollRelease(float pullDelta);
    }

    /**
     * Milliseconds between two checks of the scroll position while a fling runs.
     */
    private static final int FLING_CHECK_DELAY = 50;

    private ScrollViewListener scrollViewListener;
    private OnLoadingMoreListener loadingMoreListener;
    private boolean canLoadLeftMore;
    private boolean canLoadRightMore;
    private final ScaleGestureDetector scaleDetector;
    private boolean scaling;
    /* x where the finger passed an end of the axis, or NaN while inside it */
    private float pullStartX = Float.NaN;
    private float pullDelta;
    private int lastFlingScrollX;

    /**
     * A fling counts as ended once scrollX is unchanged across one 50 ms interval; otherwise the
     * new position becomes the baseline and the check runs again. At the end, onFlingEnd is
     * reported before onScrollToTarget.
     */
    private final Runnable flingCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastFlingScrollX) {
                if (scrollViewListener != null) {
                    scrollViewListener.onFlingEnd();
                    scrollViewListener.onScrollToTarget();
                }
            } else {
                lastFlingScrollX = getScrollX();
                postDelayed(this, FLING_CHECK_DELAY);
            }
        }
    };

    public TimeAxisHorizontalScrollView(Context context) {
        this(context, null);
    }

    public TimeAxisHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Returning true makes each getScaleFactor the ratio to the previous event, so 1.05 means
        // the pinch span grew 5% since then, not since the pinch began.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scrollViewListener != null) {
                    scrollViewListener.onZoomScaleChanged(detector.getScaleFactor());
                }
                return true;
            }
        });
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    public void setOnLoadingMoreListener(OnLoadingMoreListener listener) {
        loadingMoreListener = listener;
    }

    public void setCanLoadLeftMore(boolean canLoad) {
        canLoadLeftMore = canLoad;
    }

    public void setCanLoadRightMore(boolean canLoad) {
        canLoadRightMore = canLoad;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        if (scrollViewListener != null) {
            scrollViewListener.onFlingStart();
        }
        // Baseline for the first check, taken right after super.fling has started the motion.
        lastFlingScrollX = getScrollX();
        // Drops a pending check from an earlier fling, so only one poll runs at a time.
        removeCallbacks(flingCheck);
        postDelayed(flingCheck, FLING_CHECK_DELAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts with no pinch and no pull, whatever the last gesture left.
                scaling = false;
                pullStartX = Float.NaN;
                pullDelta = 0;
                if (scrollViewListener != null) {
                    scrollViewListener.onUserScrollStart();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Stays true until the next ACTION_DOWN, even after the second finger is lifted.
                scaling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaling) {
                    trackPull(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the lift starts a fling, super calls the overridden fling, so onFlingStart
                // reaches the listener before onUserScrollEnd.
                boolean handled = super.onTouchEvent(ev);
                releasePull();
                if (scrollViewListener != null) {
                    scrollViewListener.onUserScrollEnd();
                }
                return handled;
            default:
                break;
        }
        // While scaling, the event is consumed without super, so a pinch doesn't scroll the axis.
        return scaling || super.onTouchEvent(ev);
    }

    private void trackPull(float x) {
        // For example, a child 3000 px wide in a view 1000 px wide gives 2000. A child no wider
        // than the view gives 0, so both atLeft and atRight hold.
        int maxScrollX = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
        boolean atLeft = getScrollX() <= 0;
        boolean atRight = getScrollX() >= maxScrollX;
        // The first move at an end only records where the pull starts; distances are measured from
        // that x.
        if (Float.isNaN(pullStartX)) {
            if (atLeft || atRight) {
                pullStartX = x;
            }
            return;
        }
        // For example, a pull started at x=100 with the finger now at 160 gives 60, which at the
        // left end is reported as onLeftOverscrollPull(60).
        pullDelta = x - pullStartX;
        if (atLeft && pullDelta >= 0 && canLoadLeftMore && loadingMoreListener != null) {
            loadingMoreListener.onLeftOverscrollPull(pullDelta);
        } else if (atRight && pullDelta <= 0 && canLoadRightMore && loadingMoreListener != null) {
            loadingMoreListener.onRightOverscrollPull(pullDelta);
        } else if (!atLeft && !atRight) {
            pullStartX = Float.NaN;
            pullDelta = 0;
        }
    }

    private void releasePull() {
        // Nothing is reported unless a pull was started or for a distance of 0. The direction
        // comes from the sign of the distance, and the state is cleared either way.
        if (!Float.isNaN(pullStartX) && loadingMoreListener != null) {
            if (pullDelta > 0 && canLoadLeftMore) {
                loadingMoreListener.onLeftOverscrollRelease(pullDelta);
            } else if (pullDelta < 0 && canLoadRightMore) {
                loadingMoreListener.onRightOverscrollRelease(pullDelta);
            }
        }
        pullStartX = Float.NaN;
        pullDelta = 0;
    }
}
