/*
 * Draws a flat horizontal progress bar with three parts: a background rectangle, a filled
 * rectangle whose width is the progress percentage of the view width, and a text label at the
 * left, centred vertically. Colours, text size, starting progress and text come from the
 * CpeProgressBarView styleable attributes, read by index in initAttributes. setProgress later
 * replaces the progress and text and redraws the view. onMeasure sizes the view from fixed dp
 * minimums and the measured text unless the parent gives an exact size.
 */
package com.jaltatia.ipc.ui.cpesetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;

import java.util.Locale;

public class CpeProgressBarView extends View {

    private static final String TAG = CpeProgressBarView.class.getSimpleName();
    /**
     * Minimum sizes in dp, converted to pixels in onMeasure; TEXT_MARGIN is used directly as
     * pixels.
     */
    private static final int MIN_WIDTH_DP = 120;
    private static final int MIN_HEIGHT_DP = 16;
    private static final int TEXT_MARGIN = 5;    //文字与左边的间距
    private static final int DEFAULT_TEXT_SIZE_DP = 12; //默认字体大小

    private Paint bgPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private int minWidth;
    private int minHeight;

    private Rect textBounds;

    private float progress;
    private String text;  //文字（如：38%）

    /**
     * Read once from textPaint after its size is set; the size is never changed afterwards, so
     * these metrics stay valid for every draw.
     */
    Paint.FontMetrics fontMetrics;

    private Context mContext;

    public CpeProgressBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CpeProgressBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        mContext = context;
        textBounds = new Rect();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CpeProgressBarView);

        //进度条背景
        bgPaint = new Paint();
        // Styleable values are read by position: 0 background colour, 1 progress colour, 2
        // progress, 3 text, 4 text size, 5 text colour.
        int bgColor = ta.getColor(0,
                ContextCompat.getColor(context, R.color.light_gray_1));
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);

        //进度条
        progressPaint = new Paint();
        int progressColor = ta.getColor(1, ContextCompat.getColor(context, R.color.theme_highlight_on_bright_bg));
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);

        //进度条文字
        textPaint = new Paint();
        int
                textColor = ta.getColor(5, ContextCompat.getColor(context, R.color.white));
        int textSize = ta.getDimensionPixelOffset(4, ScreenUtils.dp2px(DEFAULT_TEXT_SIZE_DP, context));
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        progress = ta.getFloat(2, 0f);
        text = ta.getString(3);
        // A missing text attribute becomes an empty string, so onMeasure can take its bounds and
        // onDraw can draw it.
        if (text == null) {
            text = "";
        }

        ta.recycle();

        fontMetrics = textPaint.getFontMetrics();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.getTextBounds(text, 0, text.length(), textBounds);    //获取文字宽高
        // Width is the larger of 120 dp and the text width, plus 10 px. For example, if 120 dp is
        // 360 px and the text is 40 px wide, minWidth is 370. Height is the larger of 16 dp and
        // twice the text height.
        minWidth = Math.max(ScreenUtils.dp2px(MIN_WIDTH_DP, mContext), textBounds.width()) + 10;
        minHeight = Math.max(ScreenUtils.dp2px(MIN_HEIGHT_DP, mContext), textBounds.height() * 2);

        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    //这是canvas的坐标系,原点（0，0）为左上角，往右为x的正轴，XY平面与屏幕平行，所以，往下为y的正轴

    private int measureWidth(int measureSpec) {     //根据MeasureSpec初始化测量模式，宽和尺寸（具体的值）
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:   //精确模式，表示父视图希望子视图的大小应该是由specSize的值来决定的
                break;
            case MeasureSpec.AT_MOST:   //最大可能模式，表示父视图希望子视图的大小尽可能大，但是不能超过specSize
            case MeasureSpec.UNSPECIFIED:   //未指定模式，父视图未对子视图强加任何的条件（比较少用）
            default:
                // Both AT_MOST and UNSPECIFIED take minWidth as it is; only EXACTLY keeps the
                // parent's size.
                size = minWidth;
                break;
        }

        return size;
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;

            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                // As with width, any mode other than EXACTLY uses the computed minimum height.
                size = minHeight;
                break;

        }
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Logger.log(TAG, String.format(Locale.getDefault(), "canvas.drawRect: %d + %d", getMeasuredWidth(), getMeasuredHeight()));

        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), bgPaint);    //背景
        // progress is a percentage: at 300 px wide and progress 38, the filled part ends at 114
        // px.
        canvas.drawRect(0, 0, getMeasuredWidth() * progress / 100, getMeasuredHeight(), progressPaint); //进度
        // Baseline that centres the text box: half the view height, minus half the font height,
        // minus top (which is negative). With height 40, top -11 and bottom 3, this gives 20 - 7 +
        // 11 = 24.
        canvas.drawText(text, TEXT_MARGIN, getMeasuredHeight() / 2 - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top, textPaint);
    }

    /**
     * pre is a percentage, like progress. Only invalidate is called, so the view redraws at its
     * current measured size; the new text width affects sizing only at the next measure pass.
     */
    public void setProgress(float pre, String text) {
        this.text = text;
        textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        this.progress = pre;
        //更新UI
        invalidate();//回调背景，进度条，文字
    }

}
