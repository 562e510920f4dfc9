/*
 * Shows and edits a device's storage card status, record-plan switch and schedule, and
 * face-gallery switch. Initial enable flags come from the fragment arguments and device state from
 * settingActivity.loadDeviceBean(), and the views are built from both. Device requests run
 * asynchronously; each returned id is kept in a field, and one event handler, registered in
 * onCreate and unregistered in onDestroy, matches each event's id to route it to a handler that
 * dismisses loading, reloads the device bean and refreshes the affected view, or shows an error
 * toast. Tapping the storage item may first request storage infos, then requests assistant info
 * and opens a modify activity; returning from any started activity reloads the bean and rebuilds
 * every view.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.DeviceStorageInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.RecordPlanBean;
import com.jaltatia.ipc.ui.deviceSetting.recordPlan.SettingRecordPlanCustomActivity;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;

/**
 * Plain view clicks arrive through onClick, while SettingItemView rows report row taps through
 * onItemClick and switch taps through onSwitchClick.
 */
public class SettingSdcardRecordFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener, SettingItemView.ItemClickListener {
    private View rootView;

    private SettingItemView sdCardItem;
    private SettingItemView recordSwitchItem;
    private SettingItemView faceGallerySwitchItem;
    private RelativeLayout recordPlanLayout;
    private TextView recordPlanModeText;
    private ImageView recordPlanMoveIcon;
    private ImageView recordPlanTimingIcon;

    // data
    private IPCAppEvent.AppEventHandler eventHandler;
    /**
     * Ids of pending device requests, used only to route incoming events; an event whose id
     * matches none of the four is ignored.
     */
    private int sdInfoRequestId;
    private int assistantInfoRequestId;
    private int recordPlanRequestId;
    private int faceGalleryRequestId;

    /**
     * Enable flags read once from the arguments; they control whether rows respond to input, not
     * whether rows are shown.
     */
    private boolean sdcardEnabled;
    private boolean recordEnabled;
    private boolean faceGalleryEnabled;
    private DeviceStorageInfo storageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initEventHandler();
        // The listener lives for the whole fragment, not the view, so it survives view recreation
        // and must be paired with the unregister in onDestroy.
        appContext.registerEventListener(eventHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_sdcard_record, container, false);

