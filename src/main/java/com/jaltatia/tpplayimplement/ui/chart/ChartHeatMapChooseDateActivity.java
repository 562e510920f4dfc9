/*
 * Lets the user pick a start and end date plus hour for a heat-map time range and returns it to
 * the caller that started it with launch. onCreate reads both calendars from the intent in
 * initCalendars, lets saved state override them, then builds the screen in initViews. Tapping a
 * row calls switchPicker, which either slides up the embedded date panel or opens an hour wheel
 * dialog. pickerMode is the shared state that tells onDateSet which calendar to replace. The right
 * title button runs validateRange and then submitResult, which clamps future times and finishes
 * with result code 1.
 */
package com.jaltatia.tpplayimplement.ui.chart;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jaltatia.datepicker.AbstractDayMessageHandler;
import com.jaltatia.datepicker.TPDatePickerDialog;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.animation.TPAnimationUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;


import app.ui.binding2.CloudReminderViewModel;

import app.toast.TimeSelectDialog;

import app.track.TrackProxy;

import app.utils.AppRecoveryUtils;

import androidx.core.content.ContextCompat;

public class ChartHeatMapChooseDateActivity extends CommonBaseActivity<CloudReminderViewModel> {

    /**
     * Row labels that mirror the calendars and hours; they are refreshed right after each date or
     * hour change.
     */
    private TextView startDateText;
    private TextView startHourText;
    private TextView endDateText;
    private TextView endHourText;

    // Which picker is currently active; NONE when no picker is shown
    private static final int PICKER_MODE_NONE = 5;
    private static final int PICKER_MODE_START = 1;
    private static final int PICKER_MODE_START_HOUR = 2;
    private static final int PICKER_MODE_END = 3;
    private static final int PICKER_MODE_END_HOUR = 4;

    /**
     * Full-screen overlay holding the date panel; its visibility decides what back does, and
     * tapping it closes the panel.
     */
    private RelativeLayout pickerContainer;
    private LinearLayout pickerPanel;
    private TextView pickerTitle;
    /**
     * onDateSet writes the start calendar only in PICKER_MODE_START; any other value, the end
     * modes included, writes the end calendar.
     */
    private int pickerMode;

    /**
     * Replaced whole when a date is set, but changed in place when an hour is confirmed. Both are
     * saved on recreation and returned as the result.
     */
    private GregorianCalendar startCalendar;
    private GregorianCalendar endCalendar;

    /**
     * Cached hour of day, carried into the new calendar when only the date changes.
     */
    private int startHour;
    private int endHour;

    private TPDatePickerDialog datePickerDialog;
    /**
     * Both bounds sit at midnight in the app time zone: maxDate is today and minDate is 29 days
     * before it, which gives a 30-day window.
     */
    private GregorianCalendar minDate;
    private GregorianCalendar maxDate;

    /**
     * The caller gets the range back through onActivityResult, with request code 1301 and result
     * code 1.
     */
    public static void launch(Activity activity, GregorianCalendar start, GregorianCalendar end) {
        Intent intent = new Intent(activity, ChartHeatMapChooseDateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("start_calendar", start);
        bundle.putSerializable("end_calendar", end);
        intent.putExtra("calendar_info", bundle);
        activity.startActivityForResult(intent, 1301);
    }

    @Override
    public CloudReminderViewModel createBinding() {
        return CloudReminderViewModel.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    @Override
    public void onBackPressed() {
        if (pickerContainer.getVisibility() == View.VISIBLE) {
            hidePicker();
            pickerMode = PICKER_MODE_NONE;
        } else {
            finish();
        }
    }

    /**
     * Both are created in initCalendars, which must run before initViews hands them to the date
     * picker builder.
     */
    private AbstractDayMessageHandler dayMessageHandler;
    private TPDatePickerDialog.OnDateSetListener dateSetListener;

    public static final String DATE_PICKER_TAG = TPDatePickerDialog.class.getSimpleName();

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_left_tv) {
            finish();
        } else if (id == R.id.title_bar_right_tv) {
            if (validateRange()) {
                submitResult();
            }
        } else if (id == R.id.startDateLayout) {
            switchPicker(PICKER_MODE_START);
        } else if (id == R.id.startHourLayout) {
            switchPicker(PICKER_MODE_START_HOUR);
        } else if (id == R.id.endDateLayout) {
            switchPicker(PICKER_MODE_END);
        } else if (id == R.id.endHourLayout) {
            switchPicker(PICKER_MODE_END_HOUR);
        } else if (id == R.id.pickerContainerLayout) {
            hidePicker();
            pickerMode = PICKER_MODE_NONE;
        }
    }

