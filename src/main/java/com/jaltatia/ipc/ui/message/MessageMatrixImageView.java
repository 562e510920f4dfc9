/*
 * Shows a drawable fitted and centred in the view on the first layout that has a drawable, then
 * lets the user pan with one finger, pinch-zoom with two and double-tap to toggle zoom.
 * onGlobalLayout builds the fitted base matrix and copies it into the supplementary matrix, which
 * every later gesture changes in place. Each change is applied with setImageMatrix and then
 * clamped, so an image smaller than the view stays centred and a larger one leaves no gap at its
 * edges. The touch listener tracks a mode from the raw events and passes every event on to a
 * GestureDetector, whose listener starts the double-tap animation and forwards confirmed single
 * taps. A shared animating flag blocks pinch zoom and new double taps while the animation runs.
 */
package com.jaltatia.ipc.ui.message;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class MessageMatrixImageView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Fitted, centred matrix from the first completed layout pass; it is shown again on the first
     * touch.
     */
    private Matrix baseMatrix = new Matrix();

    /**
     * Starts as a copy of baseMatrix and gathers every pan, pinch and double-tap change, so it is
     * the matrix on screen after any gesture.
     */
    private Matrix suppMatrix = new Matrix();

    /**
     * Only set to false, so later layout passes keep the first fit.
     */
    private boolean needsLayout = true;

    private boolean needsMatrixReset = true;

    /**
     * Fit scale from onGlobalLayout: pinch zoom cannot go below it, and it cannot go above 6 times
     * it.
     */
    private float baseScale = 1.0F;

    private TouchListener touchListener;

    private GestureDetector gestureDetector;

    /**
     * Set by the animator listener at start and cleared at end, so pinch moves and double taps are
     * ignored while it is true.
     */
    private boolean animating = false;

    /**
     * Must be set before a confirmed single tap arrives, since onSingleTapConfirmed calls it
     * directly.
     */
    private MessageDetailController singleTapListener;

    public void setMessageDetailSingleTapListener(MessageDetailController singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public MessageMatrixImageView(Context context) {
        this(context, null);
    }

    public MessageMatrixImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageMatrixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type is what makes setImageMatrix control the drawing.
        setScaleType(ImageView.ScaleType.MATRIX);
        touchListener = new TouchListener();
        setOnTouchListener(touchListener);
        gestureDetector = new GestureDetector(getContext(), new GestureListener(touchListener));
        setSaveEnabled(false);
    }

    @Override
    public void onGlobalLayout() {
        if (needsLayout) {
            Drawable drawable = getDrawable();

            // Returning leaves needsLayout true, so a later layout pass retries once a drawable is
            // set.
            if (null == drawable) {
                return;
            }

            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            float scale;
            // Example with a 1080x1920 view: a 2160x1000 image is only too wide, so scale =
            // 1080/2160 = 0.5; a 500x400 image falls to the last branch and gets min(2.16, 4.8) =
            // 2.16, so small images are enlarged.
            if (intrinsicWidth > getWidth() && intrinsicHeight <= getHeight()) {
                scale = (1.0F * getWidth()) / intrinsicWidth;
            } else if (intrinsicHeight > getHeight() && intrinsicWidth <= getWidth()) {
                scale = (1.0F * getHeight()) / intrinsicHeight;
            } else {
                float scaleX = (1.0F * getWidth()) / intrinsicWidth;
                float scaleY = (1.0F * getHeight()) / intrinsicHeight;
                scale = Math.min(scaleX, scaleY);
            }
            baseScale = scale;

            // The translation centres the unscaled image and the scale is then taken about the
            // view centre, which keeps it centred; with the 1080x1920 view and 2160x1000 image
            // this gives a 1080x500 rect at left 0, top 710.
            baseMatrix.setTranslate((getWidth() - intrinsicWidth) / 2, (getHeight() - intrinsicHeight) / 2);
            baseMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(baseMatrix);

            // Gestures begin from the fitted state because suppMatrix starts equal to what is
            // shown.
            suppMatrix.set(baseMatrix);
            needsLayout = false;
        }
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix into view coordinates; with no
     * drawable it returns an empty rect at the origin.
     */
    private RectF getDisplayRect(Matrix matrix) {
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (null != drawable) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Reading only MSCALE_X works because this class applies only uniform scales and translations.
     */
    public final float getScale() {
        Matrix matrix = getImageMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so layout callbacks run only while the view is in
        // a window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    class TouchListener implements OnTouchListener {
        private static final float DOUBLE_TAP_SCALE = 4.0f;
        private static final float MAX_SCALE_FACTOR = 6.0f;
        /**
         * MODE_NONE is set when a second pointer goes down and enables pinch scaling; MODE_DRAG is
         * set on the first down; MODE_ZOOM is set on up or cancel and stops move handling.
         */
        private static final int MODE_NONE = 0;
        private static final int MODE_DRAG = 1;
        private static final int MODE_ZOOM = 2;

        /**
         * -1 matches no mode, so moves before any down do nothing.
         */
        private int touchMode = -1;
        private float newSpacing;
        private float lastSpacing;
        private PointF lastTouch = new PointF();
        private float midX;
        private float midY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (needsMatrixReset) {
                needsMatrixReset = false;
                setImageMatrix(baseMatrix);
            }
            // The centroid of all pointers becomes the pinch pivot when a pointer goes down.
            final int pointerCount = event.getPointerCount();
            float centerX = 0;
            float centerY = 0;
            for (int i = 0; i < pointerCount; i++) {
                centerX += event.getX(i);
                centerY += event.getY(i);
            }
            centerX = centerX / pointerCount;
            centerY = centerY / pointerCount;
            int action = event.getAction();
            RectF displayRect = getDisplayRect(getImageMatrix());
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchMode = MODE_NONE;
                    lastSpacing = spacing(event);
                    midX = centerX;
                    midY = centerY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // When the image exceeds the view on either axis, the parent is asked not to
                    // intercept, so the drag pans the image instead of scrolling the parent.
                    if (displayRect.width() > getWidth() || displayRect.height() > getHeight()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    if (touchMode == MODE_NONE && !animating) {
                        scaleImage(event);
                    } else if (touchMode == MODE_DRAG) {
                        translateImage(event);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (displayRect.width() > getWidth() || displayRect.height() > getHeight()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    touchMode = MODE_DRAG;
                    lastTouch.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchMode = MODE_ZOOM;
                    break;
                default:
            }
            // The return value comes from the detector, whose onDown returns true, so the view
            // keeps receiving the rest of the gesture.
            return gestureDetector.onTouchEvent(event);
        }

        /**
         * Pans by the first pointer's movement since the last event; the clamp afterwards can
         * cancel part of the move at the edges.
         */
        private void translateImage(MotionEvent event) {
            float dX = event.getX() - lastTouch.x;
            float dY = event.getY() - lastTouch.y;
            lastTouch.set(event.getX(), event.getY());

            if (getDrawable() != null) {
                suppMatrix.postTranslate(dX, dY);
                setImageMatrix(suppMatrix);
                clampMatrix();
            }
        }

        /**
         * Scales by the ratio of new to previous finger spacing, limited to the range baseScale to
         * 6x baseScale; e.g. baseScale 0.5, current 2.8 and spacing 200 to 220 gives 1.1, which
         * would make 3.08 > 3.0, so the factor becomes 3.0/2.8.
         */
        private void scaleImage(MotionEvent event) {
            if (event.getPointerCount() != 1) {
                newSpacing = spacing(event);
                float scaleFactor = newSpacing / lastSpacing;
                lastSpacing = newSpacing;
                float currentScale = getScale();
                if (scaleFactor * currentScale < baseScale) {
                    scaleFactor = baseScale / currentScale;
                }

                if (scaleFactor * currentScale > baseScale * MAX_SCALE_FACTOR) {
                    scaleFactor = baseScale * MAX_SCALE_FACTOR / currentScale;
                }
                // The pivot stays at the centroid recorded on pointer down; it does not follow the
                // fingers.
                suppMatrix.postScale(scaleFactor, scaleFactor, midX, midY);
                setImageMatrix(suppMatrix);
                clampMatrix();
            }
        }

        /**
         * Example for a 1080 wide view: a 540 wide rect with right 700 gets deltaX = 540 - 700 +
         * 270 = 110, moving it to 270..810; a wider rect with left 20 gets deltaX = -20.
         */
        private void clampMatrix() {
            RectF displayRect = getDisplayRect(getImageMatrix());
            float deltaX = 0;
            float deltaY = 0;

            if (displayRect.width() < getWidth()) {
                deltaX = getWidth() * 0.5f - displayRect.right + 0.5f * displayRect.width();
            }

            if (displayRect.width() >= getWidth()) {
                if (displayRect.left > 0) {
                    deltaX = -displayRect.left;
                }
                if (displayRect.right < getWidth()) {
                    deltaX = getWidth() - displayRect.right;
                }
            }

            if (displayRect.height() < getHeight()) {
                deltaY = getHeight() * 0.5f - displayRect.bottom + 0.5f * displayRect.height();
            }

            if (displayRect.height() >= getHeight()) {
                if (displayRect.top > 0) {
                    deltaY = -displayRect.top;
                }
                if (displayRect.bottom < getHeight()) {
                    deltaY = getHeight() - displayRect.bottom;
                }
            }
            suppMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(suppMatrix);
        }

        /**
         * Distance between pointers 0 and 1.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * A double tap at the fitted scale, within float rounding, zooms to 4x. At any other scale it returns to
         * the fitted scale. The animator only supplies progress from 0 to 1 over 500 ms, and the
         * update listener applies the scaling.
         */
        public void zoomAt(float x, float y) {
            if (!animating) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(this, "", 0, 1f).setDuration(500);
                animator.removeAllUpdateListeners();
                // Tolerance is 0.1% of baseScale; with baseScale 0.5 a scale of 0.5003 still
                // counts as fitted and zooms to 2.0.
                if (Math.abs(getScale() - baseScale) <= baseScale * 0.001f) {
                    addZoomUpdateListener(animator, x, y, getScale(), DOUBLE_TAP_SCALE * baseScale);
                } else {
                    addZoomUpdateListener(animator, x, y, getScale(), baseScale);
                }
                addAnimatorListener(animator);
                animator.start();
            }
        }

        private void addAnimatorListener(ObjectAnimator animator) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        /**
         * Each frame picks the absolute scale by linear interpolation and divides by the current
         * scale to get the step; e.g. start 0.5, end 2.0, progress 0.5 gives a target of 1.25, so
         * at scale 1.0 the step is 1.25.
         */
        private void addZoomUpdateListener(ObjectAnimator animator, final float x, final float y, final float startScale, final float endScale) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    float scaleFactor = (startScale + (endScale - startScale) * progress) / getScale();
                    suppMatrix.postScale(scaleFactor, scaleFactor, x, y);
                    setImageMatrix(suppMatrix);
                    // On the last frame one extra step corrects a result left below endScale by
                    // rounding; overshoot is not corrected.
                    if (progress == 1f && getScale() < endScale) {
                        scaleFactor = endScale / getScale();
                        suppMatrix.postScale(scaleFactor, scaleFactor, x, y);
                        setImageMatrix(suppMatrix);
                    }
                    // Clamping every frame can shift the image, so the tapped point does not stay
                    // exactly fixed.
                    clampMatrix();
                }
            });
        }

        private boolean isZoomed() {
            return getScale() != baseScale;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private final TouchListener touchListener;

        public GestureListener(TouchListener touchListener) {
            this.touchListener = touchListener;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true is needed for the detector to go on and recognise taps and double
            // taps.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            touchListener.zoomAt(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Called only when no second tap follows, so a double tap never also fires a single
            // tap.
            singleTapListener.onSingleTap();
            return true;
        }
    }
}
