/*
 * Shows the final screen of a device add: it plays a bind or add sound, animates a success banner,
 * and offers a cloud-storage trial checkbox when the intent says a service is available. onCreate
 * reads the intent and loads the device and its cloud info in finishAddFlow before initViews fills
 * the views from them. The finish button either finishes directly or sends an auto-start request
 * and waits for the app event whose id matches. Both paths end in finishAndReturn, which records
 * statistics only for list type 0 from the entrance flow and then closes the page or continues
 * with the base's pending checks.
 */
package com.jaltatia.ipc.ui.device.add;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.producer.AddDeviceProducer;
import app.stats.StatsManager;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity;


public class DeviceAddSuccessActivity extends BaseDeviceAddActivity<ViewBinding> implements CompoundButton.OnCheckedChangeListener {
    public static final int TYPE_BIND = 0;
    public static final int TYPE_ADD = 1;
    private ConstraintLayout cloudServiceCardLayout;
    private TextView finishBtn;
    private CheckBox autoOpenCheckBox;
    private TextView modelTv;

    private long deviceId;
    // The older DeviceAddBaseActivity's members that this screen uses (the live base has none):
    // the app context and this page's phase name.
    private IPCAppContext appDataManager = IPCApplication.instance.getAppContext();
    /**
     * Page name under which recordAddTime reports its phase; it is set in finishAddFlow before any
     * report can run.
     */
    private String sourceTag;
    private int listType;
    private DeviceBean deviceBean;
    /**
     * Read once in finishAddFlow; only its end timestamp is shown, in service_time_tv.
     */
    private CloudStorageServiceInfo cloudStorageInfo;

    private boolean hasCloudService;
    private boolean autoOpen;
    private boolean fromEntrance;

    /**
     * Id returned by the auto-start request; appEventHandler ignores every event whose id differs
     * from it.
     */
    private int autoStartRequestId;

    private MediaPlayer mediaPlayer;

    //statistic
    private String model;//设备型号
    private String csUnprobation;//是否为免试用设备
    private String probationClicked;//是否开启免费试用
    private String probationSucceeded;//是否成功开启免费试用
    /**
     * Stay "" and 0 unless an auto-start answer arrives, so the statistics from a plain finish
     * carry these defaults.
     */
    private String eventBuffer;
    private int eventParam;

    private static final String EXTRA_DEVICE_ID = "device_id";
    private static final String EXTRA_CLOUD_SERVICE = "cloud_service";
    private static final String EXTRA_ENTRANCE = "entrance";
    private static final String EXTRA_SHOW_WIFI_SUCCESS = "show_wifi_success";
    private boolean showWifiSuccess;

    private static final int QR_CODE_LENGTH = 23;
    private static final int QR_MODEL_INDEX = 19;

    @Override
    public ViewBinding createBinding() {
        // The base shows the binding's root; the page then sets its layout again itself.
        final View root = getLayoutInflater().inflate(R.layout.activity_device_add_success, null);
        // ViewBinding's only abstract method is getRoot, so this lambda is a binding that returns
        // the inflated root.
        return () -> root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which reads deviceBean, cloudStorageInfo, hasCloudService and
        // showWifiSuccess set here.
        finishAddFlow();
        setContentView(R.layout.activity_device_add_success);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing and nulling the player means the sound plays at most once, because nothing
        // recreates it on resume, and a later pause skips the released player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in finishAddFlow so no auto-start answer reaches this page
        // after it is destroyed.
        appDataManager.unregisterEventListener(appEventHandler);
    }

    /**
     * Empty on purpose: back is swallowed, so the page is left only through the finish button or
     * an auto-start answer.
     */
    @Override
    public void onBackPressed() {
    }

