/*
 * Draws a vertical day timeline of hour rows and lets the user place, select, resize, merge and
 * delete time ranges, each tied to a preset id. Times are minutes from midnight. timeToY maps them
 * to pixel rows. A list of half-hour TimeSlot cells, rebuilt on layout, records which cell is
 * covered and by which range. Touches go through onTouchEvent: a tap on empty space creates a
 * range for currentPresetId, a tap on a range selects it, and dragging a handle of the selected
 * range moves its start or end in 30-minute steps. Range bounds, handle areas and the delete area
 * come from drawRecords, so hit tests use the last draw. Edits are reported through
 * RecordTimeOperateListener.
 */
package com.jaltatia.tpplayimplement.ui.preview.panorama;

import androidx.core.content.ContextCompat;
import com.melsaro.ipc.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpplayexport.bean.PanoramaMultiPointRecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;


public class PanoramaMultiPointView extends View {

    public static final String TAG = "PanoramaMultiPointView";

    public int textSize;
    public int horizontalPadding;
    public int verticalPadding;
    /**
     * Height of one hour row in pixels; each 30-minute cell spans half of it, and both the drag
     * step and moveThreshold derive from it.
     */
    public int rowHeight;
    /**
     * One label per row boundary, so the number of hour rows, and of cell pairs, is one less than
     * this length.
     */
    public String[] timeLabels;
    public Paint textPaint;
    public Paint suffixPaint;
    /**
     * Text height from the font metrics (bottom minus top), used to offset each label from its
     * grid line.
     */
    public float labelHeight;
    public Paint labelPaint;
    public Paint gridPaint;
    public Paint fillPaint;
    public Paint selectedPaint;
    public Paint circlePaint;
    /**
     * Fill colour by preset id for ids 1 to 8; SparseIntArray.get returns 0 for any other id,
     * which is a fully transparent colour.
     */
    public SparseIntArray fillColors;
    /**
     * Outline, handle and circle colour by preset id, with the same 1 to 8 key range and the same
     * 0 result for other ids.
     */
    public SparseIntArray strokeColors;
    public Bitmap deleteIcon;
    /**
     * Left inset of the timeline in pixels; the minimum measured width is four times this value.
     */
    public int timelineLeft;
    /**
     * Ranges being edited. After setPresetRecordTimes this is the caller's own list object, and
     * getFinalResultPanoramaRecords hands it out as is.
     */
    public ArrayList<PanoramaMultiPointRecordBean> records;
    /**
     * Screen bounds of each range from the last drawRecords call; taps on ranges are hit-tested
     * only against this map.
     */
    public Map<PanoramaMultiPointRecordBean, Rect> recordRects;
    /**
     * Number of ranges per preset id, recomputed after each add, delete or merge and passed to the
     * listener.
     */
    public SparseIntArray presetRecordCounts;
    /**
     * Per-preset running counter, cleared on every draw, that numbers the ranges 1, 2, 3 within
     * each preset.
     */
    public SparseIntArray presetIndexCounts;
    /**
     * Preset given to newly created ranges; -1 means none is chosen, and then taps on empty space
     * create nothing.
     */
    public int currentPresetId;
    public int downX;
    public int downY;
    /**
     * lastX/lastY is the point the last drag step was applied from. Each move delta is measured
     * from here, so small moves add up until one passes moveThreshold.
     */
    public int lastX;
    public int lastY;
    /**
     * Hit area of the delete icon of the active range; set while that range is drawn and reset to
     * null by clearSelection.
     */
    public Rect deleteRect;
    public long touchDownTime = 0;
    public boolean startHandleTouched;
    /**
     * Hit area around the start handle. It is rebuilt only when an active range is drawn and reset
     * to null by clearSelection.
     */
    public Rect startHandleRect;
    public boolean endHandleTouched;
    public Rect endHandleRect;
    /**
     * Set once a handle drag has moved past the touch slop. It blocks tap handling on ACTION_UP
     * and lets mergeActiveRecord run.
     */
    public boolean isDragging;
    /**
     * Offset of the latest ACTION_MOVE from lastX/lastY, reset on ACTION_DOWN; ACTION_UP reuses it
     * for the tap test.
     */
    public int deltaX = 0;
    public int deltaY = 0;
    /**
     * Half-hour cells in time order, cell n covering minutes n*30 to n*30+30, so a minute value
     * maps to its cell by minutes / 30.
     */
    public ArrayList<TimeSlot> timeSlots;
    /**
     * Range selected before the current tap. setActiveRecord sets it equal to activeRecord, so a
     * later tap on an adjacent range of the same preset can merge the two.
     */
    public PanoramaMultiPointRecordBean previousActiveRecord = null;
    public PanoramaMultiPointRecordBean activeRecord = null;
    /**
     * Vertical distance in pixels, a quarter row, that a handle drag must exceed before a step is
     * applied.
     */
    public final int moveThreshold;
    /**
     * Set when a drag step crosses a cell held by a range of the same preset; reset on every
     * ACTION_DOWN.
     */
    public boolean passedStop;
    public PresetNameFormatter presetNameFormatter;
    public RecordTimeOperateListener operateListener;


