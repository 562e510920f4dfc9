/*
 * Draws a draggable crosshair: a marker bitmap centred on a point, with four lines running from it
 * to the view's edges, each stopping a small gap short of the bitmap. A touch that starts close to
 * the point grabs it, switches to the active bitmap and colour, and then moves the point with the
 * finger until release or cancel. Each of those stages is reported to an optional listener with
 * the current point. Callers can also place the point from code through setPosition or
 * setJunction.
 */
package com.jaltatia.uifoundation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;

public class DragableLocator extends View {
    public static final String TAG = DragableLocator.class.getSimpleName();

    private static final int DEFAULT_NORMAL_COLOR = R.color.white;
    private static final int DEFAULT_ACTIVE_COLOR = R.color.theme_highlight_on_dark_bg;
    private static final int DEFAULT_TOUCH_SLOP_DP = 48;
    private static final int DEFAULT_LINE_GAP_DP = 8;//gap between bitmap edge and line end
    private static final int DEFAULT_STROKE_WIDTH_DP = 1;//line width

    /**
     * Centre of the marker in view pixels; starts at (0, 0) until set by code or by dragging.
     */
    private PointF position;
    private Paint linePaint;
    private Paint bitmapPaint;
    /**
     * Set only by an accepted ACTION_DOWN and cleared on up or cancel; it picks the bitmap in
     * onDraw and gates ACTION_MOVE.
     */
    private boolean pressed;

    private Bitmap normalBitmap;
    private Bitmap activeBitmap;
    /**
     * Recomputed at the start of every onDraw from pressed.
     */
    private Bitmap currentBitmap;

    private int currentColor;
    private int normalColor;
    private int activeColor;

    /**
     * Side length in pixels of the square around the point in which a touch-down is accepted.
     */
    private int touchSlop;
    private int strokeWidth;
    private int lineGap;

    private OnLocatorTouchListener listener;

    /**
     * Taken from the measure specs in onMeasure and used as the far ends of the right and bottom
     * lines.
     */
    private int viewWidth;
    private int viewHeight;

    public interface OnLocatorTouchListener {
        void onTouchDown(DragableLocator locator, float x, float y);

        void onTouchMove(DragableLocator locator, float x, float y);

        void onTouchUp(DragableLocator locator, float x, float y);
    }

    public DragableLocator(Context context) {
        this(context, null);
    }

    public DragableLocator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragableLocator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colours and stroke width come from XML attributes, falling back to the default resources
        // and a 1 dp stroke.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DragableLocator);
        activeColor = ta.getColor(R.styleable.DragableLocator_activeColor, ContextCompat.getColor(context, DEFAULT_ACTIVE_COLOR));
        normalColor = ta.getColor(R.styleable.DragableLocator_normalColor, ContextCompat.getColor(context, DEFAULT_NORMAL_COLOR));
        strokeWidth = ta.getDimensionPixelOffset(R.styleable.DragableLocator_strokeWidth, TPScreenUtils.dp2px(DEFAULT_STROKE_WIDTH_DP));
        ta.recycle();

        // Both bitmaps are decoded once here and reused for every draw.
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locator_normal_rect);
        activeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locator_active_rect);

        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        bitmapPaint.setAntiAlias(true);

        touchSlop = TPScreenUtils.dp2px(DEFAULT_TOUCH_SLOP_DP);
        lineGap = TPScreenUtils.dp2px(DEFAULT_LINE_GAP_DP);

        position = new PointF();

        currentColor = normalColor;
        pressed = false;
    }

    /**
     * No clamping: points outside the view are accepted as they are and the view is redrawn.
     */
    public void setPosition(float x, float y) {
        this.position.set(x, y);
        invalidate();
    }

    /** Moves the crossing point of the lines (the locator) to x, y. */
    public void setJunction(float x, float y) {
        setPosition(x, y);
    }

    /**
     * Before the first measure both sizes are 0 and float division gives NaN; a measured 720 by
     * 1280 view gives about 1.78.
     */
    public float getViewHeightOverWidthRatio() {
        return viewHeight * 1.0f / (viewWidth * 1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pressed) {
            currentBitmap = activeBitmap;
        } else {
            currentBitmap = normalBitmap;
        }

        // The bitmap is centred on the point: a 40px wide bitmap at x = 100 spans 80 to 120.
        float bitmapLeft = position.x - currentBitmap.getWidth() / 2f;
        float bitmapRight = position.x + currentBitmap.getWidth() / 2f;
        float bitmapTop = position.y - currentBitmap.getHeight() / 2f;
        float bitmapBottom = position.y + currentBitmap.getHeight() / 2f;

        canvas.drawBitmap(currentBitmap, bitmapLeft, bitmapTop, bitmapPaint);

//draw lines
        linePaint.setColor(currentColor);
        // Each line stops lineGap short of the bitmap: with a 24px gap and bitmapLeft 80, the left
        // line runs from 0 to 56.
        canvas.drawLine(0, position.y, bitmapLeft - lineGap, position.y, linePaint);
        canvas.drawLine(position.x, 0, position.x, bitmapTop - lineGap, linePaint);
        canvas.drawLine(bitmapRight + lineGap, position.y, viewWidth, position.y, linePaint);
        canvas.drawLine(position.x, bitmapBottom + lineGap, position.x, viewHeight, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used whatever the mode, so wrap_content takes all the space offered;
        // setMeasuredDimension replaces what super measured.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch must fall within half the slop of the point on both axes: with a 144px
                // slop, up to 72px away horizontally and vertically. Returning false declines the
                // whole gesture, so no move or up events follow.
                if (Math.abs(event.getX() - position.x) * 2 > touchSlop || Math.abs(event.getY() - position.y) * 2 > touchSlop) {
                    return false;
                }
                pressed = true;
                currentColor = activeColor;
                invalidate();
                if (listener != null)
                    listener.onTouchDown(this, position.x, position.y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pressed) {
                    return false;
                }
                // The point jumps to the finger rather than keeping the offset from the first
                // touch, and it is not kept inside the view.
                this.position.set(event.getX(), event.getY());
                if (listener != null)
                    listener.onTouchMove(this, position.x, position.y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The colour is reset even when no drag was in progress; in that case the event is
                // declined.
                currentColor = normalColor;
                if (pressed) {
                    pressed = false;
                    if (listener != null)
                        listener.onTouchUp(this, position.x, position.y);
                    invalidate();
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Only the first listener set is kept; later calls, including with null, are ignored.
     */
    public void setOnLocatorTouchListener(OnLocatorTouchListener l) {
        if (this.listener == null)
            this.listener = l;
    }
}
