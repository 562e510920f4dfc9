/*
 * Lets the user choose which detection event types apply to one device channel, on one of five
 * pages selected by the integer argument read into eventType. initData reads the arguments and
 * builds selectedEventMap with one entry per event code that isEventSupported accepts, each
 * starting from that page's stored selection. bindViews then shows the matching item views and
 * their checkmarks. Clicks toggle map entries and the selectAll flag. The title bar's save button
 * sends the selection through a request path chosen by eventType, and on success stores the result
 * in SettingManagerContext and finishes the activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import app.filter.codes.ServiceLocator;

import com.melsaro.ipc.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.devicesetting.DeviceCapability;
import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.DeviceSettingWriter;
import app.devicesetting.DevCallback;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.LinkageCapabilityBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.ui.view.SettingEventChooseItemView;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import app.device.callback.ResultListener;


import app.binding5.FragmentSettingMsgPushEventTypeSelectionBinding;

import app.track.TrackProxy;

import callbacks.ResponseHandler;

import androidx.core.content.ContextCompat;

/**
 * All selection state lives in selectedEventMap and the selectAll flag, and the twenty-four item
 * views only mirror it. A new event type needs matching lines in isEventSupported,
 * initEventSelectStatus, initUI, onClick and initItemIconVisibility.
 */
public class SettingMsgPushEventTypeSelectionFragment extends BaseModifyDeviceSettingInfoFragment<FragmentSettingMsgPushEventTypeSelectionBinding> implements View.OnClickListener {

    /**
     * Also used as the fragment-manager tag for both tip dialogs shown here.
     */
    public static final String TAG = "SettingMsgPushEventTypeSelectionFragment";

    /**
     * Page selector read from the "setting_event_type_jump_from" argument, and 0 when there are no
     * arguments or the key is absent. Values 0 to 4 pick the title, the listed events, where each
     * event's starting state comes from and which request save sends. Any other value still lists
     * events, but save then does nothing.
     */
    public int eventType;
    /**
     * Maps an event code to its selected flag, only for events this page lists. Codes that fail
     * isEventSupported are never added, so an empty map means nothing to choose. Values are never
     * null, because every put passes a primitive boolean.
     */
    public Map<Integer, Boolean> selectedEventMap;

    /**
     * One choose-item view per event code. Each is found by view id in bindViews and tied to its
     * code in onClick, initUI and initItemIconVisibility.
     */
    public SettingEventChooseItemView settingEventChooseItemViewPeopleDetection;
    public SettingEventChooseItemView settingEventChooseItemViewMotion;
    public SettingEventChooseItemView settingEventChooseItemViewPetMotion;
    public SettingEventChooseItemView settingEventChooseItemViewLowBatteryAlarm;
    public SettingEventChooseItemView settingEventChooseItemViewInfrared;
    public SettingEventChooseItemView settingEventChooseItemViewInternationalMobileFilter;
    public SettingEventChooseItemView settingEventChooseItemViewAdvertising;
    public SettingEventChooseItemView settingEventChooseItemViewVehicleDetection;
    public SettingEventChooseItemView settingEventChooseItemViewTour;
    public SettingEventChooseItemView settingEventChooseItemViewAOVDetection;
    public SettingEventChooseItemView settingEventChooseItemViewFaceRecognition;
    public SettingEventChooseItemView settingEventChooseItemViewFaceDetection;
    public SettingEventChooseItemView settingEventChooseItemViewLineCrossing;
    public SettingEventChooseItemView settingEventChooseItemViewLineIntrusion;
    public SettingEventChooseItemView settingEventChooseItemViewDoorOpen;
    public SettingEventChooseItemView settingEventChooseItemViewDoorClose;
    public SettingEventChooseItemView settingEventChooseItemViewIntrusionDetection;
    public SettingEventChooseItemView settingEventChooseItemViewDoorBell;
    public SettingEventChooseItemView settingEventChooseItemViewSoundDetection;
    public SettingEventChooseItemView settingEventChooseItemViewCrying;
    public SettingEventChooseItemView settingEventChooseItemViewPeopleLoitering;
    public SettingEventChooseItemView settingEventChooseItemViewRegionEntering;
    public SettingEventChooseItemView settingEventChooseItemViewRegionLeaving;
    public SettingEventChooseItemView settingEventChooseItemViewPackageDetection;

    /**
     * True when every entry in selectedEventMap is true. initEventSelectStatus, toggleSelectAll
     * and onItemClick keep it in step, and it drives allSelectedIcon.
     */
    public boolean selectAll;

    public ImageView allSelectedIcon;
    public RelativeLayout selectAllExplanationRv;
    public View splitLineForModeSelectionView;

    /**
     * Group containers. initUI makes a group visible when at least one of its items is visible,
     * and never hides one.
     */
    public LinearLayout selectEventTypeContentLl1;
    public LinearLayout selectEventTypeContentLl2;
    public LinearLayout selectEventTypeContentLl3;
    public LinearLayout selectEventTypeContentLl4;
    public LinearLayout selectEventTypeContentLl5;
    public LinearLayout selectEventTypeContentLl6;
    public LinearLayout selectEventTypeContentLl7;

    /**
     * Shown in place of the list on pages other than 0 when selectedEventMap is empty.
     */
    public TextView emptyListDisplayTv;

    /**
     * Both are fetched from SettingManagerContext for channelId during loadSettingData.
     */
    public LinkageCapabilityBean sceneCapability;
    public DetectionInfoBean detectionInfo;

