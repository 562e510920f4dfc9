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
    public PointF downPoint;
    public PointF movePoint;
    public int touchSlop;
    public TouchInterceptListener touchInterceptor;
    public boolean isHorizontalSwipe = false;
    public boolean isDragStarted = false;
    public boolean isLooping = false;
    public int loopCount = 0;
    public int lastPosition = -1;
    /**
     * 2 makes the height 16:9 of the width in portrait, and 3 makes it square. Any other value
     * keeps the parent's height.
     */
    public int measureType = 2;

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

    public void setLooping(boolean z, int i) {
        this.isLooping = z;
        this.loopCount = i;
    }

    public int toRealPosition(int i) {
        // This maps a virtual pager position back to a data index. For example, with loopCount 5,
        // position 1073741822 gives 2.
        return (this.isLooping && this.loopCount > 0) ? i % this.loopCount : i;
    }

    public int toPagerPosition(int i) {
        int i2;
        if (!this.isLooping || (i2 = this.loopCount) <= 0) {
            return i;
        }
        int lastPos = this.lastPosition;
        // When lastPosition is -1 (nothing selected yet) or 0, the code jumps to the centred base
        // instead of stepping.
        if (lastPos > 0) {
            int position = i - toRealPosition(lastPos);
            // The target is the same page or a neighbour, so the pager moves at most one page from
            // where it is.
            if (Math.abs(position) <= 1) {
                return this.lastPosition + position;
            }
            // This handles a neighbour across the wrap seam. For example, with loopCount 5, going
            // from real 4 to 0 gives -4; -4 / 4 = -1, so the result is lastPosition + 1.
            if (Math.abs(position) + 1 == this.loopCount) {
                return this.lastPosition - (position / (this.loopCount - 1));
            }
        }
        // Start near the middle of the int range so a looping pager can scroll both ways
        return i + (1073741823 - 1073741823 % i2);
    }

    @Override
    public void setCurrentItem(int i, boolean z) {
        TPLog.d(TAG, "### onSetCurrentItem: " + toPagerPosition(i));
        super.setCurrentItem(toPagerPosition(i), z);
    }

    @Override
    public void setCurrentItem(int i) {
        TPLog.d(TAG, "### onSetCurrentItem: " + toPagerPosition(i));
        super.setCurrentItem(toPagerPosition(i));
    }

    public void setIInterceptTouchListener(TouchInterceptListener touchInterceptListener) {
        this.touchInterceptor = touchInterceptListener;
    }

    public void setMeasureType(int i) {
        if (this.measureType != i) {
            this.measureType = i;
            requestLayout();
        }
    }

    @Override
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // The wrapper stays installed for a null listener, so lastPosition keeps following the
        // selected page.
        super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(i);
                }
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
                // Listeners see data indices, while lastPosition keeps the raw pager position that
                // toPagerPosition steps from.
                if (listener != null) {
                    listener.onPageScrolled(VideoPager.this.toRealPosition(i), f, i2);
                }
            }

            @Override
            public void onPageSelected(int i) {
                TPLog.d(VideoPager.TAG, "### onPageSelected, position: " + i);
                VideoPager.this.lastPosition = i;
                if (listener != null) {
                    listener.onPageSelected(VideoPager.this.toRealPosition(i));
                }
            }
        });
    }

    public void setPlaybackTouchEnable(boolean z) {
        setScrollable(!z);
    }

    public VideoPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPager(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (!isScrollable()) {
            return false;
        }
        TouchInterceptListener touchInterceptListener = this.touchInterceptor;
        boolean z = true;
        // If there is no interceptor or it consumes the event, z stays true and the ViewPager
        // alone decides.
        if (touchInterceptListener != null && !touchInterceptListener.consumesTouch(motionEvent)) {
            int action = motionEvent.getAction();
            // getAction() keeps the pointer-index bits, so a second finger with index 1 or higher
            // arrives as a different value and is not intercepted.
            if (action != 0) {
                if (action == 2) {
                    // The swipe direction is decided once per gesture, on the first single-pointer
                    // move beyond the touch slop.
                    if (motionEvent.getPointerCount() == 1 && !this.isDragStarted) {
                        this.movePoint.set(motionEvent.getX(), motionEvent.getY());
                        if (TPTransformUtils.getDistanceBetween(this.movePoint, this.downPoint) >= this.touchSlop) {
                            this.isDragStarted = true;
                            PointF pointF = this.movePoint;
                            float f = pointF.x;
                            PointF pointF2 = this.downPoint;
                            // A rightward drag pages backward. Only the x difference decides, even
                            // when the distance came mostly from y.
                            if (f > pointF2.x && this.touchInterceptor.canScrollBackward()) {
                                this.isHorizontalSwipe = true;
                            } else if (pointF.x < pointF2.x && this.touchInterceptor.canScrollForward()) {
                                this.isHorizontalSwipe = true;
                            }
                        }
                    }
                    // Until a permitted horizontal swipe is found, moves stay with the children.
                    if (!this.isHorizontalSwipe) {
                        z = false;
                    }
                } else if (action == 5) {
                    this.isHorizontalSwipe = false;
                    this.isDragStarted = false;
                    this.downPoint.set(motionEvent.getX(), motionEvent.getY());
                } else {
                    z = false;
                }
            } else {
                this.isHorizontalSwipe = false;
                this.isDragStarted = false;
                this.downPoint.set(motionEvent.getX(), motionEvent.getY());
            }
        }
        if (z) {
            try {
                return super.onInterceptTouchEvent(motionEvent);
            } catch (IllegalArgumentException unused) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onMeasure(int i, int i2) {
        int mode = View.MeasureSpec.getMode(i);
        // Integer.MIN_VALUE is AT_MOST and 1073741824 is EXACTLY. Both are turned into exact
        // specs.
        if (mode == Integer.MIN_VALUE || mode == 1073741824) {
            if (View.MeasureSpec.getMode(i2) == 0) {
                TPLog.e(TAG, "UNSPECIFIED! Please check the VideoPager's height measure mode.");
            }
            int size = View.MeasureSpec.getSize(i2);
            int size2 = View.MeasureSpec.getSize(i);
            if (!TPScreenUtils.isLandscape(getContext())) {
                int i3 = this.measureType;
                if (i3 == 2) {
                    // 0.5625 is 9/16. For example, a width of 1080 gives a height of 607.
                    size = (int) (size2 * 0.5625f);
                } else if (i3 == 3) {
                    size = size2;
                }
            }
            i = View.MeasureSpec.makeMeasureSpec(size2, 1073741824);
            i2 = View.MeasureSpec.makeMeasureSpec(size, 1073741824);
        } else {
            // An unspecified width is passed on unchanged.
            TPLog.e(TAG, "UNSPECIFIED! Please check the VideoPager's width measure mode.");
        }
        super.onMeasure(i, i2);
    }
}
