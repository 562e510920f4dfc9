/*
 * Lets the user pick a device's recording schedule from preset rows (disable, enable, full-time)
 * plus a custom-plan row, and keeps the check marks in step with the plan type the device reports.
 * initData picks a data source from the "setting_sdcard_plan_jump_from" argument: 1 queries the
 * device plan, 2 loads a cloud storage plan, and any other value reads the cached device value.
 * Each path ends in initView, which binds the rows and then calls updateItemIcons. The enable and
 * disable rows send a seven-day plan through applyRecordPlan, and the custom row opens
 * SettingRecordPlanCustomActivity, whose result returns through onActivityResult. recordPlanType
 * and selectedMode are shared by all these paths.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.devicesetting.CloudStoragePlanManager;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.SettingLowPowerRequests;

import app.binding5.SettingItemsBinding;


import app.track.TrackProxy;

import net.melsatia.ResultCallback;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpdatastatistics.annotation.PageRecord;
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdevicesettingimplmodule.ui.recordplan.SettingRecordPlanCustomActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

@PageRecord(name = "SDRecordPlan")
public class SettingSdCardPlanFragment extends BaseModifyDeviceSettingInfoFragment<SettingItemsBinding> implements SettingItemView.OnItemViewClickListener {
    /**
     * The rows are bound only in initView, and updateItemIcons and the click handling dereference
     * them, so neither may run before initView.
     */
    public SettingItemView disablePlanItem;
    public SettingItemView customPlanItem;
    public SettingItemView fullTimePlanItem;
    public SettingItemView enablePlanItem;
    public TextView hintText;

    /**
     * Row currently shown as checked: 0 disable, 1 enable, 2 full-time. Clicks compare against it
     * so that no request is sent for the row already chosen.
     */
    public int selectedMode;

    /**
     * Read in initData. Value 2 changes the title, shows the hint, hides the enable row and routes
     * loads and saves through CloudStoragePlanManager. Value 1 forces a fresh device query.
     */
    public int jumpFrom;

    /**
     * Plan type last read from the device or the cloud plan. updateItemIcons maps 0 and 1 to their
     * own rows and every other value to full-time.
     */
    public int recordPlanType;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        // initData also runs from onFirstShow, so each of these entry points reloads the plan and
        // rebinds the views.
        initData();
    }

    /**
     * Statistics parameters set as a view tag on rows. The map has a single "devId" entry: the
     * cloud device ID when listType is 0, otherwise the MAC.
     */
    public final HashMap<String, String> buildDevIdParams() {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("devId", (listType == 0) ? deviceForSetting.getCloudDeviceID() : deviceForSetting.getMac());
        return params;
    }

    public final void initDisablePlanItem() {
        disablePlanItem = rootView.findViewById(R.id.setting_item_sdcard_disable_plan);
        disablePlanItem.setOnItemViewClickListener(this);
        TPViewUtils.setTag(R.id.tag_key_stat_params, buildDevIdParams(), disablePlanItem);
    }

    public final void initHintText() {
        hintText = rootView.findViewById(R.id.setting_item_sdcard_plan_hint_text);
        // The hint is made visible only in the cloud flow. Otherwise it keeps its layout
        // visibility.
        if (jumpFrom == 2) {
            TPViewUtils.setVisibility(View.VISIBLE, hintText);
        }
    }

    public final void initFullTimePlanItem() {
        fullTimePlanItem = rootView.findViewById(R.id.setting_item_sdcard_full_day);
        fullTimePlanItem.setOnItemViewClickListener(this);
        TPViewUtils.setTag(R.id.tag_key_stat_params, buildDevIdParams(), fullTimePlanItem);
    }

    /**
     * Unlike the other rows, this row gets no statistics tag.
     */
    public final void initCustomPlanItem() {
        customPlanItem = rootView.findViewById(R.id.setting_item_sdcard_custom_plan);
        customPlanItem.setOnItemViewClickListener(this);
    }

    public final void initEnablePlanItem() {
        enablePlanItem = rootView.findViewById(R.id.setting_item_sdcard_enable_plan);
        enablePlanItem.setOnItemViewClickListener(this);
        TPViewUtils.setTag(R.id.tag_key_stat_params, buildDevIdParams(), enablePlanItem);
        // In the cloud flow the enable row is hidden, leaving disable, full-time and custom.
        if (jumpFrom == 2) {
            TPViewUtils.setVisibility(View.GONE, enablePlanItem);
        }
    }

    public final void initTitleBar() {
        // With no title bar, the title and back button are left unset.
        if (titleBar == null) {
            return;
        }
        String title;
        if (jumpFrom == 2) {
            title = getString(R.string.device_storage);
        } else {
            // Outside the cloud flow, the title depends on the device type: an IPC gets the
            // SD-card storage title, anything else gets the NVR one.
            title = deviceForSetting.isIPC() ? getString(R.string.sdcard_record_storage) : getString(R.string.nvr_record_storage);
        }
        titleBar.updateCenterText(title);
        titleBar.updateLeftImage(R.drawable.title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                settingActivity.onBackPressed();
            }
        });
    }

    @Override
    public SettingItemsBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return SettingItemsBinding.inflate(inflater, container, false);
    }

    /**
     * Queries the power mode of a low-power device. onLoading does nothing, so the call opens no
     * spinner of its own, and any response dismisses the current one.
     */
    public final void requestSdCardStatus() {
        SettingLowPowerRequests.INSTANCE.devReqGetPowerMode(getMainScope(), deviceForSetting.getCloudDeviceID(),
                deviceForSetting.getChannelID(), listType, new DevCallback() {
                    @Override
                    public void onLoading() {
                    }

                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        // On error 0, the power-mode text appears only if the hint flag was
                        // already set. On -69601 the flag is set first, so the text is shown. Any
                        // other code shows a toast.
                        if (response.getError() == 0) {
                            if (SettingManagerContext.INSTANCE.isShowPowerModeRecordHint()) {
                                updatePowerModeText();
                            }
                        } else if (response.getError() == -69601) {
                            SettingManagerContext.INSTANCE.setShowPowerModeRecordHint(true);
                            updatePowerModeText();
                        }
                        else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }
                });
    }

    /**
     * The enable row calls this with true and the disable row with false. On success the plan type
     * is read back from the refreshed device rather than taken from the argument.
     */
    public final void applyRecordPlan(boolean recordAllDay) {
        // one whole-day entry (0 to 1440 minutes) for each day of the week
        ArrayList<RecordPlanBean> recordPlans = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Example: applyRecordPlan(false) builds seven beans (1, i, 0, 1440) for i = 0..6, and
            // true builds the same beans with type 2.
            int recordPlan = recordAllDay ? 2 : 1;
            recordPlans.add(new RecordPlanBean(recordPlan, i, 0, 1440));
        }

        if (jumpFrom == 2) {
            CloudStoragePlanManager.INSTANCE.saveCloudPlan(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, recordPlans, true, new DevCallback() {
                @Override
                public void onLoading() {
                    showLoading("");
                }

                @Override
                public void onResponse(DevResponse response) {
                    dismissLoading();
                    // Any non-negative code counts as success here, whereas the loads in initData
                    // require exactly 0. Activity result 1 tells the caller the plan changed.
                    if (response.getError() >= 0) {
                        if (getActivity() != null) {
                            getActivity().setResult(1);
                        }
                        deviceForSetting = settingActivity.refreshDeviceForSetting();
                        recordPlanType = deviceForSetting.getCloudRecordPlanType();
                        updateItemIcons();
                    } else {
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                    }
                }
            });
        } else {
            // The channel is sent only for an NVR; any other device gets 0.
            deviceSettingApi.reqSetRecordPlan(recordPlans, true, deviceForSetting.getDeviceID(),
                    deviceForSetting.isNVR() ? channelId : 0,
                    listType, new DevCallback() {
                        @Override
                        public void onLoading() {
                            showLoading(null);
                        }

                        @Override
                        public void onResponse(DevResponse response) {
                            dismissLoading();
                            if (response.getError() < 0) {
                                showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                            } else {
                                // The sent plans are cached in SettingManagerContext before the
                                // device object is refreshed and the plan type reread.
                                SettingManagerContext.INSTANCE.saveRecordPlan(deviceForSetting.getCloudDeviceID(), listType, channelId, recordPlans, true);
                                deviceForSetting = settingActivity.refreshDeviceForSetting();
                                recordPlanType = deviceForSetting.getRecordPlan();
                                updateItemIcons();
                            }
                        }
                    });
        }
    }

    public final void updatePowerModeText() {
        // All four conditions must hold. This method only ever sets the text to VISIBLE, so once
        // shown it stays visible for this view.
        boolean needShowMode = deviceForSetting.isSupportLowPower()  && SettingManagerContext.INSTANCE.isShowPowerModeRecordHint() && deviceForSetting.getLowPowerCapability().isSupportPowerMode(1) && !deviceForSetting.getLowPowerCapability().isOnlySupportNightVisionMode();
        if (needShowMode) {
            TextView powerModeText = rootView.findViewById(R.id.setting_sdcard_plan_power_mode_text);
            String powerModeStr = deviceForSetting.getLowPowerCapability().getPowerModeStr(1);
            powerModeText.setText(getString(R.string.sdcard_plan_record_for_power_mode, powerModeStr));
            powerModeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exactly one row is checked. The custom row is visible only in the default case, so types 0
     * and 1 hide it, while 2 or any other value shows it and selects full-time.
     */
    public final void updateItemIcons() {
        switch (recordPlanType) {
            case 0:
                disablePlanItem.updateRightNextIv(R.drawable.item_selected);
                enablePlanItem.updateRightNextIv(0);
                fullTimePlanItem.updateRightNextIv(0);
                customPlanItem.setVisibility(View.GONE);
                selectedMode = 0;
                break;
            case 1:
                disablePlanItem.updateRightNextIv(0);
                enablePlanItem.updateRightNextIv(R.drawable.item_selected);
                fullTimePlanItem.updateRightNextIv(0);
                customPlanItem.setVisibility(View.GONE);
                selectedMode = 1;
                break;
            default:
                disablePlanItem.updateRightNextIv(0);
                enablePlanItem.updateRightNextIv(0);
                fullTimePlanItem.updateRightNextIv(R.drawable.item_selected);
                customPlanItem.setVisibility(View.VISIBLE);
                selectedMode = 2;
                break;
        }
    }

    public final void initData() {
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        // Missing arguments count as 0, the cached-value path.
        jumpFrom = (getArguments() != null) ? getArguments().getInt("setting_sdcard_plan_jump_from", 0) : 0;
        if (jumpFrom == 1) {
            DeviceSettingManagerImpl.INSTANCE.queryRecordPlan(deviceForSetting.getCloudDeviceID(), channelId, listType, new ResultCallback<Boolean>() {
                @Override
                public void onRequest() {
                    showLoading("");
                }

                @Override
                public void onResult(int error, Boolean result, String message) {
                    // Guards against a result arriving after the activity has gone, since the
                    // views and toasts below need it.
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    if (error == 0) {
                        deviceForSetting = settingActivity.refreshDeviceForSetting();
                        recordPlanType = deviceForSetting.getRecordPlan();
                        if (deviceForSetting.isSupportLowPower()) {
                            requestSdCardStatus();
                        } else {
                            dismissLoading();
                        }
                    } else {
                        dismissLoading();
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                    }
                    // initView runs on success and on failure, so the page is always built, using
                    // whatever recordPlanType holds at that point.
                    initView();
                }
            });
        } else if (jumpFrom == 2) {
            // Cloud flow: the plan type comes from getCloudRecordPlanType rather than
            // getRecordPlan.
            CloudStoragePlanManager.INSTANCE.loadCloudPlan(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, new DevCallback() {
                @Override
                public void onLoading() {
                    showLoading("");
                }

                @Override
                public void onResponse(DevResponse response) {
                    dismissLoading();
                    if (response.getError() == 0) {
                        deviceForSetting = settingActivity.refreshDeviceForSetting();
                        recordPlanType = deviceForSetting.getCloudRecordPlanType();
                        if (deviceForSetting.isSupportLowPower()) {
                            requestSdCardStatus();
                        } else {
                            dismissLoading();
                        }
                    } else {
                        dismissLoading();
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                    }
                    initView();
                }
            });
        } else {
            // No request is sent: the plan type comes from the device object already held.
            recordPlanType = deviceForSetting.getRecordPlan();
            initView();
        }
    }

    /**
     * The rows must be bound before updateItemIcons and updatePowerModeText touch them, which is
     * why those two calls come last.
     */
    public final void initView() {
        initTitleBar();
        initDisablePlanItem();
        initEnablePlanItem();
        initFullTimePlanItem();
        initCustomPlanItem();
        initHintText();
        updateItemIcons();
        updatePowerModeText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 405 with result 1 from the custom-plan screen. The plan type is
        // reread from the source that matches jumpFrom, and result 1 is passed on to this
        // fragment's activity.
        if (requestCode == 405 && resultCode == 1) {
            deviceForSetting = settingActivity.refreshDeviceForSetting();
            if (jumpFrom == 2) {
                recordPlanType = deviceForSetting.getCloudRecordPlanType();
            } else {
                recordPlanType = deviceForSetting.getRecordPlan();
            }
            if (getActivity() != null) {
                getActivity().setResult(1);
            }
            updateItemIcons();
        }
    }

    @Override
    public void onItemViewClicked(SettingItemView itemView) {
        if (itemView.getId() == R.id.setting_item_sdcard_custom_plan) {
            // The custom screen gets 2 in the cloud flow and 0 otherwise, so jumpFrom 1 and 0 both
            // map to 0.
            int intentFrom = jumpFrom == 2 ? 2 : 0;
            SettingRecordPlanCustomActivity.startForChannel(settingActivity, this,
                    deviceForSetting.getDeviceID(), listType, channelId, intentFrom);
        } else if (itemView.getId() == R.id.setting_item_sdcard_full_day) {
            // Full-time only changes the local selection and shows the custom row. No plan is sent
            // from here.
            if (selectedMode != 2) {
                disablePlanItem.updateRightNextIv(0);
                enablePlanItem.updateRightNextIv(0);
                fullTimePlanItem.updateRightNextIv(R.drawable.item_selected);
                customPlanItem.setVisibility(View.VISIBLE);
                selectedMode = 2;
            }
        } else if (itemView.getId() == R.id.setting_item_sdcard_enable_plan) {
            if (selectedMode != 1) {
                // Enable and disable send a plan only when they are not already the checked row.
                applyRecordPlan(true);
            }
        } else if (itemView.getId() == R.id.setting_item_sdcard_disable_plan) {
            if (selectedMode != 0) {
                applyRecordPlan(false);
            }
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView itemView) {

    }

    @Override
    public void onFirstShow() {
        // Runs the same load as onViewInit, reloading the plan and rebuilding the rows each time
        // the page is first shown.
        initData();
    }
}
