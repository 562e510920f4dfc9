/*
 * Base activity for message screens that holds the message and device-info services, shows the
 * offline and wake-up error dialogs, and opens cloud storage or device settings pages. onCreate
 * fetches both services after the superclass is created, and initView registers a request tag that
 * onDestroy later cancels. Subclasses own playerHelper: its UI state is observed only if it is
 * already set when onCreate runs, and dismissDialogs cancels its wake-up timer. The offline and
 * wake-up error dialogs are each built on first use and reused afterwards.
 */
package com.jaltatia.tpmsgimplmodule.ui;

import com.melsaro.ipc.R;
import android.os.Bundle;

import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForMsg;
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity;
import com.jaltatia.tpmsgexport.DevInfoServiceForMsg;
import com.jaltatia.tpmsgimplmodule.MessageManagerProxyImp;
import com.jaltatia.uifoundation.dialog.TipsDialog;

import app.res2.MessageService2;
import app.res2.ServiceLocator;

import app.base.viewmodel.BaseViewModel2;

import callbacks.RequestExecutor;

import app.devicesetting.pwd.DeviceWakeUpViewModel;

import app.message2.MessageViewModelBase;

import device.DeviceBean2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manage common business logic in the message module
 */
public abstract class BaseMessageActivity<T extends MessageViewModelBase, VB extends androidx.viewbinding.ViewBinding> extends BaseVMActivity<T, VB> {

    /**
     * Tag added to the activity's string list in initView, so onDestroy cancels every request
     * filed under it.
     */
    public static final String CLOUD_STORAGE_REQUEST_TAG = BaseMessageActivity.class.getSimpleName() + "reqGetCloudStorageInfo";

    public DevInfoServiceForMsg devInfoService;
    public MessageService2 messageManager;
    public TipsDialog offlineDialog, wakeUpErrorDialog;
    public DeviceWakeUpViewModel playerHelper;

