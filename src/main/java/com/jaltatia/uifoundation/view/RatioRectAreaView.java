/*
 * Draws a frame just inside its own bounds. When canBeEdit is set, it moves and resizes itself by
 * rewriting its MarginLayoutParams: margins for position, width and height for size. One finger
 * moves it by the raw screen distance since the last event. Two fingers scale the width by the
 * change in the distance between them, then derive the height from heightWidthRatio. After every
 * move the margins are clamped so the view stays inside the parent. This needs margin layout
 * params and a View parent; otherwise touches are not consumed.
 */
package com.jaltatia.uifoundation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.jaltatia.uifoundation.R;

/**
 * A frame over the picture that marks an area of the same shape as the picture (height / width =
 * ratio). While it can be edited, one finger moves it and two fingers resize it, keeping the
 * shape, no smaller than minMultiple of the parent's width and no bigger than the parent.
 */
public class RatioRectAreaView extends View {

    /**
     * The pinch path divides by this when the height is capped, so it must not be 0.
     */
    private final float heightWidthRatio;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean canBeEdit;
    private boolean focused;
    /**
     * Smallest width as a fraction of the parent's width: 0.2 of 1080 px is 216 px.
     */
    private float minMultiple = 0.2f;
    private float lastX;
    private float lastY;
    /**
     * 0 means there is no pinch baseline. It is set when a second finger goes down and cleared
     * when a finger lifts.
     */
    private float lastSpan;

    public RatioRectAreaView(Context context, float heightWidthRatio) {
        super(context);
        this.heightWidthRatio = heightWidthRatio;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCanBeEdit(boolean canBeEdit) {
        this.canBeEdit = canBeEdit;
    }

    public void setMinMultiple(float minMultiple) {
        this.minMultiple = minMultiple;
    }

    public void updateFocusableStatus(boolean focused) {
        this.focused = focused;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        framePaint.setColor(ContextCompat.getColor(getContext(),
                focused ? R.color.theme_highlight_on_dark_bg : R.color.white));
        // The stroke is centred on the rectangle's edge. Insetting by half the width keeps the
        // whole stroke inside the view.
        float half = framePaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, framePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to the views below or to the parent.
        if (!canBeEdit || !(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                || !(getParent() instanceof View)) {
            return false;
        }
        View parent = (View) getParent();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline distance between pointers 0 and 1, which exist once a second finger is
                // down.
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && lastSpan > 0) {
                    float span = span(event);
                    // For example, width 400 with the span going from 200 to 220 gives 440. In a
                    // 1000 px wide parent, that is within 200..1000. A ratio of 0.75 gives height
                    // 330. If the parent is only 300 high, the height becomes 300 and the width
                    // 400.
                    int width = Math.round(getWidth() * span / lastSpan);
                    width = Math.max(Math.round(parent.getWidth() * minMultiple), Math.min(parent.getWidth(), width));
                    int height = Math.round(width * heightWidthRatio);
                    if (height > parent.getHeight()) {
                        height = parent.getHeight();
                        width = Math.round(height / heightWidthRatio);
                    }
                    lp.width = width;
                    lp.height = height;
                    lastSpan = span;
                } else {
                    // Raw screen coordinates are used because the view moves under the finger, so
                    // view-local coordinates would shift with it.
                    lp.leftMargin += Math.round(event.getRawX() - lastX);
                    lp.topMargin += Math.round(event.getRawY() - lastY);
                }
                // Math.max(lp.width, 0) turns the negative MATCH_PARENT or WRAP_CONTENT constants
                // into 0. For example, a parent 1000 wide with a width of 400 allows leftMargin
                // 0..600. If the view is wider than the parent, the bound goes negative and the
                // margin ends at 0.
                lp.leftMargin = Math.max(0, Math.min(parent.getWidth() - Math.max(lp.width, 0), lp.leftMargin));
                lp.topMargin = Math.max(0, Math.min(parent.getHeight() - Math.max(lp.height, 0), lp.topMargin));
                // Updated in both branches, so dropping from a pinch to a one-finger drag does not
                // jump.
                lastX = event.getRawX();
                lastY = event.getRawY();
                setLayoutParams(lp);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                // getRawX refers to pointer 0. Adding the raw-minus-local offset to the remaining
                // finger's local position gives that finger's screen position. keep is the other
                // of the first two pointers.
                lastX = event.getX(keep) + event.getRawX() - event.getX();
                lastY = event.getY(keep) + event.getRawY() - event.getY();
                // Later moves take the drag branch until another second finger arrives.
                lastSpan = 0;
                return true;
            default:
                return true;
        }
    }

    /**
     * Distance between the first two pointers. Callers only use it with two or more pointers down.
     */
    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
