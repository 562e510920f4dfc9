/*
 * A bottom-sheet dialog that lets the user pick a cruise stay time or a park time as minutes and
 * seconds on two wheel pickers, kept within the limits of the device PTZ configuration. The caller
 * creates it with newInstance and must call setPtzConfig before the view is created, because
 * onCreateView reads the limits. setListener must be called before the finish button is tapped. A
 * picked value outside the limits snaps back to an allowed value with a toast, and finish reports
 * the total seconds to the listener.
 */
package com.jaltatia.ipc.ui.preview;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.DevicePtzConfig;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.CruiseTimeOptions;
import com.jaltatia.ipc.common.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class PreviewCruisePickTimeDialog extends DialogFragment implements View.OnClickListener, WheelPicker.OnItemSelectedListener{

    private static final String TAG = PreviewCruisePickTimeDialog.class.getSimpleName();

    private static final String KEY_IS_CRUISE = "bundle_is_cruise";
    private static final String KEY_TIME_SECOND = "bundle_time_second";

    private static final String ZERO_TWO_DIGITS = "00";

    /**
     * True for cruise stay time, false for park time; it picks the title and which pair of PTZ
     * limits applies.
     */
    private boolean isCruise;

    private WheelPicker minutePicker;
    private WheelPicker secondPicker;

    /**
     * Current selection as two-digit strings, matching the picker option lists so that indexOf can
     * find them.
     */
    private String minuteValue;
    private String secondValue;

    private DevicePtzConfig ptzConfig;

    private OnTimeSetListener listener;


    /**
     * A negative timeSecond means no value yet, and loadTimeFromArguments then starts at the
     * configured minimum.
     */
    public static PreviewCruisePickTimeDialog newInstance(boolean isCruise, int timeSecond) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_CRUISE, isCruise);
        args.putInt(KEY_TIME_SECOND, timeSecond);
        PreviewCruisePickTimeDialog fragment = new PreviewCruisePickTimeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {

        TextView titleTV = view.findViewById(R.id.dialog_title_tv);
        titleTV.setText(isCruise ? R.string.cruise_during_time : R.string.cruise_auto_watch_time);

        view.findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.dialog_finish_tv).setOnClickListener(this);

        minutePicker = view.findViewById(R.id.wheel_picker_minute);
        minutePicker.setData(buildMinuteOptions());
        minutePicker.setOnItemSelectedListener(this);

        secondPicker = view.findViewById(R.id.wheel_picker_second);
        secondPicker.setOnItemSelectedListener(this);
        secondPicker.setData(CruiseTimeOptions.SECOND_OPTIONS);

        // Selects the initial values loaded from the arguments. This works only if the option
        // lists contain these exact two-digit strings.
        minutePicker.setSelectedItemPosition(minutePicker.getData().indexOf(minuteValue));
        secondPicker.setSelectedItemPosition(secondPicker.getData().indexOf(secondValue));
    }

    private List<String> buildMinuteOptions() {
        // Tour stay limits are divided by 1000 while park limits are used as they are, so both are
        // handled in seconds here and in validateTime.
        int maxSecond = isCruise ? ptzConfig.getTourStayTimeMax() / 1000 : ptzConfig.getParkMax();
        List<String> options = new ArrayList<>(maxSecond / 60 + 1);
        // Lists whole minutes from 0 up to the maximum, inclusive. A 300 s maximum gives 00 to 05,
        // six entries, and 330 s gives the same six because the remainder is dropped.
        for (int i=0, max=maxSecond/60; i<=max; i++) {
            String option = "";
            if (i < 10) {
                option += "0";
            }
            option += i;
            options.add(option);
        }
        return options;
    }

    /**
     * Returns -1 after snapping up to the minimum, 1 after snapping down to the maximum, and 0
     * when the picked time is in range. Each snap updates the stored values and both pickers.
     */
    private int validateTime(boolean isCruise, String minute, String second) {
        int minTime = isCruise ? ptzConfig.getTourStayTimeMin() / 1000 : ptzConfig.getParkMin();
        int maxTime = isCruise ? ptzConfig.getTourStayTimeMax() / 1000 : ptzConfig.getParkMax();
        // Total picked time in seconds, e.g. 02 and 15 give 135.
        int currentMinTime = Integer.valueOf(minute) * 60 + Integer.valueOf(second);
        if (currentMinTime < minTime) {
            int correctMinute = minTime / 60;     //分钟
            // A minimum of whole minutes snaps to those minutes with 00 seconds. Any other
            // minimum snaps to MM:SS, so a 30 s minimum becomes 00:30 and 90 s becomes 01:30.
            if (correctMinute > 0 && minTime % 60 == 0) {
                showToast(getString(R.string.cruise_time_picker_shorter_than_min_minute, correctMinute));
                minuteValue = formatTwoDigits(correctMinute);
                secondValue = ZERO_TWO_DIGITS;
                selectPickerValues(minuteValue, secondValue);
            } else {
                int correctSecond = minTime;    //秒
                showToast(getString(R.string.cruise_time_picker_shorter_than_min_second, correctSecond));
                minuteValue = formatTwoDigits(minTime / 60);
                secondValue = formatTwoDigits(minTime % 60);
                selectPickerValues(minuteValue, secondValue);
            }
            return -1;
        } else if (currentMinTime > maxTime) {
            // Above the maximum the value snaps to the maximum's whole minutes with 00 seconds, so
            // a 330 s maximum becomes 05:00.
            int correctMinute = maxTime / 60;
            showToast(getString(R.string.cruise_time_picker_longer_than_max, correctMinute));
            minuteValue = formatTwoDigits(correctMinute);
            secondValue = ZERO_TWO_DIGITS;
            selectPickerValues(minuteValue, secondValue);
            return 1;
        }
        return 0;
    }

    private void selectPickerValues(String minute, String second) {
        minutePicker.setSelectedItemPosition(minutePicker.getData().indexOf(minute));
        secondPicker.setSelectedItemPosition(secondPicker.getData().indexOf(second));
    }

    private void showToast(String message) {
        ((BaseActivity) getActivity()).showToast(message);
    }

    private void loadTimeFromArguments() {
        isCruise = getArguments().getBoolean(KEY_IS_CRUISE);
        int timeSecond = getArguments().getInt(KEY_TIME_SECOND);
        // A negative argument falls back to the configured minimum, split into minutes and
        // seconds: 90 s gives 01 and 30, and 45 s gives 00 and 45.
        if (timeSecond < 0) {
            int totalSeconds = 0;
            if (isCruise) {
                //默认使用最小巡航时间
                totalSeconds = ptzConfig.getTourStayTimeMin() / 1000;
            } else {
                //默认使用最小间隔时间
                totalSeconds = ptzConfig.getParkMin();
            }

            int minute = totalSeconds / 60;
            if (minute > 0) {
                minuteValue = formatTwoDigits(minute);
                secondValue = formatTwoDigits(totalSeconds % 60);
            } else {
                minuteValue = ZERO_TWO_DIGITS;
                int second = totalSeconds;
                secondValue = formatTwoDigits(second);
            }
        } else {
            // A stored time is split directly, e.g. 125 s gives 02 and 05.
            int minute = timeSecond / 60;
            int second = timeSecond % 60;
            minuteValue = formatTwoDigits(minute);
            secondValue = formatTwoDigits(second);
        }
    }

    /**
     * Pads single digits with a leading zero so values match the picker options, e.g. 5 becomes 05
     * and 12 stays 12.
     */
    private String formatTwoDigits(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_preview_cruise_pick_time, container, false);
        // The dialog's title bar is removed because the layout has its own title view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Arguments must be loaded before initViews, which reads isCruise for the title and the
        // stored values for the initial selection.
        loadTimeFromArguments();
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Styles the window as a full-width sheet at the bottom of the screen, with a light dim
        // and a transparent background.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.dimAmount = 0.3f;
            window.setWindowAnimations(R.style.SharePopDialogAnimation);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel_tv:
                dismiss();
                break;
            case R.id.dialog_finish_tv:
                // Reports the total seconds without dismissing; the listener gets the fragment so
                // it can close the dialog itself.
                listener.onTimeSet(this, isCruise,
                        Integer.valueOf(minuteValue) * 60 + Integer.valueOf(secondValue));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int dataIndex) {
        // Any picker other than the minute picker is treated as the second picker, and every
        // change is checked again against the limits.
        if (picker.getId() == R.id.wheel_picker_minute) {
            minuteValue = String.valueOf(data);
        } else {
            secondValue = String.valueOf(data);
        }
        validateTime(isCruise, minuteValue, secondValue);
    }

    public void setListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    public void setPtzConfig(DevicePtzConfig ptzConfig) {
        this.ptzConfig = ptzConfig;
    }

    /**
     * Receives the dialog, the mode and the chosen time in total seconds.
     */
    public interface OnTimeSetListener {
        void onTimeSet(DialogFragment dialogFragment, boolean isCruise, int timeSecond);
    }
}
