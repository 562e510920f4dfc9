/*
 * Base class for the device setting pages shown inside DeviceSettingModifyActivity. On view
 * creation, super.onCreateView builds the view, then initData reads the device, list type, channel
 * and title bar from the host and binds shared service singletons, and only then does the subclass
 * hook onViewInit run. After the view exists, needsTitleBar decides whether the host's refresh is
 * enabled, and the other host helpers do nothing unless the activity is that host type. The static
 * createFragmentByType maps integer codes to page subclasses and attaches the caller's Bundle as
 * arguments. setNeedRefreshResult and beforeFinish tell the caller, through result code 1, that
 * settings changed.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import app.devicesetting.AiPlanManagerImpl;
import app.devicesetting.AlarmTimeSetter;
import app.devicesetting.CloudOfflineSettingImpl;
import app.devicesetting.CloudTimeMiniatureRepository;
import app.devicesetting.CloudVoiceApi;
import app.devicesetting.DeviceOfflineAlarmApi;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.DeviceSettingService2;
import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.DisplayDevManagerImp;
import app.devicesetting.DoorbellSettingManager;
import app.devicesetting.PetDetectionApi;
import app.devicesetting.PetDetectionManager;
import app.devicesetting.PlanSettingApi;
import app.devicesetting.SecurityBulletinSettings;
import app.devicesetting.SecuritySettingApi;
import app.devicesetting.SettingAudioManagerImp;
import app.devicesetting.SettingRequestApi;
import app.devicesetting.SharedMsgNotificationCloud;
import app.devicesetting.SolarControllerLoadApi;
import app.devicesetting.SolarControllerRepository;
import app.devicesetting.SettingWeatherForecastImp;

import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingimplmodule.ui.alarm.SettingAlarmDayRepeatFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.alarm.SettingAudioAlarmTimeFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.alarm.SettingChooseCityFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.alarm.SettingDeviceOfflineAlarmFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.alarm.SettingDeviceOfflineAlarmTimeListFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.alarm.SettingEditDeviceOfflineAlarmTimeFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.alarm.SettingVoiceAlarmFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.alarm.SettingWeatherAlarmTimeFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.alarm.SettingWeatherFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellSettingAutoWakeupFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellSettingExposeLevelFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellSettingExposeOptimizeFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellSettingFirmwareFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellSettingPanelBrightnessFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellSettingQuickReplyFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellSettingRingFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellSettingRingScheduleFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellSettingVoiceMessageFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellSettingWifiStrengthDetectFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.doorbell.DoorbellSettingFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.doorbell.DoorbellSettingRingScheduleEditFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.doorbell.DoorbellSettingRingScheduleFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.SolarControllerLoadInfoSettingFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.SolarControllerLoadSettingFragment;
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.SolarControllerPowerSupplyTimeSettingFragment;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.uifoundation.view.TitleBar;

/**
 * <pre>
 *     desc   : the base fragment of device setting
 * </pre>
 */
public abstract class BaseModifyDeviceSettingInfoFragment<VB extends ViewBinding> extends CommonBaseFragment<VB> {

    /**
     * Taken from the runtime class, so each subclass gets its own name: a SettingRebootFragment
     * instance holds "SettingRebootFragment".
     */
    public final String tag = getClass().getSimpleName();

    /**
     * The host activity, set by the cast in initData; it stays null until initData runs, so
     * subclasses must not read it earlier.
     */
    public DeviceSettingModifyActivity settingActivity;

    /**
     * Snapshot of the device taken from the host in initData; only updateDeviceForSetting replaces
     * it afterwards.
     */
    public DeviceForSetting deviceForSetting;
    /**
     * Copied once from the host in initData; unlike deviceForSetting, nothing in this class
     * refreshes it later.
     */
    public int listType;
    public int channelId;
    /**
     * The host's own title bar, so every page hosted by the same activity works on the same
     * instance.
     */
    public TitleBar titleBar;
    /**
     * The view returned by super.onCreateView, kept so subclasses can reach it outside the view
     * callbacks.
     */
    public View rootView;

