package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import devicesetting.AlarmPlanApi;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingApi;
import devicesetting.DeviceSettingHelper;
import app.devicesetting.SimCardSettingManager;

import binding.FragmentIpcSettingBinding;

import app.device.callback.ResultListener;

import app.filter.codes.ColorRes;
import settingmodule.IdRes;
import app.filter.codes.ServiceLocator;
import app.filter.codes.StringRes;

import callbacks.ResponseHandler;

import deviceadd.AddDeviceListener;
import deviceadd.LoadingListener;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevPetDetStatusResponse;
import com.jaltatia.tpdevicesettingimplmodule.bean.PetDetectInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.TimeMiniatureInfo;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Settings page for one device or one channel of it. The static do/get/set helpers only forward to
 * the instance member of the same name on the given fragment. The Unit-returning methods are retry
 * callbacks handed to requestSecondaryFeature and requestWithRunnable.
 */
public class IPCSettingFragment extends BaseDeviceSettingFragment<FragmentIpcSettingBinding>
        implements View.OnClickListener, SettingItemView.OnItemViewClickListener {

    // Section: Properties & Constants
    public static final String TAG;
    public static final String DIALOG_TAG;
    public static final String REQUEST_TAG;
    public static final String LOADING_TAG;
    public boolean callRecordSwitchOn;
    public boolean alarmEnabled;
    public boolean hasPermission;
    public int channelId;
    public boolean refreshPending;
    public SettingItemView extraItem;
    public PetDetectInfo petDetectInfo;
    public TimeMiniatureInfo timeMiniatureInfo;
    public SettingItemView msgPushLimitItem;
    public SettingItemView alarmItem;
    public SettingItemView alarmSettingItem;
    public SettingItemView solarControllerItem;
    public int pageMode;
    public SettingItemView videoMsgItem;
    public SettingItemView callRecordSwitchItem;
    public SettingItemView cloudStorageItem;
    public Button actionButton;
    public SettingItemView mediaEncryptSwitchItem;
    public View rootView;
    public SettingItemView channelSwitchItem;
    public RelativeLayout calibrationLayout;
    public RelativeLayout firstLayout;
    public PicEditTextDialog picEditTextDialog;
    public GunBallDeviceCalibDialog calibDialog;
    public boolean needRefresh;
    public boolean isOnline;
    public boolean isChannelOnline;
    public final SettingManagerContext managerContext = SettingManagerContext.INSTANCE;
    public final AlarmPlanApi appContext = DeviceSettingHelper.INSTANCE;
    public boolean hasRequested = false;

    /**
     * The dialog closes before the token refresh starts; only index 2 triggers it.
     */
    private void onRefreshDialogResult(int index, TipsDialog dialog) {
        dialog.dismiss();
        if (index == 2) {
            refreshDevToken();
        }
    }

    public static SettingItemView setMediaEncryptSwitchItem(IPCSettingFragment fragment, SettingItemView item) {
        fragment.mediaEncryptSwitchItem = item;
        return item;
    }

    public static void doRefreshSettingItems(IPCSettingFragment fragment) {
        fragment.refreshSettingItems();
    }

    private Unit onModifyRetry() {
        onShadowSettingClicked();
        return Unit.INSTANCE;
    }

    public static void doApplyPassengerFlow(IPCSettingFragment fragment) {
        fragment.applyPassengerFlow();
    }

    public static void doOpenModifySetting(IPCSettingFragment fragment) {
        fragment.openModifySetting();
    }

    /**
     * On false, a secondary feature is requested with a retry that reruns the same entry point.
     */
    private void onModifyResult(Boolean result) {
        if (result) {
            startModifyActivity(57);
        } else {
            requestSecondaryFeature(this::onModifyRetry);
        }
    }

    public static void doUpdateDetectionSwitches(IPCSettingFragment fragment, ArrayList<Integer> types, String config) {
        fragment.updateDetectionSwitches(types, config);
    }

    public static void doStartCalibration(IPCSettingFragment fragment) {
        fragment.startCalibration();
    }

    private Unit onChannelSwitchResult() {
        setChannelSwitch(!managerContext.isChannelSwitchOn());
        return Unit.INSTANCE;
    }

    public static void doNotifyChannelItemsChanged(IPCSettingFragment fragment, ArrayList<Integer> list) {
        fragment.notifyChannelItemsChanged(list);
    }

    public static void doRefreshDeviceInfo(IPCSettingFragment fragment) {
        fragment.refreshDeviceInfo();
    }

    private Unit onShadowCheckResult() {
        checkShadow();
        return Unit.INSTANCE;
    }

    public static CoroutineScope getFragmentScope(IPCSettingFragment fragment) {
        return fragment.getMainScope();
    }

    public static void doSetItemsEnabled(IPCSettingFragment fragment, boolean enabled) {
        fragment.setItemsEnabled(enabled);
    }

    /**
     * As in onModifyResult, a failed check requests a secondary feature and retries through its
     * callback.
     */
    private void onDetectionSettingResult(Boolean result) {
        if (result) {
            openDetectionSetting();
        } else {
            requestSecondaryFeature(this::onShadowCheckResult);
        }
    }

    public static boolean isRefreshPending(IPCSettingFragment fragment) {
        return fragment.refreshPending;
    }

    private Unit onDeviceStatusRefresh() {
        settingActivity.refreshDeviceStatus();
        return Unit.INSTANCE;
    }

    public static void doUpdateCloudStorageStatus(IPCSettingFragment fragment, CloudStorageServiceInfo info) {
        fragment.updateCloudStorageStatus(info);
    }

    private Unit onCallRecordSwitchResult(boolean flag, Integer errorCode) {
        dismissLoading();
        // A zero code flips the switch to the opposite of the flag passed in; any other code
        // leaves it and shows the error.
        if (errorCode == 0) {
            callRecordSwitchItem.updateSwitchStatus(!flag);
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        return Unit.INSTANCE;
    }

    public static void doRequestCloudStorageStatus(IPCSettingFragment fragment) {
        fragment.requestCloudStorageStatus();
    }

    private Unit onLowPowerCheckRetry() {
        handleLowPowerCheck();
        return Unit.INSTANCE;
    }

    public static void doApplyCloudStorageTip(IPCSettingFragment fragment, Pair<Integer, String> pair) {
        fragment.applyCloudStorageTip(pair);
    }

    private void onChannelStateResult(Boolean result) {
        if (result) {
            showChannelState();
        } else {
            requestSecondaryFeature(this::onLowPowerCheckRetry);
        }
    }

    public static void doSetMsgPushLimit(IPCSettingFragment fragment, CloudMsgPushLimitConfig config) {
        fragment.setMsgPushLimit(config);
    }

    /**
     * Only index 2 starts the reset, and the dialog is dismissed either way.
     */
    private void onResetDialogResult(int index, TipsDialog dialog) {
        if (index == 2) {
            resetDeviceLoad(0);
        }
        dialog.dismiss();
    }

    public static void doUpdateMsgPushLimitItem(IPCSettingFragment fragment) {
        fragment.updateMsgPushLimitItem();
    }

    private Unit onVerifyRetry() {
        // A cheap battery doorbell without the flag needs its status refreshed first
        if (device.isCheapBatteryDoorbell() && !settingActivity.getFlagOrDefault(18)) {
            settingActivity.refreshDeviceStatus();
        }
        checkDeviceVerify();
        return Unit.INSTANCE;
    }

    public static PicEditTextDialog setPicEditTextDialog(IPCSettingFragment fragment, PicEditTextDialog dialog) {
        fragment.picEditTextDialog = dialog;
        return dialog;
    }

    private void onVerifyResult(Boolean result) {
        if (result) {
            verifyAndProceed();
        } else {
            requestSecondaryFeature(this::onVerifyRetry);
        }
    }

    public static int getPageMode(IPCSettingFragment fragment) {
        return fragment.pageMode;
    }

    private Unit onShadowSettingRetry() {
        onShadowSettingClick();
        return Unit.INSTANCE;
    }

    public static PetDetectInfo getPetDetectInfo(IPCSettingFragment fragment) {
        return fragment.petDetectInfo;
    }

    private void onChannelSettingResult(Boolean result) {
        if (result) {
            openChannelSetting();
        } else {
            requestSecondaryFeature(this::onShadowSettingRetry);
        }
    }

    public static int getChannelId(IPCSettingFragment fragment) {
        return fragment.channelId;
    }

    public static TimeMiniatureInfo getTimeMiniatureInfo(IPCSettingFragment fragment) {
        return fragment.timeMiniatureInfo;
    }

    private Unit onPetDetectStatusResult(int channelId, Integer errorCode, CheckDevPetDetStatusResponse response) {
        if (errorCode == 0) {
            // A zero code with no body keeps the stored info unchanged but still redraws the pet
            // detection view.
            if (response != null) {
                PetDetectInfo petDetectInfo = managerContext.getPetDetectInfo(channelId);
                // Reuses the stored info for the channel so its other fields survive; a new one is
                // made only when none is stored.
                if (petDetectInfo == null) {
                    petDetectInfo = new PetDetectInfo();
                }
                petDetectInfo.updateDetStatus(response.isDetectOpen(), response.isHighlightOpen(), response.isMsgPushOpen());
                managerContext.setPetDetectInfo(channelId, petDetectInfo);
            }
            initPetDetectView(rootView);
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        return Unit.INSTANCE;
    }

    public final void requestTimeMiniatureStatus() {
        firmwareProvider.requestTimeMiniatureStatus(getMainScope(), device.getCloudDeviceID(), channelId,
                this::onTimeMiniatureResult);
    }

    @Override
    public FragmentIpcSettingBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentIpcSettingBinding.inflate(inflater, container, false);
    }

    public final void onChannelEnableResult(int result) {
        dismissLoading();
        // A zero result rebuilds the whole page through updateContent; any other code only shows
        // its message.
        if (result == 0) {
            updateContent();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
        }
    }

    public final void requestSecurityBulletinStatus() {
        bulletinProvider.requestSecurityBulletinStatus(getMainScope(), device.getCloudDeviceID(), channelId,
                this::onSecurityBulletinResult);
    }

    public final void applyPassengerFlow() {
        showLoading("");
        // Only an NVR with a real channel id (not -1) is treated as an actual channel. The
        // multi-sensor flag is sent only when it is not one.
        boolean isActualChannel = device.isNVR() && channelId != -1;
        DeviceSettingApi settingApi = infoProvider;
        settingApi.setPassengerFlowSwitch(
                getMainScope(),
                device.getCloudDeviceID(),
                channelIndex,
                channelId,
                !isActualChannel && device.isSupportMultiSensor(),
                isActualChannel,
                !managerContext.isPassengerFlowOn(),
                this::onChannelResult
        );
    }

    public final void loadCloudStorageServices() {
        ServiceLocator.Companion.getCloudStorageService().requestCloudStorageServiceInfo(getMainScope(),
                device.getCloudDeviceID(), channelIndex,
                new ResponseHandler<CloudStorageServiceInfo>() {

                    // Counts every answer, failed ones included, so the tip still appears when
                    // some channels fail. For example, with 3 channels where 1 fails, the tip is
                    // built from 2 infos on the 3rd answer.
                    private int responseCount = 0;

                    private List<CloudStorageServiceInfo> serviceInfoList = new ArrayList<>();

                    @Override
                    public void onResponse(int error, CloudStorageServiceInfo cloudStorageServiceInfo, String s) {
                        Activity activity = getActivity();
                        // An answer arriving after the activity is gone is dropped before it is
                        // counted, so the count never reaches the channel total and no tip is
                        // applied.
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }
                        responseCount++;
                        // Only successful, non-null infos feed the tip; an empty list is still
                        // passed on when every channel failed.
                        if (error == 0 && cloudStorageServiceInfo != null) {
                            serviceInfoList.add(cloudStorageServiceInfo);
                        }
                        // Apply the tip once every channel has answered
                        if (responseCount == device.getChannelList().size()) {
                            Pair<Integer, String> cloudStorageTipPair = SettingUtil.INSTANCE.getCloudStorageTip(serviceInfoList);
                            applyCloudStorageTip(cloudStorageTipPair);
                            requestCloudStorageStatus();
                        }
                    }

                    @Override
                    public void onRequest() {
                    }
                });
    }

    public final void initDeviceTipsView(View view) {
        TextView tipsTv = (TextView) view.findViewById(IdRes.device_tips_tv);
        boolean strictIPCDevice = device.isStrictIPCDevice();
        // Tips are shown only for a strict IPC device that is not an "others" device and whose
        // channel index is not 2.
        TPViewUtils.setVisibility(strictIPCDevice && !device.isOthers() && channelIndex != 2 ? View.VISIBLE : View.GONE, tipsTv);
        ClickableSpan qrCodeSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The QR code is fetched only when the device has none yet. Loading is shown in
                // onRequest and dismissed on either outcome.
                if (TextUtils.isEmpty(device.getQRCode())) {
                    ServiceLocator.Companion.getDeviceListService().requestDeviceQRCode(device.getCloudDeviceID(),
                            new ResponseHandler<String>() {
                                @Override
                                public void onResponse(int error, String qrCode, String msg) {
                                    dismissLoading();
                                    if (error == 0) {
                                        showQRCode(IPCSettingFragment.this);
                                    } else {
                                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                                    }
                                }

                                @Override
                                public void onRequest() {
                                    showLoading(null);
                                }
                            });
                } else {
                    showQRCode(IPCSettingFragment.this);
                }
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Keeps the link marked only by its color, with no underline.
                paint.setUnderlineText(false);
            }
        };
        FlowCardInfoBean flowCardInfo = ServiceLocator.Companion.getCloudStorageService().getFlowCardInfo(device.getCloudDeviceID());
        ClickableSpan iccidSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Object systemService = settingActivity.getSystemService("clipboard");
                // The instanceof test also fails on null, which falls through to the copy failed
                // message.
                if (systemService instanceof ClipboardManager) {
                    ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText(null, flowCardInfo.getIccID()));
                    showToast(getString(StringRes.copy_success));
                } else {
                    showToast(getString(StringRes.copy_failed));
                }
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setUnderlineText(false);
            }
        };
        // The ICCID link is only offered for an LTE device with a TP card
        boolean showIccid = device.isSupportLTE() && channelIndex == 0 && flowCardInfo.isTPCard();
        int tipsRes = showIccid ? StringRes.device_tips_with_iccid : StringRes.device_tips;
        int linkColor = ColorRes.link_text_color;
        // The QR code link is spanned first. On the ICCID path that spanned string is passed as
        // the base, so both links share one text.
        SpannableString tipsString = StringUtils.setClickString(qrCodeSpan, tipsRes, StringRes.device_qrcode_link,
                settingActivity, linkColor, null);
        TPViewUtils.setText(tipsTv, showIccid
                ? StringUtils.setClickString(iccidSpan, tipsRes, StringRes.copy_iccid_link, settingActivity, linkColor, tipsString)
                : tipsString);
        // Without this movement method the ClickableSpans would not receive clicks.
        tipsTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void initVideoMsgItem(View view) {
        videoMsgItem = (SettingItemView) view.findViewById(IdRes.video_msg_item);
        // The item is shown only when video messages are supported, the device is online and the
        // channel index is 0. The stored flag decides only whether it is enabled.
        boolean isVideoMsgEnable = device.isSupportVideoMsg()
                && isOnline
                && channelIndex == 0;
        if (isVideoMsgEnable) {
            videoMsgItem.setOnItemViewClickListener(this).setEnable(settingActivity.getFlagOrDefault(16))
                    .updateRightTv(getString(managerContext.isVideoMsgOn() ? StringRes.setting_opened : StringRes.setting_closed))
                    .setVisibility(View.VISIBLE);
        } else {
            videoMsgItem.setVisibility(View.GONE);
        }
    }

    public final void onDeviceInfoResult(int error) {
        // Any non-negative code counts as success. The battery doorbell path leaves the loading
        // indicator up here.
        if (error >= 0) {
            if (device.isBatteryDoorbell()) {
                removeDevicesSequentially(infoProvider.getRelatedDevices(device, channelIndex));
            } else {
                dismissLoading();
                loadDeviceSettings();
            }
        } else {
            dismissLoading();
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
    }

    public final void updateDetectionSwitches(ArrayList<Integer> types, String config) {
        DeviceSettingHelper.INSTANCE.setDetectionSwitches(device.getCloudDeviceID(), channelId, channelIndex, types,
                false, true, new DevCallback() {
                    @Override
                    public void onFinish(DevResponse response) {
                        // Each type is reported and the items redrawn before the config update is
                        // sent. Loading stays up across both requests and is dismissed in the
                        // second callback.
                        if (response.getError() == 0) {
                            for (Integer type : types) {
                                int typeValue = type;
                                DeviceSettingHelper helper = DeviceSettingHelper.INSTANCE;
                                helper.reportDetectionSwitch(helper.getDetectionType(typeValue), false, device.getDevID(),
                                        channelId, channelIndex);
                            }
                            notifyChannelItemsChanged(types);
                            DeviceSettingHelper.INSTANCE.updateDetectionConfig(getMainScope(), device.getCloudDeviceID(),
                                    channelId, channelIndex, config, new ResultListener<Boolean>() {
                                        @Override
                                        public void onResult(int error, Boolean result, String msg) {
                                            dismissLoading();
                                            // On success the passenger flow request follows, and
                                            // it shows its own loading again.
                                            if (result) {
                                                applyPassengerFlow();
                                            } else {
                                                showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                                            }
                                        }

                                        @Override
                                        public void onRequest() {
                                        }
                                    });
                        } else {
                            dismissLoading();
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                });
    }

    public final void applyCloudStorageTip(Pair<Integer, String> cloudStorageTipPair) {
        // Every call first resets the right-side text size and background, then applies either the
        // badge or the colored text.
        cloudStorageItem.updateRightTvTextSize(16)
                .updateRightTvWithSpecifiedBackground("", ContextCompat.getColor(requireContext(), ColorRes.item_right_background), 0, 0, null);
        String tipStr = cloudStorageTipPair.getSecond();
        int tipColorId = cloudStorageTipPair.getFirst();
        // The tip text is compared with the badge string. On a match the badge is drawn and the
        // color in the pair is ignored.
        if (TextUtils.equals(tipStr, getString(StringRes.cloud_storage_badge_text))) {
            updateRightTvBadge();
        } else {
            cloudStorageItem.updateRightTv(tipStr, ContextCompat.getColor(requireContext(), tipColorId));
        }
    }

    @Override
    public void updateContent() {
        // The device is re-read first so the online flags below reflect the activity's current
        // copy.
        device = settingActivity.getDevice();
        isOnline = device.isOnline();
        if (device.isNVR()) {
            ChannelForCover channelBean = device.getChannelBeanByID(channelId);
            // A channel counts as online only when its bean exists and is both active and online.
            isChannelOnline = channelBean != null && channelBean.isActive() && channelBean.isOnline();
            settingActivity.updateChannelInfo();
        }
        callRecordSwitchOn = managerContext.isCallRecordOn();
        alarmEnabled = managerContext.isAlarmEnabled();

        // Hidden when the device is offline or is a doorbell, unless it is a battery doorbell or
        // shared on this channel. For example, an online non-doorbell camera keeps the layout, and
        // an offline owned camera loses it. The layout is only ever hidden here, never shown
        // again.
        boolean isNoPermission = !(isOnline && !device.isDoorBell());
        isNoPermission = isNoPermission
                && !device.isBatteryDoorbell()
                && !device.isSharedDevice(channelId);
        if (isNoPermission) {
            rootView.findViewById(IdRes.remote_operation_layout).setVisibility(View.GONE);
        }
        // The views are rebuilt after the flags above are set, since the init methods read them.
        initView();
    }

    public final void setMsgPushLimit(CloudMsgPushLimitConfig config) {
        DeviceSettingHelper helper = DeviceSettingHelper.INSTANCE;
        String cloudDeviceID = device.getCloudDeviceID();
        int currentChannelId = channelId;
        // Sends the channel's current push types with an empty second list, so only the limit
        // config is meant to change.
        helper.setMsgPushConfig(cloudDeviceID, currentChannelId, managerContext.getMsgPushTypes(currentChannelId),
                new ArrayList<>(), config, new ResponseHandler<String>() {
                    @Override
                    public void onResponse(int error, String s, String msg) {
                        dismissLoading();
                        if (error == 0) {
                            // A null config still counts as success, but nothing is stored and the
                            // item is not redrawn.
                            if (config != null) {
                                SettingManagerContext.INSTANCE.setMsgPushLimitConfig(channelId, config);
                                updateMsgPushLimitItem();
                            }
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading("");
                    }
                });
    }

    /**
     * Must run after the listed items have their final visibility, since it reads their current
     * state. Null items count as hidden.
     */
    public final void updateSettingDivider() {
        // The divider is shown while any item of its group is visible
        boolean showDivider = (alarmItem != null && alarmItem.getVisibility() == View.VISIBLE)
                || (calibrationLayout != null && calibrationLayout.getVisibility() == View.VISIBLE)
                || (firstLayout != null && firstLayout.getVisibility() == View.VISIBLE)
                || (alarmSettingItem != null && alarmSettingItem.getVisibility() == View.VISIBLE)
                || (solarControllerItem != null && solarControllerItem.getVisibility() == View.VISIBLE)
                || (firstLayout != null && firstLayout.getVisibility() == View.VISIBLE);
        TPViewUtils.setVisibility(showDivider ? View.VISIBLE : View.GONE, rootView.findViewById(IdRes.common_setting_divider));
    }

    public final void initActionButton(View view) {
        // Subtype 3 needs only to be online; every other subtype must also be unbound.
        boolean showButton = device.getSubType() == 3 ? device.isOnline() : device.isOnline() && !device.isBind();
        device = settingActivity.getDevice();
        (actionButton = (Button) view.findViewById(IdRes.action_btn)).setVisibility(showButton ? View.VISIBLE : View.GONE);
        actionButton.setText(getString(StringRes.action_bind_device));
        actionButton.setOnClickListener(this);
    }

    public final void onSwitchSetResult(int result) {
        dismissLoading();
        // Loading is dismissed first so it never outlives the page; after that, no view is touched
        // once the activity is destroyed.
        if (settingActivity.isDestroyed()) {
            return;
        }
        device = settingActivity.getDevice();
        isOnline = device.isOnline();
        boolean switchState = managerContext.isChannelSwitchOn();
        // The switch is redrawn from the stored state before the result is checked, so a failed
        // request leaves it showing the unchanged value.
        channelSwitchItem.updateSwitchStatus(switchState);
        // This code opens the device add flow instead of showing a message. A zero result toasts
        // the new state. Any other code goes to requestWithRunnable, which gets a retry that asks
        // for the opposite of the stored switch state.
        if (result == -66802) {
            ServiceLocator.Companion.getStartDeviceAddActivity().startDeviceAddActivity(this, 1, device.getDeviceID(), channelIndex, true);
            return;
        } else if (result == 0) {
            showToast(getString(switchState ? StringRes.setting_opened : StringRes.setting_closed));
            return;
        }
        requestWithRunnable(result, this::onChannelSwitchResult);
    }

    public final void requestSimCardInfo() {
        SimCardSettingManager.INSTANCE.requestCallMode(getMainScope(), device.getCloudDeviceID(),
                channelId, channelIndex, this::onCallModeResult);
    }

    public final void updateMsgPushLimitItem() {
        String limitText = DeviceSettingHelper.INSTANCE.getMsgPushLimitText(
                SettingManagerContext.INSTANCE.getMsgPushLimitConfig(channelId));
        SettingItemView item = msgPushLimitItem;
        if (item != null) {
            item.updateRightTv(limitText);
            // The subtitle is hidden when the limit reads as none; otherwise it repeats the limit
            // text in its template. Nothing happens before the item exists.
            if (TextUtils.equals(limitText, getString(StringRes.msg_push_limit_none))) {
                msgPushLimitItem.setSubTitleTvVisible(false);
            } else {
                msgPushLimitItem.setSubTitleTvVisible(true);
                msgPushLimitItem.updateSubTitleTv(getString(StringRes.msg_push_limit_subtitle, limitText));
            }
        }
    }

    public final void addDeviceByAddress() {
        ServiceLocator.Companion.getDeviceAddService().addDeviceByLocal(getMainScope(),
                device.getIP(), device.getHttpPort(),
                "admin",
                device.getPassword(), device.getType(), new LoadingListener() {
                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                },
                new AddDeviceListener() {
                    @Override
                    public void onResult(int errorCode, String msg) {
                        dismissLoading();
                        // On success the list entry is updated, the device reloaded and its status
                        // refreshed before the confirm button is hidden.
                        if (errorCode == 0) {
                            ServiceLocator.Companion.getDeviceListService().updateDevice(msg, 0);
                            reloadDevice();
                            updateDeviceStatus();
                            getConfirmButton(IPCSettingFragment.this).setVisibility(View.GONE);
                        } else if (errorCode == -20506) {
                            onBindFailTips();
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        }
                        // The device is re-read after every outcome, failures included.
                        device = settingActivity.getDevice();
                    }
                });
    }
}
