package com.jaltatia.tpdevicesettingimplmodule.ui;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.devicesetting.DeviceSettingWriter;
import app.devicesetting.SettingMsgDetection;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpaccountexportmodule.bean.SecurityVeriStatusResponseBean;
import com.jaltatia.tpdevicesettingexportmodule.bean.CheckSecurityBulletinStatusBean;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo;
import com.jaltatia.tpdevicesettingexportmodule.bean.PushTime;
import com.jaltatia.tpdevicesettingexportmodule.bean.SecurityBulletinInfo;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevTimeMiniatureStatusResponse;
import com.jaltatia.tpdevicesettingimplmodule.bean.PetDetectInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.TimeMiniatureInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetThirdCallConfigResponseBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.bean.DeviceWifiConnectionInfo;
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.service.ServiceService;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;

import java.util.ArrayList;
import java.util.List;

import pi.l0_2;

import th.t_2;

import app.filter.codes.ColorRes;
import app.filter.codes.ResourceIds;
import app.filter.codes.IdRes;
import app.filter.codes.ServiceLocator;
import app.filter.codes.StringRes;

import settingbinding.DeviceSettingsBinding;

/**
 * Device settings screen for one device or channel. It handles item clicks and the results of the
 * device and cloud requests it starts. Result handlers return t_2.a as their completion value.
 */
public class IPCSettingFragment extends BaseDeviceSettingFragment<DeviceSettingsBinding> implements View.OnClickListener, SettingItemView.OnItemViewClickListener {

