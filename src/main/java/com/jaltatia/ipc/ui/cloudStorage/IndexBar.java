/*
 * Draws a vertical column of short text labels, one per fixed-height row, and turns touches on it
 * into row selections reported to a listener. The constructor reads colours, text size, row height
 * and the circle flag from layout attributes, then fills the list with "00" to "23" until
 * setIndexList replaces it. onMeasure either grows the view to fit every row or, when the parent
 * fixes or caps the height below that, shrinks the row height instead. onDraw and onTouchEvent
 * both map between y positions and rows using that same row height and top padding, so drawn rows
 * and touched rows line up.
 */
package com.jaltatia.ipc.ui.cloudStorage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.AppResources;

import java.util.ArrayList;

public class IndexBar extends View {
    public static final String TAG                       = IndexBar.class.getSimpleName();

    private static final int   DEFAULT_ITEM_HEIGHT       = 14;
    private static final int   DEFAULT_TEXT_SIZE         = 9;
    private static final int   DEFAULT_NORMAL_COLOR      = R.color.black_60;
    private static final int   DEFAULT_SELECTED_COLOR    = R.color.white;
    private static final int   DEFAULT_HIGHLIGHT_COLOR   = R.color.theme_highlight_on_bright_bg;

    private int                normalTextColor;  // 字母正常颜色
    private int                selectedTextColor;
    private int                highlightColor;
    private int                textSize;        // 字体大小
    /**
     * When true, the selected row gets a filled circle in the highlight colour and its text in the
     * selected colour; when false every row is drawn in the normal colour.
     */
    private boolean            selectedCircleEnabled;

    private ArrayList<String>  indexList;
    /**
     * A position in indexList, not the label itself; it is not reset or clamped when the list is
     * replaced.
     */
    private int                selectedIndex;          // 选中的字母
    /**
     * Shared by measuring, drawing and touch mapping; onMeasure overwrites it when the height is
     * fixed or capped.
     */
    private int                itemHeight;        // 字母的高度

    private Paint              textPaint;           // 绘制字母
    private Paint              circlePaint;           // 绘制选中时的背景圆

    private Rect               textBounds;
    private OnIndexChangeListener indexChangeListener;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        indexList = new ArrayList<>();

