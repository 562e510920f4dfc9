/*
 * Shows one switch for the device's disassemble detection and keeps it in step with the device
 * through SettingManagerContext, which holds the enabled flag between calls. onViewInit draws the
 * switch from that stored flag and then calls refreshData, which asks the device for the current
 * value, stores it and redraws through showSwitch. A tap in onItemSwitchClicked sends the opposite
 * of the stored flag. The flag changes only when the device answers with error 0, and the switch
 * is redrawn from the flag whatever the answer, so a refused change shows the old state again.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding5.SettingSwitchItemsBinding;
import app.devicesetting.DevCallback;
import app.track.TrackProxy;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.gson.TPGson;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SettingInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * The forced removal alarm page (setting type 58): the
 * device's disassemble detection switch, read from the device when the page opens and set at a
 * tap, in the requests the device-add forced removal step sends (detection 21).
 */
public class SettingForceRemoveAlarmFragment extends BaseModifyDeviceSettingInfoFragment<SettingSwitchItemsBinding>
        implements SettingItemView.OnItemViewClickListener {

    @Override
    public SettingSwitchItemsBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return SettingSwitchItemsBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        titleBar.updateCenterText(getString(R.string.devset_main_force_remove_alarm_title));
        titleBar.updateLeftImage(R.drawable.title_bar_back_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // The back arrow finishes the hosting settings activity, not only this page.
                settingActivity.finish();
            }
        });
        SettingSwitchItemsBinding binding = getBinding();
        binding.firstItem.setOnItemViewClickListener(this)
                .setSingleLineWithSwitchStyle(getString(R.string.devset_main_force_remove_alarm_switch),
                        SettingManagerContext.INSTANCE.isDisassembleDetectionEnabled());
        // The shared two-switch layout is used here with only its first item.
        binding.secondItem.setVisibility(View.GONE);
        binding.hintTv.setText(R.string.devset_main_force_remove_alarm_hint);
        // The switch first shows the stored flag, and the device's answer corrects it when
        // refreshData's response arrives.
        refreshData();
    }

    @Override
    public void refreshData() {
        // onLoading raises the activity-level loading indicator, and onResponse lowers it before
        // anything else, so it comes down on success and on error alike.
        settingMsgDetection.reqGetDisassembleDetection(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                listType, 21, false, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        hideActivityLoading();
                        // Error 0 is success. Any other code leaves the stored flag and the switch
                        // as they were and shows the network layer's message for that code.
                        if (response.getError() == 0) {
                            // The answer is keyed by the channel's multi-sensor detection name; a
                            // missing entry reads as off.
                            String key = TPDeviceInfoStorageContext.INSTANCE.buildMultiSensorName(
                                    deviceForSetting.getCloudDeviceID(), channelId, listType, true, "detection");
                            SettingInfoBean infoBean = TPGson.fromJson(response.getData(), SettingInfoBean.class);
                            // A body that does not parse, has no disassemble map, or lacks this
                            // channel's key gives a null detection.
                            SmartDet detection = infoBean == null || infoBean.getDisassembleDetection() == null
                                    ? null : infoBean.getDisassembleDetection().get(key);
                            // Only the exact string "on" turns the flag on; any other value, or
                            // null, stores off.
                            SettingManagerContext.INSTANCE.setDisassembleDetectionEnabled(
                                    detection != null && "on".equals(detection.getEnabled()));
                            showSwitch();
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        setActivityLoading(true);
                    }
                });
    }

    /**
     * Redraws the switch from the stored flag, never from a response directly. With no binding it
     * does nothing.
     */
    private void showSwitch() {
        if (getBinding() != null) {
            getBinding().firstItem.updateSwitchStatus(SettingManagerContext.INSTANCE.isDisassembleDetectionEnabled());
        }
    }

    @Override
    public void onItemViewClicked(SettingItemView settingItemView) {
    }

    @Override
    public void onItemSwitchClicked(SettingItemView settingItemView) {
        // The new value is computed from the stored flag rather than from the switch widget's
        // state.
        final boolean enable = !SettingManagerContext.INSTANCE.isDisassembleDetectionEnabled();
        settingMsgDetection.reqSetDisassembleDetection(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                listType, 21, enable, false, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        // Uses the page-level loading shown in onLoading, not the activity
                        // indicator that refreshData uses.
                        dismissLoading();
                        if (response.getError() == 0) {
                            SettingManagerContext.INSTANCE.setDisassembleDetectionEnabled(enable);
                            // setNeedRefreshResult is called only after the device has accepted
                            // the change.
                            setNeedRefreshResult();
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                        // Runs on both paths; on failure it puts the switch back to the unchanged
                        // stored flag.
                        showSwitch();
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                });
    }
}