    public static final String TAG = "IPCSettingFragment";
    /**
     * Each request and dialog tag is this class's simple name plus a suffix, so tags from this
     * fragment are unique and tell apart its pending requests.
     */
    public static final String HIDE_CHANNEL_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_devReqSetIsHideChannel";
    public static final String HIDE_INACTIVE_CHANNELS_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_devReqSetIsHideInactiveChannels";
    public static final String DEL_DEVICE_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_reqDisplayDelDev";
    public static final String REMOTE_PLAY_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_devReqSetRemotePlayEnable";
    public static final String REMOTE_CHANNEL_PWD_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_devReqUpdateRemoteChannelPwd";
    public static final String FISH_EYE_CONFIG_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_devReqSetDisplayFishEyeConfig";
    public static final String VISIT_ALARM_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_cloudReqGetVisitAlarmConfig";
    public static final String RING_ALARM_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_cloudReqModifyRingAlarmConfig";
    public static final String FIRMWARE_UPGRADE_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_devReqCheckFirmwareUpgrade";
    public static final String REPEATER_FIRMWARE_UPGRADE_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_devReqCheckRepeaterFirmwareUpgrade";
    public static final String AI_PLUG_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_devReqGetAIPlug";
    public static final String EXIT_WIFI_DIRECT_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_devReqExitWiFiDirectMode";
    public static final String RESET_WIFI_DIRECT_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_devReqResetWiFiDirectMode";
    public static final String ADD_ONBOARD_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_reqAddOnboardDevice";
    public static final String WIFI_STATUS_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_devReqGetWifiStatus";
    public static final String REBOOT_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_devReqRebootLoad";
    public static final String WORK_NEXT_TIME_DIALOG_TAG = IPCSettingFragment.class.getSimpleName() + "_work_next_time_dialog";
    public static final String SUPER_DEFINITION_DISABLED_DIALOG_TAG = IPCSettingFragment.class.getSimpleName() + "_super_definition_disabled_dialog";
    public boolean mFlagOne;
    public SettingItemView mSettingItemOne;
    public boolean mFlagTwo;
    public SettingItemView mSettingItemTwo;
    public boolean mFlagThree;
    public SettingItemView mSettingItemThree;
    public int mChannelId;
    public SettingItemView mSettingItemFour;
    public boolean mFlagFour;
    public SettingItemView mSettingItemFive;
    public boolean mFlagFive;
    public SettingItemView mSettingItemSix;
    public int mValueOne;
    public SettingItemView mSettingItemSeven;
    public int mValueTwo;
    public SettingItemView mSettingItemEight;
    public int mValueThree;
    public SettingItemView mSettingItemNine;
    public SettingItemView mSettingItemTen;
    public boolean mFlagSix;
    public SettingItemView mSettingItemEleven;
    public SettingItemView mSettingItemTwelve;
    public boolean mFlagSeven;
    public SettingItemView mSettingItemThirteen;
    public SettingItemView mInUseCardItem;
    public boolean mFlagEight;
    public SettingItemView mSettingItemFourteen;
    public SettingItemView mSettingItemFifteen;
    public DoorbellCapabilityBean mDoorbellCapability;
    public SettingItemView mSettingItemSixteen;
    public SettingItemView mSettingItemSeventeen;
    public boolean mFlagNine;
    public SettingItemView mSecurityOptionItem;
    public SettingItemView mSettingItemEighteen;
    public boolean mFlagTen;
    public SettingItemView mSettingItemNineteen;
    public SettingItemView mSettingItemTwenty;
    public DeviceStorageInfo mDeviceStorageInfo;
    public SettingItemView mSettingItemTwentyOne;
    public SettingItemView mSettingItemTwentyTwo;
    public PetDetectInfo mPetDetectInfo;
    public SettingItemView mSettingItemTwentyThree;
    public SettingItemView mSettingItemTwentyFour;
    public TimeMiniatureInfo mTimeMiniatureInfo;
    public SettingItemView mSettingItemTwentyFive;
    public SettingItemView mSettingItemTwentySix;
    public SecurityBulletinInfo mSecurityBulletinInfo;
    public SettingItemView mSettingItemTwentySeven;
    public SettingItemView mSettingItemTwentyEight;
    public boolean mFlagEleven;
    public SettingItemView mSettingItemTwentyNine;
    public SettingItemView mSettingItemThirty;
    public int mValueFour;
    public SettingItemView mSettingItemThirtyOne;
    public SettingItemView mHideChannelItem;
    public SettingItemView mSettingItemThirtyTwo;
    public SettingItemView mSettingItemThirtyThree;
    public SettingItemView mSettingItemThirtyFour;
    public SettingItemView mSettingItemThirtyFive;
    public SettingItemView mSettingItemThirtySix;
    public SettingItemView mSettingItemThirtySeven;
    public l0_2 mSettingScope;
    public SettingItemView mSettingItemThirtyEight;
    public RelativeLayout mLayoutOne;
    public SettingItemView mSettingItemThirtyNine;
    public SettingItemView mSettingItemForty;
    public int mCachedChannelIndex;
    public SettingItemView mSettingItemFortyOne;
    public SettingItemView mSettingItemFortyTwo;
    public SettingItemView mSettingItemFortyThree;
    public SettingItemView mSettingItemFortyFour;
    public SettingItemView mSettingItemFortyFive;
    public SettingItemView mSettingItemFortySix;
    public SettingItemView mCloudStorageItem;
    public Button mButtonOne;
    public SettingItemView mSettingItemFortySeven;
    public Button mButtonTwo;
    public SettingItemView mSettingItemFortyEight;
    public Button mButtonThree;
    public SettingItemView mSettingItemFortyNine;
    public Button mButtonFour;
    public SettingItemView mSettingItemFifty;
    public View mFaceAlbumView;
    public SettingItemView mSettingItemFiftyOne;
    public View mViewOne;
    public SettingItemView mSettingItemFiftyTwo;
    public View mViewTwo;
    public SettingItemView mSettingItemFiftyThree;
    public TextView mTextViewOne;
    public SettingItemView mSettingItemFiftyFour;
    public RelativeLayout mLayoutTwo;
    public SettingItemView mSettingItemFiftyFive;
    public TextView mTextViewTwo;
    public SettingItemView mSettingItemFiftySix;
    public TextView mTextViewThree;
    public SettingItemView mSettingItemFiftySeven;
    public RelativeLayout mLayoutThree;
    public SettingItemView mSettingItemFiftyEight;
    public TextView mTextViewFour;
    public SettingItemView mSettingItemFiftyNine;
    public PicEditTextDialog mPicEditTextDialog;
    public SettingItemView mSettingItemSixty;
    public GunBallDeviceCalibDialog mGunBallDeviceCalibDialog;
    public SettingItemView mSettingItemSixtyOne;
    public DeviceWifiConnectionInfo mWifiConnectionInfo;
    public SettingItemView mSettingItemSixtyTwo;
    public FeatureGridAdapter mFeatureGridAdapter;
    public SettingItemView mSettingItemSixtyThree;
    public FeatureGridAdapter mOtherFeatureGridAdapter;
    public boolean mFlagTwelve;
    public boolean mFlagThirteen;
    public boolean mFlagFourteen;
    public boolean mFlagFifteen;
    public int mValueFive = -1;
    /**
     * These are shared singletons. State written through them outlives this fragment and is seen
     * by other screens.
     */
    public final SettingManagerContext mSettingManagerContext = SettingManagerContext.INSTANCE;
    public final SettingMsgDetection mSettingMsgDetection = DeviceSettingWriter.INSTANCE;
    public boolean mTimeMiniatureStatusLoaded = false;
    public boolean mFlagSixteen = false;
    public int mValueSix = 0;
    public int mValueSeven = -1;
    public int mValueEight = -1;
    public int mValueNine = -1;
    public boolean mFlagSeventeen = false;
    public boolean mFlagEighteen = false;

