/*
 * Builds a settings page of device or channel information rows and keeps them current through
 * asynchronous requests and editor results. onViewInit calls initData to load deviceForSetting and
 * channelInfo, then initViews decides which rows to show from listType, channelId, device type and
 * subType. Some rows start with cached values from SettingManagerContext and are refreshed by
 * chained requests: requestPhoneInfo leads to requestImeiInfo, and loadDeviceVersionInfo leads to
 * loadVideoInfo. Row clicks open DeviceSettingModifyActivity with a request code. onActivityResult
 * uses that code to refresh deviceForSetting and update the matching rows.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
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
import app.devicesetting.DevCallback;

import app.binding5.SettingDeviceInfoBinding;
import app.track.TrackProxy;
import app.utils.UtilsKt;

import app.filter.codes.ServiceLocator;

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

import kotlin.Unit;

/**
 * Shows identity and network details for a whole device (channelId == -1) or for one of its
 * channels. Which rows appear depends on listType, device type and channel.
 */
public class SettingDeviceInfoFragment extends BaseModifyDeviceSettingInfoFragment<SettingDeviceInfoBinding> implements View.OnClickListener, SettingItemView.OnItemViewClickListener {
    public static final String TAG = "SettingDeviceInfoFragment";
    /**
     * Tag passed with the request in loadDeviceVersionInfo.
     */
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

    /**
     * Set by initData and onActivityResult. It is null at device level or when the device has no
     * channel with this id, so callers that dereference it rely on the listType 5 channel path.
     */
    public ChannelForSetting channelInfo;

    /**
     * Filled only in the loadVideoInfo response and read straight away to fill the resolution and
     * encode type rows.
     */
    public DeviceVideoInfoBean videoInfo;

    /**
     * Fragment tag for the PIR tips dialog shown from the 101 branch of onActivityResult.
     */
    public final String nextTimeDialogTag = TAG + "_" + "work_next_time_dialog";

