/*
 * Shows passenger counts for one device channel as two linked charts, one for people entering and
 * one for people leaving, with totals, averages, period tabs and date navigation. Changing the
 * period or date, or pulling to refresh, calls requestFlowData, which asks the app data manager
 * for a window of data and stores the returned request id; the matching AlbumEvent then redraws
 * both charts and the totals. Drawing is pulled: each chart calls back getPrimaryData or
 * getSecondaryData, which read per-hour or per-day counts from the manager. mEnterFlowView's
 * calendar is the one date every method reads, so each move is applied to both charts to keep them
 * in step. The event handler is registered in initData and unregistered in onDestroy.
 */
package com.jaltatia.ipc.ui.chart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Acts as the swipe listener, the click listener for tabs and arrows, and the page and refresh
 * callback of both charts, so every user action is routed back into the same request and redraw
 * path.
 */
public class ChartPassengerStatisticsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ChartStatisticsViewGroup.PageChangeCallback, ChartStatisticsViewGroup.RefreshListener {

    private static final String TAG = ChartPassengerStatisticsActivity.class.getSimpleName();
    private SwipeRefreshLayout mRefreshLayout;
    private ImageView mLastDateView;
    private ImageView mNextDateView;
    private TextView mCurDateView;
    /**
     * Filled in day, week, month order so that a tab's index equals the period type it selects;
     * updateTabStyles relies on this.
     */
    private ArrayList<TextView> mTabViews = new ArrayList<>();
    private int mPeriodType; // 0 - 按天，1 - 按周，2 - 按月
    private ChartStatisticsViewGroup mEnterFlowView;
    private ChartStatisticsViewGroup mExitFlowView;

    private TextView mEnterLastTimeView;
    private TextView mExitLastTimeView;
    private ImageView mEnterLastTimeIcon;
    private ImageView mExitLastTimeIcon;

    private TextView mEnterTotalView;
    private TextView mExitTotalView;
    private TextView mEnterAverageView;
    private TextView mExitAverageView;

    /**
     * Device id, channel and list type are passed unchanged to every data manager call, so
     * requests and reads address the same data.
     */
    private long mDeviceId;
    private int mChannelId;
    private int mListType;

    private TextView mRefreshTimeView;
    private TextView mDeviceNameView;
    private String mDeviceName;
    /**
     * Id of the newest passenger flow request. Replies carrying any other id are ignored, so a
     * reply to an older request cannot redraw the screen.
     */
    private int mFlowReqId;

