package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.DevResponseListener;
import devicesetting.LoadCallback;

import app.binding5.SettingDeviceInfoBinding;
import app.track.TrackProxy;
import app.utils.UtilsKt;

import app.filter.codes.IdRes;
import app.filter.codes.ResourceIds;
import app.filter.codes.ServiceLocator;
import settingmodule.StringRes;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.devicelistmanagerexport.service.DeviceListService;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.text.string.StringExtensionUtilsKt;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BasicInfoDetail;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChnDevVersionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.service.ServiceService;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

import th.t_2;

/**
 * Shows identity and network details for a whole device (mChannelId == -1) or for one of its
 * channels. Which rows appear depends on mListType, device type and channel.
 */
public class SettingDeviceInfoFragment extends BaseModifyDeviceSettingInfoFragment<SettingDeviceInfoBinding> implements View.OnClickListener, SettingItemView.OnItemViewClickListener {
    public static final String TAG = "SettingDeviceInfoFragment";
    public final String channelModelRequestTag = TAG + "_reqChannelDeviceModel";

    public SettingItemView qrCodeItem;
    public SettingItemView ipItem;
    public SettingItemView macItem;
    public SettingItemView modelItem;
    public SettingItemView aliasItem;
    public SettingItemView portItem;
    public SettingItemView ownerItem;
    public SettingItemView testerSsidItem;
    public SettingItemView encodeTypeItem;
    public SettingItemView resolutionItem;
    public SettingItemView connectPortItem;
    public SettingItemView wanTypeItem;
    public SettingItemView relatedDevicesItem;
    public View tpCardView;

    public ChannelForSetting channelInfo;

    public DeviceVideoInfoBean videoInfo;

    public final String nextTimeDialogTag = TAG + "_" + "work_next_time_dialog";

    public final void openNvrChannelSettingModify() {
        // The channel id is passed only for an NVR channel device. Otherwise -1 opens the screen
        // at device level.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDeviceBean.getDeviceID(), mDeviceBean.isNVRChannelDevice(mChannelId) ? mChannelId : -1, mListType, 102, null);
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        initData();
        initViews(mRootView);
    }