    /**
     * The service fields from here down are all assigned in initData from INSTANCE singletons, so
     * every page shares the same objects; each is null until initData has run.
     */
    public DeviceSettingManagerImpl deviceSettingApi;
    public PlanSettingApi planSettingApi;
    public CloudVoiceApi cloudVoiceApi;
    public DeviceOfflineAlarmApi deviceOfflineAlarmApi;
    public DeviceSettingService2 deviceSettingService;
    public DeviceSettingHelper settingMsgDetection;
    public AlarmTimeSetter alarmTimeSetter;
    /**
     * Holds the doorbell manager, a different object from deviceSettingApi above.
     */
    public DoorbellSettingManager deviceSettingApi2;
    public PetDetectionApi petDetectionApi;
    public CloudTimeMiniatureRepository miniatureStatusApi;
    public SecuritySettingApi securitySettingApi;
    public SettingRequestApi settingRequestApi;
    public SolarControllerLoadApi solarControllerLoadApi;

    /**
     * Order matters: the view comes from the superclass first, initData then fills the host and
     * service fields, and only then does onViewInit run, so subclass setup can rely on those
     * fields being set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initData(savedInstanceState);
        // initData already assigns titleBar from the host, so this branch acts only when the view
        // is being restored and titleBar is still null after initData, for example when an
        // override of initData skips that assignment.
        if (savedInstanceState != null && titleBar == null) {
            titleBar = settingActivity.getTitleBar();
        }
        onViewInit(savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so the host's refresh state is set per page each time a
        // page's view is created.
        setActivityTitleBarVisible(needsTitleBar());
    }

    /**
     * 是否需要标题栏
     */
    public boolean needsTitleBar() {
        // The default keeps the host's refresh enabled through setActivityTitleBarVisible; a page
        // that returns false disables it while its view is created.
        return true;
    }

    /**
     * Empty hook called from onCreateView after initData, before the view is returned to the
     * framework.
     */
    public void onViewInit(Bundle savedInstanceState) {
    }

    /**
     * Empty default; nothing in this class invokes it.
     */
    public void onFirstShow() {
    }

    /**
     * The host's pull-to-refresh reloads the page through this; pages that load data override it.
     */
    public void refreshData() {
    }

    /**
     * Hooks some pages override (reload, save, shown, hidden); the host calls none of them.
     */
    public void onReload() {
    }

    public void saveData() {
    }

    public void onPageShow() {
    }

