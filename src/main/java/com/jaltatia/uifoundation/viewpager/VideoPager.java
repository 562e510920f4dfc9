/*
 * A ViewPager for video pages that can show a finite list as an endless loop, filter touch
 * interception through an optional listener, and size itself to a fixed aspect ratio in portrait.
 * With looping on, toPagerPosition maps a caller's real index to an adapter position near the
 * middle of the int range. The wrapped page-change listener maps positions back with
 * toRealPosition and records lastPosition, which later mapping uses to reach the neighbouring
 * page. onInterceptTouchEvent keeps downPoint, movePoint, isDragStarted and isHorizontalSwipe
 * across one gesture and resets them on each down event.
 */
package com.jaltatia.uifoundation.viewpager;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.util.TPTransformUtils;

public class VideoPager extends ViewPager {
    public static final String TAG = VideoPager.class.getSimpleName();
    /**
     * Where the current gesture started; reset on each down and extra pointer down.
     */
    public PointF downPoint;
    public PointF movePoint;
    /**
     * Distance in pixels a finger must travel before interception decides on the swipe direction.
     */
    public int touchSlop;
    public TouchInterceptListener touchInterceptor;
    /**
     * Set once a drag past touchSlop moves toward a side the interceptor allows; while it is
     * false, move events are left to children.
     */
    public boolean isHorizontalSwipe = false;
    public boolean isDragStarted = false;
    /**
     * loopCount is the number of real pages; looping mapping applies only when looping is on and
     * the count is above 0.
     */
    public boolean isLooping = false;
    public int loopCount = 0;
    /**
     * Pager position last reported to onPageSelected; -1 until the first selection.
     */
    public int lastPosition = -1;
    /**
     * 2 gives a 16:9 portrait height, 3 a square, and any other value keeps the height from the
     * parent.
     */
    public int measureType = 2;

    /**
     * consumesTouch true leaves interception entirely to ViewPager; canScrollBackward is asked
     * when the finger moves right, canScrollForward when it moves left.
     */
    public interface TouchInterceptListener {
        boolean canScrollBackward();

        boolean canScrollForward();

        boolean consumesTouch(MotionEvent motionEvent);
    }

    public VideoPager(Context context) {
        super(context);
        initPager(context);
    }