    /**
     * initData must run before bindViews. The title, the empty-list view, item visibility and
     * checkmarks all read eventType and selectedEventMap, which initData sets.
     */
    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        initData();
        bindViews(rootView);
    }

    @Override
    public FragmentSettingMsgPushEventTypeSelectionBinding initVB(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return FragmentSettingMsgPushEventTypeSelectionBinding.inflate(layoutInflater, viewGroup, false);
    }

    /**
     * Looks up every item view and group, then registers this fragment as the click listener for
     * the select-all row and all items. The last four calls must stay in order: initEmptyListView
     * hides the select-all row for an empty map, and only then does initUI check that row to
     * decide on the split line.
     */
    public final void bindViews(View root) {
        setupTitleBar();

        selectAllExplanationRv = root.findViewById(R.id.select_all_layout);
        settingEventChooseItemViewPeopleDetection = root.findViewById(R.id.people_detection_item);
        settingEventChooseItemViewPetMotion = root.findViewById(R.id.pet_motion_item);
        settingEventChooseItemViewMotion = root.findViewById(R.id.motion_item);
        settingEventChooseItemViewIntrusionDetection = root.findViewById(R.id.intrusion_detection_item);
        settingEventChooseItemViewSoundDetection = root.findViewById(R.id.sound_detection_item);
        settingEventChooseItemViewPackageDetection = root.findViewById(R.id.package_detection_item);
        settingEventChooseItemViewLineCrossing = root.findViewById(R.id.line_crossing_item);
        settingEventChooseItemViewLineIntrusion = root.findViewById(R.id.line_intrusion_item);
        settingEventChooseItemViewDoorOpen = root.findViewById(R.id.door_open_item);
        settingEventChooseItemViewDoorClose = root.findViewById(R.id.door_close_item);
        settingEventChooseItemViewPeopleLoitering = root.findViewById(R.id.people_loitering_item);
        settingEventChooseItemViewAOVDetection = root.findViewById(R.id.aov_detection_item);
        settingEventChooseItemViewFaceDetection = root.findViewById(R.id.face_detection_item);
        settingEventChooseItemViewLowBatteryAlarm = root.findViewById(R.id.low_battery_alarm_item);
        settingEventChooseItemViewRegionEntering = root.findViewById(R.id.region_entering_item);
        settingEventChooseItemViewRegionLeaving = root.findViewById(R.id.region_leaving_item);
        settingEventChooseItemViewTour = root.findViewById(R.id.tour_item);
        settingEventChooseItemViewAdvertising = root.findViewById(R.id.advertising_item);
        settingEventChooseItemViewDoorBell = root.findViewById(R.id.door_bell_item);
        settingEventChooseItemViewInfrared = root.findViewById(R.id.infrared_item);
        settingEventChooseItemViewCrying = root.findViewById(R.id.crying_item);
        settingEventChooseItemViewInternationalMobileFilter = root.findViewById(R.id.international_mobile_filter_item);
        settingEventChooseItemViewFaceRecognition = root.findViewById(R.id.face_recognition_item);
        settingEventChooseItemViewVehicleDetection = root.findViewById(R.id.vehicle_detection_item);

        splitLineForModeSelectionView = root.findViewById(R.id.mode_selection_split_line);
        selectEventTypeContentLl1 = root.findViewById(R.id.event_type_content_layout1);
        selectEventTypeContentLl2 = root.findViewById(R.id.event_type_content_layout2);
        selectEventTypeContentLl3 = root.findViewById(R.id.event_type_content_layout3);
        selectEventTypeContentLl5 = root.findViewById(R.id.event_type_content_layout5);
        selectEventTypeContentLl6 = root.findViewById(R.id.event_type_content_layout6);
        selectEventTypeContentLl7 = root.findViewById(R.id.event_type_content_layout7);
        selectEventTypeContentLl4 = root.findViewById(R.id.event_type_content_layout4);

        allSelectedIcon = root.findViewById(R.id.all_selected_iv);
        emptyListDisplayTv = root.findViewById(R.id.empty_list_tv);

        TPViewUtils.setOnClickListenerTo(this, selectAllExplanationRv, settingEventChooseItemViewPeopleDetection,
                settingEventChooseItemViewPetMotion, settingEventChooseItemViewMotion, settingEventChooseItemViewIntrusionDetection,
                settingEventChooseItemViewSoundDetection, settingEventChooseItemViewPackageDetection,
                settingEventChooseItemViewLineCrossing, settingEventChooseItemViewLineIntrusion, settingEventChooseItemViewDoorOpen,
                settingEventChooseItemViewDoorClose, settingEventChooseItemViewPeopleLoitering, settingEventChooseItemViewAOVDetection,
                settingEventChooseItemViewFaceDetection, settingEventChooseItemViewRegionEntering,
                settingEventChooseItemViewRegionLeaving, settingEventChooseItemViewTour, settingEventChooseItemViewAdvertising,
                settingEventChooseItemViewDoorBell, settingEventChooseItemViewInfrared, settingEventChooseItemViewCrying,
                settingEventChooseItemViewLowBatteryAlarm, settingEventChooseItemViewInternationalMobileFilter,
                settingEventChooseItemViewFaceRecognition, settingEventChooseItemViewVehicleDetection);
        initEmptyListView();
        initUI();
        initItemIconVisibility();
        updateAllSelectedIcon();
    }

    /**
     * Cancel finishes the activity without sending anything. Save dispatches by eventType: page 0
     * goes through the mutex and detection flow, pages 1 and 2 pass their own number to
     * saveEventType, page 3 updates cloud settings and page 4 calls cancelAllEventTypePush. Other
     * values match no case.
     */
    public final void setupTitleBar() {
        // Page 0 gets the push-message title; every other value gets the generic event-type title.
        titleBar.updateCenterText(getString(eventType == 0 ? R.string.msg_push_event_type_title : R.string.select_event_type_title));
        titleBar.updateLeftText(getString(R.string.common_cancel), v -> {
            TrackProxy.INSTANCE.trackClick(v);
            settingActivity.finish();
        });
        titleBar.updateRightText(getString(R.string.common_save), ContextCompat.getColor(requireContext(), R.color.theme_highlight_color), v -> {
            TrackProxy.INSTANCE.trackClick(v);
            switch (eventType) {
                case 0 -> onTitleBarRightBtnClick();
                case 1 -> saveEventType(1);
                case 2 -> saveEventType(2);
                case 3 -> updateCloudEventType();
                case 4 -> cancelAllEventTypePush();
            }
        });
    }

    /**
     * Acts only when nothing is listed. Every page hides the select-all row and split line. Pages
     * other than 0 also disable save and show the empty text. Pages 1 and 2 use the mode tip text
     * only when SettingManagerContext says it should be shown. On page 0 save stays enabled.
     */
    public final void initEmptyListView() {
        if (selectedEventMap.isEmpty()) {
            TPViewUtils.setVisibility(View.GONE, selectAllExplanationRv, splitLineForModeSelectionView);
            if (eventType != 0) {
                titleBar.setRightTextEnable(false);
                TPViewUtils.setVisibility(View.VISIBLE, emptyListDisplayTv);
                if ((eventType == 1 || eventType == 2) && SettingManagerContext.INSTANCE.shouldShowModeEmptyTip()) {
                    TPViewUtils.setText(emptyListDisplayTv, getString(R.string.mode_event_empty_tip));
                }
            }
        }
    }

    /**
     * Each item uses the same test as initEventSelectStatus, so the visible items match the map's
     * keys. Five codes (3, 0, 1, 4, 2) are checked on every page; the other nineteen are checked
     * only outside pages 1 and 2.
     */
    public final void initUI() {
        // Mode pages (1 and 2) only list the basic event types
        boolean isModeSetting = eventType == 1 || eventType == 2;
        settingEventChooseItemViewPeopleDetection.setItemVisibility(isEventSupported(3));
        settingEventChooseItemViewMotion.setItemVisibility(isEventSupported(0));
        settingEventChooseItemViewIntrusionDetection.setItemVisibility(isEventSupported(1));
        settingEventChooseItemViewSoundDetection.setItemVisibility(isEventSupported(4));
        settingEventChooseItemViewPackageDetection.setItemVisibility(isEventSupported(2));
        settingEventChooseItemViewPetMotion.setItemVisibility(!isModeSetting && isEventSupported(17));
        settingEventChooseItemViewLineCrossing.setItemVisibility(!isModeSetting && isEventSupported(5));
        settingEventChooseItemViewLineIntrusion.setItemVisibility(!isModeSetting && isEventSupported(6));
        settingEventChooseItemViewDoorOpen.setItemVisibility(!isModeSetting && isEventSupported(7));
        settingEventChooseItemViewDoorClose.setItemVisibility(!isModeSetting && isEventSupported(8));
        settingEventChooseItemViewPeopleLoitering.setItemVisibility(!isModeSetting && isEventSupported(9));
        settingEventChooseItemViewAOVDetection.setItemVisibility(!isModeSetting && isEventSupported(10));
        settingEventChooseItemViewFaceDetection.setItemVisibility(!isModeSetting && isEventSupported(18));
        settingEventChooseItemViewLowBatteryAlarm.setItemVisibility(!isModeSetting && isEventSupported(24));
        settingEventChooseItemViewRegionEntering.setItemVisibility(!isModeSetting && isEventSupported(13));
        settingEventChooseItemViewRegionLeaving.setItemVisibility(!isModeSetting && isEventSupported(11));
        settingEventChooseItemViewTour.setItemVisibility(!isModeSetting && isEventSupported(12));
        settingEventChooseItemViewAdvertising.setItemVisibility(!isModeSetting && isEventSupported(16));
        settingEventChooseItemViewDoorBell.setItemVisibility(!isModeSetting && isEventSupported(14));
        settingEventChooseItemViewInfrared.setItemVisibility(!isModeSetting && isEventSupported(15));
        settingEventChooseItemViewCrying.setItemVisibility(!isModeSetting && isEventSupported(19));
        settingEventChooseItemViewInternationalMobileFilter.setItemVisibility(!isModeSetting && isEventSupported(20));
        settingEventChooseItemViewFaceRecognition.setItemVisibility(!isModeSetting && isEventSupported(25));
        settingEventChooseItemViewVehicleDetection.setItemVisibility(!isModeSetting && isEventSupported(32));
        // The split line follows the select-all row, which initEmptyListView has already hidden
        // when the map is empty.
        if (selectAllExplanationRv.getVisibility() == View.VISIBLE) {
            splitLineForModeSelectionView.setVisibility(View.VISIBLE);
        }
        // Groups follow the layout, not code order. For example, page 0 with only code 0 supported
        // shows selectEventTypeContentLl2 alone. Code 20 sits in group 2, and code 25 in
        // selectEventTypeContentLl4.
        if (settingEventChooseItemViewPeopleDetection.isItemVisible() || settingEventChooseItemViewPetMotion.isItemVisible()) {
            selectEventTypeContentLl1.setVisibility(View.VISIBLE);
        }
        if (settingEventChooseItemViewMotion.isItemVisible() || settingEventChooseItemViewIntrusionDetection.isItemVisible() || settingEventChooseItemViewSoundDetection.isItemVisible() || settingEventChooseItemViewInternationalMobileFilter.isItemVisible()) {
            selectEventTypeContentLl2.setVisibility(View.VISIBLE);
        }
        if (settingEventChooseItemViewPackageDetection.isItemVisible() || settingEventChooseItemViewLineCrossing.isItemVisible() || settingEventChooseItemViewLineIntrusion.isItemVisible()) {
            selectEventTypeContentLl3.setVisibility(View.VISIBLE);
        }
        if (settingEventChooseItemViewCrying.isItemVisible() || settingEventChooseItemViewDoorOpen.isItemVisible() || settingEventChooseItemViewDoorClose.isItemVisible() || settingEventChooseItemViewPeopleLoitering.isItemVisible() || settingEventChooseItemViewVehicleDetection.isItemVisible()) {
            selectEventTypeContentLl5.setVisibility(View.VISIBLE);
        }
        if (settingEventChooseItemViewAOVDetection.isItemVisible() || settingEventChooseItemViewFaceDetection.isItemVisible() || settingEventChooseItemViewLowBatteryAlarm.isItemVisible()) {
            selectEventTypeContentLl6.setVisibility(View.VISIBLE);
        }
        if (settingEventChooseItemViewRegionEntering.isItemVisible() || settingEventChooseItemViewRegionLeaving.isItemVisible() || settingEventChooseItemViewTour.isItemVisible()) {
            selectEventTypeContentLl7.setVisibility(View.VISIBLE);
        }
        if (settingEventChooseItemViewAdvertising.isItemVisible() || settingEventChooseItemViewDoorBell.isItemVisible() || settingEventChooseItemViewInfrared.isItemVisible() || settingEventChooseItemViewFaceRecognition.isItemVisible()) {
            selectEventTypeContentLl4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without an activity, the device comes from ServiceLocator and listType is set to -1.
     * selectedEventMap is replaced with a new empty map before loadSettingData fills it, so
     * entries from an earlier run do not carry over.
     */
    public final void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        if (settingActivity != null) {
            deviceForSetting = settingActivity.getDeviceForSetting();
            listType = settingActivity.getListType();
        } else {
            deviceForSetting = ServiceLocator.INSTANCE.getDevInfoForSetting().getCurrentDeviceForSetting();
            listType = -1;
        }
        // A missing argument bundle and a missing key both fall back to page 0.
        if (getArguments() != null) {
            eventType = getArguments().getInt("setting_event_type_jump_from", 0);
        } else {
            eventType = 0;
        }
        selectedEventMap = new HashMap<>();
        loadSettingData();
    }

    /**
     * Fetches detection info and linkage capability for channelId, then builds the selection map
     * that the rest of the page reads.
     */
    public final void loadSettingData() {
        loadDetectionInfoBean();
        loadSceneCapability();
        initEventSelectStatus();
    }

    public final void loadDetectionInfoBean() {
        detectionInfo = SettingManagerContext.INSTANCE.getDetectionInfo(channelId);
    }

    public final void loadSceneCapability() {
        sceneCapability = SettingManagerContext.INSTANCE.getLinkageCapability(channelId);
    }

    /**
     * Adds the five basic codes on every page, and the nineteen others only outside pages 1 and 2,
     * each only if isEventSupported accepts it. selectAll is then computed over whatever was
     * added. With an empty map, isAllSelected returns true, so selectAll starts true.
     */
    public final void initEventSelectStatus() {
        putSettingEventMap(3, isEventSupported(3));
        putSettingEventMap(0, isEventSupported(0));
        putSettingEventMap(1, isEventSupported(1));
        putSettingEventMap(4, isEventSupported(4));
        putSettingEventMap(2, isEventSupported(2));
        if (eventType != 1 && eventType != 2) {
            putSettingEventMap(17, isEventSupported(17));
            putSettingEventMap(5, isEventSupported(5));
            putSettingEventMap(6, isEventSupported(6));
            putSettingEventMap(7, isEventSupported(7));
            putSettingEventMap(8, isEventSupported(8));
            putSettingEventMap(9, isEventSupported(9));
            putSettingEventMap(10, isEventSupported(10));
            putSettingEventMap(18, isEventSupported(18));
            putSettingEventMap(24, isEventSupported(24));
            putSettingEventMap(13, isEventSupported(13));
            putSettingEventMap(11, isEventSupported(11));
            putSettingEventMap(12, isEventSupported(12));
            putSettingEventMap(16, isEventSupported(16));
            putSettingEventMap(14, isEventSupported(14));
            putSettingEventMap(15, isEventSupported(15));
            putSettingEventMap(19, isEventSupported(19));
            putSettingEventMap(20, isEventSupported(20));
            putSettingEventMap(25, isEventSupported(25));
            putSettingEventMap(32, isEventSupported(32));
        }
        selectAll = isAllSelected();
    }

    /**
     * Adds the event only when status is true. The starting value comes from a different
     * SettingManagerContext store per page: the push status for 0, the two mode lists for 1 and 2,
     * the cloud list for 3 and the cruise list for 4. Any other page stores false. Example: on
     * page 1 with code 3 supported and isDeviceModeEventSelected(3) false, 3 maps to false.
     */
    public final void putSettingEventMap(int event, boolean status) {
        if (status) {
            int eventType = this.eventType;
            boolean openOrClose = false;

            if (eventType == 0) {
                openOrClose = SettingManagerContext.INSTANCE.getMsgPushEventStatus(event, isCloudLinked(),
                        deviceForSetting.getDevID(), channelId, listType);
            } else if (eventType == 1) {
                openOrClose = SettingManagerContext.INSTANCE.isDeviceModeEventSelected(event);
            } else if (eventType == 2) {
                openOrClose = SettingManagerContext.INSTANCE.isHomeModeEventSelected(event);
            } else if (eventType == 3) {
                openOrClose = SettingManagerContext.INSTANCE.isCloudPushEventSelected(event);
            } else if (eventType == 4) {
                openOrClose = SettingManagerContext.INSTANCE.isCruisePushEventSelected(event);
            }
            selectedEventMap.put(event, openOrClose);
        }
    }

    public final void updateAllSelectedIcon() {
        allSelectedIcon.setVisibility(selectAll ? View.VISIBLE : View.GONE);
    }

    /**
     * Recomputed on every call from the device's cloud ID and channelId. On page 0 it decides
     * whether save goes through saveMutexConfig.
     */
    public final boolean isCloudLinked() {
        return SettingUtil.INSTANCE.isChannelShared(deviceForSetting.getCloudDeviceID(), channelId);
    }

    // The default page checks the device capability, the other pages check the stored event switch
    public final boolean isEventSupported(int eventCode) {
        int eventType = this.eventType;
        boolean isHomeMode = eventType == 0;
        boolean cloudLinked = isCloudLinked();
        // Twenty-four codes are handled (0 to 20, 24, 25 and 32); any other code returns false.
        // isHomeMode is just eventType == 0. cloudLinked is computed once up front, even when only
        // the capability branch runs. Example: page 2 with code 17 returns the stored push status
        // for 17, not the device capability.
        return switch (eventCode) {
            case 0 -> isHomeMode ? DeviceCapability.INSTANCE.supportsMotionPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(0, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 1 -> isHomeMode ? DeviceCapability.INSTANCE.supportsIntrusionDetectionPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(1, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 2 -> isHomeMode ? DeviceCapability.INSTANCE.supportsPackageDetectionPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(2, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 3 -> isHomeMode ? DeviceCapability.INSTANCE.supportsPeopleDetectionPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(3, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 4 -> isHomeMode ? DeviceCapability.INSTANCE.supportsSoundDetectionPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(4, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 5 -> isHomeMode ? DeviceCapability.INSTANCE.supportsLineCrossingPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(5, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 6 -> isHomeMode ? DeviceCapability.INSTANCE.supportsLineIntrusionPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(6, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 7 -> isHomeMode ? DeviceCapability.INSTANCE.supportsDoorOpenPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(7, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 8 -> isHomeMode ? DeviceCapability.INSTANCE.supportsDoorClosePush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(8, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 9 -> isHomeMode ? DeviceCapability.INSTANCE.supportsPeopleLoiteringPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(9, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 10 -> isHomeMode ? DeviceCapability.INSTANCE.supportsAovDetectionPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(10, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 11 -> isHomeMode ? DeviceCapability.INSTANCE.supportsRegionLeavingPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(11, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 12 -> isHomeMode ? DeviceCapability.INSTANCE.supportsTourPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(12, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 13 -> isHomeMode ? DeviceCapability.INSTANCE.supportsRegionEnteringPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(13, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 14 -> isHomeMode ? DeviceCapability.INSTANCE.supportsDoorBellPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(14, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 15 -> isHomeMode ? DeviceCapability.INSTANCE.supportsInfraredPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(15, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 16 -> isHomeMode ? DeviceCapability.INSTANCE.supportsAdvertisingPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(16, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 17 -> isHomeMode ? DeviceCapability.INSTANCE.supportsPetMotionPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(17, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 18 -> isHomeMode ? DeviceCapability.INSTANCE.supportsFaceDetectionPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(18, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 19 -> isHomeMode ? DeviceCapability.INSTANCE.supportsCryingPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(19, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 20 -> isHomeMode ? DeviceCapability.INSTANCE.supportsInternationalMobileFilterPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(20, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 24 -> isHomeMode ? DeviceCapability.INSTANCE.supportsLowBatteryAlarmPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(24, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 25 -> isHomeMode ? DeviceCapability.INSTANCE.supportsFaceRecognitionPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(25, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            case 32 -> isHomeMode ? DeviceCapability.INSTANCE.supportsVehicleDetectionPush(channelId) :
                    SettingManagerContext.INSTANCE.getMsgPushEventStatus(32, cloudLinked, deviceForSetting.getDevID(), channelId, listType);
            default -> false;
        };
    }

    /**
     * Page 0 save. A cloud-linked channel goes straight to saveMutexConfig and never reaches the
     * mutex check, even if the device supports mutex detection. Otherwise, mutex-capable devices
     * check for conflicts first, and the rest save directly with a loading indicator.
     */
    public final void onTitleBarRightBtnClick() {
        if (isCloudLinked()) {
            saveMutexConfig();
        } else if (deviceForSetting.isSupportMutexDetection()) {
            checkMutexConflict();
        } else {
            saveEventSelection(true);
        }
    }

    /**
     * Page 3 save. Sends the current message-push on/off state for channelId together with the
     * filtered list from getEventTypeForCloudSetting. On success it stores both the unfiltered
     * selection and the filtered list, then finishes. On failure it toasts the server message and
     * the page stays open.
     */
    public final void updateCloudEventType() {
        settingMsgDetection.devReqSetCloudPushLimit(deviceForSetting.getCloudDeviceID(),
                channelId,
                SettingManagerContext.INSTANCE.isMsgPushOn(channelId),
                getEventTypeForCloudSetting(),
                null, new ResponseHandler<String>() {
                    @Override
                    public void onRequest() {
                        showLoading("");
                    }

                    @Override
                    public void onResponse(int errorCode, String data, String errorMsg) {
                        dismissLoading();
                        if (errorCode == 0) {
                            showToast(getString(R.string.save_success));
                            SettingManagerContext.INSTANCE.setCloudPushEventTypes(getSelectedEventTypes());
                            SettingManagerContext.INSTANCE.setCloudPushCloudEventTypes(getEventTypeForCloudSetting());
                            settingActivity.finish();
                        } else {
                            showToast(errorMsg);
                        }
                    }
                });
    }

    /**
     * Page 4 save. Sends the filtered list through devReqGetDetectionText. On success only the
     * unfiltered selection is stored in the cruise list before finishing; on failure the server
     * message is toasted.
     */
    public final void cancelAllEventTypePush() {
        settingMsgDetection.devReqGetDetectionText(deviceForSetting.getCloudDeviceID(),
                channelId,
                getEventTypeForCloudSetting(),
                new ResponseHandler<String>() {
                    @Override
                    public void onRequest() {
                        showLoading("");
                    }

                    @Override
                    public void onResponse(int errorCode, String data, String errorMsg) {
                        dismissLoading();
                        if (errorCode == 0) {
                            showToast(getString(R.string.save_success));
                            SettingManagerContext.INSTANCE.setCruisePushEventTypes(getSelectedEventTypes());
                            settingActivity.finish();
                        } else {
                            showToast(errorMsg);
                        }
                    }
                });
    }

    /**
     * Pages 1 and 2 pass their page number, which shadows the field with the same value. The
     * request carries the filtered list. Success stores the unfiltered selection in the
     * device-mode list for 1 or the home-mode list for 2, then finishes.
     */
    public final void saveEventType(int eventType) {
        settingMsgDetection.devReqSetChannelIds(deviceForSetting.getCloudDeviceID(),
                channelId, eventType, getEventTypeForCloudSetting(), new ResponseHandler<String>() {
                    @Override
                    public void onRequest() {
                        showLoading("");
                    }

                    @Override
                    public void onResponse(int errorCode, String data, String errorMsg) {
                        dismissLoading();
                        if (errorCode == 0) {
                            showToast(getString(R.string.save_success));
                            if (eventType == 1) {
                                SettingManagerContext.INSTANCE.setDeviceModeEventTypes(getSelectedEventTypes());
                            } else if (eventType == 2) {
                                SettingManagerContext.INSTANCE.setHomeModeEventTypes(getSelectedEventTypes());
                            }
                            settingActivity.finish();
                        } else {
                            showToast(errorMsg);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps each item's view id to its event code, using the same codes as initUI and
     * initItemIconVisibility. For example, pet_motion_item toggles code 17 and
     * vehicle_detection_item toggles code 32. The select-all row flips every entry at once.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.people_detection_item) {
            onItemClick(3);
        } else if (id == R.id.pet_motion_item) {
            onItemClick(17);
        } else if (id == R.id.motion_item) {
            onItemClick(0);
        } else if (id == R.id.intrusion_detection_item) {
            onItemClick(1);
        } else if (id == R.id.sound_detection_item) {
            onItemClick(4);
        } else if (id == R.id.package_detection_item) {
            onItemClick(2);
        } else if (id == R.id.line_crossing_item) {
            onItemClick(5);
        } else if (id == R.id.line_intrusion_item) {
            onItemClick(6);
        } else if (id == R.id.door_open_item) {
            onItemClick(7);
        } else if (id == R.id.door_close_item) {
            onItemClick(8);
        } else if (id == R.id.people_loitering_item) {
            onItemClick(9);
        } else if (id == R.id.aov_detection_item) {
            onItemClick(10);
        } else if (id == R.id.face_detection_item) {
            onItemClick(18);
        } else if (id == R.id.low_battery_alarm_item) {
            onItemClick(24);
        } else if (id == R.id.region_entering_item) {
            onItemClick(13);
        } else if (id == R.id.region_leaving_item) {
            onItemClick(11);
        } else if (id == R.id.tour_item) {
            onItemClick(12);
        } else if (id == R.id.advertising_item) {
            onItemClick(16);
        } else if (id == R.id.door_bell_item) {
            onItemClick(14);
        } else if (id == R.id.infrared_item) {
            onItemClick(15);
        } else if (id == R.id.crying_item) {
            onItemClick(19);
        } else if (id == R.id.international_mobile_filter_item) {
            onItemClick(20);
        } else if (id == R.id.face_recognition_item) {
            onItemClick(25);
        } else if (id == R.id.vehicle_detection_item) {
            onItemClick(32);
        } else if (id == R.id.select_all_layout) {
            toggleSelectAll();
        }
    }

    /**
     * replaceAll only rewrites existing keys, so select-all never adds events the page does not
     * list. The flag is flipped first because the lambda reads its new value.
     */
    public final void toggleSelectAll() {
        selectAll = !selectAll;
        selectedEventMap.replaceAll((key, value) -> selectAll);
        updateAllSelectedIcon();
        initItemIconVisibility();
    }

    /**
     * The argument is an event code despite its name. The click flips that code's entry and adds
     * it as selected if it was absent. selectAll becomes true only when this click completes the
     * set, and false on any deselect. Example: with {3=true, 0=false}, clicking 0 gives all true
     * and selectAll true; clicking 3 next clears both.
     */
    public final void onItemClick(int eventType) {
        boolean selected = !isEventSelected(eventType);
        selectedEventMap.put(eventType, selected);
        if (selected) {
            if (isAllSelected()) {
                selectAll = true;
            }
        } else {
            selectAll = false;
        }
        updateAllSelectedIcon();
        initItemIconVisibility();
    }

    /**
     * An absent code and false both read as unselected. Boolean.TRUE.equals avoids unboxing the
     * null that get returns for a missing key.
     */
    public final boolean isEventSelected(int eventType) {
        Boolean status = this.selectedEventMap.get(eventType);
        return Boolean.TRUE.equals(status);
    }

    /**
     * Iterates a HashMap, so the list follows hash order, not click or display order. Each call
     * builds a new list, so callers such as checkBeforeSave can change their copy without touching
     * the map.
     */
    public final ArrayList<Integer> getSelectedEventTypes() {
        ArrayList<Integer> selectedEventTypes = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selectedEventMap.entrySet()) {
            if (entry.getValue()) {
                selectedEventTypes.add(entry.getKey());
            }
        }
        return selectedEventTypes;
    }

    /**
     * Returns true for an empty map, since the loop never runs.
     */
    public final boolean isAllSelected() {
        for (Boolean status : selectedEventMap.values()) {
            if (!status) {
                return false;
            }
        }
        return true;
    }

    /**
     * Channel-specific filtering is done by SettingUtil.excludeEventTypes. Pages 1 to 4 send this
     * filtered result to the server but store the unfiltered list locally.
     */
    public final ArrayList<Integer> getEventTypeForCloudSetting() {
        ArrayList<Integer> selectedEventTypeList = getSelectedEventTypes();
        return SettingUtil.INSTANCE.excludeEventTypes(channelId, selectedEventTypeList);
    }

    /**
     * Refreshes the checkmark on all twenty-four items from the map, including hidden items. Codes
     * with no entry show as unselected.
     */
    public final void initItemIconVisibility() {
        settingEventChooseItemViewPeopleDetection.setItemSelectedIvVisibility(isEventSelected(3));
        settingEventChooseItemViewPetMotion.setItemSelectedIvVisibility(isEventSelected(17));
        settingEventChooseItemViewMotion.setItemSelectedIvVisibility(isEventSelected(0));
        settingEventChooseItemViewIntrusionDetection.setItemSelectedIvVisibility(isEventSelected(1));
        settingEventChooseItemViewSoundDetection.setItemSelectedIvVisibility(isEventSelected(4));
        settingEventChooseItemViewPackageDetection.setItemSelectedIvVisibility(isEventSelected(2));
        settingEventChooseItemViewLineCrossing.setItemSelectedIvVisibility(isEventSelected(5));
        settingEventChooseItemViewLineIntrusion.setItemSelectedIvVisibility(isEventSelected(6));
        settingEventChooseItemViewDoorOpen.setItemSelectedIvVisibility(isEventSelected(7));
        settingEventChooseItemViewDoorClose.setItemSelectedIvVisibility(isEventSelected(8));
        settingEventChooseItemViewPeopleLoitering.setItemSelectedIvVisibility(isEventSelected(9));
        settingEventChooseItemViewAOVDetection.setItemSelectedIvVisibility(isEventSelected(10));
        settingEventChooseItemViewFaceDetection.setItemSelectedIvVisibility(isEventSelected(18));
        settingEventChooseItemViewLowBatteryAlarm.setItemSelectedIvVisibility(isEventSelected(24));
        settingEventChooseItemViewRegionEntering.setItemSelectedIvVisibility(isEventSelected(13));
        settingEventChooseItemViewRegionLeaving.setItemSelectedIvVisibility(isEventSelected(11));
        settingEventChooseItemViewTour.setItemSelectedIvVisibility(isEventSelected(12));
        settingEventChooseItemViewAdvertising.setItemSelectedIvVisibility(isEventSelected(16));
        settingEventChooseItemViewDoorBell.setItemSelectedIvVisibility(isEventSelected(14));
        settingEventChooseItemViewInfrared.setItemSelectedIvVisibility(isEventSelected(15));
        settingEventChooseItemViewCrying.setItemSelectedIvVisibility(isEventSelected(19));
        settingEventChooseItemViewInternationalMobileFilter.setItemSelectedIvVisibility(isEventSelected(20));
        settingEventChooseItemViewFaceRecognition.setItemSelectedIvVisibility(isEventSelected(25));
        settingEventChooseItemViewVehicleDetection.setItemSelectedIvVisibility(isEventSelected(32));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Page 0 path for mutex-capable devices. The loadDeviceName result string is parsed into
     * unsupported and supported lists. Selected codes pass through toSettingEventType before
     * retainAll, so the comparison uses converted values rather than this page's codes. Any
     * overlap shows the conflict dialog and nothing is saved. No overlap calls
     * saveEventSelection(false), since onRequest has already shown a loader.
     */
    public final void checkMutexConflict() {
        DeviceSettingWriter.INSTANCE.loadDeviceName(getMainScope(),
                deviceForSetting.getCloudDeviceID(),
                channelId,
                listType,
                new ResultListener<String>() {
                    @Override
                    public void onRequest() {
                        showLoading("");
                    }

                    @Override
                    public void onResult(int errorCode, String data, String errorMsg) {
                        // A failed or empty response ends with a failure toast and leaves the
                        // selection unsaved.
                        if (errorCode != 0 || TextUtils.isEmpty(data)) {
                            dismissLoading();
                            showToast(getString(R.string.operation_failed));
                            return;
                        }
                        ArrayList<Integer> unsupportedEvents = DeviceSettingWriter.INSTANCE.getMutexUnsupportList(data);
                        ArrayList<Integer> supportedEvents = DeviceSettingWriter.INSTANCE.getMutexSupportList(data);
                        // If either list is null, the loader is dismissed and nothing else
                        // happens, with no toast.
                        if (unsupportedEvents == null || supportedEvents == null) {
                            dismissLoading();
                            return;
                        }
                        ArrayList<Integer> selectedEvents = getSelectedEventTypes();
                        ArrayList<Integer> intersection = new ArrayList<>();
                        for (Integer selectedEvent : selectedEvents) {
                            intersection.add(DeviceSettingHelper.INSTANCE.toSettingEventType(selectedEvent.intValue()));
                        }
                        // Example: if the converted selection is [a, b] and the unsupported list
                        // holds b, the intersection becomes [b], and the dialog names b next to
                        // the device's supported list.
                        intersection.retainAll(unsupportedEvents);
                        if (!intersection.isEmpty()) {
                            dismissLoading();
                            String unsupportedEventsText = DeviceSettingHelper.INSTANCE.buildEventTypeText(intersection);
                            String supportedEventsText = DeviceSettingHelper.INSTANCE.buildEventTypeText(supportedEvents);
                            showMutexDialog(unsupportedEventsText, supportedEventsText);
                        } else {
                            saveEventSelection(false);
                        }
                    }
                });
    }

    /**
     * Cloud-linked save. Merges the selection into the enabled event list from
     * SettingManagerContext. Each entry's code is mapped with mapEventType, added when selected
     * and missing, and removed when deselected. Example: starting from [x], a selected entry
     * mapping to y and a deselected one mapping to x give [y]. If the list is null, every entry is
     * skipped and null is sent.
     */
    public final void saveMutexConfig() {
        ArrayList<Integer> overlapList = SettingManagerContext.INSTANCE.getEnabledEventTypes();
        for (Map.Entry<Integer, Boolean> entry : selectedEventMap.entrySet()) {
            int eventKey = SettingUtil.INSTANCE.mapEventType(entry.getKey());
            if (overlapList == null) {
                continue;
            }
            if (isEventSelected(entry.getKey())) {
                if (!overlapList.contains(eventKey)) {
                    overlapList.add(eventKey);
                }
            } else {
                // Integer.valueOf makes this remove by value. Passing the int would call
                // remove(int index) and drop whatever sits at that position.
                overlapList.remove(Integer.valueOf(eventKey));
            }
        }
        // On success, every map entry is written back as a push status before finishing. On
        // failure, a generic failure toast is shown instead of the server message.
        settingRequestApi.setScheduleConfig(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, null, 1, overlapList, null, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResponse(int errorCode, String data, String errorMsg) {
                dismissLoading();
                if (errorCode == 0) {
                    persistEventSwitches();
                    settingActivity.finish();
                    showToast(getString(R.string.save_success));
                } else {
                    showToast(getString(R.string.operation_failed));
                }
            }
        });
    }

    /**
     * Fills the conflict tip string with the conflicting and supported event texts. The only
     * button closes the dialog and leaves the page open so the selection can be changed.
     */
    public final void showMutexDialog(String unsupportedEvents, String supportedEvents) {
        TipsDialog.newInstance(getString(R.string.mutex_detection_conflict_tip, unsupportedEvents, supportedEvents),
                "",
                true,
                false
        ).addButton(2, getString(R.string.common_known))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show(getParentFragmentManager(), TAG);
    }

    /**
     * Sends the whole map, deselected entries included. With nothing selected, saving completes at
     * once through saveAndFinish; otherwise checkBeforeSave decides whether a second request is
     * needed. onLoading shows the loader only when the caller asks, and each following path
     * dismisses it.
     */
    public final void saveEventSelection(boolean showLoading) {
        settingMsgDetection.devReqSetDetectionMap(getMainScope(),
                deviceForSetting.getCloudDeviceID(),
                channelId, listType, selectedEventMap, new DevCallback() {
                    @Override
                    public void onResponse(DevResponse resp) {
                        if (resp.getError() != 0) {
                            dismissLoading();
                            showToast(getString(R.string.operation_failed));
                            return;
                        }
                        // Re-reads the selection after the map request succeeds. An empty
                        // selection has nothing to switch on, so checkBeforeSave is skipped.
                        ArrayList<Integer> changedEventTypes = getSelectedEventTypes();
                        if (changedEventTypes.isEmpty()) {
                            dismissLoading();
                            saveAndFinish();
                        } else {
                            checkBeforeSave();
                        }
                    }

                    @Override
                    public void onLoading() {
                        if (showLoading)
                            showLoading("");
                    }
                });
    }

    /**
     * Starts from the selected codes and drops each one that is in the getDetectionEventTypes list
     * and already enabled according to isEventEnabled. A null list drops nothing. Example:
     * selected [3, 5], with list [5] and 5 enabled, leaves [3] to send. An empty result shows the
     * success dialog without another request.
     */
    public final void checkBeforeSave() {
        ArrayList<Integer> changedEventTypes = getSelectedEventTypes();
        ArrayList<Integer> disabledEventTypes = SettingManagerContext.INSTANCE.getDetectionEventTypes();
        if (disabledEventTypes != null) {
            ArrayList<Integer> toRemove = new ArrayList<>();
            for (Integer eventType : disabledEventTypes) {
                if (DeviceSettingHelper.INSTANCE.isEventEnabled(eventType, deviceForSetting.getDevID(), channelId, listType)) {
                    toRemove.add(eventType);
                }
            }
            changedEventTypes.removeAll(toRemove);
        }

        if (changedEventTypes.isEmpty()) {
            dismissLoading();
            showSuccessDialog();
            return;
        }
        settingMsgDetection.devReqSetDetectionChannels(getMainScope(),
                deviceForSetting.getCloudDeviceID(),
                channelId, listType, changedEventTypes, true,
                resultCode -> handleSaveResult(changedEventTypes, resultCode));
    }

    /**
     * Local storage of the selection list and push statuses waits until the button is tapped,
     * which runs saveAndFinish.
     */
    public final void showSuccessDialog() {
        TipsDialog.newInstance(getString(R.string.save_success),
                        getString(R.string.save_success_tip), false, false)
                .addButton(2, getString(R.string.common_known), R.color.theme_highlight_color)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                        saveAndFinish();
                    }
                })
                .show(getParentFragmentManager(), TAG);
    }

    /**
     * Stores the selected list, writes every status, then toasts and finishes. Page 0 reaches here
     * either directly from saveEventSelection or from the success dialog.
     */
    public final void saveAndFinish() {
        SettingManagerContext.INSTANCE.setSmartMsgPushEventTypes(getSelectedEventTypes());
        persistEventSwitches();
        showToast(getString(R.string.save_success));
        settingActivity.finish();
    }

    /**
     * Writes every entry, true and false, so deselected events are stored as off rather than left
     * unchanged.
     */
    public final void persistEventSwitches() {
        for (Map.Entry<Integer, Boolean> entry : selectedEventMap.entrySet()) {
            SettingManagerContext.INSTANCE.setMsgPushEventStatus(deviceForSetting.getDevID(),
                    channelId, listType, entry.getKey().intValue(), entry.getValue().booleanValue());
        }
    }

    /**
     * Returns Unit so it can act as the Kotlin function-type callback of
     * devReqSetDetectionChannels. On success, each sent code is marked enabled through
     * setDetectionEnabled before the success dialog appears. On failure, only a toast appears and
     * the page stays open.
     */
    private Unit handleSaveResult(ArrayList<Integer> changedEventTypes, Integer resultCode) {
        dismissLoading();
        if (resultCode != 0) {
            showToast(getString(R.string.operation_failed));
        } else {
            for (Integer eventType : changedEventTypes) {
                DeviceSettingHelper.INSTANCE.setDetectionEnabled(eventType, true, deviceForSetting.getDevID(), channelId, listType);
            }
            showSuccessDialog();
        }
        return Unit.INSTANCE;
    }
}
