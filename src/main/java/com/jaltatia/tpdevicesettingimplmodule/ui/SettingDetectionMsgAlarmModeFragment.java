/*
 * Lets the user choose how one detection type on a device channel raises an alarm: the default
 * mode, sound, light, or sound and light. On view creation, initData reads the device, list type
 * and detection type from the host activity and fragment arguments and fetches cached linkage
 * capability and, for type 100, the face comparison config; initViews then builds the title, the
 * four items and their check marks. A click saves the chosen sound and light flags, through the
 * face comparison settings for type 100 or through setDetectionAlarmMode otherwise. When the
 * overall alarm is off, a confirmation dialog comes first and on confirm also enables the alarm.
 * Check marks are redrawn from SettingManagerContext after each successful save.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.content.ContextCompat;
import android.widget.TextView;

import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.DeviceSettingManagerImpl;

import app.binding5.DetectionMsgAlarmModeBinding;
import res.R;
import app.track.TrackProxy;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonConfigInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.LinkageCapabilityBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.List;
import java.util.Map;

/**
 * The fragment is the click listener for all four alarm mode items, so every tap on them arrives
 * at onItemViewClicked, which tells them apart by view id.
 */
public class SettingDetectionMsgAlarmModeFragment extends BaseModifyDeviceSettingInfoFragment<DetectionMsgAlarmModeBinding> implements SettingItemView.OnItemViewClickListener {

    /**
     * Used as the fragment manager tag when showEnableAlarmDialog shows its dialog.
     */
    public static final String TAG = SettingDetectionMsgAlarmModeFragment.class.getSimpleName();

    /**
     * Set in initData and fetched again after each successful non-face save. initViews reads it in
     * every detection type branch it recognises to decide which items are visible.
     */
    public LinkageCapabilityBean linkageCapability;
    /**
     * Only loadFaceComparisonConfig assigns it, and only for detection type 100. While it is null,
     * saveAlarmMode does nothing for type 100 and updateItemIndicators checks the default item.
     */
    public FaceComparisonConfigInfo faceComparisonConfig;
    /**
     * Read from the "setting_detection_type" argument, or -1 when there are no arguments or the
     * key is missing. For -1, setTitleText uses its default title and initViews leaves item
     * visibility as it is.
     */
    public int detectionType;

