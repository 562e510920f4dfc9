/*
 * Draws a list of items as a wheel and keeps a single pixel offset from which both drawing and
 * selection follow. onTouchEvent drags the offset directly, or hands a fling or a short snap to
 * the OverScroller. computeScroll copies the scroller's position into offset each frame, and when
 * the scroller finishes, settle either snaps to the nearest row or calls onSettled. Through touch,
 * onSettled is the only place selectedItemPosition changes and the only caller of the listener. A
 * non-cyclic wheel keeps offset within 0..(size-1)*itemHeight through clampOffset, while a cyclic
 * one lets it run free and wraps rows with indexAt.
 */
package com.jaltatia.uifoundation.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items (their toString is shown) of which the middle one is selected. It
 * shows visibleItemCount rows (made odd), scrolls and flings, and settles on an item; a cyclic
 * wheel wraps around. The listener hears of the item settled on. Indicator lines may mark the
 * selected row.
 */
public class WheelPicker extends View {

    /**
     * Called from onSettled when the wheel comes to rest on a position other than the one last
     * selected; data is the list element at that position.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Shared by item text and indicator bars; onDraw sets the text size once per frame and the
     * colour and alpha for each row, so no earlier setting carries over.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drives both flings and the 200 ms snaps on the y axis only; computeScroll reads it into
     * offset.
     */
    private final OverScroller scroller;
    /**
     * A move must go this many pixels from the down point to count as a drag; shorter gestures end
     * as taps.
     */
    private final int touchSlop;
    /**
     * Below this lift velocity the wheel snaps to the nearest row instead of flinging; the maximum
     * caps the computed velocity.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Obtained on the first event of a gesture and recycled on up or cancel, so it lives for one
     * gesture only.
     */
    private VelocityTracker velocityTracker;

    /**
     * Never null, since setData swaps null for an empty list; items are drawn through
     * String.valueOf.
     */
    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * The position onSettled compares against to decide whether to notify the listener.
     */
    private int selectedItemPosition;
    /**
     * Kept odd so one row sits exactly in the middle; onMeasure asks for this many rows of height.
     */
    private int visibleItemCount = 5;
    private boolean cyclic;
    private boolean indicator;
    private int indicatorColor = 0xFFE0E0E0;
    private int indicatorSize = 1;
    private int itemTextColor = 0xFF9E9E9E;
    private int selectedItemTextColor = 0xFF000000;
    private float itemTextSize;
    /**
     * Pitch of the rows and the unit of offset; every snap rounds offset to a multiple of it.
     */
    private int itemHeight;

