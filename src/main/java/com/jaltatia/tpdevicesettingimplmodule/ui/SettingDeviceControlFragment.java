/*
 * A fragment that builds the device control settings screen from one device's capabilities and
 * per-channel state. It shows or hides rows for the LED switch, flip/rotate, wide dynamic range,
 * night vision, OSD, voice call mode, mic and speaker volume, IR LED invisible mode, exposure
 * limit, smart dynamic light and time zone, and opens DeviceSettingModifyActivity pages for rows
 * with sub-settings. Startup runs initData, which resolves the device and calls refreshState and
 * refreshControlItems, then initItems. Async results from deviceSettingApi, cloudVoiceApi and the
 * singleton managers update the cached state in SettingManagerContext. On success they rerun
 * refreshState and initItems, so refreshState must fill deviceList and the lamp capabilities
 * before any row is built.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingHelper;

import app.audio.TimeZoneRepository;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.ScreenControlInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.WideDynamicInfo;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.LampCapabilityBean;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.utils.CommonHelper;

import kotlin.Unit;

import app.filter.codes.LampSettings;

import app.binding5.SettingDeviceControlBinding;

import app.mine.MineUpgradeNavigator;

import settings.AppSettings;

import app.track.TrackProxy;

import app.devicesetting.DeviceSettingManagerImpl;

public class SettingDeviceControlFragment extends BaseModifyDeviceSettingInfoFragment<SettingDeviceControlBinding> implements SettingItemView.OnItemViewClickListener, SettingDeviceConcerningLEDSwitchDialog.LedSwitchListener {

    /**
     * Used as the tag when the time-sync guide TipsDialog is shown.
     */
    public static final String TAG = "SettingDeviceControlFragment";
    /**
     * Lamp capability of the current channel for devices that are not strict multi-sensor IPCs,
     * filled by loadDeviceInfo and read by hasLedEnabledChannel.
     */
    public LampCapabilityBean lampCapability;
    /**
     * Lamp capabilities keyed by channel id, built only for strict multi-sensor IPCs in
     * loadDeviceInfo; iterated by openMultiChannelSettings and hasLedEnabledChannel.
     */
    public SparseArray<LampCapabilityBean> lampCapabilityArray;
    /**
     * Created on the first showLedSwitchDialog call and reused afterwards; whether it is showing
     * decides how setChannelLedEnabled applies a successful result.
     */
    public SettingDeviceConcerningLEDSwitchDialog ledSwitchDialog;
    public SettingItemView nightVisionItem;
    public SettingItemView channelItem;
    public SettingItemView flipRotateItem;
    public SettingItemView wideDynamicItem;
    public SettingItemView osdItem;
    public SettingItemView multiSensorSwitchItem;
    public LinearLayout micVolumeLayout;
    public TextView micVolumeText;
    public ImageView micVolumeIcon;
    public VolumeSeekBar micVolumeSeekBar;
    public LinearLayout speakerVolumeLayout;
    public TextView speakerVolumeText;
    public ImageView speakerVolumeIcon;
    public VolumeSeekBar speakerVolumeSeekBar;
    public SettingItemView irLedInvisibleItem;
    public SettingItemView exposureLimitItem;
    public SettingItemView smartDynamicLightItem;
    public SettingItemView voiceCallModeItem;
    /**
     * Mode last read by prepareVoiceCallMode; 1 is labelled two-way call, any other value normal
     * talk.
     */
    public int voiceCallMode;
    /**
     * One DeviceForSetting per channel, in getChannelIdList order, rebuilt by loadDeviceList only
     * for strict multi-sensor IPCs. Its list indices, not channel ids, are what getLedChannelList,
     * prepareVoiceCallMode and the mic and speaker counters return or store.
     */
    public ArrayList<DeviceForSetting> deviceList = new ArrayList<>();
    /**
     * -1 means no channel chosen yet; getMicChannelCount sets it to the first supporting index and
     * does not reset it between refreshes.
     */
    public int micChannelIndex = -1;
    public int speakerChannelIndex = -1;
    /**
     * Channel passed to the voice call mode page; chosen in prepareVoiceCallMode and left at -1 if
     * that never ran.
     */
    public int voiceCallChannelIndex = -1;
    /**
     * Snapshot taken in refreshState; most rows are hidden while it is false.
     */
    public boolean online;        //设备是否在线

    /**
     * State of the single multi_sensor_on_off switch, read from
     * SettingManagerContext.isAudioSwitchOn and flipped locally only after setLedSwitch succeeds.
     */
    public boolean audioSwitchOn;
    public boolean ledInvisibleOn;
    public boolean smartDynamicLightOn; //智能动态白光开关
    public SettingItemView timeZoneItem;
    /**
     * Time zone seen by the previous showTimeSyncGuide call; null until the first non-empty zone,
     * and the guide can only appear when the zone changes from this value.
     */
    public String lastTimeZone;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        // initData must run before initItems, because the row builders read deviceList,
        // lampCapabilityArray and the switch flags that refreshState fills.
        initData();
        initItems(rootView);
    }

    @Override
    public void onFirstShow() {
        // Requests the control data again with the loading dialog, even though initData already
        // issued the same requests during view init.
        refreshControlItems(true);
    }

    @Override
    public SettingDeviceControlBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return SettingDeviceControlBinding.inflate(inflater, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are ignored: any return from a modify page reloads state
        // and rebuilds every row, so changes made there appear here.
        refreshState();
        initItems(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared time zone cache, so checkTimeZoneSync on the next screen loads the
        // list again instead of reusing it.
        TimeZoneRepository.INSTANCE.clearTimeZones();
    }

    @Override
    public void onItemViewClicked(SettingItemView item) {
        // Dispatches on the clicked row's view id; ids not matched here do nothing.
        int identifier = item.getId();
        if (identifier == R.id.multi_sensor_channel) {
            openMultiChannelSettings();
        } else if (identifier == R.id.device_control_night_vision_sv) {
            openNightVisionSettings();
        } else if (identifier == R.id.device_control_voice_call_mode_sv) {
            openVoiceCallModeSettings();
        } else if (identifier == R.id.device_control_flip_rotate_sv) {
            openFlipRotateSettings();
        } else if (identifier == R.id.device_control_wdr_sv) {
            openWideDynamicSettings();
        } else if (identifier == R.id.device_control_osd_sv) {
            openOsdSettings();
        } else if (identifier == R.id.multi_sensor_on_off) {
            showLedSwitchDialog();
        } else if (identifier == R.id.setting_exposure_limit_minimum_shutter_sv) {
            openExposureLimitSettings();
        } else if (identifier == R.id.device_control_time_zone_sv) {
            openTimeZoneSettings();
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView item) {
        int identifier = item.getId();
        if (identifier == R.id.multi_sensor_on_off) {
            // Sends the inverse of the current switch flag for getCurrentChannelId; audioSwitchOn
            // itself is only flipped in the success callback of setChannelLedEnabled.
            setChannelLedEnabled(getCurrentChannelId(), !audioSwitchOn);
        } else if (identifier == R.id.setting_smart_light_invisible_state_sv) {
            toggleLedInvisibleMode();
        } else if (identifier == R.id.setting_smart_light_dynamic_turn_on_sv) {
            toggleSmartDynamicLight();
        }
    }

    @Override
    public void onChannelSwitchChanged(int channelId, boolean isOn) {
        // Called by the LED dialog for one channel's switch; the dialog row is toggled only after
        // the request succeeds.
        setChannelLedEnabled(channelId, isOn);
    }

    @Override
    public void refreshData() {
        // Silent refresh: passing false makes the requests use the activity-level loading state
        // instead of the loading dialog.
        refreshControlItems(false);
    }

    public final void initData() {
        // Outside DeviceSettingModifyActivity the device comes from the API's current device and
        // listType becomes -1, and refreshState then skips loadDeviceInfo.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        if (settingActivity != null) {
            deviceForSetting = settingActivity.getDeviceForSetting();
            listType = settingActivity.getListType();
        } else {
            deviceForSetting = deviceSettingApi.getCurrentDeviceSetting();
            listType = -1;
        }
        refreshState();
        refreshControlItems(true);
    }

    public final int getCurrentChannelId() {
        // For a strict multi-sensor IPC with exactly one LED-capable entry, the switch targets
        // that entry's deviceList index; for example, an LED list of [2] returns 2 even when
        // channelId is 0.
        if (deviceForSetting.isMultiSensorStrictIPC() && getLedChannelList().size() == 1) {
            return getLedChannelList().get(0);
        }
        return channelId;
    }

    public final void refreshControlItems(boolean needRefreshLoading) {
        if (deviceForSetting.isNVRChannelDevice(this.channelId)) {
            //Nvr 麦克风和音量设置支持情况主要判断Nvr通道
            if (!isLedSupported() && !deviceForSetting.isSupportMicrophoneVolume() && !deviceForSetting.isSupportSpeakerVolume()) {
                // An NVR channel without LED, mic volume or speaker volume support skips the voice
                // call mode query. If feature 1 is supported, only the stream setting request
                // runs; otherwise a silent refresh just clears the activity loading state.
                if (isNvrFeatureSupported(1)) {
                    requestVoiceCallSwitch(needRefreshLoading, false);
                } else if (!needRefreshLoading) {
                    setActivityLoading(false);
                }
            } else {
                // Any of LED, mic or speaker volume support sends the voice call mode query, whose
                // callback rebuilds the rows.
                requestVoiceCallMode(needRefreshLoading);
            }
        } else {
            // Devices that are not NVR channels query only when online; when offline no request is
            // sent and no loading state is changed.
            if (online) {
                //麦克风和音量设置不做具体判断
                requestVoiceCallMode(needRefreshLoading);
            }
        }
        // The exposure limit row is refreshed by its own request, which rebuilds only that row.
        if (online && deviceForSetting.isSupportAutoExposureLimitMinShutter()) {
            requestExposureLimit();
        }
        // Time zone support triggers syncTimeZone, which shows the loading dialog until its
        // callback arrives.
        if (deviceForSetting.isSupportMultiTimeZone()) {
            syncTimeZone();
        }
    }

    public final boolean isLedSupported() {
        // True when the device reports LED support and is either not an NVR or is the NVR itself
        // (channelId -1), or when it is a strict multi-sensor IPC with at least one LED-capable
        // entry in deviceList.
        return (deviceForSetting.isSupportLED() && (!deviceForSetting.isNVR() || this.channelId == -1)) || (deviceForSetting.isMultiSensorStrictIPC() && !getLedChannelList().isEmpty());
    }

    public final boolean isNvrFeatureSupported(int feature) {
        // The feature number is passed unchanged, together with device id, listType and current
        // channelId, to deviceSettingApi.checkFeatureSupported.
        return deviceSettingApi.checkFeatureSupported(deviceForSetting.getDeviceID(), listType, channelId, feature);
    }

    public final void openWideDynamicSettings() {
        // The numeric setting type selects which page DeviceSettingModifyActivity shows for the
        // current channel.
        openSettingPage(6, null);
    }

    public final void openFlipRotateSettings() {
        openSettingPage(25, null);
    }

    public final void openOsdSettings() {
        SettingOsdInfoActivity.launchFromFragment(this, settingActivity, deviceForSetting.getDeviceID(), listType, channelId);
    }

    public final void openNightVisionSettings() {
        openSettingPage(18, null);
    }

    public final void openVoiceCallModeSettings() {
        // Uses voiceCallChannelIndex from prepareVoiceCallMode rather than channelId, so the page
        // opens on a channel that actually supports the mode.
        openModifyActivity(5, null, voiceCallChannelIndex);
    }

    public final void openTimeZoneSettings() {
        openSettingPage(80, null);
    }

    public final void openMultiChannelSettings() {
        // Opens page type 18 on the current channel unless a strict multi-sensor IPC's current
        // channel lacks lamp mode support. In that case it scans lampCapabilityArray keys in
        // SparseArray's ascending order and opens the first supported channel; if none is
        // supported, it falls through to the current channel.
        int targetChannel = channelId;
        // 当前通道不支持时，打开第一个支持灯光设置的通道
        if (deviceForSetting.isMultiSensorStrictIPC()
                && !LampSettings.INSTANCE.isLampModeSupported(deviceForSetting.getDevID(), targetChannel, listType, lampCapabilityArray.get(channelId))) {
            for (int i = 0; i < lampCapabilityArray.size(); i++) {
                int keyChannel = lampCapabilityArray.keyAt(i);
                if (LampSettings.INSTANCE.isLampModeSupported(deviceForSetting.getDevID(), keyChannel, listType, lampCapabilityArray.get(keyChannel))) {
                    DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), keyChannel, listType, 18, null);
                    return;
                }
            }
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), targetChannel, listType, 18, null);
    }

    public final void openSettingPage(int settingType, Bundle bundle) {
        // All simple rows go through openModifyActivity with the current channelId; only the voice
        // call mode row passes a different channel.
        openModifyActivity(settingType, bundle, channelId);
    }

    public final void openModifyActivity(int settingType, Bundle bundle, int channelId) {
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelId, listType, settingType, bundle);
    }

    public final int getFirstChannelId() {
        // Used by refreshState to replace channelId -1 on strict multi-sensor IPCs; for other
        // devices, or when the id list is empty, the current channelId is returned unchanged.
        List<Integer> channelIdList = deviceForSetting.getChannelIdList();
        if (deviceForSetting.isMultiSensorStrictIPC() && !channelIdList.isEmpty()) {
            return channelIdList.get(0);
        }
        return channelId;
    }

    //刷新状态
    public final void refreshState() {
        //先更新设备信息，再获取开关状态
        if (this.settingActivity != null) {
            // Only a DeviceSettingModifyActivity host can refresh the device and lamp
            // capabilities; without one the existing deviceForSetting is reused.
            loadDeviceInfo();
        }

        online = deviceForSetting.isOnline();
        if (deviceForSetting.isMultiSensorStrictIPC()) {
            // deviceList must be rebuilt before getLedChannelList is used below, because that list
            // is derived from it.
            loadDeviceList();
            if (this.channelId == -1) {
                this.channelId = getFirstChannelId();
            }
        }
        //刷新开关状态
        if (!deviceForSetting.isMultiSensorStrictIPC() || getLedChannelList().size() <= 1) {
            // With two or more LED channels the single flag is not refreshed; those channels are
            // switched through the dialog, and audioSwitchOn keeps its previous value.
            audioSwitchOn = SettingManagerContext.INSTANCE.isAudioSwitchOn(getCurrentChannelId());
        }
        ledInvisibleOn = SettingManagerContext.INSTANCE.getLedInvisibleState();
        smartDynamicLightOn = SettingManagerContext.INSTANCE.isSmartDynamicLightOn(channelId);
    }

    public final void loadDeviceList() {
        // Cleared first so repeated refreshes do not append duplicate channels.
        deviceList.clear();
        for (int channelId : deviceForSetting.getChannelIdList()) {
            // Each entry is fetched from DeviceSettingManagerImpl by device id, channel id and
            // listType, so list position follows getChannelIdList order.
            DeviceForSetting channelDevice = DeviceSettingManagerImpl.INSTANCE.getDeviceForSetting(deviceForSetting.getDevID(), channelId, listType);
            deviceList.add(channelDevice);
        }
    }

    public final void loadDeviceInfo() {
        // Replaces the field with the activity's refreshed device. A strict multi-sensor IPC gets
        // a new capability array on every call; other devices only refresh lampCapability for the
        // current channelId.
        deviceForSetting = settingActivity.refreshDeviceForSetting();
        if (deviceForSetting.isMultiSensorStrictIPC()) {
            lampCapabilityArray = new SparseArray<>();
            for (int channelId : deviceForSetting.getChannelIdList()) {
                lampCapabilityArray.put(channelId, DeviceSettingHelper.INSTANCE.getLampCapability(deviceForSetting.getCloudDeviceID(), channelId, listType));
            }
        } else {
            lampCapability = DeviceSettingHelper.INSTANCE.getLampCapability(deviceForSetting.getCloudDeviceID(), channelId, listType);
        }
    }

    public final void updateLoading(boolean showLoading, boolean isCancelAble) {
        // Call pattern: (true, true) shows the loading dialog and (true, false) dismisses it; with
        // showLoading false, the second flag turns the activity loading state on or off. Callers
        // pass true before a request and false when it completes.
        if (showLoading) {
            if (isCancelAble) {
                showLoading("");
            } else {
                dismissLoading();
            }
        } else {
            setActivityLoading(isCancelAble);
        }
    }

    public final void initVoiceCallModeItem(View rootView) {
        voiceCallModeItem = rootView.findViewById(R.id.device_control_voice_call_mode_sv);
        int currentModeId = -1;
        // Text is left empty when prepareVoiceCallMode reports no single common mode; the row is
        // still made visible.
        if (prepareVoiceCallMode()) {
            currentModeId = voiceCallMode == 1 ? R.string.setting_device_control_voice_call_mode_two_way_call : R.string.setting_device_control_voice_call_mode_normal_talk;
        }
        String voiceCallMode = "";
        if (currentModeId != -1) {
            voiceCallMode = getString(currentModeId);
        }
        voiceCallModeItem.setOnItemViewClickListener(this)
                .setTwoLineWithRightTextStyle(voiceCallMode)
                .setVisibility(View.VISIBLE);
    }

    public final boolean isSpeechSupported() {
        // A strict multi-sensor IPC without the multi-channel rule only consults its first
        // channel. Otherwise any deviceList entry with speech support wins; if none match, the
        // device's own flag decides. Inside the loop the name refers to the entry, and after it to
        // the field.
        if (deviceForSetting.isMultiSensorStrictIPC() && !deviceForSetting.isSupportMultiChannelRule()) {
            return !deviceList.isEmpty() && deviceList.get(0).isSupportSpeech();
        } else {
            for (DeviceForSetting deviceForSetting : deviceList) {
                if (deviceForSetting.isSupportSpeech()) {
                    return true;
                }
            }
        }
        if (deviceForSetting.isSupportSpeech()) {
            return true;
        }
        return false;
    }

    public final boolean prepareVoiceCallMode() {
        boolean isVoiceCallModeSupported = true;
        // Besides returning whether one mode can be shown, this sets voiceCallMode and
        // voiceCallChannelIndex as side effects used by initVoiceCallModeItem and
        // openVoiceCallModeSettings.
        if (deviceForSetting.isMultiSensorStrictIPC()) {
            if (deviceForSetting.isSupportMultiChannelRule()) {
                // Collects the modes of entries supporting both voice call mode and speech. The
                // chosen index prefers the entry whose index equals channelId, otherwise the first
                // match, and it is not reset at the start, so an earlier value survives unless
                // overwritten. voiceCallMode ends as the last match's mode.
                HashSet<Integer> voiceCallModeSet = new HashSet<>();
                for (int i = 0; i < deviceList.size(); i++) {
                    DeviceForSetting deviceForSetting = deviceList.get(i);
                    if (deviceForSetting.isSupportVoiceCallMode() && deviceForSetting.isSupportSpeech()) {
                        if (channelId == i) {
                            voiceCallChannelIndex = channelId;
                        } else if (voiceCallChannelIndex == -1) {
                            voiceCallChannelIndex = i;
                        }
                        this.voiceCallMode = deviceForSetting.getVoiceCallMode();
                        voiceCallModeSet.add(deviceForSetting.getVoiceCallMode());
                    }
                }
                // Only one distinct mode counts as supported; for example, modes {1, 1} give size
                // 1 and a two-way call label, while {1, 0}, or no matching entries, give false and
                // an empty label.
                isVoiceCallModeSupported = voiceCallModeSet.size() == 1;
            } else {
                // Without the multi-channel rule, only the first channel's mode is used, and an
                // empty deviceList means no mode can be shown.
                if (!deviceList.isEmpty()) {
                    this.voiceCallMode = deviceList.get(0).getVoiceCallMode();
                    voiceCallChannelIndex = 0;
                } else {
                    isVoiceCallModeSupported = false;
                }
            }
        } else {
            this.voiceCallMode = deviceForSetting.getVoiceCallMode();
            voiceCallChannelIndex = channelId;
        }
        return isVoiceCallModeSupported;
    }

    public final boolean isVoiceCallSupported() {
        // Same shape as isSpeechSupported, but checks voice call mode support.
        if (deviceForSetting.isMultiSensorStrictIPC() && !deviceForSetting.isSupportMultiChannelRule()) {
            return !deviceList.isEmpty() && deviceList.get(0).isSupportVoiceCallMode();
        } else {
            for (DeviceForSetting deviceForSetting : deviceList) {
                if (deviceForSetting.isSupportVoiceCallMode()) {
                    return true;
                }
            }
        }
        if (deviceForSetting.isSupportVoiceCallMode()) {
            return true;
        }
        return false;
    }

    public final void requestVoiceCallMode(boolean showLoading) {
        // Starts the loading state, then sends the request; onSwitchResult receives the integer
        // result on the main scope and must close that loading state.
        updateLoading(showLoading, true);
        deviceSettingApi.setChannelValue(getMainScope(), deviceForSetting.getDevID(), channelId, listType, (it) -> onSwitchResult(showLoading, it));
    }

    public final void requestVoiceCallSwitch(final boolean showLoading, final boolean isSilentRefresh) {
        // When isSilentRefresh is true, onLoading shows nothing, but onResponse still runs
        // updateLoading(showLoading, false), which closes whatever loading state the caller
        // opened.
        deviceSettingApi.setStreamSetting(deviceForSetting.getDeviceID(), listType, channelId, new DevCallback() {
            @Override
            public void onLoading() {
                if (!isSilentRefresh) {
                    if (showLoading) {
                        showLoading("");
                    } else {
                        setActivityLoading(true);
                    }
                }
            }

            @Override
            public void onResponse(DevResponse response) {
                // The response is dropped when the activity is gone or destroyed, so rootView is
                // not touched after teardown.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    updateLoading(showLoading, false);
                    if (response.getError() < 0) {
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                    } else {
                        // A successful response reloads state and rebuilds all rows.
                        refreshState();
                        initItems(rootView);
                    }
                }
            }
        });
    }

    public final void syncTimeZone() {
        // The dialog opened here is dismissed in onTimeZoneSyncResult whatever the result.
        showLoading("");
        DeviceSettingManagerImpl.INSTANCE.loadIsNvr(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, this::onTimeZoneSyncResult);
    }

    /**
     * Preference key; once set to true, the time-sync guide is never shown again.
     */
    private static final String KEY_TIME_ZONE_SYNC_GUIDE_DISMISS = "mine_tool_time_sync_guide";

    private Unit onSwitchResult(boolean showLoading, Integer result) {
        // For an NVR channel with feature 1, the result of the first request is not checked; a
        // silent stream setting request follows, and its callback closes the loading state and
        // rebuilds.
        if (deviceForSetting.isNVR() && channelId != -1 && isNvrFeatureSupported(1)) {
            requestVoiceCallSwitch(showLoading, true);
        } else {
            updateLoading(showLoading, false);
            if (result < 0) {
                showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
            } else {
                refreshState();
                initItems(rootView);
            }
        }
        // The callback has a Kotlin function type, so it must return Unit.INSTANCE.
        return Unit.INSTANCE;
    }

    /**
     * Each row is initialised only when its support check passes; rows that are skipped keep
     * whatever visibility the layout gave them, except the channel row, which is hidden
     * explicitly. Because this runs again after each successful refresh, listeners and texts are
     * simply reset.
     */
    public final void initItems(View rootView) {
        initTitleBar();
        if (isLedSupported()) {
            initMultiSensorSwitch(rootView);
        }
        // Non-NVR devices always get the flip/rotate row; an NVR only for a specific channel
        // supporting feature 14 or 15. The row can still end up hidden inside initFlipRotateItem.
        if (!deviceForSetting.isNVR() || (channelId != -1
                && (isNvrFeatureSupported(14) || isNvrFeatureSupported(15)))) {
            initFlipRotateItem(rootView);
        }
        if (!deviceForSetting.isNVR() || (channelId != -1 && isNvrFeatureSupported(12))) {
            initWideDynamicItem(rootView);
        }
        if ((deviceForSetting.isNVRChannelDevice(channelId) && isNvrFeatureSupported(2)) || deviceForSetting.isIPC()) {
            //IPC 或 Nvr通道支持时才初始化
            initNightVisionItem(rootView);
        }
        //OSD显示开关
        //Nvr支持OSD设置或者单传感器IPC直接显示OSD开关，多传感器IPC
        if ((deviceForSetting.isNVRChannelDevice(channelId) && isNvrFeatureSupported(3) && !deviceForSetting.isSupportFishEye())
                || (deviceForSetting.isMultiSensorStrictIPC() && channelId != -1 && !deviceForSetting.isPanoramaCloseupDevice())
                || (deviceForSetting.getSubType() == 0 && !deviceForSetting.isSupportMultiSensor() && !deviceForSetting.isSupportFishEye())) {
            initOsdItem(rootView);
        }

        // listType 2 never shows the voice call mode row, whatever the capabilities.
        if (isSpeechSupported() && isVoiceCallSupported() && listType != 2) {
            // 支持对讲并且支持话音模式设置的 显示通话模式条目，多通道支持对讲的设备，只展示通道支持的通话模式中相同的通话模式
            initVoiceCallModeItem(rootView);
        }
        //设置开关、麦克风、音量设置
        if (hasLedEnabledChannel()) {
            initChannelItem(rootView);
        } else {
            TPViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.multi_sensor_channel));
        }
        // isMicVolumeSupported may set micChannelIndex through getMicChannelCount, which
        // initMicVolumeView then relies on.
        if (isMicVolumeSupported()) {
            initMicVolumeView(rootView);
        }

        if (isSpeakerVolumeSupported()) {
            initSpeakerVolumeView(rootView);
        }

        if (deviceForSetting.isSupportIRLEDInvisibleMode()) {
            initIrLedInvisibleItem(rootView);
        }

        if (deviceForSetting.isSupportAutoExposureLimitMinShutter()) {
            initExposureLimitItem(rootView);
        }

        if (deviceForSetting.isSupportSmartDynamicLight()) {
            initSmartDynamicLightItem(rootView);
        }

        if (deviceForSetting.isSupportMultiTimeZone()) {
            initTimeZoneItem(rootView);
        }
        // Must run after all row init calls, because it reads the visibility those calls set.
        updateContainerVisibility();
    }

    public final void initTimeZoneItem(View rootView) {
        timeZoneItem = rootView.findViewById(R.id.device_control_time_zone_sv);
        // Visible only while online. Its text starts empty and is filled by showTimeSyncGuide once
        // a non-empty zone is known.
        timeZoneItem.setSingleLineWithRightTextStyle("")
                .setVisibility(deviceForSetting.isOnline() && deviceForSetting.isSupportMultiTimeZone() ? View.VISIBLE : View.GONE);
        // For NVR channel devices the row has no arrow and no click listener, so it only displays
        // the zone.
        if (deviceForSetting.isNVRChannelDevice(channelId)) {
            timeZoneItem.setRightNextIvVisible(false);
        } else {
            timeZoneItem.setOnItemViewClickListener(this);
        }
        if (deviceForSetting.isSupportMultiTimeZone()) {
            checkTimeZoneSync();
        }
    }

    public final void showTimeSyncGuide() {
        String timeZone = deviceForSetting.getTimeZone();
        // An empty zone leaves both the row text and lastTimeZone untouched.
        if (!TextUtils.isEmpty(timeZone)) {
            // The guide is suppressed on the first call (lastTimeZone null), when the zone is
            // unchanged, or after the preference flag is set. So it appears at most once, the
            // first time a later call sees a different zone while app time zone sync is off.
            boolean timeSyncGuideDismissTag = lastTimeZone == null || lastTimeZone.equals(timeZone) ||
                    SPUtils.getBoolean(BaseApplication.instance, KEY_TIME_ZONE_SYNC_GUIDE_DISMISS, false);
            if (!timeSyncGuideDismissTag && !AppSettings.isTimeZoneSyncEnabled()) {
                // The flag is stored before the dialog is shown, so the guide does not come back
                // even if the dialog is cancelled.
                SPUtils.putBoolean(BaseApplication.instance, KEY_TIME_ZONE_SYNC_GUIDE_DISMISS, true);
                TipsDialog.newInstance(getResources().getString(R.string.setting_time_zone_sync_guide_tips),
                        "",
                        false, false)
                        .addButton(1, getString(R.string.common_cancel))
                        .addButton(2, getString(R.string.common_go_setting))
                        .setOnClickListener((button, dialog) -> onTimeSyncDialogClick(button, dialog))
                        .show(getParentFragmentManager(), TAG);
            }
            lastTimeZone = timeZone;
            timeZoneItem.updateRightTv(timeZone);
        }
    }

    private void onTimeSyncDialogClick(int button, TipsDialog dialog) {
        // Either button dismisses the dialog; only button 2 opens the tool manager.
        dialog.dismiss();
        if (button == 2) {
            MineUpgradeNavigator.INSTANCE.openToolManager(settingActivity);
        }
    }

    private Unit onTimeZoneCheckResult(Integer res) {
        // Any nonzero result from loading the time zones skips the guide without a message.
        if (res == 0) {
            showTimeSyncGuide();
        }
        return Unit.INSTANCE;
    }

    /**
     * On success it re-checks the time zone with the freshly loaded device data; on failure it
     * shows the error text for the code.
     */
    private Unit onTimeZoneSyncResult(Integer res) {
        dismissLoading();
        if (res == 0) {
            checkTimeZoneSync();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(res));
        }
        return Unit.INSTANCE;
    }

    public final void checkTimeZoneSync() {
        // Reuses zones already cached in TimeZoneRepository; otherwise loads them first and shows
        // the guide only if loading returns 0.
        if (TimeZoneRepository.INSTANCE.hasTimeZones()) {
            showTimeSyncGuide();
        } else {
            TimeZoneRepository.INSTANCE.loadTimeZones(getMainScope(), this::onTimeZoneCheckResult);
        }
    }

    public final void initTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_device_control_title));
        // The back arrow records the click for tracking and then finishes the host activity.
        titleBar.updateLeftImage(R.drawable.title_bar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                settingActivity.finish();
            }
        });
    }

    public final void initFlipRotateItem(View rootView) {
        flipRotateItem = rootView.findViewById(R.id.device_control_flip_rotate_sv);
        ScreenControlInfo screenControlInfo = null;
        // The screen control info is looked up by current channelId; when it is missing, flip and
        // rotate both stay 0.
        if (SettingManagerContext.INSTANCE.getScreenControlInfoArray() != null) {
            screenControlInfo = SettingManagerContext.INSTANCE.getScreenControlInfoArray().get(channelId);
        }
        int flip = 0;
        int rotate = 0;
        if (screenControlInfo != null) {
            flip = screenControlInfo.getFlipType();
            rotate = screenControlInfo.getRotateType();
        }

        int rightStringID = -1;
        String rightString = "";
        // A strict multi-sensor IPC without any cached screen control info gets empty right-hand
        // text.
        if (!deviceForSetting.isMultiSensorStrictIPC() || SettingManagerContext.INSTANCE.hasScreenControlInfo()) {
            if (deviceForSetting.isSupportCorridor()) {
                // Corridor devices map flip and rotate to one code: 0 to 3 label none, 90, 180 and
                // 270 degrees; any other code leaves the text empty.
                int newScreenCode = CommonHelper.mapCodeValue(flip, rotate);
                if (newScreenCode == 0) {
                    rightStringID = R.string.setting_device_control_flip_rotate_item_none;
                } else if (newScreenCode == 1) {
                    rightStringID = R.string.setting_device_control_flip_rotate_item_rotate_90_degree;
                } else if (newScreenCode == 2) {
                    rightStringID = R.string.setting_device_control_flip_rotate_item_rotate_180_degree;
                } else if (newScreenCode == 3) {
                    rightStringID = R.string.setting_device_control_flip_rotate_item_rotate_270_degree;
                }
            } else {
                // Other devices use only the flip value: 2 shows the 180-degree label, 3 the
                // 270-degree label, and anything else empty text.
                if (flip == 2) {
                    rightStringID = R.string.setting_device_control_flip_rotate_item_rotate_180_degree;
                } else if (flip == 3) {
                    rightStringID = R.string.setting_device_control_flip_rotate_item_rotate_270_degree;
                }
            }

            if (rightStringID != -1) {
                rightString = getString(rightStringID);
            }
        }

        // Hidden when offline or when scene flip is unsupported for this channel, even though the
        // text was computed.
        flipRotateItem.setOnItemViewClickListener(this)
                .setTwoLineWithRightTextStyle(rightString)
                .setVisibility(!online || !deviceForSetting.isSupportScenceFlip(channelId) ? View.GONE : View.VISIBLE);
    }

    public final void initWideDynamicItem(View rootView) {
        WideDynamicInfo wideDynamicInfo = null;

        boolean enable = false;
        int gainLevel = 0;
        // When the feature is off, the right text stays empty and cached info is not read.
        boolean isWideDynamicSupport = SettingManagerContext.INSTANCE.isWideDynamicEnabled();
        if (SettingManagerContext.INSTANCE.getWideDynamicInfoArray() != null && isWideDynamicSupport) {
            wideDynamicInfo = SettingManagerContext.INSTANCE.getWideDynamicInfoArray().get(channelId);
            if (wideDynamicInfo != null) {
                enable = wideDynamicInfo.getEnable();
                // 增益映射为档位
                gainLevel = (wideDynamicInfo.getGain() / 25) + 1;
            }
        }

        String rightString = "";
        if (isWideDynamicSupport) {
            // An enabled channel shows its level number; a disabled one shows the off text.
            rightString = enable ? String.valueOf(gainLevel) : getString(R.string.common_just_off);
        }
        wideDynamicItem = rootView.findViewById(R.id.device_control_wdr_sv);
        wideDynamicItem.setOnItemViewClickListener(this)
                .setTwoLineWithRightTextStyle(rightString)
                .setVisibility(!online ? View.GONE : View.VISIBLE);
    }

    public final void initOsdItem(View rootView) {
        osdItem = rootView.findViewById(R.id.device_control_osd_sv);
        // The right text is always empty; the row is shown only while the device is online.
        osdItem.setSingleLineWithRightTextStyle("")
                .setOnItemViewClickListener(this)
                .setVisibility(!deviceForSetting.isOnline() ? View.GONE : View.VISIBLE);
    }

    private void openMicChannelSettings(int index, View view) {
        // Opens page type 801 on the channel index passed in from the mic row.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), index, listType, 801, null);
    }

    private void openSpeakerChannelSettings(int index, View view) {
        // Opens page type 802 on the channel index passed in from the speaker row.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), index, listType, 802, null);
    }

    public final void initMultiSensorSwitch(View rootView) {
        multiSensorSwitchItem = rootView.findViewById(R.id.multi_sensor_on_off);
        // Visible only while online; every call re-registers this fragment as the listener.
        multiSensorSwitchItem.setOnItemViewClickListener(this)
                .setVisibility(online ? View.VISIBLE : View.GONE);
        // With zero or one LED channel the row becomes a switch bound to audioSwitchOn. With more,
        // it keeps its item style, and a click opens showLedSwitchDialog through
        // onItemViewClicked.
        if (!deviceForSetting.isMultiSensorStrictIPC() || getLedChannelList().size() <= 1) {
            multiSensorSwitchItem.setSingleLineWithSwitchStyle(audioSwitchOn)
                    .setClickable(false);
        }
    }

    public final void initChannelItem(View rootView) {
        channelItem = rootView.findViewById(R.id.multi_sensor_channel);
        // Shown only while online; the row opens openMultiChannelSettings.
        channelItem.setOnItemViewClickListener(this)
                .setVisibility(online ? View.VISIBLE : View.GONE);
    }

    public final void initNightVisionItem(View rootView) {
        nightVisionItem = rootView.findViewById(R.id.device_control_night_vision_sv);
        // The night vision row carries no value text; the detail page is opened through
        // onItemViewClicked.
        nightVisionItem.setSingleLineWithRightTextStyle("")
                .setOnItemViewClickListener(this)
                .setVisibility(deviceForSetting.isOnline() ? View.VISIBLE : View.GONE);
    }

    public final void initMicVolumeView(View rootView) {
        micVolumeLayout = rootView.findViewById(R.id.device_control_microphone_volume_volume_layout);
        micVolumeText = rootView.findViewById(R.id.device_control_microphone_volume_volume_text_tv);
        micVolumeIcon = rootView.findViewById(R.id.device_control_microphone_volume_icon_iv);
        micVolumeSeekBar = rootView.findViewById(R.id.device_control_microphone_volume_volume_sb);
        // A device-level mic volume uses channelId; otherwise it uses the first mic-capable index
        // found by getMicChannelCount, which isMicVolumeSupported ran earlier in initItems.
        int currentChannel = deviceForSetting.isSupportMicrophoneVolume() ? channelId : micChannelIndex;
        if (online) {
            TPViewUtils.setVisibility(View.VISIBLE, micVolumeLayout);
            RelativeLayout volumeValueLayout = rootView.findViewById(R.id.device_control_microphone_volume_volume_value_layout);
            // One slider is shown when the device is not a strict multi-sensor IPC or has at most
            // one mic channel. Otherwise the value is hidden, an arrow is shown, and tapping opens
            // the per-channel mic page.
            if (!deviceForSetting.isMultiSensorStrictIPC() || getMicChannelCount() <= 1) {
                TPViewUtils.setVisibility(View.VISIBLE, volumeValueLayout, micVolumeText);
                TPViewUtils.setVisibility(View.GONE, micVolumeIcon);
                setMicVolumeProgress(SettingManagerContext.INSTANCE.getMicVolume(currentChannel));
                // While dragging only the percentage text changes; the volume request is sent
                // once, when the touch finishes.
                micVolumeSeekBar.setResponseOnTouch(new VolumeSeekBar.ResponseOnTouch() {
                    @Override
                    public void onTouchResponse(int posValue) {
                        micVolumeText.setText(String.valueOf(posValue).concat("%"));
                    }

                    @Override
                    public void onTouchFinish(int posValue) {
                        setMicVolume(currentChannel, posValue);
                    }
                });
                micVolumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Stops the scroll container from intercepting drags on the slider;
                        // returning false still lets the seek bar handle the event.
                        NestedScrollView nestedScrollView = rootView.findViewById(R.id.settings_scroll_container);
                        nestedScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
            } else {
                TPViewUtils.setVisibility(View.GONE, volumeValueLayout, micVolumeText);
                TPViewUtils.setVisibility(View.VISIBLE, micVolumeIcon);
                micVolumeLayout.setOnClickListener(v -> openMicChannelSettings(currentChannel, v));
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, micVolumeLayout);
        }
    }

    public final void setMicVolume(int channelId, int volume) {
        // Sends the new volume for the given channel through queryVoiceSetting.
        cloudVoiceApi.queryVoiceSetting(deviceForSetting.getCloudDeviceID(), volume, channelId, listType, new DevCallback() {
            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onResponse(DevResponse response) {
                // The cache is updated only on success, but the slider is reset from the cache
                // either way, so a failed request snaps back to the previous volume.
                if (response.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else {
                    SettingManagerContext.INSTANCE.setMicVolume(channelId, volume);
                }
                setMicVolumeProgress(SettingManagerContext.INSTANCE.getMicVolume(channelId));
                dismissLoading();
            }
        });
    }

    public final void setMicVolumeProgress(final int progress) {
        // The progress is posted to the seek bar's message queue, while the text is updated at
        // once.
        micVolumeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                micVolumeSeekBar.setProgress(progress);
            }
        });
        micVolumeText.setText(String.valueOf(progress).concat("%"));
    }

    public final void initSpeakerVolumeView(View rootView) {
        speakerVolumeLayout = rootView.findViewById(R.id.device_control_speaker_volume_volume_layout);
        speakerVolumeText = rootView.findViewById(R.id.device_control_speaker_volume_volume_text_tv);
        speakerVolumeIcon = rootView.findViewById(R.id.device_control_speaker_volume_icon_iv);
        speakerVolumeSeekBar = rootView.findViewById(R.id.device_control_speaker_volume_volume_sb);
        // Same channel choice as the mic row, using speakerChannelIndex from
        // getSpeakerChannelCount.
        int currentChannel = deviceForSetting.isSupportSpeakerVolume() ? channelId : speakerChannelIndex;
        if (online) {
            TPViewUtils.setVisibility(View.VISIBLE, speakerVolumeLayout);
            RelativeLayout volumeValueLayout = rootView.findViewById(R.id.device_control_speaker_volume_volume_value_layout);
            // Mirrors the mic row: a single slider for one speaker channel or none, otherwise a
            // tap opens the per-channel speaker page.
            if (!deviceForSetting.isMultiSensorStrictIPC() || getSpeakerChannelCount() <= 1) {
                TPViewUtils.setVisibility(View.VISIBLE, volumeValueLayout, speakerVolumeText);
                TPViewUtils.setVisibility(View.GONE, speakerVolumeIcon);
                setSpeakerVolumeProgress(SettingManagerContext.INSTANCE.getSpeakerVolume(currentChannel));
                speakerVolumeSeekBar.setResponseOnTouch(new VolumeSeekBar.ResponseOnTouch() {
                    @Override
                    public void onTouchResponse(int posValue) {
                        speakerVolumeText.setText(String.valueOf(posValue).concat("%"));
                    }

                    @Override
                    public void onTouchFinish(int posValue) {
                        setSpeakerVolume(currentChannel, posValue);
                    }
                });
                speakerVolumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        NestedScrollView nestedScrollView = rootView.findViewById(R.id.settings_scroll_container);
                        nestedScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
            } else {
                TPViewUtils.setVisibility(View.GONE, volumeValueLayout, speakerVolumeText);
                TPViewUtils.setVisibility(View.VISIBLE, speakerVolumeIcon);
                speakerVolumeLayout.setOnClickListener(v -> openSpeakerChannelSettings(currentChannel, v));
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, speakerVolumeLayout);
        }
    }

    public final void setSpeakerVolume(int channelId, int volume) {
        // Sends the new speaker volume through queryCloudVoiceStatus; as with the mic, failure
        // restores the cached value on the slider.
        cloudVoiceApi.queryCloudVoiceStatus(deviceForSetting.getCloudDeviceID(), volume, channelId, listType, new DevCallback() {
            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onResponse(DevResponse response) {
                if (response.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else {
                    SettingManagerContext.INSTANCE.setSpeakerVolume(channelId, volume);
                }
                setSpeakerVolumeProgress(SettingManagerContext.INSTANCE.getSpeakerVolume(channelId));
                dismissLoading();
            }
        });
    }

    public final void setSpeakerVolumeProgress(final int progress) {
        speakerVolumeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                speakerVolumeSeekBar.setProgress(progress);
            }
        });
        speakerVolumeText.setText(String.valueOf(progress).concat("%"));
    }

    public final void updateContainerVisibility() {
        // Shows the container as soon as one child is visible; if every row is GONE, the whole
        // container is hidden.
        LinearLayout settingItemContainer = rootView.findViewById(R.id.device_control_setting_item_container);
        for (int i = 0; i < settingItemContainer.getChildCount(); i++) {
            if (settingItemContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                settingItemContainer.setVisibility(View.VISIBLE);
                return;
            }
        }
        settingItemContainer.setVisibility(View.GONE);
    }

    public final void showLedSwitchDialog() {
        if (ledSwitchDialog == null) {
            // Built once with the LED channel list at first open; later opens reuse that list,
            // while the style and listener are reapplied each time.
            ledSwitchDialog = new SettingDeviceConcerningLEDSwitchDialog(deviceForSetting, getLedChannelList());
        }
        ledSwitchDialog.setShowBottom(true)
                .setDimAmount(0.3F);
        ledSwitchDialog.setListener(this);
        ledSwitchDialog.show(getParentFragmentManager());
    }

    public final ArrayList<Integer> getLedChannelList() {
        ArrayList<Integer> list = new ArrayList<>();
        // Returns deviceList indices, not channel ids. Without the multi-channel rule, a strict
        // multi-sensor IPC yields at most [0]; otherwise, for example, LED flags [true, false,
        // true] give [0, 2].
        if (deviceForSetting.isMultiSensorStrictIPC() && !deviceForSetting.isSupportMultiChannelRule()) {
            if (!deviceList.isEmpty() && deviceList.get(0).isSupportLED()) {
                list.add(0);
            }
        } else {
            for (int i = 0; i < deviceList.size(); i++) {
                DeviceForSetting deviceForSetting = deviceList.get(i);
                if (deviceForSetting.isSupportLED()) {
                    list.add(i);
                }
            }
        }
        return list;
    }

    public final void initIrLedInvisibleItem(View rootView) {
        irLedInvisibleItem = rootView.findViewById(R.id.setting_smart_light_invisible_state_sv);
        // Shown only when the device is online and supports IR LED invisible mode; the switch
        // starts from ledInvisibleOn.
        irLedInvisibleItem.setOnItemViewClickListener(this)
                .setSubTitleTvSingleLine(false)
                .setTwoLineWithSwitchStyle(ledInvisibleOn)
                .setVisibility(!deviceForSetting.isOnline() || !deviceForSetting.isSupportIRLEDInvisibleMode() ? View.GONE : View.VISIBLE);
    }

    public final void toggleLedInvisibleMode() {
        // Requests the inverse of ledInvisibleOn; the flag, the cached state and the switch change
        // only after a success response.
        deviceSettingApi.setPrivacy(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, !ledInvisibleOn, new DevCallback() {
            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else {
                    ledInvisibleOn = !ledInvisibleOn;
                    SettingManagerContext.INSTANCE.setLedInvisibleState(ledInvisibleOn);
                    irLedInvisibleItem.updateSwitchStatus(ledInvisibleOn);
                }
            }
        });
    }

    public final void setChannelLedEnabled(int channelId, boolean enabled) {
        // The loading dialog is closed before the error code is checked, so it closes on both
        // success and failure.
        deviceSettingApi.setLedSwitch(deviceForSetting.getDevID(), enabled, listType, channelId, new DevCallback() {
            @Override
            public void onLoading() {
                showLoading("");
            }

            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                } else {
                    // On success the channel state is cached. If the dialog is open, its row at
                    // this channel's position in getLedChannelList is toggled; otherwise the
                    // single switch flag is flipped and shown.
                    SettingManagerContext.INSTANCE.setLedSwitchStatus(channelId, enabled);
                    if (ledSwitchDialog != null && ledSwitchDialog.isShowing()) {
                        ledSwitchDialog.toggleChannel(getLedChannelList().indexOf(channelId));
                    } else {
                        audioSwitchOn = !audioSwitchOn;
                        multiSensorSwitchItem.updateSwitchStatus(audioSwitchOn);
                    }
                }
            }
        });
    }

    public final void initExposureLimitItem(View rootView) {
        exposureLimitItem = rootView.findViewById(R.id.setting_exposure_limit_minimum_shutter_sv);
        // Both values come from SettingManagerContext, which requestExposureLimit refreshes before
        // rebuilding this row.
        boolean isOn = SettingManagerContext.INSTANCE.isExposureLimitOn(channelId);
        boolean isVisible = SettingManagerContext.INSTANCE.isExposureLimitVisible(channelId);
        exposureLimitItem.setOnItemViewClickListener(this)
                .setTwoLineWithRightTextStyle(getString(isOn ? R.string.exposure_limit_shutter_on : R.string.exposure_limit_shutter_off))
                .setVisibility(online && isVisible ? View.VISIBLE : View.GONE);
    }

    /** Reads the channel's exposure; the shortest-shutter row shows once the camera says it exposes automatically. */
    public final void requestExposureLimit() {
        // A nonzero error leaves the row as it was; the rebuild also needs the fragment attached
        // and its view present.
        DeviceSettingManagerImpl.INSTANCE.loadExposureLimit(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType, (error) -> {
            if (getActivity() != null && rootView != null && error == 0) {
                initExposureLimitItem(rootView);
            }
            return Unit.INSTANCE;
        });
    }

    public final void openExposureLimitSettings() {
        openSettingPage(79, null);
    }

    public final void initSmartDynamicLightItem(View rootView) {
        smartDynamicLightItem = rootView.findViewById(R.id.setting_smart_light_dynamic_turn_on_sv);
        // Visible only while online; the switch starts from smartDynamicLightOn, which
        // refreshState reads for the current channel.
        smartDynamicLightItem.setOnItemViewClickListener(this)
                .setTwoLineWithSwitchStyle(smartDynamicLightOn)
                .setVisibility(online ? View.VISIBLE : View.GONE);
    }

    public final void toggleSmartDynamicLight() {
        showLoading("");
        // Requests the inverse of smartDynamicLightOn; the result code goes to
        // onSmartDynamicLightResult.
        deviceSettingApi.setMotionDetect(getMainScope(), deviceForSetting.getDevID(), channelId, listType, !smartDynamicLightOn, this::onSmartDynamicLightResult);
    }

    private Unit onSmartDynamicLightResult(Integer res) {
        dismissLoading();
        // Only result 0 flips the flag and updates the switch; any other code shows its error
        // text.
        if (res == 0) {
            smartDynamicLightOn = !smartDynamicLightOn;
            smartDynamicLightItem.updateSwitchStatus(smartDynamicLightOn);
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(res));
        }
        return Unit.INSTANCE;
    }

    public final boolean hasLedEnabledChannel() {
        // A strict multi-sensor IPC counts when any channel in lampCapabilityArray supports lamp
        // mode; other devices check only lampCapability for the current channel.
        if (deviceForSetting.isMultiSensorStrictIPC()) {
            for (int i = 0; i < lampCapabilityArray.size(); i++) {
                if (LampSettings.INSTANCE.isLampModeSupported(deviceForSetting.getDevID(), lampCapabilityArray.keyAt(i), listType, lampCapabilityArray.valueAt(i))) {
                    return true;
                }
            }
            return false;
        } else {
            return LampSettings.INSTANCE.isLampModeSupported(deviceForSetting.getDevID(), channelId, listType, lampCapability);
        }
    }

    public final boolean isMicVolumeSupported() {
        // The count call also sets micChannelIndex, which initMicVolumeView uses when the
        // device-level flag is false.
        return deviceForSetting.isSupportMicrophoneVolume() || (deviceForSetting.isMultiSensorStrictIPC() && getMicChannelCount() > 0);
    }

    public final boolean isSpeakerVolumeSupported() {
        return deviceForSetting.isSupportSpeakerVolume() || (deviceForSetting.isMultiSensorStrictIPC() && getSpeakerChannelCount() > 0);
    }

    public final int getMicChannelCount() {
        int count = 0;
        // Without the multi-channel rule only the first entry counts, giving 0 or 1. Otherwise
        // every entry counts; for example, flags [false, true, true] give 2 and set
        // micChannelIndex to 1 if it was still -1.
        if (deviceForSetting.isMultiSensorStrictIPC() && !deviceForSetting.isSupportMultiChannelRule()) {
            if (!deviceList.isEmpty() && deviceList.get(0).isSupportMicrophoneVolume()) {
                count = 1;
                micChannelIndex = 0;
            }
        } else {
            for (int i = 0; i < deviceList.size(); i++) {
                DeviceForSetting deviceForSetting = deviceList.get(i);
                if (deviceForSetting.isSupportMicrophoneVolume()) {
                    count++;
                    if (micChannelIndex == -1) {
                        micChannelIndex = i;
                    }
                }
            }
        }
        return count;
    }

    public final int getSpeakerChannelCount() {
        int count = 0;
        // Same counting as getMicChannelCount, applied to speaker volume and speakerChannelIndex.
        if (deviceForSetting.isMultiSensorStrictIPC() && !deviceForSetting.isSupportMultiChannelRule()) {
            if (!deviceList.isEmpty() && deviceList.get(0).isSupportSpeakerVolume()) {
                count = 1;
                speakerChannelIndex = 0;
            }
        } else {
            for (int i = 0; i < deviceList.size(); i++) {
                DeviceForSetting deviceForSetting = deviceList.get(i);
                if (deviceForSetting.isSupportSpeakerVolume()) {
                    count++;
                    if (speakerChannelIndex == -1) {
                        speakerChannelIndex = i;
                    }
                }
            }
        }
        return count;
    }

}
