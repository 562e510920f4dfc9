/*
 * Shows two linked bar charts of passenger counts for one device channel, taking index 0 of each
 * history entry for the primary chart and index 1 for the secondary, with day, week and month
 * tabs. initData2 copies the launch extras into the view model, and initView5 wires the views and
 * then selects the day tab. Selecting a tab, paging or picking a date calls inquireData, which
 * asks the view model for a window of history around the primary chart's calendar. The flow-status
 * observer then redraws both charts and the totals, or opens the date picker. Both charts pull
 * their bar values back through the RangeListener callbacks, and every navigation step moves the
 * two charts together so they always show the same period.
 */
package com.jaltatia.tpplayimplement.ui.chart;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltatia.log.TPLog;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpplayimplement.PassengerFlowManager;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import app.ui.binding2.TitleBarListBinding;

import app.track.TrackProxy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.utils.AppRecoveryUtils;

import kotlin.Pair;

import androidx.core.content.ContextCompat;


import chart.PassengerFlowViewModel;


public class ChartPassengerStatisticsActivity extends BaseVMActivity<PassengerFlowViewModel, TitleBarListBinding> implements SwipeRefreshLayout.OnRefreshListener, ChartStatisticsViewGroup.RangeListener, ChartStatisticsViewGroup.RefreshEnableListener {
    /**
     * Tag for the TPLog debug lines written by inquireData and updateTotals.
     */
    public static final String logTag = "ChartPassengerStatisticsActivity";

    /**
     * Tab constants double as the chart display mode, as the count argument of getChartData and as
     * positions in tabViews.
     */
    private static final int DAY_TAB = 0;
    private static final int WEEK_TAB = 1;
    private static final int MONTH_TAB = 2;

    /**
     * onActivityResult acts only on results carrying this request code together with result code
     * 1.
     */
    private static final int REQUEST_CODE_DATE = 1201;

    /**
     * Set in onCreate from tryRecoverActivity; when true, onCreate skips super.onCreate and
     * onDestroy passes the flag to restoreActivityState.
     */
    public boolean redirected;

    /**
     * Current tab (0 to 2), written only by selectTab and read by the label, colour, total and
     * paging code.
     */
    public int tabIndex;

    /**
     * Filled in day, week, month order in initView5, so a list position equals its tab constant in
     * updateTabColors.
     */
    public final ArrayList<TextView> tabViews = new ArrayList<>();

    public LinearLayout layoutPrimary;
    public LinearLayout layoutSecondary;

    public TextView primaryTotal;
    public TextView secondaryTotal;

    public TextView primaryRate;
    public TextView secondaryRate;

    public TextView timeLabel;

    public TextView deviceNameLabel;

    public TextView primaryToggle;
    public TextView secondaryToggle;

    public ImageView primaryToggleIcon;
    public ImageView secondaryToggleIcon;

    public ImageView prevButton;
    public ImageView nextButton;
    public TextView dateLabel;

    public SwipeRefreshLayout refreshLayout;

    public ChartStatisticsViewGroup primaryChart;
    public ChartStatisticsViewGroup secondaryChart;

    /**
     * The extras are read back by initData2; the last argument is stored under the device-name key
     * and later shown as the channel title.
     */
    public static void launch(Activity activity, String deviceID, int channelID, int listType, String pushAlarmMessage) {
        Intent intent = new Intent(activity, ChartPassengerStatisticsActivity.class);

        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_deviceName", pushAlarmMessage);
        activity.startActivity(intent);
    }

    @Override
    public TitleBarListBinding createBinding() {
        return TitleBarListBinding.inflate(getLayoutInflater());
    }

    @Override
    public PassengerFlowViewModel createViewModel() {
        return new ViewModelProvider(this).get(PassengerFlowViewModel.class);
    }

