/*
 * Draws a vertical column of text labels, one per slot of fixed height, and turns touches on the
 * column into selections reported through OnIndexChangeListener. onMeasure either sizes the view
 * from the slot height and label count, or derives the slot height from an imposed height. onDraw
 * and onTouchEvent both map positions using that slot height and the top padding. selectedIndex is
 * shared by drawing, touch handling and setSelectedIndex, and a touch only moves it while a
 * listener is registered.
 */
package com.jaltatia.uifoundation.view.indexbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public class IndexBar extends View {
    public static final String TAG = "IndexBar";
    private final Paint textPaint;
    private final Paint circlePaint;
    private final Rect textBounds;
    private ArrayList<String> indexList;
    private int normalTextColor;
    private int selectedTextColor;
    private int selectedBgColor;
    private int textSize;
    private int itemHeight;
    private int selectedIndex;
    private boolean highlightSelectedIndex;
    private OnIndexChangeListener listener;
    private static final int defaultNormalColor = R.color.black_60;
    private static final int defaultSelectedColor = R.color.white;
    private static final int defaultHighlightColor = R.color.theme_highlight_on_bright_bg;

    public IndexBar(Context context) {
        this(context,null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indexList = new ArrayList<>();
        // Only attributes set in the layout are visited, so one left out keeps the default
        // assigned here.
        selectedBgColor = ContextCompat.getColor(context, defaultHighlightColor);
        normalTextColor = ContextCompat.getColor(context, defaultNormalColor);
        selectedTextColor = ContextCompat.getColor(context, defaultSelectedColor);
        textSize = TPScreenUtils.dp2px(9,getContext());
        itemHeight = TPScreenUtils.dp2px(14,getContext());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexBar);
        for (int i = 0; i < typedArray.getIndexCount(); ++i) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.IndexBar_indexSelectedBgColor) {
                selectedBgColor = typedArray.getColor(attr, ContextCompat.getColor(context, defaultHighlightColor));
            } else if (attr == R.styleable.IndexBar_indexTextColorNormal) {
                normalTextColor = typedArray.getColor(attr, ContextCompat.getColor(context, defaultNormalColor));
            } else if(attr == R.styleable.IndexBar_indexTextColorSelected){
                selectedTextColor = typedArray.getColor(attr, ContextCompat.getColor(context, defaultSelectedColor));
            } else if (attr == R.styleable.IndexBar_indexTextSize) {
                textSize = typedArray.getDimensionPixelOffset(attr, TPScreenUtils.dp2px(9,getContext()));
            } else if (attr == R.styleable.IndexBar_itemHeight) {
                itemHeight = typedArray.getDimensionPixelOffset(attr, TPScreenUtils.dp2px(14,getContext()));
            } else if (attr == R.styleable.IndexBar_isHighlightSelectedIndex) {
                highlightSelectedIndex = typedArray.getBoolean(attr,false);
            }
        }
        typedArray.recycle();
        selectedIndex = 0;

        // Values below 10 get a leading zero, so the default labels run "00", "01" … "09", "10" …
        // "23", 24 in all, until setIndexList replaces them.
        for (int i = 0; i < 24; i++) {
            if(i > 9){
                indexList.add(String.valueOf(i));
            } else {
                indexList.add("0" + i);
            }
        }
        textPaint = new Paint();
        // The text size is fixed here, and only the colour of textPaint changes per label in
        // onDraw; circlePaint keeps the highlight colour read at construction.
        textPaint.setTextSize(textSize);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setColor(selectedBgColor);
        circlePaint.setDither(true);
        circlePaint.setAntiAlias(true);
        textBounds = new Rect();
    }

    /**
     * The caller's list is held as given, and requestLayout is needed because the wrap-content
     * height depends on the label count.
     */
    public void setIndexList(ArrayList<String> indexList){
        this.indexList = indexList;
        requestLayout();
        invalidate();
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it against the view's context.
     */
    public void setNormalIndexTextColor(int color){
        normalTextColor = ContextCompat.getColor(getContext(),color);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < indexList.size(); i++) {
            // The disc is centred in its slot with a radius of half the view width, so it touches
            // both sides; with isHighlightSelectedIndex off, the selected label draws like the
            // rest.
            if(selectedIndex == i && highlightSelectedIndex){
                canvas.drawCircle(getWidth()/2, getPaddingTop() + itemHeight/2 + itemHeight*i,getWidth()/2,circlePaint);
                textPaint.setColor(selectedTextColor);
            } else {
                textPaint.setColor(normalTextColor);
            }
            textPaint.getTextBounds(indexList.get(i), 0, indexList.get(i).length(), textBounds);
            // For a 40px slot and top padding 10, label 2 is centred at 10 + 20 + 80 = 110; adding
            // half the glyph-bounds height puts the baseline below that centre so the glyph box
            // roughly straddles it.
            float paintX = getWidth()/2 - textBounds.width()/2;
            float paintY = itemHeight/2 + itemHeight*i + textBounds.height()/2 + getPaddingTop();
            canvas.drawText(indexList.get(i),paintX, paintY, textPaint);

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // In wrap-content or unspecified mode, 24 labels of 40px with 10px padding on each side
        // give 980; the width stays as super measured it.
        int height = itemHeight*indexList.size() + getPaddingTop() + getPaddingBottom();
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if(heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode==MeasureSpec.UNSPECIFIED){
            setMeasuredDimension(getMeasuredWidth(), height);
        } else if (!indexList.isEmpty()) {
            itemHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom())/indexList.size();
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The cast truncates toward zero, so a touch less than one slot above the top
                // padding still maps to 0, e.g. -5 / 40 gives 0; a touch below the last slot fails
                // the range check and is ignored.
                index = (int) ((event.getY()- getPaddingTop())/itemHeight);
                if(listener != null && index>=0 && index < indexList.size()){
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        // textY is the centre of the touched slot in view coordinates, the same
                        // centre onDraw uses for the highlight.
                        listener.onTouchIndexDown(indexList.get(index), getPaddingTop() + index*itemHeight + itemHeight/2);
                    }
                    // onIndexChanged fires only when the slot changes, so a drag within one slot
                    // reports it once.
                    if(selectedIndex != index){
                        selectedIndex = index;
                        listener.onIndexChanged(indexList.get(index), getPaddingTop() + index*itemHeight + itemHeight/2);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(listener != null){
                    listener.onTouchIndexUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                index = (int) ((event.getY()- getPaddingTop())/itemHeight);
                if(listener != null && index>=0 && index < indexList.size()){
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        listener.onTouchIndexDown(indexList.get(index), getPaddingTop() + index*itemHeight + itemHeight/2);
                    }
                    if(selectedIndex != index){
                        selectedIndex = index;
                        listener.onIndexChanged(indexList.get(index), getPaddingTop() + index*itemHeight + itemHeight/2);
                        invalidate();
                    }
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps MOVE and UP arriving here after DOWN.
        return true;
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener){
        // Once a listener is held, later calls are ignored, so it can be neither replaced nor
        // cleared this way.
        if(this.listener == null) {
            this.listener = listener;
        }
    }

    public interface OnIndexChangeListener{
        void onTouchIndexDown(String text, int textY);
        void onIndexChanged(String text, int textY);
        void onTouchIndexUp();
    }

    /**
     * Selection is by label text: with duplicate labels indexOf picks the first, an unknown label
     * leaves the selection unchanged, and no listener is called.
     */
    public void setSelectedIndex(String index){
        for (String indexText : indexList) {
            if(indexText.equals(index)){
                selectedIndex = indexList.indexOf(indexText);
                invalidate();
                break;
            }
        }
    }
}
