/*
 * Shows and changes a device's SD card recording settings: local storage status, the record plan
 * switch and its schedule link, the extra-long storage switch and a cloud storage prompt. Both
 * onViewInit and onFirstShow call initData, which reads the arguments, loads storage state, gets
 * the record plan flag by query or from the device, may query extra-long storage, and finally
 * calls initView. The init methods only read the fields those loads fill (storageInfo,
 * recordPlanEnabled, extraLongStorageInfo, supportSdQuota), so initView is called again whenever
 * one of them changes. Switch changes send device requests, save the new state to
 * SettingManagerContext and redraw through refreshAfterChange. Sub-screens are opened with request
 * codes 7, 46 and 4601, and onActivityResult reloads according to those codes.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import databinding.FragmentSettingSdcardRecordBinding;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingManagerImpl;
import callbacks.ResponseHandler;
import app.device.callback.StatusListener;
import net.melsatia.ResultCallback;
import app.filter.codes.ServiceLocator;
import kotlin.Unit;
import app.track.TrackProxy;
import app.utils.CommonHelper;
import app.utils.UtilsKt;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.gson.TPGson;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.ExtraLongStorageInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts both as the SettingItemView item and switch listener and as a plain view click listener.
 * onItemViewClicked, onItemSwitchClicked and onClick each dispatch by view id.
 */
