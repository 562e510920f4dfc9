/*
 * Face capture notification settings page built as a tree of switches. The main switch decides
 * whether the cloud face list, stranger alarm and target alarm rows are shown. The stranger alarm
 * switch shows the message push and detection notify rows, and the target alarm switch shows the
 * time plan and target rows. Every switch tap sends the negated cached value from
 * SettingManagerContext to the view model. The rows are redrawn when its update event arrives, and
 * the event type chooses which group refreshes. Results with code 1 update the time plan and
 * target summaries.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import app.devicesetting.DevCallback;
import com.jaltatia.deviceinfoliststorage.DevResponse;
import app.devicesetting.DeviceSettingHelper;
import com.jaltatia.filelistplaybackimpl.facemanage.FaceDetectionTargetActivity;
import com.jaltatia.filelistplaybackimpl.facemanage.FaceListActivity;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Map;

import databinding.FragmentSettingFaceCaptureNotifyBinding;
import settingvm.FaceCaptureSettingViewModel;

import com.melsaro.ipc.R;

public class SettingFaceCaptureNotifyFragment extends BaseDeviceDetailSettingVMFragment<FaceCaptureSettingViewModel, FragmentSettingFaceCaptureNotifyBinding>
        implements SettingItemView.OnItemViewClickListener {

    public static final String TAG = SettingFaceCaptureNotifyFragment.class.getSimpleName();

    public SettingFaceCaptureNotifyFragment() {
        super(false);
    }

    public SettingItemView mainSwitchItem;
    public SettingItemView cloudItem;
    public SettingItemView strangerAlarmItem;
    public SettingItemView msgPushItem;
    public SettingItemView detectionNotifyItem;
    public SettingItemView stepSwitchItem;
    public SettingItemView timePlanItem;
    public SettingItemView targetItem;

    /**
     * Album type passed to the face list and target pages; it stays 1 when the bundle has no
     * extra_face_album_type.
     */
    public int faceAlbumType = 1;

    @Override
    public FragmentSettingFaceCaptureNotifyBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentSettingFaceCaptureNotifyBinding.inflate(inflater, container, false);
    }

    @Override
    public FaceCaptureSettingViewModel createViewModel() {
        return new ViewModelProvider(this).get(FaceCaptureSettingViewModel.class);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Type 1 redraws all three groups, because refreshMainSwitchState also calls the stranger and
     * target refreshes. Types 2 and 3 redraw only the stranger group, and 4, 5 and 7 only the
     * target group. Any other type is ignored.
     */
    private void onAlarmStateChanged(Integer type) {
        switch (type){
            case 1:
                refreshMainSwitchState();
                break;
            case 2:
            case 3:
                refreshStrangerState();
                break;
            case 4:
            case 5:
            case 7:
                refreshTargetState();
                break;
            default:
                break;
        }
    }

    public final void setupTitleBar() {
        titleBar.updateCenterText(getString(R.string.face_capture_notify_title));
        titleBar.updateLeftImage(R.drawable.title_bar_back, view -> onBackClick(view));
    }

    @Override
    public void initView() {
        setupTitleBar();

        mainSwitchItem = rootView.findViewById(R.id.face_capture_notify_item);
        // The main switch starts from the cached flag. The other switches get their state in the
        // refresh methods called at the end of initView.
        mainSwitchItem.setSingleLineWithSwitchStyle(SettingManagerContext.INSTANCE.isFaceNotifyEnabled());
        mainSwitchItem.setOnItemViewClickListener(this);

        cloudItem = rootView.findViewById(R.id.face_capture_cloud_item);
        cloudItem.setOnItemViewClickListener(this);

        strangerAlarmItem = rootView.findViewById(R.id.face_capture_stranger_alarm_item);
        strangerAlarmItem.setSingleLineWithSwitchStyle();
        strangerAlarmItem.setOnItemViewClickListener(this);

        msgPushItem = rootView.findViewById(R.id.face_capture_msg_push_item);
        msgPushItem.setSingleLineWithSwitchStyle();
        msgPushItem.setOnItemViewClickListener(this);

        detectionNotifyItem = rootView.findViewById(R.id.face_capture_detection_notify_item);
        detectionNotifyItem.setOnItemViewClickListener(this);

        stepSwitchItem = rootView.findViewById(R.id.face_capture_step_switch_item);
        stepSwitchItem.setSingleLineWithSwitchStyle();
        stepSwitchItem.setOnItemViewClickListener(this);

        timePlanItem = rootView.findViewById(R.id.face_capture_time_plan_item);
        timePlanItem.setOnItemViewClickListener(this);

        targetItem = rootView.findViewById(R.id.face_capture_target_item);
        targetItem.setOnItemViewClickListener(this);

        // Applies the cached flags to row visibility and switch states as soon as the views are
        // set up.
        refreshMainSwitchState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.reqGetFaceCaptureSwitch();
        viewModel.reqGetStrangerAlarmInfo();
        viewModel.reqGetTargetAlarmInfo();
        viewModel.reqGetTimePlan();
        // The device setting load passes empty callbacks, so this page does not react to that load
        // directly.
        deviceSettingApi.reqLoadDevSetting(deviceForSetting.getCloudDeviceID(), listType, channelId, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
            }

            @Override
            public void onLoading() {
            }
        }, (requestId, errCode, settingInfo) -> {
        }, tag);
    }

    @Override
    public void initData() {
        // Reads the album type from the host intent's setting_device_bundle, defaulting to 1 when
        // the key is absent.
        faceAlbumType = settingActivity.getIntent().getBundleExtra("setting_device_bundle").getInt("extra_face_album_type", 1);
    }

    /**
     * Shows or hides the cloud, stranger and step rows and their dividers together with the main
     * switch. It then cascades to the stranger and target groups, whose own rows also hide when
     * the main flag is off, because both of their conditions include it.
     */
    public final void refreshMainSwitchState() {
        boolean mainSwitch = SettingManagerContext.INSTANCE.isFaceNotifyEnabled();
        mainSwitchItem.updateSwitchStatus(mainSwitch);

        TPViewUtils.setVisibility(mainSwitch ? View.VISIBLE : View.GONE,
                rootView.findViewById(R.id.face_capture_cloud_divider),
                cloudItem,
                rootView.findViewById(R.id.face_capture_stranger_divider),
                strangerAlarmItem,
                rootView.findViewById(R.id.face_capture_step_divider),
                stepSwitchItem);

        refreshStrangerState();
        refreshTargetState();
    }

    public final void refreshTargetState() {
        SettingManagerContext settingContext = SettingManagerContext.INSTANCE;
        // Target rows show only when both the face notify flag and the target alarm flag are set.
        // For example, notify on with target off hides the time plan and target rows and turns the
        // step switch off.
        boolean switchOpen = settingContext.isFaceNotifyEnabled() && settingContext.isTargetAlarmEnabled();
        TPViewUtils.setVisibility(switchOpen ? View.VISIBLE : View.GONE,
                timePlanItem,
                targetItem);

        stepSwitchItem.updateSwitchStatus(switchOpen);

        ArrayList<PlanBean> schedule = settingContext.getFamilyPlanList();
        // With no plan list, the summary keeps its previous text. Otherwise it shows the count:
        // three plans format time_plan_count_format with 3.
        if (schedule != null) {
            String planSummaryText = String.format(getString(R.string.time_plan_count_format), schedule.size());
            timePlanItem.updateRightTv(planSummaryText);
        }
    }

    public final void refreshStrangerState() {
        SettingManagerContext settingContext = SettingManagerContext.INSTANCE;
        // Same two-level rule for the stranger group: the main flag and the stranger flag must
        // both be set.
        boolean strangerEnable = settingContext.isFaceNotifyEnabled() && settingContext.isStrangerAlarmEnabled();
        TPViewUtils.setVisibility(strangerEnable ? View.VISIBLE : View.GONE,
                                  msgPushItem,
                                  detectionNotifyItem);
        strangerAlarmItem.updateSwitchStatus(strangerEnable);
        // The push switch comes from the detection notify entry returned by getStrangerNotifyBean,
        // which is never null.
        msgPushItem.updateSwitchStatus(getStrangerNotifyBean().getMsgPushEnabled());
    }

    /**
     * Looks up the detection notify entry for this device, channel and list type with detection
     * type 101, the same type passed to the detection notify editor. When the map or the entry is
     * missing, a new default bean is returned, so callers never get null.
     */
    public final DetectionNotifyListBean getStrangerNotifyBean() {
        Map<String, DetectionNotifyListBean> beanMap = SettingManagerContext.INSTANCE.getDetectionNotifyMap();
        if (beanMap != null) {
            DetectionNotifyListBean bean = beanMap.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getCloudDeviceID(), channelId, listType, 101));
            if (bean != null) {
                return bean;
            }
        }

        return new DetectionNotifyListBean();
    }

    @Override
    public void startObserve() {
        super.startObserve();
        viewModel.getUpdateEvent().observe(this, services -> onAlarmStateChanged(services));
    }

    @Override
    public void onItemViewClicked(SettingItemView settingItemView) {
        int id = settingItemView.getId();
        if (id == R.id.face_capture_cloud_item) {
            // The cloud row opens the face list and the target row opens the target picker; both
            // use the cloud device id and faceAlbumType.
            FaceListActivity.startFaceList(settingActivity, deviceForSetting.getCloudDeviceID(), channelId, listType, faceAlbumType);
        } else if (id == R.id.face_capture_detection_notify_item) {
            Bundle detectionArg = new Bundle();
            detectionArg.putInt("setting_detection_type", 101);
            detectionArg.putBoolean("setting_entrance_is_alarm", false);
            DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 1502, detectionArg);
        } else if (id == R.id.face_capture_time_plan_item) {
            Bundle timePlanArg = new Bundle();
            // The time plan editor opens in modify mode. Its request code 208 is handled in
            // onActivityResult by redrawing the target group, which holds the plan count.
            timePlanArg.putBoolean("setting_is_modify_mode", true);
            timePlanArg.putInt("setting_time_plan_page_type", 2);
            DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 208, timePlanArg);
        } else if (id == R.id.face_capture_target_item) {
            FaceDetectionTargetActivity.Companion.launchFromFragment(this, deviceForSetting.getCloudDeviceID(), channelId, listType, faceAlbumType);
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView settingItemView) {
        int id = settingItemView.getId();
        if (id == R.id.face_capture_notify_item) {
            // Only the second argument, the notify flag, is given, leaving the album argument
            // null.
            viewModel.setFaceCaptureEnable(null, !SettingManagerContext.INSTANCE.isFaceNotifyEnabled());
        } else if (id == R.id.face_capture_stranger_alarm_item) {
            // Stranger alarm and message push share setStrangerAlarmConfig: the first argument
            // toggles the alarm, the second the push flag, and the rest stay null.
            viewModel.setStrangerAlarmConfig(!SettingManagerContext.INSTANCE.isStrangerAlarmEnabled(), null, null, null);
        } else if (id == R.id.face_capture_msg_push_item) {
            viewModel.setStrangerAlarmConfig(null, !getStrangerNotifyBean().getMsgPushEnabled(), null, null);
        } else if (id == R.id.face_capture_step_switch_item) {
            viewModel.setTargetAlarmEnable(!SettingManagerContext.INSTANCE.isTargetAlarmEnabled());
        }
    }

    @Override
    public boolean onBackPressed() {
        setNeedRefreshResult();
        settingActivity.finish();
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled: 208 redraws the target group and its plan count, and 2004
        // rewrites the target summary.
        boolean hasModified = resultCode == 1;
        if (hasModified) {
            switch (requestCode) {
                case 208:
                    refreshTargetState();
                    break;
                case 2004:
                    // Summary rule for the chosen targets: an empty list shows face_target_none, a
                    // single entry shows its name, and more entries show the first name with the
                    // total. For example, [A, B, C] formats face_target_multi_format with A and 3.
                    ArrayList<String> selectedFaces = data.getStringArrayListExtra("extra_face_detectino_target");
                    if (selectedFaces.size() == 0) {
                        targetItem.updateRightTv(getString(R.string.face_target_none));
                    } else if (selectedFaces.size() == 1) {
                        targetItem.updateRightTv(selectedFaces.get(0));
                    } else {
                        targetItem.updateRightTv(String.format(getString(R.string.face_target_multi_format),
                                selectedFaces.get(0),
                                selectedFaces.size()));
                    }
                    break;
            }
        }
    }
}
