/*
 * Provides a motor control panel: a joystick whose direction events are passed on to a
 * CloudControlListener, a reset button with a progress state, and a pair of focus buttons.
 * newInstance stores three flags that onCreateView reads to show or hide the reset and focus areas
 * and to set the starting reset state. The touch callback is handed to the focus buttons only
 * once, inside onCreateView, so setTouchCallback has to be called before the view is created. The
 * cloud listener is looked up at each event, so it can change at any time.
 */
package com.jaltatia.ipc.ui.preview;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.uifoundation.view.JoyStick;
import com.jaltatia.ipc.common.TouchButton;

public class PreviewCloudFragment extends BaseFragment implements View.OnClickListener, JoyStick.DirectionEventListener {
    public static final String ARG_SUPPORT_MOTOR_RESET            = "support_motor_reset";
    public static final String ARG_IS_MOTOR_RESETING              = "is_motor_reseting";
    public static final String ARG_SUPPORT_MOTOR_FOCUS            = "support_motor_focus";

    private ImageView resetImageView;
    private RoundProgressBar resettingProgressBar;
    /**
     * Read only in onCreateView; a value set afterwards never reaches the focus buttons.
     */
    private TouchButton.TouchButtonListener touchCallback;
    /**
     * Receives each joystick direction event and each reset click. The joystick callbacks drop
     * their events while it is null.
     */
    private CloudControlListener cloudListener;

    public static final String TAG = PreviewCloudFragment.class.getSimpleName();


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preview_cloud, container, false);
        JoyStick motorJoystick = (JoyStick) rootView.findViewById(R.id.preview_motor_joystick);
        motorJoystick.setIDirectionEventListener(this);
        // get() returns an Object that the cast unboxes, so the arguments must hold all three
        // keys, as newInstance provides.
        boolean supportMotorReset = (boolean) getArguments().get(ARG_SUPPORT_MOTOR_RESET);
        boolean isMotorReseting = (boolean) getArguments().get(ARG_IS_MOTOR_RESETING);
        // When supportMotorReset is false the layout is GONE, so the click listener set next never
        // fires.
        ViewUtils.setVisibility(supportMotorReset ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.preview_motor_reset_layout));
        ViewUtils.setOnClickListener(this, rootView.findViewById(R.id.preview_motor_reset_layout));

        resetImageView = (ImageView) rootView.findViewById(R.id.preview_motor_reset_iv);
        resettingProgressBar = (RoundProgressBar) rootView.findViewById(R.id.preview_motor_resetting_iv);
        // Uses both views looked up just above, so it must come after them.
        showMotorResetting(isMotorReseting);

        boolean supportMotorFocus = (boolean) getArguments().get(ARG_SUPPORT_MOTOR_FOCUS);
        ViewUtils.setVisibility(supportMotorFocus ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.preview_motor_focus_layout));
        TouchButton focusingAddIv = (TouchButton) rootView.findViewById(R.id.preview_focusing_add_iv);
        TouchButton focusingSubtractIv = (TouchButton) rootView.findViewById(R.id.preview_focusing_subtract_iv);

        // Both buttons get the same callback, and they keep whatever value touchCallback holds at
        // this moment.
        focusingAddIv.setCallback(touchCallback);
        focusingSubtractIv.setCallback(touchCallback);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_motor_reset_layout:
                cloudListener.onMotorResetClick();
                break;
            default:
                break;
        }
    }

    /**
     * INVISIBLE keeps the icon's space, so swapping it for the progress bar does not shift the
     * layout; GONE frees the progress bar's space when it is idle. Both views are set in
     * onCreateView, so call this only after that.
     */
    public void showMotorResetting(boolean resetting) {
        if (resetting) {
            resetImageView.setVisibility(View.INVISIBLE);
            resettingProgressBar.setVisibility(View.VISIBLE);
        } else {
            resetImageView.setVisibility(View.VISIBLE);
            resettingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the flags as booleans in the arguments; onCreateView reads them back.
     */
    public static PreviewCloudFragment newInstance(boolean supportMotorReset, boolean isMotorReseting, boolean supportMotorFocus) {
        Bundle args = new Bundle();
        PreviewCloudFragment fragment = new PreviewCloudFragment();
        args.putBoolean(ARG_SUPPORT_MOTOR_RESET, supportMotorReset);
        args.putBoolean(ARG_IS_MOTOR_RESETING, isMotorReseting);
        args.putBoolean(ARG_SUPPORT_MOTOR_FOCUS, supportMotorFocus);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCloudListener(CloudControlListener listener) {
        this.cloudListener = listener;
    }

    public void setTouchCallback(TouchButton.TouchButtonListener callback) {
        this.touchCallback = callback;
    }

    /**
     * Each joystick callback passes the direction on unchanged, and does nothing while no listener
     * is set.
     */
    @Override
    public void onDirectionStart(JoyStick.Direction direction) {
        if (cloudListener != null) {
            cloudListener.onDirectionStart(direction);
        }
    }

    @Override
    public void onDirectionRepeat(JoyStick.Direction direction) {
        if (cloudListener != null) {
            cloudListener.onDirectionRepeat(direction);
        }
    }

    @Override
    public void onDirectionHoldEnd(JoyStick.Direction direction) {
        if (cloudListener != null) {
            cloudListener.onDirectionHoldEnd(direction);
        }
    }

    @Override
    public void onDirectionTapEnd(JoyStick.Direction direction) {
        if (cloudListener != null) {
            cloudListener.onDirectionTapEnd(direction);
        }
    }

    /**
     * Implemented by the host to receive the joystick direction events and the reset click that
     * this fragment forwards.
     */
    public interface CloudControlListener {
        void onDirectionStart(JoyStick.Direction d);

        void onMotorResetClick();

        void onDirectionRepeat(JoyStick.Direction direction);

        void onDirectionHoldEnd(JoyStick.Direction direction);

        void onDirectionTapEnd(JoyStick.Direction direction);
    }
}
