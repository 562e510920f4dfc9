/*
 * Builds a joystick panel from its creation arguments and hands each joystick direction event to a
 * presenter. It can also show a reset button with a progress indicator and a speed stepper.
 * newInstance packs the flags into a Bundle, and onCreateView reads them once. The presenter and
 * the speed listener are set separately and may be null, so each callback checks them first. The
 * speed lives in cloudSpeed, which only the step buttons change, and updateSpeedViews keeps the
 * buttons, the label and the listener in line with it.
 */
package com.jaltatia.tpplayimplement.ui.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import app.track.TrackProxy;
import app.ui.binding2.JoystickLayoutBinding;

import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;
import com.jaltatia.uifoundation.view.JoyStick;
import com.jaltatia.util.TPViewUtils;

import me.IndexListener;
import me.JoyStickListener;

public class PreviewCloudFragment extends CommonBaseFragment<JoystickLayoutBinding> implements JoyStick.DirectionEventListener, View.OnClickListener {

    public static final String TAG = "PreviewCloudFragment";

    public RoundProgressBar progressBar;

    public TextView motorResetText;
    public JoyStick joyStick;
    public JoyStickListener presenter;

    /**
     * Current speed step. The up button is enabled only below 7 and the down button only above 1,
     * so stepping from a start value between 1 and 7 keeps it in that range.
     */
    public int cloudSpeed;
    public ImageView speedUpButton;
    public ImageView speedDownButton;
    public TextView speedValueText;
    public IndexListener cloudSpeedListener;

    /**
     * The Bundle keys written here must match the keys onCreateView reads. When the fragment has
     * no arguments, each flag falls back to false and the stick mode to 0.
     */
    public static PreviewCloudFragment newInstance(boolean isSupportMotorReset, boolean isMotorReseting, int stickMode, boolean support_motor_adjust_speed, int cloud_speed) {
        Bundle bundle = new Bundle();
        PreviewCloudFragment previewCloudFragment = new PreviewCloudFragment();
        bundle.putBoolean("support_motor_reset", isSupportMotorReset);
        bundle.putBoolean("is_motor_reseting", isMotorReseting);
        bundle.putInt("joy_stick_mode", stickMode);
        bundle.putBoolean("support_motor_adjust_speed", support_motor_adjust_speed);
        bundle.putInt("cloud_speed", cloud_speed);
        previewCloudFragment.setArguments(bundle);
        return previewCloudFragment;
    }

    public void setPresenter(JoyStickListener presenter) {
        this.presenter = presenter;
    }

    public void setSpeedListener(IndexListener listener) {
        this.cloudSpeedListener = listener;
    }

    /**
     * Does nothing until onCreateView has stored the joystick.
     */
    public void setDirectionBgVisible(boolean visible) {
        if (joyStick != null) {
            joyStick.showDirectionViewBg(visible);
        }
    }

    public void updateMotorResetVisibility(boolean isMotorReseting) {
        // A missing presenter counts as enabled. When the presenter reports the joystick disabled,
        // both views are hidden.
        boolean isJoyStickEnable = (presenter == null || presenter.isJoyStickEnabled());
        // When enabled, exactly one of the progress bar and the reset label is visible. INVISIBLE
        // rather than GONE keeps their space in the layout, so swapping them does not shift it.
        TPViewUtils.setVisibility(isJoyStickEnable && isMotorReseting ? View.VISIBLE : View.INVISIBLE, progressBar);
        TPViewUtils.setVisibility(isJoyStickEnable && !isMotorReseting ? View.VISIBLE : View.INVISIBLE, motorResetText);
    }

