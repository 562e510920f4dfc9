/*
 * Draws a zoomable time axis over one or more days: colored rectangles for recorded and detected
 * time segments, tick lines whose length shows their level, time labels and, when more than one
 * day is shown, a date above each midnight label. Resource arrays read in init give the zoom
 * levels, and the current zoomRatio picks the level that sets how many ticks and labels are drawn.
 * setZoomRatio clamps the ratio, rebuilds the labels and requests layout; measureWidth scales the
 * width by the ratio, onSizeChanged stores the drawable length in validLength, and onDraw maps
 * seconds to x through timeToX. Segment lists are replaced whole by their setters, each of which
 * redraws. In multi mode the segments are kept per row in SparseArrays and drawn in horizontal
 * bands, or only the selected row is drawn at full height when the single-time style is set.
 */
package com.jaltatia.tpplayimplement.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.util.TPTimeUtils;

import java.util.ArrayList;
import java.util.Formatter;

import androidx.core.content.ContextCompat;

import com.melsaro.ipc.R;

/**
 * Time axis with scale ticks, time labels and colored record / detection segments.
 */
public class TimeAxisScaleView extends View {
    public static final String TAG = "TimeAxisScaleView";
    /**
     * Gap in pixels added under the date text when the suggested height is computed for a
     * multi-day axis.
     */
    public static final int textGap = TPScreenUtils.dp2px(4, BaseApplication.baseApplication);
    //view height
    public int height;
    //view width
    public int width;
    //maxWidth
    public int maxWidth;
    // blank space on each side of the axis
    public int blankWidth;
    // validLength = width - 2 * blankWidth
    public int validLength;
    // tick line paint
    public Paint linePaint;
    // time label paint
    public Paint labelPaint;
    // date label paint, used when more than one day is shown
    public Paint datePaint;
    /**
     * Horizontal scale factor: measureWidth multiplies the base width by it, and it also picks the
     * zoom level for ticks and labels. Only setZoomRatio and setZoomScale change it, and both keep
     * it within [minZoomRatio, maxZoomRatio].
     */
    public float zoomRatio;
    /**
     * Upper clamp for setZoomRatio; the setters for the bounds do not re-clamp the current ratio.
     */
    public float maxZoomRatio = 96f;
    public float minZoomRatio = 1f;
    // tick interval per zoom level
    public int[] tickMinutes;
    // zoom ratio thresholds of the zoom levels
    public int[] zoomThresholds;
    // tick heights in dp, from the highest level down
    public int[] tickLevelDp;
    // number of labels per zoom level
    public int[] labelCounts;
    /**
     * Base height in pixels of the axis, used only by getSuggestedHeight when the height is not
     * given exactly.
     */
    public int axisHeight;
    /**
     * Label strings for the current zoom level, rebuilt by buildTimeLabels. onDraw reads them by
     * label slot, so their count must equal getLabelTotal for the same zoom.
     */
    public ArrayList<String> timeLabels;
    public String[] labels;
    /**
     * Full font height (descent minus ascent). It places the label baseline and is fixed at
     * construction.
     */
    public float labelTextHeight;
    public int labelTextSize;
    public int labelTopMargin;
    public float dateTextHeight;
    public int dateTextSize;
    public int recordAreaTopMargin;
    public int recordAreaBottomMargin;
    /**
     * Number of days the axis spans, 1 by default. It divides both the time-to-pixel and the
     * pixel-to-time mappings and multiplies the tick and label counts.
     */
    public int recordDays;

    // start of the reference day in seconds
    public long referenceDayInSeconds;
    // time segments as {start, stop} in seconds
    public ArrayList<int[]> recordTimes;
    /**
     * Each detection list has the same {start, stop} layout as recordTimes and is drawn with its
     * own paint, later lists covering earlier ones.
     */
    public ArrayList<int[]> motionDetectTimes;
    public ArrayList<int[]> humanDetectTimes;
    public ArrayList<int[]> carDetectTimes;
    public ArrayList<int[]> aovDetectTimes;
    public ArrayList<int[]> lowFPSDetectTimes;

    public Paint recordPaint;
    public Paint motionPaint;
    public Paint humanPaint;
    public Paint carPaint;
    public Paint aovPaint;
    public Paint lowFpsPaint;

    /**
     * Callback fired after every layout pass of this view, whether or not its bounds changed.
     */
    public interface ScaleViewListener {
        void onLayoutChanged();
    }

    public ScaleViewListener scaleViewListener = null;
    /**
     * Only stored and returned here; setShowTimeAxis redraws when it changes.
     */
    public boolean showTimeAxis;

