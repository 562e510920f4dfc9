/*
 * A bottom dialog for choosing whether a weather report covers today or tomorrow. The caller
 * stores the initial choice with setReportToday(value, true) before showing the dialog, and
 * onCreateView paints the check marks from it. Tapping either row calls setReportToday(value,
 * false), which updates the marks, notifies the listener and then closes the dialog. Cancel closes
 * the dialog without notifying anyone.
 */
package com.jaltatia.ipc.ui.deviceSetting.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;

public class WeatherReportPickerDialog extends CustomLayoutDialog implements View.OnClickListener {
    private View todayLayout;
    private View tomorrowLayout;
    private ImageView todayCheck;
    private ImageView tomorrowCheck;
    private TextView cancelButton;

    /**
     * Read by onCreateView to place the check mark, so it must be set before the dialog is shown.
     */
    private boolean reportToday;

    /**
     * May be null; setReportToday then updates only the check marks.
     */
    private OnReportDayChangeListener dayChangeListener;

    // With apply set to true only the state is stored, the views are left untouched.
    public void setReportToday(boolean reportToday, boolean apply) {
        this.reportToday = reportToday;
        // The false path touches the check views, so it is only safe after onCreateView has run.
        // It is also the only path that calls the listener.
        if (!apply) {
            todayCheck.setVisibility(reportToday ? View.VISIBLE : View.GONE);
            tomorrowCheck.setVisibility(reportToday ? View.GONE : View.VISIBLE);
            if (dayChangeListener != null) {
                dayChangeListener.onReportTodayChanged(reportToday);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weather_report_cancel_btn:
                dismissDialog();
                break;
            case R.id.weather_report_today_layout:
                setReportToday(true, false);
                dismissDialog();
                break;
            case R.id.weather_report_tomorrow_layout:
                setReportToday(false, false);
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        todayLayout = root.findViewById(R.id.weather_report_today_layout);
        tomorrowLayout = root.findViewById(R.id.weather_report_tomorrow_layout);
        todayCheck = root.findViewById(R.id.weather_report_today_check_iv);
        tomorrowCheck = root.findViewById(R.id.weather_report_tomorrow_check_iv);
        cancelButton = root.findViewById(R.id.weather_report_cancel_btn);

        // Exactly one of the two check marks is visible, based on the state stored before showing.
        todayCheck.setVisibility(reportToday ? View.VISIBLE : View.GONE);
        tomorrowCheck.setVisibility(reportToday ? View.GONE : View.VISIBLE);

        ViewUtils.setOnClickListener(this, todayLayout, tomorrowLayout, cancelButton);
        return root;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_weather_report_picker;
    }

    public void setOnReportDayChangeListener(OnReportDayChangeListener listener) {
        this.dayChangeListener = listener;
    }

    public interface OnReportDayChangeListener {
        /**
         * Called with true for today and false for tomorrow.
         */
        void onReportTodayChanged(boolean reportToday);
    }
}
