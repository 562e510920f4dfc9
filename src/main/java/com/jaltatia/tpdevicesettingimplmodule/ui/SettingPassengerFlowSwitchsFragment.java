/*
 * Shows two switches, one for counting and one for the on-screen count display, drawn from the
 * PassengerFlow that SettingManagerContext holds; this page itself never reads the device.
 * showSwitches is the single place that draws both items and decides whether the second one is
 * visible. A tap computes both new values from the stored flow and flips the one tapped. It then
 * sends both values with the stored flow to deviceSettingApi.setPassengerFlow. onPassengerFlowSet
 * redraws from the stored flow once the result code comes back.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding5.SettingSwitchItemsBinding;
import app.track.TrackProxy;

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

import kotlin.Unit;

/**
 * The passenger flow page (setting type 16): the
 * passenger counting switch and the on-screen count switch, as the settings list loaded them
 * (SettingManagerContext.getPassengerFlow); each tap sets both on the device and shows what it
 * accepted.
 */
public class SettingPassengerFlowSwitchsFragment extends BaseModifyDeviceSettingInfoFragment<SettingSwitchItemsBinding>
        implements SettingItemView.OnItemViewClickListener {

    @Override
    public SettingSwitchItemsBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return SettingSwitchItemsBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        titleBar.updateCenterText(getString(R.string.devset_main_passenger_flow_title));
        titleBar.updateLeftImage(R.drawable.title_bar_back_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                settingActivity.finish();
            }
        });
        SettingSwitchItemsBinding binding = getBinding();
        binding.firstItem.setOnItemViewClickListener(this)
                .setSingleLineWithSwitchStyle(getString(R.string.devset_main_passenger_flow_switch), false);
        binding.secondItem.setOnItemViewClickListener(this)
                .setSingleLineWithSwitchStyle(getString(R.string.devset_main_passenger_flow_osd_switch), false);
        binding.hintTv.setText(R.string.devset_main_passenger_flow_hint);
        showSwitches();
    }

    /**
     * The count display only matters while counting is on, so its item shows only then.
     */
    private void showSwitches() {
        PassengerFlow flow = SettingManagerContext.INSTANCE.getPassengerFlow();
        // A missing flow reads as counting off and display off, with the display item hidden.
        boolean enabled = flow != null && flow.getEnable();
        SettingSwitchItemsBinding binding = getBinding();
        // Without a binding there is no view to update, so the redraw is skipped.
        if (binding == null) {
            return;
        }
        binding.firstItem.updateSwitchStatus(enabled);
        binding.secondItem.updateSwitchStatus(flow != null && flow.getOsdEnable());
        binding.secondItem.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshData() {
        // Refreshing only redraws from the stored flow; no request is sent.
        showSwitches();
        hideActivityLoading();
    }

    @Override
    public void onItemViewClicked(SettingItemView settingItemView) {
    }

    @Override
    public void onItemSwitchClicked(SettingItemView settingItemView) {
        PassengerFlow flow = SettingManagerContext.INSTANCE.getPassengerFlow();
        boolean enabled = flow != null && flow.getEnable();
        boolean osdEnabled = flow != null && flow.getOsdEnable();
        // This is an identity check against the first item; any other item flips the display flag.
        // Example: with counting on and display off, a tap on the second item sends enabled true
        // and osd true.
        if (settingItemView == getBinding().firstItem) {
            enabled = !enabled;
        } else {
            osdEnabled = !osdEnabled;
        }
        showLoading("");
        // Both flags go out on every tap, together with the stored flow object.
        deviceSettingApi.setPassengerFlow(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType,
                enabled, osdEnabled, flow, this::onPassengerFlowSet);
    }

    /**
     * Returns Unit because it serves as the Kotlin function callback passed to setPassengerFlow.
     * Error code 0 means success.
     */
    private Unit onPassengerFlowSet(Integer errorCode) {
        dismissLoading();
        if (errorCode == 0) {
            setNeedRefreshResult();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        // Redraws from SettingManagerContext's flow, not from the values just sent, on success and
        // on failure.
        showSwitches();
        return Unit.INSTANCE;
    }
}
