/*
 * Builds the alarm settings page for one camera channel: a master alarm switch, sound and light
 * alarm rows, an alarm plan row, and a list of detection types with each type's alarm status.
 * onViewInit runs initData, which resolves the device and list type and calls reloadSettings.
 * reloadSettings reads cached alarm state from SettingManagerContext and asks the device for
 * detection settings. A response with command 82 leads to loadAlarmInfo, whose success recomputes
 * alarmEnabled and rebuilds every view through initViews; toggling the switch takes the same
 * reload path. channelId, listType, deviceForSetting and alarmEnabled are shared by all of these
 * steps, and a channel tab change swaps channelId and repeats the reload.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import app.filter.codes.ServiceLocator;

import com.melsaro.ipc.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding5.ScrollingPageBinding;
import app.devicesetting.AlarmPlanApi;
import app.devicesetting.DetectionCapabilities;
import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.DevCallback;
import app.track.TrackProxy;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.gson.TPGson;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmAudioTypeCapabilityBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SettingInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdevicesettingimplmodule.ui.recordplan.SettingRecordPlanCustomActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import androidx.core.content.ContextCompat;

/**
 * A settings fragment hosted by DeviceSettingModifyActivity. It handles row clicks, the master
 * switch callback and channel tab changes, and it opens child setting pages whose results come
 * back through onActivityResult.
 */
public class SettingIPCWarningFragment extends BaseModifyDeviceSettingInfoFragment<ScrollingPageBinding> implements View.OnClickListener, SettingItemView.OnItemViewClickListener, DeviceSettingModifyActivity.ChannelIndexListener {

    /**
     * Master alarm state for the current channel, computed by syncAlarmState. It controls whether
     * refreshView shows the alarm rows and whether the detection list is visible.
     * toggleAlarmSwitch sends its negation to the device.
     */
    public boolean alarmEnabled;

    public SettingItemView alarmSwitchItem;
    public RelativeLayout lightAlarmLayout;
    public TextView lightAlarmText;
    public RelativeLayout soundAlarmLayout;
    public TextView soundAlarmText;
    public TextView planText;
    public RelativeLayout planLayout;
    /**
     * Only filled by refreshView on devices without separate alarms, and only while the alarm is
     * enabled.
     */
    public PlanBean planBean;

    /**
     * Cached alarm info for channelId, or null when the cache holds none. refreshView reads its
     * alarm type to label the sound row.
     */
    public AlarmInfoBean alarmInfo;