    // segments of several rows, keyed by row index
    public SparseArray<ArrayList<int[]>> multiRecordTimes;
    public SparseArray<ArrayList<int[]>> multiMotionDetectTimes;
    public SparseArray<ArrayList<int[]>> multiHumanDetectTimes;
    public SparseArray<ArrayList<int[]>> multiCarDetectTimes;
    public SparseArray<ArrayList<int[]>> multiAovDetectTimes;
    public SparseArray<ArrayList<int[]>> multiLowFPSDetectTimes;
    /**
     * Number of equal-height bands the record area is split into in multi mode. It must be
     * non-zero before a multi-mode draw, since it divides the area height.
     */
    public int multiRowCount;
    /**
     * Vertical gap in pixels between bands; it is added below each band in addition to the band
     * height.
     */
    public int recordAreaMiddleMargin;

    /**
     * Chooses between the single-list drawing path and the per-row SparseArray path in onDraw.
     */
    public boolean multiMode;

    /**
     * Within multi mode, draws only the row keyed by selectedTimeIndex at full height instead of
     * every row in its own band.
     */
    public boolean singleTimeStyle;

    /**
     * Row key drawn when singleTimeStyle is set. With -1, the default, a row is drawn only if one
     * is stored under that key.
     */
    public int selectedTimeIndex = -1;

    /**
     * In landscape with two rows, selects which band gets 7 dp more height; see the band layout in
     * onDraw.
     */
    public boolean firstIndex;

    /**
     * Both constructors run init, so the attributes, resource arrays, paints and empty lists are
     * ready before any measure or draw.
     */
    public TimeAxisScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TimeAxisScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Adds the label text size and, for a multi-day axis, the date text size plus textGap to
     * axisHeight, rounds it, and never returns less than the minimum height. Example: axisHeight
     * 168, label 27, one day gives 195.
     */
    private int getSuggestedHeight() {
        int size = axisHeight;
        float labelHeight = labelPaint.getTextSize() + ( recordDays > 1 ? datePaint.getTextSize() + textGap : 0);
        return (int) Math.max(getMinimumHeight(), size + labelHeight + 0.5);
    }

    /**
     * Maps seconds from the axis start to a pixel offset within validLength, clamped to [0,
     * validLength]. The long cast keeps the product from overflowing int: 10000 px by 259200 s is
     * above 2^31. Example: validLength 1000, one day, 43200 s gives 500; with two days it gives
     * 250.
     */
    public int timeToX(int time) {
        int offset = (int) ((long) validLength * time / 86400L / recordDays);
        offset = Math.max(offset, 0);
        offset = Math.min(offset, validLength);
        return offset;
    }

    /**
     * Fills the whole record area height, from the top margin to the bottom margin inside the
     * padding. x is shifted by blankWidth and the left padding, so the same time lands at the same
     * x as the tick marks.
     */
    public final void drawFullHeightSegment(Canvas canvas, Paint paint, int[] segment) {
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();

        // A missing entry counts as 0, so an empty array draws a zero-width rectangle at the axis
        // start and a one-element array stretches back to it.
        int start = segment.length > 0 ? segment[0] : 0;
        int stop = segment.length > 1 ? segment[1] : 0;
        canvas.drawRect(
                blankWidth + timeToX(start) + paddingLeft,
                recordAreaTopMargin + paddingTop,
                blankWidth + timeToX(stop) + paddingLeft,
                height - paddingBottom - recordAreaBottomMargin,
                paint);
    }

    /**
     * Same horizontal mapping as drawFullHeightSegment, but top and bottom are absolute pixels
     * chosen by the caller, which already include the padding.
     */
    public final void drawSegment(Canvas canvas, Paint paint, int[] segment,int top,int bottom) {
        int paddingLeft = getPaddingLeft();
        int start = segment.length > 0 ? segment[0] : 0;
        int stop = segment.length > 1 ? segment[1] : 0;
        canvas.drawRect(
                blankWidth + timeToX(start) + paddingLeft,
                top,
                blankWidth + timeToX(stop) + paddingLeft,
                bottom,
                paint);
    }