    private void finishAddFlow() {
        hasCloudService = getIntent().getBooleanExtra(EXTRA_CLOUD_SERVICE, false);
        listType = getIntent().getIntExtra("list_type", -1);
        deviceId = getIntent().getLongExtra(EXTRA_DEVICE_ID, -1);
        showWifiSuccess = getIntent().getBooleanExtra(EXTRA_SHOW_WIFI_SUCCESS, false);
        deviceBean = appDataManager.devGetDeviceBeanById(deviceId, listType);
        cloudStorageInfo = appDataManager.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(), 0);
        // List type 0 picks the bind sound and any other value picks the add sound;
        // MediaPlayer.create returns null when it cannot prepare, hence the check below.
        mediaPlayer = MediaPlayer.create(this, listType == 0?R.raw.bind_success:R.raw.add_success);
        // The sound is skipped when the page opens as a Wi-Fi success screen.
        if(mediaPlayer != null && !showWifiSuccess) {
            mediaPlayer.start();
        }
        autoOpen = false;
        appDataManager.registerEventListener(appEventHandler);

        //statistics
        sourceTag = "AddSuccess";
        model = deviceBean.getModel();
        csUnprobation = hasCloudService ? "true" : "false";
        eventBuffer = "";
        // A missing extra defaults to 0 and so counts as coming from the entrance.
        fromEntrance = getIntent().getIntExtra(EXTRA_ENTRANCE, 0) == 0;

