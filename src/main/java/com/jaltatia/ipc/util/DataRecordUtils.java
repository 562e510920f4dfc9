/*
 * Collects user-behaviour analytics for an Android app and hands them to a native reporting
 * library through static native methods. Page names come from the current activity and its visible
 * fragment, and page paths come from the application's activity stack. Event ids are built by
 * joining page names, view tags and action strings with dots. Before each event is sent,
 * addCommonInfo merges shared parameters from AppDataRecorder into the caller's map. Entrance
 * events are saved in AppSettings so later clicks can carry them as "enid". TrackEventSession
 * times one rotation interaction as a native tracked event, while initialize starts the native
 * side and loads the event lists.
 */
package com.jaltatia.ipc.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.AppDataRecorder;
import com.jaltatia.ipc.app.AppSettings;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.TPSourceInfo;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.ui.cloudStorage.Order.CloudServiceActivity;
import com.jaltatia.ipc.ui.cloudStorage.Order.MealSelectActivity;
import com.jaltatia.ipc.ui.cloudStorage.Order.OrderDetailActivity;
import com.jaltatia.ipc.ui.cloudStorage.Order.VideoUploadSettingActivity;
import com.jaltatia.ipc.ui.device.add.DeviceAddEntranceActivity;
import com.jaltatia.ipc.ui.deviceSetting.BaseModifyDeviceSettingInfoFragment;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingActivity;
import com.jaltatia.ipc.ui.deviceSetting.DeviceSettingModifyActivity;
import com.jaltatia.ipc.ui.deviceSetting.SettingBindWeChatAccountOperationFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingDetectionFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingDeviceControlFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingFirmwareUpgradeFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingFishEyeInstallationStyleFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingGreeterFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingIPCWarningFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingIPCWarningModeFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingIPCWarningVoiceTypeFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingIlluminationIntensityFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingMsgNotificationFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingMsgPushEventTypeSelectionFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingNightVisionModeFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingRebootFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingStorageCardInfoFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingSubscribeWeChatPublicAccountFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingVideoMsgFragment;
import com.jaltatia.ipc.ui.deviceSetting.SettingVoiceCallModeFragment;
import com.jaltatia.ipc.ui.devicelist.DeviceListFragment;
import com.jaltatia.ipc.ui.main.MainActivity;
import com.jaltatia.ipc.ui.message.MessageDetailActivity;
import com.jaltatia.ipc.ui.message.MessageEventListActivity;
import com.jaltatia.ipc.ui.message.MessageFragment;
import com.jaltatia.ipc.ui.message.MessageServiceListActivity;
import com.jaltatia.ipc.ui.mine.MineFragment;
import com.jaltatia.ipc.ui.playback.PlaybackActivity;
import com.jaltatia.ipc.ui.playback.PlaybackCloudStorageActivity;
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity;
import com.jaltatia.ipc.ui.share.ShareDeviceDetailActivity;
import com.jaltatia.ipc.ui.share.ShareMainActivity;
import com.jaltatia.ipc.ui.share.ShareSelectDeviceActivity;
import com.jaltatia.ipc.ui.share.ShareServiceActivity;
import com.jaltatia.ipc.ui.share.ShareToFriendsActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class DataRecordUtils {
    private static final String TAG = DataRecordUtils.class.getSimpleName();

    /**
     * Lists of full click operands that get extra parameters in trackViewClick. They start empty,
     * so no extra parameter is added until initEventLists replaces them with the resource arrays.
     */
    private static List<String> eventsNeedCloudStorageEnid = new ArrayList<>();
    private static List<String> eventsNeedShareEnid = new ArrayList<>();
    private static List<String> eventsNeedDety = new ArrayList<>();

    private static native void startWithParamsNative(TPSourceInfo property, String filePath, String tokenPath,
                                             int uploadCategory, boolean debug, String publicKeyPath, String appVersion, Set<String> deviceTypes);

    private static native void commonTrackEventNative(String eventInfo, String pvi, String pageInfo, Map<String, String> paramsMap, int count);

    private static native void switchNetStatusNative(boolean isMobilePrior);

    private static native void trackPageShowNative(String pageName, String enterPageName, String enterPageType, Map<String, String> paramsMap);

    private static native int beginTrackEventNative(String appName, String eName);

    private static native void trackEventPhaseNative(int trackId, int phaseId, String phaseName, long tickTimeMS, int millis, String errMsg,
                                             Map<String, String> params);

    private static native void endTrackEventNative(int trackId, int exitCode, Map<String, String> params);

    private static native void endTrackEventWithDurationNative(int trackId, int exitCode, Map<String, String> params, long durationMS);

    private static native void flushCacheNative();

    private static native void setSendPeriodMinutesNative(int sendPeriodMinutes);

    private static native void setMaxBatchReportCountNative(int maxBatchReportCount);

    private static native void setMaxStorableEventCountNative(int maxStorableEventCount);

    private static native void setMaxSendRetryCountNative(int maxSendRetryCount);

    private static native void putExtraInfoNative(String key, String value);

    private static native void startNative();

    private static native void stopNative();

    private static native void cancelTrackEventsNative(int trackId);

    private static native void updatePVINative();

    private static native void setLanguageNative(String language);

    private static native void setTimeZoneNative(int timezone);

    /**
     * Passed as the last native argument of commonTrackEventNative: trackEvent sends 0 and
     * trackEventWithMode sends 1.
     */
    private static final int NORMAL_MODE = 0;
    private static final int IMMEDIATE_MODE = 1;

    /**
     * Builds a path of one "/"-prefixed segment per activity on the application's stack. For
     * MainActivity, DeviceSettingActivity and DeviceSettingModifyActivity, the segment is the
     * simple class name of their current fragment instead of the activity. For example, with a
     * stack [A, B, C] and activity B, the loop appends "/A", then "/B", and stops at index size-2
     * because that entry is the given activity, giving "/A/B". If C is passed, the result is
     * "/A/B/C".
     */
    public static StringBuilder buildPagePath(@NonNull Activity activity) {
        StringBuilder path = new StringBuilder();

        LinkedList<Activity> activityLinkedList = IPCApplication.instance.getActivities();
        if (activityLinkedList != null && activityLinkedList.size() > 0) {
            for (int i = 0; i <= activityLinkedList.size() - 1; i++) {
                path.append("/");
                // When the fragment is null, only the bare "/" stays in the path for this entry.
                if (activityLinkedList.get(i) instanceof MainActivity) {
                    if (((MainActivity) activityLinkedList.get(i)).getCurrentFragment() != null) {
                        path.append(((MainActivity) activityLinkedList.get(i)).getCurrentFragment().getClass().getSimpleName());
                    }
                } else if (activityLinkedList.get(i) instanceof DeviceSettingActivity) {
                    if (((DeviceSettingActivity) activityLinkedList.get(i)).getCurrentSettingFragment() != null) {
                        path.append(((DeviceSettingActivity) activityLinkedList.get(i)).getCurrentSettingFragment().getClass().getSimpleName());
                    }
                } else if (activityLinkedList.get(i) instanceof DeviceSettingModifyActivity) {
                    if (((DeviceSettingModifyActivity) activityLinkedList.get(i)).getModifyFragment() != null) {
                        path.append(((DeviceSettingModifyActivity) activityLinkedList.get(i)).getModifyFragment().getClass().getSimpleName());
                    }
                } else {
                    path.append(activityLinkedList.get(i).getClass().getSimpleName());
                }
                // The break can only happen at the second-to-last entry. The topmost activity is
                // then left out of the path when the caller is the one just below it.
                if (i == activityLinkedList.size() - 2 && activityLinkedList.get(i) == activity) {
                    break;
                }
            }
            // A null or empty stack skips logging and returns an empty builder.
            Logger.log(TAG, path.toString());
        }
        return path;
    }

    /**
     * Maps the activity, and for some activities its current fragment, to a localized page-name
     * string. In landscape the name is prefixed with "L". The method returns null when no branch
     * matches or the string is empty. For example, a SettingDetectionFragment with detection type
     * 2 shown in landscape gives "L" followed by the region_intrusion_page text.
     */
    public static String getPageName(@NonNull Activity activity) {
        String layoutFlag = ScreenUtils.isLandscape((Context) activity) ? "L" : "";
        String pageName = "";
        if (activity instanceof MainActivity) {
            Fragment fragment = ((MainActivity) activity).getCurrentFragment();
            if (fragment instanceof DeviceListFragment) {
                pageName = activity.getString(R.string.online_device_list_fragment);
            } else if (fragment instanceof MessageFragment) {
                pageName = activity.getString(R.string.message_fragment);
            } else if (fragment instanceof MineFragment) {
                pageName = activity.getString(R.string.mine_fragment);
            }
        } else if (activity instanceof ShareMainActivity) {
            pageName = activity.getString(R.string.my_share_page);
        } else if (activity instanceof ShareDeviceDetailActivity) {
            pageName = activity.getString(R.string.share_detail_page);
        } else if (activity instanceof ShareServiceActivity) {
            pageName = activity.getString(R.string.share_service_page);
        } else if (activity instanceof ShareToFriendsActivity) {
            // These two share pages take their name from the activity itself rather than from a
            // fixed resource.
            pageName = ((ShareToFriendsActivity) activity).getFriendSelectPageName();
        } else if (activity instanceof ShareSelectDeviceActivity) {
            pageName = ((ShareSelectDeviceActivity) activity).getPageTitle();
        } else if (activity instanceof DeviceSettingActivity) {
            pageName = activity.getString(R.string.setting_page);
        } else if (activity instanceof PlaybackCloudStorageActivity) {
            pageName = activity.getString(R.string.cloud_video_list_page);
        } else if (activity instanceof PreviewActivity) {
            pageName = activity.getString(R.string.preview_activity);
        } else if (activity instanceof PlaybackActivity) {
            pageName = activity.getString(R.string.playback_activity);
        } else if (activity instanceof CloudServiceActivity) {
            pageName = activity.getString(R.string.service_state);
        } else if (activity instanceof OrderDetailActivity) {
            pageName = ((OrderDetailActivity) activity).getPageName();
        } else if (activity instanceof MealSelectActivity) {
            // Service type 0 selects the service-selection name; any other value selects the
            // share-meal name.
            if (((MealSelectActivity) activity).getServiceType() == 0) {
                pageName = activity.getString(R.string.service_selection);
            } else {
                pageName = activity.getString(R.string.share_meal_select_page);
            }
        } else if (activity instanceof MessageServiceListActivity) {
            pageName = activity.getString(R.string.message_service_page);
        } else if (activity instanceof MessageEventListActivity) {
            pageName = activity.getString(R.string.message_device_msg_list_page);
        } else if (activity instanceof MessageDetailActivity) {
            pageName = activity.getString(R.string.message_device_msg_detail_page);
        } else if (activity instanceof VideoUploadSettingActivity) {
            pageName = activity.getString(R.string.video_upload_setting_page);
        } else if (activity instanceof DeviceAddEntranceActivity) {
            pageName = activity.getString(R.string.add_device);
        } else if (activity instanceof DeviceSettingModifyActivity) {
            BaseModifyDeviceSettingInfoFragment fragment = ((DeviceSettingModifyActivity) activity).getModifyFragment();
            if (fragment instanceof SettingMsgNotificationFragment) {
                pageName = activity.getString(R.string.notification_page);
            } else if (fragment instanceof SettingMsgPushEventTypeSelectionFragment) {
                pageName = activity.getString(R.string.notification_type_page);
            } else if (fragment instanceof SettingBindWeChatAccountOperationFragment) {
                pageName = activity.getString(R.string.notification_wechat_page);
            } else if (fragment instanceof SettingSubscribeWeChatPublicAccountFragment) {
                pageName = activity.getString(R.string.notification_wechat_subscription_page);
            } else if (fragment instanceof SettingIPCWarningFragment) {
                pageName = activity.getString(R.string.ipc_alarm_page);
            } else if (fragment instanceof SettingIPCWarningModeFragment) {
                pageName = activity.getString(R.string.ipc_alarm_mode_page);
            } else if (fragment instanceof SettingIPCWarningVoiceTypeFragment) {
                pageName = activity.getString(R.string.ipc_alarm_sound_page);
            } else if (fragment instanceof SettingDetectionFragment) {
                // Only detection types 0 through 18 and 100 have a name. Any other type leaves
                // pageName empty, so the method returns null and page-based events for that screen
                // are dropped.
                switch (((SettingDetectionFragment) fragment).getDetectionType()) {
                    case 0:
                        pageName = activity.getString(R.string.motion_detection_page);
                        break;
                    case 1:
                        pageName = activity.getString(R.string.occlusion_detection_page);
                        break;
                    case 2:
                        pageName = activity.getString(R.string.region_intrusion_page);
                        break;
                    case 3:
                        pageName = activity.getString(R.string.human_recognition_page);
                        break;
                    case 4:
                        pageName = activity.getString(R.string.line_crossing_detection_page);
                        break;
                    case 5:
                        pageName = activity.getString(R.string.enter_region_page);
                        break;
                    case 6:
                        pageName = activity.getString(R.string.leave_region_page);
                        break;
                    case 7:
                        pageName = activity.getString(R.string.wander_detection_page);
                        break;
                    case 8:
                        pageName = activity.getString(R.string.people_gathering_page);
                        break;
                    case 9:
                        pageName = activity.getString(R.string.fast_moving_page);
                        break;
                    case 10:
                        pageName = activity.getString(R.string.park_detection_page);
                        break;
                    case 11:
                        pageName = activity.getString(R.string.things_leave_page);
                        break;
                    case 12:
                        pageName = activity.getString(R.string.things_take_page);
                        break;
                    case 13:
                        pageName = activity.getString(R.string.things_leave_take_page);
                        break;
                    case 14:
                        pageName = activity.getString(R.string.weak_focus_detection_page);
                        break;
                    case 15:
                        pageName = activity.getString(R.string.scene_change_page);
                        break;
                    case 16:
                        pageName = activity.getString(R.string.audio_exception_page);
                        break;
                    case 17:
                        pageName = activity.getString(R.string.face_detection_page);
                        break;
                    case 18:
                        pageName = activity.getString(R.string.car_detection_page);
                        break;
                    case 100:
                        pageName = activity.getString(R.string.face_comparison_page);
                        break;
                    default:
                        break;
                }
            } else if (fragment instanceof SettingDeviceControlFragment) {
                pageName = activity.getString(R.string.device_control_page);
            } else if (fragment instanceof SettingVoiceCallModeFragment) {
                pageName = activity.getString(R.string.talk_mode_page);
            } else if (fragment instanceof SettingFishEyeInstallationStyleFragment) {
                pageName = activity.getString(R.string.installation_page);
            } else if (fragment instanceof SettingNightVisionModeFragment) {
                pageName = activity.getString(R.string.lighting_mode_page);
            } else if (fragment instanceof SettingIlluminationIntensityFragment) {
                pageName = activity.getString(R.string.light_intensity_page);
            } else if (fragment instanceof SettingStorageCardInfoFragment) {
                pageName = activity.getString(R.string.local_storage_page);
            } else if (fragment instanceof SettingVideoMsgFragment) {
                pageName = activity.getString(R.string.video_msg_page);
            } else if (fragment instanceof SettingGreeterFragment) {
                pageName = activity.getString(R.string.greeter_page);
            } else if (fragment instanceof SettingFirmwareUpgradeFragment) {
                pageName = activity.getString(R.string.firmware_update_page);
            } else if (fragment instanceof SettingRebootFragment) {
                pageName = activity.getString(R.string.device_reboot_page);
            }
        }
        // This empty check is why an unmatched screen yields null and not just the bare "L"
        // prefix.
        return pageName.isEmpty() ? null : layoutFlag.concat(pageName);
    }

    /**
     * Records the app-open page event with the page path "/". A fresh mutable map is passed
     * because addCommonInfo may putAll into it. Nothing is sent when pvi is null or empty.
     */
    public static void trackAppOpen(@NonNull Context context, String pvi) {
        if (pvi != null && !pvi.isEmpty()) {
            Logger.log(TAG, context.getString(R.string.application).concat(".").concat(context.getString(R.string.action_open)));
            trackPageShow(context.getString(R.string.application).concat(".").concat(context.getString(R.string.action_open)),
                    pvi, "/", new HashMap<>());
        }
    }

    /**
     * The event id is the operand followed by "." and the show action. The params map must be
     * mutable, and non-null whenever common parameters apply, because addCommonInfo writes into
     * it.
     */
    public static void trackShow(String operand, @NonNull Activity context, String pvi, HashMap<String, String> params) {
        if (isTrackable(context) &&
                operand != null && !operand.isEmpty() && pvi != null && !pvi.isEmpty()) {
            operand = operand.concat(".").concat(context.getString(R.string.action_show));
            Logger.log(TAG, operand);
            trackPageShow(operand, pvi, buildPagePath(context).toString(), params);
        }
    }

    /**
     * Only payType 10 and 20 map to a payment operand; any other value sends nothing. The id is
     * operator.payOperand.clickAction, for example operator "X" with type 20 gives "X.<alipay
     * operand>.<click>".
     */
    public static void trackPay(@NonNull Activity context, String operator, String pvi, int payType, HashMap<String, String> params) {
        if (isTrackable(context) &&
                operator != null && !operator.isEmpty() && pvi != null && !pvi.isEmpty()) {
            String operand = "";
            if (payType == 10) {
                operand = context.getString(R.string.operands_wechat_pay);
            } else if (payType == 20) {
                operand = context.getString(R.string.operands_alipay);
            }
            if (!operand.isEmpty()) {
                operand = operator.concat(".").concat(operand).concat(".").concat(context.getString(R.string.action_click));
                Logger.log(TAG, operand);
                trackEvent(operand, pvi, buildPagePath(context).toString(), params);
            }
        }
    }

    /**
     * Stores the id as an entrance event before sending it. This lets a click that is itself an
     * entrance update the saved "enid" first.
     */
    public static void trackClick(String eid, String pvi, @NonNull Activity context, HashMap<String, String> params) {
        if (isTrackable(context) &&
                eid != null && !eid.isEmpty() && pvi != null && !pvi.isEmpty()) {
            Logger.log(TAG, eid);
            recordEntranceEvent(eid, context);
            trackEvent(eid, pvi, buildPagePath(context).toString(), params);
        }
    }

    /**
     * The id is pageName.pageEvent.operand. It inherits the "L" landscape prefix from getPageName,
     * so the same button yields different ids in portrait and landscape.
     */
    public static void trackPageEvent(String pageEvent, String operand, String pvi, @NonNull Activity context, HashMap<String, String> params) {
        if (isTrackable(context)) {
            String pageName = getPageName(context);
            if (pageName != null && !pageName.isEmpty() && pageEvent != null && !pageEvent.isEmpty()
                    && operand != null && !operand.isEmpty() && pvi != null && !pvi.isEmpty()) {
                String eid = pageName.concat(".").concat(pageEvent).concat(".").concat(operand);
                Logger.log(TAG, pageName.concat(".").concat(pageEvent).concat(".").concat(operand));
                recordEntranceEvent(eid, context);
                trackEvent(eid, pvi, buildPagePath(context).toString(), params);
            }
        }
    }

    /**
     * Compares the id against two fixed groups of resource strings. When it matches, it saves the
     * id as the latest cloud-storage or share entrance, replacing the previous one. An id in both
     * groups would be saved under both keys. eid must be non-null because equals is called on it.
     */
    public static void recordEntranceEvent(String eid, @NonNull Activity context) {
        if (isTrackable(context)) {
            if (eid.equals(context.getString(R.string.cloud_storage_enid_device_list)) ||
                    eid.equals(context.getString(R.string.cloud_storage_enid_setting)) ||
                    eid.equals(context.getString(R.string.cloud_storage_enid_preview_1)) ||
                    eid.equals(context.getString(R.string.cloud_storage_enid_preview_2)) ||
                    eid.equals(context.getString(R.string.cloud_storage_enid_event_list)) ||
                    eid.equals(context.getString(R.string.cloud_storage_enid_service_msg)) ||
                    eid.equals(context.getString(R.string.cloud_storage_enid_device_msg_list)) ||
                    eid.equals(context.getString(R.string.cloud_storage_enid_device_msg_detail))) {
                AppSettings.putString(context, "cloud_storage_entrance_event", eid);
            }
            if (eid.equals(context.getString(R.string.share_detail)) ||
                    eid.equals(context.getString(R.string.online_share_friends_upgrade)) ||
                    eid.equals(context.getString(R.string.preview_share_friends_upgrade)) ||
                    eid.equals(context.getString(R.string.create_share_devices_upgrade)) ||
                    eid.equals(context.getString(R.string.detail_share_friends_upgrade)) ||
                    eid.equals(context.getString(R.string.friend_share_devices_upgrade)) ||
                    eid.equals(context.getString(R.string.share_enid_service_msg))) {
                AppSettings.putString(context, "share_pay_entrance_event", eid);
            }
        }
    }

    /**
     * Turns a raw touch into a click or long-click event. The method finds the view under the
     * screen point, checks that it is tagged, enabled and clickable or long-clickable, then builds
     * pageName.tag and appends the action. offsetX and offsetY are the finger's movement and
     * duration the press length in milliseconds. A movement beyond the touch slop on either axis
     * sends nothing.
     */
    public static void trackViewClick(@NonNull Activity context, View rootView, String pvi, long duration, float offsetX, float offsetY, int touchX, int touchY, String dety) {
        if (isTrackable(context)) {
            View targetView = findTouchedView(rootView, touchX, touchY);
            if (targetView != null && targetView.getTag() != null && targetView.isEnabled() && (targetView.isClickable() || targetView.isLongClickable())) {
                String pageName = getPageName(context);
                if (pageName != null && !pageName.isEmpty() && !targetView.getTag().toString().isEmpty()) {
                    String eid = pageName.concat(".").concat(targetView.getTag().toString());
                    String operand = "";
                    ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
                    int touchSlop = viewConfiguration.getScaledTouchSlop();
                    // If the touch slop were 8 px, an offset of (3, -9) fails on Y and produces no
                    // operand, while (3, -2) passes.
                    if (Math.abs(offsetX) <= touchSlop && Math.abs(offsetY) <= touchSlop) {
                        // With both listeners set, a press at or beyond the long-press timeout
                        // becomes a long click and a shorter one a click. With only a click
                        // listener, every press within the slop is a click.
                        if (hasListener(targetView, "mOnLongClickListener") && duration >= ViewConfiguration.getLongPressTimeout()) {
                            operand = eid.concat(".").concat(context.getString(R.string.action_long_click));
                        }
                        // This condition is false whenever the long-click branch above matched, so
                        // it never overwrites a long-click operand.
                        if (targetView.hasOnClickListeners() && (!hasListener(targetView, "mOnLongClickListener") || duration < ViewConfiguration.getLongPressTimeout())) {
                            operand = eid.concat(".").concat(context.getString(R.string.action_click));
                        }
                    }
                    if (!operand.isEmpty()) {
                        Logger.log(TAG, operand);
                        recordEntranceEvent(operand, context);
                        HashMap<String, String> params = new HashMap<>();
                        // If an operand is in both enid lists, the share entrance is written last
                        // and replaces the cloud-storage value under the same "enid" key.
                        if (!eventsNeedCloudStorageEnid.isEmpty() && eventsNeedCloudStorageEnid.contains(operand)) {
                            params.put("enid", AppSettings.getString(context, "cloud_storage_entrance_event", ""));
                        }
                        if (!eventsNeedShareEnid.isEmpty() && eventsNeedShareEnid.contains(operand)) {
                            params.put("enid", AppSettings.getString(context, "share_pay_entrance_event", ""));
                        }
                        if (!eventsNeedDety.isEmpty() && eventsNeedDety.contains(operand)) {
                            params.put("dety", dety);
                        }
                        trackEvent(operand, pvi, buildPagePath(context).toString(), params);
                    }
                }
            }
        }
    }

    public static void initEventLists(Context context) {
        // Arrays.asList returns fixed-size lists, which are only read with contains and isEmpty.
        // Calling this again reloads them from resources.
        eventsNeedCloudStorageEnid = Arrays.asList(context.getResources().getStringArray(R.array.events_need_cloud_storage_enid));
        eventsNeedShareEnid = Arrays.asList(context.getResources().getStringArray(R.array.events_need_share_enid));
        eventsNeedDety = Arrays.asList(context.getResources().getStringArray(R.array.events_need_dety));
    }

    /**
     * Only activities extending BaseActivity with data recording turned on are tracked. A null
     * activity or any other kind returns false, and every public track method checks this first.
     */
    public static boolean isTrackable(Activity activity) {
        return (activity != null && activity instanceof BaseActivity && ((BaseActivity) activity).isDataRecordEnabled());
    }

    /**
     * The tag text set here becomes the suffix of the event id that trackViewClick builds for the
     * view, so an untagged view is never reported.
     */
    public static void setViewTag(Context context, @StringRes int resId, View view) {
        if (view != null) {
            view.setTag(context.getString(resId));
        }
    }

    // Reads the named listener from View's hidden ListenerInfo via reflection
    public static boolean hasListener(View view, String listenerName) {
        // The result is false when the view is null, when the view has no ListenerInfo yet, when
        // the named listener field is null, or when a reflective lookup throws. Any exception is
        // logged. The field names are framework internals of View.
        boolean result = false;
        Object listenerInfo;
        if (view != null) {
            try {
                Field mInfoFiled = Class.forName("android.view.View")
                        .getDeclaredField("mListenerInfo");
                if (mInfoFiled != null) {
                    mInfoFiled.setAccessible(true);
                    listenerInfo = mInfoFiled.get(view);
                } else {
                    listenerInfo = null;
                }
                // The field reference is reused here for the listener field inside ListenerInfo,
                // and listenerInfo is then overwritten with that listener's value.
                if ((mInfoFiled = Class.forName("android.view.View$ListenerInfo")
                                .getDeclaredField(listenerName)) != null &&
                        listenerInfo != null) {
                    mInfoFiled.setAccessible(true);
                    listenerInfo = mInfoFiled.get(listenerInfo);
                    if (listenerInfo != null) {
                        result = true;
                    }
                }
            } catch (NoSuchFieldException e) {
                Log.e("Reflection", "No Such Field.");
            } catch (IllegalAccessException e) {
                Log.e("Reflection", "Illegal Access.");
            } catch (ClassNotFoundException e) {
                Log.e("Reflection", "Class Not Found.");
            }
        }
        return result;
    }

    /**
     * Searches depth-first for the view under a screen point. It returns the deepest qualifying
     * descendant, or the root itself when no child qualifies, and null when the point is outside
     * the root or the root is not visible.
     */
    public static View findTouchedView(View rootView, int touchX, int touchY) {
        if (isPointInView(rootView, touchX, touchY) && rootView.getVisibility() == View.VISIBLE) {
            if (rootView instanceof ViewGroup) {
                ViewGroup rootViewGroup = (ViewGroup) rootView;
                View childView;
                // Children are scanned from the last index down, so a later child that is drawn on
                // top wins over an earlier overlapping one.
                for (int vi = rootViewGroup.getChildCount() - 1; vi >= 0; vi--) {
                    childView = rootViewGroup.getChildAt(vi);
                    childView = findTouchedView(childView, touchX, touchY);
                    // A recursive call returns the child itself when nothing deeper qualifies. A
                    // child only stops the search when it is enabled and is tagged or has an
                    // active click or long-click listener; otherwise the scan goes on to the next
                    // sibling.
                    if (childView != null && childView.isEnabled() &&
                            (childView.getTag() != null ||
                                    (childView.isClickable() && childView.hasOnClickListeners()) ||
                                    (childView.isLongClickable() && hasListener(childView, "mOnLongClickListener")))) {
                        return childView;
                    }
                }
            }
            return rootView;
        }
        return null;
    }

    /**
     * Uses strict bounds, so the edges are outside. For a view at screen (100, 200) that is 50 px
     * wide, x values 101 to 149 are inside while 100 and 150 are not.
     */
    public static boolean isPointInView(View childView, int touchX, int touchY) {
        if (childView != null && childView.getVisibility() == View.VISIBLE) {
            int[] position = new int[2];
            childView.getLocationOnScreen(position);
            int screenX = position[0];
            int screenY = position[1];
            return touchX > screenX && touchX < screenX + childView.getWidth() &&
                    touchY > screenY && touchY < screenY + childView.getHeight();
        }
        return false;
    }

    /**
     * These setters forward their value unchanged to the matching native call, without checking
     * the value.
     */
    public static void setSendPeriodMinutes(int sendPeriodMinutes) {
        setSendPeriodMinutesNative(sendPeriodMinutes);
    }

    public static void setMaxBatchReportCount(int maxBatchReportCount) {
        setMaxBatchReportCountNative(maxBatchReportCount);
    }

    public static void setMaxStorableEventCount(int maxStorableEventCount) {
        setMaxStorableEventCountNative(maxStorableEventCount);
    }

    public static void setMaxSendRetryCount(int maxSendRetryCount) {
        setMaxSendRetryCountNative(maxSendRetryCount);
    }

    public static void putExtraInfo(String key, String value) {
        putExtraInfoNative(key, value);
    }

    /**
     * Delegates to the native side with no argument; the pvi strings passed to the track methods
     * are supplied separately by callers.
     */
    public static void updatePVI() {
        updatePVINative();
    }

    public static void setLanguage(String language) {
        setLanguageNative(language);
    }

    public static void setTimeZone(int timezone) {
        setTimeZoneNative(timezone);
    }

    public static void switchNetStatus(boolean isMobilePrior) {
        switchNetStatusNative(isMobilePrior);
    }

    /**
     * Creates the token directory, including any parents, before starting the native side, then
     * loads the three event lists from the application instance. The native call takes
     * publicKeyPath before appVersion, the reverse of this method's parameter order. A failed
     * mkdirs is ignored.
     */
    public static void initialize(TPSourceInfo sourceInfo, String filePath, String tokenPath, int uploadCategory, boolean debug, String appVersion, String publicKeyPath, Set<String> deviceTypes) {
        File filesDir = new File(tokenPath);
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        startWithParamsNative(sourceInfo, filePath, tokenPath, uploadCategory, debug, publicKeyPath, appVersion, deviceTypes);
        initEventLists(IPCApplication.instance);
    }

    /**
     * Merges the common parameters into paramsMap, which must be mutable, then sends the event
     * with NORMAL_MODE.
     */
    public static void trackEvent(String eid, String pvi, String pageInfo, Map<String, String> paramsMap) {
        addCommonInfo(eid, paramsMap);
        commonTrackEventNative(eid, pvi, pageInfo, paramsMap, NORMAL_MODE);
    }

    /**
     * Same as trackEvent, but passes IMMEDIATE_MODE in the last native argument.
     */
    public static void trackEventWithMode(String eid, String pvi, String pageInfo, Map<String, String> paramsMap) {
        addCommonInfo(eid, paramsMap);
        commonTrackEventNative(eid, pvi, pageInfo, paramsMap, IMMEDIATE_MODE);
    }

    /**
     * Used for show and app-open events; it goes through the native page-show call instead of the
     * generic event call.
     */
    public static void trackPageShow(String eid, String pvi, String pageInfo, Map<String, String> paramsMap) {
        addCommonInfo(eid, paramsMap);
        trackPageShowNative(eid, pvi, pageInfo, paramsMap);
    }

    /**
     * If AppDataRecorder returns a non-empty filter list, the common parameters are merged only
     * for an event whose id equals one of its entries. If the filter list is null or empty, they
     * are merged into every event. putAll replaces any caller value with the same key, so a
     * caller's "enid" would give way to a common "enid".
     */
    private static void addCommonInfo(String pageEvent, Map<String, String> paramsMap) {
        Map<String, String> commonParams = AppDataRecorder.getInstance().getCommonParams();
        if (commonParams != null && commonParams.size() != 0) {
            List<String> filterParams = AppDataRecorder.getInstance().getCommonParamsEvents();
            if (filterParams != null && filterParams.size() != 0) {
                for (String filterParam : filterParams) {
                    if (TextUtils.equals(pageEvent, filterParam)) {
                        paramsMap.putAll(commonParams);
                    }
                }
            } else {
                paramsMap.putAll(commonParams);
            }
        }
    }

    /**
     * Returns the native track id. TrackEventSession treats only ids above 0 as an active event.
     */
    public static int beginTrackEvent(String appName, String deviceModel) {
        return beginTrackEventNative(appName, deviceModel);
    }

    /**
     * error is sent as 1 or 0 in the native call's second argument, and phaseId is sent in its
     * fifth argument.
     */
    public static void trackEventPhase(int trackId, boolean error, String phaseName, long tickTimeMS, int phaseId, String errMsg, Map<String, String> params) {
        trackEventPhaseNative(trackId, error ? 1 : 0, phaseName, tickTimeMS, phaseId, errMsg, params);
    }

    public static void endTrackEvent(int trackId, int exitCode, Map<String, String> params) {
        endTrackEventNative(trackId, exitCode, params);
    }

    public static void endTrackEventWithDuration(int trackId, int exitCode, Map<String, String> params, long durationMS) {
        endTrackEventWithDurationNative(trackId, exitCode, params, durationMS);
    }

    public static void cancelTrackEvents(int trackId) {
        cancelTrackEventsNative(trackId);
    }

    public static void flushCache() {
        flushCacheNative();
    }

    public static void startTracking() {
        startNative();
    }

    public static void stopTracking() {
        stopNative();
    }

    /**
     * Builds a session, which begins a native tracked event in its constructor, and then links the
     * chained session. reset runs inside the constructor, so the link set here is not cleared at
     * creation.
     */
    public static TrackEventSession createSession(String deviceModel, TrackEventSession chained) {
        TrackEventSession session = new TrackEventSession();
        session.deviceModel = deviceModel;
        session.chained = chained;
        return session;
    }

    /**
     * Tracks one rotation interaction from creation until report, recording when rotation starts,
     * when the finger lifts and when rotation ends. The outcome is sent either when phase 5
     * arrives or three seconds after onActionUp, whichever comes first. report then resets the
     * session, so the later trigger finds it inactive and does nothing.
     */
    public static class TrackEventSession {
        public static final String ROTATE_UNKNOWN = "unknown";
        public static final String ROTATE_TAP = "tap";
        public static final String ROTATE_LONG_PRESSED = "longPressed";

        /**
         * Marks the parameters that expect one of the ROTATE_ constants.
         */
        @interface RotateMode {
        }

        /**
         * Set to -1 by reset and to the native track id by the constructor; report clears it
         * again.
         */
        private int eventId;
        /**
         * 0 means a rotation report with timings and a duration. Any other value ends the native
         * event with that value as the exit code.
         */
        private int type;
        /**
         * Starts at 5, which setPhase treats as the rotation-end phase.
         */
        private int phase;
        private String deviceModel;
        private String rotateMode;
        private String cloudIp;
        private Date startTime;
        private Date actionUpTime;
        private Date rotateStartTime;
        private Date rotateEndTime;
        private Map<String, String> params;
        /**
         * Replaced on each delayed schedule; only the most recent timer can be cancelled.
         */
        private Timer timer;
        /**
         * Receives repeated phase values through setPhase. reset clears it, so the link lasts only
         * until the first report.
         */
        private TrackEventSession chained;

        /**
         * The second argument to beginTrackEvent is the logged-in username. reset must run first
         * so the fields are initialized before eventId is set.
         */
        public TrackEventSession() {
            reset();

            eventId = beginTrackEvent("Kernel.Motor", IPCApplication.instance.getAppContext().getUsername());
        }

        private void reset() {
            eventId = -1;
            cloudIp = "";
            rotateMode = ROTATE_UNKNOWN;
            phase = 5;
            chained = null;
            rotateStartTime = rotateEndTime = null;
            startTime = new Date();
            actionUpTime = null;
            params = new HashMap<>();
        }

        /**
         * An id of 0 or below, including the -1 set by reset, means no event is open, so report
         * does nothing.
         */
        public boolean isActive() {
            return eventId > 0;
        }

        /**
         * Synchronized because report can run on a Timer thread and on the caller's thread at the
         * same time. All times are milliseconds since startTime. For example, a rotation start at
         * +120, action-up at +800 and rotation end at +950 sends startRotateTime "120",
         * actionUpTime "800" and a duration of 950.
         */
        public synchronized void report() {
            if (isActive()) {
                params.clear();

                if (!cloudIp.isEmpty()) {
                    params.put("cloudIP", cloudIp);
                }

                if (type == 0) {
                    // A type-0 session that is missing any of these four times is cancelled
                    // instead of ended, so incomplete rotations are not reported with partial
                    // timings.
                    if (rotateStartTime != null && rotateEndTime != null && startTime != null && actionUpTime != null) {
                        params.put("deviceModel", deviceModel);
                        params.put("rotateMode", rotateMode);
                        params.put("startRotateTime", String.valueOf(rotateStartTime.getTime() - startTime.getTime()));
                        params.put("actionUpTime", String.valueOf(actionUpTime.getTime() - startTime.getTime()));

                        endTrackEventWithDuration(eventId, type, params, rotateEndTime.getTime() - startTime.getTime());
                    } else {
                        cancelTrackEvents(eventId);
                    }
                } else {
                    endTrackEvent(eventId, type, params);
                }

                // Resetting makes the session inactive, so a timer that fires later, or a second
                // report call, sends nothing.
                reset();
            }
        }

        /**
         * A repeated phase is forwarded to the chained session and is otherwise ignored. A new
         * phase 4 stamps the rotation start, and a new phase 5 stamps the rotation end and reports
         * at once on the caller's thread. Any other value is only stored. Because the session
         * starts in phase 5, a first setPhase(5) does not report.
         */
        public void setPhase(int phase) {
            if (phase == this.phase) {
                if (chained != null) {
                    chained.setPhase(phase);
                }
                return;
            }

            switch (phase) {
                case 4:
                    rotateStartTime = new Date();
                    break;
                case 5:
                    rotateEndTime = new Date();
                    scheduleReport(0);
                    break;
            }
            this.phase = phase;
        }

        public void onActionUp(@RotateMode String rotateMode) {
            // The earlier timer is cancelled only when an action-up was already recorded, so a
            // second action-up restarts the three-second wait.
            if (actionUpTime != null && timer != null) {
                timer.cancel();
            }
            actionUpTime = new Date();
            this.rotateMode = rotateMode;

            // Reports three seconds after the finger lifts, unless a phase-5 change reports first.
            scheduleReport(3);
        }

        /**
         * A positive value schedules report on a new Timer after seconds × 1000 ms. Zero or a
         * negative value runs report right away on the caller's thread.
         */
        public void scheduleReport(int seconds) {
            if (seconds > 0) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        report();
                    }
                }, seconds * 1000);
            } else {
                report();
            }
        }

        public void setRotateMode(@RotateMode String rotateMode) {
            this.rotateMode = rotateMode;
        }

        public void setCloudIp(String cloudIp) {
            this.cloudIp = cloudIp;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
