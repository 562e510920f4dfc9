/*
 * Draws a one-day schedule as a grid of hour rows and lets the user add, select, resize, merge and
 * delete coloured time ranges, each tied to one of eight preset ids. Times are minutes from
 * midnight in 30-minute steps. timeToY turns them into pixels, and a list of TimeSlot objects, two
 * per hour and rebuilt on layout, records which record owns each half hour. onTouchEvent turns
 * taps into new or selected records, and turns drags on the active record's handles into start or
 * end changes that stop where they meet another preset's slots. onDraw repaints from the records
 * list and saves the hit rectangles that the next touch tests against. Callers load records with
 * setPresetRecordTimes, choose the preset for new taps with setCurrentModifyPresetFromOutSide, and
 * are told of changes through the two listener interfaces.
 */
package com.jaltatia.ipc.ui.preview.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.PanoramaMultiPointRecordBean;
import com.jaltatia.ipc.common.BaseActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The hosting context must be a PanoramaMultiPointActivity, because drawing casts getContext() to
 * it for preset names; it must also be a BaseActivity, because the record limit is reported
 * through that cast's showToast.
 */
public class PanoramaMultiPointView extends View {

    private static final String TAG = PanoramaMultiPointView.class.getSimpleName();

    /**
     * Text size of the hour labels in pixels, converted from 12dp.
     */
    private int textSizeSmall;
    /**
     * Horizontal inset in pixels (12dp); record text columns sit at labelWidth plus three, four or
     * five of these.
     */
    private int padding;
    /**
     * 9dp gap above the first hour line, added to every y that timeToY returns; it also appears
     * twice in the measured height.
     */
    private int verticalPadding;
    /**
     * Pixel height of one hour; half of it is one 30-minute slot.
     */
    private int rowHeight;
    private int labelWidth;
    /**
     * One label per hour line; there is one row fewer than there are labels, so the count also
     * fixes the number of slots, two per row.
     */
    private String[] hourLabels;
    /**
     * Full font height of the hour paint (metrics top to bottom), used to shift the label
     * baselines.
     */
    private float textHeight;
    private Paint hourTextPaint;
    private Paint presetNamePaint;
    private Paint recordTextPaint;
    private Paint gridLinePaint;
    private Paint fillPaint, strokePaint;
    private Paint circlePaint;
    /**
     * Fill colour per preset id 1 to 8; SparseIntArray.get returns 0 for any other id, so such
     * records are filled with colour 0.
     */
    private SparseIntArray presetFillColors;
    /**
     * Darker colour per preset, used for the active outline, the grab bars and the number circle.
     */
    private SparseIntArray presetStrokeColors;
    private Bitmap deleteBitmap;

    private static final int MARGIN_SMALL_DP = 9;
    private static final int TEXT_SIZE_LARGE_DP = 12;
    private static final int TEXT_SIZE_MEDIUM_DP = 12;
    private static final int TEXT_SIZE_SMALL_DP = 9;
    public static final int ROW_HEIGHT_DP = 44;
    private static final int LABEL_WIDTH_DP = 36;
    /**
     * A tap must be released within this many milliseconds of the down event.
     */
    private static final long TAP_TIMEOUT_MS = 300;
    /**
     * Means no preset is chosen; also serves as the not-found default when reading the count maps.
     */
    private static final int NO_PRESET = -1;
    /**
     * Limit on records.size() when a tap creates a record, counted across all presets.
     */
    private static final int MAX_RECORD_COUNT = 10;

    /**
     * Screen rectangle of each record as of the last onDraw; tap hit tests read it, so it reflects
     * the last drawn state.
     */
    private Map<PanoramaMultiPointRecordBean, Rect> recordRects;
    /**
     * Slot i covers minutes i*30 to i*30+30; an occupied slot points at the record that covers it.
     */
    private ArrayList<TimeSlot> timeSlots;
    /**
     * Hit areas of the active record, assigned only while that record is drawn and nulled by
     * clearSelection.
     */
    private Rect deleteRect;
    private Rect startHandleRect;
    private Rect endHandleRect;
    private ArrayList<PanoramaMultiPointRecordBean> records;
    /**
     * Preset given to records created by a tap and reported to the change listener; NO_PRESET
     * blocks creation.
     */
    private int currentPresetId;
    /**
     * Number of records per preset id, rebuilt by countPresetRecords after each add, removal or
     * merge.
     */
    private SparseIntArray presetRecordCounts;
    /**
     * Running per-preset counter reset at each draw, giving each record its number within its
     * preset.
     */
    SparseIntArray presetIndexCounts;

    /**
     * lastX and lastY move only when a handle drag takes a step, so deltaY builds up over several
     * MOVE events until it passes touchSlop.
     */
    private int downX, downY, lastX, lastY, deltaX, deltaY;
    private long downTime;
    /**
     * isDragging is set once a handle is moved past the platform slop; on UP it blocks tap
     * handling and makes mergeRecordsOnMove do its work. isMergeCandidate is set when a drag
     * crosses a slot of the same preset.
     */
    private boolean isDragging, isMergeCandidate;
    private boolean isStartHandleTouched, isEndHandleTouched;
    /**
     * rowHeight / 4 pixels, the height of 15 minutes; a handle drag only takes a step once deltaY
     * passes it.
     */
    private final int touchSlop;
    /**
     * activeBean is the selected record the handles act on; lastActiveBean is the previous
     * selection that the next tapped record may merge with.
     */
    private PanoramaMultiPointRecordBean lastActiveBean, activeBean;

