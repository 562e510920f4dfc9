/*
 * Shows the add-success screen that can also offer cloud storage and auto-renew, records add
 * statistics, and then opens the naming screen. loadDeviceFromIntent plays a sound, clears static
 * feature flags, decides whether a cloud offer applies, seeds the stats fields and
 * CloudTipPresenter, and starts background lookups. setupViews then fills in the cloud texts and
 * the checkbox and queries the device state. The action button either saves at once or submits
 * through the presenter, whose onSuccess or onError sets cloudResultFlag before the same
 * saveAndContinue writes the stats and opens DeviceAddSetNameActivity.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.success;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.deviceadd.DeviceAddRepository;
import app.deviceadd.ServiceLocator;

import addbinding.ActivityDeviceAddSuccessCloudTipBinding;

import app.stats.StatsManager;

import app.track.TrackProxy;

import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;

import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddSetNameActivity;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import callbacks.ResponseHandler;

import presenter.CloudTipPresenter;

import app.flowcard3.FlowCardKt;

import deviceadd.SearchCallback;

import device4.AddRemoteDevResult;

import device.add2.DeviceAddUtils;

import app.device.callback.StatusListener;

import devadd.state.DevAddStateHelper;

import kotlin.Unit;

public class DeviceAddSuccessCloudTipActivity extends DeviceAddSuccessBaseActivity<ActivityDeviceAddSuccessCloudTipBinding> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Tag for the shadow-status request. initRequestTags adds it to the string list that onDestroy
     * passes to cancelJobs.
     */
    public static final String shadowStatusRequestTag = DeviceAddSuccessCloudTipActivity.class.getSimpleName() + "_reqGetDeviceShadowStatus";
    /**
     * Holds cloudStorageSupported as the string "true" or "false". It is set in
     * loadDeviceFromIntent and written to the stats on save.
     */
    public String cloudEnabledValue;
    public int cloudState;
    public CloudStorageServiceInfo storageInfo;
    /**
     * Holds the success sound from loadDeviceFromIntent until onPause, where it is stopped,
     * released and cleared.
     */
    public MediaPlayer player;
    /**
     * True only for an IPC that passes the lookup checks and has fetched cloud info with state 0,
     * no LTE and no auto-renew. It controls whether the cloud tip shows and whether the button
     * sends a cloud request.
     */
    public boolean cloudStorageSupported;
    public String deviceModel;
    /**
     * "true" when the action button sent a cloud request and "false" otherwise. saveAndContinue
     * records the result flag only when this is "true".
     */
    public String cloudRequestFlag;
    /**
     * Set to "true" by onSuccess and to "false" by onError just before saving.
     */
    public String cloudResultFlag;
    public String pendingMessage;
    public boolean blockedByGuard;
    /**
     * Starts from the device's auto-renew setting and then follows the checkbox. When it is set,
     * the button skips the cloud request.
     */
    public boolean autoRenewChecked;

    public static void startWithDevice(Activity context, long deviceId, int listType) {
        Intent intent = new Intent(context, DeviceAddSuccessCloudTipActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("list_type", listType);
        context.startActivity(intent);
    }

    @Override
    public void openSetName(long deviceId, int listType) {
        DeviceAddSetNameActivity.start(this, deviceId, listType);
    }

    @Override
    public void loadDeviceFromIntent() {
        super.loadDeviceFromIntent();
        this.playNotificationSound();
        // These static flags on BaseDeviceAddActivity outlive this screen, and they are cleared
        // here once the add has succeeded.
        BaseDeviceAddActivity.isLteSupportedFlagSet = false;
        BaseDeviceAddActivity.isIndoorSwitchFlagSet = false;
        BaseDeviceAddActivity.isFishEyeFlagSet = false;
        BaseDeviceAddActivity.isPasswordFlagSet = false;
        BaseDeviceAddActivity.isBatteryPowerModeFlagSet = false;
        BaseDeviceAddActivity.isSolarLocationFlagSet = false;
        // The cloud lookup runs only for list 0 on a single-sensor, non-low-power IPC. For
        // example, a low-power IPC in list 0 gets cloudStorageSupported false without any lookup.
        boolean shouldQueryCloud = this.channelIndex == 0 && this.device.isIPC() && !this.device.isSupportMultiSensor() && !this.device.isLowPowerDevice();
        if (!shouldQueryCloud) {
            this.cloudStorageSupported = false;
        } else {
            storageInfo = ServiceLocator.INSTANCE.getServiceService().getCloudStorageInfo(this.device.getCloudDeviceID(), 0);
            if (storageInfo != null && storageInfo.hasGetInfo()) {
                // The stats record "true" for a fetched state of 0 and "false" for any other
                // fetched state. They record "unknown" when the info is null or not yet fetched.
                StatsManager.getSmartConfigStatsByType(this.channelIndex).setCloudStatus(storageInfo.getState() == 0 ? "true" : "false");
            } else {
                StatsManager.getSmartConfigStatsByType(this.channelIndex).setCloudStatus("unknown");
            }
            if (storageInfo != null) {
                // When the info is null, the field keeps its default value of false.
                this.cloudStorageSupported = !this.device.isSupportLTE()
                        && !this.device.isAutoRenewEnabled()
                        && this.device.isSupportCloudStorage()
                        && storageInfo.hasGetInfo()
                        && storageInfo.getState() == 0;
            }
        }
        this.deviceModel = this.device.getModel();
        this.cloudEnabledValue = !this.cloudStorageSupported ? "false" : "true";
        this.pendingMessage = "";
        // The stats are recorded with the cloud status just set. saveAndContinue resets them
        // later.
        StatsManager.getSmartConfigStatsByType(this.channelIndex).record();
        this.autoRenewChecked = this.device.isAutoRenewEnabled();
        this.presenter = new CloudTipPresenter(this, this.device);
        StatsManager.statusMessage = "AddSuccess";
        if (this.device.getSubType() == 1) {
            if (this.channelIndex == 0) {
                DataRecordUtils.INSTANCE.trackEntranceClick(getString(R.string.eventAddSuccessDefaultList), this, new HashMap<>());
            } else {
                DataRecordUtils.INSTANCE.trackEntranceClick(getString(R.string.eventAddSuccessOtherList), this, new HashMap<>());
            }
        }
        // Only LTE devices query flow-card info, which decides whether flowCardTip is shown.
        if (this.device.isSupportLTE()) {
            loadCloudInfo();
        }
        DevAddStateHelper.DeviceStatus status = DevAddStateHelper.getInstance().getState();
        // Both follow-up calls need the shared add state. The media-key bind also needs
        // DeviceAddUtils to report device info ready, and the cloud-status check runs only when
        // isFLevel() is true.
        if (status != null && DeviceAddUtils.isDeviceInfoReady()) {
            queryMediaKey(status);
        }
        if (status != null && status.isFLevel()) {
            checkCloudStatus(status.statusToken);
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // Without storage info the cloud texts keep their layout defaults, but the tip's
        // visibility still follows cloudStorageSupported.
        if (storageInfo != null) {
            ((TextView) findViewById(R.id.cloudProductName)).setText(getString(R.string.cloudProductTitle, storageInfo.getProductName()));
            int desc = storageInfo.isSmartCloudStorageService() ? R.string.smartCloudServiceDesc : R.string.cloudServiceDescText;
            TPViewUtils.setText((TextView) findViewById(R.id.cloudServiceDesc), getString(desc));
        }
        // 8 and 0 are View.GONE and View.VISIBLE.
        findViewById(R.id.cloudTipLayout).setVisibility(!cloudStorageSupported ? 8 : 0);
        setupAutoRenewCheckBox();
        DevAddStateHelper.DeviceStatus status = DevAddStateHelper.getInstance().getState();
        // A device that supports activation and media encryption, with an activated add state, is
        // refreshed first and queries shadow status after the refresh. Other list-0 devices query
        // shadow status directly, and other lists skip the query.
        if (this.device.isSupportActivate() && this.device.isSupportMediaEncrypt() && status != null && status.activated) {
            queryDeviceState();
        } else if (this.channelIndex == 0) {
            queryShadowStatus();
        }
        if (this.device.getSubType() == 0) {
            CommonHelper.setChannelSortGuideShown(this.device.getDevID(), this.channelIndex, true);
        }
    }

    public final void saveAndContinue() {
        StatsManager.getSmartConfigStatsByType(this.channelIndex).reset();
        StatsManager.getSmartConfigStatsByType(this.channelIndex).setDeviceModel(this.deviceModel);
        StatsManager.getSmartConfigStatsByType(this.channelIndex).setCloudEnabled(this.cloudEnabledValue);
        // Request and result flags are recorded only when an offer was made, and the result only
        // when a request was actually sent.
        if (cloudStorageSupported) {
            StatsManager.getSmartConfigStatsByType(this.channelIndex).setCloudRequested(this.cloudRequestFlag);
            if (this.cloudRequestFlag.equals("true")) {
                StatsManager.getSmartConfigStatsByType(this.channelIndex).setCloudResult(this.cloudResultFlag);
            }
        }
        StatsManager.getSmartConfigStatsByType(this.channelIndex).setCloudState(this.cloudState);
        openSetName(this.deviceId, this.channelIndex);
    }

    public final void queryMediaKey(DevAddStateHelper.DeviceStatus status) {
        DeviceAddRepository.INSTANCE.bindDevice(status.cloudId, this.device.getDeviceID(), this.device.getPassword(), new SearchCallback() {
            public void onLoading() {
            }

            public void onResult(int error, AddRemoteDevResult result) {
                // The device list is refreshed only when both the call and the remote add result
                // report code 0. Failures are ignored.
                if (error == 0 && result.getErrorCode() == 0) {
                    DeviceAddSuccessCloudTipActivity.this.refreshDeviceList();
                }
            }
        }, "");
    }

    public final void queryShadowStatus() {
        DeviceAddRepository.INSTANCE.checkDeviceStatus(this.device.getCloudDeviceID(), this.channelIndex, new ResponseHandler<Boolean>() {
            // Whatever the response, this only closes the loading text that onRequest opened.
            public void onResponse(int error, Boolean result, String msg) {
                DeviceAddSuccessCloudTipActivity.this.dismissLoading();
            }

            public void onRequest() {
                DeviceAddSuccessCloudTipActivity.this.showLoadingText("");
            }
        }, shadowStatusRequestTag);
    }

    public final void setupAutoRenewCheckBox() {
        CheckBox checkBox = findViewById(R.id.autoRenewCheckBox);
        // Battery doorbells hide the checkbox and its label, and autoRenewChecked keeps the
        // device's initial value.
        if (this.device.isBatteryDoorbell()) {
            TextView autoText = findViewById(R.id.autoRenewText);
            checkBox.setVisibility(View.GONE);
            autoText.setVisibility(View.GONE);
            return;
        }
        checkBox.setChecked(this.autoRenewChecked);
        // Clicks reach onClick, which only tracks them because the id is not actionButton. Check
        // changes update autoRenewChecked.
        checkBox.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
    }

    public final void playNotificationSound() {
        // List 0 plays add_success and any other list plays bind_success. MediaPlayer.create
        // returns null on failure, and then nothing plays.
        player = MediaPlayer.create(this, this.channelIndex == 0 ? R.raw.add_success : R.raw.bind_success);
        if (player != null) {
            player.start();
        }
    }

    @Override
    public ActivityDeviceAddSuccessCloudTipBinding createBinding() {
        return ActivityDeviceAddSuccessCloudTipBinding.inflate(getLayoutInflater());
    }

    public final void applyCloudStatus(String statusToken) {
        // A null callback is passed, so nothing on this screen acts on the pair result.
        DeviceAddRepository.INSTANCE.waitForPairResult(getScope(), statusToken, null);
    }

    @Override
    public void onError(int errorCode) {
        // Any presenter error still continues to naming; it only marks the cloud result as
        // "false".
        this.cloudResultFlag = "false";
        saveAndContinue();
    }

    public final void loadCloudInfo() {
        if (this.device == null) {
            return;
        }
        // The method reference adapts to the Kotlin callback type, which is why the handler
        // returns Unit.
        ServiceLocator.INSTANCE.getServiceService().cloudReqGetFlowCardInfo(this.getScope(), this.device.getCloudDeviceID(), this::updateCloudTipVisibility);
    }

    private Unit updateCloudTipVisibility(Integer errorCode, ArrayList<FlowCardInfoBean> flowCards) {
        TextView cloudTip = findViewById(R.id.flowCardTip);
        // A non-zero code hides the tip. On success the tip shows only for an in-use card that
        // isTPCard, on a strict IPC device, with no lifetime package.
        if (errorCode == 0) {
            FlowCardInfoBean flowCardInfoBean = ServiceLocator.INSTANCE.getServiceService().getFlowCardByStatus(flowCards, "inUse");
            boolean showTip = flowCardInfoBean.isTPCard() && this.device.isStrictIPCDevice() && !FlowCardKt.hasLifetimeCardPackage(flowCardInfoBean);
            TPViewUtils.setVisibility(showTip ? 0 : 8, cloudTip);
        } else {
            TPViewUtils.setVisibility(8, cloudTip);
        }
        return Unit.INSTANCE;
    }

    public final void checkCloudStatus(String statusToken) {
        DeviceAddRepository.INSTANCE.queryDeviceAddStatus(this.getScope(), statusToken, this::handleCloudStatus);
    }

    private Unit handleCloudStatus(Integer errorCode, DeviceAddStatus deviceStatus, DeviceAddStatus deviceAddStatus, String statusToken) {
        // The pair result is awaited only when the query succeeds with both statuses present and a
        // non-empty token. The token passed on is the one returned in the callback.
        if (errorCode == 0 && deviceStatus != null && !TextUtils.isEmpty(statusToken) && deviceAddStatus != null) {
            applyCloudStatus(statusToken);
        }
        return Unit.INSTANCE;
    }

    public final void refreshDeviceList() {
        ServiceLocator.INSTANCE.getDeviceListService().refreshDeviceList(false, null);
    }

    public final void queryDeviceState() {
        ServiceLocator.INSTANCE.getDeviceSettingService().refreshDevice(this.device.getMac(), -1, this.channelIndex, true, new StatusListener() {
            public void onLoading() {
                showLoadingText(null);
            }

            public void onFinish(int errorCode) {
                dismissLoading();
                // The shadow query follows the refresh whatever its error code.
                queryShadowStatus();
            }
        });
    }

    @Override
    public void initRequestTags() {
        getStringList().add(shadowStatusRequestTag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 1609 opens the naming screen whatever the result code.
        if (requestCode == 1609) {
            openSetName(this.deviceId, this.channelIndex);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.autoRenewCheckBox) {
            this.autoRenewChecked = isChecked;
        }
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        if (view.getId() == R.id.actionButton) {
            // With no offer, or with auto-renew checked, it saves at once with the request flag
            // "false". Otherwise the cloud request goes through the presenter with an empty
            // password, and saving waits for onSuccess or onError.
            if (!this.cloudStorageSupported || this.autoRenewChecked) {
                this.cloudRequestFlag = "false";
                this.saveAndContinue();
            } else {
                this.cloudRequestFlag = "true";
                this.presenter.submitPassword("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The recovery guard may take over instead of a normal start.
        blockedByGuard = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (blockedByGuard) return;
        super.onCreate(savedInstanceState);
        loadDeviceFromIntent();
        setupViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, blockedByGuard)) return;
        super.onDestroy();
        this.presenter.release();
        // Cancels tagged repository jobs such as the shadow-status request.
        DeviceAddRepository.INSTANCE.cancelJobs(getStringList());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the sound when the screen pauses, then releases the player and clears it, so a
        // later pause does nothing.
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
        }
    }

    @Override
    public void onSuccess() {
        this.cloudResultFlag = "true";
        // Closes the loading shown during the request, then saves with the cloud result marked
        // "true".
        dismissLoading();
        this.saveAndContinue();
    }
}
