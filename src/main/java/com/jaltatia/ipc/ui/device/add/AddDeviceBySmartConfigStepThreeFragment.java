/*
 * Runs the third SmartConfig step of adding a camera. It sends the Wi-Fi credentials, shows
 * connection progress, then asks the app context to add the device by QR code, and routes to the
 * success, password, device-list-full or failure screens. Results arrive as app events; the
 * handler matches each event id against smartConfigSessionId or deviceRequestId, which are saved
 * when the matching request is issued. currentState is shared by the event callbacks, both
 * progress animators and updateUiForState, and each animator only writes progress while its own
 * state is current. initData must run before initViews, because initViews reads the activity and
 * arguments and starts SmartConfig at once.
 */
package com.jaltatia.ipc.ui.device.add;

import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ResourceCleaner;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdeviceaddimplmodule.ui.AddDeviceBySmartConfigActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.AddDeviceBySmartConfigStepTwoFragment;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddFullActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddEnterPasswordActivity;
import app.stats.StatsManager;
import android.app.Activity;
import com.jaltatia.ipc.util.DateUtils;

import java.io.IOException;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Also serves as the host activity's back and exit listener; onMyResume registers it as both.
 */
public class AddDeviceBySmartConfigStepThreeFragment extends DeviceAddBaseFragment implements View.OnClickListener,
        AddDeviceBySmartConfigActivity.OnBackListener, AddDeviceBySmartConfigActivity.OnExitListener {
    public static final String TAG = AddDeviceBySmartConfigStepThreeFragment.class.getSimpleName();

    /**
     * currentState holds one of these, and updateUiForState draws it; the animator listeners
     * compare against CONNECTING and ADDING to decide whether they may still move the bar.
     */
    private static final int STATE_CONNECTING = 0;
    private static final int STATE_CONNECT_FAILED = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_ADDING = 3;
    private static final int STATE_ADD_FAILED = 4;
    private static final int STATE_ADD_SUCCESS = 5;

    /**
     * Timeouts in seconds. initViews picks 90 when the activity's pending count is 0 and 30
     * otherwise; the value feeds both the SmartConfig request and the length of the connect
     * animator.
     */
    private static final int SMART_CONFIG_TIMEOUT_LONG = 90;
    private static final int SMART_CONFIG_TIMEOUT_SHORT = 30;
    /**
     * Divisor in the connect progress curve (e^(t/base)-1)/(e^(t/base)+1); with 10, at t = 10 s
     * the bar shows round(0.462*100) = 46.
     */
    private static final int PROGRESS_STEP_SECONDS = 10;
    private static final int PROGRESS_STEP_SECONDS_SHORT = 10;

    /**
     * Filled from event.lparam on a successful add, and used later when the cloud storage result
     * arrives.
     */
    protected long deviceId;

    private int smartConfigTimeout;
    private int passwordRetryCount;
    /**
     * Ids returned by the app context requests; a negative id means the request was not started,
     * otherwise incoming events are matched against it.
     */
    private int smartConfigSessionId;
    private int deviceRequestId;

    private int currentState;

    /**
     * QR code string passed to the add request. It stays empty unless onMyResume or the 502
     * activity result sets it, and a non-empty value also marks authentication completed on
     * success.
     */
    private String onboardMode = "";
    /**
     * Port for the add request; it starts at 80 and is changed only through the port dialog.
     */
    private int localPort = 80;

    /**
     * Statistics fields passed to recordAddStatistics and the track calls; several paths overwrite
     * them before recording.
     */
    private String smartConfigResult;
    private int errorCode;

    private long startTime;

    /**
     * Receives app events on the main thread and dispatches by id, checking the SmartConfig
     * session first.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            Logger.debug(TAG, "on event");
            if (smartConfigSessionId == event.id) {
                Logger.debug(TAG, "smart config event");
                onSmartConfigEvent(event);
            } else if (event.id == deviceRequestId) {
                // For param0 == -10 the code is taken from lparam instead; e.g. param0 -10 with
                // lparam -3 stores -3, while param0 -5 stores -5.
                errorCode = event.param0 == -10 ? (int) event.lparam : event.param0;
                onAddDeviceEvent(event);
            }
            // Every event, matched or not, is also passed to handleAppEvent.
            handleAppEvent(event);
        }
    };

    private String ssid;
    private String password;

    private LinearLayout connectWifiLoadingLayout;
    private LinearLayout connectWifiOkLayout;
    private LinearLayout addingLayout;
    private LinearLayout addDeviceOkLayout;
    private LinearLayout addDeviceErrorLayout;
    private Button localWifiSuccessAddErrorButton;
    private TextView voiceErrorTv;
    private GifImageView wirelessImage;
    private ProgressBar progressBar;

    private Drawable progressDrawable;
    private LinearLayout connectWifiErrorLayout;
    private RelativeLayout connectWifiErrorLedLayout;
    private TextView errorRedTextTv;
    private TextView connectWifiRedErrorTv;
    private Button connectWifiRedOkButton;

    private TextView guideTitleTv;
    private ValueAnimator connectAnimator;
    private ValueAnimator addAnimator;

    private boolean hasSpeaker;
    private int listType3;
    private AddDeviceBySmartConfigActivity addDeviceActivity;
    private int ledStatus;
    private int guideType;

    private TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        initData();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_device_add_smartconfig_step_three, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering and cancelling stop late events and animator updates from touching views
        // after the fragment is gone.
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
        if (connectAnimator != null) {
            connectAnimator.cancel();
        }
        if (addAnimator != null) {
            addAnimator.cancel();
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        addDeviceActivity.setBackListener(this);
        addDeviceActivity.setExitListener(this);
        if (addDeviceActivity.isOnboardSuccess()) {
            onboardMode = addDeviceActivity.getOnboardMode();
            addDeviceByQrCode(localPort, onboardMode);
        }
    }

    @Override
    public void onBack() {
        // Back does not leave directly; the activity shows its step-three error dialog.
        addDeviceActivity.showThreeErrorDialog();
    }

    @Override
    public void initData() {
        // The host must be AddDeviceBySmartConfigActivity, or this cast throws.
        addDeviceActivity = (AddDeviceBySmartConfigActivity) getActivity();

        // Arguments must be present with the keys written by newInstance.
        Bundle bundle = getArguments();
        listType3 = bundle.getInt("list_type");
        ssid = bundle.getString("setting_ssid");
        password = bundle.getString("setting_pwd");
        ledStatus = bundle.getInt("setting_led_status");

        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(appEventHandler);

        guideType = addDeviceActivity.getOfflineReason();
        addDeviceActivity.setWifiInfo(ssid,password, ScreenUtils.getWifiInfo(getActivity()), ResourceCleaner.getInstance(getActivity().getApplication()).getState());
        // Starts at 1 and is read when a password error opens the password screen.
        passwordRetryCount = 1;

        // A speaker type other than 0 enables the voice error link in the connecting state.
        hasSpeaker = appContext.onboardGetSpeakerTypeByQRCode() != 0;//非0为有
        // listType comes from the activity mode, while listType3 comes from the arguments; the
        // rest of this class uses listType3.
        listType = addDeviceActivity.getMode();
        //统计
        pageName = "DeviceAdd";
        pageStartTime = System.currentTimeMillis();
        //初始化统计字段
        smartConfigResult = "";
        errorCode = 0;
    }

    @Override
    public void initViews(View view) {
        // The title bar belongs to the activity; its back icon calls onClick here, which routes to
        // onBack.
        titleBar =  addDeviceActivity.getTitleBar();
        addDeviceActivity.setTitleBar(titleBar);
        titleBar.updateLeftImage(R.drawable.selector_titlebar_back_light, this);

        guideTitleTv = (TextView) view.findViewById(R.id.smartconfig_three_guide_title_tv);
        // guideType 1, the activity's offline reason, switches to the second guide title.
        if (guideType == 1) {
            guideTitleTv.setText(getString(R.string.device_add_smartconfig_three_guide_title_two));
        }
        TextView connectwifiLoadingtv = (TextView) view.findViewById(R.id.device_add_connect_wifi_loading_tv);
        connectwifiLoadingtv.setText(R.string.device_add_smartconfig_three_loading);

        wirelessImage = (GifImageView) view.findViewById(R.id.device_add_smartconfig_three_wireless_iv);
        progressBar = (ProgressBar) view.findViewById(R.id.device_add_smartconfig_progressbar);

        connectWifiLoadingLayout = (LinearLayout) view.findViewById(R.id.device_add_smartconfig_three_connect_wifi_loading_layout);
        connectWifiOkLayout = (LinearLayout) view.findViewById(R.id.device_add_smartconfig_three_connect_wifi_ok_layout);
        addingLayout = (LinearLayout) view.findViewById(R.id.device_add_smartconfig_three_adding_layout);
        addDeviceOkLayout = (LinearLayout) view.findViewById(R.id.device_add_smartconfig_three_add_device_ok_layout);
        addDeviceErrorLayout = (LinearLayout) view.findViewById(R.id.device_add_smartconfig_three_add_device_error_layout);

        voiceErrorTv = (TextView) view.findViewById(R.id.device_add_smartconfig_voice_error_tv);
        voiceErrorTv.setOnClickListener(this);
        connectWifiErrorLayout = (LinearLayout) view.findViewById(R.id.device_add_smartconfig_three_connect_wifi_error_layout);
        connectWifiErrorLedLayout = (RelativeLayout) view.findViewById(R.id.connect_wifi_error_led_layout);
        errorRedTextTv = (TextView) view.findViewById(R.id.device_add_smartconfig_three_error_red_text);
        connectWifiRedErrorTv = (TextView) view.findViewById(R.id.connect_wifi_error_red_error_tv);
        connectWifiRedErrorTv.setOnClickListener(this);
        connectWifiRedOkButton = (Button) view.findViewById(R.id.connect_wifi_error_red_ok_btn);
        connectWifiRedOkButton.setOnClickListener(this);
        localWifiSuccessAddErrorButton = (Button) view.findViewById(R.id.smartconfig_local_wifi_success_add_error);
        localWifiSuccessAddErrorButton.setOnClickListener(this);

        // Kept so hideAllLayouts can restore the normal drawable after a failure state swapped in
        // the error one.
        progressDrawable = getResources().getDrawable(R.drawable.progress_onboard_background);
        progressBar.setProgressDrawable(progressDrawable);
        // Example: pending count 0 gives 90 s, pending count 2 gives 30 s.
        smartConfigTimeout = addDeviceActivity.getPendingCount() == 0 ? SMART_CONFIG_TIMEOUT_LONG : SMART_CONFIG_TIMEOUT_SHORT;

        // SmartConfig starts as soon as the view is built, so each new view starts a new session.
        startSmartConfig(smartConfigTimeout, PROGRESS_STEP_SECONDS);
     }

    private static final int PROGRESS_MAX = 100;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry of the add. A new track id is needed for list type 0 because addDeviceByQrCode
            // clears the id after every request.
            case R.id.smartconfig_local_wifi_success_add_error:
                if(listType3 == 0){
                    addDeviceActivity.setTrackId(DataRecordUtils.INSTANCE.beginTrackEvent("Kernel.DeviceAddRequest"));
                }
                addDeviceByQrCode(localPort, onboardMode);
                break;
            // Returns to step two, keeping it on the stack since the flag is 0.
            // adjustPendingCount(false) is the counterpart of adjustPendingCount(true) in
            // startSmartConfig.
            case R.id.device_add_smartconfig_voice_error_tv:
                recordAddStatistics(smartConfigResult,errorCode,listType3);
                getParentFragmentManager().popBackStack(AddDeviceBySmartConfigStepTwoFragment.TAG,0);
                addDeviceActivity.adjustPendingCount(false);
                break;
            // The two LED buttons swap their texts between green (ledStatus 1) and red (ledStatus
            // 2) modes. For each mode only one of them sets title mode 1 before the failure page
            // opens.
            case R.id.connect_wifi_error_red_ok_btn:
                recordAddStatistics(smartConfigResult,errorCode,listType3);
                if(ledStatus == 1){
                    addDeviceActivity.setTitleMode(1);
                }
                addDeviceActivity.showConnectWifiFailure();
                break;
            case R.id.connect_wifi_error_red_error_tv:
                recordAddStatistics(smartConfigResult,errorCode,listType3);
                if(ledStatus == 2){
                    addDeviceActivity.setTitleMode(1);
                }
                addDeviceActivity.showConnectWifiFailure();
                break;
            case R.id.title_bar_left_back_iv:
                this.onBack();
                break;
            default:
                break;
        }
    }

    /**
     * Each state starts from a blank screen with the normal progress drawable.
     */
    private void hideAllLayouts(){
        connectWifiLoadingLayout.setVisibility(View.GONE);
        connectWifiOkLayout.setVisibility(View.GONE);
        addingLayout.setVisibility(View.GONE);
        addDeviceOkLayout.setVisibility(View.GONE);
        connectWifiErrorLayout.setVisibility(View.GONE);
        connectWifiErrorLedLayout.setVisibility(View.GONE);
        voiceErrorTv.setVisibility(View.GONE);
        localWifiSuccessAddErrorButton.setVisibility(View.GONE);
        addDeviceErrorLayout.setVisibility(View.GONE);
        progressBar.setProgressDrawable(progressDrawable);
    }

    private void updateUiForState(int state) {
        // When the activity has an add device id other than -1, only CONNECTING and CONNECT_FAILED
        // are drawn and other states leave the screen unchanged; showAddFailed maps to
        // CONNECT_FAILED for that reason.
        if (addDeviceActivity.getAddDeviceId() != -1 && state != STATE_CONNECTING && state != STATE_CONNECT_FAILED ) {
            return;
        }

        switch (state) {
            case STATE_CONNECTING:
                hideAllLayouts();
                // A missing GIF is only logged and the previous image stays.
                try {
                    wirelessImage
                            .setImageDrawable(new GifDrawable(getResources(),
                                    R.drawable.device_add_by_smartconfig_step3_wireless_gif));
                } catch (IOException e) {
                    Logger.error(TAG, getString(R.string.device_add_find_gif_error));
                }
                voiceErrorTv.setVisibility(hasSpeaker ? View.VISIBLE : View.GONE);
                connectWifiLoadingLayout.setVisibility(View.VISIBLE);
                break;
            // Connect failure: for list type 1, or an LED status other than 1 or 2, stats are
            // recorded and the activity's failure page opens. For LED 1 or 2 the fragment instead
            // asks in place which light the device shows.
            case STATE_CONNECT_FAILED:
                hideAllLayouts();
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.device_add_error_progree));
                addDeviceActivity.setTitleMode(0);

                if(listType3 == 1){
                    recordAddStatistics(smartConfigResult,errorCode,listType3);
                    addDeviceActivity.showConnectWifiFailure();
                } else if (ledStatus == 1) {
                    try {
                        wirelessImage
                                .setImageDrawable(new GifDrawable(getResources(),
                                        R.drawable.device_add_smartconfig_three_error_green));
                    } catch (IOException e) {
                        Logger.error(TAG, getString(R.string.device_add_find_gif_error));
                    }
                    connectWifiErrorLayout.setVisibility(View.VISIBLE);
                    connectWifiErrorLedLayout.setVisibility(View.VISIBLE);
                    errorRedTextTv.setText(getString(R.string.device_add_smartconfig_three_green_tip));
                    connectWifiRedOkButton.setText(getString(R.string.device_add_smartconfig_three_green_light_err));
                    connectWifiRedErrorTv.setText(getString(R.string.device_add_smartconfig_three_green_no_err));
                } else if (ledStatus == 2) {
                    try {
                        wirelessImage
                                .setImageDrawable(new GifDrawable(getResources(),
                                        R.drawable.device_add_smartconfig_three_error_red));
                    } catch (IOException e) {
                        Logger.error(TAG, getString(R.string.device_add_find_gif_error));
                    }
                    connectWifiErrorLayout.setVisibility(View.VISIBLE);
                    connectWifiErrorLedLayout.setVisibility(View.VISIBLE);
                    errorRedTextTv.setText(getString(R.string.device_add_smartconfig_three_error_red_tips));
                    connectWifiRedErrorTv.setText(getString(R.string.device_add_smartconfig_three_red_tips_error));
                    connectWifiRedOkButton.setText(getString(R.string.device_add_smartconfig_three_red_tips_ok));
                } else{
                    recordAddStatistics(smartConfigResult,errorCode,listType3);
                    addDeviceActivity.showConnectWifiFailure();
                }
                break;
            case STATE_CONNECTED:
                hideAllLayouts();
                connectWifiOkLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_ADDING:
                hideAllLayouts();
                try {
                    wirelessImage
                            .setImageDrawable(new GifDrawable(getResources(),
                                    R.drawable.device_add_by_smartconfig_step3_add_gif));
                } catch (IOException e) {
                    Logger.error(TAG, getString(R.string.device_add_find_gif_error));
                }
                connectWifiOkLayout.setVisibility(View.VISIBLE);
                addingLayout.setVisibility(View.VISIBLE);
                break;
            // Add failure: list type 0 hands off to the failure page with title mode 1. Other list
            // types stay here with a retry button and the dialog offering a port change.
            case STATE_ADD_FAILED:
                hideAllLayouts();
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.device_add_error_progree));
                try {
                    wirelessImage.setImageDrawable(new GifDrawable(getResources(), R.drawable.device_add_by_smartconfig_step3_add__fail_gif));
                } catch (IOException e) {
                    Logger.error(TAG, getString(R.string.device_add_find_gif_error));
                }
                if(listType3 == 0){
                    addDeviceActivity.setTitleMode(1);
                    recordAddStatistics(smartConfigResult,errorCode,listType3);
                    addDeviceActivity.showConnectWifiFailure();
                } else {
                    connectWifiOkLayout.setVisibility(View.VISIBLE);
                    addDeviceErrorLayout.setVisibility(View.VISIBLE);
                    localWifiSuccessAddErrorButton.setVisibility(View.VISIBLE);
                    showAddFailedDialog();
                }
                break;

            case STATE_ADD_SUCCESS:
                hideAllLayouts();
                connectWifiOkLayout.setVisibility(View.VISIBLE);
                addDeviceOkLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Skipped when an add device id is set. The animator runs t from 0 to 10 over 10 s and shows
     * (e^(t/3)-1)/(e^(t/3)+1). At t = 3 that is 46, and at t = 10 it is 27.03/29.03, giving 93, so
     * the bar never reaches 100 on its own. Its first update at t = 0 drops the bar from the
     * connect phase back to 0.
     */
    private void startAddAnimation() {
        if (addDeviceActivity.getAddDeviceId() != -1) {
            return;
        }
        addAnimator = ValueAnimator.ofFloat(0f, 10f);
        addAnimator.setDuration(10 * 1000);
        addAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once an event moves the state away from ADDING, late updates leave the bar
                // alone.
                if (currentState == STATE_ADDING) {
                    float t = (float) animation.getAnimatedValue();
                    t = (float) Math.pow(Math.E, t / 3);
                    float result = (t - 1f) / (t + 1f);

                    int value = (int) Math.round(result * 100);
                    setProgressValue(value);
                }
            }
        });
        addAnimator.start();
    }

    private void onSmartConfigEvent(IPCAppEvent.AppEvent event) {
        // The buffer bytes are decoded with the platform default charset.
        smartConfigResult = new String(event.buffer);
        errorCode = event.param0;
        // The SendSmartconfig phase is tracked before branching, so it covers success and failure
        // alike.
        recordSendSmartConfig();
        if (event.param0 == 0) {
            onSmartConfigSucceeded();
        } else if (event.param0 == -120){
            recordAddResult();
            currentState = STATE_ADD_FAILED;
            updateUiForState(currentState);
        } else {
            recordAddResult();
            onSmartConfigFailed();
        }
    }

    /**
     * The request uses the smartConfigTimeout field while the animator uses totalSeconds;
     * initViews passes the same value to both.
     */
    private void startSmartConfig(final int totalSeconds, final int base) {
        addDeviceActivity.adjustPendingCount(true);
        currentState = STATE_CONNECTING;
        updateUiForState(currentState);
        progressBar.setProgress(0);

        smartConfigSessionId = appContext.onboardReqSmartConfig(ssid, password, smartConfigTimeout, listType3);
        Logger.debug(TAG, "mSmartConfigSessionID" + smartConfigSessionId);
        // A negative session id fails at once, with no animator started and startTime left unset.
        if (smartConfigSessionId < 0) {
            onSmartConfigFailed();
        } else {
            startTime = System.currentTimeMillis();
            //尚未创建trackId时才创建
            if(addDeviceActivity.getTrackId()  == 0 && listType3 == 0){
                addDeviceActivity.setTrackId(DataRecordUtils.INSTANCE.beginTrackEvent("Kernel.DeviceAddRequest"));
            }

            float start = 0f;
            // With 90 s and base 10 the bar ends at (e^9-1)/(e^9+1), about 100. With 30 s it ends
            // at 19.09/21.09, about 91.
            connectAnimator = ValueAnimator.ofFloat(start, totalSeconds);
            connectAnimator.setDuration((long) ((totalSeconds + start) * 1000));
            connectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (currentState == STATE_CONNECTING) {
                        float t = (float) animation.getAnimatedValue();
                        t = (float) Math.pow(Math.E, t / base);
                        float result = (t - 1f) / (t + 1f);
                        int value = (int) Math.round(result * 100);
                        setProgressValue(value);
                    }
                }
            });
            connectAnimator.start();
        }
    }

    private void setProgressValue(int value){
        // The animated setProgress overload exists only from API 24.
        if(Build.VERSION.SDK_INT >= 24){
            progressBar.setProgress(value, true);
        } else {
            progressBar.setProgress(value);
        }
    }

    /**
     * Called from an animator end callback up to a second later, so the fragment may no longer be
     * attached.
     */
    private void restartQrAdd(){
        if(getActivity() != null){
            addDeviceByQrCode(localPort, onboardMode);
        }
    }

    private void onSmartConfigSucceeded() {
        // With an add device id set, the connected screen and progress finish are skipped and the
        // add starts directly.
        if (addDeviceActivity.getAddDeviceId() != -1) {
            restartQrAdd();
        } else {
            // The state changes before connectAnimator.end(), so end's final update is ignored by
            // the listener and the bar is not pushed to the curve's end value.
            currentState = STATE_CONNECTED;
            updateUiForState(currentState);
            if(listType3 == 0){
                if(DeviceAddEntranceActivity.instance != null){
                    StatsManager.getSmartConfigStatsByType(listType3).markNetConnected();
                }
            }
            if (connectAnimator != null && connectAnimator.isRunning()) {
                // The remaining progress fills to 100 over 1 s, and only then does the add request
                // start; if the animator already finished, the add starts at once.
                connectAnimator.end();
                ObjectAnimator finishAnim = ObjectAnimator.ofInt(progressBar, "progress",
                        progressBar.getProgress(),
                        100);
                finishAnim.setDuration(1 * 1000);
                finishAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        restartQrAdd();
                    }
                });
                finishAnim.start();
            } else {
                restartQrAdd();
            }
        }
    }

    private void onSmartConfigFailed() {
        // Setting the state first makes the final update from end() a no-op, so the bar stays
        // where it failed.
        currentState = STATE_CONNECT_FAILED;
        updateUiForState(currentState);

        if (connectAnimator != null) {
            connectAnimator.end();
        }
    }

    private void addDeviceByQrCode(int port, String qrCode) {
        // The adding state is set before the request so a failure path can replace it.
        currentState = STATE_ADDING;
        updateUiForState(currentState);
        deviceRequestId = appContext.devReqAddDeviceByNewQRCode(port, "admin", qrCode, true, listType3, addDeviceActivity.getTrackId());
        // The track id is consumed by this request and cleared, so a retry does not reuse it.
        addDeviceActivity.setTrackId(0);
        if (deviceRequestId < 0) {
            showAddFailed();
        } else {
            startAddAnimation();
        }
    }

    /**
     * On success (param0 0), cloud storage setup runs only for a new add (add device id -1) of a
     * cloud-capable device of type 0 in list type 0. Its outcome returns through
     * onCloudServiceResult; any other success goes straight to the success page.
     */
    private void onAddDeviceEvent(final IPCAppEvent.AppEvent event) {
        if (event.param0 == 0) {
            errorCode = 0;
            deviceId = event.lparam;
            if(!onboardMode.equals("")){
                appContext.AppConfigUpdateIsAuthenticationCompleted(true, event.lparam);
            }

            deviceBean = appContext.devGetDeviceBeanById(event.lparam, listType3);
            if(listType3 == 0){
                if(DeviceAddEntranceActivity.instance != null){
                    StatsManager.getSmartConfigStatsByType(listType3).setSupportCloudStorage(deviceBean.isSupportCloudStorage()? "true" : "false");
                }
            }
            if (addDeviceActivity.getAddDeviceId() == -1 && deviceBean.isSupportCloudStorage() && deviceBean.getType() == 0 && listType3 == 0) {
                startCloudStorageService(false);
            } else { //不支持云存储直接跳到成功页
                navigateToSuccess(event.lparam, false);
            }
        } else if (event.param0 == -7) {
            DeviceAddFullActivity.start(getActivity(), false);
        } else if (DateUtils.isPasswordError(event)) {
            if (addAnimator != null && addAnimator.isRunning()) {
                addAnimator.end();
            }

            // After a 1.5 s delay the password screen opens. The remaining tries are 10 -
            // passwordRetryCount when lparam equals -51281 (9 on the first error, 10 afterwards
            // since the count is then 0). Otherwise the first buffer byte is read as a digit, e.g.
            // '3' gives 3.
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null){
                        recordAddStatistics(smartConfigResult, (int) event.lparam,listType3);
                        DeviceAddEnterPasswordActivity.startForOnboard(getActivity(), true,
                                event.lparam == -51281L ? 10 - passwordRetryCount : event.buffer[0] - '0', listType3);
                        passwordRetryCount = 0;
                    }
                }
            }, 1500);
        } else {
            // Same mapping as in the event handler, applied again before showing the failure.
            errorCode = event.param0 == -10 ? (int) event.lparam : event.param0;
            showAddFailed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The password screen result: code 1 carries a new onboard mode in the intent, and the
            // add is retried with it; data must be non-null here.
            case 502:
                if (resultCode == 1) {
                    onboardMode = data.getStringExtra("onboard_mode");
                    addDeviceByQrCode(localPort, onboardMode);
                }
                break;
            default:
                break;
        }
    }

    private void navigateToSuccess(long deviceId, boolean isProbation) {

        // Stops the add animator so it cannot write to the bar while the pages change.
        if (addAnimator != null && addAnimator.isRunning()) {
            addAnimator.end();
        }
        if(getActivity() != null){

            // When the flow came from device settings, every running DeviceSettingModifyActivity
            // is closed along with this activity. getActivity() is still usable for starting the
            // success page because finish takes effect later.
            if(addDeviceActivity.isFromSetting()){
                getActivity().finish();
                // The device setting page that opened the add flow closes too.
                for (Activity running : IPCApplication.instance.activities) {
                    if (running instanceof DeviceSettingModifyActivity) {
                        running.finish();
                    }
                }
                DeviceAddSuccessActivity.start(getActivity(), deviceId, listType3, isProbation, 0 , addDeviceActivity.getAddDeviceId() == -1 ? false:true);
            }else {

                // Outside the settings flow, the entrance is marked as having a result and the
                // stats are recorded. Result code 1 is set only when an add device id exists.
                if (DeviceAddEntranceActivity.instance != null)
                    DeviceAddEntranceActivity.instance.setHasResultOk(true);
                recordAddStatistics(smartConfigResult, errorCode,listType3);
                if(addDeviceActivity.getAddDeviceId() != -1){
                    getActivity().setResult(1);
                }
                getActivity().finish();
                DeviceAddSuccessActivity.start(getActivity(), deviceId, listType3,isProbation, 0 ,addDeviceActivity.getAddDeviceId() == -1 ? false:true);
            }
        }

    }

    private void showAddFailed() {
        if (addAnimator != null && addAnimator.isRunning()) {
            addAnimator.end();
        }
        // The state change is posted to the bar's queue so it runs on the main thread after the
        // current work. Add failure becomes connect failure when an add device id is set, since
        // updateUiForState ignores ADD_FAILED then.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                currentState = STATE_ADD_FAILED;
                if(addDeviceActivity.getAddDeviceId() != -1){
                    currentState = STATE_CONNECT_FAILED;
                }
                updateUiForState(currentState);
            }
        });
    }

    private void showAddFailedDialog() {
        TipsDialog.newInstance(getString(R.string.device_add_failure),
                getString(R.string.device_add_smartconfig_add_error),
                false, false)
                .addButton(1, getString(R.string.device_add_smartconfig_enter_port))
                .addButton(2, getString(R.string.common_known))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnId, TipsDialog dialog) {
                        dialog.dismiss();
                        // Button 1 opens the port dialog; button 2 only dismisses.
                        if (btnId == 1) {
                            showPortInputDialog();
                        }
                    }
                }).show(getParentFragmentManager(), TAG);
    }

    private void showPortInputDialog() {
        CommonWithPicEditTextDialog.newTitleOnly(getString(R.string.device_add_offline_modify_local_port),
                true, false, 1)
                .setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(PicEditTextDialog dialog) {
                        dialog.dismiss();
                        // The port resets to 80 on every confirm. Empty input retries on 80, while
                        // a non-number or a value outside 1..65535 returns with no retry. E.g.
                        // "8080" retries on 8080, and "70000" leaves 80 with no request.
                        localPort = 80;
                        String portStr = dialog.getEditText().getClearEditText().getText().toString().trim();
                        if (!portStr.equals("")) {
                            int port;
                            try {
                                port = Integer.parseInt(portStr);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            if (port < 1 || port > 65535) {
                                return;
                            }
                            localPort = port;
                        }
                        addDeviceByQrCode(localPort, onboardMode);
                    }
                }).show(getParentFragmentManager(), TAG);
    }

    @Override
    public void onCloudServiceResult(boolean isBind, int errorCode, String trackID){
        // The track id and cloud error code overwrite the statistics fields that navigateToSuccess
        // then records.
        this.smartConfigResult = trackID;
        this.errorCode = errorCode;
        CloudStorageServiceInfo info = appContext.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(), 0);
        // Probation counts as true only when the service info was fetched and its state is 0.
        navigateToSuccess(deviceId, info.hasGetInfo() && info.getState() == 0);

        // A nonzero cloud error code records the probation state as "unknown" regardless of the
        // service info.
        if (errorCode == 0) {
            putCsProbationState(info.hasGetInfo() && info.getState() == 0 ? "true" : "false");
        } else {
            putCsProbationState("unknown");
        }
    }

    protected void putCsProbationState(String state) {
        // Stats are written only while the entrance activity instance exists.
        if (DeviceAddEntranceActivity.instance != null) {
            StatsManager.getSmartConfigStatsByType(listType3).setCsProbationState(state);
        }
    }

    @Override
    public void onExit() {
        // A zero errorCode is saved as 1; any other code is saved as is, e.g. -3 stays -3.
        int errorCodeToSave = 0;
        if(errorCode == 0){
            errorCodeToSave = 1;
        } else {
            errorCodeToSave = errorCode;
        }
        recordAddStatistics(smartConfigResult,errorCodeToSave,listType3);
        if (DeviceAddEntranceActivity.instance != null) {
            StatsManager.getSmartConfigStatsByType(listType3).setResult(errorCodeToSave);
            StatsManager.getSmartConfigStatsByType(listType3).report();
            StatsManager.getBasicStats().setCode(errorCodeToSave);
            StatsManager.getBasicStats().finish();
        }
    }

    private void recordAddResult(){
        // Only list type 0 has a track; it ends with the current errorCode and the id is cleared.
        if(listType3 == 0){
            DataRecordUtils.INSTANCE.endTrackEvent(addDeviceActivity.getTrackId(), errorCode, new HashMap<String,String>(), -1);
            addDeviceActivity.setTrackId(0);
        }
    }

    private void recordSendSmartConfig(){
        if(listType3 == 0){
            // The phase duration is the time since startSmartConfig set startTime; startTime then
            // resets to 0.
            DataRecordUtils.INSTANCE.trackEventPhase(addDeviceActivity.getTrackId(), false, "SendSmartconfig", System.currentTimeMillis() - startTime, errorCode, smartConfigResult,new HashMap<String,String>());
            startTime = 0;
        }
    }

    /**
     * The bundle keys must match those read in initData.
     */
    public static AddDeviceBySmartConfigStepThreeFragment newInstance(int ledStatus, String ssid, String password, int listType) {
        Bundle bundle = new Bundle();
        bundle.putInt("list_type", listType);
        bundle.putInt("setting_led_status", ledStatus);
        bundle.putString("setting_ssid", ssid);
        bundle.putString("setting_pwd", password);
        AddDeviceBySmartConfigStepThreeFragment fragment = new AddDeviceBySmartConfigStepThreeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