    private OnRecordTimeClickListener onRecordTimeClickListener;
    private OnRecordTimeChangeListener onRecordTimeChangeListener;

    /**
     * Preset ids that have colours in the two colour maps.
     */
    public static final int PRESET_ONE = 1;
    public static final int PRESET_TWO = 2;
    public static final int PRESET_THREE = 3;
    public static final int PRESET_FOUR = 4;
    public static final int PRESET_FIVE = 5;
    public static final int PRESET_SIX = 6;
    public static final int PRESET_SEVEN = 7;
    public static final int PRESET_EIGHT = 8;

    /**
     * initResources must run first because touchSlop is derived from rowHeight, which it sets; the
     * final field has to be assigned in each constructor.
     */
    public PanoramaMultiPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
        downTime = 0;
        deltaX = deltaY = 0;
        lastActiveBean = activeBean = null;
        touchSlop = rowHeight / 4;
    }

    /**
     * Same setup as the two-argument constructor, with a default style attribute.
     */
    public PanoramaMultiPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
        downTime = 0;
        deltaX = deltaY = 0;
        lastActiveBean = activeBean = null;
        touchSlop = rowHeight / 4;
    }

    //初始化参数属性
    private void initResources(Context context) {
        // Converts dp sizes to pixels, builds the paints and the per-preset colour maps, decodes
        // the delete icon and creates empty collections, all before any measure or draw.
        textSizeSmall = ScreenUtils.dp2px(TEXT_SIZE_LARGE_DP, context);
        padding = ScreenUtils.dp2px(TEXT_SIZE_MEDIUM_DP, context);
        verticalPadding = ScreenUtils.dp2px(MARGIN_SMALL_DP, context);
        rowHeight = ScreenUtils.dp2px(ROW_HEIGHT_DP, context);
        labelWidth = ScreenUtils.dp2px(LABEL_WIDTH_DP, context);
        hourLabels = context.getResources().getStringArray(R.array.hour_time);
        hourTextPaint = new Paint();
        hourTextPaint.setColor(ContextCompat.getColor(context, R.color.black_54));
        hourTextPaint.setTextSize(textSizeSmall);
        hourTextPaint.setAntiAlias(true);
        // Used in drawHourLabels to lower each label's baseline by a quarter of this height.
        textHeight = hourTextPaint.getFontMetrics().bottom - hourTextPaint.getFontMetrics().top;
        presetNamePaint = new Paint();
        presetNamePaint.setColor(ContextCompat.getColor(getContext(),  R.color.black_54));
        presetNamePaint.setTextSize(ScreenUtils.dp2px(TEXT_SIZE_SMALL_DP, context));
        presetNamePaint.setAntiAlias(true);
        recordTextPaint = new Paint();
        recordTextPaint.setAntiAlias(true);
        gridLinePaint = new Paint();
        gridLinePaint.setColor(ContextCompat.getColor(context, R.color.light_gray_4));
        fillPaint = new Paint();
        strokePaint = new Paint();
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        presetFillColors = new SparseIntArray();
        presetFillColors.put(PRESET_ONE, ContextCompat.getColor(context, R.color.preset_num_1));
        presetFillColors.put(PRESET_TWO, ContextCompat.getColor(context, R.color.preset_num_2));
        presetFillColors.put(PRESET_THREE, ContextCompat.getColor(context, R.color.preset_num_3));
        presetFillColors.put(PRESET_FOUR, ContextCompat.getColor(context, R.color.preset_num_4));
        presetFillColors.put(PRESET_FIVE, ContextCompat.getColor(context, R.color.preset_num_5));
        presetFillColors.put(PRESET_SIX, ContextCompat.getColor(context, R.color.preset_num_6));
        presetFillColors.put(PRESET_SEVEN, ContextCompat.getColor(context, R.color.preset_num_7));
        presetFillColors.put(PRESET_EIGHT, ContextCompat.getColor(context, R.color.preset_num_8));
        presetStrokeColors = new SparseIntArray();
        presetStrokeColors.put(PRESET_ONE, ContextCompat.getColor(context, R.color.preset_num_1_stroke));
        presetStrokeColors.put(PRESET_TWO, ContextCompat.getColor(context, R.color.preset_num_2_stroke));
        presetStrokeColors.put(PRESET_THREE, ContextCompat.getColor(context, R.color.preset_num_3_stroke));
        presetStrokeColors.put(PRESET_FOUR, ContextCompat.getColor(context, R.color.preset_num_4_stroke));
        presetStrokeColors.put(PRESET_FIVE, ContextCompat.getColor(context, R.color.preset_num_5_stroke));
        presetStrokeColors.put(PRESET_SIX, ContextCompat.getColor(context, R.color.preset_num_6_stroke));
        presetStrokeColors.put(PRESET_SEVEN, ContextCompat.getColor(context, R.color.preset_num_7_stroke));
        presetStrokeColors.put(PRESET_EIGHT, ContextCompat.getColor(context, R.color.preset_num_8_stroke));
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.panorama_multi_point_delete);
        // timeSlots stays null here; onLayout or setPresetRecordTimes builds it.
        initCollections();
    }

    //初始化集合的容器
    private void initCollections() {
        // Fresh empty containers with no current preset chosen.
        records = new ArrayList<>();
        recordRects = new HashMap<>();
        presetRecordCounts = new SparseIntArray();
        presetIndexCounts = new SparseIntArray();
        currentPresetId = NO_PRESET;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec with a minimum, while height ignores it.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * UNSPECIFIED gets four label widths. EXACTLY keeps the given size but no less than that
     * minimum, e.g. labelWidth 72px and spec 200px gives 288px. AT_MOST takes the full size
     * offered.
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = labelWidth * 4;
                break;
            case MeasureSpec.EXACTLY:
                result = Math.max(specSize, labelWidth * 4);
                break;
            default:
                result = specSize;
                break;
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        MeasureSpec.getMode(measureSpec);
        // The height spec is not applied; the grid always asks for its full height.
        return getSuggestedHeight();
    }

    private int getSuggestedHeight() {
        // One row per gap between labels plus the padding above and below, e.g. 25 labels, 88px
        // rows and 18px padding give 24*88 + 36 = 2148px.
        return rowHeight * (hourLabels.length - 1) + verticalPadding * 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Slots are rebuilt here because their rectangles depend on getWidth(), which is known
        // only after layout; marking afterwards restores which slots the current records own.
        super.onLayout(changed, left, top, right, bottom);
        initTimeSlots();
        markSlotsOccupied(records);
    }

    // Each hour is split into two half-hour slots
    private void initTimeSlots() {
        // Slot index equals minutes / 30, e.g. minute 90 falls in slot 3 (01:30–02:00); even
        // indices are the first half of an hour and are flagged as start slots.
        timeSlots = new ArrayList<>();
        for (int index = 0; index < hourLabels.length - 1; index++) {
            timeSlots.add(new TimeSlot(false, index * 60, index * 60 + 30, true));
            timeSlots.add(new TimeSlot(false, index * 60 + 30, (index + 1) * 60, false));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Grid first, then records on top of it.
        super.onDraw(canvas);
        drawHourLabels(canvas);
        drawRecords(canvas);
    }

    private void drawHourLabels(Canvas canvas) {
        for (int index = 0; index < hourLabels.length; index++ ) {
            String hourText = hourLabels[index];
            // Labels sit at the line of their hour; the baseline is dropped by a quarter of the
            // font height so the text lines up near that line.
            float rowY = rowHeight * index;
            drawHourLabel(canvas, hourText, padding, verticalPadding + rowY + textHeight / 4.0F);
            // The line starts at verticalPadding + labelWidth + padding, and its length subtracts
            // the same sum from the width, so every line ends exactly at the right edge.
            drawGridLine(canvas, verticalPadding + labelWidth + padding, rowY + verticalPadding, getWidth() - (padding + labelWidth + verticalPadding));
        }
    }

    private void drawHourLabel(Canvas canvas, String text, float x, float y) {
        canvas.drawText(text, x, y, hourTextPaint);
    }

    private void drawGridLine(Canvas canvas, float x, float y, float length) {
        canvas.drawLine(x, y, x + length, y, gridLinePaint);
    }

    private void drawRecords(Canvas canvas) {
        // recordRects is rebuilt from scratch, and records are sorted by the bean's natural order
        // so the per-preset numbers follow that order; presetIndexCounts is cleared so numbering
        // restarts at 1 on every draw.
        recordRects.clear();
        Collections.sort(records);
        presetIndexCounts.clear();

        for (int index = 0; index < records.size(); index++) {
            PanoramaMultiPointRecordBean recordBean = records.get(index);
            Rect timeRect = buildRecordRect(timeToY(recordBean.getStartTime()), timeToY(recordBean.getEndTime()));
            recordRects.put(recordBean, timeRect);
            // For the selected record, draws an outline, a grab bar just above the start line
            // right of centre and one just below the end line at centre, the delete icon, and then
            // stores the three touch areas.
            if(recordBean.isActive()) {
                strokePaint.setStrokeWidth(2);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(presetStrokeColors.get(recordBean.getPresetId()));
                canvas.drawRect(timeRect, strokePaint);
                strokePaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(getWidth() / 2 + ScreenUtils.dp2px(70, getContext()), timeToY(recordBean.getStartTime()) - ScreenUtils.dp2px(4, getContext()), getWidth() / 2 + ScreenUtils.dp2px(90, getContext()), timeToY(recordBean.getStartTime()), strokePaint);
                canvas.drawRect(getWidth() / 2 - ScreenUtils.dp2px(10, getContext()), timeToY(recordBean.getEndTime()), getWidth() / 2 + ScreenUtils.dp2px(10, getContext()), timeToY(recordBean.getEndTime()) + ScreenUtils.dp2px(4, getContext()), strokePaint);
                canvas.drawBitmap(deleteBitmap, getWidth() - ScreenUtils.dp2px(20, getContext()), timeToY(recordBean.getStartTime()) + ScreenUtils.dp2px(5, getContext()), null);
                // Delete area: 30dp wide at the right edge, from 10dp above to 30dp below the
                // start line.
                deleteRect = new Rect(getWidth() - ScreenUtils.dp2px(30, getContext()), timeToY(recordBean.getStartTime()) - ScreenUtils.dp2px(10, getContext()), getWidth(), timeToY(recordBean.getStartTime()) + ScreenUtils.dp2px(30, getContext()));
                startHandleRect = new Rect(getWidth() / 2 + ScreenUtils.dp2px(40, getContext()), timeToY(recordBean.getStartTime()) - ScreenUtils.dp2px(40, getContext()), getWidth() / 2 + ScreenUtils.dp2px(120, getContext()), timeToY(recordBean.getStartTime()) + ScreenUtils.dp2px(40, getContext()));
                endHandleRect = new Rect(getWidth() / 2 - ScreenUtils.dp2px(40, getContext()), timeToY(recordBean.getEndTime()) - ScreenUtils.dp2px(40, getContext()), getWidth() / 2 + ScreenUtils.dp2px(40, getContext()), timeToY(recordBean.getEndTime()) + ScreenUtils.dp2px(40, getContext()));
            }
            // Every record gets its preset fill and a numbered circle in its preset's darker
            // colour.
            fillPaint.setColor(presetFillColors.get(recordBean.getPresetId()));
            circlePaint.setColor(presetStrokeColors.get(recordBean.getPresetId()));
            canvas.drawRect(timeRect, fillPaint);

            // Baseline of the record's text row, 15dp below its start line.
            float timeToY = timeToY(recordBean.getStartTime()) + ScreenUtils.dp2px(15, getContext());
            canvas.drawCircle(labelWidth + padding * 3 + ScreenUtils.dp2px(2, getContext()), timeToY - ScreenUtils.dp2px(3, getContext()), ScreenUtils.dp2px(5, getContext()), circlePaint);
            recordTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            recordTextPaint.setTextSize(ScreenUtils.dp2px(8, getContext()));
            int recordIndex = nextRecordIndex(recordBean);
            // recordIndex / 10 == 0 means a single digit; a two-digit number such as 12 gets a 7dp
            // font and shifts 4px left to fit inside the circle.
            if ((recordIndex / 10) == 0) {
                canvas.drawText(String.valueOf(recordIndex), labelWidth + padding * 3, timeToY, recordTextPaint);
            } else {
                recordTextPaint.setTextSize(ScreenUtils.dp2px(7, getContext()));
                canvas.drawText(String.valueOf(recordIndex), labelWidth + padding * 3 - 4, timeToY, recordTextPaint);
            }
            String recordTime = formatTime(recordBean.getStartTime()) + "-" + formatTime(recordBean.getEndTime());
            recordTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_87));
            recordTextPaint.setTextSize(ScreenUtils.dp2px(9, getContext()));
            canvas.drawText(recordTime, labelWidth + padding * 4, timeToY, recordTextPaint);
            // Preset name text comes from the hosting activity and is placed after the measured
            // width of the time string.
            String presetName = "·" + ((PanoramaMultiPointActivity)getContext()).getPresetName(recordBean.getPresetId());
            canvas.drawText(presetName, labelWidth + padding * 5 + recordTextPaint.measureText(recordTime), timeToY, presetNamePaint);
        }
    }

    /**
     * Returns true for every event, so this view keeps the whole gesture. DOWN records the start
     * point and which handle was hit; MOVE resizes the active record through its handles; UP
     * treats a short, still touch as a tap on the delete icon, a record or an empty slot; UP and
     * CANCEL finish a drag by merging overlaps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downY = (int) event.getY();
                downX = (int) event.getX();
                lastY = downY;
                lastX = downX;
                isDragging = false;
                isMergeCandidate = false;
                deltaX = deltaY = 0;
                // Both flags use the rectangles from the last draw; MOVE tests the start flag
                // first, so where the two areas overlap the start handle wins.
                if (startHandleRect != null && startHandleRect.contains(lastX, lastY)) {
                    isStartHandleTouched = true;
                } else {
                    isStartHandleTouched = false;
                }
                if (endHandleRect != null && endHandleRect.contains(lastX, lastY)) {
                    isEndHandleTouched = true;
                } else {
                    isEndHandleTouched = false;
                }
                // The parent is kept from intercepting until MOVE shows that the gesture is not a
                // handle drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = (int) event.getX() - lastX;
                deltaY = (int) event.getY() - lastY;
                // A coarse gate using the platform touch slop in pixels; the finer per-step test
                // below uses touchSlop.
                if (Math.sqrt(Math.pow(Math.abs(deltaX), 2) + Math.pow(Math.abs(deltaY), 2)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    Logger.debug(TAG, "run in ACTION_MOVE  mTouchSlop = RowHeight / 4");
                    if (isStartHandleTouched) {
                        isDragging = true;
                        Logger.debug(TAG, "mActiveStartTimeRect");
                        if (Math.abs(deltaY) > touchSlop) {
                            lastX = (int) event.getX();
                            lastY = (int) event.getY();
                            // Target in 30-minute steps: whole half-rows moved plus one step in
                            // the drag's direction, with int division truncating toward zero. With
                            // rowHeight 88, deltaY −30 gives (0 − 1) * 30 = −30 minutes and deltaY
                            // 50 gives (1 + 1) * 30 = +60.
                            int currentMovedTime =
                                    activeBean.getStartTime() + (deltaY / (rowHeight / 2) + deltaY / Math.abs(deltaY)) * 30;
                            Logger.debug(TAG, "current moved time : " + currentMovedTime);
                            // The start cannot go before midnight.
                            int stopTime = Math.max(currentMovedTime, 0);
                            if (deltaY < 0) {
                                // Walks back one slot at a time and updates the record at each
                                // step, so a stop leaves the start on the last free slot. A slot
                                // of another preset ends the walk; a slot of the same preset only
                                // flags a merge, which mergeRecordsOnMove carries out on release.
                                for (int startTime = activeBean.getStartTime() - 30; startTime >= stopTime; startTime -= 30) {
                                    if (timeSlots.get(startTime / 30).isOccupied()
                                            && timeSlots.get(startTime / 30).getRecord().getPresetId() != activeBean.getPresetId()) {
                                        Logger.debug(TAG, "startTime move to small stop, meet other preset");
                                        break;
                                    }
                                    if (timeSlots.get(startTime / 30).isOccupied()
                                            && timeSlots.get(startTime / 30).getRecord().getPresetId() == activeBean.getPresetId()) {
                                        isMergeCandidate = true;
                                    }
                                    // The old range's slots must be freed before the start
                                    // changes, because clearSlotsForRecord reads the current
                                    // range; marking all records again then keeps slot ownership
                                    // in step.
                                    clearSlotsForRecord(activeBean);
                                    activeBean.updateStartTime(startTime);
                                    markSlotsOccupied(records);
                                    invalidate();
                                }
                            } else {
                                // Stops at a slot owned by another preset, or once the start would
                                // reach the end, so the record keeps at least 30 minutes. Because
                                // && binds tighter than ||, the end check applies even when the
                                // index test fails.
                                for (int startTime = activeBean.getStartTime() + 30; startTime <= stopTime; startTime += 30) {
                                    if ((startTime / 30 < timeSlots.size())
                                            && (timeSlots.get(startTime / 30).isOccupied()
                                            && timeSlots.get(startTime / 30).getRecord().getPresetId() != activeBean.getPresetId())
                                            || (startTime >= activeBean.getEndTime())) {
                                        Logger.debug(TAG, "startTime move to big stop, meet other preset or endTime");
                                        break;
                                    }
                                    clearSlotsForRecord(activeBean);
                                    activeBean.updateStartTime(startTime);
                                    markSlotsOccupied(records);
                                    invalidate();
                                }
                            }
                        }
                        break;
                    } else if (isEndHandleTouched) {
                        isDragging = true;
                        Logger.debug(TAG, "mActiveEndTimeRect");
                        if (Math.abs(deltaY) > touchSlop) {
                            lastX = (int) event.getX();
                            lastY = (int) event.getY();
                            int currentMovedTime =
                                    activeBean.getEndTime() + (deltaY / (rowHeight / 2) + deltaY / Math.abs(deltaY)) * 30;
                            Logger.debug(TAG, "current moved time : " + currentMovedTime);
                            // The end cannot go past 1440, the end of the day.
                            int stopTime = Math.min(currentMovedTime, 1440);
                            if (deltaY > 0) {
                                // The slot that ends at endTime is endTime / 30 − 1, e.g. an end
                                // of 120 checks slot 3 (90–120).
                                for (int endTime = activeBean.getEndTime() + 30; endTime <= stopTime; endTime += 30) {
                                    if (timeSlots.get(endTime / 30 - 1).isOccupied()
                                            && timeSlots.get(endTime / 30 - 1).getRecord().getPresetId() != activeBean.getPresetId()) {
                                        Logger.debug(TAG, "endTime move to big stop, meet other preset");
                                        break;
                                    }
                                    if (timeSlots.get(endTime / 30 - 1).isOccupied()
                                            && timeSlots.get(endTime / 30 - 1).getRecord().getPresetId() == activeBean.getPresetId()) {
                                        isMergeCandidate = true;
                                    }
                                    clearSlotsForRecord(activeBean);
                                    activeBean.updateEndTime(endTime);
                                    markSlotsOccupied(records);
                                    invalidate();
                                }
                            } else {
                                // Stops at another preset's slot or when the end would meet the
                                // start, so at least one slot remains.
                                for (int endTime = activeBean.getEndTime() - 30; endTime >= stopTime; endTime -= 30) {
                                    if ((endTime / 30 - 1) >= 0
                                            && (timeSlots.get(endTime / 30 - 1).isOccupied()
                                            && timeSlots.get(endTime / 30 - 1).getRecord().getPresetId() != activeBean.getPresetId()
                                            )
                                            || (endTime <= activeBean.getStartTime())) {
                                        Logger.debug(TAG, "endTime move to small stop, meet other preset or startTime");
                                        break;
                                    }
                                    clearSlotsForRecord(activeBean);
                                    activeBean.updateEndTime(endTime);
                                    markSlotsOccupied(records);
                                    invalidate();
                                }
                            }
                        }
                        break;
                    }
                    // Reached only when no handle is held, so the parent may intercept again and
                    // take over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap means no drag, release within TAP_TIMEOUT_MS, and a last move delta inside
                // the platform slop.
                if (!isDragging && (System.currentTimeMillis() - downTime < TAP_TIMEOUT_MS)
                        && Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2))
                        < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // Tested against the down point. Removes the first active record, frees its
                    // slots, recounts and drops the selection, then reports the new count for
                    // currentPresetId; the break leaves the switch, so mergeRecordsOnMove is
                    // skipped.
                    if (deleteRect != null && deleteRect.contains(downX, downY)) {
                        Logger.debug(TAG, "mDeleteRect");
                        Iterator<PanoramaMultiPointRecordBean> iterator = records.iterator();
                        while(iterator.hasNext()) {
                            PanoramaMultiPointRecordBean recordBean = iterator.next();
                            if(recordBean.isActive()) {
                                clearSlotsForRecord(recordBean);
                                records.remove(recordBean);
                                countPresetRecords(records);
                                clearSelection();
                                break;
                            }
                        }
                        invalidate();
                        if (onRecordTimeChangeListener !=null) {
                            onRecordTimeChangeListener.onRecordTimeChanged(currentPresetId, presetRecordCounts.get(currentPresetId), (int) event.getY());
                        }
                        break;
                    } else {
                        PanoramaMultiPointRecordBean recordBean =null;
                        // Hit test against the rectangles from the last draw.
                        for (Map.Entry<PanoramaMultiPointRecordBean, Rect> recordRectEntry :  recordRects.entrySet()) {
                            if(recordRectEntry.getValue().contains(x, y)) {
                                recordBean = recordRectEntry.getKey();
                                break;
                            }
                        }
                        if (recordBean != null) {
                            activeBean = recordBean;
                            // Selecting a record also makes its preset the one used for later
                            // taps.
                            currentPresetId = activeBean.getPresetId();
                            // Tapping an adjacent record of the same preset merges it with the previous one
                            if(lastActiveBean != null
                                    && lastActiveBean.getPresetId() == activeBean.getPresetId()
                                    && (lastActiveBean.getEndTime() == activeBean.getStartTime() || activeBean.getEndTime() == lastActiveBean.getStartTime())) {
                                // Takes the union of the two ranges, e.g. 60–120 and 120–180
                                // become 60–180 on the tapped record, and the earlier selection is
                                // removed from the list.
                                int startTime = lastActiveBean.getStartTime() <= activeBean.getStartTime() ? lastActiveBean.getStartTime() : activeBean.getStartTime();
                                recordBean.updateStartTime(startTime);
                                int endTime = lastActiveBean.getEndTime() >= activeBean.getEndTime() ? lastActiveBean.getEndTime() : activeBean.getEndTime();
                                recordBean.updateEndTime(endTime);
                                records.remove(lastActiveBean);
                                countPresetRecords(records);
                            }
                            if(onRecordTimeClickListener != null) {
                                onRecordTimeClickListener.onRecordTimeClick(recordBean.getPresetId());
                            }
                            setActiveRecord(recordBean);
                            invalidate();
                        } else {
                            // With no preset chosen, a tap on an empty area does nothing; this
                            // break also skips the listener and the merge step.
                            if (currentPresetId == NO_PRESET) {
                                break;
                            }
                            // Slot rectangles do not overlap, since Rect.contains excludes the
                            // bottom edge, so at most one slot matches.
                            for (int index = 0; index < timeSlots.size(); index++) {
                                TimeSlot slot = timeSlots.get(index);
                                if (slot.containsPoint(x, y)) {
                                    PanoramaMultiPointRecordBean newRecordBean =null;
                                    // A start slot has an even index, so index + 1 is its second
                                    // half; an end slot is odd, so index − 1 exists. If the
                                    // partner half is free the new record covers the whole hour,
                                    // e.g. a tap in 09:30–10:00 with 09:00–09:30 free gives
                                    // 09:00–10:00; otherwise it covers only the tapped half.
                                    if (slot.isStartSlot()) {
                                        if(timeSlots.get(index + 1).isOccupied()) {
                                            newRecordBean = new PanoramaMultiPointRecordBean(false, currentPresetId, slot.startTime, slot.endTime);
                                        } else {
                                            newRecordBean = new PanoramaMultiPointRecordBean(false, currentPresetId, slot.startTime, timeSlots.get(index + 1).endTime);
                                        }
                                    } else {
                                        if(timeSlots.get(index - 1).isOccupied()) {
                                            newRecordBean = new PanoramaMultiPointRecordBean(false, currentPresetId, slot.startTime, slot.endTime);
                                        } else {
                                            newRecordBean = new PanoramaMultiPointRecordBean(false, currentPresetId, timeSlots.get(index - 1).startTime, slot.endTime);
                                        }
                                    }
                                    // Absorbs same-preset records that touch the new range on
                                    // either side and removes them from the list, e.g. a new
                                    // 60–120 beside 0–60 and 120–150 becomes 0–150.
                                    Iterator<PanoramaMultiPointRecordBean> iterator = records.iterator();
                                    while (iterator.hasNext()) {
                                        PanoramaMultiPointRecordBean recordBeanInfo = iterator.next();
                                        if (recordBeanInfo.getPresetId() != newRecordBean.getPresetId()) {
                                            continue;
                                        }
                                        if (newRecordBean.getStartTime() == recordBeanInfo.getEndTime()) {
                                            newRecordBean.updateStartTime(recordBeanInfo.getStartTime());
                                            iterator.remove();
                                        }
                                        if (newRecordBean.getEndTime() == recordBeanInfo.getStartTime()) {
                                            newRecordBean.updateEndTime(recordBeanInfo.getEndTime());
                                            iterator.remove();
                                        }
                                    }
                                    // The limit is checked after absorption, so a tap that extends
                                    // a neighbour gets through: with 10 records, the neighbour is
                                    // removed first and 9 + 1 stays within the limit.
                                    if ((records.size() + 1) > MAX_RECORD_COUNT ) {
                                        Logger.debug(TAG, "More than 10 record time added ! need to extra process");
                                        ((BaseActivity)getContext()).showToast(getContext().getString(R.string.panorama_multi_point_preset_event_num));
                                    } else {
                                        // Marking hands the absorbed records' slots to the new
                                        // record, which then becomes the selection.
                                        records.add(newRecordBean);
                                        countPresetRecords(records);
                                        markSlotsOccupied(records);
                                        setActiveRecord(newRecordBean);
                                    }
                                }
                            }
                        }
                        // Reports after a selection or a creation attempt, with the count for the
                        // current preset.
                        if (onRecordTimeChangeListener !=null) {
                            onRecordTimeChangeListener.onRecordTimeChanged(currentPresetId, presetRecordCounts.get(currentPresetId), (int) event.getY());
                        }
                    }
                }
                // Runs on every UP that gets this far, but changes anything only after a handle
                // drag.
                mergeRecordsOnMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag is merged the same way as a released one.
                mergeRecordsOnMove(event);
                downTime = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * After a handle drag, folds every other record of the active preset that overlaps or touches
     * the active range into it. Records inside it are dropped; if the active record lies inside
     * another, the active one is dropped and the other becomes active; a record reaching in from
     * before extends the start, and one reaching past the end extends the end. E.g. active 60–120
     * and 0–60: 0 < 60, 60 ≥ 60 and 60 ≤ 120, so active becomes 0–120.
     */
    private void mergeRecordsOnMove(MotionEvent event) {
        Logger.debug(TAG, "run in move merge action!");
        if (isDragging) {

            Iterator<PanoramaMultiPointRecordBean> iterator = records.iterator();
            while (iterator.hasNext()) {
                PanoramaMultiPointRecordBean recordBean = iterator.next();
                if (recordBean.getPresetId() != activeBean.getPresetId()) {
                    continue;
                }
                if (recordBean.equals(activeBean)) {
                    continue;
                }

                if (recordBean.getStartTime() >= activeBean.getStartTime() &&
                        recordBean.getEndTime() <= activeBean.getEndTime()) {
                    iterator.remove();
                } else if (recordBean.getStartTime() <= activeBean.getStartTime() &&
                        recordBean.getEndTime() >= activeBean.getEndTime()) {
                    // Removes from the list directly and leaves the loop at once, so the iterator
                    // is not advanced after the list has changed.
                    records.remove(activeBean);
                    activeBean = recordBean;
                    break;
                } else if (recordBean.getStartTime() < activeBean.getStartTime() &&
                        recordBean.getEndTime() >= activeBean.getStartTime() &&
                        recordBean.getEndTime() <= activeBean.getEndTime()) {
                    activeBean.updateStartTime(recordBean.getStartTime());
                    iterator.remove();
                } else if (recordBean.getStartTime() >= activeBean.getStartTime() &&
                        recordBean.getStartTime() <= activeBean.getEndTime() &&
                        recordBean.getEndTime() > activeBean.getEndTime()) {
                    activeBean.updateEndTime(recordBean.getEndTime());
                    iterator.remove();
                }
            }
            // Counts are rebuilt before the listener reads the current preset's total.
            countPresetRecords(records);
            invalidate();
            if (onRecordTimeChangeListener !=null) {
                onRecordTimeChangeListener.onRecordTimeChanged(currentPresetId, presetRecordCounts.get(currentPresetId), (int) event.getY());
            }
        }
    }

    /*
     *设置对外方法，用于需要显示录制预置点的设置
    */
    public void setPresetRecordTimes(ArrayList<PanoramaMultiPointRecordBean> tasks) {
        // Empties the list held until now, which may be one passed in by an earlier call, and
        // resets every slot to free. A non-null argument becomes the live list itself, so later
        // edits in the view change the caller's list; null leaves the view with an empty list.
        records.clear();
        initTimeSlots();
        if (tasks != null) {
            records = tasks;
            markSlotsOccupied(tasks);
            countPresetRecords(tasks);
        }
        invalidate();
    }

    public void setCurrentModifyPresetFromOutSide(int presetId) {
        // Sets the preset used for new taps and drops every selection and handle area.
        currentPresetId = presetId;
        clearSelection();
        deactivateAllRecords();
        invalidate();
    }

    //设置录制详情时间回调
    public void setOnPanoramaRecordTimeClickListener(OnRecordTimeClickListener listener) {
        onRecordTimeClickListener = listener;
    }

    //设置录制时间发生变动的回调
    public void setOnPanoramaRecordTimeChangeListener(OnRecordTimeChangeListener listener) {
        onRecordTimeChangeListener = listener;
    }

    /**
     * 获取所有程序设置的预置点事件
     */
    public ArrayList<PanoramaMultiPointRecordBean> getFinalResultPanoramaRecords() {
        // Returns the live list rather than a copy, in the order left by the last draw's sort.
        return records;
    }

    private void clearSelection() {
        // With the handle and delete areas gone, no resize or delete can start until a record is
        // selected and drawn again.
        activeBean = null;
        lastActiveBean =null;
        startHandleRect = null;
        endHandleRect = null;
        deleteRect = null;
    }

    private Rect buildRecordRect(int top, int bottom) {
        // Runs from the start of the grid lines to the right edge; records and slots share it so
        // their hit areas line up.
        return new Rect(labelWidth + padding + verticalPadding, top,
                getWidth(), bottom);
    }

    private int timeToY(int time) {
        // Evaluated left to right in int arithmetic, e.g. time 90 with rowHeight 88 and
        // verticalPadding 18 gives 3 * 88 / 2 + 18 = 150.
        return (time / 30 * rowHeight / 2) + verticalPadding;
    }

    private String formatTime(int time) {
        // Pads the hour to two digits; minutes print as 00 or as their number, e.g. 90 gives 01:30
        // and 600 gives 10:00.
        return ((time / 60 / 10 == 0) ? ("0" + (time / 60)) : String.valueOf(time / 60))
                + ":" + (time % 60 == 0 ? "00" : String.valueOf(time % 60));
    }

    private void markSlotsOccupied(ArrayList<PanoramaMultiPointRecordBean> tasks) {
        // Sets an owner for each 30-minute step of each record and clears nothing, so marks left
        // by a removed or shortened record stay until clearSlotsForRecord or initTimeSlots resets
        // them or another record overwrites them.
        Iterator<PanoramaMultiPointRecordBean> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            PanoramaMultiPointRecordBean recordBean = iterator.next();
            int time = recordBean.getStartTime();
            while (time < recordBean.getEndTime()) {
                try {
                    timeSlots.get(time / 30).setOccupied(true);
                    timeSlots.get(time / 30).setRecord(recordBean);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.e(TAG, "recordRectList out of Bounds! please check the param 'time' ");
                }
                time += 30;
            }
        }
    }

    private void countPresetRecords(ArrayList<PanoramaMultiPointRecordBean> tasks) {
        // Rebuilds per-preset totals; NO_PRESET serves as the not-present default, so a preset's
        // first record stores 1.
        presetRecordCounts.clear();
        Iterator<PanoramaMultiPointRecordBean> iterator = tasks.iterator();
        while(iterator.hasNext()) {
            PanoramaMultiPointRecordBean recordBean = iterator.next();
            if(presetRecordCounts.get(recordBean.getPresetId(), NO_PRESET) == NO_PRESET) {
                presetRecordCounts.put(recordBean.getPresetId(), 1);
            } else {
                presetRecordCounts.put(recordBean.getPresetId(), presetRecordCounts.get(recordBean.getPresetId()) + 1);
            }
        }
    }

    private int nextRecordIndex(PanoramaMultiPointRecordBean recordBean) {
        // Returns 1 for a preset's first record in the current draw, then 2, 3 and so on.
        if(presetIndexCounts.get(recordBean.getPresetId(), NO_PRESET) == NO_PRESET) {
            presetIndexCounts.put(recordBean.getPresetId(), 1);
        } else {
            presetIndexCounts.put(recordBean.getPresetId(), presetIndexCounts.get(recordBean.getPresetId()) + 1);
        }
        return presetIndexCounts.get(recordBean.getPresetId());
    }

    private int getPresetRecordTotalNum() {
        // Sum of all per-preset counts, i.e. the record total as of the last countPresetRecords
        // call.
        int timeNum = 0;
        for (int index = 0; index < presetRecordCounts.size(); index++) {
            timeNum += presetRecordCounts.valueAt(index);
        }
        return timeNum;
    }

    //清除预置点时间段区域
    private void clearSlotsForRecord(PanoramaMultiPointRecordBean recordBean) {
        // Frees each slot in [start, end) in 30-minute steps; it must run before the record's
        // times change, because it reads the current range.
        int time = recordBean.getStartTime();
        while (time < recordBean.getEndTime()) {
            timeSlots.get(time / 30).setOccupied(false);
            timeSlots.get(time / 30).setRecord(null);
            time += 30;
        }
    }

    private void setActiveRecord(@NonNull PanoramaMultiPointRecordBean recordBean) {
        // Selection is exclusive, so every record is deactivated first. Setting lastActiveBean as
        // well makes this record the merge partner for the next tapped record.
        deactivateAllRecords();
        recordBean.setActive(true);
        activeBean = recordBean;
        lastActiveBean = recordBean;
        invalidate();
    }

    private void deactivateAllRecords() {
        // Clears the active flag on each record, which removes its outline and handles at the next
        // draw.
        Iterator<PanoramaMultiPointRecordBean> iterator = records.iterator();
        while(iterator.hasNext()) {
            PanoramaMultiPointRecordBean recordBean = iterator.next();
            recordBean.setActive(false);
        }
    }

    /**
     * Kept only in source, so it leaves nothing at runtime; it declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetainedMarker {
    }

    /**
     * Called when a tap selects a record, with that record's preset id.
     */
    public interface OnRecordTimeClickListener {
        void onRecordTimeClick(int presetId);
    }

    /**
     * Called after taps that delete, select or create records and after drags, with the current
     * preset, its record count (0 if it has none) and the touch y in this view's coordinates.
     */
    public interface OnRecordTimeChangeListener {
        void onRecordTimeChanged(int presetId, int eventNum, int scrollViewCoordinateY);
    }

    /**
     * Time slot
     */
    private class TimeSlot {
        /**
         * occupied and record are set together by markSlotsOccupied and cleared together by
         * clearSlotsForRecord; a drag compares the record's preset id to decide whether to stop.
         */
        private boolean occupied;
        private int startTime, endTime;
        private boolean isStartSlot;
        /**
         * Built once in the constructor from the view's width at that time, so the slots must be
         * rebuilt after a width change, as onLayout does.
         */
        private Rect rect;
        private PanoramaMultiPointRecordBean record;

        public TimeSlot(boolean occupied, int startTime, int endTime, boolean isStartSlot) {
            this.occupied = occupied;
            this.startTime = startTime;
            this.endTime = endTime;
            this.isStartSlot = isStartSlot;
            rect = buildRecordRect(timeToY(startTime), timeToY(endTime));
            record = null;
        }

        public boolean isOccupied() {
            return occupied;
        }

        public void setOccupied(boolean occupied) {
            this.occupied = occupied;
        }

        public boolean isStartSlot() {
            return isStartSlot;
        }

        public void setStartSlot(boolean startSlot) {
            isStartSlot = startSlot;
        }

        public boolean containsPoint(int x, int y) {
            // Uses the same geometry as buildRecordRect, so a slot's hit area matches that of a
            // record drawn over it.
            return rect.contains(x, y);
        }

        public PanoramaMultiPointRecordBean getRecord() {
            return record;
        }

        public void setRecord(PanoramaMultiPointRecordBean record) {
            this.record = record;
        }
    }
}