    /**
     * Returns the tick length in pixels for tick index offset. The zoom range picks a repeating
     * pattern, and offset modulo the pattern period picks a level in tickLevelDp, where level 0 is
     * the longest. Example: between thresholds 4 and 5, offset 12 gives level 0, 6 gives level 1,
     * 9 gives level 2 and 7 gives level 3. Indexes up to zoomThresholds[8] and tickLevelDp[4] are
     * read, so the resource arrays must be at least that long.
     */
    public int getTickHeight(float zoomRatio, int offset) {
        int dp;
        // Below the third threshold every tick has the same length.
        if (zoomRatio < zoomThresholds[2]) {
            dp = tickLevelDp[0];
        } else {
            if (zoomRatio < zoomThresholds[3]) {
                dp = (offset % 2 == 0) ? tickLevelDp[0] : tickLevelDp[1];
            } else if (zoomRatio < zoomThresholds[4]) {
                if (offset % 4 == 0) {
                    dp = tickLevelDp[0];
                } else if (offset % 2 == 0) {
                    dp = tickLevelDp[1];
                } else {
                    dp = tickLevelDp[2];
                }
            } else if (zoomRatio < zoomThresholds[5]) {
                if (offset % 12 == 0) {
                    dp = tickLevelDp[0];
                } else if (offset % 6 == 0) {
                    dp = tickLevelDp[1];
                } else if (offset % 3 == 0) {
                    dp = tickLevelDp[2];
                } else {
                    dp = tickLevelDp[3];
                }
            } else if (zoomRatio < zoomThresholds[8]) {
                if (offset % 60 == 0) {
                    dp = tickLevelDp[0];
                } else if (offset % 30 == 0) {
                    dp = tickLevelDp[1];
                } else if (offset % 15 == 0) {
                    dp = tickLevelDp[2];
                } else if (offset % 5 == 0) {
                    dp = tickLevelDp[3];
                } else {
                    dp = tickLevelDp[4];
                }
            } else {
                int minutesOfDay = (int) offset * 1440;
                int tickInterval = (getTickInterval(zoomRatio) / recordDays);
                if(minutesOfDay % tickInterval != 0) {
                    dp = tickLevelDp[4];
                }else{
                    minutesOfDay = minutesOfDay / tickInterval;
                    dp = (minutesOfDay % 60 == 0) ? tickLevelDp[0] : (minutesOfDay % 30 == 0 ? tickLevelDp[1] : (minutesOfDay % 5 == 0) ? tickLevelDp[2] : tickLevelDp[3]);
                }
            }
        }
        return TPScreenUtils.dp2px(dp, getContext());
    }

    /**
     * Returns the number of tick divisions across the whole axis, which is the level's tickMinutes
     * entry times recordDays. The level is the index just before the first threshold above
     * zoomRatio.
     */
    public int getTickInterval(float zoomRatio) {
        int i;
        // zoomThresholds[0] is never compared, so any ratio below zoomThresholds[1] uses level 0.
        // A ratio at or above every threshold ends the loop at length and uses the last level, so
        // tickMinutes needs as many entries as zoomThresholds.
        for (i = 1; i < zoomThresholds.length; i++) {
            if (zoomRatio < zoomThresholds[i]) {
                break;
            }
        }
        return tickMinutes[i - 1] * recordDays;
    }

    /**
     * Inverse of timeToX: converts a pixel offset into seconds from the axis start, clamped to [0,
     * recordDays * 86400]. It returns 0 while validLength is still 0, before the first size
     * change. Example: x 250, validLength 1000, two days gives 43200.
     */
    public int getSecondOffset(int x) {
        int secondOffset = validLength != 0 ? (int) ((long) x * 86400L * recordDays / validLength) : 0;
        secondOffset = Math.max(secondOffset, 0);
        secondOffset = Math.min(secondOffset, recordDays * 86400);
        return secondOffset;
    }

    /**
     * Uses the same level search as getTickInterval. Each day reuses the per-day label count, with
     * the shared boundary labels counted once. Example: 5 labels per day over 3 days gives 4 * 3 +
     * 1 = 13.
     */
    public int getLabelTotal(float zoomRatio) {
        int i;
        for (i = 1; i < zoomThresholds.length; i++) {
            if (zoomRatio < zoomThresholds[i]) {
                break;
            }
        }
        return (labelCounts[i - 1] - 1) * recordDays + 1;
    }

    public ArrayList<int[]> getAOVDetectTimes() {
        return aovDetectTimes;
    }

    public ArrayList<int[]> getCarDetectTimes() {
        return carDetectTimes;
    }

    public ArrayList<int[]> getHumanDetectTimes() {
        return humanDetectTimes;
    }

    public ArrayList<int[]> getLowFPSDetectTimes() {
        return lowFPSDetectTimes;
    }

    public float getMaxZoomRatio() {
        return maxZoomRatio;
    }

    public float getMinZoomRatio() {
        return minZoomRatio;
    }

    public ArrayList<int[]> getMotionDetectTimes() {
        return motionDetectTimes;
    }

    /**
     * These record-area edges use the same padding and margins as drawFullHeightSegment, so
     * callers can line overlays up with the drawn segments.
     */
    public int getRecordAreaBottom() {
        return height - getPaddingBottom() - recordAreaBottomMargin;
    }

    public int getRecordAreaMarginBottom() {
        return getPaddingBottom() + recordAreaBottomMargin;
    }

    public int getRecordAreaMarginMiddle() {
        return recordAreaMiddleMargin;
    }

    public int getRecordAreaTop() {
        return getPaddingTop() + recordAreaTopMargin;
    }

    public int getRecordDays() {
        return recordDays;
    }

    public ArrayList<int[]> getRecordTimes() {
        return recordTimes;
    }

    public long getReferenceDayInSeconds() {
        return referenceDayInSeconds;
    }