        initArguments();
        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        appContext.unregisterEventListener(eventHandler);
        super.onDestroy();
    }

    private void initArguments() {
        Bundle arguments = getArguments();

        // getArguments() must be non-null here, and a missing key reads as false, which disables
        // the matching row.
        sdcardEnabled = arguments.getBoolean("setting_sdcard_enable_status");
        recordEnabled = arguments.getBoolean("setting_sdcard_record_enable_status");
        faceGalleryEnabled = arguments.getBoolean("setting_face_gallery_enable_status");

        deviceBean = settingActivity.loadDeviceBean();
    }

    private void initViews() {
        initTitleBar();
        initSdCardItem();
        initRecordPlanViews();
        initFaceGalleryItem();
    }

    private void initTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_sd_card_record));
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });
    }

    private void initSdCardItem() {
        sdCardItem = (SettingItemView) rootView.findViewById(R.id.setting_sd_card_item);
        // When the row is GONE, refreshStorageInfo and reloadStorageInfo skip their work, so
        // storageInfo keeps its previous value, null before any load.
        if (deviceBean.isSupportLocalStorage() && deviceBean.isOnline()) {
            sdCardItem.setOnItemViewClickListener(this)
                    .setItemEnabled(sdcardEnabled)
                    .setVisibility(View.VISIBLE);
        } else {
            sdCardItem.setVisibility(View.GONE);
        }

        refreshStorageInfo();
    }

    private void refreshStorageInfo() {
        if (sdCardItem.getVisibility() == View.VISIBLE) {
            // only the first storage card is shown
            ArrayList<DeviceStorageInfo> storageInfos = appContext.devGetSDInfos(deviceBean.getDeviceID(), channelId);
            if (storageInfos != null && !storageInfos.isEmpty()) {
                this.storageInfo = storageInfos.get(0);
            } else {
                this.storageInfo = null;
            }
            updateStorageStatus();
        }
    }

    private void updateStorageStatus() {
        // Summary and next icon are reset first because the branches below only override the
        // right-hand text, colour and clickability.
        sdCardItem.setSummaryText(null);
        sdCardItem.setNextIconVisible(true);

        // Only the "no card" status uses this colour: grey when the device supports cloud storage,
        // otherwise red.
        int normalColor = R.color.red;
        if (deviceBean.isSupportCloudStorage()) {
            normalColor = R.color.text_black_54;
        }

        if (storageInfo == null) {
            showStatus(getString(R.string.setting_micro_sdcard_status_abnormal), R.color.red, true);
        } else {
            // Each showStatus call overwrites the previous one, so the checks after this switch
            // can replace the status it chose.
            switch (storageInfo.getStatus()) {
                case 0:
                case 5:
                case 8:
                    // no usable card: item is not clickable
                    showStatus(getString(R.string.setting_micro_sdcard_status_none), normalColor, false);
                    // The next icon is hidden only here and is shown again at the start of each
                    // refresh.
                    sdCardItem.setNextIconVisible(false);
                    break;
                case 1:
                    showStatus(getString(R.string.setting_micro_sdcard_status_unformatted), R.color.red, true);
                    break;
                case 2:
                case 4:
                    // Integer division by 1024 three times truncates, so a total of exactly
                    // 8×1024³ gives 8 and counts as normal, while 7.9×1024³ gives 7 and is
                    // reported as not enough.
                    if (storageInfo.getTotalSpace() / 1024 / 1024 / 1024 < 8) {
                        showStatus(getString(R.string.setting_micro_sdcard_status_not_enough), R.color.red, true);
                    } else {
                        showStatus(getString(R.string.setting_micro_sdcard_status_normal), R.color.text_black_54, true);
                    }
                    break;
                case 3:
                    showStatus(getString(R.string.setting_micro_sdcard_status_not_enough), R.color.red, true);
                    break;
                case 7:
                    showStatus(getString(R.string.setting_storage_card_status_full), R.color.red, true);
                    break;
                case 9:
                    showStatus(getString(R.string.setting_micro_sdcard_status_data_error), R.color.red, true);
                    break;
                default:
                    // unknown status is shown as abnormal
                    showStatus(getString(R.string.setting_micro_sdcard_status_abnormal), R.color.red, true);
                    break;
            }

            // Runs after the switch and overrides it when a format is needed; status 1 is excluded
            // so the unformatted message stays.
            if (storageInfo.getStatus() != 1 && DateUtils.isStorageFormatNeed(storageInfo)) {
                showStatus(getString(R.string.setting_micro_sdcard_status_abnormal), R.color.red, true);
            }

            // card without loop recording and without free space is full
            if (storageInfo.isSupportHardDiskManager() && (storageInfo.getStatus() == 2
                    || storageInfo.getStatus() == 4
                    || storageInfo.getStatus() == 3)) {
                if (!storageInfo.isLoop() && storageInfo.getFreeSpace() == 0) {
                    showStatus(getString(R.string.setting_storage_card_status_full), R.color.red, true);
                }
            }
        }
    }

    private void showStatus(String statusText, int color, boolean clickable) {
        // The colour argument is a resource id, turned into a colour value here.
        sdCardItem.updateRightText(statusText, getResources().getColor(color));
        sdCardItem.setClickable(clickable);
    }

    /**
     * Entry point for a tap on the storage row. With no storage info the status defaults to 6,
     * which falls to the default branch; since storageInfo is null there, nothing is requested.
     */
    private void loadStorageAssistantInfo() {
        int status = 6;
        if (storageInfo != null) {
            status = storageInfo.getStatus();
        }
        switch (status) {
            case 2:
            case 3:
            case 4:
            case 7: {
                // Statuses 2, 3, 4 and 7 go straight to assistant info; a non-positive id shows no
                // loading and no toast.
                assistantInfoRequestId = appContext.devReqLoadStorageAssistantInfo(deviceBean.getDeviceID(), channelId);
                if (assistantInfoRequestId > 0) {
                    showLoading("");
                }
                break;
            }
            default: {
                // fetch again
                if (storageInfo != null) {
                    requestSdInfos();
                }
                break;
            }
        }
    }

    private void requestSdInfos() {
        // A negative id means the request failed at once: the status row is redrawn and the error
        // shown. Otherwise loading stays up until the event arrives.
        sdInfoRequestId = appContext.devReqGetSDInfos(deviceBean.getDeviceID(), channelId);
        if (sdInfoRequestId < 0) {
            updateStorageStatus();
            showToast(appContext.getErrorMessage(sdInfoRequestId));

        } else {
            showLoading("");
        }
    }

    private void handleSdInfoEvent(IPCAppEvent event) {
        // param0 of 0 means success, and the error code is then read from param1.
        if (event.param0 == 0) {
            reloadStorageInfo();
            // request assistant info
            assistantInfoRequestId = appContext.devReqLoadStorageAssistantInfo(deviceBean.getDeviceID(), channelId);
            if (assistantInfoRequestId < 0) {
                dismissLoading();
                showToast(appContext.getErrorMessage(assistantInfoRequestId));
            }
        } else {
            dismissLoading();
            updateStorageStatus();
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void handleAssistantInfoEvent(IPCAppEvent.AppEvent event) {
        // Ends the loading from either path in loadStorageAssistantInfo or handleSdInfoEvent.
        dismissLoading();
        if (event.param0 == 0) {
            // Opens the modify activity with type 7 and an empty bundle; its return triggers
            // onActivityResult, which rebuilds the views.
            DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId, 7, new Bundle());
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void reloadStorageInfo() {
        if (sdCardItem.getVisibility() == View.VISIBLE) {
            // The bean is reloaded before refreshStorageInfo reads the storage infos for its
            // device id.
            deviceBean = settingActivity.loadDeviceBean();
            refreshStorageInfo();
        }
    }

    private void initRecordPlanViews() {
        recordSwitchItem = (SettingItemView) rootView.findViewById(R.id.setting_sd_card_record_switch_item);

        // record plan switch
        if (deviceBean.isSupportRecordPlan() && deviceBean.isOnline()) {
            // The switch shows the device's current plan state, while the row's enabled state
            // comes from the arguments.
            recordSwitchItem.setOnItemViewClickListener(this)
                    .setSwitchStatus(deviceBean.isRecordPlanEnable())
                    .setItemEnabled(recordEnabled)
                    .setVisibility(View.VISIBLE);
        } else {
            recordSwitchItem.setVisibility(View.GONE);
        }

        recordPlanLayout = (RelativeLayout) rootView.findViewById(R.id.record_plan_relativeLayout);
        recordPlanLayout.setEnabled(recordEnabled);

        // The blocking layer is shown exactly when recording is not enabled.
        ViewUtils.setVisibility(recordEnabled ? View.GONE : View.VISIBLE, rootView.findViewById(R.id.disable_layer));

        recordPlanModeText = (TextView) rootView.findViewById(R.id.record_plan_mode_tv);
        recordPlanMoveIcon = (ImageView) rootView.findViewById(R.id.setting_record_plan_move_iv);
        recordPlanTimingIcon = (ImageView) rootView.findViewById(R.id.setting_record_plan_timing_iv);
        // Mode views are set even when the layout ends up hidden, so they are correct if a later
        // toggle shows it.
        updateRecordPlanMode(deviceBean.getRecordPlan());

        if (deviceBean.isSupportRecordPlan()) {
            // The layout is shown only when the plan is supported, the device is online and the
            // plan is enabled; the click listener is attached whenever it is supported.
            recordPlanLayout.setVisibility(deviceBean.isOnline() && deviceBean.isRecordPlanEnable() ? View.VISIBLE : View.GONE);
            recordPlanLayout.setOnClickListener(this);
        } else {
            recordPlanLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Modes 0, 1 and 5 show a text label, 2 the timing icon, 3 the move icon and 4 both icons; any
     * other value leaves all three views as they were.
     */
    private void updateRecordPlanMode(int recordPlanMode) {
        switch (recordPlanMode) {
            case 0: {
                recordPlanModeText.setText(getString(R.string.setting_record_plan_24h));

                ViewUtils.setVisibility(View.VISIBLE, recordPlanModeText);
                ViewUtils.setVisibility(View.GONE, recordPlanMoveIcon, recordPlanTimingIcon);
                break;
            }
            case 1: {
                recordPlanModeText.setText(getString(R.string.setting_record_plan_move));
                ViewUtils.setVisibility(View.VISIBLE, recordPlanModeText);
                ViewUtils.setVisibility(View.GONE, recordPlanMoveIcon, recordPlanTimingIcon);
                break;
            }
            case 2: {
                ViewUtils.setVisibility(View.VISIBLE, recordPlanTimingIcon);
                ViewUtils.setVisibility(View.GONE, recordPlanMoveIcon, recordPlanModeText);
                break;
            }
            case 3: {
                ViewUtils.setVisibility(View.VISIBLE, recordPlanMoveIcon);
                ViewUtils.setVisibility(View.GONE, recordPlanTimingIcon, recordPlanModeText);
                break;
            }
            case 4: {
                ViewUtils.setVisibility(View.VISIBLE, recordPlanTimingIcon, recordPlanMoveIcon);
                ViewUtils.setVisibility(View.GONE, recordPlanModeText);
                break;
            }
            case 5: {
                recordPlanModeText.setText(getString(R.string.setting_record_plan_none));

                ViewUtils.setVisibility(View.GONE, recordPlanMoveIcon, recordPlanTimingIcon);

                ViewUtils.setVisibility(View.VISIBLE, recordPlanModeText);
                break;
            }
            default:
                break;
        }
    }

    private void toggleRecordPlan() {
        // The current custom plans are read and sent back unchanged with the enable flag inverted,
        // so the toggle changes only the on/off state.
        ArrayList<RecordPlanBean> planBeans = appContext.devGetRecordCustomPlanBeans(deviceBean.getDeviceID(), -1, channelId);
        recordPlanRequestId = appContext.devReqSetRecordCustomPlanBeans(planBeans, !deviceBean.isRecordPlanEnable(), deviceBean.getDeviceID(), 0, channelId);
        // Only a positive id counts as started; otherwise the id is passed to getErrorMessage as
        // the error.
        if (recordPlanRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(recordPlanRequestId));
        }
    }

    private void handleRecordPlanSetEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            deviceBean = settingActivity.loadDeviceBean();
            // The switch and layout follow the reloaded bean, not the value that was requested.
            recordSwitchItem.updateSwitchStatus(deviceBean.isRecordPlanEnable());
            recordPlanLayout.setVisibility(deviceBean.isRecordPlanEnable() ? View.VISIBLE : View.GONE);
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void openRecordPlanCustomPage() {
        // The result comes back to this fragment's onActivityResult.
        SettingRecordPlanCustomActivity.startForDeviceResult(settingActivity, this, deviceBean.getDeviceID(), channelId);
    }

    private void initFaceGalleryItem() {
        faceGallerySwitchItem = (SettingItemView) rootView.findViewById(R.id.face_gallery_switch_item);

        // Unlike the other rows, visibility depends only on support, not on the device being
        // online.
        faceGallerySwitchItem.setSwitchStatus(deviceBean.isFaceGalleryEnabled())
                .setItemEnabled(faceGalleryEnabled)
                .setOnItemViewClickListener(this)
                .setVisibility(deviceBean.isSupportFaceGallery() ? View.VISIBLE : View.GONE);
    }

    private void setFaceGalleryEnabled(boolean enabled) {
        // The switch is not flipped here; handleFaceGalleryEvent sets it from the reloaded bean
        // after a successful event.
        faceGalleryRequestId = appContext.devReqSetFaceGalleryStatus(deviceBean.getDeviceID(), channelId, enabled);
        if (faceGalleryRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(faceGalleryRequestId));
        }
    }

    private void handleFaceGalleryEvent(IPCAppEvent.AppEvent event) {
        dismissLoading();

        if (event.param0 == 0) {
            deviceBean = settingActivity.loadDeviceBean();
            faceGallerySwitchItem.updateSwitchStatus(deviceBean.isFaceGalleryEnabled());
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    @Override
    public void onClick(View v) {
        // The record-plan layout is a plain view with setOnClickListener, so its clicks land here;
        // onItemClick also handles the same id.
        switch (v.getId()) {
            case R.id.record_plan_relativeLayout: {
                openRecordPlanCustomPage();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(SettingItemView view) {
        switch (view.getId()) {
            case R.id.setting_sd_card_item: {
                loadStorageAssistantInfo();
                break;
            }
            case R.id.record_plan_relativeLayout: {
                openRecordPlanCustomPage();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSwitchClick(SettingItemView view) {
        switch (view.getId()) {
            case R.id.setting_sd_card_record_switch_item: {
                toggleRecordPlan();
                break;
            }
            case R.id.face_gallery_switch_item: {
                // The requested state is the inverse of the bean's current value.
                setFaceGalleryEnabled(!deviceBean.isFaceGalleryEnabled());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored, so any return reloads the bean and rebuilds all
        // rows; initArguments is not rerun, so the enable flags keep their first values.
        deviceBean = settingActivity.loadDeviceBean();
        initViews();
    }

    private void initEventHandler() {
        eventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                // Every event is logged, then compared against the request ids in order, and only
                // the first match is handled.
                Logger.log(TAG, event.toString());
                if (sdInfoRequestId == event.id) {
                    // The handler takes an IPCAppEvent, so the event is cast before the call.
                    handleSdInfoEvent((IPCAppEvent) event);
                } else if (assistantInfoRequestId == event.id) {
                    handleAssistantInfoEvent(event);
                } else if (recordPlanRequestId == event.id) {
                    handleRecordPlanSetEvent(event);
                } else if (faceGalleryRequestId == event.id) {
                    handleFaceGalleryEvent(event);
                }
            }
        };
    }
}
