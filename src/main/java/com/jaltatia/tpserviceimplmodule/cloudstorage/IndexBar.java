/*
 * Draws a vertical column of text labels, one per row of itemHeight pixels, with the 24 hour
 * labels "00" to "23" by default. When circleEnabled is set, a filled circle is drawn behind the
 * selected label. Colours, text size, row height and the circle flag come from the CloudIndexBar
 * XML attributes, with resource and dp defaults. setIndexList replaces the labels and asks for a
 * new layout, and setSelectedIndex moves the highlight by matching label text. onMeasure either
 * sizes the height to fit every row or, for an exact height, splits it evenly, which changes
 * itemHeight for drawing.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage;

import com.melsaro.ipc.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.phone.screen.TPScreenUtils;

import java.util.ArrayList;


import androidx.core.content.ContextCompat;
public class IndexBar extends View {
    /**
     * Row height in pixels, 14dp by default. onMeasure overwrites it when the height is exact.
     */
    public int itemHeight;
    public int textSize;
    /**
     * Position in items of the highlighted label.
     */
    public int selectedIndex;
    public ArrayList<String> items;
    public final Paint textPaint;
    public final Paint circlePaint;
    public final Rect textBounds;
    public int circleColor;
    public boolean circleEnabled;

    /**
     * These are colour resource ids, not colours. The constructor resolves them with
     * ContextCompat.getColor.
     */
    public static final int DEFAULT_NORMAL_COLOR = R.color.index_bar_normal_text;
    public static final int DEFAULT_SELECTED_COLOR = R.color.index_bar_selected_text;
    public static final int DEFAULT_CIRCLE_COLOR = R.color.index_bar_circle;

    public int normalTextColor;
    public int selectedTextColor;

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The loop below visits only attributes set in XML. An unset attribute keeps the default
        // assigned here.
        textSize = TPScreenUtils.dp2px(9, getContext());
        itemHeight = TPScreenUtils.dp2px(14, getContext());
        circleColor = ContextCompat.getColor(context, DEFAULT_CIRCLE_COLOR);
        normalTextColor = ContextCompat.getColor(context, DEFAULT_NORMAL_COLOR);
        selectedTextColor = ContextCompat.getColor(context, DEFAULT_SELECTED_COLOR);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CloudIndexBar);
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.CloudIndexBar_circleColor) {
                circleColor = a.getColor(attr, ContextCompat.getColor(context, DEFAULT_CIRCLE_COLOR));
            } else if (attr == R.styleable.CloudIndexBar_normalTextColor) {
                normalTextColor = a.getColor(attr, ContextCompat.getColor(context, DEFAULT_NORMAL_COLOR));
            } else if (attr == R.styleable.CloudIndexBar_selectedTextColor) {
                selectedTextColor = a.getColor(attr, ContextCompat.getColor(context, DEFAULT_SELECTED_COLOR));
            } else if (attr == R.styleable.CloudIndexBar_textSize) {
                textSize = a.getDimensionPixelOffset(attr, TPScreenUtils.dp2px(9, getContext()));
            } else if (attr == R.styleable.CloudIndexBar_itemHeight) {
                itemHeight = a.getDimensionPixelOffset(attr, TPScreenUtils.dp2px(14, getContext()));
            } else if (attr == R.styleable.CloudIndexBar_circleEnabled) {
                circleEnabled = a.getBoolean(attr, false);
            }
        }
        a.recycle();

        items = new ArrayList<>();
        selectedIndex = 0;

        // Default index labels are the hours 00-23
        for (int i = 0; i < 24; i++) {
            // Pads single digits: 0 gives "00", 9 gives "09" and 10 gives "10".
            if (i > 9) {
                items.add(String.valueOf(i));
            } else {
                items.add("0" + i);
            }
        }

        // Text size and circle colour are applied to the paints only here, so later changes to
        // those fields do not reach drawing.
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setColor(circleColor);
        circlePaint.setDither(true);
        circlePaint.setAntiAlias(true);

        textBounds = new Rect();

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < items.size(); i++) {
            if (selectedIndex == i && circleEnabled) {

                // The circle is centred at half the width and the middle of the row, with a radius
                // of half the width. Example: width 40, itemHeight 28, no top padding, row 2 gives
                // centre (20, 70) and radius 20.
                canvas.drawCircle(getWidth() / 2, getPaddingTop() + itemHeight / 2 + (itemHeight * i), getWidth() / 2, circlePaint);
                textPaint.setColor(selectedTextColor);
            } else {
                textPaint.setColor(normalTextColor);
            }

            textPaint.getTextBounds(items.get(i), 0, items.get(i).length(), textBounds);

            // Centres the label in its row. Example: width 40, text 12 wide and 10 high,
            // itemHeight 28, row 0, no padding gives x 14 and baseline y 19.
            float textStartX = (getWidth() / 2) - (textBounds.width() / 2);
            float textStartY = itemHeight / 2 + (itemHeight * i) + (textBounds.height() / 2) + getPaddingTop();

            canvas.drawText(items.get(i), textStartX, textStartY, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: 24 rows of 28 px plus 4 px padding above and below gives 680.
        int wrapHeight = (itemHeight * items.size()) + getPaddingTop() + getPaddingBottom();

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // wrap_content and unspecified heights use wrapHeight. An exact height of 680 with 8 px of
        // padding and 24 labels gives itemHeight 28, and integer division drops any remainder. An
        // empty list keeps the old itemHeight.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(getMeasuredWidth(), wrapHeight);
        } else if (!items.isEmpty()) {
            itemHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / items.size();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Row under the finger: y 75, top padding 4 and itemHeight 28 give (75 - 4) / 28,
                // which truncates to 2.
                final int touchIndex = (int) ((event.getY() - getPaddingTop()) / itemHeight);

                break;

            case MotionEvent.ACTION_MOVE:
                final int touchMoveIndex = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                break;

            case MotionEvent.ACTION_UP:

                break;
        }

        // Returning true claims the gesture, so move and up events keep arriving here.
        return true;
    }

    public interface OnIndexChangeListener {
    }


    /**
     * Keeps the caller's list itself, so later changes to it show on the next draw. selectedIndex
     * is not reset.
     */
    public void setIndexList(ArrayList<String> indexList) {
        items = indexList;
        requestLayout();
        invalidate();
    }


    /**
     * Compares label text with equals, and the first equal label wins. With no match, or a null
     * argument, the selection stays unchanged.
     */
    public void setSelectedIndex(String index) {
        for (String item : items) {
            if (item.equals(index)) {
                selectedIndex = items.indexOf(item);
                invalidate();
                return;
            }
        }
    }

    /**
     * Takes a colour resource id and resolves it right away.
     */
    public void setNormalIndexTextColor(int newNormalTextColor) {
        normalTextColor = ContextCompat.getColor(getContext(), newNormalTextColor);
        invalidate();
    }


    public void setOnIndexChangeListener(OnIndexChangeListener listener) {


    }
}