    public int getValidLength() {
        return validLength;
    }


    public float getZoomRatio() {
        return zoomRatio;
    }


    /**
     * Reads the style attributes, falling back to the defaults shown for any that are absent, and
     * loads the zoom-level arrays, paints and empty segment containers. The TypedArray is recycled
     * only at the end, after its last read.
     */
    public final void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeAxisScaleView);
        tickMinutes = context.getResources().getIntArray(R.array.timeAxisTickMinutes);
        zoomThresholds = context.getResources().getIntArray(R.array.timeAxisZoomThresholds);
        // Tick heights are chosen by the orientation at construction and are not read again later.
        tickLevelDp = TPScreenUtils.isLandscape(context) ? context.getResources().getIntArray(R.array.timeAxisTickHeightsLandscape) : context.getResources().getIntArray(R.array.timeAxisTickHeightsPortrait);
        labels = context.getResources().getStringArray(R.array.timeAxisLabels);
        labelCounts = context.getResources().getIntArray(R.array.timeAxisLabelCounts);
        zoomRatio = 1.0f;
        linePaint = new Paint();
        int color = typedArray.getColor(R.styleable.TimeAxisScaleView_lineColor, ContextCompat.getColor(context, R.color.timeAxisScale));
        linePaint.setColor(color);
        int length = typedArray.getDimensionPixelOffset(R.styleable.TimeAxisScaleView_lineWidth, TPScreenUtils.dp2px(1, context));
        linePaint.setStrokeWidth(length);
        labelPaint = new Paint();
        int labelColor = typedArray.getColor(R.styleable.TimeAxisScaleView_labelColor, ContextCompat.getColor(context, R.color.timeAxisScale));
        labelPaint.setColor(labelColor);
        labelTextSize = typedArray.getDimensionPixelOffset(R.styleable.TimeAxisScaleView_labelTextSize, TPScreenUtils.dp2px(9, context));
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setAntiAlias(true);
        // Font metrics are taken after setTextSize, so the height matches the size actually used.
        labelTextHeight = labelPaint.getFontMetrics().descent - labelPaint.getFontMetrics().ascent;
        datePaint = new Paint();
        int dateTextColor = typedArray.getColor(R.styleable.TimeAxisScaleView_dateTextColor, ContextCompat.getColor(context, R.color.timeAxisScale));
        datePaint.setColor(dateTextColor);
        dateTextSize = typedArray.getDimensionPixelOffset(R.styleable.TimeAxisScaleView_dateTextSize, TPScreenUtils.dp2px(14, context));
        datePaint.setTextSize(dateTextSize);
        datePaint.setAntiAlias(true);
        dateTextHeight = datePaint.getFontMetrics().descent - datePaint.getFontMetrics().ascent;
        recordAreaTopMargin = typedArray.getDimensionPixelOffset(R.styleable.TimeAxisScaleView_recordAreaTopMargin, 0);
        recordAreaBottomMargin = typedArray.getDimensionPixelOffset(R.styleable.TimeAxisScaleView_recordAreaBottomMargin, 0);
        recordPaint = new Paint();
        int recordColor = typedArray.getColor(R.styleable.TimeAxisScaleView_recordColor, ContextCompat.getColor(context, R.color.timeAxisRecord));
        recordPaint.setColor(recordColor);
        motionPaint = new Paint();
        int motionColor = typedArray.getColor(R.styleable.TimeAxisScaleView_motionColor, ContextCompat.getColor(context, R.color.timeAxisMotion));
        motionPaint.setColor(motionColor);
        humanPaint = new Paint();
        int humanColor = typedArray.getColor(R.styleable.TimeAxisScaleView_humanColor, ContextCompat.getColor(context, R.color.timeAxisHuman));
        humanPaint.setColor(humanColor);
        carPaint = new Paint();
        int carColor = typedArray.getColor(R.styleable.TimeAxisScaleView_carColor, ContextCompat.getColor(context, R.color.timeAxisCar));
        carPaint.setColor(carColor);
        aovPaint = new Paint();
        int aovColor = typedArray.getColor(R.styleable.TimeAxisScaleView_aovColor, ContextCompat.getColor(context, R.color.timeAxisAov));
        aovPaint.setColor(aovColor);
        lowFpsPaint = new Paint();
        int lowFpsColor = typedArray.getColor(R.styleable.TimeAxisScaleView_lowFpsColor, ContextCompat.getColor(context, R.color.timeAxisLowFps));
        lowFpsPaint.setColor(lowFpsColor);

        labelTopMargin = typedArray.getDimensionPixelOffset(R.styleable.TimeAxisScaleView_labelTopMargin, TPScreenUtils.dp2px(6,context));
        axisHeight = typedArray.getDimensionPixelOffset(R.styleable.TimeAxisScaleView_axisHeight, TPScreenUtils.sp2px(56,context));
        recordDays = typedArray.getInt(R.styleable.TimeAxisScaleView_recordDays, 1);
        // Same width rule as setRecordDays; keep the two in step.
        if (recordDays > 1) {
            this.maxWidth = RecordDelayTimeAxisLayout.DAY_AXIS_WIDTH * recordDays;
        } else {
            this.maxWidth = TPScreenUtils.dp2px(360,context);
        }
        timeLabels = new ArrayList<>();
        recordTimes = new ArrayList<>();
        motionDetectTimes = new ArrayList<>();
        humanDetectTimes = new ArrayList<>();
        carDetectTimes = new ArrayList<>();
        aovDetectTimes = new ArrayList<>();
        lowFPSDetectTimes = new ArrayList<>();
        multiRecordTimes = new SparseArray<>();
        multiMotionDetectTimes = new SparseArray<>();
        multiHumanDetectTimes = new SparseArray<>();
        multiCarDetectTimes = new SparseArray<>();
        multiAovDetectTimes = new SparseArray<>();
        multiLowFPSDetectTimes = new SparseArray<>();
        // Row 0 is the taller band by default in the two-row landscape layout.
        firstIndex = true;
        // This runs last because buildTimeLabels needs the timeLabels list and the threshold and
        // label-count arrays loaded above. It also clamps the starting ratio of 1.0 to the bounds.
        setZoomRatio(zoomRatio);
        typedArray.recycle();
    }

    public boolean isShowTimeAxis() {
        return showTimeAxis;
    }

    /**
     * With an exact spec the given size is used. Otherwise the suggested height is capped by the
     * spec size.
     */
    public final int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);

        int height;
        if (mode == MeasureSpec.EXACTLY) {
            height = size;
        } else {
            int suggestedHeight = getSuggestedHeight();
            height = Math.min(size, suggestedHeight);
        }
        return height;
    }

    /**
     * Picks a base width from the spec, capped by maxWidth unless exact, then scales it by
     * zoomRatio and adds blankWidth on each side. Example: AT_MOST 1080 with maxWidth 900, zoom 2
     * and blankWidth 50 gives 1900, so validLength becomes 1800 in onSizeChanged.
     */
    public final int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);

        int width;
        switch (mode) {
            // With no constraint, maxWidth is used and an error is logged.
            case MeasureSpec.UNSPECIFIED:
                TPLog.e(TAG, "UNSPECIFIED! please check axis view width mode!");
                width = maxWidth;
                break;
            case MeasureSpec.EXACTLY:
                width = size;
                break;
            case MeasureSpec.AT_MOST:
            default:
                width = Math.min(size, maxWidth);
                break;
        }
        // zoomed width plus the blank space on both sides
        return (int) (zoomRatio * width + 0.5 + blankWidth * 2);
    }

    /**
     * Sets the row count and band gap used by the multi-row drawing path. It does not redraw, so
     * the new layout appears at the next draw.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public void setMultiMode(int count, int margin) {
        multiMode = true;
        multiRowCount = count;
        recordAreaMiddleMargin = margin;
    }

    /**
     * Fills timeLabels with getLabelTotal entries spaced evenly in minutes over all days, and
     * always ends with "24:00". Example: one day with 5 labels gives 1440 / 4 = 360 minutes, so
     * 00:00, 06:00, 12:00, 18:00, 24:00.
     */
    public final void buildTimeLabels() {
        timeLabels.clear();
        int total = getLabelTotal(zoomRatio);
        // Integer division: if the total minutes do not split evenly, later labels drift early by
        // the remainder.
        int minutesPerInterval = (recordDays * 1440) / (total - 1);
        int hour = 0;
        int minute = 0;
        for (int i = 0; i < total - 1; i++) {
            Formatter formatter = new Formatter();
            String timeLabel = formatter.format("%02d:%02d", hour, minute).toString();
            timeLabels.add(timeLabel);
            formatter.close();
            hour += minutesPerInterval / 60;
            minute += minutesPerInterval % 60;
            if (minute >= 60) {
                hour++;
                minute -= 60;
            }
            // On a multi-day axis the hour wraps to 0 at each day boundary, so every day restarts
            // at 00:00. onDraw uses those labels to place the dates. On a single day the loop
            // stops before the hour reaches 24.
            if (recordDays > 1 && hour >= 24) {
                hour = 0;
            }
        }
        // The final label is fixed, so the last tick is labelled "24:00" even on a multi-day axis.
        timeLabels.add("24:00");
    }


    /**
     * Draws the segments first and the ticks and labels on top, so the scale stays visible over
     * the colored areas. Within each group a later list paints over an earlier one where they
     * overlap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();

        int tickInterval = getTickInterval(zoomRatio);
        int labelTotal = getLabelTotal(zoomRatio);


        // Single mode: in this order human detections end up on top of every other color.
        if(!multiMode) {
            for (int[] segment : recordTimes) {
                drawFullHeightSegment(canvas, recordPaint, segment);
            }
            for (int[] segment : motionDetectTimes) {
                drawFullHeightSegment(canvas, motionPaint, segment);
            }
            for (int[] segment : aovDetectTimes) {
                drawFullHeightSegment(canvas, aovPaint, segment);
            }
            for (int[] segment : lowFPSDetectTimes) {
                drawFullHeightSegment(canvas, lowFpsPaint, segment);
            }
            for (int[] segment : carDetectTimes) {
                drawFullHeightSegment(canvas, carPaint, segment);
            }
            for (int[] segment : humanDetectTimes) {
                drawFullHeightSegment(canvas, humanPaint, segment);
            }
        }else{
            // Each draw call reads only the row at selectedTimeIndex and fills the full record
            // height with it.
            if(singleTimeStyle){
                drawSelectedSegments(canvas, recordPaint, multiRecordTimes,selectedTimeIndex);
                drawSelectedSegments(canvas, motionPaint, multiMotionDetectTimes,selectedTimeIndex);
                drawSelectedSegments(canvas, aovPaint,multiAovDetectTimes,selectedTimeIndex);
                drawSelectedSegments(canvas, lowFpsPaint,multiLowFPSDetectTimes,selectedTimeIndex);
                drawSelectedSegments(canvas, carPaint, multiCarDetectTimes,selectedTimeIndex);
                drawSelectedSegments(canvas, humanPaint, multiHumanDetectTimes,selectedTimeIndex);

            }else {
                // Splits the record area into multiRowCount equal bands, each then offset by its
                // row key times (band height + middle margin). Example: 200 px high with 10 px
                // margins top and bottom and two rows gives 90 px bands; row 1 starts at 10 + 90 +
                // margin.
                int recordAreaHeight = (int) (height - paddingTop - paddingBottom - recordAreaTopMargin - recordAreaBottomMargin) / multiRowCount;
                // Iterates record rows in ascending key order. At most multiRowCount rows are
                // drawn, and a row with no record entry is skipped along with its detections.
                int rowSize = Math.min(multiRowCount, multiRecordTimes.size());
                for (int i = 0; i < rowSize; i++) {
                    int row = multiRecordTimes.keyAt(i);
                    int top = recordAreaTopMargin + paddingTop + row * recordAreaHeight + row * recordAreaMiddleMargin;
                    // In two-row landscape, 7 dp moves between the bands. With firstIndex, row 0's
                    // bottom grows by 7 dp and row 1's top moves down by 7 dp while its bottom
                    // stays put. Without it, row 0 shrinks by 7 dp and row 1 starts 7 dp higher.
                    if(multiRowCount == 2 && TPScreenUtils.isLandscape(getContext()) && row == 1){
                        if(firstIndex){
                            top += TPScreenUtils.dp2px(7,getContext());
                        }else{
                            top -= TPScreenUtils.dp2px(7,getContext());
                        }
                    }
                    int bottom = top + recordAreaHeight;
                    // This bottom adjustment pairs with the top shift above. Without it, row 1
                    // would only move rather than change height.
                    if(multiRowCount == 2 && TPScreenUtils.isLandscape(getContext())) {
                        if ((row == 0 && firstIndex) || (row != 0  && !firstIndex)) {
                            bottom += TPScreenUtils.dp2px(7, getContext());
                        } else {
                            bottom -= TPScreenUtils.dp2px(7, getContext());
                        }
                    }
                    // Every detection array is read by the row key, so its rows line up with the
                    // record rows.
                    if (i < multiRecordTimes.size()) {
                        ArrayList<int[]> ri = multiRecordTimes.valueAt(i);
                        for (int[] recordTime : ri) {
                            drawSegment(canvas, recordPaint, recordTime, top, bottom);
                        }
                    }
                    if (multiMotionDetectTimes.get(row) != null) {
                        ArrayList<int[]> di = multiMotionDetectTimes.get(row);
                        for (int[] motionRecordTime : di) {
                            drawSegment(canvas, motionPaint, motionRecordTime, top, bottom);
                        }
                    }
                    if (multiCarDetectTimes.get(row) != null) {
                        ArrayList<int[]> ci = multiCarDetectTimes.get(row);
                        for (int[] carDetect : ci) {
                            drawSegment(canvas, carPaint, carDetect, top, bottom);
                        }
                    }
                    if (multiHumanDetectTimes.get(row) != null) {
                        ArrayList<int[]> hi = multiHumanDetectTimes.get(row);
                        for (int[] carDetect : hi) {
                            drawSegment(canvas, humanPaint, carDetect, top, bottom);
                        }
                    }
                    if (multiAovDetectTimes.get(row) != null) {
                        ArrayList<int[]> hi = multiAovDetectTimes.get(row);
                        for (int[] carDetect : hi) {
                            drawSegment(canvas, aovPaint, carDetect, top, bottom);
                        }
                    }
                    if (multiLowFPSDetectTimes.get(row) != null) {
                        ArrayList<int[]> hi = multiLowFPSDetectTimes.get(row);
                        for (int[] carDetect : hi) {
                            drawSegment(canvas, lowFpsPaint, carDetect, top, bottom);
                        }
                    }
                }

            }
        }

        // Tick tops sit at the top padding; each tick's length comes from getTickHeight.
        float top = paddingTop;
        float bottom;
        // On a multi-day axis, ticks and labels are pushed down by the date text size to leave a
        // row for the dates above them.
        float heightOffset = recordDays > 1 ? datePaint.getTextSize() : 0;
        // The loop runs to tickInterval inclusive, so both ends of the axis get a tick.
        for (int i = 0; i <= tickInterval; i++) {
            int tickHeight = getTickHeight(zoomRatio, i);
            // Same long-based scaling as timeToX, so tick i lands at the pixel for i /
            // tickInterval of the full time span.
            int x = (int) (blankWidth + paddingLeft + (long) validLength * i / tickInterval);
            bottom = paddingTop + tickHeight;
            canvas.drawLine(x, top + heightOffset, x, bottom + heightOffset, linePaint);
            // A label is drawn every tickInterval / (labelTotal - 1) ticks, and the quotient i /
            // step picks its string. Example: 48 ticks and 5 labels give a label every 12 ticks,
            // indexes 0 to 4.
            if (i % (tickInterval / (labelTotal - 1)) == 0) {
                String label = timeLabels.get(i / (tickInterval / (labelTotal - 1)));
                // The label is centered on its tick by shifting left by half its measured width.
                // Its baseline sits below the tick top by labelTopMargin, half the text height and
                // 4 dp more.
                canvas.drawText(label, x - labelPaint.measureText(label) / 2, paddingTop + labelTopMargin + labelTextHeight / 2 + heightOffset + TPScreenUtils.dp2px(4), labelPaint);
                // Only labels that wrap to "00:00" get a date, which on a multi-day axis means the
                // start of each day.
                if (recordDays > 1 && "00:00".equals(label)) {
                    // Adds the seconds for this tick's x to referenceDayInSeconds, converts to
                    // milliseconds, and formats the result as yyyy-MM-dd. The date is drawn from
                    // the tick x rightwards in the reserved top row.
                    String dateStr = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd").format(Long.valueOf((referenceDayInSeconds + getSecondOffset(x)) * 1000L));
                    float ty = paddingTop + (dateTextHeight / 2 );
                    canvas.drawText(dateStr, x, ty , datePaint);
                }
            }
        }
    }


    /**
     * Calls the listener after the superclass layout on every pass, so a listener that triggers
     * layout again will be called again.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (scaleViewListener != null) {
            scaleViewListener.onLayoutChanged();
        }
    }

    /**
     * Width depends on zoomRatio and blankWidth, height on the text sizes and recordDays, so
     * changing any of them needs requestLayout.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Cached width and height are what the drawing code uses. validLength is recomputed from
     * blankWidth here, so a new blankWidth only takes effect after the next size change.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        validLength = width - (blankWidth * 2);
    }

    /**
     * Empties the current list before replacing it, so a null argument leaves the axis with no
     * segments of this kind. The new list is kept by reference, and the list given in an earlier
     * call is emptied too, since it is the same object.
     */
    public void setAOVDetectTimes(ArrayList<int[]> timePairs) {
        aovDetectTimes.clear();
        if (timePairs != null) {
            aovDetectTimes = timePairs;
        }
        invalidate();
    }

    /**
     * Does not request layout or redraw; the value is read at the next measure and size change.
     */
    public void setBlankWidth(int blankWidth) {
        this.blankWidth = blankWidth;
    }

    public void setCarDetectTimes(ArrayList<int[]> timePairs) {
        carDetectTimes.clear();
        if (timePairs != null) {
            carDetectTimes = timePairs;
        }
        invalidate();
    }

    /**
     * Redraws so the two-row landscape bands swap which one is taller.
     */
    public void setFirstIndex(boolean index){
        this.firstIndex = index;
        invalidate();
    }

    public void setHumanDetectTimes(ArrayList<int[]> timePairs) {
        humanDetectTimes.clear();
        if (timePairs != null) {
            humanDetectTimes = timePairs;
        }
        invalidate();
    }

    public void setLowFPSDetectTimes(ArrayList<int[]> timePairs) {
        lowFPSDetectTimes.clear();
        if (timePairs != null) {
            lowFPSDetectTimes = timePairs;
        }
        invalidate();
    }


    public void setMaxZoomRatio(float maxZoomRatio) {
        this.maxZoomRatio = maxZoomRatio;
    }

    public void setMinZoomRatio(float minZoomRatio) {
        this.minZoomRatio = minZoomRatio;
    }

    public void setMotionDetectTimes(ArrayList<int[]> timePairs) {
        motionDetectTimes.clear();
        if (timePairs != null) {
            motionDetectTimes = timePairs;
        }
        invalidate();
    }

    public void setMultiAOVDetectTime(SparseArray<ArrayList<int[]>> timePairs) {
        multiAovDetectTimes.clear();
        if (timePairs != null) {
            multiAovDetectTimes = timePairs;
        }
        invalidate();
    }

    public void setMultiCarDetectTime(SparseArray<ArrayList<int[]>> timePairs) {
        multiCarDetectTimes.clear();
        if (timePairs != null)
            multiCarDetectTimes = timePairs;
        invalidate();
    }

    public void setMultiHumanDetectTime(SparseArray<ArrayList<int[]>> timePairs) {
        multiHumanDetectTimes.clear();
        if (timePairs != null) {
            multiHumanDetectTimes = timePairs;
        }
        invalidate();
    }

    public void setMultiLowFPSDetectTime(SparseArray<ArrayList<int[]>> timePairs) {

        multiLowFPSDetectTimes.clear();
        if (timePairs != null) {
            multiLowFPSDetectTimes = timePairs;
        }
        invalidate();
    }

    public void setMultiMotionDetectTimes(SparseArray<ArrayList<int[]>> timePairs) {
        multiMotionDetectTimes.clear();
        if (timePairs != null) {
            multiMotionDetectTimes = timePairs;
        }
        invalidate();
    }  

    public void setMultiRecordTimes(SparseArray<ArrayList<int[]>> timePairs) {
        multiRecordTimes.clear();
        if (timePairs != null) {
            multiRecordTimes = timePairs;
        }
        invalidate();
    }

    /**
     * Returns early when the value is unchanged. Otherwise it recomputes maxWidth, rebuilds the
     * labels for the new label total, and requests layout because both the width and the height
     * depend on recordDays.
     */
    public void setRecordDays(int recordDays) {
        if (this.recordDays == recordDays) {
            return;
        }
        this.recordDays = recordDays;
        if (recordDays > 1) {
            this.maxWidth = RecordDelayTimeAxisLayout.DAY_AXIS_WIDTH * recordDays;
        } else {
            this.maxWidth = TPScreenUtils.dp2px(360, getContext());
        }
        buildTimeLabels();
        requestLayout();
    }

    public void setRecordTimes(ArrayList<int[]> timePairs) {
        recordTimes.clear();
        if (timePairs != null) {
            recordTimes = timePairs;
        }
        invalidate();
    }

    public void setReferenceDayInSeconds(long value) {
        referenceDayInSeconds = value;
    }

    public void setScaleViewListener(ScaleViewListener scaleViewListener) {
        this.scaleViewListener = scaleViewListener;
    }

    /**
     * Stored without a redraw; the style applies at the next draw.
     */
    public void setSelectedSingleTimeStyle(boolean singleTimeStyle) {
        this.singleTimeStyle = singleTimeStyle;
    }

    /**
     * Sets the row key shown in single-time style and redraws.
     */
    public void setSelectedTimeAxis(int selectedTimeAxis) {
        selectedTimeIndex = selectedTimeAxis;
        invalidate();
    }

    public void setShowTimeAxis(boolean showTimeAxis) {
        if(this.showTimeAxis != showTimeAxis) {
            this.showTimeAxis = showTimeAxis;
            invalidate();
        }
    }

    /**
     * Clamps to [minZoomRatio, maxZoomRatio], then rebuilds the labels and requests layout, since
     * the measured width scales with the ratio. Example: 120 with the default bounds gives 96.
     */
    public void setZoomRatio(float zoomRatio) {
        this.zoomRatio = Math.max(minZoomRatio, zoomRatio);
        this.zoomRatio = Math.min(maxZoomRatio, this.zoomRatio);
        buildTimeLabels();
        requestLayout();
    }

    /**
     * Multiplies the current ratio by change, then clamps it. Example: 2 with change 1.5 gives 3;
     * at 96, change 2 stays at 96.
     */
    public void setZoomScale(float change) {
        zoomRatio *= change;
        setZoomRatio(zoomRatio);
    }

    /**
     * The parameters shadow the fields of the same names; only the row stored under
     * selectedTimeIndex is drawn, and nothing is drawn if that key is absent.
     */
    public final void drawSelectedSegments(Canvas canvas, Paint paint, SparseArray<ArrayList<int[]>> multiRecordTimes, int selectedTimeIndex) {
        ArrayList<int[]> currentRecordTimes = multiRecordTimes.get(selectedTimeIndex);
        if(currentRecordTimes != null){
            for(int[] times : currentRecordTimes){
                drawFullHeightSegment(canvas,paint,times);
            }
        }
    }
}
