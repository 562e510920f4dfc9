/*
 * Runs the final wired add step: it sends an add-device request, animates a progress bar while
 * waiting, and turns the reply event into success, failure, a password prompt or another screen.
 * initData runs in onCreate; it reads the onboarding state into the NVR and direct-add flags and
 * registers the event handler, which onDestroy unregisters. Requests go through startAddDevice,
 * which is called on each onMyResume, from the retry button and from the port dialog.
 * startAddDevice stores the request id that the handler matches replies against. showState
 * switches among three exclusive layouts, and the stored error code and pending info feed every
 * statistics record, including the final report in onExit.
 */
package com.jaltatia.ipc.ui.device.add;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdeviceaddimplmodule.ui.AddDeviceBySmartConfigActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddFullActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddEnterPasswordActivity;
import app.stats.StatsManager;
import devadd.state.DevAddStateHelper;
import com.jaltatia.ipc.util.DateUtils;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DeviceAddWiredStepThreeFragment extends DeviceAddBaseFragment implements View.OnClickListener,
        AddDeviceBySmartConfigActivity.OnBackListener, AddDeviceBySmartConfigActivity.OnExitListener {

    public final static String TAG = DeviceAddWiredStepThreeFragment.class.getSimpleName();

    /**
     * Screen states kept in currentState; only STATE_ADDING lets the animator move the progress
     * bar.
     */
    private static final int STATE_ADDING = 3;
    private static final int STATE_FAILED = 4;
    private static final int STATE_SUCCESS = 5;
    private static final int PROGRESS_MAX = 100;
    private static final int MAX_ANIMATION_VALUE = 10;
    private TitleBar titleBar;
    private ProgressBar progressBar;
    private Drawable progressDrawable;
    private LinearLayout addingLayout;
    private LinearLayout successLayout;
    private LinearLayout failLayout;
    private GifImageView gifView;
    private Button retryButton;

    private int requestId;
    private int currentState;
    /**
     * Counts attempts for the password prompt. It starts at 1 and is reset to 0 after the password
     * page opens, so the fallback count offered there is 9 the first time and 10 afterwards.
     */
    private int retryCount;

    private ValueAnimator progressAnimator;
    private long deviceId;
    private AddDeviceBySmartConfigActivity activity;

    private boolean isNvr;
    private boolean isDirectAdd;
    private int deviceListType;
    private int errorCode;
    private String pendingInfo;

    private String password = "";
    /**
     * Port sent with each request; the port dialog resets it to 80 before parsing any input.
     */
    private int port = 80;

    /**
     * Starts equal to isDirectAdd in initData and is cleared when startAddDevice begins a new
     * tracking event.
     */
    private boolean directAddPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        activity.setBackListener(this);
        // Refreshes the password from the activity only after a successful onboarding; otherwise
        // the last stored value is reused.
        if (activity.isOnboardSuccess()) {
            password = activity.getOnboardMode();
        }
        // Every resume sends a fresh add request. Returning from another screen, such as the
        // password page, therefore starts a new attempt with the current port and password.
        startAddDevice(port, password);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_add_wired_step_three, container, false);
        initViews(v);
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerEventListener call in initData.
        appContext.unregisterEventListener(eventHandler);

    }

    @Override
    public void onBack() {
        // Back does not leave this page directly; the activity shows its step-three error dialog
        // instead.
        activity.showThreeErrorDialog();
    }

    @Override
    public void initData() {
        activity = (AddDeviceBySmartConfigActivity) getActivity();
        password = activity.getOnboardMode();
        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(eventHandler);
        deviceListType = activity.getListTypeValue();
        int state = activity.getOnboardingState();
        // State 8 sets both flags, state 7 sets only isNvr, and state 6 sets only isDirectAdd.
        isNvr = state == 7 || state == 8;
        isDirectAdd = state == 6 || state == 8;
        retryCount = 1;
        listType = activity.getMode();
        pageName = "DeviceAdd";
        pendingInfo = "";
        errorCode = 0;
        // Statistics calls in this class run only while the entrance activity instance is
        // non-null.
        if (deviceListType == 0 && DeviceAddEntranceActivity.instance != null) {
            StatsManager.getSmartConfigStatsByType(deviceListType).markNetConnected();
        }
        directAddPending = isDirectAdd;
        activity.setExitListener(this);
    }

    @Override
    public void initViews(View view) {
        titleBar = activity.getTitleBar();
        activity.setTitleBar(titleBar);
        titleBar.updateLeftImage(R.drawable.selector_titlebar_back_light, this);

        if (isDirectAdd) {
            ((TextView) view.findViewById(R.id.wired_three_guide_title_tv)).setText(R.string.device_direct_add_smartconfig_three_guide_title);
        }

        // Checked after the direct-add title, so this title wins when both apply. The flag is then
        // cleared so the override happens once.
        if(activity.isConnectingWifi()) {
            ((TextView) view.findViewById(R.id.wired_three_guide_title_tv)).setText(R.string.device_add_smartconfig_three_guide_title);
            activity.setConnectingWifi(false);
        }
        ((TextView) view.findViewById(R.id.device_connect_wifi_success_tip_tv)).setText(isNvr ?
                R.string.device_add_nvr_three_ok : R.string.device_add_smartconfig_three_ok);
        ((TextView) view.findViewById(R.id.adding_dev_tv)).setText(isNvr ?
                R.string.device_ad_nvr_three_loading_online : R.string.device_add_smartconfig_three_loading_online);
        ((TextView) view.findViewById(R.id.device_add_success_tip_tv)).setText(isNvr ?
                R.string.device_add_nvr_three_ok_online : R.string.device_add_smartconfig_three_ok_online);
        ((TextView) view.findViewById(R.id.dev_add_fail_tv)).setText(isNvr ?
                R.string.onboarding_nvr_add_three_error : R.string.onboarding_device_add_three_error);


        // Kept in a field so resetViews can restore it after the failed state swaps in the error
        // drawable.
        progressDrawable = getResources().getDrawable(R.drawable.progress_onboard_background);
        progressBar = (ProgressBar) view.findViewById(R.id.device_add_wired_progressbar);
        progressBar.setProgressDrawable(progressDrawable);
        addingLayout = (LinearLayout) view.findViewById(R.id.device_add_wired_three_adding_layout);
        successLayout = (LinearLayout) view.findViewById(R.id.device_add_wired_three_add_device_ok_layout);
        failLayout = (LinearLayout) view.findViewById(R.id.device_add_wired_three_add_device_error_layout);

        gifView = (GifImageView) view.findViewById(R.id.device_add_wired_three_wireless_iv);

        retryButton = (Button) view.findViewById(R.id.device_add_wired_retry_btn);
        retryButton.setOnClickListener(this);
        try {
            gifView.setImageDrawable(new GifDrawable(getResources(), isNvr ? R.drawable.nvr_add_3 :
                    R.drawable.device_add_by_smartconfig_step3_add_gif));
        } catch (IOException e1) {
            Logger.error(TAG, getString(R.string.device_add_find_gif_error));
        }
    }

    /**
     * Hides all three state layouts and the retry button and restores the normal progress
     * drawable, so each showState case starts from a blank screen.
     */
    public void resetViews() {
        addingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        progressBar.setProgressDrawable(progressDrawable);
    }



    public void showState(int state) {
        switch (state) {
            case STATE_ADDING:
                resetViews();

                try {
                    gifView.setImageDrawable(new GifDrawable(getResources(), isNvr ? R.drawable.nvr_add_3 :
                            R.drawable.device_add_by_smartconfig_step3_add_gif));
                } catch (IOException e1) {
                    Logger.error(TAG, getString(R.string.device_add_find_gif_error));
                }

                addingLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_FAILED:
                resetViews();
                // The bar keeps its last value but is drawn with the error drawable until the next
                // resetViews.
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.device_add_error_progree));

                if (isNvr) {
                    // NVRs get a static error image; other devices get the failure GIF.
                    gifView.setImageResource(R.drawable.device_add_nvr_3_error);
                } else {
                    try {
                        gifView.setImageDrawable(new GifDrawable(getResources(), R.drawable.device_add_by_smartconfig_step3_add__fail_gif));
                    } catch (IOException e1) {
                        Logger.error(TAG, getString(R.string.device_add_find_gif_error));
                    }
                }

                failLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);

                // Only list type 1 gets the dialog that offers entering a custom port.
                if (deviceListType == 1) {
                    showFailDialog();
                }
                break;
            case STATE_SUCCESS:
                resetViews();
                successLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBack();
                break;
            case R.id.device_add_wired_retry_btn:
                // Shows the adding layout at once. startAddDevice then sets the same state again
                // and resends the request with the stored port and password.
                currentState = STATE_ADDING;
                showState(currentState);
                startAddDevice(port, password);
                break;
            default:
                break;
        }
    }

    private void startAddDevice(int port, String password) {
        currentState = STATE_ADDING;
        showState(currentState);
        Logger.debug(TAG, "mListType" + deviceListType);

        // A tracking event is begun only when none is pending and the list type is 0. Its id is
        // stored on the activity so the request below can carry it.
        if (activity.getTrackId() == 0 && deviceListType == 0) {
            recordAddRequest();
            directAddPending = false;
        }

        // While a pairing is active, the request uses the stored pairing id. Otherwise it goes
        // through the new QR code call with the chosen port.
        if (DeviceAddEntranceActivity.instance != null &&
                DevAddStateHelper.getInstance().getState().isPairing()) {
            requestId = appContext.devReqAddDeviceByQRCode(DevAddStateHelper.getInstance().getState().pairId,
                    "admin", password, activity.getTrackId());
        } else {
            requestId = appContext.devReqAddDeviceByNewQRCode(port, "admin", password, true, deviceListType, activity.getTrackId());
        }
        // Cleared after the request, so the next attempt begins a new tracking event instead of
        // reusing this one.
        activity.setTrackId(0);
        // A negative id fails at once, and no animator is started.
        if (requestId < 0) {
            onAddFailed();
        } else {
            // The animated value runs from 0 to 10 over 10 seconds. At 3 the listener computes e,
            // then (2.718 - 1) / (2.718 + 1) * 100, about 46; at 10 it computes about 93. So the
            // bar stops short of full when the animation ends.
            progressAnimator = ValueAnimator.ofFloat(0f, MAX_ANIMATION_VALUE);
            progressAnimator.setDuration(10 * 1000);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Updates stop once the state leaves STATE_ADDING, so a late frame cannot
                    // overwrite the failure or success display.
                    if (currentState == STATE_ADDING) {
                        // tanh-shaped curve: approaches PROGRESS_MAX without reaching it
                        float value = (float) Math.pow(Math.E, (float) animation.getAnimatedValue() / 3.f);
                        int progress = Math.round((value - 1) / (value + 1.f) * PROGRESS_MAX);
                        updateProgress(progress);
                    }
                }
            });
            progressAnimator.start();
        }
    }

    private void updateProgress(int progress) {
        // The animated setProgress overload exists from API 24; older versions jump straight to
        // the value.
        if (Build.VERSION.SDK_INT >= 24) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            Logger.debug(TAG,"on event");
            // Only the reply to the current request updates the error code and runs onAddEvent.
            // Every event, matching or not, still goes to handleAppEvent.
            if (event.id == requestId) {
                // When param0 is -10 the stored code comes from lparam; otherwise param0 itself is
                // the code.
                errorCode = event.param0 == -10 ? (int)event.lparam : event.param0;
                onAddEvent(event);
            }
            handleAppEvent(event);
        }
    };



    private void onAddEvent(final IPCAppEvent.AppEvent event) {
        Logger.debug(TAG,"param0" + event.param0);
        // A param0 of 0 is success, and lparam then holds the device id used for the lookup and
        // the success page.
        if (event.param0 == 0) {
            deviceId = event.lparam;
            // Authentication is marked complete only when a non-empty password was sent.
            if (!password.equals("")) {
                appContext.AppConfigUpdateIsAuthenticationCompleted(true, event.lparam);
            }
            deviceBean = appContext.devGetDeviceBeanById(event.lparam, deviceListType);
            if (deviceListType == 0 && DeviceAddEntranceActivity.instance != null) {
                StatsManager.getSmartConfigStatsByType(deviceListType).setSupportCloudStorage(deviceBean.isSupportCloudStorage() ? "true" : "false");
            }
            // Cloud storage setup runs only for a device that supports it, has type 0 and is in
            // list type 0. All other successes go straight to the success page.
            if (deviceBean.isSupportCloudStorage() && deviceBean.getType() == 0 && deviceListType == 0) {
                startCloudStorageService(false);
            } else {
                showSuccess(event.lparam, false);
            }
        } else if (event.param0 == -7) {
            DeviceAddFullActivity.start(getActivity(), isNvr);
        } else {
            Logger.debug(TAG, "error");
            // On a password error the animator is ended, and the password page opens 1.5 seconds
            // later, only if the fragment is still attached.
            if (DateUtils.isPasswordError(event)) {
                if (progressAnimator != null && progressAnimator.isRunning()) {
                    progressAnimator.end();
                }
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int times;
                        if (getActivity() != null) {
                            recordAddStatistics(pendingInfo,errorCode,deviceListType);
                            // For this lparam the remaining attempts are 10 minus retryCount.
                            // Otherwise the first buffer byte is read as a digit, so '3' gives 3.
                            if (event.lparam == -51281L) {
                                times = 10 - retryCount;
                            } else {
                                times = event.buffer[0] - '0';
                            }
                            DeviceAddEnterPasswordActivity.startForOnboard(getActivity(), true, times, deviceListType);
                            // Reset so that a later prompt using the fallback count offers 10
                            // attempts.
                            retryCount = 0;
                        }
                    }
                },1500);
            } else if (event.lparam == -0x501A) {
                // Waits 3 seconds, then records statistics and opens the already-added page when
                // the entrance activity exists. It finishes the host either way, unless the
                // fragment has detached.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        recordAddStatistics(pendingInfo,errorCode,deviceListType);

                        if (DeviceAddEntranceActivity.instance != null) {
                            com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddAlreadyActivity.startWithListType(getActivity(), deviceListType);
                        }
                        getActivity().finish();
                    }
                },3000);

            } else {
                onAddFailed();
            }
        }
    }

    /**
     * Ends the animator, marks the entrance result as OK and records statistics. It then finishes
     * the host and starts the success page with the device id and probation flag; nothing happens
     * if the fragment is detached.
     */
    private void showSuccess(long deviceId, boolean isProbation) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.end();
        }

        if (getActivity() != null) {
            if (DeviceAddEntranceActivity.instance != null) {
                DeviceAddEntranceActivity.instance.setHasResultOk(true);
            }
            recordAddStatistics(pendingInfo,errorCode,deviceListType);
            getActivity().finish();
            DeviceAddSuccessActivity.start(getActivity(), deviceId, deviceListType, isProbation, 0, false);
        }
    }


    /**
     * The state change is posted to the progress bar so it runs on the UI thread after the current
     * work. This holds whether the failure came from the request call or from an event.
     */
    private void onAddFailed() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.end();
        }
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                currentState = STATE_FAILED;
                showState(currentState);
            }
        });
    }

    /**
     * Stores the cloud service result so that the statistics written by showSuccess and onExit
     * carry it.
     */
    @Override
    public void onCloudServiceResult(boolean hasService, int errorCode,String pendingInfo) {
        this.pendingInfo = pendingInfo;
        this.errorCode = errorCode;
        CloudStorageServiceInfo serviceInfo = appContext.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(), 0);
        // Probation counts only when service info was fetched and its state is 0.
        boolean isProbation = serviceInfo.hasGetInfo() && serviceInfo.getState() == 0;
        showSuccess(deviceId, isProbation);
        // Any nonzero error code records the probation state as unknown, whatever isProbation
        // holds.
        if (errorCode == 0) {
            saveCsProbationState(isProbation ? "true" : "false");
        } else {
            saveCsProbationState("unknown");
        }
    }

    protected void saveCsProbationState(String state) {
        if (DeviceAddEntranceActivity.instance != null) {
            StatsManager.getSmartConfigStatsByType(deviceListType).setCsProbationState(state);
        }
    }

    @Override
    public void onExit() {
        // A zero error code is reported as 1, so a run without error records 1 while a failure
        // keeps its own code; for example, -5 stays -5.
        recordAddStatistics(pendingInfo, errorCode == 0 ? 1 : errorCode, deviceListType);

        if (DeviceAddEntranceActivity.instance != null) {
            StatsManager.getSmartConfigStatsByType(deviceListType).setResult(errorCode != 0 ? errorCode : 1);
            StatsManager.getSmartConfigStatsByType(deviceListType).report();
            StatsManager.getBasicStats().setCode(errorCode != 0 ? errorCode : 1);
            StatsManager.getBasicStats().finish();
        }
    }

    private void recordAddRequest() {
        // The returned tracking id is stored on the activity; startAddDevice passes it with the
        // request and then resets it to 0.
        activity.setTrackId(DataRecordUtils.INSTANCE.beginTrackEvent("Kernel.DeviceAddRequest"));
    }

    private void showFailDialog() {
        TipsDialog.newInstance(getString(R.string.device_add_failure), getString(R.string.device_add_smartconfig_add_error), false, false)
                .addButton(1, getString(R.string.device_add_smartconfig_enter_port))
                .addButton(2, getString(R.string.common_known))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        dialog.dismiss();
                        // Button 1 opens the port dialog; button 2 only dismisses.
                        if (which == 1) {
                            showPortDialog();
                        }
                    }
                }).show(getParentFragmentManager(), TAG);
    }

    private void showPortDialog() {
        CommonWithPicEditTextDialog.newTitleOnly(getString(R.string.device_add_offline_modify_local_port), true, false, 1)
                .setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(PicEditTextDialog dialog) {
                        dialog.dismiss();
                        // Reset before parsing so that empty or non-numeric input falls back to
                        // 80; input "8080" gives port 8080.
                        port = 80;
                        String portStr = dialog.getEditText().getClearEditText().getText().toString();
                        if (!portStr.equals("")) {
                            try {
                                port = Integer.valueOf(portStr);
                            } catch (NumberFormatException e) {
                                Logger.error(TAG, "invalid port input");
                            }
                        }
                        // Retries with the resulting port even when the dialog was confirmed
                        // empty.
                        startAddDevice(port, password);
                    }
                })
                .show(getParentFragmentManager(), TAG);
    }


    public static DeviceAddWiredStepThreeFragment newInstance() {
        Bundle args = new Bundle();
        DeviceAddWiredStepThreeFragment fragment = new DeviceAddWiredStepThreeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