    /**
     * initViews must run first: it sets rowHeight, and the final moveThreshold is computed from
     * it.
     */
    public PanoramaMultiPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        moveThreshold = rowHeight / 4;
    }

    /**
     * Same setup and order as the two-argument constructor.
     */
    public PanoramaMultiPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        moveThreshold = rowHeight / 4;
    }

    /**
     * Width follows measureWidth; height always comes from getSuggestedHeight, whatever the parent
     * allows.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Cells are rebuilt on each layout because their bounds come from createTimelineRect,
        // which reads getWidth(); marking again restores the cover state of the current ranges.
        initTimeSlots();
        markTimeSlots(records);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The grid is painted first so ranges lie over it; drawRecords also refreshes the hit
        // areas that touch handling reads.
        drawHourGrid(canvas);
        drawRecords(canvas);
    }

    /**
     * Every path returns true. A gesture is a handle drag when ACTION_DOWN lands on a handle of
     * the active range. It is a tap when ACTION_UP comes within 300 ms with little movement, and a
     * tap deletes, selects or creates a range. ACTION_UP and ACTION_CANCEL both end in
     * mergeActiveRecord.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                lastX = downX = (int) event.getX();
                lastY = downY = (int) event.getY();
                isDragging = false;
                passedStop = false;
                deltaX = 0;
                deltaY = 0;
                // Handle rects exist only after an active range has been drawn, so a handle can be
                // grabbed only while a range is selected.
                startHandleTouched = startHandleRect != null && startHandleRect.contains(lastX, lastY);
                endHandleTouched = endHandleRect != null && endHandleRect.contains(lastX, lastY);
                // Keeps the parent from intercepting until the gesture turns out not to be a
                // handle drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the last applied step, not from the down point.
                deltaX = (int) event.getX() - lastX;
                deltaY = (int) event.getY() - lastY;
                // Nothing happens until the pointer has moved farther than the system touch slop.
                if (Math.sqrt(Math.pow(Math.abs(deltaX), 2) + Math.pow(Math.abs(deltaY), 2))
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    TPLog.d(TAG, "run in ACTION_MOVE  mTouchSlop = RowHeight / 4");
                    if (startHandleTouched && activeRecord != null) {
                        isDragging = true;
                        TPLog.d(TAG, "mActiveStartTimeRect");
                        // A step needs a vertical move beyond a quarter row. The anchor moves only
                        // when a step fires, so until then the delta keeps growing from the same
                        // point.
                        if (Math.abs(deltaY) > moveThreshold) {
                            lastX = (int) event.getX();
                            lastY = (int) event.getY();
                            // Target start in 30-minute units: whole half-rows moved, plus one
                            // step in the drag direction. With a half-row of 44 px, deltaY = -30
                            // gives -30/44 = 0, plus -1, so -30 minutes; deltaY = 50 gives 1 + 1,
                            // so +60 minutes.
                            int movedTime = activeRecord.getStartTime()
                                    + (deltaY / (rowHeight / 2) + deltaY / Math.abs(deltaY)) * 30;
                            TPLog.d(TAG, "current moved time : " + movedTime);
                            // The start cannot move before minute 0.
                            movedTime = Math.max(movedTime, 0);
                            if (deltaY < 0) {
                                // Walks upward one cell at a time; cell i / 30 is the one starting
                                // at minute i. At the first cell held by another preset the walk
                                // returns, leaving the start at the last step already applied.
                                for (int i = activeRecord.getStartTime() - 30; i >= movedTime; i = i - 30) {
                                    PanoramaMultiPointRecordBean recordTime = timeSlots.get(i / 30).getRecord();
                                    boolean isSamePreset = recordTime != null && recordTime.getPresetId() == activeRecord.getPresetId();
                                    if (timeSlots.get(i / 30).isStop() && !isSamePreset) {
                                        TPLog.d(TAG, "startTime move to small stop, meet other preset");
                                        return true;
                                    }
                                    if (timeSlots.get(i / 30).isStop() && isSamePreset) {
                                        passedStop = true;
                                    }
                                    // Each step clears the active range's cells, moves the start,
                                    // then marks every range again, so cells it just left stay
                                    // free and newly covered cells point to it.
                                    unmarkTimeSlots(activeRecord);
                                    activeRecord.updateStartTime(i);
                                    markTimeSlots(records);
                                    invalidate();
                                }
                            } else {
                                // Moving the start down shrinks the range. The walk stops on a
                                // cell of another preset or before the start reaches the end, so
                                // at least one 30-minute cell remains.
                                for (int i = activeRecord.getStartTime() + 30; i <= movedTime; i = i + 30) {
                                    // The bound check guards targets past the last cell, because
                                    // movedTime has no upper clamp on this side.
                                    PanoramaMultiPointRecordBean recordTime = i / 30 < timeSlots.size() ? timeSlots.get(i / 30).getRecord() : null;
                                    boolean isSamePreset = recordTime != null && recordTime.getPresetId() == activeRecord.getPresetId();
                                    if ((i / 30 < timeSlots.size() && timeSlots.get(i / 30).isStop() && !isSamePreset) || i >= activeRecord.getEndTime()) {
                                        TPLog.d(TAG, "startTime move to big stop, meet other preset or endTime");
                                        return true;
                                    }
                                    unmarkTimeSlots(activeRecord);
                                    activeRecord.updateStartTime(i);
                                    markTimeSlots(records);
                                    invalidate();
                                }
                            }
                        }
                    } else if (endHandleTouched && activeRecord != null) {
                        isDragging = true;
                        TPLog.d(TAG, "mActiveEndTimeRect");
                        if (Math.abs(deltaY) > moveThreshold) {
                            lastX = (int) event.getX();
                            lastY = (int) event.getY();
                            // Same step rule as for the start handle, with the end clamped to
                            // 1440.
                            int movedTime = activeRecord.getEndTime()
                                    + (deltaY / (rowHeight / 2) + deltaY / Math.abs(deltaY)) * 30;
                            TPLog.d(TAG, "current moved time : " + movedTime);
                            movedTime = Math.min(movedTime, 1440);
                            if (deltaY > 0) {
                                // Cell (i / 30) - 1 ends at minute i, so it is the cell the end
                                // would newly cover.
                                for (int i = activeRecord.getEndTime() + 30; i <= movedTime; i = i + 30) {
                                    PanoramaMultiPointRecordBean recordTime = timeSlots.get((i / 30) - 1).getRecord();
                                    boolean isSamePreset = recordTime != null && recordTime.getPresetId() == activeRecord.getPresetId();
                                    if (timeSlots.get((i / 30) - 1).isStop() && !isSamePreset) {
                                        TPLog.d(TAG, "endTime move to big stop, meet other preset");
                                        return true;
                                    }
                                    if (timeSlots.get((i / 30) - 1).isStop() && isSamePreset) {
                                        passedStop = true;
                                    }
                                    unmarkTimeSlots(activeRecord);
                                    activeRecord.updateEndTime(i);
                                    markTimeSlots(records);
                                    invalidate();
                                }
                            } else {
                                // Shrinking the end stops on a cell held by another preset or
                                // before reaching the start, so at least one cell remains; the
                                // bound checks keep the index inside the list.
                                for (int i = activeRecord.getEndTime() - 30; i >= movedTime; i = i - 30) {
                                    PanoramaMultiPointRecordBean recordTime = i / 30 - 1 < 0 || timeSlots.size() <= i / 30 - 1 ? null : timeSlots.get(i / 30 - 1).getRecord();
                                    boolean isSamePreset = recordTime != null && recordTime.getPresetId() == activeRecord.getPresetId();
                                    if ((i / 30 - 1 >= 0 && timeSlots.size() > i / 30 - 1
                                            && TimeSlot.stopSlotOf(timeSlots.get(i / 30 - 1)) && !isSamePreset) || i <= activeRecord.getStartTime()) {
                                        TPLog.d(TAG, "endTime move to small stop, meet other preset or startTime");
                                        return true;
                                    }
                                    unmarkTimeSlots(activeRecord);
                                    activeRecord.updateEndTime(i);
                                    markTimeSlots(records);
                                    invalidate();
                                }
                            }
                        }
                    } else {
                        // No handle grabbed, so the parent may again intercept the rest of the
                        // gesture.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Tap test: under 300 ms since ACTION_DOWN, and the last move delta inside the
                // touch slop. Without any ACTION_MOVE the delta is still 0 from ACTION_DOWN.
                boolean isOnlyClick = System.currentTimeMillis() - touchDownTime < 300
                        && Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2)) < ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!isDragging && isOnlyClick) {
                    // The delete area is tested with the down point, not the up point.
                    if (deleteRect != null && deleteRect.contains(downX, downY)) {
                        TPLog.d(TAG, "mDeleteRect");
                        // Removes the first active range. The loop breaks right after
                        // records.remove, so the for-each iterator is never advanced past the
                        // change.
                        for (PanoramaMultiPointRecordBean record : records) {
                            if (!record.isActive()) {
                                continue;
                            }
                            unmarkTimeSlots(record);
                            records.remove(record);
                            updatePresetCounts(records);
                            clearSelection();
                            break;
                        }
                        invalidate();
                        if (operateListener != null) {
                            // Sends the new count for currentPresetId; SparseIntArray.get gives 0
                            // once the preset has no ranges left.
                            operateListener.onRecordTimeChanged(currentPresetId, presetRecordCounts.get(currentPresetId), (int) event.getY());
                        }
                        return true;
                    }
                    PanoramaMultiPointRecordBean clickedRecord = null;
                    // Hit test against bounds from the last draw; if rects overlap, HashMap
                    // iteration order decides which range is taken.
                    for (Map.Entry<PanoramaMultiPointRecordBean, Rect> entry : recordRects.entrySet()) {
                        if (entry.getValue().contains(x, y)) {
                            clickedRecord = entry.getKey();
                            break;
                        }
                    }

                    if (clickedRecord != null) {
                        activeRecord = clickedRecord;
                        currentPresetId = activeRecord.getPresetId();
                        // Merges with the previously selected range when both share a preset and
                        // meet end to start. For example, 540–600 selected and then 600–660 tapped
                        // become one range 540–660, and the earlier one is removed from the list.
                        boolean isSamePreset = previousActiveRecord != null
                                && previousActiveRecord.getPresetId() == activeRecord.getPresetId();
                        if (isSamePreset && (previousActiveRecord.getEndTime() == activeRecord.getStartTime()
                                || activeRecord.getEndTime() == previousActiveRecord.getStartTime())) {
                            clickedRecord.updateStartTime(Math.min(previousActiveRecord.getStartTime(), activeRecord.getStartTime()));
                            clickedRecord.updateEndTime(Math.max(previousActiveRecord.getEndTime(), activeRecord.getEndTime()));
                            records.remove(previousActiveRecord);
                            updatePresetCounts(records);
                        }
                        if (operateListener != null) {
                            operateListener.onPresetRecordSelected(clickedRecord.getPresetId());
                        }
                        setActiveRecord(clickedRecord);
                        invalidate();
                    } else if (currentPresetId == -1) {
                        return true; // Currently not in preset mode, do not create a record
                    } else {
                        // Finds the tapped cell. Cells do not overlap and Rect.contains excludes
                        // the bottom edge, so at most one cell matches.
                        for (int i = 0; i < timeSlots.size(); i++) {
                            TimeSlot slot = timeSlots.get(i);
                            if (slot.containsPoint(x, y)) {
                                PanoramaMultiPointRecordBean newRecord;
                                // A tap fills a whole hour where it can: a first-half cell also
                                // takes the next cell unless it is covered, and a second-half cell
                                // takes the previous one. Cells come in pairs, so i + 1 and i - 1
                                // always exist here. Tapping the 09:30 cell while 09:00 is free
                                // gives 540–600.
                                if (slot.isStart()) {
                                    if (timeSlots.get(i + 1).isStop()) {
                                        newRecord = new PanoramaMultiPointRecordBean(false,
                                                currentPresetId, TimeSlot.startPixelOf(slot), TimeSlot.endPixelOf(slot));
                                    } else {
                                        newRecord = new PanoramaMultiPointRecordBean(false,
                                                currentPresetId, TimeSlot.startPixelOf(slot),
                                                TimeSlot.endPixelOf(timeSlots.get(i + 1)));
                                    }
                                } else {
                                    if (timeSlots.get(i - 1).isStop()) {
                                        newRecord = new PanoramaMultiPointRecordBean(false,
                                                currentPresetId, TimeSlot.startPixelOf(slot), TimeSlot.endPixelOf(slot));
                                    } else {
                                        newRecord = new PanoramaMultiPointRecordBean(false,
                                                currentPresetId, TimeSlot.startPixelOf(timeSlots.get(i - 1)), TimeSlot.endPixelOf(slot));
                                    }
                                }
                                // Joins the new range with any same-preset range that ends where
                                // it starts or starts where it ends, taking over their times and
                                // dropping them from the list.
                                Iterator<PanoramaMultiPointRecordBean> iterator = records.iterator();
                                while (iterator.hasNext()) {
                                    PanoramaMultiPointRecordBean recordBean = iterator.next();
                                    if (recordBean.getPresetId() != newRecord.getPresetId()) {
                                        continue;
                                    }
                                    if (newRecord.getStartTime() == recordBean.getEndTime()) {
                                        newRecord.updateStartTime(recordBean.getStartTime());
                                        iterator.remove();
                                    }
                                    if (newRecord.getEndTime() == recordBean.getStartTime()) {
                                        newRecord.updateEndTime(recordBean.getEndTime());
                                        iterator.remove();
                                    }
                                }
                                // No range is added once the list already holds ten. The toast
                                // needs the context to be a CommonBaseActivity, or the cast throws
                                // ClassCastException.
                                if (records.size() + 1 > 10) {
                                    TPLog.d(TAG, "More than 10 record time added ! need to extra process");
                                    ((CommonBaseActivity) getContext()).showToast2(getContext().getString(R.string.recordLimitExceeded));
                                } else {
                                    // The new range is marked and made active, so its handles and
                                    // delete icon appear on the next draw.
                                    records.add(newRecord);
                                    updatePresetCounts(records);
                                    markTimeSlots(records);
                                    setActiveRecord(newRecord);
                                }
                            }
                        }
                    }
                    // Reported after any select or create tap that reaches this point, whether or
                    // not a range changed.
                    if (operateListener != null) {
                        operateListener.onRecordTimeChanged(currentPresetId, presetRecordCounts.get(currentPresetId), (int) event.getY());
                    }
                }
                // Called on every ACTION_UP, but it acts only when the gesture was a handle drag.
                mergeActiveRecord(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mergeActiveRecord(event);
                touchDownTime = 0;
                break;
        }
        return true;
    }

    /**
     * Sizes are converted from dp once here. initCollections runs last, so this also resets the
     * range list and sets currentPresetId to -1.
     */
    public final void initViews(Context context) {
        textSize = TPScreenUtils.dp2px(12, context);
        horizontalPadding = TPScreenUtils.dp2px(12, context);
        verticalPadding = TPScreenUtils.dp2px(9, context);

        rowHeight = TPScreenUtils.dp2px(44, context);
        timelineLeft = TPScreenUtils.dp2px(36, context);
        timeLabels = context.getResources().getStringArray(R.array.timeLabels);

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.labelText));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // Line height of the label font, used to place each label relative to its grid line.
        labelHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;

        suffixPaint = new Paint();
        suffixPaint.setColor(ContextCompat.getColor(getContext(), R.color.labelText));
        suffixPaint.setTextSize(TPScreenUtils.dp2px(9, context));
        suffixPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setColor(ContextCompat.getColor(context, R.color.gridLine));

        fillPaint = new Paint();

        selectedPaint = new Paint();

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        // Only preset ids 1 to 8 get an entry.
        fillColors = new SparseIntArray();
        fillColors.put(1, ContextCompat.getColor(context, R.color.presetFill1));
        fillColors.put(2, ContextCompat.getColor(context, R.color.presetFill2));
        fillColors.put(3, ContextCompat.getColor(context, R.color.presetFill3));
        fillColors.put(4, ContextCompat.getColor(context, R.color.presetFill4));
        fillColors.put(5, ContextCompat.getColor(context, R.color.presetFill5));
        fillColors.put(6, ContextCompat.getColor(context, R.color.presetFill6));
        fillColors.put(7, ContextCompat.getColor(context, R.color.presetFill7));
        fillColors.put(8, ContextCompat.getColor(context, R.color.presetFill8));


        strokeColors = new SparseIntArray();
        strokeColors.put(1, ContextCompat.getColor(context, R.color.presetStroke1));
        strokeColors.put(2, ContextCompat.getColor(context, R.color.presetStroke2));
        strokeColors.put(3, ContextCompat.getColor(context, R.color.presetStroke3));
        strokeColors.put(4, ContextCompat.getColor(context, R.color.presetStroke4));
        strokeColors.put(5, ContextCompat.getColor(context, R.color.presetStroke5));
        strokeColors.put(6, ContextCompat.getColor(context, R.color.presetStroke6));
        strokeColors.put(7, ContextCompat.getColor(context, R.color.presetStroke7));
        strokeColors.put(8, ContextCompat.getColor(context, R.color.presetStroke8));
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delete_icon);
        initCollections();
    }

    /**
     * Builds two cells per hour row, the first half flagged isStart, covering minutes 0 up to 60
     * times (labels - 1). With 25 labels that gives 48 cells ending at minute 1440. All cells
     * start uncovered, so callers must mark the ranges again afterwards.
     */
    public final void initTimeSlots() {
        timeSlots = new ArrayList<>();
        for (int i = 0; i < timeLabels.length - 1; i++) {
            timeSlots.add(new TimeSlot(false, i * 60, i * 60 + 30, true));
            timeSlots.add(new TimeSlot(false, i * 60 + 30, i * 60 + 60, false));
        }
    }

    /**
     * Empty lists and maps, with currentPresetId -1 meaning no preset is chosen yet.
     */
    public final void initCollections() {
        records = new ArrayList<>();
        recordRects = new HashMap<>();
        presetRecordCounts = new SparseIntArray();
        presetIndexCounts = new SparseIntArray();
        currentPresetId = -1;
    }

    /**
     * Drops the selection and its hit areas, so no handle or delete tap can match until a range is
     * drawn active again. The ranges' isActive flags are left unchanged.
     */
    public final void clearSelection() {
        activeRecord = null;
        previousActiveRecord = null;
        startHandleRect = null;
        endHandleRect = null;
        deleteRect = null;
    }

    /**
     * Minimum width is four times timelineLeft. UNSPECIFIED uses exactly that, EXACTLY takes the
     * larger of the spec and the minimum, and AT_MOST uses the full available size.
     */
    public final int measureWidth(int measureSpec) {
        int size = MeasureSpec.getSize(measureSpec);
        int measureMode = MeasureSpec.getMode(measureSpec);
        switch (measureMode) {
            case MeasureSpec.UNSPECIFIED:
            default:
                size = timelineLeft * 4;
                break;
            case MeasureSpec.EXACTLY:
                size = Math.max(size, timelineLeft * 4);
                break;
            case MeasureSpec.AT_MOST:
                break;
        }
        return size;
    }

    /**
     * Ignores the spec and always returns the full timeline height.
     */
    public final int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        return getSuggestedHeight();
    }

    /**
     * Row n's grid line lies at n * rowHeight + verticalPadding, which equals timeToY(n * 60), so
     * grid lines meet whole hours. Start plus width equals getWidth(), so each line runs to the
     * right edge.
     */
    public final void drawHourGrid(Canvas canvas) {
        for (int row = 0; row < timeLabels.length; row++) {
            String label = timeLabels[row];
            float y = row * rowHeight;
            // The baseline lies a quarter of the text height below the grid line.
            drawLabel(canvas, label, horizontalPadding, y + verticalPadding + labelHeight / 4);

            drawHorizontalLine(canvas,
                    timelineLeft + verticalPadding + horizontalPadding,
                    y + verticalPadding,
                    getWidth() - (horizontalPadding + timelineLeft + verticalPadding));
        }
    }

    public final void drawLabel(Canvas canvas, String text, float x, float y) {
        canvas.drawText(text, x, y, textPaint);
    }

    public final void drawHorizontalLine(Canvas canvas, float startX, float y, float width) {
        canvas.drawLine(startX, y, startX + width, y, gridPaint);
    }

    /**
     * Besides painting, this rebuilds recordRects and, for the active range, deleteRect and both
     * handle rects, which onTouchEvent then reads. Records are sorted first, so the per-preset
     * numbers follow the list's sort order and restart from 1 on every draw.
     */
    public final void drawRecords(Canvas canvas) {
        recordRects.clear();
        Collections.sort(records);
        presetIndexCounts.clear();
        for (int i = 0; i < records.size(); i++) {
            PanoramaMultiPointRecordBean record = records.get(i);

            Rect recordRect = createTimelineRect(timeToY(record.getStartTime()), timeToY(record.getEndTime()));
            recordRects.put(record, recordRect);

            // The active range gets an outline in its preset's stroke colour, a short bar just
            // above its top edge right of centre for the start handle, a centred bar just below
            // its bottom edge for the end handle, and the delete icon at the right.
            if (record.isActive()) {
                selectedPaint.setStrokeWidth(2f);
                selectedPaint.setStyle(Paint.Style.STROKE);
                selectedPaint.setColor(strokeColors.get(record.getPresetId()));
                canvas.drawRect(recordRect, selectedPaint);
                selectedPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(getWidth() / 2 + TPScreenUtils.dp2px(70, getContext()),
                        timeToY(record.getStartTime()) - TPScreenUtils.dp2px(4, getContext()),
                        getWidth() / 2 + TPScreenUtils.dp2px(90, getContext()),
                        timeToY(record.getStartTime()),
                        selectedPaint);
                canvas.drawRect(getWidth() / 2 - TPScreenUtils.dp2px(10, getContext()),
                        timeToY(record.getEndTime()),
                        getWidth() / 2 + TPScreenUtils.dp2px(10, getContext()),
                        timeToY(record.getEndTime()) + TPScreenUtils.dp2px(4, getContext()),
                        selectedPaint);

                canvas.drawBitmap(deleteIcon, getWidth() - TPScreenUtils.dp2px(20, getContext()),
                        timeToY(record.getStartTime()) + TPScreenUtils.dp2px(5, getContext()), null);

                // 定义按钮点击区域
                deleteRect = new Rect(getWidth() - TPScreenUtils.dp2px(30, getContext()),
                        timeToY(record.getStartTime()) - TPScreenUtils.dp2px(10, getContext()),
                        getWidth(),
                        timeToY(record.getStartTime()) + TPScreenUtils.dp2px(30, getContext()));

                // Handle hit areas are far larger than the drawn bars: 80 dp wide and 80 dp tall,
                // centred vertically on the range edge.
                startHandleRect = new Rect(getWidth() / 2 + TPScreenUtils.dp2px(40, getContext()),
                        timeToY(record.getStartTime()) - TPScreenUtils.dp2px(40, getContext()),
                        getWidth() / 2 + TPScreenUtils.dp2px(120, getContext()),
                        timeToY(record.getStartTime()) + TPScreenUtils.dp2px(40, getContext()));
                endHandleRect = new Rect(getWidth() / 2 - TPScreenUtils.dp2px(40, getContext()),
                        timeToY(record.getEndTime()) - TPScreenUtils.dp2px(40, getContext()),
                        getWidth() / 2 + TPScreenUtils.dp2px(40, getContext()),
                        timeToY(record.getEndTime()) + TPScreenUtils.dp2px(40, getContext()));

            }

            fillPaint.setColor(fillColors.get(record.getPresetId()));
            circlePaint.setColor(strokeColors.get(record.getPresetId()));

            canvas.drawRect(recordRect, fillPaint);
            float labelY = timeToY(record.getStartTime()) + TPScreenUtils.dp2px(15, getContext());
            canvas.drawCircle(timelineLeft + horizontalPadding * 3 + TPScreenUtils.dp2px(2, getContext()),
                    labelY - TPScreenUtils.dp2px(3, getContext()), TPScreenUtils.dp2px(5, getContext()), circlePaint);
            labelPaint.setColor(ContextCompat.getColor(getContext(), R.color.presetIndexText));
            labelPaint.setTextSize(TPScreenUtils.dp2px(8, getContext()));

            int nextPresetIndex = nextPresetIndex(record);
            // Numbers 1 to 9 use 8 dp text; from 10 on, the text drops to 7 dp and shifts 4 px
            // left.
            if ((nextPresetIndex / 10) == 0) {
                canvas.drawText(String.valueOf(nextPresetIndex), timelineLeft + horizontalPadding * 3, labelY, labelPaint);
            } else {
                labelPaint.setTextSize(TPScreenUtils.dp2px(7, getContext()));
                canvas.drawText(String.valueOf(nextPresetIndex), timelineLeft + horizontalPadding * 3 - 4, labelY, labelPaint);
            }
            // For a range 540–600 this reads 09:00-10:00.
            String startTime = formatTime(record.getStartTime()) + "-" + formatTime(record.getEndTime());
            labelPaint.setColor(ContextCompat.getColor(getContext(), R.color.recordTimeText));
            labelPaint.setTextSize(TPScreenUtils.dp2px(9, getContext()));
            canvas.drawText(startTime, timelineLeft + horizontalPadding * 4, labelY, labelPaint);
            // The preset name is drawn only when a formatter is set. It sits one horizontalPadding
            // after the measured time text.
            if (presetNameFormatter != null) {
                canvas.drawText("·" + presetNameFormatter.formatPresetName(record.getPresetId()),
                        timelineLeft + horizontalPadding * 5 + labelPaint.measureText(startTime),
                        labelY, suffixPaint);
            }
        }
    }

    /**
     * Integer steps: whole half-hours times half a row, plus the top padding, so minutes inside a
     * half-hour round down. With rowHeight 88 px and verticalPadding 18 px, minute 90 gives 3 * 88
     * / 2 + 18 = 150.
     */
    public final int timeToY(int minutes) {
        return minutes / 30 * rowHeight / 2 + verticalPadding;
    }

    /**
     * Increments and returns the counter for the range's preset. A value of -1 marks a preset not
     * yet seen in this draw, so its first range gets 1.
     */
    public final int nextPresetIndex(PanoramaMultiPointRecordBean record) {
        if (presetIndexCounts.get(record.getPresetId(), -1) == -1) {
            presetIndexCounts.put(record.getPresetId(), 1);
        } else {
            presetIndexCounts.put(record.getPresetId(), presetIndexCounts.get(record.getPresetId()) + 1);
        }
        return presetIndexCounts.get(record.getPresetId());
    }

    /**
     * Recounts ranges per preset from scratch over the given list; all callers pass records or the
     * list just set.
     */
    public final void updatePresetCounts(ArrayList<PanoramaMultiPointRecordBean> activeRecords) {
        presetRecordCounts.clear();
        for (PanoramaMultiPointRecordBean record : activeRecords) {
            if (presetRecordCounts.get(record.getPresetId(), -1) == -1) {
                presetRecordCounts.put(record.getPresetId(), 1);
            } else {
                presetRecordCounts.put(record.getPresetId(), presetRecordCounts.get(record.getPresetId()) + 1);
            }
        }
    }

    /**
     * Shared x span of grid lines, ranges and cells: from the timeline's left inset to the view's
     * right edge.
     */
    public final Rect createTimelineRect(int startY, int endY) {
        return new Rect(timelineLeft + horizontalPadding + verticalPadding, startY, getWidth(), endY);
    }

    /**
     * Only this range stays flagged active among records. previousActiveRecord also becomes this
     * range, so the next selecting tap compares against it when deciding to merge.
     */
    public final void setActiveRecord(PanoramaMultiPointRecordBean record) {
        deactivateAll();
        record.setActive(true);
        activeRecord = record;
        previousActiveRecord = record;
        invalidate();
    }

    public final void deactivateAll() {
        for (PanoramaMultiPointRecordBean record : records) {
            record.setActive(false);
        }
    }

    private int getPresetRecordTotalNum() {
        int total = 0;
        for (int i = 0; i < presetRecordCounts.size(); i++) {
            total += presetRecordCounts.valueAt(i);
        }
        return total;
    }

    private int getSuggestedHeight() {
        return rowHeight * (timeLabels.length - 1) + verticalPadding * 2;
    }

    /**
     * Hours are padded to two digits; minutes print as 00 when zero and unpadded otherwise. For
     * example, 570 gives 09:30 and 1440 gives 24:00.
     */
    public final String formatTime(int totalMinutes) {
        int hours = totalMinutes / 60;
        String hourStr = hours / 10 == 0 ? "0" + hours : String.valueOf(hours);
        int minutes = totalMinutes % 60;
        String minuteStr = minutes == 0 ? "00" : String.valueOf(minutes);
        return hourStr + ":" + minuteStr;
    }

    /**
     * After a handle drag, folds other ranges of the active preset into the active one. A range
     * inside it is removed. A range overlapping or touching one side is absorbed and removed. A
     * range covering it replaces it as activeRecord. Example: active 600–720 with 540–630 of the
     * same preset becomes 540–720. Counts are then rebuilt and the listener is told.
     */
    public final void mergeActiveRecord(MotionEvent event) {
        TPLog.d(TAG, "run in move merge action!");
        if (isDragging) {
            Iterator<PanoramaMultiPointRecordBean> iterator = records.iterator();
            while (iterator.hasNext()) {
                PanoramaMultiPointRecordBean recordBean = iterator.next();
                if (activeRecord == null) {
                    return;
                }
                if (recordBean.getPresetId() != activeRecord.getPresetId() || recordBean.equals(activeRecord)) {
                    continue;
                }
                if (recordBean.getStartTime() >= activeRecord.getStartTime()
                        && recordBean.getEndTime() <= activeRecord.getEndTime()) {
                    iterator.remove();
                    continue;
                }
                if (recordBean.getStartTime() <= activeRecord.getStartTime()
                        && recordBean.getEndTime() >= activeRecord.getEndTime()) {
                    // Removing through the list rather than the iterator would break further
                    // iteration, so the loop stops at once.
                    records.remove(activeRecord);
                    activeRecord = recordBean;
                    break;
                }
                if (recordBean.getStartTime() < activeRecord.getStartTime()
                        && recordBean.getEndTime() >= activeRecord.getStartTime()
                        && recordBean.getEndTime() <= activeRecord.getEndTime()) {
                    activeRecord.updateStartTime(recordBean.getStartTime());
                    iterator.remove();
                    continue;
                }
                if (recordBean.getStartTime() >= activeRecord.getStartTime()
                        && recordBean.getStartTime() <= activeRecord.getEndTime()
                        && recordBean.getEndTime() > activeRecord.getEndTime()) {
                    activeRecord.updateEndTime(recordBean.getEndTime());
                    iterator.remove();
                }
            }
            updatePresetCounts(records);
            invalidate();
            if (operateListener != null) {
                operateListener.onRecordTimeChanged(currentPresetId, presetRecordCounts.get(currentPresetId), (int) event.getY());
            }
        }
    }

    /**
     * Marks each 30-minute cell a range covers, from its start up to but not including its end,
     * with the range as owner; a range 540–600 marks cells 18 and 19. Cells beyond the list are
     * skipped. Where ranges overlap, the one later in the list owns the cell.
     */
    public final void markTimeSlots(ArrayList<PanoramaMultiPointRecordBean> records) {
        for (PanoramaMultiPointRecordBean record : records) {
            for (int minuteTime = record.getStartTime(); minuteTime < record.getEndTime(); minuteTime = minuteTime + 30) {
                if (minuteTime / 30 < timeSlots.size()) {
                    timeSlots.get(minuteTime / 30).setStop(true);
                    timeSlots.get(minuteTime / 30).setRecord(record);
                }
            }
        }
    }

    /**
     * Clears every cell the range covers, even cells another range also covers. An end past the
     * last cell throws IndexOutOfBoundsException.
     */
    public final void unmarkTimeSlots(PanoramaMultiPointRecordBean record) {
        for (int minuteTime = record.getStartTime(); minuteTime < record.getEndTime(); minuteTime = minuteTime + 30) {
            timeSlots.get(minuteTime / 30).setStop(false);
            timeSlots.get(minuteTime / 30).setRecord(null);
        }
    }

    /**
     * Switches the preset used for new ranges, drops the selection and clears every range's active
     * flag.
     */
    public void setCurrentModifyPresetFromOutSide(int presetId) {
        currentPresetId = presetId;
        clearSelection();
        deactivateAll();
        invalidate();
    }

    public void setOnPanoramaRecordTimeOperateListener(RecordTimeOperateListener listener) {
        this.operateListener = listener;
    }

    /**
     * Returns the live list, not a copy, so it reflects later edits in the view.
     */
    public ArrayList<PanoramaMultiPointRecordBean> getFinalResultPanoramaRecords() {
        return records;
    }

    public void setPresetNameFormatter(PresetNameFormatter formatter) {
        presetNameFormatter = formatter;
    }

    /**
     * records.clear() runs before the new list is taken, so it empties the previous list object,
     * which may be one the caller holds. The given list is then used by reference, and a null
     * argument leaves an empty list.
     */
    public void setPresetRecordTimes(ArrayList<PanoramaMultiPointRecordBean> presetRecordTimes) {
        records.clear();
        initTimeSlots();
        if (presetRecordTimes != null) {
            records = presetRecordTimes;
            markTimeSlots(presetRecordTimes);
            updatePresetCounts(presetRecordTimes);
        }
        invalidate();
    }

    public interface PresetNameFormatter {
        /**
         * 格式化预设名称，输入预设id，返回格式化的名称
         */
        String formatPresetName(int presetId);
    }

    /**
     * onRecordTimeChanged receives the current preset, its range count and the y of the touch
     * event; onPresetRecordSelected receives the preset of a tapped range.
     */
    public interface RecordTimeOperateListener {
        void onRecordTimeChanged(int currentPresetId, int currentPresetTimes, int addedY);

        void onPresetRecordSelected(int presetId);
    }

    /**
     * One 30-minute cell of the timeline. startPixel and endPixel hold minutes, which are turned
     * into screen bounds at construction through the outer view's helpers. The bounds therefore
     * reflect the view width at that time.
     */
    public class TimeSlot {
        public final int startPixel;
        public final int endPixel;
        public final Rect bounds;
        /**
         * True while a range covers this cell; drag steps stop on covered cells of another preset.
         */
        public boolean isStopSlot;
        public PanoramaMultiPointRecordBean record;
        /**
         * True for the first half of an hour; tap creation uses it to choose which neighbouring
         * cell to join.
         */
        public boolean isStart;

        public TimeSlot(boolean isStop, int startPixel, int endPixel, boolean isStart) {
            this.isStopSlot = isStop;
            this.startPixel = startPixel;
            this.endPixel = endPixel;
            this.isStart = isStart;
            this.bounds = createTimelineRect(timeToY(startPixel), timeToY(endPixel));
            this.record = null;
        }

        public static boolean stopSlotOf(TimeSlot slot) {
            return slot.isStopSlot;
        }

        public static int startPixelOf(TimeSlot slot) {
            return slot.startPixel;
        }

        public static int endPixelOf(TimeSlot slot) {
            return slot.endPixel;
        }

        public boolean containsPoint(int x, int y) {
            return bounds.contains(x, y);
        }

        public PanoramaMultiPointRecordBean getRecord() {
            return record;
        }

        public boolean isStart() {
            return isStart;
        }

        public boolean isStop() {
            return isStopSlot;
        }

        public void setRecord(PanoramaMultiPointRecordBean record) {
            this.record = record;
        }

        public void setStop(boolean stop) {
            isStopSlot = stop;
        }
    }
}