    /** Scroll offset in pixels; item i is in the middle when offset == i * itemHeight. */
    private int offset;
    /**
     * lastY follows the finger minus the whole pixels already applied, so fractions are not lost;
     * downY anchors the slop test.
     */
    private float lastY;
    private float downY;
    /**
     * Turns true once the slop is passed and stays so until the next down.
     */
    private boolean dragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * Text size uses scaledDensity so it follows the user's font scale, while row height uses
     * plain density.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        float density = getResources().getDisplayMetrics().density;
        itemTextSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        itemHeight = (int) (40 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Pulls the selection back into range for a shorter list (0 for an empty one) and jumps there
     * with no animation and no listener call; e.g. 7 selected and a new list of 3 gives position
     * 2. The list is kept by reference.
     */
    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (selectedItemPosition >= this.data.size()) {
            selectedItemPosition = Math.max(0, this.data.size() - 1);
        }
        offset = selectedItemPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the item at position as selected, without telling the listener. */
    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) {
            return;
        }
        // Out-of-range positions clamp to the ends, e.g. 10 on a list of 4 becomes 3.
        position = Math.max(0, Math.min(data.size() - 1, position));
        // Stops any fling or snap; otherwise computeScroll would overwrite the new offset on the
        // next frame.
        scroller.forceFinished(true);
        selectedItemPosition = position;
        offset = position * itemHeight;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    /** The item in the middle now (also while scrolling). */
    public int getCurrentItemPosition() {
        // Rounds to the nearest row: with itemHeight 100, offset 149 gives row 1 and 150 gives row
        // 2; a row outside a plain wheel gives -1.
        return indexAt(Math.round(offset / (float) itemHeight));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setVisibleItemCount(int count) {
        // Even counts go up by one and anything below 1 becomes 1: 4 gives 5, 0 and -3 give 1.
        visibleItemCount = Math.max(1, count % 2 == 0 ? count + 1 : count);
        requestLayout();
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    public void setItemTextSize(float size) {
        itemTextSize = size;
        // A new layout is needed because onMeasure bases the wanted width on the text size.
        requestLayout();
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public boolean hasIndicator() {
        return indicator;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    public int getIndicatorSize() {
        return indicatorSize;
    }

    /** Wraps an item index (cyclic) or returns -1 for a row outside a non-cyclic wheel. */
    private int indexAt(int index) {
        int size = data.size();
        if (size == 0) {
            return -1;
        }
        if (cyclic) {
            // Double modulo keeps negative rows in range: with 5 items, -1 % 5 is -1, then (-1 +
            // 5) % 5 is 4.
            return ((index % size) + size) % size;
        }
        return index < 0 || index >= size ? -1 : index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants exactly visibleItemCount rows plus padding and four text sizes of width;
        // resolveSize lets an exact or at-most parent spec win.
        int height = resolveSize(itemHeight * visibleItemCount + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize((int) (itemTextSize * 4) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // first is the row at or above the middle; half reaches one row past the visible ones on
        // each side, so with 5 visible rows the loop draws rows first-3 to first+4, covering
        // partly shown edge rows.
        int first = (int) Math.floor(offset / (float) itemHeight);
        int half = visibleItemCount / 2 + 1;
        paint.setTextSize(itemTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline by half of ascent plus descent so the glyphs' middle lies on y.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        for (int i = first - half; i <= first + half + 1; i++) {
            int index = indexAt(i);
            if (index < 0) {
                continue;
            }
            // Row i lies i rows down the list, moved up by the offset; when i * itemHeight equals
            // offset it sits on centerY.
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY);
            // Only the row within half a row of the middle takes the selected colour, so the
            // colour swaps as a row crosses the midpoint.
            paint.setColor(distance < itemHeight / 2f ? selectedItemTextColor : itemTextColor);
            // Must follow setColor, which also sets alpha. Fades linearly, floored at 0.3: with
            // half 3 and itemHeight 100, a row 175 px away gets 1 - 175/350 = 0.5, alpha 127.
            paint.setAlpha((int) (255 * Math.max(0.3f, 1f - distance / (itemHeight * (half + 0.5f)))));
            canvas.drawText(String.valueOf(data.get(index)), centerX, y + textOffset, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            paint.setAlpha(255);
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            // One line ends at the selected row's top edge, the other starts at its bottom edge;
            // both span the full width, padding included.
            canvas.drawRect(0, top - indicatorSize, getWidth(), top, paint);
            canvas.drawRect(0, bottom, getWidth(), bottom + indicatorSize, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches on a disabled or empty wheel reach the views behind it.
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The finger takes over at the current offset; the stopped scroll does not settle,
                // the coming up or cancel does.
                scroller.forceFinished(true);
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Finger travel since lastY in whole pixels; moving up gives a positive dy and
                    // a larger offset, bringing later items to the middle.
                    int dy = (int) (lastY - event.getY());
                    offset = clampOffset(offset + dy);
                    // Moves lastY only by the pixels used, so the truncated fraction counts in the
                    // next move.
                    lastY -= dy;
                    invalidate();
                } else {
                    // Until the slop is passed lastY follows the finger, so the first drag step
                    // does not jump by the slop distance.
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Pixels per second, capped at the platform maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                        int max = cyclic ? Integer.MAX_VALUE / 2 : (data.size() - 1) * itemHeight;
                        // The velocity is negated: a finger moving down (positive velocity) lowers
                        // the offset.
                        scroller.fling(0, offset, 0, -velocity, 0, 0, min, max);
                        // Moves the fling's end to the nearest row so it stops on an item: with
                        // itemHeight 100, an end of 1260 becomes 1300.
                        int target = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                        scroller.setFinalY(clampOffset(target));
                    } else {
                        settle();
                    }
                } else {
                    // A tap above or below the middle moves that row to the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Rows from the middle to the tap: with itemHeight 100, a tap 130 px below
                    // centre gives 1 and one 160 px above gives -2.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    // A tap on the middle row gives a zero move that still ends in settle and
                    // onSettled.
                    int target = clampOffset(Math.round(offset / (float) itemHeight + rows) * itemHeight);
                    scroller.startScroll(0, offset, 0, target - offset, 200);
                }
                // Starts the frame loop in which computeScroll advances offset.
                postInvalidateOnAnimation();
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps so the wheel does not rest between rows.
                settle();
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * A cyclic wheel takes any value and relies on indexAt to wrap; a plain one stops at its first
     * and last rows.
     */
    private int clampOffset(int value) {
        if (cyclic) {
            return value;
        }
        return Math.max(0, Math.min((data.size() - 1) * itemHeight, value));
    }

    /**
     * Snaps to the nearest whole row over 200 ms or, when already on one, calls onSettled;
     * computeScroll calls this again when the snap ends, so an uninterrupted snap ends in
     * onSettled.
     */
    private void settle() {
        int target = clampOffset(Math.round(offset / (float) itemHeight) * itemHeight);
        if (target != offset) {
            scroller.startScroll(0, offset, 0, target - offset, 200);
            postInvalidateOnAnimation();
        } else {
            onSettled();
        }
    }

    @Override
    public void computeScroll() {
        // Returns false once the scroller is idle, so nothing runs between gestures; on the
        // finishing frame the final y is copied before settle runs.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    private void onSettled() {
        // On a cyclic wheel of 5 items, an offset of -3 rows gives position 2, and the offset
        // below is reset to 2 rows.
        int position = getCurrentItemPosition();
        // -1 means the list is empty or the middle row lies outside a plain wheel's items; nothing
        // changes then.
        if (position < 0) {
            return;
        }
        // Keeps the offset small on a cyclic wheel.
        offset = position * itemHeight;
        // Settling back on the selected row makes no call.
        boolean changed = position != selectedItemPosition;
        selectedItemPosition = position;
        invalidate();
        if (changed && listener != null) {
            listener.onItemSelected(this, data.get(position), position);
        }
    }
}