    /**
     * errorCode and isVerified are unboxed, so both must be non-null. The pet detection status is
     * queried only on success with isVerified true, using the same requestType. Success with
     * isVerified false does nothing.
     */
    private t_2 onVerifyResult(int requestType, Integer errorCode, Boolean isVerified) {

        if (errorCode == 0) {
            if (isVerified) {
                timeProvider.checkDevPetDetStatus(getMainScope(), device.getCloudDeviceID(), requestType, (error, response) -> onPetDetStatusResult(requestType, error, response));
            }
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        return t_2.a;
    }


    /**
     * On success the stored bulletin info is created if absent, so it is never left null after a
     * successful reply with a body.
     */
    private t_2 onSecurityBulletinResult(Integer errorCode, CheckSecurityBulletinStatusBean resp, String id) {
        if (errorCode == 0) {
            if (resp != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                SecurityBulletinInfo info = settingManagerContext.getSecurityBulletinInfo();
                if (info == null) {
                    info = new SecurityBulletinInfo();
                }
                info.updateDetStatus(resp.isMsgPushOpen(), resp.isHighlightOpen(), new PushTime(resp.getHumanoidPeriod()));
                settingManagerContext.setSecurityBulletinInfo(info);
            }
            // This is marked loaded even when resp is null, so the face album view renders from
            // whatever info is stored. On error the flag stays unset and the view is not
            // refreshed.
            settingActivity.getLoadedFlags()[80] = true;
            initFaceAlbumView(mFaceAlbumView);
        }
        return t_2.a;
    }

    private t_2 onCallModeResult(Integer error) {
        if (error == 0) {
            mInUseCardItem.updateRightTv(SettingUtil.INSTANCE.getInUseCardText(StringRes.inUseCard));
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
        return t_2.a;
    }

    private t_2 onSecurityStatusResult(Integer error) {
        if (error == 0) {
            mSecurityOptionItem.updateRightTv(getString(SettingManagerContext.INSTANCE.isSecurityOptionOn() ? StringRes.securityOptionOn : StringRes.securityOptionOff));
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
        return t_2.a;
    }

    private t_2 onThirdCallConfigResult(Integer error, GetThirdCallConfigResponseBean response) {
        if (error == 0 && response != null && response.getCallMode() != null) {
            // Only call mode 1 enables third-party calls; any other non-null value disables them.
            // An error or a null mode leaves the stored setting as it was.
            SettingManagerContext.INSTANCE.setThirdCallModeEnabled(response.getCallMode() == 1);
            updateCallRecordItem();
        }
        return t_2.a;
    }

    /**
     * currentHiddenState is the state before the request. On success both the stored state and the
     * switch flip to its negation. On failure neither changes. response must be non-null.
     */
    private t_2 onHideChannelResult(boolean currentHiddenState, DevResponse response) {
        dismissLoading();
        if (response.getError() == 0) {
            SettingManagerContext.INSTANCE.setChannelHidden(!currentHiddenState);
            mHideChannelItem.updateSwitchStatus(!currentHiddenState);
            handleOnlineResult(response);
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
        }
        return t_2.a;
    }

    private t_2 onStartDeviceAdd() {
        ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddActivity(this, channelIndex, device.getDeviceID());
        return t_2.a;
    }

    private t_2 onStartDeviceAddAgain() {
        ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddActivity(this, channelIndex, device.getDeviceID());
        return t_2.a;
    }

    /**
     * Only button id 2 leads anywhere. Any other id just closes the dialog. The dialog is
     * dismissed first so the next dialog does not stack on it.
     */
    private void onTipsDialogAction(int id, TipsDialog dialog) {
        dialog.dismiss();
        if (id == 2) {
            showRemoveDeviceDialog();
        }
    }

    /**
     * On button 2, devices that need a PTZ adjustment see the calibration tips first. Others go
     * straight to the reboot dialog.
     */
    private void onCalibrationTipsAction(int button, TipsDialog dialog) {
        dialog.dismiss();
        if (button == 2) {
            if (device.needAdjustPtzBeforeCalibration()) {
                showCalibrationTips();
            } else {
                showRebootDialog();
            }
        }
    }

    /**
     * Confirm moves on to the delete confirmation. Cancel instead opens the shadow setting.
     */
    private void onLayoutDialogConfirm(CustomLayoutDialog dialog, View v) {
        dialog.dismiss();
        showDeleteConfirmDialog();
    }

    private void onLayoutDialogCancel(CustomLayoutDialog dialog, View v) {
        dialog.dismiss();
        onShadowSettingClicked();
    }

    private void bindLayoutDialogButtons(CustomLayoutDialog dialog, CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog custom) {
        holder.setOnClickListener(IdRes.confirmButton, v -> onLayoutDialogConfirm(dialog, v));
        holder.setOnClickListener(IdRes.cancelButton, v -> onLayoutDialogCancel(dialog, v));
    }

    /**
     * On button 2, the channel is switched on directly unless a password-style entry is required
     * first. In that case the edit dialog collects it, and updateDeviceSetting receives the text.
     */
    private void onTipsDialogSecurityAction(TipsDialog dialog, int id, TipsDialog tipsDialog) {
        dialog.dismiss();
        if (id == 2) {
            if (SettingManagerContext.INSTANCE.shouldShowPicEditText()) {
                showPicEditTextDialog();
            } else {
                setChannelSwitch(true);
            }
        }
    }

    private void onPicEditTextConfirm(PicEditTextDialog dialog) {
        dialog.dismiss();
        updateDeviceSetting(dialog.getEditText().getText());
    }

    public static void onTipsDialogDismiss(int id, TipsDialog dialogInstance) {
        dialogInstance.dismiss();
    }

    public static void onTipsDialogCancel(int id, TipsDialog dialogInstance) {
        dialogInstance.dismiss();
    }

    /**
     * Multi-sensor strict IPC devices are queried at device level with a null channel. All others
     * are queried for mChannelId. A failed request leaves the item untouched and shows no toast.
     */
    private t_2 onCloudStorageResult(ServiceService serviceInstance, Integer errorCode) {
        if (errorCode == 0) {
            int cloudVersion = serviceInstance.getCloudIntValue(0, device.getCloudDeviceID(), device.isMultiSensorStrictIPC() ? null : Integer.valueOf(mChannelId));
            long cloudExpire = serviceInstance.getCloudLongValue(0, device.getCloudDeviceID(), !device.isMultiSensorStrictIPC() ? Integer.valueOf(mChannelId) : null);
            // The subtitle appears only for a positive count and a non-negative expiry. With
            // cloudVersion 3 and cloudExpire 0, the count-only format gets 3. With 3 and 15, the
            // expiry format gets both values.
            if (cloudVersion > 0 && cloudExpire >= 0) {
                String text = cloudExpire == 0 ? getString(StringRes.cloudCountFormat, cloudVersion) : getString(StringRes.cloudCountExpireFormat, cloudVersion, cloudExpire);
                mCloudStorageItem.updateSubTitleTv(text, w.b_2.c(requireContext(), ColorRes.subTitleText));
                mCloudStorageItem.updateSubTitleBackground(w.b_2.e(requireContext(), ResourceIds.subTitleBackground));
            }
        }
        return t_2.a;
    }

    /**
     * Loading is dismissed before the switch result is applied, whatever the outcome.
     */
    private t_2 onChannelResult(Integer errorCode) {
        dismissLoading();
        onSwitchResult(errorCode);
        return t_2.a;
    }

    /**
     * Only errorCode is read. On success the cloud push settings open for this device.
     */
    private t_2 onChannelListResult(Integer errorCode, ArrayList channelList) {
        dismissLoading();
        if (errorCode == 0) {
            ServiceLocator.INSTANCE.getServiceService().gotoCloudPushSettings(settingActivity, true, device.getCloudDeviceID());
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        return t_2.a;
    }

    /**
     * mTimeMiniatureStatusLoaded reflects the latest reply: true after success, false after an
     * error. The stored info is updated only when both the reply and the local info are non-null.
     * Null booleans in the reply count as false.
     */
    private t_2 onTimeMiniatureResult(Integer errorCode, CheckDevTimeMiniatureStatusResponse response) {
        if (errorCode == 0) {
            mTimeMiniatureStatusLoaded = true;
            if (response != null && mTimeMiniatureInfo != null) {
                mTimeMiniatureInfo.updateTimeMiniatureInfo(Boolean.TRUE.equals(response.isTimeMiniatureOpen()), Boolean.TRUE.equals(response.isMsgPushOpen()));
            }
        } else {
            mTimeMiniatureStatusLoaded = false;
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        // The grid cell is refreshed after both success and failure. Its position is the index of
        // type 33 in collectAiDetectionTypes for mCachedChannelIndex. indexOf gives -1 when 33 is
        // absent.
        if (mFeatureGridAdapter != null) {
            List<Integer> result = collectAiDetectionTypes(mCachedChannelIndex);
            int index = result.indexOf(33);
            mFeatureGridAdapter.notifyItemChanged(index);
        }
        return t_2.a;
    }

    /**
     * The storage status is shown only after a successful reply. Otherwise the error message is
     * shown.
     */
    private t_2 onRepeaterResult(Integer error) {
        if (error == 0) {
            showStorageStatus();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
        return t_2.a;
    }

    /**
     * The index is stored before refreshFunctionGrid runs, so later results such as
     * onTimeMiniatureResult look up positions for this channel.
     */
    private void setChannelIndex(int index) {
        mCachedChannelIndex = index;
        refreshFunctionGrid();
    }

    /**
     * When verified, NVR channel devices go to requestDeletion and others to requestAction.
     * Loading is not dismissed on that path. When not verified, loading is dismissed and the
     * account security check starts with TAG. On error, loading is dismissed and a toast is shown.
     */
    private t_2 onSecurityVerifyResult(Integer error, SecurityVeriStatusResponseBean response) {
        if (error == 0) {
            if (response.getHasVerified()) {
                if (device.isNVRChannelDevice(mChannelId)) {
                    requestDeletion();
                } else {
                    requestAction();
                }
            } else {
                dismissLoading();
                ServiceLocator.INSTANCE.getAccountService().startSecurityVerify(getMainScope(), this, TAG);
            }
        } else {
            dismissLoading();
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
        return t_2.a;
    }

    private t_2 onRetryAction() {
        checkShadow2();
        return t_2.a;
    }

    /**
     * isGranted is unboxed and must be non-null. When denied, requestSecondaryFeature gets a retry
     * that runs checkShadow2.
     */
    private void onPermissionResult(final Boolean isGranted) {
        if (isGranted) {
            showResetDialog();
        } else {
            requestSecondaryFeature(() -> onRetryAction());
        }
    }
}
