/*
 * Lays out one month as a grid of seven columns under a title band, with rows added as the days
 * need them. setMonthParams works out the number of blank cells before day 1, the day count and
 * the row count from the controller's first day of the week. onMeasure sizes the view from that
 * row count, and onDraw places each day in its cell and hands the cell's bounds to the subclass's
 * drawMonthDay. Taps go back through the same grid in getDayFromLocation and reach the controller
 * unless it reports the day disabled. Selection, today and the day message handler are read from
 * the controller only in setMonthParams, so what is drawn reflects its last call.
 */
package com.jaltatia.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melsaro.ipc.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * One month of the date picker: a title and the days in rows of a week. It lays out the days and
 * handles taps; how a day looks is left to the subclass (SimpleMonthView). In week mode the
 * selected week, and this week, are marked as one band across their days.
 */
public abstract class BaseMonthView extends View {
    /**
     * Static, so every month view shares it; each constructor writes it again as 16dp in that
     * instance's resources.
     */
    protected static int DAY_SELECTED_CIRCLE_SIZE;
    protected static final int MAX_NUM_ROWS = 6;

    protected final DatePickerController mController;
    protected final int mEdgePadding;
    /**
     * The column count; onDraw and getDayFromLocation divide the content width by it.
     */
    protected final int mNumDays = 7;
    protected final int mRowHeight;
    protected final int mMonthHeaderSize;
    protected int mWidth;
    protected int mYear;
    protected int mMonth;
    /**
     * Despite the name, the number of days in the shown month (28 to 31) from getActualMaximum,
     * not the number of grid cells.
     */
    protected int mNumCells;
    protected int mNumRows;
    /**
     * Blank cells before day 1 in the first row, 0 to 6, counted from the controller's first day
     * of the week.
     */
    protected int mDayOfWeekStart;
    protected boolean mHasToday;
    /**
     * Day of the month of today, or -1 when today is not in the shown month (mHasToday false).
     */
    protected int mToday;
    protected BaseMonthAdapter.CalendarDay mSelectedDay;
    protected AbstractDayMessageHandler mDayHasMessage;
    /**
     * The first day of this month that falls in the selected day's week, or null when there is no
     * selection or that week has no day in this month.
     */
    protected BaseMonthAdapter.CalendarDay mSupportSelectWeekStartDay;
    protected BaseMonthAdapter.CalendarDay mSupportSelectWeekDay;
    protected BaseMonthAdapter.CalendarDay mSupportSelectWeekSunday;
    protected BaseMonthAdapter.CalendarDay mSupportTodayWeekStartDay;
    protected BaseMonthAdapter.CalendarDay mSupportTodayWeekDay;
    protected BaseMonthAdapter.CalendarDay mSupportTodayWeekSunday;

    protected final Paint mMonthNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mMonthTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTodayCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mMessageCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mHasMessageCircleColor;
    protected final int mDayTextColor;
    protected final int mSelectedDayTextColor;
    protected final int mHighlightedDayTextColor;
    protected final int mDisabledDayTextColor;

