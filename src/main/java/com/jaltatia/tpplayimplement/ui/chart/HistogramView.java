/*
 * Draws a column chart of one or two integer series, with border and baseline axes, dashed column
 * dividers, periodic bottom labels and an optional tooltip indicator above one selected column.
 * Callers configure it through chained setters. setValues and setSecondValues store the raw
 * integers and rescale both pixel-height lists against one shared maximum, and onDraw paints those
 * heights upward from the baseline. Touch handling tells apart quick taps, holds and early drags.
 * A delayed handler message selects the column under the finger, and ColumnListener supplies the
 * tooltip text and remaps columns on release. mColumnWidth is set only in onDraw, so hit-testing
 * uses the width from the last draw.
 */
package com.jaltatia.tpplayimplement.ui.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HistogramView extends View {
    /**
     * Column count used when the layout gives no value for it.
     */
    private static final int DEFAULT_COLUMN_NUM = 7;
    private static final int DEFAULT_LABEL_INTERVAL = 7;
    private static final String TAG = HistogramView.class.getSimpleName();

    /**
     * Switched off on every touch-down, and switched back on only when the finger moves past the
     * slop before the hold delay ends.
     */
    private RefreshListener mRefreshListener;
    /**
     * Package-private. Decides the tooltip label visibility, remaps the touched column on release
     * and supplies the caption and value strings for each tooltip.
     */
    ColumnListener mColumnListener;
    // Histogram view
    private int mColumnNum;
    /**
     * Columns where (column - mLabelOffset) is a multiple of this value get a bottom label and a
     * grid line that runs down to the view bottom.
     */
    private int mLabelInterval;
    private float mLabelLeftPadding;
    private float mLabelTopPadding;
    private float mTopMargin;
    private float mTextSize;
    /**
     * Gap on each side of first-series bars only. Second-series bars span the column minus half
     * the axis line width on each side.
     */
    private float mRecInset;

    private boolean mShowAxis = true;
    private boolean mShowLabels = true;
    private boolean mShowGrid = true;

    /* first rectangle */
    private boolean mDrawRectangle = true;
    private boolean mDrawSecondRectangle = false;
    private boolean mDrawIndicator = false;
    private boolean mShowFirstLabel = true;
    private boolean mShowSecondLabel = true;

    /**
     * Distance from the view bottom up to the bar baseline. The axis labels are drawn in the band
     * below it.
     */
    private float mRecBottomTopPadding;
    private float mRecWidth;
    /**
     * Set in onDraw as width / mColumnNum. It is 0 before the first draw, so getColumnAt then maps
     * every x >= 0 to the last column.
     */
    private float mColumnWidth;
    private int mLabelOffset;
    /**
     * Label texts, taken in order by successive label columns when no suffix is set.
     */
    private List<String> mGroupList = new ArrayList<>();
    /**
     * Pixel heights of the first series, by index, matching mFirstRecInfoList.
     */
    private List<Float> mRecHeightList = new ArrayList<>();

    private int mFirstRecColor;
    private int mFirstRecStartColor;
    private int mFirstRecEndColor;
    private boolean mIsFirstRecGradient;

    /**
     * Raw first-series values. A negative value gets a zero-height bar and the no-data text in its
     * tooltip.
     */
    private List<Integer> mFirstRecInfoList = new ArrayList<>();
    private Paint mRecPaint;
    private Paint mTextPaint;
    private Paint mGridPaint;
    private Path mGradePath;
    private Paint mAxisPaint;
    private float mAxisLineWidth;
    private float mAxisWidth;
    /**
     * Pixel height given to a value equal to mMaxRecInfo.
     */
    private float mRecMaxHeight;

    /**
     * When non-empty, each label is drawn as the 1-based column number followed by this suffix,
     * and mGroupList is ignored.
     */
    private String mGroupGradeStr;

    // second rectangle
    private int mSecondRecColor;
    private int mSecondRecStartColor;
    private int mSecondRecEndColor;
    private boolean mIsSecondRecGradient;
    private Paint mSecondRecPaint;
    private int mHighlightColor;

    private List<Integer> mSecondRecInfoList = new ArrayList<>();
    private List<Float> mSecondRecHeightList = new ArrayList<>();


    /**
     * Largest value among the visible series, floored at 0. Both height lists divide by it, so
     * bars of the two series share one scale.
     */
    private int mMaxRecInfo;
    /**
     * Index of the column with the indicator, or -1 when none is selected.
     */
    private int mSelectedColumn = -1;

    private float mIndicatorLineWidth;
    private float mIndicatorPaddingTop;
    private float mIndicatorPaddingBottom;
    private Paint mIndicatorPaint;

    private int mSecondHighlightColor;

    /**
     * Width of one tooltip box. When both labels show, two boxes sit side by side, for 2 × this
     * width.
     */
    private float mTooltipWidth;

    /**
     * Hold time in milliseconds. It separates a tap from a long press, and an early drag from
     * scrubbing.
     */
    private static final long LONG_CLICK_DELAY = 300;

    /**
     * A message with what == 1 carries the touch-down x as a Float. It fires after
     * LONG_CLICK_DELAY unless ACTION_UP or a move beyond the slop removes it first. The handler
     * uses the looper of the thread that builds the view.
     */
    private Handler mLongPressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                float x = (float)msg.obj;
                selectColumnAt(x);
            }
            return true;
        }
    });

    /**
     * Attributes and paints are set up here, so every setter can rely on them.
     */
    public HistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public HistogramView(Context context) {
        this(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistogramView setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public HistogramView setColumnListener(ColumnListener listener) {
        mColumnListener = listener;
        return this;
    }

    /**
     * A different count clears values, heights, labels, suffix and selection. Calling it after
     * setValues or setAxisTexts throws that data away; passing the same count keeps it.
     */
    public HistogramView setColumnNum(int num) {
        if (mColumnNum != num) {
            mColumnNum = num;
            resetData();
        }
        return this;
    }

    /**
     * Only stores the values; the next draw uses them.
     */
    public HistogramView setLabelInterval(int labelNum, int labelOffset) {
        mLabelOffset = labelOffset;
        mLabelInterval = labelNum;
        return this;
    }

    /**
     * Only logs when there are fewer texts than expected. For example, 7 columns, offset 0 and
     * interval 7 give (7 - 0) / 7 = 1. The texts replace the previous list even if they are short.
     */
    public HistogramView setAxisTexts(String[] axisTexts) {
        if (axisTexts == null) {
            Logger.e(TAG, "axis text is null!");
        } else {
            if (axisTexts.length < (mColumnNum - mLabelOffset) / mLabelInterval) {
                Logger.d(TAG, "set group and column info before set axis text!");
            }
            mGroupList.clear();
            for (String text: axisTexts) {
                mGroupList.add(text);
            }
        }
        return this;
    }

    /**
     * Null or empty input keeps the previous data. A length that differs from the column count is
     * only logged, and drawFirstBars then draws nothing while there are fewer heights than
     * columns. No redraw is requested.
     */
    public HistogramView setValues(int[] values) {
        if (values == null || values.length == 0) {
            Logger.e(TAG, "rec info is null!");
        } else {
            if (values.length != mColumnNum) {
                Logger.d(TAG, "set column num before set rec info!");
            }
            mFirstRecInfoList.clear();
            for (int value : values) {
                mFirstRecInfoList.add(value);
            }
            // Both series are rescaled because the maximum is shared. For example, first [2, 4],
            // second [8, 1] and mRecMaxHeight 160 give a max of 8, first heights 40 and 80, and
            // second heights 160 and 20.
            updateBarHeights(mFirstRecInfoList, mSecondRecInfoList);
        }
        return this;
    }

    /**
     * Null or empty input keeps the previous second series. Otherwise it is copied and both height
     * lists are rescaled against the new shared maximum.
     */
    public HistogramView setSecondValues(int[] secondValues) {
        if (secondValues == null || secondValues.length == 0) {
            Logger.e(TAG, "second rec info is null!");
        } else {
            if (secondValues.length != mColumnNum) {
                Logger.d(TAG, "set column num before set second rec info!");
            }
            mSecondRecInfoList.clear();
            for (int value : secondValues) {
                mSecondRecInfoList.add(value);
            }
            updateBarHeights(mFirstRecInfoList, mSecondRecInfoList);
        }
        return this;
    }

    public HistogramView setFirstBarColor(@ColorInt int color) {
        mFirstRecColor = color;
        return this;
    }

    public HistogramView setFirstBarGradientColors(@ColorInt int startColor, @ColorInt int endColor) {
        mFirstRecStartColor = startColor;
        mFirstRecEndColor = endColor;
        return this;
    }

    public HistogramView setSecondBarColor(@ColorInt int color) {
        mSecondRecColor = color;
        return this;
    }

    public HistogramView setSecondBarGradientColors(@ColorInt int startColor, @ColorInt int endColor) {
        mSecondRecStartColor = startColor;
        mSecondRecEndColor = endColor;
        return this;
    }

    public HistogramView setHighlightColors(@ColorInt int firstColor, @ColorInt int secondColor) {
        mHighlightColor = firstColor;
        mSecondHighlightColor = secondColor;
        return this;
    }

    /**
     * Visibility decides which series count toward the shared maximum, so the heights are
     * recomputed.
     */
    public HistogramView setShowRectangle(boolean showRectangle) {
        mDrawRectangle = showRectangle;
        updateBarHeights(mFirstRecInfoList, mSecondRecInfoList);
        return this;
    }

    /**
     * Hiding the second series can lower the maximum and make the first-series bars taller.
     */
    public HistogramView setShowSecondRectangle(boolean showSecondRectangle) {
        mDrawSecondRectangle = showSecondRectangle;
        updateBarHeights(mFirstRecInfoList, mSecondRecInfoList);

        return this;
    }

    public boolean isShowSecondRectangle() {
        return mDrawSecondRectangle;
    }

    public HistogramView setShowLabels(boolean showLabels) {
        mShowLabels = showLabels;
        return this;
    }

    public HistogramView setShowGrid(boolean showGrid) {
        mShowGrid = showGrid;
        return this;
    }

    /**
     * A request to show the indicator at column -1 is ignored and the current state is left as it
     * is. The second label is shown only while the second series is drawn. No redraw is requested.
     */
    public HistogramView setIndicator(boolean showIndicator, int column) {
        if (showIndicator) {
            if (column == -1) {
                return this;
            }
            // the listener decides which tooltip labels are shown for this column
            if (mColumnListener != null) {
                mShowFirstLabel = mColumnListener.shouldShowFirstLabel(this, column);
                mShowSecondLabel = mColumnListener.shouldShowSecondLabel(this, column) && mDrawSecondRectangle;
            }
            mSelectedColumn = column;
        } else {
            mSelectedColumn = -1;
        }
        mDrawIndicator = showIndicator;
        return this;
    }

    /**
     * Takes effect on the next draw, or is overwritten by the listener when the next column is
     * selected.
     */
    public HistogramView setShowFirstLabel(boolean showFirstLabel) {
        mShowFirstLabel = showFirstLabel;
        return this;
    }

    /**
     * The stored flag stays false while the second series is hidden, whatever is passed.
     */
    public HistogramView setShowSecondLabel(boolean showSecondLabel) {
        if (!mDrawSecondRectangle && showSecondLabel) {
            Logger.d(TAG, "show second rectangle before show second label!");
        }
        mShowSecondLabel = showSecondLabel && mDrawSecondRectangle;
        return this;
    }

    /**
     * Returns -1 when no column is selected.
     */
    public int getColumnIndex() {
        return mSelectedColumn;
    }

    /**
     * A non-empty suffix switches the labels to numbered form. resetData sets it back to empty.
     */
    public HistogramView setAxisSuffix(String textSuffix) {
        mGroupGradeStr = textSuffix;
        return this;
    }

    private float mDownX;
    private float mDownY;
    private long mDownTime = 0;
    private long mMoveTime = 0;

    /**
     * Always returns true, so the view keeps getting the rest of the gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownTime = System.currentTimeMillis();

                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = event.getX();
                // Schedules the long-press selection at the down position, and stops the parent
                // from intercepting while the finger might scrub.
                mLongPressHandler.sendMessageDelayed(msg, LONG_CLICK_DELAY);

                getParent().requestDisallowInterceptTouchEvent(true);
                if (mRefreshListener != null) {
                    mRefreshListener.setRefreshEnable(false);
                }
                break;
            // The listener gets the column under the release point. A tap (no move past the slop
            // and under 300 ms) selects the touched column only when the listener returns -1.
            // After a hold or a drag, the indicator moves to the resolved column only when it is
            // above 0.
            case MotionEvent.ACTION_UP:
                mLongPressHandler.removeMessages(1);
                // down & up & down_time < 300ms, show view
                if (mColumnListener != null) {
                    int columnAt = mColumnListener.resolveColumn(this, getColumnAt(event.getX()));
                    if (mMoveTime == 0 && System.currentTimeMillis() - mDownTime < LONG_CLICK_DELAY) {
                        // select column
                        if (columnAt == -1) {
                            selectColumnAt(event.getX());
                        }
                    } else if (columnAt > 0) {
                        setIndicator(true, columnAt).invalidate();
                    }
                }
                resetTouchState();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clears only the timing and position fields.
                resetTouchState();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move within the touch slop (straight-line distance) is ignored. The first move
                // past it fixes mMoveTime, so every later move takes the same branch. For example,
                // down at t = 0 and a first move at t = 120 ms gives the gesture back to the
                // parent, while a first move at 350 ms scrubs the selection along.
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.sqrt((event.getX() - mDownX) * (event.getX() - mDownX) + (event.getY() - mDownY) * (event.getY() - mDownY)) <= touchSlop) {
                    break;
                }
                mLongPressHandler.removeMessages(1);
                if (mMoveTime == 0) {
                    mMoveTime = System.currentTimeMillis();
                }
                if (mMoveTime - mDownTime >= LONG_CLICK_DELAY) {
                    selectColumnAt(event.getX());
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (mRefreshListener != null) {
                        mRefreshListener.setRefreshEnable(true);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void resetTouchState() {
        mDownX = 0;
        mDownY = 0;
        mDownTime = 0;
        mMoveTime = 0;
    }

    /**
     * Maps x to a column index. For example, with width 700 and 7 columns (column width 100), x =
     * 250 gives 2, x = -5 gives 0 and x = 720 gives 6. With 0 columns, any x >= 0 gives -1.
     */
    private int getColumnAt(float x) {
        int result = 0;
        for (int i = 0; i < mColumnNum; i++) {
            if (x >= i * mColumnWidth && x < (i + 1) * mColumnWidth) {
                result = i;
                break;
            } else {
                result = -1;
            }
        }
        if (x < 0) {
            result = 0;
        }
        if (x >= mColumnNum * mColumnWidth) {
            result = mColumnNum - 1;
        }
        return result;
    }

    /**
     * Skips the redraw when x has no column or that column is already selected.
     */
    private void selectColumnAt(float x) {
        int columnAt = getColumnAt(x);
        if (columnAt != -1 && columnAt != mSelectedColumn) {
            setIndicator(true, columnAt).invalidate();
        }
    }

    /**
     * Only visible series count. If every counted value is negative, or nothing is counted, the
     * maximum becomes 0 and every height becomes 0.
     */
    private void calculateMaxValue(List<Integer> firstInfoList, List<Integer> secondInfoList) {
        mMaxRecInfo = 0;
        if (mDrawRectangle && firstInfoList != null && firstInfoList.size() != 0) {
            mMaxRecInfo = firstInfoList.get(0);
            for (int max : firstInfoList) {
                if (mMaxRecInfo < max) {
                    mMaxRecInfo = max;
                }
            }
        }
        if (mDrawSecondRectangle && secondInfoList != null && secondInfoList.size() != 0) {
            for (int info : secondInfoList) {
                if (mMaxRecInfo < info) {
                    mMaxRecInfo = info;
                }
            }
        }
        if (mMaxRecInfo < 0) {
            mMaxRecInfo = 0;
        }
        Logger.log(TAG, "calMaxRecInfo: mMaxInfo = " + mMaxRecInfo + "; mDrawRectangle = " + mDrawRectangle + "; mDrawSecondRectangle = " + mDrawSecondRectangle);
    }

    /**
     * Values of 0 or below, or a maximum of 0, give height 0. This also avoids dividing by zero.
     */
    private void setRecHeight(List<Integer> integers) {
        mRecHeightList.clear();
        for (Integer info : integers) {
            float heightF = 0;
            if (mMaxRecInfo > 0 && info > 0) {
                heightF = ((float) info / mMaxRecInfo) * mRecMaxHeight;
            }
            mRecHeightList.add(heightF);
        }
    }

    /**
     * Scales the same way as the first series, against the shared maximum.
     */
    private void setSecondRecHeight(List<Integer> secondInfoList) {
        mSecondRecHeightList.clear();

        for (Integer info : secondInfoList) {
            float heightF = 0;
            if (mMaxRecInfo > 0 && info > 0) {
                heightF = ((float) info / mMaxRecInfo) * mRecMaxHeight;
            }
            mSecondRecHeightList.add(heightF);
        }
    }

    /* rec info & max rec info */
    private void updateBarHeights(List<Integer> firstInfoList, List<Integer> secondInfoList) {
        calculateMaxValue(firstInfoList, secondInfoList);
        setRecHeight(firstInfoList);
        setSecondRecHeight(secondInfoList);
    }

    /**
     * Leaves mMaxRecInfo untouched; the next setValues recomputes it.
     */
    private void resetData() {
        mGroupGradeStr = "";
        mGroupList.clear();
        mSelectedColumn = -1;
        mRecHeightList.clear();
        mSecondRecHeightList.clear();
        mFirstRecInfoList.clear();
        mSecondRecInfoList.clear();
    }

    /**
     * Reads the styled attributes by their index in the HistogramView styleable, with dp defaults.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HistogramView);
        // General layout attr
        mColumnNum = typedArray.getInt(3, DEFAULT_COLUMN_NUM);

        mRecInset = typedArray.getDimension(4, ScreenUtils.dpToPx(1, context));
        mLabelInterval = typedArray.getInt(1, DEFAULT_LABEL_INTERVAL);
        mLabelOffset = typedArray.getInt(2, 0);

        mRecBottomTopPadding = typedArray.getDimension(0, ScreenUtils.dpToPx(20, context));
        mLabelTopPadding = typedArray.getDimension(11, ScreenUtils.dpToPx(7, context));
        // left line & column
        mLabelLeftPadding = typedArray.getDimension(10, ScreenUtils.dpToPx(2, context));

        // text attr
        mTextSize = typedArray.getDimension(9, ScreenUtils.dpToPx(11, context));
        mTopMargin = typedArray.getDimension(12, ScreenUtils.dpToPx(32, context));
        mTooltipWidth = typedArray.getDimension(13, ScreenUtils.dpToPx(104, context));
        mAxisWidth = typedArray.getDimension(6, ScreenUtils.dpToPx(1, context));
        mAxisLineWidth = typedArray.getDimension(5, ScreenUtils.dpToPx(1, context));

        mIndicatorLineWidth = typedArray.getDimension(7, ScreenUtils.dpToPx(2, context));
        // Must come after mTopMargin and mRecBottomTopPadding are read. With all defaults it is
        // 198 dp − 32 dp − 20 dp = 146 dp.
        mRecMaxHeight = typedArray.getDimension(16,
                ScreenUtils.dpToPx(210 - 12, context) - mTopMargin - mRecBottomTopPadding);
        mHighlightColor = typedArray.getColor(14, getResources().getColor(R.color.theme_highlight_on_bright_bg));
        mSecondHighlightColor = typedArray.getColor(15, getResources().getColor(R.color.flow_label_second_color_blue));
        // gradient colors
        mIsFirstRecGradient = typedArray.getBoolean(18, false);
        mFirstRecColor = typedArray.getColor(17, getResources().getColor(R.color.theme_highlight_on_bright_bg));
        mFirstRecStartColor = typedArray.getColor(19, getResources().getColor(R.color.flow_rectangle_start_color_blue));
        mFirstRecEndColor = typedArray.getColor(20, getResources().getColor(R.color.flow_rectangle_end_color_blue));

        mIsSecondRecGradient = typedArray.getBoolean(22, true);
        mSecondRecColor = typedArray.getColor(21, getResources().getColor(R.color.theme_highlight_on_bright_bg));
        mSecondRecStartColor = typedArray.getColor(23, getResources().getColor(R.color.flow_rectangle_start_color_blue));
        mSecondRecEndColor = typedArray.getColor(24, getResources().getColor(R.color.flow_rectangle_end_color_blue));

        int textColor = typedArray.getColor(8, getResources().getColor(R.color.black_28));

        // init paints
        mGradePath = new Path();
        int axisColor = getResources().getColor(R.color.light_gray_3);
        mAxisPaint = new Paint();
        mAxisPaint.setColor(axisColor);
        mAxisPaint.setStrokeWidth(mAxisWidth);

        int gridColor = getResources().getColor(R.color.light_gray_4);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(gridColor);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(mAxisLineWidth);
        // Dashes are 15 px on and 5 px off.
        mGridPaint.setPathEffect(new DashPathEffect(new float[] {15, 5}, 0));

        mTextPaint = new Paint();
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(mTextSize);

        mRecPaint = new Paint();
        mRecPaint.setColor(mFirstRecColor);

        mSecondRecPaint = new Paint();
        mSecondRecPaint.setColor(mSecondRecColor);

        // indicator
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setStrokeWidth(mIndicatorLineWidth);

        // Recycled only after the last read, because the TypedArray must not be used afterwards.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only AT_MOST dimensions are replaced, with a default of 49 dp per column wide and 210 dp
        // high. EXACTLY and UNSPECIFIED keep the size measured by super.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultWidth = ScreenUtils.dpToPx(49, getContext()) * mColumnNum;
        int defaultHeight = ScreenUtils.dpToPx(210, getContext());
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, defaultHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed on every draw, so it follows size changes. Touch hit-testing reads this
        // value.
        mColumnWidth = ((float)getWidth() / mColumnNum);
        Logger.log(TAG, "onDraw: mColumnNum = " + mColumnNum + "; mColumnWidth = " + mColumnWidth);
        // Order matters: axes and grid first, then the second bars over the first, then the
        // labels, and the indicator last so it sits on top.
        if (mShowAxis) {
            drawAxis(canvas);
        }
        if (mShowGrid) {
            drawGridLines(canvas);
        }
        if (mDrawRectangle) {
            drawFirstBars(canvas);
        }
        if (mDrawSecondRectangle) {
            drawSecondBars(canvas);
        }
        if (mShowLabels) {
            drawAxisLabels(canvas);
        }
        if (mDrawIndicator) {
            drawIndicator(canvas);
        }
    }

    private void drawIndicator(Canvas canvas) {
        // Draws only when both height lists contain the selected column, so a second series must
        // be set even when only the first is shown.
        if (mSelectedColumn >= mRecHeightList.size() || mSelectedColumn >= mSecondRecHeightList.size() || mSelectedColumn < 0) {
            return;
        } else {
            mIndicatorPaint.setShader(null);
            mIndicatorPaint.setColor(mHighlightColor);
            // Horizontal centre of the selected column, shifted by half the grid stroke.
            float lineStartX = mSelectedColumn * mColumnWidth + mColumnWidth / 2f + mAxisLineWidth / 2f;
            float startY = mTopMargin;
            float paddingRatio = ScreenUtils.dpToPx(3, getContext());
            if (mShowSecondLabel && mShowFirstLabel) {
                // The pair of boxes is centred on the line and clamped to the left edge, then to
                // the right edge. For example, with width 700, box width 100 and line x = 650,
                // left = 550 and right = 750, which is clamped to 700, so left becomes 500.
                float tipLeft = Math.max(0, lineStartX - mTooltipWidth);
                float tipRight = tipLeft + mTooltipWidth * 2;
                if (tipRight > getWidth()) {
                    tipRight = getWidth();
                    tipLeft = tipRight - mTooltipWidth * 2;
                }
                // The unfilled style gives a gradient split at the middle. The left box, in the
                // second highlight color, holds the second tooltip, and the right box, in the
                // first highlight color, holds the first.
                drawRoundedBar(canvas, mIndicatorPaint, tipLeft, tipRight, startY - paddingRatio, false);
                drawTooltipText(canvas, tipLeft, true);
                drawTooltipText(canvas, tipLeft + mTooltipWidth, false);
                // drawTooltipText leaves the paint with a fixed text color and no shader, so the
                // line color is restored here.
                mIndicatorPaint.setColor(mHighlightColor);
            } else if (mShowFirstLabel) {
                float tipLeft = Math.max(0, lineStartX - mTooltipWidth / 2);
                float tipRight = tipLeft + mTooltipWidth;
                if (tipRight > getWidth()) {
                    tipRight = getWidth();
                    tipLeft = tipRight - mTooltipWidth;
                }
                drawRoundedBar(canvas, mIndicatorPaint, tipLeft, tipRight, startY - paddingRatio, true);
                drawTooltipText(canvas, tipLeft, false);
                mIndicatorPaint.setColor(mHighlightColor);
            } else if (mShowSecondLabel) {
                mIndicatorPaint.setShader(null);
                mIndicatorPaint.setColor(mSecondHighlightColor);

                float tipLeft = Math.max(0, lineStartX - mTooltipWidth / 2);
                float tipRight = tipLeft + mTooltipWidth;
                if (tipRight > getWidth()) {
                    tipRight = getWidth();
                    tipLeft = tipRight - mTooltipWidth;
                }
                drawRoundedBar(canvas, mIndicatorPaint, tipLeft, tipRight, startY - paddingRatio, true);
                drawTooltipText(canvas, tipLeft, true);
                mIndicatorPaint.setColor(mSecondHighlightColor);
            }
            // The line runs from the bottom of the tooltip down to 2 dp above the taller visible
            // bar of the column.
            float stopHeight = mRecHeightList.get(mSelectedColumn);
            if (mDrawSecondRectangle) {
                stopHeight = Math.max(mRecHeightList.get(mSelectedColumn), mSecondRecHeightList.get(mSelectedColumn));
            }
            canvas.drawLine(lineStartX, startY - paddingRatio, lineStartX,
                    getHeight() - mRecBottomTopPadding - stopHeight - ScreenUtils.dpToPx(2, getContext()), mIndicatorPaint);
        }
    }

    /**
     * Paints a box from y = 0 down to height with 2 dp corners. The gradient is placed on
     * mIndicatorPaint, so callers pass that same paint. The stops at 0.499 and 0.501 give a hard
     * color edge in the middle.
     */
    private void drawRoundedBar(Canvas canvas, Paint paint, float tipLeft, float tipRight, float height, boolean fill) {
        if (!fill) {
            // gradient
            Shader shader = new LinearGradient(tipLeft, 0,
                    tipRight, 0,
                    new int[] {mSecondHighlightColor, mHighlightColor},
                    new float[] {0.499f, 0.501f},
                    Shader.TileMode.CLAMP);
            mIndicatorPaint.setShader(shader);
        }
        canvas.drawRoundRect(new RectF(tipLeft, 0, tipRight, height),
                ScreenUtils.dpToPx(2, getContext()),
                ScreenUtils.dpToPx(2, getContext()),
                paint);
    }

    /**
     * Lays out one tooltip box. On the left are an optional caption, whose baseline is 4 dp above
     * the box bottom, and a 9 dp value text. On the right is the number at 17 dp, placed 2 dp left
     * of a unit string that is right-aligned 8 dp inside the box. It changes the color, size and
     * shader of mIndicatorPaint.
     */
    private void drawTooltipText(Canvas canvas, float tipLeft, boolean isSecondTooltip) {
        float paddingRatio = ScreenUtils.dpToPx(3, getContext());
        mIndicatorPaint.setShader(null);
        mIndicatorPaint.setColor(0xffffffff);
        mIndicatorPaint.setTextSize(ScreenUtils.dpToPx(9, getContext()));
        Paint.FontMetrics fontMetrics = mIndicatorPaint.getFontMetrics();
        float top = fontMetrics.ascent;
        float baselineY = 0;
        if (mColumnListener != null) {
            String upCaptionText = "";
            if (isSecondTooltip) {
                upCaptionText = mColumnListener.getSecondCaption(mSelectedColumn);
            } else {
                upCaptionText = mColumnListener.getFirstCaption(mSelectedColumn);
            }
            // Without a caption the value text moves down, with its top 10 dp from the top instead
            // of 4 dp.
            if (TextUtils.isEmpty(upCaptionText)) {
                baselineY = ScreenUtils.dpToPx(10, getContext());
            } else {
                baselineY = ScreenUtils.dpToPx(4, getContext());
                float capHeight = mTopMargin - paddingRatio - ScreenUtils.dpToPx(4, getContext())
                        - mIndicatorPaint.getFontMetrics().descent;
                canvas.drawText(upCaptionText, tipLeft + ScreenUtils.dpToPx(8, getContext()), capHeight, mIndicatorPaint);
            }
            String upText = isSecondTooltip ? mColumnListener.getSecondValueText(mSelectedColumn) : mColumnListener.getFirstValueText(mSelectedColumn);
            // The ascent is negative, so subtracting it turns the wanted text top into a baseline.
            baselineY = baselineY - top;
            canvas.drawText(upText, tipLeft + ScreenUtils.dpToPx(8, getContext()), baselineY, mIndicatorPaint);
        }
        // Reads the raw value, not the height, so the matching info list must contain the selected
        // column.
        int indicatorValue = isSecondTooltip ? mSecondRecInfoList.get(mSelectedColumn) : mFirstRecInfoList.get(mSelectedColumn);
        if (indicatorValue < 0) { // 没数据
            mIndicatorPaint.setTextSize(ScreenUtils.dpToPx(13, getContext()));
            top = mIndicatorPaint.getFontMetrics().ascent;
            float  textY = ScreenUtils.dpToPx(8, getContext()) - top;
            canvas.drawText(getResources().getString(R.string.chart_no_data),
                    tipLeft + ScreenUtils.dpToPx(55, getContext()), textY, mIndicatorPaint);
        } else {
            mIndicatorPaint.setTextSize(ScreenUtils.dpToPx(9, getContext()));
            baselineY = ScreenUtils.dpToPx(10, getContext()) - top;
            String grade = getResources().getString(R.string.chart_person);
            float gradeLetfX = tipLeft + mTooltipWidth - ScreenUtils.dpToPx(8, getContext())
                    - mIndicatorPaint.measureText(grade);
            canvas.drawText(grade, gradeLetfX, baselineY, mIndicatorPaint);

            mIndicatorPaint.setTextSize(ScreenUtils.dpToPx(17, getContext()));
            top = mIndicatorPaint.getFontMetrics().ascent;
            baselineY = ScreenUtils.dpToPx(4, getContext()) - top;
            float numberLeftX = gradeLetfX - ScreenUtils.dpToPx(2, getContext())
                    - mIndicatorPaint.measureText("" + indicatorValue);
            canvas.drawText("" + indicatorValue, numberLeftX, baselineY, mIndicatorPaint);
        }
    }

    /**
     * The label baseline is set so the text top sits mLabelTopPadding below the bar baseline.
     * textColumnNum counts the label columns, so the k-th label column uses the group text at
     * index k−1. Drawing stops at the first column without a text.
     */
    private void drawAxisLabels(Canvas canvas) {
        int textColumnNum = 0;
        float top = mTextPaint.getFontMetrics().ascent;
        float y = getHeight() - mRecBottomTopPadding + mLabelTopPadding - top;
        for (int i = 0; i < mColumnNum; i++) {
            if (isLabelColumn(i)) {
                textColumnNum++;
                float startX = i * mColumnWidth + mLabelLeftPadding;
                float x = startX + mAxisLineWidth / 2;

                if (!TextUtils.isEmpty(mGroupGradeStr)) {
                    canvas.drawText((i + 1) + mGroupGradeStr, x, y, mTextPaint);
                } else {
                    if (mGroupList.size() < textColumnNum) {
                        Logger.e(TAG, "text not equals to group num");
                        break;
                    }
                    canvas.drawText(mGroupList.get(textColumnNum - 1), x, y, mTextPaint);
                }
            }
        }
    }

    /**
     * Draws nothing until there is a height for every column. Each gradient spans only its own
     * bar, so short and tall bars both show the full start-to-end color range.
     */
    private void drawSecondBars(Canvas canvas) {
        if (mSecondRecHeightList.size() < mColumnNum) {
            return;
        }

        float rectangleBottom = getHeight() - mRecBottomTopPadding;
        for (int i = 0; i < mColumnNum; i++) {
            float rectangleTop = getHeight() - mRecBottomTopPadding - mSecondRecHeightList.get(i);
            if (mIsSecondRecGradient) {
                mSecondRecPaint.setShader(new LinearGradient(0, rectangleTop, 0, rectangleBottom,
                        new int[] {mSecondRecStartColor, mSecondRecEndColor},
                        null,
                        Shader.TileMode.CLAMP));
            } else {
                mSecondRecPaint.setShader(null);
                mSecondRecPaint.setColor(mSecondRecColor);
            }
            float left = i * mColumnWidth;
            float recLeft = left + mAxisLineWidth / 2;
            float recRight = (i + 1) * mColumnWidth - mAxisLineWidth / 2;
            canvas.drawRect(recLeft, rectangleTop, recRight, rectangleBottom, mSecondRecPaint);
        }
    }

    /**
     * Same layout as the second bars, but each side is narrowed by mRecInset. Because it is drawn
     * first, second bars cover it where they overlap.
     */
    private void drawFirstBars(Canvas canvas) {
        if (mRecHeightList.size() < mColumnNum) {
            return;
        }

        float rectangleBottom = getHeight() - mRecBottomTopPadding;
        for (int i = 0; i < mColumnNum; i++) {
            float rectangleTop = getHeight() - mRecBottomTopPadding - mRecHeightList.get(i);
            if (mIsFirstRecGradient) {
                mRecPaint.setShader(new LinearGradient(0, rectangleTop, 0, rectangleBottom,
                        new int[] {mFirstRecStartColor, mFirstRecEndColor},
                        null,
                        Shader.TileMode.CLAMP));
            } else {
                mRecPaint.setShader(null);
                mRecPaint.setColor(mFirstRecColor);
            }
            float left = i * mColumnWidth;
            float recLeft = left + mRecInset + mAxisLineWidth / 2;
            float recRight = (i + 1) * mColumnWidth - mRecInset - mAxisLineWidth / 2;
            canvas.drawRect(recLeft, rectangleTop, recRight, rectangleBottom, mRecPaint);
        }
    }

    /**
     * Dashed dividers at the inner column borders, starting at the top margin. Line i is the left
     * edge of column i. Lines at label columns cross the label band down to the view bottom, and
     * the others stop at the baseline.
     */
    private void drawGridLines(Canvas canvas) {
        for (int i = 1; i < mColumnNum; i++) {
            mGradePath.reset();
            mGradePath.moveTo(i * mColumnWidth, mTopMargin);
            if (isLabelColumn(i)) {
                mGradePath.lineTo(i * mColumnWidth, getHeight());
            } else {
                mGradePath.lineTo(i * mColumnWidth, getHeight() - mRecBottomTopPadding);
            }
            canvas.drawPath(mGradePath, mGridPaint);
        }
    }

    /**
     * The side borders are inset by half the stroke width so the whole stroke stays inside the
     * view. The baseline runs the full width.
     */
    private void drawAxis(Canvas canvas) {
        canvas.drawLine(mAxisWidth / 2, mTopMargin, mAxisWidth / 2, getHeight(), mAxisPaint);
        canvas.drawLine(getWidth() - mAxisWidth / 2, mTopMargin, getWidth() - mAxisWidth / 2, getHeight(), mAxisPaint);
        canvas.drawLine(0, getHeight() - mRecBottomTopPadding, getWidth(), getHeight() - mRecBottomTopPadding, mAxisPaint);
    }



    /**
     * With offset 0 and interval 7, columns 0, 7 and 14 match. Columns below the offset give a
     * negative or nonzero remainder and never match. An interval of 0 makes the modulo throw
     * ArithmeticException.
     */
    private boolean isLabelColumn(int column) {
        return (column - mLabelOffset) % mLabelInterval == 0;
    }

    /**
     * Lets the host turn its refresh gesture off while this view handles a touch.
     */
    interface RefreshListener {
        void setRefreshEnable(boolean enable);
    }

    /**
     * resolveColumn maps the column under the release point, where -1 on a tap means select the
     * touched column directly. The caption and value getters fill the tooltip for the selected
     * column.
     */
    interface ColumnListener {
        int resolveColumn(HistogramView view, int column);

        boolean shouldShowFirstLabel(HistogramView view, int column);

        boolean shouldShowSecondLabel(HistogramView view, int column);

        String getFirstValueText(int column);

        String getSecondValueText(int column);

        String getFirstCaption(int column);

        String getSecondCaption(int column);

    }
}
