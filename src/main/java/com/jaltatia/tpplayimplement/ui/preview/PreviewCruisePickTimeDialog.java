/*
 * Shows a bottom-sheet dialog for picking a stay time in minutes and seconds on two wheels, for
 * either cruise or park mode. onCreateView runs initData, which turns a preset in seconds, or the
 * configured minimum, into two-digit minute and second strings. It then runs initViews, which
 * fills the wheels and selects those strings. Each wheel change updates the strings, and
 * validateTime clamps them to the mode's limits from DevicePtzConfig and moves the wheels to
 * match. Confirm adds them up into seconds for the listener. setPtzConfig must be called before
 * the view is created, because initData, buildMinuteItems and validateTime all read it.
 */
package com.jaltatia.tpplayimplement.ui.preview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melsaro.ipc.R;
import app.track.TrackProxy;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpplayexport.bean.DevicePtzConfig;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog;
import com.jaltatia.uifoundation.wheelpicker.WheelPicker;
import com.jaltatia.util.TPTransformUtils;

import java.util.ArrayList;
import java.util.List;

public class PreviewCruisePickTimeDialog extends SafeStateDialogFragment implements View.OnClickListener, WheelPicker.OnItemSelectedListener {
    public TimeConfirmListener confirmListener;
    public WheelPicker minutePicker;
    public WheelPicker secondPicker;

    public DevicePtzConfig ptzConfig;
    /**
     * The current selection as two-digit strings. They must match the wheel entries exactly,
     * because the wheels are positioned with indexOf.
     */
    public String minuteText;
    public String secondText;

    /**
     * Chooses between the tour limits and the park limits everywhere in the class. Tour values are
     * divided by 1000, while park values are used as they are.
     */
    public boolean isCruise;

    /**
     * Called from onStart, once the dialog's window exists. It makes the window full width at the
     * bottom with a 0.3 dim and a transparent background. Tapping outside or pressing back cancels
     * it.
     */
    public final void applyWindowLayout() {
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.3f;
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * A negative preSetValue tells initData to start from the configured minimum instead of a
     * preset.
     */
    public static PreviewCruisePickTimeDialog newInstance(boolean isCruise, int preSetValue) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_is_cruise", isCruise);
        bundle.putInt("bundle_time_second", preSetValue);
        PreviewCruisePickTimeDialog cruiseTimeDialog = new PreviewCruisePickTimeDialog();
        cruiseTimeDialog.setArguments(bundle);
        return cruiseTimeDialog;
    }

