/*
 * Shows a swipeable histogram of statistics with one pager page per day, week or month. Pages are
 * counted from January 1st ten years back up to the period that holds maxCalendar. Page index and
 * calendar map both ways: calcPosition(calendar, mode) - 1 gives a period's page, and
 * getStartCalendar/getEndCalendar give a page's time range. When a page becomes primary, the
 * adapter calls bindHistogram, which sets up the columns for the mode and pulls the current and
 * previous period's values from the RangeListener. Swipes reach onPageSelected, which moves the
 * mode's calendar by the page delta, while code-driven jumps set ignoreSelection so a calendar the
 * caller already moved is not shifted again.
 */
package com.jaltatia.tpplayimplement.ui.chart;

import com.melsaro.ipc.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltatia.log.TPLog;
import com.jaltatia.uifoundation.viewpager.ViewPager;
import com.jaltatia.util.TPTimeUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;


/**
 * Listens to its own pager for page changes and touch-driven refresh toggling, and acts as the
 * column listener of every histogram it binds.
 */
public class ChartStatisticsViewGroup extends RelativeLayout implements ViewPager.OnPageChangeListener, ChartViewPager.RefreshEnableListener, HistogramView.ColumnListener {

    public static final String TAG = "ChartStatisticsViewGroup";

    /**
     * Histograms of the pages that currently exist, keyed by page position; instantiateItem fills
     * it and destroyItem empties it, so a lookup for a page the pager has not created returns
     * null.
     */
    public final SparseArray<HistogramView> mHistogramViews = new SparseArray<>();
    public ChartPagerAdapter adapter;
    public ChartViewPager viewPager;
    /**
     * Supplies histogram values and hears about swipes; while it is null, bindHistogram leaves
     * page values unset and swipes are not reported.
     */
    public RangeListener rangeListener;
    public RefreshEnableListener refreshListener;
    // 0：日，1：周，2：月
    public int displayMode = 1;
    /**
     * Page index last recorded by onPageSelected or initViews; onPageSelected turns the difference
     * from it into a calendar shift.
     */
    public int currentPosition = 0;
    /**
     * Selected day in mode 0, normalized through setStartTimeInDay.
     */
    public GregorianCalendar dayCalendar;
    /**
     * Sunday that starts the selected week in mode 1.
     */
    public GregorianCalendar weekCalendar;
    /**
     * First day of the selected month in mode 2; bindHistogram and the column callbacks also read
     * its month length in the other modes.
     */
    public GregorianCalendar monthCalendar;
    /**
     * Origin of page 0 in every mode, set to January 1st ten years back; calcPosition's day and
     * month counts depend on it being January 1st.
     */
    public GregorianCalendar minCalendar;
    /**
     * Latest moment shown: it decides the page count and how far the selection may go on its page,
     * and holds the construction time until setMaxTimeMillis.
     */
    public GregorianCalendar maxCalendar;
    /**
     * Styling values reach a histogram only on a bind with updateContent true, so changes show on
     * the next full bind of a page.
     */
    public int barColor;
    public int itemPaddingX;
    public int itemPaddingY;
    public int gapWidth;
    public int barHeight;
    /**
     * True while this class moves the pager itself, so onPageSelected only records the position
     * without shifting calendars or notifying rangeListener.
     */
    public boolean ignoreSelection = false;
    /**
     * Whether the previous period is overlaid; bindHistogram applies it to every page it binds, so
     * it persists across swipes.
     */
    public boolean allSelected = false;

