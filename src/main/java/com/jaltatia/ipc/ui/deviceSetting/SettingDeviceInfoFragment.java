/*
 * Shows a device's or channel's basic information as setting rows. The name, QR code and group
 * rows can be tapped; the model, MAC, IP and HTTP port rows are display-only. onCreateView fetches
 * the device from the host activity, then builds every row from it and from the channelId and
 * listType inherited from the base fragment. A channelId of -1 is handled as the device itself
 * rather than a channel. Each tappable row opens DeviceSettingModifyActivity with its own request
 * code: 101 for the name, 102 for the QR code and 103 for the group. onActivityResult refetches
 * the device and refreshes the name or group row when the result asks for a refresh.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.GroupBean;

import java.util.ArrayList;

public class SettingDeviceInfoFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener, SettingItemView.OnSettingItemClickListener {
    private final static String TAG = SettingDeviceInfoFragment.class.getSimpleName();
    private SettingItemView nameItem;
    private SettingItemView qrCodeItem;
    private SettingItemView groupCategoryItem;
    private SettingItemView modelItem;
    private SettingItemView macItem;
    private SettingItemView ipItem;
    private SettingItemView portItem;

    private void initGroupCategoryItem(View baseView) {
        groupCategoryItem = (SettingItemView) baseView.findViewById(R.id.setting_device_group_category_item);
        // Hidden for an NVR viewed as a whole (channelId -1). Shown for channels and for devices
        // that are not NVRs.
        groupCategoryItem.setValueText(getGroupName()).setOnItemClickListener(this).setVisibility(device.isNVR() && channelId == -1 ? View.GONE : View.VISIBLE);
    }

    private void initIpItem(View baseView) {
        ipItem = (SettingItemView) baseView.findViewById(R.id.setting_device_ip_item);
        // Clearing the end icon and registering no click listener makes this a display-only row;
        // the MAC, model and port rows follow the same pattern.
        ipItem.setValueText(device.getIP()).setEndIcon(0);
    }

    private void initMacItem(View baseView) {
        macItem = (SettingItemView) baseView.findViewById(R.id.setting_device_mac_item);
        macItem.setValueText(device.getMac()).setEndIcon(0);
    }

    private void initModelItem(View baseView) {
        modelItem = (SettingItemView) baseView.findViewById(R.id.setting_device_model_item);
        modelItem.setValueText(device.getModel()).setEndIcon(0);
    }

    private void initNameItem(View baseView) {
        nameItem = (SettingItemView) baseView.findViewById(R.id.setting_device_name_item);
        nameItem.setValueText(getDisplayName()).setOnItemClickListener(this);
    }

    private void initPortItem(View baseView) {
        portItem = (SettingItemView) baseView.findViewById(R.id.setting_device_port_item);
        portItem.setValueText(String.valueOf(device.getHttpPort())).setEndIcon(0);
    }

    private void initQrCodeItem(View baseView) {
        qrCodeItem = (SettingItemView) baseView.findViewById(R.id.setting_device_qr_code_item);
        // Shows an icon instead of text. It is visible only when channelId is -1, so a channel has
        // no QR code row.
        qrCodeItem.setValueText("").setValueIcon(R.drawable.account_mine_qrcode).setValueIconVisible(true).setOnItemClickListener(this).setVisibility(channelId == -1 ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        // Must run before initView, because every row reads device.
        device = activity.fetchDevice();
    }

    private void initView(View baseView) {
        initTitleBar();
        initNameItem(baseView);
        initQrCodeItem(baseView);
        // The group row is set up only when listType is 0. Otherwise groupCategoryItem stays unset
        // and the row keeps its layout defaults.
        if (listType == 0) {
            initGroupCategoryItem(baseView);
        }
        initModelItem(baseView);
        initMacItem(baseView);
        initIpItem(baseView);
        initPortItem(baseView);
    }

    /**
     * Returns the device alias for channelId -1, otherwise the channel's alias if that channel
     * exists, or an empty string.
     */
    private String getDisplayName() {
        if (channelId == -1) {
            return device.getAlias();
        } else if (device.getChannelBeanByID(channelId) != null) {
            return device.getChannelBeanByID(channelId).getAlias();
        }
        return "";
    }

    /**
     * Scans every group's bound devices for one with the same cloud device ID. A match that is not
     * an NVR returns that group's name. An NVR match counts only if its channel at channelId
     * exists and is in a group. The first group in list order wins, and an empty string is
     * returned when nothing matches.
     */
    private String getGroupName() {
        ArrayList<GroupBean> groupBeans = deviceSdkManager.devGetGroupList();
        for (int i = 0; i < groupBeans.size(); i++) {
            ArrayList<DeviceBean> bindDeviceBeans = deviceSdkManager.devGetGroupDeviceList(groupBeans.get(i).getId());
            if (bindDeviceBeans == null || bindDeviceBeans.isEmpty()) {
                continue;
            }
            for (int j = 0; j < bindDeviceBeans.size(); j++) {
                if (bindDeviceBeans.get(j).getCloudDeviceID().equals(device.getCloudDeviceID())) {
                    if (!bindDeviceBeans.get(j).isNVR()) {
                        return groupBeans.get(i).getName();
                    } else {
                        if (bindDeviceBeans.get(j).getChannelBeanByID(channelId) != null
                                && bindDeviceBeans.get(j).getChannelBeanByID(channelId).isInGroup()) {
                            return groupBeans.get(i).getName();
                        }
                    }
                }
            }
        }
        return "";
    }

    private void initTitleBar() {
        titleBar.setTitle(getString(R.string.setting_device_basic_info));
        titleBar.setLeftButton(R.drawable.titlebar_back_light, this);
    }

    private void openGroupSettings() {
        // Request code 103 is routed back to the group refresh in onActivityResult.
        DeviceSettingModifyActivity.startForResult(getActivity(), this, device.getDeviceID(), channelId, listType, 103, null);

    }

    private void openNameSettings() {
        Bundle bundle = new Bundle();
        // Edit type 1 is passed to the modify screen along with request code 101.
        bundle.putInt("setting_edit_type", 1);
        DeviceSettingModifyActivity.startForResult(getActivity(), this, device.getDeviceID(), channelId, listType, 101, bundle);
    }

    private void openQrCodeSettings() {
        // Request code 102 has no case in onActivityResult, so returning from the QR code screen
        // refreshes nothing.
        DeviceSettingModifyActivity.startForResult(getActivity(), this, device.getDeviceID(), channelId, listType, 102, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs resultCode 1, non-null data and the refresh flag. The device is refetched first,
        // so getDisplayName and getGroupName read the updated data.
        if (resultCode == 1 && data != null && data.getBooleanExtra("setting_need_refresh", false)) {
            device = activity.fetchDevice();
            switch (requestCode) {
                case 101:
                    nameItem.updateValueText(getDisplayName());
                    refreshDeviceInfo();
                    break;
                case 103:
                    groupCategoryItem.updateValueText(getGroupName());
                    break;
            }
        }
    }

    @Override
    public void onItemClick(SettingItemView settingItemView) {
        switch (settingItemView.getId()) {
            case R.id.setting_device_name_item:
                openNameSettings();
                break;
            case R.id.setting_device_group_category_item:
                openGroupSettings();
                break;
            case R.id.setting_device_qr_code_item:
                openQrCodeSettings();
                break;
        }
    }

    @Override
    public void onItemSecondaryClick(SettingItemView settingItemView) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back leaves the whole host activity, not just this fragment.
            case R.id.title_bar_left_back_iv:
                getActivity().finish();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_setting_device_info, container, false);
        initData();
        initView(baseView);
        return baseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
