/*
 * Draws a vertical column of short labels, "00" to "23" unless setIndexList replaces them, one row
 * of itemHeight pixels each, and turns touches on the column into selection callbacks. The
 * constructor reads layout attributes and builds the paints. onMeasure then either sizes the view
 * to fit every row or, when the height is fixed, divides that height among the rows. onDraw and
 * onTouchEvent both map a row to a y position as paddingTop plus index times itemHeight, so
 * changing itemHeight or the list moves drawing and hit testing together.
 */
package com.jaltatia.filelistplaybackimpl.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.phone.screen.TPScreenUtils;

import app.res.ColorRes;
import app.res.ServiceUrls;

import compat.ResourceUtils;

import java.util.ArrayList;

/**
 * 自定义IndexBar索引控件
 */
public class IndexBar extends View {
    /**
     * Attributes missing from the layout keep these defaults, and itemHeight 14 dp until an
     * exact-height measure recomputes it.
     */
    public static final int DEFAULT_NORMAL_COLOR = ColorRes.text_secondary;
    public static final int DEFAULT_SELECTED_COLOR = ColorRes.text_selected;
    public static final int DEFAULT_CIRCLE_COLOR = ColorRes.theme_color;
    /**
     * Only the text size is fixed here; the colour is set again for each row in onDraw, so a later
     * change to the textSize field does not reach the paint.
     */
    public final Paint textPaint;
    /**
     * The colour is copied from circleColor once, so changing circleColor after construction does
     * not change the drawn circle.
     */
    public final Paint circlePaint;
    /**
     * Scratch rectangle that onDraw overwrites with each label's measured bounds.
     */
    public final Rect textBounds;

