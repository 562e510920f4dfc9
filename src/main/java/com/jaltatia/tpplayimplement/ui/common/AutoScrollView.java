/*
 * Extends NestedScrollView to report, when a touch gesture that moved past the touch slop ends,
 * whether the finger was last moving up. It also runs a value animation whose frames go to a
 * listener. dispatchTouchEvent watches every event before normal scrolling handles it.
 * animateScroll only produces values; the listener decides what to do with them.
 */
package com.jaltatia.tpplayimplement.ui.common;

import android.animation.ValueAnimator;
import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.jaltatia.foundation.ViewUtils;

public class AutoScrollView extends NestedScrollView {
    /**
     * Raw screen Y of the last ACTION_DOWN, used as the origin for the slop test.
     */
    private float downY = 0;
    private VelocityTracker velocityTracker;
    private boolean moved;
    private ValueAnimator scrollAnimator;
    /**
     * Last non-zero vertical direction: true when the velocity was negative, meaning the finger
     * was moving up the screen.
     */
    private boolean scrollUp;
    private ActionUpListener actionUpListener;
    private ValueUpdateListener valueUpdateListener;


    public AutoScrollView(Context context) {
        super(context, null);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // one tracker collects the whole gesture, so the velocity reflects the movement
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // Units of 1000 give pixels per second. A velocity of 0 leaves the previous direction in
        // place, so a pause just before lifting does not lose it.
        velocityTracker.computeCurrentVelocity(1000);
        int yVelocity = (int) velocityTracker.getYVelocity();
        if (yVelocity != 0) {
            scrollUp = yVelocity < 0;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Taps and small wiggles that stay within the touch slop are not reported.
                if (null != actionUpListener && moved) {
                    actionUpListener.onActionUp(scrollUp);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Recomputed on every move from the distance to the down point, so a finger that
                // drifts back within the slop clears it. Example: with slop 24 and a down at 500,
                // moving to 530 sets it and moving back to 510 clears it.
                moved = Math.abs(ev.getRawY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
            default:
                break;
        }
        // Every event is passed on, so normal scrolling still happens.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the tracker; the next touch obtains a new one.
        if (null != velocityTracker) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The animator only reports each frame's value; nothing here scrolls the view.
     */
    private void setupAnimator(int duration, float from, float to) {
        scrollAnimator = ValueAnimator.ofFloat(from, to);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null != valueUpdateListener) {
                    valueUpdateListener.onValueUpdate((Float) animation.getAnimatedValue());
                }
            }
        });
        scrollAnimator.setDuration(duration);
    }

    public void animateScroll(int duration, float from, float to) {
        // A running animation is stopped before a new one replaces it, so two animations never
        // feed the listener at once.
        if (null != scrollAnimator && scrollAnimator.isRunning()) {
            ViewUtils.stopAnimator(scrollAnimator);
        }
        setupAnimator(duration, from, to);
        ViewUtils.startAnimators(scrollAnimator);
    }

    public void setActionUpListener(ActionUpListener actionUpListener) {
        this.actionUpListener = actionUpListener;
    }

    public void setValueUpdateListener(ValueUpdateListener valueUpdateListener) {
        this.valueUpdateListener = valueUpdateListener;
    }

    public interface ActionUpListener {
        void onActionUp(boolean aUp);
    }

    public interface ValueUpdateListener {
        void onValueUpdate(float v);
    }
}
