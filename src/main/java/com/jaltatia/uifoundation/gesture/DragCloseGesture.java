/*
 * The owner feeds every touch event to handleEvent, which keeps the gesture state in fields
 * between calls: the down position, whether a drag or a rotation has begun, and the current
 * offsets and angle. Moves set the child's translation, scale and rotation directly and report
 * progress to the listener; release chooses between restore and exitWithAnimation. Once closing
 * has begun, every further event is swallowed.
 */
package com.jaltatia.uifoundation.gesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Drag-to-close for a full-screen picture or video (childV inside parentV): one finger dragging
 * moves the child and fades the parent's background as it goes; two fingers rotate it. Released
 * after more than a quarter of the parent's height the page closes (exitWithAnimation), else the
 * child springs back (dragOrRotateCancel). The listener may veto a drag (intercept).
 */
public class DragCloseGesture {

    public interface DragCloseListener {
        /** Returning true leaves the touch to the page. */
        boolean intercept();

        void dragStart();

        void rotateStart();

        void onDraging(float dragDistanceRatio);

        void onRotating(float rotatedAngleRadian);

        void dragOrRotateCancel();

        void startExitAnimation(float ratio, int duration);

        void endExitAnimation();
    }

    protected static final int EXIT_DURATION = 300;
    private static final float CLOSE_RATIO = 0.25f;

    protected final Context mContext;
    protected ViewGroup mParentV;
    protected final ViewGroup mChildV;
    protected DragCloseListener mDragCloseListener;
    /** Height of the shown picture over its width. */
    protected float mHeightRatio = 9f / 16f;
    /**
     * Offsets in pixels from the down position; only the Y offset decides closing.
     */
    protected float mCurTransitionX;
    protected float mCurTransitionY;
    /**
     * Rotation in degrees summed over the whole gesture, applied as the child's absolute rotation.
     */
    protected float mDegreeSum;
    /**
     * Set when closing starts; from then on handleEvent returns true for every event.
     */
    protected boolean mIsDragClosing;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private boolean mRotating;
    /**
     * Angle in radians of the line from the first to the second pointer at the last event.
     */
    private double mLastAngle;