public class SettingSdcardRecordFragment extends BaseModifyDeviceSettingInfoFragment<FragmentSettingSdcardRecordBinding>
                                            implements SettingItemView.OnItemViewClickListener,
                                            View.OnClickListener {

    /**
     * Used as the fragment manager tag for every dialog shown from this screen.
     */
    private static final String TAG = SettingSdcardRecordFragment.class.getSimpleName();
    /**
     * Passed as the tag argument of the face gallery request in syncFaceGallery; the next field
     * does the same for the people gallery request.
     */
    private static final String faceGalleryTag = SettingSdcardRecordFragment.class.getSimpleName() + "_devReqSetFaceGalleryStatus";
    private static final String peopleGalleryTag = SettingSdcardRecordFragment.class.getSimpleName() + "_devReqSetPeopleGalleryStatus";
    /**
     * Passed as the tag argument of the product-type report in requestBuyCdCard.
     */
    private static final String buyCdCardTag = SettingSdcardRecordFragment.class.getSimpleName() + "req_buy_cd_card";

    /**
     * Holds the first entry of the cached storage list, or null when that list is empty. Null is
     * treated like status 0, a card that cannot be used.
     */
    private DeviceStorageInfo storageInfo;
    /**
     * Recomputed after each successful storage query and in onActivityResult. It decides whether
     * status 7 shows as normal and whether a full hard disk is flagged.
     */
    private boolean supportSdQuota;
    /**
     * Set before the storage query starts. It stops loadStorageList from querying again when the
     * list is still empty after a query, which would otherwise loop between loadStorageStatus and
     * loadStorageList.
     */
    private boolean storageQueried = false;
    /**
     * Both flags come from the arguments and are false when there are none. sdcardEnabled enables
     * the local storage item; recordEnabled enables the record plan controls and hides the alpha
     * overlay.
     */
    private boolean sdcardEnabled;
    private boolean recordEnabled;
    /**
     * Snapshot of which gallery features are on, taken when the user turns the plan off. It picks
     * the dialog text and decides which disable requests run, and in what order.
     */
    private boolean faceGalleryEnabled;
    private boolean peopleGalleryEnabled;
    /**
     * Filled by the record plan query or the device flag. toggleRecordPlan flips it, and
     * syncStorageSettings forces it to false.
     */
    private boolean recordPlanEnabled;

    private SettingItemView localStorageItem;
    private SettingItemView recordPlanItem;
    private RelativeLayout recordPlanLayout;
    private TextView recordPlanText;
    private TextView cloudStorageText;
    /**
     * Replaced with a default instance in initData and with the device's answer in
     * onExtraLongStorageLoaded. Every reader checks it for null.
     */
    private ExtraLongStorageInfo extraLongStorageInfo;
    private SettingItemView extraLongStorageItem;
    /**
     * Read from the arguments with a default of 0. A value of 1 forces a fresh storage query, and
     * the value is forwarded to the record plan screen.
     */
    private int jumpFrom;

    @Override
    public FragmentSettingSdcardRecordBinding initVB(LayoutInflater inflater, ViewGroup container) {
        // Passes false so the inflated layout is not attached to the container; a fragment's view
        // is attached by the fragment manager.
        return FragmentSettingSdcardRecordBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        // initData also runs from onFirstShow, so the whole load chain can run more than once per
        // view.
        initData();
    }

    private void initData() {
        Bundle args = getArguments();
        // With no arguments, jumpFrom is not touched and keeps its current value.
        if (args == null) {
            sdcardEnabled = false;
            recordEnabled = false;
        } else {
            sdcardEnabled = args.getBoolean("setting_sdcard_enable_status");
            recordEnabled = args.getBoolean("setting_sdcard_record_enable_status");
            jumpFrom = args.getInt("setting_sdcard_plan_jump_from", 0);
        }
        // Reads a fresh device snapshot before any capability check below.
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        supportSdQuota = SettingManagerContext.INSTANCE.isSdQuotaEnabled(deviceForSetting.isSupportSdQuota());
        // jumpFrom 1 always queries the device. Otherwise the cached list is tried first, and the
        // device is queried only if that list is empty.
        if (jumpFrom == 1) {
            loadStorageStatus();
        } else {
            loadStorageList();
        }
        // Set before any extra-long query result arrives, so isDigitalQualityEnabled and the item
        // setup have a non-null object until the real values come in.
        extraLongStorageInfo = new ExtraLongStorageInfo();
        // Queries only when the record plan cache is null or empty and the device is offline or
        // supports record plans. Examples: empty cache with an online, supporting device queries;
        // empty cache with an offline device also queries; a non-empty cache uses the device flag
        // instead.
        if (!((SettingManagerContext.INSTANCE.getRecordPlanCache() != null && !SettingManagerContext.INSTANCE.getRecordPlanCache().isEmpty())
                || (deviceForSetting.isOnline() && !deviceForSetting.isSupportRecordPlan()))) {
            DeviceSettingManagerImpl.INSTANCE.queryRecordPlan(deviceForSetting.getCloudDeviceID(), channelId, listType, new ResultCallback<Boolean>() {
                @Override
                public void onRequest() {
                    showLoading("");
                }

                @Override
                public void onResult(int err, Boolean enable, String msg) {
                    // The result can arrive after the activity is gone; returning early avoids
                    // touching a dead UI.
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    if (err == 0) {
                        recordPlanEnabled = enable;
                        // On success, the extra-long query calls initView itself when it finishes.
                        // On error, initView is not called from this path, so the items keep their
                        // earlier state.
                        if (isExtraLongStorageSupported()) {
                            queryExtraLongStorage();
                        } else {
                            dismissLoading();
                            initView();
                        }
                    } else {
                        dismissLoading();
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(err));
                    }
                }
            });
        } else {
            // Cached path: the device's stored flag stands in for a query, and the loading
            // indicator is never shown.
            recordPlanEnabled = deviceForSetting.isRecordPlanEnable();
            if (isExtraLongStorageSupported()) {
                queryExtraLongStorage();
            } else {
                initView();
            }
        }
    }

    private void initView() {
        // Every init method finds its view again and reapplies state from the fields, so repeated
        // initView calls just redraw.
        initTitleBar();
        initLocalStorageItem();
        initRecordPlanItem();
        initExtraLongStorageItem();
        initCloudStorageItem();
    }

    private void initExtraLongStorageItem() {
        // Defaults are the extra-long title with an "off" subtitle. Digital quality swaps in its
        // own title and tip; otherwise type 1 shows the continuous storage tip.
        extraLongStorageItem = (SettingItemView) rootView.findViewById(R.id.extra_long_storage_item);
        int subTitle = R.string.setting_off;
        int title = R.string.setting_sdcard_extra_long_storage_title;
        if (extraLongStorageInfo != null){
            if (isDigitalQualityEnabled()){
                title = R.string.setting_sdcard_digital_quality_title;
                subTitle = R.string.setting_sdcard_extra_long_storage_tips;
            }else if(extraLongStorageInfo.getExtraLongStorageType() == 1){
                subTitle = R.string.setting_sdcard_continuous_storage_tip;
            }

        }
        // The item is shown only when isExtraLongStorageSupported is true and the device is
        // online. The switch shows the stored enabled flag, and a null info object shows as off.
        if (isExtraLongStorageSupported() && deviceForSetting.isOnline()){
             extraLongStorageItem.setOnItemViewClickListener(this)
                    .setTwoLineWithSwitchStyle(extraLongStorageInfo != null && extraLongStorageInfo.isExtraLongStorageEnabled())
                    .updateTitleTv(getString(title))
                    .updateSubTitleTv(getString(subTitle))
                    .setSubTitleTvSingleLine(false);
            TPViewUtils.setVisibility(View.VISIBLE, extraLongStorageItem);
        }else {
            TPViewUtils.setVisibility(View.GONE, extraLongStorageItem);
        }


    }

    private void initRecordPlanItem() {
        recordPlanItem = (SettingItemView) rootView.findViewById(R.id.record_plan_item);
        // The switch is shown only for online devices that support record plans. It is enabled
        // only when recording is enabled, and otherwise the alpha overlay below is made visible.
        if (deviceForSetting.isSupportRecordPlan() && deviceForSetting.isOnline()) {
            recordPlanItem.setOnItemViewClickListener(this)
                .setSingleLineWithSwitchStyle(recordPlanEnabled)
                .setEnable(recordEnabled)
                .setVisibility(View.VISIBLE);
        } else {
            recordPlanItem.setVisibility(View.GONE);
        }
        recordPlanLayout = rootView.findViewById(R.id.record_plan_layout);
        recordPlanLayout.setEnabled(recordEnabled);
        TPViewUtils.setVisibility(recordEnabled ? View.GONE : View.VISIBLE, rootView.findViewById(R.id.alpha_layout));
        recordPlanText = rootView.findViewById(R.id.record_plan_text);
        refreshRecordPlanText();

        // The schedule link is hidden when record plans are unsupported, when the sub type is 10,
        // or when plan config is unsupported. Otherwise it shows only when the device is online
        // and the plan is on, and a click opens the plan screen.
        if (!deviceForSetting.isSupportRecordPlan() || deviceForSetting.getSubType() == 10 || deviceForSetting.isUnSupportRecordPlanConfig()) {
            recordPlanLayout.setVisibility(View.GONE);
        } else {
            recordPlanLayout.setVisibility(deviceForSetting.isOnline() && recordPlanEnabled ? View.VISIBLE : View.GONE);
            recordPlanLayout.setOnClickListener(this);
        }

    }

    private void initCloudStorageItem() {
        cloudStorageText = (TextView) rootView.findViewById(R.id.cloud_storage_text);
        cloudStorageText.setVisibility(View.VISIBLE);
        // When there is no service info the state counts as 0.
        CloudStorageServiceInfo cloudStorageServiceInfo = ServiceLocator.INSTANCE.getServiceService().findCloudStorageInfo(deviceForSetting.getCloudDeviceID(), channelId);
        int state = cloudStorageServiceInfo != null ? cloudStorageServiceInfo.getState() : 0;
        // An unusable card keeps the text visible and clickable with its layout text. Otherwise, a
        // cloud-capable device whose state is not 0, 3 or 5 hides the text, and every remaining
        // case shows the "open" text. Example: storageInfo null takes the first branch whatever
        // the state is.
        if (isStorageUnavailable()) {
            cloudStorageText.setOnClickListener(this);
        } else if (deviceForSetting.isSupportCloudStorage()
                && state != 0
                && state != 3
                && state != 5) {
            cloudStorageText.setVisibility(View.GONE);
        } else {
            cloudStorageText.setText(R.string.setting_cloud_storage_open);
            cloudStorageText.setOnClickListener(this);
        }
    }

    private void loadStorageList() {
        // Only the first entry is used. An empty list clears storageInfo; it queries once, and
        // after a query it shows the buy tip instead.
        ArrayList<DeviceStorageInfo> storageList = SettingManagerContext.INSTANCE.getDeviceStorageInfoList(deviceForSetting.getCloudDeviceID(), channelId, listType);
        if (storageList.isEmpty()) {
            storageInfo = null;
            if (!storageQueried) {
                loadStorageStatus();
            } else {
                showFormatTipIfNeeded();
            }
        } else {
            storageInfo = storageList.get(0);
            showFormatTipIfNeeded();
        }
    }

    private void loadStorageStatus() {
        // Set before the request so the loadStorageList call in onFinish cannot start a second
        // query.
        storageQueried = true;
        deviceSettingApi.reqLoadStorageInfo(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, new StatusListener() {

            @Override
            public void onFinish(int err) {
                Activity activity = getActivity();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                // Loading is dismissed whatever the result. On error only a toast is shown and the
                // view is not rebuilt.
                dismissLoading();
                if (err == 0) {
                    // The query may change the quota setting, so it is recomputed before the list
                    // is re-read and the view rebuilt.
                    supportSdQuota = SettingManagerContext.INSTANCE.isSdQuotaEnabled(deviceForSetting.isSupportSdQuota());
                    loadStorageList();
                    initView();
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(err));
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }

        });
    }

    private void initLocalStorageItem() {
        localStorageItem = (SettingItemView) rootView.findViewById(R.id.local_storage_item);
        // Shown only for online devices that support local storage. The item stays clickable or
        // not depending on sdcardEnabled, and updateStorageStatus then sets its text.
        if (deviceForSetting.isSupportLocalStorage() && deviceForSetting.isOnline()) {
            localStorageItem.setOnItemViewClickListener(this)
                    .setEnable(sdcardEnabled)
                    .setVisibility(View.VISIBLE);
            refreshLocalStorageItem();
        } else {
            localStorageItem.setVisibility(View.GONE);
        }
    }

    private void refreshLocalStorageItem() {
        // The visibility was just set by initLocalStorageItem, so the status text is filled only
        // for items that are shown.
        if (localStorageItem.getVisibility() == View.VISIBLE) {
            updateStorageStatus();
        }
    }

    private void refreshRecordPlanText() {
        // Re-reads the device because the plan schedule may have changed on another screen.
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        String planTxt = SettingUtil.INSTANCE.getRecordPlanText(deviceForSetting.getRecordPlan());
        // An empty text returns early, so any earlier text and visibility stay as they were.
        if (planTxt.isEmpty()) {
            return;
        }
        recordPlanText.setText(planTxt);
        TPViewUtils.setVisibility(View.VISIBLE, recordPlanText);
    }

    private void refreshAfterChange() {
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        // After a switch change the schedule link ignores record plan support and online state,
        // unlike initRecordPlanItem. It only checks the plan flag, sub type 10 and config support.
        recordPlanItem.updateSwitchStatus(recordPlanEnabled);
        recordPlanLayout.setVisibility(recordPlanEnabled && deviceForSetting.getSubType() != 10 && !deviceForSetting.isUnSupportRecordPlanConfig() ? View.VISIBLE : View.GONE);
        refreshRecordPlanText();
        // The base class's setNeedRefreshResult is called after every successful plan change.
        setNeedRefreshResult();
    }

    private void initTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_sdcard_title));
        titleBar.updateLeftImage(R.drawable.title_bar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // Back finishes the whole setting activity rather than popping this fragment.
                settingActivity.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        // A reload happens for result code 40201 from any screen, or for the storage screen
        // (request 7) returning 1. Example: request 7 with result 0 falls through to the last
        // branch and only redraws.
        boolean needReload = resultCode == 40201 || (requestCode == 7 && (resultCode == 1));

        if (needReload) {
            loadStorageStatus();
        } else if (requestCode == 46 && isDigitalQualityEnabled()) {
            queryExtraLongStorage();
        } else {
            supportSdQuota = SettingManagerContext.INSTANCE.isSdQuotaEnabled(deviceForSetting.isSupportSdQuota());
            initView();
        }
    }

    private boolean isDigitalQualityEnabled(){
        // False when the info is null or the device lists no extra-long types. Otherwise it is
        // true for type 2 or for devices that support low-FPS playback. Example: types [1,2], type
        // 1, no low-FPS support gives false.
        return !(extraLongStorageInfo == null || deviceForSetting.getExtraLongStorageTypeList().length == 0) && (extraLongStorageInfo.getExtraLongStorageType() == 2 || deviceForSetting.isSupportPlaybackLowFPS());
    }

    private boolean isStorageUnavailable() {
        // Statuses 0, 5 and 8, and a missing entry, count as no usable card. updateStorageStatus
        // and its right-arrow rule use the same set.
        return storageInfo == null
                || storageInfo.getStatus() == 0
                || storageInfo.getStatus() == 5
                || storageInfo.getStatus() == 8;
    }

    private void showFormatTipIfNeeded() {
        // The buy tip pops up on its own only when the SD card guide is enabled.
        if (isStorageUnavailable() && CommonHelper.isSdcardGuideEnabled()) {
            showFormatDialog();
        }
    }

    private void showFormatDialog() {
        // Button 1 cancels and button 2 buys. Any button dismisses the dialog, and only button 2
        // starts the buy request.
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.setting_sdcard_buy_tips), null, false, false);
        tipsDialog.addButton(1, getString(R.string.common_cancel));
        tipsDialog.addButton(2, getString(R.string.setting_sdcard_buy), R.color.dialog_confirm_button);
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                tipsDialog.dismiss();
                if (id == 2) {
                    requestBuyCdCard();
                }
            }
        });
        tipsDialog.show(getParentFragmentManager(), TAG);
    }

    private void requestBuyCdCard() {
        // Reports product type 0. On success, the returned url is passed to
        // jumpToShopIfDefaultBrand; on error, a toast is built with an extra argument of 4.
        DeviceSettingManagerImpl.INSTANCE.reportProductTypes(new int[]{0}, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResponse(int errorCode, String url, String msg) {
                dismissLoading();
                if (errorCode == 0) {
                    CommonHelper.jumpToShopIfDefaultBrand(getActivity(), url);
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode, Integer.valueOf(4)));
                }
            }
        }, buyCdCardTag);
    }

    private void showExtraLongStorageDialog(){
        // Here type 2 selects the digital-quality tip. This local is independent of
        // isDigitalQualityEnabled().
        boolean isDigitalQualityEnabled = this.extraLongStorageInfo!= null
                && this.extraLongStorageInfo.getExtraLongStorageType() == 2;
        // Button 2 calls setExtraLongStorage, which asks for the inverse of the current flag. The
        // switch handler shows this dialog only when the info is null or the feature is off, so a
        // non-null info means enabling. Both buttons dismiss.
        TipsDialog.newInstance(getString(isDigitalQualityEnabled ?R.string.setting_sdcard_open_digital_quality_tip:R.string.setting_sdcard_open_extra_long_storage_tip), "", false, false)
                .addButton(2, getString(R.string.common_open))
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        if (id == 2) {
                            setExtraLongStorage();
                        }
                        dialog.dismiss();
                    }
                })
                .show(getParentFragmentManager(), TAG);
    }

    private void showGalleryCloseDialog() {
        String msg;
        // Face gallery wins over people gallery when only one is on. If neither is on, the people
        // gallery text is used.
        if (faceGalleryEnabled && peopleGalleryEnabled) {
            msg = getString(R.string.setting_close_face_gallery_and_people_gallery_alert);
        } else if (faceGalleryEnabled) {
            msg = getString(R.string.setting_close_face_gallery_alert);
        } else {
            msg = getString(R.string.setting_close_people_gallery_alert);
        }

        TipsDialog tipsDialog = TipsDialog.newInstance(msg, "", false, false);
        tipsDialog.addButton(2, getString(R.string.setting_modify_camera_dialog_modify_ok), R.color.dialog_warn_button);
        tipsDialog.addButton(1, getString(R.string.common_cancel));
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                // Confirm shows loading once. The face request goes first and, on success, chains
                // to people if needed, then to the record plan request. The last step or the first
                // error dismisses the loading.
                if (id == 2) {
                    showLoading("");
                    if (faceGalleryEnabled) {
                        syncFaceGallery();
                    } else {
                        syncPeopleGallery();
                    }
                }
                dialog.dismiss();
            }
        });
        tipsDialog.show(getParentFragmentManager(), TAG);
    }

    private void syncFaceGallery() {
        // Both booleans are false, which turns the face gallery off. The response continues the
        // chain in onFormatResponse.
        deviceSettingApi.reqSetFaceGalleryEnabled(deviceForSetting.getCloudDeviceID(), listType, false, false, new DevCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onResponse(DevResponse response) {
                onFormatResponse(response);
            }
        }, faceGalleryTag);
    }

    private void syncPeopleGallery() {
        // The false argument turns the people gallery off. The response is handled in
        // onDeleteResponse.
        deviceSettingApi.reqSetPeopleGalleryEnabled(deviceForSetting.getCloudDeviceID(), channelId, listType, false, new DevCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onResponse(DevResponse response) {
                onDeleteResponse(response);
            }
        }, peopleGalleryTag);
    }

    private void onDeleteResponse(DevResponse response) {
        // On success the cache is updated and the chain goes on to turning the record plan off. On
        // error the chain stops with a toast.
        if (response.getError() == 0) {
            SettingManagerContext.INSTANCE.updatePeopleGalleryEnabled(deviceForSetting.getCloudDeviceID(), listType, channelId, false);
            syncStorageSettings();
        } else {
            dismissLoading();
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
        }
    }

    private void onFormatResponse(DevResponse response) {
        // On success the face cache is cleared. The people request runs next if that gallery was
        // on; otherwise the chain goes straight to the record plan request.
        if (response.getError() ==0){
            SettingManagerContext.INSTANCE.updateFaceGalleryEnabled(deviceForSetting.getCloudDeviceID(), listType, false, false);
            if (peopleGalleryEnabled) {
                syncPeopleGallery();
            } else {
                syncStorageSettings();
            }
        } else {
            dismissLoading();
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
        }
    }

    private void syncStorageSettings() {
        // Sends the cached plan list with enabled set to false. The channel is sent only for NVR
        // devices and is 0 otherwise.
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        ArrayList storageStrategy =
                SettingManagerContext.INSTANCE.getRecordPlanList(deviceForSetting.getCloudDeviceID(), listType, deviceForSetting.getChannelID());
        deviceSettingApi.reqSetRecordPlan(storageStrategy, false,
                deviceForSetting.getDeviceID(), deviceForSetting.isNVR() ? channelId : 0, listType, new DevCallback() {

            @Override
            public void onLoading() {

            }

            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                // Only negative codes count as errors here, so any non-negative code turns the
                // plan off, saves it and redraws.
                if (response.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else {
                    recordPlanEnabled = false;
                    SettingManagerContext.INSTANCE.saveRecordPlan(deviceForSetting.getCloudDeviceID(), listType, channelId, storageStrategy, false);
                    refreshAfterChange();
                }
            }
        });
    }

    private void queryExtraLongStorage(){
        // The loading shown here is dismissed in onExtraLongStorageLoaded.
        showLoading("");
        // The result code arrives through the lambda. Unit is only the return value the callback
        // type requires.
        deviceSettingApi.reqGetExtraLongStorage(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, (integer) -> onExtraLongStorageLoaded(integer));
    }

    private void setExtraLongStorage(){
        showLoading("");
        // Asks for the inverse of the current flag; a null info asks for false.
        boolean targetEnabled = extraLongStorageInfo!= null && !extraLongStorageInfo.isExtraLongStorageEnabled();
        // The stream type is sent only when the device lists extra-long types and the info exists;
        // otherwise it is null.
        Integer streamType = deviceForSetting.getExtraLongStorageTypeList().length == 0 || extraLongStorageInfo == null? null : extraLongStorageInfo.getExtraLongStorageType();
        deviceSettingApi.reqSetExtraLongStorage(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, targetEnabled, streamType, (integer) -> onExtraLongStorageSet(integer));
    }

    private Unit onExtraLongStorageLoaded(Integer integer) {
        dismissLoading();
        // On success the values are copied into a new object from the shared context. initView
        // runs on both paths, so an error redraws with the previous info.
        if (integer == 0) {
            ExtraLongStorageInfo extraLongStorageInfo = SettingManagerContext.INSTANCE.getExtraLongStorageInfo();
            this.extraLongStorageInfo = new ExtraLongStorageInfo(extraLongStorageInfo.isExtraLongStorageEnabled(),
                    extraLongStorageInfo.getExtraLongStorageType());

        }else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(integer));
        }
        initView();
        return Unit.INSTANCE;
    }

    private Unit onExtraLongStorageSet(Integer integer){
        dismissLoading();
        // On success only the enabled flag and the switch change. The type and the title/subtitle
        // are not redrawn, since initView is not called.
        if (integer == 0) {
            ExtraLongStorageInfo extraLongStorageInfo = SettingManagerContext.INSTANCE.getExtraLongStorageInfo();
            if (this.extraLongStorageInfo != null) {
                this.extraLongStorageInfo.setExtraLongStorageEnabled(extraLongStorageInfo.isExtraLongStorageEnabled());
                extraLongStorageItem.updateSwitchStatus(this.extraLongStorageInfo.isExtraLongStorageEnabled());
            }

        }else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(integer));
        }
        return Unit.INSTANCE;
    }

    private boolean isExtraLongStorageSupported(){
        boolean digitalQuIntQuality;
        // Support needs the device's extra-long flag plus either digital quality support (when no
        // types are listed) or a highest listed type of at most 2. Example: types [1,3] give 3, so
        // it is unsupported. max() is only reached with a non-empty list, so getAsInt has a value.
        boolean extralongStorage = deviceForSetting.isSupportExtraLongStorage();

        if (extralongStorage ){
            digitalQuIntQuality = deviceForSetting.getExtraLongStorageTypeList().length == 0?
                    deviceForSetting.isSupportDigitalQuality(): Arrays.stream(deviceForSetting.getExtraLongStorageTypeList()).max().getAsInt() <= 2;
        }else {
            digitalQuIntQuality = false;
        }
        CloudStorageServiceInfo cloudStorageServiceInfo =  ServiceLocator.INSTANCE.getServiceService().findCloudStorageInfo(deviceForSetting.getCloudDeviceID(), channelId);
        // Even when supported, the item is excluded when digital quality is on and either the
        // record plan value is 1 or a continuous cloud product is in state 1.
        boolean CloudPlus = digitalQuIntQuality && isDigitalQualityEnabled() && (deviceForSetting.getRecordPlan() == 1 || (cloudStorageServiceInfo != null && cloudStorageServiceInfo.isContinuousProduct() && cloudStorageServiceInfo.getState() == 1));
        return digitalQuIntQuality && !CloudPlus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFirstShow() {
        // Repeats the whole load chain: storage, record plan and extra-long storage, ending in
        // initView.
        initData();
    }

    private void openStorageModify(){
        // Here the buy dialog shows even when the SD card guide is disabled, unlike
        // showFormatTipIfNeeded. Otherwise the storage screen opens with request 7, which
        // onActivityResult reloads on result 1.
        if (isStorageUnavailable()) {
            showFormatDialog();
        }else {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    settingActivity, this,
                    deviceForSetting.getDeviceID(), channelId, listType, 7, new Bundle());
        }
    }

    private void openRecordPlanModify(){
        Bundle bundle = new Bundle();
        // Forwards jumpFrom so the plan screen sees the same entry point.
        bundle.putInt("setting_sdcard_plan_jump_from", jumpFrom);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
                settingActivity, this,
                deviceForSetting.getDeviceID(), channelId, listType, 46, bundle);
    }

    private void openCloudStorageModify(){
        // Request 4601 has no branch of its own in onActivityResult and redraws unless the result
        // is 40201.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
                settingActivity, this,
                deviceForSetting.getDeviceID(), channelId, listType, 4601, new Bundle());
    }

    private void updateStorageStatus() {
        // Clears the right text first so no earlier status stays behind.
        localStorageItem.updateRightTv(null);
        // A missing entry maps to status 0 and takes the no-card branch.
        int status =  storageInfo == null ? 0 : storageInfo.getStatus();
        switch (status) {
            // statuses without a usable card
            case 0:
            case 5:
            case 8:
                updateStorageItem(getString(R.string.setting_sdcard_revise_tips), R.color.storage_status_warn, CommonHelper.isSdcardGuideEnabled());
                // Without the guide, the no-card statuses make the item unclickable, and the arrow
                // is made invisible while still taking up space.
                if (!CommonHelper.isSdcardGuideEnabled()) {
                    TPViewUtils.setVisibility(View.INVISIBLE, localStorageItem.findViewById(R.id.setting_item_right_next_iv));
                }
                break;
            case 1:
                updateStorageItem(getString(R.string.setting_sdcard_monet_tips), R.color.storage_status_warn, true);
                break;
            case 2:
                // Integer division by 2^30 gives whole GiB. Examples: 16 GiB gives 16, normal; 8.5
                // GiB gives 8, normal; 7.9 GiB gives 7, warning.
                if (storageInfo == null || storageInfo.getTotalSpace() / 1073741824L >= 8L) {
                    updateStorageItem(getString(R.string.setting_sdcard_trackless_sd_tips), R.color.storage_status_normal, true);
                } else {
                    updateStorageItem(getString(R.string.setting_sdcard_detecting_sd_tips), R.color.storage_status_warn, true);
                }
                break;
            case 3:
                updateStorageItem(getString(R.string.setting_sdcard_detecting_sd_tips), R.color.storage_status_warn, true);
                break;
            case 4:
                updateStorageItem(getString(R.string.setting_sdcard_trackless_sd_tips), R.color.storage_status_normal, true);
                break;
            case 7:
                // With SD quota, a status 7 card shows as normal; without it, the no-space tip is
                // shown.
                if (supportSdQuota) {
                    updateStorageItem(getString(R.string.setting_sdcard_trackless_sd_tips), R.color.storage_status_normal, true);
                } else {
                    updateStorageItem(getString(R.string.setting_sdcard_no_space_tips), R.color.storage_status_warn, true);
                }
                break;
            case 9:
                updateStorageItem(getString(R.string.setting_sdcard_no_info_tips), R.color.storage_status_warn, true);
                break;
            default:
                updateStorageItem(getString(R.string.setting_sdcard_no_record_tips), R.color.storage_status_warn, true);
                break;
        }

        // Without the guide, the arrow is hidden (GONE) for statuses 0, 5 and 8 and shown
        // otherwise. This overrides the INVISIBLE set above.
        if (!CommonHelper.isSdcardGuideEnabled()) {
            boolean rightImgVisible = status != 0 && status != 5 && status != 8;
            TPViewUtils.setVisibility(rightImgVisible ? View.VISIBLE : View.GONE, localStorageItem.getRightNextIv());
        }

        // The last two checks overwrite the switch result, so the last matching one wins. An
        // abnormal card (except status 1) shows the no-record tip.
        if (status != 1 && storageInfo != null && SettingUtil.INSTANCE.isStorageAbnormal(storageInfo)) {
            updateStorageItem(getString(R.string.setting_sdcard_no_record_tips), R.color.storage_status_warn, true);
        }
        // A hard disk with status 2, 3 or 4, no quota and zero free space shows the no-space tip,
        // overriding anything set before.
        if (storageInfo != null
                && storageInfo.isSupportHardDiskManager()
                && (storageInfo.getStatus() == 2
                || storageInfo.getStatus() == 4
                || storageInfo.getStatus() == 3)
                && !supportSdQuota
                && storageInfo.getFreeSpace() == 0) {
            updateStorageItem(getString(R.string.setting_sdcard_no_space_tips), R.color.storage_status_warn, true);
        }
    }

    private void updateStorageItem(String status, int textColor, boolean enable) {
        // The colour resource is resolved against the context, and clickability follows the enable
        // argument.
        localStorageItem.updateRightTv(status, ContextCompat.getColor(requireContext(), textColor));
        localStorageItem.setClickable(enable);
    }





    @Override
    public void onClick(View view) {
        // Every click is tracked before dispatch. Ids other than these two are ignored.
        TrackProxy.INSTANCE.trackClick(view);
        if (view.getId() == R.id.record_plan_layout) {
            openRecordPlanModify();
        } else if (view.getId() == R.id.cloud_storage_text) {
            openCloudStorageModify();
        }
    }

    @Override
    public void onItemViewClicked(SettingItemView itemView) {
        if (itemView.getId() == R.id.local_storage_item) {
            openStorageModify();
        } else if(itemView.getId() == R.id.record_plan_layout){
            openRecordPlanModify();
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView itemView) {
        // Turning the plan off while a face gallery or people gallery is on first asks to close
        // them. Example: face gallery supported and on, plan on, so the dialog shows; plan off, so
        // it toggles on directly.
        if (itemView.getId() == R.id.record_plan_item) {
            boolean notRecord = (deviceForSetting.isSupportFaceGallery() || deviceForSetting.isSupportFaceCapture()) && deviceForSetting.isFaceGalleryEnabled()
                    || deviceForSetting.isSupportPeopleGallery() && deviceForSetting.isPeopleGalleryEnabled();
            if (notRecord && recordPlanEnabled) {
                faceGalleryEnabled = (deviceForSetting.isSupportFaceGallery() || deviceForSetting.isSupportFaceCapture()) && deviceForSetting.isFaceGalleryEnabled();
                peopleGalleryEnabled = deviceForSetting.isSupportPeopleGallery() && deviceForSetting.isPeopleGalleryEnabled();
                showGalleryCloseDialog();
            } else {
                toggleRecordPlan();
            }
        }else if(itemView.getId() == R.id.extra_long_storage_item){
           // A null info, or an info that is off without digital quality, goes through the confirm
           // dialog. An info that is on, or digital quality, toggles directly.
           if(extraLongStorageInfo != null && (extraLongStorageInfo.isExtraLongStorageEnabled() || isDigitalQualityEnabled())){
               setExtraLongStorage();
           }else {
               showExtraLongStorageDialog();
           }
        }
    }

    private void toggleRecordPlan() {
        ArrayList storageStrategy =
                SettingManagerContext.INSTANCE.getRecordPlanList(deviceForSetting.getCloudDeviceID(), listType, deviceForSetting.getChannelID());
        // Sends the inverse of the current flag with the cached plan list. The channel is sent
        // only for NVR devices.
        deviceSettingApi.reqSetRecordPlan(storageStrategy, !recordPlanEnabled, deviceForSetting.getDeviceID(),
                deviceForSetting.isNVR() ? channelId : 0, listType, new DevCallback() {
            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else {
                    SuccessResponseBean responseBean = TPGson.fromJson(response.getData(), SuccessResponseBean.class);
                    // The online field defaults to true when the response, its result or its
                    // online value is missing. A sleeping doorbell gets PIR tips based on the
                    // cached detection info.
                    if(UtilsKt.isDryDoorbellSleeping(responseBean!=null && responseBean.getResult()!=null && responseBean.getResult().getOnline()!=null? responseBean.getResult().getOnline() :true, deviceForSetting.isSupportShadow(), deviceForSetting.getSubType())){
                        DetectionInfoBean detectionMotionInfo = SettingManagerContext.INSTANCE.getDetectionInfo(deviceForSetting.getCloudDeviceID(), channelId, listType);
                        UtilsKt.showPirDetectTips(getParentFragmentManager(), TAG + "_work_next_time_dialog",detectionMotionInfo!=null && detectionMotionInfo.isSupportPirDet(), null);
                    }
                    // Flipped only after success, then saved to the cache so other readers see the
                    // new state before the redraw.
                    recordPlanEnabled = !recordPlanEnabled;
                    SettingManagerContext.INSTANCE.saveRecordPlan(deviceForSetting.getCloudDeviceID(), listType, channelId, storageStrategy, recordPlanEnabled);
                    refreshAfterChange();
                }
            }
        });
    }


}
