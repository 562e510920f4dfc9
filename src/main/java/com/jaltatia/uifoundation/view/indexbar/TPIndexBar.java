/*
 * A vertical strip that draws a list of index strings, one per equal-height cell, and reports
 * which entry the finger is over. Touches map a y position to a cell index, highlight that entry
 * with the selected paint, and call the listener on start, on each change of entry, and on release
 * or cancel. The strings come from setNavigators and default to an empty list. A no-op listener is
 * installed at init, and the baseline offset used when drawing is set during measuring.
 */
package com.jaltatia.uifoundation.view.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jaltatia.uifoundation.R;

import java.util.ArrayList;
import java.util.List;

public class TPIndexBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingStart(String s);

        void onTouchingLetterChanged(String s);

        void onTouchingEnd(String s);
    }

    private List<String> navigators;
    private int normalColor, selectedColor;
    private OnTouchingLetterChangedListener listener;
    private Paint normalPaint, selectedPaint;
    /* Index of letter which is being selected. */
    private int selectedIndex;
    /**
     * Multiplier on the font height per cell and on the baseline offset; 1.4 gives each entry 40%
     * more than its text height.
     */
    private float lineSpacing;
    private float textSize;
    /**
     * Set only in measureHeight when the height is not exact; otherwise it stays 0 and text sits
     * on the bottom edge of its cell.
     */
    private float baselineOffset;

    public TPIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TPIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TPIndexBar(Context context) {
        super(context);
        init(context, null);
    }


    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }


    public void setNavigators(@NonNull List<String> navigators) {
        this.navigators = navigators;
    }


    private void init(Context context, AttributeSet attrs) {
        listener = getDummyListener();
        selectedIndex = -1;
        navigators = new ArrayList<>(0);
        normalPaint = new Paint();
        normalPaint.setTypeface(Typeface.DEFAULT_BOLD);
        normalPaint.setAntiAlias(true);
        selectedPaint = new Paint();
        selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
        selectedPaint.setAntiAlias(true);
        // Only the selected paint adds fake bold on top of the bold typeface both paints share.
        selectedPaint.setFakeBoldText(true);

        // Converts 11 sp to pixels with scaledDensity, so the text follows the user's font scale.
        textSize = 11 * context.getResources().getDisplayMetrics().scaledDensity;
        normalColor = ContextCompat.getColor(context, R.color.text_black_54);
        lineSpacing = 1.4F;
        selectedColor = ContextCompat.getColor(context, R.color.theme_highlight_on_bright_bg);

        normalPaint.setColor(normalColor);
        normalPaint.setTextSize(textSize);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(selectedColor);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            // Width is that of one "a" in the normal paint, capped by the size under AT_MOST.
            width = (int) normalPaint.measureText("a");
            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
        }

        return width;
    }

    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            Paint.FontMetrics metrics = normalPaint.getFontMetrics();
            float textHeight = metrics.descent - metrics.ascent;
            /*
             * Distance from the bottom of each letter's cell up to its baseline.
             */
            baselineOffset = metrics.bottom * lineSpacing;
            // For example, a 13 px ascent-to-descent height, 26 entries and 1.4 give 473 px, which
            // is capped under AT_MOST.
            height = (int) (textHeight * navigators.size() * lineSpacing);
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }

        return height;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        if (height == 0 || navigators == null || navigators.isEmpty()) {
            return;
        }

        // Integer division gives each cell singleHeight pixels: height 280 with 28 entries gives
        // 10, so entry 3 ends at y 40. Any remainder is left blank at the bottom.
        int singleHeight = height / navigators.size();
        for (int i = 0; i < navigators.size(); i++) {
            // Centering uses the normal paint's width even when the entry is drawn with the
            // selected paint.
            float xPos = width / 2 - normalPaint.measureText(navigators.get(i)) / 2;
            float yPos = singleHeight * i + singleHeight;
            if (i == selectedIndex) {
                canvas.drawText(navigators.get(i), xPos, yPos - baselineOffset, selectedPaint);
            } else {
                canvas.drawText(navigators.get(i), xPos, yPos - baselineOffset, normalPaint);
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        final int c = getIndexAtY(y);

        if (navigators.isEmpty()) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // There is no break, so ACTION_DOWN falls into default: the first touched entry is
                // also reported as a letter change and highlighted.
                listener.onTouchingStart(navigators.get(c));
            default:
                // Move and other actions land here; the listener fires only when the finger enters
                // a different entry.
                if (oldSelected != c && c >= 0 && c < navigators.size()) {
                    listener.onTouchingLetterChanged(navigators.get(c));
                    selectedIndex = c;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Setting -1 removes the highlight on the next draw, while the end callback still
                // gets the entry under the finger, clamped to the list.
                selectedIndex = -1;
                invalidate();
                listener.onTouchingEnd(navigators.get(c));
                break;
        }

        // Returning true for every event keeps the whole gesture, even when the list is empty.
        return true;
    }


    private int getIndexAtY(float ypos) {
        // Scales y to the list size and clamps, so touches past either end map to the first or
        // last entry. With height 280 and 28 entries, y 95 gives 9.5, truncated to 9, and y -20
        // gives -2, raised to 0.
        int index = (int) (ypos / getHeight() * navigators.size());
        if (index >= navigators.size()) {
            index = navigators.size() - 1;
        } else if (index < 0) {
            index = 0;
        }

        return index;
    }


    /**
     * No-op callbacks let dispatchTouchEvent call the listener before any has been set.
     */
    private OnTouchingLetterChangedListener getDummyListener() {
        return new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingStart(String s) {}
            @Override
            public void onTouchingEnd(String s) {}
            @Override
            public void onTouchingLetterChanged(String s) {}
        };
    }

}