    public final void openPortSetting() {
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDeviceBean.getDeviceID(), mChannelId, mListType, 106, null);
    }

    public final void openDeviceNameSetting() {
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDeviceBean.getDeviceID(), mChannelId, mListType, 105, null);
    }

    public final void openTesterSettings(int openType, String ssid) {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_edit_type", openType);
        bundle.putString("extra_tester_device_ssid", ssid);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDeviceBean.getDeviceID(), mChannelId, mListType, 101, bundle);

    }

    public String testerSsid = "";
    public final String testerSsidRequestTag = TAG + "_reqGetTesterSsid";

    public final void loadTesterSsid() {
        DeviceSettingManagerImpl.INSTANCE.loadDeviceDataByTag(mDeviceBean.getDeviceID(), mListType, -1, new DevResponseListener() {

            @Override
            public void onResult(DevResponse devResponse, final String data) {
                dismissLoading();
                if (devResponse.getError() == 0) {
                    testerSsidItem.updateRightTv(data);
                    testerSsid = data;
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }
            }

            @Override
            public void onLoading() {
                showLoading(null);
            }
        }, testerSsidRequestTag);
    }

    public final void openMultiSensorSetting() {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_edit_type", 1);
        // A multi-sensor strict IPC is edited at device level (-1) rather than per channel.
        // Request code 101 brings the result back to the alias refresh branch in onActivityResult.
        int channelID = mDeviceBean.isMultiSensorStrictIPC() ? -1 : mChannelId;
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDeviceBean.getDeviceID(), channelID, mListType, 101, bundle);
    }

    public SettingItemView passwordItem;

    public final void loadVideoInfo() {
        DeviceSettingManagerImpl.INSTANCE.setAudioCodec(getMainScope(), mDeviceBean.getDevID(), mListType, new int[]{mChannelId}, new LoadCallback() {

            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                // The request carries a single channel, and the result is read back at index 0.
                videoInfo = DeviceSettingManagerImpl.INSTANCE.getVideoInfo(0);
                // resolutionItem and encodeTypeItem are only bound for list type 5 at channel
                // level. Elsewhere they stay null and are skipped.
                if (resolutionItem != null) {
                    resolutionItem.updateRightTv(videoInfo.getResolutionStr()).updateRightNextIv(View.VISIBLE);
                }

                if (encodeTypeItem != null) {
                    encodeTypeItem.updateRightTv(getString(getEncodeTypeRes(videoInfo.getEncodeType()))).updateRightNextIv(View.VISIBLE);
                }
            }
        });
    }

    public TextView firmwareVersionText;

    public final void requestImeiInfo() {
        deviceSettingManager.requestImei(getMainScope(), mDeviceBean.getDevID(), mListType, mChannelId, new LoadCallback() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onResponse(DevResponse response) {
                // The response can arrive after the screen has gone, so it returns before touching
                // any view.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                // Closes the dialog opened by requestPhoneInfo. Only a negative code counts as an
                // error here, while requestPhoneInfo treats any non-zero code as one.
                dismissLoading();
                if (response.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                    return;
                }
                updateImeiText();
            }
        });
    }

    public TextView phoneInfoText;
    public TextView imeiText;
    public TextView networkModeText;

    public final void requestPhoneInfo() {
        deviceSettingManager.requestTPCardInfo(getMainScope(), mDeviceBean.getDevID(), mChannelId, mListType, new LoadCallback() {
            @Override
            public void onLoading() {
                showLoading("");

            }

            @Override
            public void onResponse(DevResponse response) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                if (response.getError() != 0) {
                    dismissLoading();
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                    return;
                }
                updatePhoneInfoText();
                // On success the loading dialog stays up and is closed by the IMEI response,
                // because the IMEI request's onLoading shows nothing. The phone and network text
                // is refreshed before the IMEI is asked for.
                requestImeiInfo();
            }
        });
    }

    public final void updateImeiText() {
        imeiText.setText(SettingManagerContext.INSTANCE.getImeiInfo().getImei());
    }

    public final void updatePhoneInfoText() {
        phoneInfoText.setText(SettingUtil.INSTANCE.getPhoneInfo());
        networkModeText.setText(SettingManagerContext.INSTANCE.getNetworkModeInfo().getNetWorkMode());
    }

    public final void onQrCodeClickedCheck() {
        // A QR code is only fetched when the bean has none and the device is a cheap battery
        // doorbell. In every other case the QR screen opens directly.
        if (TextUtils.isEmpty(mDeviceBean.getQRCode()) && mDeviceBean.isCheapBatteryDoorbell()) {
            deviceSettingManager.requestQRCode(getMainScope(), mDeviceBean.getDevID(), -1, mListType, new LoadCallback() {
                @Override
                public void onLoading() {
                    showLoading("");
                }

                @Override
                public void onResponse(DevResponse devResponse) {
                    dismissLoading();
                    if (devResponse.getError() == 0) {
                        openNvrChannelSettingModify();
                        return;
                    }

                    // On failure the helper wakes the device or shows a toast. Its retry action
                    // re-enters the check, and while the QR code is still empty that sends the
                    // request again.
                    UtilsKt.wakeUpDeviceOrToastFragment(SettingDeviceInfoFragment.this, devResponse.getError(), mDeviceBean, getParentFragmentManager(), TAG, this::onQrCodeClickedAction, null, this::startDeviceAddAction);
                }

                private t_2 onQrCodeClickedAction() {
                    SettingDeviceInfoFragment.this.onQrCodeClickedCheck();
                    return t_2.a;
                }

                private t_2 startDeviceAddAction() {
                    ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddForFragment(SettingDeviceInfoFragment.this, mListType, mDeviceBean.getDeviceID());
                    return t_2.a;
                }
            });
        } else {
            openNvrChannelSettingModify();
        }
    }

    public final int getWanTypeStringRes(String mWanTypeStr) {
        // Any value other than "static" maps to the dynamic label. A String switch throws
        // NullPointerException on null, so the value must be non-null.
        switch (mWanTypeStr) {
            case "static":
                return StringRes.wan_type_static;
            default:
                return StringRes.wan_type_dynamic;
        }
    }

    public final String getDisplayAlias() {
        // Shows the channel alias for a channel of a non-multi-sensor device, and an empty string
        // if the channel is missing. At device level, or for a multi-sensor strict IPC, it shows
        // the device alias.
        if (mChannelId != -1 && !mDeviceBean.isMultiSensorStrictIPC()) {
            ChannelForCover channelBean = mDeviceBean.getChannelBeanByID(mChannelId);
            return channelBean != null ? channelBean.getAlias() : "";
        } else {
            return mDeviceBean.getAlias();
        }
    }

    public final String formatRelatedDevices(ArrayList<String> names) {
        // One name is shown as is. Two or more show a count, so three names give the count string
        // with 3. An empty list gives "".
        if (names.size() == 1) {
            return names.get(0);
        }
        if (names.size() > 1) {
            return getString(StringRes.related_devices_count, names.size());
        }
        return "";
    }

    public final int getEncodeTypeRes(int encodeType) {
        // Only encode type 1 gets its own label; every other value, 0 included, shares the second.
        if (encodeType == 1) {
            return StringRes.encode_type_one;
        } else {
            return StringRes.encode_type_other;
        }
    }

    public final void initMultiSensorItem(View v) {
        SettingItemView multiSensorItem = v.findViewById(IdRes.multi_sensor_item);
        multiSensorItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
    }

    public final void initConnectPortItem(View v) {
        connectPortItem = v.findViewById(IdRes.connect_port_item);
        connectPortItem.setVisibility(View.VISIBLE);
        // Needs a non-null channelInfo. It is only called for list type 5 at channel level, after
        // initData has looked the channel up.
        connectPortItem.setSingleLineWithRightTextStyle(channelInfo.getConnectPort())
                .updateRightNextIv(View.VISIBLE);
    }

    public final void initEncodeTypeItem(View v) {
        encodeTypeItem = v.findViewById(IdRes.encode_type_item);
        encodeTypeItem.setVisibility(View.VISIBLE);
        encodeTypeItem.updateRightNextIv(View.VISIBLE);
    }

    public final void initWanTypeItem(View rootView) {
        wanTypeItem = rootView.findViewById(IdRes.wan_type_item);
        wanTypeItem.setVisibility(View.VISIBLE);
        wanTypeItem.setSingleLineWithRightTextStyle(getString(getWanTypeStringRes(channelInfo.getWanType())))
                .updateRightNextIv(View.VISIBLE);
    }

    public final void initTpCardView(View rootView) {
        tpCardView = rootView.findViewById(IdRes.tp_card_layout);
        tpCardView.setVisibility(View.VISIBLE);
        phoneInfoText = rootView.findViewById(IdRes.tp_card_phone_tv);
        networkModeText = rootView.findViewById(IdRes.tp_card_network_mode_tv);
        imeiText = rootView.findViewById(IdRes.tp_card_imei_tv);
        // Cached phone, network and IMEI values are shown at once, then refreshed from the device.
        updatePhoneInfoText();
        updateImeiText();
        requestPhoneInfo();
    }

    public final void initRelatedDevicesItem(View v) {
        relatedDevicesItem = v.findViewById(IdRes.related_devices_item);
        ArrayList<String> names = ServiceLocator.INSTANCE.getDeviceListService().getChannelNames(mDeviceBean.getDevID(), mChannelId, mListType);
        // Hidden for an NVR at device level; visible for any other device, and for an NVR channel.
        relatedDevicesItem.setSingleLineWithRightTextStyle(formatRelatedDevices(names))
                .updateBackground(w.b_2.e(requireContext(), ResourceIds.setting_item_bg))
                .setOnItemViewClickListener(this)
                .setVisibility(mDeviceBean.isNVR() && mChannelId == -1 ? View.GONE : View.VISIBLE);

    }

    public final void initData() {
        // Must run before initViews: every row reads mDeviceBean. channelInfo is null at device
        // level or when no channel has that id.
        mDeviceBean = deviceSettingService.refreshDeviceForSetting();
        channelInfo = mDeviceBean.getChannelBeanByID(mChannelId);
    }

    public final void initOwnerItem(View v) {
        ownerItem = v.findViewById(IdRes.owner_item);
        // Made visible and clickable only at device level; at channel level it keeps its layout
        // visibility.
        if (mChannelId == -1) {
            TPViewUtils.setVisibility(View.VISIBLE, ownerItem);
            ownerItem.updateBackground(w.b_2.e(requireContext(), ResourceIds.setting_item_bg)).setOnItemViewClickListener(this);
        }
    }

    public final void initIpItem(View v) {
        ipItem = v.findViewById(IdRes.ip_item);
        // List type 5 never shows an IP row.
        if (mListType == 5) {
            TPViewUtils.setVisibility(View.GONE, ipItem);
            return;
        }
        String ip = "";
        // A type 1 device at channel level uses the channel IP. If that is empty, a camera display
        // device falls back to the device found by the channel MAC. A missing channel leaves ip
        // empty, which hides the row.
        if (mDeviceBean.getType() == 1 && mChannelId != -1) {
            ChannelForSetting channel = mDeviceBean.getChannelBeanByID(mChannelId);
            if (channel != null) {
                ip = channel.getIp();
            }
            if (ip.isEmpty() && mDeviceBean.isCameraDisplay() && channel != null) {
                ip = deviceSettingManager.getDeviceByMac(channel.getMac(), mListType).getIP();
            }
        } else {
            ip = mDeviceBean.getIP();
        }
        if (TextUtils.isEmpty(ip)) {
            TPViewUtils.setVisibility(View.GONE, ipItem);
        } else {
            ipItem.setSingleLineWithRightTextStyle(ip)
                    .updateRightNextIv(View.VISIBLE);
        }
    }

    public final void initMacItem(View v) {
        macItem = v.findViewById(IdRes.mac_item);
        String mac = "";
        // The channel MAC is used for a type 1 device or list type 5 at channel level; otherwise
        // the device MAC. A missing channel shows an empty value.
        boolean isNvrChannel = (mDeviceBean.getType() == 1 || mListType == 5) && mChannelId != -1;
        if (isNvrChannel) {
            ChannelForSetting channel = mDeviceBean.getChannelBeanByID(mChannelId);
            mac = channel != null ? channel.getMac() : "";
        } else {
            mac = mDeviceBean.getMac();
        }
        macItem.setSingleLineWithRightTextStyle(mac)
                .updateRightNextIv(View.VISIBLE);
    }

    public final void initModelItem(View v) {
        modelItem = v.findViewById(IdRes.model_item);
        if (getActivity() != null) {
            // Get item textView at runtime for max width calculation.
            Paint paint = new Paint();
            TextView leftText = modelItem.findViewById(IdRes.setting_item_left_tv);
            TextView modelItemRightText = modelItem.findViewById(IdRes.setting_item_right_tv);
            paint.setTextSize(leftText.getTextSize());
            int leftTextWidth = (int) paint.measureText(leftText.getText().toString());
            // Caps the right-hand text so label and value fit on one row: screen width minus the
            // measured label width minus 40dp. For example, a 1080px screen with a 200px label and
            // 40dp = 120px at density 3 leaves 760px.
            modelItemRightText.setMaxWidth(TPScreenUtils.getScreenSize(getActivity())[0] - leftTextWidth - TPScreenUtils.dp2px(40));
        }
        // In list type 5 the model text is set here only at device level. At channel level it is
        // filled in later by loadDeviceVersionInfo.
        if (mListType == 5) {
            modelItem.updateRightNextIv(View.VISIBLE);
            if (mChannelId == -1) {
                modelItem.setSingleLineWithRightTextStyle(mDeviceBean.getModelWithHWVersion())
                        .updateRightNextIv(View.VISIBLE);
            }
            return;
        }
        String deviceModelRes = "";
        boolean isNvrChannel = mDeviceBean.getType() == 1 && mChannelId != -1;
        if (isNvrChannel) {
            ChannelForSetting channel = mDeviceBean.getChannelBeanByID(mChannelId);
            // The model comes from the cached basic info detail. When it is empty, a camera
            // display device falls back to the device found by the channel MAC, otherwise the
            // value stays "".
            deviceModelRes = SettingManagerContext.INSTANCE.getBasicInfoDetail() != null ? StringExtensionUtilsKt.decodeToUTF8(SettingManagerContext.INSTANCE.getBasicInfoDetail().getDeviceModel()) : "";
            if (deviceModelRes.isEmpty()) {
                if (mDeviceBean.isCameraDisplay() && channel != null) {
                    deviceModelRes = deviceSettingManager.getDeviceByMac(channel.getMac(), mListType).getModelWithHWVersion();
                }
            } else {
                // The hardware version is appended after a space, e.g. model "M" and version "H"
                // give "M H".
                deviceModelRes = deviceModelRes + " " + SettingManagerContext.INSTANCE.getBasicInfoDetail().getHardwareVersion();
            }
        } else {
            deviceModelRes = mDeviceBean.getModelWithHWVersion();
        }
        modelItem.setSingleLineWithRightTextStyle(deviceModelRes)
                .updateRightNextIv(View.VISIBLE);
    }

    public final void initAliasItem(View v) {
        aliasItem = v.findViewById(IdRes.alias_item);
        aliasItem.setSingleLineWithRightTextStyle(getDisplayAlias())
                .updateBackground(w.b_2.e(requireContext(), ResourceIds.setting_item_bg))
                .setOnItemViewClickListener(this);
    }

    public final void initResolutionItem(View v) {
        resolutionItem = v.findViewById(IdRes.resolution_item);
        resolutionItem.setVisibility(View.VISIBLE);
        resolutionItem.updateRightNextIv(View.VISIBLE);
    }

    public final void initPortItem(View v) {
        portItem = v.findViewById(IdRes.port_item);
        int port;
        boolean isNvrChannel = (mDeviceBean.getType() == 1 || mListType == 5) && mChannelId != -1;
        if (isNvrChannel) {
            ChannelForSetting channel = mDeviceBean.getChannelBeanByID(mChannelId);
            // A missing channel shows port 80.
            port = channel != null ? channel.getPort() : 80;
        } else {
            port = mDeviceBean.getHttpPort();
        }
        portItem.setSingleLineWithRightTextStyle(String.valueOf(port))
                .updateRightNextIv(View.VISIBLE);

    }

    public final void initPasswordView(View rootView) {
        firmwareVersionText = rootView.findViewById(IdRes.firmware_version_tv);
        View passwordLayout = rootView.findViewById(IdRes.firmware_version_layout);
        passwordLayout.setVisibility(View.VISIBLE);
    }

    public final void initTesterSsidItem(View v) {
        testerSsidItem = v.findViewById(IdRes.tester_ssid_item);
        TPViewUtils.setVisibility(View.VISIBLE, testerSsidItem);
        testerSsidItem.setSingleLineWithRightTextStyle("")
                .updateBackground(w.b_2.e(requireContext(), ResourceIds.setting_item_bg))
                .setOnItemViewClickListener(this);
    }

    public final void initQrCodeItem(View v) {
        qrCodeItem = v.findViewById(IdRes.qr_code_item);
        if (mListType == 5) {
            TPViewUtils.setVisibility(View.GONE, qrCodeItem);
            return;
        }
        // Visible for a strict IPC, at device level, or for an NVR channel device that is not a
        // doorbell mate. Always hidden when the device is deposited from others, and never set up
        // for list type 5.
        boolean isNvrChannelCloudDevice = mDeviceBean.isNVRChannelDevice(mChannelId) && !mDeviceBean.isDoorbellMate();
        qrCodeItem.setSingleLineWithRightTextStyle("")
                .updateRightDynamicIv(ResourceIds.qr_code_icon)
                .updateRightDynamicIvVisibility(true)
                .setOnItemViewClickListener(this)
                .updateBackground(w.b_2.e(requireContext(), ResourceIds.setting_item_bg))
                .setVisibility((mDeviceBean.isStrictIPCDevice() || mChannelId == -1 || isNvrChannelCloudDevice)
                        && !mDeviceBean.isDepositFromOthers() ? View.VISIBLE : View.GONE);
    }

    public final void initViews(View rootView) {
        initTitleBar();
        // Alias comes first. The model, MAC and IP rows below all read the bean refreshed in
        // initData.
        initAliasItem(rootView);

        if (mDeviceBean.isMultiSensorStrictIPC()) {
            initMultiSensorItem(rootView);
        }

        initQrCodeItem(rootView);
        if (mListType == 0) {
            initRelatedDevicesItem(rootView);
        }
        initModelItem(rootView);
        initMacItem(rootView);
        initIpItem(rootView);
        if (mListType == 5) {
            initOwnerItem(rootView);

            if (mChannelId == -1) {
                // At device level, list type 5 shows the tester SSID, which is filled in
                // asynchronously, and hides the port row.
                initTesterSsidItem(rootView);
                loadTesterSsid();
                // The port row is only looked up here so it can be hidden, which still leaves
                // portItem assigned.
                portItem = rootView.findViewById(IdRes.port_item);
                TPViewUtils.setVisibility(View.GONE, portItem);
            } else {
                // At channel level, list type 5 adds the port, encode, resolution, connect port,
                // firmware and WAN rows that the version and video requests fill in.
                initPortItem(rootView);
                initEncodeTypeItem(rootView);
                initResolutionItem(rootView);
                initConnectPortItem(rootView);
                initPasswordView(rootView);
                initWanTypeItem(rootView);
            }
        } else {
            initPortItem(rootView);
        }

        //TP-Card Device
        ServiceService service = (ServiceService) n1.a_2.c().a("/Service/ServiceService").navigation();
        // The SIM card block is built only when the flow card bound to the cloud device id reports
        // a TP card.
        if (service.findFlowCardByDevId(mDeviceBean.getCloudDeviceID()).isTPCard()) {
            initTpCardView(rootView);
        }

        // Version info is requested only for sub type 6 at channel level. Its response writes to
        // modelItem, so the model row must already be bound.
        if (mDeviceBean.getSubType() == 6 &&
                mChannelId != -1) {
            loadDeviceVersionInfo();
        }
    }

    public final void loadDeviceVersionInfo() {
        deviceSettingManager.setTransferTask(mDeviceBean.getDeviceID(), mListType, mChannelId, new LoadCallback() {

            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() < 0) {
                    SettingDeviceInfoFragment.this.showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else if (channelInfo.isOurOwnDevice()) {
                    BasicInfoDetail basicInfoDetail = SettingManagerContext.INSTANCE.getBasicInfoDetail();
                    if (basicInfoDetail != null) {
                        modelItem.updateRightTv(basicInfoDetail.getDeviceModel() + " " + basicInfoDetail.getHardwareVersion());
                        firmwareVersionText.setText(StringExtensionUtilsKt.decodeToUTF8(basicInfoDetail.getSoftwareVersion()));
                    }
                } else {
                    ChnDevVersionInfoBean devVersionInfoBean = SettingManagerContext.INSTANCE.getChnDevVersionInfo();
                    if (devVersionInfoBean != null) {
                        modelItem.updateRightTv(StringExtensionUtilsKt.decodeToUTF8(devVersionInfoBean.getModel()));
                        firmwareVersionText.setText(StringExtensionUtilsKt.decodeToUTF8(devVersionInfoBean.getFirmwareVersion()));
                    }
                }

                // get video info
                loadVideoInfo();
            }

        }, channelModelRequestTag);
    }

    public final void initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.device_info_title));
        titleBar.updateLeftImage(ResourceIds.title_bar_back_icon, this);
    }

    @Override
    public SettingDeviceInfoBinding initVB(LayoutInflater layoutInflater, ViewGroup parent) {
        return SettingDeviceInfoBinding.inflate(layoutInflater, parent, false);
    }

    @Override
    public boolean needsTitleBar() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels jobs still pending under this screen's job name, so their callbacks do not run
        // after destroy.
        deviceSettingManager.cancelJobs(getJobName());
    }

    @Override
    public void onItemViewClicked(SettingItemView settingItemView) {
        int id = settingItemView.getId();
        if (id == IdRes.alias_item) {
            openMultiSensorSetting();
        } else if (id == IdRes.multi_sensor_item) {
            openPortSetting();
        } else if (id == IdRes.qr_code_item) {
            onQrCodeClickedCheck();
        } else if (id == IdRes.related_devices_item) {
            openDeviceList();
        } else if (id == IdRes.tester_ssid_item) {
            // Opens edit type 4 with the SSID shown last, which may still be "" if loadTesterSsid
            // has not answered.
            openTesterSettings(4, testerSsid);
        } else if (id == IdRes.owner_item) {
            openDeviceNameSetting();
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView settingItemView) {
    }

    public final void openDeviceList() {
        DeviceListService deviceListService = (DeviceListService) n1.a_2.c().a("/DeviceListManager/ServicePath").navigation();
        deviceListService.showDeviceFragment(this, mDeviceBean.getDevID(), mChannelId, mListType);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == IdRes.title_bar_left_iv) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 means the edit screen changed something. The bean and channel are reloaded
        // before any row reads them.
        if (resultCode == 1) {
            mDeviceBean = deviceSettingService.refreshDeviceForSetting();
            channelInfo = mDeviceBean.getChannelBeanByID(mChannelId);
            // Rows are only refreshed when the edit screen sets setting_need_refresh.
            if (data != null && data.getBooleanExtra("setting_need_refresh", false)) {
                if (requestCode == 101) {
                    aliasItem.updateRightTv(getDisplayAlias());
                    setNeedRefreshResult();

                    String ssid = data.getStringExtra("tester_wifi_name");
                    // The SSID row is updated only when a new name is returned.
                    if (ssid != null) {
                        testerSsid = ssid;
                        testerSsidItem.updateRightTv(testerSsid);
                    }

                    // A missing cloud online flag counts as online. The PIR tip is shown only when
                    // the channel's detection info supports PIR detection.
                    if (UtilsKt.isDryDoorbellSleeping(data.getBooleanExtra("setting_is_cloud_online", true), mDeviceBean.isSupportShadow(), mDeviceBean.getSubType())) {
                        DetectionInfoBean detectionInfoBean = SettingManagerContext.INSTANCE.getDetectionInfo(mChannelId);
                        boolean show = detectionInfoBean != null && detectionInfoBean.isSupportPirDet();
                        UtilsKt.showPirDetectTips(getParentFragmentManager(), nextTimeDialogTag, show, null);
                    }
                } else if (requestCode == 106) {
                    setNeedRefreshResult();
                } else if (requestCode == 103) {
                    // Recomputes the related devices summary after returning from the device list.
                    relatedDevicesItem.updateRightTv(formatRelatedDevices(ServiceLocator.INSTANCE.getDeviceListService().getChannelNames(mDeviceBean.getDevID(), mChannelId, mListType)));
                }
            } else if (requestCode == 413) {
                if (channelInfo != null && channelInfo.isHasPwd()) {
                    passwordItem.updateRightTv(getString(StringRes.password_set));
                }
            }
        }
    }
}
