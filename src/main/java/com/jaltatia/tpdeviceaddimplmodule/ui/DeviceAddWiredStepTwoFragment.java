/*
 * Runs the second wired step: the user presses next, the fragment asks DevAddContext for the
 * device status under a loading indicator, and statusCallback routes the answer to
 * handleDeviceStatus. An online device records a stats step, marks the shared state connected and
 * starts SmartConfigAddingActivity. An offline device or any non-zero error switches the view to a
 * failed look with a retry label and a visible hint. showFailed keeps that failed look across
 * resumes, and initData in onCreate must fill the host and the mode flags before initViews, which
 * needs the host to be present.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.binding.DeviceAddWiredStepTwoBinding;
import app.deviceadd.LoadingListener;
import app.stats.StatsManager;
import app.track.TrackProxy;
import devadd.state.DevAddStateHelper;

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.GetDeviceStatusCallback;
import com.jaltatia.uifoundation.view.TitleBar;

public class DeviceAddWiredStepTwoFragment extends BaseDeviceAddFragment<DeviceAddWiredStepTwoBinding> implements View.OnClickListener {

    public TitleBar titleBar;
    public TextView nextButton;

    public AddDeviceBySmartConfigActivity activity;
    public int deviceType;
    /**
     * True after showOfflineState and false after showOnlineState; onMyResume repaints the failed
     * look while it is true.
     */
    public boolean showFailed;
    /**
     * True for add modes 6 and 601; in this mode next does not reset the view to the normal look
     * before querying.
     */
    public boolean isLinkedMode;
    public boolean isSecondaryMode;
    public int retryCount;

    public ConstraintLayout contentLayout;
    public ImageView connectImage;
    public ImageView deviceImage;
    public TextView hintText;
    public ImageView statusImage;

    public String deviceId;

    public static DeviceAddWiredStepTwoFragment newInstance() {
        Bundle args = new Bundle();
        DeviceAddWiredStepTwoFragment fragment = new DeviceAddWiredStepTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs activity to be set. Modes 6 and 601 share one icon, 9 and 901 share another, and all
     * other modes use the default; for example, mode 901 gives the station icon.
     */
    public final int getIconRes() {
        switch (activity.getAddMode()) {
            case 6:
            case 601:
                return R.drawable.wired_step_two_wired_icon;
            case 9:
            case 901:
                return R.drawable.wired_step_two_station_icon;
            default:
                return R.drawable.wired_step_two_default_icon;
        }
    }

    /**
     * Dismisses the loading indicator before handling the result, on success and on error alike.
     */
    public final GetDeviceStatusCallback statusCallback = new GetDeviceStatusCallback() {
        @Override
        public void callback(int errorCode, DeviceAddStatus deviceAddStatus) {
            dismissLoading();
            handleDeviceStatus(errorCode, deviceAddStatus);
        }
    };

    /**
     * deviceAddStatus is read only when errorCode is 0. Each branch checks getActivity, so no view
     * is repainted and no activity is started once the fragment is detached.
     */
    public final void handleDeviceStatus(int errorCode, DeviceAddStatus deviceAddStatus) {
        if (errorCode == 0) {
            if (!deviceAddStatus.getOnline()) {
                if (getActivity() != null) {
                    showOfflineState();
                }
            } else {
                // The step is recorded and isConnected is set in the shared state even when the
                // fragment is detached; only the launch needs the activity.
                StatsManager.getSmartConfigStatsByType(deviceType).recordStep();
                DevAddStateHelper.getInstance().getState().isConnected = true;
                if (getActivity() != null) {
                    SmartConfigAddingActivity.start(getActivity(), deviceType);
                }
            }

        } else if (getActivity() != null) {
            showOfflineState();
        }
    }

    @Override
    public DeviceAddWiredStepTwoBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return DeviceAddWiredStepTwoBinding.inflate(inflater, container, false);
    }

    /**
     * Requires activity from initData, since there is no null fallback here. The status image
     * starts in the normal look, and the hint view gets this fragment as its click listener.
     */
    public void initViews(View rootView) {
        titleBar = activity.getTitleBar();
        activity.resetTitleBar(titleBar);
        titleBar.updateLeftImage(R.drawable.title_bar_back_icon, this);

        // nextButton
        nextButton = rootView.findViewById(R.id.step_two_next_button);
        nextButton.setOnClickListener(this);

        // contentLayout
        contentLayout = rootView.findViewById(R.id.content_layout);

        // imageView
        statusImage = rootView.findViewById(R.id.status_view);
        deviceImage = rootView.findViewById(R.id.animation_image);
        connectImage = rootView.findViewById(R.id.animation_connect_image);
        statusImage.setImageResource(R.drawable.wired_step_two_status_normal);
        activity.startSimpleImageAnimation(getMainScope(), connectImage, deviceImage, getIconRes());

        // hint text view
        hintText = rootView.findViewById(R.id.hint_text_view);
        hintText.setOnClickListener(this);
    }

    /**
     * Outside linked mode the view is reset to the normal look first, so a retry clears the failed
     * look while the query runs. In linked mode the failed look stays until the new result
     * arrives.
     */
    public final void onNextClicked() {
        if (!isLinkedMode) {
            showOnlineState();
        }
        queryDeviceStatus();
    }

    public final void queryDeviceStatus() {
        // The loading listener shows the indicator, and statusCallback dismisses it when the query
        // answers.
        DevAddContext.INSTANCE.startStatusQuery(deviceType, new LoadingListener() {
            @Override
            public void onLoading() {
                showLoading(null);
            }
        }, statusCallback);

    }

    /**
     * Also reveals the hint text. showOnlineState does not hide it again, so once shown it stays
     * visible for this view.
     */
    public void showOfflineState() {
        showFailed = true;
        hintText.setVisibility(View.VISIBLE);
        statusImage.setImageResource(R.drawable.wired_step_two_status_failed);
        nextButton.setText(getString(R.string.wired_step_two_retry));
        nextButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.button_background_failed));
    }

    /**
     * Restores the normal image, label and background, and clears showFailed.
     */
    public void showOnlineState() {
        showFailed = false;
        statusImage.setImageResource(R.drawable.wired_step_two_status_normal);
        nextButton.setText(getString(R.string.wired_step_two_next));
        nextButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.button_background_normal));
    }

    public void initData() {
        if (getActivity() instanceof AddDeviceBySmartConfigActivity) {
            activity = (AddDeviceBySmartConfigActivity) getActivity();
        }

        deviceType = 1;
        if (activity != null) {
            deviceType = activity.getMode();
        }

        showFailed = false;

        int addMode = 0;
        if (activity != null) {
            addMode = activity.getAddMode();
        }
        // Without a host, addMode stays 0, so both flags are false and deviceType stays 1.
        isLinkedMode = addMode == 6 || addMode == 601;
        isSecondaryMode = addMode == 9 || addMode == 901;

        deviceId = "";
        retryCount = 0;
    }

    @Override
    public void onClick(View view) {
        // Every click is tracked before it is dispatched.
        TrackProxy.INSTANCE.trackClick(view);

        int id = view.getId();
        if (id == R.id.step_two_next_button) {
            onNextClicked();
        } else if (id == R.id.title_bar_left_back_iv) {
            // Back is forwarded to the host only while the fragment is attached.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.hint_text_view) {
            // Requires activity; it records a step and asks the host to show the net-failure
            // fragment.
            StatsManager.getSmartConfigStatsByType(deviceType).recordStep();
            activity.showWiredNetFailureFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so initViews finds the host and the mode flags.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initViews(view);
        }
        return view;
    }

    @Override
    public void onMyResume() {
        // Here super runs first and the status tag is set afterwards, the reverse of step one; a
        // stored failure then repaints the failed look.
        super.onMyResume();
        StatsManager.statusMessage = "WiredTwo";
        if (showFailed) {
            showOfflineState();
        }
    }
}