    public ChartStatisticsViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartStatisticsViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Because displayMode defaults to 1, initViews starts the pager on the current week.
        initViews();
    }

    public ChartStatisticsViewGroup setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public ChartStatisticsViewGroup setItemPadding(int itemPaddingX, int itemPaddingY) {
        this.itemPaddingX = itemPaddingX;
        this.itemPaddingY = itemPaddingY;
        return this;
    }

    public ChartStatisticsViewGroup setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        // The jump below must not move the calendars, which already hold each mode's period.
        ignoreSelection = true;
        // getCount depends on displayMode and getItemPosition returns POSITION_NONE, so this
        // rebuilds every page with the new count.
        adapter.notifyDataSetChanged();
        int newPosition;
        switch (displayMode) {
            case 0:
                newPosition = calcPosition(dayCalendar, displayMode);
                break;
            case 1:
                newPosition = calcPosition(weekCalendar, displayMode);
                break;
            case 2:
                newPosition = calcPosition(monthCalendar, displayMode);
                break;
            default:
                newPosition = 0;
                break;
        }

        // calcPosition is 1-based, hence the minus one; e.g. in month mode with monthCalendar in
        // the second month of minCalendar's year, calcPosition gives 2 and the page is 1.
        viewPager.setCurrentItem(newPosition - 1, false);
        ignoreSelection = false;
        return this;
    }

    public ChartStatisticsViewGroup setRefreshEnableListener2(RefreshEnableListener refreshListener) {
        this.refreshListener = refreshListener;
        return this;
    }

    public ChartStatisticsViewGroup setBarSize(int barHeight, int gapWidth) {
        this.barHeight = barHeight;
        this.gapWidth = gapWidth;
        return this;
    }

    /**
     * Toggles the previous-period overlay on the visible page only; other pages pick up
     * allSelected when next bound.
     */
    public ChartStatisticsViewGroup toggleSelectAll() {
        HistogramView histogramView = mHistogramViews.get(currentPosition);
        if (histogramView == null) {
            return this;
        }
        if (histogramView.isShowSecondRectangle()) {
            // When leaving compare mode, the indicator is set again from resolveColumn for the
            // current column, which pulls it back within the period's limits.
            histogramView.setShowSecondRectangle(false).setShowSecondLabel(false).setIndicator(true, resolveColumn(histogramView, histogramView.getColumnIndex())).invalidate();
            allSelected = false;
        } else {
            // When entering compare mode, the second label shows only if the current column exists
            // in the previous month.
            histogramView.setShowSecondRectangle(true).setShowSecondLabel(shouldShowSecondLabel(histogramView, histogramView.getColumnIndex())).invalidate();
            allSelected = true;
        }
        return this;
    }

    /**
     * Configures one page's histogram; with updateContent true it also styles it, sets the day or
     * week axis and loads values, while false refreshes only the month axis, overlay flag and
     * selectable range.
     */
    public final void bindHistogram(HistogramView histogramView, int displayMode, int position, boolean updateContent) {
        if (histogramView == null) {
            return;
        }
        if (updateContent) {
            histogramView.setFirstBarColor(barColor).setFirstBarGradientColors(barHeight, gapWidth).setHighlightColors(itemPaddingX, itemPaddingY);
            histogramView.setColumnListener(this);
        }
        switch (displayMode) {
            case 0:
                if (updateContent) {
                    // Eight labels three hours apart cover the 24 hourly columns: 0, 3, ... 21,
                    // each followed by the hour unit string.
                    String[] xRuler = new String[8];
                    for (int i = 0; i < 8; i++) {
                        xRuler[i] = (i * 3) + getResources().getString(R.string.chart_hour_unit);
                    }
                    histogramView.setColumnNum(24).setLabelInterval(3, 0).setAxisTexts(xRuler);
                }
                break;
            case 1:
                if (updateContent) {
                    String[] xRuler;
                    // Sunday comes first to match the Sunday-based weeks that every calendar here
                    // uses.
                    xRuler = new String[] {getResources().getString(R.string.chart_sunday), getResources().getString(R.string.chart_monday), getResources().getString(R.string.chart_tuesday), getResources().getString(R.string.chart_wednesday),
                            getResources().getString(R.string.chart_thursday), getResources().getString(R.string.chart_friday), getResources().getString(R.string.chart_saturday)};
                    histogramView.setColumnNum(7).setLabelInterval(1, 0).setAxisTexts(xRuler);
                }
                break;
            case 2:
                // DAY_OF_WEEK minus 1 gives 0 for Sunday through 6 for Saturday, and (7 - that) %
                // 7 is the 0-based day index of the month's first Sunday; e.g. a month starting on
                // Wednesday gives 3 and an offset of 4, its 5th day. This runs even without
                // updateContent, so the month axis follows monthCalendar after swipes.
                int monthFirstWeek = monthCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                histogramView.setColumnNum(31).setLabelInterval(7, (7 - monthFirstWeek) % 7).setAxisSuffix(getResources().getString(R.string.chart_day_label_unit));
                break;
        }
        if (updateContent && rangeListener != null) {
            // The previous-period values come from the range of page position - 1; on page 0 that
            // range lies before minCalendar.
            histogramView.setValues(rangeListener.getCurrentRange(this, getStartCalendar(position, displayMode), getEndCalendar(position, displayMode), displayMode));
            histogramView.setSecondValues(rangeListener.getPreviousRange(this, getStartCalendar(position - 1, displayMode), getEndCalendar(position - 1, displayMode), displayMode));
        }
        histogramView.setShowSecondRectangle(allSelected);
        // 设置可以选中的范围
        int maxOffset = getPositionOffset(displayMode, maxCalendar);
        // The indicator is enabled only on the period that holds maxCalendar, with maxOffset as
        // its limit column; on other pages it is disabled with -1.
        histogramView.setIndicator(maxOffset != -1, maxOffset).invalidate();
    }

    public void setMaxTimeMillis(long timeMillis) {
        // Only moves maxCalendar; the page count follows once the adapter is notified, e.g.
        // through refreshAdapter.
        maxCalendar.setTimeInMillis(timeMillis);
    }

    @Override
    public String getFirstValueText(int position) {
        if (displayMode == 0) {
            // In day mode, column n reads as an hour range, e.g. column 3 gives 3, hour unit,
            // separator, 4, hour unit; week and month columns get no value text.
            return position + getResources().getString(R.string.chart_hour_unit) + getResources().getString(R.string.chart_range_separator) + (position + 1) + getResources().getString(R.string.chart_hour_unit);
        } else {
            return "";
        }
    }

    @Override
    public String getSecondValueText(int position) {
        return getFirstValueText(position);
    }

    @Override
    public String getSecondCaption(int position) {
        // The clones leave the live calendars untouched while each one steps back one period: a
        // day, a week or a month.
        GregorianCalendar previousDayCalendar = (GregorianCalendar) dayCalendar.clone();
        GregorianCalendar previousWeekCalendar = (GregorianCalendar) weekCalendar.clone();
        GregorianCalendar previousMonthCalendar = (GregorianCalendar) monthCalendar.clone();
        previousDayCalendar.add(Calendar.DATE, -1);
        previousWeekCalendar.add(Calendar.DATE, -7);
        previousMonthCalendar.add(Calendar.MONTH, -1);
        return formatLabel(position, previousDayCalendar, previousWeekCalendar, previousMonthCalendar);
    }

    @Override
    public boolean shouldShowFirstLabel(HistogramView view, int index) {
        // -1 means no column. Otherwise the column may not pass maxCalendar's offset in this
        // period or monthCalendar's last day index. A month has at least 28 days, so that cap is
        // at least 27, above every day (0-23) and week (0-6) column, and only month mode is
        // limited by it.
        if (index == -1) {
            return false;
        }
        int maxOffset = getPositionOffset(displayMode, maxCalendar);
        int maxColumnCount = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
        if (maxOffset != -1) {
            return index <= maxOffset && index <= maxColumnCount;
        } else {
            return index <= maxColumnCount;
        }
    }

    @Override
    public int resolveColumn(HistogramView view, int index) {
        // With the overlay off, an index beyond maxCalendar's offset or the month's last day is
        // pulled back to that limit; e.g. index 30 in a 30-day month that does not hold
        // maxCalendar returns 29. Every other case, including overlay on, returns -1.
        int maxOffset = getPositionOffset(displayMode, maxCalendar);
        int maxColumnCount = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
        if (!view.isShowSecondRectangle()) {
            if (maxOffset != -1 && index > maxOffset) {
                return maxOffset;
            } else if (index > maxColumnCount) {
                return maxColumnCount;
            }
        }
        return -1;
    }

    @Override
    public String getFirstCaption(int offset) {
        // Uses the live calendars, where getSecondCaption passes copies shifted one period back.
        return formatLabel(offset, dayCalendar, weekCalendar, monthCalendar);
    }

    /**
     * 列下标是否在上个月的天数范围内
     */
    @Override
    public boolean shouldShowSecondLabel(HistogramView view, int column) {
        // e.g. if the previous month has 30 days, columns 0-29 pass and column 30 does not.
        if (column == -1) {
            return false;
        }
        Calendar previousMonthCalendar = (GregorianCalendar) monthCalendar.clone();
        previousMonthCalendar.add(Calendar.MONTH, -1);
        int previousMonthMaxColumnCount = previousMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
        return column <= previousMonthMaxColumnCount;
    }

    public GregorianCalendar getCalendar() {
        // Returns a clone, so callers cannot move the mode's calendar; an unknown displayMode
        // gives null.
        switch (displayMode) {
            case 0:
                return (GregorianCalendar) dayCalendar.clone();
            case 1:
                return (GregorianCalendar) weekCalendar.clone();
            case 2:
                return (GregorianCalendar) monthCalendar.clone();
        }

        return null;
    }

    public GregorianCalendar getMaxCalendar() {
        return (GregorianCalendar) maxCalendar.clone();
    }

    public GregorianCalendar getMinCalendar() {
        return (GregorianCalendar) minCalendar.clone();
    }

    /**
     * Counts periods from minCalendar up to and including the one holding endCalendar, giving a
     * 1-based index; callers subtract 1 to get the page.
     */
    public final int calcPosition(Calendar endCalendar, int displayMode) {
        GregorianCalendar startCalendar = (GregorianCalendar) minCalendar.clone();
        int result = 0;
        switch (displayMode) {
            case 0:
                // Adds the actual length of each year from minCalendar's year up to endCalendar's,
                // then endCalendar's day of year; e.g. day 3 of the year after a 365-day year
                // gives 365 + 3 = 368.
                while (startCalendar.get(Calendar.YEAR) < endCalendar.get(Calendar.YEAR)) {
                    result += startCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                    startCalendar.add(Calendar.YEAR, 1);
                }
                result += (endCalendar.get(Calendar.DAY_OF_YEAR));
                break;
            case 1:
                GregorianCalendar startTemp = (GregorianCalendar) startCalendar.clone();
                GregorianCalendar endTemp = (GregorianCalendar) endCalendar.clone();
                setCalendarWeekSettings(startTemp);
                setCalendarWeekSettings(endTemp);
                // Calendar.DAY_OF_WEEK is the constant 7, so this subtracts (day of week - 1) % 7
                // days, which moves back to Sunday: 0 for Sunday, 1 for Monday, 6 for Saturday.
                startTemp.add(Calendar.DATE, -(((startTemp.get(Calendar.DAY_OF_WEEK) - 1) + Calendar.DAY_OF_WEEK) % Calendar.DAY_OF_WEEK));
                endTemp.add(Calendar.DATE, -(((endTemp.get(Calendar.DAY_OF_WEEK) - 1) + Calendar.DAY_OF_WEEK) % Calendar.DAY_OF_WEEK));
                // Rounding the week count absorbs an hour gained or lost to daylight saving
                // between the two Sundays; adding one makes the first week 1.
                result = (int) Math.round((endTemp.getTimeInMillis() - startTemp.getTimeInMillis()) / (1000 * 60 * 60 * 24 * 7.0)) + 1;
                break;
            case 2:
                // Twelve per full year plus the 1-based month, which holds because minCalendar is
                // in January; e.g. the third month of the following year gives 12 + 3 = 15.
                result = (endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR)) * 12 + (endCalendar.get(Calendar.MONTH) + 1);
                break;
        }

        return result;
    }

    /**
     * The end is the start of the following period: one day later, seven days later
     * (Calendar.DAY_OF_WEEK equals 7), or later by the start month's length in days.
     */
    public final Calendar getEndCalendar(int position, int displayMode) {
        GregorianCalendar startCalendar = (GregorianCalendar) getStartCalendar(position, displayMode);
        GregorianCalendar endCalendar = (GregorianCalendar) startCalendar.clone();
        switch (displayMode) {
            case 0:
                endCalendar.add(Calendar.DATE, 1);
                break;
            case 1:
                endCalendar.add(Calendar.DATE, Calendar.DAY_OF_WEEK);
                break;
            case 2:
                endCalendar.add(Calendar.DATE, startCalendar.getActualMaximum(Calendar.DATE));
                break;
        }

        return endCalendar;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        TPLog.v(TAG, "onPageSelected: mCurrentPosition = " + currentPosition + "; position = " + position);
        // Selecting the page that is already current changes nothing.
        if (currentPosition == position) {
            return;
        }
        if (ignoreSelection) {
            currentPosition = position;
            return;
        }
        // The page delta becomes a calendar shift in the active mode; e.g. going from page 10 to
        // page 8 in week mode moves weekCalendar back 14 days.
        switch (displayMode) {
            case 0:
                dayCalendar.add(Calendar.DATE, position - currentPosition);
                break;
            case 1:
                weekCalendar.add(Calendar.DATE, (position - currentPosition) * Calendar.DAY_OF_WEEK);
                break;
            case 2:
                monthCalendar.add(Calendar.MONTH, position - currentPosition);
                break;
        }
        // Refreshes only the month axis, overlay and selectable range; setPrimaryItem loads the
        // page's values.
        bindHistogram(mHistogramViews.get(position), displayMode, position, false);
        if (rangeListener != null) {
            // Listeners are told the direction after the calendar has moved, so they can read the
            // new period.
            if (currentPosition > position) {
                rangeListener.onMovedBackward(this);
            } else if (currentPosition < position) {
                rangeListener.onMovedForward(this);
            }
        }
        // Updated last, so the comparisons above still see the old position.
        currentPosition = position;
    }

    /**
     * 根据 displayMode 返回 calendar 在当前周期内的下标。
     *
     * @return 如果 calendar 不在当前周期内，那么返回 -1。
     */
    public final int getPositionOffset(int displayMode, Calendar calendar) {
        int calendarYear = calendar.get(Calendar.YEAR);
        int calendarMonth = calendar.get(Calendar.MONTH);
        int calendarDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        switch (displayMode) {
            case 0: {
                int dayYear = dayCalendar.get(Calendar.YEAR);
                int dayMonth = dayCalendar.get(Calendar.MONTH);
                int dayDayOfMonth = dayCalendar.get(Calendar.DAY_OF_MONTH);
                if (dayYear == calendarYear && dayMonth == calendarMonth && calendarDayOfMonth == dayDayOfMonth) {
                    // When dayCalendar's hour is 0, this is calendar's hour of day, 0-23.
                    return calendar.get(Calendar.HOUR_OF_DAY) - dayCalendar.get(Calendar.HOUR_OF_DAY);
                }
                break;
            }
            case 1: {
                // The week test compares week indices, and the day difference uses the year-aware
                // day index, so a week that crosses into a new year still yields 0-6 counted from
                // Sunday.
                int calendarWeekOfYear = calcPosition(calendar, 1);
                int maxWeekOfYear = calcPosition(weekCalendar, 1);
                int calendarDayOfYear = calcPosition(calendar, 0);
                int maxDayOfYear = calcPosition(weekCalendar, 0);
                if (calendarWeekOfYear == maxWeekOfYear) {
                    return calendarDayOfYear - maxDayOfYear;
                }
                break;
            }
            case 2: {
                int maxYear = monthCalendar.get(Calendar.YEAR);
                int maxMonth = monthCalendar.get(Calendar.MONTH);
                if (maxYear == calendarYear && maxMonth == calendarMonth) {
                    // monthCalendar is on the 1st, so this is the day of month minus 1; e.g. the
                    // 15th gives 14.
                    return calendar.get(Calendar.DAY_OF_MONTH) - monthCalendar.get(Calendar.DAY_OF_MONTH);
                }
                break;
            }
        }
        return -1;
    }

    /**
     * Day mode labels the day itself, week mode the week's Sunday plus position days, and month
     * mode the month with position + 1 as the day.
     */
    public final String formatLabel(int position, Calendar dayCalendar, Calendar weekCalendar, Calendar monthCalendar) {
        GregorianCalendar newWeekCalendar = (GregorianCalendar) weekCalendar.clone();
        newWeekCalendar.add(Calendar.DATE, position);
        switch (displayMode) {
            case 0:
                int localDayOfMonth = dayCalendar.get(Calendar.DAY_OF_MONTH);
                int localMonth = dayCalendar.get(Calendar.MONTH) + 1;
                return localMonth + getResources().getString(R.string.chart_month_suffix) + localDayOfMonth + getResources().getString(R.string.chart_date_suffix);
            case 1:
                return (newWeekCalendar.get(Calendar.MONTH) + 1) + getResources().getString(R.string.chart_month_suffix) + newWeekCalendar.get(Calendar.DAY_OF_MONTH) + getResources().getString(R.string.chart_date_suffix);
            case 2:
                return (monthCalendar.get(Calendar.MONTH) + 1) + getResources().getString(R.string.chart_month_suffix) + (position + 1) + getResources().getString(R.string.chart_date_suffix);
        }
        return "";
    }

    /**
     * Inverse of calcPosition for a 0-based position: page 0 is minCalendar's day, week or month.
     */
    public final Calendar getStartCalendar(int position, int displayMode) {
        GregorianCalendar calendar = (GregorianCalendar) minCalendar.clone();
        switch (displayMode) {
            case 0:
                calendar.add(Calendar.DATE, position);
                break;
            case 1:
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                calendar.setMinimalDaysInFirstWeek(Calendar.SUNDAY);
                // Moves back to the Sunday of minCalendar's week before adding whole weeks, the
                // same alignment calcPosition uses.
                calendar.add(Calendar.DATE, -(((calendar.get(Calendar.DAY_OF_WEEK) - 1) + Calendar.DAY_OF_WEEK) % Calendar.DAY_OF_WEEK));
                calendar.add(Calendar.WEEK_OF_YEAR, position);
                break;
            case 2:
                calendar.add(Calendar.MONTH, position);
                break;
        }

        return calendar;
    }

    public final void initViews() {
        // Must run first: calcPosition reads minCalendar, and the adapter's count reads
        // maxCalendar.
        initCalendars();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        viewPager = inflater.inflate(R.layout.view_chart_statistics, this, true).findViewById(R.id.chart_view_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setRefreshEnableListener(this);
        adapter = new ChartPagerAdapter();
        viewPager.setAdapter(adapter);
        // currentPosition is set to the target before the jump, so onPageSelected sees no change
        // for it.
        currentPosition = calcPosition(getCalendar(), displayMode) - 1;
        ignoreSelection = true;
        viewPager.setCurrentItem(currentPosition, false);
        ignoreSelection = false;
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        // Forwards the pager's touch-driven decision to whoever set setRefreshEnableListener2.
        if (refreshListener != null) {
            refreshListener.setRefreshEnable(enable);
        }
    }

    public final void initCalendars() {
        // Every calendar shares TPTimeUtils' time zone and Sunday-first weeks, so comparisons and
        // week alignment between them agree.
        TimeZone tz = TPTimeUtils.getTimeZone();
        dayCalendar = new GregorianCalendar(tz);
        weekCalendar = new GregorianCalendar(tz);
        monthCalendar = new GregorianCalendar(tz);
        minCalendar = new GregorianCalendar(tz);
        maxCalendar = new GregorianCalendar(tz);

        setCalendarWeekSettings(dayCalendar);
        setCalendarWeekSettings(weekCalendar);
        setCalendarWeekSettings(monthCalendar);
        setCalendarWeekSettings(minCalendar);
        setCalendarWeekSettings(maxCalendar);

        // Day, week and month calendars start from the construction time's day, its week's Sunday
        // and its month's 1st; maxCalendar keeps the construction time itself.
        TPTimeUtils.setStartTimeInDay(dayCalendar);
        setDefaultCalendarInWeek(weekCalendar);
        setDefaultCalendarInMonth(monthCalendar);
        setCalendarToTenYearsBefore(minCalendar);
    }

    private void setDefaultCalendarInWeek(Calendar calendar) {
        // With Sunday as the first day of the week, setting DAY_OF_WEEK to Sunday moves to the
        // same or an earlier date.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        TPTimeUtils.setStartTimeInDay(calendar);
    }

    private void setDefaultCalendarInMonth(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        TPTimeUtils.setStartTimeInDay(calendar);
    }

    private void setCalendarToTenYearsBefore(GregorianCalendar calendar) {
        // Ten years back, then January 1st, which the counts in calcPosition require.
        calendar.add(Calendar.YEAR, -10);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        TPTimeUtils.setStartTimeInDay(calendar);
        TPLog.d(TAG, "setCalendarToTenYearsBefore = year = " + calendar.get(Calendar.YEAR));
    }

    private void setCalendarWeekSettings(GregorianCalendar calendar) {
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // Calendar.SUNDAY is 1, so a single day is enough to form the year's first week.
        calendar.setMinimalDaysInFirstWeek(Calendar.SUNDAY);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void refreshAdapter() {
        // Rebuilds every page through POSITION_NONE, e.g. to pick up a new maxCalendar or new
        // range data.
        adapter.notifyDataSetChanged();
    }

    public void moveToPrevious() {
        // Moves the active mode's calendar back one period first, then jumps to its page through
        // setCurrentItem, so the shift is not applied twice.
        int targetPosition = 0;
        switch (displayMode) {
            case 0:
                dayCalendar.add(Calendar.DATE, -1);
                targetPosition = calcPosition(dayCalendar, displayMode) - 1;
                break;
            case 1:
                weekCalendar.add(Calendar.DATE, -7);
                targetPosition = calcPosition(weekCalendar, displayMode) - 1;
                break;
            case 2:
                monthCalendar.add(Calendar.MONTH, -1);
                targetPosition = calcPosition(monthCalendar, displayMode) - 1;
                break;
        }
        setCurrentItem(targetPosition);
    }

    public void moveToNext() {
        // Mirror of moveToPrevious, one period forward.
        int targetPosition = 0;
        switch (displayMode) {
            case 0:
                dayCalendar.add(Calendar.DATE, 1);
                targetPosition = calcPosition(dayCalendar, displayMode) - 1;
                break;
            case 1:
                weekCalendar.add(Calendar.DATE, 7);
                targetPosition = calcPosition(weekCalendar, displayMode) - 1;
                break;
            case 2:
                monthCalendar.add(Calendar.MONTH, 1);
                targetPosition = calcPosition(monthCalendar, displayMode) - 1;
                break;
        }
        setCurrentItem(targetPosition);
    }

    public ChartStatisticsViewGroup setCalendar(Calendar calendar) {
        TPLog.d(TAG, "setCalendar: time = " + calendar.getTimeInMillis());
        int targetPosition = 0;
        // Only the active mode's calendar moves, normalized to the start of its period; the other
        // modes keep their own periods.
        switch (displayMode) {
            case 0:
                dayCalendar.setTimeInMillis(calendar.getTimeInMillis());
                TPTimeUtils.setStartTimeInDay(dayCalendar);
                targetPosition = calcPosition(dayCalendar, displayMode) - 1;
                break;
            case 1:
                weekCalendar.setTimeInMillis(calendar.getTimeInMillis());
                setDefaultCalendarInWeek(weekCalendar);
                targetPosition = calcPosition(weekCalendar, displayMode) - 1;
                break;
            case 2:
                monthCalendar.setTimeInMillis(calendar.getTimeInMillis());
                setDefaultCalendarInMonth(monthCalendar);
                targetPosition = calcPosition(monthCalendar, displayMode) - 1;
                break;
        }
        setCurrentItem(targetPosition);
        return this;
    }

    private void setCurrentItem(int targetPosition) {
        // A distance of 1 means the target is an adjacent page that may already exist, so it is
        // rebound below against the updated calendars.
        int positionReduce = Math.abs(targetPosition - currentPosition);
        TPLog.d(TAG, "setCurrentItem: positionReduce = " + positionReduce);
        // The caller has already moved the calendars, so onPageSelected must only record the
        // position.
        ignoreSelection = true;
        viewPager.setCurrentItem(targetPosition, false);
        ignoreSelection = false;
        if (positionReduce == 1) {
            bindHistogram(mHistogramViews.get(targetPosition), displayMode, targetPosition, false);
        }
    }

    public ChartStatisticsViewGroup setRangeListener(RangeListener rangeListener) {
        this.rangeListener = rangeListener;
        return this;
    }

    public interface RefreshEnableListener {
        void setRefreshEnable(boolean enable);
    }

    public interface RangeListener {
        int[] getPreviousRange(View view, Calendar startCalendar, Calendar endCalendar, int displayMode);

        int[] getCurrentRange(View view, Calendar startCalendar, Calendar endCalendar, int displayMode);

        void onMovedBackward(ChartStatisticsViewGroup view);

        void onMovedForward(ChartStatisticsViewGroup view);
    }

    public class ChartPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        @Override
        public int getCount() {
            // One page per period up to and including maxCalendar's, since calcPosition is
            // 1-based.
            return calcPosition(maxCalendar, displayMode);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every notifyDataSetChanged destroy and recreate all pages, because the page
            // count and each page's period change with displayMode.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TPLog.v(TAG, "instantiateItem: position = " + position);
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_chart_histogram, container, false);
            HistogramView histogramView = rootView.findViewById(R.id.histogram_view);
            // Registered so onPageSelected, toggleSelectAll and setCurrentItem can reach the
            // page's histogram.
            mHistogramViews.put(position, histogramView);
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            HistogramView histogramView = mHistogramViews.get(position);
            if (histogramView != null) {
                // The full bind, with styling and values, happens when the page becomes primary,
                // not when it is created.
                bindHistogram(histogramView, displayMode, position, true);
            }
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            TPLog.d(TAG, "destroyItem: position = " + position);
            container.removeView((View) object);
            mHistogramViews.remove(position);
        }
    }
}