    public void showWakeUpErrorDialog() {
        if (wakeUpErrorDialog == null) {
            wakeUpErrorDialog = TipsDialog.newInstance(getString(R.string.setting_sdcard_format_failed_title), null, true, false);
            wakeUpErrorDialog.addButton(1, getString(R.string.common_exit));
            wakeUpErrorDialog.addButton(2, getString(R.string.message_retry));
            wakeUpErrorDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int btnType, TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                    // Every button dismisses the dialog, but only button 2 (the retry label) calls
                    // onWakeUpRetry, passing false for isFromTimer.
                    if(btnType == 2) {
                        onWakeUpRetry(false);
                    }
                }
            });
        }
        wakeUpErrorDialog.show(getSupportFragmentManager(), "tag_wakeUp_err");
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onWakeUpRetry(boolean isFromTimer){
    }

    @Override
    public void initView() {
        getStringList().add(CLOUD_STORAGE_REQUEST_TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageManager = MessageManagerProxyImp.Companion.getInstance();
        devInfoService = ServiceLocator.INSTANCE.getDevInfoServiceForMsg();
        // playerHelper is not assigned in this class, so the observer is attached only when a
        // subclass has set it before this point; a later assignment is not observed.
        if(playerHelper != null){
            playerHelper.getUiState().observe(this, this::handleUiState);
        }
    }

    @Override
    public void onDestroy() {
        // Requests tagged by this activity are cancelled before the superclass teardown runs.
        RequestExecutor.cancelRequestsByTag(getStringList());
        super.onDestroy();
    }

    /**
     * Dismisses the offline dialog and stops the wake-up timer when playerHelper exists; the
     * wake-up error dialog is left as it is.
     */
    public void dismissDialogs() {
        if (offlineDialog != null){
            offlineDialog.dismiss();
        }
        if (playerHelper != null){
            playerHelper.cancelWakeUpTimer();
        }
    }

    /**
     * Only the first storage entry is read. An empty list counts as available; otherwise status 0,
     * 5 or 8 gives true and any other value gives false, e.g. status 5 gives true and status 3
     * gives false.
     */
    public boolean isStorageAvailable() {
        ArrayList<DevStorageInfoForMsg> storageInfo = ((MessageManagerProxyImp)MessageManagerProxyImp.Companion.getInstance()).getStorageInfoList();
        boolean storageOk = true;
        if (!storageInfo.isEmpty()) {
            int status = storageInfo.get(0).getStatus();
            if (status !=0 && status !=5 && status !=8){
                storageOk = false;
            }
        }
        return storageOk;
    }

    public void checkCloudStorage(long deviceId){
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        DeviceBean2 deviceBean = serviceLocator.getDevInfoServiceForMsg().queryMessagesByTime(deviceId, 0);

        // An unsupported device only gets a toast, with no event tracked and no navigation.
        if (!((MessageViewModelBase) getViewModel()).isDeviceAvailable(deviceBean)){
            showToast2(getString(R.string.device_not_support));
            return;
        }
        reportDeviceEvent(deviceBean, getString(R.string.mine_service));
        serviceLocator.getServiceService().gotoCloudStorageDetail(this, deviceBean.getCloudDeviceID(), deviceBean.getChannelID(), false);
    }

    public final void reportDeviceEvent(DeviceBean2 deviceBean, String action) {
        HashMap<String, String> eventMap = new HashMap<>(1);
        // Device type 0 is reported as "ipc" and every other type as "nvr".
        eventMap.put("dety", deviceBean.getType() == 0 ? "ipc" : "nvr");
        DataRecordUtils.instance.trackActivityAction(action, getString(R.string.alarm_message), this, eventMap);
    }

    public void enableSdcardRecord(long deviceId, int chl, boolean confirmDialog){
        // With confirmDialog, the settings page opens with both SD card flags set to true in the
        // bundle; otherwise it opens by type with no extras.
        if (confirmDialog){
            Bundle bundle = new Bundle();
            bundle.putBoolean("setting_sdcard_enable_status", true);
            bundle.putBoolean("setting_sdcard_record_enable_status", true);
            ServiceLocator.INSTANCE.getDeviceSettingService().startDeviceSettingModify(this, deviceId, 0, 26, chl, bundle);
        }else{
            ServiceLocator.INSTANCE.getDeviceSettingService().startDeviceSettingModifyByType(this, deviceId, 0, 7, chl);
        }
    }

    public void openDeviceSetting(long deviceId, int chId){
        ServiceLocator.INSTANCE.getDeviceSettingService().startDeviceSettingModifyByType(this, deviceId, 0, 9, chId);
    }

    /**
     * Each field is checked on its own, so one model can show loading text, dismiss loading and
     * show a toast, in that order.
     */
    private void handleUiState(BaseViewModel2.BaseUIModel uiModel) {
        if(uiModel.getShowLoadingMsg() != null){
            showLoadingText(uiModel.getShowLoadingMsg());
        }
        if(uiModel.isDismissLoading()){
            dismissLoading();
        }
        if(uiModel.getShowToastMsg() != null){
            showToast2(uiModel.getShowToastMsg());
        }
    }

    public void showOfflineDialog(int device) {
        // The first call builds the dialog with the value in its message; later calls only update
        // the message text before showing it again.
        if (offlineDialog == null) {
            offlineDialog = TipsDialog.newInstance(getString(R.string.message_device_is_offline), getString(R.string.message_retry_after, device), true, false);
            offlineDialog.addButton(2, getString(R.string.common_cancel));
            offlineDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int btnType, TipsDialog tipsDialog) {
                    // Cancel stops the wake-up timer through dismissDialogs and then finishes the
                    // activity.
                    if (btnType == 2) {
                        dismissDialogs();
                        finish();
                    }
                }
            });
        } else {
            offlineDialog.updateContent(getString(R.string.message_retry_after, device));
        }
        offlineDialog.show(getSupportFragmentManager(), "tag_wakeUp");
    }
}