    /**
     * Passes the real channelId only when deviceForSetting says it is an NVR channel device,
     * otherwise -1, so the editor opens at device level. Request code 102 has no branch in
     * onActivityResult.
     */
    public final void openNvrChannelSettingModify() {
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), deviceForSetting.isNVRChannelDevice(channelId) ? channelId : -1, listType, 102, null);
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        initData();
        initViews(rootView);
    }

    /**
     * Request code 106; on a result flagged setting_need_refresh, onActivityResult only calls
     * setNeedRefreshResult.
     */
    public final void openPortSetting() {
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelId, listType, 106, null);
    }

    /**
     * Request code 105 has no branch of its own in onActivityResult, but a resultCode of 1 still
     * refreshes deviceForSetting and channelInfo.
     */
    public final void openDeviceNameSetting() {
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelId, listType, 105, null);
    }

    /**
     * Sends the edit type and the current SSID to the editor under request 101, whose result
     * branch reads tester_wifi_name back into testerSsid and the row.
     */
    public final void openTesterSettings(int openType, String ssid) {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_edit_type", openType);
        bundle.putString("extra_tester_device_ssid", ssid);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelId, listType, 101, bundle);

    }

    /**
     * Starts empty, so the editor receives "" if opened before loadTesterSsid succeeds. Later set
     * from the load response and from editor results.
     */
    public String testerSsid = "";
    public final String testerSsidRequestTag = TAG + "_reqGetTesterSsid";

    /**
     * Always asks at channel -1 because the tester SSID row only exists at device level, and the
     * response string is shown as is. Called from initViews right after initTesterSsidItem, which
     * the callback needs because it writes to testerSsidItem.
     */
    public final void loadTesterSsid() {
        DeviceSettingManagerImpl.INSTANCE.loadDeviceDataByTag(deviceForSetting.getDeviceID(), listType, -1, new DevResponseListener() {

            @Override
            public void onResult(DevResponse devResponse, final String data) {
                dismissLoading();
                // Only error 0 counts as success. Any other code becomes a toast, and the row
                // keeps its empty text.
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
        // A strict multi-sensor IPC is edited at device level (-1) even when this page was opened
        // for a channel. Edit type 1 and request 101 route the result through the alias refresh
        // branch.
        int channelID = deviceForSetting.isMultiSensorStrictIPC() ? -1 : channelId;
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelID, listType, 101, bundle);
    }

    public SettingItemView passwordItem;

    /**
     * Called only from the end of the loadDeviceVersionInfo response, so it runs after the model
     * and firmware rows have had their chance to update.
     */
    public final void loadVideoInfo() {
        DeviceSettingManagerImpl.INSTANCE.setAudioCodec(getMainScope(), deviceForSetting.getDevID(), listType, new int[]{channelId}, new DevCallback() {

            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                videoInfo = DeviceSettingManagerImpl.INSTANCE.getDeviceVideoInfoById(0);
                // The resolution and encode type rows are assigned only on the listType 5 channel
                // path of initViews. Elsewhere they are still null, and these updates are skipped.
                if (resolutionItem != null) {
                    resolutionItem.updateRightTv(videoInfo.getResolutionStr()).updateRightNextIv(View.VISIBLE);
                }

                if (encodeTypeItem != null) {
                    // getEncodeTypeRes maps 1 to encode_type_one and every other value to
                    // encode_type_other.
                    encodeTypeItem.updateRightTv(getString(getEncodeTypeRes(videoInfo.getEncodeType()))).updateRightNextIv(View.VISIBLE);
                }
            }
        });
    }

    public TextView firmwareVersionText;

    /**
     * Runs only after requestPhoneInfo succeeds. onLoading is empty because the spinner from
     * requestPhoneInfo is still up, and this callback dismisses it.
     */
    public final void requestImeiInfo() {
        deviceSettingApi.requestImei(getMainScope(), deviceForSetting.getDevID(), listType, channelId, new DevCallback() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onResponse(DevResponse response) {
                // The reply can arrive after the activity is gone. It returns before touching any
                // view, and the loading state is not dismissed on that path.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                dismissLoading();
                // Only negative codes count as failure here, while requestPhoneInfo rejects any
                // nonzero code. A positive code therefore still updates the IMEI text.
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

    /**
     * Step one of the TP card refresh: the card info reply fills the phone and network mode texts,
     * then requests the IMEI.
     */
    public final void requestPhoneInfo() {
        deviceSettingApi.requestTPCardInfo(getMainScope(), deviceForSetting.getDevID(), channelId, listType, new DevCallback() {
            @Override
            public void onLoading() {
                showLoading("");

            }

            @Override
            public void onResponse(DevResponse response) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                // The spinner is dismissed here only on failure, because the IMEI request will not
                // run. On success it stays up until requestImeiInfo responds.
                if (response.getError() != 0) {
                    dismissLoading();
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                    return;
                }
                // Reads values the request has just stored in SettingUtil and
                // SettingManagerContext before the IMEI request starts.
                updatePhoneInfoText();
                requestImeiInfo();
            }
        });
    }

    /**
     * Reads the shared SettingManagerContext value. initTpCardView also calls it before any
     * request, so the row first shows whatever is cached.
     */
    public final void updateImeiText() {
        imeiText.setText(SettingManagerContext.INSTANCE.getImeiInfo().getImei());
    }

    public final void updatePhoneInfoText() {
        phoneInfoText.setText(SettingUtil.INSTANCE.getPhoneInfo());
        networkModeText.setText(SettingManagerContext.INSTANCE.getNetworkModeInfo().getNetWorkMode());
    }

    /**
     * Fetches the QR code first only when it is missing and the device is a cheap battery
     * doorbell. In every other case the editor opens at once.
     */
    public final void onQrCodeClickedCheck() {
        if (TextUtils.isEmpty(deviceForSetting.getQRCode()) && deviceForSetting.isCheapBatteryDoorbell()) {
            deviceSettingApi.requestQRCode(getMainScope(), deviceForSetting.getDevID(), -1, listType, new DevCallback() {
                @Override
                public void onLoading() {
                    showLoading("");
                }

                @Override
                public void onResponse(DevResponse devResponse) {
                    dismissLoading();
                    // On success the QR code is stored and the editor opens. On failure the helper
                    // decides between waking the device, showing a toast or offering to re-add it.
                    if (devResponse.getError() == 0) {
                        openNvrChannelSettingModify();
                        return;
                    }

                    UtilsKt.wakeUpDeviceOrToastFragment(SettingDeviceInfoFragment.this, devResponse.getError(), deviceForSetting, getParentFragmentManager(), TAG, this::onQrCodeClickedAction, null, this::startDeviceAddAction);
                }

                // Retry callback: it re-enters onQrCodeClickedCheck, so the empty-QR test and
                // request run again after a wake-up.
                private Unit onQrCodeClickedAction() {
                    SettingDeviceInfoFragment.this.onQrCodeClickedCheck();
                    return Unit.INSTANCE;
                }

                // Starts the device add flow for the current device id and listType, with this
                // fragment as the caller.
                private Unit startDeviceAddAction() {
                    ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddForFragment(SettingDeviceInfoFragment.this, listType, deviceForSetting.getDeviceID());
                    return Unit.INSTANCE;
                }
            });
        } else {
            openNvrChannelSettingModify();
        }
    }

    /**
     * "static" maps to the static label, and anything else, including an empty string, maps to
     * dynamic. A null argument throws NullPointerException, as Java switch on String does.
     */
    public final int getWanTypeStringRes(String mWanTypeStr) {
        switch (mWanTypeStr) {
            case "static":
                return R.string.wan_type_static;
            default:
                return R.string.wan_type_dynamic;
        }
    }

    /**
     * A channel alias is used when on a channel and the device is not a strict multi-sensor IPC.
     * For example, channelId 2 with no matching channel bean gives "", and channelId -1 gives the
     * device alias.
     */
    public final String getDisplayAlias() {
        if (channelId != -1 && !deviceForSetting.isMultiSensorStrictIPC()) {
            ChannelForCover channelBean = deviceForSetting.getChannelBeanByID(channelId);
            return channelBean != null ? channelBean.getAlias() : "";
        } else {
            return deviceForSetting.getAlias();
        }
    }

    /**
     * One name shows that name, three names show the related_devices_count text with 3, and an
     * empty list shows "".
     */
    public final String formatRelatedDevices(ArrayList<String> names) {
        if (names.size() == 1) {
            return names.get(0);
        }
        if (names.size() > 1) {
            return getString(R.string.related_devices_count, names.size());
        }
        return "";
    }

    public final int getEncodeTypeRes(int encodeType) {
        if (encodeType == 1) {
            return R.string.encode_type_one;
        } else {
            return R.string.encode_type_other;
        }
    }

    /**
     * Only called for strict multi-sensor IPCs. The row is kept local because clicks are matched
     * by view id.
     */
    public final void initMultiSensorItem(View v) {
        SettingItemView multiSensorItem = v.findViewById(R.id.multi_sensor_item);
        multiSensorItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
    }

    /**
     * Dereferences channelInfo, so it is only safe on the listType 5 channel path where initViews
     * calls it.
     */
    public final void initConnectPortItem(View v) {
        connectPortItem = v.findViewById(R.id.connect_port_item);
        connectPortItem.setVisibility(View.VISIBLE);
        connectPortItem.setSingleLineWithRightTextStyle(channelInfo.getConnectPort())
                .updateRightNextIv(View.VISIBLE);
    }

    public final void initEncodeTypeItem(View v) {
        encodeTypeItem = v.findViewById(R.id.encode_type_item);
        encodeTypeItem.setVisibility(View.VISIBLE);
        encodeTypeItem.updateRightNextIv(View.VISIBLE);
    }

    /**
     * Also dereferences channelInfo. The WAN type string is mapped through getWanTypeStringRes.
     */
    public final void initWanTypeItem(View rootView) {
        wanTypeItem = rootView.findViewById(R.id.wan_type_item);
        wanTypeItem.setVisibility(View.VISIBLE);
        wanTypeItem.setSingleLineWithRightTextStyle(getString(getWanTypeStringRes(channelInfo.getWanType())))
                .updateRightNextIv(View.VISIBLE);
    }

    /**
     * Binds the three card texts before filling them. It shows cached values at once and then
     * starts requestPhoneInfo to refresh them.
     */
    public final void initTpCardView(View rootView) {
        tpCardView = rootView.findViewById(R.id.tp_card_layout);
        tpCardView.setVisibility(View.VISIBLE);
        phoneInfoText = rootView.findViewById(R.id.tp_card_phone_tv);
        networkModeText = rootView.findViewById(R.id.tp_card_network_mode_tv);
        imeiText = rootView.findViewById(R.id.tp_card_imei_tv);
        updatePhoneInfoText();
        updateImeiText();
        requestPhoneInfo();
    }

    public final void initRelatedDevicesItem(View v) {
        relatedDevicesItem = v.findViewById(R.id.related_devices_item);
        // The right text is formatted from the channel names the device list service reports for
        // this device, channel and listType.
        ArrayList<String> names = ServiceLocator.INSTANCE.getDeviceListService().getChannelNames(deviceForSetting.getDevID(), channelId, listType);
        relatedDevicesItem.setSingleLineWithRightTextStyle(formatRelatedDevices(names))
                .updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.setting_item_bg))
                .setOnItemViewClickListener(this)
                .setVisibility(deviceForSetting.isNVR() && channelId == -1 ? View.GONE : View.VISIBLE);

    }

    public final void initData() {
        // Must run before initViews: every row reads deviceForSetting. channelInfo is null at device
        // level or when no channel has that id.
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        channelInfo = deviceForSetting.getChannelBeanByID(channelId);
    }

    /**
     * The row is made visible and clickable only at device level. At channel level it is left as
     * the layout defines it.
     */
    public final void initOwnerItem(View v) {
        ownerItem = v.findViewById(R.id.owner_item);
        if (channelId == -1) {
            TPViewUtils.setVisibility(View.VISIBLE, ownerItem);
            ownerItem.updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.setting_item_bg)).setOnItemViewClickListener(this);
        }
    }

    /**
     * The IP row is always hidden for listType 5. For other lists an empty result also hides it.
     */
    public final void initIpItem(View v) {
        ipItem = v.findViewById(R.id.ip_item);
        if (listType == 5) {
            TPViewUtils.setVisibility(View.GONE, ipItem);
            return;
        }
        String ip = "";
        if (deviceForSetting.getType() == 1 && channelId != -1) {
            ChannelForSetting channel = deviceForSetting.getChannelBeanByID(channelId);
            if (channel != null) {
                ip = channel.getIp();
            }
            if (ip.isEmpty() && deviceForSetting.isCameraDisplay() && channel != null) {
                ip = deviceSettingApi.getDeviceByMac(channel.getMac(), listType).getIP();
            }
        } else {
            ip = deviceForSetting.getIP();
        }
        if (TextUtils.isEmpty(ip)) {
            TPViewUtils.setVisibility(View.GONE, ipItem);
        } else {
            ipItem.setSingleLineWithRightTextStyle(ip)
                    .updateRightNextIv(View.VISIBLE);
        }
    }

    public final void initMacItem(View v) {
        macItem = v.findViewById(R.id.mac_item);
        String mac = "";
        // A channel MAC is used for type 1 devices or listType 5 when on a channel. A missing
        // channel bean gives "".
        boolean isNvrChannel = (deviceForSetting.getType() == 1 || listType == 5) && channelId != -1;
        if (isNvrChannel) {
            ChannelForSetting channel = deviceForSetting.getChannelBeanByID(channelId);
            mac = channel != null ? channel.getMac() : "";
        } else {
            mac = deviceForSetting.getMac();
        }
        macItem.setSingleLineWithRightTextStyle(mac)
                .updateRightNextIv(View.VISIBLE);
    }

    public final void initModelItem(View v) {
        modelItem = v.findViewById(R.id.model_item);
        if (getActivity() != null) {
            // Get item textView at runtime for max width calculation.
            Paint paint = new Paint();
            TextView leftText = modelItem.findViewById(R.id.setting_item_left_top_tv);
            TextView modelItemRightText = modelItem.findViewById(R.id.setting_item_right_tv);
            paint.setTextSize(leftText.getTextSize());
            int leftTextWidth = (int) paint.measureText(leftText.getText().toString());
            modelItemRightText.setMaxWidth(TPScreenUtils.getScreenSize(getActivity())[0] - leftTextWidth - TPScreenUtils.dp2px(40));
        }
        // listType 5 fills the model only at device level. A channel row stays blank until
        // loadDeviceVersionInfo writes it, and the IP-based lookup below is skipped.
        if (listType == 5) {
            modelItem.updateRightNextIv(View.VISIBLE);
            if (channelId == -1) {
                modelItem.setSingleLineWithRightTextStyle(deviceForSetting.getModelWithHWVersion())
                        .updateRightNextIv(View.VISIBLE);
            }
            return;
        }
        String deviceModelRes = "";
        boolean isNvrChannel = deviceForSetting.getType() == 1 && channelId != -1;
        if (isNvrChannel) {
            ChannelForSetting channel = deviceForSetting.getChannelBeanByID(channelId);
            // For an NVR channel, the model comes from the cached BasicInfoDetail, decoded to
            // UTF-8. A non-empty model gets the hardware version appended after a space, for
            // example model "M1" and hardware "2.0" give "M1 2.0". An empty model falls back to
            // the device found by MAC on camera display devices and otherwise stays "".
            deviceModelRes = SettingManagerContext.INSTANCE.getBasicInfoDetail() != null ? StringExtensionUtilsKt.decodeToUTF8(SettingManagerContext.INSTANCE.getBasicInfoDetail().getDeviceModel()) : "";
            if (deviceModelRes.isEmpty()) {
                if (deviceForSetting.isCameraDisplay() && channel != null) {
                    deviceModelRes = deviceSettingApi.getDeviceByMac(channel.getMac(), listType).getModelWithHWVersion();
                }
            } else {
                deviceModelRes = deviceModelRes + " " + SettingManagerContext.INSTANCE.getBasicInfoDetail().getHardwareVersion();
            }
        } else {
            deviceModelRes = deviceForSetting.getModelWithHWVersion();
        }
        modelItem.setSingleLineWithRightTextStyle(deviceModelRes)
                .updateRightNextIv(View.VISIBLE);
    }

    public final void initAliasItem(View v) {
        aliasItem = v.findViewById(R.id.alias_item);
        aliasItem.setSingleLineWithRightTextStyle(getDisplayAlias())
                .updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.setting_item_bg))
                .setOnItemViewClickListener(this);
    }

    public final void initResolutionItem(View v) {
        resolutionItem = v.findViewById(R.id.resolution_item);
        resolutionItem.setVisibility(View.VISIBLE);
        resolutionItem.updateRightNextIv(View.VISIBLE);
    }

    public final void initPortItem(View v) {
        portItem = v.findViewById(R.id.port_item);
        int port;
        boolean isNvrChannel = (deviceForSetting.getType() == 1 || listType == 5) && channelId != -1;
        if (isNvrChannel) {
            ChannelForSetting channel = deviceForSetting.getChannelBeanByID(channelId);
            // When no channel bean matches, 80 is shown as the port.
            port = channel != null ? channel.getPort() : 80;
        } else {
            port = deviceForSetting.getHttpPort();
        }
        portItem.setSingleLineWithRightTextStyle(String.valueOf(port))
                .updateRightNextIv(View.VISIBLE);

    }

    /**
     * Binds the firmware version text that loadDeviceVersionInfo writes and shows its layout. It
     * must run before that response arrives, which initViews ensures on the listType 5 channel
     * path.
     */
    public final void initPasswordView(View rootView) {
        firmwareVersionText = rootView.findViewById(R.id.firmware_version_tv);
        View passwordLayout = rootView.findViewById(R.id.firmware_version_layout);
        passwordLayout.setVisibility(View.VISIBLE);
    }

    public final void initTesterSsidItem(View v) {
        testerSsidItem = v.findViewById(R.id.tester_ssid_item);
        TPViewUtils.setVisibility(View.VISIBLE, testerSsidItem);
        // Starts with empty text and is filled by the loadTesterSsid response or a 101 editor
        // result.
        testerSsidItem.setSingleLineWithRightTextStyle("")
                .updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.setting_item_bg))
                .setOnItemViewClickListener(this);
    }

    public final void initQrCodeItem(View v) {
        qrCodeItem = v.findViewById(R.id.qr_code_item);
        if (listType == 5) {
            TPViewUtils.setVisibility(View.GONE, qrCodeItem);
            return;
        }
        // Counts as an NVR channel cloud device only when the channel belongs to an NVR and the
        // device is not a doorbell mate.
        boolean isNvrChannelCloudDevice = deviceForSetting.isNVRChannelDevice(channelId) && !deviceForSetting.isDoorbellMate();
        // The row is shown for strict IPCs, at device level, or for such NVR channels, but never
        // for a device deposited from others.
        qrCodeItem.setSingleLineWithRightTextStyle("")
                .updateRightDynamicIv(R.drawable.qr_code_icon)
                .updateRightDynamicIvVisibility(true)
                .setOnItemViewClickListener(this)
                .updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.setting_item_bg))
                .setVisibility((deviceForSetting.isStrictIPCDevice() || channelId == -1 || isNvrChannelCloudDevice)
                        && !deviceForSetting.isDepositFromOthers() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows are set up in a fixed order. The alias and QR rows always run, related devices only for
     * listType 0, and the model, MAC and IP rows always. listType 5 then splits into device-level
     * and channel-level rows, and every other list shows the port row.
     */
    public final void initViews(View rootView) {
        initTitleBar();
        initAliasItem(rootView);

        if (deviceForSetting.isMultiSensorStrictIPC()) {
            initMultiSensorItem(rootView);
        }

        initQrCodeItem(rootView);
        if (listType == 0) {
            initRelatedDevicesItem(rootView);
        }
        initModelItem(rootView);
        initMacItem(rootView);
        initIpItem(rootView);
        if (listType == 5) {
            initOwnerItem(rootView);

            // At device level, listType 5 shows the tester SSID and loads it, and it hides the
            // port row instead of filling it.
            if (channelId == -1) {
                initTesterSsidItem(rootView);
                loadTesterSsid();
                portItem = rootView.findViewById(R.id.port_item);
                TPViewUtils.setVisibility(View.GONE, portItem);
            } else {
                // At channel level, listType 5 gets the port, stream, connect port, firmware and
                // WAN rows. The last four read channelInfo or are filled later by the version and
                // video requests.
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
        ServiceService service = (ServiceService) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/Service/ServiceService").navigation();
        if (service.findFlowCardByDevId(deviceForSetting.getCloudDeviceID()).isTPCard()) {
            initTpCardView(rootView);
        }

        // Version info is requested only for subType 6 on a channel. It runs last, so modelItem
        // and, on the listType 5 channel path, firmwareVersionText are already bound.
        if (deviceForSetting.getSubType() == 6 &&
                channelId != -1) {
            loadDeviceVersionInfo();
        }
    }

    /**
     * Requests version data for this channel under channelModelRequestTag. The response then reads
     * whichever cached bean matches the channel's origin.
     */
    public final void loadDeviceVersionInfo() {
        deviceSettingApi.setTransferTask(deviceForSetting.getDeviceID(), listType, channelId, new DevCallback() {

            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() < 0) {
                    SettingDeviceInfoFragment.this.showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else if (channelInfo != null && channelInfo.isOurOwnDevice()) {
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
        titleBar.updateCenterText(getString(R.string.device_info_title));
        titleBar.updateLeftImage(R.drawable.title_bar_back_icon, this);
    }

    @Override
    public SettingDeviceInfoBinding initVB(LayoutInflater layoutInflater, ViewGroup parent) {
        // attachToParent is false, so the inflated view is returned to the caller rather than
        // added to parent here.
        return SettingDeviceInfoBinding.inflate(layoutInflater, parent, false);
    }

    @Override
    public boolean needsTitleBar() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the API jobs under this fragment's job name after the base class teardown.
        deviceSettingApi.cancelJobs(getJobName());
    }

    @Override
    public void onItemViewClicked(SettingItemView settingItemView) {
        // Rows are matched by view id, and each id opens its own editor or screen. The request
        // codes used there decide which branch of onActivityResult handles the result.
        int id = settingItemView.getId();
        if (id == R.id.alias_item) {
            openMultiSensorSetting();
        } else if (id == R.id.multi_sensor_item) {
            openPortSetting();
        } else if (id == R.id.qr_code_item) {
            onQrCodeClickedCheck();
        } else if (id == R.id.related_devices_item) {
            openDeviceList();
        } else if (id == R.id.tester_ssid_item) {
            openTesterSettings(4, testerSsid);
        } else if (id == R.id.owner_item) {
            openDeviceNameSetting();
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView settingItemView) {
    }

    public final void openDeviceList() {
        DeviceListService deviceListService = (DeviceListService) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation();
        // Shows the related device list through the device list service found by ARouter path, for
        // this device, channel and listType.
        deviceListService.showDeviceFragment(this, deviceForSetting.getDevID(), channelId, listType);
    }

    @Override
    public void onClick(View v) {
        // Tracks every click before handling it. Only the title bar back icon is acted on, and it
        // closes the hosting activity.
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.title_bar_left_iv) {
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
        // Only resultCode 1 is handled. deviceForSetting and channelInfo are reloaded first so
        // that every row update below reads fresh data.
        if (resultCode == 1) {
            deviceForSetting = settingActivity.refreshDeviceForSetting();
            channelInfo = deviceForSetting.getChannelBeanByID(channelId);
            if (data != null && data.getBooleanExtra("setting_need_refresh", false)) {
                // Request 101 covers the alias, multi-sensor and tester editors. The alias is
                // always redrawn, and the SSID row changes only when the editor returned
                // tester_wifi_name.
                if (requestCode == 101) {
                    aliasItem.updateRightTv(getDisplayAlias());
                    setNeedRefreshResult();

                    String ssid = data.getStringExtra("tester_wifi_name");
                    if (ssid != null) {
                        testerSsid = ssid;
                        testerSsidItem.updateRightTv(testerSsid);
                    }

                    // A missing cloud online extra counts as online. The PIR tips dialog is
                    // offered only when the helper reports a sleeping doorbell, and show is true
                    // only if detection info exists and supports PIR detection.
                    if (UtilsKt.isDryDoorbellSleeping(data.getBooleanExtra("setting_is_cloud_online", true), deviceForSetting.isSupportShadow(), deviceForSetting.getSubType())) {
                        DetectionInfoBean detectionInfoBean = SettingManagerContext.INSTANCE.getDetectionInfo(deviceForSetting.getCloudDeviceID(), channelId, listType);
                        boolean show = detectionInfoBean != null && detectionInfoBean.isSupportPirDet();
                        UtilsKt.showPirDetectTips(getParentFragmentManager(), nextTimeDialogTag, show, null);
                    }
                } else if (requestCode == 106) {
                    setNeedRefreshResult();
                } else if (requestCode == 103) {
                    // Request 103 recounts the related channel names and redraws that row with
                    // formatRelatedDevices.
                    relatedDevicesItem.updateRightTv(formatRelatedDevices(ServiceLocator.INSTANCE.getDeviceListService().getChannelNames(deviceForSetting.getDevID(), channelId, listType)));
                }
            } else if (requestCode == 413) {
                // Request 413 is checked only when the refresh flag is absent. It marks the
                // password as set only when the refreshed channel reports a password.
                if (channelInfo != null && channelInfo.isHasPwd()) {
                    passwordItem.updateRightTv(getString(R.string.password_set));
                }
            }
        }
    }
}
