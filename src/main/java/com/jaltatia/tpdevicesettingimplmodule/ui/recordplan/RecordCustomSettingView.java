/*
 * A custom View that holds a week of RecordPlanBean periods in seven rows and draws them as
 * coloured bars over a 24-hour axis; in edit mode it turns touches into edits. Callers load
 * periods with setRecordPlanCustomBeans or setAllWeekRecordPlanByType and read them back with
 * getAllRecordPlanBeans. isPlanComplete checks the result for full coverage, and getOverLimitDays
 * checks it against maxPeriodsNumOneDay. onTouchEvent tracks one gesture in the touch fields: a
 * drag becomes addPeriod on release and DrawFinishListener is told, while a held press runs
 * removePeriodAtTouch through a delayed Runnable. Each row is kept sorted by start time, which
 * isPlanComplete relies on.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.recordplan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时计划自定义视图: a week of plan periods, one row per day from Monday to Sunday over the 24
 * hours of the day. In edit mode a drag on a row draws a period of the current record type
 * (snapped to half hours); a long press on a period removes it.
 */
public class RecordCustomSettingView extends View {
    /**
     * Times are minutes from midnight, so a period lies within 0 to 1440.
     */
    private static final int MINUTES_OF_DAY = 1440;
    /**
     * Drag ends snap to this grid.
     */
    private static final int STEP_MINUTES = 30;
    private static final int DAYS = 7;

    /**
     * Called when a drawn period has been added.
     */
    public interface DrawFinishListener {
        void onDrawFinish();
    }

    /**
     * Periods per row; row 0 is Monday and row 6 Sunday (RecordPlanBean's dayIndex 1..6, 0).
     */
    private final List<List<RecordPlanBean>> rows = new ArrayList<>();
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint periodPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<Integer> titleTypeList = new ArrayList<>();
    /**
     * Type given to newly drawn periods.
     */
    private int currentRecordType = 1;
    /**
     * No per-day limit until setMaxPeriodsNumOneDay sets one. Only getOverLimitDays reads it, so
     * it never blocks drawing.
     */
    private int maxPeriodsNumOneDay = Integer.MAX_VALUE;
    private boolean editEnabled;
    private boolean isPowerModePlan;
    private boolean isAlarmSchedule;
    private DrawFinishListener drawFinishListener;
    /**
     * Row of the gesture in progress; -1 means none, and the touch handlers check it.
     */
    private int touchRow = -1;
    private int touchStartMinute;
    /**
     * Start and end of the drag, both snapped to 30 minutes; the start may be after the end.
     */
    private int touchEndMinute;
    /**
     * Unsnapped minute of the press, used to find the period that a long press removes.
     */
    private int touchDownMinute;
    /**
     * Kept in a field so that postDelayed and removeCallbacks work on the same Runnable instance.
     */
    private final Runnable longPressAction = this::removePeriodAtTouch;

    public RecordCustomSettingView(Context context) {
        this(context, null);
    }

