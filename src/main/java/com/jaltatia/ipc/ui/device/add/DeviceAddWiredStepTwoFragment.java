/*
 * Runs the second step of adding a wired device. It shows a guide animation, and pressing the OK
 * button sends a device-status request through the app context and waits for the matching event.
 * The id returned by the request is kept in pendingRequestId, so the handler registered in
 * initData and unregistered in onDestroy ignores events for other requests.
 * handleDeviceStatusEvent then either moves the host activity to step three or switches to the
 * error layout. isConnectFailed lets onMyResume restore that layout, and initData casts the host
 * to AddDeviceBySmartConfigActivity, so no other host works.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DeviceAddWiredStepTwoFragment extends DeviceAddBaseFragment implements View.OnClickListener, DeviceAddBaseActivity.OnBackListener {
    private static final String TAG = DeviceAddWiredStepTwoFragment.class.getSimpleName();

    private TitleBar titleBar;
    private Button okButton;
    private RelativeLayout normalLayout;
    private TextView errorTipsView;
    private RelativeLayout errorLayout;
    private IPCAppContext appContext7;
    /**
     * Holds the id of the last request sent; a positive value means the request went out, and any
     * other value is treated as an error code by requestDeviceStatus.
     */
    private int pendingRequestId;
    private GifImageView smartConfigGifView;
    private GifImageView wiredErrorGifView;
    private int deviceId;
    /**
     * Set only by showErrorLayout and showNormalLayout, and read in onMyResume so the error state
     * comes back when the fragment resumes.
     */
    private boolean isConnectFailed;
    private AddDeviceBySmartConfigActivity hostActivity;
    private boolean isNvr;
    /**
     * deviceInfo and errorCode come from the last status event and are passed to
     * recordAddStatistics; until an event arrives they stay "" and 0.
     */
    private String deviceInfo;
    private int errorCode;

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            //首先判断是否是自己的请求事件，若不是，则不予理会
            if (pendingRequestId == event.id) {
                // Pairs with the showLoading call in requestDeviceStatus, so the spinner is gone
                // before the result is shown.
                dismissLoading();
                handleDeviceStatusEvent(event);
            }
        }
    };


    public static DeviceAddWiredStepTwoFragment newInstance() {
        Bundle args = new Bundle();

        DeviceAddWiredStepTwoFragment fragment = new DeviceAddWiredStepTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData runs in onCreate, before onCreateView, so hostActivity and isNvr are already
        // set when initViews reads them.
        initData();
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_add_wired_step_two, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in initData, so events no longer reach this fragment once
        // it is destroyed.
        appContext7.unregisterEventListener(appEventHandler);
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();

        // Set on every resume so the host's back handling is routed to this fragment's onBack.
        hostActivity.setBackListener(this);
        if (isConnectFailed) {
            showErrorLayout();
        }
    }

    @Override
    public void onBack() {
        // Records a statistic with status 1 and the last device info, then pops this step off the
        // back stack.
        recordAddStatistics(deviceInfo, 1, deviceId);
        getActivity().getFragmentManager().popBackStack();
    }

    @Override
    public void initData() {
        hostActivity = (AddDeviceBySmartConfigActivity) getActivity();

        appContext7 = IPCApplication.instance.getAppContext();
        appContext7.registerEventListener(appEventHandler);

        deviceId = hostActivity.getListTypeValue();
        isConnectFailed = false;

        int state = hostActivity.getOnboardingState();
        // States 7 and 8 are treated as NVR, which selects the NVR images in initViews.
        isNvr = state == 7 || state == 8;
        listType = hostActivity.getMode();

        pageName = "WiredTwo";
        deviceInfo = "";
        errorCode = 0;
    }

    @Override
    public void initViews(View view) {
        titleBar = hostActivity.getTitleBar();
        hostActivity.setTitleBar(titleBar);

        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);

        okButton = (Button) view.findViewById(R.id.device_add_wired_step_two_ok_btn);
        okButton.setOnClickListener(this);

        normalLayout = (RelativeLayout) view.findViewById(R.id.device_add_wired_two_normal_layout);
        errorLayout = (RelativeLayout) view.findViewById(R.id.device_add_wired_two_error_layout);

        errorTipsView = (TextView) view.findViewById(R.id.device_add_wired_error_tips_tv);
        errorTipsView.setOnClickListener(this);

        smartConfigGifView = (GifImageView) view.findViewById(R.id.device_add_by_smartconfig_step2_wire_giv);

        try {
            // If the animation cannot be loaded, the IOException is only logged and the view is
            // left without the animation.
            GifDrawable gifDrawable = new GifDrawable(getResources(), isNvr ? R.drawable.nvr_add_2 : R.drawable.device_add_by_smartconfig_step2_wire_gif);
            smartConfigGifView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            Logger.e(TAG, getString(R.string.device_add_find_gif_error));
        }


        wiredErrorGifView = (GifImageView)view.findViewById(R.id.device_add_wired_two_iv);

        // The NVR error image is a plain resource; the camera case loads an animated GIF and only
        // logs the error if loading fails.
        if (isNvr) {
            wiredErrorGifView.setImageResource(R.drawable.device_add_nvr_2_error);
        } else {
            try {
                GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.device_add_by_smartconfig_step2_wire_error_gif);
                wiredErrorGifView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                Logger.e(TAG, getString(R.string.device_add_find_gif_error));
            }
        }
    }

    /**
     * The OK button is shared by both layouts; this restores its normal label and style, and
     * showErrorLayout turns it into a retry button.
     */
    public void showNormalLayout() {
        isConnectFailed = false;

        errorLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.VISIBLE);

        okButton.setText(getString(R.string.onboarding_device_add_connect_wired_device_guide_positive));
        okButton.setTextColor(getResources().getColor(R.color.white));
        okButton.setBackground(getResources().getDrawable(R.drawable.selector_common_long_btn_normal));
    }

    public void showErrorLayout() {
        isConnectFailed = true;

        normalLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        okButton.setText(getString(R.string.device_connect_wifi_failure_retry));
        okButton.setTextColor(getResources().getColor(R.color.white));
        okButton.setBackground(getResources().getDrawable(R.drawable.selector_common_long_btn_fail));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBack();
                break;
            case R.id.device_add_wired_step_two_ok_btn:
                onOkClicked();
                break;
            case R.id.device_add_wired_error_tips_tv:
                recordAddStatistics(deviceInfo, errorCode, deviceId);
                hostActivity.showWiredNetFailurePage();
                break;
        }
    }

    private void onOkClicked() {
        // Resetting to the normal layout first means a retry pressed from the error layout clears
        // it before the new request is sent.
        showNormalLayout();
        // The argument is the negation of isOnboardMode(). In requestDeviceStatus, true selects
        // onboardReqGetDeviceStatus and false selects the cloud QR-code request with the entrance
        // activity's pending id.
        requestDeviceStatus(!DeviceAddEntranceActivity.sInstance.isOnboardMode());
    }

    private void requestDeviceStatus(boolean isOnboardingMode) {
        pendingRequestId = (isOnboardingMode ?
                appContext7.onboardReqGetDeviceStatus(deviceId)
                : appContext7.cloudReqGetDeviceStatusByQRCode(DeviceAddEntranceActivity.sInstance.getPendingId(), 0));
        // For example, an id of 5 shows loading until event 5 arrives, while an id of 0 or less is
        // turned into a toast message and no loading is shown.
        if (pendingRequestId > 0) {
            showLoading(null);
        }else {
            showToast(appContext7.getErrorMessage(pendingRequestId));
        }
    }

    private void handleDeviceStatusEvent(IPCAppEvent.AppEvent event) {
        // The event buffer is decoded with the platform default charset.
        deviceInfo = new String(event.buffer);
        if (DeviceAddEntranceActivity.sInstance.isOnboardMode()) {
            // In onboard mode, a param0 of -10 means the code is taken from lparam instead. For
            // example, param0 -10 with lparam 3 gives errorCode 3, and param0 4 gives 4.
            errorCode =  event.param0 == -10 ? (int)event.lparam : event.param0;
        } else {
            errorCode = event.param0;
        }
        // Only a param0 of 0 leads to the follow-up query. In that case ret[0] of 0 shows the
        // error layout and any other value records the statistic and advances to step three; every
        // other param0 shows the error layout.
        if (event.param0 == 0) {
            int[] ret = DeviceAddEntranceActivity.sInstance.isOnboardMode() ? appContext7.cloudOnGetDeviceStatusByBarCode((int)event.lparam) : appContext7.onboardOnGetDeviceStatus();
            if (ret[0] == 0) {
                showErrorLayout();
            } else {
                recordAddStatistics(deviceInfo, errorCode, deviceId);
                hostActivity.showWiredStepThree();
            }
        } else {
            showErrorLayout();
        }
    }
}
