/*
 * A horizontal range selector drawn entirely on a canvas: two drag handles bound a span between
 * validLeftBoundaryX and validRightBoundaryX, with bars above and below it, a translucent mask
 * outside it and a clamped cursor line inside it. onMeasure centres a default span, and
 * onTouchEvent moves whichever handle was pressed. Each change and release goes to the
 * OnTouchActionListener as a distance from getMinimumValidLeftBoundaryX, and onDraw repaints from
 * the shared boundary, cursor and touch-state fields after each invalidate. Callers must set the
 * vertical band through setVerticalBounds, since boundaryTop and boundaryBottom otherwise stay 0.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Depends on {@link BaseApplication}
 */
public class SelectionRect extends View {

    private final String TAG = SelectionRect.class.getSimpleName();

    /**
     * Values for touchState: IDLE while a handle is pressed but not yet moved, MOVED while
     * dragging, RELEASED after up or cancel; multiTouchState reuses the same three numbers with
     * its own meaning.
     */
    public static final int TOUCH_IDLE = 0;
    public static final int TOUCH_RELEASED = 1;
    public static final int TOUCH_MOVED = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TouchStateDef {
    }

    /**
     * Which handle the last accepted press landed on; it picks the handle that ACTION_MOVE drags,
     * the release callback that fires and the side where the value bubble is drawn.
     */
    public static final int DRAGER_LEFT = 0;
    public static final int DRAGER_RIGHT = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface DragerDirectionDef {
    }

    /**
     * Colour resource ids, not colour values; they are resolved with getResources().getColor only
     * when used as attribute defaults.
     */
    private final int colorMaskBlack60 = R.color.black_60;

    private final int colorBlack = R.color.black;
    private final int colorYellow = R.color.yellow;
    /**
     * Default sizes in pixels, converted from dp with this view's context when the instance is
     * created.
     */
    private final int defaultTextSize = ScreenUtils.dpToPx(9, getContext());
    private final int defaultBarHeight = ScreenUtils.dpToPx(2, getContext());
    private final int defaultDragerInset = ScreenUtils.dpToPx(12, getContext());
    private final int textContainerGap = ScreenUtils.dpToPx(2, getContext());
    private final int defaultStrokeWidth = ScreenUtils.dpToPx(3, getContext());
    private final int defaultPadding = ScreenUtils.dpToPx(2, getContext());
    /**
     * Static, so it is computed once, when the class is first loaded, from BaseApplication.instance
     * rather than this view's context. That instance has to be set by then.
     */
    public static final int DEFAULT_MIN_SELECT_LENGTH = ScreenUtils.dpToPx(40, BaseApplication.instance);

    /**
     * The half-gap used by onMeasure and ACTION_MOVE is minSelectLength - dragerIconWidth, so the
     * drag clamp keeps the two boundaries at least 2 * (minSelectLength - dragerIconWidth) apart.
     */
    private int minSelectLength = DEFAULT_MIN_SELECT_LENGTH;

    /**
     * Styled attributes read in the constructor, each falling back to its default when not set in
     * XML.
     */
    private int barColor;
    private int barHeight;
    private int dragerInset;
    private int dragerDirection;
    private int textColor;
    private int textSize;
    private int cursorColor;

    /**
     * The two handle bitmaps are swapped between pressed and normal drawables on each press so the
     * active handle looks pressed; the left one starts pressed to match the initial DRAGER_LEFT.
     */
    private Bitmap leftDragerBitmap;
    private Bitmap rightDragerBitmap;
    private Bitmap textContainerBitmap;
    /**
     * Width of the left handle bitmap, used as the width of both handles in every offset.
     */
    private int dragerIconWidth;
    private int lineWidth;
    private int viewWidth;
    private int viewHeight;