    public RecordCustomSettingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordCustomSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All seven rows exist from construction, so row indexes 0 to 6 are always valid.
        for (int i = 0; i < DAYS; i++) {
            rows.add(new ArrayList<>());
        }
        gridPaint.setColor(Color.argb(0x33, 0xFF, 0xFF, 0xFF));
        gridPaint.setStrokeWidth(1f);
    }

    public void setIsPowerModePlan(boolean isPowerModePlan) {
        this.isPowerModePlan = isPowerModePlan;
        invalidate();
    }

    public void setIsAlarmSchedule(boolean isAlarmSchedule) {
        this.isAlarmSchedule = isAlarmSchedule;
        invalidate();
    }

    /**
     * The record types the page offers, in the order of its type tiles.
     */
    public void setTitleTypeList(List<Integer> typeList) {
        // Copied, so later changes to the caller's list do not change the colours.
        titleTypeList = typeList == null ? new ArrayList<>() : new ArrayList<>(typeList);
        invalidate();
    }

    public void setCurrentRecordType(int recordType) {
        currentRecordType = recordType;
    }

    public int getCurrentRecordType() {
        return currentRecordType;
    }

    public void setMaxPeriodsNumOneDay(int maxNum) {
        maxPeriodsNumOneDay = maxNum;
    }

    public void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
    }

    public void setDrawFinishListener(DrawFinishListener listener) {
        drawFinishListener = listener;
    }

    /**
     * Replaces every period; null clears the week.
     */
    public void setRecordPlanCustomBeans(@Nullable ArrayList<RecordPlanBean> beans) {
        for (List<RecordPlanBean> row : rows) {
            row.clear();
        }
        if (beans != null) {
            for (RecordPlanBean bean : beans) {
                // Periods with a dayIndex outside 0 to 6 are dropped.
                if (bean.getDayIndex() >= 0 && bean.getDayIndex() < DAYS) {
                    rows.get(rowOfDay(bean.getDayIndex())).add(bean);
                }
            }
            for (int i = 0; i < DAYS; i++) {
                // Sorted by start time, as isPlanComplete needs.
                sortRow(i);
            }
        }
        invalidate();
    }

    /**
     * Every period of the week, Sunday first.
     */
    public ArrayList<RecordPlanBean> getAllRecordPlanBeans() {
        ArrayList<RecordPlanBean> all = new ArrayList<>();
        for (int day = 0; day < DAYS; day++) {
            // Day 0 maps to row 6, so the list starts with Sunday's periods and ends with
            // Saturday's.
            all.addAll(rows.get(rowOfDay(day)));
        }
        return all;
    }

    /**
     * The rows (0 Monday .. 6 Sunday) that hold more periods than one day may have.
     */
    public ArrayList<Integer> getOverLimitDays() {
        ArrayList<Integer> days = new ArrayList<>();
        for (int i = 0; i < DAYS; i++) {
            // Over the limit means strictly more periods than maxPeriodsNumOneDay.
            if (rows.get(i).size() > maxPeriodsNumOneDay) {
                days.add(i);
            }
        }
        return days;
    }

    /**
     * Whether the periods cover every minute of the week.
     */
    public boolean isPlanComplete() {
        for (List<RecordPlanBean> row : rows) {
            int covered = 0;
            for (RecordPlanBean bean : row) {
                // A period that starts after the covered edge leaves a gap. Example: [0,600) then
                // [660,1440) fails at 660 > 600, while [0,600) then [600,1440) reaches 1440 and
                // passes.
                if (bean.getStartTime() > covered) {
                    return false;
                }
                // Taking the max keeps an earlier, longer period's end when a later period lies
                // inside it.
                covered = Math.max(covered, bean.getEndTime());
            }
            if (covered < MINUTES_OF_DAY) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the whole week with one period per day of the given type.
     */
    public void setAllWeekRecordPlanByType(int recordType) {
        for (int day = 0; day < DAYS; day++) {
            List<RecordPlanBean> row = rows.get(rowOfDay(day));
            row.clear();
            row.add(new RecordPlanBean(recordType, day, 0, MINUTES_OF_DAY));
        }
        invalidate();
    }

    private static int rowOfDay(int dayIndex) {
        // dayIndex 1 (Monday) gives row 0, and 0 (Sunday) gives row 6; dayOfRow is the inverse.
        return (dayIndex + 6) % DAYS;
    }

    private static int dayOfRow(int row) {
        return (row + 1) % DAYS;
    }

    private void sortRow(int row) {
        rows.get(row).sort((a, b) -> Integer.compare(a.getStartTime(), b.getStartTime()));
    }

    private float rowHeight() {
        return getHeight() / (float) DAYS;
    }

    private int minuteAt(float x) {
        // A width of at least 1 avoids dividing by zero before layout.
        float width = Math.max(1, getWidth());
        // Clamps x to the view, scales it to minutes and rounds to the nearest 30. Example: at
        // width 1080, x 300 gives about 400 minutes, which snaps to 390.
        int minute = (int) (Math.max(0f, Math.min(x, width)) / width * MINUTES_OF_DAY);
        return Math.round(minute / (float) STEP_MINUTES) * STEP_MINUTES;
    }

    /**
     * Adds [start, end) of the current type to a row: the parts of other periods it covers are
     * cut away.
     */
    private void addPeriod(int row, int start, int end) {
        List<RecordPlanBean> kept = new ArrayList<>();
        int day = dayOfRow(row);
        for (RecordPlanBean bean : rows.get(row)) {
            // Periods that end at or before start, or begin at or after end, are kept untouched.
            if (bean.getEndTime() <= start || bean.getStartTime() >= end) {
                kept.add(bean);
                continue;
            }
            // An overlapping period keeps only its parts outside the new one. Example: adding
            // [480,600) over [0,1440) leaves [0,480) and [600,1440) of the old type around the new
            // period.
            if (bean.getStartTime() < start) {
                kept.add(new RecordPlanBean(bean.getRecordType(), day, bean.getStartTime(), start));
            }
            if (bean.getEndTime() > end) {
                kept.add(new RecordPlanBean(bean.getRecordType(), day, end, bean.getEndTime()));
            }
        }
        // The new period is added last, and the sort then puts it in place.
        kept.add(new RecordPlanBean(currentRecordType, day, start, end));
        rows.get(row).clear();
        rows.get(row).addAll(kept);
        sortRow(row);
    }

    private void removePeriodAtTouch() {
        if (touchRow < 0) {
            return;
        }
        List<RecordPlanBean> row = rows.get(touchRow);
        for (int i = 0; i < row.size(); i++) {
            RecordPlanBean bean = row.get(i);
            // Hit test on the unsnapped minute; only the first period found in the row is removed.
            if (touchDownMinute >= bean.getStartTime() && touchDownMinute < bean.getEndTime()) {
                row.remove(i);
                break;
            }
        }
        // Ending the gesture here makes the following moves and the release ignored, so a long
        // press never also draws a period.
        touchRow = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode, touches get the default View handling.
        if (!editEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Row from y, clamped to 0 to 6. The max with 1 avoids division by zero while the
                // height is 0.
                touchRow = Math.max(0, Math.min(DAYS - 1, (int) (event.getY() / Math.max(1f, rowHeight()))));
                touchStartMinute = minuteAt(event.getX());
                touchEndMinute = touchStartMinute;
                float touchWidth = Math.max(1, getWidth());
                touchDownMinute = (int) (Math.max(0f, Math.min(event.getX(), touchWidth)) / touchWidth * MINUTES_OF_DAY);
                // The long press fires after 600 ms unless the finger lifts first or a move
                // changes the snapped minute.
                postDelayed(longPressAction, 600);
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchRow >= 0) {
                    int minute = minuteAt(event.getX());
                    // Moves within the same 30-minute step change nothing and do not cancel the
                    // long press.
                    if (minute != touchEndMinute) {
                        removeCallbacks(longPressAction);
                        touchEndMinute = minute;
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressAction);
                // A release at the start minute, such as a plain tap, adds nothing. Start and end
                // are put in order, so a drag to the left works too.
                if (touchRow >= 0 && touchEndMinute != touchStartMinute) {
                    addPeriod(touchRow, Math.min(touchStartMinute, touchEndMinute), Math.max(touchStartMinute, touchEndMinute));
                    touchRow = -1;
                    invalidate();
                    if (drawFinishListener != null) {
                        drawFinishListener.onDrawFinish();
                    }
                } else {
                    touchRow = -1;
                }
                return true;
            // A cancelled gesture drops the preview without adding anything.
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressAction);
                touchRow = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact height, each day row gets 40 dp.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (DAYS * 40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, height);
    }

    /**
     * Colours per record type: the page's tiles in order get distinct colours; an alarm schedule
     * uses one colour.
     */
    private int colorOf(int recordType) {
        if (isAlarmSchedule) {
            return Color.rgb(0x1E, 0x6F, 0xFF);
        }
        // Types not in titleTypeList use their own value as the index. Example: with tiles [1, 2],
        // type 1 takes case 0, type 2 takes case 1, and an unlisted type 5 gives 5 % 3 = 2.
        int index = titleTypeList.indexOf(recordType);
        if (index < 0) {
            index = recordType;
        }
        switch (Math.abs(index) % 3) {
            case 0:
                // Only the first colour changes for a power-mode plan.
                return isPowerModePlan ? Color.rgb(0x2E, 0xC2, 0x7E) : Color.rgb(0x1E, 0x6F, 0xFF);
            case 1:
                return Color.rgb(0xFF, 0xA9, 0x3B);
            default:
                return Color.rgb(0x8A, 0x5C, 0xF5);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float rowHeight = rowHeight();
        // Eight horizontal lines bound the seven rows, and the vertical lines mark every six
        // hours, five lines in all.
        for (int i = 0; i <= DAYS; i++) {
            canvas.drawLine(0, i * rowHeight, width, i * rowHeight, gridPaint);
        }
        for (int hour = 0; hour <= 24; hour += 6) {
            float x = width * hour / 24f;
            canvas.drawLine(x, 0, x, DAYS * rowHeight, gridPaint);
        }
        for (int row = 0; row < DAYS; row++) {
            for (RecordPlanBean bean : rows.get(row)) {
                periodPaint.setColor(colorOf(bean.getRecordType()));
                // Bars run from start to end scaled to the width, and leave a fifth of the row
                // height free above and below.
                rect.set(width * bean.getStartTime() / MINUTES_OF_DAY, row * rowHeight + rowHeight * 0.2f,
                        width * bean.getEndTime() / MINUTES_OF_DAY, (row + 1) * rowHeight - rowHeight * 0.2f);
                canvas.drawRect(rect, periodPaint);
            }
        }
        // The drag preview is drawn translucent over the stored periods.
        if (touchRow >= 0 && touchEndMinute != touchStartMinute) {
            periodPaint.setColor(colorOf(currentRecordType));
            periodPaint.setAlpha(0x99);
            rect.set(width * Math.min(touchStartMinute, touchEndMinute) / MINUTES_OF_DAY, touchRow * rowHeight + rowHeight * 0.2f,
                    width * Math.max(touchStartMinute, touchEndMinute) / MINUTES_OF_DAY, (touchRow + 1) * rowHeight - rowHeight * 0.2f);
            canvas.drawRect(rect, periodPaint);
            // The paint is shared, so full alpha is restored for the next draw.
            periodPaint.setAlpha(0xFF);
        }
    }
}
