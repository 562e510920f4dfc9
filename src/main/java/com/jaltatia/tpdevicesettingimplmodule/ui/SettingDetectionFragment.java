/*
 * Drives one detection-settings page for a device channel, with the integer detectionType from the
 * fragment arguments choosing nearly every branch. initData resolves the device, channel and cover
 * picture, then refreshData copies status and capabilities from the shared SettingManagerContext
 * and DetectionCapabilities singletons into this fragment's fields, and initView builds every
 * SettingItemView from those fields. Switch taps go through onItemSwitchClicked and row taps
 * through onItemViewClicked to device or cloud requests. Their callbacks update the cached state
 * and then either patch single rows or run removeRegionViews, refreshData and initView again.
 * Sub-screens are opened with request codes, and onActivityResult reloads the matching part of the
 * page when they return.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.melsaro.ipc.R;
import app.filter.codes.ServiceLocator;

import callbacks.ResponseHandler;

import databinding.SettingDetectionBinding;

import app.devicesetting.DetectionCapabilities;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.DeviceSettingWriter;

import app.device.callback.ResultListener;

import app.track.TrackProxy;

import app.utils.CommonHelper;
import app.utils.UtilsKt;

import devicesetting.viewmodel.SettingDetectionViewModel;

import app.toast.TimeSelectDialog;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPDisplayInfoFishEye;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpalbumexportmodule.core.AlbumService;
import com.jaltatia.tpdevicesettingexportmodule.bean.CheckSecurityBulletinStatusBean;
import com.jaltatia.tpdevicesettingexportmodule.bean.PushTime;
import com.jaltatia.tpdevicesettingexportmodule.bean.SecurityBulletinInfo;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevPetDetStatusResponse;
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevTimeMiniatureStatusResponse;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.LinkageCapabilityBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.PetDetectInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionEnhanceBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.TimeMiniatureInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MarkersInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SwitchMutexConfigBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdevicesettingimplmodule.ui.recordplan.SettingRecordPlanCustomActivity;
import com.jaltatia.tpdownloader.DownloadCallback;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.MarkersCapability;
import com.jaltatia.tplibcomm.player.IPCPlayerManager;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.webview.TPFilterADWebViewClient;
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog;
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import kotlin.Unit;
import androidx.core.content.ContextCompat;
import com.alibaba.android.arouter.launcher.ARouter;

public class SettingDetectionFragment extends BaseDeviceDetailSettingVMFragment<SettingDetectionViewModel, SettingDetectionBinding> implements View.OnClickListener, SettingItemView.OnItemViewClickListener {

    public static final String TAG = "SettingDetectionFragment";
    /**
     * 32dp converted to pixels once, when the class is loaded, using the application context.
     * initPreviewSize subtracts it from the screen width, so the preview box is narrower than the
     * screen by this margin.
     */
    public static final int REGION_PREVIEW_MARGIN_PX = TPScreenUtils.dp2px(32, BaseApplication.instance);
    public static final String REGION_INFO_REQUEST_TAG = SettingDetectionFragment.class.getSimpleName() + "devReqSetDetectionRegionInfo";

    public MarkersCapability markersCapability;
    public boolean peopleEnhanceStatus;
    public boolean vehicleEnhanceStatus;
    public boolean nonvehicleEnhanceStatus;
    public boolean isLineCrossingDetection;
    public boolean isSupportRegionDisplay;
    public boolean isSupportLicensePlateOsd;
    /**
     * Trigger time in seconds, kept as the string stored in SettingManagerContext. It is shown
     * with a seconds suffix on the trigger-time row, and showTriggerTimeDialog uses it to
     * preselect a wheel entry by looking it up with indexOf in timeRangeOptions.
     */
    public String triggerTime;
    public boolean isVehicleDetection;
    public boolean isSupportVehicleDetectionType;
    public boolean timeMiniatureVideoRemindOn;
    /**
     * Both mutex flags are set true in initData and later overwritten by the view-model observers
     * onMutexPeopleChanged and onMutexVehicleChanged. getEnhanceText counts people or vehicle
     * enhancement as on only when the matching flag is also true, and startEnhanceSetting passes
     * both flags to the sub-screen.
     */
    public boolean peopleMutexEnabled;
    public boolean vehicleMutexEnabled;
    /**
     * Location of the preview picture: a downloaded file path, a snapshot URI from the activity, a
     * URL from deviceSettingApi, or empty. updateCover and loadFishEyeFrame treat null and empty
     * alike, as no cover.
     */
    public String coverUri;

    public SettingItemView notifyItem;
    public SettingItemView alarmLinkageItem;
    public SettingItemView petHighlightItem;
    public SettingItemView petMsgPushItem;
    public SettingItemView timeMiniatureVideoItem;
    public SettingItemView securityMsgPushItem;
    public SettingItemView securityPushItem;
    public SettingItemView detectionSwitchItem;
    public SettingItemView triggerTimeItem;
    public SettingItemView recordPlanItem;
    public SettingItemView enableSwitchItem;
    public SettingItemView peopleEnhanceItem;
    public SettingItemView vehicleEnhanceItem;
    public SettingItemView nonvehicleEnhanceItem;
    public SettingItemView securityItem;
    public SettingItemView osdItem;
    public SettingItemView licensePlateItem;
    public SettingItemView markersColorItem2;
    public SettingItemView targetTrackItem;
    public LinearLayout settingsContainer;
    public SettingItemView peopleSwitchItem;
    public SettingItemView vehicleSwitchItem;
    public ImageView coverImage;
    public TextView regionCountText;
    public SettingItemView sensitivityItemTwo;
    public SettingItemView distanceItem;
    public LinearLayout sensitivityDistanceLayout;
    public LinearLayout notifyLayout;
    public LinearLayout petHighlightLayout;
    public LinearLayout timeMiniatureLayout;
    public LinearLayout regionSettingsLayout;
    public LinearLayout vehicleSwitchLayout;
    public LinearLayout securityBulletinLayout;

    /**
     * Chooses almost every branch in this class. It comes from the setting_detection_type argument
     * and is 0 when the fragment has no arguments.
     */
    public int detectionType;
    /**
     * Derived from detectionType by SettingUtil.getDetectionCategory. It is the key for the
     * region-display, PTZ-region and target-track capability checks.
     */
    public int detectionCategory;
    /**
     * Pixel size of the preview container, set by initPreviewSize. drawRegionViews and
     * drawLineViews scale displayMatrix from these values, so initPreviewSize has to run before
     * either of them.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Upper bound on how many regions the load methods keep: the cached maximum (14 when that is
     * zero or less) for type 0, 1 for type 31, and 4 for the other region types.
     */
    public int maxRegionCount;
    public boolean detectionEnabled;
    public boolean msgPushEnabled;
    public boolean regionDisplayEnabled;
    /**
     * Read from SettingManagerContext by refreshDetectionStatus. initView and toggleOsdLabel
     * dereference it, so refreshDetectionStatus must have run before either of them.
     */
    public VideoOSDLabelInfo osdLabelInfo;
    public boolean markersEnabled;
    public boolean isPetHighlightOn;
    public boolean isPetMsgPushOn;
    public boolean securityBulletinNotifyOn;
    /**
     * securityPushTime holds the push time confirmed by the server. timeMiniaturePushTime is where
     * showPushTimeDialog writes the newly picked time; it is copied into securityPushTime only
     * after setSecurityBulletinStatus(2) succeeds.
     */
    public PushTime securityPushTime;
    public PushTime timeMiniaturePushTime;
    public boolean isSupportMsgPush;
    public boolean isSupportAlarmLinkage;
    public boolean isSupportSoundAlarm;
    public boolean isSupportLightAlarm;
    public boolean isSupportRbLightAlarm;
    public boolean isSupportPeopleEnhance;
    public boolean isSupportVehicleEnhance;
    public boolean isSupportNonvehicleEnhance;
    public boolean isSupportHumanoidMarkers;
    public boolean isSupportCarMarkers;

    public FrameLayout previewContainer;
    /**
     * Decoded cover frame for fisheye devices. loadFishEyeFrame creates it on first use and fills
     * it; getPreviewRatio reads its size and initGlRenderView hands it to the GL view.
     */
    public TPAVFrame avFrame;
    /**
     * GL view that renders the fisheye cover. It is created by initGlRenderView, placed at index 0
     * of previewContainer by updateCover, and released in onDestroy.
     */
    public TPTextureGLRenderView glRenderView;
    public LinkageCapabilityBean linkageCapability;
    /**
     * Cleared only when initView finds that no cover download was started and shows the cover
     * directly. While a download is started it stays true, so the next initView call tries
     * downloadCover again.
     */
    public boolean isFirstLoad = true; // 标记是否首次显示
    public boolean targetTrackEnabled = false;
    public ArrayList<String> timeRangeOptions = new ArrayList<>();
    /**
     * Replaced as a whole by loadLineCrossingRegions. Whether it is empty is passed to the view
     * model with each enhance toggle, and it decides the text chosen by updateRegionStatusText.
     */
    public ArrayList<LineCrossingDetectRegionInfo> lineCrossingRegions = new ArrayList<>();
    /**
     * Refilled in place by loadMotionRegions and loadDetectionRegions, holding at most
     * maxRegionCount entries taken from the end of the source list. drawRegionViews turns each
     * entry into one view in regionViews.
     */
    public final ArrayList<RegionInfo> regionInfoList = new ArrayList<>();
    /**
     * Views added to previewContainer for the current regions and lines. They are kept so
     * removeRegionViews and removeLineViews can take them out before the next draw; without that,
     * every redraw would stack another set of overlays on the preview.
     */
    public final ArrayList<FlexibleBaseView> regionViews = new ArrayList<>();
    public final ArrayList<FlexibleBaseView> lineViews = new ArrayList<>();
    public String titleText = "";
    public String markersColor = "";
    public boolean isSupportTargetTrack = false;
    public boolean isSupportPtzRegion = false;
    /**
     * Shared capability table. refreshDetectionStatus asks it, per channel, whether push, sound,
     * white light and red-blue light are supported for the current detection type.
     */
    public final DetectionCapabilities alarmCapability = DetectionCapabilities.INSTANCE;
    /**
     * Maps region coordinates to preview pixels. Both draw methods scale it only while it is still
     * the identity matrix, so later draws reuse the first scale.
     */
    public final Matrix displayMatrix = new Matrix();

    public SettingDetectionFragment() {
        super(false);
    }

    @Override
    public SettingDetectionBinding initVB(LayoutInflater inflater, ViewGroup viewGroup) {
        return SettingDetectionBinding.inflate(inflater, viewGroup, false);
    }

    @Override
    public SettingDetectionViewModel createViewModel() {
        // The view model is taken from the activity's ViewModelProvider, so every fragment in the
        // same activity shares one instance and its state outlives this fragment; initData clears
        // its region list before loading.
        return new ViewModelProvider(requireActivity()).get(SettingDetectionViewModel.class);
    }

    @Override
    public void initData() {
        // Created here so showPushTimeDialog always has an object to write the picked time into
        // before setSecurityBulletinStatus(2) reads it.
        timeMiniaturePushTime = new PushTime();
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        // With a hosting DeviceSettingModifyActivity, the device, list type and snapshot come from
        // it. Otherwise the device comes from deviceSettingApi, listType is -1 and the cover URI
        // starts empty.
        if (settingActivity != null) {
            deviceForSetting = settingActivity.getDeviceForSetting();
            listType = settingActivity.getListType();
            coverUri = settingActivity.getSnapshotUri();
        } else {
            deviceForSetting = deviceSettingApi.getCurrentDeviceSetting();
            listType = -1;
            coverUri = "";
        }

        if (getArguments() != null) {
            detectionType = getArguments().getInt("setting_detection_type");
        } else {
            detectionType = 0;
        }
        detectionCategory = SettingUtil.INSTANCE.getDetectionCategory(detectionType);

        //包裹检测通过选择的通道查询
        if (deviceForSetting.isSupportMultiSensor() && deviceForSetting.isSupportPackageDetectionFromCloud() && detectionType == 31) {
            channelId = deviceForSetting.getPackageDetectionPreviewChannelId();
            coverUri = deviceForSetting.getChannel(channelId).getCoverUri();
        }
        peopleMutexEnabled = true;
        vehicleMutexEnabled = true;
        // The shared view model may still hold regions from an earlier screen, so its list is
        // cleared before refreshData loads this page's state.
        getViewModel().clearRegionList();
        refreshData();

        // Only type 10 shows the trigger-time row, so only it needs the wheel options.
        if (detectionType == 10) {
            initTriggerTimeOptions();
        }
    }

    /**
     * Reloads every state field from the caches without touching views. Callers pair it with
     * removeRegionViews before and initView after, because initView draws new region views. Order
     * inside matters: updateLinkageCapability sets linkageCapability before isSupportPtzRegion
     * reads it, and refreshEnhanceStatus sets vehicleEnhanceStatus before the licence-plate check
     * uses it.
     */
    public final void refreshData() {
        DeviceSettingModifyActivity activity = settingActivity;
        // When hosted by the activity, the device object is refreshed first so every capability
        // check below sees current values.
        if (activity != null) {
            deviceForSetting = activity.refreshDeviceForSetting();
        }
        updateLinkageCapability();
        refreshDetectionStatus();
        refreshEnhanceStatus();
        isSupportPeopleEnhance = settingMsgDetection.isDetectionSupportPeopleEnhance(channelId, detectionType, false);
        isSupportVehicleEnhance = settingMsgDetection.isSupportVehicleEnhance(channelId, detectionType, false);
        isSupportNonvehicleEnhance = settingMsgDetection.isDetectionSupportNonvehicleEnhance(channelId, detectionType, false);

        isLineCrossingDetection = detectionType == 4;
        isVehicleDetection = detectionType == 18;
        isSupportVehicleDetectionType = isVehicleDetection && deviceForSetting.isSupportVehicleDetectionType();
        isSupportRegionDisplay = deviceForSetting.isSupportRegionDisplayType(detectionCategory);//区域分析
        // The licence-plate OSD row needs the device capability, type 18, and the vehicle target
        // either selected in the view model or enhanced. For example, on type 18 with the
        // capability but no vehicle selection and vehicle enhancement off, the row stays hidden.
        isSupportLicensePlateOsd = deviceForSetting.isSupportVDLicensePlateOSD() && detectionType == 18 && (getViewModel().isVehicleSelected() || vehicleEnhanceStatus);
        isSupportPtzRegion = linkageCapability != null && linkageCapability.isSupportEventPTZRegion(detectionCategory);
        // Type 0 loads motion regions and type 4 loads crossing lines. Other types load detection
        // regions only when the view model supports the type, and of these only types 3 and 18
        // also read the marker capabilities.
        if (detectionType == 0) {
            loadMotionRegions();
        } else if (detectionType == 4) {
            loadLineCrossingRegions();
        } else if (getViewModel().isSupportedDetectionType(detectionType)) {
            loadDetectionRegions();
            if (detectionType == 3 || detectionType == 18) {
                isSupportHumanoidMarkers = deviceForSetting.isSupportHumanoidMarkers();
                isSupportCarMarkers = deviceForSetting.isSupportCarMarkers();
                markersCapability = SettingManagerContext.INSTANCE.getMarkersCapability();
            }
        }
        triggerTime = SettingManagerContext.INSTANCE.getTriggerTime();
        // Done last, because it builds its lookup key from the device and channel settled above.
        updateTargetTrackEnabled();
    }

    /**
     * When the cache holds no enhance bean, the three flags keep their previous values instead of
     * being reset to false.
     */
    public final void refreshEnhanceStatus() {
        //人车非增强模式
        SmartDetectionEnhanceBean smartDetectionEnhanceBean = SettingManagerContext.INSTANCE.getSmartDetectionEnhanceBean();
        if (smartDetectionEnhanceBean != null) {
            peopleEnhanceStatus = smartDetectionEnhanceBean.getPeopleEnhanceStatus();
            vehicleEnhanceStatus = smartDetectionEnhanceBean.getVehicleEnhanceStatus();
            nonvehicleEnhanceStatus = smartDetectionEnhanceBean.getNonvehicleEnhanceStatus();
        }
    }

    /**
     * Replaces the list reference rather than copying into it. Views drawn from the old list have
     * to be removed with removeLineViews before drawLineViews builds new ones.
     */
    public final void loadLineCrossingRegions() {
        lineCrossingRegions = settingMsgDetection.getLineCrossingRegions();
    }

    @Override
    public void initView() {
        String subTitle;
        int iconRes = -1;
        // Maps the detection type to title, subtitle and icon. iconRes stays -1 for type 26 and
        // for unknown types, which skips the icon below. Unknown types get an empty subtitle and
        // keep whatever titleText held before.
        switch (detectionType) {
            case 0:
                titleText = getString(R.string.setting_detection_motion_title);
                subTitle = getString(R.string.setting_detection_motion_desc);
                iconRes = R.drawable.ic_detection_motion;
                break;
            case 1:
                titleText = getString(R.string.setting_detection_type1_title);
                subTitle = getString(R.string.setting_detection_type1_desc);
                iconRes = R.drawable.ic_detection_type1;
                break;
            case 2:
                titleText = getString(R.string.setting_detection_type2_title);
                subTitle = getString(R.string.setting_detection_type2_desc);
                iconRes = R.drawable.ic_detection_type2;
                break;
            case 3: {
                titleText = getString(R.string.setting_detection_people_title);
                subTitle = getString(R.string.setting_detection_people_desc);
                // AI and light-AI devices get a different icon for type 3. A null device falls
                // through to the plain icon.
                if (deviceForSetting != null && (deviceForSetting.isAIDevice() || deviceForSetting.isLightAIDevice())) {
                    iconRes = R.drawable.ic_detection_people_ai;
                    break;
                }
                iconRes = R.drawable.ic_detection_people;
                break;
            }
            case 4:
                titleText = getString(R.string.setting_detection_line_crossing_title);
                subTitle = getString(R.string.setting_detection_line_crossing_desc);
                iconRes = R.drawable.ic_detection_line_crossing;
                break;
            case 5:
                titleText = getString(R.string.setting_detection_type5_title);
                subTitle = getString(R.string.setting_detection_type5_desc);
                iconRes = R.drawable.ic_detection_type5;
                break;
            case 6:
                titleText = getString(R.string.setting_detection_type6_title);
                subTitle = getString(R.string.setting_detection_type6_desc);
                iconRes = R.drawable.ic_detection_type6;
                break;
            case 7:
                titleText = getString(R.string.setting_detection_type7_title);
                subTitle = getString(R.string.setting_detection_type7_desc);
                iconRes = R.drawable.ic_detection_type7;
                break;
            case 8:
                titleText = getString(R.string.setting_detection_type8_title);
                subTitle = getString(R.string.setting_detection_type8_desc);
                iconRes = R.drawable.ic_detection_type8;
                break;
            case 9:
                titleText = getString(R.string.setting_detection_type9_title);
                subTitle = getString(R.string.setting_detection_type9_desc);
                iconRes = R.drawable.ic_detection_type9;
                break;
            case 10:
                titleText = getString(R.string.setting_detection_type10_title);
                subTitle = getString(R.string.setting_detection_type10_desc);
                iconRes = R.drawable.ic_detection_type10;
                break;
            case 11:
                titleText = getString(R.string.setting_detection_type11_title);
                subTitle = getString(R.string.setting_detection_type11_desc);
                iconRes = R.drawable.ic_detection_type11;
                break;
            case 12:
                titleText = getString(R.string.setting_detection_type12_title);
                subTitle = getString(R.string.setting_detection_type12_desc);
                iconRes = R.drawable.ic_detection_type12;
                break;
            case 13:
                titleText = getString(R.string.setting_detection_type13_title);
                subTitle = getString(R.string.setting_detection_type13_desc);
                iconRes = R.drawable.ic_detection_type13;
                break;
            case 14:
                titleText = getString(R.string.setting_detection_type14_title);
                subTitle = getString(R.string.setting_detection_type14_desc);
                iconRes = R.drawable.ic_detection_type14;
                break;
            case 15:
                titleText = getString(R.string.setting_detection_type15_title);
                subTitle = getString(R.string.setting_detection_type15_desc);
                iconRes = R.drawable.ic_detection_type15;
                break;
            case 16:
                titleText = getString(R.string.setting_detection_type16_title);
                subTitle = getString(R.string.setting_detection_type16_desc);
                iconRes = R.drawable.ic_detection_type16;
                break;
            case 17:
                titleText = getString(R.string.setting_detection_type17_title);
                subTitle = getString(R.string.setting_detection_type17_desc);
                iconRes = R.drawable.ic_detection_type17;
                break;
            case 18:
                titleText = getString(R.string.setting_detection_vehicle_title);
                subTitle = getString(R.string.setting_detection_vehicle_desc);
                iconRes = R.drawable.ic_detection_vehicle;
                break;
            case 19:
                titleText = getString(R.string.setting_detection_type19_title);
                subTitle = getString(R.string.setting_detection_type19_desc);
                iconRes = R.drawable.ic_detection_type19;
                break;
            case 23:
                titleText = getString(R.string.mc_setting_detection_type_pet_detection);
                subTitle = getString(R.string.mc_setting_mobile_detection_pet_detection_tips2);
                iconRes = R.drawable.ic_detection_pet;
                break;
            case 24:
                titleText = getString(R.string.setting_detection_type24_title);
                subTitle = getString(R.string.setting_detection_type24_desc);
                iconRes = R.drawable.ic_detection_type24;
                break;
            case 25:
                titleText = getString(R.string.setting_detection_type25_title);
                subTitle = getString(R.string.setting_detection_type25_desc);
                iconRes = R.drawable.ic_detection_type25;
                break;
            case 26:
                titleText = getString(R.string.setting_detection_type26_title);
                subTitle = getString(R.string.setting_detection_type26_desc);
                break;
            case 31:
                titleText = getString(R.string.setting_detection_package_title);
                subTitle = getString(R.string.setting_detection_package_desc);
                iconRes = R.drawable.ic_detection_package;
                break;
            case 32:
                titleText = getString(R.string.setting_detection_type32_title);
                subTitle = getString(R.string.setting_detection_type32_desc);
                iconRes = R.drawable.ic_detection_type32;
                break;
            case 33:
                titleText = getString(R.string.setting_detection_time_miniature_title);
                subTitle = getString(R.string.setting_detection_time_miniature_desc);
                iconRes = R.drawable.ic_detection_time_miniature;
                break;
            case 35:
                titleText = getString(R.string.setting_detection_security_bulletin_title);
                subTitle = getString(R.string.setting_detection_security_bulletin_desc);
                iconRes = R.drawable.ic_detection_security_bulletin;
                break;
            default:
                subTitle = "";
                break;
        }

        initTitleBar(titleText);
        //检测总开关
        detectionSwitchItem = (SettingItemView) rootView.findViewById(R.id.item_sub_setting_video_motion_detection_item);
        // Every branch gives the main switch the same two-line style. Type 23 also shows the pet
        // information row, tags the switch with a string and records the fragment tag. Type 26
        // makes the row 74dp high so the subtitle can wrap to two lines.
        if (detectionType == 23) {
            detectionSwitchItem.setTwoLineWithSwitchStyle(titleText, subTitle, Boolean.valueOf(detectionEnabled))
                    .updateBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.setting_item_bg))
                    .setOnItemViewClickListener(this);
            ((SettingItemView) rootView.findViewById(R.id.item_sub_setting_pet_item))
                    .updateBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.setting_item_bg))
                    .setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
            detectionSwitchItem.findViewById(R.id.setting_item_right_switch).setTag(getString(R.string.pet_detection_about));
            setFragmentTag4DataRecord(0);
        } else if (detectionType == 25) {
            detectionSwitchItem.setTwoLineWithSwitchStyle(titleText, subTitle, Boolean.valueOf(detectionEnabled))
                    .updateBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.setting_item_bg))
                    .setOnItemViewClickListener(this);
        } else {
            detectionSwitchItem.setTwoLineWithSwitchStyle(titleText, subTitle, Boolean.valueOf(detectionEnabled))
                    .updateBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.setting_item_bg))
                    .setOnItemViewClickListener(this);
            if (detectionType == 26) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detectionSwitchItem.getLayoutParams();
                layoutParams.height = TPScreenUtils.dp2px(74);
                detectionSwitchItem.setLayoutParams(layoutParams);
                ((TextView) detectionSwitchItem.findViewById(R.id.setting_item_left_bottom_tv)).setMaxLines(2);
            }
        }
        detectionSwitchItem.setSubTitleTvSingleLine(false);
        // The icon is sized to 24 by 24 and set only for types that chose a drawable, since
        // iconRes stays -1 otherwise.
        if (iconRes > 0) {
            detectionSwitchItem.updateLeftIvSize(24, 24);
            detectionSwitchItem.updateLeftIv(iconRes);
        }
        enableSwitchItem = (SettingItemView) rootView.findViewById(R.id.switch_button_main);
        peopleEnhanceItem = (SettingItemView) rootView.findViewById(R.id.switch_button_people_enhance);
        vehicleEnhanceItem = (SettingItemView) rootView.findViewById(R.id.switch_button_vehicle_enhance);
        nonvehicleEnhanceItem = (SettingItemView) rootView.findViewById(R.id.switch_button_nonvehicle_enhance);

        //人车非识别界面
        if (isShowEnhanceEntry()) {
            // Combined mode: one row summarising the enabled enhancements, which opens
            // startEnhanceSetting when tapped. It is visible only while detection is on, and the
            // three single switches are hidden.
            enableSwitchItem.setSingleLineWithRightTextStyle(getEnhanceText())
                    .updateBackgroundWithVerticalDivider()
                    .setOnItemViewClickListener(this)
                    .setVisibility(detectionEnabled ? View.VISIBLE : View.GONE);
            TPViewUtils.setVisibility(View.GONE, peopleEnhanceItem, vehicleEnhanceItem, nonvehicleEnhanceItem);
        } else {
            // Separate mode: each enhancement gets its own switch, shown only while detection is
            // on and that enhancement is supported. The combined row is hidden instead.
            peopleEnhanceItem.setTwoLineWithSwitchStyle(peopleEnhanceStatus)
                    .updateBackgroundWithVerticalDivider()
                    .updateSubTitleTv(getString(R.string.mc_setting_motion_detection_auto_notification_content, SettingUtil.INSTANCE.getEnhanceTargetName(detectionType)))
                    .setOnItemViewClickListener(this)
                    .setVisibility(detectionEnabled && isSupportPeopleEnhance ? View.VISIBLE : View.GONE);
            vehicleEnhanceItem.setSingleLineWithSwitchStyle(vehicleEnhanceStatus)
                    .updateBackgroundWithVerticalDivider()
                    .setOnItemViewClickListener(this)
                    .setVisibility(detectionEnabled && isSupportVehicleEnhance ? View.VISIBLE : View.GONE);
            nonvehicleEnhanceItem.setSingleLineWithSwitchStyle(nonvehicleEnhanceStatus)
                    .updateBackgroundWithVerticalDivider()
                    .setOnItemViewClickListener(this)
                    .setVisibility(detectionEnabled && isSupportNonvehicleEnhance ? View.VISIBLE : View.GONE);

            TPViewUtils.setVisibility(View.GONE, enableSwitchItem);
        }

        //灵敏度
        sensitivityItemTwo = (SettingItemView) rootView.findViewById(R.id.switch_button_item);
        sensitivityItemTwo.setOnItemViewClickListener(this);
        // Sensitivity applies to types 0, 1, 18 and 19 when the device reports digital
        // sensitivity, to type 3 when it reports people sensitivity, and always to types 31 and
        // 32. A PTZ-region device without any of these still shows the row, but with no value
        // text.
        boolean isSupportSensitivity;
        if (deviceForSetting != null && deviceForSetting.isSupportVideoDetDigitalSensibility()
                && (detectionType == 0 || detectionType == 1 || detectionType == 19 || detectionType == 18)) {
            isSupportSensitivity = true;
        } else if (detectionType == 3 && deviceForSetting != null && deviceForSetting.isSupportPeopleDetectSensibility()) {
            isSupportSensitivity = true;
        } else {
            isSupportSensitivity = detectionType == 31 || detectionType == 32;
        }
        if (isSupportSensitivity) {
            sensitivityItemTwo.setVisibility(View.VISIBLE);
            String detectionKey;
            if (deviceForSetting != null) {
                // Without a device the key is empty, so the map lookups below find nothing and the
                // row keeps its default text.
                detectionKey = DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, detectionType);
            } else {
                detectionKey = "";
            }
            SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
            Map<String, SmartDetectionBean> smartDetectionMap = settingManager.getSmartDetectionMap();
            SmartDetectionBean smartDetection = null;
            if (smartDetectionMap != null) {
                smartDetection = smartDetectionMap.get(detectionKey);
            }

            // Types 3, 18 and 32 parse getSensibility as a string into an int, and type 31 uses
            // the package wording. Type 0 takes the digital value from the SmartDet map; any other
            // type uses getDigitalSensibility. If the needed bean is missing, no text is set.
            if (detectionType == 3 || detectionType == 32) {
                if (smartDetection != null) {
                    sensitivityItemTwo.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getSensitivityText(TPTransformUtils.stringToInt(smartDetection.getSensibility().toString())));
                }
            } else if (detectionType == 0) {
                SmartDet smartDetBean = null;
                if (settingManager.getSmartDetMap() != null) {
                    smartDetBean = settingManager.getSmartDetMap().get(detectionKey);
                }
                if (smartDetBean != null && smartDetBean.getDigitalSensitivity() != null) {
                    sensitivityItemTwo.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getSensitivityText(smartDetBean.getDigitalSensitivity().intValue()));
                }
            } else if (detectionType == 18) {
                if (smartDetection != null) {
                    sensitivityItemTwo.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getSensitivityText(TPTransformUtils.stringToInt(smartDetection.getSensibility().toString())));
                }
            } else if (detectionType == 31) {
                if (smartDetection != null) {
                    sensitivityItemTwo.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getPackageSensitivityText(TPTransformUtils.stringToInt(smartDetection.getSensibility().toString())));
                }
            } else if (smartDetection != null) {
                sensitivityItemTwo.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getSensitivityText(smartDetection.getDigitalSensibility()));
            }
        } else if (isSupportPtzRegion) {
            sensitivityItemTwo.setVisibility(View.VISIBLE);
        } else {
            sensitivityItemTwo.setVisibility(View.GONE);
        }

        //人形检测距离
        distanceItem = (SettingItemView) rootView.findViewById(R.id.item_sub_setting_motion_detection_distance);
        distanceItem.setOnItemViewClickListener(this);
        // Distance applies only to type 3, and only when the device reports support and at least
        // three distance percentages.
        if (detectionType == 3 && deviceForSetting != null && deviceForSetting.isSupportPeopleDetectDistance()
                && deviceForSetting.getPeopleDetectDistancePercentList().length >= 3) {
            TPViewUtils.setVisibility(View.VISIBLE, distanceItem);
            String detectionKey = DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, detectionType);
            Map<String, SmartDetectionBean> smartDetectionMap = SettingManagerContext.INSTANCE.getSmartDetectionMap();
            SmartDetectionBean smartDetection = null;
            if (smartDetectionMap != null) {
                smartDetection = smartDetectionMap.get(detectionKey);
            }
            if (smartDetection != null) {
                distanceItem.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getDistanceText(smartDetection.getPercentage()));
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, distanceItem);
        }

        sensitivityDistanceLayout = (LinearLayout) rootView.findViewById(R.id.layout_sensitivity_distance);
        // The shared container is hidden only when both the sensitivity and the distance rows are
        // hidden.
        TPViewUtils.setVisibility(sensitivityItemTwo.getVisibility() != View.VISIBLE
                && distanceItem.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE, sensitivityDistanceLayout);

        triggerTimeItem = (SettingItemView) rootView.findViewById(R.id.item_sub_setting_trigger_time);
        triggerTimeItem.updateBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.setting_item_bg_bottom));
        // Type 10 shows the trigger time with the seconds suffix, for example "10" plus the unit
        // text.
        if (detectionType == 10) {
            triggerTimeItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
            triggerTimeItem.updateRightTv(triggerTime + getString(R.string.sec));
        } else {
            triggerTimeItem.setVisibility(View.GONE);
        }

        // 时间计划
        recordPlanItem = (SettingItemView) rootView.findViewById(R.id.item_sub_setting_video_motion_detection_record_plan);
        recordPlanItem.updateBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.setting_item_bg_bottom));
        // Types 0, 1, 14, 16, 23, 25, 26, 31, 33 and 35 have no record-plan row; every other type
        // shows it.
        if (detectionType != 0 && detectionType != 1 && detectionType != 14 && detectionType != 16 && detectionType != 23
                && detectionType != 25 && detectionType != 26 && detectionType != 31 && detectionType != 33 && detectionType != 35) {
            recordPlanItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            recordPlanItem.setVisibility(View.GONE);
        }

        notifyItem = (SettingItemView) rootView.findViewById(R.id.item_sub_setting_motion_detection_notify);
        // Push settings appear only for a device that is not deposited from others, when the type
        // supports push and listType is 0.
        notifyItem.setSingleLineWithRightTextStyle(getMsgPushText())
                .setOnItemViewClickListener(this)
                .setVisibility(deviceForSetting != null && !deviceForSetting.isDepositFromOthers() && isSupportMsgPush && listType == 0 ? View.VISIBLE : View.GONE);
        alarmLinkageItem = (SettingItemView) rootView.findViewById(R.id.item_sub_setting_alarm_linkage);
        alarmLinkageItem.setSingleLineWithRightTextStyle(getAlarmLinkageText())
                .setOnItemViewClickListener(this)
                .setVisibility(isSupportAlarmLinkage ? View.VISIBLE : View.GONE);
        notifyLayout = (LinearLayout) rootView.findViewById(R.id.layout_notify);
        // The notify group needs detection on plus a visible push row or alarm-linkage support.
        // Because of this, initView has to set notifyItem's visibility before this line.
        notifyLayout.setVisibility(detectionEnabled && (notifyItem.getVisibility() == View.VISIBLE || isSupportAlarmLinkage) ? View.VISIBLE : View.GONE);

        securityItem = (SettingItemView) rootView.findViewById(R.id.item_sub_setting_security_switch_item);
        // One switch row with texts chosen by whether this is line-crossing detection. It is shown
        // only when region display is supported for the category.
        securityItem.setTwoLineWithSwitchStyle(getString(isLineCrossingDetection ? R.string.mc_setting_detection_type_invade_tips1 : R.string.mc_setting_detection_type_retail_tips1),
                        getString(isLineCrossingDetection ? R.string.mc_setting_detection_type_invade_tips2 : R.string.mc_setting_detection_type_retail_tips2),
                        Boolean.valueOf(regionDisplayEnabled))
                .updateBackground(ContextCompat.getDrawable(requireActivity(), R.color.setting_item_bg_white))
                .setOnItemViewClickListener(this)
                .setVisibility(isSupportRegionDisplay ? View.VISIBLE : View.GONE);

        osdItem = (SettingItemView) rootView.findViewById(R.id.item_sub_setting_osd_only_switch_item);
        osdItem.setTwoLineWithSwitchStyle(osdLabelInfo.getEnabled())
                .updateBackground(ContextCompat.getDrawable(requireActivity(), R.color.setting_item_bg_white))
                .setOnItemViewClickListener(this)
                .setVisibility(isSupportLicensePlateOsd ? View.VISIBLE : View.GONE);
        //运动标记
        licensePlateItem = (SettingItemView) rootView.findViewById(R.id.item_sub_setting_license_only_switch_item);
        // The marker switch checks car-marker support on vehicle detection and humanoid-marker
        // support otherwise. The colour row below it appears only while markers are on.
        licensePlateItem.setTwoLineWithSwitchStyle(getString(isVehicleDetection ? R.string.markers_title_vehicle : R.string.markers_title_people),
                        getString(isVehicleDetection ? R.string.markers_desc_vehicle : R.string.markers_desc_people),
                        Boolean.valueOf(markersEnabled))
                .updateBackground(ContextCompat.getDrawable(requireActivity(), R.color.setting_item_bg_white))
                .setOnItemViewClickListener(this)
                .setVisibility((isVehicleDetection ? isSupportCarMarkers : isSupportHumanoidMarkers)
                        ? View.VISIBLE : View.GONE);
        markersColorItem2 = (SettingItemView) rootView.findViewById(R.id.item_sub_setting_camera_color);
        markersColorItem2.setSingleLineWithRightTextStyle(markersColor)
                .setOnItemViewClickListener(this).setVisibility(markersEnabled ? View.VISIBLE : View.GONE);
        vehicleSwitchLayout = (LinearLayout) rootView.findViewById(R.id.vehicle_switch_layout);
        // The group holding the marker, region-display and OSD rows is shown when at least one of
        // them is supported and detection is on.
        boolean hasMarkersItem = (isVehicleDetection ? isSupportCarMarkers : isSupportHumanoidMarkers)
                || isSupportRegionDisplay
                || isSupportLicensePlateOsd;
        TPViewUtils.setVisibility(detectionEnabled && hasMarkersItem ? View.VISIBLE : View.GONE, vehicleSwitchLayout);

        petHighlightItem = (SettingItemView) rootView.findViewById(R.id.sub_setting_detection_type_preview_switch_item);
        // The pet highlight and pet push switches are always configured, but their container is
        // shown only for type 23 with detection on.
        petHighlightItem.setTwoLineWithSwitchStyle(isPetHighlightOn)
                .updateBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.setting_item_bg))
                .setOnItemViewClickListener(this);
        petMsgPushItem = (SettingItemView) rootView.findViewById(R.id.sub_setting_detection_type_preview_msg_push_switch_item);
        petMsgPushItem.setSingleLineWithSwitchStyle(isPetMsgPushOn)
                .updateBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.setting_item_bg))
                .setOnItemViewClickListener(this);
        petHighlightLayout = (LinearLayout) rootView.findViewById(R.id.layout_pet_settings);
        petHighlightLayout.setVisibility(detectionType == 23 && detectionEnabled ? View.VISIBLE : View.GONE);

        //延时录像
        timeMiniatureLayout = (LinearLayout) rootView.findViewById(R.id.detection_time_miniature_container);
        // The time-miniature group is shown only for type 33 with detection on.
        TPViewUtils.setVisibility(detectionType == 33 && detectionEnabled ? View.VISIBLE : View.GONE, timeMiniatureLayout);
        timeMiniatureVideoItem = (SettingItemView) rootView.findViewById(R.id.sub_setting_time_miniature_video_remind_view);
        timeMiniatureVideoItem.setSingleLineWithSwitchStyle(timeMiniatureVideoRemindOn)
                .updateBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.setting_item_bg))
                .setOnItemViewClickListener(this);

        ConstraintLayout timeMiniatureExplainLayout = (ConstraintLayout) rootView.findViewById(R.id.layout_time_miniature_explain);
        TextView timeMiniatureTitle = (TextView) rootView.findViewById(R.id.tv_description_item_3_timeMiniature);
        TextView timeMiniatureContent = (TextView) rootView.findViewById(R.id.tv_description_item_3_timeMiniature_content);
        WebView declaration = (WebView) rootView.findViewById(R.id.wv_time_miniature_declaration);

        // Types 33 and 35 share one explanation block and differ only in title and content
        // strings. All other types hide it.
        if (detectionType == 33 && getActivity() != null) {
            declaration.loadUrl("");
            declaration.setWebViewClient(new TPFilterADWebViewClient(getActivity(), ""));
            TPViewUtils.setText(timeMiniatureTitle, getString(R.string.mc_setting_detection_timeMiniature_explain_title));
            TPViewUtils.setText(timeMiniatureContent, getString(R.string.mc_setting_detection_timeMiniature_explain_content_item));
            TPViewUtils.setVisibility(View.VISIBLE, timeMiniatureExplainLayout);
        } else if (detectionType == 35 && getActivity() != null) {
            declaration.loadUrl("");
            declaration.setWebViewClient(new TPFilterADWebViewClient(getActivity(), ""));
            TPViewUtils.setText(timeMiniatureTitle, getString(R.string.security_bulletin_explain_title));
            TPViewUtils.setText(timeMiniatureContent, getString(R.string.security_bulletin_explain_content));
            TPViewUtils.setVisibility(View.VISIBLE, timeMiniatureExplainLayout);
        } else {
            TPViewUtils.setVisibility(View.GONE, timeMiniatureExplainLayout);
        }

        TPViewUtils.setOnClickListenerTo(this, detectionSwitchItem);
        //安全快讯
        securityPushItem = (SettingItemView) rootView.findViewById(R.id.sub_setting_msg_security_push);
        // The right-hand text is the stored push time formatted for display, or empty when no time
        // is known yet.
        securityPushItem.setTwoLineWithRightTextStyle(securityPushTime != null ? securityPushTime.getTimeForUI() : "")
                .updateBackground(ContextCompat.getDrawable(requireActivity(), R.color.setting_item_bg_white))
                .setSubTitleTvSingleLine(false)
                .setOnItemViewClickListener(this);

        securityMsgPushItem = (SettingItemView) rootView.findViewById(R.id.sub_setting_msg_security_push_switch_item);
        securityMsgPushItem.setSingleLineWithSwitchStyle(securityBulletinNotifyOn)
                .updateBackground(ContextCompat.getDrawable(requireActivity(), R.color.setting_item_bg_white))
                .setOnItemViewClickListener(this);
        securityBulletinLayout = (LinearLayout) rootView.findViewById(R.id.security_bulletin_layout);
        // The security bulletin group is shown only for type 35 with detection on.
        TPViewUtils.setVisibility(detectionType == 35 && detectionEnabled ? View.VISIBLE : View.GONE, securityBulletinLayout);

        //支持区域检测的类型
        boolean isSupportRegion;
        // These types always show the region block. Type 3 shows it only when the device can add
        // people-detection regions, and every other type hides it.
        if (detectionType == 0 || detectionType == 4 || detectionType == 2 || detectionType == 5 || detectionType == 6
                || detectionType == 7 || detectionType == 8 || detectionType == 9 || detectionType == 10 || detectionType == 13
                || detectionType == 11 || detectionType == 12 || detectionType == 18 || detectionType == 24 || detectionType == 31
                || detectionType == 32) {
            isSupportRegion = true;
        } else if (detectionType == 3) {
            isSupportRegion = deviceForSetting != null && deviceForSetting.isSupportAddRegionForPPD();
        } else {
            isSupportRegion = false;
        }
        if (isSupportRegion) {
            regionSettingsLayout = (LinearLayout) rootView.findViewById(R.id.layout_region_settings);
            regionSettingsLayout.setVisibility(View.VISIBLE);
            regionSettingsLayout.setOnClickListener(this);
            TextView regionHintText = (TextView) rootView.findViewById(R.id.tvRegionDescriptionTip);
            regionCountText = (TextView) rootView.findViewById(R.id.region_count_indicator);
            previewContainer = (FrameLayout) rootView.findViewById(R.id.region_preview_container);
            coverImage = (ImageView) rootView.findViewById(R.id.iv_preview_image);
            previewContainer.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.preview_background));
            // Sizes the preview before any overlay is drawn, because the draw methods scale
            // displayMatrix from previewWidth and previewHeight.
            initPreviewSize();

            // Type 4 draws lines and picks its status text from whether any lines exist. Every
            // other region type draws regions and always shows the configured text in the
            // configured colour; only the hint text differs.
            if (detectionType == 3) {
                drawRegionViews();
                regionHintText.setText(getString(R.string.region_tip_people));
                regionCountText.setText(getString(R.string.mc_setting_detection_configured));
                regionCountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.region_configured_text));
            } else if (detectionType == 0) {
                drawRegionViews();
                regionHintText.setText(getString(R.string.region_tip_motion));
                regionCountText.setText(getString(R.string.mc_setting_detection_configured));
                regionCountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.region_configured_text));
            } else if (detectionType == 4) {
                drawLineViews();
                regionHintText.setText(getString(R.string.mc_setting_detection_setup_motion_presets));
                updateRegionStatusText();
            } else if (detectionType == 24) {
                drawRegionViews();
                regionHintText.setText(getString(R.string.region_tip_type24));
                regionCountText.setText(getString(R.string.mc_setting_detection_configured));
                regionCountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.region_configured_text));
            } else if (detectionType == 18) {
                drawRegionViews();
                regionHintText.setText(getString(R.string.region_tip_vehicle));
                regionCountText.setText(getString(R.string.mc_setting_detection_configured));
                regionCountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.region_configured_text));
            } else if (detectionType == 31) {
                drawRegionViews();
                regionHintText.setText(getString(R.string.region_tip_package_detection));
                regionCountText.setText(getString(R.string.mc_setting_detection_configured));
                regionCountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.region_configured_text));
            } else {
                drawRegionViews();
                regionHintText.setText(getString(R.string.detect_region_tips));
                regionCountText.setText(getString(R.string.mc_setting_detection_configured));
                regionCountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.region_configured_text));
            }

            // On first load, downloadCover is tried. If no download started, the flag is cleared
            // and the current cover is shown at once; if a download started, its callback calls
            // updateCover when it finishes.
            if (isFirstLoad && !downloadCover()) {
                isFirstLoad = false;
                updateCover();
            }
        }

        // These three run after the main rows because they read detectionEnabled and the support
        // flags and set their own rows' visibility.
        initLowPowerHint(rootView);
        initTargetTrackItem();
        initMainEnhanceSwitches();
    }

    /**
     * 人、车增强总开关初始化
     */
    public final void initMainEnhanceSwitches() {
        settingsContainer = (LinearLayout) rootView.findViewById(R.id.motion_detection_container);
        peopleSwitchItem = (SettingItemView) rootView.findViewById(R.id.switch_button_people);
        vehicleSwitchItem = (SettingItemView) rootView.findViewById(R.id.switch_button_vehicle);
        if (viewModel.isSupportBoxDisplay(detectionType) && peopleSwitchItem != null) {
            //人增强
            peopleSwitchItem.setTwoLineWithSwitchStyle(
                            SettingUtil.INSTANCE.getMainEnhanceTitle(detectionType, true),
                            SettingUtil.INSTANCE.getMainEnhanceSubtitle(detectionType, true),
                            null)
                    .setOnItemViewClickListener(this);

            TPViewUtils.setVisibility(View.VISIBLE, peopleSwitchItem);
        } else {
            TPViewUtils.setVisibility(View.GONE, peopleSwitchItem);
        }
        if (viewModel.isSupportRegionDisplay(detectionType) && vehicleSwitchItem != null) {
            //车增强
            vehicleSwitchItem.setTwoLineWithSwitchStyle(
                            SettingUtil.INSTANCE.getMainEnhanceTitle(detectionType, false),
                            SettingUtil.INSTANCE.getMainEnhanceSubtitle(detectionType, false),
                            null)
                    .setOnItemViewClickListener(this);
            TPViewUtils.setVisibility(View.VISIBLE, vehicleSwitchItem);
        } else {
            TPViewUtils.setVisibility(View.GONE, vehicleSwitchItem);
        }
        updateMainEnhanceLayout();
    }

    /**
     * 至少支持两种增强时显示合并的增强入口
     */
    public final boolean isShowEnhanceEntry() {
        // True when vehicle detection types are supported or at least two of the three
        // enhancements are. If people and vehicle agree, the result is their shared value; if they
        // differ, exactly one is true, so the result is the non-vehicle flag. Example: people
        // true, vehicle false, non-vehicle true gives true.
        boolean peopleEnhance = isSupportPeopleEnhance;
        boolean supportTwoEnhance = peopleEnhance != isSupportVehicleEnhance ? isSupportNonvehicleEnhance : peopleEnhance;
        return isSupportVehicleDetectionType || supportTwoEnhance;
    }

    /**
     * 人车增强总开关状态改变
     */
    public final void updateMainEnhanceSwitch(boolean isChecked, boolean isPeople) {
        SettingItemView switchItem;
        if (isPeople) {
            // Picks the people or the vehicle main switch; nothing happens if that row was not
            // found in the layout.
            switchItem = peopleSwitchItem;
        } else {
            switchItem = vehicleSwitchItem;
        }
        if (switchItem != null) {
            switchItem.updateSwitchStatus(isChecked);
        }
    }

    public final void toggleVehicleEnhance() {
        // Each toggle flips exactly one of the three flags and sends all three to the view model,
        // together with whether the line and region lists are empty. The fields are not changed
        // here; onEnhanceStatusResult updates them when the view model's enhance result emits.
        getViewModel().setDetectionOptions(peopleEnhanceStatus, !vehicleEnhanceStatus, nonvehicleEnhanceStatus,
                detectionType, lineCrossingRegions.isEmpty(), regionInfoList.isEmpty());
    }

    public final void togglePeopleEnhance() {
        getViewModel().setDetectionOptions(!peopleEnhanceStatus, vehicleEnhanceStatus, nonvehicleEnhanceStatus,
                detectionType, lineCrossingRegions.isEmpty(), regionInfoList.isEmpty());
    }

    public final void toggleNonvehicleEnhance() {
        getViewModel().setDetectionOptions(peopleEnhanceStatus, vehicleEnhanceStatus, !nonvehicleEnhanceStatus,
                detectionType, lineCrossingRegions.isEmpty(), regionInfoList.isEmpty());
    }

    public final void initTargetTrackItem() {
        // The target-track row shows enabled or disabled text and is visible only when target
        // tracking is supported and detection is on. A tap opens the sub-screen with request code
        // 1505.
        targetTrackItem = (SettingItemView) rootView.findViewById(R.id.item_sub_setting_region_detection_nolights_aid_warning);
        Context context = getContext();
        if (context != null) {
            targetTrackItem.updateBackground(ContextCompat.getDrawable(context, R.drawable.setting_item_bg));
        }
        targetTrackItem.setSingleLineWithRightTextStyle(getString(targetTrackEnabled ? R.string.mc_common_enable : R.string.common_disabled))
                .setOnItemViewClickListener(this)
                .setVisibility(isSupportTargetTrack && detectionEnabled ? View.VISIBLE : View.GONE);
    }

    public final String getMsgPushText() {
        SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
        // Push counts as on only when multi-sensor linkage applies to the channel and push is
        // enabled for this type. It then shows the custom text if a custom push plan exists, and
        // the all text otherwise. When push is off it shows the none text.
        boolean isMsgPushOn = settingManager.isSupportMultiSensorLinkage(deviceForSetting.isMultiSensorStrictIPC(), channelId) && msgPushEnabled;
        boolean isCustomPlan = settingManager.isCustomMsgPushPlan(detectionType, channelId);
        if (isMsgPushOn && isCustomPlan) {
            return getString(R.string.mc_setting_video_motion_detection_recordplan_custom_tips);
        }
        if (isMsgPushOn) {
            return getString(R.string.mc_setting_video_motion_detection_recordplan_all_tips);
        }
        return getString(R.string.mc_setting_video_motion_detection_recordplan_none_tips);
    }

    /**
     * 联动报警（声音、白光、红蓝光）文案
     */
    public final String getAlarmLinkageText() {
        SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
        // Builds a separated list of the alarms that are on. A missing notify map returns an empty
        // string; an empty list returns the close text.
        Map<String, DetectionNotifyListBean> detectionMsgPushMap = settingManager.getDetectionNotifyMap();
        String flag = DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, detectionType);
        String status = "";
        if (detectionMsgPushMap == null) {
            return "";
        }
        DetectionNotifyListBean linkageNotification = detectionMsgPushMap.get(flag);
        // Each alarm counts only when the notify bean for this key enables it and the type
        // supports it; a missing bean makes all three 0.
        int soundStatus = linkageNotification != null && linkageNotification.getSoundAlarmEnabled() && isSupportSoundAlarm ? 1 : 0;
        int lightStatus = linkageNotification != null && linkageNotification.getLightAlarmEnabled() && isSupportLightAlarm ? 1 : 0;
        int rbLightStatus = linkageNotification != null && linkageNotification.getRbLightAlarmEnabled() && isSupportRbLightAlarm ? 1 : 0;

        // Outside NVRs and type 100, the channel's alarm info must also allow each alarm, either
        // through its global enable or its own flag. A missing alarm info returns an empty string
        // rather than the close text.
        if (!deviceForSetting.isNVR() && detectionType != 100) {
            AlarmInfoBean alarmInfo = settingManager.getAlarmInfo(channelId);
            if (alarmInfo == null) {
                return "";
            }
            soundStatus = (soundStatus != 0 && (alarmInfo.getEnabled() || alarmInfo.getSoundAlarmEnabled())) ? 1 : 0;
            lightStatus = (lightStatus != 0 && (alarmInfo.getEnabled() || alarmInfo.getLightAlarmEnabled())) ? 1 : 0;
            rbLightStatus = (rbLightStatus != 0 && (alarmInfo.getEnabled() || alarmInfo.getRbLightAlarmEnabled())) ? 1 : 0;
        }

        // Names are joined in a fixed order: sound, white light, red-blue. With sound and red-blue
        // on, the result is the sound text, the separator and the red-blue text.
        if (soundStatus != 0) {
            status = status + getString(R.string.mc_setting_detection_push_type_sound);
        }
        if (lightStatus != 0) {
            if (!status.isEmpty()) {
                status = status + getString(R.string.detection_push_type_separator);
            }
            status = status + getString(R.string.mc_setting_detection_push_type_white);
        }
        if (rbLightStatus != 0) {
            if (!status.isEmpty()) {
                status = status + getString(R.string.detection_push_type_separator);
            }
            status = status + getString(R.string.mc_setting_detection_push_type_red_blue);
        }
        return status.isEmpty() ? getString(R.string.mc_setting_common_close) : status;
    }

    /**
     * 检测区域查看
     */
    public final void drawRegionViews() {
        if (isSupportPtzRegion) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        regionViews.clear();
        // Region coordinates are scaled by one ten-thousandth of the preview size. On a 1000 by
        // 560 preview, a point at (5000, 5000) lands at (500, 280).
        if (displayMatrix.isIdentity()) {
            displayMatrix.postScale(previewWidth * 0.0001F, previewHeight * 0.0001F);
        }
        for (int i = 0; i < regionInfoList.size(); i++) {
            FlexibleBaseView regionViewItem = new DetectionFlexibleAreaView(getActivity(), displayMatrix, regionInfoList.get(i));
            regionViewItem.setCanEdit(false);
            regionViews.add(regionViewItem);
            // Overlays are inserted from index 1 because updateCover puts the GL view at index 0,
            // which keeps the picture under the shapes.
            previewContainer.addView(regionViewItem, i + 1);
        }
    }

    /**
     * 刷新检测开关及联动能力
     */
    public final void refreshDetectionStatus() {
        String notifyKey = DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, detectionType);
        updateMsgPushEnabled(notifyKey);
        // Type 0 reads the SmartDet map and counts as on only when its enabled value is the string
        // "on".
        if (detectionType == 0) {
            SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
            SmartDet smartDet;
            if (settingManager.getSmartDetMap() != null) {
                smartDet = settingManager.getSmartDetMap().get(notifyKey);
            } else {
                smartDet = null;
            }
            detectionEnabled = smartDet != null && smartDet.getEnabled() != null && "on".equals(smartDet.getEnabled());
        } else if (detectionType == 23) {
            PetDetectInfo petDetectInfo = SettingManagerContext.INSTANCE.getPetDetectInfo(channelId);
            detectionEnabled = petDetectInfo != null && petDetectInfo.isPetDetOn();
            isPetHighlightOn = petDetectInfo != null && petDetectInfo.isPetHighLightOn();
            isPetMsgPushOn = petDetectInfo != null && petDetectInfo.isPetMsgPushOn();
        } else if (detectionType == 33) {
            TimeMiniatureInfo timeMiniatureInfo = SettingManagerContext.INSTANCE.getTimeMiniatureInfo();
            detectionEnabled = timeMiniatureInfo != null && timeMiniatureInfo.isTimeMiniatureOn();
            timeMiniatureVideoRemindOn = timeMiniatureInfo != null && timeMiniatureInfo.isTimeMiniatureVideoRemindOn();
        } else if (detectionType == 35) {
            SecurityBulletinInfo securityBulletinInfo = SettingManagerContext.INSTANCE.getSecurityBulletinInfo();
            detectionEnabled = securityBulletinInfo != null && securityBulletinInfo.isSecurityBulletinOpen();
            securityBulletinNotifyOn = securityBulletinInfo != null && securityBulletinInfo.isSecurityBulletinNotificationOpen();
            // The push time is replaced only when bulletin info exists, so securityPushTime keeps
            // its earlier value (possibly null) otherwise.
            if (securityBulletinInfo != null) {
                securityPushTime = securityBulletinInfo.getPushTime();
            }
        } else {
            SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
            Map<String, SmartDetectionBean> smartDetectionMap = settingManager.getSmartDetectionMap();
            if (smartDetectionMap != null) {
                SmartDetectionBean smartDetection = smartDetectionMap.get(notifyKey);
                detectionEnabled = smartDetection != null && smartDetection.getEnabled();
                // Markers exist only for types 3 and 18. These read the marker info and current
                // colour name, and all other types force markers off.
                if (detectionType != 3 && detectionType != 18) {
                    markersEnabled = false;
                } else {
                    MarkersInfo markersInfo = settingManager.getMarkersInfo();
                    markersEnabled = markersInfo != null && markersInfo.isMarkersEnable();
                    markersColor = markersInfo != null ? markersInfo.getCurrentColor() : "";
                }
            } else {
                // Without a smart-detection map, detection and markers are both treated as off.
                detectionEnabled = false;
                markersEnabled = false;
            }
        }
        SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
        regionDisplayEnabled = settingManager.isRegionDisplayEnabled();
        osdLabelInfo = settingManager.getVideoOSDLabelInfo();
        // Type 31 has no push and no linkage, and type 32 has no red-blue check. Types without a
        // red-blue method below, and types outside the switch, leave the flags they do not set at
        // their previous values.
        if (detectionType == 31) {
            isSupportMsgPush = false;
            isSupportAlarmLinkage = false;
        } else if (detectionType == 32) {
            isSupportMsgPush = alarmCapability.supportsFrPush(channelId);
            isSupportSoundAlarm = alarmCapability.supportsFrSoundAlarm(channelId);
            isSupportLightAlarm = alarmCapability.supportsFrLightAlarm(channelId);
        } else {
            switch (detectionType) {
                case 0:
                    isSupportMsgPush = alarmCapability.supportsMdPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsMdSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsMdLightAlarm(channelId);
                    isSupportRbLightAlarm = alarmCapability.supportsMdRbLightAlarm(channelId);
                    break;
                case 1:
                    isSupportMsgPush = alarmCapability.supportsOdPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsOdSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsOdLightAlarm(channelId);
                    isSupportRbLightAlarm = alarmCapability.supportsOdRbLightAlarm(channelId);
                    break;
                case 2:
                    isSupportMsgPush = alarmCapability.supportsIdPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsIdSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsIdLightAlarm(channelId);
                    isSupportRbLightAlarm = alarmCapability.supportsIdRbLightAlarm(channelId);
                    break;
                case 3:
                    isSupportMsgPush = alarmCapability.supportsPpdPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsPpdSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsPpdLightAlarm(channelId);
                    isSupportRbLightAlarm = alarmCapability.supportsPpdRbLightAlarm(channelId);
                    break;
                case 4:
                    isSupportMsgPush = alarmCapability.supportsLcdPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsLcdSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsLcdLightAlarm(channelId);
                    isSupportRbLightAlarm = alarmCapability.supportsLcdRbLightAlarm(channelId);
                    break;
                case 5:
                    isSupportMsgPush = alarmCapability.supportsErPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsErSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsErLightAlarm(channelId);
                    break;
                case 6:
                    isSupportMsgPush = alarmCapability.supportsLrPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsLrSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsLrLightAlarm(channelId);
                    break;
                case 7:
                    isSupportMsgPush = alarmCapability.supportsWdPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsWdSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsWdLightAlarm(channelId);
                    break;
                case 8:
                    isSupportMsgPush = alarmCapability.supportsPgPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsPgSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsPgLightAlarm(channelId);
                    break;
                case 9:
                    isSupportMsgPush = alarmCapability.supportsFmPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsFmSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsFmLightAlarm(channelId);
                    break;
                case 10:
                    isSupportMsgPush = alarmCapability.supportsPdPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsPdSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsPdLightAlarm(channelId);
                    break;
                case 11:
                    isSupportMsgPush = alarmCapability.supportsTlPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsTlSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsTlLightAlarm(channelId);
                    break;
                case 12:
                    isSupportMsgPush = alarmCapability.supportsTtPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsTtSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsTtLightAlarm(channelId);
                    break;
                case 13:
                    isSupportMsgPush = alarmCapability.supportsTltPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsTltSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsTltLightAlarm(channelId);
                    break;
                case 14:
                    isSupportMsgPush = alarmCapability.supportsWfdPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsWfdSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsWfdLightAlarm(channelId);
                    break;
                case 15:
                    isSupportMsgPush = alarmCapability.supportsScPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsScSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsScLightAlarm(channelId);
                    break;
                case 16:
                    isSupportMsgPush = alarmCapability.supportsAePush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsAeSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsAeLightAlarm(channelId);
                    break;
                case 17:
                    isSupportMsgPush = alarmCapability.supportsFdPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsFdSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsFdLightAlarm(channelId);
                    break;
                case 18:
                    isSupportMsgPush = alarmCapability.supportsCdPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsCdSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsCdLightAlarm(channelId);
                    break;
                case 19:
                    isSupportMsgPush = alarmCapability.supportsCryDetPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsCryDetSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsCryDetLightAlarm(channelId);
                    break;
                case 24:
                    isSupportMsgPush = alarmCapability.supportsEdPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsEdSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsEdLightAlarm(channelId);
                    break;
                case 25:
                    isSupportMsgPush = alarmCapability.supportsFodPush(channelId);
                    isSupportSoundAlarm = alarmCapability.supportsFodSoundAlarm(channelId);
                    isSupportLightAlarm = alarmCapability.supportsFodLightAlarm(channelId);
                    break;
                case 26:
                    isSupportMsgPush = false;
                    isSupportAlarmLinkage = false;
                    break;
                default:
                    break;
            }
        }
        // Recomputed for every type from the three alarm flags, so it is true as soon as any one
        // of them is supported.
        isSupportAlarmLinkage = isSupportSoundAlarm || isSupportLightAlarm || isSupportRbLightAlarm;
    }

    /**
     * 安全快讯状态查询
     */
    public final void checkSecurityBulletinStatus(boolean isInPageResume) {
        // The page-level loading indicator is used only on page entry; refresh calls end with
        // setActivityLoading(false) in the result handler instead.
        if (isInPageResume) {
            showLoading("");
        }
        securitySettingApi.getSecurityBulletinStatus(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                (error, bean, msg) -> onSecurityBulletinResult(isInPageResume, error, bean, msg));
    }

    public final void checkTimeMiniatureStatus(boolean isInPageResume) {
        if (isInPageResume) {
            showLoading("");
        }
        miniatureStatusApi.checkTimeMiniatureStatus(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                (error, response) -> onTimeMiniatureStatusResult(isInPageResume, error, response));
    }

    public final void checkPackageDetectionStatus(boolean isInPageResume) {
        // On success the whole page is rebuilt from the caches, after removing the old overlays so
        // initView does not draw them twice. On failure only a toast is shown and the page is left
        // as it was.
        DeviceSettingHelper.INSTANCE.loadPackageDetConfig(getMainScope(), deviceForSetting.getCloudDeviceID(),
                channelId, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        if (isInPageResume) {
                            dismissLoading();
                        } else {
                            setActivityLoading(false);
                        }
                        if (response.getError() != 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        } else {
                            removeRegionViews();
                            refreshData();
                            initView();
                        }
                    }

                    @Override
                    public void onLoading() {
                        if (isInPageResume) {
                            showLoading("");
                        }
                    }
                });
    }

    public final void setPackageDetectionEnabled() {
        // Sends "close" when detection is currently on and "open" when it is off. Only a negative
        // error counts as failure.
        String status = detectionEnabled ? "close" : "open";
        settingMsgDetection.devReqSetFloatRegion(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, status, null, null, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else {
                    // The cache is updated to the new state first, and refreshDetectionStatus then
                    // reads it back, so the switch reflects the cached value.
                    DeviceSettingHelper.INSTANCE.setDetectionEnabled(31, !detectionEnabled, deviceForSetting.getDevID(), channelId, listType);
                    refreshDetectionStatus();
                    detectionSwitchItem.updateSwitchStatus(detectionEnabled);
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        });
    }

    /**
     * 设置延时录像
     */
    public final void setTimeMiniatureStatus(int type) {
        // Type 1 flips the main switch and type 2 flips the video reminder; the value not being
        // changed is sent as null.
        Boolean status = null;
        Boolean secondStatus = null;
        switch (type) {
            case 1:
                status = !detectionEnabled;
                break;
            case 2:
                secondStatus = !timeMiniatureVideoRemindOn;
                break;
        }
        miniatureStatusApi.setTimeMiniatureStatus(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                status, secondStatus, new ResponseHandler<String>() {

                    @Override
                    public void onResponse(int error, String response, String msg) {
                        dismissLoading();
                        // Local state flips only on success, and type 1 also shows or hides the
                        // settings group. The cached info, if present, is then updated with both
                        // current values.
                        if (error == 0) {
                            switch (type) {
                                case 1:
                                    detectionEnabled = !detectionEnabled;
                                    detectionSwitchItem.updateSwitchStatus(detectionEnabled);
                                    timeMiniatureLayout.setVisibility(detectionEnabled ? View.VISIBLE : View.GONE);
                                    break;
                                case 2:
                                    timeMiniatureVideoRemindOn = !timeMiniatureVideoRemindOn;
                                    timeMiniatureVideoItem.updateSwitchStatus(timeMiniatureVideoRemindOn);
                                    break;
                            }
                            SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                            if (settingManagerContext.getTimeMiniatureInfo() != null) {
                                settingManagerContext.getTimeMiniatureInfo().updateTimeMiniatureInfo(detectionEnabled, timeMiniatureVideoRemindOn);
                            }
                        } else {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading("");
                    }
                });
    }

    /**
     * 修改安全快讯设置
     *
     * @param msgType 1 开关，2 推送时间，3 推送开关
     */
    public final void setSecurityBulletinStatus(int msgType) {
        // Exactly one of the three values is set, matching msgType; the other two are sent as
        // null.
        Boolean enableMainMsgPush = null;
        Boolean enablePreviewMsgPush = null;
        String idrPushTime = null;
        switch (msgType) {
            case 1:
                enableMainMsgPush = !detectionEnabled;
                break;
            case 2:
                // Uses the time that showPushTimeDialog stored in timeMiniaturePushTime, not the
                // confirmed securityPushTime.
                idrPushTime = timeMiniaturePushTime.getTimeForRequest();
                break;
            case 3:
                enablePreviewMsgPush = !securityBulletinNotifyOn;
                break;
        }
        showLoading("");
        securitySettingApi.setSecurityBulletinStatus(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                enableMainMsgPush, enablePreviewMsgPush, idrPushTime, (error, response, msg) -> onSecurityBulletinSetResult(msgType, error, response, msg));
    }

    private Unit onSecurityBulletinSetResult(int msgType, Integer error, String response, String msg) {
        dismissLoading();
        // On success the matching local state changes: the main switch toggles for 1, the picked
        // time is copied for 2, and the push switch flips for 3. A failure only shows the server
        // message.
        if (error.intValue() == 0) {
            switch (msgType) {
                case 1:
                    toggleSecurityBulletin();
                    break;
                case 2:
                    securityPushTime.setTimeString(timeMiniaturePushTime.getTimeString());
                    securityPushItem.updateRightTv(timeMiniaturePushTime.getTimeForUI());
                    break;
                case 3:
                    securityBulletinNotifyOn = !securityBulletinNotifyOn;
                    securityMsgPushItem.updateSwitchStatus(securityBulletinNotifyOn);
                    break;
            }
            SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
            if (settingManager.getSecurityBulletinInfo() != null) {
                // The cache always receives the current push switch and main state. The push time
                // comes from securityPushTime only for msgType 2 and stays as cached otherwise.
                settingManager.getSecurityBulletinInfo().updateDetStatus(securityBulletinNotifyOn, detectionEnabled,
                        msgType == 2 ? securityPushTime : settingManager.getSecurityBulletinInfo().getPushTime());
            }
        } else {
            showToast(msg);
        }
        return Unit.INSTANCE;
    }

    /**
     * The frame object is reused across calls. The album service is looked up through an ARouter
     * path and decodes the cover into the frame; syncFromNative runs only when handleAvFrame
     * returns 0.
     */
    public final void loadFishEyeFrame() {
        if (avFrame == null) {
            avFrame = new TPAVFrame();
        }
        if (coverUri != null && !coverUri.isEmpty()) {
            AlbumService albumService = (AlbumService) ARouter.getInstance().build("/Album/AlbumService").navigation();
            int result = albumService.handleAvFrame(coverUri, deviceForSetting.isSupportPrivacyCover(), avFrame);
            if (result == 0) {
                avFrame.syncFromNative();
            }
        }
    }

    /**
     * Height-to-width ratio used to size the preview box. Non-circular devices use the player
     * ratio reported by the device.
     */
    public final double getPreviewRatio() {
        if (deviceForSetting.isSupportFishEye() && deviceForSetting.isFishEyeCircle()) {
            if (avFrame != null && avFrame.width > 0) {
                // A circular fisheye image uses the frame's own height/width ratio. Before a frame
                // with a width is loaded (or when decoding left it without one), it uses 1:1.
                return avFrame.height * 1.0 / avFrame.width;
            } else {
                return 1.0;
            }
        } else
            return deviceForSetting.getPlayerHeightWidthRatio();
    }

    public final void initGlRenderView() {
        // Builds a GL view from the device's fisheye geometry and the current frame, with a
        // different display mode for fisheye devices.
        if (glRenderView == null) {
            glRenderView = new TPTextureGLRenderView(getActivity());
            TPDisplayInfoFishEye displayInfoFishEye = new TPDisplayInfoFishEye(
                    deviceForSetting.isFishEyeCircle(),
                    deviceForSetting.isFishEyeCenterCalibration(),
                    deviceForSetting.getFishEyeInvalidPixelRatio(),
                    (int) deviceForSetting.getFishEyeCirlceCenterX(),
                    (int) deviceForSetting.getFishEyeCircleCenterY(),
                    (int) deviceForSetting.getFishEyeRadius()
            );
            glRenderView.setDisplayInfo(displayInfoFishEye);
            glRenderView.setScaleMode(1);
            glRenderView.updateFrame(avFrame);
            if (deviceForSetting.isSupportFishEye()) {
                glRenderView.setDisplayMode(8);
            } else {
                glRenderView.setDisplayMode(0);
            }
            glRenderView.start();
        } else {
            // When a view already exists, it is released from its parent and rebuilt by calling
            // this method once more, which then takes the first branch.
            ViewGroup parentView = ((ViewGroup) glRenderView.getParent());
            glRenderView.release(parentView);
            glRenderView = null;
            initGlRenderView();
        }
    }

    /**
     * Fills the parent with the same margin on all four sides; updateCover passes 0.
     */
    public final FrameLayout.LayoutParams getMatchParentParams(int marginPx) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(marginPx, marginPx, marginPx, marginPx);
        return layoutParams;
    }

    public final void initPreviewSize() {
        // Width is the screen width minus the margin, and height follows the ratio. With a 1080px
        // screen, a 96px margin and a ratio of 0.5625, the box is 984 by 553.
        if (getActivity() != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();
            previewWidth = TPScreenUtils.getScreenSize(getActivity())[0] - REGION_PREVIEW_MARGIN_PX;
            previewHeight = (int) (previewWidth * getPreviewRatio());
            layoutParams.width = previewWidth;
            layoutParams.height = previewHeight;
            previewContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * 下载预览图
     *
     * @return 是否开始下载
     */
    public final boolean downloadCover() {
        String newUrl;
        // Returns false, so the caller shows the cover itself, when the device has no thumbnail
        // download or when no URL can be found.
        if (!deviceForSetting.isSupportThumbDownload()) {
            return false;
        }

        // With no cover yet, the URL comes from deviceSettingApi. If that is empty too, the
        // activity snapshot becomes the cover and no download starts.
        if (coverUri == null || coverUri.isEmpty()) {
            newUrl = deviceSettingApi.getCoverUrl(deviceForSetting.getDevID(), channelId);
            coverUri = newUrl;
            if (coverUri.isEmpty()) {
                coverUri = settingActivity.getSnapshotUri();
                return false;
            }
        } else {
            newUrl = coverUri;
        }

        deviceSettingApi.downloadCover(deviceForSetting.getDevID(), listType, channelId, newUrl, new DownloadCallback() {
            @Override
            public void onCallback(int status, int action, long progress, String result) {
                // Status 5 takes the result path as the cover, falling back to the snapshot when
                // it is empty. Status 6 uses the snapshot; any other status keeps coverUri as it
                // was.
                if (status == 5) {
                    coverUri = result;
                    if (coverUri.isEmpty()) {
                        coverUri = settingActivity.getSnapshotUri();
                    }
                } else if (status == 6) {
                    coverUri = settingActivity.getSnapshotUri();
                }
                // The preview is updated on the UI thread, and skipped when the fragment has no
                // activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCover();
                        }
                    });
                }
            }
        });
        return true;
    }

    /**
     * 更新预览图
     */
    public final void updateCover() {
        // Before initView has set up the region block there is no container, so nothing happens.
        if (previewContainer == null) {
            return;
        }
        if (coverUri != null && !coverUri.isEmpty()) {
            // Fisheye covers are decoded and drawn through the GL view, which replaces the image
            // view at index 0. Other devices show the URI in the image view.
            if (deviceForSetting.isSupportFishEye()) {
                loadFishEyeFrame();
                initGlRenderView();
                previewContainer.removeView(coverImage);
                previewContainer.addView(glRenderView, 0, getMatchParentParams(0));
            } else {
                if (coverUri != null && !coverUri.isEmpty()) {
                    coverImage.setImageURI(Uri.parse(coverUri));
                } else {
                    coverImage.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cover_placeholder));
                }
            }
        } else {
            // An empty cover leaves the container with the plain preview background.
            previewContainer.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.preview_background));
        }
    }

    public final void initTriggerTimeOptions() {
        // Builds one option per second in the device's range, defaulting to 5 through 20. A range
        // of [10, 30] gives the 21 strings "10" to "30"; a range whose minimum is not below its
        // maximum, or that does not have exactly two values, uses the default.
        timeRangeOptions.clear();
        int[] defaultRange = deviceForSetting.getPkdTriggerTimeRange();
        int minSeconds = 5;
        int maxSeconds = 20;
        if (defaultRange.length == 2) {
            minSeconds = defaultRange[0];
            maxSeconds = defaultRange[1];
            if (minSeconds >= maxSeconds) {
                minSeconds = 5;
                maxSeconds = 20;
            }
        }
        for (int i = minSeconds; i <= maxSeconds; i++) {
            timeRangeOptions.add(String.valueOf(i));
        }
    }

    public final void updateTargetTrackItem() {
        // Re-reads the cached flag, then updates the row's text and visibility.
        updateTargetTrackEnabled();
        targetTrackItem.updateRightTv(getString(targetTrackEnabled ? R.string.mc_common_enable : R.string.common_disabled))
                .setVisibility(isSupportTargetTrack && detectionEnabled ? View.VISIBLE : View.GONE);
    }

    public final void updateTargetTrackEnabled() {
        Map<String, DetectionNotifyListBean> detectionMsg = SettingManagerContext.INSTANCE.getDetectionNotifyMap();
        String flag = DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, detectionType);
        if (detectionMsg != null) {
            DetectionNotifyListBean alarmInfo = detectionMsg.get(flag);
            // A null target-track flag counts as disabled, as does a missing bean or notify map.
            targetTrackEnabled = alarmInfo != null && alarmInfo.getTargetTrackEnabled() != null && alarmInfo.getTargetTrackEnabled().booleanValue();
        } else {
            targetTrackEnabled = false;
        }
    }

    /**
     * 移动侦测区域，最多显示最后 maxRegionCount 个
     */
    public final void loadMotionRegions() {
        // Keeps the last maxRegionCount regions, using 14 when the cached maximum is zero or less.
        // With 20 regions and a maximum of 14, the loop starts at index 6.
        regionInfoList.clear();
        int maxCount = SettingManagerContext.INSTANCE.getMaxRegionCount();
        maxRegionCount = maxCount;
        maxRegionCount = maxCount <= 0 ? 14 : maxCount;
        ArrayList<RegionInfo> regions = settingMsgDetection.getRegionInfos();
        for (int i = Math.max(regions.size() - maxRegionCount, 0); i < regions.size(); i++) {
            regionInfoList.add(regions.get(i));
        }
    }

    public final void loadDetectionRegions() {
        regionInfoList.clear();
        // Type 31 keeps only the last region, and other types keep the last four.
        maxRegionCount = detectionType == 31 ? 1 : 4;
        ArrayList<RegionInfo> regions = settingMsgDetection.getRegionInfoList();
        for (int i = Math.max(regions.size() - maxRegionCount, 0); i < regions.size(); i++) {
            regionInfoList.add(regions.get(i));
        }
    }

    /**
     * 越线检测区域查看
     */
    public final void drawLineViews() {
        // Same rules as drawRegionViews and the same shared matrix, but it builds line views from
        // lineCrossingRegions.
        if (isSupportPtzRegion) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        lineViews.clear();
        if (displayMatrix.isIdentity()) {
            displayMatrix.postScale(previewWidth * 0.0001F, previewHeight * 0.0001F);
        }
        for (int i = 0; i < lineCrossingRegions.size(); i++) {
            FlexibleBaseView lineViewItem = new DetectionFlexibleLineView(getActivity(), displayMatrix, lineCrossingRegions.get(i));
            lineViewItem.setCanEdit(false);
            lineViews.add(lineViewItem);
            previewContainer.addView(lineViewItem, i + 1);
        }
    }

    public final void updateRegionStatusText() {
        // An empty list shows the no-region text in the empty colour; otherwise the configured
        // text is shown.
        if (lineCrossingRegions.isEmpty()) {
            regionCountText.setText(getString(R.string.mc_setting_motion_detection_has_no_region));
            regionCountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.region_empty_text));
        } else {
            regionCountText.setText(getString(R.string.mc_setting_detection_configured));
            regionCountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.region_configured_text));
        }
    }

    public final void removeRegionViews() {
        // Removes the overlays from the container but does not clear regionViews; drawRegionViews
        // clears that list before adding new views.
        for (FlexibleBaseView regionViewItem : regionViews) {
            if (regionViewItem != null && previewContainer != null) {
                previewContainer.removeView(regionViewItem);
            }
        }
    }

    public final void removeLineViews() {
        for (FlexibleBaseView lineViewItem : lineViews) {
            if (lineViewItem != null && previewContainer != null) {
                previewContainer.removeView(lineViewItem);
            }
        }
    }

    /**
     * 开启前检查互斥配置
     */
    public final void checkMutexBeforeEnable(int type) {
        // Asks the device whether enabling this type conflicts with others. With no conflict it
        // enables directly; otherwise it lists the conflicting types and, if the user confirms,
        // switches them off first through closeMutexDetections.
        DeviceSettingWriter settingWriter = DeviceSettingWriter.INSTANCE;
        int mutexType = DeviceSettingHelper.INSTANCE.toSettingEventType(type);
        DeviceSettingHelper.INSTANCE.checkSwitchMutex(getMainScope(), deviceForSetting.getCloudDeviceID(),
                channelId, listType, mutexType, new ResultListener<SwitchMutexConfigBean>() {
                    @Override
                    public void onResult(int errorCode, SwitchMutexConfigBean bean, String msg) {
                        dismissLoading();
                        if (errorCode == 0 && bean != null) {
                            //无互斥
                            if (TextUtils.isEmpty(bean.getSupportMutexId())) {
                                setDetectionEnabled(type, true);
                                return;
                            }
                            ArrayList<Integer> detectionTypeArray = settingWriter.getMutexUnsupportList(bean.getSupportMutexId());
                            // A missing conflict list or a detached fragment ends the flow
                            // silently.
                            if (detectionTypeArray == null || getActivity() == null) {
                                return;
                            }
                            // Only button id 2 goes on to close the conflicting detections; any
                            // other button just closes the dialog.
                            settingWriter.showMutexDetectionDialog(titleText, detectionTypeArray, getActivity().getSupportFragmentManager(), (viewId, dialog) -> {
                                dialog.dismiss();
                                if (viewId == 2) {
                                    closeMutexDetections(detectionTypeArray, bean.getSupportMutexId(), type);
                                }
                            });
                        } else {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading("");
                    }
                });
    }

    public final void checkSecurityBulletinSubscription() {
        // With multi-sensor linkage, the bulletin is enabled when any of types 0, 3, 4 or 2 is on;
        // if none is, a dialog asks to enable one. Without linkage, a dialog points to the push
        // settings instead.
        if (SettingManagerContext.INSTANCE.isSupportMultiSensorLinkage(deviceForSetting.isMultiSensorStrictIPC(), channelId)) {
            if (hasSubscribedDetection()) {
                setSecurityBulletinStatus(1);
            } else {
                showEventSubscribeDialog();
            }
        } else {
            showMsgSubscribeDialog();
        }
    }

    public final boolean hasSubscribedDetection() {
        boolean isOthers = deviceForSetting.isOthers();
        String devID = deviceForSetting.getDevID();
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        // Checks the four types in order and stops at the first one that is on.
        return settingManagerContext.isDetectionOn(0, isOthers, devID, channelId, listType) ||
                settingManagerContext.isDetectionOn(3, isOthers, devID, channelId, listType) ||
                settingManagerContext.isDetectionOn(4, isOthers, devID, channelId, listType) ||
                settingManagerContext.isDetectionOn(2, isOthers, devID, channelId, listType);
    }

    public final void initLowPowerHint(View container) {
        // The hint needs a low-power device that supports power mode 1 and not only night vision,
        // and excludes type 23 and cloud-based type 31. Types other than 3 and 18 also need
        // low-power mode on; types 3 and 18 instead need the current power mode to be neither 1
        // nor 9.
        boolean isV2 = deviceForSetting.getLowPowerCapability().isSupportPowerMode(9);
        boolean isShowPowerMode = deviceForSetting.isLowPowerIPC()
                && deviceForSetting.getLowPowerCapability().isSupportPowerMode(1)
                && !deviceForSetting.getLowPowerCapability().isOnlySupportNightVisionMode()
                && detectionType != 23
                && (detectionType != 31 || !deviceForSetting.isSupportPackageDetectionFromCloud());

        boolean isShowPowerModeForPD = isShowPowerMode && SettingManagerContext.INSTANCE.isLowPowerModeEnabled()
                && detectionType != 3 && detectionType != 18;

        boolean isShowPowerModeForWifi = false;
        if ((detectionType == 3 || detectionType == 18) && isShowPowerMode) {
            SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
            isShowPowerModeForWifi = settingManager.getPowerMode() != 1 && settingManager.getPowerMode() != 9;
        }

        TextView lowPowerHint = (TextView) container.findViewById(R.id.tv_enable_plugin_control);
        if (isShowPowerModeForPD || isShowPowerModeForWifi) {
            String type = deviceForSetting.getLowPowerCapability().getPowerModeStr(1);
            String text = getString(R.string.mc_settings_desc_pd_low_power_used_auxiliary_fail, type);

            // Devices supporting power mode 9 get a fixed text, one for the type 3/18 branch and
            // another for the rest. Other devices get a text containing the name of power mode 1.
            lowPowerHint.setText(isV2 ? isShowPowerModeForWifi ? getString(R.string.mc_settings_desc_pd_low_power_used_auxiliary_power_save) : getString(R.string.mc_settings_desc_pd_low_power_used_auxiliary_smart)
                    : text);
            lowPowerHint.setVisibility(View.VISIBLE);
        }
    }

    public final void startRegionSetting() {
        // PTZ-region devices open their own editor. Type 4 uses request code 406 and other types
        // 404, and onActivityResult reloads lines or regions for those codes.
        if (isSupportPtzRegion) {
            SettingDetectionPTZRegionActivity.Companion.start(this, deviceForSetting.getCloudDeviceID(), channelId, listType, detectionType);
        } else if (detectionType == 4) {
            SettingDetectionRegionActivity.launchWithEnhanceFlags(this, deviceForSetting.getCloudDeviceID(), channelId, listType,
                    detectionType, peopleEnhanceStatus, vehicleEnhanceStatus, nonvehicleEnhanceStatus, 406);
        } else {
            SettingDetectionRegionActivity.launchWithEnhanceFlags(this, deviceForSetting.getCloudDeviceID(), channelId, listType,
                    detectionType, peopleEnhanceStatus, vehicleEnhanceStatus, nonvehicleEnhanceStatus, 404);
        }
    }

    public final void startAlarmLinkageSetting() {
        // Type 100 uses 1501, NVRs 1502, and everything else 4. onActivityResult refreshes the
        // linkage text for all three codes.
        int requestCode = detectionType == 100 ? 1501 : deviceForSetting.isNVR() ? 1502 : 4;
        Bundle args = new Bundle();
        args.putInt("setting_detection_type", detectionType);
        args.putBoolean("setting_entrance_is_alarm", false);
        args.putBoolean("setting_show_channel_tab", false);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, requestCode, args);
    }

    public final void startMsgPushSetting() {
        Bundle args = new Bundle();
        args.putBoolean("setting_show_channel_tab", false);
        // Request code 2 makes onActivityResult re-read the push state, or recheck the bulletin
        // subscription for type 35.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 2, args);
    }

    public final void startEnhanceSetting() {
        Bundle args = new Bundle();
        args.putInt("setting_detection_type", detectionType);
        // Passes the type and both mutex flags; request code 1504 makes onActivityResult reload
        // the enhance state.
        args.putBoolean("setting_detection_mutex_people", peopleMutexEnabled);
        args.putBoolean("setting_detection_mutex_vehicle", vehicleMutexEnabled);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 1504, args);
    }

    public final void showEventSubscribeDialog() {
        TipsDialog.newInstance(getString(R.string.mc_setting_security_bulletin_subscribe_tips), "", false, false)
                .addButton(2, getString(R.string.common_go_to_set), R.color.dialog_button_highlight)
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener((id, tipsDialog) -> {
                    if (id == 2) {
                        Bundle args = new Bundle();
                        // Request code 205 makes onActivityResult run
                        // checkSecurityBulletinSubscription again after the user returns.
                        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelId, listType, 205, args);
                    }
                    tipsDialog.dismiss();
                })
                .show(getParentFragmentManager(), "SECURITY_BULLETIN_EVENT_SUBSCRIBE");
    }

    public final void showMsgSubscribeDialog() {
        TipsDialog.newInstance(getString(R.string.mc_setting_security_bulletin_msg_subscribe_tips), "", false, false)
                .addButton(2, getString(R.string.common_go_to_set), R.color.dialog_button_highlight)
                .addButton(1, getString(R.string.common_cancel))
                .setOnClickListener((id, tipsDialog) -> {
                    if (id == 2) {
                        startMsgPushSetting();
                    }
                    tipsDialog.dismiss();
                })
                .show(getParentFragmentManager(), "SECURITY_BULLETIN_MSG_SUBSCRIBE");
    }

    /**
     * 查询消息推送配置
     */
    public final void requestMsgPushInfo(boolean isInPageResume) {
        // A query is possible only for a device not deposited from others, a type with push
        // support, listType 0, and not an NVR channel.
        boolean isNvrChannel = deviceForSetting.isNVR() && channelId != -1;
        boolean canRequest = !(deviceForSetting.isDepositFromOthers() || !isSupportMsgPush || listType != 0 || isNvrChannel);

        // Type 35 does not check canRequest; it asks the view model about the related types 0, 1,
        // 3, 4 and 2, and handles the result in onSubscribeResult.
        if (detectionType == 35) {
            if (isInPageResume) {
                showLoading("");
            }
            getViewModel().fetchRelatedDetections(resultCode -> onSubscribeResult(isInPageResume, resultCode), 0, 1, 3, 4, 2);
            return;
        }
        if (!canRequest) {
            return;
        }
        DeviceSettingHelper.INSTANCE.devReqGetDetectionPlan(getMainScope(), deviceForSetting.getCloudDeviceID(),
                channelId, listType, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        if (isInPageResume) {
                            dismissLoading();
                        } else {
                            setActivityLoading(false);
                        }
                        // Error -81202 is handled the same way as success: the push flag is
                        // re-read and the row text refreshed.
                        if (response.getError() != 0 && response.getError() != -81202) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        } else {
                            updateMsgPushEnabled(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, detectionType));
                            notifyItem.updateRightTv(getMsgPushText());
                        }
                    }

                    @Override
                    public void onLoading() {
                        if (isInPageResume) {
                            showLoading("");
                        }
                    }
                });
    }

    public final void onMarkersSwitchClicked() {
        boolean enabled = markersEnabled;
        // Turning markers on while detection is off first asks the user, because setMarkers also
        // switches detection on in that case. In every other case the request is sent at once.
        if (!enabled && !detectionEnabled) {
            TipsDialog.newInstance(getString(isVehicleDetection
                                    ? R.string.common_get_ready_for_car_detection_region_detection
                                    : R.string.common_get_ready_for_people_detection_region_detection), "",
                            false, false)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.common_open))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int which, TipsDialog dialog) {
                            if (which == 2) {
                                setMarkers(detectionType, !markersEnabled, markersColor);
                            }
                            dialog.dismiss();
                        }
                    }).show(getParentFragmentManager(), TAG);
        } else {
            setMarkers(detectionType, !enabled, markersColor);
        }
    }

    /**
     * 区域分析开关
     */
    public final void toggleRegionDisplay() {
        showLoading("");
        // Sends the opposite of the current region display state; onDetectionToggleResult reloads
        // it from the cache on success.
        settingMsgDetection.devReqSetRegionDisplaySwitch(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, detectionType, !regionDisplayEnabled,
                error -> onDetectionToggleResult(error));
    }

    /**
     * 车牌 OSD 开关
     */
    public final void toggleOsdLabel() {
        showLoading("");
        // Keeps the label's coordinates and flips only its enabled flag.
        VideoOSDLabelInfo item = new VideoOSDLabelInfo(
                osdLabelInfo.getXCoordinate(),
                osdLabelInfo.getYCoordinate(),
                !osdLabelInfo.getEnabled()
        );
        settingMsgDetection.devReqSetOsdLabel(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, item,
                error -> onOsdToggleResult(error));
    }

    @Override
    public void onItemViewClicked(SettingItemView itemView) {
        // Each row opens its screen or dialog. The sensitivity, distance and target-track rows use
        // request codes 3, 301 and 1505, which onActivityResult handles.
        int id = itemView.getId();
        if (id == R.id.item_sub_setting_alarm_linkage) {
            startAlarmLinkageSetting();
        } else if (id == R.id.item_sub_setting_motion_detection_notify) {
            startMsgPushSetting();
        } else if (id == R.id.item_sub_setting_video_motion_detection_record_plan) {
            SettingRecordPlanCustomActivity.startForDetection(getActivity(), this, detectionType, false, deviceForSetting.getDeviceID(), listType, channelId);
        } else if (id == R.id.item_sub_setting_pet_item) {
            if (getActivity() != null) {
                PetDetectionAboutActivity.launch(getActivity());
            }
        } else if (id == R.id.item_sub_setting_trigger_time) {
            showTriggerTimeDialog();
        } else if (id == R.id.item_sub_setting_camera_color) {
            showMarkersColorDialog();
        } else if (id == R.id.switch_button_main) {
            startEnhanceSetting();
        } else if (id == R.id.sub_setting_msg_security_push) {
            showPushTimeDialog();
        } else if (id == R.id.item_sub_setting_region_detection_nolights_aid_warning) {
            Bundle args = new Bundle();
            args.putInt("setting_detection_type", detectionType);
            DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelId, listType, 1505, args);
        } else if (id == R.id.switch_button_item) {
            Bundle args = new Bundle();
            args.putInt("setting_detection_type", detectionType);
            DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelId, listType, 3, args);
        } else if (id == R.id.item_sub_setting_motion_detection_distance) {
            Bundle args = new Bundle();
            args.putInt("setting_detection_type", detectionType);
            DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelId, listType, 301, args);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from a sub-screen retries the cover download. If none starts, the player
        // manager's cached cover is shown instead.
        if (!downloadCover()) {
            coverUri = IPCPlayerManager.INSTANCE.getDeviceCover(deviceForSetting.getDevID(), channelId);
            updateCover();
        }

        // Region, sensitivity, distance and line reloads happen only when the sub-screen returns
        // result code 1 with setting_need_refresh set.
        if (resultCode == 1 && data != null && data.getBooleanExtra("setting_need_refresh", false)) {
            if (requestCode == 404 || requestCode == 421) {
                if (detectionType == 0) {
                    loadMotionRegions();
                } else {
                    loadDetectionRegions();
                }
                removeRegionViews();
                drawRegionViews();
            } else if (requestCode == 3) {
                // For type 0 the SmartDet digital value wins when present and the method returns
                // early. Otherwise the smart-detection bean is used with the same per-type parsing
                // as initView, and a missing bean clears the text.
                String flag = DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, detectionType);
                SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
                Map<String, SmartDetectionBean> smartDetectionMap = settingManager.getSmartDetectionMap();
                if (detectionType == 0 && settingManager.getSmartDetMap() != null) {
                    SmartDet smartDetBean = settingManager.getSmartDetMap().get(flag);
                    if (smartDetBean != null && smartDetBean.getDigitalSensitivity() != null) {
                        sensitivityItemTwo.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getSensitivityText(smartDetBean.getDigitalSensitivity().intValue()));
                        return;
                    }
                }

                if (smartDetectionMap != null) {
                    SmartDetectionBean smartDetection = smartDetectionMap.get(flag);
                    if (smartDetection != null) {
                        if (detectionType == 3) {
                            sensitivityItemTwo.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getSensitivityText(TPTransformUtils.stringToInt(smartDetection.getSensibility().toString())));
                        } else if (detectionType == 1) {
                            sensitivityItemTwo.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getSensitivityText(smartDetection.getDigitalSensibility()));
                        } else if (detectionType == 19) {
                            sensitivityItemTwo.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getSensitivityText(smartDetection.getDigitalSensibility()));
                        } else if (detectionType == 18 || detectionType == 32) {
                            sensitivityItemTwo.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getSensitivityText(TPTransformUtils.stringToInt(smartDetection.getSensibility().toString())));
                        } else if (detectionType == 31) {
                            sensitivityItemTwo.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getPackageSensitivityText(TPTransformUtils.stringToInt(smartDetection.getSensibility().toString())));
                        } else {
                            sensitivityItemTwo.setSingleLineWithRightTextStyle("");
                        }
                        return;
                    }
                }
                sensitivityItemTwo.setSingleLineWithRightTextStyle("");
            } else if (requestCode == 301) {
                // Only type 3 shows a distance value; other types, or a missing bean, clear the
                // text.
                String flag = DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, detectionType);
                Map<String, SmartDetectionBean> smartDetectionMap = SettingManagerContext.INSTANCE.getSmartDetectionMap();
                if (smartDetectionMap != null) {
                    SmartDetectionBean smartDetection = smartDetectionMap.get(flag);
                    if (smartDetection != null) {
                        if (detectionType == 3) {
                            distanceItem.setSingleLineWithRightTextStyle(SettingUtil.INSTANCE.getDistanceText(smartDetection.getPercentage()));
                        } else {
                            distanceItem.setSingleLineWithRightTextStyle("");
                        }
                        return;
                    }
                }
                distanceItem.setSingleLineWithRightTextStyle("");
            } else if (requestCode == 406 || requestCode == 420) {
                // Reloads and redraws the lines, updates the status text, and re-reads the three
                // enhance flags into their switches.
                loadLineCrossingRegions();
                removeLineViews();
                drawLineViews();
                updateRegionStatusText();
                refreshEnhanceStatus();
                peopleEnhanceItem.updateSwitchStatus(peopleEnhanceStatus);
                vehicleEnhanceItem.updateSwitchStatus(vehicleEnhanceStatus);
                nonvehicleEnhanceItem.updateSwitchStatus(nonvehicleEnhanceStatus);
            }
        }

        //联动报警
        if (requestCode == 1501 || requestCode == 4 || requestCode == 1502) {
            updateLinkageCapability();
            alarmLinkageItem.updateRightTv(getAlarmLinkageText());
        }

        if (requestCode == 2) {
            if (detectionType == 35) {
                checkSecurityBulletinSubscription();
            } else {
                updateMsgPushEnabled(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, detectionType));
                notifyItem.updateRightTv(getMsgPushText());
            }
        }
        //人车非增强
        if (requestCode == 1504) {
            // Vehicle-type devices query the detection state again before the combined enhance
            // text is rebuilt.
            if (isSupportVehicleDetectionType) {
                requestDetectionStatus(false);
            }
            refreshEnhanceStatus();
            enableSwitchItem.updateRightTv(getEnhanceText());
        }
        if (requestCode == 205) {
            checkSecurityBulletinSubscription();
        }

        if (requestCode == 1505) {
            updateTargetTrackEnabled();
            targetTrackItem.updateRightTv(getString(targetTrackEnabled ? R.string.mc_common_enable : R.string.common_disabled));
        }
    }

    public final String getEnhanceText() {
        // PTZ-region devices show no enhance summary.
        if (isSupportPtzRegion) {
            return "";
        }
        String enhanceText = "";
        List<String> list = new ArrayList<>();
        boolean isHumanEnhanceOn = peopleEnhanceStatus && peopleMutexEnabled;
        boolean isVehicleEnhanceOn = false;
        // With vehicle detection types, vehicle and non-vehicle come from the view model's
        // selection. Otherwise they come from the enhance flags, and vehicle also needs its mutex
        // flag.
        if (isSupportVehicleDetectionType) {
            isVehicleEnhanceOn = getViewModel().isVehicleSelected();
        } else if (vehicleEnhanceStatus && vehicleMutexEnabled) {
            isVehicleEnhanceOn = true;
        }
        boolean isEnhanceOtherOn;
        if (isSupportVehicleDetectionType) {
            isEnhanceOtherOn = getViewModel().isNonVehicleSelected();
        } else {
            isEnhanceOtherOn = nonvehicleEnhanceStatus;
        }
        if (isHumanEnhanceOn) {
            list.add(getString(R.string.setting_enhance_people));
        }
        if (isVehicleEnhanceOn) {
            list.add(getString(R.string.setting_enhance_vehicle));
        }
        if (isEnhanceOtherOn) {
            list.add(getString(R.string.setting_enhance_nonvehicle));
        }
        // Nothing on gives the disabled text.
        if (list.isEmpty()) {
            return getString(R.string.common_disabled);
        }
        for (String entry : list) {
            enhanceText = enhanceText.concat(entry.concat(getString(R.string.fullStop)));
        }
        // Each entry is followed by the separator, and the final character is dropped. With
        // entries A and B and a one-character separator, the result is "A", separator, "B".
        enhanceText = !enhanceText.isEmpty() ? enhanceText.substring(0, enhanceText.length() - 1) : enhanceText;
        return enhanceText;
    }

    @Override
    public boolean onBackPressed() {
        // Runs the finishing hook, closes the host activity, and then lets the base class report
        // the result.
        beforeFinish();
        settingActivity.finish();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The click is tracked first; the region block is the only view routed here.
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.layout_region_settings) {
            onRegionEntryClicked();
        }
    }

    @Override
    public void onDestroy() {
        // The GL view is released from its parent before the base class tears down the fragment.
        if (glRenderView != null) {
            glRenderView.release((ViewGroup) glRenderView.getParent());
            glRenderView = null;
        }
        super.onDestroy();
    }

    public void onRefresh() {
        // Re-queries the detection state, the push state and the mutex state without the
        // page-level loading indicator.
        requestDetectionStatus(false);
        requestMsgPushInfo(false);
        checkMutexStatus();
    }

    public final void showTriggerTimeDialog() {
        new TPSingleWheelDialog.Builder(getActivity())
                .add(timeRangeOptions, false, timeRangeOptions.indexOf(triggerTime))
                .setTitle(getString(R.string.mc_devices_workmode_schedule_choice_sacrificetime))
                .setUnitTv(getString(R.string.sec))
                .setOnTitleClickListener(new TPSingleWheelDialog.OnTitleClickListener() {
                    @Override
                    public void onCancelClicked() {
                    }

                    @Override
                    public void onConfirmClicked(String message) {
                        // The picked time is written to the cache before the request is sent.
                        // getDetectionValueCallback puts the old value back on failure.
                        SettingManagerContext.INSTANCE.setTriggerTime(message);
                        settingMsgDetection.addDetectionRegions(getMainScope(), deviceForSetting.getDevID(),
                                channelId, listType, detectionType, regionInfoList,
                                getDetectionValueCallback());
                    }
                }).build().showFromBottom();
    }

    public final void showPushTimeDialog() {
        new TimeSelectDialog.Builder(getActivity())
                .add(TPMultiWheelDialog.AM_PM_LABELS, 0, false, false)
                .add(TPMultiWheelDialog.HOUR_LABELS_24, TPTransformUtils.stringToInt(securityPushTime.getHour()), true, true)
                .add(TPMultiWheelDialog.MINUTE_LABELS, TPTransformUtils.stringToInt(securityPushTime.getMinute()), true, true)
                .setCanceledOnTouchOutside(true)
                .setOnConfirmClickListener(new TPMultiWheelDialog.OnTitleClickListener() {
                    @Override
                    public void onCancelClicked() {
                    }

                    @Override
                    public void onConfirmClicked(String... strings) {
                        // Only the hour and minute columns are joined into the time string; the
                        // first column is not used.
                        timeMiniaturePushTime.setTimeString(strings[1] + strings[2]);
                        setSecurityBulletinStatus(2);
                    }
                }).build().showFromBottom();
    }

    /**
     * 查询检测开关状态
     */
    public final void requestDetectionStatus(boolean isInPageResume) {
        // Types 23, 31, 33 and 35 use their own queries, and every other type goes through the
        // view model.
        switch (detectionType) {
            case 23:
                checkPetDetectionStatus(isInPageResume);
                break;
            case 31:
                checkPackageDetectionStatus(isInPageResume);
                break;
            case 33:
                checkTimeMiniatureStatus(isInPageResume);
                break;
            case 35:
                checkSecurityBulletinStatus(isInPageResume);
                break;
            default:
                viewModel.queryDetectionState(detectionType, isInPageResume);
                break;
        }
    }

    public final void checkPetDetectionStatus(boolean isInPageResume) {
        if (isInPageResume) {
            showLoading("");
        }
        // The result is handled by onPetDetectStatusResult, which rebuilds the page on success.
        petDetectionApi.queryPetDetStatus(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                (error, response) -> onPetDetectStatusResult(error, response));
    }

    public final void checkMutexStatus() {
        // Mutex syncing is done only for devices that support mutex detection.
        if (deviceForSetting.isSupportMutexDetection()) {
            getViewModel().syncLinkedDetections(detectionEnabled, isSupportPeopleEnhance, isSupportVehicleEnhance, false);
        }
    }

    public final void togglePetMsgPush() {
        // Changes local state and the switch only; the request has already succeeded when this is
        // called.
        isPetMsgPushOn = !isPetMsgPushOn;
        petMsgPushItem.updateSwitchStatus(isPetMsgPushOn);
    }

    public final void togglePetHighlight() {
        isPetHighlightOn = !isPetHighlightOn;
        petHighlightItem.updateSwitchStatus(isPetHighlightOn);
    }

    public final void showCloseSecurityBulletinDialog() {
        TipsDialog.newInstance(getString(R.string.mc_setting_security_bulletin_close_tips), "", false, false)
                .addButton(2, getString(R.string.common_close), R.color.dialog_button_highlight)
                .addButton(1, getString(R.string.common_not_now))
                .setOnClickListener((id, tipsDialog) -> {
                    // Only the close button (id 2) sends the change.
                    if (id == 2) {
                        setSecurityBulletinStatus(1);
                    }
                    tipsDialog.dismiss();
                })
                .show(getParentFragmentManager(), "SECURITY_BULLETIN_CLOSE");
    }

    public final void showOpenPackageDetectionDialog() {
        TipsDialog.newInstance(getString(R.string.mc_setting_detection_keep_idr_msg_push_tips1),
                        getString(R.string.mc_setting_detection_keep_idr_msg_push_tips2),
                        false,
                        false)
                .addButton(2, getString(R.string.mc_multi_sensor_access_cancel), R.color.dialog_button_highlight)
                .addButton(1, getString(R.string.package_detection_open_cancel))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        dialog.dismiss();
                        // Button id 2 goes on to set package detection; the other button just
                        // closes the dialog.
                        if (which == 2) {
                            setPackageDetectionEnabled();
                        }
                    }
                }).show(getParentFragmentManager(), TAG);
    }

    public final void showMarkersColorDialog() {
        // The dialog starts at the current colour and lists the device's colours. It is shown only
        // when the host is a CommonBaseActivity.
        SettingMarkersColorDialog markersColorDialog = new SettingMarkersColorDialog(markersColor,
                markersCapability.getMarkersColorList());

        markersColorDialog.setColorSelectionListener(new SettingMarkersColorDialog.ColorSelectionListener() {
            @Override
            public void onConfirmClicked() {
                setMarkers(detectionType, markersEnabled, markersColorDialog.getSelectedColor());
                markersColorDialog.dismiss();
            }

            @Override
            public void onCancelClicked() {
                markersColorDialog.dismiss();
            }
        });

        markersColorDialog.setShowBottom(true)
                .setDimAmount(0.3f);

        if (getActivity() instanceof CommonBaseActivity) {
            markersColorDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    public final void setMarkers(int type, boolean status, String colorName) {
        // The colour name is converted with colorNameToEnglish before sending.
        String color = CommonHelper.colorNameToEnglish(colorName);
        settingMsgDetection.setMarkers(getMainScope(), deviceForSetting.getCloudDeviceID(),
                channelId, listType, type, status, color, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        if (response.getError() < 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        } else {
                            // When both detection and markers were off before this change,
                            // detection is also switched on.
                            if (!detectionEnabled && !markersEnabled) {
                                setDetectionEnabled(detectionType, true);
                            }
                            // After the flags are saved in the caches, refreshDetectionStatus
                            // reloads them, and the switch rows and colour row follow.
                            DeviceSettingHelper.INSTANCE.setMarkersEnabled(status);
                            markersColorItem2.setSingleLineWithRightTextStyle(colorName);
                            SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
                            if (settingManager.getMarkersInfo() != null) {
                                settingManager.getMarkersInfo().setColor(CommonHelper.colorNameToEnglish(colorName));
                            }
                            refreshDetectionStatus();
                            detectionSwitchItem.updateSwitchStatus(detectionEnabled);
                            licensePlateItem.updateSwitchStatus(markersEnabled);
                            markersColorItem2.setVisibility(markersEnabled ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                });
    }

    public final void closeMutexDetections(ArrayList<Integer> detectionTypeArray, String status, int type) {
        // Switches every listed type off in one request; DetectionRequestCallback receives the
        // list, the mutex id and the type to enable afterwards.
        DeviceSettingHelper.INSTANCE.devReqSetChannelIdList(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType,
                detectionTypeArray, false, new DetectionRequestCallback(this, detectionTypeArray, status, type));
    }

    public final void onRegionEntryClicked() {
        // Devices with a shadow are first checked for being online. Offline devices get a wake-up
        // dialog whose retry action runs this method again, and whose other action starts the
        // device-add flow.
        if (deviceForSetting.isSupportShadow()) {
            //检测是否唤醒
            TPDeviceInfoStorageContext.INSTANCE.cloudGetDeviceOnlineStatus(getMainScope(), deviceForSetting.getCloudDeviceID(), new ResponseHandler<Boolean>() {
                @Override
                public void onResponse(int code, Boolean data, String msg) {
                    dismissLoading();
                    if (data) {
                        startRegionSetting();
                    } else {
                        UtilsKt.showWakeUpDialog(getParentFragmentManager(),
                                TAG,
                                deviceForSetting,
                                () -> {
                                    onRegionEntryClicked();
                                    return Unit.INSTANCE;
                                },
                                null,
                                () -> {
                                    ServiceLocator.INSTANCE.getDeviceAddService().startDeviceAddFlow(requireActivity(), deviceForSetting.getDeviceID(), listType, channelId);
                                    return Unit.INSTANCE;
                                });
                    }
                }

                @Override
                public void onRequest() {
                    showLoading("");
                }
            });
        } else {
            startRegionSetting();
        }
    }

    @Override
    public void onFirstShow() {
        // Queries the detection state with the page-level loading indicator.
        requestDetectionStatus(true);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // After the base setup, push, mutex and detection states are requested for the newly
        // created view.
        super.onViewCreated(view, bundle);
        requestMsgPushInfo(true);
        checkMutexStatus();
        requestDetectionStatus(true);
    }

    @Override
    public void startObserve() {
        // Each LiveData is observed with the view lifecycle, so updates stop when the view is
        // destroyed.
        super.startObserve();
        getViewModel().getEnhanceResult().observe(getViewLifecycleOwner(), pair -> onEnhanceStatusResult(pair));
        getViewModel().getVehicleEnabled().observe(getViewLifecycleOwner(), status -> onRefreshEnhanceStatus(status));
        getViewModel().getNonVehicleEnabled().observe(getViewLifecycleOwner(), flag -> onRightTextRefresh(flag));
        getViewModel().getBoxDisplayEnabled().observe(getViewLifecycleOwner(), flag -> onMutexPeopleChanged(flag));
        getViewModel().getRegionDisplayEnabled().observe(getViewLifecycleOwner(), flag -> onMutexVehicleChanged(flag));
        getViewModel().getSmartSwitchEnabled().observe(getViewLifecycleOwner(), flag -> onPeopleSwitchChanged(flag));
        getViewModel().getSmartSwitchState().observe(getViewLifecycleOwner(), flag -> onVehicleSwitchChanged(flag));
    }

    private void onVehicleSwitchChanged(Boolean newStatus) {
        updateMainEnhanceSwitch(newStatus, false);
    }

    private void onPeopleSwitchChanged(Boolean newStatus) {
        updateMainEnhanceSwitch(newStatus, true);
    }

    private void onMutexVehicleChanged(Boolean newStatus) {
        ((SettingItemView) rootView.findViewById(R.id.switch_button_vehicle_enhance)).setEnable(newStatus);
        vehicleMutexEnabled = newStatus;
        enableSwitchItem.updateRightTv(getEnhanceText());
    }

    private void onMutexPeopleChanged(Boolean newStatus) {
        ((SettingItemView) rootView.findViewById(R.id.switch_button_people_enhance)).setEnable(newStatus);
        peopleMutexEnabled = newStatus;
        enableSwitchItem.updateRightTv(getEnhanceText());
    }

    private void onRightTextRefresh(Boolean newStatus) {
        // Only a true value refreshes the linkage text.
        if (newStatus) {
            alarmLinkageItem.updateRightTv(getAlarmLinkageText());
        }
    }

    private void onRefreshEnhanceStatus(Boolean newStatus) {
        // On true, removes the lines (type 4) or regions (other types), then rebuilds the page
        // from the caches.
        if (newStatus) {
            if (detectionType == 4) {
                removeLineViews();
            } else {
                removeRegionViews();
            }
            refreshData();
            initView();
        }
    }

    private void onEnhanceStatusResult(Pair pair) {
        // The pair's second value carries the enhance bean, and its three flags are copied into
        // both the fields and the switches.
        SmartDetectionEnhanceBean bean = (SmartDetectionEnhanceBean) pair.getSecond();
        peopleEnhanceStatus = bean.getPeopleEnhanceStatus();
        vehicleEnhanceStatus = bean.getVehicleEnhanceStatus();
        nonvehicleEnhanceStatus = bean.getNonvehicleEnhanceStatus();
        peopleEnhanceItem.updateSwitchStatus(peopleEnhanceStatus);
        vehicleEnhanceItem.updateSwitchStatus(vehicleEnhanceStatus);
        nonvehicleEnhanceItem.updateSwitchStatus(nonvehicleEnhanceStatus);
    }

    private Unit onPetDetectStatusResult(Integer error, CheckDevPetDetStatusResponse response) {
        dismissLoading();
        setActivityLoading(false);
        if (error.intValue() == 0) {
            if (response != null) {
                // A missing cached info is created, filled from the response and stored for the
                // channel. On success the page is rebuilt even when the response is null.
                SettingManagerContext settingManager = SettingManagerContext.INSTANCE;
                PetDetectInfo info = settingManager.getPetDetectInfo(channelId);
                if (info == null) {
                    info = new PetDetectInfo();
                }
                info.updateDetStatus(response.isDetectOpen(), response.isHighlightOpen(), response.isMsgPushOpen());
                settingManager.setPetDetectInfo(channelId, info);
            }
            removeRegionViews();
            refreshData();
            initView();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error.intValue()));
        }
        return Unit.INSTANCE;
    }

    /**
     * 延时录像查询结果
     */
    private Unit onTimeMiniatureStatusResult(boolean isInPageResume, Integer error, CheckDevTimeMiniatureStatusResponse response) {
        // Ends whichever loading indicator the caller started. On success the cache is updated,
        // when both the response and the cached info exist, and the page is rebuilt.
        if (isInPageResume) {
            dismissLoading();
        } else {
            setActivityLoading(false);
        }
        if (error.intValue() == 0) {
            if (null != response && SettingManagerContext.INSTANCE.getTimeMiniatureInfo() != null) {
                SettingManagerContext.INSTANCE.getTimeMiniatureInfo().updateTimeMiniatureInfo(
                        Boolean.TRUE.equals(response.isTimeMiniatureOpen()),
                        Boolean.TRUE.equals(response.isMsgPushOpen()));
            }
            removeRegionViews();
            refreshData();
            initView();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error.intValue()));
        }
        return Unit.INSTANCE;
    }

    /**
     * 安全快讯查询结果
     */
    private Unit onSecurityBulletinResult(boolean isInPageResume, Integer error, CheckSecurityBulletinStatusBean bean, String errCode) {
        if (isInPageResume) {
            dismissLoading();
        } else {
            setActivityLoading(false);
        }
        // On success the page is rebuilt from the caches; on failure the string argument is shown
        // as the toast.
        if (error.intValue() == 0) {
            removeRegionViews();
            refreshData();
            initView();
        } else {
            showToast(errCode);
        }
        return Unit.INSTANCE;
    }

    private Unit onDetectionToggleResult(Integer errorCode) {
        dismissLoading();
        // On success the cached state is re-read and the region display switch follows it.
        if (errorCode.intValue() == 0) {
            refreshDetectionStatus();
            securityItem.updateSwitchStatus(regionDisplayEnabled);
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode.intValue()));
        }
        return Unit.INSTANCE;
    }

    private Unit onOsdToggleResult(Integer error) {
        dismissLoading();
        // On success the OSD info is re-read and its switch follows the enabled flag.
        if (error.intValue() == 0) {
            refreshDetectionStatus();
            osdItem.updateSwitchStatus(osdLabelInfo.getEnabled());
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(error.intValue()));
        }
        return Unit.INSTANCE;
    }

    private Unit onSubscribeResult(boolean isInPageResume, Integer result) {
        if (isInPageResume) {
            dismissLoading();
        } else {
            setActivityLoading(false);
        }
        // Only failures show a message; success changes no views.
        if (result.intValue() != 0) {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result.intValue()));
        }
        return Unit.INSTANCE;
    }

    public final DevCallback getDetectionValueCallback() {
        // Used by the trigger-time request. Success reads the saved time back into the field and
        // row; failure restores the previous value in the cache.
        return new DevCallback() {

            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() == 0) {
                    triggerTime = SettingManagerContext.INSTANCE.getTriggerTime();
                    triggerTimeItem.updateRightTv(triggerTime + getString(R.string.sec));
                } else {
                    SettingManagerContext.INSTANCE.setTriggerTime(triggerTime);
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        };
    }

    public final void toggleSecurityBulletin() {
        // Flips local state, shows or hides the bulletin group, and passes the new state to the
        // file list service.
        detectionEnabled = !detectionEnabled;
        detectionSwitchItem.updateSwitchStatus(detectionEnabled);
        securityBulletinLayout.setVisibility(detectionEnabled ? View.VISIBLE : View.GONE);
        app.motor.ServiceLocator.INSTANCE.getFileListService().setCloudStorageEnabled(deviceForSetting.getCloudDeviceID(), channelId, detectionEnabled);
    }

    public final void onTimeMiniatureSwitchClicked() {
        // Turning off asks for confirmation, and only button 2 goes on; turning on sends at once.
        if (detectionEnabled) {
            TipsDialog.newInstance(getString(R.string.mc_setting_detection_tips_turn_off_time_miniature), "", true, false)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.common_confirm))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int which, TipsDialog dialog) {
                            dialog.dismiss();
                            if (which == 2) {
                                setTimeMiniatureStatus(1);
                            }
                        }
                    }).show(getParentFragmentManager(), "DISABLE_PET_COLLECTION");
        } else {
            setTimeMiniatureStatus(1);
        }
    }

    public final void onPetDetectionSwitchClicked() {
        // Turning off needs confirmation. Turning on needs the per-account agreement once; after
        // the user agrees, the flag is saved and detection is enabled.
        if (detectionEnabled) {
            TipsDialog.newInstance(getString(R.string.mc_setting_detection_pet_collection_disable_tips), "", true, false)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.common_confirm))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int which, TipsDialog dialog) {
                            dialog.dismiss();
                            if (which == 2) {
                                setPetDetectionStatus(1);
                            }
                        }
                    }).show(getParentFragmentManager(), "DISABLE_PET_COLLECTION");
        } else if (!SPUtils.getBoolean(BaseApplication.instance, ServiceLocator.INSTANCE.getAccountService().getAccountId() + "show_pet_detection_agreement", false)) {
            PetDetectionAgreementDialog.newInstance().show(getParentFragmentManager(), "PET_DETECTION_AGREEMENT");
            PetDetectionAgreementDialog.Companion.setListener(new PetDetectionAgreementDialog.Listener() {
                @Override
                public void onAgree(PetDetectionAgreementDialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    SPUtils.putBoolean(BaseApplication.instance, ServiceLocator.INSTANCE.getAccountService().getAccountId() + "show_pet_detection_agreement", true);
                    setPetDetectionStatus(1);
                }
            });
        } else {
            setPetDetectionStatus(1);
        }
    }

    /**
     * 萌宠检测设置
     *
     * @param type 1 检测开关，2 高光开关，3 推送开关
     */
    public final void setPetDetectionStatus(int type) {
        // Reads the device-wide flag that records whether first-time highlight syncing was done.
        boolean hasSynchronized = SPUtils.getBoolean(BaseApplication.instance, "pet_detection_switch_on_synchronized", false);
        boolean closeMsgPush = false;
        Boolean highlightStatus = null;
        Boolean detectStatus;
        Boolean msgPushStatus;
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    detectStatus = null;
                    highlightStatus = null;
                    msgPushStatus = null;
                } else {
                    msgPushStatus = !isPetMsgPushOn;
                    detectStatus = null;
                    highlightStatus = null;
                }
            } else {
                // Type 2 flips highlight. Turning highlight off while push is on also sends push
                // off and marks push to be flipped on success.
                highlightStatus = !isPetHighlightOn;
                if (!highlightStatus && isPetMsgPushOn) {
                    //关闭高光时同时关闭推送
                    msgPushStatus = Boolean.FALSE;
                    closeMsgPush = true;
                    detectStatus = null;
                } else {
                    detectStatus = null;
                    msgPushStatus = null;
                }
            }
        } else {
            // Type 1 flips detection. The first time detection is turned on, highlight is also set
            // on and the flag is saved. Push is sent with the same value as highlight, so it is
            // null unless that first-time case applies.
            detectStatus = !detectionEnabled;
            if (detectStatus && !hasSynchronized) {
                highlightStatus = Boolean.TRUE;
                SPUtils.putBoolean(getContext(), "pet_detection_switch_on_synchronized", true);
            }
            msgPushStatus = highlightStatus;
        }
        // Copied into a final local so the anonymous callback can read it.
        boolean needCloseMsgPush = closeMsgPush;
        petDetectionApi.setPetDetection(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                detectStatus, msgPushStatus, highlightStatus, new ResponseHandler<String>() {
                    @Override
                    public void onResponse(int error, String response, String msg) {
                        dismissLoading();
                        if (error == 0) {
                            // Local state changes only on success, matching the request: the main
                            // switch for 1, highlight plus maybe push for 2, push for 3. The
                            // cached info is then updated.
                            if (type != 1) {
                                if (type != 2) {
                                    if (type == 3) {
                                        togglePetMsgPush();
                                    }
                                } else {
                                    togglePetHighlight();
                                    if (needCloseMsgPush) {
                                        togglePetMsgPush();
                                    }
                                }
                            } else {
                                togglePetDetection(hasSynchronized);
                            }
                            PetDetectInfo info = SettingManagerContext.INSTANCE.getPetDetectInfo(channelId);
                            if (info != null) {
                                info.updateDetStatus(detectionEnabled, isPetHighlightOn, isPetMsgPushOn);
                            }
                        } else {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading("");
                    }
                });
    }

    public final void togglePetDetection(boolean isSynchronized) {
        // On the first enable, highlight and push are turned on locally as well, matching what
        // setPetDetectionStatus sent.
        detectionEnabled = !detectionEnabled;
        detectionSwitchItem.updateSwitchStatus(detectionEnabled);
        petHighlightLayout.setVisibility(detectionEnabled ? View.VISIBLE : View.GONE);
        if (!isSynchronized && detectionEnabled) {
            isPetHighlightOn = true;
            isPetMsgPushOn = true;
            petHighlightItem.updateSwitchStatus(true);
            petMsgPushItem.updateSwitchStatus(isPetMsgPushOn);
        }
    }

    public final void onMainEnhanceSwitchClicked(boolean isPeople) {
        Boolean mainEnhanceStatus;
        if (isPeople) {
            // Reads the current main switch value. A null value counts as not open; otherwise the
            // switch is set to the opposite.
            mainEnhanceStatus = viewModel.getSmartSwitchEnabled().getValue();
        } else {
            mainEnhanceStatus = viewModel.getSmartSwitchState().getValue();
        }
        boolean isOpen = mainEnhanceStatus != null && !mainEnhanceStatus;
        viewModel.setDetectionEnabled(detectionType, isPeople, isOpen);
    }

    /**
     * 开启安全快讯前检查云服务
     */
    public final void checkCloudServiceForSecurityBulletin() {
        // First checks the AI service list. If the device has a service, the AI state decides; if
        // not, it asks for the cloud storage state instead.
        requestCloudServiceInfo(new ResponseHandler<CloudStorageServiceInfo>() {
            @Override
            public void onResponse(int error, CloudStorageServiceInfo info, String msg) {
                if (error == 0 && info != null && info.hasService()) {
                    dismissLoading();
                    handleAiServiceInfo(error, info, msg);
                } else {
                    ServiceLocator.INSTANCE.getServiceService().cloudReqCloudStorageUpdate(getMainScope(),
                            deviceForSetting.getCloudDeviceID(), Math.max(channelId, 0), new ResponseHandler<CloudStorageServiceInfo>() {
                                @Override
                                public void onResponse(int storageError, CloudStorageServiceInfo storageInfo, String storageMsg) {
                                    dismissLoading();
                                    handleCloudStorageServiceInfo(storageError, storageInfo, storageMsg);
                                }

                                @Override
                                public void onRequest() {
                                }
                            });
                }
            }

            @Override
            public void onRequest() {
                showLoading("");
            }
        });
    }

    public final void handleCloudStorageServiceInfo(int error, CloudStorageServiceInfo info, String msg) {
        // A service that is not smart cloud storage, or no service at all, gives a toast. With AI
        // analysis on it continues to the subscription check, and otherwise it offers the service
        // settings.
        if (error == 0 && info != null) {
            if (info.hasService() && !info.isSmartCloudStorageService()) {
                showToast(getString(R.string.cloud_storage_not_smart_service_tips));
            } else if (info.hasService()) {
                if (info.isAIAnalyseServiceEnable()) {
                    checkSecurityBulletinSubscription();
                } else {
                    showAiServiceDialog(info);
                }
            } else {
                showToast(getString(R.string.cloud_storage_no_service_tips));
            }
        } else {
            showToast(msg);
        }
    }

    public final void handleAiServiceInfo(int error, CloudStorageServiceInfo info, String msg) {
        if (error == 0 && info != null) {
            // State 2 and any state other than 1 each give their own toast; only state 1 continues
            // to the subscription check.
            if (info.getState() == 2) {
                showToast(getString(R.string.ai_service_state_abnormal_tips));
                return;
            }
            if (info.getState() != 1) {
                showToast(getString(R.string.ai_service_not_active_tips));
                return;
            }
            checkSecurityBulletinSubscription();
        } else {
            showToast(msg);
        }
    }

    public final void showAiServiceDialog(CloudStorageServiceInfo info) {
        TipsDialog.newInstance(getString(R.string.ai_analyse_service_disabled_tips), null, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_go_to_set))
                .setOnClickListener((id, tipsDialog) -> {
                    tipsDialog.dismiss();
                    // Button id 2 opens the cloud storage service page when an activity exists.
                    if (id == 2 && getActivity() != null) {
                        ServiceLocator.INSTANCE.getServiceService().openCloudStorageService(getActivity(), deviceForSetting.getCloudDeviceID(), channelId, info);
                    }
                })
                .show(getParentFragmentManager(), TAG);
    }

    public final void showRequireCloudStorageDialog() {
        TipsDialog.newInstance(getString(R.string.pet_detection_require_cloud_storage_tips), "", false, false)
                .addButton(2, getString(R.string.common_buy_now), R.color.dialog_button_highlight)
                .addButton(1, getString(R.string.common_not_now))
                .setOnClickListener((id, tipsDialog) -> {
                    // Button id 2 opens the purchase flow when an activity exists.
                    if (id == 2 && getActivity() != null) {
                        ServiceLocator.INSTANCE.getServiceService().gotoCloudStorageBuy(getActivity(), deviceForSetting.getCloudDeviceID(), channelId, -1, false);
                    }
                    tipsDialog.dismiss();
                })
                .show(getParentFragmentManager(), "PET_DETECTION_REQUIRE_CLOUD_STORAGE");
    }

    public final void requestCloudServiceInfo(ResponseHandler<CloudStorageServiceInfo> callback) {
        // A negative channel id is sent as 0.
        ServiceLocator.INSTANCE.getServiceService().cloudReqStorageServiceList(getMainScope(), deviceForSetting.getCloudDeviceID(), Math.max(channelId, 0), callback);
    }

    public final void setDetectionEnabled(int type, boolean enabled) {
        // Sends the new state. Negative errors show a toast; otherwise the cache is updated and
        // the capabilities and state re-read, then every row that depends on detectionEnabled is
        // refreshed. The activity check skips all of this once the activity is gone.
        settingMsgDetection.devReqSetDetectionSwitch(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, type, enabled, true, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    dismissLoading();
                    if (response.getError() < 0) {
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                    } else {
                        DeviceSettingHelper.INSTANCE.setDetectionEnabled(type, enabled, deviceForSetting.getDevID(), channelId, listType);
                        updateLinkageCapability();
                        refreshDetectionStatus();
                        if (enabled && isSupportVehicleDetectionType) {
                            requestDetectionStatus(false);
                        }
                        detectionSwitchItem.updateSwitchStatus(detectionEnabled);
                        // Same rule as in initView: push visible, or linkage supported, and
                        // detection on.
                        notifyLayout.setVisibility(detectionEnabled
                                && (!deviceForSetting.isDepositFromOthers() && isSupportMsgPush && listType == 0
                                || isSupportAlarmLinkage) ? View.VISIBLE : View.GONE);
                        boolean hasMarkersItem = (isVehicleDetection ? isSupportCarMarkers : isSupportHumanoidMarkers)
                                || isSupportRegionDisplay
                                || isSupportLicensePlateOsd;
                        TPViewUtils.setVisibility(detectionEnabled && hasMarkersItem ? View.VISIBLE : View.GONE, vehicleSwitchLayout);
                        // In combined mode only the summary row follows the switch; in separate
                        // mode each supported enhancement row does.
                        if (isShowEnhanceEntry()) {
                            enableSwitchItem.setVisibility(!detectionEnabled ? View.GONE : View.VISIBLE);
                        } else {
                            peopleEnhanceItem.setVisibility(detectionEnabled && isSupportPeopleEnhance ? View.VISIBLE : View.GONE);
                            vehicleEnhanceItem.setVisibility(detectionEnabled && isSupportVehicleEnhance ? View.VISIBLE : View.GONE);
                            nonvehicleEnhanceItem.setVisibility(!detectionEnabled || !isSupportNonvehicleEnhance ? View.GONE : View.VISIBLE);
                        }
                        checkMutexStatus();
                        updateTargetTrackItem();
                        updateMainEnhanceLayout();
                    }
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        });
    }

    public final void updateMsgPushEnabled(String notifyKey) {
        Map<String, DetectionNotifyListBean> notifyMap = SettingManagerContext.INSTANCE.getDetectionNotifyMap();
        if (notifyMap != null) {
            DetectionNotifyListBean notifyBean = notifyMap.get(notifyKey);
            // A missing bean or missing map means push is off.
            msgPushEnabled = notifyBean != null && notifyBean.getMsgPushEnabled();
        } else {
            msgPushEnabled = false;
        }
    }

    public final void updateLinkageCapability() {
        LinkageCapabilityBean bean = SettingManagerContext.INSTANCE.getLinkageCapability(channelId);
        linkageCapability = bean;
        // Target tracking needs the channel's capability for this category and a device that is
        // not an NVR.
        isSupportTargetTrack = bean != null && bean.isSupportEventTargetTrack(detectionCategory) && !deviceForSetting.isNVR();
    }

    public final void initTitleBar(String title) {
        titleBar.updateCenterText(title);
        // The back arrow tracks the click and then runs the same path as the system back button.
        titleBar.updateLeftImage(R.drawable.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemSwitchClicked(SettingItemView itemView) {
        int id = itemView.getId();
        if (id == R.id.item_sub_setting_video_motion_detection_item) {
            // Enabling type 23 needs cloud storage in state 1 or 4, and a missing info does
            // nothing. Type 35 checks cloud services before enabling and confirms before
            // disabling. Type 31 confirms before enabling.
            if (detectionType == 23) {
                if (!detectionEnabled) {
                    CloudStorageServiceInfo info = ServiceLocator.INSTANCE.getServiceService().findCloudStorageInfo(deviceForSetting.getCloudDeviceID(), Math.max(channelId, 0));
                    if (info == null) {
                        return;
                    }
                    if (info.getState() != 1 && info.getState() != 4) {
                        showRequireCloudStorageDialog();
                        return;
                    }
                }
                onPetDetectionSwitchClicked();
            } else if (detectionType == 35) {
                if (!detectionEnabled) {
                    checkCloudServiceForSecurityBulletin();
                } else {
                    showCloseSecurityBulletinDialog();
                }
            } else if (detectionType == 31) {
                if (!detectionEnabled) {
                    showOpenPackageDetectionDialog();
                } else {
                    setPackageDetectionEnabled();
                }
            } else if (detectionType == 33) {
                onTimeMiniatureSwitchClicked();
            } else if (!detectionEnabled && deviceForSetting.isSupportMutexDetection() && DeviceSettingWriter.INSTANCE.isMutexSupportedType(detectionType)) {
                checkMutexBeforeEnable(detectionType);
            } else {
                setDetectionEnabled(detectionType, !detectionEnabled);
            }
        } else if (id == R.id.switch_button_people_enhance) {
            togglePeopleEnhance();
        } else if (id == R.id.switch_button_vehicle_enhance) {
            toggleVehicleEnhance();
        } else if (id == R.id.switch_button_nonvehicle_enhance) {
            toggleNonvehicleEnhance();
        } else if (id == R.id.sub_setting_detection_type_preview_switch_item) {
            setPetDetectionStatus(2);
        } else if (id == R.id.sub_setting_detection_type_preview_msg_push_switch_item) {
            setPetDetectionStatus(3);
        } else if (id == R.id.sub_setting_time_miniature_video_remind_view) {
            setTimeMiniatureStatus(2);
        } else if (id == R.id.item_sub_setting_security_switch_item) {
            toggleRegionDisplay();
        } else if (id == R.id.item_sub_setting_osd_only_switch_item) {
            toggleOsdLabel();
        } else if (id == R.id.item_sub_setting_license_only_switch_item) {
            onMarkersSwitchClicked();
        } else if (id == R.id.sub_setting_msg_security_push_switch_item) {
            setSecurityBulletinStatus(3);
        } else if (id == R.id.switch_button_people) {
            onMainEnhanceSwitchClicked(true);
        } else if (id == R.id.switch_button_vehicle) {
            onMainEnhanceSwitchClicked(false);
        }
    }

    public final void updateMainEnhanceLayout() {
        // The container is shown only when detection is on and at least one main switch row is
        // visible.
        boolean hasVisibleChildItem =
                detectionEnabled &&
                        ((peopleSwitchItem != null &&
                                peopleSwitchItem.getVisibility() == View.VISIBLE) ||
                                (vehicleSwitchItem != null &&
                                        vehicleSwitchItem.getVisibility() == View.VISIBLE));

        TPViewUtils.setVisibility(hasVisibleChildItem ? View.VISIBLE : View.GONE, settingsContainer);
    }
}