    private IPCAppEvent.AlbumEventHandler mAlbumEventHandler = new IPCAppEvent.AlbumEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AlbumEvent event) {
            // Only the reply to the current request is handled; the loading view and the swipe
            // spinner are both cleared here because either may be showing.
            if (event.id == mFlowReqId) {
                dismissLoading();
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // param0 of 0 means success and stamps the refresh time; otherwise param1 is
                // turned into an error message by the manager.
                if (event.param0 == 0) {
                    showRefreshTime(System.currentTimeMillis());
                } else {
                    showToast(mAppDataManager.getErrorMessage(event.param1));
                }
                // Charts and totals are redrawn even when the request failed.
                mEnterFlowView.refreshChart();
                mExitFlowView.refreshChart();

                refreshStatistics(mPeriodType);

            }
        }
    };

    @Override
    protected void onCreate(@ae Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_passenger_statistics);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Totals are recomputed on every resume, including the return from the date picker,
        // without issuing a new request.
        refreshStatistics(mPeriodType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so the handler does not receive events after the
        // activity is gone.
        mAppDataManager.unregisterEventListener(mAlbumEventHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reply from the date picker started by chooseDate. A result code of 1 means a date
            // was chosen; any other result leaves the charts unchanged.
            case 1201:
                if (resultCode == 1) {
                    int year = data.getIntExtra("extra_passenger_choose_date_year", 2018);
                    // The picker sends a 1-based month while Calendar.MONTH is 0-based, so 1 is
                    // subtracted; chooseDate adds 1 when sending. For example, a month extra of 3
                    // becomes Calendar.MONTH 2.
                    int month = data.getIntExtra("extra_passenger_choose_date_month", 1) - 1;
                    int day = data.getIntExtra("extra_passenger_choose_date_day", 1);
                    // Only year, month and day are set, so the time-of-day fields keep the current
                    // time in the GMT+8 zone.
                    GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    // Both charts receive the same date so that they stay in step, and the
                    // navigation label is then rebuilt from it.
                    mEnterFlowView.setCalendar(calendar);
                    mExitFlowView.setCalendar(calendar);
                    updateDateNavigation();
                }

                break;
        }
    }

    private void initData() {
        // Registered before any request can be sent, so the reply to the first request in initView
        // cannot be missed.
        mAppDataManager.registerEventListener(mAlbumEventHandler);
        // Each extra falls back to -1 when absent; launch supplies all four.
        mDeviceId = getIntent().getLongExtra("extra_device_id", -1);
        mChannelId = getIntent().getIntExtra("extra_channel_id", -1);
        mDeviceName = getIntent().getStringExtra("setting_deviceName");
        mListType = getIntent().getIntExtra("extra_list_type", -1);
        // The type check reads mListType after the intent value is assigned.
        if (mAppDataManager.devGetDeviceBeanById(mDeviceId, mListType).getType() == 0) {
            // For a device whose type is 0, the channel read from the intent is replaced by 1 for
            // every later request and read.
            mChannelId = 1;
        }
    }

    /**
     * Must run after initData, since it shows mDeviceName and ends by sending the first request
     * with the device fields.
     */
    private void initView() {
        mTabViews.add((TextView) findViewById(R.id.chart_passenger_day_tv));
        mTabViews.add((TextView) findViewById(R.id.chart_passenger_week_tv));
        mTabViews.add((TextView) findViewById(R.id.chart_passenger_month_tv));
        mLastDateView = (ImageView) findViewById(R.id.chart_last_date_iv);
        mNextDateView = (ImageView) findViewById(R.id.chart_next_date_iv);
        mCurDateView = (TextView) findViewById(R.id.chart_cur_date_tv);

        mRefreshTimeView = (TextView) findViewById(R.id.chart_passenger_refresh_time_tv);
        mDeviceNameView = (TextView) findViewById(R.id.chart_passenger_device_name_tv);
        // Enter and exit sections are two copies of one layout, so every lookup below first finds
        // the section container and then the shared child id inside it.
        mDeviceNameView.setText(mDeviceName);


        // Shows the current time until the first successful reply replaces it.
        showRefreshTime(System.currentTimeMillis());

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chart_passenger_refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.theme_highlight_on_bright_bg);
        mRefreshLayout.setOnRefreshListener(this);

        ((TitleBar) findViewById(R.id.chart_guide_bar))
                .setCenterText(getString(R.string.chart_feature_passenger_statistics))
                .setLeftBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        ViewUtils.setOnClickListener(this, new View[]{
                findViewById(R.id.chart_passenger_day_tv),
                findViewById(R.id.chart_passenger_week_tv),
                findViewById(R.id.chart_passenger_month_tv),
                mLastDateView,
                mNextDateView,
                mCurDateView
        });

        ((TextView) findViewById(R.id.chart_passenger_exist_layout).findViewById(R.id.chart_passenger_title_tv)).setText(getResources().getText(R.string.chart_exist_passenger_statistics));

        mEnterFlowView = (ChartStatisticsViewGroup) findViewById(R.id.chart_passenger_enter_layout).findViewById(R.id.chart_passenger_flow_view);

        mExitFlowView = (ChartStatisticsViewGroup) findViewById(R.id.chart_passenger_exist_layout).findViewById(R.id.chart_passenger_flow_view);

        // Both charts are wired to this activity for paging and refresh, differing only in their
        // blue or green colours.
        mEnterFlowView.setPageChangeCallback((ChartStatisticsViewGroup.PageChangeCallback) this).setRefreshListener((ChartStatisticsViewGroup.RefreshListener) this)
                .setPrimaryColor(getResources().getColor(R.color.flow_rectangle_color_blue))
                .setGradientColors(getResources().getColor(R.color.flow_rectangle_start_color_blue),
                        getResources().getColor(R.color.flow_rectangle_end_color_blue))
                .setTickColors(getResources().getColor(R.color.flow_rectangle_color_blue),
                        getResources().getColor(R.color.flow_label_second_color_blue))
                .refreshChart();

        mExitFlowView.setPageChangeCallback((ChartStatisticsViewGroup.PageChangeCallback) this).setRefreshListener((ChartStatisticsViewGroup.RefreshListener) this)
                .setPrimaryColor(getResources().getColor(R.color.flow_rectangle_color_green))
                .setGradientColors(getResources().getColor(R.color.flow_rectangle_start_color_green),
                        getResources().getColor(R.color.flow_rectangle_end_color_green))
                .setTickColors(getResources().getColor(R.color.flow_rectangle_color_green),
                        getResources().getColor(R.color.flow_label_second_color_green))
                .refreshChart();

        mEnterLastTimeView = (TextView) findViewById(R.id.chart_passenger_enter_layout).findViewById(R.id.chart_passenger_last_time_tv);
        mExitLastTimeView = (TextView) findViewById(R.id.chart_passenger_exist_layout).findViewById(R.id.chart_passenger_last_time_tv);
        mEnterLastTimeIcon = (ImageView) findViewById(R.id.chart_passenger_enter_layout).findViewById(R.id.chart_passenger_last_time_iv);
        mExitLastTimeIcon = (ImageView) findViewById(R.id.chart_passenger_exist_layout).findViewById(R.id.chart_passenger_last_time_iv);

        // The two compare labels share one id; onClick tells them apart by instance.
        mEnterLastTimeView.setOnClickListener(this);
        mExitLastTimeView.setOnClickListener(this);

        mEnterTotalView = (TextView) findViewById(R.id.chart_passenger_enter_layout).findViewById(R.id.chart_passenger_total_tv);
        mEnterAverageView = (TextView) findViewById(R.id.chart_passenger_enter_layout).findViewById(R.id.chart_passenger_average_tv);
        mExitTotalView = (TextView) findViewById(R.id.chart_passenger_exist_layout).findViewById(R.id.chart_passenger_total_tv);
        mExitAverageView = (TextView) findViewById(R.id.chart_passenger_exist_layout).findViewById(R.id.chart_passenger_average_tv);

        // Called last because it touches the tabs, charts and compare views found above, and it
        // sends the first request with force set.
        setPeriod(0, true);
    }

    /**
     * Both data callbacks return the same counts for the requested mode, taken from start; the end
     * calendar is not used.
     */
    @Override
    public int[] getPrimaryData(View view, Calendar start, Calendar end, int mode) {
        return getFlowCounts(view, start, mode);
    }

    @Override
    public int[] getSecondaryData(View view, Calendar start, Calendar end, int mode) {
        return getFlowCounts(view, start, mode);
    }

    @Override
    public void onRefresh() {
        requestFlowData(mPeriodType, true);
    }

    private void showRefreshTime(long refreshTime) {
        // The time is formatted with the pattern from resources and shown after the prefix string.
        String timeText = DateUtils.getSimpleDateFormat(getResources().getString(R.string.chart_refresh_time_format)).format(new Date(refreshTime));
        mRefreshTimeView.setText(getResources().getString(R.string.chart_refresh_in) + timeText);
    }

    /**
     * Icons show each chart's own compare state, while the label text depends only on the period,
     * so both labels always carry the same wording.
     */
    private void refreshCompareViews() {
        if (mEnterFlowView.isCompareEnabled()) {
            mEnterLastTimeIcon.setImageResource(R.drawable.passenger_flow_yesterday_enter_checked);
        } else {
            mEnterLastTimeIcon.setImageResource(R.drawable.passenger_flow_yesterday_normal);
        }

        if (mExitFlowView.isCompareEnabled()) {
            mExitLastTimeIcon.setImageResource(R.drawable.passenger_flow_yesterday_leave_checked);
        } else {
            mExitLastTimeIcon.setImageResource(R.drawable.passenger_flow_yesterday_normal);
        }

        switch (mPeriodType) {
            case 0: // 周期为日，显示昨天对比按钮文字
                mEnterLastTimeView.setText(getResources().getString(R.string.chart_same_period_last_day));
                mExitLastTimeView.setText(getResources().getString(R.string.chart_same_period_last_day));
                break;
            case 1: //周期为周，显示上周对比按钮文字
                mEnterLastTimeView.setText(getResources().getString(R.string.chart_same_period_last_week));
                mExitLastTimeView.setText(getResources().getString(R.string.chart_same_period_last_week));
                break;
            case 2: // 周期为月，显示上月对比按钮文字
                mEnterLastTimeView.setText(getResources().getString(R.string.chart_same_period_last_month));
                mExitLastTimeView.setText(getResources().getString(R.string.chart_same_period_last_month));
                break;
        }
    }

    /**
     * Both charts step back together, then the arrows, the label and the data are updated for the
     * new date without forcing a refresh.
     */
    private void moveToPreviousDate() {
        mEnterFlowView.moveBackward();
        mExitFlowView.moveBackward();
        updateDateNavigation();
        reloadFlowData(mPeriodType);
    }

    private void moveToNextDate() {
        mEnterFlowView.moveForward();
        mExitFlowView.moveForward();
        updateDateNavigation();
        reloadFlowData(mPeriodType);
    }

    /**
     * Sends the shown date with a 1-based month, plus the earliest date a chart allows, so the
     * picker can limit its choices; the reply arrives in onActivityResult.
     */
    private void chooseDate() {
        if (mEnterFlowView != null) {
            Calendar calendar = mEnterFlowView.getCalendar();
            ChartChooseDateActivity.startWithParams(this,
                    mPeriodType,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    mEnterFlowView.getMinCalendar(),
                    mDeviceId,
                    mChannelId,
                    mListType
            );
        }
    }

    /**
     * The period is pushed to both charts before updateDateNavigation and requestFlowData read
     * mEnterFlowView's calendar.
     */
    private void setPeriod(int periodType, boolean forceRefresh) {
        mPeriodType = periodType;
        mEnterFlowView.setPeriodType(mPeriodType);
        mExitFlowView.setPeriodType(mPeriodType);
        updateTabStyles();
        updateDateNavigation();
        refreshCompareViews();
        requestFlowData(mPeriodType, forceRefresh);
    }

    /**
     * Used by date moves, which reuse data unless a forced refresh is asked for.
     */
    private void reloadFlowData(int periodType) {
        requestFlowData(periodType, false);
    }

    private void requestFlowData(int periodType, boolean force) {
        // Averages are hidden for the day period, whose totals code computes no average.
        setCompareVisible(periodType);
        if (mEnterFlowView != null) {
            Calendar centerCal = mEnterFlowView.getCalendar();
            Calendar startCal = (Calendar) centerCal.clone();
            Calendar endCal = (Calendar) centerCal.clone();
            int accuracy = 1;
            // The day view asks for a week on each side at accuracy 2, while week and month ask
            // for a month on each side at accuracy 1, all in epoch seconds. For example, a day
            // view centred on day 10 asks for day 3 through day 17.
            if (periodType == 0) {
                startCal.add(Calendar.DATE, -7);
                endCal.add(Calendar.DATE, 7);
                accuracy = 2;
            } else {
                startCal.add(Calendar.MONTH, -1);
                endCal.add(Calendar.MONTH, 1);
                accuracy = 1;
            }

            mFlowReqId = mAppDataManager.albumReqInquirePassengerFlow(mDeviceId, new int[]{mChannelId},
                    startCal.getTimeInMillis() / 1000, endCal.getTimeInMillis() / 1000, accuracy, mListType, force);
            Logger.debug(TAG, "mFlowReqId = " + mFlowReqId + "; startCalendar = " + startCal.getTimeInMillis() / 1000 + "; endCalendar = " + endCal.getTimeInMillis() / 1000 + "; accuracy = " + accuracy);
            // The loading view is shown only for a positive id. Any other value means no reply
            // event will come, so any earlier loading view and spinner are dismissed here.
            if (mFlowReqId > 0) {
                showLoading(null);
            } else {
                dismissLoading();
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
            // Only forced requests update the refresh time stored in the charts.
            if (force) {
                mEnterFlowView.setRefreshTime(System.currentTimeMillis());
                mExitFlowView.setRefreshTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Builds one bar per bucket: 24 hourly values for a day, 7 daily values for a week, or daily
     * values in a 31-slot array for a month. Index 0 of the manager's result holds the entering
     * count and index 1 the leaving count. targetCalendar is advanced in place by one bucket per
     * loop, so the caller's calendar ends after the range.
     */
    private int[] getFlowCounts(View view, Calendar targetCalendar, int periodType) {
        int index = view == mExitFlowView ? 1 : 0;

        int[] flowDatas;
        switch (periodType) {
            case 0:
                flowDatas = new int[24];
                for (int i = 0; i < 24; i++) {
                    // Each bucket is read by its start time alone, with -1 as the end; accuracy 2
                    // is used for hours and 1 for days, matching requestFlowData.
                    flowDatas[i] = (int) mAppDataManager.albumGetPassengerFlowTotalNumber(mDeviceId, mChannelId,
                            targetCalendar.getTimeInMillis() / 1000, -1, 2, mListType)[index];
                    targetCalendar.add(Calendar.HOUR_OF_DAY, 1);
                }
                break;

            case 1:
                flowDatas = new int[7];
                for (int i = 0; i < 7; i++) {
                    flowDatas[i] = (int) mAppDataManager.albumGetPassengerFlowTotalNumber(mDeviceId, mChannelId,
                            targetCalendar.getTimeInMillis() / 1000, -1, 1, mListType)[index];
                    targetCalendar.add(Calendar.DATE, 1);
                }
                break;

            case 2:
                // Slots past the month's last day stay 0. For example, a 28-day month fills
                // indices 0 to 27 and leaves 28 to 30 at 0.
                flowDatas = new int[31];
                int days = targetCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 0; i < 31; i++) {
                    if (i < days) {
                        flowDatas[i] = (int) mAppDataManager.albumGetPassengerFlowTotalNumber(mDeviceId, mChannelId,
                                targetCalendar.getTimeInMillis() / 1000, -1, 1, mListType)[index];
                    } else {
                        break;
                    }
                    targetCalendar.add(Calendar.DATE, 1);
                }
                break;

            default:
                // An unknown mode gives an empty array.
                flowDatas = new int[0];
        }

        return flowDatas;
    }

    /**
     * Shows or hides both average views together by period type.
     */
    private void setCompareVisible(int periodType) {
        if (periodType == 0) {
            mExitAverageView.setVisibility(View.GONE);
            mEnterAverageView.setVisibility(View.GONE);
        } else {
            mExitAverageView.setVisibility(View.VISIBLE);
            mEnterAverageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes three parts of the formatted text: the prefix and the trailing unit in the normal
     * size, and everything between them in the big size. This relies on the formatted string
     * starting with the prefix and ending with the unit; for example, with a 10-character text, a
     * 3-character prefix and a 1-character unit, characters 0 to 2 and 9 are normal and 3 to 8 are
     * big.
     */
    private SpannableString buildStatisticText(long number, boolean isTotal) {
        String prefix;
        if (isTotal) {
            prefix = getResources().getString(R.string.chart_total_num_prefix);
        } else {
            prefix = getResources().getString(R.string.chart_average_num_prefix);
        }
        String passengerText;
        if (isTotal) {
            passengerText = getResources().getString(R.string.chart_total_num, number);
        } else {
            passengerText = getResources().getString(R.string.chart_average_num, number);
        }
        String suffix = getResources().getString(R.string.chart_person);
        SpannableString spannableString = new SpannableString(passengerText);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.chart_passenger_statistic_normal_text_size), false), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.chart_passenger_statistic_big_text_size), false), prefix.length(), passengerText.length() - suffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.chart_passenger_statistic_normal_text_size), false), passengerText.length() - suffix.length(), passengerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Fills the four total and average views for the shown period. The range starts at the chart's
     * calendar, and its end depends on the period and on whether that period is the current one.
     */
    private void refreshStatistics(int periodType) {
        if (mEnterFlowView != null) {
            Calendar startCal = DateUtils.getCurrentCalendar();
            Calendar calendar = mEnterFlowView.getCalendar();
            Calendar endCal = (Calendar) startCal.clone();
            // Zero defaults stay in place for the day period, which reads no average.
            long[] passengerNums = new long[2];
            double[] passengerAverage = new double[2];
            switch (periodType) {
                case 0:
                    endCal = (Calendar) calendar.clone();
                    // Setting hour 24 rolls a lenient calendar over to hour 0 of the next day, so
                    // the range covers the rest of the shown day.
                    endCal.set(Calendar.HOUR_OF_DAY, 24);
                    passengerNums = mAppDataManager.albumGetPassengerFlowTotalNumber(mDeviceId, mChannelId,
                            calendar.getTimeInMillis() / 1000, endCal.getTimeInMillis() / 1000, 2, mListType);
                    break;
                case 1:
                case 2:
                    // For the current week or month, endCal stays at the present time, so totals
                    // stop at now. For a past week the range is six days after the start; for a
                    // past month it is the month's day count minus one, e.g. 29 days after day 1
                    // of a 30-day month.
                    if (!isSamePeriod(calendar, startCal, periodType)) {
                        if (periodType == 1) {
                            endCal = (Calendar) calendar.clone();
                            endCal.add(Calendar.DATE, 6);
                        } else if (periodType == 2) {
                            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                            endCal = (Calendar) calendar.clone();
                            endCal.add(Calendar.DATE, days - 1);
                        }
                    }
                    passengerNums = mAppDataManager.albumGetPassengerFlowTotalNumber(mDeviceId, mChannelId,
                            calendar.getTimeInMillis() / 1000, endCal.getTimeInMillis() / 1000, 1, mListType);
                    passengerAverage = mAppDataManager.albumGetPassengerFlowAverageNumber(mDeviceId, mChannelId,
                            calendar.getTimeInMillis() / 1000, endCal.getTimeInMillis() / 1000, 1, mListType);
                    break;
            }
            Logger.debug(TAG, "enterTotalNum = " + passengerNums[0] + "; calendar = " + calendar.getTimeInMillis() / 1000 + "; endCalendar = " + endCal.getTimeInMillis() / 1000);
            // Negative counts are shown as 0, and averages are rounded to whole numbers before
            // display.
            mEnterTotalView.setText(buildStatisticText(passengerNums[0] < 0 ? 0 : passengerNums[0], true));
            mExitTotalView.setText(buildStatisticText(passengerNums[1] < 0 ? 0 : passengerNums[1], true));
            mEnterAverageView.setText(buildStatisticText(passengerAverage[0] < 0 ? 0 : Math.round(passengerAverage[0]), false));
            mExitAverageView.setText(buildStatisticText(passengerAverage[1] < 0 ? 0 : Math.round(passengerAverage[1]), false));
        }
    }

    /**
     * Compares calendar fields: year, month and day for a day, year and week number for a week,
     * and year and month for a month. Any other period type counts as not the same.
     */
    private boolean isSamePeriod(Calendar one, Calendar two, int periodType) {
        switch (periodType) {
            case 0:
                return two.get(Calendar.YEAR) == one.get(Calendar.YEAR)
                        && two.get(Calendar.MONTH) == one.get(Calendar.MONTH)
                        && two.get(Calendar.DAY_OF_MONTH) == one.get(Calendar.DAY_OF_MONTH);
            case 1:
                return two.get(Calendar.YEAR) == one.get(Calendar.YEAR)
                        && two.get(Calendar.WEEK_OF_YEAR) == one.get(Calendar.WEEK_OF_YEAR);
            case 2:
                return two.get(Calendar.YEAR) == one.get(Calendar.YEAR)
                        && two.get(Calendar.MONTH) == one.get(Calendar.MONTH);
        }
        return false;
    }

    /**
     * Tabs select a period without forcing, the arrows and the date label move or pick the date,
     * and a compare label toggles only its own chart before both icons are refreshed.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.chart_passenger_day_tv) {
            setPeriod(0, false);
        } else if (i == R.id.chart_passenger_week_tv) {
            setPeriod(1, false);
        } else if (i == R.id.chart_passenger_month_tv) {
            setPeriod(2, false);
        } else if (i == R.id.chart_last_date_iv) {
            moveToPreviousDate();
        } else if (i == R.id.chart_cur_date_tv) {
            chooseDate();
        } else if (i == R.id.chart_next_date_iv) {
            moveToNextDate();
        } else if (i == R.id.chart_passenger_last_time_tv) {
            if (v == mEnterLastTimeView) {
                mEnterFlowView.toggleCompare();
            } else if (v == mExitLastTimeView) {
                mExitFlowView.toggleCompare();
            }
            refreshCompareViews();
        }
    }

    /**
     * The tab whose index equals mPeriodType gets white text on the blue rounded shape; the others
     * get grey text on a light background.
     */
    private void updateTabStyles() {
        for (int i = 0; i < mTabViews.size(); i++) {
            if (i == mPeriodType) {
                mTabViews.get(i).setTextColor(getResources().getColor(R.color.white));
                mTabViews.get(i).setBackgroundResource(R.drawable.shape_chart_heatmap_blue_with_corner);
            } else {
                mTabViews.get(i).setTextColor(getResources().getColor(R.color.black_40));
                mTabViews.get(i).setBackgroundColor(getResources().getColor(R.color.light_gray_1));
            }
        }
    }

    /**
     * Rebuilds the date label and the two arrows from the chart's current, maximum and minimum
     * calendars. Both arrows are shown first, and each period case then hides the forward arrow at
     * the latest period and the back arrow at the earliest one.
     */
    private void updateDateNavigation() {
        if (mEnterFlowView != null) {
            GregorianCalendar curCalendar = mEnterFlowView.getCalendar();
            GregorianCalendar maxCalendar = mEnterFlowView.getMaxCalendar();
            GregorianCalendar minCalendar = mEnterFlowView.getMinCalendar();
            DateUtils.adjustCalendar(maxCalendar);
            setNextDateVisible(true);
            setLastDateVisible(true);
            Calendar endCal = null;
            switch (mPeriodType) {
                case 0:
                    // On or after the maximum, the day label reads as today and there is no next
                    // day to move to.
                    if (curCalendar.getTimeInMillis() >= maxCalendar.getTimeInMillis()) {
                        mCurDateView.setText(getResources().getString(R.string.chart_date_text_today));
                        setNextDateVisible(false);
                    } else {
                        mCurDateView.setText(getResources().getString(R.string.chart_date_text_type_day,
                                curCalendar.get(Calendar.YEAR) + "",
                                (curCalendar.get(Calendar.MONTH) + 1) + "",
                                curCalendar.get(Calendar.DAY_OF_MONTH) + ""));
                        if (curCalendar.getTimeInMillis() <= minCalendar.getTimeInMillis()) {
                            setLastDateVisible(false);
                        }
                    }
                    break;
                case 1:
                    // A week is labelled from its first day to six days later, in the same date
                    // format at both ends.
                    endCal = (Calendar) curCalendar.clone();
                    endCal.add(Calendar.DATE, 6);
                    mCurDateView.setText(getResources().getString(R.string.chart_date_text_type_week,
                            curCalendar.get(Calendar.YEAR) + "",
                            (curCalendar.get(Calendar.MONTH) + 1) + "",
                            curCalendar.get(Calendar.DAY_OF_MONTH) + "",
                            endCal.get(Calendar.YEAR) + "",
                            (endCal.get(Calendar.MONTH) + 1) + "",
                            endCal.get(Calendar.DAY_OF_MONTH) + ""));
                    // Weeks are matched by year and week number. The back arrow is also hidden
                    // when the shown year is earlier than the minimum's year.
                    if (curCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)
                            && curCalendar.get(Calendar.WEEK_OF_YEAR) == maxCalendar.get(Calendar.WEEK_OF_YEAR)) {
                        mCurDateView.setText(getResources().getString(R.string.chart_date_text_latest_week));
                        setNextDateVisible(false);
                    }
                    if ((curCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR)
                            && curCalendar.get(Calendar.WEEK_OF_YEAR) == minCalendar.get(Calendar.WEEK_OF_YEAR))
                            || curCalendar.get(Calendar.YEAR) < minCalendar.get(Calendar.YEAR)) {
                        setLastDateVisible(false);
                    }
                    break;
                case 2:
                    mCurDateView.setText(getResources().getString(R.string.chart_date_text_type_month,
                            curCalendar.get(Calendar.YEAR) + "",
                            (curCalendar.get(Calendar.MONTH) + 1) + ""));
                    // Months are matched by year and month, giving the latest-month label and
                    // hiding the forward arrow.
                    if (curCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)
                            && curCalendar.get(Calendar.MONTH) == maxCalendar.get(Calendar.MONTH)) {
                        mCurDateView.setText(getResources().getString(R.string.chart_date_text_latest_month));
                        setNextDateVisible(false);
                    }
                    if (curCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR)
                            && curCalendar.get(Calendar.MONTH) == minCalendar.get(Calendar.MONTH)) {
                        setLastDateVisible(false);
                    }
                    break;
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden arrow gives up its space.
     */
    private void setNextDateVisible(boolean visible) {
        mNextDateView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setLastDateVisible(boolean visible) {
        mLastDateView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Called when one chart has already paged back on its own; only the other chart is moved, so
     * both end on the same date before the label and the data are updated.
     */
    @Override
    public void onMovedBackward(ChartStatisticsViewGroup mFlowView) {
        if (mFlowView == mEnterFlowView) {
            mExitFlowView.moveBackward();
        } else if (mFlowView == mExitFlowView) {
            mEnterFlowView.moveBackward();
        }
        updateDateNavigation();
        reloadFlowData(mPeriodType);
    }

    /**
     * The forward counterpart of onMovedBackward: only the chart that did not report the move is
     * advanced.
     */
    @Override
    public void onMovedForward(ChartStatisticsViewGroup mFlowView) {
        if (mFlowView == mEnterFlowView) {
            mExitFlowView.moveForward();
        } else if (mFlowView == mExitFlowView) {
            mEnterFlowView.moveForward();
        }
        updateDateNavigation();
        reloadFlowData(mPeriodType);
    }

    @Override
    public void setRefreshEnabled(boolean refreshable) {
        mRefreshLayout.setEnabled(refreshable);
    }


    /**
     * Starts this screen with the extras that initData reads, under the same keys.
     */
    public static void launch(Activity act, long devID, int channelID, int listType, String deviceName) {
        Intent intent = new Intent(act, ChartPassengerStatisticsActivity.class);
        intent.putExtra("extra_device_id", devID);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("setting_deviceName", deviceName);
        act.startActivity(intent);
    }

}