    /**
     * Compares the date fields of two calendars for the given tab type: 2 needs the same year and
     * month, 1 the same year and WEEK_OF_YEAR, 0 the same year, month and day; any other type
     * returns false. Because YEAR must also match, 30 Dec and 2 Jan count as different weeks even
     * when WEEK_OF_YEAR gives both the same number.
     */
    public final boolean isSamePeriod(Calendar startCalendar, Calendar endCalendar, int type) {
        switch (type) {
            case 2:
                if (endCalendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR) &&
                        endCalendar.get(Calendar.MONTH) == startCalendar.get(Calendar.MONTH)) {
                    return true;
                }
                break;
            case 1:
                if (endCalendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR) &&
                        endCalendar.get(Calendar.WEEK_OF_YEAR) == startCalendar.get(Calendar.WEEK_OF_YEAR)) {
                    return true;
                }
                break;
            case 0:
                if (endCalendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR) &&
                        endCalendar.get(Calendar.MONTH) == startCalendar.get(Calendar.MONTH) &&
                        endCalendar.get(Calendar.DAY_OF_MONTH) == startCalendar.get(Calendar.DAY_OF_MONTH)) {
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Runs when the date label is clicked; it requests a month-accuracy window whatever tab is
     * shown and passes onlyLoadData as true, so the rate rows are left untouched.
     */
    public final void loadMonth() {
        inquireData(MONTH_TAB, false, true);
    }

    /**
     * The primary chart gets index 0 of each entry, the secondary chart index 1.
     */
    @Override
    public int[] getPreviousRange(View v, Calendar calendar, Calendar calendar1, int count) {
        // The second calendar is not used; count picks day, week or month slots, as in
        // getCurrentRange.
        return getChartData(v, calendar, count);
    }

    /**
     * Builds one bar array for a chart from history the view model already holds. index picks the
     * entry column: 1 for the secondary chart, 0 for anything else. The passed calendar is
     * advanced in place after each slot, so when this returns it points one slot past the last
     * bar.
     */
    public final int[] getChartData(View v, Calendar calendar, int count) {

        int index = v == secondaryChart ? 1 : 0;
        switch (count) {
            case DAY_TAB: {
                // Day view: 24 hourly slots, each read at accuracy 2 with the slot's start time in
                // seconds and -1 as the end argument.
                int[] data = new int[24];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (int) getViewModel().getPassengerHistory(2, calendar.getTimeInMillis() / 1000, -1)[index];
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                }
                return data;
            }

            case WEEK_TAB: {
                // Week view: seven daily slots at accuracy 1, starting from the calendar's day.
                int[] data = new int[7];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (int) getViewModel().getPassengerHistory(1, calendar.getTimeInMillis() / 1000, -1)[index];
                    calendar.add(Calendar.DATE, 1);
                }
                return data;
            }

            case MONTH_TAB: {
                // Month view always returns 31 slots, but only the first getActualMaximum(DATE)
                // days are read. In a 28-day February, slots 28 to 30 stay 0 and the calendar is
                // moved only 28 times.
                int[] data = new int[31];
                int count_total = calendar.getActualMaximum(Calendar.DATE);
                for (int i = 0; i < data.length; i++) {
                    if (i < count_total) {
                        data[i] = (int) getViewModel().getPassengerHistory(1, calendar.getTimeInMillis() / 1000, -1)[index];
                        calendar.add(Calendar.DATE, 1);
                    }
                }
                return data;
            }
        }

        // Any count other than the three tab constants yields an empty array.
        return new int[0];
    }

    /**
     * The primary chart gets index 0 of each entry, the secondary chart index 1.
     */
    @Override
    public int[] getCurrentRange(View v, Calendar calendar, Calendar calendar1, int count) {
        return getChartData(v, calendar, count);
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        // The device id is set only when the extra is present; otherwise the view model keeps
        // whatever it already holds.
        String deviceID = getIntent().getStringExtra("extra_device_id");
        if (deviceID != null) {
            getViewModel().setDeviceId(deviceID);
        }
        // Order matters: the channel index from the intent (default 0) is set first, then replaced
        // by 1 when the map source type is 0.
        getViewModel().setChannelIndex(getIntent().getIntExtra("extra_channel_id", 0));
        getViewModel().setChannelTitle(getIntent().getStringExtra("setting_deviceName"));
        if (getViewModel().getMapSource().getType() == 0) {
            getViewModel().setChannelIndex(1);
        }
        // Slot index defaults to -1 when the extra is missing and is later passed on to the date
        // picker.
        getViewModel().setSlotIndex(getIntent().getIntExtra("extra_list_type", -1));
    }

    @Override
    public void initView() {

    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        // The tabs are added in constant order because updateTabColors indexes this list by
        // tabIndex.
        tabViews.add((TextView) findViewById(R.id.list_text_first));
        tabViews.add((TextView) findViewById(R.id.list_text_second));
        tabViews.add((TextView) findViewById(R.id.monthTab));

        prevButton = (ImageView) findViewById(R.id.list_icon_first);
        nextButton = (ImageView) findViewById(R.id.list_icon_second);
        dateLabel = (TextView) findViewById(R.id.list_status_text);
        timeLabel = (TextView) findViewById(R.id.list_footer_text);
        deviceNameLabel = (TextView) findViewById(R.id.list_header_text);
        deviceNameLabel.setText(getViewModel().getChannelTitle());
        // Shows the current time in the utility's time zone until the first successful load
        // replaces it.
        updateTimeLabel(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_refresh_layout);
        // Registering the activity means pull-to-refresh calls onRefresh, which reloads with
        // isFirstLoad true.
        refreshLayout.setColorSchemeResources(R.color.refreshScheme);
        refreshLayout.setOnRefreshListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.list_title_bar);
        titleBar.updateCenterText(getString(R.string.pageTitle)).updateLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                finish();
            }
        });

        // All six views route to onClick, which tells them apart by view id.
        TPViewUtils.setOnClickListenerTo(this, findViewById(R.id.list_text_first), findViewById(R.id.list_text_second), findViewById(R.id.monthTab), prevButton, nextButton, dateLabel);

        layoutPrimary = (LinearLayout) findViewById(R.id.list_item_first);
        layoutSecondary = (LinearLayout) findViewById(R.id.list_item_second);

        ((TextView) layoutSecondary.findViewById(R.id.chartTitle)).setText(getResources().getText(R.string.secondaryChartTitle));

        // Both layouts contain a child with the same chart id, so each chart is looked up inside
        // its own container.
        primaryChart = layoutPrimary.findViewById(R.id.chartView);
        secondaryChart = layoutSecondary.findViewById(R.id.chartView);

        // Each chart reports paging and range requests back to this activity, and refresh-enable
        // changes back to the shared refresh layout; refreshAdapter runs last, after the colour
        // setup.
        primaryChart.setRangeListener(this).setRefreshEnableListener2(this)
                .setBarColor(ContextCompat.getColor(this, R.color.primaryChart))
                .setBarSize(ContextCompat.getColor(this, R.color.primaryBarFirst), ContextCompat.getColor(this, R.color.primaryBarSecond))
                .setItemPadding(ContextCompat.getColor(this, R.color.primaryChart), ContextCompat.getColor(this, R.color.primaryPadding))
                .refreshAdapter();
        secondaryChart.setRangeListener(this).setRefreshEnableListener2(this)
                .setBarColor(ContextCompat.getColor(this, R.color.secondaryChart))
                .setBarSize(ContextCompat.getColor(this, R.color.secondaryBarFirst), ContextCompat.getColor(this, R.color.secondaryBarSecond))
                .setItemPadding(ContextCompat.getColor(this, R.color.secondaryChart), ContextCompat.getColor(this, R.color.secondaryPadding))
                .refreshAdapter();

        primaryToggle = (TextView) layoutPrimary.findViewById(R.id.toggleText);
        secondaryToggle = (TextView) layoutSecondary.findViewById(R.id.toggleText);

        primaryToggleIcon = layoutPrimary.findViewById(R.id.toggleIcon);
        secondaryToggleIcon = layoutSecondary.findViewById(R.id.toggleIcon);

        // Both toggles share one id, so onClick compares view identity to find which chart to
        // toggle.
        primaryToggle.setOnClickListener(this);
        secondaryToggle.setOnClickListener(this);

        primaryTotal = layoutPrimary.findViewById(R.id.totalText);
        primaryRate = layoutPrimary.findViewById(R.id.rateText);

        secondaryTotal = layoutSecondary.findViewById(R.id.totalText);
        secondaryRate = layoutSecondary.findViewById(R.id.rateText);

        // Must run after every view above is bound, because selectTab touches the charts, toggles,
        // labels and rate views; isInitial true also caps both charts at the current time.
        selectTab(DAY_TAB, true);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Each status change first hides the loading text. A pair whose first value is true opens
        // the date picker and nothing else. Otherwise the refresh spinner stops, and an error code
        // of 0 updates the time label from getPassengerTotal, turning seconds into milliseconds
        // with ×1000L. Any other code shows a toast. Both charts and the totals are then redrawn
        // either way.
        getViewModel().getFlowStatusLiveData().observe(this, new Observer<Pair<Boolean, Integer>>() {
            @Override
            public void onChanged(Pair<Boolean, Integer> booleanIntegerPair) {
                dismissLoading();
                int errorCode = booleanIntegerPair.getSecond();
                if (booleanIntegerPair.getFirst()) {
                    launchDatePicker();
                } else {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (errorCode == 0) {
                        updateTimeLabel(getViewModel().getPassengerTotal() * 1000L);
                    } else {
                        showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                    }
                    primaryChart.refreshAdapter();
                    secondaryChart.refreshAdapter();
                    updateTotals(tabIndex);
                }
            }
        });
    }

    /**
     * tabIndex is stored before the updates because updateTabColors, updateDateLabel and
     * updateToggleLabels all read it.
     */
    public final void selectTab(int selectedTab, boolean isInitial) {
        tabIndex = selectedTab;

        // Both charts get the same display mode so that their slots line up.
        primaryChart.setDisplayMode(tabIndex);
        secondaryChart.setDisplayMode(tabIndex);

        updateTabColors();
        updateDateLabel();
        updateToggleLabels();

        // isInitial is passed on as isFirstLoad, which is true only on the first selection from
        // initView5.
        inquireData(tabIndex, isInitial, false);
    }

    public final void loadData(int tabIndex) {
        inquireData(tabIndex, false, false);
    }

    /**
     * Requests one window of history around the primary chart's calendar, with both bounds in
     * seconds. The day tab uses ±7 days at accuracy 2: a calendar on 10 Mar gives 3 Mar to 17 Mar.
     * Other tabs use accuracy 1 from the first of the previous month to the first of the month
     * after next: 15 Mar gives 1 Feb to 1 May.
     */
    public final void inquireData(int tabIndex, boolean isFirstLoad, boolean onlyLoadData) {

        // The rate rows are shown or hidden only for tab changes; month-only loads leave them as
        // they are.
        if (!onlyLoadData)
            setRateVisible(tabIndex);

        if (primaryChart == null) {
            return;
        }

        final Calendar calendar = primaryChart.getCalendar();

        // The bounds are shifted on clones so that the chart's own calendar is not moved.
        Calendar startCalendar = (Calendar) calendar.clone();
        Calendar endCalendar = (Calendar) calendar.clone();

        int accuracy;
        if (tabIndex == DAY_TAB) {
            startCalendar.add(Calendar.DATE, -7);
            endCalendar.add(Calendar.DATE, +7);
            accuracy = 2;
        } else {
            startCalendar.add(Calendar.MONTH, -1);
            // Setting the day after the month shift keeps short months correct: 31 Mar minus one
            // month becomes 28 Feb, which is then set to 1 Feb.
            startCalendar.set(Calendar.DAY_OF_MONTH, 1);

            endCalendar.add(Calendar.MONTH, 2);
            endCalendar.set(Calendar.DAY_OF_MONTH, 1);
            accuracy = 1;
        }

        getViewModel().inquirePassengerFlow(accuracy, startCalendar.getTimeInMillis() / 1000, endCalendar.getTimeInMillis() / 1000, isFirstLoad, onlyLoadData);

        TPLog.d(logTag, "inquirePassengerFlow startCalendar = " + startCalendar.getTimeInMillis() / 1000 + "; endCalendar = " + endCalendar.getTimeInMillis() / 1000 + "; accuracy = " + accuracy);

        showLoadingText(null);

        // First loads and pull-to-refresh reset both charts' upper limit to now, so newly elapsed
        // periods become reachable.
        if (isFirstLoad) {
            primaryChart.setMaxTimeMillis(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
            secondaryChart.setMaxTimeMillis(TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis());
        }
    }

    public final void updateTabColors() {
        // The selected tab gets the selected text colour and background drawable; the others get
        // the normal colours.
        for (int i = 0; i < tabViews.size(); ++i) {
            if (i == tabIndex) {
                tabViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.tabTextSelected));
                tabViews.get(i).setBackgroundResource(R.drawable.chart_tab_selected_background);
            } else {
                tabViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.tabTextNormal));
                tabViews.get(i).setBackgroundColor(ContextCompat.getColor(this, R.color.tabBackgroundNormal));
            }
        }

    }

    public final void setPrevVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden arrow also gives up its space in the layout.
        prevButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setNextVisible(boolean visible) {
        nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the period title and arrow visibility. Both arrows are shown first, then hidden where
     * the chart's calendar reaches the max or min calendar. maxCalendar is moved to the start of
     * its day before comparing, so any time on the last day counts as reaching the max.
     */
    public final void updateDateLabel() {

        if (primaryChart == null) {
            return;
        }
        //update date title
        final GregorianCalendar calendar = primaryChart.getCalendar();
        //set default prev and next visible state.
        setPrevVisible(true);
        setNextVisible(true);

        Calendar maxCalendar = primaryChart.getMaxCalendar();
        Calendar minCalendar = primaryChart.getMinCalendar();
        TPTimeUtils.setStartTimeInDay(maxCalendar);
        switch (tabIndex) {
            case DAY_TAB:
                // Day tab: at or past the max shows "today" with no next arrow; otherwise the date
                // is shown, with one added to the zero-based month.
                if (calendar.getTimeInMillis() >= maxCalendar.getTimeInMillis()) {
                    dateLabel.setText(getResources().getString(R.string.today));
                    setNextVisible(false);
                } else {
                    dateLabel.setText(getResources().getString(R.string.dayDateFormat, "" + calendar.get(Calendar.YEAR), "" + (calendar.get(Calendar.MONTH) + 1),
                            "" + calendar.get(Calendar.DATE)));
                    if (calendar.getTimeInMillis() <= minCalendar.getTimeInMillis()) {
                        setPrevVisible(false);
                    }
                }
                break;
            case WEEK_TAB:
                // The week label runs from the calendar's day to six days later, and is replaced
                // by "this week" when year and WEEK_OF_YEAR match the max.
                Calendar endCalendar = (Calendar) calendar.clone();
                endCalendar.add(Calendar.DATE, 6);
                dateLabel.setText(getResources().getString(R.string.weekDateFormat, "" + calendar.get(Calendar.YEAR), "" + (calendar.get(Calendar.MONTH) + 1),
                        "" + calendar.get(Calendar.DAY_OF_MONTH), "" + (endCalendar.get(Calendar.YEAR)), "" + (endCalendar.get(Calendar.MONTH) + 1),
                        "" + endCalendar.get(Calendar.DAY_OF_MONTH)));
                if (calendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR) &&
                        calendar.get(Calendar.WEEK_OF_YEAR) == maxCalendar.get(Calendar.WEEK_OF_YEAR)) {
                    dateLabel.setText(getResources().getString(R.string.thisWeek));
                    setNextVisible(false);
                }
                // The previous arrow hides in the min calendar's week or in any earlier year.
                if ((calendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR) && calendar.get(Calendar.WEEK_OF_YEAR) == minCalendar.get(Calendar.WEEK_OF_YEAR)) ||
                        calendar.get(Calendar.YEAR) < minCalendar.get(Calendar.YEAR)) {
                    setPrevVisible(false);
                }
                break;
            case MONTH_TAB:
                // Month tab compares only year and month against the max and min calendars.
                dateLabel.setText(getResources().getString(R.string.monthDateFormat, "" + calendar.get(Calendar.YEAR), "" + (calendar.get(Calendar.MONTH) + 1)));
                if (calendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) == maxCalendar.get(Calendar.MONTH)) {
                    dateLabel.setText(getResources().getString(R.string.thisMonth));
                    setNextVisible(false);
                }
                if (calendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR) &&
                        calendar.get(Calendar.MONTH) == minCalendar.get(Calendar.MONTH)) {
                    setPrevVisible(false);
                }
                break;
        }


    }

    /**
     * Icons reflect each chart's own all-selected state, and the toggle text follows the current
     * tab; both charts always get the same text.
     */
    public final void updateToggleLabels() {
        if (primaryChart.isAllSelected()) {
            primaryToggleIcon.setImageResource(R.drawable.chart_ic_all_selected_primary);
        } else {
            primaryToggleIcon.setImageResource(R.drawable.chart_ic_not_all_selected);
        }

        if (secondaryChart.isAllSelected()) {
            secondaryToggleIcon.setImageResource(R.drawable.chart_ic_all_selected_secondary);
        } else {
            secondaryToggleIcon.setImageResource(R.drawable.chart_ic_not_all_selected);
        }

        switch (tabIndex) {
            case DAY_TAB:
                primaryToggle.setText(getResources().getString(R.string.dayToggle));
                secondaryToggle.setText(getResources().getString(R.string.dayToggle));
                break;
            case WEEK_TAB:
                primaryToggle.setText(getResources().getString(R.string.weekToggle));
                secondaryToggle.setText(getResources().getString(R.string.weekToggle));
                break;
            case MONTH_TAB:
                primaryToggle.setText(getResources().getString(R.string.monthToggle));
                secondaryToggle.setText(getResources().getString(R.string.monthToggle));
                break;
        }
    }

    /**
     * Fills the totals and rates for the period shown, from history the view model already holds.
     * Negative values display as 0, and rates are rounded to whole numbers first. The end bound
     * defaults to now (endTimeCalendar), so a current week or month is summed only up to the
     * present.
     */
    public final void updateTotals(int index) {

        if (primaryChart == null) {
            return;
        }

        Calendar endTimeCalendar = TPTimeUtils.getCalendarInGMTByTimeZone();
        final Calendar startCalendar = primaryChart.getCalendar();
        Calendar endCalendar = (Calendar) endTimeCalendar.clone();

        long[] totals = new long[2];
        double[] rates = new double[2];

        switch (index) {
            case DAY_TAB: {
                endCalendar = (Calendar) startCalendar.clone();
                // Setting HOUR_OF_DAY to 24 rolls the lenient calendar to the next day;
                // subtracting one second makes the end the last second of the chart's day. Rates
                // stay {0, 0} for days, but setRateVisible hides them on that tab.
                endCalendar.set(Calendar.HOUR_OF_DAY, 24);

                totals = getViewModel().getPassengerHistory(2, startCalendar.getTimeInMillis() / 1000, endCalendar.getTimeInMillis() / 1000 - 1);

                break;
            }
            case WEEK_TAB: {
                // A past week ends six days after its start; the current week ends now.
                if (!isSamePeriod(startCalendar, endTimeCalendar, WEEK_TAB)) {
                    endCalendar = (Calendar) startCalendar.clone();
                    endCalendar.add(Calendar.DATE, 6);
                }

                totals = getViewModel().getPassengerHistory(1, startCalendar.getTimeInMillis() / 1000, endCalendar.getTimeInMillis() / 1000);
                rates = getViewModel().getFlowRates(1, startCalendar.getTimeInMillis() / 1000, endCalendar.getTimeInMillis() / 1000);
                break;
            }
            case MONTH_TAB: {
                if (!isSamePeriod(startCalendar, endTimeCalendar, MONTH_TAB)) {
                    // A past month ends at its last day: April has 30 days, so the end is the
                    // start plus 29 days.
                    int count_total = startCalendar.getActualMaximum(Calendar.DATE);
                    endCalendar = (Calendar) startCalendar.clone();
                    endCalendar.add(Calendar.DATE, count_total - 1);
                }
                totals = getViewModel().getPassengerHistory(1, startCalendar.getTimeInMillis() / 1000, endCalendar.getTimeInMillis() / 1000);
                rates = getViewModel().getFlowRates(1, startCalendar.getTimeInMillis() / 1000, endCalendar.getTimeInMillis() / 1000);
                break;
            }
            default:
                break;
        }

        TPLog.d(logTag, "enterTotalNum = " + totals[0] + "; calendar = " + startCalendar.getTimeInMillis() / 1000 + "; endCalendar = " + endCalendar.getTimeInMillis() / 1000);

        // Index 0 feeds the primary row and index 1 the secondary, matching getChartData.
        primaryTotal.setText(formatTotal(totals[0] < 0 ? 0 : totals[0], true));
        secondaryTotal.setText(formatTotal(totals[1] < 0 ? 0 : totals[1], true));

        primaryRate.setText(formatTotal(rates[0] < 0 ? 0 : Math.round(rates[0]), false));
        secondaryRate.setText(formatTotal(rates[1] < 0 ? 0 : Math.round(rates[1]), false));
    }


    /**
     * Rates apply only to the week and month tabs.
     */
    public final void setRateVisible(int tabIndex) {
        if (tabIndex == DAY_TAB) {
            primaryRate.setVisibility(View.GONE);
            secondaryRate.setVisibility(View.GONE);
        } else {
            primaryRate.setVisibility(View.VISIBLE);
            secondaryRate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a three-part string: prefix and unit at label size, and the number between them at
     * value size. The offsets come from the prefix and unit lengths, so the formatted text must
     * start with the prefix and end with the unit. With a 3-character prefix, a 1-character unit
     * and 8 characters in all, the spans are [0,3), [3,7) and [7,8).
     */
    public final SpannableString formatTotal(long total, boolean isTotalPassengerNum) {
        String prefix = isTotalPassengerNum ? getResources().getString(R.string.totalPrefix) : getResources().getString(R.string.ratePrefix);
        String text = isTotalPassengerNum ? getResources().getString(R.string.totalFormat, total) : getResources().getString(R.string.rateFormat, total);
        String unit = getResources().getString(R.string.unitSuffix);
        SpannableString spannableString = new SpannableString(text);

        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.labelTextSize), false), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.valueTextSize), false), prefix.length(), text.length() - unit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.labelTextSize), false), text.length() - unit.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * timestamp is in milliseconds and is formatted in the utility's time zone, after the update
     * prefix.
     */
    public final void updateTimeLabel(long timestamp) {
        String pattern = getResources().getString(R.string.updateTimePattern);
        String targetStr = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(pattern).format(timestamp);
        String prefix = getResources().getString(R.string.updateTimePrefix);
        timeLabel.setText(prefix + targetStr);
    }


    @Override
    public void onRefresh() {
        inquireData(tabIndex, true, false);
    }

    @Override
    public void onMovedForward(ChartStatisticsViewGroup chartStatisticsViewGroup) {
        if (chartStatisticsViewGroup == primaryChart) {
            secondaryChart.moveToNext();
        } else if (chartStatisticsViewGroup == secondaryChart) {
            primaryChart.moveToNext();
        }
        updateDateLabel();
        loadData(tabIndex);
    }

    @Override
    public void onMovedBackward(ChartStatisticsViewGroup chartStatisticsViewGroup) {
        if (chartStatisticsViewGroup == primaryChart) {
            secondaryChart.moveToPrevious();
        } else if (chartStatisticsViewGroup == secondaryChart) {
            primaryChart.moveToPrevious();
        }
        updateDateLabel();
        loadData(tabIndex);
    }

    /**
     * The arrow buttons move both charts directly, since neither chart started the move.
     */
    public final void showPrevious() {
        primaryChart.moveToPrevious();
        secondaryChart.moveToPrevious();
        updateDateLabel();
        loadData(tabIndex);
    }

    public final void showNext() {
        primaryChart.moveToNext();
        secondaryChart.moveToNext();
        updateDateLabel();
        loadData(tabIndex);
    }

    @Override
    public void setRefreshEnable(boolean isEnableRange) {
        refreshLayout.setEnabled(isEnableRange);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_DATE && resultCode == 1) {
            if (data != null) {
                // The month extra is one-based and is turned into Calendar's zero-based month;
                // missing extras fall back to the defaults shown.
                int year = data.getIntExtra("extra_passenger_choose_date_year", 2018);
                int month = data.getIntExtra("extra_passenger_choose_date_month", 1) - 1;
                int day = data.getIntExtra("extra_passenger_choose_date_day", 1);
                // Only the date fields are set, so the hour and minute keep the current time in
                // the utility's time zone.
                final Calendar calendar = new GregorianCalendar(TPTimeUtils.getTimeZone());
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                // Both charts get the picked date, then the label is refreshed and a normal load
                // runs for the current tab.
                primaryChart.setCalendar(calendar);
                secondaryChart.setCalendar(calendar);

                updateDateLabel();

                inquireData(tabIndex, false, false);
            }
        }
    }

    /**
     * Passes the primary chart's date with a one-based month, plus its min calendar and the view
     * model's device, channel and slot, to the picker.
     */
    public final void launchDatePicker() {
        if (primaryChart != null) {
            final Calendar calendar = primaryChart.getCalendar();
            ChartChooseDateActivity.launch(this, tabIndex, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE),
                    primaryChart.getMinCalendar(), getViewModel().getDeviceId(), getViewModel().getChannelIndex(), getViewModel().getSlotIndex());
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();

        if (id == R.id.list_text_first) {
            selectTab(DAY_TAB, false);
        } else if (id == R.id.list_text_second) {
            selectTab(WEEK_TAB, false);
        } else if (id == R.id.monthTab) {
            selectTab(MONTH_TAB, false);
        } else if (id == R.id.list_icon_first) {
            showPrevious();
        } else if (id == R.id.list_icon_second) {
            showNext();
        } else if (id == R.id.list_status_text) {
            loadMonth();
        } else if (id == R.id.toggleText) {
            // Only the touched chart toggles; the labels are then refreshed for both.
            if (v == primaryToggle) {
                primaryChart.toggleSelectAll();
            } else if (v == secondaryToggle) {
                secondaryChart.toggleSelectAll();
            }
            updateToggleLabels();
        }
    }

    @Override
    public void onResume() {
        // Totals are recomputed on every resume from the data already held, without a new request.
        super.onResume();
        updateTotals(tabIndex);
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState returns true, the method returns before super.onDestroy and
        // before the shared PassengerFlowManager instance is cleared.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, redirected))
            return;

        super.onDestroy();
        PassengerFlowManager.Companion.clearInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The recovery check runs before super.onCreate; when it redirects, none of the base class
        // setup runs.
        redirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (redirected)
            return;

        super.onCreate(savedInstanceState);
    }
}