    public DragCloseGesture(Context context, ViewGroup parentV, ViewGroup childV) {
        mContext = context;
        mParentV = parentV;
        mChildV = childV;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragCloseListener(DragCloseListener listener) {
        mDragCloseListener = listener;
    }

    public void updateHeightRatio(float heightRatio) {
        mHeightRatio = heightRatio;
    }

    public void updateParentV(ViewGroup parentV) {
        mParentV = parentV;
    }

    /** Returns true when the event was used by the gesture. */
    public boolean handleEvent(MotionEvent event) {
        if (mIsDragClosing || (mDragCloseListener != null && mDragCloseListener.intercept())) {
            // A veto from the listener returns false so the page handles the event, unless closing
            // has already begun.
            return mIsDragClosing;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates do not move with the child's translation, so the offset
                // stays measured from where the finger went down.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDragging = false;
                mRotating = false;
                // The down is never consumed, so the page still sees it if no drag follows.
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger, and only before a drag has started, begins a rotation.
                if (event.getPointerCount() == 2 && !mDragging) {
                    mRotating = true;
                    mLastAngle = angle(event);
                    if (mDragCloseListener != null) {
                        mDragCloseListener.rotateStart();
                    }
                }
                return mRotating;
            case MotionEvent.ACTION_MOVE:
                if (mRotating && event.getPointerCount() >= 2) {
                    double a = angle(event);
                    // IEEEremainder wraps each step into -π..π, so crossing the ±π edge of atan2
                    // adds a small step rather than a full turn; e.g. going from 179° to -179°
                    // counts +2°, not -358°.
                    mDegreeSum += (float) Math.toDegrees(Math.IEEEremainder(a - mLastAngle, 2 * Math.PI));
                    mLastAngle = a;
                    mChildV.setRotation(mDegreeSum);
                    if (mDragCloseListener != null) {
                        mDragCloseListener.onRotating((float) Math.toRadians(mDegreeSum));
                    }
                    return true;
                }
                // Also reached when a rotation has lost its second finger.
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (!mDragging) {
                    // A drag starts only with one finger, downward by at least the touch slop and
                    // more vertical than horizontal; upward moves never start one.
                    if (event.getPointerCount() > 1 || dy < mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
                        return false;
                    }
                    mDragging = true;
                    if (mDragCloseListener != null) {
                        mDragCloseListener.dragStart();
                    }
                }
                // Once started, the child follows the finger both ways, even above the start
                // point.
                mCurTransitionX = dx;
                mCurTransitionY = dy;
                // E.g. parent height 2000 and dy 500 give ratio 0.25, scale 0.875 and alpha 191.
                float ratio = dragRatio();
                mChildV.setTranslationX(dx);
                mChildV.setTranslationY(dy);
                float scale = 1f - ratio / 2;
                mChildV.setScaleX(scale);
                mChildV.setScaleY(scale);
                setBackgroundAlpha((int) (255 * (1f - ratio)));
                if (mDragCloseListener != null) {
                    mDragCloseListener.onDraging(ratio);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging || mRotating) {
                    // Only a drag can close, and only past the ratio: at exactly 0.25 the child
                    // springs back, and a rotation always springs back.
                    boolean close = mDragging && dragRatio() > CLOSE_RATIO;
                    mDragging = false;
                    mRotating = false;
                    if (close) {
                        mIsDragClosing = true;
                        exitWithAnimation();
                    } else {
                        restore();
                    }
                    return true;
                }
                return false;
            default:
                // Other actions, such as a finger lifting, are consumed only while a gesture is
                // running.
                return mDragging || mRotating;
        }
    }

    private float dragRatio() {
        // With no parent or an unmeasured one the ratio is 0, so release never closes.
        int height = mParentV == null ? 0 : mParentV.getHeight();
        if (height <= 0) {
            return 0f;
        }
        // Clamped to 0..1, so dragging up or beyond the parent's height has no further effect.
        return Math.max(0f, Math.min(1f, mCurTransitionY / height));
    }

    private static double angle(MotionEvent event) {
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }

    protected void setBackgroundAlpha(int alpha) {
        Drawable background = mParentV == null ? null : mParentV.getBackground();
        if (background != null) {
            // mutate keeps the alpha change from reaching other users of the same drawable state.
            background.mutate().setAlpha(Math.max(0, Math.min(255, alpha)));
        }
    }

    private void restore() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mChildV,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, mChildV.getTranslationX(), 0f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, mChildV.getTranslationY(), 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, mChildV.getScaleX(), 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, mChildV.getScaleY(), 1f),
                PropertyValuesHolder.ofFloat(View.ROTATION, mDegreeSum, 0f));
        animator.setDuration(EXIT_DURATION);
        animator.start();
        // The fields reset at once while the animation still runs, so the next gesture starts from
        // zero.
        mCurTransitionX = 0;
        mCurTransitionY = 0;
        mDegreeSum = 0;
        // The background comes back fully opaque at once, not animated.
        setBackgroundAlpha(255);
        if (mDragCloseListener != null) {
            mDragCloseListener.dragOrRotateCancel();
        }
    }

    /** Slides the child down out of the page and finishes the activity. */
    public void exitWithAnimation() {
        float ratio = dragRatio();
        if (mDragCloseListener != null) {
            mDragCloseListener.startExitAnimation(ratio, EXIT_DURATION);
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mChildV,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, mChildV.getTranslationY(),
                        mParentV == null ? mChildV.getHeight() : mParentV.getHeight()));
        animator.setDuration(EXIT_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mDragCloseListener != null) {
                    mDragCloseListener.endExitAnimation();
                }
                // Only an Activity context is finished; otherwise the page stays and only
                // endExitAnimation reports the end.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        animator.start();
    }
}