        // The same three conditions guard the statistics in finishAndReturn, so marking and
        // reporting happen together.
        if (listType == 0 && fromEntrance && DeviceAddEntranceActivity.instance != null) {
            StatsManager.getSmartConfigStatsByType(listType).markDeviceAdded();
        }
    }

    private void initViews() {
        LinearLayout cloudServiceSuccessLayout = (LinearLayout) findViewById(R.id.device_add_cloud_service_success_layout);
        ImageView cloudServiceBackgroundImageView = (ImageView) findViewById(R.id.cloud_service_backgroud_iv);

        LinearLayout cloudServiceLayout = (LinearLayout) findViewById(R.id.cloud_service_layout);
        cloudServiceCardLayout = (ConstraintLayout) findViewById(R.id.cloud_service_card_layout);

        // The trial card, and with it the checkbox, is visible only when a cloud service was
        // passed in.
        cloudServiceCardLayout.setVisibility(hasCloudService ? View.VISIBLE : View.GONE);

        autoOpenCheckBox = (CheckBox) findViewById(R.id.auto_open_checkBox);
        autoOpenCheckBox.setChecked(false);
        findViewById(R.id.cloud_service_line).setVisibility(View.GONE);
        TextView serviceTimeTv = (TextView) findViewById(R.id.service_time_tv);
        serviceTimeTv.setText(getString(R.string.device_add_cloud_storage_time,
                ScreenUtils.formatTimeStamp(TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getString(R.string.playback_date_formatter)),
                cloudStorageInfo.getEndTimeStamp())));
        TextView successTipTv = (TextView) findViewById(R.id.success_tip_tv);
        successTipTv.setText(showWifiSuccess?R.string.wifi_connect_success: R.string.device_add_success);
        int successTipRes = R.string.cloud_add_ipc_success;

        // Only a 23-character QR code is inspected: the character at index 19 minus '0' gives a
        // digit, so '1' selects the wireless tip, '2' the wired tip and anything else the generic
        // tip.
        if (deviceBean.getQRCode().length() == QR_CODE_LENGTH) {
            int deviceTypeValue = deviceBean.getQRCode().charAt(QR_MODEL_INDEX) - '0';
            switch (deviceTypeValue) {
                case 1:
                    successTipRes = R.string.cloud_add_wireless_ipc_success;
                    break;
                case 2:
                    successTipRes = R.string.cloud_add_wired_ipc_success;
                    break;
                default:
                    successTipRes = R.string.cloud_add_ipc_success;
                    break;
            }
        }
        modelTv = (TextView) findViewById(R.id.device_add_model_tv);
        // An NVR always gets the NVR tip, overriding the QR-based choice; the model is the tip's
        // format argument.
        modelTv.setText(getString(deviceBean.isNVR() ? R.string.cloud_add_nvr_success : successTipRes, deviceBean.getModel()));
        // Posting delays the animation until the layout has been attached and measured.
        cloudServiceSuccessLayout.post(new Runnable() {
            @Override
            public void run() {
                // The banner slides up 38dp when the brand string resource matches the fixed name
                // ignoring case, and 30dp otherwise, while fading in over 300 ms.
                int translationY = getString(R.string.brand_type_mercury).equalsIgnoreCase("mercury") ? -38 : -30;
                ObjectAnimator cloudServiceSuccessTranslationY = ObjectAnimator.ofFloat(cloudServiceSuccessLayout, "translationY", ScreenUtils.dpToPx(translationY, DeviceAddSuccessActivity.this));
                ObjectAnimator cloudServiceaSuccessAlpha = ObjectAnimator.ofFloat(cloudServiceSuccessLayout, "Alpha", 0.0f, 1.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(cloudServiceSuccessTranslationY,cloudServiceaSuccessAlpha);
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        });
        cloudServiceBackgroundImageView.post(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation =
                        new AlphaAnimation(0.0f, 1.0f);
                // Scales from 80% to full size about the horizontal centre and bottom edge, so the
                // image grows upward while it fades in.
                final ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                AnimationSet animationSet = new AnimationSet(false);
               animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.setDuration(300);
                cloudServiceBackgroundImageView.startAnimation(animationSet);
            }
        });
        finishBtn = (TextView) findViewById(R.id.device_add_finish_btn);
        // onClick handles only the finish button; clicks on the checkbox or the banner reach it
        // but match no case, and the checkbox state arrives through onCheckedChanged instead.
        finishBtn.setOnClickListener(this);
        autoOpenCheckBox.setOnClickListener(this);
        autoOpenCheckBox.setOnCheckedChangeListener(this);
        // A name field is shown only when the producer reports a room.
        if (AddDeviceProducer.getInstance().hasRoom()) {
            ((EditText) findViewById(R.id.device_add_device_name_et)).setVisibility(View.VISIBLE);
            cloudServiceSuccessLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_add_finish_btn:
                // The auto-start request is sent only when a cloud service is offered and the box
                // is checked. Both branches set probationClicked before finishAndReturn reads
                // it.
                if (hasCloudService && autoOpen) {
                    probationClicked = "true";
                    requestAutoStart();
                } else {
                    probationClicked = "false";
                    finishAndReturn();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.auto_open_checkBox:
                autoOpen = isChecked;
                break;
        }
    }

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events for other requests are dropped, so only the answer to this page's auto-start
            // request ends the page.
            if (event.id == autoStartRequestId) {
                DeviceAddSuccessActivity.this.onAppEvent(event);
            }
        }
    };

    private void onAppEvent(IPCAppEvent.AppEvent event) {
        //onAppEvent,statistic
        eventBuffer = new String(event.buffer);
        eventParam = event.param0;
        // A param0 of 0 counts as a successful trial start and any other value as failure.
        probationSucceeded = event.param0 == 0 ? "true" : "false";
        updateProbationState();

        finishAndReturn();
    }

    /**
     * The trial's state after the auto-start answer goes
     * to the add's stats, as the smart-config step records its probation state.
     */
    private void updateProbationState() {
        StatsManager.getSmartConfigStatsByType(listType).setCsProbationState(probationSucceeded);
    }

    private void requestAutoStart() {
        // A negative id means the request was not sent: the trial is recorded as failed and the
        // page finishes at once without waiting for an event.
        autoStartRequestId = appDataManager.cloudStorageReqAutoStartService(deviceBean.getCloudDeviceID(), 0, 1);
        if (autoStartRequestId < 0) {
            probationSucceeded = "false";
            finishAndReturn();
        } else {
            // On success the page waits behind the loading view until onAppEvent calls
            // finishAndReturn.
            showLoading(null, 0);
        }
    }

    private void finishAndReturn() {
        if (DeviceAddEntranceActivity.instance != null && listType == 0 && fromEntrance) {
            recordAddTime(eventBuffer, eventParam, listType);

            StatsManager.getSmartConfigStatsByType(listType).setDeviceModel(model);
            StatsManager.getSmartConfigStatsByType(listType).setCsUnprobation(csUnprobation);
            if (hasCloudService) {
                StatsManager.getSmartConfigStatsByType(listType).setProbationClicked(probationClicked);
                // The success flag is reported only when the trial was requested, since otherwise
                // it was never set.
                if (probationClicked.equals("true")) {
                    StatsManager.getSmartConfigStatsByType(listType).setProbationSucceeded(probationSucceeded);
                }
            }
            // eventParam is 0 when no auto-start answer arrived, so a plain finish reports result
            // 0.
            recordDeviceAdd(eventParam);
        }
        // isNeedCloudRecord is the inverse of showWifiSuccess, so a Wi-Fi success page only closes
        // itself and the entrance.
        handleDeviceAddResult(deviceId, listType, false, !showWifiSuccess);
    }

    /**
     * The older base's phase report: only mode 0 records, as a phase of the add's open track event
     * (the live basic stats), under this page's name with the given code.
     */
    private void recordAddTime(String result, int code, int mode) {
        // Any mode other than 0 records nothing.
        if (mode == 0) {
            StatsManager.getBasicStats().setCode(code);
            StatsManager.getBasicStats().reportPhase(sourceTag, false);
        }
    }

    /**
     * The older entrance's end of the add's track event with its params: the live smart-config
     * stats (list type 0 records) send the params, the basic stats end the event with the result.
     */
    private void recordDeviceAdd(int result) {
        // The smart-config statistics take the result before sending; the basic statistics then
        // end with the same code.
        StatsManager.getSmartConfigStatsByType(listType).setResult(result);
        StatsManager.getSmartConfigStatsByType(listType).report();
        StatsManager.getBasicStats().setCode(result);
        StatsManager.getBasicStats().finish();
    }

    /**
     * The older base's result step: the entrance's open track event is ended, then the live base's
     * checks after an add (fish-eye, password, ... then the device's next page) run; without a
     * cloud record wanted the page only closes, with the add flow unless Wi-Fi is still to be set.
     */
    private void handleDeviceAddResult(long deviceId, int listType, boolean isNeedConfigWifi, boolean isNeedCloudRecord) {
        // Ends the add's track event if still open (the basic stats end only an open one).
        StatsManager.getBasicStats().setCode(0);
        // Called after recordDeviceAdd has already finished the event on the statistics path, so
        // this finish covers the other paths.
        StatsManager.getBasicStats().finish();
        if (isNeedCloudRecord) {
            // Hands the device and list type to the base's checks instead of closing the page
            // here.
            checkPendingDialogs(deviceId, listType);
        } else {
            finish();
            // The entrance is closed only when no Wi-Fi setup remains and it still exists; this
            // call always passes false, so that condition alone decides.
            if (!isNeedConfigWifi && DeviceAddEntranceActivity.instance != null) {
                DeviceAddEntranceActivity.instance.finish();
            }
        }
    }

    /**
     * Passing entrance 0 makes the page treat the add as coming from the entrance flow, which
     * enables its statistics.
     */
    public static void start(Activity context, long deviceId, int listType, boolean hasCloudService, int entrance, boolean showWifiSuccess) {
        Intent intent = new Intent(context, DeviceAddSuccessActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra("list_type", listType);
        intent.putExtra(EXTRA_CLOUD_SERVICE, hasCloudService);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        intent.putExtra(EXTRA_SHOW_WIFI_SUCCESS, showWifiSuccess);
        context.startActivity(intent);
    }
}
