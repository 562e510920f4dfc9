package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import app.binding5.DeviceSettingsBinding2;
import callback.LoadingCallback;
import callbacks.ResponseHandler;
import app.common.HomeTab;
import app.filter.codes.ColorRes;
import core.IdRes;
import app.filter.codes.ResourceIds;
import app.filter.codes.ServiceLocator;
import app.filter.codes.StringRes;
import app.device.callback.ResultListener;
import app.device.callback.StatusListener;
import devicesetting.DeviceSettingHelper;
import app.devicesetting.DoorbellSettingManager;
import devicesetting.LoadCallback;
import app.devicesetting.SolarControllerRepository;
import kotlin.Unit;
import app.utils.CommonHelper;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.text.string.StringExtensionUtilsKt;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ConnectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ResetLoadResponseBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SwitchMutexConfigBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.bean.DeviceWifiConnectionInfo;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.service.ServiceService;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

public class IPCSettingFragment extends BaseDeviceSettingFragment<DeviceSettingsBinding2> implements View.OnClickListener,
        SettingItemView.OnItemViewClickListener {
    public static final String dialogTag;
    public static final String REBOOT_REQ_TAG;
    public static final String RESET_WIFI_DIRECT_REQ_TAG;
    public static final String HIDE_INACTIVE_CHANNELS_REQ_TAG;
    public static final String VISIT_ALARM_REQ_TAG;

    public RelativeLayout encryptionLayout;
    public SettingItemView wifiItem;
    public SettingItemView enableItem;
    public SettingItemView reonboardItem;
    public SettingItemView alarmItem;
    public SettingItemView alarmItem2;
    public SettingItemView alarmLinkItem;
    public SettingItemView alarmSwitchItem;
    public SettingItemView extraItem;
    public SettingItemView fishEyeItem;
    public SettingItemView greeterItem;
    public TextView calibrationStatusText;

    public View rootView;
    public int channelId;
    public int mode;
    public int cachedChannelIndex;
    public DeviceWifiConnectionInfo wifiConnectionInfo;
    public boolean alarmEnabled;
    public boolean hasPermission;
    public GunBallDeviceCalibDialog gunBallCalibDialog;

    public boolean channelListInitialized = false;

    public final void loadCloudConfig() {
        networkProvider.requestWifiDirectStatus(getMainScope(), device.getCloudDeviceID(), channelId, new ResponseHandler<Boolean>() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onResponse(int error, Boolean result, String msg) {
                // The response can arrive after the activity is gone, and view updates must not
                // run then.
                if(getActivity()==null||getActivity().isDestroyed()){
                    return;
                }
                // A failed status request is ignored and leaves the previous Wi-Fi direct state
                // unchanged.
                if (error == 0) {
                    IPCSettingFragment.setWifiDirectEnabled(IPCSettingFragment.this, result);
                    IPCSettingFragment.refreshCallMode(IPCSettingFragment.this);
                }
            }
        });
    }


    public final void deleteDevice() {
        infoProvider.removeDevice(device.getCloudDeviceID(), channelIndex, new StatusListener() {
            @Override
            public void onFinish(int errorCode) {
                dismissLoading();
                // Loading is dismissed before this check, so the spinner is cleared even when the
                // activity is already gone.
                if (settingActivity.isDestroyed()) {
                    return;
                }
                // Error codes 0, -15 and -2 all take the success path and return to the main
                // screen. Any other code opens a dialog: button 1 only closes it, and button 2
                // starts the Wi-Fi status check before closing.
                if (errorCode != 0 && errorCode != -15 && errorCode != -2) {
                    TipsDialog.newInstance(TPNetworkContext.INSTANCE.getErrorMessage(errorCode),
                            "", false, false)
                            .addButton(1, getString(StringRes.cancel))
                            .addButton(2, getString(StringRes.deleteFailAction))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int id, TipsDialog dialog) {
                                    if (id == 1) {
                                        dialog.dismiss();
                                    } else if (id == 2) {
                                        IPCSettingFragment.startWifiStatusCheck(IPCSettingFragment.this);
                                        dialog.dismiss();
                                    }
                                }
                            }).show(getParentFragmentManager(), IPCSettingFragment.getTagName());
                } else {
                    ARouter.getInstance().build("/ModuleMain/MainActivity")
                            .withFlags(603979776)
                            .withInt("tab_index", 3)
                            .navigation(settingActivity);
                    settingActivity.finish();
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        }, RESET_WIFI_DIRECT_REQ_TAG);
    }


    public final void initEncryptionItem(View view) {
        encryptionLayout = view.findViewById(IdRes.settingEncryptionLayout);
        boolean supportMediaEncrypt = device.isSupportMediaEncrypt() || device.isSupportVerificationChangePwd();
        // Encryption is offered only on channel index 0, and never for cheap battery doorbells or
        // users without permission.
        supportMediaEncrypt = channelIndex == 0 && supportMediaEncrypt;
        if (hasPermission && supportMediaEncrypt && !device.isCheapBatteryDoorbell()) {
            encryptionLayout.setOnClickListener(this);
            encryptionLayout.setVisibility(View.VISIBLE);
        } else {
            encryptionLayout.setVisibility(View.GONE);
        }
    }
    public final void initWifiItem(View view) {
        wifiItem = view.findViewById(IdRes.settingWifiItem);
        // The SSID row needs known Wi-Fi info on network type 1, permission, and a device that is
        // neither a doorbell nor a battery doorbell.
        if (wifiConnectionInfo != null && wifiConnectionInfo.getNetworkType() == 1 && hasPermission && !device.isDoorBell() && !device.isBatteryDoorbell()) {
            String ssid = wifiConnectionInfo.getSsid();
            ssid = ssid.isEmpty() ? "" : ssid;
            wifiItem.updateRightTv(ssid).updateRightDynamicIv(getWifiIconResId(wifiConnectionInfo.getRssi()))
                    .updateRightDynamicIvVisibility(true).setRightNextIvVisible(device.isSupportGalriNix()).setVisibility(View.VISIBLE);
            // The row is clickable only when multiple SSIDs are supported, which matches the
            // next-arrow visibility.
            if (device.isSupportGalriNix()) {
                wifiItem.setOnItemViewClickListener(this);
            }
        } else {
            wifiItem.setVisibility(View.GONE);
        }
        updateTitleVisibility();
    }

    public final void openSettingPage() {
        startModifyActivity(74);
    }



    public final void queryPeopleVisitFollow() {
        ResponseHandler<Unit> listener = new ResponseHandler<Unit>() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onResponse(int error, Unit result, String msg) {
                if(getActivity()==null||getActivity().isDestroyed()){
                    return;
                }
                // The handler runs whatever the error, so applyChannelName must handle a nonzero
                // error itself.
                IPCSettingFragment.applyChannelName(IPCSettingFragment.this, error, msg);
            }

        };
        // Devices with people-visit follow use a different config request. Both requests share the
        // same listener and tag.
        if (device.isSupportPeopleVisitFollow()) {
            networkProvider.requestPeopleVisitConfig(getMainScope(), device.getCloudDeviceID(), channelId, listener, VISIT_ALARM_REQ_TAG);
        } else {
            networkProvider.requestVisitAlarmConfig(device.getCloudDeviceID(), channelId, listener, VISIT_ALARM_REQ_TAG);
        }
    }

    public final void finishWithDeleteSuccess() {
        Intent intent = new Intent();
        intent.putExtra("setting_delete_success", true);
        settingActivity.setResult(1, intent);
        settingActivity.finish();
    }

    public final void initEnableItem(View view) {
        enableItem = view.findViewById(IdRes.settingEnableItem);
        // Sub type 4 uses an alternate title. Visibility still depends only on permission.
        if (device.getSubType() == 4) {
            enableItem.updateTitleTv(getString(StringRes.enableItemAltTitle));
        }
        if (hasPermission) {
            enableItem.setOnItemViewClickListener(this).setEnable(settingActivity.isSettingItemEnabled(4)).setVisibility(View.VISIBLE);
        } else {
            enableItem.setVisibility(View.GONE);
        }
    }

    public final void initReonboardItem(View view) {
        reonboardItem = view.findViewById(IdRes.settingReonboardItem);
        boolean supportReonboardItem = (!device.isOnline() && !device.isNVRChannelDevice(channelId) && (device.isSupportReonboarding() || device.isSupportOfflineReonboarding()) && !device.isOthers()) ;
        // Reonboarding is offered only to offline, non-NVR-channel devices with either
        // reonboarding capability, and never on channel index 2.
        supportReonboardItem = supportReonboardItem && channelIndex != 2;
        if (supportReonboardItem) {
            reonboardItem.setOnItemViewClickListener(this).updateRightTv(getString(StringRes.reonboardHint), ContextCompat.getColor(settingActivity, ColorRes.reonboardText)).setVisibility(View.VISIBLE);
        } else {
            TPViewUtils.setVisibility(View.GONE, reonboardItem);
        }
        updateTitleVisibility();
    }

    public final void updateWifiConnection(ConnectionBean connectionBean) {
        if (null != connectionBean) {
            // Only a link type of exactly "wifi" maps to network type 1. initWifiItem shows the
            // SSID row only for type 1.
            int networkType = "wifi".equals(connectionBean.getLinkType()) ? 1 : 0;
            // Missing fields fall back to an empty SSID or to RSSI 0 instead of failing.
            String ssid = connectionBean.getSsid() != null ? StringExtensionUtilsKt.decodeToUTF8(connectionBean.getSsid()) : "";
            int rssi = connectionBean.getRssi() != null ? TPTransformUtils.stringToInt(connectionBean.getRssi()) : 0;
            int downRssi = connectionBean.getDownstreamRssi() != null ? TPTransformUtils.stringToInt(connectionBean.getDownstreamRssi()) : 0;
            wifiConnectionInfo = new DeviceWifiConnectionInfo(networkType, ssid, rssi, downRssi);
            // The cache is written before the UI refresh, so the refreshed item and the stored
            // info agree.
            TPDeviceInfoStorageContext.INSTANCE.updateWifiConnectionInfo(device.getDevID(), channelId, channelIndex, wifiConnectionInfo);
            // Battery doorbells go through updateWifiItem, because initWifiItem always hides the
            // item for battery doorbells.
            if (device.isBatteryDoorbell()) {
                updateWifiItem();
            } else {
                initWifiItem(rootView);
            }
        }
    }

    public final void queryDeviceAttributes() {
        DoorbellSettingManager.INSTANCE.getThirdCallConfig(getMainScope(), device.getCloudDeviceID(), channelId, device.getType(),
                (error, response) -> handleThirdCallConfig(error, response));
    }

    public final void refreshDisassembleItem() {
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        DetectionInfoBean detectionInfoBean = settingManagerContext.getDetectionInfo(device.getCloudDeviceID(), channelId, channelIndex);
        alarmEnabled = settingManagerContext.isDisassembleDetEnabled();
        // The item is visible only with permission and a detection info that supports disassemble
        // detection. Its text follows the global enabled flag.
        alarmItem.updateRightTv(getString(alarmEnabled ? StringRes.stateOn : StringRes.stateOff)).setOnItemViewClickListener(this)
                .setVisibility(hasPermission && detectionInfoBean != null && detectionInfoBean.isSupportDisassembleDet() ? View.VISIBLE : View.GONE);
    }

    public final void initWifiStrengthItem(View view) {
        wifiItem = view.findViewById(IdRes.settingWifiItem);
        // The strength item is always shown. Without permission it holds a placeholder instead of
        // real values.
        wifiItem.setVisibility(View.VISIBLE);
        wifiItem.updateTitleTv(getString(StringRes.wifiStrengthTitle));
        if (device.isSupportShowWifiStrengthDetail()) {
            wifiItem.setOnItemViewClickListener(this);
        }
        if (!hasPermission) {
            showWifiPlaceholder();
        }
        updateTitleVisibility();
    }

    public final void refreshCloudStorageItem(int error, String msg) {
        if (error == 0) {
            ServiceService serviceService = ServiceLocator.INSTANCE.getServiceService();

            // A negative channel id, for example -1, is looked up as channel 0.
            CloudStorageServiceInfo  info= serviceService.findCloudStorageInfo(device.getCloudDeviceID(),Math.max(channelId, 0));
            boolean isOpenServe = false;
            if(info!=null){
                int state = info.getState();
                // Here only states 1 and 2 count as an open service. isCloudStorageActive uses a
                // wider rule, so the two can disagree, for example on state 4.
                isOpenServe = state == 1 || state == 2;
            }

            if (device.isSupportPeopleVisitFollow()) {
                // The item shows "off" unless the service is open and the follow config is
                // enabled.
                if (!isOpenServe || !SettingManagerContext.INSTANCE.getPeopleVisitFollowConfig().isEnabled()) {
                    alarmSwitchItem.updateRightTv(getString(StringRes.stateOff));
                } else {
                    alarmSwitchItem.updateRightTv(getString(StringRes.stateOn));
                }
            } else {
                // Without people-visit follow the text is: disabled when the alarm is off, plain
                // "on" when the alarm is on but there is no open service, and white or other mode
                // otherwise.
                if (!networkProvider.getVisitAlarmConfig().getEnable()) {
                    alarmSwitchItem.updateRightTv(getString(StringRes.visitAlarmDisabled));
                } else if (!isOpenServe) {
                    alarmSwitchItem.updateRightTv(getString(StringRes.stateOn));
                } else {
                    alarmSwitchItem.updateRightTv(getString(networkProvider.getVisitAlarmConfig().isWhiteMode() ? StringRes.visitAlarmWhiteMode : StringRes.visitAlarmOtherMode));
                }
            }
        } else {
            showToast(msg);
        }
    }

    public final void deleteDeviceFromCloud() {
        infoProvider.removeDeviceFromCloud(device.getCloudDeviceID(), channelIndex, device.isHideInactiveChannels(), new LoadCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onResponse(DevResponse response) {
                if(getActivity()==null||getActivity().isDestroyed()){
                    return ;
                }
                if (response.getError() == 0) {
                    if (ServiceLocator.INSTANCE.getMainService().needReturnToMain()) {
                        // When the main screen is required, channel index 1 opens the Mine tab and
                        // every other index opens Home.
                        ServiceLocator.INSTANCE.getMainService().startMainActivity(getActivity(), true, -1, channelIndex == 1 ? HomeTab.Mine : HomeTab.Home);
                    } else {
                        // Otherwise the deletion is reported to the caller through result code 1
                        // and the "setting_delete_success" extra.
                        Intent intent = new Intent();
                        intent.putExtra("setting_delete_success", true);
                        settingActivity.setResult(1, intent);
                        settingActivity.finish();
                    }
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                }
            }
        }, HIDE_INACTIVE_CHANNELS_REQ_TAG);
    }

    public final void showRemoveChannelDialog() {
        ChannelForSetting channel = device.getChannelBeanByID(channelId);
        String alias = "";
        if (channel != null) {
            alias = channel.getName();
        }
        // Strict NVRs with multiple sensors get a separate message. An unknown channel is named
        // with an empty alias.
        String content = (device.isStrictNVRDevice() && device.isSupportMultiSensor()) ? getString(StringRes.removeMultiSensorChannelMessage, alias) : getString(StringRes.removeChannelMessage, alias);
        TipsDialog.newInstance(getString(StringRes.deleteDialogTitle), content, true, false)
                .addButton(0, getString(StringRes.delete), ColorRes.deleteButton)
                .addButton(1, getString(StringRes.cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        // The dialog is closed before acting, whichever button was pressed.
                        dialog.dismiss();
                        if (id == 0) {
                            if (channelIndex == 0) {
                                IPCSettingFragment.startRepeaterUpdate(IPCSettingFragment.this);
                            } else {
                                IPCSettingFragment.refreshAiPlug(IPCSettingFragment.this);
                            }
                        }
                    }
                }).show(getChildFragmentManager());
    }

    public final void initFishEyeItem() {
        ChannelForSetting channelForSetting = device.getChannelBeanByID(channelId);
        fishEyeItem = rootView.findViewById(IdRes.settingFishEyeItem);
        DeviceForSetting deviceForSetting = infoProvider.getDeviceForSetting(device.getDeviceID(), channelIndex, channelId);
        // The fish-eye group is shown only for an active channel on a camera display whose
        // settings support both fish-eye and fish-eye config.
        if (device.isCameraDisplay() && channelForSetting != null && channelForSetting.isActive()
                && deviceForSetting.isSupportFishEye() && deviceForSetting.isSupportSetFishEyeConfig()) {
            rootView.findViewById(IdRes.settingFishEyeLayout).setVisibility(View.VISIBLE);
            fishEyeItem.setVisibility(View.VISIBLE);
            fishEyeItem.setTwoLineWithRightTextStyle("").setOnItemViewClickListener(this).setEnable(true);
            updateFishEyeText(CommonHelper.isSpecialSubType(channelForSetting.getChannelBindedDevSubType()));
        } else {
            rootView.findViewById(IdRes.settingFishEyeLayout).setVisibility(View.GONE);
            fishEyeItem.setVisibility(View.GONE);
        }
    }

    public final void showWifiPlaceholder() {
        // wifiItem is assigned only by the init methods, so it can still be null here.
        if (wifiItem != null) {
            wifiItem.updateRightTv(getString(StringRes.wifiStrengthPlaceholder))
                    .updateRightDynamicIv(ResourceIds.wifiPlaceholderIcon)
                    .updateRightDynamicIvVisibility(true)
                    .setVisibility(View.VISIBLE);
        }
    }

    public final void openGreeterSetting() {
        // On multi-sensor devices, a channel without greeter support is redirected to the first
        // channel that has it. If no channel supports it, the item is hidden and nothing opens.
        int targetChannelId = channelId;
        if (device.isMultiSensorStrictIPC()) {
            ChannelForSetting curChannel = device.getChannelBeanByID(targetChannelId);
            if (curChannel == null || !curChannel.isSupportGreeter()) {
                if (device.getFirstSupportGreeterChannel() == null) {
                    greeterItem.setVisibility(View.GONE);
                    return;
                } else {
                    targetChannelId = device.getFirstSupportGreeterChannel().intValue();
                }
            }
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this,
                device.getDeviceID(), targetChannelId, channelIndex, 24, null);
    }

    /**
     * channelID is the value being reset and is sent alongside the field channelId. The two must
     * not be swapped.
     */
    public final void resetDeviceLoad(int channelID) {
        SolarControllerRepository.INSTANCE.loadStatusHistory(
                device.getCloudDeviceID(),
                channelId,
                channelIndex,
                channelID,
                REBOOT_REQ_TAG,
                new LoadCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        if (response.getError() == 0) {
                            ResetLoadResponseBean resetLoadResponseBean = CommonHelper.fromJson(response.getData(), ResetLoadResponseBean.class);
                            // Success needs a parsed body with errorCode 0 and status "0" as a
                            // string. A null body or a null errorCode counts as a failure.
                            if (resetLoadResponseBean != null && resetLoadResponseBean.getErrorCode() != null && resetLoadResponseBean.getErrorCode() == 0 && TextUtils.equals(resetLoadResponseBean.getStatus(), "0")) {
                                showToast(getString(StringRes.resetLoadSuccess));
                            } else {
                                showToast(getString(StringRes.resetLoadFail));
                            }
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                });
    }

    /**
     * Devices are unbound one at a time, always from index 0. On success that entry is removed
     * from the caller's list and the rest goes to applyDeviceList. An empty list means everything
     * is done and reports delete success. The first failure stops the remaining unbinds.
     */
    public final void removeDevicesSequentially(List<DeviceForList> devices) {
        if (devices.isEmpty()) {
            dismissLoading();
            finishWithDeleteSuccess();
            return;
        }
        infoProvider.unbindDevice(getMainScope(), devices.get(0).getDevID(), channelIndex,0, new LoadingCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onFinish(int errorCode) {
                if (errorCode == 0) {
                    // This mutates the list that was passed in, so callers must not reuse it
                    // afterwards.
                    devices.remove(0);
                    IPCSettingFragment.applyDeviceList(IPCSettingFragment.this, devices);
                } else {
                    dismissLoading();
                    IPCSettingFragment.startWifiDirectCheck(IPCSettingFragment.this);
                }
            }
        });
    }

    public final void updateLinkedViewVisibility() {
        // The wrapper layout follows the item's own visibility, so an empty wrapper is never left
        // on screen.
        TPViewUtils.setVisibility(alarmItem2.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE, rootView.findViewById(IdRes.settingAlarmItem2Layout));
    }

    public final void updateEmptyStateVisibility() {
        // The group container is hidden only when none of its three groups is visible.
        boolean isEmpty = rootView.findViewById(IdRes.settingGroupItem1).getVisibility() != View.VISIBLE
                && rootView.findViewById(IdRes.settingGroupItem2).getVisibility() != View.VISIBLE
                && rootView.findViewById(IdRes.settingGroupItem3).getVisibility() != View.VISIBLE;
        if (!isEmpty) {
            rootView.findViewById(IdRes.settingGroupLayout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(IdRes.settingGroupLayout).setVisibility(View.GONE);
        }
    }



    public final void checkMutexDetection(){
        // If the mutex check is skipped globally or the device lacks mutex detection, switching
        // goes ahead without a server round trip.
        if (SettingManagerContext.INSTANCE.shouldSkipMutexCheck() || !device.isSupportMutexDetection()) {
            switchDetection();
            return;
        }
        DeviceSettingHelper.INSTANCE.checkSwitchMutex(getMainScope(), device.getCloudDeviceID(),channelId,channelIndex,39, new ResultListener<SwitchMutexConfigBean>() {
            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResult(int error, SwitchMutexConfigBean result, String msg) {
                dismissLoading();
                if (error == 0&& result!=null) {
                    // An empty mutex id means there is no conflict, so switching proceeds
                    // directly.
                    if(TextUtils.isEmpty(result.getSupportMutexId())){
                        IPCSettingFragment.proceedAfterMutexCheck(IPCSettingFragment.this);
                        return;
                    }
                    ArrayList unsupportedTypes = DeviceSettingHelper.INSTANCE.getMutexUnsupportedTypes(result.getSupportMutexId());
                    // Loading is already dismissed, so a null type list or a detached fragment
                    // ends silently.
                    if (unsupportedTypes == null || getActivity() == null) {
                        return;
                    }
                    DeviceSettingHelper.INSTANCE.showMutexDetectionDialog(getString(StringRes.mutexDetectionTitle), unsupportedTypes, getActivity().getSupportFragmentManager(), (id, dialog) -> {
                        dialog.dismiss();
                        // Only button 2 disables the conflicting detections. Any other button just
                        // closes the dialog.
                        if (id == 2) {
                            IPCSettingFragment.disableMutexDetections(IPCSettingFragment.this, unsupportedTypes, result.getSupportMutexId());
                        }
                    });
                } else {
                    showToast(msg);
                }
            }
        });
    }




    public final void toggleMotionSetting() {
        showLoading("");
        // The current state is read before the request. The request sends its negation, and the
        // callback receives the old value to compare against.
        boolean enabled = SettingManagerContext.INSTANCE.isExposeOptimizeEnabled();
        networkProvider.setExposeOptimize(getMainScope(), device.getDevID(), channelId, channelIndex, !enabled, null,
                response -> onExposeOptimizeSwitched(enabled, response));
    }

    public final void showDeleteConfirmDialog() {
        String title = "";
        String content = "";
        // Channel index 1 gets a remove title with no message body.
        if (channelIndex == 1) {
            title = getString(StringRes.removeDialogTitle);
        } else {
            title = getString(StringRes.deleteDialogTitle);
            // The alias-specific message is used only when there is neither cloud storage nor
            // sharing. Otherwise the cloud-related message is shown.
            content = (!hasCloudStorageSupport() && !isShareAvailable())
                    ? String.format(getString(StringRes.deleteDeviceMessage), device.getAlias())
                    : getString(StringRes.deleteDeviceCloudMessage);
        }
        TipsDialog.newInstance(title, content, false, false)
                .addButton(0, getString(StringRes.delete), ColorRes.deleteButton)
                .addButton(1, getString(StringRes.cancel), ColorRes.defaultButton, Typeface.DEFAULT)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                        if (id == 0) {
                            // Confirmation branches on channel index: index 0 takes one path and
                            // every other index takes the alternative.
                            if (channelIndex == 0) {
                                IPCSettingFragment.startRepeaterUpdate(IPCSettingFragment.this);
                            } else {
                                IPCSettingFragment.startSecurityCheck(IPCSettingFragment.this);
                            }
                        }
                    }
                }).show(getParentFragmentManager(), dialogTag);
    }

    public final void updateExposeOptimizeItem() {
        if (device.isSupportExposeOptimize() && hasPermission) {
            alarmLinkItem.setOnItemViewClickListener(this).setEnable(settingActivity.isSettingItemEnabled(78)).setVisibility(View.VISIBLE);
            boolean enabled = SettingManagerContext.INSTANCE.isExposeOptimizeEnabled();
            // There are three styles. With face-enhance and HDR, the selected type text is shown.
            // With face-enhance and smart face level, on or off is shown. Otherwise a switch is
            // shown, and it is made non-clickable so taps go through the item listener.
            if (device.isSupportExposeOptimizeFaceEnhanceType() && device.isSupportExposeOptimizeHDRType()) {
                alarmLinkItem.setTwoLineWithRightTextStyle(enabled ? SettingUtil.INSTANCE.getExposeOptimizeTypeText(SettingManagerContext.INSTANCE.getExposeOptimizeType()) : getString(StringRes.stateOff));
            } else if (device.isSupportExposeOptimizeFaceEnhanceType() && device.isSupportSmartFaceExposeLevel()) {
                alarmLinkItem.setTwoLineWithRightTextStyle(enabled ? getString(StringRes.stateOn) : getString(StringRes.stateOff));
            } else {
                alarmLinkItem.setTwoLineWithSwitchStyle(enabled).setClickable(false);
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, alarmLinkItem);
        }
    }






    public final boolean isCloudStorageActive(int channelId) {
        boolean isActive = false;
        if (device.isSupportCloudStorage()) {
            CloudStorageServiceInfo info = ServiceLocator.INSTANCE.getServiceService().findCloudStorageInfo(device.getCloudDeviceID(), Math.max(channelId, 0));
            if (info != null) {
                // Every state except 0, 3 and 5 counts as active. A device without cloud storage
                // support returns false without a lookup.
                isActive = info.getState() != 0
                        && info.getState() != 3
                        && info.getState() != 5;
            }
        }
        return isActive;
    }
}
