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
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.core.content.ContextCompat;
import devicesetting.AlarmPlanApi;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingApi;
import devicesetting.DeviceSettingHelper;
import app.devicesetting.SimCardSettingManager;
import binding.FragmentIpcSettingBinding;
import app.device.callback.ResultListener;
import callbacks.ResponseHandler;
import deviceadd.AddDeviceListener;
import deviceadd.LoadingListener;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevPetDetStatusResponse;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean;
import com.jaltatia.util.TPViewUtils;
import kotlin.Pair;
import com.alibaba.android.arouter.launcher.ARouter;
import app.devicesetting.AlarmTimeState;
import app.devicesetting.AudioAlarmClockPlanStore;
import app.devicesetting.DoorbellSettingManager;
import app.devicesetting.SettingLowPowerRequests;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.gson.TPGson;
import com.jaltatia.manager.BaseSingletonCompanion;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioAlarmClockPlanBean;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceOfflineAlarmBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DoorBellResponseBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DoorbellMsgNotifySwitch;
import com.jaltatia.tplibcomm.bean.SuperDefinitionConfig;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareexportmodule.ShareService;
import app.utils.CommonHelper;
import app.binding5.DeviceSettingsBinding2;
import callback.LoadingCallback;
import app.device.callback.StatusListener;
import android.content.Intent;
import android.graphics.Typeface;
import app.common.HomeTab;
import devicesetting.LoadCallback;
import app.devicesetting.SolarControllerRepository;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.text.string.StringExtensionUtilsKt;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ConnectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ResetLoadResponseBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SwitchMutexConfigBean;
import com.jaltatia.util.TPTransformUtils;
import android.os.Bundle;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.DeviceStateManager;
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity;
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.LampInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NetworkInfo;
import com.jaltatia.tplibcomm.bean.LampCapabilityBean;
import java.util.LinkedList;
import app.plugin.DeviceSetupParams;
import app.plugin.PluginLauncher;
import app.utils.UtilsKt;
import app.filter.codes.LampSettings;
import compat.ResourceUtils;
import android.annotation.SuppressLint;
import androidx.recyclerview.widget.RecyclerView;
import app.devicesetting.GreeterConfig;
import app.devicesetting.LoadingCallback2;
import com.jaltatia.tpdevicesettingimplmodule.bean.MultiSensorLinkageBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset.CameraDisplayBindSuccessDialog;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import app.kotlin.coroutines.a_2;
import pi.m0_2;
import pi.t2_2;
import pi.u1_2;
import pi.y1_2;
import pi.z0_2;
import app.flowcard3.FlowCardKt;
import app.filter.codes.LayoutRes;
import app.doorbell.launch.BatteryDoorbellBatteryLauncher;
import common.EmptyResult;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanoramicTrackingConfigBean;
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.BatteryStatisticsDetailsActivity;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import com.jaltatia.tpdevicesettingimplmodule.bean.AIPlugBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean;
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog;
import res.DrawableRes;
import devicesetting.AudioCommandManager;
import devicesetting.GunBallCalibManager;
import devicesetting.SettingFeatureSwitch;
import com.jaltatia.tpaccountexportmodule.core.AccountService;
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionCapability;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import calib.CalibConfigCallback;
import calib.CalibProgressCallback;
import app.device.callback.ProgressListener;
import app.devicesetting.BroadcastAssistantHolder;
import com.jaltatia.tpdevicesettingimplmodule.bean.PassengerFlowSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow;
import com.jaltatia.tpdevicesettingimplmodule.ui.galrinix.SettingWiFiActivity;
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo;
import java.util.Collections;
import java.util.Map;
import shareentry.ShareEntryType;
import w.b_2;
import deviceadd.ResultCallback;
import settingmodule.R;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet;
import com.jaltatia.tppluginmarketexport.bean.PluginNumBean;
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginLocalResp;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import app.track.TrackProxy;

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
    public final DeviceSettingApi appContext = DeviceSettingManagerImpl.INSTANCE;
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

  public final void initActionButton(View contentView) {
    cameraActionButton = contentView.findViewById(IdRes.camera_display_btn);
    ChannelForCover selfChannel = device.getChannelBeanByID(channelId);
    // && binds tighter than ||, so this reads as isStrictNVRDevice() || (isCameraDisplay() &&
    // isOnline()). A strict NVR device therefore shows the button even when offline.
    boolean showButton =
        channelId != -1 && selfChannel != null && selfChannel.isActive()
            && (device.isStrictNVRDevice() || device.isCameraDisplay() && device.isOnline());
    // This method only ever makes the button visible and never hides it. The listener is attached
    // in every case.
    if (showButton) {
      cameraActionButton.setVisibility(View.VISIBLE);
    }
    cameraActionButton.setOnClickListener(this);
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

  public SettingItemView voiceAlarmItem;

  public SettingItemView weatherItem;

  public SettingItemView shadowItemOne;

  public boolean shadowSwitchOn;

  public SettingItemView remoteStatusItem;

  public SettingItemView extraSettingItem;

  public SettingItemView offlineAlarmItem;

  public SettingItemView channelSettingItem;

  public boolean hasChannelOverride;

  public DoorbellCapabilityBean doorbellCapability;

  public SettingItemView securityItem;

  public DeviceStorageInfo storageInfo;

  public boolean isFirstLoad;

  public SettingItemView alarmSettingItem2;

  public int settingMode;

  public SettingItemView superDefinitionItem;

  public Button bottomActionButton;

  public SettingItemView storageItem;

  public SettingItemView wifiItem;

  public Button cameraActionButton;

  public SettingItemView mediaEncryptOptionItem;

  public SettingItemView devicePasswordItem;

  public GunBallDeviceCalibDialog gunBallCalibDialog;

  public DeviceWifiConnectionInfo wifiConnectionInfo;

  public boolean isChannelActive;

  public boolean channelListInitialized = false;

  public int retryCount = 0;

  public interface BooleanCallback {
    void onResult(Boolean value);
  }

  public final void initAlarmItem(View contentView) {
    alarmSettingItem2 = contentView.findViewById(IdRes.setting_alarm_item);
    // Hidden for ringtone-type devices: subtype 3 with a channel selected, or any battery
    // doorbell.
    boolean hasRingtone =
        (device.getSubType() == 3 && channelId != -1) || device.isBatteryDoorbell();
    boolean needShow = false;
    // Subtype 1 with a channel selected ignores the ringtone rule. It needs permission and a
    // non-null channel that is both online and active.
    if (device.getSubType() == 1 && channelId != -1) {
      ChannelForCover gunBallChannel = device.getChannelBeanByID(channelId);
      if (hasPermission && gunBallChannel != null && gunBallChannel.isOnline() && gunBallChannel.isActive()) {
        needShow = true;
      }
    } else if (!hasRingtone && hasPermission) {
      needShow = true;
    }
    if (needShow) {
      alarmSettingItem2.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
    } else {
      alarmSettingItem2.setVisibility(View.GONE);
    }
  }

  public final void onSwitchResult(int error) {
    // Return before touching views once the activity is gone, since the reply can arrive after
    // teardown.
    if (settingActivity.isDestroyed()) {
      return;
    }
    if (error == 0) {
      device = settingActivity.getDevice();
      // On success the stored flag is flipped locally rather than re-read from the device. A
      // repeated success callback would flip it back.
      SettingManagerContext.INSTANCE.setExtraSwitchOn(!SettingManagerContext.INSTANCE.isExtraSwitchOn());
      extraItem.updateSwitchStatus(SettingManagerContext.INSTANCE.isExtraSwitchOn());
    } else {
      showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
    }
  }

  /**
   * Pass through the current channel and index, so the reply reports status for this channel only.
   */
  public final void requestDeviceStatus() {
    DoorbellSettingManager.INSTANCE.getVoiceMessage(
        getMainScope(),
        device.getCloudDeviceID(),
        channelId,
        channelIndex,
        this::onSecurityStatusResult);
  }

  public final void refreshShadowItems() {
    if (!isChannelActive) {
      shadowItemOne.setVisibility(View.GONE);
      remoteStatusItem.setVisibility(View.GONE);
      extraSettingItem.setVisibility(View.GONE);
      return;
    }
    shadowSwitchOn = cloudProvider.isRemoteSwitchOn();

    boolean isPasswordValid = false;
    ChannelForSetting remoteChannel = device.getChannelBeanByID(channelId);
    if (remoteChannel != null) {
      isPasswordValid = !remoteChannel.isChannelPwdError();
    }

    String remoteStatusHint =
        device.isDoorbellMate()
            ? getString(StringRes.remote_switch_hint_doorbell_mate)
            : getString(StringRes.remote_switch_hint);

    shadowItemOne
        .setOnItemViewClickListener(this)
        .setTwoLineWithSwitchStyle(
            getString(StringRes.remote_switch_title), remoteStatusHint, shadowSwitchOn)
        .setVisibility(isChannelActive ? View.VISIBLE : View.GONE);
    if (shadowSwitchOn) {
      remoteStatusItem
          .setOnItemViewClickListener(isPasswordValid ? null : this)
          .setSingleLineWithRightTextStyle("")
          .setNextIvVisibility(!isPasswordValid)
          .setVisibility(View.VISIBLE);
      remoteStatusItem.updateRightTv(
          getString(isPasswordValid ? StringRes.remote_status_normal : StringRes.remote_status_pwd_error),
          ContextCompat.getColor(
              requireContext(), isPasswordValid ? ColorRes.status_normal : ColorRes.status_warning));

      extraSettingItem
          .setOnItemViewClickListener(this)
          .setSingleLineWithRightTextStyle("")
          .setVisibility(View.GONE);
    } else {
      remoteStatusItem.setVisibility(View.GONE);
      extraSettingItem.setVisibility(View.GONE);
    }
  }

  public final void startShare() {
    ShareService shareService =
        (ShareService) ARouter.getInstance().build("/Share/ShareService").navigation();
    int channelID = channelId;
    // Multi-sensor devices share through their first online channel. If none is online, the method
    // returns silently with no request and no message.
    if (device.isMultiSensorStrictIPC()) {
      if (getOnlineChannelIds().isEmpty()) return;
      channelID = getOnlineChannelIds().get(0);
    }
    shareService.reqShareInfo(
        true,
        device.getCloudDeviceID(),
        channelID,
        new ShareReqCallback() {
          @Override
          public void onLoading() {
            IPCSettingFragment.this.showLoading((String) null);
          }

          @Override
          public void onFinish(int error) {
            IPCSettingFragment.setChannelStatus(IPCSettingFragment.this, error);
          }
        });
  }

  public final void initChannelItem(View contentView) {
    channelSettingItem = contentView.findViewById(IdRes.multi_sensor_item);
    int visibility =
        !device.isOthers() && (hasSmartChannel()) && hasPermission ? View.VISIBLE : View.GONE;
    TPViewUtils.setVisibility(visibility, channelSettingItem);

    channelSettingItem
        .setSubTitleTvSingleLine(false)
        .setOnItemViewClickListener(this);
    channelSettingItem.updateRightTv(getMultiSensorStatusText());
  }

  public final void initBottomButton(View contentView) {
    bottomActionButton = contentView.findViewById(IdRes.bottom_action_btn);
    bottomActionButton.setVisibility(View.VISIBLE);
    // Index 2 gets the local variant, which is shown only while the device is online. All other
    // indexes get the default variant, which is hidden when a channel override is set. The VISIBLE
    // set above is always overwritten here.
    if (channelIndex != 2) {
      bottomActionButton.setText(getString(StringRes.bottom_action_default));
      bottomActionButton.setTag(getString(StringRes.bottom_action_default_tag));
      bottomActionButton.setTextColor(
          ContextCompat.getColor(requireContext(), ColorRes.bottom_action_default_color));
      bottomActionButton.setVisibility(hasChannelOverride ? View.GONE : View.VISIBLE);
    } else {
      bottomActionButton.setText(getString(StringRes.bottom_action_local));
      bottomActionButton.setTag(getString(StringRes.bottom_action_local_tag));
      bottomActionButton.setTextColor(
          ContextCompat.getColor(requireContext(), ColorRes.bottom_action_local_color));
      bottomActionButton.setVisibility(device.isOnline() ? View.VISIBLE : View.GONE);
    }
    bottomActionButton.setOnClickListener(this);
    initExtraButtons(contentView);
  }

  public final void checkShadow() {
    // With shadow support, the detection page is reached only after the async shadow query reports
    // back through onShadowStatusResult.
    if (device.isSupportShadow()) {
      queryShadowEnabled(this::onShadowStatusResult);
    } else {
      openDetectionSetting();
    }
  }

  public final void fetchDoorbellMsgSwitch() {
    networkProvider.requestGalriNixInfo(
        getMainScope(),
        device.getDevID(),
        channelId,
        channelIndex,
        new DevCallback() {
          @Override
          public void onResponse(DevResponse result) {
            if (result.getError() == 0) {
              DoorBellResponseBean doorBellResponseBean =
                  TPGson.fromJson(result.getData(), DoorBellResponseBean.class);
              // The stored flag and the item are updated only when the ring section and its switch
              // are both present. Otherwise a successful reply changes nothing.
              if (doorBellResponseBean != null && doorBellResponseBean.getDoorBellRing() != null) {
                DoorbellMsgNotifySwitch doorbellMsgNotifySwitch =
                    doorBellResponseBean.getDoorBellRing().getMsgNotifySwitch();
                if (doorbellMsgNotifySwitch != null) {
                  boolean isEnableDecorPush = doorbellMsgNotifySwitch.getEnable();
                  SettingManagerContext.INSTANCE.setDoorbellMsgNotifyEnabled(isEnableDecorPush);
                  IPCSettingFragment fragment = IPCSettingFragment.this;
                  IPCSettingFragment.updateDoorbellMsgItem(
                      fragment, IPCSettingFragment.getContentView(fragment));
                }
              }
            } else {
              IPCSettingFragment.this.showToast(
                  TPNetworkContext.INSTANCE.getErrorMessage(result.getError()));
            }
          }

          @Override
          public void onLoading() {}
        });
  }

  public final void updateStorageItem() {
    storageItem.updateRightTv(null);
    if (isFirstLoad) {
      isFirstLoad = false;
      if (storageInfo == null) return;
    }

    // A null storageInfo is read as status 0 and shows "no card". On the first load the method
    // returns early, after clearing the right text, instead of showing that.
    switch (storageInfo != null ? storageInfo.getStatus() : 0) {
      case 0:
      case 8:
      case 5:
        updateStatusText(getString(StringRes.storage_status_no_card), ColorRes.status_warning, true);
        break;
      case 1:
        updateStatusText(getString(StringRes.storage_status_unformatted), ColorRes.status_warning, true);
        break;
      // Integer division by 1073741824 (2^30 bytes) floors the value. 8.9 GiB becomes 8 and counts
      // as sufficient, while 7.99 GiB becomes 7 and counts as insufficient.
      case 2:
        // Less than 8 GB of free space counts as insufficient
        if (storageInfo != null
            && storageInfo.getAvaliableTotalSpace() / 1073741824L < 8L) {
          updateStatusText(getString(StringRes.storage_status_insufficient), ColorRes.status_warning, true);
        } else {
          updateStatusText(getString(StringRes.storage_status_normal), ColorRes.status_ok, true);
        }
        break;
      case 3:
        updateStatusText(getString(StringRes.storage_status_insufficient), ColorRes.status_warning, true);
        break;
      case 4:
        updateStatusText(getString(StringRes.storage_status_normal), ColorRes.status_ok, true);
        break;
      case 7:
        if (SettingManagerContext.INSTANCE.isSdQuotaAvailable(device.isSupportSdQuota())) {
          updateStatusText(getString(StringRes.storage_status_normal), ColorRes.status_ok, true);
        } else {
          updateStatusText(getString(StringRes.storage_status_quota_exceeded), ColorRes.status_warning, true);
        }
        break;
      case 9:
        updateStatusText(getString(StringRes.storage_status_busy), ColorRes.status_warning, true);
        break;
      default:
        updateStatusText(getString(StringRes.storage_status_abnormal), ColorRes.status_warning, true);
    }
    // The order of these checks matters. This one overrides the status text from the switch for
    // every status except 1 (unformatted). The full-storage check below runs last, so it overrides
    // everything else.
    if (storageInfo != null
        && (storageInfo.getStatus() != 1)
        && SettingUtil.INSTANCE.isStorageAbnormal(storageInfo)) {
      updateStatusText(getString(StringRes.storage_status_abnormal), ColorRes.status_warning, true);
    }
    if (isStorageFull()) {
      updateStatusText(getString(StringRes.storage_status_quota_exceeded), ColorRes.status_warning, true);
    }
  }

  public final void requestAction() {
    infoProvider.reqDeviceAction(
        device.getCloudDeviceID(),
        channelIndex,
        new LoadingCallback() {
          @Override
          public void onLoading() {
            IPCSettingFragment fragment = IPCSettingFragment.this;
            fragment.showLoading(fragment.getString(StringRes.request_loading_text));
          }

          @Override
          public void onFinish(int error) {
            IPCSettingFragment.setChannelMode(IPCSettingFragment.this, error);
          }
        });
  }

  public final void initOfflineAlarmItem(View contentView) {
    offlineAlarmItem = contentView.findViewById(IdRes.offline_alarm_item);
    // The subtype is read from settingActivity.mDevice, not from device. A battery doorbell keeps
    // the item only when that subtype is 10.
    if (device.isBatteryDoorbell() && settingActivity.mDevice.getSubType() != 10) {
      offlineAlarmItem.setVisibility(View.GONE);
      return;
    } else {
      offlineAlarmItem.setVisibility(View.VISIBLE);
    }

    DeviceOfflineAlarmBean deviceOfflineAlarmBean =
        SettingManagerContext.INSTANCE.getDeviceOfflineAlarm(device.isNVR(), channelId);
    if (device.isNVR() && channelId != -1) {
      offlineAlarmItem.updateSubTitleTv(getString(StringRes.offline_alarm_hint_channel));
    } else {
      offlineAlarmItem.updateSubTitleTv(getString(StringRes.offline_alarm_hint_device));
    }
    offlineAlarmItem
        .setSubTitleTvSingleLine(false)
        .setOnItemViewClickListener(this)
        .setVisibility(View.VISIBLE);
    // The on/off text is set only after the alarm data has been fetched. Until then the right text
    // keeps whatever it held before.
    if (deviceOfflineAlarmBean != null && deviceOfflineAlarmBean.hasGetData()) {
      offlineAlarmItem.updateRightTv(
          getString(deviceOfflineAlarmBean.isEnable() ? StringRes.common_on : StringRes.common_off));
    }
  }

  public final void initVoiceAlarmItem(View contentView) {
    voiceAlarmItem = contentView.findViewById(IdRes.voice_alarm_item);
    if (device.isSupportVoiceAlarm() && hasPermission) {
      ArrayList<AudioAlarmClockPlanBean> planList =
          AudioAlarmClockPlanStore.Companion.getInstance().getPlans();
      int openPlan = 0;
      // Only enabled plans are counted. For example, 2 enabled plans out of 3 shows the count text
      // with 2, and 0 enabled shows "off".
      for (int i = 0; i < planList.size(); i++) {
        AudioAlarmClockPlanBean bean = planList.get(i);
        if (bean.isEnabled()) {
          openPlan++;
        }
      }

      voiceAlarmItem
          .setOnItemViewClickListener(this)
          .setEnable(settingActivity.isAuthorized(46))
          .updateRightTv(
          openPlan == 0
              ? getString(StringRes.common_off)
              : getString(StringRes.voice_alarm_plan_count, openPlan))
          .setVisibility(View.VISIBLE);
    } else {
      voiceAlarmItem.setVisibility(View.GONE);
    }
  }

  public final void verifyAndProceed() {
    // A channel id of -1 addresses the whole device. Only that case checks the password before
    // opening a page. A specific channel goes straight to the change-password page.
    if (channelId != -1) {
      openChangePassword();
    } else {
      if (channelIndex == 0) {
        infoProvider.reqVerifyPassword(
            device.getCloudDeviceID(),
            channelId,
            channelIndex,
            "",
            false,
            new DevCallback() {
              @Override
              public void onLoading() {
                IPCSettingFragment.this.showLoading(null);
              }

              @Override
              public void onResponse(DevResponse result) {
                IPCSettingFragment.this.dismissLoading();
                // Error 0 and -40407 both take the success path, and -40401 takes the failure
                // path. Any other error only shows its message.
                if (result.getError() == 0 || result.getError() == -40407) {
                  IPCSettingFragment.onVerifySuccess(IPCSettingFragment.this);
                } else if (result.getError() == -40401) {
                  IPCSettingFragment.onVerifyFailed(IPCSettingFragment.this);
                } else {
                  IPCSettingFragment.this.showToast(
                      TPNetworkContext.INSTANCE.getErrorMessage(result.getError()));
                }
              }
            });
      } else {
        // When channelIndex is not 0, the password stored on the device object decides the route.
        // An empty password opens the access setting and a non-empty one opens the change-password
        // page.
        if (TextUtils.isEmpty(device.getPassword())) {
          openAccessSetting();
        } else {
          openChangePassword();
        }
      }
    }
  }

  public final void queryShadowEnabled(BooleanCallback callback) {
    TPDeviceInfoStorageContext.INSTANCE.cloudGetDeviceOnlineStatus(
        getMainScope(),
        device.getCloudDeviceID(),
        new ResponseHandler<Boolean>() {
          @Override
          public void onRequest() {
            IPCSettingFragment.this.showLoading("");
          }

          @Override
          public void onResponse(int errorCode, Boolean isOnline, String msg) {
            IPCSettingFragment.this.dismissLoading();
            callback.onResult(isOnline);
          }
        });
  }

  public final void updateSuperDefinitionItem() {
    if (superDefinitionItem != null && getActivity() != null) {
      // The key must match the one used wherever this config is written. The account id is
      // included only when channelIndex is 0. With account "a1", device "d2" and channel 3 it
      // reads "accounta1_deviced2_channel3_super_definition_config". For any other index, the
      // "account" prefix is followed directly by "_device".
      String key =
          String.format(
              "account%s_device%s_channel%d_super_definition_config",
              channelIndex == 0
                  ? ServiceLocator.INSTANCE.getAccountService().getAccountId()
                  : "",
              device.getDevID(),
              channelId);
      String superDefinitionJson =
          SPUtils.getString(getActivity(), key, "");
      SuperDefinitionConfig superDefinitionConfig =
          CommonHelper.fromJson(superDefinitionJson, SuperDefinitionConfig.class);
      // When nothing is stored or the JSON does not parse to a config, a fresh default config
      // supplies the on/off text.
      if (superDefinitionConfig == null) {
        superDefinitionConfig = new SuperDefinitionConfig();
      }
      superDefinitionItem.updateRightTv(
          getString(superDefinitionConfig.getEnabled() ? StringRes.common_on : StringRes.common_off));
    }
  }

  public final void requestDeletion() {
    infoProvider.reqDelete(
        getMainScope(),
        device.getDevID(),
        channelIndex,
        channelId,
        new LoadingCallback() {
          @Override
          public void onLoading() {
            IPCSettingFragment.this.showLoading("");
          }

          @Override
          public void onFinish(int error) {
            IPCSettingFragment.this.dismissLoading();
            if (error == 0) {
              // The pet-detect refresh runs only after a successful delete. Failures just show the
              // error message.
              IPCSettingFragment.refreshPetDetect(IPCSettingFragment.this);
            } else {
              IPCSettingFragment.this.showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
            }
          }
        });
  }

  public final void initMediaEncryptItems(View contentView) {
    mediaEncryptSwitchItem = contentView.findViewById(IdRes.media_encrypt_switch_item);
    devicePasswordItem = contentView.findViewById(IdRes.media_encrypt_key_item);
    mediaEncryptOptionItem = contentView.findViewById(IdRes.device_password_item);
    // Without permission, or with a channel override, all three items are hidden and none gets a
    // listener.
    if (!hasPermission || hasChannelOverride) {
      mediaEncryptSwitchItem.setVisibility(View.GONE);
      devicePasswordItem.setVisibility(View.GONE);
      mediaEncryptOptionItem.setVisibility(View.GONE);
    } else {
      boolean isShowMediaEncrypt =
          device.isSupportMediaEncrypt();
      // This item never appears together with the media-encrypt items. Indexes 1 and 2 always
      // qualify, and index 0 needs verification-change-password support.
      boolean isShowVerificationChangePwd =
          !device.isSupportMediaEncrypt()
              && ((channelIndex == 0 && device.isSupportVerificationChangePwd())
                  || channelIndex == 1 || channelIndex == 2);
      // Without permission 18, a cheap battery doorbell shows a plain text row with no arrow
      // instead of a disabled switch.
      if (device.isCheapBatteryDoorbell()
          && !settingActivity.isAuthorized(18)) {
        mediaEncryptSwitchItem.setTwoLineWithRightTextStyle("").setRightNextIvVisible(false);
      } else {
        mediaEncryptSwitchItem
            .setEnable(settingActivity.isAuthorized(18))
            .setTwoLineWithSwitchStyle(SettingManagerContext.INSTANCE.isMediaEncryptEnabled())
            .setClickable(false);
      }
      mediaEncryptSwitchItem
          .setOnItemViewClickListener(this)
          .setVisibility(isShowMediaEncrypt ? View.VISIBLE : View.GONE);

      devicePasswordItem
          .setOnItemViewClickListener(this)
          .setSingleLineWithRightTextStyle(
              getString(StringRes.media_encrypt_key_title),
              "", 0)
          .setVisibility(isShowMediaEncrypt ? View.VISIBLE : View.GONE);

      mediaEncryptOptionItem
          .setOnItemViewClickListener(this)
          .setSingleLineWithRightTextStyle("")
          .setVisibility(isShowVerificationChangePwd ? View.VISIBLE : View.GONE);
    }
  }

  public final void initVoiceMessageItem() {
    securityItem
        .setOnItemViewClickListener(this)
        .setSubTitleTvSingleLine(false)
        .setTwoLineWithRightTextStyle(
            getString(SettingManagerContext.INSTANCE.isVoiceMessageEnabled() ? StringRes.common_on : StringRes.common_off))
        .setVisibility(
            hasPermission
                    && device.isBatteryDoorbell()
                    && doorbellCapability.isSupportVoiceMessage()
                ? View.VISIBLE
                : View.GONE);
  }

  public final void handleDeviceEntry() {
    // A restricted device stops here with a toast before any page or cloud request is opened.
    if (ServiceLocator.INSTANCE.getDeviceService().isDeviceRestricted(this.device.getCloudDeviceID())) {
      showToast(getString(StringRes.device_service_unavailable_toast));
      return;
    }
    // A multi-SIM device with two SIM cards loads the cloud device state first instead of opening
    // the device page directly.
    if (device.isMultipleSIMCardDevice() && SettingUtil.INSTANCE.hasTwoTpSimCards()) {
      loadCloudDeviceState();
    } else {
      ServiceLocator.INSTANCE.getDeviceService().openDevicePage(
          this,
          device.getDevID(),
          device.getChannelID(),
          device.getCloudDeviceID(),
          false, true);
    }
  }

  public final void requestSwitchChange() {
    SettingLowPowerRequests.INSTANCE.devReqGetPowerMode(
        getMainScope(),
        device.getCloudDeviceID(),
        channelId, channelIndex,
        new DevCallback() {
          @Override
          public void onLoading() {}

          @Override
          public void onResponse(DevResponse devResponse) {
            if (devResponse.getError() == 0) {
              // The loading callback is empty, so this request runs without a spinner.
              IPCSettingFragment.refreshWifiDirect(IPCSettingFragment.this);
            } else {
              IPCSettingFragment.this.showToast(
                  TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
            }
          }
        });
  }

  public final void updateWifiItem() {
    wifiItem = rootView.findViewById(IdRes.wifi_item);
    wifiItem.setVisibility(View.VISIBLE);
    // With no connection info, the item is shown but its right side is left untouched.
    if (wifiConnectionInfo != null) {
      wifiItem.updateRightDynamicIvVisibility(true);
      if (doorbellCapability.isRepeaterBatteryDoorbell()) {
        // For a repeater, a zero reading on either link, or a zero status for the downstream link,
        // shows "no signal".
        if (getChannelStatus(wifiConnectionInfo.getDownstreamRssi()) == 0
            || wifiConnectionInfo.getRssi() == 0
            || wifiConnectionInfo.getDownstreamRssi() == 0) {
          wifiItem
              .updateRightTv(getString(StringRes.wifi_no_signal))
              .updateRightDynamicIv(ResourceIds.wifi_signal_none);
        } else {
          // A repeater uses the weaker of its two links. For example, RSSI -50 and a downstream of
          // -70 give the icon for -70.
          wifiItem.updateRightDynamicIv(
              getWifiIconResId(
                  Math.min(wifiConnectionInfo.getRssi(), wifiConnectionInfo.getDownstreamRssi())));
          wifiItem.updateRightTv(wifiConnectionInfo.getSsid());
        }
      } else {
        if (getChannelStatus(wifiConnectionInfo.getRssi()) == 0) {
          wifiItem
              .updateRightTv(getString(StringRes.wifi_no_signal))
              .updateRightDynamicIv(ResourceIds.wifi_signal_none);
        } else {
          wifiItem.updateRightDynamicIv(getWifiIconResId(wifiConnectionInfo.getRssi()));
          wifiItem.updateRightTv(wifiConnectionInfo.getSsid());
        }
      }
    }
    wifiItem.setVisibility(View.VISIBLE);
    // Run after the item is made visible, because the title's visibility depends on it.
    updateTitleVisibility();
  }

  public final void requestReset() {
    infoProvider.reqReset(device.getCloudDeviceID(), channelIndex,
        new StatusListener() {
          @Override
          public void onLoading() {
            IPCSettingFragment.this.showLoading("");
          }

          @Override
          public void onFinish(int error) {
            IPCSettingFragment.this.dismissLoading();
            // These four codes all continue to the pet-detect check as if the reset succeeded.
            // Every other code only shows its error message.
            switch (error) {
              case 0:
              case -15:
              case -2:
              case -600117:
                IPCSettingFragment.startPetDetectCheck(IPCSettingFragment.this);
                break;
              default:
                IPCSettingFragment.this.showToast(
                    TPNetworkContext.INSTANCE.getErrorMessage(error));
                break;
            }
          }
        },
        EXIT_WIFI_DIRECT_REQ_TAG);
  }

  public final void updateEmptyView() {
    // The section title is shown while any of its items is visible
    if (rootView.findViewById(IdRes.media_encrypt_switch_item).getVisibility() == View.VISIBLE
        || rootView.findViewById(IdRes.media_encrypt_key_item).getVisibility() == View.VISIBLE
        || rootView.findViewById(IdRes.device_password_item).getVisibility() == View.VISIBLE
        || rootView.findViewById(IdRes.security_section_item).getVisibility() == View.VISIBLE
        || rootView.findViewById(IdRes.security_section_last_item).getVisibility() == View.VISIBLE) {
      rootView.findViewById(IdRes.security_section_title).setVisibility(View.VISIBLE);
    } else {
      rootView.findViewById(IdRes.security_section_title).setVisibility(View.GONE);
    }
  }

  public final void initWeatherItem(View contentView) {
    weatherItem = contentView.findViewById(IdRes.weather_item);
    if (device.isSupportWeather() && hasPermission) {
      BaseSingletonCompanion companion = AlarmTimeState.Companion;
      // A null enabled value counts as off.
      boolean weatherEnabled =
          ((AlarmTimeState) companion.getInstance()).getWeatherInfo().getEnabled() != null
              ? ((AlarmTimeState) companion.getInstance()).getWeatherInfo().getEnabled().booleanValue()
              : false;
      weatherItem
          .setOnItemViewClickListener(this)
          .setEnable(settingActivity.isAuthorized(45))
          .updateRightTv(
          getString(weatherEnabled ? StringRes.common_on : StringRes.common_off))
          .setVisibility(View.VISIBLE);
    } else {
      weatherItem.setVisibility(View.GONE);
    }
  }

  public final void openModifyPage() {
    DeviceSettingModifyActivity.startFromFragmentWithSnapshot(
        getActivity(),
        this,
        device.getDeviceID(),
        channelIndex,
        58,
        channelId);
  }
    public static final String dialogTag;

    public RelativeLayout encryptionLayout;
    public SettingItemView enableItem;
    public SettingItemView reonboardItem;
    public SettingItemView alarmItem2;
    public SettingItemView alarmLinkItem;
    public SettingItemView alarmSwitchItem;
    public SettingItemView fishEyeItem;
    public SettingItemView greeterItem;
    public TextView calibrationStatusText;
    public int mode;
    public int cachedChannelIndex = -1;

    public final void loadCloudConfig() {
        networkProvider.requestWifiDirectStatus(getMainScope(), device.getCloudDeviceID(), channelId, new ResponseHandler<Boolean>() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onResponse(int error, Boolean result, String msg) {
                // The response can arrive after the activity is gone, and view updates must not
                // run then.
                if(getActivity()==null||getActivity().isDestroyed()){
                    return;
                }
                // A failed status request is ignored and leaves the previous Wi-Fi direct state
                // unchanged.
                if (error == 0) {
                    IPCSettingFragment.setWifiDirectEnabled(IPCSettingFragment.this, result);
                    IPCSettingFragment.refreshCallMode(IPCSettingFragment.this);
                }
            }
        });
    }


    public final void deleteDevice() {
        infoProvider.removeDevice(device.getCloudDeviceID(), channelIndex, new StatusListener() {
            @Override
            public void onFinish(int errorCode) {
                dismissLoading();
                // Loading is dismissed before this check, so the spinner is cleared even when the
                // activity is already gone.
                if (settingActivity.isDestroyed()) {
                    return;
                }
                // Error codes 0, -15 and -2 all take the success path and return to the main
                // screen. Any other code opens a dialog: button 1 only closes it, and button 2
                // starts the Wi-Fi status check before closing.
                if (errorCode != 0 && errorCode != -15 && errorCode != -2) {
                    TipsDialog.newInstance(TPNetworkContext.INSTANCE.getErrorMessage(errorCode),
                            "", false, false)
                            .addButton(1, getString(StringRes.cancel))
                            .addButton(2, getString(StringRes.deleteFailAction))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int id, TipsDialog dialog) {
                                    if (id == 1) {
                                        dialog.dismiss();
                                    } else if (id == 2) {
                                        IPCSettingFragment.startWifiStatusCheck(IPCSettingFragment.this);
                                        dialog.dismiss();
                                    }
                                }
                            }).show(getParentFragmentManager(), IPCSettingFragment.getTagName());
                } else {
                    ARouter.getInstance().build("/ModuleMain/MainActivity")
                            .withFlags(603979776)
                            .withInt("tab_index", 3)
                            .navigation(settingActivity);
                    settingActivity.finish();
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        }, RESET_WIFI_DIRECT_REQ_TAG);
    }


    public final void initEncryptionItem(View view) {
        encryptionLayout = view.findViewById(IdRes.settingEncryptionLayout);
        boolean supportMediaEncrypt = device.isSupportMediaEncrypt() || device.isSupportVerificationChangePwd();
        // Encryption is offered only on channel index 0, and never for cheap battery doorbells or
        // users without permission.
        supportMediaEncrypt = channelIndex == 0 && supportMediaEncrypt;
        if (hasPermission && supportMediaEncrypt && !device.isCheapBatteryDoorbell()) {
            encryptionLayout.setOnClickListener(this);
            encryptionLayout.setVisibility(View.VISIBLE);
        } else {
            encryptionLayout.setVisibility(View.GONE);
        }
    }
    public final void initWifiItem(View view) {
        wifiItem = view.findViewById(IdRes.settingWifiItem);
        // The SSID row needs known Wi-Fi info on network type 1, permission, and a device that is
        // neither a doorbell nor a battery doorbell.
        if (wifiConnectionInfo != null && wifiConnectionInfo.getNetworkType() == 1 && hasPermission && !device.isDoorBell() && !device.isBatteryDoorbell()) {
            String ssid = wifiConnectionInfo.getSsid();
            ssid = ssid.isEmpty() ? "" : ssid;
            wifiItem.updateRightTv(ssid).updateRightDynamicIv(getWifiIconResId(wifiConnectionInfo.getRssi()))
                    .updateRightDynamicIvVisibility(true).setRightNextIvVisible(device.isSupportGalriNix()).setVisibility(View.VISIBLE);
            // The row is clickable only when multiple SSIDs are supported, which matches the
            // next-arrow visibility.
            if (device.isSupportGalriNix()) {
                wifiItem.setOnItemViewClickListener(this);
            }
        } else {
            wifiItem.setVisibility(View.GONE);
        }
        updateTitleVisibility();
    }

    public final void openSettingPage() {
        startModifyActivity(74);
    }



    public final void queryPeopleVisitFollow() {
        ResponseHandler<Unit> listener = new ResponseHandler<Unit>() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onResponse(int error, Unit result, String msg) {
                if(getActivity()==null||getActivity().isDestroyed()){
                    return;
                }
                // The handler runs whatever the error, so applyChannelName must handle a nonzero
                // error itself.
                IPCSettingFragment.applyChannelName(IPCSettingFragment.this, error, msg);
            }

        };
        // Devices with people-visit follow use a different config request. Both requests share the
        // same listener and tag.
        if (device.isSupportPeopleVisitFollow()) {
            networkProvider.requestPeopleVisitConfig(getMainScope(), device.getCloudDeviceID(), channelId, listener, VISIT_ALARM_REQ_TAG);
        } else {
            networkProvider.requestVisitAlarmConfig(device.getCloudDeviceID(), channelId, listener, VISIT_ALARM_REQ_TAG);
        }
    }

    public final void finishWithDeleteSuccess() {
        Intent intent = new Intent();
        intent.putExtra("setting_delete_success", true);
        settingActivity.setResult(1, intent);
        settingActivity.finish();
    }

    public final void initEnableItem(View view) {
        enableItem = view.findViewById(IdRes.settingEnableItem);
        // Sub type 4 uses an alternate title. Visibility still depends only on permission.
        if (device.getSubType() == 4) {
            enableItem.updateTitleTv(getString(StringRes.enableItemAltTitle));
        }
        if (hasPermission) {
            enableItem.setOnItemViewClickListener(this).setEnable(settingActivity.isSettingItemEnabled(4)).setVisibility(View.VISIBLE);
        } else {
            enableItem.setVisibility(View.GONE);
        }
    }

    public final void initReonboardItem(View view) {
        reonboardItem = view.findViewById(IdRes.settingReonboardItem);
        boolean supportReonboardItem = (!device.isOnline() && !device.isNVRChannelDevice(channelId) && (device.isSupportReonboarding() || device.isSupportOfflineReonboarding()) && !device.isOthers()) ;
        // Reonboarding is offered only to offline, non-NVR-channel devices with either
        // reonboarding capability, and never on channel index 2.
        supportReonboardItem = supportReonboardItem && channelIndex != 2;
        if (supportReonboardItem) {
            reonboardItem.setOnItemViewClickListener(this).updateRightTv(getString(StringRes.reonboardHint), ContextCompat.getColor(settingActivity, ColorRes.reonboardText)).setVisibility(View.VISIBLE);
        } else {
            TPViewUtils.setVisibility(View.GONE, reonboardItem);
        }
        updateTitleVisibility();
    }

    public final void updateWifiConnection(ConnectionBean connectionBean) {
        if (null != connectionBean) {
            // Only a link type of exactly "wifi" maps to network type 1. initWifiItem shows the
            // SSID row only for type 1.
            int networkType = "wifi".equals(connectionBean.getLinkType()) ? 1 : 0;
            // Missing fields fall back to an empty SSID or to RSSI 0 instead of failing.
            String ssid = connectionBean.getSsid() != null ? StringExtensionUtilsKt.decodeToUTF8(connectionBean.getSsid()) : "";
            int rssi = connectionBean.getRssi() != null ? TPTransformUtils.stringToInt(connectionBean.getRssi()) : 0;
            int downRssi = connectionBean.getDownstreamRssi() != null ? TPTransformUtils.stringToInt(connectionBean.getDownstreamRssi()) : 0;
            wifiConnectionInfo = new DeviceWifiConnectionInfo(networkType, ssid, rssi, downRssi);
            // The cache is written before the UI refresh, so the refreshed item and the stored
            // info agree.
            TPDeviceInfoStorageContext.INSTANCE.updateWifiConnectionInfo(device.getDevID(), channelId, channelIndex, wifiConnectionInfo);
            // Battery doorbells go through updateWifiItem, because initWifiItem always hides the
            // item for battery doorbells.
            if (device.isBatteryDoorbell()) {
                updateWifiItem();
            } else {
                initWifiItem(rootView);
            }
        }
    }

    public final void queryDeviceAttributes() {
        DoorbellSettingManager.INSTANCE.getThirdCallConfig(getMainScope(), device.getCloudDeviceID(), channelId, device.getType(),
                (error, response) -> handleThirdCallConfig(error, response));
    }

    public final void refreshDisassembleItem() {
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        DetectionInfoBean detectionInfoBean = settingManagerContext.getDetectionInfo(device.getCloudDeviceID(), channelId, channelIndex);
        alarmEnabled = settingManagerContext.isDisassembleDetEnabled();
        // The item is visible only with permission and a detection info that supports disassemble
        // detection. Its text follows the global enabled flag.
        alarmItem.updateRightTv(getString(alarmEnabled ? StringRes.stateOn : StringRes.stateOff)).setOnItemViewClickListener(this)
                .setVisibility(hasPermission && detectionInfoBean != null && detectionInfoBean.isSupportDisassembleDet() ? View.VISIBLE : View.GONE);
    }

    public final void initWifiStrengthItem(View view) {
        wifiItem = view.findViewById(IdRes.settingWifiItem);
        // The strength item is always shown. Without permission it holds a placeholder instead of
        // real values.
        wifiItem.setVisibility(View.VISIBLE);
        wifiItem.updateTitleTv(getString(StringRes.wifiStrengthTitle));
        if (device.isSupportShowWifiStrengthDetail()) {
            wifiItem.setOnItemViewClickListener(this);
        }
        if (!hasPermission) {
            showWifiPlaceholder();
        }
        updateTitleVisibility();
    }

    public final void refreshCloudStorageItem(int error, String msg) {
        if (error == 0) {
            ServiceService serviceService = ServiceLocator.INSTANCE.getServiceService();

            // A negative channel id, for example -1, is looked up as channel 0.
            CloudStorageServiceInfo  info= serviceService.findCloudStorageInfo(device.getCloudDeviceID(),Math.max(channelId, 0));
            boolean isOpenServe = false;
            if(info!=null){
                int state = info.getState();
                // Here only states 1 and 2 count as an open service. isCloudStorageActive uses a
                // wider rule, so the two can disagree, for example on state 4.
                isOpenServe = state == 1 || state == 2;
            }

            if (device.isSupportPeopleVisitFollow()) {
                // The item shows "off" unless the service is open and the follow config is
                // enabled.
                if (!isOpenServe || !SettingManagerContext.INSTANCE.getPeopleVisitFollowConfig().isEnabled()) {
                    alarmSwitchItem.updateRightTv(getString(StringRes.stateOff));
                } else {
                    alarmSwitchItem.updateRightTv(getString(StringRes.stateOn));
                }
            } else {
                // Without people-visit follow the text is: disabled when the alarm is off, plain
                // "on" when the alarm is on but there is no open service, and white or other mode
                // otherwise.
                if (!networkProvider.getVisitAlarmConfig().getEnable()) {
                    alarmSwitchItem.updateRightTv(getString(StringRes.visitAlarmDisabled));
                } else if (!isOpenServe) {
                    alarmSwitchItem.updateRightTv(getString(StringRes.stateOn));
                } else {
                    alarmSwitchItem.updateRightTv(getString(networkProvider.getVisitAlarmConfig().isWhiteMode() ? StringRes.visitAlarmWhiteMode : StringRes.visitAlarmOtherMode));
                }
            }
        } else {
            showToast(msg);
        }
    }

    public final void deleteDeviceFromCloud() {
        infoProvider.removeDeviceFromCloud(device.getCloudDeviceID(), channelIndex, device.isHideInactiveChannels(), new LoadCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onResponse(DevResponse response) {
                if(getActivity()==null||getActivity().isDestroyed()){
                    return ;
                }
                if (response.getError() == 0) {
                    if (ServiceLocator.INSTANCE.getMainService().needReturnToMain()) {
                        // When the main screen is required, channel index 1 opens the Mine tab and
                        // every other index opens Home.
                        ServiceLocator.INSTANCE.getMainService().startMainActivity(getActivity(), true, -1, channelIndex == 1 ? HomeTab.Mine : HomeTab.Home);
                    } else {
                        // Otherwise the deletion is reported to the caller through result code 1
                        // and the "setting_delete_success" extra.
                        Intent intent = new Intent();
                        intent.putExtra("setting_delete_success", true);
                        settingActivity.setResult(1, intent);
                        settingActivity.finish();
                    }
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                }
            }
        }, HIDE_INACTIVE_CHANNELS_REQ_TAG);
    }

    public final void showRemoveChannelDialog() {
        ChannelForSetting channel = device.getChannelBeanByID(channelId);
        String alias = "";
        if (channel != null) {
            alias = channel.getName();
        }
        // Strict NVRs with multiple sensors get a separate message. An unknown channel is named
        // with an empty alias.
        String content = (device.isStrictNVRDevice() && device.isSupportMultiSensor()) ? getString(StringRes.removeMultiSensorChannelMessage, alias) : getString(StringRes.removeChannelMessage, alias);
        TipsDialog.newInstance(getString(StringRes.deleteDialogTitle), content, true, false)
                .addButton(0, getString(StringRes.delete), ColorRes.deleteButton)
                .addButton(1, getString(StringRes.cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        // The dialog is closed before acting, whichever button was pressed.
                        dialog.dismiss();
                        if (id == 0) {
                            if (channelIndex == 0) {
                                IPCSettingFragment.startRepeaterUpdate(IPCSettingFragment.this);
                            } else {
                                IPCSettingFragment.refreshAiPlug(IPCSettingFragment.this);
                            }
                        }
                    }
                }).show(getChildFragmentManager());
    }

    public final void initFishEyeItem() {
        ChannelForSetting channelForSetting = device.getChannelBeanByID(channelId);
        fishEyeItem = rootView.findViewById(IdRes.settingFishEyeItem);
        DeviceForSetting deviceForSetting = infoProvider.getDeviceForSetting(device.getDeviceID(), channelIndex, channelId);
        // The fish-eye group is shown only for an active channel on a camera display whose
        // settings support both fish-eye and fish-eye config.
        if (device.isCameraDisplay() && channelForSetting != null && channelForSetting.isActive()
                && deviceForSetting.isSupportFishEye() && deviceForSetting.isSupportSetFishEyeConfig()) {
            rootView.findViewById(IdRes.settingFishEyeLayout).setVisibility(View.VISIBLE);
            fishEyeItem.setVisibility(View.VISIBLE);
            fishEyeItem.setTwoLineWithRightTextStyle("").setOnItemViewClickListener(this).setEnable(true);
            updateFishEyeText(CommonHelper.isSpecialSubType(channelForSetting.getChannelBindedDevSubType()));
        } else {
            rootView.findViewById(IdRes.settingFishEyeLayout).setVisibility(View.GONE);
            fishEyeItem.setVisibility(View.GONE);
        }
    }

    public final void showWifiPlaceholder() {
        // wifiItem is assigned only by the init methods, so it can still be null here.
        if (wifiItem != null) {
            wifiItem.updateRightTv(getString(StringRes.wifiStrengthPlaceholder))
                    .updateRightDynamicIv(ResourceIds.wifiPlaceholderIcon)
                    .updateRightDynamicIvVisibility(true)
                    .setVisibility(View.VISIBLE);
        }
    }

    public final void openGreeterSetting() {
        // On multi-sensor devices, a channel without greeter support is redirected to the first
        // channel that has it. If no channel supports it, the item is hidden and nothing opens.
        int targetChannelId = channelId;
        if (device.isMultiSensorStrictIPC()) {
            ChannelForSetting curChannel = device.getChannelBeanByID(targetChannelId);
            if (curChannel == null || !curChannel.isSupportGreeter()) {
                if (device.getFirstSupportGreeterChannel() == null) {
                    greeterItem.setVisibility(View.GONE);
                    return;
                } else {
                    targetChannelId = device.getFirstSupportGreeterChannel().intValue();
                }
            }
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this,
                device.getDeviceID(), targetChannelId, channelIndex, 24, null);
    }

    /**
     * channelID is the value being reset and is sent alongside the field channelId. The two must
     * not be swapped.
     */
    public final void resetDeviceLoad(int channelID) {
        SolarControllerRepository.INSTANCE.loadStatusHistory(
                device.getCloudDeviceID(),
                channelId,
                channelIndex,
                channelID,
                REBOOT_REQ_TAG,
                new LoadCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        if (response.getError() == 0) {
                            ResetLoadResponseBean resetLoadResponseBean = CommonHelper.fromJson(response.getData(), ResetLoadResponseBean.class);
                            // Success needs a parsed body with errorCode 0 and status "0" as a
                            // string. A null body or a null errorCode counts as a failure.
                            if (resetLoadResponseBean != null && resetLoadResponseBean.getErrorCode() != null && resetLoadResponseBean.getErrorCode() == 0 && TextUtils.equals(resetLoadResponseBean.getStatus(), "0")) {
                                showToast(getString(StringRes.resetLoadSuccess));
                            } else {
                                showToast(getString(StringRes.resetLoadFail));
                            }
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                });
    }

    /**
     * Devices are unbound one at a time, always from index 0. On success that entry is removed
     * from the caller's list and the rest goes to applyDeviceList. An empty list means everything
     * is done and reports delete success. The first failure stops the remaining unbinds.
     */
    public final void removeDevicesSequentially(List<DeviceForList> devices) {
        if (devices.isEmpty()) {
            dismissLoading();
            finishWithDeleteSuccess();
            return;
        }
        infoProvider.unbindDevice(getMainScope(), devices.get(0).getDevID(), channelIndex,0, new LoadingCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onFinish(int errorCode) {
                if (errorCode == 0) {
                    // This mutates the list that was passed in, so callers must not reuse it
                    // afterwards.
                    devices.remove(0);
                    IPCSettingFragment.applyDeviceList(IPCSettingFragment.this, devices);
                } else {
                    dismissLoading();
                    IPCSettingFragment.startWifiDirectCheck(IPCSettingFragment.this);
                }
            }
        });
    }

    public final void updateLinkedViewVisibility() {
        // The wrapper layout follows the item's own visibility, so an empty wrapper is never left
        // on screen.
        TPViewUtils.setVisibility(alarmItem2.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE, rootView.findViewById(IdRes.settingAlarmItem2Layout));
    }

    public final void updateEmptyStateVisibility() {
        // The group container is hidden only when none of its three groups is visible.
        boolean isEmpty = rootView.findViewById(IdRes.settingGroupItem1).getVisibility() != View.VISIBLE
                && rootView.findViewById(IdRes.settingGroupItem2).getVisibility() != View.VISIBLE
                && rootView.findViewById(IdRes.settingGroupItem3).getVisibility() != View.VISIBLE;
        if (!isEmpty) {
            rootView.findViewById(IdRes.settingGroupLayout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(IdRes.settingGroupLayout).setVisibility(View.GONE);
        }
    }



    public final void checkMutexDetection(){
        // If the mutex check is skipped globally or the device lacks mutex detection, switching
        // goes ahead without a server round trip.
        if (SettingManagerContext.INSTANCE.shouldSkipMutexCheck() || !device.isSupportMutexDetection()) {
            switchDetection();
            return;
        }
        DeviceSettingHelper.INSTANCE.checkSwitchMutex(getMainScope(), device.getCloudDeviceID(),channelId,channelIndex,39, new ResultListener<SwitchMutexConfigBean>() {
            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResult(int error, SwitchMutexConfigBean result, String msg) {
                dismissLoading();
                if (error == 0&& result!=null) {
                    // An empty mutex id means there is no conflict, so switching proceeds
                    // directly.
                    if(TextUtils.isEmpty(result.getSupportMutexId())){
                        IPCSettingFragment.proceedAfterMutexCheck(IPCSettingFragment.this);
                        return;
                    }
                    ArrayList unsupportedTypes = DeviceSettingHelper.INSTANCE.getMutexUnsupportedTypes(result.getSupportMutexId());
                    // Loading is already dismissed, so a null type list or a detached fragment
                    // ends silently.
                    if (unsupportedTypes == null || getActivity() == null) {
                        return;
                    }
                    DeviceSettingHelper.INSTANCE.showMutexDetectionDialog(getString(StringRes.mutexDetectionTitle), unsupportedTypes, getActivity().getSupportFragmentManager(), (id, dialog) -> {
                        dialog.dismiss();
                        // Only button 2 disables the conflicting detections. Any other button just
                        // closes the dialog.
                        if (id == 2) {
                            IPCSettingFragment.disableMutexDetections(IPCSettingFragment.this, unsupportedTypes, result.getSupportMutexId());
                        }
                    });
                } else {
                    showToast(msg);
                }
            }
        });
    }




    public final void toggleMotionSetting() {
        showLoading("");
        // The current state is read before the request. The request sends its negation, and the
        // callback receives the old value to compare against.
        boolean enabled = SettingManagerContext.INSTANCE.isExposeOptimizeEnabled();
        networkProvider.setExposeOptimize(getMainScope(), device.getDevID(), channelId, channelIndex, !enabled, null,
                response -> onExposeOptimizeSwitched(enabled, response));
    }

    public final void showDeleteConfirmDialog() {
        String title = "";
        String content = "";
        // Channel index 1 gets a remove title with no message body.
        if (channelIndex == 1) {
            title = getString(StringRes.removeDialogTitle);
        } else {
            title = getString(StringRes.deleteDialogTitle);
            // The alias-specific message is used only when there is neither cloud storage nor
            // sharing. Otherwise the cloud-related message is shown.
            content = (!hasCloudStorageSupport() && !isShareAvailable())
                    ? String.format(getString(StringRes.deleteDeviceMessage), device.getAlias())
                    : getString(StringRes.deleteDeviceCloudMessage);
        }
        TipsDialog.newInstance(title, content, false, false)
                .addButton(0, getString(StringRes.delete), ColorRes.deleteButton)
                .addButton(1, getString(StringRes.cancel), ColorRes.defaultButton, Typeface.DEFAULT)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                        if (id == 0) {
                            // Confirmation branches on channel index: index 0 takes one path and
                            // every other index takes the alternative.
                            if (channelIndex == 0) {
                                IPCSettingFragment.startRepeaterUpdate(IPCSettingFragment.this);
                            } else {
                                IPCSettingFragment.startSecurityCheck(IPCSettingFragment.this);
                            }
                        }
                    }
                }).show(getParentFragmentManager(), dialogTag);
    }

    public final void updateExposeOptimizeItem() {
        if (device.isSupportExposeOptimize() && hasPermission) {
            alarmLinkItem.setOnItemViewClickListener(this).setEnable(settingActivity.isSettingItemEnabled(78)).setVisibility(View.VISIBLE);
            boolean enabled = SettingManagerContext.INSTANCE.isExposeOptimizeEnabled();
            // There are three styles. With face-enhance and HDR, the selected type text is shown.
            // With face-enhance and smart face level, on or off is shown. Otherwise a switch is
            // shown, and it is made non-clickable so taps go through the item listener.
            if (device.isSupportExposeOptimizeFaceEnhanceType() && device.isSupportExposeOptimizeHDRType()) {
                alarmLinkItem.setTwoLineWithRightTextStyle(enabled ? SettingUtil.INSTANCE.getExposeOptimizeTypeText(SettingManagerContext.INSTANCE.getExposeOptimizeType()) : getString(StringRes.stateOff));
            } else if (device.isSupportExposeOptimizeFaceEnhanceType() && device.isSupportSmartFaceExposeLevel()) {
                alarmLinkItem.setTwoLineWithRightTextStyle(enabled ? getString(StringRes.stateOn) : getString(StringRes.stateOff));
            } else {
                alarmLinkItem.setTwoLineWithSwitchStyle(enabled).setClickable(false);
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, alarmLinkItem);
        }
    }






    public final boolean isCloudStorageActive(int channelId) {
        boolean isActive = false;
        if (device.isSupportCloudStorage()) {
            CloudStorageServiceInfo info = ServiceLocator.INSTANCE.getServiceService().findCloudStorageInfo(device.getCloudDeviceID(), Math.max(channelId, 0));
            if (info != null) {
                // Every state except 0, 3 and 5 counts as active. A device without cloud storage
                // support returns false without a lookup.
                isActive = info.getState() != 0
                        && info.getState() != 3
                        && info.getState() != 5;
            }
        }
        return isActive;
    }
    public SettingItemView callModeItem;
    public SettingItemView lightAlarmItem;
    public SettingItemView rbLightAlarmItem;
    public boolean callRecordHidden;
    public SettingItemView privacyItem;
    public SettingItemView messagePushItem;
    public SettingItemView powerModeItem;
    public SettingItemView detectionItem;
    public SecurityBulletinInfo securityBulletinInfo;
    public SettingItemView nightVisionItem;
    public SettingItemView recordPlanItem2;
    public View albumEmptyView;
    public View aiContainerView;
    public FeatureGridAdapter channelAdapter;
    public int alarmChannelId = -1;
    public int lastChannelIndex = -1;
    public int smartPlugChannelId = -1;
    public boolean calibrating = false;

    public final void openDeviceSettingModify(){
        int channelIdTemp = channelId;
        // alarmChannelId stays -1 until hasAlarmChannel has found a channel with alarm capability,
        // so that method must run before this one for the substitution to be meaningful.
        if (device.isMultiSensorStrictIPC() && !device.isSupportIPCAlarm()) {//需要选中有报警能力的通道
            channelIdTemp = alarmChannelId;
        }
        DeviceSettingModifyActivity.startFromFragment(settingActivity, this,
                device.getDeviceID(), channelIndex, 4, channelIdTemp);
    }

    public final void applyChannel(int mode, int value) {
        cloudProvider.requestChannelMode(getMainScope(), device.getCloudDeviceID(), channelIndex, channelId, mode, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() == 0) {
                    // Only mode 0 is saved locally after the device accepts it. Every success then
                    // calls applyWifiDirect with false.
                    if (mode == 0) {
                        cloudProvider.saveChannelMode(device.getDevID(), IPCSettingFragment.resolveChannelId(IPCSettingFragment.this), value);
                    }
                    IPCSettingFragment.applyWifiDirect(IPCSettingFragment.this, false);
                } else {
                    // On failure the loading indicator is already dismissed, and only the mapped
                    // error text is shown.
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                }
            }

            @Override
            public void onLoading() {
                showLoading(null);
            }
        });
    }

    /**
     * 加载WIFI信息
     */
    public final void loadWifiInfo() {
        DevCallback devCallback = new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                // The reply can arrive after the screen is gone; updating views then would touch a
                // destroyed activity.
                if (getActivity() == null || getActivity().isDestroyed()) return;
                if (response.getError() == 0) {
                    ConnectionBean connectionBean;
                    if (device.isSupportGetHistoryWifiInfo()) {
                        NetworkInfo networkInfo = TPGson.fromJson(response.getData(), NetworkInfo.class);
                        // A missing wrapper or inner bean is passed on as a null ConnectionBean
                        // rather than treated as an error, so onConnectionBean must accept null.
                        if (networkInfo == null || networkInfo.getNetworkInfoBean() == null) {
                            connectionBean = null;
                        } else {
                            connectionBean = networkInfo.getNetworkInfoBean().getConnectionInfoBean();
                        }
                    } else {
                        connectionBean = TPGson.fromJson(response.getData(), ConnectionBean.class);
                    }
                    IPCSettingFragment.onConnectionBean(IPCSettingFragment.this, connectionBean);
                } else {
                    // On error the Wi-Fi item is rebound without new data, and the visit alarm
                    // item's right text is cleared.
                    IPCSettingFragment.bindWifiInfoItem(IPCSettingFragment.this,
                            (SettingItemView) IPCSettingFragment.getContentView(IPCSettingFragment.this).findViewById(IdRes.setting_wifi_item));
                    IPCSettingFragment.getVisitAlarmItem(IPCSettingFragment.this).updateRightTv("");
                }
            }

            @Override
            public void onLoading() {

            }
        };
        if (device.isSupportGetHistoryWifiInfo()) {
            infoProvider.setNetworkConfig(
                    device.getCloudDeviceID(),
                    channelId,
                    channelIndex,
                    devCallback,
                    WIFI_STATUS_REQ_TAG,
                    getMainScope());
        } else {
            infoProvider.setDeviceName(
                    device.getCloudDeviceID(),
                    channelId,
                    channelIndex,
                    devCallback,
                    WIFI_STATUS_REQ_TAG,
                    getMainScope());
        }
    }



    public final void updateAlarmSectionVisibility() {
        View sectionView = rootView.findViewById(IdRes.alarm_section_layout);
        TextView titleView = (TextView) rootView.findViewById(IdRes.alarm_section_title_tv);
        if (callRecordHidden) {
            titleView.setText(getString(StringRes.alarm_category_title_alt));
        } else {
            titleView.setText(getString(StringRes.alarm_category_title));
        }

        // The section is hidden only when all seven alarm items are not VISIBLE. This reads the
        // items' current visibility, so it must run after every item update that can change them.
        if (alarmSwitchItem.getVisibility() != View.VISIBLE &&
                callModeItem.getVisibility() != View.VISIBLE &&
                lightAlarmItem.getVisibility() != View.VISIBLE &&
                rbLightAlarmItem.getVisibility() != View.VISIBLE &&
                alarmItem.getVisibility() != View.VISIBLE &&
                alarmLinkItem.getVisibility() != View.VISIBLE &&
                securityItem.getVisibility() != View.VISIBLE) {
            sectionView.setVisibility(View.GONE);
        } else {
            sectionView.setVisibility(View.VISIBLE);
        }
    }

    public final boolean isAlarmEnabled(int channelId) {
        DeviceForSetting deviceForSetting = infoProvider.getDeviceForSetting(device.getDevID(), channelId, channelIndex);
        AlarmInfoBean alarmInfoBean = SettingManagerContext.INSTANCE.getAlarmInfo(channelId);
        // Devices with separate alarms count as enabled if any supported sub-alarm (sound, light,
        // red-blue light) is on. Other devices use the single enabled flag. Missing alarm info
        // always counts as disabled.
        if (deviceForSetting.isSupportSeparateAlarm()) {
            boolean soundAlarm = deviceForSetting.isSupportSeparateSoundAlarm() && alarmInfoBean != null && alarmInfoBean.getSoundAlarmEnabled();
            boolean lightAlarm = deviceForSetting.isSupportSeparateLightAlarm() && alarmInfoBean != null && alarmInfoBean.getLightAlarmEnabled();
            boolean redBlueLightAlarm = deviceForSetting.isSupportSeparateRBLightAlarm() && alarmInfoBean != null && alarmInfoBean.getRbLightAlarmEnabled();
            return soundAlarm || lightAlarm || redBlueLightAlarm;
        }
        return alarmInfoBean != null && alarmInfoBean.getEnabled();
    }

    public final void openSensorSettings() {
        // Multi-sensor devices open the sensor page for channel -1 instead of the selected
        // channel.
        int sensorChannelId = device.isMultiSensorStrictIPC() ? -1 : channelId;
        DeviceSettingModifyActivity.startFromFragment(settingActivity, this,
                device.getDeviceID(), channelIndex, 61,
                sensorChannelId);
    }

    /**
     * 为通道补登录，成功则刷新页面
     */
    public final void checkDeviceAndUpdate(String cloudPassword) {
        cloudProvider.requestChannelLogin(
                device.getCloudDeviceID(),
                0,
                channelId,
                cloudPassword,
                new DevCallback() {
                    // The lambdas passed to showWakeUpDialog return the result of these helpers,
                    // hence the t_2 return type.
                    private t_2 retryLogin(String password) {
                        IPCSettingFragment.retryRemoteLogin(IPCSettingFragment.this, password);
                        return t_2.a;
                    }

                    // Smart locks open the plugin flow with the lock's model, MAC and current
                    // home. Every other device goes through the generic device-add flow for this
                    // channel index.
                    private t_2 openAddDeviceFlow(DeviceForSetting deviceForSetting) {
                        if (deviceForSetting.isSmartLock()) {
                            DeviceSetupParams setupParams = new DeviceSetupParams();
                            setupParams.setDevModel(deviceForSetting.getModel());
                            setupParams.setEnterInfo(true, deviceForSetting.getMac(), 2);
                            setupParams.setHomeId(ServiceLocator.INSTANCE.getAppService().getCurrentHomeId());
                            PluginLauncher.openSmartLockFragment(
                                    IPCSettingFragment.this,
                                    setupParams
                            );
                        } else {
                            StartDeviceAddActivity startDeviceAddActivity = ServiceLocator.INSTANCE.getStartDeviceAddActivity();
                            startDeviceAddActivity.startDeviceAddForFragment(IPCSettingFragment.this, channelIndex, device.getDeviceID());
                        }
                        return t_2.a;
                    }

                    @Override
                    public void onResponse(DevResponse devResponse) {
                        IPCSettingFragment.this.dismissLoading();
                        // On success, device is re-read from the activity before refreshAll, so
                        // the refresh sees the channel state after login.
                        if (devResponse.getError() == 0) {
                            infoProvider.setLoginFlag(true, device.getDevID());
                            // 刷新通道状态，刷新整个通道列表
                            device = settingActivity.getCurrentDevice();
                            IPCSettingFragment.refreshAll(IPCSettingFragment.this);
                        } else {
                            // 弹出对应的弹窗
                            ChannelForSetting channelForSetting = device.getChannelBeanByID(IPCSettingFragment.resolveChannelId(IPCSettingFragment.this));
                            final DeviceForSetting deviceForSetting;
                            if (channelForSetting == null) {
                                deviceForSetting = null;
                            } else {
                                deviceForSetting = infoProvider.getDeviceSetting(
                                        channelForSetting.getDeviceIdUnderChannel(),
                                        0);
                            }

                            if (deviceForSetting != null && UtilsKt.isWakeUpSupported(devResponse.getError(), deviceForSetting.getSubType())) {
                                UtilsKt.showWakeUpDialog(
                                        getParentFragmentManager(),
                                        IPCSettingFragment.getDialogTag(),
                                        deviceForSetting,
                                        () -> retryLogin(cloudPassword),
                                        null,
                                        () -> openAddDeviceFlow(deviceForSetting)
                                );
                            } else {
                                IPCSettingFragment.markChannelUnavailable(IPCSettingFragment.this, true);
                            }

                        }
                    }

                    @Override
                    public void onLoading() {
                        IPCSettingFragment.this.showLoading(null);
                    }
                },
                REMOTE_CHANNEL_PWD_REQ_TAG
        );
    }

    public final void exitAfterRemove() {
        infoProvider.setChannelName(device.getCloudDeviceID(), channelIndex,  new LoadingCallback() {
            @Override
            public void onLoading() {
                // nothing to do
            }

            @Override
            public void onFinish(int result) {
                // The result value is ignored: once the call finishes, removal is reported and the
                // activity closes, unless it is already gone.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                ServiceLocator.INSTANCE.getAppService().onDeviceRemoved(settingActivity);
                settingActivity.finish();
            }
        } );
    }

    public final void initViews(View view) {
        alarmSwitchItem = view.findViewById(IdRes.alarm_switch_item);
        callModeItem = view.findViewById(IdRes.call_mode_item);
        lightAlarmItem = view.findViewById(IdRes.light_alarm_item);
        privacyItem = (SettingItemView) view.findViewById(IdRes.privacy_item);
        rbLightAlarmItem = view.findViewById(IdRes.rb_light_alarm_item);
        securityItem = view.findViewById(IdRes.security_item);
        alarmItem = view.findViewById(IdRes.alarm_item);
        powerModeItem = view.findViewById(IdRes.power_mode_item);
        detectionItem = view.findViewById(IdRes.detection_item);
        alarmItem2 = view.findViewById(IdRes.alarm_item_2);
        storageItem = view.findViewById(IdRes.storage_item);
        nightVisionItem = view.findViewById(IdRes.night_vision_item);
        alarmLinkItem = view.findViewById(IdRes.alarm_link_item);

        // With a channel override, the full item initialisation is skipped and only the views
        // found above are bound.
        if (!hasChannelOverride) {
            initViews();
            refreshChannelList();
            refreshDisassembleItem();
            updatePowerModeItem();
            updateCallRecordItem();
            updateExposeOptimizeItem();
            initFeatureItems();
            initPanelItem();
            initServiceItems();
            updateNightVisionItem();
            initSupportItems();
            initVoiceMessageItem();
        }

        // updateSoundSettingItem runs even with a channel override, and the section visibility
        // update must follow every item update above it.
        updateSoundSettingItem();

        updateAlarmSectionVisibility();
        updateLinkedViewVisibility();
    }

    /**
     * 设备是否有报警通道
     * @return
     */
    public final boolean hasAlarmChannel() {
        if (device.isMultiSensorStrictIPC()) {//撕拆IPC产品
            // The first channel with IPC alarm capability wins and is remembered in
            // alarmChannelId. If none qualifies, the device-level capability decides.
            for (int channel: device.getChannelIdList()) {
                DeviceForSetting deviceForSetting = infoProvider.getDeviceForSetting(device.getDevID(), channel, channelIndex);
                if (deviceForSetting.isSupportIPCAlarm()) {
                    alarmChannelId = channel;
                    return true;
                }
            }
        }
        return device.isSupportIPCAlarm();
    }

    public final void openSubSetting() {
        startModifyActivity(62);
    }

    public final void updateContainerVisibility(boolean update) {
        TPViewUtils.setVisibility(update ? View.VISIBLE : View.GONE, albumEmptyView);
        if (device.isAIDevice()) {
            // The AI container is shown only while the AI feature layout is visible and the empty
            // album view is hidden, so the two never show together.
            TPViewUtils.setVisibility((rootView.findViewById(IdRes.ai_feature_layout).getVisibility() == View.VISIBLE && !update) ? View.VISIBLE : View.GONE, aiContainerView);
        }
    }

    public final List<Integer> collectDetectionTypes() {
        List<Integer> detectionTypes = new LinkedList();
        // Without permission, or without cached detection info for cachedChannelIndex, the list is
        // empty. For example, info supporting people detection and Cd gives [3, 18].
        if(!hasPermission){
            return detectionTypes;
        }

        DetectionInfoBean detectionInfoBean = SettingManagerContext.INSTANCE.getDetectionInfo(cachedChannelIndex);
        if (detectionInfoBean != null) {
            if (!detectionInfoBean.isSupportPeopleDet()) {
            } else {
                detectionTypes.add(3);
            }
        }
        else {
            return detectionTypes;
        }

        if (device.isSupportPeopleCapture()&&hasPermission)
            detectionTypes.add(26);

        if (detectionInfoBean.isSupportEd()) {
            detectionTypes.add(24);
        }
        if (detectionInfoBean.isSupportCd()) {
            detectionTypes.add(18);
        }
        if (detectionInfoBean.isSupportFod()&&hasPermission) {
            detectionTypes.add(25);
        }

        if(device.isSupportPassengerStatistics()&&hasPermission)//人数统计
            detectionTypes.add(27);

        return detectionTypes;
    }

    public final void updateNightVisionItem() {
        LampCapabilityBean lampCapabilityBean = appContext.getLampCapability(device.getCloudDeviceID(), channelId, channelIndex);
        LampInfoBean lampInfoBean = LampSettings.INSTANCE.getLampInfo(channelId);
        // Full-colour people enhancement counts only when it is both switched on and supported by
        // the lamp capability.
        boolean fullColorPersonEnhance = lampInfoBean.getFullColorPeopleEnhance() && lampCapabilityBean.isSupportFullColorPeopleEnhance();
        String curNightVisionTv = UtilsKt.getNightVisionText(lampInfoBean.getNightVisionMode(), fullColorPersonEnhance, false);
        // The item is shown only with permission, on dual doorbells, and when at least two
        // night-vision modes are supported.
        boolean nightVisionItemVisibility = hasPermission && device.isDoorbellDualDevice() && lampCapabilityBean.isSupportAtLeastTwoNightVision();
        nightVisionItem
                .setOnItemViewClickListener(this)
                .setSingleLineWithRightTextStyle(curNightVisionTv)
                .setVisibility(nightVisionItemVisibility ? View.VISIBLE : View.GONE);
    }


    /**
     * 设备是否有智能插座通道
     * @return
     */
    public final boolean hasSmartChannel() {
        if (device.isMultiSensorStrictIPC()) {//撕拆IPC产品
            // The first smart-plug channel wins and is remembered in smartPlugChannelId. Otherwise
            // channel -1 is queried.
            for (int channel: device.getChannelIdList()) {
                boolean isPlug = SettingManagerContext.INSTANCE.isSmartPlugChannel(channel);
                if (isPlug) {
                    smartPlugChannelId = channel;
                    return true;
                }
            }
        }
        return SettingManagerContext.INSTANCE.isSmartPlugChannel(-1);
    }

    public final void openMsgPushSetting() {
        Bundle bundle = new Bundle();
        // The receiving page reads the selected channel and page type 0 from these bundle keys.
        bundle.putInt("setting_channel_msg_push_selected_channel", channelId);
        bundle.putInt("setting_page_type", 0);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, device.getDeviceID(), channelId,
                channelIndex, 201, bundle);
    }

    public final void applySwitchState(boolean enabled) {
        infoProvider.setSwitchState(device.getCloudDeviceID(), channelId, channelIndex, enabled, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                // The cached switch state changes only on success. Turning the switch off also
                // marks the device state false. onSwitchResult is called on every response with
                // its error code.
                if (response.getError() == 0) {
                    SettingManagerContext.INSTANCE.updateSwitchState(enabled);
                    if (!enabled) {
                        DeviceStateManager.INSTANCE.updateDeviceState(false, device.getDevID());
                    }
                }
                IPCSettingFragment.onSwitchResult(IPCSettingFragment.this, response.getError());
            }

            @Override
            public void onLoading() {
                showLoading(null);
            }
        });
    }

    public final List<Integer> collectChannelDetectionTypes(int detChannelId) {
        List<Integer> detectionTypes = new LinkedList<>();
        boolean nvr = device.isNVR();
        // NVRs need both the permission and an online channel. Other devices need only the
        // permission. Without these, the list is empty.
        if (nvr ? hasPermission && isChannelOnline : hasPermission) {
            SettingManagerContext settingContext = SettingManagerContext.INSTANCE;
            // The order of the add calls below is the order of the returned list. For example, an
            // online NVR channel supporting people detection, Md and Cd on a non-AI, non-doorbell
            // device yields [3, 0, 18].
            DetectionInfoBean detectionInfoBean = settingContext.getDetectionInfo(detChannelId);
            if (detectionInfoBean != null) {
                if (detectionInfoBean.isSupportPeopleDet() && !device.isAIDevice()) {
                    detectionTypes.add(3);
                }
                if (detectionInfoBean.isSupportFd()) {
                    detectionTypes.add(17);
                }
                if (device.isSupportFaceComparison()) {
                    detectionTypes.add(100);
                }
                if (detectionInfoBean.isSupportMd() && !device.isDoorbellDevice()) {
                    detectionTypes.add(0);
                }
                if (detectionInfoBean.isSupportOd()) {
                    detectionTypes.add(1);
                }
                // 多目设备的全部通道下不显示该项
                if (detectionInfoBean.isSupportLcd() && !(device.isSupportMultiSensor() && detChannelId == -1)) {
                    detectionTypes.add(4);
                }
                if (detectionInfoBean.isSupportId()) {
                    detectionTypes.add(2);
                }
                if (detectionInfoBean.isSupportEr()) {
                    detectionTypes.add(5);
                }
                if (detectionInfoBean.isSupportLr()) {
                    detectionTypes.add(6);
                }
                if (detectionInfoBean.isSupportWd()) {
                    detectionTypes.add(7);
                }
                if (detectionInfoBean.isSupportPg()) {
                    detectionTypes.add(8);
                }
                if (detectionInfoBean.isSupportFm()) {
                    detectionTypes.add(9);
                }
                if (detectionInfoBean.isSupportPd()) {
                    detectionTypes.add(10);
                }
                if (detectionInfoBean.isSupportCd() && !device.isAIDevice()) {
                    detectionTypes.add(18);
                }
                if (detectionInfoBean.isSupportEd() && !device.isAIDevice()) {
                    detectionTypes.add(24);
                }
                if (detectionInfoBean.isSupportTlt()) {
                    detectionTypes.add(13);
                }
                if (detectionInfoBean.isSupportTl()) {
                    detectionTypes.add(11);
                }
                if (detectionInfoBean.isSupportTt()) {
                    detectionTypes.add(12);
                }
                if (detectionInfoBean.isSupportAe()) {
                    detectionTypes.add(16);
                }
                if (detectionInfoBean.isSupportWfd()) {
                    detectionTypes.add(14);
                }
                if (detectionInfoBean.isSupportSc()) {
                    detectionTypes.add(15);
                }
                if (detectionInfoBean.isSupportCryDet()) {
                    detectionTypes.add(19);
                }
                if (detectionInfoBean.isSupportPirDet()) {
                    detectionTypes.add(20);
                }
                if (detectionInfoBean.isSupportFod() && !device.isAIDevice()) {
                    detectionTypes.add(25);
                }
                if (detectionInfoBean.isSupportPackageDet() && device.isSupportPackageDetectionFromCloud()) {
                    detectionTypes.add(31);
                }
                if (detectionInfoBean.isSupportFallRecognition()) {
                    detectionTypes.add(32);
                }
            }
            // petDetectInfo is overwritten on every permitted call, with null too, and
            // independently of whether detection info exists for the channel.
            PetDetectInfo info = settingContext.getPetDetectInfo(detChannelId);
            petDetectInfo = info;
            if (info != null && info.isSupportPetDet()) {
                detectionTypes.add(23);
            }
            // The assignment runs before the capability checks, so timeMiniatureInfo is refreshed
            // from the context on every call, even when the device does not support the feature or
            // channelIndex is not 0.
            if ((timeMiniatureInfo = settingContext.getTimeMiniatureInfo()) != null && device.isSupportTimeMiniature() && channelIndex == 0) {
                detectionTypes.add(33);
            }
            if ((securityBulletinInfo = settingContext.getSecurityBulletinInfo()) != null && device.isSupportSecurityBulletin() && channelIndex == 0) {
                detectionTypes.add(35);
            }
        }
        return detectionTypes;
    }

    public final void updatePowerModeItem() {
        String powerModeStr = device.getLowPowerCapability().getPowerModeStr(SettingManagerContext.INSTANCE.getPowerMode());
        // The power mode item is shown only on channel 0 of a battery doorbell that supports
        // shadow, low power and a power mode list.
        powerModeItem.setOnItemViewClickListener(this).setSingleLineWithRightTextStyle(powerModeStr)
                .setVisibility(device.isBatteryDoorbell() && device.isSupportShadow() && device.isSupportLowPower()
                        && device.getLowPowerCapability().getPowerModeListSupport() && channelIndex == 0 ? View.VISIBLE : View.GONE);
    }

    public final boolean hasLocalStorageChannel() {
        if (device.isMultiSensorStrictIPC()) {
            // Any single channel with local storage is enough. Otherwise the device-level flag
            // decides.
            for (int channel: device.getChannelIdList()) {
                if (infoProvider.getDeviceForSetting(device.getDevID(), channel, channelIndex).isSupportLocalStorage()) {
                    return true;
                }
            }
        }
        return device.isSupportLocalStorage();
    }

    public final void updateMsgPushItem() {
        // doorbellCapability must be set before this runs.
        if (doorbellCapability.isSupportMsgNotifySwitch()) {
            startModifyActivity(63);
        } else {
            int setChannelID = channelId;
            // Multi-sensor devices whose selected channel lacks message push are redirected to the
            // first channel that has it. If there is none, the item is hidden and nothing opens.
            if (device.isMultiSensorStrictIPC()) {
                ChannelForSetting channelForSetting = device.getChannelBeanByID(setChannelID);
                if (channelForSetting == null || !channelForSetting.isSupportMessagePush()) {//选中的通道不存在消息推送，切换成存在消息推送的通道
                    if (device.getFirstSupportMsgPushChannel() == null) {//所有通道都不显示消息推送
                        messagePushItem.setVisibility(View.GONE);
                        return;
                    }
                    setChannelID = device.getFirstSupportMsgPushChannel();
                }
            }
            DeviceSettingModifyActivity.startFromFragment(
                    settingActivity, this,
                    device.getDeviceID(),
                    channelIndex,
                    2, setChannelID);
        }
    }

    public final void updateStatusText(String statusText, int colorResId, boolean itemEnabled) {
        String tempHumidityStatusText = statusText;
        // colorResId is a colour resource id, resolved against the current context.
        recordPlanItem2.updateRightTv(tempHumidityStatusText, ResourceUtils.getColor(requireContext(), colorResId));
        recordPlanItem2.setClickable(itemEnabled);
    }

    public final GunBallDeviceCalibDialog createCalibDialog() {
        GunBallDeviceCalibDialog dialog = new GunBallDeviceCalibDialog();
        dialog.setListener(new GunBallDeviceCalibDialog.CalibListener() {
            // Confirming does not calibrate directly. It first asks for a second confirmation.
            @Override
            public void onConfirm() {
                // 显示二次确认弹窗
                TipsDialog.newInstance(getString(StringRes.gun_ball_calib_dialog_title), "", true, false)
                        .addButton(1, getString(StringRes.common_cancel))
                        .addButton(2, getString(StringRes.gun_ball_calib_dialog_confirm), ColorRes.dialog_confirm_text)
                        .setOnClickListener((id, clickedDialog) -> onCalibChoice(dialog, id, clickedDialog)).show(getParentFragmentManager(), IPCSettingFragment.getDialogTag());
            }

            @Override
            public void onCancel() {
                // Cancelling re-enables channel hiding and resets the subtitle to the calibration
                // status text.
                dialog.dismiss();
                IPCSettingFragment.setHideChannelEnabled(IPCSettingFragment.this, true);
                TPViewUtils.setText(IPCSettingFragment.getSubTitleTextView(IPCSettingFragment.this), getString(StringRes.gun_ball_calib_status));
            }

            // Only button 2 closes the calibration dialog and requests a refresh. Button 1 closes
            // just the confirmation, leaving the calibration dialog open.
            private void onCalibChoice(GunBallDeviceCalibDialog dialog, final int id, TipsDialog gunDialog) {
                gunDialog.dismiss();
                if (id == 2) {
                    IPCSettingFragment.setHideChannelEnabled(IPCSettingFragment.this, true);
                    dialog.dismiss();
                    IPCSettingFragment.onRefreshRequested(IPCSettingFragment.this);
                }
            }
        });
        return dialog;
    }
    public static final String secondaryTag;
    public boolean fishEyeEnabled;
    public SettingItemView multiSensorItem;
    public SettingItemView alarmItemView;
    public SettingItemView upgradeItem;
    public TextView albumActionText;
    public SettingItemView gestureItemView;
    public int calibrationMode;
    public boolean calibrationFlag;
    public l0_2 coroutineScope;

    public final void bindUpgradeItem(View view) {
        upgradeItem = view.findViewById(IdRes.setting_device_modify_nl);
        if (device.isDoorbellDevice()) {
            upgradeItem.updateTitleTv(getString(StringRes.doorbell_upgrade_title));
        } else if (device.getSubType() == 5) {
            upgradeItem.updateTitleTv(getString(StringRes.sub_device_upgrade_title));
        }
        upgradeItem.setOnItemViewClickListener(this);

        // The per-channel branch applies only when a channel is selected on a type-1 device. The
        // row is hidden unless the channel exists, is online and is not subtype 3.
        if (channelId != -1 && device.getType() == 1) {
            ChannelForSetting channel = device.getChannelBeanByID(channelId);
            if (device.isNotSupportModuleSpecProtocol() || channel == null || !channel.isOnline() || device.getSubType() == 3) {
                upgradeItem.setVisibility(View.GONE);
            } else {
                // setVisibility comes last in the chain, so the row is shown even when no upgrade
                // is pending. Only the dot depends on needUpgrade.
                upgradeItem.updateRightDynamicIvVisibility(channel.needUpgrade()).updateRightDynamicIv(ResourceIds.upgrade_red_dot).setVisibility(View.VISIBLE);
            }
        } else if (!device.isNotSupportModuleSpecProtocol() && hasPermission && !hasChannelOverride) {
            boolean isIPCDeviceNeedUpgrade = device.needUpgrade() || device.batteryDoorbellWeakRepeaterNeedUpgrade();
            upgradeItem.updateRightDynamicIvVisibility(isIPCDeviceNeedUpgrade).updateRightDynamicIv(ResourceIds.upgrade_red_dot).setVisibility(View.VISIBLE);
        } else {
            upgradeItem.setVisibility(View.GONE);
        }
    }

    public final boolean isCloudStorageActive2(int i) {
        // This guard checks share support, so devices without it report false before any lookup.
        if (!device.isSupportShare()) {
            return false;
        }
        // A negative channel id such as -1 is clamped to 0 before the lookup. A null info, or
        // state 0, 3 or 5, counts as inactive.
        CloudStorageServiceInfo cloudStorageInfo = ServiceLocator.INSTANCE.getServiceService().getCloudStorageInfo(device.getCloudDeviceID(), Math.max(i, 0));
        if (cloudStorageInfo != null) {
            int state = cloudStorageInfo.getState();
            return (state == 0 || state == 3 || state == 5) ? false : true;
        }
        return false;
    }

    public final void startCalibration() {
        // In mode 2 the dialog is created once and reused. calibrationFlag is cleared on every
        // show, so each session starts unset.
        if (calibrationMode == 2) {
            if (gunBallCalibDialog == null) {
                gunBallCalibDialog = createCalibDialog();
            }
            calibrationFlag = false;
            gunBallCalibDialog.show(getParentFragmentManager());
        } else if (device.needAdjustPtzBeforeCalibration()) {
            showCalibrationTips();
        } else {
            showRebootDialog();
        }
    }

    public final void showCalibrationTips() {
        TipsDialog dialog = TipsDialog.newInstance(getString(StringRes.calibration_adjust_ptz_title), "", false, false);
        int textColor = ColorRes.dialog_button_highlight;
        dialog.addButton(0, getString(StringRes.calibration_adjust_ptz), textColor)
                .addButton(1, getString(StringRes.calibration_skip_adjust), textColor)
                .addButton(2, getString(StringRes.common_cancel), ColorRes.dialog_button_normal)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int i, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Button 0 opens a single-window preview that cannot switch windows or
                        // open settings, so the PTZ can be adjusted first. Button 1 skips straight
                        // to calibration. Button 2 only dismisses.
                        if (i == 0) {
                            VideoConfigureBean configureBean = new VideoConfigureBean();
                            configureBean.setSupportSwitchWindowNum(false);
                            configureBean.setLockInSinglePage(true);
                            configureBean.setDefaultSingleWindow(true);
                            configureBean.setSupportMultiSensor(true);
                            configureBean.setSupportSetting(false);
                            configureBean.setSwitchOptionMode(2);
                            // The button callback may run after the fragment has detached, so the
                            // preview starts only while an activity is present.
                            if (getActivity() != null) {
                                ServiceLocator.INSTANCE.getPlayService().startPreview(getActivity(), device.getDevID(), "", channelIndex, configureBean, HomeTab.Home);
                            }
                        } else if (i == 1) {
                            IPCSettingFragment.showCalibrationDialog(IPCSettingFragment.this);
                        }
                    }
                })
                .show(getParentFragmentManager());
    }

    public final void queryDeviceCloudInfo() {
        // The result of the calibration group load is handed to onRepeaterResult.
        DeviceSettingManagerImpl.INSTANCE.loadCalibGroup(getMainScope(), device.getCloudDeviceID(), channelId, channelIndex, (processId) -> {
            return onRepeaterResult(processId);
        });
    }

    public final void initMultiSensorItem(View view) {
        FlowCardInfoBean cardInfo = ServiceLocator.INSTANCE.getServiceService().getFlowCardInfo(device.getCloudDeviceID());
        multiSensorItem = view.findViewById(IdRes.setting_flow_card_item);
        multiSensorItem.setOnItemViewClickListener(this);
        // The flow-card row appears only for a TP card on a strict IPC device at channel index 0.
        // Without a lifetime package, the right text is left as it was.
        boolean visible = cardInfo.isTPCard() && device.isStrictIPCDevice() && channelIndex == 0;
        if (visible) {
            TPViewUtils.setVisibility(View.VISIBLE, multiSensorItem);
            if (FlowCardKt.hasLifeTimePackage(cardInfo)) {
                multiSensorItem.updateRightTv(getString(StringRes.flow_card_lifetime));
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, multiSensorItem);
        }
        // This runs after the row's visibility changes, so the section title matches it.
        updateTitleVisibility();
    }

    /**
     * A null storage entry counts as a warning. Any status other than 1 also ORs in the
     * abnormal-storage check. A full card always warns, whatever the status branches decided.
     */
    public final boolean needStorageWarning() {
        if (this.storageInfo == null) {
            return true;
        }
        boolean cFlag;
        // Integer division floors the byte count to whole GiB, so 8.5 GiB gives 8 and no warning,
        // while 7.99 GiB gives 7 and warns. This check applies only to status 4 and status 2.
        if (this.storageInfo.getStatus() == 4 || this.storageInfo.getStatus() == 2) {
            // Warn when the total space is below 8 GiB
            cFlag = (this.storageInfo.getAvaliableTotalSpace() / 1073741824L) < 8L;
        } else if (this.storageInfo.getStatus() == 7) {
            cFlag = SettingManagerContext.INSTANCE.isSdQuotaSupported(this.device.isSupportSdQuota());
        } else {
            cFlag = true;
        }
        if (this.storageInfo.getStatus() != 1) {
            cFlag |= SettingUtil.INSTANCE.isStorageAbnormal(this.storageInfo);
        }
        return !isStorageFull() ? cFlag : true;
    }

    public final void showClearConfirmDialog() {
        TipsDialog.newInstance(getString(StringRes.clear_confirm_title), "", false, false)
                .addButton(1, getString(StringRes.common_cancel))
                .addButton(2, getString(StringRes.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int i, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Only the confirm button (id 2) starts the check. Cancel just dismisses.
                        if (i == 2) {
                            IPCSettingFragment.startTimeMiniatureCheck(IPCSettingFragment.this);
                        }
                    }
                })
                .show(getParentFragmentManager(), dialogTag);
    }

    public final void openModifySetting() {
        MultiSensorLinkageBean fishEyeLinkageBean = findFishEyeLinkageBean(infoProvider.getMultiSensorList(1));
        // This step runs only in mode 2, before the modify page opens.
        if (calibrationMode == 2) {
            y1_2.e(getScope().V(), null);
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, device.getDeviceID(), findFishEyeLinkageSensorIndex(fishEyeLinkageBean), channelIndex, 34,
                null);
    }

    public final void requestSecondaryFeature(a_2<t_2> action) {
        // The action runs after the wake-up dialog. Cancelling routes to onWakeUpDialogCancel
        // instead.
        UtilsKt.showWakeUpDialog(
                getParentFragmentManager(),
                dialogTag,
                device,
                action,
                null,
                () -> onWakeUpDialogCancel()
        );
    }

    public final void requestFeatureAction(int featureId, a_2<t_2> action) {
        // The feature id is passed to the wake-up helper along with the action. Cancelling routes
        // to onFeatureWakeUpCancel.
        UtilsKt.wakeUpDeviceOrToastFragment(
                this,
                featureId,
                device,
                getParentFragmentManager(),
                dialogTag,
                action,
                null,
                () -> onFeatureWakeUpCancel()
        );
    }


    public final int getChannelStatus(int channelId) {
        return channelManager.getChannelStatus(channelId);
    }

    public final void updateEmptyHint() {
        // The section text row is shown when at least one of these eight rows is visible. Run this
        // after their visibility has been set.
        boolean anyVisible = rootView.findViewById(IdRes.setting_device_address_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_device_modify_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_multi_sensor_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_device_upgrade_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_storage_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_device_charge_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_device_light_style_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_device_gesture_recognition_nl).getVisibility() == View.VISIBLE;

        if (anyVisible) {
            rootView.findViewById(IdRes.setting_empty_text_nl).setVisibility(View.VISIBLE);
            TextView emptyTextView = rootView.findViewById(IdRes.setting_empty_text_tv);
            // Channel index 2 uses the basic-section title, and every other index uses the
            // device-section title.
            emptyTextView.setText(channelIndex == 2 ? getString(StringRes.setting_basic_section_title) : getString(StringRes.setting_device_section_title));
        } else {
            rootView.findViewById(IdRes.setting_empty_text_nl).setVisibility(View.GONE);
        }
    }

    public final boolean isStorageFull() {
        if (storageInfo == null) {
            return false;
        }
        // Status 2, 3 or 4 alone is not enough. The card is full only when SD quota is unsupported
        // and the free space is exactly 0 bytes.
        boolean isFull = (storageInfo.getStatus() == 2 || storageInfo.getStatus() == 4)
                || storageInfo.getStatus() == 3;
        boolean isSpaceFull = !SettingManagerContext.INSTANCE.isSdQuotaSupported(device.isSupportSdQuota()) && storageInfo.getAvaliableFreeSpace() == 0L;

        return isFull && isSpaceFull;
    }

    public final boolean hasCloudStorageSupport() {
        if (device.isSupportCloudStorage()) {
            if (!device.isMultiSensorStrictIPC()) {
                return isCloudStorageActive(channelId);
            }
            // Multi-sensor devices count as supported if any of their channels has active cloud
            // storage.
            Iterator<Integer> iterator = device.getChannelIdList().iterator();
            while (iterator.hasNext()) {
                if (isCloudStorageActive(iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void handleItemClick(int itemId) {
        // Fish-eye devices open the modify page directly. On other devices the fish-eye id still
        // goes through the channel save below.
        if (device.isDeviceSupportFishEye() && itemId == IdRes.setting_fish_eye_item) {
            openModifySetting();
            return;
        }
        ArrayList<ChannelForSetting> channelList = device.getChannelList();
        // Ids are collected in the device's channel order, and the save request receives that
        // list.
        ArrayList<Integer> channelIdList = new ArrayList<>();
        for (ChannelForSetting channelForSetting : channelList) {
            channelIdList.add(channelForSetting.getChannelID());
        }
        infoProvider.setChannelsList(getMainScope(), device.getCloudDeviceID(), channelIdList, channelIndex, new LoadingCallback2() {
            @Override
            public void onComplete(int result, boolean isAllChannels, boolean ignored) {
                // Loading is dismissed before the result is inspected, so both success and failure
                // clear it.
                IPCSettingFragment.this.dismissLoading();
                if (result == 0) {
                    // An all-channels result takes priority over the per-item handlers. Any
                    // non-zero result shows the network error message instead.
                    if (isAllChannels) {
                        IPCSettingFragment.handleAllChannelsSet(IPCSettingFragment.this);
                        return;
                    }
                    if (itemId == IdRes.setting_fish_eye_item) {
                        IPCSettingFragment.onFishEyeChannelsSaved(IPCSettingFragment.this);
                    } else if (itemId == IdRes.setting_linkage_item) {
                        IPCSettingFragment.onLinkageChannelsSaved(IPCSettingFragment.this);
                    }
                } else {
                    IPCSettingFragment.this.showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
                }
            }

            @Override
            public void onLoading() {
                IPCSettingFragment.this.showLoading("");
            }
        });
    }

    public final String getMultiSensorStatusText() {
        if (device.isSupportMultiSensor()) {
            Set<Boolean> statusSet = new HashSet<>();
            for (Integer channelId : device.getChannelIdList()) {
                if (SettingManagerContext.INSTANCE.hasChannelSwitchStatus(channelId)) {
                    statusSet.add(SettingManagerContext.INSTANCE.getChannelSwitchStatus(channelId));
                }
            }
            // hasAll is true when some channel reports off, not when all are on. Mixed states, or
            // no cached status at all, make both flags equal and return an empty string.
            boolean hasAny = statusSet.contains(true);
            boolean hasAll = statusSet.contains(false);
            if (hasAny == hasAll) {
                return "";
            } else if (hasAny) {
                return getString(StringRes.common_on);
            } else {
                return getString(StringRes.common_off);
            }
        }
        // Devices without multi-sensor support read the switch state of the single channelId only.
        return getString(SettingManagerContext.INSTANCE.getChannelSwitchStatus(channelId) ? StringRes.common_on : StringRes.common_off);
    }

    public final void initGestureItem(View view) {
        gestureItemView = view.findViewById(IdRes.setting_gesture_item);
        DetectionInfoBean detectionInfo = SettingManagerContext.INSTANCE.getDetectionInfo(device.getCloudDeviceID(), channelId, channelIndex);
        // Every condition is required. A null detection info or an empty gesture function list
        // hides the row.
        if (detectionInfo != null && detectionInfo.isSupportGestureRecognition() && !device.getGestureRecognitionSupportFuctionList().isEmpty() && hasPermission) {
            gestureItemView.setVisibility(View.VISIBLE);
            // The row stays visible, but it is disabled when permission 74 is not granted.
            gestureItemView.setEnable(settingActivity.checkPermission(74));
            GestureRecognitionInfoBean recognitionInfo = SettingManagerContext.INSTANCE.getGestureRecognitionInfo();
            // A missing recognition info displays as off.
            boolean enabled = recognitionInfo != null && recognitionInfo.isEnabled();
            gestureItemView.updateRightTv(getString(enabled ? StringRes.common_on : StringRes.common_off))
                    .setOnItemViewClickListener(this);
        } else {
            gestureItemView.setVisibility(View.GONE);
        }
    }

    public final boolean isSingleLoadSolarController() {
        // True only when the controller reports exactly one independently controlled load.
        return device.isSupportSolarControllerCapability() && device.getSolarControllerCapability().getLoadIndependentControlNum() == 1;
    }

    public final boolean isShareAvailable() {
        if (device.isSupportShare()) {
            if (!device.isMultiSensorStrictIPC()) {
                return isCloudStorageActive2(channelId);
            }
            // Multi-sensor devices pass if any channel qualifies. Otherwise only channelId is
            // checked.
            Iterator<Integer> iterator = device.getChannelIdList().iterator();
            while (iterator.hasNext()) {
                if (isCloudStorageActive2(iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void openAlarmSetting() {
        // Multi-sensor strict IPC devices pass -1 so the page covers the whole device rather than
        // one channel.
        DeviceSettingModifyActivity.startFromFragmentWithSnapshot(settingActivity, this, device.getDeviceID(), channelIndex, 6102, device.isMultiSensorStrictIPC() ? -1 : channelId);
    }

    public final void showCameraDisplayBindDialog() {
        CameraDisplayBindSuccessDialog dialog = new CameraDisplayBindSuccessDialog();
        dialog.setListener(new CameraDisplayBindSuccessDialog.BindSuccessListener() {
            @Override
            public void onConfirm() {
                // The device list opens first. Then the device under the current channel is
                // previewed alone on window 0.
                ServiceLocator.INSTANCE.getDeviceListService().openDeviceListPage(0, HomeTab.Home);
                DeviceForCover deviceForCover = infoProvider.getDeviceSetting(device.getChannelList().get(IPCSettingFragment.currentChannelIndex(IPCSettingFragment.this)).getDeviceIdUnderChannel(), 0);
                VideoConfigureBean configureBean = new VideoConfigureBean();
                ServiceLocator.INSTANCE.getPlayService().startMultiPreview(IPCSettingFragment.this, new String[]{deviceForCover.getCloudDeviceID()}, new int[]{deviceForCover.getChannelID()}, new String[]{"0"}, 0, configureBean, HomeTab.Home);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        }).setDimAmount(0.3f).setShowBottom(true);
        // The dialog is shown only when the host is a CommonBaseActivity. Otherwise nothing
        // appears.
        if (getActivity() instanceof CommonBaseActivity) {
            dialog.show(getActivity().getSupportFragmentManager());
        }
    }

    public final String getStatusTextForMode() {
        switch (calibrationMode) {
            // Modes 0 and 1 share the normal text. Any unknown mode yields an empty string.
            case 0:
            case 1:
                return getString(StringRes.calibration_status_normal);
            case 2:
                return getString(StringRes.calibration_status_gun_ball);
            default:
                return "";
        }
    }

    public final void initGreeterItem(View view) {
        greeterItem = view.findViewById(IdRes.setting_greeter_item);
        // The row is visible when greeter is supported and permission is held. Permission 17 only
        // toggles whether it is enabled.
        if (device.isSupportGreeter() && hasPermission) {
            greeterItem.setOnItemViewClickListener(this)
                    .setEnable(settingActivity.checkPermission(17))
                    .updateRightTv(GreeterConfig.Companion.getInstance().getSwitchStatusText())
                    .setVisibility(View.VISIBLE);
        } else {
            greeterItem.setVisibility(View.GONE);
        }
    }

    public final void openChangePassword() {
        DeviceModifyPwdActivity.startForFragment(
                this,
                settingActivity,
                device.getDeviceID(),
                channelIndex,
                device.isMultiSensorStrictIPC() ? -1 : channelId
        );
    }

    public final void openAIPlugUpgrade() {
        SettingAIPlugUpgradeActivity.Companion.start(this, device.getDeviceID(), channelIndex);
    }

    public final void openDefaultSetting() {
        startModifyActivity(16);
    }

    public final void showRebootDialog() {
        TipsDialog.newInstance(getString(StringRes.calibration_confirm_title), "", true, false)
                .addButton(1, getString(StringRes.calibration_later))
                .addButton(2, getString(StringRes.calibration_start), ColorRes.dialog_button_highlight)
                .setOnClickListener((i, tipsDialog) -> IPCSettingFragment.this.onTipsDialogAction(i, tipsDialog))
                .show(getParentFragmentManager(), dialogTag);
    }

    @SuppressLint("NewApi")
    public final l0_2 getScope() {
        // The scope is built once and cached. Later calls return the same instance instead of
        // deriving a new one.
        if (coroutineScope != null) {
            return coroutineScope;
        }
        coroutineScope = m0_2.a(t2_2.a(getMainScope().V().get(u1_2.y0)).plus(z0_2.c()));
        return coroutineScope;
    }

    public final void initHeatMapItem(View view) {
        extraItem = view.findViewById(IdRes.setting_heat_map_item);
        // The switch reflects the cached heat-map state. Permission 15 only toggles whether it is
        // enabled.
        if (device.isSupportHeatMap() && hasPermission) {
            extraItem.setOnItemViewClickListener(this)
                    .setTwoLineWithSwitchStyle(SettingManagerContext.INSTANCE.isHeatMapEnabled())
                    .setEnable(settingActivity.checkPermission(15))
                    .setVisibility(View.VISIBLE);
        } else {
            extraItem.setVisibility(View.GONE);
        }
    }

    public final void openAccessSetting() {
        ServiceLocator.INSTANCE.getStartDeviceAddActivity().startAccessSetting(this, 1, device.getDeviceID(), channelIndex, false);
    }

    public final void openAuthSetting() {
        // Multi-sensor strict IPC devices pass -1 in place of a single channel id.
        startModifyActivityWithRequest(12, device.isMultiSensorStrictIPC() ? -1 : channelId);
    }

    public final void toggleSwitchState() {
        // The old state is captured before the request, so the callback receives the value that
        // was toggled from.
        boolean isSwitchOpen = SettingManagerContext.INSTANCE.getSwitchStatus();
        // Loading is shown before the request starts. The result is handled by
        // onPlaybackConfigResult.
        showLoading("");
        infoProvider.updateSwitchStatus(getMainScope(), device.getCloudDeviceID(), channelId, channelIndex, !isSwitchOpen, (configId) -> IPCSettingFragment.this.onPlaybackConfigResult(isSwitchOpen, configId));
    }

    public final void showMultiSensorWarning(boolean shouldShow) {
        // When true, only a toast is shown. When false, a dialog offers the calibration action.
        if (shouldShow) {
            showToast(getString(StringRes.calibration_result_title));
        } else {
            TipsDialog.newInstance(getString(StringRes.calibration_result_title), "", true, false)
                    .addButton(1, getString(StringRes.common_cancel))
                    .addButton(2, getString(StringRes.calibration_result_action))
                    .setOnClickListener((i, tipsDialog) -> IPCSettingFragment.this.onCalibrationTipsAction(i, tipsDialog))
                    .show(getParentFragmentManager(), dialogTag);
        }
    }

    public final DeviceStorageInfo loadStorageInfo() {
        ArrayList<DeviceStorageInfo> storageList = SettingManagerContext.INSTANCE.getStorageInfoList(device.getCloudDeviceID(), channelIndex, channelId);
        // Only the first entry is kept. An empty list stores null, which needStorageWarning treats
        // as a warning and isStorageFull treats as not full.
        if (storageList.isEmpty()) {
            storageInfo = null;
        } else {
            storageInfo = storageList.get(0);
        }
        return storageInfo;
    }

    public final void initFaceAlbumView(View root) {
        this.albumEmptyView = rootView.findViewById(IdRes.setting_album_hint_layout);
        this.aiContainerView = rootView.findViewById(IdRes.setting_face_album_ll);
        this.albumActionText = rootView.findViewById(IdRes.setting_album_tap_add_tv);
        this.albumActionText.setOnClickListener(this);

        // Channel tabs are built only for multi-sensor strict IPC devices. Other devices hide the
        // tab list.
        if (device.isMultiSensorStrictIPC()) {
            initChannelTabs();
        } else {
            TPViewUtils.setVisibility(View.GONE, root.findViewById(IdRes.setting_channel_choose_tab_rv));
        }

        // The AI detection types are collected for cachedChannelIndex, not channelIndex.
        List<Integer> detectionTypes = collectAiDetectionTypes(cachedChannelIndex);
        RecyclerView recyclerView = root.findViewById(IdRes.setting_ai_recommend_function_rv);
        View detectionRow = root.findViewById(IdRes.setting_ai_detection_tv);
        TextView titleText = root.findViewById(IdRes.setting_ai_recommend_function_tv);

        // Any one of these conditions hides the AI function grid, even when detection types exist.
        boolean shouldHide = device.isCameraDisplay() || device.isTesterIPCamera() ||
                device.isDoorbell() || hasChannelOverride || device.isSharedDevice(channelId);

        if (!detectionTypes.isEmpty() && !shouldHide) {
            detectionRow.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshFunctionGrid();
            TPViewUtils.setText(titleText, device.isDoorbellDevice()
                    ? getString(StringRes.doorbell_ai_function_title)
                    : getString(StringRes.ai_function_title));
        } else {
            detectionRow.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            updateContainerVisibility(false);
        }
    }

    public final void openFaceAlbum(int albumType) {
        Bundle extras = new Bundle();
        extras.putInt("setting_face_album_type", albumType);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
                getActivity(), this, device.getDeviceID(), channelId, channelIndex,
                27,
                extras
        );
    }

    public final void openVideoSharing() {
        DeviceSetupParams param = new DeviceSetupParams();
        // The first argument is true only at channel index 0, and the list type carries the raw
        // channel index.
        param.setEnterInfo(channelIndex == 0, device.getMac(), 0);
        param.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getCurrentDeviceName());
        param.setUuid(device.getDeviceUuid());
        param.setListType(channelIndex);
        PluginLauncher.openAdvancedSettingFragment(this, param);
    }

    public final void onPeopleVisitClick() {
        if (device.isSupportPeopleVisitFollow()) {
            openDeviceModify();
        } else {
            // Devices without people-visit follow fall back to face album type 0.
            openFaceAlbum(0);
        }
    }

    public final void showCustomDialog() {
        // Showing on a destroyed activity's fragment manager would fail, so this returns silently.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        CustomLayoutDialog dialog = CustomLayoutDialog.init();
        dialog.setLayoutId(LayoutRes.privacy_mode_dialog_select_status)
                .setConvertViewHolder((holder, d) -> bindLayoutDialogButtons(dialog, holder, d))
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getActivity().getSupportFragmentManager());
    }

    public final ArrayList<Integer> getOnlineChannelIds() {
        // Device channel order is preserved. The list is empty when the share service reports no
        // channel enabled.
        ArrayList<Integer> onlineIds = new ArrayList<>();
        for (Integer channelId : device.getChannelIdList()) {
            if (ServiceLocator.INSTANCE.getShareService().isChannelEnabled(device.getCloudDeviceID(), channelId)) {
                onlineIds.add(channelId);
            }
        }
        return onlineIds;
    }
    public static final String CONFIRM_DIALOG_TAG;

    public boolean wifiDirectEnabled;
    public boolean callModeEnabled;
    public int fishEyeMode;
    public int fishEyeInstallType;
    public boolean calibrationFailureShown;
    public SettingItemView secondaryMessagePushItem;
    public TextView hintTextView;
    public TextView gunBallTitleText;

    // Shows the group header only while at least one of its items is visible.
    public final void updateEmptyStateView() {
        boolean space1 = rootView.findViewById(IdRes.space1).getVisibility() == View.VISIBLE;
        boolean space2 = rootView.findViewById(IdRes.space2).getVisibility() == View.VISIBLE;
        boolean space3 = rootView.findViewById(IdRes.space3).getVisibility() == View.VISIBLE;
        boolean space4 = rootView.findViewById(IdRes.space4).getVisibility() == View.VISIBLE;
        boolean space5 = rootView.findViewById(IdRes.space5).getVisibility() == View.VISIBLE;
        boolean space6 = rootView.findViewById(IdRes.space6).getVisibility() == View.VISIBLE;
        boolean space7 = rootView.findViewById(IdRes.space7).getVisibility() == View.VISIBLE;
        boolean space8 = rootView.findViewById(IdRes.space8).getVisibility() == View.VISIBLE;
        boolean space9 = rootView.findViewById(IdRes.space9).getVisibility() == View.VISIBLE;
        boolean space10 = rootView.findViewById(IdRes.space10).getVisibility() == View.VISIBLE;
        boolean space11 = rootView.findViewById(IdRes.space11).getVisibility() == View.VISIBLE;
        boolean space12 = rootView.findViewById(IdRes.space12).getVisibility() == View.VISIBLE;
        boolean space13 = rootView.findViewById(IdRes.space13).getVisibility() == View.VISIBLE;
        boolean space14 = rootView.findViewById(IdRes.space14).getVisibility() == View.VISIBLE;
        boolean isShowSpace = space1 || space2 || space3 || space4 || space5 || space6 || space7 || space8 || space9 || space10 || space11 || space12 || space13 || space14;
        // This should run after the fourteen spacers have their visibility set. If any one of them
        // is visible, the empty view is shown.
        if (isShowSpace) {
            rootView.findViewById(IdRes.emptyView).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(IdRes.emptyView).setVisibility(View.GONE);
        }
    }

    public final void openDetectionSetting() {
        if (device.getSubType() == 7) {
            startModifyActivity(1402);
        } else {
            // Strict multi-sensor IPCs open the page for the whole device with -1, while other
            // devices pass their channel.
            startModifyActivityWithRequest(14, device.isMultiSensorStrictIPC() ? -1 : channelId);
        }
    }

    public final void openLedSetting() {
        startModifyActivity(45);
    }

    public final void openModifyDeviceName() {
        DeviceSettingModifyActivity.startForResult(getActivity(), this, device.getDeviceID(), channelId, channelIndex, 55, null);
    }

    public final void showResetDialog() {
        SettingManagerContext t = SettingManagerContext.INSTANCE;
        // Cloud accounts get the reset wording. Local accounts get the delete wording.
        String ttitle = t.isCloudAccount() ? getString(StringRes.tp_malfunction_device_reset_confirm) : getString(StringRes.device_setting_delete_dialog_message);
        String tfirstBut = t.isCloudAccount() ? getString(StringRes.sure_delete_device) : getString(StringRes.common_delete);
        TipsDialog dialog = TipsDialog.newInstance(ttitle, null, true, false);
        // Button 1 cancels and button 2 confirms. Both clicks go to onTipsDialogSecurityAction,
        // which tells them apart by id.
        dialog.addButton(1, getString(StringRes.common_cancel)).addButton(2, tfirstBut).setOnClickListener((buttonId, tipsDialog) -> onTipsDialogSecurityAction(dialog, buttonId, tipsDialog)).show(getParentFragmentManager(), dialogTag);
    }

    // Returns the zero-based channel id of the first linked sensor that supports fish eye, or -1.
    public final int getFishEyeLinkageChannelId(MultiSensorLinkageBean multiSensorLinkageBean) {
        if (multiSensorLinkageBean != null && multiSensorLinkageBean.getLinkageSensorIdList() != null && multiSensorLinkageBean.getLinkageSensorIdList().length != 0) {
            for (int i = 0; i < multiSensorLinkageBean.getLinkageSensorIdList().length; i++) {
                // Linkage sensor ids are one-based and channel ids are zero-based, so sensor id 3
                // looks up channel 2. The first fish-eye channel in list order wins.
                ChannelForCover channel = device.getChannelBeanByID(multiSensorLinkageBean.getLinkageSensorIdList()[i] - 1);
                if (channel != null && channel.isSupportFishEye()) {
                    return multiSensorLinkageBean.getLinkageSensorIdList()[i] - 1;
                }
            }
        }
        return -1;
    }

    public final void bindPowerModeView(View view) {
        powerModeItem = view.findViewById(IdRes.powerModeItem);
        // The power mode row needs all four checks: online, low power, mode list supported, and
        // not limited to night vision mode.
        if (device.isOnline() && device.isLowPowerIPC() && device.getLowPowerCapability().getPowerModeListSupport() && !device.getLowPowerCapability().isOnlySupportNightVisionMode()) {
            powerModeItem.setOnItemViewClickListener(this).setEnable(settingActivity.getFlagOrDefault(59)).setSingleLineWithRightTextStyle(device.getLowPowerCapability().getPowerModeStr(SettingManagerContext.INSTANCE.getPowerMode())).setVisibility(View.VISIBLE);
        } else {
            powerModeItem.setVisibility(View.GONE);
        }
    }

    public final void openDeviceModify() {
        DeviceSettingModifyActivity.startForResultWithChannel(getActivity(), this, device.getDeviceID(), channelIndex, 5108, channelId);
    }

    public final void openBatteryDetails() {
        // Strict multi-sensor IPCs use -1 here, just as openDetectionSetting does.
        int intValue = !device.isMultiSensorStrictIPC() ? channelId : -1;
        // Solar batteries open the statistics page. Any other battery opens only while the
        // fragment is attached to an activity.
        if (SettingManagerContext.INSTANCE.getBatteryInfo() != null && SettingManagerContext.INSTANCE.getBatteryInfo().isSolarBattery()) {
            BatteryStatisticsDetailsActivity.Companion.openDetails(getActivity(), this, 0, device.getDeviceID(), intValue, channelIndex, false);
        } else if (getActivity() != null) {
            BatteryDoorbellBatteryLauncher.startBatteryActivity(getActivity(), device.getDeviceID(), channelIndex, intValue);
        }
    }

    public final void togglePirLed() {
        appContext.devReqSetDetectionEnableFlag(getMainScope(), device.getDevID(), channelId, channelIndex, !callModeEnabled, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                // Loading is dismissed before checking the result, so it also closes on errors.
                dismissLoading();
                if (devResponse.getError() == 0) {
                    // The flag is flipped first, so the PIR LED config below is set from the new
                    // value, which matches the value that was sent.
                    setCallModeEnabled(IPCSettingFragment.this, !isCallModeEnabled(IPCSettingFragment.this));
                    if (SettingManagerContext.INSTANCE.getPirLedConfig() != null) {
                        SettingManagerContext.INSTANCE.getPirLedConfig().setPirLedEnabled(isCallModeEnabled(IPCSettingFragment.this));
                    }

                    onRepeaterUpdated(IPCSettingFragment.this);
                    onDevResponseH(IPCSettingFragment.this, devResponse);
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        });
    }

    public final void showFishEyeConfigDialog() {
        ChannelForSetting channelForSetting = device.getChannelBeanByID(channelId);
        // Channels bound to a special device type go to modify page 31 instead. The return keeps
        // the dialog from being built at all.
        if (channelForSetting != null && CommonHelper.isSpecialDeviceType(channelForSetting.getChannelBindedDevSubType())) {
            startModifyActivity(31);
            return;
        }
        DisplaySetFishEyeConfigDialog fishEyeConfigDialog = DisplaySetFishEyeConfigDialog.newInstance(fishEyeMode, fishEyeInstallType);
        fishEyeConfigDialog.setListener(new DisplaySetFishEyeConfigDialog.ModeSelectListener() {
            @Override
            public void onModeConfirmed(int mode, int installType) {
                fishEyeConfigDialog.dismiss();
                // The selected mode and install type are applied only on confirm. Cancel just
                // closes the dialog.
                applyPendingValues(IPCSettingFragment.this, mode, installType);
            }

            @Override
            public void onCancelClicked() {
                fishEyeConfigDialog.dismiss();
            }
        }).setDimAmount(0.3F).setShowBottom(true);
        // The dialog is shown only when the host is a CommonBaseActivity. Otherwise the call does
        // nothing visible.
        if (getActivity() instanceof CommonBaseActivity) {
            fishEyeConfigDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    public final MultiSensorLinkageBean findFishEyeLinkageBean(ArrayList<MultiSensorLinkageBean> multiSensorLinkageBeans) {
        if (multiSensorLinkageBeans != null && !multiSensorLinkageBeans.isEmpty()) {
            for (MultiSensorLinkageBean multiSensorLinkageBean : multiSensorLinkageBeans) {
                for (int i = 0; i < multiSensorLinkageBean.getLinkageSensorIdList().length; i++) {
                    // This uses the same one-based to zero-based shift as
                    // getFishEyeLinkageChannelId. The whole bean is returned, not the channel. The
                    // result is null when the list is null or empty, or when no bean links a
                    // fish-eye channel.
                    ChannelForCover channel = device.getChannelBeanByID(multiSensorLinkageBean.getLinkageSensorIdList()[i] - 1);
                    if (channel != null && channel.isSupportFishEye()) {
                        return multiSensorLinkageBean;
                    }
                }
            }
            return null;
        }
        return null;
    }

    public final void bindDevicePasswordItem() {
        devicePasswordItem = rootView.findViewById(IdRes.devicePasswordItem);
        String pswString;
        ChannelForSetting channelForSetting = device.getChannelBeanByID(channelId);
        // The password row and its tvDevicePsw header are shown only for an active, online channel
        // that isOurOwnDevice. In every other case both are hidden together.
        if (channelForSetting != null && channelForSetting.isActive() && channelForSetting.isOnline()) {
            if (channelForSetting.isOurOwnDevice()) {
                if (channelForSetting.isHasPwd()) {
                    pswString = getString(StringRes.tp_message_engineering_quick_setup_already_set);
                } else {
                    pswString = getString(StringRes.tp_message_engineering_quick_setup_already_not_set);
                }
                rootView.findViewById(IdRes.tvDevicePsw).setVisibility(View.VISIBLE);
                devicePasswordItem.setVisibility(View.VISIBLE);
                devicePasswordItem.setOnItemViewClickListener(this).setEnable(true).setSingleLineWithRightTextStyle(getString(StringRes.tp_message_engineering_net_configure_set_password), pswString, 0);
            } else {
                devicePasswordItem.setVisibility(View.GONE);
                rootView.findViewById(IdRes.tvDevicePsw).setVisibility(View.GONE);
            }
        } else {
            devicePasswordItem.setVisibility(View.GONE);
            rootView.findViewById(IdRes.tvDevicePsw).setVisibility(View.GONE);
        }
    }

    public final void openSubSetting13() {
        startModifyActivityWithRequest(13, device.isMultiSensorStrictIPC() ? -1 : channelId);
    }

    public final void toggleCloudSwitch() {
        // The request asks for the opposite of the current state. Local state is flipped only
        // after the server returns error 0, so a failed call leaves the switch as it was.
        boolean isEnable = !wifiDirectEnabled;
        networkProvider.requestCloudSwitch(getMainScope(), device.getCloudDeviceID(), channelId, isEnable, new ResponseHandler<EmptyResult>() {
            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResponse(int error, EmptyResult result, String message) {
                dismissLoading();
                if (error == 0) {
                    // The shared context is written before the field flips, so it gets the same
                    // new value the field ends with. Swapping these two lines would store the old
                    // value.
                    SettingManagerContext.INSTANCE.setWifiDirectState(!isWifiDirectEnabled(IPCSettingFragment.this));
                    setWifiDirectEnabled(IPCSettingFragment.this, !isWifiDirectEnabled(IPCSettingFragment.this));
                    getCallModeItem(IPCSettingFragment.this).updateSwitchStatus(isWifiDirectEnabled(IPCSettingFragment.this));
                    return;
                }
                showToast(message);
            }
        });
    }

    public final void openPluginMarket() {
        n1.a_2.c().a("/TPPluginMarket/PluginListActivity").withInt("setting_plugin_list_type", channelIndex).withString("setting_plugin_dev_token", device.getToken()).withString("setting_plugin_ip", device.getIP()).withString("setting_plugin_dev_id", device.getCloudDeviceID()).navigation();
    }

    public final void showPicEditTextDialog() {
        CommonWithPicEditTextDialog.newWithEditContent(getString(StringRes.modify_name_title), true, false, 4, null).setOnConfirmClickListener(picEditTextDialog -> onPicEditTextConfirm(picEditTextDialog)).show(getParentFragmentManager(), dialogTag);
    }

    public final void openModifyDevice102() {
        DeviceSettingModifyActivity.startForResult(getActivity(), this, device.getDeviceID(), -1, channelIndex, 102, null);
    }

    public final void bindMessagePushItems(View view) {
        boolean supportMessagePush;
        if (device.isNVRChannelDevice(channelId)) {
            ChannelForSetting channel = device.getChannelBeanByID(channelId);
            supportMessagePush = channel != null && channel.isSupportMessagePush();
        } else {
            supportMessagePush = device.isSupportMessagePush() || (device.isMultiSensorStrictIPC() && device.getSupportMsgPushChannelNum() > 0);
        }
        // When callRecordHidden is set, the item is shown even without message push support or on
        // a battery doorbell.
        boolean showMsgPush = (!device.isBatteryDoorbell() && supportMessagePush) || callRecordHidden;

        messagePushItem = view.findViewById(IdRes.messagePushItem);
        boolean isSupportMessageList = infoProvider.isSupportMessageList();
        // The message push item appears only for channelIndex 0, and only when the message list is
        // supported and the user has permission.
        if (isSupportMessageList && channelIndex == 0 && showMsgPush && hasPermission) {
            messagePushItem.setOnItemViewClickListener(this).updateRightTv(SettingUtil.INSTANCE.getMsgPushStatusText(device)).setVisibility(View.VISIBLE);
            // When callRecordHidden is set, the enable flag is not applied and the item keeps its
            // default enabled state.
            if (!callRecordHidden) {
                messagePushItem.setEnable(settingActivity.getFlagOrDefault(5));
            }
        } else {
            messagePushItem.setVisibility(View.GONE);
        }
        secondaryMessagePushItem = view.findViewById(IdRes.secondaryMessagePushItem);
        boolean showUnarmMsg = hasPermission && hasAlarmChannel() && !device.isDoorbellDevice();
        if (showUnarmMsg) {
            secondaryMessagePushItem.setOnItemViewClickListener(this).setEnable(settingActivity.getFlagOrDefault(7)).setVisibility(View.VISIBLE);
            updateAlarmStatus();
        } else {
            secondaryMessagePushItem.setVisibility(View.GONE);
        }
        View messageTitle = view.findViewById(IdRes.messageDeviceTitle);
        // This must run after both items above have their visibility set. The header is hidden
        // only when neither item is visible.
        if (messagePushItem.getVisibility() != View.VISIBLE && secondaryMessagePushItem.getVisibility() != View.VISIBLE) {
            messageTitle.setVisibility(View.GONE);
        } else {
            TextView alarmTimeResTv = view.findViewById(IdRes.tvDeviceMessage);
            alarmTimeResTv.setText(device.isSolarController() ? StringRes.solar_controller_alarm_tips : StringRes.tp_alert_time);
            messageTitle.setVisibility(View.VISIBLE);
        }
    }

    public final void openWifiSetting() {
        Bundle bundle = new Bundle();
        // Without connection info, the page opens with an empty bundle and no preset SSID.
        if (wifiConnectionInfo != null) {
            bundle.putString("wifi_ssid", wifiConnectionInfo.getSsid());
        }
        DeviceSettingModifyActivity.startForResult(getActivity(), this, device.getDeviceID(), channelId, channelIndex, 56, bundle);
    }

    public final void onSettingClick() {
        // Channel id -1, or a device type other than 1, leads to the reset confirmation. Only a
        // channel of a type 1 device goes back to the add-device flow.
        if (channelId == -1 || device.getType() != 1) {
            showResetConfirmDialog();
            return;
        }
        ServiceLocator.INSTANCE.getStartDeviceAddActivity().launch(this, device.getDeviceID(), channelIndex, channelId);
    }

    public final void openSolarControllerSetting() {
        // Devices with solar controller capability open page 4802, and all others open page 48.
        if (device.isSupportSolarControllerCapability()) {
            startModifyActivity(4802);
        } else {
            startModifyActivity(48);
        }
    }

    public final void showTipsDialog() {
        TipsDialog.newInstance(getString(StringRes.tp_alarm_sub_no_cloud_des), null, false, false).addButton(2, getString(StringRes.common_ok)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonId, TipsDialog tipsDialog) {
                tipsDialog.dismiss();
            }
        }).show(getParentFragmentManager(), dialogTag);
    }

    public final void requestAccountAndOpen() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        String account = serviceLocator.getAccountService().getCurrentAccount();
        serviceLocator.getAccountService().requestAccountInfo(getMainScope(), account, new ResponseHandler<String>() {
            @Override
            public void onResponse(int error, String result, String message) {
                dismissLoading();
                if (error == 0) {
                    ServiceLocator.INSTANCE.getAccountService().startAccountActivity(settingActivity, account, 1);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onRequest() {
                showLoading("");
            }
        });
    }

    public final void bindPanoramicTrackingItem(View view) {
        boolean visibility = false;
        boolean switchStatus = false;
        if (device.isPanoramaCloseupDevice()) {
            // Panorama closeup devices take visibility and the switch state from the first linkage
            // bean that has a fish-eye channel. Other devices read the tracking config, where only
            // the exact string "on" counts as enabled.
            MultiSensorLinkageBean bean = findFishEyeLinkageBean(infoProvider.getMultiSensorLinkage(1));
            visibility = bean != null;
            if (visibility) {
                switchStatus = bean.isEnabled();
            }
        } else if (device.isSupportPanoramicTracking() || device.isDoubleSensorGunBallDevice()) {
            PanoramicTrackingConfigBean bean = SettingManagerContext.INSTANCE.getPanoramicTrackingConfig();
            visibility = bean != null;
            if (visibility) {
                switchStatus = TextUtils.equals(bean.getEnabled(), "on");
            }
        }

        firstLayout = view.findViewById(IdRes.firstLayout);
        // Permission is required on top of feature support.
        TPViewUtils.setVisibility(visibility && hasPermission ? View.VISIBLE : View.GONE, firstLayout);
        TPViewUtils.setEnabled(settingActivity.getFlagOrDefault(42), firstLayout);
        TPViewUtils.setOnClickListenerTo(this, firstLayout);
        hintTextView = view.findViewById(IdRes.firstHint);
        // The longer description is used only when the feature is shown and switched on.
        TPViewUtils.setText(hintTextView, getString(visibility && switchStatus ? StringRes.main_item_panoramic_tracking_desc_wordy : StringRes.main_item_panoramic_tracking_desc));

        calibrationLayout = (RelativeLayout) view.findViewById(IdRes.calibration_device);
        TPViewUtils.setVisibility(device.isGunBallDevice() && hasPermission ? View.VISIBLE : View.GONE, calibrationLayout);
        TPViewUtils.setOnClickListenerTo(this, calibrationLayout);
        int resId = device.isSupportCalibration() ? StringRes.calibration_icon_desc : StringRes.calibration_icon_desc_home;
        TPViewUtils.setText((TextView) view.findViewById(IdRes.devCalibrationTitle), getString(resId));
        calibrationStatusText = view.findViewById(IdRes.calibration_icon_status);
        showStorageStatus();

        gunBallTitleText = view.findViewById(IdRes.tvGunBallDevice);
        String title = device.isGunBallDevice() ? getString(StringRes.gun_ball_binding_item_title) : getString(StringRes.panoramic_tracking_gun_ball_device_title);
        TPViewUtils.setText(gunBallTitleText, title);
        // This uses flag 42, the same flag that enables the tracking row. The spacer is visible
        // exactly when that row is disabled.
        if (!settingActivity.getFlagOrDefault(42)) {
            TPViewUtils.setVisibility(View.VISIBLE, view.findViewById(IdRes.emptySpace14));
        } else {
            TPViewUtils.setVisibility(View.GONE, view.findViewById(IdRes.emptySpace14));
        }
    }

    public final void checkStrictIpcAndNotify() {
        // Strict multi-sensor IPCs and strict NVRs with more than one online channel cannot use
        // the repeater. They go to requestCancelShare instead of the confirmation dialog.
        boolean cannotRepeater = (device.isMultiSensorStrictIPC() || device.isStrictNVRDevice()) && getOnlineChannelIds().size() > 1;
        if (cannotRepeater) {
            if (settingActivity != null) {
                settingActivity.requestCancelShare(true);
            }
        } else {
            int content = (device.isMultiSensorStrictIPC() || device.isStrictNVRDevice()) ? StringRes.tp_repeater_multi_sensor_ivm_wifi_config_des : StringRes.tp_repeater_sensor_wifi_config_des;
            TipsDialog.newInstance(getString(StringRes.tp_repeater_multi_sensor_ivm_wifi_config_title), getString(content), false, false).addButton(1, getString(StringRes.yin_cancel)).addButton(2, getString(StringRes.tp_repeater_multi_sensor_ivm_wifi_config_title), ColorRes.dialog_button_highlight).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int buttonId, TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                    // Only button 2 starts the repeater check. Button 1 just closes the dialog.
                    if (buttonId == 2) {
                        startRepeaterCheck(IPCSettingFragment.this);
                    }
                }
            }).show(getParentFragmentManager(), dialogTag);
        }
    }

    public final void openModifySetting5107() {
        Bundle bundle = new Bundle();
        DeviceSettingModifyActivity.startForResult(getActivity(), this, device.getDeviceID(), channelId, channelIndex, 5107, bundle);
    }

    public final void showPanoramicTipsDialog() {
        // Devices that support panoramic tracking, or double-sensor gun-ball devices, get the
        // unsupported-camera text. All others get the gun-ball text.
        String decResId = device.isSupportPanoramicTracking() || device.isDoubleSensorGunBallDevice() ? getString(StringRes.panoramic_tracking_unsupported_cat_desc) : getString(StringRes.panoramic_tracking_unsupported_gun_ball_desc);
        TipsDialog.newInstance(decResId, "", true, false).addButton(2, getString(StringRes.common_ok)).setOnClickListener((buttonId, tipsDialog) -> onTipsDialogDismiss(buttonId, tipsDialog)).show(getParentFragmentManager(), dialogTag);
    }

    // Status 0: calibration finished, 2: in progress with percent, 3: stopped.
    public final void onCalibrationStatusChanged(int status, int errorCode, int percent) {
        switch (status) {
            case 0:
                // This is read before the dialog is dismissed below. After dismissal, isVisible()
                // would be false and every finish would look like an automatic start.
                boolean isAutoCalibrationStart = gunBallCalibDialog == null || !gunBallCalibDialog.isVisible();
                // While calibrationFlag is set, the progress dialog is left untouched in all three
                // states.
                if (!calibrationFlag) {
                    if (gunBallCalibDialog != null) {
                        gunBallCalibDialog.dismiss();
                    }
                }
                if (errorCode == 0) {
                    if (!calibrationFailureShown) {
                        showMultiSensorWarning(isAutoCalibrationStart);
                    }
                } else {
                    // Error -67214 gets its own message. Any other nonzero code is turned into
                    // text by the network error table.
                    showToast(errorCode == -67214 ? getString(StringRes.calibration_tip_failed_3_times) : TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                }
                calibrationMode = 0;
                TPViewUtils.setText(calibrationStatusText, getStatusTextForMode());
                break;
            case 2:
                if (!calibrationFlag) {
                    if (gunBallCalibDialog != null) {
                        gunBallCalibDialog.updateProgress(percent);
                    }
                }
                TPViewUtils.setText(calibrationStatusText, getString(StringRes.calibration_status_calibrating));
                calibrationMode = 2;
                break;
            case 3:
                if (!calibrationFlag) {
                    if (gunBallCalibDialog != null) {
                        gunBallCalibDialog.updateProgress(100);
                        gunBallCalibDialog.dismiss();
                    }
                }
                if (!calibrationFailureShown) {
                    showToast(getString(StringRes.calibration_status_remind));
                }
                calibrationMode = 3;
                // A stopped calibration clears the status line instead of showing a mode text.
                TPViewUtils.setText(calibrationStatusText, "");
                break;
        }
        // This runs for every status. For a status other than 0, 2 or 3, calibrationMode is
        // unchanged and the previous mode is pushed again.
        SettingManagerContext.INSTANCE.updateCalibrationStatus(calibrationMode);
    }

    public final void updateTitleVisibility() {
        View tvDevice = rootView.findViewById(IdRes.tvDevice);
        View tvDeviceSetting = rootView.findViewById(IdRes.tvDeviceSetting);
        View tvWifiSetting = rootView.findViewById(IdRes.tvWifiSetting);
        View tvINfraredLed = rootView.findViewById(IdRes.tvINfraredLed);
        // The device group title is hidden only when all four subtitles are hidden, so it needs to
        // run after those are set.
        if (tvDevice.getVisibility() != View.VISIBLE && tvDeviceSetting.getVisibility() != View.VISIBLE && tvWifiSetting.getVisibility() != View.VISIBLE && tvINfraredLed.getVisibility() != View.VISIBLE) {
            rootView.findViewById(IdRes.deviceTitleAll).setVisibility(View.GONE);
        } else {
            rootView.findViewById(IdRes.deviceTitleAll).setVisibility(View.VISIBLE);
        }
    }
    public static final String SETTING_REQ_TAG;
    public static final String KEY_DEVICE_MODE;
    public static final String NOTICE_DIALOG_TAG;
    public boolean dataChanged;
    public boolean remotePlayEnabled;
    public boolean supportTimingReboot;
    public boolean supportMsgNotifySwitch;
    public SettingItemView panelItem;
    public SettingItemView subTypeItem;
    public boolean isFirstShow;
    public SettingItemView passengerFlowItem;
    public SettingItemView peopleRoiItem;
    public SettingItemView lowPowerItem;
    public SettingItemView doorbellItem;
    public SettingItemView aiPlugItem;
    public FeatureGridAdapter adapter;

    // 隐藏 / 显示无人通道
    public final void refreshHiddenSwitch() {
        ChannelForSetting ipcChannelForSetting = device.getChannelBeanByID(channelId);
        // A channel that cannot be found counts as hidden, so the request below then asks to show
        // it; the request always sends the opposite of the current state.
        boolean isHide = ipcChannelForSetting == null || ipcChannelForSetting.isHidden();
        infoProvider.reqSetChannelHidden(device.getCloudDeviceID(), this.channelIndex, channelId, !isHide, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                if (devResponse.getError() == 0) {
                    device = settingActivity.refreshDevice();
                    ChannelForSetting ipcChannelForSetting = device.getChannelBeanByID(channelId);
                    // The switch is set from the refreshed device, not from the value just
                    // requested, so it shows whatever state the device now reports.
                    getHideChannelItem(IPCSettingFragment.this).updateSwitchStatus(ipcChannelForSetting != null && ipcChannelForSetting.isHidden());
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        }, HIDE_CHANNEL_REQ_TAG);
    }

    public final void onShadowSettingClick() {
        // The shadow state is queried only for shadow-capable devices on channel index 0.
        // Everything else opens the sub-setting directly.
        if (!device.isSupportShadow() || channelIndex != 0) {
            openSubSetting13();
            return;
        }
        queryShadowEnabled(enabled -> onShadowEnabledResult(enabled));
    }

    public final void showEnableConfirmDialog(boolean enable) {
        TipsDialog.newInstance(getString(StringRes.enableConfirmTip), null, true, false)
                .addButton(1, getString(StringRes.cancel))
                .addButton(2, getString(StringRes.confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Only button 2 (confirm) acts. Enabling leads to the reboot dialog, and
                        // disabling leads to the Wi-Fi dialog.
                        if (which == 2) {
                            if (enable) {
                                IPCSettingFragment.showRebootDialog(IPCSettingFragment.this);
                            } else {
                                IPCSettingFragment.showWifiDialog(IPCSettingFragment.this);
                            }
                        }
                    }
                })
                .show(getParentFragmentManager(), TAG);
    }

    public int getWifiSignalIconRes(int level) {
        // For example, level 3 looks up the drawable "device_add_wifi3". getIdentifier returns 0
        // when no drawable has that name.
        String iconName = "device_add_wifi" + level;
        return settingActivity.getResources().getIdentifier(iconName, "drawable", settingActivity.getPackageName());
    }

    public final void initLowPowerItem(View view){
        lowPowerItem = view.findViewById(IdRes.lowPowerModeItem);
        // Manual power mode needs an online low-power IPC whose capability supports a mode list
        // and only the night-vision mode.
        boolean manualSupport = device.isOnline() && device.isLowPowerIPC() && device.getLowPowerCapability().getPowerModeListSupport() &&
                device.getLowPowerCapability().isOnlySupportNightVisionMode();
        if (manualSupport) {
            lowPowerItem.setOnItemViewClickListener(this)
                    .setEnable(true)
                    .setSingleLineWithRightTextStyle(getString(SettingManagerContext.INSTANCE.getLowPowerMode() == 7 ? StringRes.textOn : StringRes.textOff))
                    .setVisibility(View.VISIBLE);
        } else {
            lowPowerItem.setVisibility(View.GONE);
        }
    }

    public final void openNotificationWaySetting(){
        Bundle bundle = new Bundle();
        bundle.putInt("setting_notification_way_flag", 5);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(this.getActivity(), this, device.getDeviceID(), this.channelId, this.channelIndex, 207, bundle);
    }

    public final void confirmDeviceAction() {
        // Only single-load solar controllers must confirm before the modify page opens.
        if (!isSingleLoadSolarController()) {
            startModifyActivity(4801);
        } else {
            TipsDialog.newInstance(getString(StringRes.deviceActionTip), "", false, false)
                    .addButton(1, getString(StringRes.cancel))
                    .addButton(2, getString(StringRes.proceed))
                    .setOnClickListener((which, tipsDialog) -> onDeviceActionDialogClick(which, tipsDialog))
                    .show(getParentFragmentManager(), TAG);
        }
    }

    public final void showChangePwdDialog(){
        ChannelForSetting channelX = device.getChannelBeanByID(channelId);
        DeviceForSetting childDevX = null;
        if (channelX != null) {
            childDevX = infoProvider.getDeviceForSetting(channelX.getDeviceIdUnderChannel(), 0);
        }
        // The verify-code link is offered only when the channel's device was found and supports
        // verification.
        CommonWithPicEditTextDialog editDialog = CommonWithPicEditTextDialog.newWithHelpText(getString(StringRes.changePasswordTitle), true, false, 4, getString(StringRes.changePasswordTitle), getString(StringRes.changePasswordHelp), (childDevX != null) && childDevX.isSupportVerificationChangePwd());
        // An effectively final copy, so the jump listener can capture it.
        DeviceForSetting finalChildDevX = childDevX;
        editDialog.setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(PicEditTextDialog picEditTextDialog) {
                        picEditTextDialog.dismiss();
                        String newPassword = editDialog.getEditText().getText();
                        applyDeviceName(IPCSettingFragment.this, newPassword);
                    }
                })
                .setOnJumpClickListener(new PicEditTextDialog.OnJumpClickListener() {
                    @Override
                    public void onJumpClick(PicEditTextDialog dialog) {
                        // Without a found device the jump does nothing.
                        if (finalChildDevX != null) {
                            SettingModifyDevPwdByVerifyCodeActivity.start(settingActivity, finalChildDevX.getCloudDeviceID(), finalChildDevX.getChannelID(), 0);
                            onJumpToVerifyCode(IPCSettingFragment.this, dialog);
                        }
                    }
                }).show(getParentFragmentManager(), TAG);
    }

    public final void initAiGrid(View view) {
        // Needs an AI device and an attached activity, because the adapter and layout manager are
        // built from the activity.
        if (device.isAIDevice() && getActivity() != null) {
            RecyclerView supportAIType = view.findViewById(IdRes.aiTypeList);
            adapter = new FeatureGridAdapter(getActivity(), LayoutRes.aiTypeListItem);
            // Detection types are laid out four per row.
            GridLayoutManager aiManage = new GridLayoutManager(getActivity(), 4);
            supportAIType.setLayoutManager(aiManage);
            supportAIType.setAdapter(adapter);
            adapter.setData(collectDetectionTypes());
        }
    }

    public final void initPanelItem(){
        DeviceSettingActivity activity = settingActivity;
        panelItem.setOnItemViewClickListener(this)
                .setEnable(activity != null && activity.getFlagOrDefault(73))
                .setVisibility(hasPermission && device.isSupportPanelCapability() ? View.VISIBLE : View.GONE);
        String mLevelStatus = SettingManagerContext.INSTANCE.getPanelLevel();
        // The right text and mode change only when a level is stored. Otherwise the previous mode
        // value stays.
        if (!TextUtils.isEmpty(mLevelStatus)) {
            mode = SettingUtil.INSTANCE.levelToIndex(mLevelStatus);
            panelItem.updateRightTv(String.valueOf(mode));
        }

    }

    public final void showPushLimitWheel() {
        ArrayList<String> options = SettingUtil.INSTANCE.getDefaultDurationOptions();
        new TPSingleWheelDialog.Builder(settingActivity)
                .add(options, false,
                        options.indexOf(
                                DeviceSettingWriter.INSTANCE.getPushStrategyText(SettingManagerContext.INSTANCE.getPushLimitConfig(channelId))
                        )
                )
                .setOnTitleClickListener(new TPSingleWheelDialog.OnTitleClickListener() {
                    @Override
                    public void onCancelClicked() {
                    }

                    @Override
                    public void onConfirmClicked(String selectedItem) {
                        CloudMsgPushLimitConfig config = new CloudMsgPushLimitConfig(0, null, null);
                        if (!TextUtils.equals(selectedItem, getString(StringRes.noLimit))) {
                            // Strips a fixed suffix from the wheel text and parses the rest. For
                            // example, "30" followed by that suffix gives 30 and a config of (1,
                            // 30, 1).
                            int numberOnly = StringExtensionUtilsKt.toIntSafe(selectedItem.replace("\u5206\u949f", ""));
                            // The default (0, null, null) is kept for the no-limit item and for
                            // any parse that gives zero or less.
                            if (numberOnly > 0) {
                                config = new CloudMsgPushLimitConfig(1, numberOnly, 1);
                            }
                        }
                        setPushLimitConfig(IPCSettingFragment.this, config);
                    }
                })
                .build()
                .showFromBottom();
    }

    public final void openDeviceSettingModify2(){
        DeviceSettingModifyActivity.startFromFragmentWithBundle(this.settingActivity, this, device.getDeviceID(), this.channelId, this.channelIndex, 46, new Bundle());
    }

    public final void showDeleteConfirmDialog2() {
        String btn2Text = getString(StringRes.gotIt);

        TipsDialog dialog = TipsDialog.newInstance(getString(StringRes.noticeTip), "", true, false)
                .addButton(2, btn2Text)
                .setOnClickListener((which, tipsDialog) -> onTipsDialogCancel(which, tipsDialog));
        dialog.show(getParentFragmentManager(), NOTICE_DIALOG_TAG);
    }

    public final void initAiPlugItem(View view){
        aiPlugItem = view.findViewById(IdRes.aiPlugItem);
        aiPlugItem.setOnItemViewClickListener(this);
        aiPlugItem.setVisibility((device.isOnline() && device.isSupportAIPlugUpgrade()) ? View.VISIBLE : View.GONE);
        // The upgrade check runs under the same condition that makes the item visible.
        if(device.isOnline() && device.isSupportAIPlugUpgrade()) {
            checkAiPlugUpgrade();
        }
    }

    public final void initPassengerItem(View view) {
        passengerFlowItem = view.findViewById(IdRes.passengerStatisticsItem);
        if(device.isSupportPassengerStatistics() && hasPermission){
            // Missing passenger statistics count as off.
            boolean open = managerContext.getPassengerStatistics() != null && managerContext.getPassengerStatistics().getEnable();
            passengerFlowItem.setOnItemViewClickListener(this)
                    .setEnable(settingActivity.getFlagOrDefault(14))
                    .updateRightTv(getString(open ? StringRes.textOn : StringRes.textOff))
                    .setVisibility(View.VISIBLE);
        } else {
            passengerFlowItem.setVisibility(View.GONE);
        }
    }

    public final void toggleDeviceFlag() {
        // Sends the negation of the cached detection flag. On success the cache is flipped locally
        // instead of being re-read from the device.
        appContext.devReqSetDetectionEnable(device.getCloudDeviceID(), channelId, channelIndex, !managerContext.isDetectionEnabled(channelId), new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                // Only negative codes count as failure here, while the other requests in this
                // class treat any non-zero code as failure.
                if (devResponse.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                } else {
                    SettingManagerContext settingManagerContext = getSettingManagerContext(IPCSettingFragment.this);
                    settingManagerContext.updateDetectionEnabled(!settingManagerContext.isDetectionEnabled(getChannelId(IPCSettingFragment.this)), device.getCloudDeviceID(), getChannelId(IPCSettingFragment.this), channelIndex);
                    onSecondLayoutClick(IPCSettingFragment.this, getContentView(IPCSettingFragment.this));
                }
            }

            @Override
            public void onLoading() {
                showLoading(null);
            }
        });
    }

    public final void onCapabilityClick(){
        startModifyActivity(11);
    }

    public final void handleOnlineResult(DevResponse responseData) {
        SuccessResponseBean responseBean = TPGson.fromJson(responseData.getData(), SuccessResponseBean.class);
        // Any missing layer of the response (unparsable body, no result, no online field) counts
        // as online, so the sleeping-doorbell tip is shown only when the device explicitly reports
        // offline and the helper agrees.
        boolean online = responseBean == null || responseBean.getResult() == null || responseBean.getResult().getOnline() == null || responseBean.getResult().getOnline();
        boolean dormantStatus = UtilsKt.isDryDoorbellSleeping(online, device.isSupportShadow(), device.getSubType());
        if (dormantStatus) {
            UtilsKt.showPirDetectTips(getParentFragmentManager(), KEY_DEVICE_MODE, true, null);
        }
    }

    public final void initDoorbellItem(View view) {
        doorbellItem = (SettingItemView) view.findViewById(IdRes.setting_doorbell_item);
        // Only doorbells and type 5 devices get a new title. Others keep the title from the
        // layout.
        if (deviceBean.isDoorbellDevice()) {
            doorbellItem.updateTitleTv(getString(StringRes.doorbell_setting_title));
        } else if (deviceBean.getType() == 5) {
            doorbellItem.updateTitleTv(getString(StringRes.special_device_setting_title));
        }
        // Visibility does not depend on the title branch above. A single-channel device or a cheap
        // battery doorbell never shows the item.
        boolean needShow = hasPermission && !deviceBean.isCheapBatteryDoorbell() && !deviceBean.isSingleChannel();
        doorbellItem.setOnItemViewClickListener(this).setVisibility(needShow ? View.VISIBLE : View.GONE);
        if (isDoorbellSettingOn) {
            doorbellItem.updateSubTitleTv(getString(StringRes.doorbell_setting_subtitle_on));
        } else {
            doorbellItem.updateSubTitleTv(getString(StringRes.doorbell_setting_subtitle_default));
        }
    }

    public final void initPeopleRoiItem(View view) {
        peopleRoiItem = view.findViewById(IdRes.peopleRoiItem);
        // The item is shown only with permission and device support for people ROI.
        if(device.isSupportPeopleRoi() && hasPermission){
            TPViewUtils.setVisibility(View.VISIBLE, peopleRoiItem);
            peopleRoiItem.setTwoLineWithSwitchStyle(SettingManagerContext.INSTANCE.isPeopleRoiEnabled())
                    .setSubTitleTvSingleLine(false)
                    .setOnItemViewClickListener(this);
        }else{
            TPViewUtils.setVisibility(View.GONE, peopleRoiItem);
        }
    }

    public final void updateUpgradeIcon(DevResponse response) {
        // Responses can arrive after the activity is gone, so views are left untouched then.
        if(settingActivity.isDestroyed()) return;
        if (response.getError() == 0) {
            device = settingActivity.refreshDevice();
            // Subtype 7 has its own upgrade display and skips the badge below.
            if(device.getSubType() == 7){
                updateControllerUpgrade();
                return;
            }
            ChannelForSetting channelForSetting = device.getChannelBeanByID(channelId);
            // Channels of a type 1 device use the channel's own upgrade flag, and a missing
            // channel means no upgrade. Everything else uses the device flag.
            boolean needUpgrade = channelId != -1
                ? (device.getType() == 1)
                    ? (channelForSetting != null && channelForSetting.needUpgrade())
                    : device.needUpgrade()
                : device.needUpgrade();
            upgradeItem.updateRightDynamicIvVisibility(needUpgrade);
        }
    }

    public final void toggleSwitchFlag() {
        // Sends the negation of the remotePlayEnabled field, then flips the shared context's value
        // once the request succeeds.
        cloudProvider.reqSetRemotePlayEnable(device.getCloudDeviceID(), channelIndex, channelId, !remotePlayEnabled, new DevCallback(){

            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                if (devResponse.getError() == 0) {
                    SettingManagerContext context = SettingManagerContext.INSTANCE;
                    context.setRemotePlayEnabled(!isRemotePlayEnabled(IPCSettingFragment.this));
                    refreshAll(IPCSettingFragment.this);
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }
            }

            @Override
            public void onLoading() {
                showLoading(null);
            }
        }, REMOTE_PLAY_REQ_TAG);
    }

    public final void checkAiPlugUpgrade() {
        infoProvider.reqLoadAIPlugs(device.getCloudDeviceID(), channelIndex, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                // On error the badge keeps its previous state.
                if (response.getError() != 0) {
                    return;
                } else {
                    boolean hasNewVersion = false;
                    // The plug list is read from the shared context after the load returns. The
                    // badge shows when any plug reports a new version.
                    Iterator<AIPlugBean> iterator = SettingManagerContext.INSTANCE.getAIPlugList().iterator();
                    while (iterator.hasNext()) {
                        AIPlugBean plugBean = iterator.next();
                        if (!hasNewVersion && plugBean.getMNewVersion()) {
                            hasNewVersion = true;
                        }
                    }
                    getDetectItem(IPCSettingFragment.this).updateRightDynamicIvVisibility(hasNewVersion)
                            .updateRightDynamicIv(DrawableRes.newVersionIcon);
                }
            }

            @Override
            public void onLoading() {
            }
        }, AI_PLUG_REQ_TAG);
    }

    public final void initData() {
        // settingActivity is assigned before refreshDevice is called, and every later step reads
        // device, channelIndex and channelId, so this line must stay first.
        device = (settingActivity = (DeviceSettingActivity) requireActivity()).refreshDevice();
        channelIndex = settingActivity.getChannelIndex();
        channelId = settingActivity.getChannelId();
        hasPermission = settingActivity.hasPermission();
        SettingManagerContext context = SettingManagerContext.INSTANCE;
        alarmEnabled = context.isAlarmEnabled();
        fishEyeEnabled = context.isFishEyeEnabled();
        dataChanged = false;
        isFirstShow = true;
        needRefresh = true;
        ChannelForSetting channelForSetting = device.getChannelBeanByID(channelId);
        // Counts as online only on channel index 0, with a known, active channel and an online
        // device. isChannelActive below ignores the index and uses the channel's own online flag
        // instead.
        isChannelOnline = channelIndex == 0 && channelForSetting != null && channelForSetting.isActive() && device.isOnline();
        isChannelActive = channelForSetting != null && channelForSetting.isActive() && channelForSetting.isOnline();
        // Wi-Fi info is skipped for the channel of a type 1 device (channelId -1 means no
        // channel), for channel index 2, and for shared channels.
        if (hasPermission && device.isSupportConnectWifi() && (channelId == -1 || device.getType() != 1)
                && channelIndex != 2 && !device.isSharedDevice(channelId)) {
            requestWifiInfo();
        }
        if (infoProvider.isLoggedIn() && !device.isOthers() && device.isSupportCallRecord(channelIndex) && hasPermission) {
            requestCallRecordInfo();
        }
        // The && pairs bind before ||. For type 1 the channel's own capability decides, and a
        // missing channel gives false. For every other type the device-level capability decides.
        supportTimingReboot = device.getType() == 1 && channelForSetting != null && channelForSetting.isSupportTimingReboot()
                || device.getType() != 1 && device.isSupportTimingReboot();
        // Also caches doorbellCapability for later use. The provider must return a non-null bean
        // or this line throws.
        supportMsgNotifySwitch = (doorbellCapability = capabilityProvider.getDoorbellCapability()).isSupportMsgNotifySwitch();
        callRecordHidden = device.isBatteryDoorbell() && channelIndex == 1;
        this.cachedChannelIndex = channelId;
    }

    public final void initView(){
        // Nothing is built until the root view exists. Every item below is looked up inside it.
        if(rootView == null) return;

        initDeviceInfoHeader(rootView);

        // Type 5 on channel index 1 gets this short list and returns early, so none of the shared
        // items from playback quality onward are set up for it.
        if (infoProvider.isLoggedIn() && device.getType() == 5 && channelIndex == 1) {
            initBatteryItem(rootView);
            initPowerItem(rootView);
            initPasswordManageItem(rootView);
            initDevicePasswordItem(rootView);
            initNightVisionItem(rootView);
            initAIDetectAreaItem();
            initPtzCalibrationItem();
            return;
        }

        ChannelForSetting ipcCFS = device.getChannelBeanByID(channelId);
        // The channel of a type 1 device gets the channel-specific items. Every other case falls
        // to the device branch below.
        if(channelId != -1 && device.getType() == 1){
            initChannelHeader();
            initHideDeviceItem(rootView);
            if(!device.isDepositFromOthers()){
                initChannelInfoItem(rootView);
                if(device.getSubType() != 3 && device.isSupportNVR4()) {
                    initNvrChannelItem(rootView);
                    initNvrStorageItem();
                }
            }

            if(device.getSubType() == 3){
                if(!device.isSingleChannel()){
                    initHubChannelListItem();
                }
                initHubItem();
            }

            if (ipcCFS != null && ipcCFS.isActive() && ipcCFS.isOnline() && ipcCFS.isOurOwnDevice()){
                if(device.isSupportNVR4()) {
                    initPromptToneItem(rootView);
                }
                if (ipcCFS.getChannelDevAddType() != 1) {
                    initNightVisionItem(rootView);
                }
                initAlarmSettingItem(rootView);
                initDoorbellItem(rootView);
            }
            if(channelIndex == 0 && !device.isDepositFromOthers()) {
                initRenameItem(rootView);
                initVolumeItem(rootView);
            }

            if(device.getSubType() != 3 && device.isSupportNVR4()) {
                initCloudStorageItem(rootView);
            }
            // The password item appears only when the device found under the channel reports ID
            // -1. The lookup result is dereferenced directly, so getDeviceForSetting must not
            // return null here.
            if(infoProvider.isLoggedIn() && device.getSubType() == 3
                    && ipcCFS != null && ipcCFS.isActive() && infoProvider.getDeviceForSetting(ipcCFS.getDeviceIdUnderChannel(), 0).getDeviceID() == -1L){
                initPasswordManageItem(rootView);
            }

            if(device.getSubType() != 3) {
                initLicensePlateItem(rootView);
                if(channelIndex == 0 && !device.isDepositFromOthers()) {
                    initDeviceInfoItem(rootView);
                }
            }


        }else {
            initSdCardItem(rootView);

            initAutoSwitchItem(rootView);

            if (device.isPanoramaCloseupDevice() || device.isGunBallDevice()) {
                initHdrItem(rootView);
            }

            if(device.getType() != 5) {
                initPromptToneItem(rootView);
            }else {
                initNightVisionItem(rootView);
                initBatteryItem(rootView);
                initPowerItem(rootView);
            }

            if(device.isBatteryDoorbell() && device.isSupportConnectWifi()){
                initDoNotDisturbItem(rootView);
            }

            if (!device.isAIDevice()) {
                initPassengerItem(rootView);
            }

            initPlanItem(rootView);
            initHumanDetectItem(rootView);
            if(device.getType() != 5) {
                initAlarmItem(rootView);

                initDoorbellItem(rootView);

                initNightVisionItem(rootView);

                initAiPlugItem(rootView);
            }

            initLowPowerItem(rootView);

            initPersonLibraryItem(rootView);

            initLinkageItem(rootView);

            initHideDeviceItem(rootView);

            initAiGrid(rootView);

            initLicensePlateItem(rootView);

            initSmartDetectItem(rootView);

            initSmartLightItem(rootView);
            initPtzCruiseItem(rootView);
            initPatrolItem(rootView);

            initMicrophoneItem(rootView);
            initBootVolumeItem(rootView);

            initElectronicFenceItem(rootView);

            initSunriseSunsetItem(rootView);

            initDeviceMessageItem(rootView);

            initDevicePasswordItem(rootView);

            initSleepTimeItem(rootView);

            initLocationItem(rootView);

            initNetworkMaintainItem();

            initPrivacyModeItem(rootView);

            initRotateItem(rootView);

            initPeopleRoiItem(rootView);

            initVoiceVolumeItem(rootView);

            // Index 2 gets NVR and channel management. Index 1 gets password and alarm settings.
            // Any other index gets rename, alarm, volume and device info.
            if(channelIndex == 2){
                initNvrItem(rootView);
                initChannelManageItem(rootView);
            }else if(channelIndex == 1){
                if(infoProvider.isLoggedIn() && !(device.isSupportMultiSensor() && channelId != -1)) {
                    initPasswordManageItem(rootView);
                }
                initAlarmSettingItem(rootView);
            }else{
                initRenameItem(rootView);
                initAlarmSettingItem(rootView);
                initVolumeItem(rootView);
                initDeviceInfoItem(rootView);
            }
        }

        initPlaybackQualityItem(rootView);

        initPtzItem(rootView);

        initAISettingItem();

        initAIDetectAreaItem();

        initSpecialConfigItem();

        initPtzCalibrationItem();

        initUncommonFeatureItem();

        initFriendRequestItem();

        initSentinelLightItem();

        initDeleteDeviceItem(rootView);

        initLowPowerNotifyItem(rootView);

        initShieldChannelItem();
    }

    public final void initSubTypeItem() {
        subTypeItem.setOnItemViewClickListener(this)
                .setVisibility(hasPermission && device.getSubType() == 11 ? View.VISIBLE : View.GONE);
    }
    public static final String DEVICE_CONFIG_REQ_TAG;
    public static final String CHANNEL_CONFIG_REQ_TAG;
    public int channelID;
    public SettingItemView audioCommandItem;
    public boolean hasSettingChanged;
    public boolean skipChannelCheck;
    public int calibStatus;
    public boolean needCalib;
    public SettingItemView callRecordItem;
    public boolean isDoorbellSettingOn;
    public SettingItemView quickAudioItem;
    public boolean isCallRecordHide;
    public boolean calibCanceled;
    public int mCurrentSelectedChannel;
    public SettingItemView notifyItem;
    public SettingItemView batteryItem;
    public TextView calibStatusTextView;
    public GunBallDeviceCalibDialog mCalibDialog;
    public SettingItemView appMarketItem;
    public FeatureGridAdapter mFeatureSettingAdapter;
    public boolean isFeatureListReset;
    /**
     * Starts at -1 and is sent as is by applyCalibConfig.
     */
    public int calibChannelID = -1;
    public boolean mChannelShadowChecked = false;
    /**
     * Stays -1 until updateRecordPlanChannel sets it.
     */
    public int recordPlanChannelID = -1;
    public boolean isManuallyCalib = false;

    public final void refreshCallRecordItem() {
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        DetectionInfoBean detectionInfo = settingManagerContext.getDetectionInfo(channelID);
        boolean supportPeopleVisitDet = detectionInfo != null && detectionInfo.isSupportPeopleVisitDet();
        // All four conditions must hold for the item to be visible. The right-hand text below is
        // still updated when the item is hidden.
        if (deviceBean.isSupportCallRecord(listType) && hasPermission && !isCallRecordHide && supportPeopleVisitDet) {
            callRecordItem.setOnItemViewClickListener(this).setTwoLineWithRightTextStyle("").setVisibility(View.VISIBLE);
        } else {
            callRecordItem.setVisibility(View.GONE);
        }
        boolean cloudStorageInUse = false;
        CloudStorageServiceInfo info = ServiceLocator.Companion.getCloudStorageService()
                .findCloudStorageInfo(deviceBean.getCloudDeviceID(), Math.max(channelID, 0));
        if (info != null) {
            int state = info.getState();
            // Only states 1 and 2 count as in use. A null info means not in use.
            cloudStorageInUse = state == 1 || state == 2;
        }
        // When follow mode is supported, the people-visit config is ignored. The item shows "on"
        // only if cloud storage is in use and follow is enabled.
        if (deviceBean.isSupportPeopleVisitFollow()) {
            if (cloudStorageInUse && settingManagerContext.getPeopleVisitFollowConfig().isEnabled()) {
                callRecordItem.updateRightTv(getString(StringRes.setting_status_on));
            } else {
                callRecordItem.updateRightTv(getString(StringRes.setting_status_off));
            }
        } else if (settingDataManager.getPeopleVisitConfig().getEnable()) {
            // With people visit enabled, the mode (white list or all) is shown only while cloud
            // storage is in use. Otherwise it shows a plain "on".
            if (cloudStorageInUse) {
                callRecordItem.updateRightTv(getString(settingDataManager.getPeopleVisitConfig().isWhiteMode()
                        ? StringRes.people_visit_white_list_mode : StringRes.people_visit_all_mode));
            } else {
                callRecordItem.updateRightTv(getString(StringRes.setting_status_on));
            }
        } else {
            callRecordItem.updateRightTv(getString(StringRes.setting_status_closed));
        }
    }

    public final void handleUpgradeStateResponse(DevResponse response) {
        // The response may arrive after the activity is gone, so nothing is touched then.
        if (settingActivity.isDestroyed()) {
            return;
        }
        // On error, the upgrade dot keeps its previous state.
        if (response.getError() == 0) {
            deviceBean = settingActivity.getDevice();
            upgradeItem.updateRightDynamicIvVisibility(deviceBean.needUpgrade()
                    || deviceBean.batteryDoorbellWeakRepeaterNeedUpgrade());
        }
    }

    public final void onChannelItemClicked() {
        // skipChannelCheck bypasses both the ownership check and the lookup check.
        if (!skipChannelCheck) {
            ChannelForSetting channelBeanByID = deviceBean.getChannelBeanByID(channelID);
            // A channel that is not one of our own devices only gets an info dialog, and its
            // setting page is not opened.
            if (channelBeanByID != null && !channelBeanByID.isOurOwnDevice()) {
                TipsDialog.newInstance(getString(StringRes.channel_not_own_device_tips), "", false, false)
                        .addButton(2, getString(StringRes.common_known))
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(getParentFragmentManager(), TAG);
                return;
            }
            if (infoProvider.isLogin() && channelBeanByID != null && channelBeanByID.isActive()
                    && infoProvider.getDeviceByID(channelBeanByID.getDeviceIdUnderChannel(), 0).getDeviceID() == -1L) {
                showToast(getString(StringRes.channel_device_not_found_tips));
                return;
            }
        }
        startChannelSetting();
    }

    public final void refreshDeviceConfig() {
        // A strict multi-sensor IPC refreshes at device level (-1). Its tag is separate from the
        // channel refresh in refreshChannelConfig.
        int channel = deviceBean.isMultiSensorStrictIPC() ? -1 : channelID;
        infoProvider.reqRefreshDeviceConfig(deviceBean.getCloudDeviceID(), listType, channel, false, new DevCallback() {
            @Override
            public void onRequestFinished(DevResponse response) {
                IPCSettingFragment.handleDeviceConfigResponse(IPCSettingFragment.this, response);
            }

            @Override
            public void onLoading() {}
        }, DEVICE_CONFIG_REQ_TAG);
    }

    /**
     * The divider follows the notify item's visibility, and INVISIBLE counts as GONE.
     */
    public final void refreshNotifyItemDivider() {
        TPViewUtils.setVisibility(notifyItem.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE,
                rootView.findViewById(IdRes.notify_item_divider));
    }

    public final void initPirLedItem() {
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        InfraredDetectionCapability capability = settingManagerContext.getInfraredDetectionCapability(
                deviceBean.getCloudDeviceID(), listType, channelID);
        InfraredDetectionBean infraredDetection = settingManagerContext.getInfraredDetection();
        // Missing infrared detection data counts as disabled.
        callModeEnabled = infraredDetection != null && infraredDetection.getPirLedEnabled();
        privacyItem.setSingleLineWithSwitchStyle(callModeEnabled).setOnItemViewClickListener(this)
                .setVisibility(hasPermission && capability.isSupportLed() ? View.VISIBLE : View.GONE);
    }

    public final void startDeviceLevelSetting() {
        // Channel -1 addresses the device as a whole.
        startSettingForChannel(64, -1);
    }

    public final void showConfirmOperationDialog() {
        TipsDialog.newInstance(getString(StringRes.operation_confirm_tips), "", false, false)
                .addButton(1, getString(StringRes.common_cancel))
                .addButton(2, getString(StringRes.common_confirm), ColorRes.dialog_warning_text)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int which, TipsDialog dialog) {
                dialog.dismiss();
                // Only button 2 (confirm) goes on to the operation. Cancel just closes the dialog.
                if (which == 2) {
                    IPCSettingFragment.handleOperationConfirmed(IPCSettingFragment.this);
                }
            }
        }).show(getParentFragmentManager(), TAG);
    }

    public final void refreshChannelConfig() {
        infoProvider.reqRefreshDeviceConfig(deviceBean.getCloudDeviceID(), listType, channelID, true, new DevCallback() {
            @Override
            public void onRequestFinished(DevResponse response) {
                IPCSettingFragment.handleChannelConfigResponse(IPCSettingFragment.this, response);
            }

            @Override
            public void onLoading() {}
        }, CHANNEL_CONFIG_REQ_TAG);
    }

    public final void initNotifyItem(View view) {
        notifyItem = (SettingItemView) view.findViewById(IdRes.setting_notify_item);
        // Shared devices never show the notify item, even with permission.
        if (deviceBean.isSupportAppMall() && hasPermission && !deviceBean.isSharedDevice(channelID)) {
            TPViewUtils.setVisibility(View.VISIBLE, notifyItem);
            notifyItem.setOnItemViewClickListener(this);
        } else {
            TPViewUtils.setVisibility(View.GONE, notifyItem);
        }
    }

    public final void initAppMarketItem(View view) {
        appMarketItem = (SettingItemView) view.findViewById(IdRes.setting_app_market_item);
        boolean needShow = deviceBean.isSupportApplicationMarket() && hasPermission;
        appMarketItem.setOnItemViewClickListener(this)
                .setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    public final void startCloudStorageService() {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            // Dual doorbells always use channel 0, and so does a strict multi-sensor IPC at
            // channel -1. Otherwise channelID is passed as is. For example, a multi-sensor at -1
            // gives 0, and at 1 gives 1.
            int channel = !deviceBean.isDoorbellDualDevice() && (!deviceBean.isMultiSensorStrictIPC() || channelID != -1)
                    ? channelID : 0;
            ServiceLocator.Companion.getCloudStorageService().startCloudStorageServicePage(getActivity(), this,
                    deviceBean.getCloudDeviceID(), channel, false, false);
        }
    }

    public final void checkOnlineAndStartSetting() {
        // An offline device only gets the offline tips.
        if (deviceBean.isOnline()) {
            startSetting(76);
        } else {
            showDeviceOfflineTips();
        }
    }

    public final void startGunBallCalibration() {
        if (mCalibDialog == null) {
            mCalibDialog = createCalibDialog();
        }
        // The dialog is created once and reused. The flags are reset before each run so a cancel
        // from an earlier run cannot hide the new progress.
        mCalibDialog.show(getParentFragmentManager());
        needCalib = false;
        calibCanceled = false;
        GunBallCalibManager.INSTANCE.startCalibration(getCalibScope(), deviceBean.getCloudDeviceID(),
                deviceBean.getCalibGroupFirstChannel(), listType, deviceBean.getCalibGroupMap(), new CalibProgressCallback() {
            @Override
            public void onProgress(int progress, int step) {
                // Any progress marks this run as manual, which stops checkStorageCalibration from
                // auto-starting another run.
                IPCSettingFragment.setManuallyCalib(IPCSettingFragment.this, true);
                IPCSettingFragment.setCalibStep(IPCSettingFragment.this, step);
                // After a cancel, the step is still recorded, but the dialog and loading state are
                // left alone.
                if (!IPCSettingFragment.isCalibCanceled(IPCSettingFragment.this)) {
                    IPCSettingFragment.this.dismissLoading();
                    IPCSettingFragment.updateCalibDialog(IPCSettingFragment.this, 2, 0, progress);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                // Failure and success run the same cleanup; only the dialog state and progress
                // differ (0 with the error code, or 3 with 100).
                y1_2.e(IPCSettingFragment.getCalibScopeOf(IPCSettingFragment.this).V(), null);
                IPCSettingFragment.this.dismissLoading();
                IPCSettingFragment.updateCalibDialog(IPCSettingFragment.this, 0, errorCode, 0);
                IPCSettingFragment.setCalibrating(IPCSettingFragment.this, false);
            }

            @Override
            public void onLoading() {
                IPCSettingFragment.this.showLoading("");
            }

            @Override
            public void onSuccess() {
                y1_2.e(IPCSettingFragment.getCalibScopeOf(IPCSettingFragment.this).V(), null);
                IPCSettingFragment.this.dismissLoading();
                IPCSettingFragment.updateCalibDialog(IPCSettingFragment.this, 3, 0, 100);
                IPCSettingFragment.setCalibrating(IPCSettingFragment.this, false);
            }
        });
    }

    public final void initAudioCommandItem(View view) {
        audioCommandItem = (SettingItemView) view.findViewById(IdRes.setting_audio_command_item);
        if (deviceBean.isSupportAudioCommand() && hasPermission) {
            audioCommandItem.setOnItemViewClickListener(this).setEnable(settingActivity.isSettingEnabled(47))
                    .updateRightTv(getString(AudioCommandManager.Companion.getInstance().isEnabled()
                            ? StringRes.setting_status_on : StringRes.setting_status_off))
                    .setVisibility(View.VISIBLE);
        } else {
            audioCommandItem.setVisibility(View.GONE);
        }
    }

    public final void initExtraItem(View view) {
        extraItem = (SettingItemView) view.findViewById(IdRes.setting_extra_item);
        extraItem.setOnItemViewClickListener(this).setVisibility(hasPermission ? View.VISIBLE : View.GONE);
    }

    public final void checkSecurityVerifyStatus() {
        showLoading("");
        AccountService accountService = ServiceLocator.Companion.getAccountService();
        // Loading is shown first. An account that is already verified goes straight on; otherwise
        // the async result is handled by handleSecurityVerifyStatus.
        if (accountService.hasSecurityVerified()) {
            startDeviceSecuritySetting();
        } else {
            accountService.reqSecurityVerifyStatus(getMainScope(), requireContext(),
                    (errorCode, bean) -> handleSecurityVerifyStatus(errorCode, bean));
        }
    }

    public final void startSdcardSetting() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_sdcard_enable_status", settingActivity.isSettingEnabled(2));
        bundle.putBoolean("setting_sdcard_record_enable_status", settingActivity.isSettingEnabled(13));
        int channel = channelID;
        // A strict multi-sensor IPC without record-plan support uses recordPlanChannelID.
        // updateRecordPlanChannel must run first, or the initial -1 would be sent.
        if (deviceBean.isMultiSensorStrictIPC() && !deviceBean.isSupportRecordPlan()) {
            updateRecordPlanChannel();
            channel = recordPlanChannelID;
        }
        DeviceSettingModifyActivity.startForResult(getActivity(), this, deviceBean.getDeviceID(), channel, listType, 26, bundle);
    }

    public final void applyCalibConfig() {
        GunBallCalibManager.INSTANCE.reqSetCalibConfig(getMainScope(), deviceBean.getCloudDeviceID(), calibChannelID,
                listType, deviceBean.getCalibGroupMap(), new CalibConfigCallback() {
            @Override
            public void onFinish(int result) {
                // A negative result means failure, and loading is dismissed only here. On success,
                // status 0 is written to both the shared context and this fragment so they stay in
                // step.
                if (result < 0) {
                    IPCSettingFragment.this.dismissLoading();
                    IPCSettingFragment fragment = IPCSettingFragment.this;
                    fragment.showToast(fragment.getString(StringRes.calib_config_failed));
                } else {
                    IPCSettingFragment.setCalibrating(IPCSettingFragment.this, true);
                    TPViewUtils.setText(IPCSettingFragment.getCalibStatusTextView(IPCSettingFragment.this),
                            IPCSettingFragment.this.getString(StringRes.calib_status_done));
                    SettingManagerContext.INSTANCE.setCalibStatus(0);
                    IPCSettingFragment.setCalibStatus(IPCSettingFragment.this, 0);
                }
            }

            @Override
            public void onLoading() {
                IPCSettingFragment fragment = IPCSettingFragment.this;
                fragment.showLoading(fragment.getString(StringRes.calib_config_loading));
            }
        });
    }

    public final void refreshQuickAudioItem() {
        if (hasPermission && deviceBean.isBatteryDoorbell() && deviceBean.isSupportQuickAudioPlay()
                && deviceBean.isSupportQuickAudioPlayRemoteUserDefine()) {
            quickAudioItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            quickAudioItem.setVisibility(View.GONE);
        }
    }

    public final void onModifyPasswordClicked() {
        int type = listType;
        // listType 2 always takes the shared path. Verification before the change is only offered
        // for listType 0.
        if (type != 2) {
            boolean supportVerify = type == 0
                    && (deviceBean.isSupportMediaEncrypt() || deviceBean.isSupportVerificationChangePwd());
            if (hasPermission && deviceBean.getType() != 5 && supportVerify && !deviceBean.isCheapBatteryDoorbell()) {
                showVerifyBeforeModifyPwd();
            } else {
                startModifyPwd();
            }
        } else {
            startSharedModifyPwd();
        }
    }

    public final void checkShadowAndRefresh() {
        // Shadow status is requested only for shadow-capable devices or cheap battery doorbells.
        // All others refresh right away.
        if (!deviceBean.isSupportShadow() && !deviceBean.isCheapBatteryDoorbell()) {
            refreshSettingItems();
        } else {
            reqShadowStatus(isSupport -> handleShadowStatus(isSupport));
        }
    }

    public final void updateAppMarketRedDot(Boolean show) {
        appMarketItem.updateRightDynamicIvVisibility(show);
    }

    public final void initBatteryItem(View view) {
        batteryItem = (SettingItemView) view.findViewById(IdRes.setting_battery_item);
        // The battery item is hidden while the device is offline and for battery doorbells.
        if (deviceBean.isSupportBattery() && deviceBean.isSupportLowPower()
                && deviceBean.isOnline() && !deviceBean.isBatteryDoorbell()) {
            batteryItem.setOnItemViewClickListener(this).setEnable(true).setVisibility(View.VISIBLE);
        } else {
            batteryItem.setVisibility(View.GONE);
        }
    }

    public final void startDetectionSetting(int detectionType) {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_detection_type", detectionType);
        bundle.putString("setting_snapshot_uri", settingActivity.getSnapshotUri());
        // This uses mCurrentSelectedChannel, not channelID, so detection settings follow the
        // channel chosen in the feature list.
        DeviceSettingModifyActivity.startForResult(getActivity(), this, deviceBean.getDeviceID(), mCurrentSelectedChannel,
                listType, 15, bundle);
    }

    public final void startAdvancedFeatureSetting() {
        // This does nothing while the feature switch is off.
        if (SettingFeatureSwitch.INSTANCE.isFeatureEnabled()) {
            DeviceSettingModifyActivity.startForResult(settingActivity, this, deviceBean.getDeviceID(), channelID, listType,
                    210, null);
        }
    }

    public final void checkStorageCalibration() {
        calibStatus = SettingManagerContext.INSTANCE.getCalibStatus();
        // A run starts automatically only when the stored status is 2 and no manual run has
        // reported progress. The status text is refreshed in every case.
        if (calibStatus == 2 && !isManuallyCalib) {
            startCalibration();
        }
        TPViewUtils.setText(calibStatusTextView, getCalibStatusText());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 407 is handled on its own and returns early, so it skips the device reload and
        // the final refreshView. Any result other than 1 leaves the dialog open.
        if (requestCode == 407) {
            if (resultCode == 1) {
                SafeStateDialogFragment dialog = picEditTextDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            return;
        }
        // Any successful result except 407 reloads deviceBean from the activity first, so every
        // branch below sees the updated device.
        if (resultCode == 1) {
            deviceBean = settingActivity.getDevice();
        }
        if (requestCode == 1802 && resultCode == 1) {
            hasSettingChanged = true;
        }
        // This branch runs whatever the result code is. 603979776 is FLAG_ACTIVITY_CLEAR_TOP |
        // FLAG_ACTIVITY_SINGLE_TOP (0x24000000). It returns early, so refreshView is not called.
        if (requestCode == 301) {
            n1.a_2.c().a("/ModuleMain/MainActivity").withFlags(603979776).withInt("tab_index", 0)
                    .navigation(settingActivity);
            return;
        }
        if (requestCode == 201) {
            deviceBean = settingActivity.getDevice();
        }
        if (requestCode == 508) {
            deviceBean = settingActivity.getDevice();
            SettingManagerContext.INSTANCE.setMediaEncryptStatus(deviceBean.getMediaEncryptStatus());
        }
        if (requestCode == 205 && resultCode == 1 && intent != null
                && intent.getIntExtra("extra_terminal_bind_verify_type", -1) == 3) {
            deviceBean = settingActivity.getDevice();
            // channelID is replaced by the activity's value before the NVR channel check, so the
            // rest of the fragment uses the new channel too.
            channelID = settingActivity.getChannelID();
            if (deviceBean.isNVRChannelDevice(channelID)) {
                startNvrChannelSecuritySetting();
            } else {
                startDeviceSecuritySetting();
            }
        }
        if (requestCode == 56 && resultCode == 1) {
            loadWifiInfo();
        }
        if (requestCode == 415 && resultCode == 1 && intent != null && wifiItem != null) {
            String ssid = intent.getStringExtra("setting_ipc_current_ssid");
            // If the extra is missing, rssi defaults to 0. An empty or missing SSID keeps the old
            // text, but loadWifiInfo still runs.
            int rssi = intent.getIntExtra("setting_ipc_current_rssi", 0);
            if (!TextUtils.isEmpty(ssid)) {
                wifiItem.updateRightTv(ssid).updateRightDynamicIv(getWifiSignalIcon(rssi));
            }
            loadWifiInfo();
        }
        if (requestCode == 419 && resultCode == 1 && intent != null) {
            if (intent.getBooleanExtra("update_super_definition_config", false)) {
                refreshSuperDefinitionItem();
            }
            if (intent.getBooleanExtra("update_people_detection_status", false)) {
                // Only feature type 3 is refreshed here, not the whole feature list.
                ArrayList<Integer> list = new ArrayList<>();
                list.add(Integer.valueOf(3));
                refreshFeatureItems(list);
            }
        }
        // Calibration is checked again for request 34 whatever the result code is.
        if (requestCode == 34) {
            checkStorageCalibration();
        }
        // This runs for every request code except 407 and 301.
        refreshView();
    }

    @Override
    public void onClick(View view) {
        n9.b_2.a.g(view);
        int id = view.getId();
        if (id == IdRes.modify_password_layout) {
            onModifyPasswordClicked();
        } else if (id == IdRes.calib_start_btn) {
            onStartCalibClicked();
        } else if (id == IdRes.calib_cancel_btn) {
            onCancelCalibClicked();
        } else if (id == IdRes.feature_reset_btn) {
            // Reset rebuilds the list for the selected channel and leaves edit mode. If there is
            // no adapter yet, nothing happens.
            BaseRecyclerAdapter adapter = mFeatureSettingAdapter;
            if (adapter != null) {
                adapter.setData(getFeatureList(mCurrentSelectedChannel));
                setFeatureEditMode(false);
                isFeatureListReset = true;
            }
        } else if (id == IdRes.device_share_btn) {
            startDeviceShare();
        } else if (id != IdRes.title_bar_left_btn && id != IdRes.title_bar_right_btn) {
            if (id != IdRes.feature_header_layout && id == IdRes.device_name_layout) {
                showModifyDeviceNameDialog();
            }
        } else {
            onTitleBarButtonClicked(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initData and initView, because helpers such as
        // refreshNotifyItemDivider look up views through it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests tied to this fragment's job name are cancelled after the base teardown.
        infoProvider.cancelRequest(getJobName());
    }

    @Override
    public void onItemSwitchClicked(SettingItemView view) {
        int id = view.getId();
        if (id == IdRes.setting_message_push_item) {
            onMessagePushItemClicked();
        } else if (id == IdRes.setting_message_push_plan_item) {
            onMessagePushPlanItemClicked();
        } else if (id == IdRes.setting_light_item) {
            onLightItemClicked();
        } else if (id == IdRes.setting_low_power_item) {
            onLowPowerItemClicked();
        } else if (id == IdRes.setting_channel_item) {
            onChannelItemClicked();
        } else if (id == IdRes.setting_auto_upgrade_item) {
            onAutoUpgradeItemClicked();
        } else if (id == IdRes.setting_share_item) {
            onShareItemClicked();
        } else if (id == IdRes.setting_night_vision_item) {
            onNightVisionItemClicked();
        } else if (id == IdRes.setting_reboot_item) {
            onRebootItemClicked();
        }
    }
    public static final String extraTag;
    public SettingItemView broadcastAssistantItem;
    public SettingItemView bluetoothItem;
    public SettingItemView alarmStatusItem;
    public SettingItemView localStorageItem;
    public SettingItemView detailItem;
    public boolean pendingFlag = false;

    @Override
    public void onItemViewClicked(SettingItemView itemView) {
        // Each branch matches one row id. An id that matches no branch is ignored with no
        // feedback, so a new row needs its own branch here.
        int itemId = itemView.getId();
        if (itemId == IdRes.setting_msg_push_update_item) {
            updateMsgPushItem();
        } else if (itemId == IdRes.setting_device_modify_item) {
            openDeviceSettingModify();
        } else if (itemId == IdRes.setting_verify_item) {
            verifyAndProceed();
        } else if (itemId == IdRes.setting_page_8_item) {
            openSettingPage8();
        } else if (itemId == IdRes.setting_solar_controller_entry_item) {
            openSolarControllerSetting();
        } else if (itemId == IdRes.setting_solar_controller_item) {
            confirmDeviceAction();
        } else if (itemId == IdRes.setting_default_item) {
            openDefaultSetting();
        } else if (itemId == IdRes.setting_target_track_item) {
            openDeviceModifySetting();
        } else if (itemId == IdRes.setting_page_23_item) {
            openSettingPage23();
        } else if (itemId == IdRes.setting_greeter_item) {
            openGreeterSetting();
        } else if (itemId == IdRes.setting_page_41_item) {
            openSettingPage41();
        } else if (itemId == IdRes.setting_device_setting_b_item) {
            openDeviceSettingB();
        } else if (itemId == IdRes.setting_led_item) {
            openLedSetting();
        } else if (itemId == IdRes.setting_record_plan_item) {
            openRecordPlanSetting();
        } else if (itemId == IdRes.setting_auth_item) {
            openAuthSetting();
        } else if (itemId == IdRes.setting_capability_item) {
            onCapabilityClick();
        } else if (itemId == IdRes.setting_check_shadow_item) {
            checkShadow();
        } else if (itemId == IdRes.setting_ai_plug_upgrade_item) {
            openAIPlugUpgrade();
        } else if (itemId == IdRes.setting_shadow_item) {
            onShadowSettingClick();
        } else if (itemId == IdRes.setting_share_item) {
            shareDevice();
        } else if (itemId == IdRes.setting_detail_item) {
            openDetailPage();
        } else if (itemId == IdRes.setting_storage_item) {
            openStorageSetting();
        } else if (itemId == IdRes.setting_custom_item) {
            openCustomSetting();
        } else if (itemId == IdRes.setting_people_visit_item) {
            onPeopleVisitClick();
        } else if (itemId == IdRes.setting_doorbell_item) {
            openDoorbellSetting();
        } else if (itemId == IdRes.setting_modify_5107_item) {
            openModifySetting5107();
        } else if (itemId == IdRes.setting_remote_status_item) {
            showChangePwdDialog();
        } else if (itemId == IdRes.setting_extra_setting_item) {
            // The page type goes in the bundle as "setting_page_type" = 3, and 201 is passed where
            // the other branches pass their page number.
            Bundle args = new Bundle();
            args.putInt("setting_page_type", 3);
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    settingActivity,
                    IPCSettingFragment.this,
                    device.getDeviceID(),
                    channelId,
                    channelIndex,
                    201,
                    args
            );
        } else if (itemId == IdRes.setting_fish_eye_item) {
            showFishEyeConfigDialog();
        } else if (itemId == IdRes.setting_page_47_item) {
            openSettingPage47();
        } else if (itemId == IdRes.setting_channel_item) {
            openChannelSetting();
        } else if (itemId == IdRes.setting_bluetooth_item) {
            startModifyActivity(52);
        } else if (itemId == IdRes.setting_msg_push_item) {
            openMsgPushSetting();
        } else if (itemId == IdRes.setting_notification_way_item) {
            openNotificationWaySetting();
        } else if (itemId == IdRes.setting_push_limit_item) {
            showPushLimitWheel();
        } else if (itemId == IdRes.setting_local_storage_item) {
            openDeviceSettingModify2();
        } else if (itemId == IdRes.setting_device_entry_item) {
            handleDeviceEntry();
        } else if (itemId == IdRes.setting_video_item) {
            openVideoSetting();
        } else if (itemId == IdRes.setting_broadcast_assistant_item) {
            startModifyActivity(53);
        } else if (itemId == IdRes.setting_alarm_item) {
            openAlarmSetting();
        } else if (itemId == IdRes.setting_sensor_item) {
            openSensorSettings();
        } else if (itemId == IdRes.setting_battery_item) {
            openBatteryDetails();
        } else if (itemId == IdRes.setting_wifi_item) {
            // The multi-SSID page opens only once wifiConnectionInfo has been loaded. Otherwise
            // doorbells take the low-power/shadow path, and any other device does nothing on this
            // click.
            if (device.isSupportGalriNix() && (wifiConnectionInfo != null)) {
                String ssid = (wifiConnectionInfo.getSsid().isEmpty()) ? "" : wifiConnectionInfo.getSsid();
                // -1 is passed in the channel position, so this page is not tied to channelId. The
                // current RSSI is passed along with the SSID.
                SettingWiFiActivity.startFromActivity(settingActivity, this, device.getDeviceID(), -1, channelIndex, ssid, wifiConnectionInfo.getRssi());
            } else if (device.isDoorbellDevice()) {
                loadLowPowerOrShadow();
            }
        } else if (itemId == IdRes.setting_modify_page_item) {
            openModifyPage();
        } else if (itemId == IdRes.setting_mesh_call_item) {
            openSubSetting();
        } else if (itemId == IdRes.setting_plugin_market_item) {
            openPluginMarket();
        } else if (itemId == IdRes.setting_option_item) {
            openOptionPage();
        } else if (itemId == IdRes.setting_power_mode_item) {
            openPowerModeSetting();
        } else if (itemId == IdRes.setting_secondary_feature_item) {
            // The loader is passed as a callback, so it runs only when requestSecondaryFeature
            // decides to call it.
            requestSecondaryFeature(IPCSettingFragment.this::loadSecondaryFeature);
        } else if (itemId == IdRes.setting_device_setting_a_item) {
            openDeviceSettingA();
        } else if (itemId == IdRes.setting_brightness_item) {
            openBrightnessSetting();
        } else if (itemId == IdRes.setting_device_request_item) {
            requestDeviceSetting();
        } else if (itemId == IdRes.setting_page_item) {
            openSettingPage();
        } else if (itemId == IdRes.setting_activity_entry_item) {
            settingActivity.openEntryPage();
        } else if (itemId == IdRes.setting_page_18_item) {
            Bundle args = new Bundle();
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    settingActivity,
                    IPCSettingFragment.this,
                    device.getDeviceID(),
                    channelId,
                    channelIndex,
                    18,
                    args
            );
        } else if (itemId == IdRes.setting_motion_item) {
            openMotionSetting();
        } else if (itemId == IdRes.setting_page_75_item) {
            startModifyActivity(75);
        } else if (itemId == IdRes.setting_scene_flip_item) {
            openSceneFlipSetting();
        } else if (itemId == IdRes.setting_video_sharing_item) {
            openVideoSharing();
        } else if (itemId == IdRes.setting_activity_extra_entry_item) {
            settingActivity.openExtraEntryPage();
        } else if (itemId == IdRes.setting_calibrate_item) {
            openCalibrateSetting();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only rows currently shown are refreshed on each resume, which keeps hidden features from
        // triggering requests.
        if (rootView.findViewById(IdRes.setting_check_shadow_item).getVisibility() == View.VISIBLE) {
            refreshCheckShadow();
        }
        // fishEyeEnabled is a one-shot flag. The dialog shows on the next resume only, and
        // clearing the flag stops it from reappearing on later resumes.
        if (fishEyeEnabled) {
            showCameraDisplayBindDialog();
            actionButton.setVisibility(View.GONE);
            fishEyeEnabled = false;
        }
        if (rootView.findViewById(IdRes.setting_plugin_market_item).getVisibility() == View.VISIBLE) {
            fetchPluginUpdateState();
        }
    }

    public final void updateCallRecordItem() {
        // All three conditions must hold: call record supported on this channelIndex, user
        // permission, and not hidden.
        if (device.isSupportCallRecord(channelIndex) && (hasPermission) && (!callRecordHidden)) {
            callModeItem.setOnItemViewClickListener(this).setEnable(true).setVisibility(View.VISIBLE);
            // With WeChat call support the row shows a status text instead of a switch, so
            // callRecordSwitchOn is not shown in that mode.
            if (DoorbellSettingManager.INSTANCE.isWechatCallSupported()) {
                callModeItem.setTwoLineWithRightTextStyle(SettingUtil.INSTANCE.getCloudStatusText(true));
            } else {
                callModeItem.setTwoLineWithSwitchStyle(callRecordSwitchOn);
            }
        } else {
            callModeItem.setVisibility(View.GONE);
        }
    }

    public final void initSolarControllerItem(View rootView) {
        solarControllerItem = rootView.findViewById(IdRes.setting_solar_controller_item);
        // The trailing arrow is hidden for a single-load solar controller.
        solarControllerItem.setRightNextIvVisible(!isSingleLoadSolarController());
        boolean isControllerVisible = hasPermission && device.isSupportSolarControllerCapability();
        solarControllerItem.setOnItemViewClickListener(this).setVisibility(isControllerVisible ? View.VISIBLE : View.GONE);
    }

    public final void openSettingPage8() {
        startModifyActivity(8);
    }

    public final void shareDevice() {
        CloudStorageServiceInfo cloudStorageServiceInfo;
        ServiceService serviceServiceService = ServiceLocator.INSTANCE.getServiceService();
        // An opened service uses the general info. Otherwise the per-device/channel info is
        // fetched.
        if (serviceServiceService.isCloudStorageOpened(device.getCloudDeviceID(), channelId)) {
            cloudStorageServiceInfo = serviceServiceService.getCloudStorageServiceInfo();
        } else {
            cloudStorageServiceInfo = serviceServiceService.getCloudStorageInfo(device.getCloudDeviceID(), channelId);
        }

        ShareDeviceBeanInfo shareDeviceBeanInfo = new ShareDeviceBeanInfo(
                device.getCloudDeviceID(),
                device.getDeviceID(),
                channelId,
                device.getAlias(),
                device.getDeviceShare(),
                device.isSupportFishEye(),
                device.isSupportMultiSensor(),
                device.isDoorbellDualDevice(),
                device.isSupportLTE(),
                device.getSubType());
        ShareService shareService = ServiceLocator.INSTANCE.getShareService();
        // Service type falls back to 1 when no cloud storage info is available.
        int serviceType = (cloudStorageServiceInfo == null) ? 1 : cloudStorageServiceInfo.getServiceType();
        // The share dialog needs a host activity. When the fragment is detached the click does
        // nothing.
        if (getActivity() != null) {
            shareService.openShareDialog(getActivity(), this, shareDeviceBeanInfo, serviceType, ShareEntryType.SHARE_GENERAL_SETTING);
        }
    }

    /**
     * Joins the enabled options for channelIndex. Both on gives "first" + separator + "second".
     * Only the second gives just "second", because the separator is added only after existing
     * text. Neither on gives the "none" string, so the result is never empty.
     */
    public final String buildSettingSummary(int channelIndex) {
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        StringBuilder builder = new StringBuilder();
        if (settingManagerContext.isSummaryFirstOptionOn(channelIndex)) {
            builder.append(getString(StringRes.setting_summary_first_option));
        }
        if (settingManagerContext.isSummarySecondOptionOn(channelIndex)) {
            if (builder.length() > 0) {
                builder.append(getString(StringRes.setting_summary_separator));
            }
            builder.append(getString(StringRes.setting_summary_second_option));
        }
        if (builder.length() <= 0) {
            builder.append(getString(StringRes.setting_summary_none));
        }
        return builder.toString();
    }

    public final void updateSoundSettingItem() {
        // doorbellCapability is read only after isSupportDoorbellCapability() passes. Keep this
        // order so the bean is not touched on devices without that capability.
        if ((device.isSupportCallRecord(channelIndex)) && (hasPermission)
                && (device.isSupportDoorbellCapability() && doorbellCapability.isSupportSoundSetting())) {
            lightAlarmItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            lightAlarmItem.setVisibility(View.GONE);
        }
    }

    public final void initLocalStorageItem(View rootView) {
        localStorageItem = rootView.findViewById(IdRes.setting_local_storage_item);
        // Shown for NVRs or devices with local storage, and only with permission. It is clickable
        // only with setting permission 13.
        boolean isVisible = (device.isNVR() || device.isSupportLocalStorage()) && hasPermission;
        if (isVisible) {
            localStorageItem.setSingleLineWithRightTextStyle("")
                    .setOnItemViewClickListener(this)
                    .setEnable(settingActivity.hasSettingPermission(13))
                    .setVisibility(View.VISIBLE);
            // The record plan row is refreshed only when local storage is shown.
            refreshRecordPlanItem();
        } else {
            localStorageItem.setVisibility(View.GONE);
        }
    }

    public final void openChannelSetting() {
        int channel = channelId;
        // On strict multi-sensor IPCs, a channel that lacks channel settings is replaced by
        // cachedChannelIndex. That field starts at -1, so -1 is sent if it was never assigned.
        if (device.isMultiSensorStrictIPC() && !SettingManagerContext.INSTANCE.isChannelSettingSupported(channel)) {
            channel = cachedChannelIndex;
        }
        startModifyActivityWithRequest(66, channel);
    }

    public final void openDeviceModifySetting() {
        int targetChannel = channelId;
        // On strict multi-sensor IPCs, if the channel is unknown or supports neither target nor
        // sound tracking, the first channel that supports one of them is opened instead. Other
        // devices always use channelId.
        if (device.isMultiSensorStrictIPC()) {
            ChannelForSetting channel = device.getChannelBeanByID(targetChannel);
            boolean shouldRedirect = (channel != null)
                    && !channel.isSupportTargetTrack()
                    && !channel.isSupportSoundTrack();
            if (channel == null || shouldRedirect) {
                targetChannel = device.getFirstSupportTargetOrSoundTrackChannel();
            }
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
                getActivity(),
                IPCSettingFragment.this,
                device.getDeviceID(),
                targetChannel,
                channelIndex,
                36,
                null
        );
    }

    /**
     * Marks one detection feature as off in local state only. Key 27 is passenger flow, key 30 is
     * the switch detection, and any other key is a smart-detection entry.
     */
    public final void disableDetectionItem(int key) {
        if (key == 27) {
            PassengerFlow flow = SettingManagerContext.INSTANCE.getPassengerFlow();
            if (flow != null) {
                PassengerFlowSetting setting = new PassengerFlowSetting(flow);
                setting.setEnable(false);
                flow.update(setting);
                // The passenger-flow row text is updated only on non-AI devices, and only if that
                // row exists.
                if (!device.isAIDevice() && passengerFlowItem != null) {
                    passengerFlowItem.updateRightTv(this.getString(StringRes.common_off));
                }
            }
            return;
        }
        // extraItem must already be initialised when key 30 arrives.
        if (key == 30) {
            SettingManagerContext.INSTANCE.setSwitchDetectionEnabled(false);
            extraItem.updateSwitchStatus(false);
        } else {
            String detectionKey = DeviceSettingHelper.INSTANCE.getDetectionKey(device.getDevID(), channelId, channelIndex, key);
            Map<String, SmartDetectionBean> captureMap = SettingManagerContext.INSTANCE.getSmartDetectionMap();
            if (captureMap != null) {
                SmartDetectionBean detection = captureMap.get(detectionKey);
                // A missing entry gets a disabled placeholder so later lookups read it as off.
                // With a null map nothing is recorded.
                if (detection != null) {
                    detection.setEnabled(false);
                } else {
                    captureMap.put(detectionKey, new SmartDetectionBean(false, 0, 0, ""));
                }
            }
        }
    }

    public final void initBluetoothItem(View rootView) {
        bluetoothItem = rootView.findViewById(IdRes.setting_bluetooth_item);
        boolean shouldShow = device.isSupportBlueTooth() && hasPermission;
        if (shouldShow) {
            bluetoothItem.setOnItemViewClickListener(this)
                    .setEnable(settingActivity.hasSettingPermission(49))
                    .updateRightTv(this.getString(device.isBlueToothEnable() ? StringRes.common_on : StringRes.common_off))
                    .setVisibility(View.VISIBLE);
        } else {
            bluetoothItem.setVisibility(View.GONE);
        }
    }

    public final void initShadowItems() {
        // Visibility follows isChannelActive. The three fields must be assigned before
        // refreshShadowItems() uses them.
        rootView.findViewById(IdRes.setting_shadow_layout).setVisibility(isChannelActive ? View.VISIBLE : View.GONE);
        shadowItemOne = rootView.findViewById(IdRes.setting_shadow_one_item);
        remoteStatusItem = rootView.findViewById(IdRes.setting_remote_status_item);
        extraSettingItem = rootView.findViewById(IdRes.setting_extra_setting_item);
        refreshShadowItems();
    }

    public final void openSettingPage47() {
        startModifyActivity(47);
    }

    public final void openSceneFlipSetting() {
        // Without scene flip support the super-definition page opens directly for channelId, with
        // no request.
        if (!device.isSupportScenceFlip(channelId)) {
            SettingSuperDefinitionActivity.start(this, device.getDevID(), channelId, channelIndex);
            return;
        }

        infoProvider.setChannelsList(this.getMainScope(), device.getCloudDeviceID(),
                new ArrayList<>(Collections.singletonList(channelId)), this.channelIndex, new LoadingCallback2() {
                    @Override
                    public void onComplete(int errorCode, boolean success, boolean supported2) {
                        // Loading is dismissed before the error check, so the spinner clears on
                        // both failure and success.
                        dismissLoading();
                        if (errorCode != 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                            return;
                        }
                        // When scene flip is not supported, the channel comes from
                        // getSceneFlipChannel, not from channelId.
                        if (supported2) {
                            onSceneFlipSupported(IPCSettingFragment.this);
                        } else {
                            SettingSuperDefinitionActivity.start(IPCSettingFragment.this, device.getDevID(), getSceneFlipChannel(IPCSettingFragment.this),
                                IPCSettingFragment.this.channelIndex);
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                });
    }

    public final void loadCloudStorageInfo() {
        ServiceService serviceServiceService = ServiceLocator.INSTANCE.getServiceService();
        serviceServiceService.cloudReqCloudIntStatus(getMainScope(), 0, result -> onCloudStorageResult(serviceServiceService, result));
    }

    public final void showResetConfirmDialog() {
        TipsDialog.newInstance(getString(StringRes.setting_confirm_dialog_title), "",
                        false, false)
                .addButton(1, getString(StringRes.common_cancel))
                .addButton(2, getString(StringRes.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                        // Only the confirm button (id 2) starts the firmware check. Cancel (id 1)
                        // just closes the dialog.
                        if (id == 2) {
                            startFirmwareCheck(IPCSettingFragment.this);
                        }
                    }
                })
                .show(getParentFragmentManager(), dialogTag);
    }

    public final void initBroadcastAssistantItem(View rootView) {
        broadcastAssistantItem = rootView.findViewById(IdRes.setting_broadcast_assistant_item);
        boolean shouldShow = device.isSupportBroadcastAssistant() && hasPermission;
        if (shouldShow) {
            boolean isEnabled = BroadcastAssistantHolder.COMPANION.getInstance().getBroadcastAssistant().getBAssistantEnable();
            broadcastAssistantItem.setOnItemViewClickListener(this)
                    .setEnable(settingActivity.hasSettingPermission(50))
                    .updateRightTv(this.getString(isEnabled ? StringRes.common_on : StringRes.common_off))
                    .setVisibility(View.VISIBLE);
        } else {
            broadcastAssistantItem.setVisibility(View.GONE);
        }
    }

    public final void initDetailItem(View rootView) {
        detailItem = rootView.findViewById(IdRes.setting_detail_item);
        if (hasPermission) {
            detailItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            detailItem.setVisibility(View.GONE);
        }
    }

    public final void checkShadow2() {
        if (device.isSupportShadow()) {
            queryShadowEnabled(result -> onPermissionResult(result));
        } else {
            openSettingPage23Shadow();
        }
    }

    public final void openSettingPage23() {
        startModifyActivityWithRequest(23, -1);
    }

    public final void updateAlarmStatus() {
        // Only channels that support IPC alarm are counted. For example, 3 supporting channels
        // with 1 enabled shows the "1 enabled" count string; 0 enabled shows off; all 3 show on.
        // With no supporting channels both counts stay 0, so off is shown.
        if (device.isMultiSensorStrictIPC()) {
            int enabledCount = 0;
            int totalCount = 0;
            for (int ch : device.getChannelIdList()) {
                if (infoProvider.getDeviceForSetting(device.getDevID(), ch, channelIndex).isSupportIPCAlarm()) {
                    totalCount++;
                    if (isAlarmEnabled(ch)) {
                        enabledCount++;
                    }
                }
            }
            if (enabledCount == 0) {
                alarmStatusItem.updateRightTv(getString(StringRes.common_off));
            } else if (enabledCount == totalCount) {
                alarmStatusItem.updateRightTv(getString(StringRes.common_on));
            } else {
                alarmStatusItem.updateRightTv(getString(StringRes.setting_enabled_channel_count, enabledCount));
            }
        } else {
            if (isAlarmEnabled(channelId)) {
                alarmStatusItem.updateRightTv(getString(StringRes.common_on));
            } else {
                alarmStatusItem.updateRightTv(getString(StringRes.common_off));
            }
        }
    }

    public final void startCalibration2() {
        // Set before the request starts, so the flag is already true when the first callback
        // arrives.
        calibrating = true;

        DeviceSettingManagerImpl manager = DeviceSettingManagerImpl.INSTANCE;
        manager.applyCalibration(getScope(), device.getCloudDeviceID(), device.getCalibGroupFirstChannel(), channelIndex,
                device.getCalibGroupMap(), new ProgressListener() {
            @Override
            public void onProgress(int progress, int targetProgress) {
                // targetProgress is used as the selected channel index, and progress goes into
                // state 2.
                setSelectedChannelIndex(IPCSettingFragment.this, targetProgress);
                applyTimeMiniature(IPCSettingFragment.this, 2, 0, progress);
            }

            @Override
            public void onError(int deviceId) {
                // Error and success both clear the pending flag and make the same y1_2.e call.
                // Error reports state 0 with the callback's id value; success reports state 3 at
                // 100.
                setPendingFlagTwo(IPCSettingFragment.this, false);
                y1_2.e(getDeviceSettingPresenter(IPCSettingFragment.this).V(), null);
                applyTimeMiniature(IPCSettingFragment.this, 0, deviceId, 0);
                // Loading is dismissed here only when the pet-detect flag is set, and that flag is
                // then cleared.
                if (isPetDetectEnabled(IPCSettingFragment.this)) {
                    dismissLoading();
                    setPetDetectEnabled(IPCSettingFragment.this, false);
                }
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess() {
                setPendingFlagTwo(IPCSettingFragment.this, false);
                y1_2.e(getDeviceSettingPresenter(IPCSettingFragment.this).V(), null);
                applyTimeMiniature(IPCSettingFragment.this, 3, 0, 100);
                if (isPetDetectEnabled(IPCSettingFragment.this)) {
                    dismissLoading();
                    setPetDetectEnabled(IPCSettingFragment.this, false);
                }
            }
        });
    }

    public final void updateMeshCallItem() {
        alarmItemView = rootView.findViewById(IdRes.setting_mesh_call_item);
        // Shown only on channelIndex 0 and only when the device supports both mesh call and
        // button-triggered mesh call. Models whose name starts with the prefix checked here get
        // their own tips text.
        if (device.isSupportMeshCall() && (channelIndex == 0) && device.isSupportMeshCallTriggerByButton()) {
            alarmItemView.updateSubTitleTv(getString(device.getModel().startsWith("TL-IPC44B") ?
                    StringRes.setting_mesh_call_tips_44b : StringRes.setting_mesh_call_tips));
            alarmItemView.setVisibility(View.VISIBLE);
            alarmItemView.setOnItemViewClickListener(IPCSettingFragment.this);
        } else {
            alarmItemView.setVisibility(View.GONE);
        }
    }

    public final void initRecordPlanItem(View rootView) {
        recordPlanItem2 = rootView.findViewById(IdRes.setting_record_plan_item);
        // Hidden without local storage, without permission, or when a channel override is set. In
        // that case no storage info is loaded.
        if (!hasLocalStorage() || !hasPermission || hasChannelOverride) {
            recordPlanItem2.setVisibility(View.GONE);
            return;
        }

        loadStorageInfo();
        // Either setting permission 13 or 2 makes the row clickable.
        boolean enable = settingActivity.hasSettingPermission(13) || settingActivity.hasSettingPermission(2);
        // When a storage warning applies, the right text starts empty and updateStorageItem()
        // fills it. Otherwise it shows the record plan on/off state.
        if (needStorageWarning()) {
            recordPlanItem2.setSingleLineWithRightTextStyle(getString(StringRes.setting_record_plan), "",
                    b_2.c(this.requireContext(), ColorRes.setting_text_normal));
            updateStorageItem();
        } else {
            recordPlanItem2.setSingleLineWithRightTextStyle(getString(StringRes.setting_record_plan),
                    getString(this.device.isRecordPlanEnable() ? StringRes.common_on : StringRes.common_off),
                    b_2.c(this.requireContext(), ColorRes.setting_text_normal));
        }
        recordPlanItem2.setOnItemViewClickListener(this)
                .setEnable(enable)
                .setVisibility(View.VISIBLE);
    }

    public final void onShadowSettingClicked() {
        // An empty account id takes priority: the no-account dialog shows before any shadow
        // support check.
        if (ServiceLocator.INSTANCE.getAccountService().getAccountId().isEmpty()) {
            TipsDialog.newInstance(getString(StringRes.setting_no_account_tips), "", true, false)
                    .addButton(1, getString(StringRes.common_cancel))
                    .addButton(2, getString(StringRes.setting_no_account_confirm))
                    .setOnClickListener((which, dialog) -> onNoAccountDialogClick(which, dialog))
                    .show(getParentFragmentManager(), dialogTag);
        } else if (device.isSupportShadow()) {
            queryShadowEnabled(result -> onShadowStateResult(result));
        } else {
            // Devices without shadow support go straight to page 57 with request channel -1.
            startModifyActivityWithRequest(57, -1);
        }
    }

    public final void openSettingPage41() {
        startModifyActivityWithRequest(41, -1);
    }

    public final void updateCloudStorageStatus(CloudStorageServiceInfo info) {
        // A null info leaves the row exactly as it was.
        if (info == null) {
            return;
        }

        // The right text is cleared and its style reset before the hasGetInfo() check. Info that
        // has not loaded yet therefore shows a blank, not an older status.
        cloudStorageItem.updateRightTvTextSize(16).updateRightTvWithSpecifiedBackground(
                "", b_2.c(this.requireContext(), ColorRes.setting_text_normal), 0, 0, null);
        if (!info.hasGetInfo()) {
            return;
        }
        // States not listed here, such as 4, keep the blank text from the reset above.
        switch (info.getState()) {
            case 1:
                // A remainDay of -1, or a subscription product, shows the plain active text with
                // no day count.
                if (info.getRemainDay() == -1 || info.isSubscriptionProduct()) {
                    this.cloudStorageItem.updateRightTv(this.getString(StringRes.cloud_storage_state_1), b_2.c(this.requireContext(), ColorRes.setting_text_normal));
                } else if (info.getRemainDay() > 7) {
                    if (info.getOrigin() == 0) {
                        this.cloudStorageItem.updateRightTv(this.getString(StringRes.cloud_storage_state_1_origin_0), b_2.c(this.requireContext(), ColorRes.setting_text_normal));
                    } else {
                        this.cloudStorageItem.updateRightTv(this.getString(StringRes.cloud_storage_state_1), b_2.c(this.requireContext(), ColorRes.setting_text_normal));
                    }
                } else {
                    this.cloudStorageItem.updateRightTv(String.format(this.getString(StringRes.cloud_storage_remain_days), info.getRemainDay()), b_2.c(this.requireContext(), ColorRes.setting_text_warning));
                }
                break;

            case 2:
                // State 2 shows the remaining-day count only when an expiry warning is needed.
                // Otherwise it shows the state text, in warning colour either way.
                if (!info.isNeedExpiredWarning()) {
                    this.cloudStorageItem.updateRightTv(this.getString(StringRes.cloud_storage_state_2), b_2.c(this.requireContext(), ColorRes.setting_text_warning));
                } else {
                    this.cloudStorageItem.updateRightTv(String.format(this.getString(StringRes.cloud_storage_remain_days), info.getRemainDay()), b_2.c(this.requireContext(), ColorRes.setting_text_warning));
                }
                break;

            case 3:
                this.cloudStorageItem.updateRightTv(this.getString(StringRes.cloud_storage_state_3), b_2.c(this.requireContext(), ColorRes.setting_text_warning));
                break;

            case 5:
                this.cloudStorageItem.updateRightTv(this.getString(StringRes.cloud_storage_state_5), b_2.c(this.requireContext(), ColorRes.setting_text_normal));
                break;

            // State 0 shows a badge instead of a status text.
            case 0:
                this.updateRightTvBadge();
                break;

            default:
                break;
        }
    }
    public SettingItemView shareItemView;
    public boolean settingFlag;
    public int displayMode;
    public int installMode;
    public SettingItemView displayModeItem;
    public SettingItemView channelHiddenItem;
    public SettingItemView simCardItem;
    public SettingItemView pushPlanItem;
    public SettingItemView pushTypeItem;
    public int panelBrightness;
    public SettingItemView pushSettingItem;
    public SettingItemView clientRecordItem;
    public SettingItemView alarmAudioItem;
    public SettingItemView targetTrackItem;
    public Button calibrationButton;
    public boolean firmwareChecked;
    public boolean isMultiSimCard = false;

    // 功能网格
    private static final int MAX_CHANNEL_TABS = 8;

    public final void initCalibrationButton(View view) {
        calibrationButton = (Button) view.findViewById(R.id.setting_calibration_btn);
        // Visible when the device supports calibration for this channel, or when it is a
        // multi-sensor device with at least one calibration channel.
        if (ServiceLocator.INSTANCE.getDeviceManager().isSupportCalibration(device.getCloudDeviceID(), channelId)
                || (device.isMultiSensorStrictIPC() && !getCalibrationChannelList().isEmpty())) {
            calibrationButton.setVisibility(View.VISIBLE);
            calibrationButton.setOnClickListener(this);
        } else {
            calibrationButton.setVisibility(View.GONE);
        }
    }

    public final void initSimCardItem(View simRootView) {
        simCardItem = simRootView.findViewById(R.id.setting_sim_card_item);
        simCardItem.setOnItemViewClickListener(this)
                .setEnable(true)
                .setVisibility(this.isMultiSimCard ? View.VISIBLE : View.GONE);
        // The in-use card text is set even when the item is hidden, so it is ready when the flag
        // changes.
        String str = SettingUtil.INSTANCE.getInUseCardText(R.string.device_setting_iphone_card_using);
        simCardItem.updateRightTv(str);
        updateTitleVisibility();
    }

    public final void openDeviceSettingPage() {
        ServiceLocator.INSTANCE.getDeviceRouter().openDeviceSetting(settingActivity, device.getDeviceID(), channelIndex, true);
    }

    public final void openChannelSettingPage() {
        DeviceSettingModifyActivity.startFromFragment(getActivity(), this, device.getDeviceID(), channelIndex, 78, channelId);
    }

    public final void refreshRecordPlanItem() {
        // The device is read again from the activity so the record plan text reflects its latest
        // state.
        device = settingActivity.getCurrentDevice();
        int c = device.getRecordPlan();
        String tip = SettingUtil.INSTANCE.getRecordPlanText(c);
        localStorageItem.updateRightTv(tip);
    }

    public final void initChannelHiddenItem() {
        channelHiddenItem = rootView.findViewById(R.id.setting_channel_hidden_item);
        ChannelForSetting channel = device.getChannelBeanByID(channelId);
        // A channel that cannot be found shows the switch as off. The item is hidden on
        // single-channel devices.
        channelHiddenItem.setOnItemViewClickListener(this)
                .setTwoLineWithSwitchStyle(channel != null && channel.isHidden())
                .setVisibility(device.isSingleChannel() ? View.GONE : View.VISIBLE);
    }

    public final void initShareItem(View rootView) {
        shareItemView = rootView.findViewById(R.id.setting_share_item);
        if (device.isDoorbellDevice()) {
            shareItemView.updateTitleTv(getString(R.string.device_setting_more_share_doorbell));
        }
        // Share is offered only on channelIndex 0, with permission, for non-multi-sensor devices
        // that support sharing and are not marked as others.
        boolean visible = hasPermission
                && !device.isOthers()
                && !device.isMultiSensorStrictIPC()
                && device.isSupportShare()
                && channelIndex == 0;
        shareItemView.setOnItemViewClickListener(this)
        ;
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, shareItemView);
    }

    public final void showSettingPage() {
        jumpToSettingPage(72);
    }

    public final void showSettingFragment() {
        jumpToSettingFragment(37, -1);
    }

    public final void notifyChannelItemsChanged(ArrayList<Integer> typesToClose) {
        // Positions come from the same type list the visible adapter was filled from. AI devices
        // use the full list and adapter; other devices use the per-channel list and
        // channelAdapter. If the two lists differed in order, the wrong cells would refresh.
        List<Integer> types = device.isAIDevice() ? collectDetectionTypes() : collectAiDetectionTypes(cachedChannelIndex);
        RecyclerView.Adapter adapter = (device.isAIDevice()) ? this.adapter : this.channelAdapter;
        // 关闭的互斥项，禁止使用
        for (int type : typesToClose.toArray(new Integer[0])) {
            int smartDetectionType = DeviceSettingWriter.INSTANCE.toProtocolEventType(type);
            disableDetectionItem(smartDetectionType);
            int position = types.indexOf(smartDetectionType);
            // The adapter is null until its grid is built, and indexOf gives -1 for types not in
            // the list. In both cases the item is disabled but no cell is notified.
            if (adapter != null && position != -1) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    public final void checkMutexDetection2() {
        DeviceSettingWriter.INSTANCE.loadDeviceName(this.getMainScope(), this.device.getCloudDeviceID(), this.channelId, this.channelIndex, new ResultListener<String>() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onResult(int code, String response, String errorMsg) {
                // A nonzero code or an empty response ends the check silently, and no detection is
                // switched off.
                if (code != 0 || TextUtils.isEmpty(response)) {
                    return;
                }
                // 解析响应，提取互斥检测类型
                ArrayList<Integer> excludedTypes = DeviceSettingWriter.INSTANCE.getMutexUnsupportedTypes(response);
                // A null or empty mutex list means no detection conflicts, so no save request is
                // sent.
                if (excludedTypes == null || excludedTypes.isEmpty()) {
                    return;
                }
                // 遍历排除列表，找出需要关闭的互斥功能
                ArrayList<Integer> typesToClose = new ArrayList();
                Iterator iterator = excludedTypes.iterator();

                // This outer loop runs exactly once. The inner loop drains the iterator, and the
                // return at the end of the body always leaves the callback, so nothing repeats.
                while (true) {
                    while (iterator.hasNext()) {
                        int type = (Integer) iterator.next();
                        // A mutex type goes into typesToClose only if it is enabled right now.
                        // Type 26 is checked through the passenger flow bean, 39 through the
                        // special detection flag, and every other type through its
                        // SmartDetectionBean in the shared map.
                        switch (type) {
                            case 26:
                                PassengerFlow passengerFlow = SettingManagerContext.INSTANCE.getPassengerFlow();
                                if (passengerFlow != null && passengerFlow.getEnable()) {
                                    typesToClose.add(type);
                                }
                                break;
                            case 39:
                                if (SettingManagerContext.INSTANCE.isSpecialDetectionEnabled()) {
                                    typesToClose.add(type);
                                }
                                break;
                            default:
                                DeviceSettingWriter smartDetectionUtil = DeviceSettingWriter.INSTANCE;
                                String loadKey = smartDetectionUtil.getDetectionKey(device.getDevID(), IPCSettingFragment.channelIdOf(IPCSettingFragment.this), channelIndex, smartDetectionUtil.toProtocolEventType(type));
                                // A missing map or a missing key counts as disabled, so that type
                                // is left alone.
                                SmartDetectionBean bean = SettingManagerContext.INSTANCE.getSmartDetectionMap() != null ? (SmartDetectionBean) SettingManagerContext.INSTANCE.getSmartDetectionMap().get(loadKey) : null;
                                if (bean != null && bean.getEnabled()) {
                                    typesToClose.add(type);
                                }
                        }
                    }

                    // 如果有需要关闭的功能，发送关闭请求
                    if (!typesToClose.isEmpty()) {
                        DeviceSettingWriter.INSTANCE.saveDetectionSettings(device.getCloudDeviceID(), IPCSettingFragment.channelIdOf(IPCSettingFragment.this), channelIndex, typesToClose, false, true, new DevCallback() {
                            @Override
                            public void onResponse(DevResponse devResponse) {
                                // Only a zero error marks the items as closed in the grid. On any
                                // other result the grid stays as it was.
                                if (devResponse.getError() == 0) {
                                    IPCSettingFragment.notifyClosedDetections(IPCSettingFragment.this, typesToClose);
                                }
                            }

                            @Override
                            public void onLoading() {
                            }
                        });
                    }
                    return;
                }

            }
        });
    }

    public final void initMessagePushItems(View view) {
        // Views are bound only while the activity is alive; otherwise none of the push items are
        // touched.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            messagePushItem = (SettingItemView) view.findViewById(R.id.setting_message_push_item);
            pushPlanItem = (SettingItemView) view.findViewById(R.id.setting_message_push_plan_item);
            pushTypeItem = (SettingItemView) view.findViewById(R.id.setting_message_push_type_item);
            pushSettingItem = (SettingItemView) view.findViewById(R.id.setting_message_push_setting_item);
            boolean supportMessagePush = device.isSupportMessagePush();
            if (infoProvider.isCloudConnected() && channelIndex == 0 && supportMessagePush && hasPermission) {
                TPViewUtils.setVisibility(View.VISIBLE, messagePushItem);
                messagePushItem.setOnItemViewClickListener(this)
                        .setEnable(settingActivity.isFunctionEnabled(6))
                        .setSingleLineWithSwitchStyle(managerContext.isMessagePushEnabled(channelId));
                // The plan, type and setting items appear only while message push is enabled for
                // this channel.
                if (managerContext.isMessagePushEnabled(channelId)) {
                    TPViewUtils.setVisibility(View.VISIBLE, pushPlanItem, pushTypeItem, pushSettingItem);
                    pushPlanItem.setOnItemViewClickListener(this)
                            .setEnable(settingActivity.isFunctionEnabled(6))
                            .setSingleLineWithRightTextStyle(managerContext.getMessagePushPlan(channelId).isPlanEnable()
                                    ? getString(R.string.setting_message_push_plan_format,
                                    managerContext.getMessagePushPlan(channelId).getStartTimeString(getActivity()),
                                    managerContext.getMessagePushPlan(channelId).getEndTimeString(getActivity()),
                                    managerContext.getMessagePushPlan(channelId).getWeekdaysString(getActivity()))
                                    : getString(R.string.setting_message_push_plan_disabled));
                    pushTypeItem.setOnItemViewClickListener(this).setSingleLineWithRightTextStyle(getMessagePushTypeText(channelId));
                    pushSettingItem.setOnItemViewClickListener(this);
                    refreshMessagePushItems();
                } else {
                    TPViewUtils.setVisibility(View.GONE, pushPlanItem, pushTypeItem, pushSettingItem);
                }
            } else {
                TPViewUtils.setVisibility(View.GONE, messagePushItem, pushPlanItem, pushTypeItem, pushSettingItem);
            }
            // The section title follows messagePushItem, so it must be set after that item's
            // visibility is decided above.
            if (messagePushItem.getVisibility() == View.VISIBLE) {
                ((TextView) view.findViewById(R.id.setting_message_push_title_tv)).setText(R.string.setting_message_push_title);
                view.findViewById(R.id.setting_message_push_title_layout).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.setting_message_push_title_layout).setVisibility(View.GONE);
            }
        }
    }

    public final void initChannelTabs() {
        SettingChannelTabSelectView tabView = rootView.findViewById(R.id.setting_channel_tab_select_view);
        ArrayList<Integer> onlineChannels = new ArrayList<>();
        List<Integer> channels = device.getChannelIdList();
        for (int ch : channels) {
            // A channel counts as a tab only if it reports at least one AI detection type.
            List<Integer> supports = collectAiDetectionTypes(ch);
            if (!supports.isEmpty()) onlineChannels.add(ch);
        }
        // cachedChannelIndex is recomputed only on the first call or when the number of supporting
        // channels changes. retryCount holds that last count, so a user's tab choice survives
        // refreshes that keep the same count.
        if (!channelListInitialized || retryCount != onlineChannels.size()) {
            retryCount = onlineChannels.size();
            // If the current channel has no AI detection types, the first supporting channel is
            // used instead. Example: channels [1, 2, 3], only 2 and 3 support types, channelId 1
            // gives cachedChannelIndex 2. With an empty list, channelId is kept.
            if (!onlineChannels.isEmpty() && !onlineChannels.contains(channelId)) {
                cachedChannelIndex = onlineChannels.get(0);
            } else {
                cachedChannelIndex = channelId;
            }
            channelListInitialized = true;
        }
        tabView.bindData(device, channelId, onlineChannels);
        tabView.setListener(this::setChannelIndex);
    }

    public final void openPanelBrightnessSetting() {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_panel_brightness_num", panelBrightness);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, device.getDeviceID(), channelId, channelIndex, 73, bundle);
    }

    public final void loadLowPowerSetting() {
        // Exactly one path runs: a local low-power request on channelIndex 1, else a shadow status
        // request, else the plain settings load.
        if (device.isSupportLowPower() && channelIndex == 1) {
            infoProvider.sendLocalRequest(getMainScope(), 5, device.getIP(), new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    // Loading is dismissed on both success and failure, matching the showLoading
                    // in onLoading.
                    dismissLoading();
                    IPCSettingFragment.onLowPowerRequestSuccess(IPCSettingFragment.this);
                }

                @Override
                public void onFailed(int error) {
                    dismissLoading();
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                }

                @Override
                public void onLoading() {
                    showLoading("");
                }
            });
        } else if (device.isSupportShadow()) {
            requestShadowStatus(supported -> onShadowStatusResult(supported));
        } else {
            loadDeviceSettings();
        }
    }

    /**
     * 功能网格
     **/
    public final void refreshFunctionGrid() {
        List<Integer> typeList = collectAiDetectionTypes(cachedChannelIndex);
        updateContainerVisibility(false);
        // The adapter and its 4-column grid are created once and then only get new data.
        if (channelAdapter == null) {
            channelAdapter = new FeatureGridAdapter(this.getActivity(), R.layout.device_setting_ipc_switch_function_item_for_recycle_view_layout);
            RecyclerView gridRv = rootView.findViewById(R.id.setting_function_recycler_view);
            gridRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            gridRv.setAdapter(channelAdapter);
        }
        if (this.channelAdapter != null) {
            // With more than MAX_CHANNEL_TABS types and firmwareChecked false, only the first 8
            // are shown and the container switch is shown. Example: 11 types gives 8 cells.
            // Otherwise the full list is set.
            if (typeList.size() > MAX_CHANNEL_TABS) {
                if (!firmwareChecked) {
                    updateContainerVisibility(true);
                    // show only first 8 items
                    List<Integer> shown = typeList.subList(0, MAX_CHANNEL_TABS);
                    channelAdapter.setData(shown);
                } else {
                    channelAdapter.setData(typeList);
                }
            } else {
                channelAdapter.setData(typeList);
            }
        }
    }

    @Override
    public void onDataRefreshed() {

        super.onDataRefreshed();
        // Wi-Fi info is loaded only with permission and Wi-Fi support, on channelIndex other than
        // 2, for a channel that is not shared. It also needs either no specific channel (-1) or a
        // device type other than 1.
        if (hasPermission && device.isSupportConnectWifi() && ((channelId == -1 || device.getType() != 1) && channelIndex != 2 && !device.isSharedDevice(channelId))) {
            loadWifiInfo();
        }
        if (infoProvider.isCloudConnected() && !device.isOthers() && device.isSupportCallRecord(channelIndex) && hasPermission) {
            loadCloudConfig();
            requestDeviceStatus();
            if (DoorbellSettingManager.INSTANCE.isWechatCallSupported()) {
                queryDeviceAttributes();
            }
        }
        if (channelIndex == 0) {
            // At channelIndex 0, multi-sensor devices query every channel's status; other devices
            // query only channelId.
            if (device.isMultiSensorStrictIPC()) {
                for (Integer chId : device.getChannelIdList()) {
                    queryChannelStatus(chId);
                }
            } else {
                queryChannelStatus(channelId);
            }
        }
        if (device.isSupportSecurityBulletin() && channelIndex == 0) {
            loadSecurityBulletin();
        }
        if (device.isSupportMutexDetection()) {
            checkMutexDetection2();
        }
        if (device.isSupportApplicationMarket() && hasPermission) {
            fetchPluginUpdateState();
        }

        if (hasPermission) {
            if (callRecordHidden) {
                fetchDoorbellMsgSwitch();
            }
        }
        // This runs only without permission, and the device must support shadow, low power and a
        // power mode list.
        if (!hasPermission && device.isSupportShadow() && device.isSupportLowPower() && device.getLowPowerCapability().getPowerModeListSupport()) {
            requestSwitchChange();
        }
        if (device.isSupportPackageDetectionFromCloud()) {
            queryPackageDetectionState();
        }

        if (channelIndex == 0 && device.isSupportTimeMiniature()) {
            queryRecordPlanCount();
        }
        if (device.isGunBallDevice() && device.isIPC()) {
            queryCloudDeviceStatus();
        }
        // Recomputed on each refresh. initSimCardItem reads this flag for its visibility, so it
        // must run after this line to show the current value.
        isMultiSimCard = device.isMultipleSIMCardDevice() && device.isSupportGetSIMConfig() && !device.isOthers() && channelIndex == 0;
        if (isMultiSimCard && device.isOnline()) {
            queryChannelHidden();
        }
        // doorbellCapability is dereferenced here without a null check, so it must be set before
        // any data refresh.
        if (doorbellCapability.isSupportVoiceMessage()) {
            queryVoiceMessage();
        }
    }

    public void applySuperDefinitionLayout() {
        if (ServiceLocator.INSTANCE.getDeviceManager().isSuperDefinitionOnly(device.getCloudDeviceID(), channelId) && device.isSupportSuperDefinition()) {
            if (rootView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) rootView;
                // 仅显示指定的设置布局及其中的指定设置项
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    boolean isVideoLayout = child.getId() == R.id.setting_video_layout;
                    if (isVideoLayout && child instanceof ViewGroup) {
                        ViewGroup videoGroup = (ViewGroup) child;
                        for (int j = 0; j < videoGroup.getChildCount(); j++) {
                            View item = videoGroup.getChildAt(j);
                            TPViewUtils.setVisibility(item.getId() == R.id.setting_super_definition_item ? View.VISIBLE : View.GONE, item);
                        }
                    }
                    boolean visible = child.getId() == R.id.setting_top_layout || isVideoLayout;
                    TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, child);
                }
            }
        }
    }

    public final void initClientRecordItem(View rootView) {
        clientRecordItem = rootView.findViewById(R.id.setting_client_record_item);
        if (device.isSupportClientRecord(channelIndex)) {
            clientRecordItem.setVisibility(View.VISIBLE);
            clientRecordItem.setOnItemViewClickListener(this);
        } else {
            clientRecordItem.setVisibility(View.GONE);
        }
    }

    public final void initTargetTrackItem(View rootView) {
        targetTrackItem = rootView.findViewById(R.id.setting_target_track_item);
        targetTrackItem.setSubTitleTvSingleLine(false);

        boolean targetTrackPrivateSupport = device.isSupportTargetTrack() || device.isSupportSoundTrack();
        boolean strictCommonVisibility = hasPermission;
        // NVR channels also need to be online; other devices need permission only.
        if (device.isNVR()) {
            strictCommonVisibility = strictCommonVisibility && isChannelOnline;
        }
        boolean target = strictCommonVisibility && targetTrackPrivateSupport;
        // NVR 关闭出入动目标视频二代增强，入侵检测等，隐藏联动动目标视频
        if (device.isNVR() && !managerContext.isPeopleEnhanceEnabled(channelId) && device.isSupportTargetTrackPeopleEnhance()) {
            target = false;
        }
        if (target) {
            targetTrackItem.setOnItemViewClickListener(this)
                    .setEnable(settingActivity.isFunctionEnabled(43))
                    .setTwoLineWithRightTextStyle(getString(SettingUtil.isTargetTrackEnabled(device, channelId) ? R.string.device_setting_smart_detection_item_desc_on : R.string.device_target_track_close))
                    .setVisibility(View.VISIBLE);
        } else {
            targetTrackItem.setVisibility(View.GONE);
        }
    }

    public final void openPowerModeSetting() {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_power_mode_set_jump_from", 0);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, device.getDeviceID(), channelId, channelIndex, 6101, bundle);
    }

    public final void submitSetting(String value) {
        infoProvider.setDeviceConfig(device.getCloudDeviceID(), channelId, channelIndex, value, false, new DevCallback() {
            private t_2 retry(String setting) {
                IPCSettingFragment.retryModifySetting(IPCSettingFragment.this, setting);
                return t_2.a;
            }

            @Override
            public void onResponse(DevResponse response) {
                // Loading is dismissed before any branch, so every outcome clears it.
                dismissLoading();
                // Only negative errors count as failures; zero and positive codes go on to
                // refresh.
                if (response.getError() < 0) {
                    // This code marks the feature as unsupported instead of showing an error or
                    // offering a retry.
                    if (response.getError() == -40401) {
                        IPCSettingFragment.setFeatureSupported(IPCSettingFragment.this, false);
                    } else {
                        IPCSettingFragment fragment = IPCSettingFragment.this;
                        if (fragment.device != null) {
                            // The retry resends the same value through retryModifySetting. Without
                            // a device only the error message is shown.
                            IPCSettingFragment.handleRequestError(fragment, response.getError(), () -> retry(value));
                        } else {
                            fragment.showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }
                } else {
                    IPCSettingFragment.refreshAfterModify(IPCSettingFragment.this, false);
                }
            }

            @Override
            public void onLoading() {
                showLoading(null);
            }
        });
    }

    public final void refreshDisplayModeItem(boolean showSwitchState) {
        displayMode = displaySettingManager.getFishEyeDisplayMode();
        // installMode is stored on the field as well, and the local copy picks the mode 0 label.
        int currentInstallMode = installMode = displaySettingManager.getFishEyeInstallMode(device.getDevID(), channelId);
        String text;
        if (showSwitchState) {
            // Devices with fisheye config support read the display mode: 5 means enabled. Other
            // devices read the stretch mode, where 0 means enabled.
            boolean enabled = device.isSupportSetFishEyeConfig()
                    ? displaySettingManager.getFishEyeDisplayMode() == 5
                    : displaySettingManager.getDisplayConfig().getStretchMode() == 0;
            text = getString(enabled ? R.string.setting_display_mode_enabled : R.string.setting_display_mode_disabled);
        } else {
            switch (displayMode) {
                case 0:
                    text = currentInstallMode == 0 ? getString(R.string.setting_display_mode_first) : getString(R.string.setting_display_mode_first_alt);
                    break;
                case 1:
                    text = getString(R.string.setting_display_mode_second);
                    break;
                case 2:
                    text = getString(R.string.setting_display_mode_third);
                    break;
                case 3:
                    text = getString(R.string.setting_display_mode_fourth);
                    break;
                case 4:
                    text = getString(R.string.setting_display_mode_fifth);
                    break;
                case 5:
                    text = getString(R.string.setting_display_mode_sixth);
                    break;
                // An unknown display mode leaves the right-hand text empty rather than failing.
                default:
                    text = "";
                    break;
            }
        }
        displayModeItem.updateRightTv(text);
    }

    /**
     * 加载云设备信息
     */
    public final void loadCloudDeviceState() {
        ArrayList<String> arrayList = new ArrayList<>();
        // The list holds only this device's cloud ID.
        arrayList.add(device.getCloudDeviceID());
        showLoading("");
        ServiceLocator.INSTANCE.getServiceService().requestDeviceList(getMainScope(), arrayList, (error, list) -> this.onChannelListResult(error, list));
    }

    public final void initCloudStorageItem(View rootView) {
        cloudStorageItem = rootView.findViewById(R.id.setting_cloud_storage_item);
        FlowCardInfoBean integratedCardPackage = ServiceLocator.INSTANCE.getServiceService().getFlowCardInfo(device.getCloudDeviceID());
        // Cloud storage is hidden on sub-channels and when the flow card has a lifetime package.
        boolean visible = device.isSupportCloudStorage() && channelIndex == 0 && !FlowCardKt.hasLifetimeCardPackage(integratedCardPackage);
        if (visible) {
            cloudStorageItem.setSingleLineWithRightTextStyle("").setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
            // Multi-sensor devices load cloud info through queryDeviceCloudInfo instead of a
            // single-channel request.
            if (device.isMultiSensorStrictIPC()) {
                queryDeviceCloudInfo();
            } else {
                ServiceLocator.INSTANCE.getServiceService().requestCloudStorageInfo(getMainScope(), device.getCloudDeviceID(), channelId, new ResponseHandler<CloudStorageServiceInfo>() {
                    @Override
                    public void onResponse(int error, CloudStorageServiceInfo data, String msg) {
                        // The response arrives asynchronously, so a destroyed or detached activity
                        // drops it.
                        if (getActivity() == null || getActivity().isDestroyed())
                            return;
                        if (error == 0 && data != null) {
                            IPCSettingFragment.showCallRecordAfter(IPCSettingFragment.this, data);
                            IPCSettingFragment.refreshCloudStorage(IPCSettingFragment.this);
                        }
                    }

                    @Override
                    public void onRequest() {
                    }
                });
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, cloudStorageItem);
        }
    }

    public final void updateEmptyPlaceholder() {
        // The storage section is hidden only when all three storage items are gone. Call this
        // after those items' visibility is set.
        boolean shouldShow = rootView.findViewById(R.id.setting_cloud_storage_item).getVisibility() == View.VISIBLE ||
                rootView.findViewById(R.id.setting_storage_item).getVisibility() == View.VISIBLE ||
                rootView.findViewById(R.id.setting_storage_extra_item).getVisibility() == View.VISIBLE;
        rootView.findViewById(R.id.setting_storage_layout).setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    public final void openDoorbellSetting() {
        // Battery doorbells are checked first. A device that is neither kind opens nothing.
        if (device.isBatteryDoorbell()) {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, device.getDeviceID(), channelId, channelIndex, 5104, new Bundle());
        } else if (device.isDoorBell()) {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, device.getDeviceID(), channelId, channelIndex, 51, new Bundle());
        }
    }

    public final void queryChannelStatus(int channel) {
        // The channel is captured so each async result is matched to the channel it asked about.
        channelStatusManager.requestChannelStatus(getMainScope(), device.getCloudDeviceID(), channel, (status, enabled) -> onChannelStatusResult(channel, status, enabled));
    }

    public final void findRecordPlanChannel() {
        // lastChannelIndex becomes the first channel that supports a record plan. If none does, or
        // the device is not multi-sensor, it keeps its old value, -1 at start.
        if (device.isMultiSensorStrictIPC()) {
            for (Integer ch : device.getChannelIdList()) {
                int channel = ch;
                if (infoProvider.getDeviceCapability(device.getDevID(), channel, channelIndex).isSupportRecordPlan()) {
                    lastChannelIndex = channel;
                    return;
                }
            }
        }
    }
    public boolean settingsInitialized;
    public SettingItemView deviceInfoItem;
    public SettingItemView networkItem;
    public SettingItemView displayItem;
    public SettingItemView aiItem;
    public int selectedPosition;
    public SettingItemView audioItem;
    public SettingItemView lightItem;
    public boolean pendingRefresh = false;
    /**
     * Starts at -1.
     */
    public int aiPlugStatus = -1;

    /**
     * Each item is an integer feature type; convert() maps it to a title, an icon for its on or
     * off state, a load-gated mask and a click route.
     */
    public class FeatureGridAdapter extends BaseRecyclerAdapter<Integer> {

        public FeatureGridAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, int position) {
            int itemType = items.get(position);
            int selectedChannel = IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this);
            // Package detection on multi-sensor devices is read from the cloud preview channel
            int detectChannel = itemType == 31
                    ? (device.isSupportMultiSensor() && device.isSupportPackageDetectionFromCloud()
                    ? device.getPackageDetectionPreviewChannelId()
                    : IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this))
                    : selectedChannel;
            // Both detection maps are looked up with this one key, built from device id, detection
            // channel, channelIndex and item type. For type 31 the channel may be the
            // package-detection preview channel, so entries must be stored under that same channel
            // or the item always shows its off icon.
            String detectionKey = DeviceSettingWriter.INSTANCE.getDetectionKey(device.getDevID(), detectChannel, channelIndex, itemType);
            SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
            Map<String, SmartDetectionBean> detectionMap = settingManager.getSmartDetectionMap();
            // A null map, or a type with no entry under this key, leaves the bean null, which
            // every case below treats as off.
            SmartDetectionBean smartDetectionBean = detectionMap != null ? settingManager.getSmartDetectionMap().get(detectionKey) : null;
            SmartDet smartDet = settingManager.getSmartDetMap() != null ? settingManager.getSmartDetMap().get(detectionKey) : null;
            // Starts true so a type whose case never sets it stays clickable with no mask.
            boolean enabled = true;
            View itemView = holder.itemView;
            int imageId = 0, textId = 0;
            switch (itemType) {
                case 0:
                    textId = StringRes.detection_item_0_title;
                    // Only type 0 reads the SmartDet map, and there the state is a string: null, a
                    // missing value or anything other than "on" shows the off icon.
                    imageId = smartDet != null && smartDet.getEnabled() != null && "on".equals(smartDet.getEnabled()) ? ResourceIds.detection_item_0_on : ResourceIds.detection_item_0_off;
                    // The item stays masked and disabled until settings group 9 has loaded for the
                    // selected channel; every case below is gated the same way on its own index.
                    enabled = settingActivity.isChannelSettingLoaded(9, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_0_tag));
                    break;
                case 1:
                    textId = StringRes.detection_item_1_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_1_on : ResourceIds.detection_item_1_off;
                    enabled = settingActivity.isChannelSettingLoaded(35, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    break;
                case 2:
                    textId = StringRes.detection_item_2_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_2_on : ResourceIds.detection_item_2_off;
                    enabled = settingActivity.isChannelSettingLoaded(10, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_2_tag));
                    break;
                case 3:
                    textId = StringRes.detection_item_3_title;
                    // AI and light-AI devices use a separate icon pair for this type, in both the
                    // on and the off state.
                    boolean isAIType = device.isAIDevice() || device.isLightAIDevice();
                    if (smartDetectionBean != null && smartDetectionBean.getEnabled()) {
                        imageId = isAIType ? ResourceIds.detection_item_3_ai_on : ResourceIds.detection_item_3_on;
                    } else {
                        imageId = isAIType ? ResourceIds.detection_item_3_ai_off : ResourceIds.detection_item_3_off;
                    }
                    enabled = settingActivity.isChannelSettingLoaded(11, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_3_tag));
                    break;
                case 4:
                    textId = StringRes.detection_item_4_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_4_on : ResourceIds.detection_item_4_off;
                    enabled = settingActivity.isChannelSettingLoaded(12, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_4_tag));
                    break;
                case 5:
                    textId = StringRes.detection_item_5_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_5_on : ResourceIds.detection_item_5_off;
                    enabled = settingActivity.isChannelSettingLoaded(20, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_5_tag));
                    break;
                case 6:
                    textId = StringRes.detection_item_6_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_6_on : ResourceIds.detection_item_6_off;
                    enabled = settingActivity.isChannelSettingLoaded(21, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_6_tag));
                    break;
                case 7:
                    textId = StringRes.detection_item_7_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_7_on : ResourceIds.detection_item_7_off;
                    enabled = settingActivity.isChannelSettingLoaded(22, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_7_tag));
                    break;
                case 8:
                    textId = StringRes.detection_item_8_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_8_on : ResourceIds.detection_item_8_off;
                    enabled = settingActivity.isChannelSettingLoaded(23, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_8_tag));
                    break;
                case 9:
                    textId = StringRes.detection_item_9_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_9_on : ResourceIds.detection_item_9_off;
                    enabled = settingActivity.isChannelSettingLoaded(24, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_9_tag));
                    break;
                case 10:
                    textId = StringRes.detection_item_10_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_10_on : ResourceIds.detection_item_10_off;
                    enabled = settingActivity.isChannelSettingLoaded(25, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_10_tag));
                    break;
                case 11:
                    textId = StringRes.detection_item_11_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_11_on : ResourceIds.detection_item_11_off;
                    enabled = settingActivity.isChannelSettingLoaded(26, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_11_tag));
                    break;
                case 12:
                    textId = StringRes.detection_item_12_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_12_on : ResourceIds.detection_item_12_off;
                    enabled = settingActivity.isChannelSettingLoaded(28, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_12_tag));
                    break;
                case 13:
                    textId = StringRes.detection_item_13_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_13_on : ResourceIds.detection_item_13_off;
                    enabled = settingActivity.isChannelSettingLoaded(27, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_13_tag));
                    break;
                case 14:
                    textId = StringRes.detection_item_14_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_14_on : ResourceIds.detection_item_14_off;
                    enabled = settingActivity.isChannelSettingLoaded(31, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_14_tag));
                    break;
                case 15:
                    textId = StringRes.detection_item_15_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_15_on : ResourceIds.detection_item_15_off;
                    enabled = settingActivity.isChannelSettingLoaded(30, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_15_tag));
                    break;
                case 16:
                    textId = StringRes.detection_item_16_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_16_on : ResourceIds.detection_item_16_off;
                    enabled = settingActivity.isChannelSettingLoaded(32, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_16_tag));
                    break;
                case 17:
                    textId = StringRes.detection_item_17_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_17_on : ResourceIds.detection_item_17_off;
                    enabled = settingActivity.isChannelSettingLoaded(29, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_17_tag));
                    break;
                case 18:
                    textId = StringRes.detection_item_18_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_18_on : ResourceIds.detection_item_18_off;
                    enabled = settingActivity.isChannelSettingLoaded(33, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_18_tag));
                    break;
                case 19:
                    textId = StringRes.detection_item_19_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_19_on : ResourceIds.detection_item_19_off;
                    enabled = settingActivity.isChannelSettingLoaded(34, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_19_tag));
                    break;
                case 20:
                    textId = StringRes.detection_item_20_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_20_on : ResourceIds.detection_item_20_off;
                    enabled = settingActivity.isChannelSettingLoaded(58, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    break;
                case 23:
                    textId = StringRes.pet_detection_title;
                    // Null pet-detect info shows the off icon.
                    imageId = IPCSettingFragment.getPetDetectInfo(IPCSettingFragment.this) != null && IPCSettingFragment.getPetDetectInfo(IPCSettingFragment.this).isPetDetOn() ? ResourceIds.pet_detection_on : ResourceIds.pet_detection_off;
                    itemView.setEnabled(settingActivity.isSettingLoaded(57));
                    itemView.setTag(getString(StringRes.pet_detection_tag));
                    enabled = true;
                    break;
                case 24:
                    textId = StringRes.detection_item_24_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_24_on : ResourceIds.detection_item_24_off;
                    enabled = settingActivity.isChannelSettingLoaded(56, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.detection_item_24_tag));
                    break;
                case 25:
                    textId = StringRes.detection_item_25_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_25_on : ResourceIds.detection_item_25_off;
                    enabled = settingActivity.isChannelSettingLoaded(62, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    break;
                case 26:
                    textId = StringRes.detection_item_26_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_26_on : ResourceIds.detection_item_26_off;
                    enabled = settingActivity.isChannelSettingLoaded(63, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    break;
                case 27:
                    textId = StringRes.security_event_title;
                    // Security event state is not per channel: it is read from the manager and
                    // gated on the device-wide flag 14, not on a channel flag.
                    imageId = settingManager.getSecurityEventInfo() != null && settingManager.getSecurityEventInfo().getEnable() ? ResourceIds.security_event_on : ResourceIds.security_event_off;
                    enabled = settingActivity.isSettingLoaded(14);
                    break;
                case 31:
                    textId = StringRes.package_detection_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.package_detection_on : ResourceIds.package_detection_off;
                    // Gated on index 71, which is the flag queryPackageDetectionState sets once
                    // its load succeeds.
                    enabled = settingActivity.isChannelSettingLoaded(71, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    break;
                case 32:
                    textId = StringRes.detection_item_32_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? ResourceIds.detection_item_32_on : ResourceIds.detection_item_32_off;
                    enabled = settingActivity.isChannelSettingLoaded(72, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    break;
                case 33:
                    textId = StringRes.time_miniature_title;
                    imageId = IPCSettingFragment.getTimeMiniatureInfo(IPCSettingFragment.this) != null && IPCSettingFragment.getTimeMiniatureInfo(IPCSettingFragment.this).isTimeMiniatureOn() ? ResourceIds.time_miniature_on : ResourceIds.time_miniature_off;
                    // Unlike the other items, this one is enabled by security verification, not by
                    // a settings-loaded flag.
                    enabled = IPCSettingFragment.isSecurityVerified(IPCSettingFragment.this);
                    break;
                case 35:
                    textId = StringRes.security_bulletin_title;
                    imageId = IPCSettingFragment.getSecurityBulletinInfo(IPCSettingFragment.this) != null && IPCSettingFragment.getSecurityBulletinInfo(IPCSettingFragment.this).isSecurityBulletinOpen() ? ResourceIds.security_bulletin_on : ResourceIds.security_bulletin_off;
                    enabled = settingActivity.isSettingLoaded(80);
                    break;
                case 100:
                    textId = StringRes.face_comparison_title;
                    FaceComparisonStatusBean faceComparisonStatusBean = settingManager.getFaceComparisonStatus();
                    // A null status shows the off icon.
                    imageId = faceComparisonStatusBean != null && faceComparisonStatusBean.getEnable() ? ResourceIds.face_comparison_on : ResourceIds.face_comparison_off;
                    enabled = settingActivity.isChannelSettingLoaded(19, IPCSettingFragment.getSelectedChannelIndex(IPCSettingFragment.this));
                    itemView.setTag(getString(StringRes.face_comparison_tag));
                    break;
                default:
                    break;
            }
            TextView titleTv = (TextView) holder.getView(IdRes.setting_feature_title);
            ImageView imageView = (ImageView) holder.getView(IdRes.setting_feature_logo);
            View maskView = holder.getView(IdRes.setting_feature_mask);
            titleTv.setText(textId);
            imageView.setImageResource(imageId);
            maskView.setVisibility(enabled ? View.GONE : View.VISIBLE);
            itemView.setEnabled(enabled);
            // A new listener is set on every bind; a View holds a single click listener, so a
            // recycled row drops the previous row's handler. itemType is captured from this bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    // Types 100, 20 and 27 each go to their own handler; every other type goes to
                    // applyChannelSelection with its type.
                    if (itemType == 100) {
                        IPCSettingFragment.refreshDeviceStatus(IPCSettingFragment.this);
                    } else if (itemType == 20) {
                        IPCSettingFragment.refreshSecurityStatus(IPCSettingFragment.this);
                    } else if (itemType == 27) {
                        IPCSettingFragment.refreshCallStatus(IPCSettingFragment.this);
                    } else {
                        IPCSettingFragment.applyChannelSelection(IPCSettingFragment.this, itemType);
                    }
                }
            });
        }

    }

    /**
     * Loads detection settings for package detection. On success it marks flag 71 loaded and
     * re-runs the first layout click. On a non-zero error it only shows a toast, so flag 71 stays
     * unset and the type 31 grid item keeps its mask.
     */
    public final void queryPackageDetectionState() {
        boolean packageDetectionFromCloud = device.isSupportMultiSensor() && device.isSupportPackageDetectionFromCloud();//多传感器且包裹检测需要获取多传感器通道
        // Must pick the same channel that convert() uses for type 31, since that is the channel
        // the detection key is built from when the icon is drawn.
        int detectChannel = packageDetectionFromCloud ? device.getPackageDetectionPreviewChannelId() : channelId;

        // Nothing is shown while loading; onLoading is empty.
        DeviceSettingWriter.INSTANCE.loadDetectionSettings(getMainScope(), device.getCloudDeviceID(), detectChannel, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                if (devResponse.getError() != 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                } else {
                    settingActivity.getSettingLoadedFlags()[71] = true;
                    IPCSettingFragment fragment = IPCSettingFragment.this;
                    IPCSettingFragment.onFirstLayoutClick(fragment, IPCSettingFragment.getContentView(fragment));
                }
            }

            @Override
            public void onLoading() {
            }
        });
    }

    /**
     * The click listener is attached even when the item is hidden; only visibility depends on AI
     * setting support.
     */
    public final void initAiItem(View view) {
        aiItem = view.findViewById(IdRes.ss_setting_ai_item);
        aiItem.setOnItemViewClickListener(this).setVisibility(settingActivity.isSupportAiSetting() ? View.VISIBLE : View.GONE);
    }

    /**
     * The subtitle may wrap to several lines. The item is refreshed right away, whether or not it
     * is visible.
     */
    public final void initSuperDefinitionItem(View view) {
        superDefinitionItem = view.findViewById(IdRes.setting_def);
        superDefinitionItem.setOnItemViewClickListener(this).setSubTitleTvSingleLine(false).setVisibility(device.isSupportSuperDefinition() ? View.VISIBLE : View.GONE);
        updateSuperDefinitionItem();
    }

    /**
     * Opens the album in mode 1 when alarms come from the device. A null status or any other
     * source gives mode 2.
     */
    public final void refreshFaceComparisonStatus() {
        FaceComparisonStatusBean faceComparisonStatusBean = SettingManagerContext.INSTANCE.getFaceComparisonStatus();
        openFaceAlbum(faceComparisonStatusBean != null && faceComparisonStatusBean.getAlarmSourceFromDevice() ? 1 : 2);
    }

    public final void fetchPluginUpdateState() {
        ledProvider.loadPluginLocalInfo(device.getCloudDeviceID(), channelId, channelIndex, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                // The response can arrive after the activity has been destroyed; touching the UI
                // then would fail, so the result is dropped.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                if (devResponse.getError() == 0) {
                    PluginLocalResp pluginLocalResp = TPGson.fromJson(devResponse.getData(), PluginLocalResp.class);
                    // A failed transport, a non-zero errorCode or a missing profile all skip the
                    // update, so whatever state was already shown stays as it is.
                    if (pluginLocalResp != null && pluginLocalResp.getErrorCode() == 0 && pluginLocalResp.getPluginConfig().getPluginProfile() != null) {
                        PluginNumBean pluginNumBean = pluginLocalResp.getPluginConfig().getPluginProfile().transTo();
                        // Passes true when at least one plugin can be updated; a count of zero
                        // gives false.
                        IPCSettingFragment.onPetDetectResponse(IPCSettingFragment.this, pluginNumBean.getCanUpdateNum() > 0);
                    }
                }
            }

            @Override
            public void onLoading() {

            }
        });
    }

    /**
     * Draws the rounded badge on the cloud storage item's right text. The 12 dp radius and 4 dp
     * padding are converted to pixels, so on a density-3 screen that is 36 px and 12 px.
     */
    public final void updateRightTvBadge() {
        int radius = TPScreenUtils.dp2px(12);
        int textPadding = TPScreenUtils.dp2px(4);
        int bgColor = ResourceUtils.getColor(requireContext(), ColorRes.badge_background);
        int textColor = ResourceUtils.getColor(requireContext(), ColorRes.badge_text);
        GradientDrawable drawable = TPViewUtils.getRectangularShape(radius, bgColor);
        // The same radius is passed both to the shape and to the item, so the background corners
        // and the text layout agree.
        cloudStorageItem.updateRightTvWithSpecifiedBackground(getString(StringRes.cloud_storage_badge_text), textColor, radius, textPadding, drawable).updateRightTvTextSize(13);
    }
}