    public BaseMonthView(Context context, AttributeSet attr, DatePickerController controller) {
        super(context, attr);
        mController = controller;
        DAY_SELECTED_CIRCLE_SIZE = (int) Utils.dpToPx(16, getResources());
        mEdgePadding = (int) Utils.dpToPx(8, getResources());
        mRowHeight = (int) Utils.dpToPx(44, getResources());
        mMonthHeaderSize = (int) Utils.dpToPx(40, getResources());
        mDayTextColor = ContextCompat.getColor(context, R.color.base_datepicker_day_text);
        mSelectedDayTextColor = ContextCompat.getColor(context, R.color.base_datepicker_selected_day_text);
        mHighlightedDayTextColor = ContextCompat.getColor(context, R.color.base_datepicker_highlight_day_text);
        mDisabledDayTextColor = ContextCompat.getColor(context, R.color.base_datepicker_disabled_day_text);
        mMonthNumPaint.setTextAlign(Paint.Align.CENTER);
        mMonthNumPaint.setTextSize(Utils.dpToPx(15, getResources()));
        mMonthTitlePaint.setTextAlign(Paint.Align.CENTER);
        mMonthTitlePaint.setTextSize(Utils.dpToPx(16, getResources()));
        mMonthTitlePaint.setFakeBoldText(true);
        mMonthTitlePaint.setColor(mDayTextColor);
        mSelectedCirclePaint.setColor(ContextCompat.getColor(context, R.color.base_datepicker_selected));
        mTodayCirclePaint.setColor(ContextCompat.getColor(context, R.color.base_datepicker_today));
        mMessageCirclePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shows the given month (from 0).
     */
    public void setMonthParams(int year, int month) {
        mYear = year;
        mMonth = month;
        // clear() before set() zeroes the time fields, so no time of day from the current moment
        // reaches the day-of-week and month-length lookups.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        mNumCells = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDay = mController.getFirstDayOfWeek();
        // Offset of day 1 from the start of the week. Example: day 1 on a Sunday (DAY_OF_WEEK 1)
        // with Monday first (2) gives (1 - 2 + 7) % 7 = 6 blank cells; the + 7 keeps the left side
        // from going negative.
        mDayOfWeekStart = (calendar.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        // Rows rounded up: 6 blank cells + 31 days = 37 cells, (37 + 6) / 7 = 6 rows; a 28-day
        // month starting on the first column gives (0 + 28 + 6) / 7 = 4.
        mNumRows = (mDayOfWeekStart + mNumCells + 6) / 7;
        mDayHasMessage = mController.getDayMessageHandler();
        BaseMonthAdapter.CalendarDay selected = mController.getSelectedDay();
        // The selection is kept only when it falls in this month, so other months draw no selected
        // day.
        mSelectedDay = selected != null && selected.getYear() == year && selected.getMonth() == month ? selected : null;
        Calendar today = mController.getToday();
        mHasToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        // -1 cannot match any day of the month, so no day is drawn as today.
        mToday = mHasToday ? today.get(Calendar.DAY_OF_MONTH) : -1;
        // firstVisibleDayOfWeek compares against mYear and mMonth, so those must be set (as above)
        // before these calls.
        mSupportSelectWeekStartDay = selected == null ? null : firstVisibleDayOfWeek(selected);
        mSupportTodayWeekStartDay = firstVisibleDayOfWeek(new BaseMonthAdapter.CalendarDay(today));
        mSupportSelectWeekDay = null;
        mSupportSelectWeekSunday = null;
        mSupportTodayWeekDay = null;
        mSupportTodayWeekSunday = null;
        // The row count, and with it the height from onMeasure, can change between months, so
        // layout is redone as well as the drawing.
        requestLayout();
        invalidate();
    }

    private int cellOf(int day) {
        // Zero-based grid index of a day: day 1 sits at mDayOfWeekStart, and cell / 7 is the row,
        // cell % 7 the column.
        return mDayOfWeekStart + day - 1;
    }

    /**
     * The first day of this month that lies in the week of the given day, or null when that week
     * has no day in this month.
     */
    private BaseMonthAdapter.CalendarDay firstVisibleDayOfWeek(BaseMonthAdapter.CalendarDay day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(day.getYear(), day.getMonth(), day.getDay());
        // Steps back to the first day of the day's week, then scans its seven days for the first
        // one in the shown month. Example with Monday first: a Wednesday (4) gives (4 - 2 + 7) % 7
        // = 2, so the scan starts two days earlier; a week that began in the previous month
        // returns day 1 of this one.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - mController.getFirstDayOfWeek() + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        for (int i = 0; i < 7; i++) {
            if (calendar.get(Calendar.YEAR) == mYear && calendar.get(Calendar.MONTH) == mMonth) {
                return new BaseMonthAdapter.CalendarDay(calendar);
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return null;
    }

    /**
     * Whether the day lies in the same week (as the picker counts weeks) as the given day.
     */
    protected boolean sameWeekBySupportWeekDay(BaseMonthAdapter.CalendarDay weekDay, int year, int month, int day) {
        // False when either day is outside the shown month, since their cells would not be in this
        // grid.
        if (weekDay == null || year != mYear || month != mMonth || weekDay.getYear() != mYear
                || weekDay.getMonth() != mMonth) {
            return false;
        }
        // Same week means same grid row. Example with 6 blank cells: day 1 is cell 6 (row 0) and
        // day 2 is cell 7 (row 1), so they are in different weeks.
        return cellOf(weekDay.getDay()) / 7 == cellOf(day) / 7;
    }

    /**
     * Whether the day is drawn in the highlight colour; no day is, unless a subclass says so.
     */
    protected boolean isHighlighted(int year, int month, int day) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least one row, so a view measured before setMonthParams (mNumRows still 0) still gets
        // a row of height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mMonthHeaderSize + mRowHeight * Math.max(mNumRows, 1));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Kept for onDraw and getDayFromLocation, which both derive the cell width from it.
        mWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Year, then the 1-based month with two digits: month index 2 shows as 03.
        String title = String.format(Locale.getDefault(), "%d-%02d", mYear, mMonth + 1);
        canvas.drawText(title, mWidth / 2f, mMonthHeaderSize * 0.65f, mMonthTitlePaint);
        boolean weekMode = mController.getViewType() == TPDatePickerDialog.VIEW_TYPE_WEEK;
        // Content width between the two edge paddings, split into seven equal columns.
        float cellWidth = (mWidth - 2f * mEdgePadding) / mNumDays;
        for (int day = 1; day <= mNumCells; day++) {
            int cell = cellOf(day);
            int column = cell % 7;
            int row = cell / 7;
            int x = (int) (mEdgePadding + cellWidth * column + cellWidth / 2);
            int startY = mMonthHeaderSize + row * mRowHeight;
            // Baseline at the row's middle plus a third of the text size, which places the digits
            // roughly centred in the row.
            int y = (int) (startY + mRowHeight / 2f + mMonthNumPaint.getTextSize() / 3);
            int startX = (int) (mEdgePadding + cellWidth * column);
            int stopX = (int) (startX + cellWidth);
            int stopY = startY + mRowHeight;
            float week = 0;
            boolean drawRoundRect = false;
            if (weekMode) {
                drawRoundRect = true;
                // Last occupied cell in this row: the row's seventh cell, or the month's last day
                // when the row ends early.
                int lastCellOfRow = Math.min(row * 7 + 6, cellOf(mNumCells));
                // Distance from this cell to that last cell. Example: cell 9 in row 1 (cells 7 to
                // 13) gives 4 cell widths; if the month ends at cell 30, cell 28 gives 2.
                week = (lastCellOfRow - cell) * cellWidth;
            }
            drawMonthDay(canvas, mYear, mMonth, day, x, y, startX, stopX, startY, stopY, weekMode, week, drawRoundRect);
        }
    }

    /**
     * x and y are the text centre and baseline, startX to stopX and startY to stopY the cell
     * bounds; onDraw passes the week-mode flag as hasSelet.
     */
    public abstract void drawMonthDay(Canvas canvas, int year, int month, int day, int x, int y,
                                      int startX, int stopX, int startY, int stopY,
                                      boolean hasSelet, float week, boolean mDrawRoundRect);

    public abstract void drawMonthDayBackground(Canvas canvas, int year, int month, int day, int x, int y,
                                                int startX, int stopX, int startY, int stopY,
                                                boolean hasSelet, float week, boolean mDrawRoundRect);

    public abstract void drawMonthDayTextStyles(Canvas canvas, int year, int month, int day, int x, int y,
                                                boolean hasSelet);

    /**
     * The day of this month at the point, or -1.
     */
    public int getDayFromLocation(float x, float y) {
        if (x < mEdgePadding || x > mWidth - mEdgePadding || y < mMonthHeaderSize) {
            return -1;
        }
        int row = (int) ((y - mMonthHeaderSize) / mRowHeight);
        // Column from the x offset scaled to seven columns over the content width.
        int column = (int) ((x - mEdgePadding) * mNumDays / (mWidth - 2f * mEdgePadding));
        // Inverse of cellOf: with 6 blank cells, row 0 column 6 is cell 6, giving day 6 - 6 + 1 =
        // 1.
        int day = row * 7 + column - mDayOfWeekStart + 1;
        // Blank cells before day 1 and after the last day give -1.
        return day >= 1 && day <= mNumCells ? day : -1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting selects; returning true for every event keeps the view receiving
        // the gesture up to ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = getDayFromLocation(event.getX(), event.getY());
            // Taps outside any day (-1) and days the controller reports disabled are ignored.
            if (day > 0 && !mController.isDisabledDayTextColor(mYear, mMonth, day)) {
                mController.onDayOfMonthSelected(mYear, mMonth, day);
            }
        }
        return true;
    }
}