        // Only attributes present in the layout are visited, so an absent one keeps the DEFAULT_
        // value set below. Indices 0 to 5 follow the attribute order of
        // the IndexBar styleable.
        normalTextColor = getResources().getColor(DEFAULT_NORMAL_COLOR);
        selectedTextColor = getResources().getColor(DEFAULT_SELECTED_COLOR);
        highlightColor = getResources().getColor(DEFAULT_HIGHLIGHT_COLOR);
        textSize = ScreenUtils.dp2px(DEFAULT_TEXT_SIZE, getContext());
        itemHeight = ScreenUtils.dp2px(DEFAULT_ITEM_HEIGHT, getContext());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.ChartStyleables.IndexBar);
        for (int i = 0; i < typedArray.length(); i++) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case 0:
                    normalTextColor = typedArray.getColor(index, getResources().getColor(DEFAULT_NORMAL_COLOR));
                    break;
                case 1:
                    selectedTextColor = typedArray.getColor(index, getResources().getColor(DEFAULT_SELECTED_COLOR));
                    break;
                case 2:
                    highlightColor = typedArray.getColor(index, getResources().getColor(DEFAULT_HIGHLIGHT_COLOR));
                    break;
                case 3:
                    textSize = typedArray.getDimensionPixelOffset(index, ScreenUtils.dp2px(DEFAULT_TEXT_SIZE, getContext()));
                    break;
                case 4:
                    itemHeight = typedArray.getDimensionPixelOffset(index,ScreenUtils.dp2px(DEFAULT_ITEM_HEIGHT, getContext()));
                    break;
                case 5:
                    selectedCircleEnabled = typedArray.getBoolean(index, false);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();

        selectedIndex = 0;

        // Values 0 to 9 get a leading zero, so 7 becomes "07" while 10 stays "10", giving 24
        // two-digit labels.
        for (int i = 0; i < 24; i++) {
            if (i > 9) {
                indexList.add(String.valueOf(i));
            } else {
                indexList.add("0".concat(String.valueOf(i)));
            }
        }
        // No colour is set on the text paint here because onDraw sets it for every row.
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setColor(highlightColor);
        circlePaint.setDither(true);
        circlePaint.setAntiAlias(true);

        textBounds = new Rect();
    }

    /**
     * Width comes from the standard measurement and only the height is changed. With an
     * unspecified height, or an at-most limit the full list fits in, the view takes exactly rows
     * plus padding: 24 rows of 42 px with 10 px top and bottom padding gives 1028 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int indexHeight = itemHeight * indexList.size() + getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode == MeasureSpec.UNSPECIFIED
                || (heightMode == MeasureSpec.AT_MOST && indexHeight <= MeasureSpec.getSize(heightMeasureSpec))) {
            setMeasuredDimension(getMeasuredWidth(), indexHeight);
        } else  {
            // With an exact or limiting height, the row height is derived instead. Integer division drops the
            // remainder; for example, (1000 - 20) / 24 = 40, leaving 20 px unused. An empty list
            // keeps the current row height.
            if (!indexList.isEmpty()) {
                itemHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / indexList.size();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each row sits in a band itemHeight tall below the top padding; the one textPaint is
        // reused, so its colour must be set on every pass.
        for (int i = 0; i < indexList.size(); i++) {
            // 不同的状态有不同的颜色
            if (selectedIndex == i && selectedCircleEnabled) {
                // Centred on the row's middle with radius half the view width, so the circle spans
                // the full width and reaches past the row when the view is wider than itemHeight.
                canvas.drawCircle(getWidth() / 2, getPaddingTop() + itemHeight / 2 + itemHeight * i,
                        getWidth() / 2, circlePaint);
                textPaint.setColor(selectedTextColor);
            } else {
                textPaint.setColor(normalTextColor);
            }
            // 获取字符的宽高
            textPaint.getTextBounds(indexList.get(i), 0, indexList.get(i).length(), textBounds);
            //字母绘制的坐标
            float x = getWidth() / 2 - textBounds.width() / 2;
            // x centres the text horizontally; y puts the baseline half the text-bounds height
            // below the row centre. With paddingTop 10, itemHeight 40, row 2 and bounds height 20:
            // 20 + 80 + 10 + 10 = 120. Integer division drops half pixels on odd sizes.
            float y = itemHeight / 2 + itemHeight * i + textBounds.height() / 2 + getPaddingTop();
            canvas.drawText(indexList.get(i), x, y, textPaint);
        }
    }


    /**
     * Returning true keeps the rest of the gesture coming to this view. Down and move pick a row;
     * up and cancel only report the release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With paddingTop 10 and itemHeight 40, y = 95 gives 85 / 40 = 2.125, cast to row
                // 2. The cast truncates toward zero, so a touch less than one row above the first
                // row also maps to 0; rows past the end are filtered out below.
                index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // 监听的接口，不为null并且index不能超出范围，否则抛出异常
                if (indexChangeListener != null && index >= 0 && index < indexList.size()) {
                    // onIndexPressed fires on the first touch even when it lands on the already
                    // selected row, while onIndexChanged fires only when the row differs, so
                    // dragging inside one row sends nothing. Without a listener the selection
                    // never moves.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        indexChangeListener.onIndexPressed(indexList.get(index), getPaddingTop() + index * itemHeight + itemHeight / 2);
                    }
                    //手指划过同一个字符时不响应事件
                    if (selectedIndex != index) {
                        selectedIndex = index;
                        //绘制UI
                        indexChangeListener.onIndexChanged(indexList.get(selectedIndex), getPaddingTop() + index * itemHeight + itemHeight / 2);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Sent wherever the finger ends, including outside every row.
                if(indexChangeListener != null) {
                    indexChangeListener.onIndexTouchReleased();
                }
                break;
        }
        return true;
    }

    /**
     * 设置正常字体颜色
     */
    public void setNormalIndexTextColor(@ColorRes int colorRes){
        // Resolves a colour resource; the other colours can only be set through layout attributes.
        this.normalTextColor = getResources().getColor(colorRes);
        invalidate();
    }

    /**
     * 设置选中字体的位置
     */
    public void setSelectedIndex(String index){
        // Selects the first label equal to the argument; with no match the selection and the
        // display stay as they are. The listener is not notified.
        for(String item : indexList){
            if(item.equals(index)){
                selectedIndex = indexList.indexOf(item);
                invalidate();
                break;
            }
        }
    }

    /**
     * requestLayout makes onMeasure recompute the height or row height for the new size.
     * selectedIndex is kept, so if it lies past the new end no row is drawn as selected.
     */
    public void setIndexList(ArrayList<String> indexList) {
        this.indexList = indexList;
        requestLayout();
        invalidate();
    }

    /**
     * Only the first listener stored is kept; later calls, null included, are ignored.
     */
    public void setOnIndexChangeListener(OnIndexChangeListener indexChangeListener) {
        if (this.indexChangeListener == null) {
            this.indexChangeListener = indexChangeListener;
        }
    }
    /**
     * centerY is the row's vertical centre in view pixels, padding included: paddingTop + row *
     * itemHeight + itemHeight / 2.
     */
    public interface OnIndexChangeListener{
        void onIndexChanged(String indexText, int centerY);
        void onIndexPressed(String indexText, int centerY);
        void onIndexTouchReleased();
    }
}