    public RecyclerView detectionRecyclerView;
    /**
     * Created again on every setupDetectionList call that finds at least one supported type, so
     * each rebuild binds fresh cache data.
     */
    public DetectionTypeAdapter detectionAdapter;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        // initData must run before initViews, because initViews reads deviceForSetting,
        // settingActivity and alarmEnabled, which initData and its reloadSettings call set up.
        super.onViewInit(savedInstanceState);
        initData();
        initViews(rootView);
    }

    @Override
    public void refreshData() {
        // A background refresh: passing false skips the loading dialog, so handleSettingsResponse
        // clears the activity-level indicator instead.
        fetchSettings(false);
    }

    /**
     * Collects the detection type codes that can carry alarms on this channel. A type is added
     * only when four checks all pass: a bean exists under the key from getDetectionKey(devID,
     * channelId, listType, type), detectionInfo reports support, the bean is enabled, and
     * DetectionCapabilities reports alarm support for the channel. The insertion order (3, 17, 0,
     * 1, 4, 2, 5 …) is the order the list shows, not numeric order. If the smart detection map or
     * detectionInfo is null, the result is empty.
     */
    public final List<Integer> getSupportedDetections() {
        List<Integer> result = new LinkedList<>();

        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        DetectionInfoBean detectionInfoBean = settingManagerContext.getDetectionInfo(channelId);
        Map<String, SmartDetectionBean> map = settingManagerContext.getSmartDetectionMap();

        if (map != null && detectionInfoBean != null) {

            // Each block builds its key from the same device id, channel and list type, and
            // differs only in the type code and the capability checks.
            SmartDetectionBean pdBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 3));
            if (pdBean != null && detectionInfoBean.isSupportPeopleDet() && pdBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsPpdAlarms(channelId))
                result.add(3);

            SmartDetectionBean faceBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 17));
            if (faceBean != null && detectionInfoBean.isSupportFd() && faceBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsFdAlarms(channelId))
                result.add(17);

            // Type 0 is looked up in the separate SmartDet map, which needs its own null check
            // because the outer condition guards only the smart detection map. getEnabled() is
            // checked for null before isEnabled() is read.
            SmartDet mdDet = (settingManagerContext.getSmartDetMap() != null) ? settingManagerContext.getSmartDetMap().get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 0)) : null;
            if (mdDet != null && detectionInfoBean.isSupportMd() && mdDet.getEnabled() != null && mdDet.isEnabled() && DetectionCapabilities.INSTANCE.supportsMdAlarms(channelId))
                result.add(0);

            SmartDetectionBean odBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 1));
            if (odBean != null && detectionInfoBean.isSupportOd() && odBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsOdAlarms(channelId))
                result.add(1);

            SmartDetectionBean ldBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 4));
            if (ldBean != null && detectionInfoBean.isSupportLcd() && ldBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsLcdAlarms(channelId))
                result.add(4);

            SmartDetectionBean idBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 2));
            if (idBean != null && detectionInfoBean.isSupportId() && idBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsIdAlarms(channelId))
                result.add(2);

            SmartDetectionBean erBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 5));
            if (erBean != null && detectionInfoBean.isSupportEr() && erBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsErAlarms(channelId))
                result.add(5);

            SmartDetectionBean lrBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 6));
            if (lrBean != null && detectionInfoBean.isSupportLr() && lrBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsLrAlarms(channelId))
                result.add(6);

            SmartDetectionBean wdBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 7));
            if (wdBean != null && detectionInfoBean.isSupportWd() && wdBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsWdAlarms(channelId))
                result.add(7);

            SmartDetectionBean pgBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 8));
            if (pgBean != null && detectionInfoBean.isSupportPg() && pgBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsPgAlarms(channelId))
                result.add(8);

            SmartDetectionBean fmBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 9));
            if (fmBean != null && detectionInfoBean.isSupportFm() && fmBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsFmAlarms(channelId))
                result.add(9);

            SmartDetectionBean pdBean2 = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 10));
            if (pdBean2 != null && detectionInfoBean.isSupportPd() && pdBean2.getEnabled() && DetectionCapabilities.INSTANCE.supportsPdAlarms(channelId))
                result.add(10);

            SmartDetectionBean cdBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 18));
            if (cdBean != null && detectionInfoBean.isSupportCd() && cdBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsCdAlarms(channelId))
                result.add(18);

            SmartDetectionBean edBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 24));
            if (edBean != null && detectionInfoBean.isSupportEd() && edBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsEdAlarms(channelId))
                result.add(24);

            SmartDetectionBean tltBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 13));
            if (tltBean != null && detectionInfoBean.isSupportTlt() && tltBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsTltAlarms(channelId))
                result.add(13);

            SmartDetectionBean tlBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 11));
            if (tlBean != null && detectionInfoBean.isSupportTl() && tlBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsTlAlarms(channelId))
                result.add(11);

            SmartDetectionBean ttBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 12));
            if (ttBean != null && detectionInfoBean.isSupportTt() && ttBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsTtAlarms(channelId))
                result.add(12);

            SmartDetectionBean aeBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 16));
            if (aeBean != null && detectionInfoBean.isSupportAe() && aeBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsAeAlarms(channelId))
                result.add(16);

            SmartDetectionBean scBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 14));
            // Type 14 is paired with the Wfd support checks and type 15 with the Sc checks; the
            // variable names do not follow the same pattern.
            if (scBean != null && detectionInfoBean.isSupportWfd() && scBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsWfdAlarms(channelId))
                result.add(14);

            SmartDetectionBean sc2Bean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 15));
            if (sc2Bean != null && detectionInfoBean.isSupportSc() && sc2Bean.getEnabled() && DetectionCapabilities.INSTANCE.supportsScAlarms(channelId))
                result.add(15);

            SmartDetectionBean cryBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 19));
            if (cryBean != null && detectionInfoBean.isSupportCryDet() && cryBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsCryDetAlarms(channelId))
                result.add(19);

            SmartDetectionBean pirBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 20));
            if (pirBean != null && detectionInfoBean.isSupportPirDet() && pirBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsPirDetAlarms(channelId))
                result.add(20);

            SmartDetectionBean govBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 25));
            if (govBean != null && detectionInfoBean.isSupportFod() && govBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsFodAlarms(channelId))
                result.add(25);

            SmartDetectionBean frBean = map.get(DeviceSettingHelper.INSTANCE.getDetectionKey(deviceForSetting.getDevID(), channelId, listType, 32));
            if (frBean != null && detectionInfoBean.isSupportFallRecognition() && frBean.getEnabled() && DetectionCapabilities.INSTANCE.supportsFrAlarms(channelId))
                result.add(32);
        }
        // The list can be empty, and setupDetectionList then hides the whole detection section.
        return result;
    }

    /**
     * 刷新检测列表
     */
    public final void setupDetectionList(View rootView) {
        // Runs from initViews, so after every successful loadAlarmInfo, and again after the
        // detection page returns with request code 1502. Each run re-reads the caches through
        // getSupportedDetections.
        List<Integer> supportedDetections = getSupportedDetections();

        detectionRecyclerView = rootView.findViewById(R.id.detection_list_rv);
        // Nested scrolling is turned off so the list scrolls with the page rather than on its own.
        detectionRecyclerView.setNestedScrollingEnabled(false);
        detectionRecyclerView.setHasFixedSize(true);

        LinearLayout llListContainer = rootView.findViewById(R.id.detection_list_container);
        RelativeLayout rlListHeader = rootView.findViewById(R.id.detection_list_header);

        // With no supported types, the header, container and list stay hidden even when the master
        // alarm is on.
        if (supportedDetections.isEmpty()) {
            TPViewUtils.setVisibility(View.GONE, llListContainer, detectionRecyclerView, rlListHeader);
        } else {
            // With at least one type, the section follows the master switch and shows only while
            // alarmEnabled is true.
            TPViewUtils.setVisibility(alarmEnabled ? View.VISIBLE : View.GONE, llListContainer, detectionRecyclerView, rlListHeader);
            detectionAdapter = new DetectionTypeAdapter(getActivity(), R.layout.detection_alarm_item);
            detectionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            detectionRecyclerView.setAdapter(detectionAdapter);
            detectionAdapter.setData(supportedDetections);
        }
    }

    @Override
    public ScrollingPageBinding initVB(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The third argument is false because the fragment framework attaches the returned root
        // view itself.
        return ScrollingPageBinding.inflate(layoutInflater, viewGroup, false);
    }

    /**
     * Runs on first setup and again after each successful loadAlarmInfo. Finding the views and
     * setting listeners again on the same root view only replaces the earlier ones, and each run
     * ends by rebuilding the list and the row states from the current alarmEnabled.
     */
    public final void initViews(View rootView) {
        // Channel tabs are set up only for multi-sensor devices with a host activity, and only
        // when the "setting_show_channel_tab" argument is true; a missing argument or argument
        // bundle counts as true.
        if (deviceForSetting.isMultiSensorStrictIPC() && settingActivity != null && (getArguments() != null ? getArguments().getBoolean("setting_show_channel_tab", true) : true)) {
            settingActivity.setupChannelTabs();
        }
        initTitleBar();
        soundAlarmLayout = rootView.findViewById(R.id.sound_alarm_rl);
        soundAlarmLayout.setOnClickListener(this);
        soundAlarmText = rootView.findViewById(R.id.sound_alarm_tv);
        lightAlarmLayout = rootView.findViewById(R.id.alarm_setting_rl);
        lightAlarmLayout.setOnClickListener(this);
        lightAlarmText = rootView.findViewById(R.id.alarm_setting_tv);
        planLayout = rootView.findViewById(R.id.plan_warning_rl);
        planLayout.setOnClickListener(this);
        planText = rootView.findViewById(R.id.plan_warning_tv);
        alarmSwitchItem = rootView.findViewById(R.id.alarm_setting_cb);
        // The switch is drawn with the alarmEnabled value current at this call. A later state
        // change shows up only when initViews runs again.
        alarmSwitchItem.setTwoLineWithSwitchStyle(alarmEnabled)
                .updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.setting_item_background))
                .setOnItemViewClickListener(this);
        setupDetectionList(rootView);
        // Passing the field keeps the rows consistent with the switch and the detection section
        // set up just above.
        refreshView(alarmEnabled);
    }

    /**
     * 切换告警总开关
     */
    public final void toggleAlarmSwitch() {
        // Devices with separate alarms get three flags set to the negated master state; other
        // devices get a single flag. alarmEnabled is not changed here. The caches are patched on
        // success, and loadAlarmInfo then recomputes the state. Example: with alarmEnabled true,
        // false is sent, the cached sound and light flags become false, and the reload re-reads
        // the device.
        if (deviceForSetting.isSupportSeparateAlarm()) {
            settingMsgDetection.devReqSetDetectionFlag(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, !alarmEnabled, !alarmEnabled, !alarmEnabled, new DevCallback() {
                @Override
                public void onResponse(DevResponse devResponse) {
                    // Any non-zero error ends the loading dialog with a toast and leaves the
                    // cached state and the switch as they were.
                    if (devResponse.getError() != 0) {
                        dismissLoading();
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                    } else {
                        AlarmInfoBean alarmInfoBean = SettingManagerContext.INSTANCE.getAlarmInfo(channelId);
                        if (alarmInfoBean != null) {
                            alarmInfoBean.setSoundAlarmEnabled(!alarmEnabled);
                            alarmInfoBean.setLightAlarmEnabled(!alarmEnabled);
                        }
                        // quiet is true, so loadAlarmInfo dismisses the dialog raised by this
                        // request's onLoading once the device answers.
                        loadAlarmInfo(false, true);
                    }
                }

                @Override
                public void onLoading() {
                    showLoading("");
                }
            });
        } else {
            // The single-flag request, used when separate alarms are not supported. On success
            // only the general enabled flag in the cache is patched.
            settingMsgDetection.devReqSetDetectionFlagAsync(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, !alarmEnabled, new DevCallback() {
                @Override
                public void onResponse(DevResponse devResponse) {
                    if (devResponse.getError() != 0) {
                        dismissLoading();
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                    } else {
                        AlarmInfoBean alarmInfoBean = SettingManagerContext.INSTANCE.getAlarmInfo(channelId);
                        if (alarmInfoBean != null) {
                            alarmInfoBean.setEnabled(!alarmEnabled);
                        }
                        loadAlarmInfo(false, true);
                    }
                }

                @Override
                public void onLoading() {
                    showLoading("");
                }
            });
        }
    }

    /**
     * 获取告警总开关状态，有一个单独开关即为打开
     */
    public final void syncAlarmState() {
        // Refreshes the device first so the support flags below are current. The master state is
        // on if any supported separate flag is on, or if the general flag is on. Example: the
        // device supports separate sound only, sound is false and light is true, so light is
        // ignored and the result follows getEnabled(). With no cached alarm info, alarmEnabled
        // keeps its previous value, which starts as false.
        updateDeviceForSetting();
        alarmInfo = SettingManagerContext.INSTANCE.getAlarmInfo(channelId);
        if (alarmInfo != null) {
            alarmEnabled = (deviceForSetting.isSupportSeparateSoundAlarm() && alarmInfo.getSoundAlarmEnabled())
                    || (deviceForSetting.isSupportSeparateLightAlarm() && alarmInfo.getLightAlarmEnabled())
                    || (deviceForSetting.isSupportSeparateRBLightAlarm() && alarmInfo.getRbLightAlarmEnabled())
                    || (alarmInfo.getEnabled());
        }
    }

    /**
     * Expects the host to be a DeviceSettingModifyActivity, since the cast throws otherwise. With
     * no activity yet, the device comes from the service locator and listType is -1.
     */
    public final void initData() {

        settingActivity = ((DeviceSettingModifyActivity) getActivity());
        if (settingActivity != null) {
            deviceForSetting = settingActivity.getDeviceForSetting();
            listType = settingActivity.getListType();

        } else {
            deviceForSetting = ServiceLocator.INSTANCE.getDevInfoForSetting().getCurrentDeviceForSetting();
            listType = -1;
        }

        // Also sets alarmInfo and starts the first device fetch with a loading dialog.
        reloadSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 re-reads the device and cached alarm info and redraws the rows.
        // alarmEnabled is reused as it is, because syncAlarmState does not run here.
        if (resultCode == 1) {
            updateDeviceForSetting();
            alarmInfo = SettingManagerContext.INSTANCE.getAlarmInfo(channelId);
            refreshView(alarmEnabled);
        }
        // Checked separately from the result code, so a return from the detection page rebuilds
        // the list whatever result it carries. Both branches can run for one result.
        if (requestCode == 1502) {
            this.setupDetectionList(rootView);
        }

    }

    public final void openSoundLightSetting() {
        // Opens the sound and light setting page with request code 401 and no extras.
        // onActivityResult reacts to it only through the result code.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(this.settingActivity, this, this.deviceForSetting.getDeviceID(), channelId, listType, 401, new Bundle());
    }

    /**
     * 打开录像计划界面
     */
    public final void openRecordPlan() {
        // Separate-alarm devices open the custom plan activity. Other devices open the plan page
        // inside the settings activity, with "setting_page_type" set to 1 and request code 201.
        if (deviceForSetting.isSupportSeparateAlarm()) {
            SettingRecordPlanCustomActivity.startForDetection(getActivity(), this, -1, true, deviceForSetting.getDeviceID(), listType, channelId);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("setting_page_type", 1);
            DeviceSettingModifyActivity.startFromFragmentWithBundle(this.settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 201, bundle);
        }
    }

    public final void openAlarmSettingPage() {
        // Request code 402, with no extras.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(this.settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 402, new Bundle());
    }

    /**
     * show decides whether onLoading raises a dialog. When the response arrives: show true
     * dismisses that dialog; show false with quiet true dismisses a dialog raised by the caller,
     * as toggleAlarmSwitch does; both false clear the activity-level loading indicator instead.
     */
    public final void loadAlarmInfo(boolean show, boolean quiet) {
        settingMsgDetection.devReqGetDetectionSwitch(deviceForSetting.getCloudDeviceID(), listType, channelId, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                // Drops responses that arrive after the host activity is gone, so detached views
                // are not touched.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                if (show || quiet) {
                    dismissLoading();
                } else {
                    setActivityLoading(false);
                }
                // Only negative codes count as failures here. Zero and positive codes recompute
                // alarmEnabled and rebuild the whole page.
                if (devResponse.getError() < 0) {
                    setActivityLoading(false);
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                } else {
                    syncAlarmState();
                    initViews(rootView);
                }
            }

            @Override
            public void onLoading() {
                if (show) {
                    showLoading("");
                }
            }
        });
    }

    /**
     * Handles each detection settings response and returns Unit because the callback is a Kotlin
     * function. A zero error parses the JSON; a JSON body that is not empty but parses to null is
     * rewritten as command 82 with error -1. Only the listed codes get a toast. Example: command
     * 10 with error -5 gets no toast and stops at the early return. Command 82 always leads to
     * loadAlarmInfoQuietly. Other commands with a parsed bean are stored through SettingUtil.
     */
    private Unit handleSettingsResponse(boolean showDialog, Integer cmd, Integer err, String json) {
        // 仅对这些错误码提示错误信息
        boolean isKnownError = err == -20571 || err == -20573
                || err == -20002 || err == -600103;

        // Stays null for every non-zero error, and the checks below rely on that.
        SettingInfoBean bean = null;
        if (err == 0) {
            bean = TPGson.fromJson(json, SettingInfoBean.class);
            // Unparseable content is sent down the command-82 branch so the page still reloads its
            // alarm switches.
            if (bean == null && !json.isEmpty()) {
                cmd = 82;
                err = -1;
            }
        } else if (isKnownError) {
            if (showDialog) {
                dismissLoading();
            } else {
                setActivityLoading(false);
            }

            showToast(TPNetworkContext.INSTANCE.getErrorMessage(err));
        }

        // Failures and empty results for commands below 82 end here. Commands of 82 and above
        // continue even without a bean, but only command 82 does anything further.
        if ((err != 0 || bean == null) && cmd < 82) {
            return Unit.INSTANCE;
        }

        // Command 82 reloads the alarm switches and does not pass its bean to SettingUtil.
        if (cmd == 82) {
            loadAlarmInfoQuietly(showDialog);
        } else if (bean != null) {
            SettingUtil.INSTANCE.parseSettingInfo(cmd, bean, deviceForSetting, channelId, listType);
        }
        return Unit.INSTANCE;
    }
    /**
     * The same showDialog value goes into every response, so handleSettingsResponse and
     * loadAlarmInfo can clear the matching loading indicator.
     */
    public final void fetchSettings(boolean showDialog) {
        if (showDialog) {
            showLoading("");
        }
        settingMsgDetection.devReqGetDetectionResult(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, (cmd, err, json) -> handleSettingsResponse(showDialog, cmd, err, json));
    }
    /**
     * Forwards showDialog as show and false as quiet. Without a dialog, the activity-level loading
     * indicator is cleared when the response arrives.
     */
    public final void loadAlarmInfoQuietly(boolean showDialog) {
        loadAlarmInfo(showDialog, false);
    }

    /**
     * The cached state is synced first so that initViews, which runs next in initData, draws the
     * switch from the cache before the device answers. The fetch then refreshes the caches, and
     * alarmInfo is read again for the current channel.
     */
    public final void reloadSettings() {
        this.syncAlarmState();
        this.fetchSettings(true);
        this.alarmInfo = SettingManagerContext.INSTANCE.getAlarmInfo(this.channelId);
    }

    /**
     * A non-static inner adapter, so each row reads the fragment's deviceForSetting, channelId and
     * listType and calls the fragment's getString and openDetectionSetting.
     */
    public class DetectionTypeAdapter extends BaseRecyclerAdapter<Integer> {

        public DetectionTypeAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, int position) {
            // The items are the type codes from getSupportedDetections, in that method's order.
            int type = items.get(position);
            TextView tvName = (TextView) holder.getView(R.id.detection_name_tv);
            ImageView ivIcon = (ImageView) holder.getView(R.id.detection_icon_iv);
            TextView tvStatus = (TextView) holder.getView(R.id.detection_status_tv);
            // Every row except the last shows a divider. Example: with three items, rows 0 and 1
            // show it and row 2 hides it.
            TPViewUtils.setVisibility((position < getItemCount() - 1) ? View.VISIBLE : View.GONE, holder.getView(R.id.detection_divider));

            int nameRes, iconRes;
            // Maps each type code from getSupportedDetections to a label and an icon; type 3
            // switches its icon on devices that report AI or light AI support.
            switch (type) {
                case 0:
                    nameRes = R.string.detection_md;
                    iconRes = R.drawable.detection_md_icon;
                    break;
                case 10:
                    nameRes = R.string.detection_pd;
                    iconRes = R.drawable.detection_pd_icon;
                    break;
                case 1:
                    nameRes = R.string.detection_od;
                    iconRes = R.drawable.detection_od_icon;
                    break;
                case 2:
                    nameRes = R.string.detection_id;
                    iconRes = R.drawable.detection_id_icon;
                    break;
                case 8:
                    nameRes = R.string.detection_pg;
                    iconRes = R.drawable.detection_pg_icon;
                    break;
                case 9:
                    nameRes = R.string.detection_fm;
                    iconRes = R.drawable.detection_fm_icon;
                    break;
                case 7:
                    nameRes = R.string.detection_wd;
                    iconRes = R.drawable.detection_wd_icon;
                    break;
                case 4:
                    nameRes = R.string.detection_lcd;
                    iconRes = R.drawable.detection_lcd_icon;
                    break;
                case 6:
                    nameRes = R.string.detection_lr;
                    iconRes = R.drawable.detection_lr_icon;
                    break;
                case 5:
                    nameRes = R.string.detection_er;
                    iconRes = R.drawable.detection_er_icon;
                    break;
                case 3:
                    nameRes = R.string.detection_people;
                    iconRes = (deviceForSetting.isAIDevice() || deviceForSetting.isLightAIDevice()) ? R.drawable.detection_people_ai_icon : R.drawable.detection_people_icon;
                    break;
                case 17:
                    nameRes = R.string.detection_fd;
                    iconRes = R.drawable.detection_fd_icon;
                    break;
                case 18:
                    nameRes = R.string.detection_cd;
                    iconRes = R.drawable.detection_cd_icon;
                    break;
                case 15:
                    nameRes = R.string.detection_sc;
                    iconRes = R.drawable.detection_sc_icon;
                    break;
                case 16:
                    nameRes = R.string.detection_ae;
                    iconRes = R.drawable.detection_ae_icon;
                    break;
                case 14:
                    nameRes = R.string.detection_wfd;
                    iconRes = R.drawable.detection_wfd_icon;
                    break;
                case 11:
                    nameRes = R.string.detection_tl;
                    iconRes = R.drawable.detection_tl_icon;
                    break;
                case 12:
                    nameRes = R.string.detection_tt;
                    iconRes = R.drawable.detection_tt_icon;
                    break;
                case 13:
                    nameRes = R.string.detection_tlt;
                    iconRes = R.drawable.detection_tlt_icon;
                    break;
                case 19:
                    nameRes = R.string.detection_cry;
                    iconRes = R.drawable.detection_cry_icon;
                    break;
                case 20:
                    nameRes = R.string.detection_pir;
                    iconRes = R.drawable.detection_pir_icon;
                    break;
                case 24:
                    nameRes = R.string.detection_ed;
                    iconRes = R.drawable.detection_ed_icon;
                    break;
                case 25:
                    nameRes = R.string.detection_fod;
                    iconRes = R.drawable.detection_fod_icon;
                    break;
                case 32:
                    nameRes = R.string.detection_fall;
                    iconRes = R.drawable.detection_fall_icon;
                    break;
                default:
                    // Codes not listed get 0 for both resources.
                    nameRes = iconRes = 0;
                    break;
            }

            DetectionNotifyListBean bean = null;
            boolean soundAlarmOn = false;
            boolean lightAlarmOn = false;
            boolean siren = false;
            String devId = deviceForSetting.getDevID();
            // Uses the same key scheme as getSupportedDetections, but reads the per-type alarm
            // notification map.
            String key = DeviceSettingHelper.INSTANCE.getDetectionKey(devId, channelId, listType, type);
            Map<String, DetectionNotifyListBean> map = SettingManagerContext.INSTANCE.getDetectionNotifyMap();

            // A missing map or bean leaves all three flags false, so the row shows the no-alarm
            // text.
            if (map != null) {
                bean = map.get(key);
                if (bean != null) {
                    soundAlarmOn = bean.getSoundAlarmEnabled();
                    lightAlarmOn = bean.getLightAlarmEnabled();
                    siren = bean.getRbLightAlarmEnabled();
                }
            }
            tvName.setText(nameRes);
            ivIcon.setImageResource(iconRes);
            // Joins the enabled alarms with the list separator in the order sound, light, red-blue
            // light. Example: sound and red-blue on with light off gives sound, separator,
            // red-blue light.
            String status = "";
            if (soundAlarmOn) {
                status += getString(R.string.sound_alarm);
            }
            if (lightAlarmOn) {
                if (!status.isEmpty()) {
                    status += getString(R.string.list_separator);
                }
                status += getString(R.string.light_alarm);
            }
            if (siren) {
                if (!status.isEmpty()) {
                    status += getString(R.string.list_separator);
                }
                status += getString(R.string.red_blue_light_alarm);
            }
            TPViewUtils.setText(tvStatus, status.isEmpty() ? getString(R.string.no_alarm) : status);
            // A new listener is set on each bind and captures this row's type, so recycled rows
            // open the right detection page.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackProxy.INSTANCE.trackClick(v);
                    openDetectionSetting(type);
                }
            });
        }
    }

    /**
     * Passes the type and an alarm-entrance flag to the detection page. Request code 1502 makes
     * onActivityResult rebuild the list on return.
     */
    public final void openDetectionSetting(int detectionType) {
        Bundle extras = new Bundle();
        extras.putInt("setting_detection_type", detectionType);
        extras.putBoolean("setting_entrance_is_alarm", true);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(this.settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 1502, extras);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFirstShow() {
        // Fetches again with a loading dialog each time the base class reports the first show.
        this.fetchSettings(true);
    }

    public final void initTitleBar() {
        titleBar.updateCenterText(getString(R.string.warning_title));
        // The back arrow finishes the host activity rather than popping only this fragment.
        titleBar.updateLeftImage(R.drawable.title_bar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                settingActivity.finish();
            }
        });
    }

    @Override
    public void onChannelIndexChanged(int newIndex) {
        // Only switches the channel and starts the reload. The views are rebuilt once the
        // command-82 response leads to a successful loadAlarmInfo.
        this.channelId = newIndex;
        this.reloadSettings();
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked first, then routed by view id; clicks on any other id are only
        // tracked.
        TrackProxy.INSTANCE.trackClick(v);
        int clickId = v.getId();
        if (clickId == R.id.sound_alarm_rl) {
            openSoundLightSetting();
        } else if (clickId == R.id.plan_warning_rl) {
            openRecordPlan();
        } else if (clickId == R.id.alarm_setting_rl) {
            openAlarmSettingPage();
        }
    }

    @Override
    public void onItemViewClicked(SettingItemView settingItemView) {

    }

    @Override
    public void onItemSwitchClicked(SettingItemView settingItemView) {
        // Only the master alarm switch is handled, and it sends the toggle request to the device.
        if (settingItemView.getId() == R.id.alarm_setting_cb) {
            toggleAlarmSwitch();
        }
    }

    /**
     * The parameter shadows the alarmEnabled field. When it is false, the sound, light and plan
     * rows are hidden and nothing else changes. When it is true, each row is shown or hidden from
     * the device support flags, and its label comes from cached alarm info and plan data.
     */
    public final void refreshView(boolean alarmEnabled) {
        if (alarmEnabled) {
            //显示声音告警或是灯光告警
            soundAlarmLayout.setVisibility(View.VISIBLE);
            // An alarm type of 0 gives the default text. Any other type, or missing alarm info,
            // gives the other text.
            soundAlarmText.setText((alarmInfo != null && alarmInfo.getAlarmType() == 0) ? getString(R.string.alarm_type_default_text) : getString(R.string.alarm_type_other_text));
            if (deviceForSetting.isSupportSeparateAlarm()) {
                AlarmAudioTypeCapabilityBean bean = SettingManagerContext.INSTANCE.getAlarmAudioTypeCapability(channelId);
                // A missing capability counts as no per-event audio support, so the sound row can
                // still show.
                boolean eventAudio = bean != null && bean.IsSupportEventSeparateAudioAlarm();
                // 单独声音开关
                lightAlarmLayout.setVisibility(View.GONE);
                // Overrides the visibility set above: on separate-alarm devices the sound row
                // shows only when the device supports separate sound and per-event audio alarms
                // are not supported.
                soundAlarmLayout.setVisibility(!eventAudio && deviceForSetting.isSupportSeparateSoundAlarm() ? View.VISIBLE : View.GONE);
            } else {
                lightAlarmLayout.setVisibility(View.VISIBLE);
                if (deviceForSetting.isSupportDeviceAlarm() && !deviceForSetting.isSupportLightAlarm()) { //支持所有告警但是不支持灯光时
                    lightAlarmText.setText(getString(R.string.sound_alarm));
                } else if (!deviceForSetting.isSupportSoundAlarm() && deviceForSetting.isSupportLightAlarm()) {  //支持灯光但是不支持声音告警
                    soundAlarmLayout.setVisibility(View.GONE);
                    lightAlarmText.setText(getString(R.string.light_alarm));
                } else if (deviceForSetting.isSupportLightAlarm() && deviceForSetting.isSupportSoundAlarm()) {  //同时支持灯光和声音告警
                    AlarmInfoBean alarmInfoBean = SettingManagerContext.INSTANCE.getAlarmInfo(channelId);
                    // With no cached info, the mode is 0. Modes other than 1, 2 and 3 leave the
                    // light row's text unchanged.
                    int alarmMode = alarmInfoBean != null ? alarmInfoBean.getAlarmMode() : 0;
                    if (alarmMode == 1) {
                        lightAlarmText.setText(getString(R.string.sound_alarm));
                    } else if (alarmMode == 2) {
                        soundAlarmLayout.setVisibility(View.GONE);
                        lightAlarmText.setText(getString(R.string.light_alarm));
                    } else if (alarmMode == 3) {
                        lightAlarmText.setText(getString(R.string.sound_and_light_alarm));
                    }
                }
                // These are the same two single-option cases as the first two branches above. The
                // row then has nothing to pick, so its arrow and click are removed and the text
                // moves to the right edge.
                if ((deviceForSetting.isSupportDeviceAlarm() && !deviceForSetting.isSupportLightAlarm()) || (!deviceForSetting.isSupportSoundAlarm() && deviceForSetting.isSupportLightAlarm())) {
                    rootView.findViewById(R.id.alarm_setting_arrow).setVisibility(View.GONE);
                    lightAlarmLayout.setClickable(false);
                    // dp2px needs a context, so the layout change is skipped while the fragment
                    // has no activity.
                    if (getActivity() != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lightAlarmText.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.rightMargin = TPScreenUtils.dp2px(12, getActivity());
                        lightAlarmText.setLayoutParams(layoutParams);
                    }
                }
            }
            // 录像计划
            planLayout.setVisibility(View.VISIBLE);
            if (deviceForSetting.isSupportSeparateAlarm()) {
                // Separate-alarm devices show no plan summary here, since their plan lives in the
                // custom plan activity.
                planText.setText("");
            } else {
                // The alarm plan is read without a channel argument, unlike the alarm info above.
                planBean = SettingManagerContext.INSTANCE.getAlarmPlan();
                if (planBean != null && planBean.isPlanEnable()) {
                    // An enabled plan shows its start time, end time and weekdays, formatted
                    // through the settings activity.
                    planText.setText(getString(R.string.plan_time_format, planBean.getStartTimeString(settingActivity), planBean.getEndTimeString(settingActivity), planBean.getWeekdaysString(settingActivity)));
                } else {
                    planText.setText(getResources().getString(R.string.plan_disabled));
                }
            }
        } else {
            // With the master alarm off, all three rows are hidden; setupDetectionList hides the
            // detection section separately.
            TPViewUtils.setVisibility(View.GONE, lightAlarmLayout, soundAlarmLayout, planLayout);
        }
    }
}
