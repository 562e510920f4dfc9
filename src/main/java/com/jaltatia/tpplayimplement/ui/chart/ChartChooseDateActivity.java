/*
 * Lets the user pick a day, a week or a month for passenger-flow statistics and sends the pick
 * back to the calling activity as an activity result. The caller starts it with launch, and
 * initData2 reads those extras into the fields, configures the view model and requests data around
 * the chosen month. initView5 then builds the title bar and adds a day picker, a week picker or a
 * month fragment, depending on dateType. The picker asks the view model which days have data,
 * reloads data when scrolling stops, and redraws when the view model's status LiveData reports
 * success. chosenMonth holds a 1-based month, while Calendar and the picker use 0-based months, so
 * each hand-off adds or subtracts one.
 */
package com.jaltatia.tpplayimplement.ui.chart;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import androidx.core.content.ContextCompat;
import app.track.TrackProxy;
import app.ui.binding2.TitleLayoutBinding;
import app.utils.AppRecoveryUtils;

import com.jaltatia.datepicker.AbstractDayMessageHandler;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTimeUtils;

import chart.PassengerFlowViewModel;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import kotlin.Pair;

/**
 * @description Activity for choosing a date for chart statistics
 */
public class ChartChooseDateActivity extends BaseVMActivity<PassengerFlowViewModel, TitleLayoutBinding> implements ChartChooseMonthFragment.MonthSelectionListener, TPDatePickerDialog.OnDateSetListener,
        ChartChooseMonthFragment.VisibleMonthListener {
    public static final String TAG = ChartChooseDateActivity.class.toString();
    public TitleBar titleBar;
    public ChartChooseMonthFragment monthFragment;
    public TPDatePickerDialog datePickerDialog;
    /**
     * Selection mode: 0 is a day, 1 is a week and 2 is a month. Any other value gets a generic
     * title and no fragment.
     */
    public int dateType;


    /**
     * chosenMonth is 1-based (January is 1). It is passed as chosenMonth - 1 wherever a
     * Calendar-style month is expected.
     */
    public int chosenYear;
    public int chosenMonth;
    public int chosenDay;
    /**
     * Earliest selectable date, taken from the launch extra. The month branch of
     * showCurrentFragment reads it without a null check.
     */
    public GregorianCalendar minDate;
    /**
     * Set in onCreate from the recovery utility and passed back to it in onDestroy, so both
     * callbacks agree on whether the normal lifecycle was skipped.
     */
    public boolean isGuarded = false;

    /**
     * The pair's second value is an error code. Zero tells the picker that the requested data
     * arrived so it can redraw day states; any other code shows the network error message instead.
     */
    private void handleDataResult(kotlin.Pair result) {
        int errorCode = (int) result.getSecond();
        if (errorCode == 0) {
            if (datePickerDialog != null)
                datePickerDialog.onDataMessageReqComplete();
        } else
            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
    }

    /**
     * The month argument is 1-based. minDate travels as a Serializable and initData2 casts it to
     * GregorianCalendar, so a GregorianCalendar must be passed. The caller gets request code 1201
     * back, with result code 1 and the same year, month and day keys.
     */
    public static void launch(Activity activity, int dateType, int year, int month, int day, Calendar minDate, String deviceId, int channelId, int listType) {
        Intent intent = new Intent(activity, ChartChooseDateActivity.class);
        intent.putExtra("extra_passenger_choose_date_type", dateType);
        intent.putExtra("extra_passenger_choose_date_year", year);
        intent.putExtra("extra_passenger_choose_date_month", month);
        intent.putExtra("extra_passenger_choose_date_day", day);
        intent.putExtra("extra_passenger_min_date", minDate);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        activity.startActivityForResult(intent, 1201);
    }

    @Override
    public void onMonthSelected(int chosenYear, int chosenMonth) {
        this.chosenYear = chosenYear;
        this.chosenMonth = chosenMonth;
        returnChosenDate();
    }

    /**
     * Builds the day or week picker with a 0-based month, clamped between minDate and the current
     * moment. Each day cell reports state 0 if it is after today, 2 if the view model has flow
     * data at that day's midnight, and 1 otherwise.
     */
    public final void createDatePicker(@TPDatePickerDialog.ViewType int viewType) {
        TPDatePickerDialog.DatePickerAttrsBuilder builder =
                new TPDatePickerDialog.DatePickerAttrsBuilder().setOnDateSetListener(ChartChooseDateActivity.this).setChoosedYear(chosenYear)
                        .setChoosedMonth(chosenMonth - 1).setChoosedDay(chosenDay).setViewType(viewType).setDayMessageHandler(new AbstractDayMessageHandler() {
                            @Override
                            public int msgDefineColorWithUnreadMessage() {
                                return ContextCompat.getColor(ChartChooseDateActivity.this, R.color.main_color);
                            }

                            @Override
                            public int msgDefineColorWithReadMessage() {
                                return 0;
                            }

                            @Override
                            public int msgGetMessageDateState(int year, int month, int day) {
                                // set() does not clear milliseconds left over from now. The
                                // division by 1000 drops them, so the key is the whole-second
                                // timestamp of local midnight.
                                Calendar calendar = new GregorianCalendar(TPTimeUtils.getTimeZone());
                                calendar.set(year, month, day, 0, 0, 0);
                                boolean hasMessage = getViewModel().hasPassengerFlow(calendar.getTimeInMillis() / 1000);
                                return isDateAfterToday(year, month, day) ? 0 :
                                        (hasMessage ? 2 : 1);
                            }
                        }).setMonthRecycleViewScrollListener(new TPDatePickerDialog.OnMonthRecycleViewScrollListener() {
                            @Override
                            public void onScrollStop(int year, int month) {
                                // 滑动停止时刷新当月数据
                                loadMonthData(year, month);
                            }

                            @Override
                            public void onScrolling(int year, int month) {
                                // 滑动过程中中心显示文字实时更新为当前年份
                                updateCenterText2(year);
                            }
                        });
        datePickerDialog = builder.build();
        datePickerDialog.setMinDate(minDate);
        datePickerDialog.setMaxDate(new GregorianCalendar(TPTimeUtils.getTimeZone()));
    }

    /**
     * Finds the fragment for the current mode by tag ("0", "1" or the month fragment's tag). If
     * one already exists, for example after the activity is recreated, it is shown again;
     * otherwise a new one is created and added to the host container.
     */
    public final void showCurrentFragment() {
        FragmentManager supportFragmentMgr = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentMgr.beginTransaction();
        // An unknown dateType leaves the tag empty, matches no fragment in the switch below, and
        // commits an empty transaction.
        String tag = "";
        switch (dateType) {
            case 0:
                tag = String.valueOf(0);
                break;
            case 1:
                tag = String.valueOf(1);
                break;
            case 2:
                tag = ChartChooseMonthFragment.TAG;
                break;
        }
        Fragment targetFragment = supportFragmentMgr.findFragmentByTag(tag);

        if (targetFragment == null) {
            switch (dateType) {
                case 0:
                    createDatePicker(0);
                    if (datePickerDialog != null)
                        fragmentTransaction.add(R.id.chart_date_choose_host, datePickerDialog, tag);
                    break;
                case 1:
                    createDatePicker(1);
                    if (datePickerDialog != null)
                        fragmentTransaction.add(R.id.chart_date_choose_host, datePickerDialog, tag);
                    break;
                case 2:
                    Calendar today = new GregorianCalendar(TPTimeUtils.getTimeZone());
                    // All three month arguments are converted to 1-based: today's month, minDate's
                    // month and the chosen month.
                    monthFragment = ChartChooseMonthFragment.newInstance(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH) + 1, chosenYear, chosenMonth);
                    if (monthFragment != null) {
                        monthFragment.setVisibleMonthListener(this);
                        fragmentTransaction.add(R.id.chart_date_choose_host, monthFragment, tag);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Only the month fragment is re-linked on reuse. datePickerDialog keeps whatever value
            // it had.
            if (targetFragment instanceof ChartChooseMonthFragment)
                monthFragment = (ChartChooseMonthFragment) targetFragment;
            fragmentTransaction.show(targetFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * The left text acts as a "back to today" control, the centre shows the year, and the right
     * "done" text returns the current selection.
     */
    public final void initTitleBar(){
        titleBar = findViewById(R.id.chart_date_choose_host_title_bar);
        String leftTitle = getString(R.string.message_filter_certain_day);
        switch (dateType) {
            case 0:
                leftTitle = getString(R.string.message_filter_certain_day);
                break;
            case 1:
                leftTitle = getString(R.string.select_week);
                break;
            case 2:
                leftTitle = getString(R.string.select_month);
                break;
        }

        titleBar.updateLeftImage(0, null).updateLeftText(leftTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // 将选中日期重置为今天
                Calendar today = new GregorianCalendar(TPTimeUtils.getTimeZone());
                // Resets the fields to today with a 1-based month. The picker gets a fresh
                // calendar, and the month fragment is moved to today's month.
                chosenYear = today.get(Calendar.YEAR);
                chosenMonth = today.get(Calendar.MONTH) + 1;
                chosenDay = today.get(Calendar.DATE);
                switch (dateType) {
                    case 0:
                    case 1:
                        if (datePickerDialog != null) {
                            datePickerDialog.setCalendar(new GregorianCalendar(TPTimeUtils.getTimeZone()));
                        }
                        break;
                    case 2:
                        // monthFragment is only set once showCurrentFragment has run in month
                        // mode. That happens right after this title bar is built, before any
                        // click.
                        monthFragment.updateActiveMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
                        break;
                    default:
                        break;
                }
            }
        }).updateCenterText(getString(R.string.year_month_compat, chosenYear)).updateRightText(getString(R.string.common_done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // Returns the current field values. These are the launch values unless the reset
                // button changed them.
                returnChosenDate();
            }
        });
    }

    @Override
    public TitleLayoutBinding createBinding() {
        return TitleLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    public PassengerFlowViewModel createViewModel() {
        return new ViewModelProvider(this).get(PassengerFlowViewModel.class);
    }

    /**
     * Despite its name, this returns true when the date may be chosen, that is, when it is not
     * after today. The month is 0-based. In week mode the date first moves to the Sunday that
     * starts its week, because the first day of the week is Sunday. So if today is a Wednesday the
     * 10th, tapping Saturday the 13th checks Sunday the 7th and is allowed.
     */
    public final boolean isDateDisabled(int year, int month, int day) {
        // 若是周选择模式，则需要将选择的日期转换为本周的星期天后再判断
        if (dateType == 1) {
            Calendar calendar = TPTimeUtils.getCalendarInGMTByTimeZone();
            calendar.setFirstDayOfWeek(Calendar.SUNDAY);
            calendar.setMinimalDaysInFirstWeek(1);
            calendar.set(year, month, day);
            TPTimeUtils.setStartTimeInDay(calendar);
            // 先计算一次时间，使日期字段生效
            calendar.getTimeInMillis();
            // 将日期转换为这周的星期天
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        return !isDateAfterToday(year, month, day);
    }

    /**
     * Both calendars are cut to the start of the day in the same zone, so only whole days count.
     * Today returns false and tomorrow returns true. The month is 0-based.
     */
    public final boolean isDateAfterToday(int year, int month, int day) {
        TimeZone timeZone = TPTimeUtils.getTimeZone();
        Calendar today = new GregorianCalendar(timeZone);
        Calendar time = new GregorianCalendar(timeZone);
        time.set(year, month, day);
        TPTimeUtils.setStartTimeInDay(today);
        TPTimeUtils.setStartTimeInDay(time);
        long todayMills = today.getTimeInMillis();
        long timeMills = time.getTimeInMillis();
        return timeMills > todayMills;
    }

    /**
     * Result code 1 is returned with a 1-based month, then the activity finishes.
     */
    public final void returnChosenDate() {
        Intent intent = new Intent();
        intent.putExtra("extra_passenger_choose_date_year", chosenYear);
        intent.putExtra("extra_passenger_choose_date_month", chosenMonth);
        intent.putExtra("extra_passenger_choose_date_day", chosenDay);
        setResult(1, intent);
        finish();
    }

    /**
     * The month is 0-based. Month mode loads nothing. Otherwise it requests data from two months
     * before to two months after the first of the given month, in seconds. For example, month
     * index 5 asks for the range from month index 3 to month index 7, crossing year ends through
     * Calendar.add.
     */
    public final void loadMonthData(final int year, final int month) {
        if (dateType == 2)
            return;
        Calendar date = new GregorianCalendar(TPTimeUtils.getTimeZone());
        date.set(year, month, 1);
        Calendar start = (Calendar) date.clone();
        start.add(Calendar.MONTH, -2);
        Calendar end = (Calendar) date.clone();
        end.add(Calendar.MONTH, 2);
        getViewModel().inquirePassengerFlow(1, start.getTimeInMillis() / 1000,
                end.getTimeInMillis() / 1000, false, false);
    }

    @Override
    public boolean isAllowDateSet(int year, int month, int day) {
        return isDateDisabled(year, month, day);
    }

    public final void updateCenterText2(int year) {
        titleBar.updateCenterText(getString(R.string.year_month_compat, year));
    }

    @Override
    public void onVisibleMonthChanged(int year, int month) {
        updateCenterText2(year);
    }

    @Override
    public boolean canSelectMonth(int year, int month) {
        return isDateDisabled(year, month - 1, 1);
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        dateType = getIntent().getIntExtra("extra_passenger_choose_date_type", 0);
        chosenYear = getIntent().getIntExtra("extra_passenger_choose_date_year", TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.YEAR));
        chosenMonth = getIntent().getIntExtra("extra_passenger_choose_date_month", TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.MONTH) + 1);
        chosenDay = getIntent().getIntExtra("extra_passenger_choose_date_day", TPTimeUtils.getCalendarInGMTByTimeZone().get(Calendar.DAY_OF_MONTH));
        minDate = (GregorianCalendar) getIntent().getSerializableExtra("extra_passenger_min_date");
        String deviceId = getIntent().getStringExtra("extra_device_id");
        if (deviceId != null) {
            getViewModel().setDeviceId(deviceId);
        }
        getViewModel().setChannelIndex(getIntent().getIntExtra("extra_channel_id", 0));
        getViewModel().setSlotIndex(getIntent().getIntExtra("extra_list_type", -1));
        loadMonthData(chosenYear, chosenMonth - 1);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        initTitleBar();
        showCurrentFragment();
    }

    @Override
    public void observeViewModel() {
        // Every flow status result goes to handleDataResult, which tells the picker to redraw or
        // shows an error toast.
        super.observeViewModel();
        getViewModel().getFlowStatusLiveData().observe(this, result -> handleDataResult(result));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery utility takes over, super.onCreate is skipped, so none of the usual
        // setup runs.
        isGuarded = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isGuarded) return;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDateSet(TPDatePickerDialog view, int year, int month, int day) {
        chosenYear = year;
        chosenMonth = month + 1;
        chosenDay = day;
        returnChosenDate();
    }

    @Override
    public void onDestroy() {
        // This mirrors onCreate: when the recovery utility reports it handled the activity,
        // super.onDestroy is skipped.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isGuarded)) return;
        super.onDestroy();
    }
}