    public final void initPager(Context context) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.downPoint = new PointF();
        this.movePoint = new PointF();
    }

    public void setLooping(boolean looping, int count) {
        this.isLooping = looping;
        this.loopCount = count;
    }

    public int toRealPosition(int position) {
        // Example: loopCount 5 and pager position 1073741822 give real position 2.
        return (this.isLooping && this.loopCount > 0) ? position % this.loopCount : position;
    }

    public int toPagerPosition(int realPosition) {
        int count;
        // Without looping, or with no pages, positions pass through unchanged.
        if (!this.isLooping || (count = this.loopCount) <= 0) {
            return realPosition;
        }
        // The fallback below adds the largest multiple of count not above 1073741823, which keeps
        // realPosition's remainder: count 5 gives base 1073741820, so real 2 maps to 1073741822.
        // It also handles jumps of more than one page.
        int lastPos = this.lastPosition;
        if (lastPos > 0) {
            int position = realPosition - toRealPosition(lastPos);
            // Same or adjacent page: step from lastPosition. With loopCount 5 and lastPosition
            // 1073741820 (real 0), real 1 maps to 1073741821.
            if (Math.abs(position) <= 1) {
                return this.lastPosition + position;
            }
            // Wrap between first and last page: the difference is plus or minus loopCount - 1, so
            // the division gives plus or minus 1 and steps the other way. With lastPosition
            // 1073741820 (real 0), real 4 gives difference 4 and returns 1073741819, whose real
            // position is 4.
            if (Math.abs(position) + 1 == this.loopCount) {
                return this.lastPosition - (position / (this.loopCount - 1));
            }
        }
        // Start near the middle of the int range so a looping pager can scroll both ways
        return realPosition + (1073741823 - 1073741823 % count);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        TPLog.d(TAG, "### onSetCurrentItem: " + toPagerPosition(item));
        // Both the log and the call map item to a pager position, so callers pass real indexes.
        super.setCurrentItem(toPagerPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        TPLog.d(TAG, "### onSetCurrentItem: " + toPagerPosition(item));
        super.setCurrentItem(toPagerPosition(item));
    }

    public void setIInterceptTouchListener(TouchInterceptListener touchInterceptListener) {
        this.touchInterceptor = touchInterceptListener;
    }

    public void setMeasureType(int measureType) {
        if (this.measureType != measureType) {
            this.measureType = measureType;
            requestLayout();
        }
    }

    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // The wrapper stays installed for a null listener, so lastPosition keeps following the
        // selected page.
        super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    // The caller gets real positions; the scroll offsets pass through unchanged.
                    listener.onPageScrolled(VideoPager.this.toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                TPLog.d(VideoPager.TAG, "### onPageSelected, position: " + position);
                // Stored as the raw pager position, before mapping, because toPagerPosition steps
                // from it.
                VideoPager.this.lastPosition = position;
                if (listener != null) {
                    listener.onPageSelected(VideoPager.this.toRealPosition(position));
                }
            }
        });
    }

    public void setPlaybackTouchEnable(boolean enable) {
        // Enabling playback touch turns paging off, so onInterceptTouchEvent returns false and
        // touches go to the page content.
        setScrollable(!enable);
    }

    public VideoPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPager(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // With paging off the pager never intercepts, so children receive every event.
        if (!isScrollable()) {
            return false;
        }
        TouchInterceptListener touchInterceptListener = this.touchInterceptor;
        boolean pagerDecides = true;
        // If there is no interceptor or it consumes the event, pagerDecides stays true and the ViewPager
        // alone decides.
        if (touchInterceptListener != null && !touchInterceptListener.consumesTouch(motionEvent)) {
            int action = motionEvent.getAction();
            // Actions read from getAction: 0 is ACTION_DOWN, 2 is ACTION_MOVE and 5 is
            // ACTION_POINTER_DOWN.
            if (action != 0) {
                if (action == 2) {
                    // The direction is judged once per gesture, with one finger, at the first move
                    // beyond touchSlop.
                    if (motionEvent.getPointerCount() == 1 && !this.isDragStarted) {
                        this.movePoint.set(motionEvent.getX(), motionEvent.getY());
                        if (TPTransformUtils.getDistanceBetween(this.movePoint, this.downPoint) >= this.touchSlop) {
                            this.isDragStarted = true;
                            PointF pointF = this.movePoint;
                            float moveX = pointF.x;
                            PointF pointF2 = this.downPoint;
                            // Only x coordinates are compared: a move to the right needs
                            // canScrollBackward, a move to the left needs canScrollForward. Any
                            // other outcome leaves isHorizontalSwipe false for the rest of the
                            // gesture.
                            if (moveX > pointF2.x && this.touchInterceptor.canScrollBackward()) {
                                this.isHorizontalSwipe = true;
                            } else if (pointF.x < pointF2.x && this.touchInterceptor.canScrollForward()) {
                                this.isHorizontalSwipe = true;
                            }
                        }
                    }
                    if (!this.isHorizontalSwipe) {
                        // Not yet a permitted swipe, so the pager does not intercept and the child
                        // keeps the move.
                        pagerDecides = false;
                    }
                } else if (action == 5) {
                    this.isHorizontalSwipe = false;
                    this.isDragStarted = false;
                    this.downPoint.set(motionEvent.getX(), motionEvent.getY());
                } else {
                    // Other actions, such as up or cancel, are not intercepted while a
                    // non-consuming interceptor is set.
                    pagerDecides = false;
                }
            } else {
                // A new gesture clears both flags; the down event still reaches ViewPager so it
                // can track where the gesture starts.
                this.isHorizontalSwipe = false;
                this.isDragStarted = false;
                this.downPoint.set(motionEvent.getX(), motionEvent.getY());
            }
        }
        if (pagerDecides) {
            try {
                return super.onInterceptTouchEvent(motionEvent);
            } catch (IllegalArgumentException unused) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 1073741824 is EXACTLY; only these width
        // modes give a width to size from.
        if (mode == Integer.MIN_VALUE || mode == 1073741824) {
            if (View.MeasureSpec.getMode(heightMeasureSpec) == 0) {
                TPLog.e(TAG, "UNSPECIFIED! Please check the VideoPager's height measure mode.");
            }
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // In landscape the parent's height is kept, whatever measureType says.
            if (!TPScreenUtils.isLandscape(getContext())) {
                int type = this.measureType;
                if (type == 2) {
                    // 0.5625 is 9/16: a width of 1080 gives 607.5, truncated to 607.
                    height = (int) (width * 0.5625f);
                } else if (type == 3) {
                    height = width;
                }
            }
            // Both specs become EXACTLY, so ViewPager measures at this size even when the width
            // was AT_MOST.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, 1073741824);
        } else {
            // With an UNSPECIFIED width, the specs pass on unchanged.
            TPLog.e(TAG, "UNSPECIFIED! Please check the VideoPager's width measure mode.");
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