    public void setConfirmListener(TimeConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setPtzConfig(DevicePtzConfig ptzConfig) {
        this.ptzConfig = ptzConfig;
    }

    public final void initData() {
        // Without arguments, the dialog treats itself as park mode.
        isCruise = getArguments() != null && getArguments().getBoolean("bundle_is_cruise");
        int timeValue = getArguments().getInt("bundle_time_second");
        if (timeValue < 0) {
            int timeInSecond = isCruise
                    ? ptzConfig.getTourStayTimeMin() / 1000 : ptzConfig.getParkMin();
            int minute = timeInSecond / 60;
            // From one minute up, minutes and seconds are kept, e.g. 150 s shows as 02:30. Below
            // that the seconds are used, e.g. 45 s gives 00:45.
            if (minute > 0) {
                minuteText = formatTwoDigits(minute);
                secondText = formatTwoDigits(timeInSecond % 60);
            } else {
                minuteText = "00";
                secondText = formatTwoDigits(timeInSecond);
            }
        } else {
            // Splits the preset into minutes and seconds, for example 125 s becomes 02 and 05.
            int minute = timeValue / 60;
            int second = timeValue % 60;
            minuteText = formatTwoDigits(minute);
            secondText = formatTwoDigits(second);
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.cancel_tv) {
            dismiss();
        } else if (v.getId() == R.id.confirm_tv) {

            // Example: 02 and 30 give 2 * 60 + 30 = 150 seconds.
            int totalTime = Integer.valueOf(minuteText) * 60 + Integer.valueOf(secondText);
            confirmListener.onTimeConfirmed(this, isCruise, totalTime);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cruise_pick_time, container, false);
        if (getDialog() != null) {
            // Requested before the content is shown, so the dialog has no title bar.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // initData must run first, because initViews selects the wheel items from the strings it
        // sets.
        initData();
        initViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Any picker other than the minute wheel is treated as the second wheel.
        if (picker.getId() == R.id.minute_picker) {
            //分钟
            minuteText = String.valueOf(data);
        } else {
            secondText = String.valueOf(data);
        }
        // The return value is not used here. Only the clamping of the strings and the wheel
        // positions matters.
        validateTime(isCruise, minuteText, secondText);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
    }

    public final void selectPickerItems(String minute, String second) {
        // Positions come from indexOf, so this depends on the strings matching wheel entries
        // exactly.
        minutePicker.setSelectedItemPosition(minutePicker.getData().indexOf(minute));
        secondPicker.setSelectedItemPosition(secondPicker.getData().indexOf(second));
    }

    public final void showToast(String text) {
        // The toast appears only when the host is a CommonBaseActivity; otherwise clamping happens
        // without a message.
        if (getActivity() instanceof CommonBaseActivity) {
            ((CommonBaseActivity) getActivity()).showToast2(text);
        }
    }

    /**
     * 校验传入的时间，若过小，则调整为最小值；若过大，则调整为最大值
     */
    public final int validateTime(boolean isCruise, String minute, String second) {
        // Without a context, getString cannot run, so the value is reported as valid without
        // checking.
        if (getContext() == null) {
            return 0;
        }
        int min = isCruise ? ptzConfig.getTourStayTimeMin() / 1000 : ptzConfig.getParkMin();
        int max = isCruise ? ptzConfig.getTourStayTimeMax() / 1000 : ptzConfig.getParkMax();
        int validValue = TPTransformUtils.stringToInt(minute) * 60 + TPTransformUtils.stringToInt(second);
        // Returns -1 below the minimum, 1 above the maximum and 0 otherwise. A minimum of 120 s
        // snaps to 02:00; one of 30 s snaps to 00:30 and one of 90 s to 01:30.
        if (validValue < min) {
            int fittedMinute = min / 60;
            if (fittedMinute > 0 && min % 60 == 0) {
                showToast(getString(R.string.stay_time_min_minute_toast, fittedMinute));
                minuteText = formatTwoDigits(fittedMinute);
                secondText = "00";
            } else {
                showToast(getString(R.string.stay_time_min_second_toast, min));
                secondText = formatTwoDigits(min % 60);
                minuteText = formatTwoDigits(fittedMinute);
            }
            selectPickerItems(minuteText, secondText);
            return -1;
        } else if (validValue > max) {
            // The upper limit always snaps to whole minutes and drops any spare seconds. A maximum
            // of 150 s snaps to 02:00.
            int fittedMinute = max / 60;
            showToast(getString(R.string.stay_time_max_minute_toast, fittedMinute));
            minuteText = formatTwoDigits(fittedMinute);
            secondText = "00";
            selectPickerItems(minuteText, secondText);
            return 1;
        }
        return 0;
    }

    /**
     * Lists minutes from 0 to max / 60 inclusive. For example, a 300 s maximum gives 00 to 05, six
     * entries, so only the second wheel can push the total past the limit.
     */
    public final List<String> buildMinuteItems() {
        int maxTimeSeconds = isCruise ? ptzConfig.getTourStayTimeMax() / 1000 : ptzConfig.getParkMax();
        int maxMinute = maxTimeSeconds / 60;
        List<String> minuteItems = new ArrayList<>(maxMinute + 1);
        for (int i = 0; i <= maxMinute; i++) {
            if (i < 10) {
                minuteItems.add("0" + i);
            } else {
                minuteItems.add(String.valueOf(i));
            }
        }
        return minuteItems;
    }

    /**
     * Pads only single digits: 7 becomes "07", while 42 and 123 stay as they are.
     */
    public final String formatTwoDigits(int number) {
        if (number < 10) {
            return "0" + number;
        } else {
            return String.valueOf(number);
        }
    }

    public final void initViews(View root) {
        TextView titleTx = root.findViewById(R.id.dialog_title_tv);
        titleTx.setText(isCruise ? R.string.cruise_stay_time_title : R.string.park_time_title);
        root.findViewById(R.id.cancel_tv).setOnClickListener(this);
        root.findViewById(R.id.confirm_tv).setOnClickListener(this);
        minutePicker = root.findViewById(R.id.minute_picker);
        // The minute list is built from the mode's maximum, so isCruise and ptzConfig must already
        // be set.
        minutePicker.setData(buildMinuteItems());
        minutePicker.setOnItemSelectedListener(this);
        secondPicker = root.findViewById(R.id.second_picker);
        secondPicker.setOnItemSelectedListener(this);
        secondPicker.setData(TPMultiWheelDialog.SECOND_LABELS);
        minutePicker.setSelectedItemPosition(minutePicker.getData().indexOf(minuteText));
        secondPicker.setSelectedItemPosition(secondPicker.getData().indexOf(secondText));
    }

    /**
     * Receives the dialog itself, the mode flag and the chosen total in seconds.
     */
    public interface TimeConfirmListener {
        void onTimeConfirmed(DialogFragment dialogFragment, boolean isCruise, int time);
    }
}