    public void updateMotorIntervalState(boolean isEnable) {
        if (joyStick != null) {
            joyStick.updateMotorInterval(isEnable);
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.motor_reset_btn) {
            // The reset press goes only to the presenter. The progress display changes only when a
            // caller invokes updateMotorResetVisibility.
            if (presenter != null) presenter.onStickReset();
        } else if (v.getId() == R.id.cloud_speed_up_iv) {
            // Example: at speed 6, pressing up gives 7, and updateSpeedViews then disables the up
            // button so it cannot go to 8.
            cloudSpeed += 1;
            updateSpeedViews();
        } else if (v.getId() == R.id.cloud_speed_down_iv) {
            cloudSpeed -= 1;
            updateSpeedViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class yields no view, null is passed on and none of the views below are
        // looked up.
        if (rootView == null) {
            return null;
        }
        Bundle bundle = getArguments();
        JoyStick joyStick = rootView.findViewById(R.id.joy_stick);
        joyStick.setIDirectionEventListener(this);
        joyStick.setJoyStickOptMode(bundle != null ? bundle.getInt("joy_stick_mode") : 0);
        this.joyStick = joyStick;

        // Both flags need a Bundle, so a fragment built without newInstance shows no reset button.
        boolean showMotorReset = bundle != null && bundle.getBoolean("support_motor_reset");
        boolean isMotorReseting = bundle != null && bundle.getBoolean("is_motor_reseting");
        TPViewUtils.setVisibility(showMotorReset ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.motor_reset_btn));
        //归中
        TPViewUtils.setOnClickListenerTo(this, rootView.findViewById(R.id.motor_reset_btn));
        motorResetText = rootView.findViewById(R.id.motor_reset_tv);
        progressBar = rootView.findViewById(R.id.motor_reset_progress_bar);
        // Runs after both views are found, because it sets their visibility.
        updateMotorResetVisibility(isMotorReseting);

        boolean supportAdjustSpeed = bundle != null && bundle.getBoolean("support_motor_adjust_speed");
        speedValueText = rootView.findViewById(R.id.cloud_speed_tv);
        speedUpButton = rootView.findViewById(R.id.cloud_speed_up_iv);
        speedDownButton = rootView.findViewById(R.id.cloud_speed_down_iv);
        TPViewUtils.setVisibility(supportAdjustSpeed ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.cloud_speed_container), rootView.findViewById(R.id.cloud_speed_divider));
        // The Bundle is non-null inside this branch, because supportAdjustSpeed is true only when
        // it exists.
        if (supportAdjustSpeed) {
            cloudSpeed = bundle.getInt("cloud_speed");
            TPViewUtils.setText(speedValueText, String.valueOf(cloudSpeed));
            TPViewUtils.setOnClickListenerTo(this, speedUpButton, speedDownButton);
            // Sets the initial enabled state directly instead of calling updateSpeedViews, so the
            // speed listener is not notified of the starting value.
            TPViewUtils.setEnabled(cloudSpeed < 7, speedUpButton);
            TPViewUtils.setEnabled(cloudSpeed > 1, speedDownButton);
        }
        return rootView;
    }

    @Override
    public void onDirectionRepeat(JoyStick.Direction direction) {
        if (presenter != null) {
            presenter.onLongPress(direction);
        }
    }

    @Override
    public void onDirectionHoldEnd(JoyStick.Direction direction) {
        if (presenter != null) {
            presenter.onLongPressUp(direction);
        }
    }

    @Override
    public void onDirectionStart(JoyStick.Direction direction) {
        if (presenter != null) {
            presenter.onShortPress(direction);
        }
    }

    @Override
    public void onDirectionTapEnd(JoyStick.Direction direction) {
        if (presenter != null) {
            presenter.onShortPressUp(direction);
        }
    }

    @Override
    public JoystickLayoutBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return JoystickLayoutBinding.inflate(getLayoutInflater(), container, false);
    }

    /**
     * The button states are refreshed before the listener is told, so the views already show the
     * new value when the listener reacts.
     */
    public final void updateSpeedViews() {
        TPViewUtils.setEnabled(cloudSpeed < 7, speedUpButton);
        TPViewUtils.setEnabled(cloudSpeed > 1, speedDownButton);
        TPViewUtils.setText(speedValueText, String.valueOf(cloudSpeed));
        if (cloudSpeedListener != null) {
            cloudSpeedListener.onIndexSelected(cloudSpeed);
        }
    }
}
