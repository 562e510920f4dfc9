package com.jaltatia.tpdevicesettingimplmodule.ui;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.devicesetting.DeviceSettingWriter;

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



import app.filter.codes.ServiceLocator;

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
import app.devicesetting.AlarmPlanApi;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingApi;
import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.SimCardSettingManager;
import app.device.callback.ResultListener;
import callbacks.ResponseHandler;
import deviceadd.AddDeviceListener;
import deviceadd.LoadingListener;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;
import kotlin.jvm.functions.Function0;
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
import com.jaltatia.tplibcomm.bean.DoorBellResponseBean;
import com.jaltatia.tplibcomm.bean.DoorbellMsgNotifySwitch;
import com.jaltatia.tplibcomm.bean.SuperDefinitionConfig;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareexportmodule.ShareService;
import app.utils.CommonHelper;
import callback.LoadingCallback;
import app.device.callback.StatusListener;
import android.content.Intent;
import android.graphics.Typeface;
import app.common.HomeTab;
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
import app.devicesetting.DisplayDevManagerImp;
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
import app.flowcard3.FlowCardKt;
import app.doorbell.launch.BatteryDoorbellBatteryLauncher;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanoramicTrackingConfigBean;
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.BatteryStatisticsDetailsActivity;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import com.jaltatia.tpdevicesettingimplmodule.bean.AIPlugBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean;
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog;
import app.devicesetting.AudioFlagStore;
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
import deviceadd.ResultCallback;
import com.melsaro.ipc.R;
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
 * device and cloud requests it starts. Result handlers return Unit.INSTANCE as their completion value.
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
    public CoroutineScope mSettingScope;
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
    public final DeviceSettingHelper mSettingMsgDetection = DeviceSettingHelper.INSTANCE;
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
    private Unit onVerifyResult(int requestType, Integer errorCode, Boolean isVerified) {

        if (errorCode == 0) {
            if (isVerified) {
                mTimeProvider.queryPetDetStatus(getMainScope(), mDevice.getCloudDeviceID(), requestType, (error, response) -> onPetDetectStatusResult(requestType, error, response));
            }
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        return Unit.INSTANCE;
    }


    /**
     * On success the stored bulletin info is created if absent, so it is never left null after a
     * successful reply with a body.
     */
    private Unit onSecurityBulletinResult(Integer errorCode, CheckSecurityBulletinStatusBean resp, String id) {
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
            mSettingActivity.getSettingFlags()[80] = true;
            initFaceAlbumView(aiContainerView);
        }
        return Unit.INSTANCE;
    }

    private Unit onCallModeResult(Integer error) {
        if (error == 0) {
            simCardItem.updateRightTv(SettingUtil.INSTANCE.getInUseCardText(R.string.inUseCard));
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
        return Unit.INSTANCE;
    }

    private Unit onSecurityStatusResult(Integer error) {
        if (error == 0) {
            securityItem.updateRightTv(getString(SettingManagerContext.INSTANCE.isSecurityOptionOn() ? R.string.securityOptionOn : R.string.securityOptionOff));
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
        return Unit.INSTANCE;
    }

    private Unit onThirdCallConfigResult(Integer error, GetThirdCallConfigResponseBean response) {
        if (error == 0 && response != null && response.getCallMode() != null) {
            // Only call mode 1 enables third-party calls; any other non-null value disables them.
            // An error or a null mode leaves the stored setting as it was.
            SettingManagerContext.INSTANCE.setThirdCallEnabled(response.getCallMode() == 1);
            updateCallRecordItem();
        }
        return Unit.INSTANCE;
    }

    /**
     * currentHiddenState is the state before the request. On success both the stored state and the
     * switch flip to its negation. On failure neither changes. response must be non-null.
     */
    private Unit onHideChannelResult(boolean currentHiddenState, DevResponse response) {
        dismissLoading();
        if (response.getError() == 0) {
            SettingManagerContext.INSTANCE.setChannelHidden(!currentHiddenState);
            channelHiddenItem.updateSwitchStatus(!currentHiddenState);
            handleOnlineResult(response);
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
        }
        return Unit.INSTANCE;
    }

    private Unit onStartDeviceAdd() {
        ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddForFragment(this, mChildIndex, mDevice.getDeviceID());
        return Unit.INSTANCE;
    }

    private Unit onStartDeviceAddAgain() {
        ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddForFragment(this, mChildIndex, mDevice.getDeviceID());
        return Unit.INSTANCE;
    }

    /**
     * Only button id 2 leads anywhere. Any other id just closes the dialog. The dialog is
     * dismissed first so the next dialog does not stack on it.
     */
    private void onTipsDialogAction(int id, TipsDialog dialog) {
        dialog.dismiss();
        if (id == 2) {
            showDeleteConfirmDialog();
        }
    }

    /**
     * On button 2, devices that need a PTZ adjustment see the calibration tips first. Others go
     * straight to the reboot dialog.
     */
    private void onCalibrationTipsAction(int button, TipsDialog dialog) {
        dialog.dismiss();
        if (button == 2) {
            if (mDevice.needAdjustPtzBeforeCalibration()) {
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
        holder.setOnClickListener(R.id.confirmButton, v -> onLayoutDialogConfirm(dialog, v));
        holder.setOnClickListener(R.id.cancelButton, v -> onLayoutDialogCancel(dialog, v));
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
        submitSetting(dialog.getEditText().getText());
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
    private Unit onCloudStorageResult(ServiceService serviceInstance, Integer errorCode) {
        if (errorCode == 0) {
            int cloudVersion = serviceInstance.getCloudIntValue(0, mDevice.getCloudDeviceID(), mDevice.isMultiSensorStrictIPC() ? null : Integer.valueOf(mChannelId));
            long cloudExpire = serviceInstance.getCloudLongValue(0, mDevice.getCloudDeviceID(), !mDevice.isMultiSensorStrictIPC() ? Integer.valueOf(mChannelId) : null);
            // The subtitle appears only for a positive count and a non-negative expiry. With
            // cloudVersion 3 and cloudExpire 0, the count-only format gets 3. With 3 and 15, the
            // expiry format gets both values.
            if (cloudVersion > 0 && cloudExpire >= 0) {
                String text = cloudExpire == 0 ? getString(R.string.cloudCountFormat, cloudVersion) : getString(R.string.cloudCountExpireFormat, cloudVersion, cloudExpire);
                cloudStorageItem.updateSubTitleTv(text, ContextCompat.getColor(requireContext(), R.color.subTitleText));
                cloudStorageItem.updateSubTitleBackground(ContextCompat.getDrawable(requireContext(), R.drawable.subTitleBackground));
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Loading is dismissed before the switch result is applied, whatever the outcome.
     */
    private Unit onChannelResult(Integer errorCode) {
        dismissLoading();
        onSwitchResult(errorCode);
        return Unit.INSTANCE;
    }

    /**
     * Only errorCode is read. On success the cloud push settings open for this device.
     */
    private Unit onChannelListResult(Integer errorCode, ArrayList channelList) {
        dismissLoading();
        if (errorCode == 0) {
            ServiceLocator.INSTANCE.getServiceService().gotoCloudPushSettings(mSettingActivity, true, mDevice.getCloudDeviceID());
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        return Unit.INSTANCE;
    }

    /**
     * mTimeMiniatureStatusLoaded reflects the latest reply: true after success, false after an
     * error. The stored info is updated only when both the reply and the local info are non-null.
     * Null booleans in the reply count as false.
     */
    private Unit onTimeMiniatureResult(Integer errorCode, Boolean open) {
        if (errorCode == 0) {
            mTimeMiniatureStatusLoaded = true;
            if (mTimeMiniatureInfo != null) {
                mTimeMiniatureInfo.updateTimeMiniatureInfo(Boolean.TRUE.equals(open), mTimeMiniatureInfo.isTimeMiniatureVideoRemindOn());
            }
        } else {
            mTimeMiniatureStatusLoaded = false;
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        // The grid cell is refreshed after both success and failure. Its position is the index of
        // type 33 in collectAiDetectionTypes for mCachedChannelIndex. indexOf gives -1 when 33 is
        // absent.
        if (mFeatureGridAdapter != null) {
            List<Integer> result = collectChannelDetectionTypes(mCachedChannelIndex);
            int index = result.indexOf(33);
            mFeatureGridAdapter.notifyItemChanged(index);
        }
        return Unit.INSTANCE;
    }

    /**
     * The storage status is shown only after a successful reply. Otherwise the error message is
     * shown.
     */
    private Unit onRepeaterResult(Integer error) {
        if (error == 0) {
            checkStorageCalibration();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
        return Unit.INSTANCE;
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
    private Unit onSecurityVerifyResult(Integer error, SecurityVeriStatusResponseBean response) {
        if (error == 0) {
            if (response.getHasVerified()) {
                if (mDevice.isNVRChannelDevice(mChannelId)) {
                    requestDeletion();
                } else {
                    requestAction();
                }
            } else {
                dismissLoading();
                ServiceLocator.INSTANCE.getAccountService().bindAccountInFragment(getMainScope(), this, TAG);
            }
        } else {
            dismissLoading();
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
        return Unit.INSTANCE;
    }

    private Unit onRetryAction() {
        checkShadow2();
        return Unit.INSTANCE;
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
    public static final String DIALOG_TAG = IPCSettingFragment.class.getSimpleName() + "_dialog";
    public static final String REQUEST_TAG = IPCSettingFragment.class.getSimpleName() + "_request";
    public static final String LOADING_TAG = IPCSettingFragment.class.getSimpleName() + "_loading";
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
    public final DeviceSettingHelper appContext = DeviceSettingHelper.INSTANCE;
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
        fragment.updateContent();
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
        fragment.updateContent();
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
        mSettingActivity.loadDeviceStatus(true, true);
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
        fragment.loadCloudStorageInfo();
    }

    private Unit onLowPowerCheckRetry() {
        loadLowPowerSetting();
        return Unit.INSTANCE;
    }

    public static void doApplyCloudStorageTip(IPCSettingFragment fragment, Pair<Integer, String> pair) {
        fragment.applyCloudStorageTip(pair);
    }

    private void onChannelStateResult(Boolean result) {
        if (result) {
            mSettingActivity.loadDeviceSettings();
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
        if (mDevice.isCheapBatteryDoorbell() && !mSettingActivity.getFlagOrDefault(18)) {
            mSettingActivity.loadDeviceStatus(true, true);
        }
        checkSecurityVerifyStatus();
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
            refreshFunctionGrid();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        return Unit.INSTANCE;
    }

    public final void requestTimeMiniatureStatus() {
        mFirmwareProvider.getMiniatureStatus(getMainScope(), mDevice.getCloudDeviceID(), channelId,
                this::onTimeMiniatureResult);
    }

    @Override
    public DeviceSettingsBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return DeviceSettingsBinding.inflate(inflater, container, false);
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
        mAlarmProvider.getSecurityBulletinStatus(getMainScope(), mDevice.getCloudDeviceID(), channelId,
                this::onSecurityBulletinResult);
    }

    public final void applyPassengerFlow() {
        showLoading("");
        // Only an NVR with a real channel id (not -1) is treated as an actual channel. The
        // multi-sensor flag is sent only when it is not one.
        boolean isActualChannel = mDevice.isNVR() && channelId != -1;
        DeviceSettingManagerImpl settingApi = mInfoProvider;
        settingApi.setPassengerFlow(
                getMainScope(),
                mDevice.getCloudDeviceID(),
                channelId,
                mChildIndex,
                !(managerContext.getPassengerFlow() != null && managerContext.getPassengerFlow().getEnable()),
                managerContext.getPassengerFlow() != null && managerContext.getPassengerFlow().getOsdEnable(),
                managerContext.getPassengerFlow(),
                this::onChannelResult
        );
    }

    public final void loadCloudStorageServices() {
        ServiceLocator.INSTANCE.getServiceService().cloudReqCloudStorageUpdate(getMainScope(),
                mDevice.getCloudDeviceID(), mChildIndex,
                new ResponseHandler<CloudStorageServiceInfo>() {

                    // Counts every answer, failed ones included, so the tip still appears when
                    // some channels fail. For example, with 3 channels where 1 fails, the tip is
                    // built from 2 infos on the 3rd answer.
                    private int responseCount = 0;

                    private List<CloudStorageServiceInfo> serviceInfoList = new ArrayList<>();

                    @Override
                    public void onResponse(int error, CloudStorageServiceInfo cloudStorageServiceInfo, String message) {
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
                        if (responseCount == mDevice.getChannelList().size()) {
                            Pair<Integer, String> cloudStorageTipPair = SettingUtil.INSTANCE.getCloudStorageTip(serviceInfoList);
                            applyCloudStorageTip(cloudStorageTipPair);
                            loadCloudStorageInfo();
                        }
                    }

                    @Override
                    public void onRequest() {
                    }
                });
    }

    public final void initDeviceTipsView(View view) {
        TextView tipsTv = (TextView) view.findViewById(R.id.device_tips_tv);
        boolean strictIPCDevice = mDevice.isStrictIPCDevice();
        // Tips are shown only for a strict IPC device that is not an "others" device and whose
        // channel index is not 2.
        TPViewUtils.setVisibility(strictIPCDevice && !mDevice.isOthers() && mChildIndex != 2 ? View.VISIBLE : View.GONE, tipsTv);
        ClickableSpan qrCodeSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The QR code is fetched only when the device has none yet. Loading is shown in
                // onRequest and dismissed on either outcome.
                if (TextUtils.isEmpty(mDevice.getQRCode())) {
                    ServiceLocator.INSTANCE.getDeviceListService().reqGetDeviceQRCode(mDevice.getCloudDeviceID(),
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
        FlowCardInfoBean flowCardInfo = ServiceLocator.INSTANCE.getServiceService().findFlowCardByDevId(mDevice.getCloudDeviceID());
        ClickableSpan iccidSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Object systemService = mSettingActivity.getSystemService("clipboard");
                // The instanceof test also fails on null, which falls through to the copy failed
                // message.
                if (systemService instanceof ClipboardManager) {
                    ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText(null, flowCardInfo.getIccID()));
                    showToast(getString(R.string.copy_success));
                } else {
                    showToast(getString(R.string.copy_failed));
                }
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setUnderlineText(false);
            }
        };
        // The ICCID link is only offered for an LTE device with a TP card
        boolean showIccid = mDevice.isSupportLTE() && mChildIndex == 0 && flowCardInfo.isTPCard();
        int tipsRes = showIccid ? R.string.device_tips_with_iccid : R.string.device_tips;
        int linkColor = R.color.link_text_color;
        // The QR code link is spanned first. On the ICCID path that spanned string is passed as
        // the base, so both links share one text.
        SpannableString tipsString = StringUtils.setClickString(qrCodeSpan, tipsRes, R.string.device_qrcode_link,
                mSettingActivity, linkColor, null);
        TPViewUtils.setText(tipsTv, showIccid
                ? StringUtils.setClickString(iccidSpan, tipsRes, R.string.copy_iccid_link, mSettingActivity, linkColor, tipsString)
                : tipsString);
        // Without this movement method the ClickableSpans would not receive clicks.
        tipsTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void initVideoMsgItem(View view) {
        videoMsgItem = (SettingItemView) view.findViewById(R.id.video_msg_item);
        // The item is shown only when video messages are supported, the device is online and the
        // channel index is 0. The stored flag decides only whether it is enabled.
        boolean isVideoMsgEnable = mDevice.isSupportVideoMsg()
                && isOnline
                && mChildIndex == 0;
        if (isVideoMsgEnable) {
            videoMsgItem.setOnItemViewClickListener(this).setEnable(mSettingActivity.getFlagOrDefault(16))
                    .updateRightTv(getString(managerContext.getVideoMessageEnabled() ? R.string.setting_opened : R.string.setting_closed))
                    .setVisibility(View.VISIBLE);
        } else {
            videoMsgItem.setVisibility(View.GONE);
        }
    }

    public final void onDeviceInfoResult(int error) {
        // Any non-negative code counts as success. The battery doorbell path leaves the loading
        // indicator up here.
        if (error >= 0) {
            if (mDevice.isBatteryDoorbell()) {
                removeDevicesSequentially(mInfoProvider.getDeviceListForChannels(mDevice, mChildIndex));
            } else {
                dismissLoading();
                mSettingActivity.loadDeviceSettings();
            }
        } else {
            dismissLoading();
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
    }

    public final void updateDetectionSwitches(ArrayList<Integer> types, String config) {
        DeviceSettingHelper.INSTANCE.saveDetectionSettings(mDevice.getCloudDeviceID(), channelId, mChildIndex, types,
                false, true, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        // Each type is reported and the items redrawn before the config update is
                        // sent. Loading stays up across both requests and is dismissed in the
                        // second callback.
                        if (response.getError() == 0) {
                            for (Integer type : types) {
                                int typeValue = type;
                                DeviceSettingHelper helper = DeviceSettingHelper.INSTANCE;
                                helper.setDetectionEnabled(helper.toProtocolEventType(typeValue), false, mDevice.getDevID(),
                                        channelId, mChildIndex);
                            }
                            notifyChannelItemsChanged(types);
                            DeviceSettingHelper.INSTANCE.setDetectionMode(getMainScope(), mDevice.getCloudDeviceID(),
                                    channelId, mChildIndex, config, new ResultListener<Boolean>() {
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
                .updateRightTvWithSpecifiedBackground("", ContextCompat.getColor(requireContext(), R.color.item_right_background), 0, 0, null);
        String tipStr = cloudStorageTipPair.getSecond();
        int tipColorId = cloudStorageTipPair.getFirst();
        // The tip text is compared with the badge string. On a match the badge is drawn and the
        // color in the pair is ignored.
        if (TextUtils.equals(tipStr, getString(R.string.cloud_storage_badge_text))) {
            updateRightTvBadge();
        } else {
            cloudStorageItem.updateRightTv(tipStr, ContextCompat.getColor(requireContext(), tipColorId));
        }
    }

    @Override
    public void updateContent() {
        // The device is re-read first so the online flags below reflect the activity's current
        // copy.
        mDevice = mSettingActivity.getDevice();
        isOnline = mDevice.isOnline();
        if (mDevice.isNVR()) {
            ChannelForCover channelBean = mDevice.getChannelBeanByID(channelId);
            // A channel counts as online only when its bean exists and is both active and online.
            isChannelOnline = channelBean != null && channelBean.isActive() && channelBean.isOnline();
            mSettingActivity.refreshAliasText();
        }
        callRecordSwitchOn = managerContext.isCallRecordOn();
        alarmEnabled = managerContext.isAlarmEnabled();

        // Hidden when the device is offline or is a doorbell, unless it is a battery doorbell or
        // shared on this channel. For example, an online non-doorbell camera keeps the layout, and
        // an offline owned camera loses it. The layout is only ever hidden here, never shown
        // again.
        boolean isNoPermission = !(isOnline && !mDevice.isDoorBell());
        isNoPermission = isNoPermission
                && !mDevice.isBatteryDoorbell()
                && !mDevice.isSharedDevice(channelId);
        if (isNoPermission) {
            rootView.findViewById(R.id.remote_operation_layout).setVisibility(View.GONE);
        }
        // The views are rebuilt after the flags above are set, since the init methods read them.
        initView();
        if (!hasChannelOverride) {
            initSupportItems();
            // The panel row reads the brightness level the load has just kept.
            initPanelItem();
        }
    }

    public final void setMsgPushLimit(CloudMsgPushLimitConfig config) {
        DeviceSettingHelper helper = DeviceSettingHelper.INSTANCE;
        String cloudDeviceID = mDevice.getCloudDeviceID();
        int currentChannelId = channelId;
        // Sends the channel's current push types with an empty second list, so only the limit
        // config is meant to change.
        helper.setMsgPushConfig(cloudDeviceID, currentChannelId, managerContext.getEnabledEventTypes(),
                new ArrayList<>(), config, new ResponseHandler<String>() {
                    @Override
                    public void onResponse(int error, String response, String msg) {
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
        TPViewUtils.setVisibility(showDivider ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.common_setting_divider));
    }

  public final void initActionButton(View contentView) {
    cameraActionButton = contentView.findViewById(R.id.camera_display_btn);
    ChannelForCover selfChannel = mDevice.getChannelBeanByID(channelId);
    // && binds tighter than ||, so this reads as isStrictNVRDevice() || (isCameraDisplay() &&
    // isOnline()). A strict NVR device therefore shows the button even when offline.
    boolean showButton =
        channelId != -1 && selfChannel != null && selfChannel.isActive()
            && (mDevice.isStrictNVRDevice() || mDevice.isCameraDisplay() && mDevice.isOnline());
    // This method only ever makes the button visible and never hides it. The listener is attached
    // in every case.
    if (showButton) {
      cameraActionButton.setVisibility(View.VISIBLE);
    }
    cameraActionButton.setOnClickListener(this);
  }

    /**
     * Switches the channel on or off (the device's chm channel_enable); the stored switch follows a
     * success, and onSwitchSetResult shows the outcome.
     */
    public final void setChannelSwitch(boolean enable) {
        mInfoProvider.devReqSetChannelEnable(mDevice.getCloudDeviceID(), channelId, mChildIndex, enable, new settingcallback.LoadCallback() {
            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onRequest(int errorCode) {
                if (errorCode == 0) {
                    managerContext.setChannelSwitchOn(enable);
                }
                onSwitchSetResult(errorCode);
            }
        }, TAG);
    }

    public final void onSwitchSetResult(int result) {
        dismissLoading();
        // Loading is dismissed first so it never outlives the page; after that, no view is touched
        // once the activity is destroyed.
        if (mSettingActivity.isDestroyed()) {
            return;
        }
        mDevice = mSettingActivity.getDevice();
        isOnline = mDevice.isOnline();
        boolean switchState = managerContext.isChannelSwitchOn();
        // The switch is redrawn from the stored state before the result is checked, so a failed
        // request leaves it showing the unchanged value.
        enableItem.updateSwitchStatus(switchState);
        // This code opens the device add flow instead of showing a message. A zero result toasts
        // the new state. Any other code goes to requestWithRunnable, which gets a retry that asks
        // for the opposite of the stored switch state.
        if (result == -66802) {
            ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddFragmentWithOptions(this, 1, mDevice.getDeviceID(), mChildIndex, true);
            return;
        } else if (result == 0) {
            showToast(getString(switchState ? R.string.setting_opened : R.string.setting_closed));
            return;
        }
        requestFeatureAction(result, this::onChannelSwitchResult);
    }

    public final void requestSimCardInfo() {
        SimCardSettingManager.INSTANCE.reqGetSimCardAllInfo(getMainScope(), mDevice.getCloudDeviceID(),
                channelId, mChildIndex, this::onCallModeResult);
    }

    public final void updateMsgPushLimitItem() {
        String limitText = DeviceSettingHelper.INSTANCE.getMsgPushLimitText(
                SettingManagerContext.INSTANCE.getMsgPushLimitConfig(channelId));
        SettingItemView item = msgPushLimitItem;
        if (item != null) {
            item.updateRightTv(limitText);
            // The subtitle is hidden when the limit reads as none; otherwise it repeats the limit
            // text in its template. Nothing happens before the item exists.
            if (TextUtils.equals(limitText, getString(R.string.msg_push_limit_none))) {
                msgPushLimitItem.setSubTitleTvVisible(false);
            } else {
                msgPushLimitItem.setSubTitleTvVisible(true);
                msgPushLimitItem.updateSubTitleTv(getString(R.string.msg_push_limit_subtitle, limitText));
            }
        }
    }

    public final void addDeviceByAddress() {
        ServiceLocator.INSTANCE.getDeviceAddService().addDeviceByLocal(getMainScope(),
                mDevice.getIP(), mDevice.getHttpPort(),
                "admin",
                mDevice.getPassword(), mDevice.getType(), new LoadingListener() {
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
                            ServiceLocator.INSTANCE.getDeviceListService().notifyDeviceAdded(msg, 0);
                            mDevice = mSettingActivity.refreshDevice();
                            onDeviceStatusRefresh();
                            IPCSettingFragment.this.cameraActionButton.setVisibility(View.GONE);
                        } else if (errorCode == -20506) {
                            onBindFailTips();
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        }
                        // The device is re-read after every outcome, failures included.
                        mDevice = mSettingActivity.getDevice();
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
    alarmSettingItem2 = contentView.findViewById(R.id.setting_alarm_item);
    // Hidden for ringtone-type devices: subtype 3 with a channel selected, or any battery
    // doorbell.
    boolean hasRingtone =
        (mDevice.getSubType() == 3 && channelId != -1) || mDevice.isBatteryDoorbell();
    boolean needShow = false;
    // Subtype 1 with a channel selected ignores the ringtone rule. It needs permission and a
    // non-null channel that is both online and active.
    if (mDevice.getSubType() == 1 && channelId != -1) {
      ChannelForCover gunBallChannel = mDevice.getChannelBeanByID(channelId);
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
    if (mSettingActivity.isDestroyed()) {
      return;
    }
    if (error == 0) {
      mDevice = mSettingActivity.getDevice();
      // On success the stored flag is flipped locally rather than re-read from the device. A
      // repeated success callback would flip it back.
      SettingManagerContext.INSTANCE.setHeatMapEnable(!SettingManagerContext.INSTANCE.isHeatMapEnabled());
      extraItem.updateSwitchStatus(SettingManagerContext.INSTANCE.isHeatMapEnabled());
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
        mDevice.getCloudDeviceID(),
        channelId,
        mChildIndex,
        this::onSecurityStatusResult);
  }

  public final void refreshShadowItems() {
    if (!isChannelActive) {
      shadowItemOne.setVisibility(View.GONE);
      remoteStatusItem.setVisibility(View.GONE);
      extraSettingItem.setVisibility(View.GONE);
      return;
    }
    shadowSwitchOn = SettingManagerContext.INSTANCE.getRemoteEnable();

    boolean isPasswordValid = false;
    ChannelForSetting remoteChannel = mDevice.getChannelBeanByID(channelId);
    if (remoteChannel != null) {
      isPasswordValid = !remoteChannel.isChannelPwdError();
    }

    String remoteStatusHint =
        mDevice.isDoorbellMate()
            ? getString(R.string.remote_switch_hint_doorbell_mate)
            : getString(R.string.remote_switch_hint);

    shadowItemOne
        .setOnItemViewClickListener(this)
        .setTwoLineWithSwitchStyle(
            getString(R.string.remote_switch_title), remoteStatusHint, shadowSwitchOn)
        .setVisibility(isChannelActive ? View.VISIBLE : View.GONE);
    if (shadowSwitchOn) {
      remoteStatusItem
          .setOnItemViewClickListener(isPasswordValid ? null : this)
          .setSingleLineWithRightTextStyle("")
          .setNextIvVisibility(!isPasswordValid)
          .setVisibility(View.VISIBLE);
      remoteStatusItem.updateRightTv(
          getString(isPasswordValid ? R.string.remote_status_normal : R.string.remote_status_pwd_error),
          ContextCompat.getColor(
              requireContext(), isPasswordValid ? R.color.status_normal : R.color.status_warning));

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
    if (mDevice.isMultiSensorStrictIPC()) {
      if (getOnlineChannelIds().isEmpty()) return;
      channelID = getOnlineChannelIds().get(0);
    }
    shareService.reqShareInfo(
        true,
        mDevice.getCloudDeviceID(),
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
    channelSettingItem = contentView.findViewById(R.id.multi_sensor_item);
    int visibility =
        !mDevice.isOthers() && (hasSmartChannel()) && hasPermission ? View.VISIBLE : View.GONE;
    TPViewUtils.setVisibility(visibility, channelSettingItem);

    channelSettingItem
        .setSubTitleTvSingleLine(false)
        .setOnItemViewClickListener(this);
    channelSettingItem.updateRightTv(getMultiSensorStatusText());
  }

  public final void initBottomButton(View contentView) {
    bottomActionButton = contentView.findViewById(R.id.bottom_action_btn);
    bottomActionButton.setVisibility(View.VISIBLE);
    // Index 2 gets the local variant, which is shown only while the device is online. All other
    // indexes get the default variant, which is hidden when a channel override is set. The VISIBLE
    // set above is always overwritten here.
    if (mChildIndex != 2) {
      bottomActionButton.setText(getString(R.string.bottom_action_default));
      bottomActionButton.setTag(getString(R.string.bottom_action_default_tag));
      bottomActionButton.setTextColor(
          ContextCompat.getColor(requireContext(), R.color.bottom_action_default_color));
      bottomActionButton.setVisibility(hasChannelOverride ? View.GONE : View.VISIBLE);
    } else {
      bottomActionButton.setText(getString(R.string.bottom_action_local));
      bottomActionButton.setTag(getString(R.string.bottom_action_local_tag));
      bottomActionButton.setTextColor(
          ContextCompat.getColor(requireContext(), R.color.bottom_action_local_color));
      bottomActionButton.setVisibility(mDevice.isOnline() ? View.VISIBLE : View.GONE);
    }
    bottomActionButton.setOnClickListener(this);
    initExtraButtons(contentView);
  }

  public final void checkShadow() {
    // With shadow support, the detection page is reached only after the async shadow query reports
    // back through onDetectionSettingResult.
    if (mDevice.isSupportShadow()) {
      queryShadowEnabled(this::onDetectionSettingResult);
    } else {
      openDetectionSetting();
    }
  }

  public final void fetchDoorbellMsgSwitch() {
    mNetworkProvider.requestGalriNixInfo(
        getMainScope(),
        mDevice.getDevID(),
        channelId,
        mChildIndex,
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
                  boolean isEnableDecorPush = "on".equals(doorbellMsgNotifySwitch.getEnabled());
                  SettingManagerContext.INSTANCE.setMsgNotifySwitchEnabled(isEnableDecorPush);
                  IPCSettingFragment fragment = IPCSettingFragment.this;
                  IPCSettingFragment.updateDoorbellMsgItem(
                      fragment, fragment.rootView);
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
        updateStatusText(getString(R.string.storage_status_no_card), R.color.status_warning, true);
        break;
      case 1:
        updateStatusText(getString(R.string.storage_status_unformatted), R.color.status_warning, true);
        break;
      // Integer division by 1073741824 (2^30 bytes) floors the value. 8.9 GiB becomes 8 and counts
      // as sufficient, while 7.99 GiB becomes 7 and counts as insufficient.
      case 2:
        // Less than 8 GB of free space counts as insufficient
        if (storageInfo != null
            && storageInfo.getTotalSpace() / 1073741824L < 8L) {
          updateStatusText(getString(R.string.storage_status_insufficient), R.color.status_warning, true);
        } else {
          updateStatusText(getString(R.string.storage_status_normal), R.color.status_ok, true);
        }
        break;
      case 3:
        updateStatusText(getString(R.string.storage_status_insufficient), R.color.status_warning, true);
        break;
      case 4:
        updateStatusText(getString(R.string.storage_status_normal), R.color.status_ok, true);
        break;
      case 7:
        if (SettingManagerContext.INSTANCE.isSdQuotaEnabled(mDevice.isSupportSdQuota())) {
          updateStatusText(getString(R.string.storage_status_normal), R.color.status_ok, true);
        } else {
          updateStatusText(getString(R.string.storage_status_quota_exceeded), R.color.status_warning, true);
        }
        break;
      case 9:
        updateStatusText(getString(R.string.storage_status_busy), R.color.status_warning, true);
        break;
      default:
        updateStatusText(getString(R.string.storage_status_abnormal), R.color.status_warning, true);
    }
    // The order of these checks matters. This one overrides the status text from the switch for
    // every status except 1 (unformatted). The full-storage check below runs last, so it overrides
    // everything else.
    if (storageInfo != null
        && (storageInfo.getStatus() != 1)
        && SettingUtil.INSTANCE.isStorageAbnormal(storageInfo)) {
      updateStatusText(getString(R.string.storage_status_abnormal), R.color.status_warning, true);
    }
    if (isStorageFull()) {
      updateStatusText(getString(R.string.storage_status_quota_exceeded), R.color.status_warning, true);
    }
  }

  public final void requestAction() {
    mInfoProvider.reqDeviceAction(
        mDevice.getCloudDeviceID(),
        mChildIndex,
        new LoadingCallback() {
          @Override
          public void onLoading() {
            IPCSettingFragment fragment = IPCSettingFragment.this;
            fragment.showLoading(fragment.getString(R.string.request_loading_text));
          }

          @Override
          public void onFinish(int error) {
            IPCSettingFragment.setChannelMode(IPCSettingFragment.this, error);
          }
        });
  }

  public final void initOfflineAlarmItem(View contentView) {
    offlineAlarmItem = contentView.findViewById(R.id.offline_alarm_item);
    // The subtype is read from the host's device, not from device. A battery doorbell keeps
    // the item only when that subtype is 10.
    if (mDevice.isBatteryDoorbell() && mSettingActivity.getDevice().getSubType() != 10) {
      offlineAlarmItem.setVisibility(View.GONE);
      return;
    } else {
      offlineAlarmItem.setVisibility(View.VISIBLE);
    }

    DeviceOfflineAlarmBean deviceOfflineAlarmBean =
        SettingManagerContext.INSTANCE.getDeviceOfflineAlarmBean(mDevice.isNVR(), channelId);
    if (mDevice.isNVR() && channelId != -1) {
      offlineAlarmItem.updateSubTitleTv(getString(R.string.offline_alarm_hint_channel));
    } else {
      offlineAlarmItem.updateSubTitleTv(getString(R.string.offline_alarm_hint_device));
    }
    offlineAlarmItem
        .setSubTitleTvSingleLine(false)
        .setOnItemViewClickListener(this)
        .setVisibility(View.VISIBLE);
    // The on/off text is set only after the alarm data has been fetched. Until then the right text
    // keeps whatever it held before.
    if (deviceOfflineAlarmBean != null && deviceOfflineAlarmBean.hasGetData()) {
      offlineAlarmItem.updateRightTv(
          getString(deviceOfflineAlarmBean.isEnable() ? R.string.common_on : R.string.common_off));
    }
  }

  public final void initVoiceAlarmItem(View contentView) {
    voiceAlarmItem = contentView.findViewById(R.id.voice_alarm_item);
    if (mDevice.isSupportVoiceAlarm() && hasPermission) {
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
          .setEnable(mSettingActivity.getFlagOrDefault(46))
          .updateRightTv(
          openPlan == 0
              ? getString(R.string.common_off)
              : getString(R.string.voice_alarm_plan_count, openPlan))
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
      if (mChildIndex == 0) {
        mInfoProvider.setMotionParams(
            mDevice.getCloudDeviceID(),
            channelId,
            mChildIndex,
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
                  IPCSettingFragment.this.openChangePassword();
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
        if (TextUtils.isEmpty(mDevice.getPassword())) {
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
        mDevice.getCloudDeviceID(),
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
              mChildIndex == 0
                  ? ServiceLocator.INSTANCE.getAccountService().getAccountId()
                  : "",
              mDevice.getDevID(),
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
          getString(superDefinitionConfig.getEnabled() ? R.string.common_on : R.string.common_off));
    }
  }

  public final void requestDeletion() {
    mInfoProvider.setRemoteConfig(
        getMainScope(),
        mDevice.getDevID(),
        mChildIndex,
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
    mediaEncryptSwitchItem = contentView.findViewById(R.id.media_encrypt_switch_item);
    devicePasswordItem = contentView.findViewById(R.id.media_encrypt_key_item);
    mediaEncryptOptionItem = contentView.findViewById(R.id.device_password_item);
    // Without permission, or with a channel override, all three items are hidden and none gets a
    // listener.
    if (!hasPermission || hasChannelOverride) {
      mediaEncryptSwitchItem.setVisibility(View.GONE);
      devicePasswordItem.setVisibility(View.GONE);
      mediaEncryptOptionItem.setVisibility(View.GONE);
    } else {
      boolean isShowMediaEncrypt =
          mDevice.isSupportMediaEncrypt();
      // This item never appears together with the media-encrypt items. Indexes 1 and 2 always
      // qualify, and index 0 needs verification-change-password support.
      boolean isShowVerificationChangePwd =
          !mDevice.isSupportMediaEncrypt()
              && ((mChildIndex == 0 && mDevice.isSupportVerificationChangePwd())
                  || mChildIndex == 1 || mChildIndex == 2);
      // Without permission 18, a cheap battery doorbell shows a plain text row with no arrow
      // instead of a disabled switch.
      if (mDevice.isCheapBatteryDoorbell()
          && !mSettingActivity.getFlagOrDefault(18)) {
        mediaEncryptSwitchItem.setTwoLineWithRightTextStyle("").setRightNextIvVisible(false);
      } else {
        mediaEncryptSwitchItem
            .setEnable(mSettingActivity.getFlagOrDefault(18))
            .setTwoLineWithSwitchStyle(SettingManagerContext.INSTANCE.isMediaEncryptEnabled())
            .setClickable(false);
      }
      mediaEncryptSwitchItem
          .setOnItemViewClickListener(this)
          .setVisibility(isShowMediaEncrypt ? View.VISIBLE : View.GONE);

      devicePasswordItem
          .setOnItemViewClickListener(this)
          .setSingleLineWithRightTextStyle(
              getString(R.string.media_encrypt_key_title),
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
            getString(SettingManagerContext.INSTANCE.isVoiceMessageEnabled() ? R.string.common_on : R.string.common_off))
        .updateTitleTv(getString(R.string.doorbell_voice_message))
        .setVisibility(
            hasPermission
                    && mDevice.isBatteryDoorbell()
                    && doorbellCapability.isSupportVoiceMessage()
                ? View.VISIBLE
                : View.GONE);
  }

  public final void handleDeviceEntry() {
    // A restricted device stops here with a toast before any page or cloud request is opened.
    if (ServiceLocator.INSTANCE.getDeviceService().isDeviceRestricted(this.mDevice.getCloudDeviceID())) {
      showToast(getString(R.string.device_service_unavailable_toast));
      return;
    }
    // A multi-SIM device with two SIM cards loads the cloud device state first instead of opening
    // the device page directly.
    if (mDevice.isMultipleSIMCardDevice() && SettingUtil.INSTANCE.hasTwoBuiltinSim()) {
      loadCloudDeviceState();
    } else {
      ServiceLocator.INSTANCE.getDeviceService().openDevicePage(
          this,
          mDevice.getDevID(),
          mDevice.getChannelID(),
          mDevice.getCloudDeviceID(),
          false, true);
    }
  }

  public final void requestSwitchChange() {
    SettingLowPowerRequests.INSTANCE.devReqGetPowerMode(
        getMainScope(),
        mDevice.getCloudDeviceID(),
        channelId, mChildIndex,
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
    wifiItem = rootView.findViewById(R.id.wifi_item);
    wifiItem.setOnItemViewClickListener(this);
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
              .updateRightTv(getString(R.string.wifi_no_signal))
              .updateRightDynamicIv(R.drawable.wifi_signal_none);
        } else {
          // A repeater uses the weaker of its two links. For example, RSSI -50 and a downstream of
          // -70 give the icon for -70.
          wifiItem.updateRightDynamicIv(
              getWifiSignalIconRes(
                  Math.min(wifiConnectionInfo.getRssi(), wifiConnectionInfo.getDownstreamRssi())));
          wifiItem.updateRightTv(wifiConnectionInfo.getSsid());
        }
      } else {
        if (getChannelStatus(wifiConnectionInfo.getRssi()) == 0) {
          wifiItem
              .updateRightTv(getString(R.string.wifi_no_signal))
              .updateRightDynamicIv(R.drawable.wifi_signal_none);
        } else {
          wifiItem.updateRightDynamicIv(getWifiSignalIconRes(wifiConnectionInfo.getRssi()));
          wifiItem.updateRightTv(wifiConnectionInfo.getSsid());
        }
      }
    }
    wifiItem.setVisibility(View.VISIBLE);
    // Run after the item is made visible, because the title's visibility depends on it.
    updateTitleVisibility();
  }

  public final void requestReset() {
    mInfoProvider.reqReset(mDevice.getCloudDeviceID(), mChildIndex,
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
    if (rootView.findViewById(R.id.media_encrypt_switch_item).getVisibility() == View.VISIBLE
        || rootView.findViewById(R.id.media_encrypt_key_item).getVisibility() == View.VISIBLE
        || rootView.findViewById(R.id.device_password_item).getVisibility() == View.VISIBLE
        || rootView.findViewById(R.id.security_section_item).getVisibility() == View.VISIBLE
        || rootView.findViewById(R.id.security_section_last_item).getVisibility() == View.VISIBLE) {
      rootView.findViewById(R.id.security_section_title).setVisibility(View.VISIBLE);
    } else {
      rootView.findViewById(R.id.security_section_title).setVisibility(View.GONE);
    }
  }

  public final void initWeatherItem(View contentView) {
    weatherItem = contentView.findViewById(R.id.weather_item);
    if (mDevice.isSupportWeather() && hasPermission) {
      BaseSingletonCompanion companion = AlarmTimeState.Companion;
      // A null enabled value counts as off.
      boolean weatherEnabled =
          ((AlarmTimeState) companion.getInstance()).getWeatherInfo().getEnabled() != null
              ? ((AlarmTimeState) companion.getInstance()).getWeatherInfo().getEnabled().booleanValue()
              : false;
      weatherItem
          .setOnItemViewClickListener(this)
          .setEnable(mSettingActivity.getFlagOrDefault(45))
          .updateRightTv(
          getString(weatherEnabled ? R.string.common_on : R.string.common_off))
          .setVisibility(View.VISIBLE);
    } else {
      weatherItem.setVisibility(View.GONE);
    }
  }

  public final void openModifyPage() {
    DeviceSettingModifyActivity.startFromFragmentWithSnapshot(
        getActivity(),
        this,
        mDevice.getDeviceID(),
        mChildIndex,
        58,
        channelId);
  }
    public static final String dialogTag = TAG + "_dialog";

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
        mNetworkProvider.getCallEnabled(getMainScope(), mDevice.getCloudDeviceID(), channelId, new ResponseHandler<Boolean>() {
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
                    IPCSettingFragment.this.wifiDirectEnabled = result;
                    IPCSettingFragment.refreshCallMode(IPCSettingFragment.this);
                }
            }
        });
    }


    public final void deleteDevice() {
        ServiceLocator.INSTANCE.getDeviceListService().requestRemoveDevice(mDevice.getCloudDeviceID(), mChildIndex, new LoadingCallback() {
            @Override
            public void onFinish(int errorCode) {
                dismissLoading();
                // Loading is dismissed before this check, so the spinner is cleared even when the
                // activity is already gone.
                if (mSettingActivity.isDestroyed()) {
                    return;
                }
                // Error codes 0, -15 and -2 all take the success path and return to the main
                // screen. Any other code opens a dialog: button 1 only closes it, and button 2
                // starts the Wi-Fi status check before closing.
                if (errorCode != 0 && errorCode != -15 && errorCode != -2) {
                    TipsDialog.newInstance(TPNetworkContext.INSTANCE.getErrorMessage(errorCode),
                            "", false, false)
                            .addButton(1, getString(R.string.cancel))
                            .addButton(2, getString(R.string.deleteFailAction))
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
                            }).show(getParentFragmentManager(), TAG);
                } else {
                    ARouter.getInstance().build("/ModuleMain/MainActivity")
                            .withFlags(603979776)
                            .withInt("tab_index", 3)
                            .navigation(mSettingActivity);
                    mSettingActivity.finish();
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        });
    }


    public final void initEncryptionItem(View view) {
        encryptionLayout = view.findViewById(R.id.settingEncryptionLayout);
        boolean supportMediaEncrypt = mDevice.isSupportMediaEncrypt() || mDevice.isSupportVerificationChangePwd();
        // Encryption is offered only on channel index 0, and never for cheap battery doorbells or
        // users without permission.
        supportMediaEncrypt = mChildIndex == 0 && supportMediaEncrypt;
        if (hasPermission && supportMediaEncrypt && !mDevice.isCheapBatteryDoorbell()) {
            encryptionLayout.setOnClickListener(this);
            encryptionLayout.setVisibility(View.VISIBLE);
        } else {
            encryptionLayout.setVisibility(View.GONE);
        }
    }
    public final void initWifiItem(View view) {
        wifiItem = view.findViewById(R.id.settingWifiItem);
        // The SSID row needs known Wi-Fi info on network type 1, permission, and a device that is
        // neither a doorbell nor a battery doorbell.
        if (wifiConnectionInfo != null && wifiConnectionInfo.getNetworkType() == 1 && hasPermission && !mDevice.isDoorBell() && !mDevice.isBatteryDoorbell()) {
            String ssid = wifiConnectionInfo.getSsid();
            ssid = ssid.isEmpty() ? "" : ssid;
            wifiItem.updateRightTv(ssid).updateRightDynamicIv(getWifiSignalIconRes(wifiConnectionInfo.getRssi()))
                    .updateRightDynamicIvVisibility(true).setRightNextIvVisible(mDevice.isSupportGalriNix()).setVisibility(View.VISIBLE);
            // The row is clickable only when multiple SSIDs are supported, which matches the
            // next-arrow visibility.
            if (mDevice.isSupportGalriNix()) {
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
                // The handler runs whatever the error, so refreshCloudStorageItem must handle a nonzero
                // error itself.
                IPCSettingFragment.this.refreshCloudStorageItem(error, msg);
            }

        };
        // Devices with people-visit follow use a different config request. Both requests share the
        // same listener and tag.
        if (mDevice.isSupportPeopleVisitFollow()) {
            mNetworkProvider.requestDeviceSetting(getMainScope(), mDevice.getCloudDeviceID(), channelId, listener, VISIT_ALARM_REQ_TAG);
        } else {
            mNetworkProvider.requestVisitAlarmConfig(mDevice.getCloudDeviceID(), channelId, listener, VISIT_ALARM_REQ_TAG);
        }
    }

    public final void finishWithDeleteSuccess() {
        Intent intent = new Intent();
        intent.putExtra("setting_delete_success", true);
        mSettingActivity.setResult(1, intent);
        mSettingActivity.finish();
    }

    public final void initEnableItem(View view) {
        enableItem = view.findViewById(R.id.settingEnableItem);
        // Sub type 4 uses an alternate title. Visibility still depends only on permission.
        if (mDevice.getSubType() == 4) {
            enableItem.updateTitleTv(getString(R.string.enableItemAltTitle));
        }
        if (hasPermission) {
            enableItem.setOnItemViewClickListener(this).setEnable(mSettingActivity.getFlagOrDefault(4)).setVisibility(View.VISIBLE);
        } else {
            enableItem.setVisibility(View.GONE);
        }
    }

    public final void initReonboardItem(View view) {
        reonboardItem = view.findViewById(R.id.settingReonboardItem);
        boolean supportReonboardItem = (!mDevice.isOnline() && !mDevice.isNVRChannelDevice(channelId) && (mDevice.isSupportReonboarding() || mDevice.isSupportOfflineReonboarding()) && !mDevice.isOthers()) ;
        // Reonboarding is offered only to offline, non-NVR-channel devices with either
        // reonboarding capability, and never on channel index 2.
        supportReonboardItem = supportReonboardItem && mChildIndex != 2;
        if (supportReonboardItem) {
            reonboardItem.setOnItemViewClickListener(this).updateRightTv(getString(R.string.reonboardHint), ContextCompat.getColor(mSettingActivity, R.color.reonboardText)).setVisibility(View.VISIBLE);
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
            TPDeviceInfoStorageContext.INSTANCE.updateWifiConnectionInfo(mDevice.getDevID(), channelId, mChildIndex, wifiConnectionInfo);
            // Battery doorbells go through updateWifiItem, because initWifiItem always hides the
            // item for battery doorbells.
            if (mDevice.isBatteryDoorbell()) {
                updateWifiItem();
            } else {
                initWifiItem(rootView);
            }
        }
    }

    public final void queryDeviceAttributes() {
        DoorbellSettingManager.INSTANCE.getThirdCallConfig(getMainScope(), mDevice.getCloudDeviceID(), channelId, mDevice.getType(),
                (error, response) -> onThirdCallConfigResult(error, response));
    }

    public final void refreshDisassembleItem() {
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        DetectionInfoBean detectionInfoBean = settingManagerContext.getDetectionInfo(mDevice.getCloudDeviceID(), channelId, mChildIndex);
        alarmEnabled = settingManagerContext.isDisassembleDetectionEnabled();
        // The item is visible only with permission and a detection info that supports disassemble
        // detection. Its text follows the global enabled flag.
        alarmItem.updateRightTv(getString(alarmEnabled ? R.string.stateOn : R.string.stateOff)).setOnItemViewClickListener(this)
                .setVisibility(hasPermission && detectionInfoBean != null && detectionInfoBean.isSupportDisassembleDet() ? View.VISIBLE : View.GONE);
    }

    public final void initWifiStrengthItem(View view) {
        wifiItem = view.findViewById(R.id.settingWifiItem);
        // The strength item is always shown. Without permission it holds a placeholder instead of
        // real values.
        wifiItem.setVisibility(View.VISIBLE);
        wifiItem.updateTitleTv(getString(R.string.wifiStrengthTitle));
        if (mDevice.isSupportShowWifiStrengthDetail()) {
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
            CloudStorageServiceInfo  info= serviceService.findCloudStorageInfo(mDevice.getCloudDeviceID(),Math.max(channelId, 0));
            boolean isOpenServe = false;
            if(info!=null){
                int state = info.getState();
                // Here only states 1 and 2 count as an open service. isCloudStorageActive uses a
                // wider rule, so the two can disagree, for example on state 4.
                isOpenServe = state == 1 || state == 2;
            }

            if (mDevice.isSupportPeopleVisitFollow()) {
                // The item shows "off" unless the service is open and the follow config is
                // enabled.
                if (!isOpenServe || !SettingManagerContext.INSTANCE.getPeopleVisitDetectInfo().isEnabled()) {
                    alarmSwitchItem.updateRightTv(getString(R.string.stateOff));
                } else {
                    alarmSwitchItem.updateRightTv(getString(R.string.stateOn));
                }
            } else {
                // Without people-visit follow the text is: disabled when the alarm is off, plain
                // "on" when the alarm is on but there is no open service, and white or other mode
                // otherwise.
                if (!mNetworkProvider.getVisitAlarmConfig().getEnable()) {
                    alarmSwitchItem.updateRightTv(getString(R.string.visitAlarmDisabled));
                } else if (!isOpenServe) {
                    alarmSwitchItem.updateRightTv(getString(R.string.stateOn));
                } else {
                    alarmSwitchItem.updateRightTv(getString(mNetworkProvider.getVisitAlarmConfig().isWhiteMode() ? R.string.visitAlarmWhiteMode : R.string.visitAlarmOtherMode));
                }
            }
        } else {
            showToast(msg);
        }
    }

    public final void deleteDeviceFromCloud() {
        mInfoProvider.removeDeviceFromCloud(mDevice.getCloudDeviceID(), mChildIndex, mDevice.isHideInactiveChannels(), new DevCallback() {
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
                        ServiceLocator.INSTANCE.getMainService().startMainActivity(getActivity(), true, -1, mChildIndex == 1 ? HomeTab.Mine : HomeTab.Home);
                    } else {
                        // Otherwise the deletion is reported to the caller through result code 1
                        // and the "setting_delete_success" extra.
                        Intent intent = new Intent();
                        intent.putExtra("setting_delete_success", true);
                        mSettingActivity.setResult(1, intent);
                        mSettingActivity.finish();
                    }
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                }
            }
        }, HIDE_INACTIVE_CHANNELS_REQ_TAG);
    }

    public final void showRemoveChannelDialog() {
        ChannelForSetting channel = mDevice.getChannelBeanByID(channelId);
        String alias = "";
        if (channel != null) {
            alias = channel.getName();
        }
        // Strict NVRs with multiple sensors get a separate message. An unknown channel is named
        // with an empty alias.
        String content = (mDevice.isStrictNVRDevice() && mDevice.isSupportMultiSensor()) ? getString(R.string.removeMultiSensorChannelMessage, alias) : getString(R.string.removeChannelMessage, alias);
        TipsDialog.newInstance(getString(R.string.deleteDialogTitle), content, true, false)
                .addButton(0, getString(R.string.delete), R.color.deleteButton)
                .addButton(1, getString(R.string.cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        // The dialog is closed before acting, whichever button was pressed.
                        dialog.dismiss();
                        if (id == 0) {
                            if (mChildIndex == 0) {
                                IPCSettingFragment.this.deleteDevice();
                            } else {
                                IPCSettingFragment.refreshAiPlug(IPCSettingFragment.this);
                            }
                        }
                    }
                }).show(getChildFragmentManager());
    }

    public final void initFishEyeItem() {
        ChannelForSetting channelForSetting = mDevice.getChannelBeanByID(channelId);
        fishEyeItem = rootView.findViewById(R.id.settingFishEyeItem);
        DeviceForSetting deviceForSetting = mInfoProvider.getDeviceForSettingById(mDevice.getDeviceID(), mChildIndex, channelId);
        // The fish-eye group is shown only for an active channel on a camera display whose
        // settings support both fish-eye and fish-eye config.
        if (mDevice.isCameraDisplay() && channelForSetting != null && channelForSetting.isActive()
                && deviceForSetting.isSupportFishEye() && deviceForSetting.isSupportSetFishEyeConfig()) {
            rootView.findViewById(R.id.settingFishEyeLayout).setVisibility(View.VISIBLE);
            fishEyeItem.setVisibility(View.VISIBLE);
            fishEyeItem.setTwoLineWithRightTextStyle("").setOnItemViewClickListener(this).setEnable(true);
            updateFishEyeText(CommonHelper.isSpecialSubType(channelForSetting.getChannelBindedDevSubType()));
        } else {
            rootView.findViewById(R.id.settingFishEyeLayout).setVisibility(View.GONE);
            fishEyeItem.setVisibility(View.GONE);
        }
    }

    public final void showWifiPlaceholder() {
        // wifiItem is assigned only by the init methods, so it can still be null here.
        if (wifiItem != null) {
            wifiItem.updateRightTv(getString(R.string.wifiStrengthPlaceholder))
                    .updateRightDynamicIv(R.drawable.wifiPlaceholderIcon)
                    .updateRightDynamicIvVisibility(true)
                    .setVisibility(View.VISIBLE);
        }
    }

    public final void openGreeterSetting() {
        // On multi-sensor devices, a channel without greeter support is redirected to the first
        // channel that has it. If no channel supports it, the item is hidden and nothing opens.
        int targetChannelId = channelId;
        if (mDevice.isMultiSensorStrictIPC()) {
            ChannelForSetting curChannel = mDevice.getChannelBeanByID(targetChannelId);
            if (curChannel == null || !curChannel.isSupportGreeter()) {
                if (mDevice.getFirstSupportGreeterChannel() == null) {
                    greeterItem.setVisibility(View.GONE);
                    return;
                } else {
                    targetChannelId = mDevice.getFirstSupportGreeterChannel().intValue();
                }
            }
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this,
                mDevice.getDeviceID(), targetChannelId, mChildIndex, 24, null);
    }

    /**
     * channelID is the value being reset and is sent alongside the field channelId. The two must
     * not be swapped.
     */
    public final void resetDeviceLoad(int channelID) {
        SolarControllerRepository.INSTANCE.loadStatusHistory(
                mDevice.getCloudDeviceID(),
                channelId,
                mChildIndex,
                channelID,
                REBOOT_REQ_TAG,
                new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        if (response.getError() == 0) {
                            ResetLoadResponseBean resetLoadResponseBean = CommonHelper.fromJson(response.getData(), ResetLoadResponseBean.class);
                            // Success needs a parsed body with errorCode 0 and status "0" as a
                            // string. A null body or a null errorCode counts as a failure.
                            if (resetLoadResponseBean != null && resetLoadResponseBean.getErrorCode() != null && resetLoadResponseBean.getErrorCode() == 0 && TextUtils.equals(resetLoadResponseBean.getStatus(), "0")) {
                                showToast(getString(R.string.resetLoadSuccess));
                            } else {
                                showToast(getString(R.string.resetLoadFail));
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
        mInfoProvider.setRemoteConfig(getMainScope(), devices.get(0).getDevID(), mChildIndex,0, new LoadingCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onFinish(int errorCode) {
                if (errorCode == 0) {
                    // This mutates the list that was passed in, so callers must not reuse it
                    // afterwards.
                    devices.remove(0);
                    IPCSettingFragment.this.removeDevicesSequentially(devices);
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
        TPViewUtils.setVisibility(alarmItem2.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.settingAlarmItem2Layout));
    }

    public final void updateEmptyStateVisibility() {
        // The group container is hidden only when none of its three groups is visible.
        boolean isEmpty = rootView.findViewById(R.id.settingGroupItem1).getVisibility() != View.VISIBLE
                && rootView.findViewById(R.id.settingGroupItem2).getVisibility() != View.VISIBLE
                && rootView.findViewById(R.id.settingGroupItem3).getVisibility() != View.VISIBLE;
        if (!isEmpty) {
            rootView.findViewById(R.id.settingGroupLayout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.settingGroupLayout).setVisibility(View.GONE);
        }
    }



    public final void checkMutexDetection(){
        // If the mutex check is skipped globally or the device lacks mutex detection, switching
        // goes ahead without a server round trip.
        if (SettingManagerContext.INSTANCE.shouldSkipMutexCheck() || !mDevice.isSupportMutexDetection()) {
            switchDetection();
            return;
        }
        DeviceSettingHelper.INSTANCE.checkSwitchMutex(getMainScope(), mDevice.getCloudDeviceID(),channelId,mChildIndex,39, new ResultListener<SwitchMutexConfigBean>() {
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
                    ArrayList unsupportedTypes = DeviceSettingWriter.INSTANCE.getMutexUnsupportList(result.getSupportMutexId());
                    // Loading is already dismissed, so a null type list or a detached fragment
                    // ends silently.
                    if (unsupportedTypes == null || getActivity() == null) {
                        return;
                    }
                    DeviceSettingWriter.INSTANCE.showMutexDetectionDialog(getString(R.string.mutexDetectionTitle), unsupportedTypes, getActivity().getSupportFragmentManager(), (id, dialog) -> {
                        dialog.dismiss();
                        // Only button 2 disables the conflicting detections. Any other button just
                        // closes the dialog.
                        if (id == 2) {
                            IPCSettingFragment.doUpdateDetectionSwitches(IPCSettingFragment.this, unsupportedTypes, result.getSupportMutexId());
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
        boolean enabled = SettingManagerContext.INSTANCE.isStoredFlag();
        mNetworkProvider.requestWithResponse(getMainScope(), mDevice.getDevID(), channelId, mChildIndex, !enabled, null,
                response -> onExposeOptimizeSwitched(enabled, response));
    }

    public final void showDeleteConfirmDialog() {
        String title = "";
        String content = "";
        // Channel index 1 gets a remove title with no message body.
        if (mChildIndex == 1) {
            title = getString(R.string.removeDialogTitle);
        } else {
            title = getString(R.string.deleteDialogTitle);
            // The alias-specific message is used only when there is neither cloud storage nor
            // sharing. Otherwise the cloud-related message is shown.
            content = (!hasCloudStorageSupport() && !isShareAvailable())
                    ? String.format(getString(R.string.deleteDeviceMessage), mDevice.getAlias())
                    : getString(R.string.deleteDeviceCloudMessage);
        }
        TipsDialog.newInstance(title, content, false, false)
                .addButton(0, getString(R.string.delete), R.color.deleteButton)
                .addButton(1, getString(R.string.cancel), R.color.defaultButton, Typeface.DEFAULT)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                        if (id == 0) {
                            // Confirmation branches on channel index: index 0 takes one path and
                            // every other index takes the alternative.
                            if (mChildIndex == 0) {
                                IPCSettingFragment.this.deleteDevice();
                            } else {
                                IPCSettingFragment.this.requestSecurityBulletinStatus();
                            }
                        }
                    }
                }).show(getParentFragmentManager(), dialogTag);
    }

    public final void updateExposeOptimizeItem() {
        if (mDevice.isSupportExposeOptimize() && hasPermission) {
            alarmLinkItem.setOnItemViewClickListener(this).setEnable(mSettingActivity.getFlagOrDefault(78)).setVisibility(View.VISIBLE);
            boolean enabled = SettingManagerContext.INSTANCE.isStoredFlag();
            // There are three styles. With face-enhance and HDR, the selected type text is shown.
            // With face-enhance and smart face level, on or off is shown. Otherwise a switch is
            // shown, and it is made non-clickable so taps go through the item listener.
            if (mDevice.isSupportExposeOptimizeFaceEnhanceType() && mDevice.isSupportExposeOptimizeHDRType()) {
                alarmLinkItem.setTwoLineWithRightTextStyle(enabled ? SettingUtil.INSTANCE.getExposeOptimizeTypeText(SettingManagerContext.INSTANCE.getStoredString()) : getString(R.string.stateOff));
            } else if (mDevice.isSupportExposeOptimizeFaceEnhanceType() && mDevice.isSupportSmartFaceExposeLevel()) {
                alarmLinkItem.setTwoLineWithRightTextStyle(enabled ? getString(R.string.stateOn) : getString(R.string.stateOff));
            } else {
                alarmLinkItem.setTwoLineWithSwitchStyle(enabled).setClickable(false);
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, alarmLinkItem);
        }
    }






    public final boolean isCloudStorageActive(int channelId) {
        boolean isActive = false;
        if (mDevice.isSupportCloudStorage()) {
            CloudStorageServiceInfo info = ServiceLocator.INSTANCE.getServiceService().findCloudStorageInfo(mDevice.getCloudDeviceID(), Math.max(channelId, 0));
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
        if (mDevice.isMultiSensorStrictIPC() && !mDevice.isSupportIPCAlarm()) {//需要选中有报警能力的通道
            channelIdTemp = alarmChannelId;
        }
        DeviceSettingModifyActivity.startFromFragmentWithSnapshot(mSettingActivity, this,
                mDevice.getDeviceID(), mChildIndex, 4, channelIdTemp);
    }

    public final void applyChannel(int mode, int value) {
        mCloudProvider.reqSetChannelModeAsync(getMainScope(), mDevice.getCloudDeviceID(), mChildIndex, channelId, mode, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() == 0) {
                    // Only mode 0 is saved locally after the device accepts it. Every success then
                    // calls applyWifiDirect with false.
                    if (mode == 0) {
                        mCloudProvider.setChannelSwitch(mDevice.getDevID(), getChannelId(IPCSettingFragment.this), value);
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
                    if (mDevice.isSupportGetHistoryWifiInfo()) {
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
                    IPCSettingFragment.this.updateWifiConnection(connectionBean);
                } else {
                    // On error the Wi-Fi item is rebound without new data, and the visit alarm
                    // item's right text is cleared.
                    IPCSettingFragment.this.initWifiItem(IPCSettingFragment.this.rootView);
                    IPCSettingFragment.this.alarmSwitchItem.updateRightTv("");
                }
            }

            @Override
            public void onLoading() {

            }
        };
        if (mDevice.isSupportGetHistoryWifiInfo()) {
            mNetworkProvider.queryDeviceState(
                    mDevice.getCloudDeviceID(),
                    channelId,
                    mChildIndex,
                    devCallback,
                    WIFI_STATUS_REQ_TAG,
                    getMainScope());
        } else {
            mInfoProvider.setDeviceName(
                    mDevice.getCloudDeviceID(),
                    channelId,
                    mChildIndex,
                    devCallback,
                    WIFI_STATUS_REQ_TAG,
                    getMainScope());
        }
    }



    public final void updateAlarmSectionVisibility() {
        View sectionView = rootView.findViewById(R.id.alarm_section_layout);
        TextView titleView = (TextView) rootView.findViewById(R.id.alarm_section_title_tv);
        if (callRecordHidden) {
            titleView.setText(getString(R.string.alarm_category_title_alt));
        } else {
            titleView.setText(getString(R.string.alarm_category_title));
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
        DeviceForSetting deviceForSetting = mInfoProvider.getDeviceForSetting(mDevice.getDevID(), channelId, mChildIndex);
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
        int sensorChannelId = mDevice.isMultiSensorStrictIPC() ? -1 : channelId;
        DeviceSettingModifyActivity.startFromFragmentWithSnapshot(mSettingActivity, this,
                mDevice.getDeviceID(), mChildIndex, 61,
                sensorChannelId);
    }

    /**
     * 为通道补登录，成功则刷新页面
     */
    public final void checkDeviceAndUpdate(String cloudPassword) {
        mCloudProvider.reqSetChannelTextAsync(
                mDevice.getCloudDeviceID(),
                0,
                channelId,
                cloudPassword,
                new DevCallback() {
                    // The lambdas passed to showWakeUpDialog return the result of these helpers,
                    // hence the Unit return type.
                    private Unit retryLogin(String password) {
                        IPCSettingFragment.this.checkDeviceAndUpdate(password);
                        return Unit.INSTANCE;
                    }

                    // Smart locks open the plugin flow with the lock's model, MAC and current
                    // home. Every other device goes through the generic device-add flow for this
                    // channel index.
                    private Unit openAddDeviceFlow(DeviceForSetting deviceForSetting) {
                        if (deviceForSetting.isSmartLock()) {
                            DeviceSetupParams setupParams = new DeviceSetupParams();
                            setupParams.setDevModel(deviceForSetting.getModel());
                            setupParams.setEnterInfo(true, deviceForSetting.getMac(), 2);
                            setupParams.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
                            PluginLauncher.openSmartLockFragment(
                                    IPCSettingFragment.this,
                                    setupParams
                            );
                        } else {
                            StartDeviceAddActivity startDeviceAddActivity = ServiceLocator.INSTANCE.getStartDeviceAddActivity();
                            startDeviceAddActivity.startDeviceAddForFragment(IPCSettingFragment.this, mChildIndex, mDevice.getDeviceID());
                        }
                        return Unit.INSTANCE;
                    }

                    @Override
                    public void onResponse(DevResponse devResponse) {
                        IPCSettingFragment.this.dismissLoading();
                        // On success, device is re-read from the activity before refreshAll, so
                        // the refresh sees the channel state after login.
                        if (devResponse.getError() == 0) {
                            mInfoProvider.setLoginFlag(true, mDevice.getDevID());
                            // 刷新通道状态，刷新整个通道列表
                            mDevice = mSettingActivity.getDevice();
                            IPCSettingFragment.this.updateContent();
                        } else {
                            // 弹出对应的弹窗
                            ChannelForSetting channelForSetting = mDevice.getChannelBeanByID(getChannelId(IPCSettingFragment.this));
                            final DeviceForSetting deviceForSetting;
                            if (channelForSetting == null) {
                                deviceForSetting = null;
                            } else {
                                deviceForSetting = mInfoProvider.getDeviceById(
                                        channelForSetting.getDeviceIdUnderChannel(),
                                        0);
                            }

                            if (deviceForSetting != null && UtilsKt.isWakeUpSupported(devResponse.getError(), deviceForSetting.getSubType())) {
                                UtilsKt.showWakeUpDialog(
                                        getParentFragmentManager(),
                                        TAG,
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
        ServiceLocator.INSTANCE.getDeviceListService().requestRemoveDevice(mDevice.getCloudDeviceID(), mChildIndex,  new LoadingCallback() {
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
                ServiceLocator.INSTANCE.getAppService().onDeviceRemoved(mSettingActivity);
                mSettingActivity.finish();
            }
        } );
    }

    public final void initViews(View view) {
        alarmSwitchItem = view.findViewById(R.id.alarm_switch_item);
        callModeItem = view.findViewById(R.id.call_mode_item);
        lightAlarmItem = view.findViewById(R.id.light_alarm_item);
        privacyItem = (SettingItemView) view.findViewById(R.id.privacy_item);
        rbLightAlarmItem = view.findViewById(R.id.rb_light_alarm_item);
        securityItem = view.findViewById(R.id.security_item);
        alarmItem = view.findViewById(R.id.alarm_item);
        powerModeItem = view.findViewById(R.id.power_mode_item);
        detectionItem = view.findViewById(R.id.detection_item);
        alarmItem2 = view.findViewById(R.id.alarm_item_2);
        storageItem = view.findViewById(R.id.storage_item);
        nightVisionItem = view.findViewById(R.id.night_vision_item);
        alarmLinkItem = view.findViewById(R.id.alarm_link_item);
        panelItem = view.findViewById(R.id.setting_panel_item);
        subTypeItem = view.findViewById(R.id.setting_sub_type_item);
        callRecordItem = view.findViewById(R.id.setting_call_record_item);
        callRecordSwitchItem = view.findViewById(R.id.setting_call_record_switch_item);
        quickAudioItem = view.findViewById(R.id.setting_quick_audio_item);

        // With a channel override, the full item initialisation is skipped and only the views
        // found above are bound.
        if (!hasChannelOverride) {
            initView();
            refreshChannelList();
            refreshDisassembleItem();
            updatePowerModeItem();
            updateCallRecordItem();
            updateExposeOptimizeItem();
            refreshFunctionGrid();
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
        if (mDevice.isMultiSensorStrictIPC()) {//撕拆IPC产品
            // The first channel with IPC alarm capability wins and is remembered in
            // alarmChannelId. If none qualifies, the device-level capability decides.
            for (int channel: mDevice.getChannelIdList()) {
                DeviceForSetting deviceForSetting = mInfoProvider.getDeviceForSetting(mDevice.getDevID(), channel, mChildIndex);
                if (deviceForSetting.isSupportIPCAlarm()) {
                    alarmChannelId = channel;
                    return true;
                }
            }
        }
        return mDevice.isSupportIPCAlarm();
    }

    public final void openSubSetting() {
        startModifyActivity(62);
    }

    public final void updateContainerVisibility(boolean update) {
        TPViewUtils.setVisibility(update ? View.VISIBLE : View.GONE, albumEmptyView);
        if (mDevice.isAIDevice()) {
            // The AI container is shown only while the AI feature layout is visible and the empty
            // album view is hidden, so the two never show together.
            TPViewUtils.setVisibility((rootView.findViewById(R.id.ai_feature_layout).getVisibility() == View.VISIBLE && !update) ? View.VISIBLE : View.GONE, aiContainerView);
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

        if (mDevice.isSupportPeopleCapture()&&hasPermission)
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

        if(mDevice.isSupportPassengerStatistics()&&hasPermission)//人数统计
            detectionTypes.add(27);

        return detectionTypes;
    }

    public final void updateNightVisionItem() {
        LampCapabilityBean lampCapabilityBean = appContext.getLampCapability(mDevice.getCloudDeviceID(), channelId, mChildIndex);
        LampInfoBean lampInfoBean = LampSettings.INSTANCE.getLampInfo(channelId);
        // Full-colour people enhancement counts only when it is both switched on and supported by
        // the lamp capability.
        boolean fullColorPersonEnhance = lampInfoBean.getFullColorPeopleEnhance() && lampCapabilityBean.isSupportFullColorPeopleEnhance();
        String curNightVisionTv = UtilsKt.getNightVisionText(lampInfoBean.getNightVisionMode(), fullColorPersonEnhance, false);
        // The item is shown only with permission, on dual doorbells, and when at least two
        // night-vision modes are supported.
        boolean nightVisionItemVisibility = hasPermission && mDevice.isDoorbellDualDevice() && lampCapabilityBean.isSupportAtLeastTwoNightVision();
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
        if (mDevice.isMultiSensorStrictIPC()) {//撕拆IPC产品
            // The first smart-plug channel wins and is remembered in smartPlugChannelId. Otherwise
            // channel -1 is queried.
            for (int channel: mDevice.getChannelIdList()) {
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
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDevice.getDeviceID(), channelId,
                mChildIndex, 201, bundle);
    }

    public final void applySwitchState(boolean enabled) {
        mInfoProvider.devReqSetDeviceSwitch(mDevice.getCloudDeviceID(), channelId, mChildIndex, enabled, new settingcallback.LoadCallback() {
            @Override
            public void onRequest(int errorCode) {
                DevResponse response = new DevResponse(errorCode, "");
                // The cached switch state changes only on success. Turning the switch off also
                // marks the device state false. onSwitchResult is called on every response with
                // its error code.
                if (response.getError() == 0) {
                    SettingManagerContext.INSTANCE.updateSwitchStatus(mDevice.getCloudDeviceID(), mChildIndex, channelId, enabled);
                    if (!enabled) {
                        DeviceStateManager.INSTANCE.updateDeviceState(false, mDevice.getDevID());
                    }
                }
                IPCSettingFragment.this.onSwitchResult(response.getError());
            }

            @Override
            public void onLoading() {
                showLoading(null);
            }
        });
    }

    public final List<Integer> collectChannelDetectionTypes(int detChannelId) {
        List<Integer> detectionTypes = new LinkedList<>();
        boolean nvr = mDevice.isNVR();
        // NVRs need both the permission and an online channel. Other devices need only the
        // permission. Without these, the list is empty.
        if (nvr ? hasPermission && isChannelOnline : hasPermission) {
            SettingManagerContext settingContext = SettingManagerContext.INSTANCE;
            // The order of the add calls below is the order of the returned list. For example, an
            // online NVR channel supporting people detection, Md and Cd on a non-AI, non-doorbell
            // device yields [3, 0, 18].
            DetectionInfoBean detectionInfoBean = settingContext.getDetectionInfo(detChannelId);
            if (detectionInfoBean != null) {
                if (detectionInfoBean.isSupportPeopleDet() && !mDevice.isAIDevice()) {
                    detectionTypes.add(3);
                }
                if (detectionInfoBean.isSupportFd()) {
                    detectionTypes.add(17);
                }
                if (mDevice.isSupportFaceComparison()) {
                    detectionTypes.add(100);
                }
                if (detectionInfoBean.isSupportMd() && !mDevice.isDoorbellDevice()) {
                    detectionTypes.add(0);
                }
                if (detectionInfoBean.isSupportOd()) {
                    detectionTypes.add(1);
                }
                // 多目设备的全部通道下不显示该项
                if (detectionInfoBean.isSupportLcd() && !(mDevice.isSupportMultiSensor() && detChannelId == -1)) {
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
                if (detectionInfoBean.isSupportCd() && !mDevice.isAIDevice()) {
                    detectionTypes.add(18);
                }
                if (detectionInfoBean.isSupportEd() && !mDevice.isAIDevice()) {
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
                if (detectionInfoBean.isSupportFod() && !mDevice.isAIDevice()) {
                    detectionTypes.add(25);
                }
                if (detectionInfoBean.isSupportPackageDet() && mDevice.isSupportPackageDetectionFromCloud()) {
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
            if ((timeMiniatureInfo = settingContext.getTimeMiniatureInfo()) != null && mDevice.isSupportTimeMiniature() && mChildIndex == 0) {
                detectionTypes.add(33);
            }
            if ((securityBulletinInfo = settingContext.getSecurityBulletinInfo()) != null && mDevice.isSupportSecurityBulletin() && mChildIndex == 0) {
                detectionTypes.add(35);
            }
        }
        return detectionTypes;
    }

    public final void updatePowerModeItem() {
        String powerModeStr = mDevice.getLowPowerCapability().getPowerModeStr(SettingManagerContext.INSTANCE.getPowerMode());
        // The power mode item is shown only on channel 0 of a battery doorbell that supports
        // shadow, low power and a power mode list.
        powerModeItem.setOnItemViewClickListener(this).setSingleLineWithRightTextStyle(powerModeStr)
                .setVisibility(mDevice.isBatteryDoorbell() && mDevice.isSupportShadow() && mDevice.isSupportLowPower()
                        && mDevice.getLowPowerCapability().getPowerModeListSupport() && mChildIndex == 0 ? View.VISIBLE : View.GONE);
    }

    public final boolean hasLocalStorageChannel() {
        if (mDevice.isMultiSensorStrictIPC()) {
            // Any single channel with local storage is enough. Otherwise the device-level flag
            // decides.
            for (int channel: mDevice.getChannelIdList()) {
                if (mInfoProvider.getDeviceForSetting(mDevice.getDevID(), channel, mChildIndex).isSupportLocalStorage()) {
                    return true;
                }
            }
        }
        return mDevice.isSupportLocalStorage();
    }

    public final void updateMsgPushItem() {
        // doorbellCapability must be set before this runs.
        if (doorbellCapability.isSupportMsgNotifySwitch()) {
            startModifyActivity(63);
        } else {
            int setChannelID = channelId;
            // Multi-sensor devices whose selected channel lacks message push are redirected to the
            // first channel that has it. If there is none, the item is hidden and nothing opens.
            if (mDevice.isMultiSensorStrictIPC()) {
                ChannelForSetting channelForSetting = mDevice.getChannelBeanByID(setChannelID);
                if (channelForSetting == null || !channelForSetting.isSupportMessagePush()) {//选中的通道不存在消息推送，切换成存在消息推送的通道
                    if (mDevice.getFirstSupportMsgPushChannel() == null) {//所有通道都不显示消息推送
                        messagePushItem.setVisibility(View.GONE);
                        return;
                    }
                    setChannelID = mDevice.getFirstSupportMsgPushChannel();
                }
            }
            DeviceSettingModifyActivity.startFromFragmentWithSnapshot(
                    mSettingActivity, this,
                    mDevice.getDeviceID(),
                    mChildIndex,
                    2, setChannelID);
        }
    }

    public final void updateStatusText(String statusText, int colorResId, boolean itemEnabled) {
        String tempHumidityStatusText = statusText;
        // colorResId is a colour resource id, resolved against the current context.
        recordPlanItem2.updateRightTv(tempHumidityStatusText, ContextCompat.getColor(requireContext(), colorResId));
        recordPlanItem2.setClickable(itemEnabled);
    }

    public final GunBallDeviceCalibDialog createCalibDialog() {
        GunBallDeviceCalibDialog dialog = new GunBallDeviceCalibDialog();
        dialog.setCalibListener(new GunBallDeviceCalibDialog.CalibListener() {
            // Confirming does not calibrate directly. It first asks for a second confirmation.
            @Override
            public void onConfirm() {
                // 显示二次确认弹窗
                TipsDialog.newInstance(getString(R.string.gun_ball_calib_dialog_title), "", true, false)
                        .addButton(1, getString(R.string.common_cancel))
                        .addButton(2, getString(R.string.gun_ball_calib_dialog_confirm), R.color.dialog_confirm_text)
                        .setOnClickListener((id, clickedDialog) -> onCalibChoice(dialog, id, clickedDialog)).show(getParentFragmentManager(), TAG);
            }

            @Override
            public void onCancel() {
                // Cancelling re-enables channel hiding and resets the subtitle to the calibration
                // status text.
                dialog.dismiss();
                IPCSettingFragment.setHideChannelEnabled(IPCSettingFragment.this, true);
                TPViewUtils.setText(IPCSettingFragment.this.calibrationStatusText, getString(R.string.gun_ball_calib_status));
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
    public static String secondaryTag;
    public boolean fishEyeEnabled;
    public SettingItemView multiSensorItem;
    public SettingItemView alarmItemView;
    public SettingItemView upgradeItem;
    public TextView albumActionText;
    public SettingItemView gestureItemView;
    public int calibrationMode;
    public boolean calibrationFlag;
    public CoroutineScope coroutineScope;

    public final void bindUpgradeItem(View view) {
        upgradeItem = view.findViewById(R.id.setting_check_shadow_item);
        if (mDevice.isDoorbellDevice()) {
            upgradeItem.updateTitleTv(getString(R.string.doorbell_upgrade_title));
        } else if (mDevice.getSubType() == 5) {
            upgradeItem.updateTitleTv(getString(R.string.sub_device_upgrade_title));
        }
        upgradeItem.setOnItemViewClickListener(this);

        // The per-channel branch applies only when a channel is selected on a type-1 device. The
        // row is hidden unless the channel exists, is online and is not subtype 3.
        if (channelId != -1 && mDevice.getType() == 1) {
            ChannelForSetting channel = mDevice.getChannelBeanByID(channelId);
            if (mDevice.isNotSupportModuleSpecProtocol() || channel == null || !channel.isOnline() || mDevice.getSubType() == 3) {
                upgradeItem.setVisibility(View.GONE);
            } else {
                // setVisibility comes last in the chain, so the row is shown even when no upgrade
                // is pending. Only the dot depends on needUpgrade.
                upgradeItem.updateRightDynamicIvVisibility(channel.needUpgrade()).updateRightDynamicIv(R.drawable.upgrade_red_dot).setVisibility(View.VISIBLE);
            }
        } else if (!mDevice.isNotSupportModuleSpecProtocol() && hasPermission && !hasChannelOverride) {
            boolean isIPCDeviceNeedUpgrade = mDevice.needUpgrade() || mDevice.batteryDoorbellWeakRepeaterNeedUpgrade();
            upgradeItem.updateRightDynamicIvVisibility(isIPCDeviceNeedUpgrade).updateRightDynamicIv(R.drawable.upgrade_red_dot).setVisibility(View.VISIBLE);
        } else {
            upgradeItem.setVisibility(View.GONE);
        }
    }

    public final boolean isCloudStorageActive2(int channelId) {
        // This guard checks share support, so devices without it report false before any lookup.
        if (!mDevice.isSupportShare()) {
            return false;
        }
        // A negative channel id such as -1 is clamped to 0 before the lookup. A null info, or
        // state 0, 3 or 5, counts as inactive.
        CloudStorageServiceInfo cloudStorageInfo = ServiceLocator.INSTANCE.getServiceService().getCloudStorageInfo(mDevice.getCloudDeviceID(), Math.max(channelId, 0));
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
        } else if (mDevice.needAdjustPtzBeforeCalibration()) {
            showCalibrationTips();
        } else {
            showRebootDialog();
        }
    }

    public final void showCalibrationTips() {
        TipsDialog dialog = TipsDialog.newInstance(getString(R.string.calibration_adjust_ptz_title), "", false, false);
        int textColor = R.color.dialog_button_highlight;
        dialog.addButton(0, getString(R.string.calibration_adjust_ptz), textColor)
                .addButton(1, getString(R.string.calibration_skip_adjust), textColor)
                .addButton(2, getString(R.string.common_cancel), R.color.dialog_button_normal)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonIndex, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Button 0 opens a single-window preview that cannot switch windows or
                        // open settings, so the PTZ can be adjusted first. Button 1 skips straight
                        // to calibration. Button 2 only dismisses.
                        if (buttonIndex == 0) {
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
                                ServiceLocator.INSTANCE.getPlayService().startPreviewSyncActivity(getActivity(), mDevice.getDevID(), "", mChildIndex, configureBean, HomeTab.Home);
                            }
                        } else if (buttonIndex == 1) {
                            IPCSettingFragment.this.startGunBallCalibration();
                        }
                    }
                })
                .show(getParentFragmentManager());
    }

    public final void queryDeviceCloudInfo() {
        // The result of the calibration group load is handed to onRepeaterResult.
        DeviceSettingManagerImpl.INSTANCE.loadCalibGroup(getMainScope(), mDevice.getCloudDeviceID(), channelId, mChildIndex, (processId) -> {
            return onRepeaterResult(processId);
        });
    }

    public final void initMultiSensorItem(View view) {
        FlowCardInfoBean cardInfo = ServiceLocator.INSTANCE.getServiceService().findFlowCardByDevId(mDevice.getCloudDeviceID());
        multiSensorItem = view.findViewById(R.id.setting_flow_card_item);
        multiSensorItem.setOnItemViewClickListener(this);
        // The flow-card row appears only for a TP card on a strict IPC device at channel index 0.
        // Without a lifetime package, the right text is left as it was.
        boolean visible = cardInfo.isTPCard() && mDevice.isStrictIPCDevice() && mChildIndex == 0;
        if (visible) {
            TPViewUtils.setVisibility(View.VISIBLE, multiSensorItem);
            if (FlowCardKt.hasLifeTimePackage(cardInfo)) {
                multiSensorItem.updateRightTv(getString(R.string.flow_card_lifetime));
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
            cFlag = (this.storageInfo.getTotalSpace() / 1073741824L) < 8L;
        } else if (this.storageInfo.getStatus() == 7) {
            cFlag = SettingManagerContext.INSTANCE.isSdQuotaEnabled(this.mDevice.isSupportSdQuota());
        } else {
            cFlag = true;
        }
        if (this.storageInfo.getStatus() != 1) {
            cFlag |= SettingUtil.INSTANCE.isStorageAbnormal(this.storageInfo);
        }
        return !isStorageFull() ? cFlag : true;
    }

    public final void showClearConfirmDialog() {
        TipsDialog.newInstance(getString(R.string.clear_confirm_title), "", false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonIndex, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Only the confirm button (id 2) starts the check. Cancel just dismisses.
                        if (buttonIndex == 2) {
                            IPCSettingFragment.this.requestTimeMiniatureStatus();
                        }
                    }
                })
                .show(getParentFragmentManager(), dialogTag);
    }

    public final void openModifySetting() {
        MultiSensorLinkageBean fishEyeLinkageBean = findFishEyeLinkageBean(mInfoProvider.getMultiSensorList(1));
        // This step runs only in mode 2, before the modify page opens.
        if (calibrationMode == 2) {
            JobKt.cancel(getScope().getCoroutineContext(), null);
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDevice.getDeviceID(), getFishEyeLinkageChannelId(fishEyeLinkageBean), mChildIndex, 34,
                null);
    }

    public final void requestSecondaryFeature(Function0<Unit> action) {
        // The action runs after the wake-up dialog. Its left text starts adding the device again
        // through onStartDeviceAdd.
        UtilsKt.showWakeUpDialog(
                getParentFragmentManager(),
                dialogTag,
                mDevice,
                action,
                null,
                () -> onStartDeviceAdd()
        );
    }

    public final void requestFeatureAction(int featureId, Function0<Unit> action) {
        // The feature id is passed to the wake-up helper along with the action. The left text
        // starts adding the device again through onStartDeviceAddAgain.
        UtilsKt.wakeUpDeviceOrToastFragment(
                this,
                featureId,
                mDevice,
                getParentFragmentManager(),
                dialogTag,
                action,
                null,
                () -> onStartDeviceAddAgain()
        );
    }


    /** The signal level of a reported RSSI (1 strong, 2 medium, 3 weak, 0 none), as the doorbell pages grade it. */
    public final int getChannelStatus(int channelId) {
        return DoorbellSettingManager.INSTANCE.getCapabilityCode(channelId);
    }

    public final void updateEmptyHint() {
        // The section text row is shown when at least one of these eight rows is visible. Run this
        // after their visibility has been set.
        boolean anyVisible = rootView.findViewById(R.id.setting_device_address_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(R.id.setting_device_modify_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(R.id.setting_multi_sensor_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(R.id.setting_device_upgrade_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(R.id.setting_storage_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(R.id.setting_device_charge_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(R.id.setting_device_light_style_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(R.id.setting_device_gesture_recognition_nl).getVisibility() == View.VISIBLE;

        if (anyVisible) {
            rootView.findViewById(R.id.setting_empty_text_nl).setVisibility(View.VISIBLE);
            TextView emptyTextView = rootView.findViewById(R.id.setting_empty_text_tv);
            // Channel index 2 uses the basic-section title, and every other index uses the
            // device-section title.
            emptyTextView.setText(mChildIndex == 2 ? getString(R.string.setting_basic_section_title) : getString(R.string.setting_device_section_title));
        } else {
            rootView.findViewById(R.id.setting_empty_text_nl).setVisibility(View.GONE);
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
        boolean isSpaceFull = !SettingManagerContext.INSTANCE.isSdQuotaEnabled(mDevice.isSupportSdQuota()) && storageInfo.getFreeSpace() == 0L;

        return isFull && isSpaceFull;
    }

    public final boolean hasCloudStorageSupport() {
        if (mDevice.isSupportCloudStorage()) {
            if (!mDevice.isMultiSensorStrictIPC()) {
                return isCloudStorageActive(channelId);
            }
            // Multi-sensor devices count as supported if any of their channels has active cloud
            // storage.
            Iterator<Integer> iterator = mDevice.getChannelIdList().iterator();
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
        if (mDevice.isDeviceSupportFishEye() && itemId == R.id.setting_fish_eye_item) {
            openModifySetting();
            return;
        }
        ArrayList<ChannelForSetting> channelList = mDevice.getChannelList();
        // Ids are collected in the device's channel order, and the save request receives that
        // list.
        ArrayList<Integer> channelIdList = new ArrayList<>();
        for (ChannelForSetting channelForSetting : channelList) {
            channelIdList.add(channelForSetting.getChannelID());
        }
        mInfoProvider.setChannelsList(getMainScope(), mDevice.getCloudDeviceID(), channelIdList, mChildIndex, new LoadingCallback2() {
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
                    if (itemId == R.id.setting_fish_eye_item) {
                        IPCSettingFragment.onFishEyeChannelsSaved(IPCSettingFragment.this);
                    } else if (itemId == R.id.setting_linkage_item) {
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
        if (mDevice.isSupportMultiSensor()) {
            Set<Boolean> statusSet = new HashSet<>();
            for (Integer channelId : mDevice.getChannelIdList()) {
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
                return getString(R.string.common_on);
            } else {
                return getString(R.string.common_off);
            }
        }
        // Devices without multi-sensor support read the switch state of the single channelId only.
        return getString(SettingManagerContext.INSTANCE.getChannelSwitchStatus(channelId) ? R.string.common_on : R.string.common_off);
    }

    public final void initGestureItem(View view) {
        gestureItemView = view.findViewById(R.id.setting_gesture_item);
        DetectionInfoBean detectionInfo = SettingManagerContext.INSTANCE.getDetectionInfo(mDevice.getCloudDeviceID(), channelId, mChildIndex);
        // Every condition is required. A null detection info or an empty gesture function list
        // hides the row.
        if (detectionInfo != null && detectionInfo.isSupportGestureRecognition() && !mDevice.getGestureRecognitionSupportFuctionList().isEmpty() && hasPermission) {
            gestureItemView.setVisibility(View.VISIBLE);
            // The row stays visible, but it is disabled when permission 74 is not granted.
            gestureItemView.setEnable(mSettingActivity.getFlagOrDefault(74));
            GestureRecognitionInfoBean recognitionInfo = SettingManagerContext.INSTANCE.getGestureRecognitionInfo();
            // A missing recognition info displays as off.
            boolean enabled = recognitionInfo != null && recognitionInfo.isEnabled();
            gestureItemView.updateRightTv(getString(enabled ? R.string.common_on : R.string.common_off))
                    .setOnItemViewClickListener(this);
        } else {
            gestureItemView.setVisibility(View.GONE);
        }
    }

    public final boolean isSingleLoadSolarController() {
        // True only when the controller reports exactly one independently controlled load.
        return mDevice.isSupportSolarControllerCapability() && mDevice.getSolarControllerCapability().getLoadIndependentControlNum() == 1;
    }

    public final boolean isShareAvailable() {
        if (mDevice.isSupportShare()) {
            if (!mDevice.isMultiSensorStrictIPC()) {
                return isCloudStorageActive2(channelId);
            }
            // Multi-sensor devices pass if any channel qualifies. Otherwise only channelId is
            // checked.
            Iterator<Integer> iterator = mDevice.getChannelIdList().iterator();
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
        DeviceSettingModifyActivity.startFromFragmentWithSnapshot(mSettingActivity, this, mDevice.getDeviceID(), mChildIndex, 6102, mDevice.isMultiSensorStrictIPC() ? -1 : channelId);
    }

    public final void showCameraDisplayBindDialog() {
        CameraDisplayBindSuccessDialog dialog = new CameraDisplayBindSuccessDialog();
        dialog.setListener(new CameraDisplayBindSuccessDialog.BindSuccessListener() {
            @Override
            public void onConfirm() {
                // The device list opens first. Then the device under the current channel is
                // previewed alone on window 0.
                ServiceLocator.INSTANCE.getDeviceListService().openDeviceListPage(requireActivity());
                DeviceForCover deviceForCover = mInfoProvider.getDeviceById(mDevice.getChannelList().get(IPCSettingFragment.this.mCurrentSelectedChannel).getDeviceIdUnderChannel(), 0);
                VideoConfigureBean configureBean = new VideoConfigureBean();
                ServiceLocator.INSTANCE.getPlayService().startPreviewActivity(IPCSettingFragment.this, new String[]{deviceForCover.getCloudDeviceID()}, new int[]{deviceForCover.getChannelID()}, new String[]{"0"}, 0, configureBean, HomeTab.Home);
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
                return getString(R.string.calibration_status_normal);
            case 2:
                return getString(R.string.calibration_status_gun_ball);
            default:
                return "";
        }
    }

    public final void initGreeterItem(View view) {
        greeterItem = view.findViewById(R.id.setting_greeter_item);
        // The row is visible when greeter is supported and permission is held. Permission 17 only
        // toggles whether it is enabled.
        if (mDevice.isSupportGreeter() && hasPermission) {
            greeterItem.setOnItemViewClickListener(this)
                    .setEnable(mSettingActivity.getFlagOrDefault(17))
                    .updateRightTv(GreeterConfig.Companion.getInstance().getSwitchStatusText())
                    .setVisibility(View.VISIBLE);
        } else {
            greeterItem.setVisibility(View.GONE);
        }
    }

    public final void openChangePassword() {
        DeviceModifyPwdActivity.startForFragment(
                this,
                mSettingActivity,
                mDevice.getDeviceID(),
                mChildIndex,
                mDevice.isMultiSensorStrictIPC() ? -1 : channelId
        );
    }

    public final void openAIPlugUpgrade() {
        SettingAIPlugUpgradeActivity.Companion.start(this, mDevice.getDeviceID(), mChildIndex);
    }

    public final void openDefaultSetting() {
        startModifyActivity(16);
    }

    public final void showRebootDialog() {
        TipsDialog.newInstance(getString(R.string.calibration_confirm_title), "", true, false)
                .addButton(1, getString(R.string.calibration_later))
                .addButton(2, getString(R.string.calibration_start), R.color.dialog_button_highlight)
                .setOnClickListener((buttonIndex, tipsDialog) -> IPCSettingFragment.this.onTipsDialogAction(buttonIndex, tipsDialog))
                .show(getParentFragmentManager(), dialogTag);
    }

    @SuppressLint("NewApi")
    public final CoroutineScope getScope() {
        // The scope is built once and cached. Later calls return the same instance instead of
        // deriving a new one.
        if (coroutineScope != null) {
            return coroutineScope;
        }
        coroutineScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(getMainScope().getCoroutineContext().get(Job.Key)).plus(Dispatchers.getMain()));
        return coroutineScope;
    }

    public final void initHeatMapItem(View view) {
        extraItem = view.findViewById(R.id.setting_heat_map_item);
        // The switch reflects the cached heat-map state. Permission 15 only toggles whether it is
        // enabled.
        if (mDevice.isSupportHeatMap() && hasPermission) {
            extraItem.setOnItemViewClickListener(this)
                    .setTwoLineWithSwitchStyle(SettingManagerContext.INSTANCE.isHeatMapEnabled())
                    .setEnable(mSettingActivity.getFlagOrDefault(15))
                    .setVisibility(View.VISIBLE);
        } else {
            extraItem.setVisibility(View.GONE);
        }
    }

    public final void openAccessSetting() {
        ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddFragmentWithOptions(this, 1, mDevice.getDeviceID(), mChildIndex, false);
    }

    public final void openAuthSetting() {
        // Multi-sensor strict IPC devices pass -1 in place of a single channel id.
        startModifyActivityWithRequest(12, mDevice.isMultiSensorStrictIPC() ? -1 : channelId);
    }

    public final void toggleSwitchState() {
        // The old state is captured before the request, so the callback receives the value that
        // was toggled from.
        boolean isSwitchOpen = SettingManagerContext.INSTANCE.getSwitchStatus();
        // Loading is shown before the request starts. The result is handled by
        // onPlaybackConfigResult.
        showLoading("");
        mInfoProvider.updateSwitchStatus(getMainScope(), mDevice.getCloudDeviceID(), channelId, mChildIndex, !isSwitchOpen, (configId) -> IPCSettingFragment.this.onPlaybackConfigResult(isSwitchOpen, configId));
    }

    public final void showMultiSensorWarning(boolean shouldShow) {
        // When true, only a toast is shown. When false, a dialog offers the calibration action.
        if (shouldShow) {
            showToast(getString(R.string.calibration_result_title));
        } else {
            TipsDialog.newInstance(getString(R.string.calibration_result_title), "", true, false)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.calibration_result_action))
                    .setOnClickListener((buttonIndex, tipsDialog) -> IPCSettingFragment.this.onCalibrationTipsAction(buttonIndex, tipsDialog))
                    .show(getParentFragmentManager(), dialogTag);
        }
    }

    public final DeviceStorageInfo loadStorageInfo() {
        ArrayList<DeviceStorageInfo> storageList = SettingManagerContext.INSTANCE.getDeviceStorageInfoList(mDevice.getCloudDeviceID(), channelId, mChildIndex);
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
        this.albumEmptyView = rootView.findViewById(R.id.setting_album_hint_layout);
        this.aiContainerView = rootView.findViewById(R.id.setting_face_album_ll);
        this.albumActionText = rootView.findViewById(R.id.setting_album_tap_add_tv);
        this.albumActionText.setOnClickListener(this);

        // Channel tabs are built only for multi-sensor strict IPC devices. Other devices hide the
        // tab list.
        if (mDevice.isMultiSensorStrictIPC()) {
            initChannelTabs();
        } else {
            TPViewUtils.setVisibility(View.GONE, root.findViewById(R.id.setting_channel_choose_tab_rv));
        }

        // The AI detection types are collected for cachedChannelIndex, not channelIndex.
        List<Integer> detectionTypes = collectChannelDetectionTypes(cachedChannelIndex);
        RecyclerView recyclerView = root.findViewById(R.id.setting_ai_recommend_function_rv);
        View detectionRow = root.findViewById(R.id.setting_ai_detection_tv);
        TextView titleText = root.findViewById(R.id.setting_ai_recommend_function_tv);

        // Any one of these conditions hides the AI function grid, even when detection types exist.
        boolean shouldHide = mDevice.isCameraDisplay() || mDevice.isTesterIPCamera() ||
                mDevice.isDoorbell() || hasChannelOverride || mDevice.isSharedDevice(channelId);

        if (!detectionTypes.isEmpty() && !shouldHide) {
            detectionRow.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshFunctionGrid();
            TPViewUtils.setText(titleText, mDevice.isDoorbellDevice()
                    ? getString(R.string.doorbell_ai_function_title)
                    : getString(R.string.ai_function_title));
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
                getActivity(), this, mDevice.getDeviceID(), channelId, mChildIndex,
                27,
                extras
        );
    }

    public final void openVideoSharing() {
        DeviceSetupParams param = new DeviceSetupParams();
        // The first argument is true only at channel index 0, and the list type carries the raw
        // channel index.
        param.setEnterInfo(mChildIndex == 0, mDevice.getMac(), 0);
        param.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getHomeId());
        param.setUuid(mDevice.getDeviceUuid());
        param.setListType(mChildIndex);
        PluginLauncher.openAdvancedSettingFragment(this, param);
    }

    public final void onPeopleVisitClick() {
        if (mDevice.isSupportPeopleVisitFollow()) {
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
        dialog.setLayoutId(R.layout.privacy_mode_dialog_select_status)
                .setConvertViewHolder((holder, customDialog) -> bindLayoutDialogButtons(dialog, holder, customDialog))
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getActivity().getSupportFragmentManager());
    }

    public final ArrayList<Integer> getOnlineChannelIds() {
        // Device channel order is preserved. The list is empty when the share service reports no
        // channel enabled.
        ArrayList<Integer> onlineIds = new ArrayList<>();
        for (Integer channelId : mDevice.getChannelIdList()) {
            if (ServiceLocator.INSTANCE.getShareService().isShareEnabled(mDevice.getCloudDeviceID(), channelId)) {
                onlineIds.add(channelId);
            }
        }
        return onlineIds;
    }
    public static final String CONFIRM_DIALOG_TAG = IPCSettingFragment.class.getSimpleName() + "_confirmDialog";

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
        boolean space1 = rootView.findViewById(R.id.space1).getVisibility() == View.VISIBLE;
        boolean space2 = rootView.findViewById(R.id.space2).getVisibility() == View.VISIBLE;
        boolean space3 = rootView.findViewById(R.id.space3).getVisibility() == View.VISIBLE;
        boolean space4 = rootView.findViewById(R.id.space4).getVisibility() == View.VISIBLE;
        boolean space5 = rootView.findViewById(R.id.space5).getVisibility() == View.VISIBLE;
        boolean space6 = rootView.findViewById(R.id.space6).getVisibility() == View.VISIBLE;
        boolean space7 = rootView.findViewById(R.id.space7).getVisibility() == View.VISIBLE;
        boolean space8 = rootView.findViewById(R.id.space8).getVisibility() == View.VISIBLE;
        boolean space9 = rootView.findViewById(R.id.space9).getVisibility() == View.VISIBLE;
        boolean space10 = rootView.findViewById(R.id.space10).getVisibility() == View.VISIBLE;
        boolean space11 = rootView.findViewById(R.id.space11).getVisibility() == View.VISIBLE;
        boolean space12 = rootView.findViewById(R.id.space12).getVisibility() == View.VISIBLE;
        boolean space13 = rootView.findViewById(R.id.space13).getVisibility() == View.VISIBLE;
        boolean space14 = rootView.findViewById(R.id.space14).getVisibility() == View.VISIBLE;
        boolean isShowSpace = space1 || space2 || space3 || space4 || space5 || space6 || space7 || space8 || space9 || space10 || space11 || space12 || space13 || space14;
        // This should run after the fourteen spacers have their visibility set. If any one of them
        // is visible, the empty view is shown.
        if (isShowSpace) {
            rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
        }
    }

    public final void openDetectionSetting() {
        if (mDevice.getSubType() == 7) {
            startModifyActivity(1402);
        } else {
            // Strict multi-sensor IPCs open the page for the whole device with -1, while other
            // devices pass their channel.
            startModifyActivityWithRequest(14, mDevice.isMultiSensorStrictIPC() ? -1 : channelId);
        }
    }

    public final void openLedSetting() {
        startModifyActivity(45);
    }

    public final void openModifyDeviceName() {
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDevice.getDeviceID(), channelId, mChildIndex, 55, null);
    }

    public final void showResetDialog() {
        SettingManagerContext t = SettingManagerContext.INSTANCE;
        // Cloud accounts get the reset wording. Local accounts get the delete wording.
        String ttitle = ServiceLocator.INSTANCE.getAccountService().isLoggedIn() ? getString(R.string.tp_malfunction_device_reset_confirm) : getString(R.string.device_setting_delete_dialog_message);
        String tfirstBut = ServiceLocator.INSTANCE.getAccountService().isLoggedIn() ? getString(R.string.sure_delete_device) : getString(R.string.common_delete);
        TipsDialog dialog = TipsDialog.newInstance(ttitle, null, true, false);
        // Button 1 cancels and button 2 confirms. Both clicks go to onTipsDialogSecurityAction,
        // which tells them apart by id.
        dialog.addButton(1, getString(R.string.common_cancel)).addButton(2, tfirstBut).setOnClickListener((buttonId, tipsDialog) -> onTipsDialogSecurityAction(dialog, buttonId, tipsDialog)).show(getParentFragmentManager(), dialogTag);
    }

    // Returns the zero-based channel id of the first linked sensor that supports fish eye, or -1.
    public final int getFishEyeLinkageChannelId(MultiSensorLinkageBean multiSensorLinkageBean) {
        if (multiSensorLinkageBean != null && multiSensorLinkageBean.getLinkageSensorIdList() != null && multiSensorLinkageBean.getLinkageSensorIdList().length != 0) {
            for (int i = 0; i < multiSensorLinkageBean.getLinkageSensorIdList().length; i++) {
                // Linkage sensor ids are one-based and channel ids are zero-based, so sensor id 3
                // looks up channel 2. The first fish-eye channel in list order wins.
                ChannelForCover channel = mDevice.getChannelBeanByID(multiSensorLinkageBean.getLinkageSensorIdList()[i] - 1);
                if (channel != null && channel.isSupportFishEye()) {
                    return multiSensorLinkageBean.getLinkageSensorIdList()[i] - 1;
                }
            }
        }
        return -1;
    }

    public final void bindPowerModeView(View view) {
        powerModeItem = view.findViewById(R.id.powerModeItem);
        // The power mode row needs all four checks: online, low power, mode list supported, and
        // not limited to night vision mode.
        if (mDevice.isOnline() && mDevice.isLowPowerIPC() && mDevice.getLowPowerCapability().getPowerModeListSupport() && !mDevice.getLowPowerCapability().isOnlySupportNightVisionMode()) {
            powerModeItem.setOnItemViewClickListener(this).setEnable(mSettingActivity.getFlagOrDefault(59)).setSingleLineWithRightTextStyle(mDevice.getLowPowerCapability().getPowerModeStr(SettingManagerContext.INSTANCE.getPowerMode())).setVisibility(View.VISIBLE);
        } else {
            powerModeItem.setVisibility(View.GONE);
        }
    }

    public final void openDeviceModify() {
        DeviceSettingModifyActivity.startFromFragmentWithSnapshot(getActivity(), this, mDevice.getDeviceID(), mChildIndex, 5108, channelId);
    }

    public final void openBatteryDetails() {
        // Strict multi-sensor IPCs use -1 here, just as openDetectionSetting does.
        int intValue = !mDevice.isMultiSensorStrictIPC() ? channelId : -1;
        // Solar batteries open the statistics page. Any other battery opens only while the
        // fragment is attached to an activity.
        if (SettingManagerContext.INSTANCE.getBatteryInfo() != null && SettingManagerContext.INSTANCE.getBatteryInfo().isSolarBattery()) {
            BatteryStatisticsDetailsActivity.Companion.startFromFragment(getActivity(), this, 0, mDevice.getDeviceID(), intValue, mChildIndex, false);
        } else if (getActivity() != null) {
            BatteryDoorbellBatteryLauncher.startBatteryActivity(getActivity(), mDevice.getDeviceID(), mChildIndex, intValue);
        }
    }

    public final void togglePirLed() {
        appContext.devReqSetDetectionFlagAsync(getMainScope(), mDevice.getDevID(), channelId, mChildIndex, !callModeEnabled, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                // Loading is dismissed before checking the result, so it also closes on errors.
                dismissLoading();
                if (devResponse.getError() == 0) {
                    // The flag is flipped first, so the PIR LED config below is set from the new
                    // value, which matches the value that was sent.
                    IPCSettingFragment.this.callModeEnabled = !IPCSettingFragment.this.callModeEnabled;
                    if (SettingManagerContext.INSTANCE.getInfraredDetectionBean() != null) {
                        SettingManagerContext.INSTANCE.getInfraredDetectionBean().setPirLedEnabled(IPCSettingFragment.this.callModeEnabled);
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
        ChannelForSetting channelForSetting = mDevice.getChannelBeanByID(channelId);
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
                    ChannelForCover channel = mDevice.getChannelBeanByID(multiSensorLinkageBean.getLinkageSensorIdList()[i] - 1);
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
        devicePasswordItem = rootView.findViewById(R.id.devicePasswordItem);
        String pswString;
        ChannelForSetting channelForSetting = mDevice.getChannelBeanByID(channelId);
        // The password row and its tvDevicePsw header are shown only for an active, online channel
        // that isOurOwnDevice. In every other case both are hidden together.
        if (channelForSetting != null && channelForSetting.isActive() && channelForSetting.isOnline()) {
            if (channelForSetting.isOurOwnDevice()) {
                if (channelForSetting.isHasPwd()) {
                    pswString = getString(R.string.tp_message_engineering_quick_setup_already_set);
                } else {
                    pswString = getString(R.string.tp_message_engineering_quick_setup_already_not_set);
                }
                rootView.findViewById(R.id.tvDevicePsw).setVisibility(View.VISIBLE);
                devicePasswordItem.setVisibility(View.VISIBLE);
                devicePasswordItem.setOnItemViewClickListener(this).setEnable(true).setSingleLineWithRightTextStyle(getString(R.string.tp_message_engineering_net_configure_set_password), pswString, 0);
            } else {
                devicePasswordItem.setVisibility(View.GONE);
                rootView.findViewById(R.id.tvDevicePsw).setVisibility(View.GONE);
            }
        } else {
            devicePasswordItem.setVisibility(View.GONE);
            rootView.findViewById(R.id.tvDevicePsw).setVisibility(View.GONE);
        }
    }

    public final void openSubSetting13() {
        startModifyActivityWithRequest(13, mDevice.isMultiSensorStrictIPC() ? -1 : channelId);
    }

    public final void toggleCloudSwitch() {
        // The request asks for the opposite of the current state. Local state is flipped only
        // after the server returns error 0, so a failed call leaves the switch as it was.
        boolean isEnable = !wifiDirectEnabled;
        mNetworkProvider.setCallEnabled(getMainScope(), mDevice.getCloudDeviceID(), channelId, isEnable, new ResponseHandler<Unit>() {
            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResponse(int error, Unit result, String message) {
                dismissLoading();
                if (error == 0) {
                    // The shared context is written before the field flips, so it gets the same
                    // new value the field ends with. Swapping these two lines would store the old
                    // value.
                    SettingManagerContext.INSTANCE.setWifiDirectState(!IPCSettingFragment.this.wifiDirectEnabled);
                    IPCSettingFragment.this.wifiDirectEnabled = !IPCSettingFragment.this.wifiDirectEnabled;
                    IPCSettingFragment.this.callModeItem.updateSwitchStatus(IPCSettingFragment.this.wifiDirectEnabled);
                    return;
                }
                showToast(message);
            }
        });
    }

    public final void openPluginMarket() {
        ARouter.getInstance().build("/TPPluginMarket/PluginListActivity").withInt("setting_plugin_list_type", mChildIndex).withString("setting_plugin_dev_token", mDevice.getToken()).withString("setting_plugin_ip", mDevice.getIP()).withString("setting_plugin_dev_id", mDevice.getCloudDeviceID()).navigation();
    }

    public final void showPicEditTextDialog() {
        CommonWithPicEditTextDialog.newWithEditContent(getString(R.string.modify_name_title), true, false, 4, null).setOnConfirmClickListener(picEditTextDialog -> onPicEditTextConfirm(picEditTextDialog)).show(getParentFragmentManager(), dialogTag);
    }

    public final void openModifyDevice102() {
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDevice.getDeviceID(), -1, mChildIndex, 102, null);
    }

    public final void bindMessagePushItems(View view) {
        boolean supportMessagePush;
        if (mDevice.isNVRChannelDevice(channelId)) {
            ChannelForSetting channel = mDevice.getChannelBeanByID(channelId);
            supportMessagePush = channel != null && channel.isSupportMessagePush();
        } else {
            supportMessagePush = mDevice.isSupportMessagePush() || (mDevice.isMultiSensorStrictIPC() && mDevice.getSupportMsgPushChannelNum() > 0);
        }
        // When callRecordHidden is set, the item is shown even without message push support or on
        // a battery doorbell.
        boolean showMsgPush = (!mDevice.isBatteryDoorbell() && supportMessagePush) || callRecordHidden;

        messagePushItem = view.findViewById(R.id.messagePushItem);
        boolean isSupportMessageList = mInfoProvider.isSupportMessageList();
        // The message push item appears only for channelIndex 0, and only when the message list is
        // supported and the user has permission.
        if (isSupportMessageList && mChildIndex == 0 && showMsgPush && hasPermission) {
            messagePushItem.setOnItemViewClickListener(this).updateRightTv(SettingUtil.INSTANCE.getMsgPushStatusText(mDevice)).setVisibility(View.VISIBLE);
            // When callRecordHidden is set, the enable flag is not applied and the item keeps its
            // default enabled state.
            if (!callRecordHidden) {
                messagePushItem.setEnable(mSettingActivity.getFlagOrDefault(5));
            }
        } else {
            messagePushItem.setVisibility(View.GONE);
        }
        secondaryMessagePushItem = view.findViewById(R.id.secondaryMessagePushItem);
        boolean showUnarmMsg = hasPermission && hasAlarmChannel() && !mDevice.isDoorbellDevice();
        if (showUnarmMsg) {
            secondaryMessagePushItem.setOnItemViewClickListener(this).setEnable(mSettingActivity.getFlagOrDefault(7)).setVisibility(View.VISIBLE);
            updateAlarmStatus();
        } else {
            secondaryMessagePushItem.setVisibility(View.GONE);
        }
        View messageTitle = view.findViewById(R.id.messageDeviceTitle);
        // This must run after both items above have their visibility set. The header is hidden
        // only when neither item is visible.
        if (messagePushItem.getVisibility() != View.VISIBLE && secondaryMessagePushItem.getVisibility() != View.VISIBLE) {
            messageTitle.setVisibility(View.GONE);
        } else {
            TextView alarmTimeResTv = view.findViewById(R.id.tvDeviceMessage);
            alarmTimeResTv.setText(mDevice.isSolarController() ? R.string.solar_controller_alarm_tips : R.string.tp_alert_time);
            messageTitle.setVisibility(View.VISIBLE);
        }
    }

    public final void openWifiSetting() {
        Bundle bundle = new Bundle();
        // Without connection info, the page opens with an empty bundle and no preset SSID.
        if (wifiConnectionInfo != null) {
            bundle.putString("wifi_ssid", wifiConnectionInfo.getSsid());
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDevice.getDeviceID(), channelId, mChildIndex, 56, bundle);
    }

    public final void onSettingClick() {
        // Channel id -1, or a device type other than 1, leads to the reset confirmation. Only a
        // channel of a type 1 device goes back to the add-device flow.
        if (channelId == -1 || mDevice.getType() != 1) {
            showResetConfirmDialog();
            return;
        }
        ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddFragmentSimple(this, mDevice.getDeviceID(), mChildIndex, channelId);
    }

    public final void openSolarControllerSetting() {
        // Devices with solar controller capability open page 4802, and all others open page 48.
        if (mDevice.isSupportSolarControllerCapability()) {
            startModifyActivity(4802);
        } else {
            startModifyActivity(48);
        }
    }

    public final void showTipsDialog() {
        TipsDialog.newInstance(getString(R.string.tp_alarm_sub_no_cloud_des), null, false, false).addButton(2, getString(R.string.common_ok)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonId, TipsDialog tipsDialog) {
                tipsDialog.dismiss();
            }
        }).show(getParentFragmentManager(), dialogTag);
    }

    public final void requestAccountAndOpen() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        String account = serviceLocator.getAccountService().getAccountName();
        serviceLocator.getAccountService().requestAccountInfo(getMainScope(), account, new ResponseHandler<String>() {
            @Override
            public void onResponse(int error, String result, String message) {
                dismissLoading();
                if (error == 0) {
                    ServiceLocator.INSTANCE.getAccountService().openAccountPageForResult(mSettingActivity, account, 1);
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
        if (mDevice.isPanoramaCloseupDevice()) {
            // Panorama closeup devices take visibility and the switch state from the first linkage
            // bean that has a fish-eye channel. Other devices read the tracking config, where only
            // the exact string "on" counts as enabled.
            MultiSensorLinkageBean bean = findFishEyeLinkageBean(mInfoProvider.getMultiSensorList(1));
            visibility = bean != null;
            if (visibility) {
                switchStatus = bean.isEnabled();
            }
        } else if (mDevice.isSupportPanoramicTracking() || mDevice.isDoubleSensorGunBallDevice()) {
            PanoramicTrackingConfigBean bean = SettingManagerContext.INSTANCE.getPanoramicTrackingConfig();
            visibility = bean != null;
            if (visibility) {
                switchStatus = TextUtils.equals(bean.getEnabled(), "on");
            }
        }

        firstLayout = view.findViewById(R.id.firstLayout);
        // Permission is required on top of feature support.
        TPViewUtils.setVisibility(visibility && hasPermission ? View.VISIBLE : View.GONE, firstLayout);
        TPViewUtils.setEnabled(mSettingActivity.getFlagOrDefault(42), firstLayout);
        TPViewUtils.setOnClickListenerTo(this, firstLayout);
        hintTextView = view.findViewById(R.id.firstHint);
        // The longer description is used only when the feature is shown and switched on.
        TPViewUtils.setText(hintTextView, getString(visibility && switchStatus ? R.string.main_item_panoramic_tracking_desc_wordy : R.string.main_item_panoramic_tracking_desc));

        calibrationLayout = (RelativeLayout) view.findViewById(R.id.calibration_device);
        TPViewUtils.setVisibility(mDevice.isGunBallDevice() && hasPermission ? View.VISIBLE : View.GONE, calibrationLayout);
        TPViewUtils.setOnClickListenerTo(this, calibrationLayout);
        int resId = mDevice.isSupportCalibration() ? R.string.calibration_icon_desc : R.string.calibration_icon_desc_home;
        TPViewUtils.setText((TextView) view.findViewById(R.id.devCalibrationTitle), getString(resId));
        calibrationStatusText = view.findViewById(R.id.calibration_icon_status);
        checkStorageCalibration();

        gunBallTitleText = view.findViewById(R.id.tvGunBallDevice);
        String title = mDevice.isGunBallDevice() ? getString(R.string.gun_ball_binding_item_title) : getString(R.string.panoramic_tracking_gun_ball_device_title);
        TPViewUtils.setText(gunBallTitleText, title);
        // This uses flag 42, the same flag that enables the tracking row. The spacer is visible
        // exactly when that row is disabled.
        if (!mSettingActivity.getFlagOrDefault(42)) {
            TPViewUtils.setVisibility(View.VISIBLE, view.findViewById(R.id.emptySpace14));
        } else {
            TPViewUtils.setVisibility(View.GONE, view.findViewById(R.id.emptySpace14));
        }
    }

    public final void checkStrictIpcAndNotify() {
        // Strict multi-sensor IPCs and strict NVRs with more than one online channel cannot use
        // the repeater. They go to requestCancelShare instead of the confirmation dialog.
        boolean cannotRepeater = (mDevice.isMultiSensorStrictIPC() || mDevice.isStrictNVRDevice()) && getOnlineChannelIds().size() > 1;
        if (cannotRepeater) {
            if (mSettingActivity != null) {
                mSettingActivity.requestCancelShare(true);
            }
        } else {
            int content = (mDevice.isMultiSensorStrictIPC() || mDevice.isStrictNVRDevice()) ? R.string.tp_repeater_multi_sensor_ivm_wifi_config_des : R.string.tp_repeater_sensor_wifi_config_des;
            TipsDialog.newInstance(getString(R.string.tp_repeater_multi_sensor_ivm_wifi_config_title), getString(content), false, false).addButton(1, getString(R.string.yin_cancel)).addButton(2, getString(R.string.tp_repeater_multi_sensor_ivm_wifi_config_title), R.color.dialog_button_highlight).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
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
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDevice.getDeviceID(), channelId, mChildIndex, 5107, bundle);
    }

    public final void showPanoramicTipsDialog() {
        // Devices that support panoramic tracking, or double-sensor gun-ball devices, get the
        // unsupported-camera text. All others get the gun-ball text.
        String decResId = mDevice.isSupportPanoramicTracking() || mDevice.isDoubleSensorGunBallDevice() ? getString(R.string.panoramic_tracking_unsupported_cat_desc) : getString(R.string.panoramic_tracking_unsupported_gun_ball_desc);
        TipsDialog.newInstance(decResId, "", true, false).addButton(2, getString(R.string.common_ok)).setOnClickListener((buttonId, tipsDialog) -> onTipsDialogDismiss(buttonId, tipsDialog)).show(getParentFragmentManager(), dialogTag);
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
                    showToast(errorCode == -67214 ? getString(R.string.calibration_tip_failed_3_times) : TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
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
                TPViewUtils.setText(calibrationStatusText, getString(R.string.calibration_status_calibrating));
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
                    showToast(getString(R.string.calibration_status_remind));
                }
                calibrationMode = 3;
                // A stopped calibration clears the status line instead of showing a mode text.
                TPViewUtils.setText(calibrationStatusText, "");
                break;
        }
        // This runs for every status. For a status other than 0, 2 or 3, calibrationMode is
        // unchanged and the previous mode is pushed again.
        SettingManagerContext.INSTANCE.setCalibState(calibrationMode);
    }

    public final void updateTitleVisibility() {
        View tvDevice = rootView.findViewById(R.id.tvDevice);
        View tvDeviceSetting = rootView.findViewById(R.id.tvDeviceSetting);
        View tvWifiSetting = rootView.findViewById(R.id.tvWifiSetting);
        View tvINfraredLed = rootView.findViewById(R.id.tvINfraredLed);
        // The device group title is hidden only when all four subtitles are hidden, so it needs to
        // run after those are set.
        if (tvDevice.getVisibility() != View.VISIBLE && tvDeviceSetting.getVisibility() != View.VISIBLE && tvWifiSetting.getVisibility() != View.VISIBLE && tvINfraredLed.getVisibility() != View.VISIBLE) {
            rootView.findViewById(R.id.deviceTitleAll).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.deviceTitleAll).setVisibility(View.VISIBLE);
        }
    }
    public static final String SETTING_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_setting";
    public static final String KEY_DEVICE_MODE = IPCSettingFragment.class.getSimpleName() + "_deviceMode";
    public static final String NOTICE_DIALOG_TAG = IPCSettingFragment.class.getSimpleName() + "_noticeDialog";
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
        ChannelForSetting ipcChannelForSetting = mDevice.getChannelBeanByID(channelId);
        // A channel that cannot be found counts as hidden, so the request below then asks to show
        // it; the request always sends the opposite of the current state.
        boolean isHide = ipcChannelForSetting == null || ipcChannelForSetting.isHidden();
        mInfoProvider.reqSetChannelHidden(mDevice.getCloudDeviceID(), this.mChildIndex, channelId, !isHide, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                if (devResponse.getError() == 0) {
                    mDevice = mSettingActivity.refreshDevice();
                    ChannelForSetting ipcChannelForSetting = mDevice.getChannelBeanByID(channelId);
                    // The switch is set from the refreshed device, not from the value just
                    // requested, so it shows whatever state the device now reports.
                    IPCSettingFragment.this.channelHiddenItem.updateSwitchStatus(ipcChannelForSetting != null && ipcChannelForSetting.isHidden());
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
        if (!mDevice.isSupportShadow() || mChildIndex != 0) {
            openSubSetting13();
            return;
        }
        queryShadowEnabled(enabled -> onChannelSettingResult(enabled));
    }

    public final void showEnableConfirmDialog(boolean enable) {
        TipsDialog.newInstance(getString(R.string.enableConfirmTip), null, true, false)
                .addButton(1, getString(R.string.cancel))
                .addButton(2, getString(R.string.confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Only button 2 (confirm) acts. Enabling leads to the reboot dialog, and
                        // disabling leads to the Wi-Fi dialog.
                        if (which == 2) {
                            if (enable) {
                                IPCSettingFragment.this.showRebootDialog();
                            } else {
                                IPCSettingFragment.showWifiDialog(IPCSettingFragment.this);
                            }
                        }
                    }
                })
                .show(getParentFragmentManager(), TAG);
    }

    public int getWifiSignalIconRes(int rssi) {
        // The reported RSSI is graded as the row grades it (getChannelStatus: 1 strong, 2 medium,
        // 3 weak); for example, -80 dBm looks up the drawable "device_add_wifi3". getIdentifier
        // returns 0 when no drawable has that name.
        String iconName = "device_add_wifi" + getChannelStatus(rssi);
        return mSettingActivity.getResources().getIdentifier(iconName, "drawable", mSettingActivity.getPackageName());
    }

    public final void initLowPowerItem(View view){
        lowPowerItem = view.findViewById(R.id.lowPowerModeItem);
        // Manual power mode needs an online low-power IPC whose capability supports a mode list
        // and only the night-vision mode.
        boolean manualSupport = mDevice.isOnline() && mDevice.isLowPowerIPC() && mDevice.getLowPowerCapability().getPowerModeListSupport() &&
                mDevice.getLowPowerCapability().isOnlySupportNightVisionMode();
        if (manualSupport) {
            lowPowerItem.setOnItemViewClickListener(this)
                    .setEnable(true)
                    .setSingleLineWithRightTextStyle(getString(SettingManagerContext.INSTANCE.getPowerMode() == 7 ? R.string.textOn : R.string.textOff))
                    .setVisibility(View.VISIBLE);
        } else {
            lowPowerItem.setVisibility(View.GONE);
        }
    }

    public final void openNotificationWaySetting(){
        Bundle bundle = new Bundle();
        bundle.putInt("setting_notification_way_flag", 5);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(this.getActivity(), this, mDevice.getDeviceID(), this.channelId, this.mChildIndex, 207, bundle);
    }

    public final void confirmDeviceAction() {
        // Only single-load solar controllers must confirm before the modify page opens.
        if (!isSingleLoadSolarController()) {
            startModifyActivity(4801);
        } else {
            TipsDialog.newInstance(getString(R.string.deviceActionTip), "", false, false)
                    .addButton(1, getString(R.string.cancel))
                    .addButton(2, getString(R.string.proceed))
                    .setOnClickListener((which, tipsDialog) -> onResetDialogResult(which, tipsDialog))
                    .show(getParentFragmentManager(), TAG);
        }
    }

    public final void showChangePwdDialog(){
        ChannelForSetting channelX = mDevice.getChannelBeanByID(channelId);
        DeviceForSetting childDevX = null;
        if (channelX != null) {
            childDevX = mInfoProvider.getDeviceById(channelX.getDeviceIdUnderChannel(), 0);
        }
        // The verify-code link is offered only when the channel's device was found and supports
        // verification.
        CommonWithPicEditTextDialog editDialog = CommonWithPicEditTextDialog.newWithHelpText(getString(R.string.changePasswordTitle), true, false, 4, getString(R.string.changePasswordTitle), getString(R.string.changePasswordHelp), (childDevX != null) && childDevX.isSupportVerificationChangePwd());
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
                            SettingModifyDevPwdByVerifyCodeActivity.start(mSettingActivity, finalChildDevX.getCloudDeviceID(), finalChildDevX.getChannelID(), 0);
                            onJumpToVerifyCode(IPCSettingFragment.this, dialog);
                        }
                    }
                }).show(getParentFragmentManager(), TAG);
    }

    public final void initAiGrid(View view) {
        // Needs an AI device and an attached activity, because the adapter and layout manager are
        // built from the activity.
        if (mDevice.isAIDevice() && getActivity() != null) {
            RecyclerView supportAIType = view.findViewById(R.id.aiTypeList);
            adapter = new FeatureGridAdapter(getActivity(), R.layout.device_setting_ipc_switch_function_item_for_recycle_view_layout);
            // Detection types are laid out four per row.
            GridLayoutManager aiManage = new GridLayoutManager(getActivity(), 4);
            supportAIType.setLayoutManager(aiManage);
            supportAIType.setAdapter(adapter);
            adapter.setData(collectDetectionTypes());
        }
    }

    public final void initPanelItem(){
        DeviceSettingActivity activity = mSettingActivity;
        panelItem.setOnItemViewClickListener(this)
                .setEnable(activity != null && activity.getFlagOrDefault(73))
                .setVisibility(hasPermission && mDevice.isSupportPanelCapability() ? View.VISIBLE : View.GONE);
        String mLevelStatus = SettingManagerContext.INSTANCE.getPanelBrightnessLevel();
        // The right text and mode change only when a level is stored. Otherwise the previous mode
        // value stays.
        if (!TextUtils.isEmpty(mLevelStatus)) {
            mode = SettingUtil.INSTANCE.levelToIndex(mLevelStatus);
            panelItem.updateRightTv(String.valueOf(mode));
        }

    }

    public final void showPushLimitWheel() {
        ArrayList<String> options = SettingUtil.INSTANCE.getDefaultDurationOptions();
        new TPSingleWheelDialog.Builder(mSettingActivity)
                .add(options, false,
                        options.indexOf(
                                DeviceSettingHelper.INSTANCE.getPushStrategyText(SettingManagerContext.INSTANCE.getMsgPushLimitConfig(channelId))
                        )
                )
                .setOnTitleClickListener(new TPSingleWheelDialog.OnTitleClickListener() {
                    @Override
                    public void onCancelClicked() {
                    }

                    @Override
                    public void onConfirmClicked(String selectedItem) {
                        CloudMsgPushLimitConfig config = new CloudMsgPushLimitConfig(0, null, null);
                        if (!TextUtils.equals(selectedItem, getString(R.string.noLimit))) {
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
                        doSetMsgPushLimit(IPCSettingFragment.this, config);
                    }
                })
                .build()
                .showFromBottom();
    }

    public final void openDeviceSettingModify2(){
        DeviceSettingModifyActivity.startFromFragmentWithBundle(this.mSettingActivity, this, mDevice.getDeviceID(), this.channelId, this.mChildIndex, 46, new Bundle());
    }

    public final void showDeleteConfirmDialog2() {
        String btn2Text = getString(R.string.gotIt);

        TipsDialog dialog = TipsDialog.newInstance(getString(R.string.noticeTip), "", true, false)
                .addButton(2, btn2Text)
                .setOnClickListener((which, tipsDialog) -> onTipsDialogCancel(which, tipsDialog));
        dialog.show(getParentFragmentManager(), NOTICE_DIALOG_TAG);
    }

    public final void initAiPlugItem(View view){
        aiPlugItem = view.findViewById(R.id.aiPlugItem);
        aiPlugItem.setOnItemViewClickListener(this);
        aiPlugItem.setVisibility((mDevice.isOnline() && mDevice.isSupportAIPlugUpgrade()) ? View.VISIBLE : View.GONE);
        // The upgrade check runs under the same condition that makes the item visible.
        if(mDevice.isOnline() && mDevice.isSupportAIPlugUpgrade()) {
            checkAiPlugUpgrade();
        }
    }

    public final void initPassengerItem(View view) {
        passengerFlowItem = view.findViewById(R.id.passengerStatisticsItem);
        if(mDevice.isSupportPassengerStatistics() && hasPermission){
            // Missing passenger statistics count as off.
            boolean open = managerContext.getPassengerFlow() != null && managerContext.getPassengerFlow().getEnable();
            passengerFlowItem.setOnItemViewClickListener(this)
                    .setEnable(mSettingActivity.getFlagOrDefault(14))
                    .updateRightTv(getString(open ? R.string.textOn : R.string.textOff))
                    .setVisibility(View.VISIBLE);
        } else {
            passengerFlowItem.setVisibility(View.GONE);
        }
    }

    public final void toggleDeviceFlag() {
        // Sends the negation of the cached detection flag. On success the cache is flipped locally
        // instead of being re-read from the device.
        appContext.devReqSetDetectionEnable(mDevice.getCloudDeviceID(), channelId, mChildIndex, !managerContext.isDetectionEnabled(channelId), new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                // Only negative codes count as failure here, while the other requests in this
                // class treat any non-zero code as failure.
                if (devResponse.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                } else {
                    SettingManagerContext settingManagerContext = IPCSettingFragment.this.managerContext;
                    settingManagerContext.updateDetectionEnabled(!settingManagerContext.isDetectionEnabled(getChannelId(IPCSettingFragment.this)), mDevice.getCloudDeviceID(), getChannelId(IPCSettingFragment.this), mChildIndex);
                    onSecondLayoutClick(IPCSettingFragment.this, IPCSettingFragment.this.rootView);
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
        boolean dormantStatus = UtilsKt.isDryDoorbellSleeping(online, mDevice.isSupportShadow(), mDevice.getSubType());
        if (dormantStatus) {
            UtilsKt.showPirDetectTips(getParentFragmentManager(), KEY_DEVICE_MODE, true, null);
        }
    }

    public final void initDoorbellItem(View view) {
        doorbellItem = (SettingItemView) view.findViewById(R.id.setting_doorbell_item);
        // Only doorbells and type 5 devices get a new title. Others keep the title from the
        // layout.
        if (mDevice.isDoorbellDevice()) {
            doorbellItem.updateTitleTv(getString(R.string.doorbell_setting_title));
        } else if (mDevice.getType() == 5) {
            doorbellItem.updateTitleTv(getString(R.string.special_device_setting_title));
        }
        // Visibility does not depend on the title branch above. A single-channel device or a cheap
        // battery doorbell never shows the item.
        boolean needShow = hasPermission && !mDevice.isCheapBatteryDoorbell() && !mDevice.isSingleChannel();
        doorbellItem.setOnItemViewClickListener(this).setVisibility(needShow ? View.VISIBLE : View.GONE);
        if (isDoorbellSettingOn) {
            doorbellItem.updateSubTitleTv(getString(R.string.doorbell_setting_subtitle_on));
        } else {
            doorbellItem.updateSubTitleTv(getString(R.string.doorbell_setting_subtitle_default));
        }
    }

    public final void initPeopleRoiItem(View view) {
        peopleRoiItem = view.findViewById(R.id.peopleRoiItem);
        // The item is shown only with permission and device support for people ROI.
        if(mDevice.isSupportPeopleRoi() && hasPermission){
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
        if(mSettingActivity.isDestroyed()) return;
        if (response.getError() == 0) {
            mDevice = mSettingActivity.refreshDevice();
            // Subtype 7 has its own upgrade display and skips the badge below.
            if(mDevice.getSubType() == 7){
                updateControllerUpgrade();
                return;
            }
            ChannelForSetting channelForSetting = mDevice.getChannelBeanByID(channelId);
            // Channels of a type 1 device use the channel's own upgrade flag, and a missing
            // channel means no upgrade. Everything else uses the device flag.
            boolean needUpgrade = channelId != -1
                ? (mDevice.getType() == 1)
                    ? (channelForSetting != null && channelForSetting.needUpgrade())
                    : mDevice.needUpgrade()
                : mDevice.needUpgrade();
            upgradeItem.updateRightDynamicIvVisibility(needUpgrade);
        }
    }

    public final void toggleSwitchFlag() {
        // Sends the negation of the remotePlayEnabled field, then flips the shared context's value
        // once the request succeeds.
        mCloudProvider.reqSetChannelEnabledAsync(mDevice.getCloudDeviceID(), mChildIndex, channelId, !remotePlayEnabled, new DevCallback(){

            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                if (devResponse.getError() == 0) {
                    SettingManagerContext context = SettingManagerContext.INSTANCE;
                    context.setRemoteEnable(!IPCSettingFragment.this.remotePlayEnabled);
                    updateContent();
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
        mInfoProvider.reqLoadAIPlugs(mDevice.getCloudDeviceID(), mChildIndex, new DevCallback() {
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
                    IPCSettingFragment.this.aiPlugItem.updateRightDynamicIvVisibility(hasNewVersion)
                            .updateRightDynamicIv(R.drawable.newVersionIcon);
                }
            }

            @Override
            public void onLoading() {
            }
        }, AI_PLUG_REQ_TAG);
    }

    /**
     * The device token is asked for again; a new token reloads the device's settings.
     */
    private void refreshDevToken() {
        ServiceLocator.INSTANCE.getDeviceListService().requestDeviceToken(mDevice.getCloudDeviceID(), new ResponseHandler<String>() {
            @Override
            public void onResponse(int error, String token, String msg) {
                dismissLoading();
                if (error == 0) {
                    mSettingActivity.loadDeviceSettings();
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

    private void setItemsEnabled(boolean enabled) {
        TPViewUtils.setEnabled(enabled, rootView);
    }

    private static void setChannelStatus(IPCSettingFragment fragment, int error) {
        fragment.dismissLoading();
        if (error != 0) {
            fragment.showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
    }

    private static void setChannelMode(IPCSettingFragment fragment, int error) {
        fragment.dismissLoading();
        if (error == 0) {
            fragment.mSettingActivity.loadDeviceSettings();
        } else {
            fragment.showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
    }

    private static void onVerifyFailed(IPCSettingFragment fragment) {
        fragment.showToast(TPNetworkContext.INSTANCE.getErrorMessage(-40401));
    }

    private static void refreshPetDetect(IPCSettingFragment fragment) {
        fragment.finishWithDeleteSuccess();
    }

    private static void startPetDetectCheck(IPCSettingFragment fragment) {
        fragment.deleteDeviceFromCloud();
    }

    private static void startWifiStatusCheck(IPCSettingFragment fragment) {
        fragment.deleteDeviceFromCloud();
    }

    private static void refreshWifiDirect(IPCSettingFragment fragment) {
        fragment.loadWifiInfo();
    }

    private static void refreshCallMode(IPCSettingFragment fragment) {
        fragment.updateWifiItem();
    }

    /**
     * The channel of a shared device is removed from this account's list; success leaves the page
     * as a delete does.
     */
    private static void refreshAiPlug(IPCSettingFragment fragment) {
        ArrayList<Integer> channelIds = new ArrayList<>();
        channelIds.add(fragment.channelId);
        ServiceLocator.INSTANCE.getDeviceListService().removeChannels(fragment.mDevice.getCloudDeviceID(), fragment.mChildIndex,
                channelIds, new LoadingCallback() {
                    @Override
                    public void onLoading() {
                        fragment.showLoading("");
                    }

                    @Override
                    public void onFinish(int error) {
                        fragment.dismissLoading();
                        if (error == 0) {
                            fragment.finishWithDeleteSuccess();
                        } else {
                            fragment.showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                        }
                    }
                }, ServiceLocator.INSTANCE.getAccountService().getAccountId());
    }

    private void switchDetection() {
        toggleMotionSetting();
    }

    private static void proceedAfterMutexCheck(IPCSettingFragment fragment) {
        fragment.switchDetection();
    }

    private static void onRefreshRequested(IPCSettingFragment fragment) {
        TPViewUtils.setText(fragment.calibrationStatusText, fragment.getStatusTextForMode());
    }

    /**
     * A cancelled calibration run no longer updates the progress dialog.
     */
    private static void setHideChannelEnabled(IPCSettingFragment fragment, boolean canceled) {
        fragment.calibCanceled = canceled;
    }

    private static void updateDoorbellMsgItem(IPCSettingFragment fragment, View view) {
        fragment.initMessagePushItems(view);
    }

    /**
     * The confirmed fish-eye mode and install type are kept, the install type stored for the
     * channel, and the fish-eye row drawn again.
     */
    private static void applyPendingValues(IPCSettingFragment fragment, int mode, int installType) {
        fragment.fishEyeMode = mode;
        fragment.fishEyeInstallType = installType;
        fragment.mInfoProvider.setFishEyeInstallStyle(fragment.requireContext(), installType, fragment.mDevice.getDeviceID(), fragment.channelId);
        fragment.initFishEyeItem();
    }

    private static void handleAllChannelsSet(IPCSettingFragment fragment) {
        fragment.mSettingActivity.loadDeviceSettings();
    }

    private static void onFishEyeChannelsSaved(IPCSettingFragment fragment) {
        fragment.initFishEyeItem();
    }

    private static void onLinkageChannelsSaved(IPCSettingFragment fragment) {
        fragment.initMultiSensorItem(fragment.rootView);
    }

    private static void onRepeaterUpdated(IPCSettingFragment fragment) {
        fragment.initPirLedItem();
    }

    private static void showWifiDialog(IPCSettingFragment fragment) {
        fragment.openWifiSetting();
    }

    private static void onJumpToVerifyCode(IPCSettingFragment fragment, PicEditTextDialog dialog) {
        dialog.dismiss();
    }

    private static void onSecondLayoutClick(IPCSettingFragment fragment, View view) {
        fragment.bindPanoramicTrackingItem(view);
    }

    /**
     * The app-mall rows: the notify entry and the application market.
     */
    private void initServiceItems() {
        initNotifyItem(rootView);
        initAppMarketItem(rootView);
    }

    /**
     * The password typed for the channel's device logs the channel in again.
     */
    private static void applyDeviceName(IPCSettingFragment fragment, String password) {
        fragment.checkDeviceAndUpdate(password);
    }

    private static void showQRCode(IPCSettingFragment fragment) {
        fragment.openModifyDevice102();
    }

    /**
     * The exposure optimisation switch was sent as the negation of wasEnabled; an accepted answer
     * keeps the new state and draws the row again.
     */
    private Unit onExposeOptimizeSwitched(boolean wasEnabled, DevResponse response) {
        dismissLoading();
        if (response.getError() == 0) {
            SettingManagerContext.INSTANCE.setStoredFlag(!wasEnabled);
            updateExposeOptimizeItem();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
        }
        return Unit.INSTANCE;
    }

    public SettingItemView channelHeaderItem;
    public SettingItemView channelInfoItem;
    public SettingItemView nvrChannelItem;
    public SettingItemView nvrStorageItem;
    public SettingItemView hubChannelListItem;
    public SettingItemView hubItem;

    /**
     * A row that opens the modify page of the given type for the given channel when clicked.
     */
    private SettingItemView.OnItemViewClickListener openPageOnClick(int modifyTag, int pageChannelId) {
        return new SettingItemView.OnItemViewClickListener() {
            @Override
            public void onItemViewClicked(SettingItemView settingItemView) {
                startModifyActivityWithRequest(modifyTag, pageChannelId);
            }

            @Override
            public void onItemSwitchClicked(SettingItemView settingItemView) {
            }
        };
    }

    public final void initChannelHeader() {
        channelHeaderItem = rootView.findViewById(R.id.setting_channel_header_item);
        ChannelForSetting channel = mDevice.getChannelBeanByID(channelId);
        channelHeaderItem.updateRightTv(channel != null ? channel.getName() : "")
                .setOnItemViewClickListener(openPageOnClick(106, channelId))
                .setVisibility(View.VISIBLE);
    }

    public final void initChannelInfoItem(View view) {
        channelInfoItem = view.findViewById(R.id.setting_channel_info_item);
        channelInfoItem.setOnItemViewClickListener(openPageOnClick(1, channelId))
                .setVisibility(View.VISIBLE);
    }

    public final void initNvrChannelItem(View view) {
        nvrChannelItem = view.findViewById(R.id.setting_nvr_channel_item);
        if (mDevice.isSupportNVR4()) {
            nvrChannelItem.setOnItemViewClickListener(openPageOnClick(105, channelId))
                    .setVisibility(View.VISIBLE);
        } else {
            nvrChannelItem.setVisibility(View.GONE);
        }
    }

    public final void initNvrStorageItem() {
        nvrStorageItem = rootView.findViewById(R.id.setting_nvr_storage_item);
        if (mDevice.isSupportHardDiskManager()) {
            nvrStorageItem.setOnItemViewClickListener(openPageOnClick(9, -1))
                    .setVisibility(View.VISIBLE);
        } else {
            nvrStorageItem.setVisibility(View.GONE);
        }
    }

    public final void initHubChannelListItem() {
        hubChannelListItem = rootView.findViewById(R.id.setting_hub_channel_list_item);
        hubChannelListItem.setOnItemViewClickListener(new SettingItemView.OnItemViewClickListener() {
            @Override
            public void onItemViewClicked(SettingItemView settingItemView) {
                ArrayList<Integer> channelIdList = new ArrayList<>();
                for (ChannelForSetting channelForSetting : mDevice.getChannelList()) {
                    channelIdList.add(channelForSetting.getChannelID());
                }
                ServiceLocator.INSTANCE.getDeviceListService().openChannelSelectPage(mSettingActivity,
                        mDevice.getDeviceID(), mChildIndex, channelIdList);
            }

            @Override
            public void onItemSwitchClicked(SettingItemView settingItemView) {
            }
        }).setVisibility(View.VISIBLE);
    }

    public final void initHubItem() {
        hubItem = rootView.findViewById(R.id.setting_hub_item);
        hubItem.setOnItemViewClickListener(openPageOnClick(1, -1))
                .setVisibility(View.VISIBLE);
    }

    public final void initData() {
        // settingActivity is assigned before refreshDevice is called, and every later step reads
        // device, channelIndex and channelId, so this line must stay first.
        mDevice = (mSettingActivity = (DeviceSettingActivity) requireActivity()).refreshDevice();
        mChildIndex = mSettingActivity.getListType();
        channelId = mSettingActivity.getChannelId();
        hasPermission = !mSettingActivity.isSharedDevice(mDevice);
        SettingManagerContext context = SettingManagerContext.INSTANCE;
        alarmEnabled = context.isAlarmEnabled();
        fishEyeEnabled = context.isFishEyeEnabled();
        dataChanged = false;
        isFirstShow = true;
        needRefresh = true;
        ChannelForSetting channelForSetting = mDevice.getChannelBeanByID(channelId);
        // Counts as online only on channel index 0, with a known, active channel and an online
        // device. isChannelActive below ignores the index and uses the channel's own online flag
        // instead.
        isChannelOnline = mChildIndex == 0 && channelForSetting != null && channelForSetting.isActive() && mDevice.isOnline();
        isChannelActive = channelForSetting != null && channelForSetting.isActive() && channelForSetting.isOnline();
        // Wi-Fi info is skipped for the channel of a type 1 device (channelId -1 means no
        // channel), for channel index 2, and for shared channels.
        if (hasPermission && mDevice.isSupportConnectWifi() && (channelId == -1 || mDevice.getType() != 1)
                && mChildIndex != 2 && !mDevice.isSharedDevice(channelId)) {
            loadWifiInfo();
        }
        if (ServiceLocator.INSTANCE.getAccountService().isLoggedIn() && !mDevice.isOthers() && mDevice.isSupportCallRecord(mChildIndex) && hasPermission) {
            requestCallRecordInfo();
        }
        // The && pairs bind before ||. For type 1 the channel's own capability decides, and a
        // missing channel gives false. For every other type the device-level capability decides.
        supportTimingReboot = mDevice.getType() == 1 && channelForSetting != null && channelForSetting.isSupportTimingReboot()
                || mDevice.getType() != 1 && mDevice.isSupportTimingReboot();
        // Also caches doorbellCapability for later use. The provider must return a non-null bean
        // or this line throws.
        supportMsgNotifySwitch = (doorbellCapability = mNetworkProvider.getDoorbellCapabilityOf(mDevice.getDevID(), channelId, mChildIndex)).isSupportMsgNotifySwitch();
        callRecordHidden = mDevice.isBatteryDoorbell() && mChildIndex == 1;
        this.cachedChannelIndex = channelId;
    }

    public final void initView(){
        // Nothing is built until the root view exists. Every item below is looked up inside it.
        if(rootView == null) return;

        initDeviceTipsView(rootView);

        // Type 5 on channel index 1 gets this short list and returns early, so none of the shared
        // items from playback quality onward are set up for it.
        if (ServiceLocator.INSTANCE.getAccountService().isLoggedIn() && mDevice.getType() == 5 && mChildIndex == 1) {
            initBatteryItem(rootView);
            bindPowerModeView(rootView);
            initMediaEncryptItems(rootView);
            bindDevicePasswordItem();
            updateNightVisionItem();
            initAIDetectAreaItem();
            initCalibrationButton(rootView);
            return;
        }

        ChannelForSetting ipcCFS = mDevice.getChannelBeanByID(channelId);
        // The channel of a type 1 device gets the channel-specific items. Every other case falls
        // to the device branch below.
        if(channelId != -1 && mDevice.getType() == 1){
            initChannelHeader();
            initChannelHiddenItem();
            if(!mDevice.isDepositFromOthers()){
                initChannelInfoItem(rootView);
                if(mDevice.getSubType() != 3 && mDevice.isSupportNVR4()) {
                    initNvrChannelItem(rootView);
                    initNvrStorageItem();
                }
            }

            if(mDevice.getSubType() == 3){
                if(!mDevice.isSingleChannel()){
                    initHubChannelListItem();
                }
                initHubItem();
            }

            if (ipcCFS != null && ipcCFS.isActive() && ipcCFS.isOnline() && ipcCFS.isOurOwnDevice()){
                if(mDevice.isSupportNVR4()) {
                    initPromptToneItem(rootView);
                }
                if (ipcCFS.getChannelDevAddType() != 1) {
                    updateNightVisionItem();
                }
                initAlarmSettingItem(rootView);
                initDoorbellItem(rootView);
            }
            if(mChildIndex == 0 && !mDevice.isDepositFromOthers()) {
                initRenameItem(rootView);
                initVolumeItem(rootView);
            }

            if(mDevice.getSubType() != 3 && mDevice.isSupportNVR4()) {
                initCloudStorageItem(rootView);
            }
            // The password item appears only when the device found under the channel reports ID
            // -1. The lookup result is dereferenced directly, so getDeviceForSetting must not
            // return null here.
            if(ServiceLocator.INSTANCE.getAccountService().isLoggedIn() && mDevice.getSubType() == 3
                    && ipcCFS != null && ipcCFS.isActive() && mInfoProvider.getDeviceById(ipcCFS.getDeviceIdUnderChannel(), 0).getDeviceID() == -1L){
                initMediaEncryptItems(rootView);
            }

            if(mDevice.getSubType() != 3) {
                initLicensePlateItem(rootView);
                if(mChildIndex == 0 && !mDevice.isDepositFromOthers()) {
                    initDetailItem(rootView);
                }
            }


        }else {
            initLocalStorageItem(rootView);

            initAutoSwitchItem(rootView);

            if (mDevice.isPanoramaCloseupDevice() || mDevice.isGunBallDevice()) {
                initHdrItem(rootView);
            }

            if(mDevice.getType() != 5) {
                initPromptToneItem(rootView);
            }else {
                updateNightVisionItem();
                initBatteryItem(rootView);
                bindPowerModeView(rootView);
            }

            if(mDevice.isBatteryDoorbell() && mDevice.isSupportConnectWifi()){
                initDoNotDisturbItem(rootView);
            }

            if (mDevice.isBatteryDoorbell()) {
                quickAudioItem = rootView.findViewById(R.id.setting_quick_audio_item);
                refreshQuickAudioItem();
                initAutoWakeupItem(rootView);
                // Drawn again once the settings load has read the exposure optimisation.
                updateExposeOptimizeItem();
            }

            if (!mDevice.isAIDevice()) {
                initPassengerItem(rootView);
            }

            initRecordPlanItem(rootView);
            initHumanDetectItem(rootView);
            if(mDevice.getType() != 5) {
                initAlarmItem(rootView);

                initDoorbellItem(rootView);

                updateNightVisionItem();

                initAiPlugItem(rootView);
            }

            initLowPowerItem(rootView);

            initFaceAlbumView(rootView);

            bindPanoramicTrackingItem(rootView);

            initChannelHiddenItem();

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

            initMessagePushItems(rootView);

            bindDevicePasswordItem();

            initSleepTimeItem(rootView);

            initLocationItem(rootView);

            initWifiStrengthItem(rootView);

            initBluetoothItem(rootView);

            initPrivacyModeItem(rootView);

            initFishEyeItem();

            initPeopleRoiItem(rootView);

            initVoiceVolumeItem(rootView);

            // Index 2 gets NVR and channel management. Index 1 gets password and alarm settings.
            // Any other index gets rename, alarm, volume and device info.
            if(mChildIndex == 2){
                initNvrItem(rootView);
                initChannelItem(rootView);
            }else if(mChildIndex == 1){
                if(ServiceLocator.INSTANCE.getAccountService().isLoggedIn() && !(mDevice.isSupportMultiSensor() && channelId != -1)) {
                    initMediaEncryptItems(rootView);
                }
                initAlarmSettingItem(rootView);
            }else{
                initRenameItem(rootView);
                initAlarmSettingItem(rootView);
                initVolumeItem(rootView);
                initDetailItem(rootView);
            }
        }

        initSuperDefinitionItem(rootView);

        initPtzItem(rootView);

        initAiItem(rootView);

        initAIDetectAreaItem();

        initExtraItem(rootView);

        bindUpgradeItem(rootView);

        initCalibrationButton(rootView);

        initShadowItems();

        initShareItem(rootView);

        initPirLedItem();

        initBottomButton(rootView);

        initOfflineAlarmItem(rootView);

        initShieldChannelItem();
    }

    public final void initSubTypeItem() {
        subTypeItem.setOnItemViewClickListener(this)
                .setVisibility(hasPermission && mDevice.getSubType() == 11 ? View.VISIBLE : View.GONE);
    }
    public static final String DEVICE_CONFIG_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_deviceConfig";
    public static final String CHANNEL_CONFIG_REQ_TAG = IPCSettingFragment.class.getSimpleName() + "_channelConfig";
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
        if (mDevice.isSupportCallRecord(mChildIndex) && hasPermission && !callRecordHidden && supportPeopleVisitDet) {
            callRecordItem.setOnItemViewClickListener(this).setTwoLineWithRightTextStyle("").setVisibility(View.VISIBLE);
        } else {
            callRecordItem.setVisibility(View.GONE);
        }
        boolean cloudStorageInUse = false;
        CloudStorageServiceInfo info = ServiceLocator.INSTANCE.getServiceService()
                .findCloudStorageInfo(mDevice.getCloudDeviceID(), Math.max(channelID, 0));
        if (info != null) {
            int state = info.getState();
            // Only states 1 and 2 count as in use. A null info means not in use.
            cloudStorageInUse = state == 1 || state == 2;
        }
        // When follow mode is supported, the people-visit config is ignored. The item shows "on"
        // only if cloud storage is in use and follow is enabled.
        if (mDevice.isSupportPeopleVisitFollow()) {
            if (cloudStorageInUse && settingManagerContext.getPeopleVisitDetectInfo().isEnabled()) {
                callRecordItem.updateRightTv(getString(R.string.setting_status_on));
            } else {
                callRecordItem.updateRightTv(getString(R.string.setting_status_off));
            }
        } else if (settingManagerContext.getFaceComparisonStatus().getEnable()) {
            // With people visit enabled, the mode (white list or all) is shown only while cloud
            // storage is in use. Otherwise it shows a plain "on".
            if (cloudStorageInUse) {
                callRecordItem.updateRightTv(getString(settingManagerContext.getFaceComparisonStatus().isWhiteMode()
                        ? R.string.people_visit_white_list_mode : R.string.people_visit_all_mode));
            } else {
                callRecordItem.updateRightTv(getString(R.string.setting_status_on));
            }
        } else {
            callRecordItem.updateRightTv(getString(R.string.setting_status_closed));
        }
    }

    public final void handleUpgradeStateResponse(DevResponse response) {
        // The response may arrive after the activity is gone, so nothing is touched then.
        if (mSettingActivity.isDestroyed()) {
            return;
        }
        // On error, the upgrade dot keeps its previous state.
        if (response.getError() == 0) {
            mDevice = mSettingActivity.getDevice();
            upgradeItem.updateRightDynamicIvVisibility(mDevice.needUpgrade()
                    || mDevice.batteryDoorbellWeakRepeaterNeedUpgrade());
        }
    }

    public final void onChannelItemClicked() {
        // skipChannelCheck bypasses both the ownership check and the lookup check.
        if (!skipChannelCheck) {
            ChannelForSetting channelBeanByID = mDevice.getChannelBeanByID(channelID);
            // A channel that is not one of our own devices only gets an info dialog, and its
            // setting page is not opened.
            if (channelBeanByID != null && !channelBeanByID.isOurOwnDevice()) {
                TipsDialog.newInstance(getString(R.string.channel_not_own_device_tips), "", false, false)
                        .addButton(2, getString(R.string.common_known))
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(getParentFragmentManager(), TAG);
                return;
            }
            if (ServiceLocator.INSTANCE.getAccountService().isLoggedIn() && channelBeanByID != null && channelBeanByID.isActive()
                    && mInfoProvider.getDeviceById(channelBeanByID.getDeviceIdUnderChannel(), 0).getDeviceID() == -1L) {
                showToast(getString(R.string.channel_device_not_found_tips));
                return;
            }
        }
        openChannelSettingPage();
    }

    public final void refreshDeviceConfig() {
        // A strict multi-sensor IPC refreshes at device level (-1). Its tag is separate from the
        // channel refresh in refreshChannelConfig.
        int channel = mDevice.isMultiSensorStrictIPC() ? -1 : channelID;
        mInfoProvider.checkFirmwareUpgrade(mDevice.getCloudDeviceID(), mChildIndex, channel, false, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                IPCSettingFragment.this.handleUpgradeStateResponse(response);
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
                rootView.findViewById(R.id.notify_item_divider));
    }

    public final void initPirLedItem() {
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        InfraredDetectionCapability capability = settingManagerContext.getInfraredCapability();
        InfraredDetectionBean infraredDetection = settingManagerContext.getInfraredDetectionBean();
        // Missing infrared detection data counts as disabled.
        callModeEnabled = infraredDetection != null && infraredDetection.getPirLedEnabled();
        privacyItem.setSingleLineWithSwitchStyle(callModeEnabled).setOnItemViewClickListener(this)
                .setVisibility(hasPermission && capability.isSupportLed() ? View.VISIBLE : View.GONE);
    }

    public final void startDeviceLevelSetting() {
        // Channel -1 addresses the device as a whole.
        startModifyActivityWithRequest(64, -1);
    }

    public final void showConfirmOperationDialog() {
        TipsDialog.newInstance(getString(R.string.operation_confirm_tips), "", false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm), R.color.dialog_warning_text)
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
        mInfoProvider.checkFirmwareUpgrade(mDevice.getCloudDeviceID(), mChildIndex, channelID, true, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                IPCSettingFragment.this.updateUpgradeIcon(response);
            }

            @Override
            public void onLoading() {}
        }, CHANNEL_CONFIG_REQ_TAG);
    }

    public final void initNotifyItem(View view) {
        notifyItem = (SettingItemView) view.findViewById(R.id.setting_notify_item);
        // Shared devices never show the notify item, even with permission.
        if (mDevice.isSupportAppMall() && hasPermission && !mDevice.isSharedDevice(channelID)) {
            TPViewUtils.setVisibility(View.VISIBLE, notifyItem);
            notifyItem.setOnItemViewClickListener(this);
        } else {
            TPViewUtils.setVisibility(View.GONE, notifyItem);
        }
    }

    public final void initAppMarketItem(View view) {
        appMarketItem = (SettingItemView) view.findViewById(R.id.setting_app_market_item);
        boolean needShow = mDevice.isSupportApplicationMarket() && hasPermission;
        appMarketItem.setOnItemViewClickListener(this)
                .setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    public final void startCloudStorageService() {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            // Dual doorbells always use channel 0, and so does a strict multi-sensor IPC at
            // channel -1. Otherwise channelID is passed as is. For example, a multi-sensor at -1
            // gives 0, and at 1 gives 1.
            int channel = !mDevice.isDoorbellDualDevice() && (!mDevice.isMultiSensorStrictIPC() || channelID != -1)
                    ? channelID : 0;
            ServiceLocator.INSTANCE.getServiceService().startCloudServiceActivity(getActivity(), this,
                    mDevice.getCloudDeviceID(), channel, false, false);
        }
    }

    public final void checkOnlineAndStartSetting() {
        // An offline device only gets the offline tips.
        if (mDevice.isOnline()) {
            startModifyActivity(76);
        } else {
            showDeviceOfflineTips();
        }
    }

    public final void startGunBallCalibration() {
        if (gunBallCalibDialog == null) {
            gunBallCalibDialog = createCalibDialog();
        }
        // The dialog is created once and reused. The flags are reset before each run so a cancel
        // from an earlier run cannot hide the new progress.
        gunBallCalibDialog.show(getParentFragmentManager());
        needCalib = false;
        calibCanceled = false;
        GunBallCalibManager.INSTANCE.startCalibration(getScope(), mDevice.getCloudDeviceID(),
                mDevice.getCalibGroupFirstChannel(), mChildIndex, mDevice.getCalibGroupMap(), new CalibProgressCallback() {
            @Override
            public void onProgress(int progress, int step) {
                // Any progress marks this run as manual, which stops checkStorageCalibration from
                // auto-starting another run.
                IPCSettingFragment.this.isManuallyCalib = true;
                IPCSettingFragment.this.mCurrentSelectedChannel = step;
                // After a cancel, the step is still recorded, but the dialog and loading state are
                // left alone.
                if (!IPCSettingFragment.this.calibCanceled) {
                    IPCSettingFragment.this.dismissLoading();
                    IPCSettingFragment.this.onCalibrationStatusChanged(2, 0, progress);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                // Failure and success run the same cleanup; only the dialog state and progress
                // differ (0 with the error code, or 3 with 100).
                JobKt.cancel(IPCSettingFragment.this.getScope().getCoroutineContext(), null);
                IPCSettingFragment.this.dismissLoading();
                IPCSettingFragment.this.onCalibrationStatusChanged(0, errorCode, 0);
                IPCSettingFragment.this.calibrating = false;
            }

            @Override
            public void onLoading() {
                IPCSettingFragment.this.showLoading("");
            }

            @Override
            public void onSuccess() {
                JobKt.cancel(IPCSettingFragment.this.getScope().getCoroutineContext(), null);
                IPCSettingFragment.this.dismissLoading();
                IPCSettingFragment.this.onCalibrationStatusChanged(3, 0, 100);
                IPCSettingFragment.this.calibrating = false;
            }
        });
    }

    public final void initAudioCommandItem(View view) {
        audioCommandItem = (SettingItemView) view.findViewById(R.id.setting_audio_command_item);
        if (mDevice.isSupportAudioCommand() && hasPermission) {
            audioCommandItem.setOnItemViewClickListener(this).setEnable(mSettingActivity.getFlagOrDefault(47))
                    .updateRightTv(getString(AudioFlagStore.Companion.getInstance().getEnabled()
                            ? R.string.setting_status_on : R.string.setting_status_off))
                    .setVisibility(View.VISIBLE);
        } else {
            audioCommandItem.setVisibility(View.GONE);
        }
    }

    public final void initExtraItem(View view) {
        extraItem = (SettingItemView) view.findViewById(R.id.setting_extra_item);
        extraItem.setOnItemViewClickListener(this).setVisibility(hasPermission ? View.VISIBLE : View.GONE);
    }

    public final void checkSecurityVerifyStatus() {
        showLoading("");
        AccountService accountService = ServiceLocator.INSTANCE.getAccountService();
        // Loading is shown first. An account that is already verified goes straight on; otherwise
        // the async result is handled by onSecurityVerifyResult.
        if (accountService.isVerified()) {
            requestAction();
        } else {
            accountService.requestVerificationStatus(getMainScope(), requireContext(),
                    (errorCode, bean) -> onSecurityVerifyResult(errorCode, bean));
        }
    }

    public final void startSdcardSetting() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_sdcard_enable_status", mSettingActivity.getFlagOrDefault(2));
        bundle.putBoolean("setting_sdcard_record_enable_status", mSettingActivity.getFlagOrDefault(13));
        int channel = channelID;
        // A strict multi-sensor IPC without record-plan support uses lastChannelIndex.
        // findRecordPlanChannel must run first, or the initial -1 would be sent.
        if (mDevice.isMultiSensorStrictIPC() && !mDevice.isSupportRecordPlan()) {
            findRecordPlanChannel();
            channel = lastChannelIndex;
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDevice.getDeviceID(), channel, mChildIndex, 26, bundle);
    }

    public final void applyCalibConfig() {
        GunBallCalibManager.INSTANCE.reqSetCalibConfig(getMainScope(), mDevice.getCloudDeviceID(), calibChannelID,
                mChildIndex, mDevice.getCalibGroupMap(), new CalibConfigCallback() {
            @Override
            public void onFinish(int result) {
                // A negative result means failure, and loading is dismissed only here. On success,
                // status 0 is written to both the shared context and this fragment so they stay in
                // step.
                if (result < 0) {
                    IPCSettingFragment.this.dismissLoading();
                    IPCSettingFragment fragment = IPCSettingFragment.this;
                    fragment.showToast(fragment.getString(R.string.calib_config_failed));
                } else {
                    IPCSettingFragment.this.calibrating = true;
                    TPViewUtils.setText(IPCSettingFragment.this.calibrationStatusText,
                            IPCSettingFragment.this.getString(R.string.calib_status_done));
                    SettingManagerContext.INSTANCE.setCalibState(0);
                    IPCSettingFragment.this.calibStatus = 0;
                }
            }

            @Override
            public void onLoading() {
                IPCSettingFragment fragment = IPCSettingFragment.this;
                fragment.showLoading(fragment.getString(R.string.calib_config_loading));
            }
        });
    }

    public final void refreshQuickAudioItem() {
        if (hasPermission && mDevice.isBatteryDoorbell() && mDevice.isSupportQuickAudioPlay()
                && mDevice.isSupportQuickAudioPlayRemoteUserDefine()) {
            quickAudioItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            quickAudioItem.setVisibility(View.GONE);
        }
    }

    public final void onModifyPasswordClicked() {
        int type = mChildIndex;
        // listType 2 always takes the shared path. Verification before the change is only offered
        // for listType 0.
        if (type != 2) {
            boolean supportVerify = type == 0
                    && (mDevice.isSupportMediaEncrypt() || mDevice.isSupportVerificationChangePwd());
            if (hasPermission && mDevice.getType() != 5 && supportVerify && !mDevice.isCheapBatteryDoorbell()) {
                verifyAndProceed();
            } else {
                openChangePassword();
            }
        } else {
            showChangePwdDialog();
        }
    }

    public final void checkShadowAndRefresh() {
        // Shadow status is requested only for shadow-capable devices or cheap battery doorbells.
        // All others refresh right away.
        if (!mDevice.isSupportShadow() && !mDevice.isCheapBatteryDoorbell()) {
            updateContent();
        } else {
            queryShadowEnabled(isSupport -> handleShadowStatus(isSupport));
        }
    }

    public final void updateAppMarketRedDot(Boolean show) {
        appMarketItem.updateRightDynamicIvVisibility(show);
    }

    public final void initBatteryItem(View view) {
        batteryItem = (SettingItemView) view.findViewById(R.id.setting_battery_item);
        // The battery item is hidden while the device is offline and for battery doorbells.
        if (mDevice.isSupportBattery() && mDevice.isSupportLowPower()
                && mDevice.isOnline() && !mDevice.isBatteryDoorbell()) {
            batteryItem.setOnItemViewClickListener(this).setEnable(true).setVisibility(View.VISIBLE);
        } else {
            batteryItem.setVisibility(View.GONE);
        }
    }

    public final void startDetectionSetting(int detectionType) {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_detection_type", detectionType);
        bundle.putString("setting_snapshot_uri", mSettingActivity.getSnapshotUri());
        // This uses cachedChannelIndex, not channelID, so detection settings follow the channel
        // the feature list was built for.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDevice.getDeviceID(), cachedChannelIndex,
                mChildIndex, 15, bundle);
    }

    public final void startAdvancedFeatureSetting() {
        // This does nothing while the feature switch is off.
        if (SettingFeatureSwitch.INSTANCE.isFeatureEnabled()) {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(mSettingActivity, this, mDevice.getDeviceID(), channelID, mChildIndex,
                    210, null);
        }
    }

    public final void checkStorageCalibration() {
        calibStatus = SettingManagerContext.INSTANCE.getCalibState();
        // A run starts automatically only when the stored status is 2 and no manual run has
        // reported progress. The status text is refreshed in every case.
        if (calibStatus == 2 && !isManuallyCalib) {
            startCalibration();
        }
        TPViewUtils.setText(calibrationStatusText, getStatusTextForMode());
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
            mDevice = mSettingActivity.getDevice();
        }
        if (requestCode == 1802 && resultCode == 1) {
            hasSettingChanged = true;
        }
        // This branch runs whatever the result code is. 603979776 is FLAG_ACTIVITY_CLEAR_TOP |
        // FLAG_ACTIVITY_SINGLE_TOP (0x24000000). It returns early, so refreshView is not called.
        if (requestCode == 301) {
            ARouter.getInstance().build("/ModuleMain/MainActivity").withFlags(603979776).withInt("tab_index", 0)
                    .navigation(mSettingActivity);
            return;
        }
        if (requestCode == 201) {
            mDevice = mSettingActivity.getDevice();
        }
        if (requestCode == 508) {
            mDevice = mSettingActivity.getDevice();
            SettingManagerContext.INSTANCE.setMediaEncrypt(mDevice.getMediaEncryptStatus());
        }
        if (requestCode == 205 && resultCode == 1 && intent != null
                && intent.getIntExtra("extra_terminal_bind_verify_type", -1) == 3) {
            mDevice = mSettingActivity.getDevice();
            // channelID is replaced by the activity's value before the NVR channel check, so the
            // rest of the fragment uses the new channel too.
            channelID = mSettingActivity.getChannelId();
            if (mDevice.isNVRChannelDevice(channelID)) {
                requestDeletion();
            } else {
                requestAction();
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
                wifiItem.updateRightTv(ssid).updateRightDynamicIv(getWifiSignalIconRes(rssi));
            }
            loadWifiInfo();
        }
        if (requestCode == 419 && resultCode == 1 && intent != null) {
            if (intent.getBooleanExtra("update_super_definition_config", false)) {
                updateSuperDefinitionItem();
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
        updateContent();
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.modify_password_layout) {
            onModifyPasswordClicked();
        } else if (id == R.id.setting_calibration_btn) {
            startGunBallCalibration();
        } else if (id == R.id.calib_cancel_btn) {
            onCancelCalibClicked();
        } else if (id == R.id.feature_reset_btn) {
            // Reset rebuilds the list for the selected channel and leaves edit mode. If there is
            // no adapter yet, nothing happens.
            BaseRecyclerAdapter adapter = mFeatureSettingAdapter;
            if (adapter != null) {
                adapter.setData(collectChannelDetectionTypes(cachedChannelIndex));
                setFeatureEditMode(false);
                isFeatureListReset = true;
            }
        } else if (id == R.id.device_share_btn) {
            startShare();
        } else if (id == R.id.settingEncryptionLayout) {
            onModifyPasswordClicked();
        } else if (id == R.id.bottom_action_btn) {
            // The bottom button removes the device (or, for a local device, takes it off this
            // phone) after the delete confirmation.
            showDeleteConfirmDialog();
        } else if (id != R.id.title_bar_left_btn && id != R.id.title_bar_right_btn) {
            if (id != R.id.feature_header_layout && id == R.id.device_name_layout) {
                openModifyDeviceName();
            }
        } else {
            onTitleBarButtonClicked(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initData and initViews, because helpers such as
        // refreshNotifyItemDivider look up views through it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests tied to this fragment's job name are cancelled after the base teardown.
        mInfoProvider.cancelJobs(getJobName());
    }

    @Override
    public void onItemSwitchClicked(SettingItemView view) {
        int id = view.getId();
        if (id == R.id.setting_message_push_item) {
            startModifyActivity(2);
        } else if (id == R.id.setting_message_push_plan_item) {
            openMsgPushSetting();
        } else if (id == R.id.setting_light_item) {
            togglePirLed();
        } else if (id == R.id.setting_low_power_item) {
            openPowerModeSetting();
        } else if (id == R.id.setting_channel_item) {
            onChannelItemClicked();
        } else if (id == R.id.setting_channel_hidden_item) {
            refreshHiddenSwitch();
        } else if (id == R.id.setting_auto_upgrade_item) {
            startModifyActivity(1401);
        } else if (id == R.id.setting_share_item) {
            shareDevice();
        } else if (id == R.id.setting_night_vision_item) {
            startModifyActivity(18);
        } else if (id == R.id.setting_reboot_item) {
            showRebootDialog();
        } else if (id == R.id.alarm_link_item) {
            // The exposure optimisation row's switch (a device without exposure modes).
            toggleMotionSetting();
        } else if (id == R.id.setting_heat_map_item) {
            DeviceSettingHelper.INSTANCE.setHeatMapEnabled(mDevice.getCloudDeviceID(), channelId, mChildIndex,
                    mDevice.isSupportMultiSensor(), !SettingManagerContext.INSTANCE.isHeatMapEnabled(), new DevCallback() {
                        @Override
                        public void onLoading() {
                            showLoading("");
                        }

                        @Override
                        public void onResponse(DevResponse response) {
                            dismissLoading();
                            onSwitchResult(response.getError());
                        }
                    });
        }
    }
    public static String extraTag;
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
        if (itemId == R.id.setting_msg_push_update_item) {
            updateMsgPushItem();
        } else if (itemId == R.id.setting_device_modify_item) {
            openDeviceSettingModify();
        } else if (itemId == R.id.setting_verify_item) {
            verifyAndProceed();
        } else if (itemId == R.id.setting_page_8_item) {
            openSettingPage8();
        } else if (itemId == R.id.setting_solar_controller_entry_item) {
            openSolarControllerSetting();
        } else if (itemId == R.id.setting_solar_controller_item) {
            confirmDeviceAction();
        } else if (itemId == R.id.setting_default_item) {
            openDefaultSetting();
        } else if (itemId == R.id.setting_target_track_item) {
            openDeviceModifySetting();
        } else if (itemId == R.id.setting_page_23_item) {
            openSettingPage23();
        } else if (itemId == R.id.setting_greeter_item) {
            openGreeterSetting();
        } else if (itemId == R.id.setting_page_41_item) {
            openSettingPage41();
        } else if (itemId == R.id.setting_device_setting_b_item) {
            openDeviceSettingB();
        } else if (itemId == R.id.setting_led_item) {
            openLedSetting();
        } else if (itemId == R.id.setting_record_plan_item) {
            startSdcardSetting();
        } else if (itemId == R.id.setting_auth_item) {
            openAuthSetting();
        } else if (itemId == R.id.setting_capability_item) {
            onCapabilityClick();
        } else if (itemId == R.id.setting_check_shadow_item) {
            checkShadow();
        } else if (itemId == R.id.aiPlugItem) {
            openAIPlugUpgrade();
        } else if (itemId == R.id.setting_shadow_item) {
            onShadowSettingClick();
        } else if (itemId == R.id.setting_share_item) {
            shareDevice();
        } else if (itemId == R.id.setting_detail_item) {
            mSettingActivity.onDeviceInfoClicked(itemView);
        } else if (itemId == R.id.setting_storage_item) {
            startSdcardSetting();
        } else if (itemId == R.id.setting_custom_item) {
            showCustomDialog();
        } else if (itemId == R.id.setting_call_record_item) {
            onPeopleVisitClick();
        } else if (itemId == R.id.setting_doorbell_item) {
            openDoorbellSetting();
        } else if (itemId == R.id.setting_quick_audio_item) {
            openModifySetting5107();
        } else if (itemId == R.id.setting_auto_wakeup_item) {
            showSettingPage();
        } else if (itemId == R.id.setting_remote_status_item) {
            showChangePwdDialog();
        } else if (itemId == R.id.setting_extra_setting_item) {
            // The page type goes in the bundle as "setting_page_type" = 3, and 201 is passed where
            // the other branches pass their page number.
            Bundle args = new Bundle();
            args.putInt("setting_page_type", 3);
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    mSettingActivity,
                    IPCSettingFragment.this,
                    mDevice.getDeviceID(),
                    channelId,
                    mChildIndex,
                    201,
                    args
            );
        } else if (itemId == R.id.setting_fish_eye_item) {
            showFishEyeConfigDialog();
        } else if (itemId == R.id.offline_alarm_item) {
            openSettingPage47();
        } else if (itemId == R.id.setting_channel_item) {
            openChannelSetting();
        } else if (itemId == R.id.setting_bluetooth_item) {
            startModifyActivity(52);
        } else if (itemId == R.id.setting_msg_push_item) {
            openMsgPushSetting();
        } else if (itemId == R.id.setting_notification_way_item) {
            openNotificationWaySetting();
        } else if (itemId == R.id.setting_push_limit_item) {
            showPushLimitWheel();
        } else if (itemId == R.id.setting_local_storage_item) {
            openDeviceSettingModify2();
        } else if (itemId == R.id.setting_device_entry_item) {
            handleDeviceEntry();
        } else if (itemId == R.id.setting_video_item) {
            openVideoSetting();
        } else if (itemId == R.id.setting_broadcast_assistant_item) {
            startModifyActivity(53);
        } else if (itemId == R.id.setting_alarm_item) {
            openAlarmSetting();
        } else if (itemId == R.id.setting_sensor_item) {
            openSensorSettings();
        } else if (itemId == R.id.setting_battery_item) {
            openBatteryDetails();
        } else if (itemId == R.id.wifi_item) {
            // The multi-SSID page opens only once wifiConnectionInfo has been loaded. Otherwise
            // doorbells take the low-power/shadow path, and any other device does nothing on this
            // click.
            if (mDevice.isSupportGalriNix() && (wifiConnectionInfo != null)) {
                String ssid = (wifiConnectionInfo.getSsid().isEmpty()) ? "" : wifiConnectionInfo.getSsid();
                // -1 is passed in the channel position, so this page is not tied to channelId. The
                // current RSSI is passed along with the SSID.
                SettingWiFiActivity.start(mSettingActivity, this, mDevice.getDeviceID(), -1, mChildIndex, ssid, wifiConnectionInfo.getRssi());
            } else if (mDevice.isDoorbellDevice()) {
                loadLowPowerSetting();
            }
        } else if (itemId == R.id.setting_modify_page_item) {
            openModifyPage();
        } else if (itemId == R.id.setting_mesh_call_item) {
            openSubSetting();
        } else if (itemId == R.id.setting_app_market_item) {
            openPluginMarket();
        } else if (itemId == R.id.setting_option_item) {
            openOptionPage();
        } else if (itemId == R.id.setting_power_mode_item) {
            openPowerModeSetting();
        } else if (itemId == R.id.setting_secondary_feature_item) {
            // The loader is passed as a callback, so it runs only when requestSecondaryFeature
            // decides to call it.
            requestSecondaryFeature(IPCSettingFragment.this::loadSecondaryFeature);
        } else if (itemId == R.id.setting_device_setting_a_item) {
            openDeviceSettingA();
        } else if (itemId == R.id.setting_panel_item) {
            openPanelBrightnessSetting();
        } else if (itemId == R.id.setting_device_request_item) {
            requestDeviceSetting();
        } else if (itemId == R.id.setting_page_item) {
            openSettingPage();
        } else if (itemId == R.id.setting_activity_entry_item) {
            mSettingActivity.openEntryPage();
        } else if (itemId == R.id.setting_page_18_item) {
            Bundle args = new Bundle();
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    mSettingActivity,
                    IPCSettingFragment.this,
                    mDevice.getDeviceID(),
                    channelId,
                    mChildIndex,
                    18,
                    args
            );
        } else if (itemId == R.id.setting_motion_item) {
            toggleMotionSetting();
        } else if (itemId == R.id.setting_page_75_item) {
            startModifyActivity(75);
        } else if (itemId == R.id.setting_def) {
            openSceneFlipSetting();
        } else if (itemId == R.id.setting_video_sharing_item) {
            openVideoSharing();
        } else if (itemId == R.id.setting_activity_extra_entry_item) {
            mSettingActivity.openExtraEntryPage();
        } else if (itemId == R.id.setting_calibrate_item) {
            startCalibration2();
        } else if (itemId == R.id.setting_alarm_setting_item) {
            openAlarmSetting();
        } else if (itemId == R.id.setting_rename_item) {
            openModifyDeviceName();
        } else if (itemId == R.id.setting_volume_item) {
            startModifyActivity(802);
        } else if (itemId == R.id.setting_license_plate_item) {
            startModifyActivity(15);
        } else if (itemId == R.id.setting_auto_switch_item) {
            startModifyActivity(1801);
        } else if (itemId == R.id.setting_hdr_item) {
            startModifyActivity(6);
        } else if (itemId == R.id.setting_prompt_tone_item) {
            startModifyActivity(30);
        } else if (itemId == R.id.setting_do_not_disturb_item) {
            startModifyActivity(5106);
        } else if (itemId == R.id.setting_human_detect_item) {
            startModifyActivity(3);
        } else if (itemId == R.id.setting_smart_detect_item) {
            startModifyActivity(15);
        } else if (itemId == R.id.setting_smart_light_item) {
            startModifyActivity(19);
        } else if (itemId == R.id.setting_ptz_cruise_item) {
            startModifyActivity(8);
        } else if (itemId == R.id.setting_patrol_item) {
            startModifyActivity(8);
        } else if (itemId == R.id.setting_microphone_item) {
            startModifyActivity(802);
        } else if (itemId == R.id.setting_boot_volume_item) {
            startModifyActivity(802);
        } else if (itemId == R.id.setting_electronic_fence_item) {
            startModifyActivity(15);
        } else if (itemId == R.id.setting_sunrise_sunset_item) {
            startModifyActivity(18);
        } else if (itemId == R.id.setting_sleep_time_item) {
            startModifyActivity(66);
        } else if (itemId == R.id.setting_location_item) {
            startModifyActivity(40);
        } else if (itemId == R.id.setting_privacy_mode_item) {
            startModifyActivity(66);
        } else if (itemId == R.id.setting_voice_volume_item) {
            startModifyActivity(802);
        } else if (itemId == R.id.setting_nvr_item) {
            startModifyActivity(9);
        } else if (itemId == R.id.setting_ptz_item) {
            startModifyActivity(8);
        } else if (itemId == R.id.setting_ai_detect_area_item) {
            startModifyActivity(15);
        } else if (itemId == R.id.setting_shield_channel_item) {
            startModifyActivity(68);
        } else if (itemId == R.id.setting_extra_item) {
            openSettingPage8();
        } else if (itemId == R.id.video_msg_item) {
            openSettingPage23();
        } else if (itemId == R.id.voice_alarm_item) {
            openSettingPage41();
        } else if (itemId == R.id.weather_item) {
            showSettingFragment();
        } else if (itemId == R.id.setting_audio_command_item) {
            startModifyActivity(45);
        } else if (itemId == R.id.setting_client_record_item) {
            startDeviceLevelSetting();
        } else if (itemId == R.id.setting_gesture_item) {
            openSettingPage();
        } else if (itemId == R.id.setting_sim_card_item) {
            checkOnlineAndStartSetting();
        } else if (itemId == R.id.settingEnableItem) {
            startModifyActivity(11);
        } else if (itemId == R.id.settingReonboardItem) {
            mSettingActivity.startDeviceReonboarding();
        } else if (itemId == R.id.messagePushItem) {
            startModifyActivity(2);
        } else if (itemId == R.id.secondaryMessagePushItem) {
            openMsgPushSetting();
        } else if (itemId == R.id.setting_sub_type_item) {
            openBatteryDetails();
        } else if (itemId == R.id.settingWifiItem) {
            openWifiSetting();
        } else if (itemId == R.id.security_item && mDevice.isBatteryDoorbell()) {
            // A battery doorbell's voice message row.
            startModifyActivity(78);
        } else if (itemId == R.id.alarm_link_item) {
            // The exposure optimisation row of a device with exposure modes (it shows the mode).
            startModifyActivity(75);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only rows currently shown are refreshed on each resume, which keeps hidden features from
        // triggering requests.
        if (rootView.findViewById(R.id.setting_check_shadow_item).getVisibility() == View.VISIBLE) {
            checkShadowAndRefresh();
        }
        // fishEyeEnabled is a one-shot flag. The dialog shows on the next resume only, and
        // clearing the flag stops it from reappearing on later resumes.
        if (fishEyeEnabled) {
            showCameraDisplayBindDialog();
            cameraActionButton.setVisibility(View.GONE);
            fishEyeEnabled = false;
        }
        if (rootView.findViewById(R.id.setting_app_market_item).getVisibility() == View.VISIBLE) {
            fetchPluginUpdateState();
        }
    }

    public final void updateCallRecordItem() {
        // All three conditions must hold: call record supported on this channelIndex, user
        // permission, and not hidden.
        if (mDevice.isSupportCallRecord(mChildIndex) && (hasPermission) && (!callRecordHidden)) {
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
        solarControllerItem = rootView.findViewById(R.id.setting_solar_controller_item);
        // The trailing arrow is hidden for a single-load solar controller.
        solarControllerItem.setRightNextIvVisible(!isSingleLoadSolarController());
        boolean isControllerVisible = hasPermission && mDevice.isSupportSolarControllerCapability();
        solarControllerItem.setOnItemViewClickListener(this).setVisibility(isControllerVisible ? View.VISIBLE : View.GONE);
        // The load power row opens the power supply times of the controller's loads.
        SettingItemView solarControllerEntryItem = rootView.findViewById(R.id.setting_solar_controller_entry_item);
        solarControllerEntryItem.setOnItemViewClickListener(this).setVisibility(hasPermission && mDevice.isSolarController() ? View.VISIBLE : View.GONE);
    }

    public final void openSettingPage8() {
        startModifyActivity(8);
    }

    public final void shareDevice() {
        CloudStorageServiceInfo cloudStorageServiceInfo;
        ServiceService serviceServiceService = ServiceLocator.INSTANCE.getServiceService();
        // An opened service uses the general info. Otherwise the per-device/channel info is
        // fetched.
        if (serviceServiceService.isCloudStorageOpened(mDevice.getCloudDeviceID(), channelId)) {
            cloudStorageServiceInfo = serviceServiceService.getCloudStorageServiceInfo();
        } else {
            cloudStorageServiceInfo = serviceServiceService.getCloudStorageInfo(mDevice.getCloudDeviceID(), channelId);
        }

        ShareDeviceBeanInfo shareDeviceBeanInfo = new ShareDeviceBeanInfo(
                mDevice.getCloudDeviceID(),
                mDevice.getDeviceID(),
                channelId,
                mDevice.getAlias(),
                mDevice.getDeviceShare(),
                mDevice.isSupportFishEye(),
                mDevice.isSupportMultiSensor(),
                mDevice.isDoorbellDualDevice(),
                mDevice.isSupportLTE(),
                mDevice.getSubType());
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
        if (settingManagerContext.isPlaySoundEnabled(channelIndex)) {
            builder.append(getString(R.string.setting_summary_first_option));
        }
        if (settingManagerContext.isShowNotificationEnabled(channelIndex)) {
            if (builder.length() > 0) {
                builder.append(getString(R.string.setting_summary_separator));
            }
            builder.append(getString(R.string.setting_summary_second_option));
        }
        if (builder.length() <= 0) {
            builder.append(getString(R.string.setting_summary_none));
        }
        return builder.toString();
    }

    public final void updateSoundSettingItem() {
        // doorbellCapability is read only after isSupportDoorbellCapability() passes. Keep this
        // order so the bean is not touched on devices without that capability.
        if ((mDevice.isSupportCallRecord(mChildIndex)) && (hasPermission)
                && (mDevice.isSupportDoorbellCapability() && doorbellCapability.isSupportSoundSetting())) {
            lightAlarmItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            lightAlarmItem.setVisibility(View.GONE);
        }
    }

    public final void initLocalStorageItem(View rootView) {
        localStorageItem = rootView.findViewById(R.id.setting_local_storage_item);
        // Shown for NVRs or devices with local storage, and only with permission. It is clickable
        // only with setting permission 13.
        boolean isVisible = (mDevice.isNVR() || mDevice.isSupportLocalStorage()) && hasPermission;
        if (isVisible) {
            localStorageItem.setSingleLineWithRightTextStyle("")
                    .setOnItemViewClickListener(this)
                    .setEnable(mSettingActivity.getFlagOrDefault(13))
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
        if (mDevice.isMultiSensorStrictIPC() && !SettingManagerContext.INSTANCE.isChannelSettingSupported(channel)) {
            channel = cachedChannelIndex;
        }
        startModifyActivityWithRequest(66, channel);
    }

    public final void openDeviceModifySetting() {
        int targetChannel = channelId;
        // On strict multi-sensor IPCs, if the channel is unknown or supports neither target nor
        // sound tracking, the first channel that supports one of them is opened instead. Other
        // devices always use channelId.
        if (mDevice.isMultiSensorStrictIPC()) {
            ChannelForSetting channel = mDevice.getChannelBeanByID(targetChannel);
            boolean shouldRedirect = (channel != null)
                    && !channel.isSupportTargetTrack()
                    && !channel.isSupportSoundTrack();
            if (channel == null || shouldRedirect) {
                targetChannel = mDevice.getFirstSupportTargetOrSoundTrackChannel();
            }
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
                getActivity(),
                IPCSettingFragment.this,
                mDevice.getDeviceID(),
                targetChannel,
                mChildIndex,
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
                if (!mDevice.isAIDevice() && passengerFlowItem != null) {
                    passengerFlowItem.updateRightTv(this.getString(R.string.common_off));
                }
            }
            return;
        }
        // extraItem must already be initialised when key 30 arrives.
        if (key == 30) {
            SettingManagerContext.INSTANCE.setHeatMapEnable(false);
            extraItem.updateSwitchStatus(false);
        } else {
            String detectionKey = DeviceSettingHelper.INSTANCE.getDetectionKey(mDevice.getDevID(), channelId, mChildIndex, key);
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
        bluetoothItem = rootView.findViewById(R.id.setting_bluetooth_item);
        boolean shouldShow = mDevice.isSupportBlueTooth() && hasPermission;
        if (shouldShow) {
            bluetoothItem.setOnItemViewClickListener(this)
                    .setEnable(mSettingActivity.getFlagOrDefault(49))
                    .updateRightTv(this.getString(mDevice.isBlueToothEnable() ? R.string.common_on : R.string.common_off))
                    .setVisibility(View.VISIBLE);
        } else {
            bluetoothItem.setVisibility(View.GONE);
        }
    }

    public final void initShadowItems() {
        // Visibility follows isChannelActive. The three fields must be assigned before
        // refreshShadowItems() uses them.
        rootView.findViewById(R.id.setting_shadow_layout).setVisibility(isChannelActive ? View.VISIBLE : View.GONE);
        shadowItemOne = rootView.findViewById(R.id.setting_shadow_one_item);
        remoteStatusItem = rootView.findViewById(R.id.setting_remote_status_item);
        extraSettingItem = rootView.findViewById(R.id.setting_extra_setting_item);
        refreshShadowItems();
    }

    public final void openSettingPage47() {
        startModifyActivity(47);
    }

    public final void openSceneFlipSetting() {
        // Without scene flip support the super-definition page opens directly for channelId, with
        // no request.
        if (!mDevice.isSupportScenceFlip(channelId)) {
            SettingSuperDefinitionActivity.startFromFragment(this, mDevice.getDevID(), channelId, mChildIndex);
            return;
        }

        mInfoProvider.setChannelsList(this.getMainScope(), mDevice.getCloudDeviceID(),
                new ArrayList<>(Collections.singletonList(channelId)), this.mChildIndex, new LoadingCallback2() {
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
                            SettingSuperDefinitionActivity.startFromFragment(IPCSettingFragment.this, mDevice.getDevID(), getSceneFlipChannel(IPCSettingFragment.this),
                                IPCSettingFragment.this.mChildIndex);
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
        TipsDialog.newInstance(getString(R.string.setting_confirm_dialog_title), "",
                        false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                        // Only the confirm button (id 2) starts the firmware check. Cancel (id 1)
                        // just closes the dialog.
                        if (id == 2) {
                            IPCSettingFragment.this.refreshDeviceConfig();
                        }
                    }
                })
                .show(getParentFragmentManager(), dialogTag);
    }

    public final void initBroadcastAssistantItem(View rootView) {
        broadcastAssistantItem = rootView.findViewById(R.id.setting_broadcast_assistant_item);
        boolean shouldShow = mDevice.isSupportBroadcastAssistant() && hasPermission;
        if (shouldShow) {
            boolean isEnabled = BroadcastAssistantHolder.Companion.getInstance().getBroadcastAssistant().getBAssistantEnable();
            broadcastAssistantItem.setOnItemViewClickListener(this)
                    .setEnable(mSettingActivity.getFlagOrDefault(50))
                    .updateRightTv(this.getString(isEnabled ? R.string.common_on : R.string.common_off))
                    .setVisibility(View.VISIBLE);
        } else {
            broadcastAssistantItem.setVisibility(View.GONE);
        }
    }

    public final void initDetailItem(View rootView) {
        detailItem = rootView.findViewById(R.id.setting_detail_item);
        if (hasPermission) {
            detailItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            detailItem.setVisibility(View.GONE);
        }
    }

    public final void checkShadow2() {
        if (mDevice.isSupportShadow()) {
            queryShadowEnabled(result -> onPermissionResult(result));
        } else {
            openSettingPage23();
        }
    }

    public final void openSettingPage23() {
        startModifyActivityWithRequest(23, -1);
    }

    public final void updateAlarmStatus() {
        // Only channels that support IPC alarm are counted. For example, 3 supporting channels
        // with 1 enabled shows the "1 enabled" count string; 0 enabled shows off; all 3 show on.
        // With no supporting channels both counts stay 0, so off is shown.
        if (mDevice.isMultiSensorStrictIPC()) {
            int enabledCount = 0;
            int totalCount = 0;
            for (int ch : mDevice.getChannelIdList()) {
                if (mInfoProvider.getDeviceForSetting(mDevice.getDevID(), ch, mChildIndex).isSupportIPCAlarm()) {
                    totalCount++;
                    if (isAlarmEnabled(ch)) {
                        enabledCount++;
                    }
                }
            }
            if (enabledCount == 0) {
                alarmSettingItem2.updateRightTv(getString(R.string.common_off));
            } else if (enabledCount == totalCount) {
                alarmSettingItem2.updateRightTv(getString(R.string.common_on));
            } else {
                alarmSettingItem2.updateRightTv(getString(R.string.setting_enabled_channel_count, enabledCount));
            }
        } else {
            if (isAlarmEnabled(channelId)) {
                alarmSettingItem2.updateRightTv(getString(R.string.common_on));
            } else {
                alarmSettingItem2.updateRightTv(getString(R.string.common_off));
            }
        }
    }

    public final void startCalibration2() {
        // Set before the request starts, so the flag is already true when the first callback
        // arrives.
        calibrating = true;

        DeviceSettingManagerImpl manager = DeviceSettingManagerImpl.INSTANCE;
        manager.applyCalibration(getScope(), mDevice.getCloudDeviceID(), mDevice.getCalibGroupFirstChannel(), mChildIndex,
                mDevice.getCalibGroupMap(), new ProgressListener() {
            @Override
            public void onProgress(int progress, int targetProgress) {
                // targetProgress is used as the selected channel index, and progress goes into
                // state 2.
                IPCSettingFragment.this.mCurrentSelectedChannel = targetProgress;
                IPCSettingFragment.this.onCalibrationStatusChanged(2, 0, progress);
            }

            @Override
            public void onError(int deviceId) {
                // Error and success both clear the pending flag and make the same y1_2.e call.
                // Error reports state 0 with the callback's id value; success reports state 3 at
                // 100.
                IPCSettingFragment.this.calibrating = false;
                JobKt.cancel(IPCSettingFragment.this.getScope().getCoroutineContext(), null);
                IPCSettingFragment.this.onCalibrationStatusChanged(0, deviceId, 0);
                // Loading is dismissed here only when the pet-detect flag is set, and that flag is
                // then cleared.
                if (IPCSettingFragment.this.pendingFlag) {
                    dismissLoading();
                    IPCSettingFragment.this.pendingFlag = false;
                }
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess() {
                IPCSettingFragment.this.calibrating = false;
                JobKt.cancel(IPCSettingFragment.this.getScope().getCoroutineContext(), null);
                IPCSettingFragment.this.onCalibrationStatusChanged(3, 0, 100);
                if (IPCSettingFragment.this.pendingFlag) {
                    dismissLoading();
                    IPCSettingFragment.this.pendingFlag = false;
                }
            }
        });
    }

    public final void updateMeshCallItem() {
        alarmItemView = rootView.findViewById(R.id.setting_mesh_call_item);
        // Shown only on channelIndex 0 and only when the device supports both mesh call and
        // button-triggered mesh call. Models whose name starts with the prefix checked here get
        // their own tips text.
        if (mDevice.isSupportMeshCall() && (mChildIndex == 0) && mDevice.isSupportMeshCallTriggerByButton()) {
            alarmItemView.updateSubTitleTv(getString(mDevice.getModel().startsWith("TL-IPC44B") ?
                    R.string.setting_mesh_call_tips_44b : R.string.setting_mesh_call_tips));
            alarmItemView.setVisibility(View.VISIBLE);
            alarmItemView.setOnItemViewClickListener(IPCSettingFragment.this);
        } else {
            alarmItemView.setVisibility(View.GONE);
        }
    }

    public final void initRecordPlanItem(View rootView) {
        recordPlanItem2 = rootView.findViewById(R.id.setting_record_plan_item);
        // Hidden without local storage, without permission, or when a channel override is set. In
        // that case no storage info is loaded.
        if (!hasLocalStorageChannel() || !hasPermission || hasChannelOverride) {
            recordPlanItem2.setVisibility(View.GONE);
            return;
        }

        loadStorageInfo();
        // Either setting permission 13 or 2 makes the row clickable.
        boolean enable = mSettingActivity.getFlagOrDefault(13) || mSettingActivity.getFlagOrDefault(2);
        // When a storage warning applies, the right text starts empty and updateStorageItem()
        // fills it. Otherwise it shows the record plan on/off state.
        if (needStorageWarning()) {
            recordPlanItem2.setSingleLineWithRightTextStyle(getString(R.string.setting_record_plan), "",
                    ContextCompat.getColor(this.requireContext(), R.color.setting_text_normal));
            updateStorageItem();
        } else {
            recordPlanItem2.setSingleLineWithRightTextStyle(getString(R.string.setting_record_plan),
                    getString(this.mDevice.isRecordPlanEnable() ? R.string.common_on : R.string.common_off),
                    ContextCompat.getColor(this.requireContext(), R.color.setting_text_normal));
        }
        recordPlanItem2.setOnItemViewClickListener(this)
                .setEnable(enable)
                .setVisibility(View.VISIBLE);
    }

    public final void onShadowSettingClicked() {
        // An empty account id takes priority: the no-account dialog shows before any shadow
        // support check.
        if (ServiceLocator.INSTANCE.getAccountService().getAccountId().isEmpty()) {
            TipsDialog.newInstance(getString(R.string.setting_no_account_tips), "", true, false)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.setting_no_account_confirm))
                    .setOnClickListener((which, dialog) -> onNoAccountDialogClick(which, dialog))
                    .show(getParentFragmentManager(), dialogTag);
        } else if (mDevice.isSupportShadow()) {
            queryShadowEnabled(result -> onModifyResult(result));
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
                "", ContextCompat.getColor(this.requireContext(), R.color.setting_text_normal), 0, 0, null);
        if (!info.hasGetInfo()) {
            return;
        }
        // States not listed here, such as 4, keep the blank text from the reset above.
        switch (info.getState()) {
            case 1:
                // A remainDay of -1, or a subscription product, shows the plain active text with
                // no day count.
                if (info.getRemainDay() == -1 || info.isSubscriptionProduct()) {
                    this.cloudStorageItem.updateRightTv(this.getString(R.string.cloud_storage_state_1), ContextCompat.getColor(this.requireContext(), R.color.setting_text_normal));
                } else if (info.getRemainDay() > 7) {
                    if (info.getOrigin() == 0) {
                        this.cloudStorageItem.updateRightTv(this.getString(R.string.cloud_storage_state_1_origin_0), ContextCompat.getColor(this.requireContext(), R.color.setting_text_normal));
                    } else {
                        this.cloudStorageItem.updateRightTv(this.getString(R.string.cloud_storage_state_1), ContextCompat.getColor(this.requireContext(), R.color.setting_text_normal));
                    }
                } else {
                    this.cloudStorageItem.updateRightTv(String.format(this.getString(R.string.cloud_storage_remain_days), info.getRemainDay()), ContextCompat.getColor(this.requireContext(), R.color.setting_text_warning));
                }
                break;

            case 2:
                // State 2 shows the remaining-day count only when an expiry warning is needed.
                // Otherwise it shows the state text, in warning colour either way.
                if (!info.isNeedExpiredWarning()) {
                    this.cloudStorageItem.updateRightTv(this.getString(R.string.cloud_storage_state_2), ContextCompat.getColor(this.requireContext(), R.color.setting_text_warning));
                } else {
                    this.cloudStorageItem.updateRightTv(String.format(this.getString(R.string.cloud_storage_remain_days), info.getRemainDay()), ContextCompat.getColor(this.requireContext(), R.color.setting_text_warning));
                }
                break;

            case 3:
                this.cloudStorageItem.updateRightTv(this.getString(R.string.cloud_storage_state_3), ContextCompat.getColor(this.requireContext(), R.color.setting_text_warning));
                break;

            case 5:
                this.cloudStorageItem.updateRightTv(this.getString(R.string.cloud_storage_state_5), ContextCompat.getColor(this.requireContext(), R.color.setting_text_normal));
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
        if (mDevice.isSupportCalibration()
                || (mDevice.isMultiSensorStrictIPC() && !mDevice.getCalibGroupMap().isEmpty())) {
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
        simCardItem.updateRightTv(SettingUtil.INSTANCE.getInUseCardText(R.string.device_setting_iphone_card_using));
        updateTitleVisibility();
    }

    public final void openDeviceSettingPage() {
        ServiceLocator.INSTANCE.getDeviceListService().openDeviceSettingPage(mSettingActivity, mDevice.getDeviceID(), mChildIndex);
    }

    public final void openChannelSettingPage() {
        DeviceSettingModifyActivity.startFromFragmentWithSnapshot(getActivity(), this, mDevice.getDeviceID(), mChildIndex, 78, channelId);
    }

    public final void refreshRecordPlanItem() {
        // The device is read again from the activity so the record plan text reflects its latest
        // state.
        mDevice = mSettingActivity.getDevice();
        int recordPlan = mDevice.getRecordPlan();
        String tip = SettingUtil.INSTANCE.getRecordPlanText(recordPlan);
        localStorageItem.updateRightTv(tip);
    }

    public final void initChannelHiddenItem() {
        channelHiddenItem = rootView.findViewById(R.id.setting_channel_hidden_item);
        ChannelForSetting channel = mDevice.getChannelBeanByID(channelId);
        // A channel that cannot be found shows the switch as off. The item is hidden on
        // single-channel devices.
        channelHiddenItem.setOnItemViewClickListener(this)
                .setTwoLineWithSwitchStyle(channel != null && channel.isHidden())
                .setVisibility(mDevice.isSingleChannel() ? View.GONE : View.VISIBLE);
    }

    public final void initShareItem(View rootView) {
        shareItemView = rootView.findViewById(R.id.setting_share_item);
        if (mDevice.isDoorbellDevice()) {
            shareItemView.updateTitleTv(getString(R.string.device_setting_more_share_doorbell));
        }
        // Share is offered only on channelIndex 0, with permission, for non-multi-sensor devices
        // that support sharing and are not marked as others.
        boolean visible = hasPermission
                && !mDevice.isOthers()
                && !mDevice.isMultiSensorStrictIPC()
                && mDevice.isSupportShare()
                && mChildIndex == 0;
        shareItemView.setOnItemViewClickListener(this)
        ;
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, shareItemView);
    }

    public final void showSettingPage() {
        startModifyActivity(72);
    }

    /** The battery doorbell's automatic wake-up row: what lights its panel up, for a doorbell with a panel. */
    public final void initAutoWakeupItem(View view) {
        SettingItemView autoWakeupItem = view.findViewById(R.id.setting_auto_wakeup_item);
        if (hasPermission && mDevice.isBatteryDoorbell() && mDevice.isSupportPanelCapability()) {
            autoWakeupItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            autoWakeupItem.setVisibility(View.GONE);
        }
    }

    public final void showSettingFragment() {
        startModifyActivityWithRequest(37, -1);
    }

    public final void notifyChannelItemsChanged(ArrayList<Integer> typesToClose) {
        // Positions come from the same type list the visible adapter was filled from. AI devices
        // use the full list and adapter; other devices use the per-channel list and
        // channelAdapter. If the two lists differed in order, the wrong cells would refresh.
        List<Integer> types = mDevice.isAIDevice() ? collectDetectionTypes() : collectChannelDetectionTypes(cachedChannelIndex);
        RecyclerView.Adapter adapter = (mDevice.isAIDevice()) ? this.adapter : this.channelAdapter;
        // 关闭的互斥项，禁止使用
        for (int type : typesToClose.toArray(new Integer[0])) {
            int smartDetectionType = DeviceSettingHelper.INSTANCE.toProtocolEventType(type);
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
        DeviceSettingWriter.INSTANCE.loadDeviceName(this.getMainScope(), this.mDevice.getCloudDeviceID(), this.channelId, this.mChildIndex, new ResultListener<String>() {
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
                ArrayList<Integer> excludedTypes = DeviceSettingWriter.INSTANCE.getMutexUnsupportList(response);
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
                                DeviceSettingHelper smartDetectionUtil = DeviceSettingHelper.INSTANCE;
                                String loadKey = smartDetectionUtil.getDetectionKey(mDevice.getDevID(), IPCSettingFragment.getChannelId(IPCSettingFragment.this), mChildIndex, smartDetectionUtil.toProtocolEventType(type));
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
                        DeviceSettingHelper.INSTANCE.saveDetectionSettings(mDevice.getCloudDeviceID(), IPCSettingFragment.getChannelId(IPCSettingFragment.this), mChildIndex, typesToClose, false, true, new DevCallback() {
                            @Override
                            public void onResponse(DevResponse devResponse) {
                                // Only a zero error marks the items as closed in the grid. On any
                                // other result the grid stays as it was.
                                if (devResponse.getError() == 0) {
                                    IPCSettingFragment.doNotifyChannelItemsChanged(IPCSettingFragment.this, typesToClose);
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
            boolean supportMessagePush = mDevice.isSupportMessagePush();
            if (ServiceLocator.INSTANCE.getAccountService().isLoggedIn() && mChildIndex == 0 && supportMessagePush && hasPermission) {
                TPViewUtils.setVisibility(View.VISIBLE, messagePushItem);
                messagePushItem.setOnItemViewClickListener(this)
                        .setEnable(mSettingActivity.getFlagOrDefault(6))
                        .setSingleLineWithSwitchStyle(managerContext.isMsgPushOn(channelId));
                // The plan, type and setting items appear only while message push is enabled for
                // this channel.
                if (managerContext.isMsgPushOn(channelId)) {
                    TPViewUtils.setVisibility(View.VISIBLE, pushPlanItem, pushTypeItem, pushSettingItem);
                    pushPlanItem.setOnItemViewClickListener(this)
                            .setEnable(mSettingActivity.getFlagOrDefault(6))
                            .setSingleLineWithRightTextStyle(managerContext.getChannelMsgPushPlan(channelId).isPlanEnable()
                                    ? getString(R.string.setting_message_push_plan_format,
                                    managerContext.getChannelMsgPushPlan(channelId).getStartTimeString(getActivity()),
                                    managerContext.getChannelMsgPushPlan(channelId).getEndTimeString(getActivity()),
                                    managerContext.getChannelMsgPushPlan(channelId).getWeekdaysString(getActivity()))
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
        List<Integer> channels = mDevice.getChannelIdList();
        for (int ch : channels) {
            // A channel counts as a tab only if it reports at least one AI detection type.
            List<Integer> supports = collectChannelDetectionTypes(ch);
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
        tabView.bindData(mDevice, channelId, onlineChannels);
        tabView.setListener(this::setChannelIndex);
    }

    public final void openPanelBrightnessSetting() {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_panel_brightness_num", mode);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDevice.getDeviceID(), channelId, mChildIndex, 73, bundle);
    }

    public final void loadLowPowerSetting() {
        // Exactly one path runs: a local low-power request on channelIndex 1, else a shadow status
        // request, else the plain settings load.
        if (mDevice.isSupportLowPower() && mChildIndex == 1) {
            mInfoProvider.queryInfo(getMainScope(), 5, mDevice.getIP(), new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    // Loading is dismissed on both success and failure, matching the showLoading
                    // in onLoading.
                    dismissLoading();
                    IPCSettingFragment.this.mSettingActivity.loadDeviceSettings();
                }

                @Override
                public void onError(int error) {
                    dismissLoading();
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                }

                @Override
                public void onLoading() {
                    showLoading("");
                }
            });
        } else if (mDevice.isSupportShadow()) {
            queryShadowEnabled(supported -> onChannelStateResult(supported));
        } else {
            mSettingActivity.loadDeviceSettings();
        }
    }

    /**
     * 功能网格
     **/
    public final void refreshFunctionGrid() {
        List<Integer> typeList = collectChannelDetectionTypes(cachedChannelIndex);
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
        if (hasPermission && mDevice.isSupportConnectWifi() && ((channelId == -1 || mDevice.getType() != 1) && mChildIndex != 2 && !mDevice.isSharedDevice(channelId))) {
            loadWifiInfo();
        }
        if (ServiceLocator.INSTANCE.getAccountService().isLoggedIn() && !mDevice.isOthers() && mDevice.isSupportCallRecord(mChildIndex) && hasPermission) {
            loadCloudConfig();
            requestDeviceStatus();
            if (DoorbellSettingManager.INSTANCE.isWechatCallSupported()) {
                queryDeviceAttributes();
            }
        }
        if (mChildIndex == 0) {
            // At channelIndex 0, multi-sensor devices query every channel's status; other devices
            // query only channelId.
            if (mDevice.isMultiSensorStrictIPC()) {
                for (Integer chId : mDevice.getChannelIdList()) {
                    queryChannelStatus(chId);
                }
            } else {
                queryChannelStatus(channelId);
            }
        }
        if (mDevice.isSupportSecurityBulletin() && mChildIndex == 0) {
            requestSecurityBulletinStatus();
        }
        if (mDevice.isSupportMutexDetection()) {
            checkMutexDetection2();
        }
        if (mDevice.isSupportApplicationMarket() && hasPermission) {
            fetchPluginUpdateState();
        }

        if (hasPermission) {
            if (callRecordHidden) {
                fetchDoorbellMsgSwitch();
            }
        }
        // This runs only without permission, and the device must support shadow, low power and a
        // power mode list.
        if (!hasPermission && mDevice.isSupportShadow() && mDevice.isSupportLowPower() && mDevice.getLowPowerCapability().getPowerModeListSupport()) {
            requestSwitchChange();
        }
        if (mDevice.isSupportPackageDetectionFromCloud()) {
            queryPackageDetectionState();
        }

        if (mChildIndex == 0 && mDevice.isSupportTimeMiniature()) {
            requestTimeMiniatureStatus();
        }
        if (mDevice.isGunBallDevice() && mDevice.isIPC()) {
            loadCloudDeviceState();
        }
        // Recomputed on each refresh. initSimCardItem reads this flag for its visibility, so it
        // must run after this line to show the current value.
        isMultiSimCard = mDevice.isMultipleSIMCardDevice() && mDevice.isSupportGetSIMConfig() && !mDevice.isOthers() && mChildIndex == 0;
        if (isMultiSimCard && mDevice.isOnline()) {
            requestSimCardInfo();
        }
        // doorbellCapability is dereferenced here without a null check, so it must be set before
        // any data refresh.
        if (doorbellCapability.isSupportVoiceMessage()) {
            requestDeviceStatus();
        }
    }

    public void applySuperDefinitionLayout() {
        if (ServiceLocator.INSTANCE.getDeviceManager().isSuperDefinitionOnly(mDevice.getCloudDeviceID(), channelId) && mDevice.isSupportSuperDefinition()) {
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
        if (mDevice.isSupportClientRecord(mChildIndex)) {
            clientRecordItem.setVisibility(View.VISIBLE);
            clientRecordItem.setOnItemViewClickListener(this);
        } else {
            clientRecordItem.setVisibility(View.GONE);
        }
    }

    public final void initTargetTrackItem(View rootView) {
        targetTrackItem = rootView.findViewById(R.id.setting_target_track_item);
        targetTrackItem.setSubTitleTvSingleLine(false);

        boolean targetTrackPrivateSupport = mDevice.isSupportTargetTrack() || mDevice.isSupportSoundTrack();
        boolean strictCommonVisibility = hasPermission;
        // NVR channels also need to be online; other devices need permission only.
        if (mDevice.isNVR()) {
            strictCommonVisibility = strictCommonVisibility && isChannelOnline;
        }
        boolean target = strictCommonVisibility && targetTrackPrivateSupport;
        // NVR 关闭出入动目标视频二代增强，入侵检测等，隐藏联动动目标视频
        if (mDevice.isNVR() && !managerContext.isTargetTrackPeopleEnabled(channelId) && mDevice.isSupportTargetTrackPeopleEnhance()) {
            target = false;
        }
        if (target) {
            targetTrackItem.setOnItemViewClickListener(this)
                    .setEnable(mSettingActivity.getFlagOrDefault(43))
                    .setTwoLineWithRightTextStyle(getString((managerContext.getTargetTrackInfo(channelId) != null && managerContext.getTargetTrackInfo(channelId).getEnabled()) ? R.string.device_setting_smart_detection_item_desc_on : R.string.device_target_track_close))
                    .setVisibility(View.VISIBLE);
        } else {
            targetTrackItem.setVisibility(View.GONE);
        }
    }

    public final void openPowerModeSetting() {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_power_mode_set_jump_from", 0);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(mSettingActivity, this, mDevice.getDeviceID(), channelId, mChildIndex, 6101, bundle);
    }

    public final void submitSetting(String value) {
        mInfoProvider.setDeviceConfig(mDevice.getCloudDeviceID(), channelId, mChildIndex, value, false, new DevCallback() {
            private Unit retry(String setting) {
                IPCSettingFragment.this.submitSetting(setting);
                return Unit.INSTANCE;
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
                        if (fragment.mDevice != null) {
                            // The retry resends the same value through retryModifySetting. Without
                            // a device only the error message is shown.
                            fragment.requestFeatureAction(response.getError(), () -> retry(value));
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
        displayMode = mSettingManagerContext.getFishEyeDisplayMode();
        // installMode is stored on the field as well, and the local copy picks the mode 0 label.
        int currentInstallMode = installMode = DeviceSettingManagerImpl.INSTANCE.getFishEyeInstallStyle(requireContext(), mDevice.getDeviceID(), channelId);
        String text;
        if (showSwitchState) {
            // Devices with fisheye config support read the display mode: 5 means enabled. Other
            // devices read the stretch mode, where 0 means enabled.
            boolean enabled = mDevice.isSupportSetFishEyeConfig()
                    ? mSettingManagerContext.getFishEyeDisplayMode() == 5
                    : DisplayDevManagerImp.INSTANCE.getIPCDisplayConfig().getStretchMode() == 0;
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
        fishEyeItem.updateRightTv(text);
    }

    /**
     * 加载云设备信息
     */
    public final void loadCloudDeviceState() {
        ArrayList<String> arrayList = new ArrayList<>();
        // The list holds only this device's cloud ID.
        arrayList.add(mDevice.getCloudDeviceID());
        showLoading("");
        ServiceLocator.INSTANCE.getServiceService().cloudReqBatchFlowCard(getMainScope(), arrayList, (error, list) -> this.onChannelListResult(error, list));
    }

    public final void initCloudStorageItem(View rootView) {
        cloudStorageItem = rootView.findViewById(R.id.setting_cloud_storage_item);
        FlowCardInfoBean integratedCardPackage = ServiceLocator.INSTANCE.getServiceService().findFlowCardByDevId(mDevice.getCloudDeviceID());
        // Cloud storage is hidden on sub-channels and when the flow card has a lifetime package.
        boolean visible = mDevice.isSupportCloudStorage() && mChildIndex == 0 && !FlowCardKt.hasLifetimeCardPackage(integratedCardPackage);
        if (visible) {
            cloudStorageItem.setSingleLineWithRightTextStyle("").setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
            // Multi-sensor devices load cloud info through queryDeviceCloudInfo instead of a
            // single-channel request.
            if (mDevice.isMultiSensorStrictIPC()) {
                queryDeviceCloudInfo();
            } else {
                ServiceLocator.INSTANCE.getServiceService().cloudReqStorageServiceInfo(getMainScope(), mDevice.getCloudDeviceID(), channelId, new ResponseHandler<CloudStorageServiceInfo>() {
                    @Override
                    public void onResponse(int error, CloudStorageServiceInfo data, String msg) {
                        // The response arrives asynchronously, so a destroyed or detached activity
                        // drops it.
                        if (getActivity() == null || getActivity().isDestroyed())
                            return;
                        if (error == 0 && data != null) {
                            IPCSettingFragment.doUpdateCloudStorageStatus(IPCSettingFragment.this, data);
                            IPCSettingFragment.this.refreshCallRecordItem();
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
        if (mDevice.isBatteryDoorbell()) {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDevice.getDeviceID(), channelId, mChildIndex, 5104, new Bundle());
        } else if (mDevice.isDoorBell()) {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, mDevice.getDeviceID(), channelId, mChildIndex, 51, new Bundle());
        }
    }

    private final DeviceSettingManagerImpl channelStatusManager = DeviceSettingManagerImpl.INSTANCE;

    /** The channel's switch as read (the manager keeps it): the multi-sensor item is redrawn; an error leaves it. */
    private Unit onChannelStatusResult(int channel, Integer status, Boolean enabled) {
        if (status == 0 && channelSettingItem != null) {
            channelSettingItem.updateRightTv(getMultiSensorStatusText());
        }
        return Unit.INSTANCE;
    }

    /** The switch's set answer: loading ends; on success the kept switch redraws the multi-sensor item, else the error shows. */
    private Unit onPlaybackConfigResult(boolean isSwitchOpen, Integer error) {
        dismissLoading();
        if (error == 0) {
            channelSettingItem.updateRightTv(getMultiSensorStatusText());
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
        }
        return Unit.INSTANCE;
    }

    public final void queryChannelStatus(int channel) {
        // The channel is captured so each async result is matched to the channel it asked about.
        channelStatusManager.requestChannelStatus(getMainScope(), mDevice.getCloudDeviceID(), channel, (status, enabled) -> onChannelStatusResult(channel, status, enabled));
    }

    public final void findRecordPlanChannel() {
        // lastChannelIndex becomes the first channel that supports a record plan. If none does, or
        // the device is not multi-sensor, it keeps its old value, -1 at start.
        if (mDevice.isMultiSensorStrictIPC()) {
            for (Integer ch : mDevice.getChannelIdList()) {
                int channel = ch;
                if (mInfoProvider.getDeviceForSetting(mDevice.getDevID(), channel, mChildIndex).isSupportRecordPlan()) {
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
            int selectedChannel = IPCSettingFragment.getChannelId(IPCSettingFragment.this);
            // Package detection on multi-sensor devices is read from the cloud preview channel
            int detectChannel = itemType == 31
                    ? (mDevice.isSupportMultiSensor() && mDevice.isSupportPackageDetectionFromCloud()
                    ? mDevice.getPackageDetectionPreviewChannelId()
                    : IPCSettingFragment.getChannelId(IPCSettingFragment.this))
                    : selectedChannel;
            // Both detection maps are looked up with this one key, built from device id, detection
            // channel, channelIndex and item type. For type 31 the channel may be the
            // package-detection preview channel, so entries must be stored under that same channel
            // or the item always shows its off icon.
            String detectionKey = DeviceSettingHelper.INSTANCE.getDetectionKey(mDevice.getDevID(), detectChannel, mChildIndex, itemType);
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
                    textId = R.string.detection_item_0_title;
                    // Only type 0 reads the SmartDet map, and there the state is a string: null, a
                    // missing value or anything other than "on" shows the off icon.
                    imageId = smartDet != null && smartDet.getEnabled() != null && "on".equals(smartDet.getEnabled()) ? R.drawable.detection_item_0_on : R.drawable.detection_item_0_off;
                    // The item stays masked and disabled until settings group 9 has loaded for the
                    // selected channel; every case below is gated the same way on its own index.
                    enabled = mSettingActivity.isChannelFlagOn(9, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_0_tag));
                    break;
                case 1:
                    textId = R.string.detection_item_1_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_1_on : R.drawable.detection_item_1_off;
                    enabled = mSettingActivity.isChannelFlagOn(35, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    break;
                case 2:
                    textId = R.string.detection_item_2_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_2_on : R.drawable.detection_item_2_off;
                    enabled = mSettingActivity.isChannelFlagOn(10, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_2_tag));
                    break;
                case 3:
                    textId = R.string.detection_item_3_title;
                    // AI and light-AI devices use a separate icon pair for this type, in both the
                    // on and the off state.
                    boolean isAIType = mDevice.isAIDevice() || mDevice.isLightAIDevice();
                    if (smartDetectionBean != null && smartDetectionBean.getEnabled()) {
                        imageId = isAIType ? R.drawable.detection_item_3_ai_on : R.drawable.detection_item_3_on;
                    } else {
                        imageId = isAIType ? R.drawable.detection_item_3_ai_off : R.drawable.detection_item_3_off;
                    }
                    enabled = mSettingActivity.isChannelFlagOn(11, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_3_tag));
                    break;
                case 4:
                    textId = R.string.detection_item_4_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_4_on : R.drawable.detection_item_4_off;
                    enabled = mSettingActivity.isChannelFlagOn(12, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_4_tag));
                    break;
                case 5:
                    textId = R.string.detection_item_5_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_5_on : R.drawable.detection_item_5_off;
                    enabled = mSettingActivity.isChannelFlagOn(20, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_5_tag));
                    break;
                case 6:
                    textId = R.string.detection_item_6_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_6_on : R.drawable.detection_item_6_off;
                    enabled = mSettingActivity.isChannelFlagOn(21, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_6_tag));
                    break;
                case 7:
                    textId = R.string.detection_item_7_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_7_on : R.drawable.detection_item_7_off;
                    enabled = mSettingActivity.isChannelFlagOn(22, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_7_tag));
                    break;
                case 8:
                    textId = R.string.detection_item_8_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_8_on : R.drawable.detection_item_8_off;
                    enabled = mSettingActivity.isChannelFlagOn(23, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_8_tag));
                    break;
                case 9:
                    textId = R.string.detection_item_9_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_9_on : R.drawable.detection_item_9_off;
                    enabled = mSettingActivity.isChannelFlagOn(24, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_9_tag));
                    break;
                case 10:
                    textId = R.string.detection_item_10_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_10_on : R.drawable.detection_item_10_off;
                    enabled = mSettingActivity.isChannelFlagOn(25, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_10_tag));
                    break;
                case 11:
                    textId = R.string.detection_item_11_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_11_on : R.drawable.detection_item_11_off;
                    enabled = mSettingActivity.isChannelFlagOn(26, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_11_tag));
                    break;
                case 12:
                    textId = R.string.detection_item_12_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_12_on : R.drawable.detection_item_12_off;
                    enabled = mSettingActivity.isChannelFlagOn(28, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_12_tag));
                    break;
                case 13:
                    textId = R.string.detection_item_13_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_13_on : R.drawable.detection_item_13_off;
                    enabled = mSettingActivity.isChannelFlagOn(27, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_13_tag));
                    break;
                case 14:
                    textId = R.string.detection_item_14_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_14_on : R.drawable.detection_item_14_off;
                    enabled = mSettingActivity.isChannelFlagOn(31, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_14_tag));
                    break;
                case 15:
                    textId = R.string.detection_item_15_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_15_on : R.drawable.detection_item_15_off;
                    enabled = mSettingActivity.isChannelFlagOn(30, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_15_tag));
                    break;
                case 16:
                    textId = R.string.detection_item_16_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_16_on : R.drawable.detection_item_16_off;
                    enabled = mSettingActivity.isChannelFlagOn(32, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_16_tag));
                    break;
                case 17:
                    textId = R.string.detection_item_17_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_17_on : R.drawable.detection_item_17_off;
                    enabled = mSettingActivity.isChannelFlagOn(29, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_17_tag));
                    break;
                case 18:
                    textId = R.string.detection_item_18_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_18_on : R.drawable.detection_item_18_off;
                    enabled = mSettingActivity.isChannelFlagOn(33, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_18_tag));
                    break;
                case 19:
                    textId = R.string.detection_item_19_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_19_on : R.drawable.detection_item_19_off;
                    enabled = mSettingActivity.isChannelFlagOn(34, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_19_tag));
                    break;
                case 20:
                    textId = R.string.detection_item_20_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_20_on : R.drawable.detection_item_20_off;
                    enabled = mSettingActivity.isChannelFlagOn(58, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    break;
                case 23:
                    textId = R.string.pet_detection_title;
                    // Null pet-detect info shows the off icon.
                    imageId = IPCSettingFragment.getPetDetectInfo(IPCSettingFragment.this) != null && IPCSettingFragment.getPetDetectInfo(IPCSettingFragment.this).isPetDetOn() ? R.drawable.pet_detection_on : R.drawable.pet_detection_off;
                    itemView.setEnabled(mSettingActivity.getFlagOrDefault(57));
                    itemView.setTag(getString(R.string.pet_detection_tag));
                    enabled = true;
                    break;
                case 24:
                    textId = R.string.detection_item_24_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_24_on : R.drawable.detection_item_24_off;
                    enabled = mSettingActivity.isChannelFlagOn(56, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.detection_item_24_tag));
                    break;
                case 25:
                    textId = R.string.detection_item_25_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_25_on : R.drawable.detection_item_25_off;
                    enabled = mSettingActivity.isChannelFlagOn(62, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    break;
                case 26:
                    textId = R.string.detection_item_26_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_26_on : R.drawable.detection_item_26_off;
                    enabled = mSettingActivity.isChannelFlagOn(63, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    break;
                case 27:
                    textId = R.string.security_event_title;
                    // Security event state is not per channel: it is read from the manager and
                    // gated on the device-wide flag 14, not on a channel flag.
                    imageId = settingManager.getPassengerFlow() != null && settingManager.getPassengerFlow().getEnable() ? R.drawable.security_event_on : R.drawable.security_event_off;
                    enabled = mSettingActivity.getFlagOrDefault(14);
                    break;
                case 31:
                    textId = R.string.package_detection_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.package_detection_on : R.drawable.package_detection_off;
                    // Gated on index 71, which is the flag queryPackageDetectionState sets once
                    // its load succeeds.
                    enabled = mSettingActivity.isChannelFlagOn(71, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    break;
                case 32:
                    textId = R.string.detection_item_32_title;
                    imageId = smartDetectionBean != null && smartDetectionBean.getEnabled() ? R.drawable.detection_item_32_on : R.drawable.detection_item_32_off;
                    enabled = mSettingActivity.isChannelFlagOn(72, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    break;
                case 33:
                    textId = R.string.time_miniature_title;
                    imageId = IPCSettingFragment.getTimeMiniatureInfo(IPCSettingFragment.this) != null && IPCSettingFragment.getTimeMiniatureInfo(IPCSettingFragment.this).isTimeMiniatureOn() ? R.drawable.time_miniature_on : R.drawable.time_miniature_off;
                    // Unlike the other items, this one is enabled by security verification, not by
                    // a settings-loaded flag.
                    enabled = ServiceLocator.INSTANCE.getAccountService().isVerified();
                    break;
                case 35:
                    textId = R.string.security_bulletin_title;
                    imageId = IPCSettingFragment.this.securityBulletinInfo != null && IPCSettingFragment.this.securityBulletinInfo.isSecurityBulletinOpen() ? R.drawable.security_bulletin_on : R.drawable.security_bulletin_off;
                    enabled = mSettingActivity.getFlagOrDefault(80);
                    break;
                case 100:
                    textId = R.string.face_comparison_title;
                    FaceComparisonStatusBean faceComparisonStatusBean = settingManager.getFaceComparisonStatus();
                    // A null status shows the off icon.
                    imageId = faceComparisonStatusBean != null && faceComparisonStatusBean.getEnable() ? R.drawable.face_comparison_on : R.drawable.face_comparison_off;
                    enabled = mSettingActivity.isChannelFlagOn(19, IPCSettingFragment.getChannelId(IPCSettingFragment.this));
                    itemView.setTag(getString(R.string.face_comparison_tag));
                    break;
                default:
                    break;
            }
            TextView titleTv = (TextView) holder.getView(R.id.setting_feature_title);
            ImageView imageView = (ImageView) holder.getView(R.id.setting_feature_logo);
            View maskView = holder.getView(R.id.setting_feature_mask);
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
                    // startDetectionSetting with its type.
                    if (itemType == 100) {
                        IPCSettingFragment.this.refreshFaceComparisonStatus();
                    } else if (itemType == 20) {
                        IPCSettingFragment.refreshSecurityStatus(IPCSettingFragment.this);
                    } else if (itemType == 27) {
                        IPCSettingFragment.doApplyPassengerFlow(IPCSettingFragment.this);
                    } else {
                        IPCSettingFragment.this.startDetectionSetting(itemType);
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
        boolean packageDetectionFromCloud = mDevice.isSupportMultiSensor() && mDevice.isSupportPackageDetectionFromCloud();//多传感器且包裹检测需要获取多传感器通道
        // Must pick the same channel that convert() uses for type 31, since that is the channel
        // the detection key is built from when the icon is drawn.
        int detectChannel = packageDetectionFromCloud ? mDevice.getPackageDetectionPreviewChannelId() : channelId;

        // Nothing is shown while loading; onLoading is empty.
        DeviceSettingHelper.INSTANCE.loadPackageDetConfig(getMainScope(), mDevice.getCloudDeviceID(), detectChannel, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                if (devResponse.getError() != 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                } else {
                    mSettingActivity.getSettingFlags()[71] = true;
                    IPCSettingFragment fragment = IPCSettingFragment.this;
                    IPCSettingFragment.onFirstLayoutClick(fragment, fragment.rootView);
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
        aiItem = view.findViewById(R.id.ss_setting_ai_item);
        aiItem.setOnItemViewClickListener(this).setVisibility(mSettingActivity.isSupportAiSetting() ? View.VISIBLE : View.GONE);
    }

    /**
     * The subtitle may wrap to several lines. The item is refreshed right away, whether or not it
     * is visible.
     */
    public final void initSuperDefinitionItem(View view) {
        superDefinitionItem = view.findViewById(R.id.setting_def);
        superDefinitionItem.setOnItemViewClickListener(this).setSubTitleTvSingleLine(false).setVisibility(mDevice.isSupportSuperDefinition() ? View.VISIBLE : View.GONE);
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
        mLedProvider.fetchPluginProfile(mDevice.getCloudDeviceID(), channelId, mChildIndex, new DevCallback() {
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
                        IPCSettingFragment.this.updateAppMarketRedDot(pluginNumBean.getCanUpdateNum() > 0);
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
        int bgColor = ContextCompat.getColor(requireContext(), R.color.badge_background);
        int textColor = ContextCompat.getColor(requireContext(), R.color.badge_text);
        GradientDrawable drawable = TPViewUtils.getRectangularShape(radius, bgColor);
        // The same radius is passed both to the shape and to the item, so the background corners
        // and the text layout agree.
        cloudStorageItem.updateRightTvWithSpecifiedBackground(getString(R.string.cloud_storage_badge_text), textColor, radius, textPadding, drawable).updateRightTvTextSize(13);
    }

    public final void initAlarmSettingItem(View view) {
        alarmSettingItem = view.findViewById(R.id.setting_alarm_setting_item);
        if (hasPermission && (mDevice.isSupportDeviceAlarm() || mDevice.isSupportIPCAlarm())) {
            alarmSettingItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            alarmSettingItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView renameItem;

    public final void initRenameItem(View view) {
        renameItem = view.findViewById(R.id.setting_rename_item);
        if (hasPermission) {
            renameItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            renameItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView volumeItem;

    public final void initVolumeItem(View view) {
        volumeItem = view.findViewById(R.id.setting_volume_item);
        if (hasPermission && (mDevice.isSupportSpeakerVolume() || mDevice.isSupportMicrophoneVolume())) {
            volumeItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            volumeItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView licensePlateItem;

    public final void initLicensePlateItem(View view) {
        licensePlateItem = view.findViewById(R.id.setting_license_plate_item);
        if (hasPermission && (mDevice.isSupportVDLicensePlateOSD())) {
            licensePlateItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            licensePlateItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView autoSwitchItem;

    public final void initAutoSwitchItem(View view) {
        autoSwitchItem = view.findViewById(R.id.setting_auto_switch_item);
        if (hasPermission && (mDevice.isSupportDayNightSubDivision())) {
            autoSwitchItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            autoSwitchItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView hdrItem;

    public final void initHdrItem(View view) {
        hdrItem = view.findViewById(R.id.setting_hdr_item);
        if (hasPermission && (mDevice.isSupportExposeOptimizeHDRType())) {
            hdrItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            hdrItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView promptToneItem;

    public final void initPromptToneItem(View view) {
        promptToneItem = view.findViewById(R.id.setting_prompt_tone_item);
        if (hasPermission && (mDevice.isSupportSpeaker())) {
            promptToneItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            promptToneItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView doNotDisturbItem;

    public final void initDoNotDisturbItem(View view) {
        doNotDisturbItem = view.findViewById(R.id.setting_do_not_disturb_item);
        if (hasPermission && (mDevice.isSupportDoorbellCapability())) {
            doNotDisturbItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            doNotDisturbItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView humanDetectItem;

    public final void initHumanDetectItem(View view) {
        humanDetectItem = view.findViewById(R.id.setting_human_detect_item);
        if (hasPermission && (mDevice.isSupportPeopleDetectSensibility())) {
            humanDetectItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            humanDetectItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView smartDetectItem;

    public final void initSmartDetectItem(View view) {
        smartDetectItem = view.findViewById(R.id.setting_smart_detect_item);
        if (hasPermission && (mDevice.isAIDevice())) {
            smartDetectItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            smartDetectItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView smartLightItem;

    public final void initSmartLightItem(View view) {
        smartLightItem = view.findViewById(R.id.setting_smart_light_item);
        if (hasPermission && (mDevice.isSupportSmartDynamicLight())) {
            smartLightItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            smartLightItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView ptzCruiseItem;

    public final void initPtzCruiseItem(View view) {
        ptzCruiseItem = view.findViewById(R.id.setting_ptz_cruise_item);
        if (hasPermission && (mDevice.isSupportPtz())) {
            ptzCruiseItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            ptzCruiseItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView patrolItem;

    public final void initPatrolItem(View view) {
        patrolItem = view.findViewById(R.id.setting_patrol_item);
        if (hasPermission && (mDevice.isSupportMotor())) {
            patrolItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            patrolItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView microphoneItem;

    public final void initMicrophoneItem(View view) {
        microphoneItem = view.findViewById(R.id.setting_microphone_item);
        if (hasPermission && (mDevice.isSupportMicrophone())) {
            microphoneItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            microphoneItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView bootVolumeItem;

    public final void initBootVolumeItem(View view) {
        bootVolumeItem = view.findViewById(R.id.setting_boot_volume_item);
        if (hasPermission && (mDevice.isSupportSpeakerVolume())) {
            bootVolumeItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            bootVolumeItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView electronicFenceItem;

    public final void initElectronicFenceItem(View view) {
        electronicFenceItem = view.findViewById(R.id.setting_electronic_fence_item);
        if (hasPermission && (mDevice.isSupportAddRegionForPPD())) {
            electronicFenceItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            electronicFenceItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView sunriseSunsetItem;

    public final void initSunriseSunsetItem(View view) {
        sunriseSunsetItem = view.findViewById(R.id.setting_sunrise_sunset_item);
        if (hasPermission && (mDevice.isSupportLightOnDuration())) {
            sunriseSunsetItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            sunriseSunsetItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView sleepTimeItem;

    public final void initSleepTimeItem(View view) {
        sleepTimeItem = view.findViewById(R.id.setting_sleep_time_item);
        if (hasPermission && (mDevice.isSupportArmingSchedule())) {
            sleepTimeItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            sleepTimeItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView locationItem;

    public final void initLocationItem(View view) {
        locationItem = view.findViewById(R.id.setting_location_item);
        if (hasPermission && (mDevice.isSupportWeather())) {
            locationItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            locationItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView privacyModeItem;

    public final void initPrivacyModeItem(View view) {
        privacyModeItem = view.findViewById(R.id.setting_privacy_mode_item);
        if (hasPermission && (mDevice.isSupportArmingSchedule())) {
            privacyModeItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            privacyModeItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView voiceVolumeItem;

    public final void initVoiceVolumeItem(View view) {
        voiceVolumeItem = view.findViewById(R.id.setting_voice_volume_item);
        if (hasPermission && (mDevice.isSupportSpeakerVolume())) {
            voiceVolumeItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            voiceVolumeItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView nvrItem;

    public final void initNvrItem(View view) {
        nvrItem = view.findViewById(R.id.setting_nvr_item);
        if (hasPermission && (mDevice.isSupportHardDiskManager())) {
            nvrItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            nvrItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView ptzItem;

    public final void initPtzItem(View view) {
        ptzItem = view.findViewById(R.id.setting_ptz_item);
        if (hasPermission && (mDevice.isSupportPtz())) {
            ptzItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            ptzItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView aiDetectAreaItem;

    public final void initAIDetectAreaItem() {
        aiDetectAreaItem = rootView.findViewById(R.id.setting_ai_detect_area_item);
        if (hasPermission && (mDevice.isSupportAddRegionForPPD())) {
            aiDetectAreaItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            aiDetectAreaItem.setVisibility(View.GONE);
        }
    }
    public SettingItemView shieldChannelItem;

    public final void initShieldChannelItem() {
        shieldChannelItem = rootView.findViewById(R.id.setting_shield_channel_item);
        if (hasPermission && (mDevice.isSupportPoeControl())) {
            shieldChannelItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            shieldChannelItem.setVisibility(View.GONE);
        }
    }

    /** An offline device only gets the offline tip. */
    public final void showDeviceOfflineTips() {
        showToast(getString(R.string.deviceIsOfflineTip));
    }

    /**
     * Cancelling stops the calibration run: later progress is ignored, the request job is
     * cancelled and the dialog closes.
     */
    public final void onCancelCalibClicked() {
        calibCanceled = true;
        JobKt.cancel(getScope().getCoroutineContext(), null);
        calibrating = false;
        dismissLoading();
        if (gunBallCalibDialog != null) {
            gunBallCalibDialog.dismiss();
        }
    }

    /** The video item opens the video information page (type 49). */
    public final void openVideoSetting() {
        startModifyActivity(49);
    }

    /**
     * With the shadow enabled the settings refresh; otherwise the device is woken up first and
     * the check runs again.
     */
    public final void handleShadowStatus(Boolean isSupport) {
        if (isSupport) {
            updateContent();
        } else {
            requestSecondaryFeature(() -> {
                checkShadowAndRefresh();
                return Unit.INSTANCE;
            });
        }
    }

    /** Redraws the grid cells of the given feature types, in the grid the device shows. */
    public final void refreshFeatureItems(ArrayList<Integer> featureTypes) {
        List<Integer> types = mDevice.isAIDevice() ? collectDetectionTypes() : collectChannelDetectionTypes(cachedChannelIndex);
        RecyclerView.Adapter gridAdapter = mDevice.isAIDevice() ? this.adapter : this.channelAdapter;
        for (int type : featureTypes) {
            int position = types.indexOf(type);
            if (gridAdapter != null && position != -1) {
                gridAdapter.notifyItemChanged(position);
            }
        }
    }

    /** The confirm button of the no-account dialog binds an account; cancel just closes it. */
    public final void onNoAccountDialogClick(int which, TipsDialog dialog) {
        dialog.dismiss();
        if (which == 2) {
            ServiceLocator.INSTANCE.getAccountService().bindAccountInFragment(getMainScope(), this, TAG);
        }
    }

    /**
     * After package detection settings load (flag 71 set), the feature grid is rebuilt so the type
     * 31 item drops its mask.
     */
    public static void onFirstLayoutClick(IPCSettingFragment fragment, View view) {
        fragment.refreshFunctionGrid();
    }

    /** Subtype 7 shows the badge from the device's own upgrade flag. */
    public final void updateControllerUpgrade() {
        upgradeItem.updateRightDynamicIvVisibility(mDevice.needUpgrade());
    }

    /** A setting the device accepted refreshes the page content. */
    public static void refreshAfterModify(IPCSettingFragment fragment, boolean showLoading) {
        fragment.updateContent();
    }

    /** The title bar's left button leaves the page. */
    public final void onTitleBarButtonClicked(int id) {
        if (id == R.id.title_bar_left_btn) {
            mSettingActivity.onBackPressed();
        }
    }

    /** The push type item reads the names of the event types the cloud pushes for the device. */
    public final String getMessagePushTypeText(int channelId) {
        return DeviceSettingHelper.INSTANCE.getSelectedEventsText(managerContext.getEnabledEventTypes());
    }

    /** The buttons under the bottom action are the calibration buttons. */
    public final void initExtraButtons(View view) {
        initCalibrationButton(view);
    }

    /** The fish-eye row shows the stored install type; special bound types show no text. */
    public final void updateFishEyeText(boolean special) {
        fishEyeItem.updateRightTv(special ? "" : getString(fishEyeInstallType == 0
                ? R.string.devset_fish_eye_install_ceiling : R.string.devset_fish_eye_install_wall));
    }

    /** After a failed removal the Wi-Fi direct state is read again. */
    private static void startWifiDirectCheck(IPCSettingFragment fragment) {
        refreshWifiDirect(fragment);
    }

    /** A channel mode change the device accepted leaves Wi-Fi direct in the given state. */
    private static void applyWifiDirect(IPCSettingFragment fragment, boolean enabled) {
        fragment.wifiDirectEnabled = enabled;
        refreshCallMode(fragment);
    }

    /** A channel that cannot be logged in is shown with its items disabled. */
    private static void markChannelUnavailable(IPCSettingFragment fragment, boolean unavailable) {
        fragment.setItemsEnabled(!unavailable);
    }

    /** A hub with several channels lists them (as initView shows the row); other devices have no channel list row. */
    public final void refreshChannelList() {
        if (mDevice.getSubType() == 3 && !mDevice.isSingleChannel()) {
            initHubChannelListItem();
        }
    }

    /**
     * The rows each shown by what the device supports (video messages, the voice alarm clock,
     * weather, audio commands, broadcast assistant, client recording, gestures, greeter, heat map,
     * target tracking, SIM cards, solar controller, device kind, hotspot, encryption, network
     * set-up again, device messages).
     */
    public final void initSupportItems() {
        initVideoMsgItem(rootView);
        initVoiceAlarmItem(rootView);
        initWeatherItem(rootView);
        initAudioCommandItem(rootView);
        initBroadcastAssistantItem(rootView);
        initClientRecordItem(rootView);
        initGestureItem(rootView);
        initGreeterItem(rootView);
        initHeatMapItem(rootView);
        initTargetTrackItem(rootView);
        initSimCardItem(rootView);
        initSolarControllerItem(rootView);
        initSubTypeItem();
        initEnableItem(rootView);
        initEncryptionItem(rootView);
        initReonboardItem(rootView);
        bindMessagePushItems(rootView);
    }

    /** The call record state is read with the device's call-enabled request. */
    public final void requestCallRecordInfo() {
        loadCloudConfig();
    }

    /** Confirming the operation goes on to the device-level setting. */
    private static void handleOperationConfirmed(IPCSettingFragment fragment) {
        fragment.startDeviceLevelSetting();
    }

    /** The reset button is shown only while the feature list is edited. */
    public final void setFeatureEditMode(boolean editMode) {
        TPViewUtils.setVisibility(editMode ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.feature_reset_btn));
    }

    public final void openOptionPage() {
        openSettingPage();
    }

    public final void requestDeviceSetting() {
        queryPeopleVisitFollow();
    }

    private Unit loadSecondaryFeature() {
        startAdvancedFeatureSetting();
        return Unit.INSTANCE;
    }

    public final void refreshMessagePushItems() {
        updateMsgPushLimitItem();
    }

    /** A setting the device reports as unsupported (-40401) drops out of the feature grid. */
    private static void setFeatureSupported(IPCSettingFragment fragment, boolean supported) {
        fragment.refreshFunctionGrid();
    }

    private static void refreshSecurityStatus(IPCSettingFragment fragment) {
        fragment.checkSecurityVerifyStatus();
    }

    /** After the PIR LED switch the call mode rows are drawn again. */
    private static void onDevResponseH(IPCSettingFragment fragment, DevResponse devResponse) {
        fragment.updateCallRecordItem();
    }

    /** The repeater's Wi-Fi configuration is done on the Wi-Fi page. */
    private static void startRepeaterCheck(IPCSettingFragment fragment) {
        showWifiDialog(fragment);
    }

    private static void onSceneFlipSupported(IPCSettingFragment fragment) {
        SettingSuperDefinitionActivity.startFromFragment(fragment, fragment.mDevice.getDevID(), fragment.channelId, fragment.mChildIndex);
    }

    private static int getSceneFlipChannel(IPCSettingFragment fragment) {
        return fragment.mCurrentSelectedChannel;
    }

    public final void openDeviceSettingA() {
        openDeviceSettingModify();
    }

    public final void openDeviceSettingB() {
        openDeviceSettingModify2();
    }
}