    /**
     * Inner edges of the selected span in view pixels: the left handle is drawn just left of
     * validLeftBoundaryX and the right handle just right of validRightBoundaryX.
     */
    private int validLeftBoundaryX;
    private int validRightBoundaryX;
    /**
     * Vertical band of the span, set only through setVerticalBounds; the bars sit barHeight above
     * the top and below the bottom.
     */
    private int boundaryTop;
    private int boundaryBottom;
    /**
     * Cursor x, clamped into the span and written back on every onDraw.
     */
    private int cursorPosition;

    private Paint barPaint;
    private Paint dragerPaint;
    private Paint containerPaint;
    private Paint textPaint;
    private Paint maskPaint;
    private Paint cursorPaint;

    private int touchState;
    /**
     * IDLE after a press on a handle, RELEASED once a second pointer goes down (moves are then
     * ignored), and back to MOVED when that pointer lifts.
     */
    private int multiTouchState;

    /**
     * Bubble texts shown above the active handle; the setters do not invalidate, so a new text
     * appears on the next redraw.
     */
    private String leftBoundaryText;
    private String rightBoundaryText;

    /**
     * Distance from the finger to the boundary at press time, added back on each move so the
     * handle keeps its grip point instead of jumping under the finger.
     */
    private float touchOffsetLeft;
    private float touchOffsetRight;

    private OnTouchActionListener touchActionListener;

    /**
     * Every value passed is a boundary x minus getMinimumValidLeftBoundaryX, so the right handle
     * is measured from the same left origin as the left one.
     */
    public interface OnTouchActionListener {
        void onLeftDragerChanged(int validChangedWidth);

        void onRightDragerChanged(int validChangedWidth);

        void onLeftDragerReleased(int validChangedWidth);

        void onRightDragerReleased(int validChangedWidth);
    }

    public SelectionRect(Context context) {
        this(context, null);
    }