    /**
     * Requires the intent to carry both calendars, because their hours are read right after they
     * are unpacked.
     */
    private void initCalendars() {
        pickerMode = PICKER_MODE_NONE;
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra("calendar_info");
            if (null != bundle) {
                Serializable startSer = bundle.getSerializable("start_calendar");
                Serializable endSer = bundle.getSerializable("end_calendar");
                if (startSer instanceof GregorianCalendar) {
                    startCalendar = (GregorianCalendar) startSer;
                }
                if (endSer instanceof GregorianCalendar) {
                    endCalendar = (GregorianCalendar) endSer;
                }
            }
        }
        // Example: if today is 31 March, maxDate is 31 March 00:00 and minDate is 2 March 00:00.
        GregorianCalendar now = getNow();
        maxDate = createCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0);
        // Only the last 30 days (today included) can be chosen
        now.add(Calendar.DAY_OF_MONTH, -29);
        minDate = createCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0);
        startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        dateSetListener = new TPDatePickerDialog.OnDateSetListener() {
            @Override
            public boolean isAllowDateSet(int year, int month, int day) {
                GregorianCalendar temp = createCalendar(year, month, day, 0);
                if (temp.compareTo(maxDate) > 0) {
                    return false;
                }
                if (temp.compareTo(minDate) < 0) {
                    showToast2(getString(R.string.dateBeforeMinTips, String.valueOf(minDate.get(Calendar.MONTH) + 1), String.valueOf(minDate.get(Calendar.DAY_OF_MONTH))));
                    return false;
                }
                return true;
            }

            @Override
            public void onDateSet(TPDatePickerDialog dialog, int year, int month, int day) {
                if (pickerMode == PICKER_MODE_START) {
                    startCalendar = createCalendar(year, month, day, startHour);
                    updateDateText(startDateText, startCalendar);
                } else {
                    endCalendar = createCalendar(year, month, day, endHour);
                    updateDateText(endDateText, endCalendar);
                }
                hidePicker();
            }
        };
        // The read colour is 0, and every day reports message state 1, so all days are drawn
        // alike.
        dayMessageHandler = new AbstractDayMessageHandler() {
            @Override
            public int msgDefineColorWithReadMessage() {
                return 0;
            }

            @Override
            public int msgDefineColorWithUnreadMessage() {
                return ContextCompat.getColor(ChartHeatMapChooseDateActivity.this, R.color.dayMessageUnreadColor);
            }

            @Override
            public int msgGetMessageDateState(int year, int month, int day) {
                return 1;
            }
        };
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.chooseDateTitleBar);
        titleBar.updateCenterText(getString(R.string.chooseDateTitle));
        titleBar.updateLeftImage(0, null);
        titleBar.updateLeftText(getString(R.string.leftButtonText), this);
        titleBar.updateRightText(getString(R.string.rightButtonText), ContextCompat.getColor(this, R.color.titleBarRightTextColor), this);

        // The picker is built with the listeners from initCalendars; the scroll callbacks do
        // nothing.
        datePickerDialog = new TPDatePickerDialog.DatePickerAttrsBuilder()
                .setOnDateSetListener(dateSetListener)
                .setDayMessageHandler(dayMessageHandler)
                .setMonthRecycleViewScrollListener(new TPDatePickerDialog.OnMonthRecycleViewScrollListener() {
                    @Override
                    public void onScrollStop(int year, int month) {
                    }

                    @Override
                    public void onScrolling(int year, int month) {
                    }
                })
                .build();

        // The picker itself can show dates back to 1 January 2000, so the 30-day limit is kept
        // only by isAllowDateSet and validateRange.
        datePickerDialog.setMaxDate(maxDate);
        datePickerDialog.setMinDate(createCalendar(2000, 0, 1, 0));

        startDateText = findViewById(R.id.startDateTv);
        startHourText = findViewById(R.id.startHourTv);
        endDateText = findViewById(R.id.endDateTv);
        endHourText = findViewById(R.id.endHourTv);

        pickerContainer = findViewById(R.id.pickerContainerLayout);
        pickerPanel = findViewById(R.id.pickerPanelLayout);
        pickerTitle = findViewById(R.id.pickerTitleTv);

        // The activity itself handles every click and routes it through onClick by view id.
        TPViewUtils.setOnClickListenerTo(this,
                findViewById(R.id.startDateLayout),
                findViewById(R.id.startHourLayout),
                findViewById(R.id.endDateLayout),
                findViewById(R.id.endHourLayout),
                pickerContainer);

        // The labels start from the intent or restored values prepared before this method runs.
        updateDateText(startDateText, startCalendar);
        updateDateText(endDateText, endCalendar);
        updateHourText(startHourText, startHour);
        updateHourText(endHourText, endHour);

        // The picker is embedded as a fragment under a tag; replace swaps out any fragment already
        // in the container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.datePickerContainer, datePickerDialog, DATE_PICKER_TAG);
        transaction.commit();
    }

    /**
     * PICKER_MODE_NONE matches no branch, so the call in onCreate only resets the mode and shows
     * nothing.
     */
    private void switchPicker(int mode) {
        pickerMode = mode;
        if (mode == PICKER_MODE_START || mode == PICKER_MODE_END) {
            showDatePicker(mode);
        } else if (mode == PICKER_MODE_START_HOUR) {
            showTimePicker(PICKER_MODE_START_HOUR);
        } else if (mode == PICKER_MODE_END_HOUR) {
            showTimePicker(PICKER_MODE_END_HOUR);
        }
    }

    /**
     * Before sliding the panel up, the picker is seeded with the calendar being edited, so it
     * opens on the current choice.
     */
    private void showDatePicker(int mode) {
        TPViewUtils.setText(pickerTitle, getString(mode == PICKER_MODE_START ? R.string.chooseStartDateTitle : R.string.chooseEndDateTitle));
        datePickerDialog.setCalendar(mode == PICKER_MODE_START ? startCalendar : endCalendar);
        pickerPanel.startAnimation(TPAnimationUtils.getInFromBottomAnimation(this));
        TPViewUtils.setVisibility(View.VISIBLE, pickerContainer);
    }

    /**
     * The slide-out animation is started on the panel, and then the container is set to GONE at
     * once.
     */
    private void hidePicker() {
        pickerPanel.startAnimation(TPAnimationUtils.getOutFromBottomAnimation(this));
        TPViewUtils.setVisibility(View.GONE, pickerContainer);
    }

    private void updateDateText(TextView target, Calendar calendar) {
        // The label is formatted with the dateFormat string through the time-zone-aware formatter
        // from TPTimeUtils.
        TPViewUtils.setText(target, TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getString(R.string.dateFormat)).format(calendar.getTime()));
    }

    private void updateHourText(TextView tv, int hour) {
        // The hourFormat string receives the hour of day as its argument.
        TPViewUtils.setText(tv, getString(R.string.hourFormat, hour));
    }

    /**
     * An end before the start fails first. Otherwise both ends must fall on or after midnight 29
     * days ago. Example: on 31 March, a start of 1 March 23:00 fails with the out-of-limit tip. On
     * failure a one-button dialog explains why, and false keeps the screen open.
     */
    private boolean validateRange() {
        int cmp = endCalendar.compareTo(startCalendar);
        boolean valid = true;
        String tips = null;
        if (cmp < 0) {
            valid = false;
            tips = getString(R.string.endBeforeStartTips);
        } else {
            GregorianCalendar now = getNow();
            GregorianCalendar latest = createCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0);
            latest.add(Calendar.DAY_OF_MONTH, -29);
            if (endCalendar.before(latest) || startCalendar.before(latest)) {
                valid = false;
                tips = getString(R.string.rangeOutOfLimitTips);
            }
        }
        if (!valid) {
            final TipsDialog dialog = TipsDialog.newInstance(getString(R.string.tipsDialogTitle), tips, true, true);
            dialog.addButton(2, getString(R.string.tipsDialogButton));
            dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                    dialog.dismiss();
                }
            }).show(getSupportFragmentManager(), TAG);
        }
        return valid;
    }

    /**
     * Future values are clamped to the present before the range is returned.
     */
    private void submitResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        GregorianCalendar now = getNow();
        // A start in the future becomes the current hour, with its minutes zeroed by
        // createCalendar.
        if (startCalendar.after(now)) {
            startCalendar = createCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY));
        }
        // An end in the future is clamped to the current hour, rounded up to the next full hour
        if (endCalendar.getTimeInMillis() >= now.getTimeInMillis()) {
            // Example: if now is 14:20, the end becomes today at 15:00; at exactly 14:00:00.000 it
            // stays 14:00. At 23:20 the hour is set to 24, which a lenient calendar rolls over to
            // midnight of the next day.
            endCalendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            // clearSubHourFields changes now itself, but the hour field read on the next line is
            // untouched.
            if ((now.getTimeInMillis() - clearSubHourFields(now).getTimeInMillis()) > 0) {
                endCalendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY) + 1);
            } else {
                endCalendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            }
        }
        // The caller reads both calendars from the bundle under extra_heatmap_datetime_info.
        bundle.putSerializable("extra_heatmap_start_calendar", startCalendar);
        bundle.putSerializable("extra_heatmap_end_calendar", endCalendar);
        intent.putExtra("extra_heatmap_datetime_info", bundle);
        setResult(1, intent);
        finish();
    }

    /**
     * Changes and returns the same instance, so the caller's calendar loses its minutes, seconds
     * and milliseconds.
     */
    private Calendar clearSubHourFields(Calendar calendar) {
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        return calendar;
    }

    /**
     * Minute and second wheels are added at 0 next to the hour wheel, and only values[0], the
     * hour, is read on confirm.
     */
    private void showTimePicker(final int type) {
        int currentHour = type == PICKER_MODE_START_HOUR ? startHour : endHour;
        TimeSelectDialog dialog = new TimeSelectDialog.TimeSelectBuilder(this)
                .add(TPMultiWheelDialog.HOUR_LABELS_24, currentHour, false, true)
                .add(TPMultiWheelDialog.MINUTE_LABELS, 0, true, false)
                .add(TPMultiWheelDialog.SECOND_LABELS, 0, true, false)
                .setDialogTitleText(getString(type == PICKER_MODE_START_HOUR ? R.string.chooseStartHourTitle : R.string.chooseEndHourTitle))
                .setOnConfirmClickListener(new TPMultiWheelDialog.OnTitleClickListener() {
                    @Override
                    public void onCancelClicked() {
                        pickerMode = PICKER_MODE_NONE;
                    }

                    @Override
                    public void onConfirmClicked(String... values) {
                        if (type == PICKER_MODE_START_HOUR) {
                            startHour = Integer.parseInt(values[0]);
                            // The hour is written into the existing calendar, so the date chosen
                            // earlier is kept.
                            startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                            updateHourText(startHourText, startHour);
                        } else {
                            endHour = Integer.parseInt(values[0]);
                            endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
                            updateHourText(endHourText, endHour);
                        }
                    }
                })
                .build();
        // Dismissing the dialog without confirming resets the mode, the same as the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pickerMode = PICKER_MODE_NONE;
            }
        });
        dialog.showFromBottom();
    }

    /**
     * Current time in the app time zone from TPTimeUtils, used for every today and now comparison.
     */
    private GregorianCalendar getNow() {
        return new GregorianCalendar(TPTimeUtils.getTimeZone());
    }

    /**
     * Month is zero-based as in Calendar, and minutes and seconds are always 0, so every date
     * built here lands on a whole hour.
     */
    private GregorianCalendar createCalendar(int year, int month, int day, int hour) {
        GregorianCalendar calendar = new GregorianCalendar(year, month, day, hour, 0, 0);
        calendar.setTimeZone(TPTimeUtils.getTimeZone());
        return calendar;
    }

    /**
     * Also used as the tag when the validation dialog is shown.
     */
    public static final String TAG = "ChartHeatMapChooseDateActivity";

    /**
     * Set when recovery takes over creation; onDestroy hands it back so recovery can decide
     * whether normal teardown runs.
     */
    private boolean isBlocked;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            isBlocked = true;
            return;
        } else {
            isBlocked = false;
            super.onCreate(savedInstanceState);
            setContentView(getBinding().getRoot());
            initCalendars();
            if (savedInstanceState != null) {
                Serializable savedStart = savedInstanceState.getSerializable("start_calendar");
                Serializable savedEnd = savedInstanceState.getSerializable("end_calendar");
                if (savedStart instanceof GregorianCalendar) {
                    startCalendar = (GregorianCalendar) savedStart;
                    startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
                }
                if (savedEnd instanceof GregorianCalendar) {
                    endCalendar = (GregorianCalendar) savedEnd;
                    endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
                }
            }
            initViews();
            switchPicker(PICKER_MODE_NONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("start_calendar", startCalendar);
        outState.putSerializable("end_calendar", endCalendar);
    }

    @Override
    public void onDestroy() {
        if(AppRecoveryUtils.INSTANCE.restoreActivityState(this, isBlocked)) {
            return;
        } else {
            super.onDestroy();
        }
    }
}