    public void onHide() {
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, and the cast
     * throws ClassCastException for any other host, so these pages only work inside
     * DeviceSettingModifyActivity. An override that skips super leaves every field here null.
     */
    public void initData(Bundle savedInstanceState) {
        settingActivity = (DeviceSettingModifyActivity) requireActivity();
        titleBar = settingActivity.getTitleBar();
        deviceForSetting = settingActivity.getDeviceForSetting();
        listType = settingActivity.getListType();
        channelId = settingActivity.getChannelId();
        deviceSettingApi = DeviceSettingManagerImpl.INSTANCE;
        planSettingApi = AiPlanManagerImpl.INSTANCE;
        cloudVoiceApi = SettingAudioManagerImp.INSTANCE;
        deviceOfflineAlarmApi = CloudOfflineSettingImpl.INSTANCE;
        deviceSettingService = DisplayDevManagerImp.INSTANCE;
        settingMsgDetection = DeviceSettingHelper.INSTANCE;
        alarmTimeSetter = SettingWeatherForecastImp.INSTANCE;
        deviceSettingApi2 = DoorbellSettingManager.INSTANCE;
        petDetectionApi = PetDetectionManager.INSTANCE;
        securitySettingApi = SecurityBulletinSettings.INSTANCE;
        settingRequestApi = SharedMsgNotificationCloud.INSTANCE;
        miniatureStatusApi = CloudTimeMiniatureRepository.INSTANCE;
        solarControllerLoadApi = SolarControllerRepository.INSTANCE;
    }

    /**
     * Needs initData to have run first, since it reads settingActivity; listType and channelId are
     * not touched.
     */
    public final void updateDeviceForSetting() {
        deviceForSetting = settingActivity.refreshDeviceForSetting();
    }

    /**
     * Toggles the host's refresh enabling rather than the title bar itself; getActivity is null
     * once detached, and instanceof is false for null, so a detached page or another host type
     * makes this a no-op.
     */
    public void setActivityTitleBarVisible(boolean visible) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof DeviceSettingModifyActivity) {
            ((DeviceSettingModifyActivity) fragmentActivity).setRefreshEnabled(visible);
        }
    }

    /**
     * Same guard as above; it passes the flag to the host's setRefreshing, so the loading state
     * shown is the host's refresh indicator.
     */
    public void setActivityLoading(boolean isLoading) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof DeviceSettingModifyActivity) {
            ((DeviceSettingModifyActivity) fragmentActivity).setRefreshing(isLoading);
        }
    }

    public void hideActivityLoading() {
        setActivityLoading(false);
    }

    /**
     * Sets result code 1 with the boolean extra "setting_need_refresh" set to true; a new Intent
     * is built each call, so it replaces any result the activity set before.
     */
    public void setNeedRefreshResult() {
        Intent intent = new Intent();
        intent.putExtra("setting_need_refresh", true);
        // Skipped when the fragment is detached, so a call made after detach sets no result.
        if (getActivity() != null) {
            getActivity().setResult(1, intent);
        }
    }

    /**
     * Default answer is false; subclasses override it to return their own value.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Creates the setting page for the given type, or returns null for an unknown type.
     */
    public static BaseModifyDeviceSettingInfoFragment createFragmentByType(int type, Bundle bundle) {
        // Each case only picks a class; the shared Bundle handling after the switch sets the
        // arguments.
        BaseModifyDeviceSettingInfoFragment fragment;
        switch (type) {
            case 101:
                fragment = new SettingDeviceNameFragment();
                break;
            case 102:
                fragment = new SettingSaveDeviceQRCodeFragment();
                break;
            case 105:
                fragment = new SettingDeviceInternetInfoFragment();
                break;
            case 106:
                fragment = new SettingDeviceChannelNameFragment();
                break;
            case 1:
                fragment = new SettingDeviceInfoFragment();
                break;
            case 2:
                fragment = new SettingMsgNotificationFragment();
                break;
            case 3:
                fragment = new SettingDetectionSensibilityFragment();
                break;
            case 4:
                fragment = new SettingIPCWarningFragment();
                break;
            case 5:
                fragment = new SettingVoiceCallModeFragment();
                break;
            case 6:
                fragment = new SettingWideDynamicFragment();
                break;
            // Two codes, 7 and 901, open the same storage card page.
            case 7:
            case 901:
                fragment = new SettingStorageCardInfoFragment();
                break;
            case 8:
                fragment = new SettingDeviceControlFragment();
                break;
            case 9:
                fragment = new SettingHardDiskListFragment();
                break;
            case 11:
                fragment = new SettingDeviceWifiFragment();
                break;
            case 12:
                fragment = new SettingAboutDeviceFragment();
                break;
            case 13:
                fragment = new SettingRebootFragment();
                break;
            case 14:
                fragment = new SettingFirmwareUpgradeFragment();
                break;
            case 15:
                fragment = new SettingDetectionFragment();
                break;
            case 16:
                fragment = new SettingPassengerFlowSwitchsFragment();
                break;
            case 17:
                fragment = new SettingFishEyeInstallationStyleFragment();
                break;
            case 18:
                fragment = new SettingNightVisionModeFragment();
                break;
            case 19:
                fragment = new SettingIlluminationIntensityFragment();
                break;
            case 20:
                fragment = new SettingConnectingClientInfoFragment();
                break;
            case 23:
                fragment = new SettingVideoMsgFragment();
                break;
            case 24:
                fragment = new SettingGreeterFragment();
                break;
            case 25:
                fragment = new SettingDeviceScreenControlFragment();
                break;
            case 26:
                fragment = new SettingSdcardRecordFragment();
                break;
            case 27:
                fragment = new SettingFaceCompareFragment();
                break;
            case 28:
                fragment = new SettingFaceInfoFragment();
                break;
            case 29:
                fragment = new SettingBrightnessDeviceFragment();
                break;
            case 30:
                fragment = new SettingDisplayRingToneFragment();
                break;
            case 31:
                fragment = new SettingDisplayStretchModeFragment();
                break;
            case 32:
                fragment = new SettingDisplayVolumeFragment();
                break;
            case 33:
                fragment = new SettingVoiceControlFragment();
                break;
            case 34:
                fragment = new SettingMultiSensorInteractFragment();
                break;
            case 35:
                fragment = new SettingDisplayPollingFragment();
                break;
            case 36:
                fragment = new SettingTargetTrackFragment();
                break;
            case 37:
                fragment = new SettingWeatherFragment();
                break;
            case 38:
                fragment = new SettingWeatherAlarmTimeFragment();
                break;
            case 39:
                fragment = new SettingAlarmDayRepeatFragment();
                break;
            case 40:
                fragment = new SettingChooseCityFragment();
                break;
            case 41:
                fragment = new SettingVoiceAlarmFragment();
                break;
            case 42:
                fragment = new SettingAlarmRingtoneListFragment();
                break;
            case 43:
                fragment = new SettingTextToRingtoneFragment();
                break;
            case 44:
                fragment = new SettingAudioAlarmTimeFragment();
                break;
            case 45:
                fragment = new SettingAudioCommandFragment();
                break;
            case 46:
                fragment = new SettingSdCardPlanFragment();
                break;
            case 47:
                fragment = new SettingDeviceOfflineAlarmFragment();
                break;
            case 48:
                fragment = new SolarControllerPowerSupplyTimeSettingFragment();
                break;
            case 49:
                fragment = new SettingVideoInfoEntranceFragment();
                break;
            case 301:
                fragment = new SettingDetectionDistanceFragment();
                break;
            case 401:
                fragment = new SettingIPCWarningVoiceTypeFragment();
                break;
            case 402:
                fragment = new SettingIPCWarningModeFragment();
                break;
            // Codes 801 and 802 both create the volume page and differ only in the arguments the
            // caller passes.
            case 801:
            case 802:
                fragment = new SettingDeviceVolumeFragment();
                break;
            case 1301:
                fragment = new SettingRebootDateFragment();
                break;
            case 1401:
                fragment = new SettingFirmwareUpgradeTimeFragment();
                break;
            case 1402:
                fragment = new BatteryDoorbellSettingFirmwareFragment();
                break;
            case 1501:
                fragment = new SettingDetectionMsgAlarmModeFragment();
                break;
            case 1502:
                fragment = new SettingSoundAndLightAlarmConfigFragment();
                break;
            case 1503:
                fragment = new SettingPersonalizedAudioListFragment();
                break;
            case 1504:
                fragment = new SettingOnlyDetectFragment();
                break;
            case 1505:
                fragment = new SettingSmartTargetTrackFragment();
                break;
            case 1801:
                fragment = new SettingNightVisionSwitchModeSelectFragment();
                break;
            case 1802:
                fragment = new SettingPreventInfraredOverexposureFragment();
                break;
            case 2101:
                fragment = new SettingSubscribeWeChatPublicAccountFragment();
                break;
            case 2102:
                fragment = new SettingBindWeChatAccountOperationFragment();
                break;
            case 2401:
                fragment = new SettingGreeterIntelligentMuteFragment();
                break;
            case 2402:
                fragment = new SettingRingtoneListFragment();
                break;
            case 3601:
                fragment = new SettingTargetTrackSpecifiedObjectFragment();
                break;
            case 4601:
                fragment = new SettingSdCardRecordTimeEstimateFragment();
                break;
            case 4701:
                fragment = new SettingDeviceOfflineAlarmTimeListFragment();
                break;
            case 4702:
                fragment = new SettingEditDeviceOfflineAlarmTimeFragment();
                break;
            // 4801 and 4802 create the same class and differ only in the
            // "solar_controller_load_setting_type" extra, 0 or 1. A null bundle is replaced so the
            // extra always reaches the fragment, and a caller's bundle gets the key written into
            // it directly. Example: type 4802 with null gives a new Bundle holding 1, attached
            // below.
            case 4801:
                fragment = new SolarControllerLoadSettingFragment();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("solar_controller_load_setting_type", 0);
                break;
            case 4802:
                fragment = new SolarControllerLoadSettingFragment();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("solar_controller_load_setting_type", 1);
                break;
            case 4901:
                fragment = new SettingVideoStreamInfoFragment();
                break;
            case 5001:
                fragment = new SettingOsdCustomLabelListFragment();
                break;
            case 5002:
                fragment = new SettingOsdCustomLabelStringFragment();
                break;
            case 5003:
                fragment = new SettingOsdTextDisplayEffectFragment();
                break;
            case 5102:
                fragment = new DoorbellSettingRingScheduleFragment();
                break;
            case 5103:
                fragment = new DoorbellSettingRingScheduleEditFragment();
                break;
            case 5104:
                fragment = new BatteryDoorbellSettingRingFragment();
                break;
            case 5105:
                fragment = new SettingRingTypeFragment();
                break;
            case 5106:
                fragment = new BatteryDoorbellSettingRingScheduleFragment();
                break;
            case 5107:
                fragment = new BatteryDoorbellSettingQuickReplyFragment();
                break;
            case 5108:
                fragment = new SettingDoorBellPeopleVisitFragment();
                break;
            case 5501:
                fragment = new SettingPirDetectionDistanceFragment();
                break;
            case 5701:
                fragment = new SettingDeviceTransferVerifyFragment();
                break;
            case 5702:
                fragment = new SettingDeviceTransferValidatePwdFragment();
                break;
            case 6101:
                fragment = new SettingLowPowerModeSetFragment();
                break;
            case 6102:
                fragment = new SettingLowPowerNightVisionModeFragment();
                break;
            case 6103:
                fragment = new SettingLowPowerModeAutoSwitchStyleFragment();
                break;
            case 6104:
                fragment = new SettingLowPowerSingleFrameIntervalsFragment();
                break;
            case 6801:
                fragment = new SettingNVRPOEPortFragment();
                break;
            case 51:
                fragment = new DoorbellSettingFragment();
                break;
            case 52:
                fragment = new SettingBlueToothFragment();
                break;
            case 53:
                fragment = new SettingBroadcastAssistantFragment();
                break;
            case 55:
                fragment = new SettingPirDetectionFragment();
                break;
            case 56:
                fragment = new BatteryDoorbellSettingWifiStrengthDetectFragment();
                break;
            case 57:
                fragment = new SettingDeviceTransferFragment();
                break;
            case 58:
                fragment = new SettingForceRemoveAlarmFragment();
                break;
            case 61:
                fragment = new SettingLowPowerModeFragment();
                break;
            case 62:
                fragment = new SettingMeshCallFragment();
                break;
            case 63:
                fragment = new SettingBatteryDoorbellMsgNotificationFragment();
                break;
            case 64:
                fragment = new SettingClientRecordFragment();
                break;
            case 65:
                fragment = new SettingSdCardAllocateCapacityFragment();
                break;
            case 66:
                fragment = new SettingDeviceLensMaskScheduleFragment();
                break;
            case 67:
                fragment = new SettingDeviceLensMaskScheduleTimeFragment();
                break;
            case 68:
                fragment = new SettingNVRPOEControlFragment();
                break;
            case 70:
                fragment = new SettingPowerSavingModeFragment();
                break;
            case 71:
                fragment = new SettingAutomaticWakeUpFragment();
                break;
            case 72:
                fragment = new BatteryDoorbellSettingAutoWakeupFragment();
                break;
            case 73:
                fragment = new BatteryDoorbellSettingPanelBrightnessFragment();
                break;
            case 74:
                fragment = new SettingGestureRecognitionFragment();
                break;
            case 75:
                fragment = new BatteryDoorbellSettingExposeOptimizeFragment();
                break;
            case 76:
                fragment = new SettingSIMCardManageFragment();
                break;
            case 77:
                fragment = new BatteryDoorbellSettingExposeLevelFragment();
                break;
            case 78:
                fragment = new BatteryDoorbellSettingVoiceMessageFragment();
                break;
            case 79:
                fragment = new SettingAntiFlickerShootFragment();
                break;
            case 80:
                fragment = new SettingTimeZoneFragment();
                break;
            case 81:
                fragment = new SolarControllerLoadInfoSettingFragment();
                break;
            case 201:
                fragment = new SettingAlarmTimePlanFragment();
                break;
            case 202:
                fragment = new SettingRepeatDateFragment();
                break;
            case 203:
                fragment = new SettingApplyToOtherChannelsFragment();
                break;
            case 204:
                fragment = new SettingChannelMsgPushFragment();
                break;
            case 205:
                fragment = new SettingMsgPushEventTypeSelectionFragment();
                break;
            case 206:
                fragment = new SettingEditPhoneNumberFragment();
                break;
            case 207:
                fragment = new SettingNotificationWayFragment();
                break;
            case 208:
                fragment = new SettingTimePlanListFragment();
                break;
            case 209:
                fragment = new SettingEditTimePlanFragment();
                break;
            case 210:
                fragment = new SettingCallNotificationFragment();
                break;
            // An unknown code returns before any arguments are handled, so callers must check for
            // null.
            default:
                return null;
        }
        // A non-null bundle is attached as the fragment's arguments; with a null bundle, and any
        // code other than 4801 or 4802, the fragment gets no arguments at all.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Pages call this before they close the host themselves: the host's result tells the caller
     * that settings changed.
     */
    public void beforeFinish() {
        // Because setNeedRefreshResult builds a fresh result each time, this overwrites any result
        // the page set earlier, and it does nothing once the fragment is detached.
        setNeedRefreshResult();
    }

}