    /**
     * Only one of these four items has its checked indicator visible at a time;
     * updateItemIndicators picks which one.
     */
    public SettingItemView defaultModeItem;
    public SettingItemView soundAlarmItem;
    public SettingItemView lightAlarmItem;
    public SettingItemView soundAndLightAlarmItem;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        // The super call runs first. initData must then run before initViews, because initViews
        // reads settingActivity, detectionType and linkageCapability, and initData sets all three.
        super.onViewInit(savedInstanceState);
        initData();
        initViews(rootView);
    }

    /**
     * With no cached alarm info for the channel the answer is false. If the device supports a
     * separate sound or light alarm, only the flags it supports count: for example, sound
     * supported, light unsupported, sound flag false and light flag true gives false, because the
     * light flag is ignored. Otherwise the single enabled flag decides.
     */
    public final boolean isAlarmEnabled() {
        AlarmInfoBean info = SettingManagerContext.INSTANCE.getAlarmInfo(channelId);
        if (info == null) {
            return false;
        } else {
            if (deviceForSetting.isSupportSeparateSoundAlarm() || deviceForSetting.isSupportSeparateLightAlarm()) {
                return (deviceForSetting.isSupportSeparateSoundAlarm() && info.getSoundAlarmEnabled()) || (deviceForSetting.isSupportSeparateLightAlarm() && info.getLightAlarmEnabled());
            } else {
                return info.getEnabled();
            }
        }
    }

    /**
     * Takes device and list type from the host activity when one is attached. Without one, it
     * falls back to the current device setting from deviceSettingApi and a list type of -1.
     */
    public final void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        if (settingActivity != null) {
            deviceForSetting = settingActivity.getDeviceForSetting();
            listType = settingActivity.getListType();
        } else {
            deviceForSetting = deviceSettingApi.getCurrentDeviceSetting();
            listType = -1;
        }
        if (getArguments() != null) {
            detectionType = getArguments().getInt("setting_detection_type", -1);
        } else {
            detectionType = -1;
        }
        // Fetched per channel from the shared SettingManagerContext cache.
        // loadFaceComparisonConfig has to run after detectionType is set above, because it does
        // nothing unless the type is 100.
        linkageCapability = SettingManagerContext.INSTANCE.getLinkageCapability(channelId);
        loadFaceComparisonConfig();
    }

    /**
     * Uses settingActivity directly, so the host activity has to be attached when this runs. The
     * back button records the click with TrackProxy and then finishes the whole host activity, not
     * only this fragment.
     */
    public final void initTitleBar() {
        titleBar = settingActivity.getTitleBar();
        titleBar.updateCenterText(getString(R.string.device_setting_alarm_mode_title));
        titleBar.updateLeftImage(R.drawable.https_back_normal,
                v -> {
                    TrackProxy.INSTANCE.trackClick(v);
                    settingActivity.finish();
                });
    }

    public final void initViews(View rootView) {
        initTitleBar();
        // The title text depends only on detectionType; see setTitleText for the mapping.
        setTitleText(rootView.findViewById(R.id.detection_msg_alarm_mode_title), detectionType);

        defaultModeItem = rootView.findViewById(R.id.detection_msg_center_default_mode);
        soundAlarmItem = rootView.findViewById(R.id.detection_msg_center_sound_alarm);
        lightAlarmItem = rootView.findViewById(R.id.detection_msg_center_light_alarm);
        soundAndLightAlarmItem = rootView.findViewById(R.id.detection_msg_center_sound_and_light_alarm);

        // Each item is built the same way: the fragment as click listener, its own left icon, 0
        // passed for the next arrow, and the checked icon as the right dynamic image. Only the
        // default item also gets the notch bottom background. updateItemIndicators later only
        // toggles the visibility of the checked icon.
        defaultModeItem.setOnItemViewClickListener(this)
                .updateLeftIv(R.drawable.device_setting_notification_target_trigger_icon)
                .updateBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.notch_bottom_default_color))
                .updateRightNextIv(0)
                .updateRightDynamicIv(R.drawable.device_setting_list_item_indicator_checked_icon);
        soundAlarmItem.setOnItemViewClickListener(this)
                .updateLeftIv(R.drawable.device_setting_notification_target_sound_icon)
                .updateRightNextIv(0)
                .updateRightDynamicIv(R.drawable.device_setting_list_item_indicator_checked_icon);
        lightAlarmItem.setOnItemViewClickListener(this)
                .updateLeftIv(R.drawable.device_setting_notification_target_light_icon)
                .updateRightNextIv(0)
                .updateRightDynamicIv(R.drawable.device_setting_list_item_indicator_checked_icon);
        soundAndLightAlarmItem.setOnItemViewClickListener(this)
                .updateLeftIv(R.drawable.device_setting_notification_target_sound_and_light_icon)
                .updateRightNextIv(0)
                .updateRightDynamicIv(R.drawable.device_setting_list_item_indicator_checked_icon);

        // Check marks are set from cached data before visibility is decided, so a hidden item can
        // still hold a check mark internally.
        updateItemIndicators();

        // Show only the alarm modes the device supports for this detection type
        if (detectionType == 0) {
            // In each branch the sound item follows the sound capability and the light item
            // follows the light capability. The combined item is shown only when both are
            // supported: with sound supported and light unsupported, only the default and sound
            // items stay visible. Types without a branch here (32 and -1, for example) change no
            // visibility.
            soundAlarmItem.setVisibility(linkageCapability.isSupportMdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportMdLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportMdSoundAlarm() && linkageCapability.isSupportMdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 2) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportIdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportIdLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportIdSoundAlarm() && linkageCapability.isSupportIdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 3) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportPpdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportPpdLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportPpdSoundAlarm() && linkageCapability.isSupportPpdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 4) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportLcdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportLcdLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportLcdSoundAlarm() && linkageCapability.isSupportLcdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 17) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportFdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportFdLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportFdSoundAlarm() && linkageCapability.isSupportFdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 1) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportOdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportOdLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportOdSoundAlarm() && linkageCapability.isSupportOdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 5) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportErSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportErLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportErSoundAlarm() && linkageCapability.isSupportErLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 6) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportLrSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportLrLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportLrSoundAlarm() && linkageCapability.isSupportLrLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 7) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportWdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportWdLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportWdSoundAlarm() && linkageCapability.isSupportWdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 8) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportPgSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportPgLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportPgSoundAlarm() && linkageCapability.isSupportPgLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 9) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportFmSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportFmLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportFmSoundAlarm() && linkageCapability.isSupportFmLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 10) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportPdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportPdLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportPdSoundAlarm() && linkageCapability.isSupportPdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 18) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportCdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportCdLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportCdSoundAlarm() && linkageCapability.isSupportCdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 24) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportEdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportEdLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportEdSoundAlarm() && linkageCapability.isSupportEdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 13) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportTltSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportTltLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportTltSoundAlarm() && linkageCapability.isSupportTltLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 11) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportTlSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportTlLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportTlSoundAlarm() && linkageCapability.isSupportTlLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 12) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportTtSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportTtLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportTtSoundAlarm() && linkageCapability.isSupportTtLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 16) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportAeSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportAeLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportAeSoundAlarm() && linkageCapability.isSupportAeLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 14) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportWfdSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportWfdLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportWfdSoundAlarm() && linkageCapability.isSupportWfdLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 15) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportScSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportScLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportScSoundAlarm() && linkageCapability.isSupportScLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 100) {
            // Type 100 uses the Fc capability flags, the same type that saveAlarmMode and
            // updateItemIndicators send to the face comparison path.
            soundAlarmItem.setVisibility(linkageCapability.isSupportFcSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportFcLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportFcSoundAlarm() && linkageCapability.isSupportFcLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 19) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportCryDetSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportCryDetLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportCryDetSoundAlarm() && linkageCapability.isSupportCryDetLightAlarm() ? View.VISIBLE : View.GONE);
        } else if (detectionType == 25) {
            soundAlarmItem.setVisibility(linkageCapability.isSupportFodSoundAlarm() ? View.VISIBLE : View.GONE);
            lightAlarmItem.setVisibility(linkageCapability.isSupportFodLightAlarm() ? View.VISIBLE : View.GONE);
            soundAndLightAlarmItem.setVisibility(linkageCapability.isSupportFodSoundAlarm() && linkageCapability.isSupportFodLightAlarm() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inflates the view binding with the container as parent but without attaching it.
     */
    @Override
    public DetectionMsgAlarmModeBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return DetectionMsgAlarmModeBinding.inflate(inflater, container, false);
    }

    /**
     * Maps the detection type to the title string for this screen. Type 0, and any value with no
     * case of its own such as -1, falls through to the _md title. Type 32 has its own title here
     * even though initViews has no visibility branch for it.
     */
    public final void setTitleText(TextView titleTv, int type) {
        int titleRes;
        switch (type) {
            case 1:
                titleRes = R.string.detection_alarm_mode_title_od;
                break;
            case 2:
                titleRes = R.string.detection_alarm_mode_title_id;
                break;
            case 3:
                titleRes = R.string.detection_alarm_mode_title_ppd;
                break;
            case 4:
                titleRes = R.string.detection_alarm_mode_title_lcd;
                break;
            case 5:
                titleRes = R.string.detection_alarm_mode_title_er;
                break;
            case 6:
                titleRes = R.string.detection_alarm_mode_title_lr;
                break;
            case 7:
                titleRes = R.string.detection_alarm_mode_title_wd;
                break;
            case 8:
                titleRes = R.string.detection_alarm_mode_title_pg;
                break;
            case 9:
                titleRes = R.string.detection_alarm_mode_title_fm;
                break;
            case 10:
                titleRes = R.string.detection_alarm_mode_title_pd;
                break;
            case 11:
                titleRes = R.string.detection_alarm_mode_title_tl;
                break;
            case 12:
                titleRes = R.string.detection_alarm_mode_title_tt;
                break;
            case 13:
                titleRes = R.string.detection_alarm_mode_title_tlt;
                break;
            case 14:
                titleRes = R.string.detection_alarm_mode_title_wfd;
                break;
            case 15:
                titleRes = R.string.detection_alarm_mode_title_sc;
                break;
            case 16:
                titleRes = R.string.detection_alarm_mode_title_ae;
                break;
            case 17:
                titleRes = R.string.detection_alarm_mode_title_fd;
                break;
            case 18:
                titleRes = R.string.detection_alarm_mode_title_cd;
                break;
            case 19:
                titleRes = R.string.detection_alarm_mode_title_cry_det;
                break;
            case 24:
                titleRes = R.string.detection_alarm_mode_title_ed;
                break;
            case 25:
                titleRes = R.string.detection_alarm_mode_title_fod;
                break;
            case 32:
                titleRes = R.string.detection_alarm_mode_title_type_32;
                break;
            case 100:
                titleRes = R.string.detection_alarm_mode_title_fc;
                break;
            case 0:
            default:
                titleRes = R.string.detection_alarm_mode_title_md;
                break;
        }
        // getString resolves the resource against the fragment's context, so the fragment has to
        // be attached when this runs.
        TPViewUtils.setText(titleTv, getString(titleRes));
    }

    /**
     * Choosing the default mode writes sound and light as false directly, without checking whether
     * the alarm is on. The three alarm modes go through checkAlarmEnableAndSave, because selecting
     * them makes sense only when the alarm is enabled.
     */
    @Override
    public void onItemViewClicked(SettingItemView v) {
        int id = v.getId();
        if (id == R.id.detection_msg_center_default_mode) {
            saveAlarmMode(false, false);
        } else if (id == R.id.detection_msg_center_sound_alarm) {
            checkAlarmEnableAndSave(true, false);
        } else if (id == R.id.detection_msg_center_light_alarm) {
            checkAlarmEnableAndSave(false, true);
        } else if (id == R.id.detection_msg_center_sound_and_light_alarm) {
            checkAlarmEnableAndSave(true, true);
        }
    }

    /**
     * Left empty on purpose: none of the items set up in initViews are configured with a switch,
     * so there is nothing to handle.
     */
    @Override
    public void onItemSwitchClicked(SettingItemView v) {

    }

    /**
     * If the overall alarm is off, the save waits for the user's choice in the dialog. If it is
     * on, the mode is saved at once.
     */
    public final void checkAlarmEnableAndSave(boolean sound, boolean light) {
        if (!isAlarmEnabled()) {
            showEnableAlarmDialog(sound, light);
        } else {
            saveAlarmMode(sound, light);
        }
    }

    /**
     * Turns the channel's alarm on and then updates the local AlarmInfoBean, so that
     * isAlarmEnabled sees the change without a fresh fetch. Devices with separate sound or light
     * alarm support use devReqSetDetectionFlag with two true flags; other devices use
     * devReqSetDetectionFlagAsync with one flag. Here only a negative error code counts as
     * failure.
     */
    public final void enableAlarm() {
        if (deviceForSetting.isSupportSeparateSoundAlarm() || deviceForSetting.isSupportSeparateLightAlarm()) {
            settingMsgDetection.devReqSetDetectionFlag(
                    getMainScope(),
                    deviceForSetting.getCloudDeviceID(),
                    channelId,
                    listType,
                    true,
                    true,
                    null,
                    new DevCallback() {
                        @Override
                        public void onLoading() {
                            showLoading("");
                        }

                        @Override
                        public void onResponse(DevResponse response) {
                            dismissLoading();
                            // A negative error code shows the network error message. Zero or a
                            // positive code counts as success.
                            if (response.getError() < 0) {
                                showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                            } else {
                                // Both separate flags are set to true, matching the two true
                                // values sent. After this, isAlarmEnabled returns true for
                                // whichever flag the device supports.
                                AlarmInfoBean info = SettingManagerContext.INSTANCE.getAlarmInfo(channelId);
                                if (info != null) {
                                    info.setSoundAlarmEnabled(true);
                                    info.setLightAlarmEnabled(true);
                                }
                            }
                        }
                    }
            );
        } else {
            settingMsgDetection.devReqSetDetectionFlagAsync(
                    getMainScope(),
                    deviceForSetting.getCloudDeviceID(),
                    channelId,
                    listType,
                    true,
                    new DevCallback() {
                        @Override
                        public void onLoading() {
                            showLoading("");
                        }

                        @Override
                        public void onResponse(DevResponse response) {
                            dismissLoading();
                            // Same failure rule as the separate path: only a negative error code
                            // shows a toast.
                            if (response.getError() < 0) {
                                showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                            } else {
                                // Only the single enabled flag changes, because isAlarmEnabled
                                // reads that flag for devices without separate sound or light
                                // support.
                                AlarmInfoBean info = SettingManagerContext.INSTANCE.getAlarmInfo(channelId);
                                if (info != null) {
                                    info.setEnabled(true);
                                }
                            }

                        }
                    }
            );
        }
    }

    /**
     * Sends the chosen sound and light flags for the current detection type. For type 100 with no
     * loaded face comparison config, the call does nothing and shows nothing. Every other type
     * goes through setDetectionAlarmMode together with the device's cloud ID, channel and list
     * type.
     */
    public final void saveAlarmMode(boolean sound, boolean light) {
        // 100: face comparison, saved through its own config
        if (detectionType == 100) {
            if (faceComparisonConfig != null) {
                saveFaceComparisonConfig(sound, light);
            }
        } else {
            settingMsgDetection.setDetectionAlarmMode(
                    getMainScope(),
                    deviceForSetting.getCloudDeviceID(),
                    channelId,
                    listType,
                    detectionType,
                    sound,
                    light,
                    null,
                    new DevCallback() {
                        @Override
                        public void onLoading() {
                            showLoading("");
                        }

                        @Override
                        public void onResponse(DevResponse response) {
                            dismissLoading();
                            // Unlike enableAlarm, only an error code of exactly 0 counts as
                            // success here. On success, the linkage capability is fetched from the
                            // cache again and the check marks are redrawn from the detection
                            // notify map.
                            if (response.getError() == 0) {
                                linkageCapability = SettingManagerContext.INSTANCE.getLinkageCapability(channelId);
                                updateItemIndicators();
                            } else {
                                showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                            }
                        }
                    }
            );
        }
    }

    /**
     * Keeps the config's current white mode and message push flags and changes only sound and
     * light. On success, the config is read again from the cache before the check marks are
     * redrawn, and setNeedRefreshResult is called. Any non-zero error code shows a toast instead.
     */
    public final void saveFaceComparisonConfig(boolean sound, boolean light) {
        DeviceSettingManagerImpl.INSTANCE.loadStreamSettings(
                deviceForSetting.getCloudDeviceID(),
                channelId,
                listType,
                faceComparisonConfig.isWhiteMode(),
                faceComparisonConfig.isMsgPushEnable(),
                sound,
                light,
                new DevCallback() {
                    @Override
                    public void onLoading() {
                        showLoading("");
                    }

                    @Override
                    public void onResponse(DevResponse response) {
                        dismissLoading();
                        if (response.getError() == 0) {
                            loadFaceComparisonConfig();
                            updateItemIndicators();
                            setNeedRefreshResult();
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }
                }
        );
    }


    /**
     * Cancel (button type 1) only closes the dialog. Confirm (button type 2) closes it and starts
     * two separate requests, and each one shows and dismisses its own loading indicator.
     */
    public final void showEnableAlarmDialog(boolean sound, boolean light) {
        TipsDialog.newInstance(getString(R.string.device_setting_detection_msg_enable_alarm_tips), "",
                false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm), R.color.alarm_mode_dialog_confirm_text)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int type, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        if (type == 2) {
                            // saveAlarmMode is started before enableAlarm, and neither waits for
                            // the other. Each request reports failure in its own toast.
                            saveAlarmMode(sound, light);
                            enableAlarm();
                        }
                    }
                })
                .show(getParentFragmentManager(), TAG);
    }

    /**
     * Picks the single item to check from the saved sound and light flags. Type 100 reads them
     * from faceComparisonConfig. Other types read them from the detection notify map, under a key
     * built from the device ID, channel, list type and detection type. A missing config, map or
     * entry leaves both flags false, which checks the default item.
     */
    public final void updateItemIndicators() {
        boolean soundAlarmEnable = false;
        boolean lightAlarmEnable = false;
        if (detectionType == 100) {
            if (faceComparisonConfig != null) {
                soundAlarmEnable = faceComparisonConfig.isSoundAlarmEnable();
                lightAlarmEnable = faceComparisonConfig.isLightAlarmEnable();
            }
        } else {
            String key = DeviceSettingHelper.INSTANCE.getDetectionKey(
                    deviceForSetting.getDevID(),
                    channelId,
                    listType,
                    detectionType
            );
            Map<String, DetectionNotifyListBean> map =
                    SettingManagerContext.INSTANCE.getDetectionNotifyMap();
            if (map != null) {
                DetectionNotifyListBean bean = map.get(key);
                if (bean != null) {
                    soundAlarmEnable = bean.getSoundAlarmEnabled();
                    lightAlarmEnable = bean.getLightAlarmEnabled();
                }
            }
        }

        // The cases are checked in order. Sound true and light true checks only the combined item.
        // Sound true and light false checks only the sound item. Light alone checks only the light
        // item. Neither checks the default item.
        if (soundAlarmEnable && lightAlarmEnable) {
            defaultModeItem.updateRightDynamicIvVisibility(false);
            soundAlarmItem.updateRightDynamicIvVisibility(false);
            lightAlarmItem.updateRightDynamicIvVisibility(false);
            soundAndLightAlarmItem.updateRightDynamicIvVisibility(true);
        } else if (soundAlarmEnable) {
            defaultModeItem.updateRightDynamicIvVisibility(false);
            soundAlarmItem.updateRightDynamicIvVisibility(true);
            lightAlarmItem.updateRightDynamicIvVisibility(false);
            soundAndLightAlarmItem.updateRightDynamicIvVisibility(false);
        } else if (lightAlarmEnable) {
            defaultModeItem.updateRightDynamicIvVisibility(false);
            soundAlarmItem.updateRightDynamicIvVisibility(false);
            lightAlarmItem.updateRightDynamicIvVisibility(true);
            soundAndLightAlarmItem.updateRightDynamicIvVisibility(false);
        } else {
            defaultModeItem.updateRightDynamicIvVisibility(true);
            soundAlarmItem.updateRightDynamicIvVisibility(false);
            lightAlarmItem.updateRightDynamicIvVisibility(false);
            soundAndLightAlarmItem.updateRightDynamicIvVisibility(false);
        }
    }

    /**
     * Does nothing unless the detection type is 100 and both the cached face comparison status and
     * the config list exist. The whole list is scanned. For example, configs [A white, B not
     * white, C white] with a white-mode status select C. If no config matches, the previous value
     * of faceComparisonConfig stays.
     */
    public final void loadFaceComparisonConfig() {
        if (detectionType == 100) {
            FaceComparisonStatusBean status = SettingManagerContext.INSTANCE.getFaceComparisonStatus();
            if (status != null) {
                List<FaceComparisonConfigInfo> configList = SettingManagerContext.INSTANCE.getFaceComparisonConfigList();
                if (configList != null) {
                    // The last config matching the current mode is used
                    for (FaceComparisonConfigInfo info : configList) {
                        if (info.isWhiteMode() == status.isWhiteMode()) {
                            faceComparisonConfig = info;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only passes to the superclass. The item fields keep their view references after this runs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