    public SelectionRect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectionRect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Case numbers are positions within R.styleable.SelectionRect.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectionRect);
        // ta.length() is the size of the styleable array, so every case runs and a missing
        // attribute takes the given default.
        for (int index = 0; index < ta.length(); index++) {
            switch (index) {
                case 0:
                    barHeight = ta.getDimensionPixelOffset(index, defaultBarHeight);
                    break;
                case 1:
                    barColor = ta.getColor(index, getResources().getColor(colorBlack));
                    break;
                case 2:
                    dragerInset = ta.getDimensionPixelOffset(index, defaultDragerInset);
                    break;
                case 3:
                    textColor = ta.getColor(index, getResources().getColor(colorMaskBlack60));
                    break;
                case 4:
                    textSize = ta.getDimensionPixelOffset(index, defaultTextSize);
                    break;
                case 5:
                    cursorColor = ta.getColor(index, getResources().getColor(colorYellow));
                    break;
            }
        }
        ta.recycle();

        leftDragerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.record_delay_left_drager_prs);
        rightDragerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.record_delay_right_drager_nor);
        textContainerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.record_delay_text_container);

        dragerIconWidth = leftDragerBitmap.getWidth();
        lineWidth = defaultStrokeWidth;

        barPaint = new Paint(Paint.DITHER_FLAG);
        barPaint.setAntiAlias(true);
        barPaint.setColor(barColor);

        dragerPaint = new Paint(Paint.DITHER_FLAG);
        dragerPaint.setAntiAlias(true);

        containerPaint = new Paint(Paint.DITHER_FLAG);
        containerPaint.setAntiAlias(true);

        textPaint = new Paint(Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        maskPaint = new Paint(Paint.DITHER_FLAG);
        maskPaint.setAntiAlias(true);

        // The mask colour is fixed, not styleable.
        maskPaint.setColor(getResources().getColor(R.color.white_60));
        cursorPaint = new Paint(Paint.DITHER_FLAG);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStrokeWidth(defaultStrokeWidth);
        cursorPaint.setStrokeCap(Paint.Cap.ROUND);

        // Start with the left handle active, no press in progress and no second pointer down.
        dragerDirection = DRAGER_LEFT;
        touchState = TOUCH_RELEASED;
        multiTouchState = TOUCH_MOVED;

        leftBoundaryText = "";
        rightBoundaryText = "";

        touchOffsetLeft = 0;
        touchOffsetRight = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        viewHeight = height;
        viewWidth = width;

        // Centres a default span on each measure pass, replacing any earlier boundaries. Example:
        // width 1000, minSelectLength 120 and icon 30 give left 410 and right 590, a 180 px gap
        // equal to 2 * (120 - 30), the same minimum that ACTION_MOVE enforces.
        validLeftBoundaryX = viewWidth / 2 - minSelectLength + dragerIconWidth;
        validRightBoundaryX = viewWidth / 2 + minSelectLength - dragerIconWidth;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Handles sit outside the span, their tops aligned with the top bar.
        canvas.drawBitmap(leftDragerBitmap, validLeftBoundaryX - dragerIconWidth, boundaryTop - barHeight, dragerPaint);
        canvas.drawBitmap(rightDragerBitmap, validRightBoundaryX, boundaryTop - barHeight, dragerPaint);
        canvas.drawRect(validLeftBoundaryX, boundaryTop - barHeight, validRightBoundaryX, boundaryTop, barPaint);
        canvas.drawRect(validLeftBoundaryX, boundaryBottom, validRightBoundaryX, boundaryBottom + barHeight, barPaint);
        // The mask covers the band from each view edge to the outer edge of the nearer handle,
        // leaving the handles and span unmasked.
        canvas.drawRect(0, boundaryTop, validLeftBoundaryX - dragerIconWidth, boundaryBottom, maskPaint);
        canvas.drawRect(validRightBoundaryX + dragerIconWidth, boundaryTop, viewWidth, boundaryBottom, maskPaint);
        // Clamp the cursor into the span and keep the clamped value, so getCursorPosition reflects
        // it after a draw.
        cursorPosition = Math.max(validLeftBoundaryX, cursorPosition);
        cursorPosition = Math.min(validRightBoundaryX, cursorPosition);
        canvas.drawLine(cursorPosition, boundaryTop, cursorPosition, boundaryBottom, cursorPaint);
        // The value bubble appears only while a handle is pressed or being dragged.
        if (touchState == TOUCH_IDLE || touchState == TOUCH_MOVED) {
            float fontTopY = textPaint.getFontMetrics().top;
            float fontBottomY = textPaint.getFontMetrics().bottom;
            if (dragerDirection == DRAGER_LEFT) {
                canvas.drawBitmap(textContainerBitmap,
                        validLeftBoundaryX - textContainerBitmap.getWidth() / 2,
                        boundaryTop - barHeight - textContainerBitmap.getHeight() - textContainerGap,
                        containerPaint);
                // The text is centred horizontally on the boundary; subtracting the average of the
                // font's top and bottom metrics puts the middle of the glyph box 3/7 of the way
                // down the container bitmap.
                canvas.drawText(leftBoundaryText,
                        validLeftBoundaryX - textPaint.measureText(leftBoundaryText) / 2,
                        -(fontTopY + fontBottomY) / 2 + boundaryTop - barHeight - textContainerBitmap.getHeight() + textContainerBitmap.getHeight() * 3 / 7 - textContainerGap,
                        textPaint);
            } else if (dragerDirection == DRAGER_RIGHT) {
                canvas.drawBitmap(textContainerBitmap,
                        validRightBoundaryX - textContainerBitmap.getWidth() / 2,
                        boundaryTop - barHeight - textContainerBitmap.getHeight() - textContainerGap,
                        containerPaint);
                canvas.drawText(rightBoundaryText,
                        validRightBoundaryX - textPaint.measureText(rightBoundaryText) / 2,
                        -(fontTopY + fontBottomY) / 2 + boundaryTop - barHeight - textContainerBitmap.getHeight() + textContainerBitmap.getHeight() * 3 / 7 - textContainerGap,
                        textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Masking strips the pointer index so the pointer-down and pointer-up cases match for any
        // pointer.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Presses outside the handles, span and bars go on to View untouched and nothing
                // is redrawn.
                if (event.getX() < validLeftBoundaryX - dragerIconWidth
                        || event.getX() > validRightBoundaryX + dragerIconWidth
                        || event.getY() < boundaryTop - barHeight
                        || event.getY() > boundaryBottom + barHeight) {
                    return super.onTouchEvent(event);
                } else if (event.getX() >= validLeftBoundaryX - dragerIconWidth
                        && event.getX() <= validLeftBoundaryX - dragerIconWidth + minSelectLength) {
                    // The left zone runs minSelectLength pixels in from the left handle's outer
                    // edge; when the span is narrow it overlaps the right zone, and the left
                    // handle wins because it is tested first.
                    dragerDirection = DRAGER_LEFT;
                    if (touchActionListener != null) {
                        // The press reports the current value at once, so the listener can set the
                        // bubble text before any move.
                        touchActionListener.onLeftDragerChanged(validLeftBoundaryX - getMinimumValidLeftBoundaryX());
                    }
                    touchState = TOUCH_IDLE;
                    leftDragerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.record_delay_left_drager_prs);
                    rightDragerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.record_delay_right_drager_nor);
                    touchOffsetLeft = validLeftBoundaryX - event.getX();
                } else if (event.getX() >= validRightBoundaryX + dragerIconWidth - minSelectLength
                        && event.getX() <= validRightBoundaryX + dragerIconWidth) {
                    dragerDirection = DRAGER_RIGHT;
                    if (touchActionListener != null) {
                        touchActionListener.onRightDragerChanged(validRightBoundaryX - getMinimumValidLeftBoundaryX());
                    }
                    touchState = TOUCH_IDLE;
                    leftDragerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.record_delay_left_drager_nor);
                    rightDragerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.record_delay_right_drager_prs);
                    touchOffsetRight = validRightBoundaryX - event.getX();
                } else {
                    // A press inside the span but outside both handle zones is ignored.
                    return super.onTouchEvent(event);
                }
                // Each accepted press starts a fresh single-pointer gesture.
                multiTouchState = TOUCH_IDLE;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is handled like release: the bubble hides and the final value of the last
                // active handle is reported.
                touchState = TOUCH_RELEASED;
                if (dragerDirection == DRAGER_LEFT && touchActionListener != null) {
                    touchActionListener.onLeftDragerReleased(validLeftBoundaryX - getMinimumValidLeftBoundaryX());
                } else if (dragerDirection == DRAGER_RIGHT && touchActionListener != null) {
                    touchActionListener.onRightDragerReleased(validRightBoundaryX - getMinimumValidLeftBoundaryX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While a second pointer is down, dragging is frozen.
                if (multiTouchState == TOUCH_RELEASED) {
                    return super.onTouchEvent(event);
                }

                if (dragerDirection == DRAGER_LEFT) {
                    // The left boundary is clamped between the leftmost position (inset, left
                    // padding and one icon width) and 2 * (minSelectLength - dragerIconWidth) left
                    // of the right boundary; the tests compare event.getX() + touchOffsetLeft
                    // against those limits. Example: right 590, minSelectLength 120 and icon 30
                    // cap the left at 410.
                    if (event.getX() <= dragerInset + getPaddingLeft() + dragerIconWidth - touchOffsetLeft) {
                        validLeftBoundaryX = dragerInset + getPaddingLeft() + dragerIconWidth;
                    } else if (event.getX() >= validRightBoundaryX - (minSelectLength - dragerIconWidth) * 2 - touchOffsetLeft) {
                        validLeftBoundaryX = validRightBoundaryX - (minSelectLength - dragerIconWidth) * 2;
                    } else {
                        validLeftBoundaryX = (int) (event.getX() + touchOffsetLeft);
                    }
                    if (touchActionListener != null) {
                        touchActionListener.onLeftDragerChanged(validLeftBoundaryX - getMinimumValidLeftBoundaryX());
                    }
                } else if (dragerDirection == DRAGER_RIGHT) {
                    // Mirror of the left case: the right boundary stays between the minimum gap
                    // from the left boundary and the view width less the right padding, inset and
                    // one icon width.
                    if (event.getX() >= viewWidth - getPaddingRight() - dragerInset - dragerIconWidth - touchOffsetRight) {
                        validRightBoundaryX = viewWidth - getPaddingRight() - dragerInset - dragerIconWidth;
                    } else if (event.getX() <= validLeftBoundaryX + (minSelectLength - dragerIconWidth) * 2 - touchOffsetRight) {
                        validRightBoundaryX = validLeftBoundaryX + (minSelectLength - dragerIconWidth) * 2;
                    } else {
                        validRightBoundaryX = (int) (event.getX() + touchOffsetRight);
                    }
                    if (touchActionListener != null) {
                        touchActionListener.onRightDragerChanged(validRightBoundaryX - getMinimumValidLeftBoundaryX());
                    }
                }
                // Marks a drag so the bubble stays visible until release.
                touchState = TOUCH_MOVED;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger during a handle press suspends dragging until it lifts.
                if (multiTouchState == TOUCH_IDLE) {
                    multiTouchState = TOUCH_RELEASED;
                    return super.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (multiTouchState == TOUCH_RELEASED) {
                    multiTouchState = TOUCH_MOVED;
                    return super.onTouchEvent(event);
                }
                break;
        }
        // Every path that reaches here consumes the event and redraws; the early returns above
        // hand the event to View and skip the redraw.
        invalidate();
        return true;
    }

    public void setMinSelectLength(int minSelectLength) {
        if (minSelectLength > 0) {
            // The handle width is added because the boundary maths subtract it again, so the drag
            // clamp keeps the boundaries at least twice the given value apart: 90 with a 30 px
            // icon stores 120 and allows a 180 px minimum gap. Non-positive values are ignored,
            // and the current boundaries stay put until the next measure.
            this.minSelectLength = minSelectLength + dragerIconWidth;
        }
    }

    public void setVerticalBounds(int top, int bottom) {
        boundaryTop = top;
        boundaryBottom = bottom;
        invalidate();
    }

    public void setValidBounds(int left, int right) {
        validLeftBoundaryX = left;
        validRightBoundaryX = right;
        // New bounds reset the cursor to the left boundary.
        cursorPosition = validLeftBoundaryX;
        invalidate();
    }

    /**
     * Pass invalid as false to batch updates; the position is clamped only when drawn.
     */
    public void setCursorPosition(int position, boolean invalid) {
        cursorPosition = position;
        if (invalid) {
            invalidate();
        }
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public int getMinimumValidLeftBoundaryX() {
        // Origin for all listener values; unlike the drag clamp it leaves out the left padding, so
        // with padding the leftmost left handle reports that padding rather than 0.
        return dragerInset + dragerIconWidth;
    }

    public int getDragerIconWidth() {
        return dragerIconWidth;
    }

    public int getValidLeftBoundaryX() {
        return validLeftBoundaryX;
    }

    public int getValidRightBoundaryX() {
        return validRightBoundaryX;
    }

    public void setLeftBoundaryValue(String text) {
        leftBoundaryText = text;
    }

    public void setRightBoundaryValue(String text) {
        rightBoundaryText = text;
    }

    @DragerDirectionDef
    public int getCurrentDragerDirection() {
        return dragerDirection;
    }

    public void setOnTouchActionListener(OnTouchActionListener listener) {
        touchActionListener = listener;
    }
}
