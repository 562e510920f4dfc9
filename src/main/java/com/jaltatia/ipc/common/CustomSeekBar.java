/*
 * Draws a stepped slider: a horizontal track with one tick per label in items, the thumb bitmap on
 * the checked tick, and each label centred under its tick. onMeasure works out the spacing between
 * ticks. onDraw paints the active and inactive parts of the track around the checked index.
 * onTouchEvent maps touch positions to an index through handleTouch and tells the
 * OnItemCheckedListener on release. setItems must be called before the view is measured or drawn,
 * and the listener must be set before the first touch ends.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.AppResources;

import java.util.ArrayList;

/**
 * 分段选择的SeekBar，每个刻度下方显示对应的文字
 */
public class CustomSeekBar extends View {
    private final String TAG = CustomSeekBar.class.getSimpleName();
    private final int defaultColor = R.color.white;

    /**
     * defaultTextSize and thumbGap are in dp and are converted to pixels where they are used.
     */
    private final int defaultTextSize = 12;
    private final int strokeWidthDp = 4;
    private final int trackGap = 4;
    private final int thumbGap = 8;

    private int activeColor;
    private int inactiveColor;
    private int textSize;
    private int textColor;

    private ArrayList<String> items;
    private OnItemCheckedListener listener;
    private int width, height;
    private int itemWidth;
    private Paint trackPaint;
    private Paint textPaint;
    private Paint thumbPaint;
    private Bitmap thumbBitmap;
    private int paddingStart;
    private int thumbRadius;
    private int textBaseline;
    private int checkedIndex;
    private int pressedIndex;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are matched by their position in the styleable array: 0 is the active colour,
        // 1 the inactive colour, 2 the text size and 3 the text colour. A field whose attribute is
        // not set stays 0.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.ChartStyleables.CustomSeekBar);
        for (int i = 0; i < a.length(); i++) {
            int index = a.getIndex(i);
            switch (index) {
                case 0:
                    activeColor = a.getColor(index, getResources().getColor(defaultColor));
                    break;
                case 1:
                    inactiveColor = a.getColor(index, getResources().getColor(defaultColor));
                    break;
                case 2:
                    textSize = a.getDimensionPixelOffset(index,
                            ScreenUtils.dp2px(defaultTextSize, getContext()));
                    break;
                case 3:
                    textColor = a.getColor(index, getResources().getColor(defaultColor));
                    break;
                default:
                    break;
            }
        }
        a.recycle();

        checkedIndex = 0;
        pressedIndex = checkedIndex;
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.device_setting_seekbar_circle);
        // The thumb radius is half the bitmap's height, so the bitmap size sets the track inset,
        // the height of the touch band and the label offset.
        thumbRadius = thumbBitmap.getHeight() / 2;

        trackPaint = new Paint(Paint.DITHER_FLAG);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(ScreenUtils.dp2px(strokeWidthDp, getContext()));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // FontMetrics.top is negative, so subtracting it adds the font's top height. Labels drawn
        // at y + textBaseline therefore have their tops thumbGap dp below the bottom of the thumb.
        textBaseline =
                (int) (thumbRadius + ScreenUtils.dp2px(thumbGap, getContext()) - fontMetrics.top);

        thumbPaint = new Paint(Paint.DITHER_FLAG);
        thumbPaint.setAntiAlias(true);
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // The spacing splits the width between the first and last thumb centres into equal gaps.
        // For example, width 440, 20 px padding on each side, radius 20 and five items give (440 -
        // 40 - 40) / (5 - 1) = 90. Math.max keeps a single item from dividing by zero.
        itemWidth = (width - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius) / Math.max(1, items.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float y = getPaddingTop() + thumbRadius;
        // paddingStart is assigned only here, so handleTouch uses the value from the latest draw.
        paddingStart = getPaddingLeft();

        int paddingXStart = paddingStart + ScreenUtils.dp2px(6, getContext());

        // The active part runs from the start to the centre of the checked tick, and the inactive
        // part from there to the end; both are inset 6 dp.
        trackPaint.setColor(activeColor);
        if (checkedIndex < items.size()) {
            canvas.drawLine(paddingXStart, y, paddingStart + thumbRadius + checkedIndex * itemWidth,
                    y, trackPaint);
        }

        trackPaint.setAlpha(255);
        trackPaint.setColor(inactiveColor);
        canvas.drawLine(paddingStart + thumbRadius + checkedIndex * itemWidth, y,
                width - getPaddingRight() - ScreenUtils.dp2px(6, getContext()), y, trackPaint);

        for (int i = 0; i < items.size(); i++) {
            String string = items.get(i);
            canvas.drawText(string,
                    (paddingStart + thumbRadius) + i * itemWidth - measureTextWidth(
                            items.get(i), textPaint) / 2,
                    textBaseline + y, textPaint);
        }

        if (checkedIndex < items.size()) {
            // The bitmap is placed by its left edge, which is thumbRadius to the left of the tick
            // centre used for the track and labels.
            canvas.drawBitmap(thumbBitmap, paddingStart + (checkedIndex * itemWidth),
                    y - thumbRadius,
                    thumbPaint);
        }
    }

    /**
     * Returns 0 for a null paint or an empty text; otherwise returns the pixel width of the text's
     * bounding box.
     */
    public static int measureTextWidth(String text, Paint paint) {
        int result = 0;
        if (paint != null && !TextUtils.isEmpty(text)) {
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            result = bounds.width();
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN falls through to ACTION_MOVE, so a press both remembers the starting
                // index and moves the thumb.
                pressedIndex = checkedIndex;
            case MotionEvent.ACTION_MOVE:
                handleTouch((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // On release, the listener is told if the lift point is inside the touch band or
                // if the index changed during the gesture, so a drag that ends outside the band
                // still reports.
                if (handleTouch((int) event.getX(), (int) event.getY()) || checkedIndex != pressedIndex) {
                    listener.onItemChecked(checkedIndex, items.get(checkedIndex));
                }
                break;
            default:

                break;
        }
        return true;
    }

    private boolean handleTouch(int x, int y) {
        int center = getPaddingTop() + thumbRadius;
        boolean consume = true;

        // Only touches within thumbRadius of the track line, measured vertically, are handled.
        if (Math.abs(y - center) <= thumbRadius) {
            int rectLeft = paddingStart + thumbRadius;
            int rectRight = width - getPaddingRight() - thumbRadius;

            if (x >= rectLeft && x <= rectRight) {
                // Adding half a step rounds to the nearest tick. With itemWidth 90, a touch 130 px
                // past rectLeft gives (130 + 45) / 90 = 1. Math.min caps the result at the last
                // tick.
                int dx = x - rectLeft + itemWidth / 2;
                checkedIndex = Math.min(dx / itemWidth, items.size() - 1);
                invalidate();
            } else if (x >= paddingStart && x <= rectLeft) {
                checkedIndex = 0;
                invalidate();
            } else if (x > rectRight && x <= width - getPaddingRight()) {
                checkedIndex = items.size() - 1;
                invalidate();
            } else {
                consume = false;
            }
        } else {
            consume = false;
        }
        return consume;
    }

    public void setResponseOnTouch(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps the index into 0 to items.size() - 1 and redraws, without telling the listener.
     */
    public void setChecked(int index) {
        checkedIndex = Math.max(index, 0);
        checkedIndex = Math.min(checkedIndex, items.size() - 1);
        invalidate();
    }

    public String getCheckedText() {
        return items.get(checkedIndex);
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int index, String text);
    }
}
