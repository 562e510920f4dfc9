/*
 * Shows and changes the sound and light alarm switches, and the sound choice, for one detection
 * type on one device channel. initArguments reads the arguments and the host activity's device and
 * channel, then refreshAlarmState copies that type's enable, support and sound-type values from
 * the linkage capability bean into fields. initViews binds those fields to three setting items.
 * Toggling a switch sends a request through appContext and keeps its returned id; the registered
 * event handler matches replies by id, re-reads state and updates the switch. Tapping the sound
 * item opens a modify activity with request code 1503, and its result refreshes the shown sound
 * name.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.LinkageCapabilityBean;
import com.jaltatia.ipc.bean.UserDefineAudioBean;

import java.util.List;

public class SettingSoundAndLightAlarmConfigFragment extends BaseModifyDeviceSettingInfoFragment implements SettingItemView.ItemClickListener {

    public static final String TAG = SettingSoundAndLightAlarmConfigFragment.class.getSimpleName();

    //告警开关
    private int soundSwitchRequestId;
    private int lightSwitchRequestId;
    private int audioTypeRequestId;

    /**
     * Set from the arguments, or -1 when the argument is absent; -1 matches no case in
     * refreshAlarmState, so the alarm fields keep their defaults (false and 0) and the title stays
     * empty.
     */
    private int detectionType;                              //侦测类型

    private String title;                                   //标题栏文本
    private int alarmAudioType;                             //告警音效提示：type
    private boolean soundAlarmEnabled;                      //告警音效提示：enabled
    private boolean lightAlarmEnabled;                      //告警灯光提示：eanble

    /**
     * Read once in initArguments and not refreshed later; it is one of the four conditions that
     * show the sound type item.
     */
    private boolean supportSeparateAudio;                   //内置告警音是否支持区分动检人形

    private SettingItemView soundSwitchItem;                //设置告警提示：侦测告警提示条目
    private SettingItemView alarmTypeItem;                  //设置告警提示：告警音效 条目
    private SettingItemView lightSwitchItem;                //设置告警提示：侦测告警灯光提示

    /**
     * The two support flags decide whether the sound and light items are visible at all; they are
     * refreshed with the other per-type values.
     */
    private boolean supportSoundAlarm;
    private boolean supportLightAlarm;

    /**
     * When true, the title bar shows the per-type title built in refreshAlarmState instead of the
     * generic warning title.
     */
    private boolean fromAlarmEntrance;                      //是否从消息页面进入的设置页面

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Replies are matched by comparing the event id with the stored request ids, so only a
            // reply to the most recent toggle of each kind is handled here.
            if (event.id == soundSwitchRequestId) {
                // The loading dialog is dismissed before the result is checked, so it closes on
                // both success and failure.
                dismissLoading();
                // param0 of 0 means success; otherwise param1 carries the error code turned into a
                // toast message.
                if (event.param0 == 0) {
                    // The state is re-read from the capability bean rather than flipping the local
                    // flag, so the switch shows whatever the bean reports once the reply arrives.
                    refreshAlarmState();
                    soundSwitchItem.setSwitchChecked(soundAlarmEnabled);
                    // The sound type item depends on soundAlarmEnabled, so its visibility must be
                    // re-evaluated whenever the sound switch changes, using the same four-way
                    // condition as initViews.
                    alarmTypeItem.setVisibility(deviceBean.isSupportPersonalizedAudio() && supportSeparateAudio && supportSoundAlarm && soundAlarmEnabled ? View.VISIBLE : View.GONE);
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == lightSwitchRequestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    // Only the light switch is updated here because no other item depends on
                    // lightAlarmEnabled.
                    refreshAlarmState();
                    lightSwitchItem.setSwitchChecked(lightAlarmEnabled);
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (event.id == audioTypeRequestId) {
                dismissLoading();
                if (event.param0 == 0) {
                    // On success this reply opens the sound type screen, the same path as tapping
                    // the item.
                    openAlarmTypeSetting();
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initArguments fills the fields that initViews reads, and the listener
        // is registered only after the views exist because the handler writes to them.
        View rootView = inflater.inflate(R.layout.fragment_sound_and_light_alarm_setting, container, false);
        initArguments();
        initViews(rootView);
        appContext.registerEventListener(eventHandler);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; each new view registers the handler again,
        // so it must be removed here or replies would still reach views that are gone.
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved; after recreation the state is read again from appContext in
        // onCreateView.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1503 is the request code passed by openAlarmTypeSetting; the result code is not checked,
        // so the state is re-read even when the user returns without choosing.
        if (requestCode == 1503) {
            // Re-reading sets alarmAudioType to the type now stored in the capability bean, which
            // getAlarmAudioName2 then turns into a name.
            refreshAlarmState();
            alarmTypeItem.setRightText(getAlarmAudioName2());
        }
    }

    @Override
    public void onItemClick(SettingItemView item) {
        // Only the sound type item reacts to a plain click; the two switch items are handled in
        // onSwitchClick.
        switch (item.getId()) {
            case R.id.setting_sound_alarm_type_item:
                openAlarmTypeSetting();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwitchClick(SettingItemView item) {
        switch (item.getId()) {
            case R.id.setting_sound_alarm_switch_item:
                toggleSoundAlarm();
                break;
            case R.id.setting_light_alarm_switch_item:
                toggleLightAlarm();
                break;
        }
    }

    private void openAlarmTypeSetting() {
        Bundle extras = new Bundle();
        // The detection type goes under the same key this fragment reads in initArguments, so the
        // opened screen knows which detection type to edit.
        extras.putInt("setting_detection_type", detectionType);
        // The request code 1503 must match the one checked in onActivityResult, otherwise the
        // sound name would not refresh on return.
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, SettingSoundAndLightAlarmConfigFragment.this,
                deviceBean.getDeviceID(), channelId,
                1503, extras);
    }

    private void toggleSoundAlarm() {
        // The request sets both flags together, so the current light value is passed unchanged and
        // only sound is inverted; for example, with sound on and light off it sends sound false
        // and light false.
        soundSwitchRequestId = appContext.devReqSetSmartEventAlarmMode(deviceBean.getDeviceID(), detectionType, !soundAlarmEnabled, lightAlarmEnabled, channelId);
        // A positive value is a request id to wait for; any other value is an error code shown at
        // once, and no reply is expected.
        if (soundSwitchRequestId > 0)
            showLoading("");
        else
            showToast(appContext.getErrorMessage(soundSwitchRequestId));
    }

    private void toggleLightAlarm() {
        // Mirror of toggleSoundAlarm: sound keeps its current value and light is inverted.
        lightSwitchRequestId = appContext.devReqSetSmartEventAlarmMode(deviceBean.getDeviceID(), detectionType, soundAlarmEnabled, !lightAlarmEnabled, channelId);
        if (lightSwitchRequestId > 0)
            showLoading("");
        else
            showToast(appContext.getErrorMessage(lightSwitchRequestId));
    }

    private void initArguments() {
        // Missing arguments fall back to -1 for the type and false for the entrance flag.
        detectionType = getArguments().getInt("setting_detection_type", -1);
        fromAlarmEntrance = getArguments().getBoolean("setting_entrance_is_alarm", false);                  //从消息页面进入（判断是否需要显示动态标题栏）

        // The host activity must be a DeviceSettingModifyActivity, or this cast throws; the device
        // and channel for every later call come from it.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();                 //chlID

        // Must run after deviceBean and channelId are set, because it looks up the capability bean
        // by them.
        refreshAlarmState();

        supportSeparateAudio = appContext.devGetAlarmAudioTypeCapabilityBean(deviceBean.getDeviceID(), channelId).IsSupportEventSeparateAudioAlarm();
    }

    /**
     * Every case reads the same five values from the bean's getters for one detection type; for
     * example, type 3 reads the Ppd getters and sets the human shape title.
     */
    private void refreshAlarmState() {
        // Reset first so a type with no case below leaves an empty title rather than the one from
        // a previous call; the other fields keep their old values in that case.
        title = "";
        LinkageCapabilityBean linkageCapabilityBean = appContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(), channelId);
        switch (detectionType) {
            case 0:
                title = getString(R.string.setting_motion_detection);

                soundAlarmEnabled = linkageCapabilityBean.isMdSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isMdLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportMdSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportMdLightAlarm();
                alarmAudioType = linkageCapabilityBean.getMdSoundAlarmType();
                break;

            case 1:
                title = getString(R.string.message_type_tamper);

                soundAlarmEnabled = linkageCapabilityBean.isOdSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isOdLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportOdSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportOdLightAlarm();
                alarmAudioType = linkageCapabilityBean.getOdSoundAlarmType();
                break;

            case 2:
                title = getString(R.string.setting_regional_invasion_detection);

                soundAlarmEnabled = linkageCapabilityBean.isIdSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isIdLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportIdSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportIdLightAlarm();
                alarmAudioType = linkageCapabilityBean.getIdSoundAlarmType();
                break;

            case 3:
                title = getString(R.string.setting_human_shape_detection);

                soundAlarmEnabled = linkageCapabilityBean.isPpdSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isPpdLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportPpdSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportPpdLightAlarm();
                alarmAudioType = linkageCapabilityBean.getPpdSoundAlarmType();
                break;

            case 4:
                title = getString(R.string.setting_line_crossing_detection);

                soundAlarmEnabled = linkageCapabilityBean.isLcdSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isLcdLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportLcdSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportLcdLightAlarm();
                alarmAudioType = linkageCapabilityBean.getLcdSoundAlarmType();
                break;
            case 5:
                title = getString(R.string.setting_enter_region);

                soundAlarmEnabled = linkageCapabilityBean.isErSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isErLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportErSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportErLightAlarm();
                alarmAudioType = linkageCapabilityBean.getErSoundAlarmType();
                break;

            case 6:
                title = getString(R.string.setting_leave_region);

                soundAlarmEnabled = linkageCapabilityBean.isLrSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isLrLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportLrSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportLrLightAlarm();
                alarmAudioType = linkageCapabilityBean.getLrSoundAlarmType();
                break;
            case 7:
                title = getString(R.string.setting_wander_detect);

                soundAlarmEnabled = linkageCapabilityBean.isWdSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isWdLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportWdSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportWdLightAlarm();
                alarmAudioType = linkageCapabilityBean.getWdSoundAlarmType();
                break;
            // Cases 0 to 18 are all covered, though not in numeric order; type 100, which has a
            // hint in setDetectionModeHint, has no case here.
            case 11:
                title = getString(R.string.setting_things_leave);

                soundAlarmEnabled = linkageCapabilityBean.isTlSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isTlLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportTlSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportTlLightAlarm();
                alarmAudioType = linkageCapabilityBean.getTlSoundAlarmType();
                break;
            case 12:
                title = getString(R.string.setting_things_take);

                soundAlarmEnabled = linkageCapabilityBean.isTtSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isTtLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportTtSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportTtLightAlarm();
                alarmAudioType = linkageCapabilityBean.getTtSoundAlarmType();
                break;
            case 13:
                title = getString(R.string.setting_things_leave_take);

                soundAlarmEnabled = linkageCapabilityBean.isTltSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isTltLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportTltSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportTltLightAlarm();
                alarmAudioType = linkageCapabilityBean.getTltSoundAlarmType();
                break;
            case 14:
                title = getString(R.string.setting_weak_focus_detect);

                soundAlarmEnabled = linkageCapabilityBean.isWfdSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isWfdLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportWfdSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportWfdLightAlarm();
                alarmAudioType = linkageCapabilityBean.getWfdSoundAlarmType();
                break;
            case 15:
                title = getString(R.string.setting_scene_change);

                soundAlarmEnabled = linkageCapabilityBean.isScSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isScLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportScSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportScLightAlarm();
                alarmAudioType = linkageCapabilityBean.getScSoundAlarmType();
                break;
            case 16:
                title = getString(R.string.setting_audio_exception);

                soundAlarmEnabled = linkageCapabilityBean.isAeSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isAeLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportAeSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportAeLightAlarm();
                alarmAudioType = linkageCapabilityBean.getAeSoundAlarmType();
                break;
            case 17:
                title = getString(R.string.setting_face_detect);

                soundAlarmEnabled = linkageCapabilityBean.isFdSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isFdLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportFdSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportFdLightAlarm();
                alarmAudioType = linkageCapabilityBean.getFdSoundAlarmType();
                break;

            case 18:
                title = getString(R.string.setting_car_detect);

                soundAlarmEnabled = linkageCapabilityBean.isCdSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isCdLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportCdSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportCdLightAlarm();
                alarmAudioType = linkageCapabilityBean.getCdSoundAlarmType();
                break;
            case 9:
                title = getString(R.string.setting_fast_move);

                soundAlarmEnabled = linkageCapabilityBean.isFmSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isFmLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportFmSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportFmLightAlarm();
                alarmAudioType = linkageCapabilityBean.getFmSoundAlarmType();
                break;
            case 10:
                title = getString(R.string.setting_park_detect);

                soundAlarmEnabled = linkageCapabilityBean.isPdSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isPdLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportPdSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportPdLightAlarm();
                alarmAudioType = linkageCapabilityBean.getPdSoundAlarmType();
                break;
            case 8:
                title = getString(R.string.setting_people_gather);

                soundAlarmEnabled = linkageCapabilityBean.isPgSoundAlarmEnable();
                lightAlarmEnabled = linkageCapabilityBean.isPgLightAlarmEnable();
                supportSoundAlarm = linkageCapabilityBean.isSupportPgSoundAlarm();
                supportLightAlarm = linkageCapabilityBean.isSupportPgLightAlarm();
                alarmAudioType = linkageCapabilityBean.getPgSoundAlarmType();
                break;
        }
    }

    //通过appContext获取名字
    private String getAlarmAudioName2() {
        // The name comes from the linkage capability bean for the current alarmAudioType, so
        // refreshAlarmState must have run first.
        LinkageCapabilityBean capability = appContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(), channelId);
        String result = capability.getAlarmAudioName(alarmAudioType);
        // A user-defined sound with the same id takes priority over the capability name; if there
        // is none and the capability name is empty, the custom ringtone string is shown. For
        // example, type 5 with a user sound 5 named Door gives Door.
        if (findUserDefineAudio(alarmAudioType) != null) {
            // findUserDefineAudio is called a second time here, which fetches and scans the list
            // again.
            result = findUserDefineAudio(alarmAudioType).getAudioName();
        } else if (result.isEmpty()) {
            result = getString(R.string.setting_ringtone_custom);
        }
        return result;
    }

    //判断是否自定义
    private UserDefineAudioBean findUserDefineAudio(int id) {
        // Linear scan that returns the first entry with a matching id, so with duplicate ids the
        // earlier entry wins; an empty list, or no match, gives null.
        List<UserDefineAudioBean> userDefineAudioBeen = appContext.devGetUserDefAudioAlarmList(deviceBean.getDeviceID(), channelId);
        for (int i = 0; i < userDefineAudioBeen.size(); i++) {
            if (userDefineAudioBeen.get(i).getAudioID() == id)
                return userDefineAudioBeen.get(i);
        }
        return null;
    }

    private void initViews(View rootView) {
        // The title bar is set up first, using the title chosen by refreshAlarmState and the
        // entrance flag.
        initTitleBar();

        // 设置告警模式：详细描述
        TextView detectionModeHintTV = (TextView) rootView.findViewById(R.id.setting_detection_alarm_mode_hint_tv);
        // The hint text is picked by detection type, independent of the support flags.
        setDetectionModeHint(detectionModeHintTV, detectionType);

        soundSwitchItem = (SettingItemView) rootView.findViewById(R.id.setting_sound_alarm_switch_item);
        alarmTypeItem = (SettingItemView) rootView.findViewById(R.id.setting_sound_alarm_type_item);
        lightSwitchItem = (SettingItemView) rootView.findViewById(R.id.setting_light_alarm_switch_item);

        // The whole sound section is hidden when the device does not support a sound alarm for
        // this type, not just the switch.
        ViewUtils.setVisibility(supportSoundAlarm ? View.VISIBLE : View.GONE, new View[]{rootView.findViewById(R.id.setting_sound_alarm_layout)});

        soundSwitchItem.setSwitchItemChecked(soundAlarmEnabled).
                setOnItemClickListener(this).setVisibility(supportSoundAlarm ? View.VISIBLE : View.GONE);
        // The sound type item shows only when the device supports personalised audio, the channel
        // separates audio by event, sound alarm is supported, and it is currently enabled; the
        // same condition is repeated in the event handler.
        alarmTypeItem.setLeftTopText(getAlarmAudioName2()).setOnItemClickListener(this).
                setVisibility(deviceBean.isSupportPersonalizedAudio() && supportSeparateAudio && supportSoundAlarm && soundAlarmEnabled ? View.VISIBLE : View.GONE);
        // The light switch only depends on its own support flag, so it can be visible while the
        // whole sound section is hidden.
        lightSwitchItem.setSwitchItemChecked(lightAlarmEnabled).
                setOnItemClickListener(this).setVisibility(supportLightAlarm ? View.VISIBLE : View.GONE);
    }

    private void initTitleBar() {
        titleBar.setLeftIcon(0);
        titleBar.setLeftClickListener(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity rather than popping only this fragment.
                settingActivity.finish();
            }
        });
        // The per-type title is used only when opened from the alarm entrance; with an unknown
        // type it would be the empty string.
        titleBar.setTitle(fromAlarmEntrance ? title : getString(R.string.setting_ipc_warning_title));
    }

    private void setDetectionModeHint(TextView hintTV, int detectionType) {
        // The motion detection hint is the default, so type 0 and any type without a case below,
        // including -1, show it.
        int hint = R.string.setting_ipc_warning_mode_hint_md;
        switch (detectionType) {
            case 1:
                hint = R.string.setting_ipc_warning_mode_hint_od;
                break;
            case 2:
                hint = R.string.setting_ipc_warning_mode_hint_id;
                break;
            case 3:
                hint = R.string.setting_ipc_warning_mode_hint_ppd;
                break;
            case 4:
                hint = R.string.setting_ipc_warning_mode_hint_lcd;
                break;
            case 5:
                hint = R.string.setting_ipc_warning_mode_hint_er;
                break;
            case 6:
                hint = R.string.setting_ipc_warning_mode_hint_lr;
                break;
            case 7:
                hint = R.string.setting_ipc_warning_mode_hint_wd;
                break;
            case 8:
                hint = R.string.setting_ipc_warning_mode_hint_pg;
                break;
            case 9:
                hint = R.string.setting_ipc_warning_mode_hint_fm;
                break;
            case 10:
                hint = R.string.setting_ipc_warning_mode_hint_pd;
                break;
            case 11:
                hint = R.string.setting_ipc_warning_mode_hint_tl;
                break;
            case 12:
                hint = R.string.setting_ipc_warning_mode_hint_tt;
                break;
            case 13:
                hint = R.string.setting_ipc_warning_mode_hint_tlt;
                break;
            case 14:
                hint = R.string.setting_ipc_warning_mode_hint_wfd;
                break;
            case 15:
                hint = R.string.setting_ipc_warning_mode_hint_sc;
                break;
            case 16:
                hint = R.string.setting_ipc_warning_mode_hint_ae;
                break;
            case 17:
                hint = R.string.setting_ipc_warning_mode_hint_fd;
                break;
            case 18:
                hint = R.string.setting_ipc_warning_mode_hint_cd;
                break;
            // Type 100 has a hint here but no branch in refreshAlarmState, so its switches keep
            // their default values.
            case 100:
                hint = R.string.setting_ipc_warning_mode_hint_fc;
                break;
        }
        // The resource id is resolved to text here, after the switch has chosen it.
        ViewUtils.setText(hintTV, getString(hint));
    }
}