    public int circleColor;
    public int textSize;
    public int normalTextColor;
    public int selectedTextColor;
    public int itemHeight;
    public boolean showCircle;
    /**
     * Row drawn with the selected colour, and with the circle when showCircle is set; replacing
     * the list does not reset it.
     */
    public int selectedIndex;
    /**
     * Replaced by reference in setIndexList, and measuring, drawing and hit testing all read its
     * size.
     */
    public ArrayList<String> indexList = new ArrayList<>();

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only attributes set in the layout are visited, so one left out keeps the default
        // assigned here.
        circleColor = ResourceUtils.getColor(context, DEFAULT_CIRCLE_COLOR);
        normalTextColor = ResourceUtils.getColor(context, DEFAULT_NORMAL_COLOR);
        selectedTextColor = ResourceUtils.getColor(context, DEFAULT_SELECTED_COLOR);
        textSize = TPScreenUtils.dp2px(9, getContext());
        itemHeight = TPScreenUtils.dp2px(14, getContext());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ServiceUrls.IndexBar);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            if (index == ServiceUrls.IndexBar_circle_color) {
                circleColor = typedArray.getColor(index, ResourceUtils.getColor(context, DEFAULT_CIRCLE_COLOR));
            } else if (index == ServiceUrls.IndexBar_normal_text_color) {
                normalTextColor = typedArray.getColor(index, ResourceUtils.getColor(context, DEFAULT_NORMAL_COLOR));
            } else if (index == ServiceUrls.IndexBar_selected_text_color) {
                selectedTextColor = typedArray.getColor(index, ResourceUtils.getColor(context, DEFAULT_SELECTED_COLOR));
            } else if (index == ServiceUrls.IndexBar_index_text_size) {
                textSize = typedArray.getDimensionPixelOffset(index, TPScreenUtils.dp2px(9, getContext()));
            } else if (index == ServiceUrls.IndexBar_item_height) {
                itemHeight = typedArray.getDimensionPixelOffset(index, TPScreenUtils.dp2px(14, getContext()));
            } else if (index == ServiceUrls.IndexBar_show_circle) {
                showCircle = typedArray.getBoolean(index, false);
            }
        }
        typedArray.recycle();

        selectedIndex = 0;
        // default index list: 00 to 23
        for (int i = 0; i < 24; i++) {
            // Values up to 9 get a leading zero so every default label has two characters, e.g. 7
            // becomes "07".
            if (i > 9) {
                indexList.add(String.valueOf(i));
            } else {
                indexList.add("0" + String.valueOf(i));
            }
        }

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
        for (int i = 0; i < this.indexList.size(); i++) {
            // The circle's radius is half the view width, so its diameter equals the width,
            // centred on the middle of the selected row.
            if (this.selectedIndex == i && this.showCircle) {
                int cx = getWidth() / 2;
                int cy = getPaddingTop() + (itemHeight / 2) + (itemHeight * i);
                int radius = getWidth() / 2;
                canvas.drawCircle(cx, cy, radius, circlePaint);
                textPaint.setColor(selectedTextColor);
            } else {
                textPaint.setColor(normalTextColor);
            }
            textPaint.getTextBounds(indexList.get(i), 0, indexList.get(i).length(), textBounds);
            // Both halves are integer divisions before the float conversion, e.g. width 25 and
            // text width 9 give 12 - 4 = 8.
            float x = getWidth() / 2 - textBounds.width() / 2;
            // Baseline is the row centre plus half the text height, which centres the glyphs
            // vertically, e.g. paddingTop 10, itemHeight 20, row 3 and text height 8 give 10 + 60
            // + 4 + 10 = 84.
            float y = (itemHeight / 2) + (itemHeight * i) + (textBounds.height() / 2) + getPaddingTop();
            canvas.drawText(indexList.get(i), x, y, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height needed for every row plus padding, e.g. 24 rows of 20 px with 10 px top and
        // bottom give 500.
        int wantHeight = (itemHeight * indexList.size()) + getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Under AT_MOST or UNSPECIFIED the view takes exactly wantHeight, keeping the width the
        // superclass measured.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(getMeasuredWidth(), wantHeight);
        } else if (!indexList.isEmpty()) {
            itemHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / indexList.size();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Maps the touch to a row, e.g. y 75, paddingTop 10 and itemHeight 20 give 65 / 20
                // = 3. The int cast truncates toward zero, so a touch up to one row above the
                // first row still gives 0.
                int selectedIndex = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // The selection only moves when a listener is set and the row exists, so without a
                // listener touches change nothing.
                if (this.indexChangeListener != null && selectedIndex >= 0 && selectedIndex < this.indexList.size()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Every in-range DOWN reports the row's label and its centre y in view
                        // pixels.
                        this.indexChangeListener.onTouchIndexDown(this.indexList.get(selectedIndex), getPaddingTop() + (selectedIndex * itemHeight) + (itemHeight / 2));
                    }
                    // A MOVE within the same row fires nothing further; only entering a new row
                    // calls onIndexChanged and redraws.
                    if (this.selectedIndex != selectedIndex) {
                        this.selectedIndex = selectedIndex;
                        if (this.indexChangeListener != null) {
                            this.indexChangeListener.onIndexChanged(this.indexList.get(selectedIndex), getPaddingTop() + (selectedIndex * itemHeight) + (itemHeight / 2));
                        }
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // UP and CANCEL are reported wherever the finger is, even outside the rows.
            case MotionEvent.ACTION_UP:
                if (this.indexChangeListener != null) {
                    indexChangeListener.onTouchIndexUp();
                }
                break;
        }
        // Returning true for every action keeps this view receiving the MOVE and UP events that
        // follow a DOWN.
        return true;
    }

    public void setIndexList(ArrayList<String> indexList) {
        this.indexList = indexList;
        // requestLayout makes onMeasure recompute the height or itemHeight for the new row count.
        requestLayout();
        invalidate();
    }

    public void setNormalIndexTextColor(int color) {
        // Takes a colour resource id, not a colour value, and resolves it here.
        this.normalTextColor = (ResourceUtils.getColor(getContext(), color));
        invalidate();
    }

    public OnIndexChangeListener indexChangeListener;

    public void setOnIndexChangeListener(OnIndexChangeListener indexChangeListener) {
        // Stores a listener only while none is set, so a later call never replaces or clears the
        // first one.
        if (this.indexChangeListener == null) {
            this.indexChangeListener = indexChangeListener;
        }
    }

    public void setSelectedIndex(String selected) {
        // The first equal label wins. If nothing matches, the selection is unchanged, and no
        // listener is called either way.
        for (String value : indexList) {
            if (value.equals(selected)) {
                selectedIndex = indexList.indexOf(value);
                invalidate();
                break;
            }
        }
    }

    /**
     * Each y argument is the centre of the touched row in this view's pixels.
     */
    public interface OnIndexChangeListener {
        void onIndexChanged(String selected, int y);

        void onTouchIndexDown(String down, int y);

        void onTouchIndexUp();
    }


}
