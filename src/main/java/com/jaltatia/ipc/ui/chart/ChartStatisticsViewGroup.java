/*
 * Shows statistics as a swipeable row of histograms, one page per day, week or month, counted from
 * January 1 ten years back up to a maximum time that starts as the moment of construction. Page
 * indices come from getElapsedUnits, and page time ranges from getCalendarAt and getEndCalendarAt.
 * When the adapter instantiates a page, PageChangeCallback supplies its bars plus a second series
 * for the preceding unit. Each mode keeps its own current calendar, moved by callers (setCalendar,
 * goToPrevious, goToNext) or by swipes in onPageSelected. mSuppressPageChange must surround every
 * programmatic page change, so that onPageSelected only records the index and does not move the
 * calendar a second time.
 */
package com.jaltatia.ipc.ui.chart;

import android.content.Context;
import android.support.annotation.k;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.common.ViewPager;
import com.jaltatia.ipc.util.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class ChartStatisticsViewGroup extends RelativeLayout implements ViewPager.OnPageChangeListener, ChartViewPager.RefreshEnableListener, HistogramView.ColumnListener, HistogramView.RefreshListener {
    private static final String logTag = ChartStatisticsViewGroup.class.getSimpleName();

    // uiRes
    private ChartViewPager mViewPager;
    private HistogramPagerAdapter mViewPagerAdapter;
    /**
     * Page index to the HistogramView currently instantiated for it; instantiateItem adds entries
     * and destroyItem removes them, so a lookup for a page that is not live returns null.
     */
    private HashMap<Integer, HistogramView> mHistogramViews = new HashMap<>();

    // current time
    private GregorianCalendar mMonthCalendar, mWeekCalendar, mDayCalendar;

    // min and max data time
    private GregorianCalendar mMinCalendar, mMaxCalendar;

    //setting
    private int mStartColor;
    private int mEndColor;
    private int mTickColor;
    private int mTickTextColor;
    private int mPrimaryColor;

    //data
    private PageChangeCallback mPageChangeCallback;
    /**
     * Receives the touch-driven enable state that ChartViewPager reports through setRefreshEnable.
     */
    private RefreshListener mRefreshListener;

    private int mTimeType = 1; // on day:0, on week:1, on month:2

    /**
     * Zero-based index of the shown page, equal to getElapsedUnits of the current mode's calendar
     * minus one.
     */
    private int mCurrentPosition;

    //flag
    private boolean mSuppressPageChange = false;
    /**
     * Whether the comparison bars (second rectangle) are shown; toggleCurrentView sets it and
     * setupHistogram copies it onto every page it configures.
     */
    private boolean mRefreshEnabled = false;

    public ChartStatisticsViewGroup(Context context) {
        this(context, null);
    }

    public ChartStatisticsViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartStatisticsViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs from the three-argument constructor, which the other two delegate to, so
        // every instance gets calendars, pager and adapter before any setter can be called.
        initView();
    }

    public ChartStatisticsViewGroup setPageChangeCallback(PageChangeCallback callback) {
        mPageChangeCallback = callback;
        return this;
    }

    public ChartStatisticsViewGroup setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * Flips the comparison bars on the shown page only. When they are hidden, the indicator moves
     * to resolveColumn of the selected column, which clamps it to the last valid column. The new
     * flag also applies to pages set up later.
     */
    public ChartStatisticsViewGroup toggleCurrentView() {
        HistogramView histogramView = mHistogramViews.get(mCurrentPosition);
        if (histogramView != null) {
            if (!histogramView.isShowSecondRectangle()) {
                histogramView.setShowSecondRectangle(true).setShowSecondLabel(shouldShowSecondLabel(histogramView, histogramView.getColumnIndex())).invalidate();
                mRefreshEnabled = true;
            } else {
                histogramView.setShowSecondRectangle(false).setShowSecondLabel(false).setIndicator(true, resolveColumn(histogramView, histogramView.getColumnIndex())).invalidate();
                mRefreshEnabled = false;
            }
        }
        return this;
    }

    /**
     * Disabling shows the first rectangle; enabling hides both rectangles, without changing
     * mRefreshEnabled.
     */
    public ChartStatisticsViewGroup setCurrentViewEnabled(boolean enable) {
        HistogramView histogramView = mHistogramViews.get(mCurrentPosition);
        if (histogramView != null) {
            if (!enable) {
                histogramView.setShowRectangle(true);
            } else {
                histogramView.setShowRectangle(false);
                histogramView.setShowSecondRectangle(false);
            }
        }
        return this;
    }

    /**
     * Only a page that is currently instantiated is updated, so data for any other index is
     * dropped; such a page gets its data from PageChangeCallback when it is next instantiated.
     */
    public ChartStatisticsViewGroup setHistogramData(int position, int[] primaryData, int[] secondaryData) {
        HistogramView histogramView = mHistogramViews.get(position);
        if (histogramView != null) {
            histogramView.setValues(primaryData).setSecondValues(secondaryData).invalidate();
        }
        return this;
    }

    /**
     * Only the calendar of the active mode is moved. It is first snapped to the start of its unit
     * (midnight, the week's Sunday, or the 1st), so it lines up with the start that getCalendarAt
     * gives for the same page.
     */
    public ChartStatisticsViewGroup setCalendar(Calendar calendar) {
        Logger.debug(logTag, "setCalendar: time = " + calendar.getTimeInMillis());
        int position = 0;
        switch (mTimeType) {
            case 0:
                mDayCalendar.setTimeInMillis(calendar.getTimeInMillis());
                DateUtils.resetTimeOfDay(mDayCalendar);
                position = getElapsedUnits(mDayCalendar, mTimeType) - 1;
                break;
            case 1:
                mWeekCalendar.setTimeInMillis(calendar.getTimeInMillis());
                setDefaultCalendarInWeek(mWeekCalendar);
                position = getElapsedUnits(mWeekCalendar, mTimeType) - 1;
                break;
            case 2:
                mMonthCalendar.setTimeInMillis(calendar.getTimeInMillis());
                setDefaultCalendarInMonth(mMonthCalendar);
                position = getElapsedUnits(mMonthCalendar, mTimeType) - 1;
                break;
        }
        setCurrentItem(position);
        return this;
    }

    /**
     * Steps the active calendar back one unit (1 day, 7 days or 1 month) and shows the matching
     * page; stepping forward in goToNext mirrors this.
     */
    public void goToPrevious() {
        int position = 0;
        switch (mTimeType) {
            case 0:
                mDayCalendar.add(Calendar.DAY_OF_MONTH, -1);
                position = getElapsedUnits(mDayCalendar, mTimeType) - 1;
                break;
            case 1:
                mWeekCalendar.add(Calendar.DAY_OF_MONTH, -7);
                position = getElapsedUnits(mWeekCalendar, mTimeType) - 1;
                break;
            case 2:
                mMonthCalendar.add(Calendar.MONTH, -1);
                position = getElapsedUnits(mMonthCalendar, mTimeType) - 1;
                break;
        }
        setCurrentItem(position);
    }

    public void goToNext() {
        int position = 0;
        switch (mTimeType) {
            case 0:
                mDayCalendar.add(Calendar.DAY_OF_MONTH, 1);
                position = getElapsedUnits(mDayCalendar, mTimeType) - 1;
                break;
            case 1:
                mWeekCalendar.add(Calendar.DAY_OF_MONTH, 7);
                position = getElapsedUnits(mWeekCalendar, mTimeType) - 1;
                break;
            case 2:
                mMonthCalendar.add(Calendar.MONTH, 1);
                position = getElapsedUnits(mMonthCalendar, mTimeType) - 1;
                break;
        }
        setCurrentItem(position);
    }

    /**
     * notifyDataSetChanged makes getCount read the page count for the new mode, and POSITION_NONE
     * makes every old page stale. Each mode keeps its own calendar, so switching back returns to
     * the unit last shown in that mode. The suppress flag stops onPageSelected from shifting that
     * calendar while the pager jumps.
     */
    public ChartStatisticsViewGroup setTimeType(int timeType) {
        mTimeType = timeType;
        mSuppressPageChange = true;
        mViewPagerAdapter.notifyDataSetChanged();
        int position = 0;
        switch (timeType) {
            case 0:
                position = getElapsedUnits(mDayCalendar, timeType);
                break;
            case 1:
                position = getElapsedUnits(mWeekCalendar, timeType);
                break;
            case 2:
                position = getElapsedUnits(mMonthCalendar, timeType);
                break;
        }
        mViewPager.setCurrentItem(position - 1, false);
        mSuppressPageChange = false;
        return this;
    }

    /**
     * Colours reach a page only when setupHistogram runs with isNew true, so set them before pages
     * are built or call refresh afterwards.
     */
    public ChartStatisticsViewGroup setPrimaryColor(@k int color) {
        mPrimaryColor = color;
        return this;
    }

    public ChartStatisticsViewGroup setGradientColors(@k int startColor, @k int endColor) {
        mEndColor = endColor;
        mStartColor = startColor;
        return this;
    }

    public ChartStatisticsViewGroup setTickColors(@k int tickColor, @k int textColor) {
        mTickColor = tickColor;
        mTickTextColor = textColor;
        return this;
    }

    /**
     * Because getItemPosition returns POSITION_NONE, every page is treated as stale, so data is
     * requested again and the page count is re-read from mMaxCalendar.
     */
    public void refresh() {
        mViewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a copy of the active mode's calendar, so callers cannot move the pager's state; an
     * mTimeType outside 0 to 2 yields null.
     */
    public GregorianCalendar getCalendar() {
        GregorianCalendar time = null;
        switch (mTimeType) {
            case 0:
                time = ((GregorianCalendar) mDayCalendar.clone());
                break;
            case 1:
                time = ((GregorianCalendar) mWeekCalendar.clone());
                break;
            case 2:
                time = ((GregorianCalendar) mMonthCalendar.clone());
                break;
        }
        return time;
    }

    public GregorianCalendar getMinCalendar() {
        return ((GregorianCalendar) mMinCalendar.clone());
    }

    public GregorianCalendar getMaxCalendar() {
        return ((GregorianCalendar) mMaxCalendar.clone());
    }

    /**
     * Changes only the calendar; the page count and the indicator change only after the pages are
     * rebuilt, for example through refresh.
     */
    public void setMaxTime(long maxTime) {
        mMaxCalendar.setTimeInMillis(maxTime);
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    /**
     * The suppress flag makes onPageSelected only record the new index, since callers have already
     * moved the calendar. A jump of exactly one page reconfigures the target page with isNew false
     * (indicator, comparison bars, month labels) without fetching data again. A jump of zero, or
     * of more than one page, skips this step.
     */
    private void setCurrentItem(int position) {
        int positionReduce = Math.abs(position - mCurrentPosition);
        Logger.debug(logTag, "setCurrentItem: positionReduce = " + positionReduce);
        mSuppressPageChange = true;
        mViewPager.setCurrentItem(position, false);
        mSuppressPageChange = false;
        if (positionReduce == 1) {
            setupHistogram(mHistogramViews.get(position), mTimeType, position, false);
        }
    }

    /**
     * Column of calendar within the unit currently shown, or -1 when it lies outside that unit.
     * Day mode gives the hour offset from mDayCalendar; week mode gives the day difference from
     * the week's Sunday; month mode gives the day of the month minus the 1st. Example: in week
     * mode, a time on Wednesday of the shown week gives 3.
     */
    private int getCalendarPosition(int timeType, Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int position = -1;
        switch (timeType) {
            case 0:
                int year1 = mDayCalendar.get(Calendar.YEAR);
                int month1 = mDayCalendar.get(Calendar.MONTH);
                int day1 = mDayCalendar.get(Calendar.DAY_OF_MONTH);
                if (year1 == year && month1 == month && day == day1) {
                    position = calendar.get(Calendar.HOUR_OF_DAY) - mDayCalendar.get(Calendar.HOUR_OF_DAY);
                }
                break;
            case 1:
                // Comparing week indices from getElapsedUnits instead of year and week fields
                // keeps weeks that span New Year matched.
                int weekCurrentSum = getElapsedUnits(calendar, 1);
                int weekSum = getElapsedUnits(mWeekCalendar, 1);
                int dayCurrentSum = getElapsedUnits(calendar, 0);
                int daySum = getElapsedUnits(mWeekCalendar, 0);
                if (weekCurrentSum == weekSum) {
                    position = dayCurrentSum - daySum;
                }
                break;
            case 2:
                int year2 = mMonthCalendar.get(Calendar.YEAR);
                int month2 = mMonthCalendar.get(Calendar.MONTH);
                if (year2 == year && month2 == month) {
                    position = calendar.get(Calendar.DAY_OF_MONTH) - mMonthCalendar.get(Calendar.DAY_OF_MONTH);
                }
                break;
        }
        return position;
    }

    @Override
    public String getFirstValueText(int position) {
        return formatTitle(position, mDayCalendar, mWeekCalendar, mMonthCalendar);
    }

    @Override
    public String getSecondValueText(int position) {
        // Clones keep the live calendars intact while each is moved back one unit to title the
        // comparison series.
        GregorianCalendar dayCalendar = (GregorianCalendar) mDayCalendar.clone();
        GregorianCalendar weekCalendar = (GregorianCalendar) mWeekCalendar.clone();
        GregorianCalendar monthCalendar = (GregorianCalendar) mMonthCalendar.clone();
        dayCalendar.add(Calendar.DAY_OF_MONTH, -1);
        weekCalendar.add(Calendar.DAY_OF_MONTH, -7);
        monthCalendar.add(Calendar.MONTH, -1);
        return formatTitle(position, dayCalendar, weekCalendar, monthCalendar);
    }

    @Override
    public String getFirstCaption(int position) {
        // In day mode a column is labelled as an hour range, so position 13 gives 13, separator,
        // 14, each with the hour suffix; other modes have no caption.
        return mTimeType == 0 ? (position + getResources().getString(R.string.chart_time_suffix) + getResources().getString(R.string.chart_time_separator) + (position + 1) + getResources().getString(R.string.chart_time_suffix)) : ("");
    }

    @Override
    public String getSecondCaption(int position) {
        return getFirstCaption(position);
    }

    /**
     * Clamps a column only while the comparison bars are hidden: first to the column of the
     * maximum time when it falls in the shown unit, then to the last day of mMonthCalendar.
     * Example: in a 30-day month, column 30 resolves to 29. Returns -1 when no clamp applies or
     * the comparison bars are shown.
     */
    @Override
    public int resolveColumn(HistogramView view, int col) {
        int dayPosition = getCalendarPosition(mTimeType, mMaxCalendar);
        // The month bound also applies in day and week modes, but there it is at least 27 and so
        // never below a column index (at most 23 or 6).
        int monthPosition = mMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
        if (!view.isShowSecondRectangle()) {
            if (dayPosition != -1 && col > dayPosition) {
                return dayPosition;
            }
            if (col > monthPosition) {
                return monthPosition;
            }
        }
        return -1;
    }

    /**
     * The first label is shown only for a real column that is not past the maximum time's column
     * and not past the month's last day.
     */
    @Override
    public boolean shouldShowFirstLabel(HistogramView view, int col) {
        if (col == -1) {
            return false;
        }
        boolean shouldShow = false;
        int dayPosition = getCalendarPosition(mTimeType, mMaxCalendar);
        int monthPosition = mMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
        if ((dayPosition == -1 || col <= dayPosition) && col <= monthPosition) {
            shouldShow = true;
        }
        return shouldShow;
    }

    /**
     * The second series is measured against the previous month's length, so after a 28-day month,
     * columns 28 to 30 get no second label.
     */
    @Override
    public boolean shouldShowSecondLabel(HistogramView view, int col) {
        if (col == -1) {
            return false;
        }
        boolean shouldShow = false;
        GregorianCalendar preMonth = (GregorianCalendar) mMonthCalendar.clone();
        preMonth.add(Calendar.MONTH, -1);
        int preMonthPosition = preMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
        if (col <= preMonthPosition) {
            shouldShow = true;
        }
        return shouldShow;
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        if (mRefreshListener != null) {
            mRefreshListener.setRefreshEnabled(enable);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Logger.info(logTag, "onPageSelected: mCurrentPosition = " + mCurrentPosition + "; position = " + position);
        if (mCurrentPosition != position) {
            // A programmatic jump has already placed the calendar, so only the index is stored.
            if (mSuppressPageChange) {
                mCurrentPosition = position;
                return;
            }
            // The page difference becomes a calendar shift: in week mode, moving from page 500 to
            // 499 moves mWeekCalendar back 7 days and reports onMovedBackward.
            switch (mTimeType) {
                case 0:
                    mDayCalendar.add(Calendar.DAY_OF_MONTH, position - mCurrentPosition);
                    break;
                case 1:
                    mWeekCalendar.add(Calendar.DAY_OF_MONTH, (position - mCurrentPosition) * 7);
                    break;
                case 2:
                    mMonthCalendar.add(Calendar.MONTH, position - mCurrentPosition);
                    break;
            }
            HistogramView histogramView = mHistogramViews.get(position);
            // isNew is false, so no data is fetched; this only refreshes the comparison-bar state,
            // the indicator and, in month mode, the labels for the new month.
            setupHistogram(histogramView, mTimeType, position, false);
            if (mPageChangeCallback != null) {
                if (mCurrentPosition > position) {
                    mPageChangeCallback.onMovedBackward(this);
                } else if (mCurrentPosition < position) {
                    mPageChangeCallback.onMovedForward(this);
                }
            }
            // Stored last, because the calendar shift and the direction check above both need the
            // old index.
            mCurrentPosition = position;
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 私有函数
     */

    private void initView() {
        // Calendars must exist before setAdapter, since getCount and getElapsedUnits read
        // mMinCalendar and mMaxCalendar.
        initCalendars();
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_chart_passenger_statistics_view_group, this, true);
        mViewPager = (ChartViewPager) rootView.findViewById(R.id.chart_passenger_flow_view_pager);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setRefreshEnableListener(this);
        mViewPagerAdapter = new HistogramPagerAdapter();
        mViewPager.setAdapter(mViewPagerAdapter);
        // mCurrentPosition is set to the page of the current calendar, so this aligns the pager
        // without shifting any calendar.
        mCurrentPosition = getElapsedUnits(getCalendar(), mTimeType) - 1;
        mSuppressPageChange = true;
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mSuppressPageChange = false;
    }

    /**
     * Day mode ignores position and titles the day itself. Week mode titles the date of column
     * position counted from the week's Sunday. Month mode titles month number and day position
     * plus one.
     */
    private String formatTitle(int position, Calendar day, Calendar week, Calendar month) {
        String title = "";
        switch (mTimeType) {
            case 0:
                title = (day.get(Calendar.MONTH) + 1) + getResources().getString(R.string.common_month) + day.get(Calendar.DAY_OF_MONTH) + getResources().getString(R.string.common_day);
                break;
            case 1:
                GregorianCalendar currentWeek = (GregorianCalendar) week.clone();
                currentWeek.add(Calendar.DAY_OF_MONTH, position);
                title = (currentWeek.get(Calendar.MONTH) + 1) + getResources().getString(R.string.common_month) + currentWeek.get(Calendar.DAY_OF_MONTH) + getResources().getString(R.string.common_day);
                break;
            case 2:
                title = month.get(Calendar.MONTH) + 1 + getResources().getString(R.string.common_month) + (position + 1) + getResources().getString(R.string.common_day);
                break;
        }
        return title;
    }

    /**
     * Every calendar uses the GMT+8 zone, so unit boundaries follow that zone and not the device
     * zone. mMaxCalendar keeps the construction time, which becomes the last page.
     */
    private void initCalendars() {
        mDayCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        mWeekCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        mMonthCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        mMinCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        mMaxCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        DateUtils.resetTimeOfDay(mDayCalendar);
        setDefaultCalendarInWeek(mWeekCalendar);
        setDefaultCalendarInMonth(mMonthCalendar);
        setCalendarToTenYearsBefore(mMinCalendar);
    }

    private void setDefaultCalendarInMonth(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        DateUtils.resetTimeOfDay(calendar);
    }

    private void setDefaultCalendarInWeek(Calendar calendar) {
        // DAY_OF_WEEK 1 is Sunday; which Sunday is picked follows the calendar's first day of
        // week, which comes from the default locale.
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        DateUtils.resetTimeOfDay(calendar);
    }

    private void setCalendarToTenYearsBefore(GregorianCalendar calendar) {
        calendar.add(Calendar.YEAR, -10);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        DateUtils.resetTimeOfDay(calendar);
        Logger.debug(logTag, "setCalendarToTenYearsBefore = year = " + calendar.get(Calendar.YEAR));
    }

    /**
     * One-based count of units from the start of mMinCalendar's year to calendar; page index is
     * this minus one. Day example: one full year of 365 days, then day 5 of the next year, gives
     * 370. Month example: two years later in March (MONTH 2) gives 24 + 3 = 27.
     */
    private int getElapsedUnits(Calendar calendar, int timeType) {
        int elapsed = 0;
        GregorianCalendar minCalendar = (GregorianCalendar) mMinCalendar.clone();
        switch (timeType) {
            case 0:
                while (minCalendar.get(Calendar.YEAR) < calendar.get(Calendar.YEAR)) {
                    elapsed += minCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                    minCalendar.add(Calendar.YEAR, 1);
                }
                elapsed += calendar.get(Calendar.DAY_OF_YEAR);
                break;
            case 1:
                int weekYear = calendar.get(Calendar.YEAR);
                // Late December days that the calendar numbers as week 1 belong to the next year's
                // weeks, so the year counted toward is bumped to avoid counting that year's weeks
                // too.
                if (calendar.get(Calendar.WEEK_OF_YEAR) == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    weekYear++;
                }
                while (minCalendar.get(Calendar.YEAR) < weekYear) {
                    elapsed += minCalendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
                    minCalendar.add(Calendar.YEAR, 1);
                }
                elapsed += calendar.get(Calendar.WEEK_OF_YEAR);
                break;
            case 2:
                int year = (calendar.get(Calendar.YEAR) - minCalendar.get(Calendar.YEAR)) * 12;
                elapsed = year + calendar.get(Calendar.MONTH) + 1;
                break;
        }
        return elapsed;
    }

    /**
     * Inverse of getElapsedUnits: start of page position, counted from mMinCalendar, which is
     * January 1. In week mode the start first moves to that week's Sunday, which may fall in the
     * previous December, then advances by whole weeks.
     */
    private Calendar getCalendarAt(int position, int timeType) {
        GregorianCalendar calendar = (GregorianCalendar) mMinCalendar.clone();
        switch (timeType) {
            case 0:
                calendar.add(Calendar.DAY_OF_MONTH, position);
                break;
            case 1:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                calendar.add(Calendar.DAY_OF_MONTH, position * 7);
                break;
            case 2:
                calendar.add(Calendar.MONTH, position);
                break;
        }
        return calendar;
    }

    /**
     * Exclusive end of the page's range, that is, the start of the next unit. In month mode,
     * adding the month's day count to the 1st gives the next 1st, so a 30-day month adds 30.
     */
    private Calendar getEndCalendarAt(int position, int timeType) {
        GregorianCalendar calendar = (GregorianCalendar) getCalendarAt(position, timeType);
        GregorianCalendar endCalendar = (GregorianCalendar) calendar.clone();
        switch (timeType) {
            case 0:
                endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 1:
                endCalendar.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case 2:
                endCalendar.add(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
        }
        return endCalendar;
    }

    private void setupHistogram(HistogramView histogramView, int timeType, int position, boolean isNew) {
        if (histogramView != null) {
            // isNew is true only from instantiateItem. Colours, listeners and the fixed day or
            // week columns are set once per page; later calls only refresh state.
            if (isNew) {
                histogramView.setFirstBarColor(mPrimaryColor)
                        .setSecondBarGradientColors(mStartColor, mEndColor)
                        .setHighlightColors(mTickColor, mTickTextColor);
                histogramView.setRefreshListener(this);
                histogramView.setColumnListener(this);
            }
            int columnNum;
            switch (timeType) {
                case 0:
                    if (isNew) {
                        String[] labels = new String[8];
                        for (int i = 0; i < 8; i++) {
                            labels[i] = (i * 3 + getResources().getString(R.string.chart_time_suffix));
                        }
                        columnNum = 24;
                        histogramView.setColumnNum(columnNum).setLabelInterval(3, 0).setAxisTexts(labels);
                    }
                    break;
                case 1:
                    if (isNew) {
                        histogramView.setColumnNum(7).setLabelInterval(1, 0).setAxisTexts(new String[]{
                                getResources().getString(R.string.common_sunday),
                                getResources().getString(R.string.common_monday),
                                getResources().getString(R.string.common_tuesday),
                                getResources().getString(R.string.common_wednesday),
                                getResources().getString(R.string.common_thursday),
                                getResources().getString(R.string.common_friday),
                                getResources().getString(R.string.common_saturday)});
                    }
                    break;
                case 2:
                    // Column index of the month's first Sunday, used as the weekly label offset: a
                    // month starting on Wednesday (DAY_OF_WEEK 4) gives 7 - 3 = 4; one starting on
                    // Sunday gives 7, reduced to 0.
                    int currentMonthStartsWeek = 7 - (mMonthCalendar.get(Calendar.DAY_OF_WEEK) - 1);
                    currentMonthStartsWeek %= 7;
                    columnNum = 31;
                    histogramView.setColumnNum(columnNum).setLabelInterval(7, currentMonthStartsWeek)
                            .setAxisSuffix(getResources().getString(R.string.chart_date_suffix));
                    break;
            }
            if (isNew && mPageChangeCallback != null) {
                histogramView.setValues(mPageChangeCallback.getPrimaryData(this, getCalendarAt(position, timeType), getEndCalendarAt(position, timeType), timeType));
                // The comparison series covers the unit before this page, at position - 1.
                histogramView.setSecondValues(mPageChangeCallback.getSecondaryData(this, getCalendarAt(position - 1, timeType), getEndCalendarAt(position - 1, timeType), timeType));
            }
            if (mRefreshEnabled) {
                histogramView.setShowSecondRectangle(true);
            } else {
                histogramView.setShowSecondRectangle(false);
            }
            // The indicator appears only while the maximum time falls inside the unit that is
            // currently shown.
            int indicator = getCalendarPosition(timeType, mMaxCalendar);
            histogramView.setIndicator(indicator != -1, indicator).invalidate();
        }
    }

    /**
     * Host-side contract: the move callbacks fire after a swipe has shifted the calendar, and the
     * data methods get a start time and an exclusive end time for one page.
     */
    interface PageChangeCallback {
        void onMovedForward(ChartStatisticsViewGroup view);

        void onMovedBackward(ChartStatisticsViewGroup view);

        int[] getPrimaryData(View view, Calendar startTime, Calendar endTime, int timeType);

        int[] getSecondaryData(View view, Calendar startTime, Calendar endTime, int timeType);
    }

    interface RefreshListener {
        void setRefreshEnabled(boolean enable);
    }

    /**
     * Pages are built and configured on demand from the enclosing view's calendars; each one is
     * registered in mHistogramViews while it exists.
     */
    class HistogramPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The last page is the unit that contains mMaxCalendar, so the count changes with the
            // mode and with setMaxTime.
            return getElapsedUnits(mMaxCalendar, mTimeType);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes a data-set change rebuild every page instead of
            // keeping stale histograms.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.info(logTag, "instantiateItem: position = " + position);
            View histogramRoot = LayoutInflater.from(getContext()).inflate(R.layout.listitem_histogram_view, container, false);
            HistogramView histogramView = (HistogramView) histogramRoot.findViewById(R.id.chart_histogram_view);
            setupHistogram(histogramView, mTimeType, position, true);
            // Registering the page here lets later calls such as setHistogramData and
            // toggleCurrentView reach it by index.
            mHistogramViews.put(position, histogramView);
            container.addView(histogramRoot);
            return histogramRoot;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.debug(logTag, "destroyItem: position = " + position);
            container.removeView((View) object);
            // Removing the entry makes later lookups for this index return null, and every caller
            // checks for that.
            mHistogramViews.remove(position);
        }
    }
}
