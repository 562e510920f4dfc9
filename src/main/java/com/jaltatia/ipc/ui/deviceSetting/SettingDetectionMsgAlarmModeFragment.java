/*
 * Shows one of four alarm modes (none, sound, light, or both) for a detection type taken from the
 * fragment arguments, and lets the user change it. At view creation it loads the device, the
 * channel and the current alarm state. It then hides the options the device reports as unsupported
 * and puts the check icon on the option that matches the stored sound and light flags. A click
 * sends a set request and stores the returned id. The matching app event later reloads the state
 * and moves the check icon, or shows an error toast. The event listener is registered in
 * onCreateView and removed in onDestroyView, so events are handled only while the view exists.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.FaceComparisonGroupInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.LinkageCapabilityBean;

public class SettingDetectionMsgAlarmModeFragment extends BaseModifyDeviceSettingInfoFragment implements SettingItemView.ItemClickListener {
    public static final String TAG = SettingDetectionMsgAlarmModeFragment.class.getSimpleName();

    /**
     * The four mutually exclusive options; updateSelectedItems makes the check icon visible on
     * exactly one of them at a time.
     */
    private SettingItemView noneItem;
    private SettingItemView soundItem;
    private SettingItemView lightItem;
    private SettingItemView bothItem;

    // Detection type passed in arguments; 100 stands for face comparison
    private int detectionType;

    /**
     * Snapshot of the device's alarm support and enabled flags for this channel. It is read at
     * load time and read again only after a successful alarm mode request, so it can lag behind
     * changes made elsewhere.
     */
    private LinkageCapabilityBean linkageCapability;

    /**
     * Ids returned by the two set requests, kept so onAppEvent can tell which reply belongs to
     * which request. A positive value means the request was accepted; otherwise the value itself
     * is passed to getErrorMessage.
     */
    private int alarmModeRequestId;
    private int faceComparisonRequestId;

    /**
     * Loaded only when detectionType is 100 and stays null otherwise; every use of it sits behind
     * a detectionType == 100 check.
     */
    private FaceComparisonGroupInfo faceComparisonGroupInfo;

    /**
     * Forwards every received event to onAppEvent. One instance is kept in a field so that the
     * same object is passed to both register and unregister.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            onAppEvent(event);
        }
    };

    /**
     * Data must be loaded before initAlarmModeViews runs, because the view setup reads
     * detectionType and linkageCapability to choose the hint, the visibility and the check mark.
     */
    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_setting_detection_msg_alarm_mode, container, false);
        loadDeviceInfo();
        initAlarmModeViews(mainView);
        appContext.registerEventListener(appEventHandler);
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in onCreateView. Without it, a late reply could call
        // updateSelectedItems on item views from a layout that has already been destroyed.
        appContext.unregisterEventListener(appEventHandler);
    }

    /**
     * Fills the inherited settingActivity, deviceBean and channelId fields plus the local state.
     * The cast throws if the host activity is not a DeviceSettingModifyActivity.
     */
    private void loadDeviceInfo() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();
        // A missing key yields -1, which matches no detection branch. In that case all four items
        // keep their layout visibility, "none" is checked, and the md hint is shown.
        detectionType = getArguments().getInt("setting_detection_type", -1);
        linkageCapability = appContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(),channelId);

        if (detectionType == 100) {
            // The white mode flag from the device bean selects which face comparison group is
            // read. The same flag is passed again when that group is written in
            // requestSetFaceComparisonAlarmMode.
            faceComparisonGroupInfo = appContext.devGetFaceComparisonCurrentModeGroupInfo(deviceBean.getDeviceID(), channelId, deviceBean.isFaceComparisonWhiteMode());
        }
    }

    /**
     * Only events whose id equals a stored request id are handled; all others are ignored. For
     * example, if the request returned 7, an event with id 7 and param0 0 reloads the state and
     * refreshes the check mark. An event with id 7 and a non-zero param0 instead shows the message
     * for the code in param1. The loading indicator is dismissed in both outcomes.
     */
    private void onAppEvent(IPCAppEvent.AppEvent event) {
        if (event.id == alarmModeRequestId) {
            dismissLoading();
            if (event.param0 == 0) {
                // Reads the state back from appContext rather than applying the clicked values.
                // The check mark therefore reflects what is now stored after the reply.
                linkageCapability = appContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(),channelId);
                updateSelectedItems();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (event.id == faceComparisonRequestId) {
            dismissLoading();
            if (event.param0 == 0) {
                // The same read as in loadDeviceInfo, repeated so the face comparison flags shown
                // match the stored group after the update.
                faceComparisonGroupInfo = appContext.devGetFaceComparisonCurrentModeGroupInfo(deviceBean.getDeviceID(), channelId, deviceBean.isFaceComparisonWhiteMode());
                updateSelectedItems();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    private void initAlarmModeViews(View mainView) {
        // Must run after loadDeviceInfo, because the title bar is taken from settingActivity.
        setupTitleBar();

        TextView tipsTv = (TextView) mainView.findViewById(R.id.setting_detection_alarm_mode_hint_tv);
        setHintText(tipsTv, detectionType);

        noneItem = (SettingItemView) mainView.findViewById(R.id.setting_msg_alarm_mode_none_item);
        soundItem = (SettingItemView) mainView.findViewById(R.id.setting_msg_alarm_mode_sound_item);
        lightItem = (SettingItemView) mainView.findViewById(R.id.setting_msg_alarm_mode_light_item);
        bothItem = (SettingItemView) mainView.findViewById(R.id.setting_msg_alarm_mode_both_item);
        // Each setter returns the item, which lets the calls be chained. The check drawable set
        // here is the dynamic icon that updateSelectedItems shows or hides.
        noneItem.setOnItemClickListener(this).setLeftIcon(R.drawable.warning_mode_none).setNextArrowIcon(0).setDynamicIcon(R.drawable.devicelist_grouplist_check);
        soundItem.setOnItemClickListener(this).setLeftIcon(R.drawable.warning_mode_sound).setNextArrowIcon(0).setDynamicIcon(R.drawable.devicelist_grouplist_check);
        lightItem.setOnItemClickListener(this).setLeftIcon(R.drawable.warning_mode_light).setNextArrowIcon(0).setDynamicIcon(R.drawable.devicelist_grouplist_check);
        bothItem.setOnItemClickListener(this).setLeftIcon(R.drawable.warning_mode_sound_and_light).setNextArrowIcon(0).setDynamicIcon(R.drawable.devicelist_grouplist_check);
        // Marks the current mode before the visibility is adjusted. The check mark depends only on
        // the enabled flags, not on whether an item is shown.
        updateSelectedItems();

        // Each branch applies the same rule using the capability pair for its type. The "none"
        // item is never hidden, sound and light follow their own flags, and "both" appears only
        // when both are supported. For example, sound supported but light unsupported leaves
        // "none" and "sound" visible, with "light" and "both" gone.
        if (detectionType == 0) {
            soundItem.setVisibility(linkageCapability.isSupportMdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportMdLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportMdSoundAlarm() && linkageCapability.isSupportMdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 2) {
            soundItem.setVisibility(linkageCapability.isSupportIdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportIdLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportIdSoundAlarm() && linkageCapability.isSupportIdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 3) {
            soundItem.setVisibility(linkageCapability.isSupportPpdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportPpdLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportPpdSoundAlarm() && linkageCapability.isSupportPpdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 4) {
            soundItem.setVisibility(linkageCapability.isSupportLcdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportLcdLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportLcdSoundAlarm() && linkageCapability.isSupportLcdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 17) {
            soundItem.setVisibility(linkageCapability.isSupportFdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportFdLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportFdSoundAlarm() && linkageCapability.isSupportFdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 1) {
            soundItem.setVisibility(linkageCapability.isSupportOdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportOdLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportOdSoundAlarm() && linkageCapability.isSupportOdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 5) {
            soundItem.setVisibility(linkageCapability.isSupportErSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportErLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportErSoundAlarm() && linkageCapability.isSupportErLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 6) {
            soundItem.setVisibility(linkageCapability.isSupportLrSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportLrLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportLrSoundAlarm() && linkageCapability.isSupportLrLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 7) {
            soundItem.setVisibility(linkageCapability.isSupportWdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportWdLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportWdSoundAlarm() && linkageCapability.isSupportWdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 8) {
            soundItem.setVisibility(linkageCapability.isSupportPgSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportPgLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportPgSoundAlarm() && linkageCapability.isSupportPgLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 9) {
            soundItem.setVisibility(linkageCapability.isSupportFmSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportFmLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportFmSoundAlarm() && linkageCapability.isSupportFmLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 10) {
            soundItem.setVisibility(linkageCapability.isSupportPdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportPdLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportPdSoundAlarm() && linkageCapability.isSupportPdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 18) {
            soundItem.setVisibility(linkageCapability.isSupportCdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportCdLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportCdSoundAlarm() && linkageCapability.isSupportCdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 13) {
            soundItem.setVisibility(linkageCapability.isSupportTltSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportTltLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportTltSoundAlarm() && linkageCapability.isSupportTltLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 11) {
            soundItem.setVisibility(linkageCapability.isSupportTlSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportTlLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportTlSoundAlarm() && linkageCapability.isSupportTlLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 12) {
            soundItem.setVisibility(linkageCapability.isSupportTtSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportTtLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportTtSoundAlarm() && linkageCapability.isSupportTtLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 16) {
            soundItem.setVisibility(linkageCapability.isSupportAeSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportAeLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportAeSoundAlarm() && linkageCapability.isSupportAeLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 14) {
            soundItem.setVisibility(linkageCapability.isSupportWfdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportWfdLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportWfdSoundAlarm() && linkageCapability.isSupportWfdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 15) {
            soundItem.setVisibility(linkageCapability.isSupportScSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportScLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportScSoundAlarm() && linkageCapability.isSupportScLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 100) {
            soundItem.setVisibility(linkageCapability.isSupportFcSoundAlarm() ? View.VISIBLE : View.GONE);
            lightItem.setVisibility(linkageCapability.isSupportFcLightAlarm() ? View.VISIBLE : View.GONE);
            bothItem.setVisibility(linkageCapability.isSupportFcSoundAlarm() && linkageCapability.isSupportFcLightAlarm() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The parameter shadows the field of the same name. Callers pass the field, so the result is
     * the same.
     */
    private void setHintText(TextView hintTv, int detectionType) {
        // This initial value is the fallback: any type not listed below, including the -1 default,
        // shows the md hint.
        int id = R.string.setting_ipc_warning_mode_hint_md;
        switch (detectionType) {
            case 0:
                id = R.string.setting_ipc_warning_mode_hint_md;
                break;
            case 2:
                id = R.string.setting_ipc_warning_mode_hint_id;
                break;
            case 3:
                id = R.string.setting_ipc_warning_mode_hint_ppd;
                break;
            case 4:
                id = R.string.setting_ipc_warning_mode_hint_lcd;
                break;
            case 17:
                id = R.string.setting_ipc_warning_mode_hint_fd;
                break;
            case 1:
                id = R.string.setting_ipc_warning_mode_hint_od;
                break;
            case 5:
                id = R.string.setting_ipc_warning_mode_hint_er;
                break;
            case 6:
                id = R.string.setting_ipc_warning_mode_hint_lr;
                break;
            case 7:
                id = R.string.setting_ipc_warning_mode_hint_wd;
                break;
            case 8:
                id = R.string.setting_ipc_warning_mode_hint_pg;
                break;
            case 9:
                id = R.string.setting_ipc_warning_mode_hint_fm;
                break;
            case 10:
                id = R.string.setting_ipc_warning_mode_hint_pd;
                break;
            case 18:
                id = R.string.setting_ipc_warning_mode_hint_cd;
                break;
            case 13:
                id = R.string.setting_ipc_warning_mode_hint_tlt;
                break;
            case 11:
                id = R.string.setting_ipc_warning_mode_hint_tl;
                break;
            case 12:
                id = R.string.setting_ipc_warning_mode_hint_tt;
                break;
            case 16:
                id = R.string.setting_ipc_warning_mode_hint_ae;
                break;
            case 14:
                id = R.string.setting_ipc_warning_mode_hint_wfd;
                break;
            case 15:
                id = R.string.setting_ipc_warning_mode_hint_sc;
                break;
            case 100:
                id = R.string.setting_ipc_warning_mode_hint_fc;
                break;
        }
        ViewUtils.setText(hintTv, getString(id));
    }

    /**
     * Reduces the state to two flags and maps them to a single check mark. Sound and light
     * together select "both", one flag alone selects its own item, and neither selects "none". For
     * example, sound true with light false leaves only the sound item checked.
     */
    private void updateSelectedItems() {
        // Both flags start false, so an unlisted detection type falls through to the "none"
        // selection.
        boolean enabledSound = false;
        boolean enabledLight = false;

        if (detectionType == 0) {
            enabledSound = linkageCapability.isMdSoundAlarmEnable();
            enabledLight = linkageCapability.isMdLightAlarmEnable();
        } else if (detectionType == 2) {
            enabledSound = linkageCapability.isIdSoundAlarmEnable();
            enabledLight = linkageCapability.isIdLightAlarmEnable();
        } else if (detectionType == 3) {
            enabledSound = linkageCapability.isPpdSoundAlarmEnable();
            enabledLight = linkageCapability.isPpdLightAlarmEnable();
        } else if (detectionType == 4) {
            enabledSound = linkageCapability.isLcdSoundAlarmEnable();
            enabledLight = linkageCapability.isLcdLightAlarmEnable();
        } else if (detectionType == 17) {
            enabledSound = linkageCapability.isFdSoundAlarmEnable();
            enabledLight = linkageCapability.isFdLightAlarmEnable();
        } else if (detectionType == 1) {
            enabledSound = linkageCapability.isOdSoundAlarmEnable();
            enabledLight = linkageCapability.isOdLightAlarmEnable();
        } else if (detectionType == 5) {
            enabledSound = linkageCapability.isErSoundAlarmEnable();
            enabledLight = linkageCapability.isErLightAlarmEnable();
        } else if (detectionType == 6) {
            enabledSound = linkageCapability.isLrSoundAlarmEnable();
            enabledLight = linkageCapability.isLrLightAlarmEnable();
        } else if (detectionType == 7) {
            enabledSound = linkageCapability.isWdSoundAlarmEnable();
            enabledLight = linkageCapability.isWdLightAlarmEnable();
        } else if (detectionType == 8) {
            enabledSound = linkageCapability.isPgSoundAlarmEnable();
            enabledLight = linkageCapability.isPgLightAlarmEnable();
        } else if (detectionType == 9) {
            enabledSound = linkageCapability.isFmSoundAlarmEnable();
            enabledLight = linkageCapability.isFmLightAlarmEnable();
        } else if (detectionType == 10) {
            enabledSound = linkageCapability.isPdSoundAlarmEnable();
            enabledLight = linkageCapability.isPdLightAlarmEnable();
        } else if (detectionType == 18) {
            enabledSound = linkageCapability.isCdSoundAlarmEnable();
            enabledLight = linkageCapability.isCdLightAlarmEnable();
        } else if (detectionType == 13) {
            enabledSound = linkageCapability.isTltSoundAlarmEnable();
            enabledLight = linkageCapability.isTltLightAlarmEnable();
        } else if (detectionType == 11) {
            enabledSound = linkageCapability.isTlSoundAlarmEnable();
            enabledLight = linkageCapability.isTlLightAlarmEnable();
        } else if (detectionType == 12) {
            enabledSound = linkageCapability.isTtSoundAlarmEnable();
            enabledLight = linkageCapability.isTtLightAlarmEnable();
        } else if (detectionType == 16) {
            enabledSound = linkageCapability.isAeSoundAlarmEnable();
            enabledLight = linkageCapability.isAeLightAlarmEnable();
        } else if (detectionType == 14) {
            enabledSound = linkageCapability.isWfdSoundAlarmEnable();
            enabledLight = linkageCapability.isWfdLightAlarmEnable();
        } else if (detectionType == 15) {
            enabledSound = linkageCapability.isScSoundAlarmEnable();
            enabledLight = linkageCapability.isScLightAlarmEnable();
        } else if (detectionType == 100) {
            // Face comparison reads its flags from the group info instead of linkageCapability.
            // This branch is the only one that depends on faceComparisonGroupInfo being loaded.
            enabledSound = faceComparisonGroupInfo.isSoundAlarmEnabled();
            enabledLight = faceComparisonGroupInfo.isLightAlarmEnabled();
        }
        if (enabledSound && enabledLight) {
            noneItem.setDynamicIconVisible(false);
            soundItem.setDynamicIconVisible(false);
            lightItem.setDynamicIconVisible(false);
            bothItem.setDynamicIconVisible(true);
        } else if (enabledSound) {
            noneItem.setDynamicIconVisible(false);
            soundItem.setDynamicIconVisible(true);
            lightItem.setDynamicIconVisible(false);
            bothItem.setDynamicIconVisible(false);
        } else if (enabledLight) {
            noneItem.setDynamicIconVisible(false);
            soundItem.setDynamicIconVisible(false);
            lightItem.setDynamicIconVisible(true);
            bothItem.setDynamicIconVisible(false);
        } else {
            noneItem.setDynamicIconVisible(true);
            soundItem.setDynamicIconVisible(false);
            lightItem.setDynamicIconVisible(false);
            bothItem.setDynamicIconVisible(false);
        }
    }

    private void setupTitleBar() {
        // Sets up the title bar shared with the host activity. Its back button finishes the whole
        // activity, not just this fragment.
        titleBar = settingActivity.getTitleBar();
        titleBar.setCenterText(getString(R.string.setting_ipc_warning_mode));
        titleBar.setLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });
    }

    /**
     * Sends the request only; the check mark does not move until onAppEvent receives the matching
     * reply. Every non-face type goes through one call that receives detectionType, so no per-type
     * branching is needed here.
     */
    private void requestSetAlarmMode(boolean enabledSound, boolean enabledLight) {
        if (detectionType == 100) {
            requestSetFaceComparisonAlarmMode(enabledSound, enabledLight);
        } else {
            alarmModeRequestId = appContext.devReqSetSmartEventAlarmMode(deviceBean.getDeviceID(), detectionType, enabledSound, enabledLight, channelId);
            // A positive id means a reply will follow, so loading is shown and later dismissed in
            // onAppEvent. A non-positive id gets no reply, so it is shown at once as an error
            // code.
            if (alarmModeRequestId > 0) {
                showLoading("");
            } else {
                showToast(appContext.getErrorMessage(alarmModeRequestId));
            }
        }
    }

    private void requestSetFaceComparisonAlarmMode(boolean enabledSound, boolean enabledLight) {
        // Passes the current message push flag through unchanged, so only the sound and light
        // settings differ from the stored group. The white mode flag selects the same group that
        // was loaded.
        faceComparisonRequestId = appContext.devReqSetFaceComparisonGroupConfig(deviceBean.getDeviceID(), channelId, deviceBean.isFaceComparisonWhiteMode(),
                false, faceComparisonGroupInfo.isMsgPushEnabled(), enabledSound, enabledLight);
        // Uses the same convention as requestSetAlarmMode: a positive id waits for the event, and
        // any other value is shown as an error code.
        if (faceComparisonRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(faceComparisonRequestId));
        }
    }

    /**
     * Maps each item to its (sound, light) pair. Clicking the item that is already checked still
     * sends a request with the same values.
     */
    @Override
    public void onItemClick(SettingItemView item) {
        switch (item.getId()) {
            case R.id.setting_msg_alarm_mode_none_item: {
                requestSetAlarmMode(false, false);
                break;
            }
            case R.id.setting_msg_alarm_mode_sound_item: {
                requestSetAlarmMode(true, false);
                break;
            }
            case R.id.setting_msg_alarm_mode_light_item: {
                requestSetAlarmMode(false, true);
                break;
            }
            case R.id.setting_msg_alarm_mode_both_item: {
                requestSetAlarmMode(true, true);
                break;
            }
        }
    }

    /**
     * Required by SettingItemView.ItemClickListener; switch clicks do nothing in this fragment.
     */
    @Override
    public void onSwitchClick(SettingItemView item) {

    }
}
