/*
 * Builds a device's message-notification settings page: a master push switch, the push schedule,
 * the notification-method summary, per-type push rows, and cloud-storage or AI-service entries.
 * onViewInit calls initData, which picks the device, channel and list type from the host activity
 * and starts a network reload, then calls bindViews, which finds every view and draws it from
 * cached state. Non-shared channels reload through reloadPushSwitchInfo; shared channels use
 * reloadAllPushInfo, whose shared branch chains updateChannelPushInfo, updateNotifyFlag,
 * updatePushEnable, updateEventPush and updateNotificationSwitch, one request after another. State
 * is shared through the SettingManagerContext singleton and the planBean and pushConfigBean
 * fields, which reloadSettingInfo must fill before any refresh method reads them. Network
 * successes redraw the page by calling bindViews again.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.DevCallback;

import callbacks.ResponseHandler;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.gson.TPGson;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdatastatistics.annotation.PageRecord;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.LinkageCapabilityBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SettingInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import androidx.core.content.ContextCompat;
import app.track.TrackProxy;
import settingmodule.R;
import app.filter.codes.ServiceLocator;
import app.binding5.SettingMsgNotificationBinding;

import kotlin.Unit;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

/**
 * 消息通知-设备设置
 */
@PageRecord(name = "Notification")
public class SettingMsgNotificationFragment extends BaseModifyDeviceSettingInfoFragment<SettingMsgNotificationBinding> implements View.OnClickListener, SettingItemView.OnItemViewClickListener, DeviceSettingModifyActivity.ChannelIndexListener {

    /**
     * Used as the prefix of the request tag passed in requestPushEnableStatus.
     */
    public static final String TAG = "SettingMsgNotificationFragment";
    public AnimationSwitch mainSwitch;
    public SettingItemView smartMsgPushItem;
    public SettingItemView schedulePlanItem;
    public SettingItemView cloudStorageAiItem;
    public SettingItemView cloudServiceItem;
    public ConstraintLayout cloudStorageLayout;
    public LinearLayout cloudPromptLayout;
    public SettingItemView notifyMethodItem;
    public LinearLayout strictIpcLayout;
    public SettingItemView alarmPushItem;
    public SettingItemView eventPushItem;
    public SettingItemView smartPushItem;
    public SettingItemView aiAssistItem;
    public TextView titleTextView;
    public TextView hintTextView;
    public LinearLayout channelLayout;

    /**
     * Local copy of the master switch, re-read from SettingManagerContext in refreshSwitchState
     * and doSettingPush; both toggle paths send its negation as the new state.
     */
    public boolean notificationEnabled;
    /**
     * Assigned in reloadSettingInfo, either from the channel plan for NVRs or from the device
     * plan; refreshPlanText reads it only when the AI assistant is not supported.
     */
    public PlanBean planBean;
    /**
     * Assigned in reloadSettingInfo; refreshNotifyMethodText and getSelectedTypesString(4)
     * dereference it, so it must be loaded before either runs.
     */
    public PushToWeChatBean pushConfigBean;
    /**
     * Assigned in reloadSettingInfo from the manager's detection info for the current channel.
     */
    public DetectionInfoBean detectionBean;

    @Override
    public SettingMsgNotificationBinding initVB(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false, so the fragment machinery attaches the inflated root itself.
        return SettingMsgNotificationBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        // initData must run before bindViews: it sets deviceForSetting, channelId and, through
        // reloadSettingInfo, planBean and pushConfigBean, all of which bindViews reads.
        initData();
        bindViews(rootView);
    }

    /**
     * Called on first show and again from several network callbacks, so every lookup, listener and
     * text setup here runs again after each successful reload and redraws the whole page from
     * cached state.
     */
    public final void bindViews(View rootView) {
        // Channel tabs are only set up for multi-sensor strict IPC devices with a host activity; a
        // missing "setting_show_channel_tab" argument or missing arguments count as true.
        if (deviceForSetting.isMultiSensorStrictIPC() && settingActivity != null) {
            boolean isShowTabs = true;
            if (getArguments() != null) {
                isShowTabs = getArguments().getBoolean("setting_show_channel_tab", true);
            }
            if (isShowTabs) {
                settingActivity.setupChannelTabs();
            }
        }

        initTitleLayout();

        //全局开关
        mainSwitch = rootView.findViewById(R.id.device_setting_msg_push_main_alarm_switch);
        mainSwitch.setOnClickListener(this);

        //特定人操作/联动消息推送
        smartMsgPushItem = rootView.findViewById(R.id.device_setting_msg_push_smart_msg_push);
        smartMsgPushItem.setOnItemViewClickListener(this).setSingleLineWithRightTextStyle("");

        //消息推送计划
        schedulePlanItem = rootView.findViewById(R.id.device_setting_msg_push_plan);
        schedulePlanItem.setOnItemViewClickListener(this)
                .setSingleLineWithRightTextStyle("");

        //报警消息推送
        alarmPushItem = rootView.findViewById(R.id.device_setting_msg_push_alarm_item);
        alarmPushItem.setOnItemViewClickListener(this);
        alarmPushItem.setSingleLineWithRightTextStyle("");
        // Type 3 is on when the channel's message push is on in SettingManagerContext; type 4
        // reads pushConfigBean.
        alarmPushItem.updateRightTv(getSelectedTypesString(3));

        //事件消息推送
        eventPushItem = rootView.findViewById(R.id.device_setting_msg_push_event_item);
        eventPushItem.setOnItemViewClickListener(this);
        eventPushItem.setSingleLineWithRightTextStyle("");
        eventPushItem.updateRightTv(getSelectedTypesString(4));

        // AI 检测通知
        smartPushItem = rootView.findViewById(R.id.device_setting_msg_push_smart);
        smartPushItem.setOnItemViewClickListener(this);
        smartPushItem.setSingleLineWithRightTextStyle("");
        // isAiAssistantSupported already excludes shared channels, so this row also stays hidden
        // for them and whenever cloud storage is disabled for the device and channel.
        smartPushItem.setVisibility(isAiAssistantSupported() && !isCloudServiceHidden() ? View.VISIBLE : View.GONE);

        // AI 助理通知
        aiAssistItem = rootView.findViewById(R.id.device_setting_msg_push_ai_assist);
        aiAssistItem.setOnItemViewClickListener(this);
        aiAssistItem.setSingleLineWithRightTextStyle("");
        aiAssistItem.setVisibility(isAiAssistantSupported() && !isCloudServiceHidden() ? View.VISIBLE : View.GONE);

        // Only supported devices get texts for types 1 and 2; otherwise the two rows keep the
        // empty text set above.
        if (isAiAssistantSupported()) {
            smartPushItem.updateRightTv(getSelectedTypesString(1));
            aiAssistItem.updateRightTv(getSelectedTypesString(2));
        }
        channelLayout = rootView.findViewById(R.id.device_setting_msg_push_channel_select_layout);

        // AI 智能云存
        cloudStorageAiItem = rootView.findViewById(R.id.device_setting_ai_assist_cloud_storage_Item);
        // The AI cloud-storage row gets a borderless rounded background; its texts are set later
        // by setCloudStorageAiInfo.
        cloudStorageAiItem.setOnItemViewClickListener(this).updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.selectable_no_border_round_5_bg_second_level));
        cloudStorageAiItem.setTwoLineWithLeftIvAndRightTextStyle(getString(R.string.device_setting_ai_assist_cloud_storage_without_service_right), null, "", 0);

        // AI 检测服务
        cloudServiceItem = rootView.findViewById(R.id.device_setting_cloud_storage_ai_service_item);
        cloudServiceItem.setOnItemViewClickListener(this);
        cloudServiceItem.setTwoLineWithRightTextStyle("");
        cloudStorageLayout = rootView.findViewById(R.id.device_setting_no_cloud_service_layout);
        cloudPromptLayout = rootView.findViewById(R.id.device_setting_cloud_service_prompt);

        titleTextView = rootView.findViewById(R.id.device_setting_msg_push_notify_item_title_tv);
        // The robot check comes first, so a device that is both a robot and a strict IPC gets the
        // robot title.
        int resId = R.string.device_setting_msg_push_info_notify_method_title;
        if (deviceForSetting.isRobot()) {
            resId = R.string.device_setting_msg_push_info_to_phone;
        } else if (deviceForSetting.isStrictIPCDevice()) {
            resId = R.string.device_push_msg_info_children_account;
        }
        titleTextView.setText(getString(resId));
        hintTextView = rootView.findViewById(R.id.device_setting_msg_push_notify_item_title_hint_tv);

        //消息推送通知方式
        notifyMethodItem = rootView.findViewById(R.id.device_setting_msg_push_notify_item);
        notifyMethodItem.setOnItemViewClickListener(this);
        notifyMethodItem.setSingleLineWithRightTextStyle("");

        strictIpcLayout = rootView.findViewById(R.id.device_setting_msg_push_notify_item_strict_ipc);
        // Order matters: setIsStrictIpcVisible sets visibility by device type, then
        // refreshSwitchState overrides the same views by the switch state, so a switched-off page
        // hides them even on strict IPC devices.
        setIsStrictIpcVisible();
        refreshSwitchState();
        refreshRightTexts();
    }

    @Override
    public void refreshData() {
        // Same branch as initData, but without a loading dialog, so failures clear the activity
        // loading state instead of dismissing a dialog.
        if (!isSharedChannel()) {
            reloadPushSwitchInfo(false);
        } else {
            reloadAllPushInfo(false);
        }
    }

    @Override
    public void onChannelIndexChanged(int channelId) {
        // initData re-reads the channel from the host and starts a network reload; the refresh
        // calls then redraw from cached state right away, and the network results redraw again
        // later through bindViews.
        initData();
        refreshSwitchState();
        refreshRightTexts();
        refreshSelectedTypesString();
    }

    //细粒度加载，只刷新右侧文字
    public final void refreshRightTexts() {
        // Only updates texts and cloud rows, with no network calls; it relies on planBean and
        // pushConfigBean already being loaded.
        refreshPlanText();
        refreshSmartDetectSelectedTypesString();
        refreshNotifyMethodText();
        refreshCloudServiceItems();
    }

    public final void refreshPlanText() {
        // With the AI assistant the text shows a plan count from planSettingApi; otherwise it
        // shows the enabled plan's start, end and weekdays, or the off text. With no activity in
        // the enabled case, the text is left unchanged.
        if (isAiAssistantSupported()) {
            List<?> planList = planSettingApi.getPlans();
            schedulePlanItem.updateRightTv(getString(R.string.device_setting_msg_push_plan_count, planList.size()));
        } else if (planBean.isPlanEnable()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                schedulePlanItem.updateRightTv(getString(R.string.device_setting_msg_push_plan_time,
                        planBean.getStartTimeString(activity), planBean.getEndTimeString(activity),
                        planBean.getWeekdaysString(activity)));
            }
        } else {
            schedulePlanItem.updateRightTv(getString(R.string.device_setting_msg_push_plan_off));
        }
    }

    // 汇总已开启的通知方式，用分隔符连接
    public final void refreshNotifyMethodText() {
        // Example: phone push on, WeChat off, app push on, channel not shared gives phone text,
        // separator, app text; with nothing on the result is the "none" text. The app and email
        // methods are skipped for shared channels.
        StringBuilder pushTxt = new StringBuilder();
        SettingManagerContext mgr = SettingManagerContext.INSTANCE;
        if (mgr.isMsgPushOn(channelId)) {
            pushTxt.append(getString(R.string.device_msg_push_way_phone));
        }
        if (pushConfigBean.isPushOn()) {
            if (pushTxt.length() > 0) {
                pushTxt.append(getString(R.string.device_msg_push_msg_separator));
            }
            pushTxt.append(getString(R.string.device_msg_push_way_wechat));
        }
        if (mgr.isAppPushOn() && !isSharedChannel()) {
            if (pushTxt.length() > 0) {
                pushTxt.append(getString(R.string.device_msg_push_msg_separator));
            }
            pushTxt.append(getString(R.string.device_msg_push_way_app));
        }
        if (mgr.isEmailPushOn() && !isSharedChannel()) {
            if (pushTxt.length() > 0) {
                pushTxt.append(getString(R.string.device_msg_push_msg_separator));
            }
            pushTxt.append(getString(R.string.device_msg_push_way_email));
        }
        if (pushTxt.length() <= 0) {
            pushTxt.append(getString(R.string.device_msg_push_way_none));
        }
        notifyMethodItem.updateRightTv(pushTxt.toString());
    }

    /**
     * loading decides whether a dialog is shown and how a failure clears it; noLoading is passed
     * on to updateNotificationSwitch to choose how the final step clears loading. Shared channels
     * take the chained request path instead.
     */
    public final void updatePushInfo(boolean loading, boolean noLoading) {
        if (isSharedChannel()) {
            updateChannelPushInfo(loading);
        } else {
            settingMsgDetection.devReqGetMsgPushInfo(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType,
                    new DevCallback() {
                        @Override
                        public void onResponse(DevResponse devResponse) {
                            Activity activity = getActivity();
                            // Callbacks can arrive after the host is gone; returning here avoids
                            // touching views or toasts on a destroyed activity.
                            if (activity == null || activity.isDestroyed()) {
                                return;
                            }
                            if (devResponse.getError() != 0) {
                                if (loading) {
                                    dismissLoading();
                                } else {
                                    setActivityLoading(false);
                                }
                                showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                            } else {
                                // needLoading is false because any dialog was already shown by
                                // this request; the next step only has to clear it.
                                updateNotificationSwitch(false, noLoading);
                            }
                        }

                        @Override
                        public void onLoading() {
                            if (loading) {
                                showLoading("");
                            }
                        }
                    });
        }
    }

    public final void goToFeatureAiAssistCloudStorageActivity() {
        HashMap<String, String> reportMap = new HashMap<>(1);
        // Device type 0 is reported as "ipc" and every other type as "nvr".
        reportMap.put("dety", deviceForSetting.getType() == 0 ? "ipc" : "nvr");
        DataRecordUtils.instance.trackFragmentAction(getString(R.string.common_smart_detection), getString(R.string.device_setting_ai_assist_info_cloud_service), this, reportMap);
        if (getActivity() != null) {
            ServiceLocator.INSTANCE.getServiceService().startPelreRexServiceActivity(getActivity(), this, deviceForSetting.getCloudDeviceID(), channelId, false, true);
        }
    }

    public final void goToEventTypeActivity() {
        Bundle cfgBundle = new Bundle();
        cfgBundle.putInt("setting_event_type_jump_from", 0);
        // Request code 205; its result comes back to onActivityResult, which handles all request
        // codes the same way.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelId, listType, 205, cfgBundle);
    }

    public final void goToSettingPlanActivity() {
        Bundle cfgBundle = new Bundle();
        int requestCode = 201;
        // With the AI assistant the plan page opens in modify mode under request code 208;
        // otherwise it uses page type 0 and code 201, and shared channels also pass the selected
        // channel.
        if (isAiAssistantSupported()) {
            cfgBundle.putBoolean("setting_is_modify_mode", true);
            requestCode = 208;
        } else {
            cfgBundle.putInt("setting_page_type", 0);
            if (isSharedChannel()) {
                cfgBundle.putInt("setting_channel_msg_push_selected_channel", channelId);
            }
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelId, listType, requestCode, cfgBundle);
    }

    public final void goToSettingMsgNotificationActivity(int notifyMethodType) {
        Bundle cfgBundle = new Bundle();
        // notifyMethodType is the flag that onItemViewClicked chooses per row: 6 for the method
        // row, and 3, 4, 1, 2 for the alarm, event, smart and AI-assistant rows.
        cfgBundle.putInt("setting_notification_way_flag", notifyMethodType);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelId, listType, 207, cfgBundle);
    }

    public final void initData() {
        // The cast assumes the host is a DeviceSettingModifyActivity; without a host the device
        // comes from the setting service, and channel and list type fall back to -1.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        if (settingActivity != null) {
            deviceForSetting = settingActivity.getDeviceForSetting();
            channelId = settingActivity.getChannelId();
            listType = settingActivity.getListType();
        } else {
            deviceForSetting = ServiceLocator.INSTANCE.getDevInfoForSetting().getCurrentDeviceForSetting();
            channelId = -1;
            listType = -1;
        }
        // The choice rests on the share state of the device and channel, which the block above has
        // just set.
        if (!isSharedChannel()) {
            reloadPushSwitchInfo(true);
        } else {
            reloadAllPushInfo(true);
        }
        // Runs synchronously after the requests are only started, so the fields here come from the
        // manager's cached data, not from these responses.
        reloadSettingInfo();
    }

    public final void reloadPushSwitchInfo(boolean needLoading) {
        if (needLoading) {
            showLoading("");
        }
        settingMsgDetection.devReqGetDetectionResult(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, listType,
                (msgType, error, jsonInfo) -> {
                    // Only these four error codes dismiss loading and show a toast here; any other
                    // nonzero code shows no toast from this branch.
                    boolean responseFailed = error == -20571
                            || error == -20573
                            || error == -20002
                            || error == -600103;

                    SettingInfoBean settingInfo = null;
                    if (error == 0) {
                        settingInfo = TPGson.fromJson(jsonInfo, SettingInfoBean.class);
                        // A non-empty reply that fails to parse is rewritten as message type 82
                        // with error -1, which the check below lets through into a full reload via
                        // reloadAllPushInfo.
                        if (settingInfo == null && !jsonInfo.isEmpty()) {
                            msgType = 82;
                            error = -1;
                        }
                    } else if (responseFailed) {
                        if (needLoading) {
                            dismissLoading();
                        } else {
                            setActivityLoading(false);
                        }
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                    }
                    // Continues only when a bean was parsed without error, or when the message
                    // type is 82 or above. Example: error -20002 with type 10 shows the toast and
                    // returns; type 82 goes on to reload everything.
                    if (!(error == 0 && settingInfo != null || msgType >= 82)) {
                        return Unit.INSTANCE;
                    }
                    if (msgType == 82) {
                        reloadAllPushInfo(needLoading);
                    } else {
                        if (settingInfo != null) {
                            // The parsed bean, device, channel and list type go to SettingUtil;
                            // this callback does not redraw any views itself.
                            SettingUtil.INSTANCE.parseSettingInfo(msgType, settingInfo, deviceForSetting, channelId, listType);
                        }
                    }
                    return Unit.INSTANCE;
                });
    }

    /**
     * With needLoading true the three requests each show and dismiss their own dialog and redraw
     * through bindViews; with false the app and email requests clear activity loading and only
     * refresh the type texts.
     */
    public final void reloadAllPushInfo(boolean needLoading) {
        updatePushInfo(needLoading, !needLoading);
        requestPushEnableStatus(needLoading);
        if (isAiAssistantSupported()) {
            setAppPushEnabled(!needLoading);
            setEmailPushEnabled(!needLoading);
        }
    }

    public final void reloadSettingInfo() {
        updateDeviceForSetting();
        // The NVR branch reads the channel from settingActivity, so it needs a host activity;
        // other devices use the device-wide plan.
        if (deviceForSetting.isNVR()) {
            planBean = SettingManagerContext.INSTANCE.getChannelMsgPushPlan(settingActivity.getChannelId());
        } else {
            planBean = SettingManagerContext.INSTANCE.getMsgPushPlan();
        }
        SettingManagerContext mgr = SettingManagerContext.INSTANCE;
        // Both beans are keyed by the current channelId, so a channel change must go through this
        // method before refreshing.
        pushConfigBean = mgr.getPushToWeChatBean(channelId);
        detectionBean = mgr.getDetectionInfo(channelId);
        mgr.initData(deviceForSetting.getDevID(), channelId, listType);
    }

    /**
     * Last step of both reload paths: a success, or error -81202, which is handled the same way,
     * reloads the cached fields and redraws the whole page.
     */
    public final void updateNotificationSwitch(boolean needLoading, boolean noLoading) {
        settingMsgDetection.devReqGetDetectionInfo(getMainScope(), deviceForSetting.getCloudDeviceID(),
                channelId, new ResponseHandler<String>() {
                    @Override
                    public void onResponse(int errorCode, String data, String msg) {
                        Activity activity = getActivity();
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }
                        // noLoading false means a dialog was shown earlier in the chain and is
                        // dismissed here; true means only the activity loading state is cleared.
                        if (!noLoading) {
                            dismissLoading();
                        } else {
                            setActivityLoading(false);
                        }

                        if (errorCode == 0 || errorCode == -81202) {
                            reloadSettingInfo();
                            bindViews(rootView);
                        } else {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onRequest() {
                        if (needLoading) {
                            showLoading("");
                        }
                    }
                });
    }

    public final void updateChannelPushInfo(boolean needLoading) {
        // A missing share code is sent as an empty string.
        String currentDevId = ServiceLocator.INSTANCE.getShareService().getShareCode(deviceForSetting.getCloudDeviceID(), channelId, false);
        if (currentDevId == null) {
            currentDevId = "";
        }
        settingRequestApi.setStringSetting(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, currentDevId, new ResponseHandler<String>() {
            @Override
            public void onResponse(int errorCode, String data, String errorMessage) {
                if (errorCode == 0) {
                    // Each step in the chain passes needLoading false to the next, so only the
                    // first request can open a dialog, while noLoading travels to the end to pick
                    // how loading is cleared.
                    updateNotifyFlag(false, !needLoading);
                } else {
                    if (needLoading) {
                        dismissLoading();
                    } else {
                        setActivityLoading(false);
                    }
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                }
            }

            @Override
            public void onRequest() {
                if (needLoading) {
                    showLoading("");
                }
            }
        });
    }

    public final void updateNotifyFlag(boolean needLoading, boolean noLoading) {
        // The returned value is not read; only errorCode decides whether the chain continues to
        // updatePushEnable.
        settingRequestApi.fetchBooleanSetting(getMainScope(), deviceForSetting.getCloudDeviceID(),
                channelId, new ResponseHandler<Boolean>() {
                    @Override
                    public void onRequest() {
                        if (needLoading) {
                            showLoading("");
                        }
                    }

                    @Override
                    public void onResponse(int errorCode, Boolean data, String errorMessage) {
                        if (errorCode == 0) {
                            updatePushEnable(false, noLoading);
                        } else {
                            if (!noLoading) {
                                dismissLoading();
                            } else {
                                setActivityLoading(false);
                            }
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        }
                    }
                });
    }

    public final void updatePushEnable(boolean needLoading, boolean noLoading) {
        // As with the previous step, only errorCode matters; success moves on to updateEventPush.
        settingRequestApi.fetchTextSetting(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                new ResponseHandler<String>() {
                    @Override
                    public void onRequest() {
                        if (needLoading) {
                            showLoading("");
                        }
                    }

                    @Override
                    public void onResponse(int errorCode, String errorMessage, String data) {
                        if (errorCode == 0) {
                            updateEventPush(false, noLoading);
                        } else {
                            if (!noLoading) {
                                dismissLoading();
                            } else {
                                setActivityLoading(false);
                            }
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        }
                    }
                });
    }

    public final void updateEventPush(boolean needLoading, boolean noLoading) {
        // Success ends the shared-channel chain in updateNotificationSwitch, which redraws the
        // page.
        settingRequestApi.fetchStringSetting(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                new ResponseHandler<String>() {
                    @Override
                    public void onRequest() {
                        if (needLoading) {
                            showLoading("");
                        }
                    }

                    @Override
                    public void onResponse(int errorCode, String errorMessage, String data) {
                        if (errorCode == 0) {
                            updateNotificationSwitch(false, noLoading);
                        } else {
                            if (!noLoading) {
                                dismissLoading();
                            } else {
                                setActivityLoading(false);
                            }
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        }
                    }
                });
    }

    public final void requestPushEnableStatus(boolean loading) {
        // Only AI-assistant devices ask for app and email push status; for others the manager
        // flags keep their cached values.
        if (isAiAssistantSupported()) {
            ServiceLocator.INSTANCE.getServiceService().pelreRexReqGetPushEnableStatus(deviceForSetting.getCloudDeviceID(), channelId, new ResponseHandler<Pair<Boolean, Boolean>>() {
                @Override
                public void onResponse(int i, Pair<Boolean, Boolean> booleanBooleanPair, String s) {
                    Activity activity = getActivity();
                    if (activity == null || activity.isDestroyed()) {
                        return;
                    }
                    if (loading) {
                        dismissLoading();
                    } else {
                        setActivityLoading(false);
                    }

                    // The pair's first value is stored as app push and the second as email push
                    // before bindViews redraws with them.
                    if (i == 0 && booleanBooleanPair != null) {
                        SettingManagerContext mgr = SettingManagerContext.INSTANCE;
                        mgr.setAppPushOn(booleanBooleanPair.getFirst());
                        mgr.setEmailPushOn(booleanBooleanPair.getSecond());
                        bindViews(rootView);
                    } else {
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(i));
                    }
                }

                @Override
                public void onRequest() {
                    if (loading) {
                        showLoading("");
                    }
                }
            }, TAG + "_pelreRexReqGetPushEnableStatus");
        }

    }

    /**
     * Requests option 1. sync false shows and dismisses a dialog and redraws through bindViews;
     * sync true only clears activity loading and refreshes the type texts. The returned data is
     * not read.
     */
    public final void setAppPushEnabled(boolean sync) {
        settingMsgDetection.devReqGetDetectionOptions(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                1, new ResponseHandler<String>() {
                    @Override
                    public void onResponse(int errorCode, String appOs, String errorMessage) {
                        Activity activity = getActivity();
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }
                        if (!sync) {
                            dismissLoading();
                        } else {
                            setActivityLoading(false);
                        }

                        if (errorCode == 0) {
                            if (sync) {
                                refreshSelectedTypesString();
                            } else {
                                bindViews(rootView);
                            }
                        } else {
                            showToast(errorMessage);
                        }
                    }

                    @Override
                    public void onRequest() {
                        if (!sync) {
                            showLoading("");
                        }
                    }
                });
    }

    public final void setEmailPushEnabled(boolean sync) {
        // Same flow as setAppPushEnabled, but for option 2.
        settingMsgDetection.devReqGetDetectionOptions(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                2, new ResponseHandler<String>() {
                    @Override
                    public void onResponse(int errorCode, String data, String errorMessage) {
                        Activity activity = getActivity();
                        if (activity == null || activity.isDestroyed()) {
                            return;
                        }
                        if (!sync) {
                            dismissLoading();
                        } else {
                            setActivityLoading(false);
                        }

                        if (errorCode == 0) {
                            if (sync) {
                                refreshSelectedTypesString();
                            } else {
                                bindViews(rootView);
                            }
                        } else {
                            showToast(errorMessage);
                        }
                    }

                    @Override
                    public void onRequest() {
                        if (!sync) {
                            showLoading("");
                        }
                    }
                });

    }

    public final void setIsStrictIpcVisible() {
        // Both branches apply this same flag to strictIpcLayout and channelLayout; strict IPC
        // devices also hide the method row and change the hint and plan titles.
        int isStrictIPCDevice = deviceForSetting.isStrictIPCDevice() ? View.VISIBLE : View.GONE;
        if (deviceForSetting.isStrictIPCDevice()) {
            hintTextView.setText(getString(R.string.device_setting_msg_push_info_hint_strict_children_account));
            schedulePlanItem.updateTitleTv(getString(R.string.setting_msg_push_page_plan_title));
            TPViewUtils.setVisibility(isStrictIPCDevice, strictIpcLayout, channelLayout);
            TPViewUtils.setVisibility(View.GONE, notifyMethodItem);
        } else {
            hintTextView.setText(getString(R.string.device_setting_msg_push_title));
            schedulePlanItem.updateTitleTv(getString(R.string.device_setting_msg_push_plan));
            TPViewUtils.setVisibility(isStrictIPCDevice, strictIpcLayout, channelLayout);
            TPViewUtils.setVisibility(View.VISIBLE, notifyMethodItem);
        }
    }

    /**
     * Redraws the per-type right texts from cached state without any network call; types 1 and 2
     * only apply when the AI assistant is supported.
     */
    public final void refreshSelectedTypesString() {
        String result = getSelectedTypesString(3);
        alarmPushItem.updateRightTv(result);

        result = getSelectedTypesString(4);
        eventPushItem.updateRightTv(result);

        if (isAiAssistantSupported()) {
            result = getSelectedTypesString(1);
            smartPushItem.updateRightTv(result);

            result = getSelectedTypesString(2);
            aiAssistItem.updateRightTv(result);
        }
    }

    public final void refreshSmartDetectSelectedTypesString() {
        // The text lists the manager's smart push event types and is drawn in the theme color.
        String result = DeviceSettingHelper.INSTANCE.getSelectedEventsText(SettingManagerContext.INSTANCE.getSmartMsgPushEventTypes());
        smartMsgPushItem.updateRightTv(result, ContextCompat.getColor(requireContext(), R.color.theme_color));
    }

    /**
     * Types: 1 app push, 2 email push, 3 channel message push, 4 pushConfigBean. When the flag is
     * on, the text lists the available event types for that type; when it is off, and for unknown
     * types, the device_template_current_on string is returned.
     */
    public final String getSelectedTypesString(int type) {
        boolean flag;
        switch (type) {
            case 1:
                flag = SettingManagerContext.INSTANCE.isAppPushOn();
                break;
            case 2:
                flag = SettingManagerContext.INSTANCE.isEmailPushOn();
                break;
            case 3:
                flag = SettingManagerContext.INSTANCE.isMsgPushOn(channelId);
                break;
            case 4:
                flag = pushConfigBean.isPushOn();
                break;
            default:
                flag = false;
        }
        if (flag) {
            DeviceSettingHelper helper = DeviceSettingHelper.INSTANCE;
            return helper.getSelectedEventsText(settingMsgDetection.getAvailableEventTypes(type));
        }
        return getString(R.string.device_template_current_on);
    }

    // -1：不显示；5：已开通 AI 助理云存；15：显示云服务提示
    public final int getCloudStoragePromptVisibility() {
        if (!isAiAssistantSupported()) {
            return -1;
        }
        CloudStorageServiceInfo cloudStorageServiceInfo = ServiceLocator.INSTANCE.getServiceService().getCloudStorageServiceByDev(deviceForSetting.getCloudDeviceID(), channelId);
        if (cloudStorageServiceInfo != null && cloudStorageServiceInfo.hasService()) {
            return 5;
        }
        return 15;
    }

    public final void initTitleLayout() {
        titleBar.updateCenterText(getString(R.string.device_setting_msg_push_title));
        // The back arrow records the click, then runs the same path as the system back key.
        titleBar.updateLeftImage(R.drawable.titlebar_back, view -> {
            TrackProxy.INSTANCE.trackClick(view);
            onBackPressed();
        });
    }

    public final boolean isSharedChannel() {
        // Many branches depend on this, including isAiAssistantSupported, the reload path and the
        // notification-method summary.
        return SettingUtil.INSTANCE.isChannelShared(deviceForSetting.getCloudDeviceID(), channelId);
    }

    public final boolean isAiAssistantSupported() {
        // Requires both the device capability and a non-shared channel.
        return deviceForSetting.isSupportAIAssistant() && !isSharedChannel();
    }

    public final void refreshSwitchState() {
        SettingManagerContext mgr = SettingManagerContext.INSTANCE;
        // The switch state comes from the manager, not from the field's previous value, so a
        // channel change picks up that channel's state.
        notificationEnabled = mgr.isMsgPushEnabled(deviceForSetting.getCloudDeviceID(), channelId, listType);
        mainSwitch.initAnimationSwitch(notificationEnabled);
        // The plan row needs the switch on and is hidden for device type 5.
        schedulePlanItem.setVisibility(notificationEnabled && deviceForSetting.getType() != 5 ? View.VISIBLE : View.GONE);
        TPViewUtils.setVisibility(notificationEnabled ? View.VISIBLE : View.GONE, rootView.findViewById(R.id.device_setting_msg_push_channel_multi_sensor_horizon_view));
        // When the switch is on, the method row shows only for non-strict devices and the strict
        // layouts only for strict devices; when it is off, all of them are hidden.
        int onlyStrictIpcVisibility = notificationEnabled && !deviceForSetting.isStrictIPCDevice() ? View.VISIBLE : View.GONE;
        TPViewUtils.setVisibility(onlyStrictIpcVisibility, notifyMethodItem);
        int onlySupportStrictIpcVisibility = notificationEnabled && deviceForSetting.isStrictIPCDevice() ? View.VISIBLE : View.GONE;
        TPViewUtils.setVisibility(onlySupportStrictIpcVisibility, strictIpcLayout, channelLayout);
        LinkageCapabilityBean linkageCapabilityBean = mgr.getLinkageCapability(channelId);
        // Needs the switch on and a non-NVR device with either the device-level capability or the
        // channel's linkage capability.
        smartMsgPushItem.setVisibility(notificationEnabled && !deviceForSetting.isNVR() && (deviceForSetting.isSupportSmartMsgPushCapability()
                || (linkageCapabilityBean != null && linkageCapabilityBean.isSupportMsgPushCapability())) ? View.VISIBLE : View.GONE);
        // The cloud layout is updated whatever the switch state is.
        updateCloudServiceLayout(getCloudStoragePromptVisibility());
    }

    public final void refreshCloudServiceItems() {
        // Code 5 fills the AI cloud-storage row and any other code except -1 fills the cloud
        // service row; -1 fills neither.
        int visibility = getCloudStoragePromptVisibility();
        updateCloudServiceLayout(visibility);
        if (visibility != -1) {
            if (visibility == 5) {
                setCloudStorageAiInfo();
            } else {
                setCloudServiceItem();
            }
        }
    }

    public final void setCloudServiceItem() {
        // The row is first reset to empty theme-color text with the arrow shown, so no leftover
        // button style stays from an earlier state.
        CloudStorageServiceInfo cloudStorageInfo = ServiceLocator.INSTANCE.getServiceService().findCloudStorageInfo(deviceForSetting.getCloudDeviceID(), channelId);

        if (getActivity() == null || cloudStorageInfo == null) {
            return;
        }
        cloudServiceItem.updateRightTvTextSize(16)
                .updateRightTvWithSpecifiedBackground("", ContextCompat.getColor(getActivity(), R.color.theme_color), 0, 0, null)
                .setNextIvVisibility(true);
        setOperateTextBoldOrNormal(cloudServiceItem, false);
        // The no-service layout shows for states 5 and 0; non-smart services show it
        // unconditionally below.
        TPViewUtils.setVisibility(cloudStorageInfo.getState() == 5 || cloudStorageInfo.getState() == 0 ? View.VISIBLE : View.GONE,
                cloudStorageLayout);
        GradientDrawable gradientDrawable = TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(14, getActivity()),
                new int[]{ContextCompat.getColor(getActivity(), R.color.app_start_color), ContextCompat.getColor(getActivity(), R.color.app_end_color)},
                GradientDrawable.Orientation.LEFT_RIGHT);
        int rightItemColor = ContextCompat.getColor(getActivity(), R.color.white);
        // A smart service is drawn by its state; any other service gets a bold gradient purchase
        // button and loses its arrow.
        if (cloudStorageInfo.isSmartCloudStorageService()) {
            setAiCloudServiceItemStatus(cloudServiceItem, cloudStorageInfo, gradientDrawable, rightItemColor);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, cloudStorageLayout);
            cloudServiceItem.updateRightTvWithSpecifiedBackground(getString(R.string.device_setting_ai_assist_cloud_storage_purchase),
                    rightItemColor, TPScreenUtils.dp2px(12, getActivity()), TPScreenUtils.dp2px(5, getActivity()), gradientDrawable)
                    .updateRightTvTextSize(12);
            cloudServiceItem.setNextIvVisibility(false);
            setOperateTextBoldOrNormal(cloudServiceItem, true);
        }
    }

    public final void setCloudStorageAiInfo() {
        // The row is reset first, including its subtitle, then drawn by state with the left-icon
        // variant turned off.
        CloudStorageServiceInfo cloudStorageInfo = ServiceLocator.INSTANCE.getServiceService().getCloudStorageServiceByDev(deviceForSetting.getCloudDeviceID(), channelId);
        if (getActivity() == null || cloudStorageInfo == null) {
            return;
        }

        cloudStorageAiItem.updateRightTvTextSize(16)
                .updateRightTvWithSpecifiedBackground("", ContextCompat.getColor(requireContext(), R.color.theme_color), 0, 0, null)
                .setNextIvVisibility(true)
                .updateSubTitleTv("");

        GradientDrawable gradientDrawable = TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(14, getActivity()),
                ContextCompat.getColor(requireContext(), R.color.second_level_bg));
        setOperateTextBoldOrNormal(cloudStorageAiItem, false);

        setAiAssistCloudStorageItemStatus(cloudStorageAiItem, cloudStorageInfo, gradientDrawable, ContextCompat.getColor(getActivity(), R.color.third_level_text_color));
    }

    /**
     * Routes to the five-argument variant with showLeftIv false, so a state 1 service with more
     * than 7 days left gets no subtitle.
     */
    public final void setAiAssistCloudStorageItemStatus(SettingItemView settingItemView, CloudStorageServiceInfo cloudStorageServiceInfo, GradientDrawable background, int rightBgColor) {
        if (getActivity() == null) {
            return;
        }
        setAiCloudServiceItemStatus(settingItemView, cloudStorageServiceInfo, background, rightBgColor, false);
    }

    /**
     * States other than 1 and 2 go to the five-argument variant with showLeftIv true. For states 1
     * and 2, disabled AI analysis shows an alert; otherwise more than 7 days left shows the
     * renewal text by origin, else the expiry text. Example: state 1, analysis on, 3 days left
     * gives the expiry text formatted with 3 in the alert color.
     */
    public final void setAiCloudServiceItemStatus(SettingItemView settingItemView, CloudStorageServiceInfo cloudStorageServiceInfo, GradientDrawable background, int rightBgColor) {
        if (getActivity() == null) {
            return;
        }
        int cloudStorageStatus = cloudStorageServiceInfo.getState();
        if (cloudStorageStatus != 1 && cloudStorageStatus != 2) {
            setAiCloudServiceItemStatus(settingItemView, cloudStorageServiceInfo, background, rightBgColor, true);
        } else if (!cloudStorageServiceInfo.isAIAnalyseServiceEnable()) {
            settingItemView.updateRightTv(getString(R.string.device_setting_entrance_ai_without_proposition_hint),
                    ContextCompat.getColor(getActivity(), R.color.common_alert_color));
        } else if (cloudStorageServiceInfo.getRemainDay() > 7) {
            settingItemView.updateLeftIvDrawable(null)
                    .updateSubTitleTv(getString(R.string.device_setting_ai_assist_cloud_storage_will_expire))
                    .setSubTitleTvSingleLine(false);
            if (cloudStorageServiceInfo.getOrigin() == 0) {
                settingItemView.updateRightTv(getString(R.string.cloud_terrace_period_card_pay), ContextCompat.getColor(getActivity(), R.color.theme_color));
            } else {
                settingItemView.updateRightTv(getString(R.string.ai_consultant_card_pay), ContextCompat.getColor(getActivity(), R.color.theme_color));
            }
        } else {
            settingItemView.updateRightTv(String.format(getString(R.string.add_device_ai_service_expire), cloudStorageServiceInfo.getRemainDay()),
                    ContextCompat.getColor(getActivity(), R.color.common_alert_color));
        }
    }

    /**
     * States 0 and 5 get bold button-style texts without an arrow; 1, 2 and 3 get plain right
     * texts; any other state leaves the row as it is. showLeftIv only decides whether state 1 sets
     * the subtitle.
     */
    public final void setAiCloudServiceItemStatus(SettingItemView settingItemView, CloudStorageServiceInfo cloudStorageServiceInfo, GradientDrawable background, int rightBgColor, boolean showLeftIv) {
        if (getActivity() == null) {
            return;
        }
        int cloudStorageStatus = cloudStorageServiceInfo.getState();
        switch (cloudStorageStatus) {
            case 0:
                settingItemView.updateRightTvWithSpecifiedBackground(getString(R.string.add_device_ai_service_apply),
                        rightBgColor, TPScreenUtils.dp2px(12, getActivity()), TPScreenUtils.dp2px(5, getActivity()), background)
                        .updateRightTvTextSize(12);
                settingItemView.setNextIvVisibility(false);
                setOperateTextBoldOrNormal(settingItemView, true);
                break;
            case 1:
                if (cloudStorageServiceInfo.getRemainDay() > 7) {
                    settingItemView.updateLeftIvDrawable(null)
                            .updateSubTitleTv(showLeftIv ? getString(R.string.device_setting_ai_assist_cloud_storage_will_expire) : "")
                            .setSubTitleTvSingleLine(false);
                    if (cloudStorageServiceInfo.getOrigin() == 0) {
                        settingItemView.updateRightTv(getString(R.string.cloud_terrace_period_card_pay), ContextCompat.getColor(getActivity(), R.color.theme_color));
                    } else {
                        settingItemView.updateRightTv(getString(R.string.ai_consultant_card_pay), ContextCompat.getColor(getActivity(), R.color.theme_color));
                    }
                } else {
                    settingItemView.updateRightTv(String.format(getString(R.string.add_device_ai_service_expire), cloudStorageServiceInfo.getRemainDay()),
                            ContextCompat.getColor(getActivity(), R.color.common_alert_color));
                }
                break;
            case 2:
                // In state 2, more than 7 days left shows the alert hint, and 7 or fewer shows the
                // remaining-day count.
                if (cloudStorageServiceInfo.getRemainDay() > 7) {
                    settingItemView.updateRightTv(getString(R.string.device_setting_entrance_ai_without_proposition_hint),
                            ContextCompat.getColor(getActivity(), R.color.common_alert_color));
                } else {
                    settingItemView.updateRightTv(String.format(getString(R.string.add_device_ai_service_expire), cloudStorageServiceInfo.getRemainDay()),
                            ContextCompat.getColor(getActivity(), R.color.common_alert_color));
                }
                break;
            case 3:
                settingItemView.updateRightTv(getString(R.string.add_device_ai_service_pause),
                        ContextCompat.getColor(getActivity(), R.color.common_alert_color));
                break;
            case 5:
                settingItemView.updateRightTvWithSpecifiedBackground(getString(R.string.device_setting_ai_assist_cloud_storage_purchase),
                        rightBgColor, TPScreenUtils.dp2px(12, getActivity()), TPScreenUtils.dp2px(5, getActivity()), background)
                        .updateRightTvTextSize(12);
                settingItemView.setNextIvVisibility(false);
                setOperateTextBoldOrNormal(settingItemView, true);
                break;
            default:
                break;
        }
    }

    public final void setOperateTextBoldOrNormal(SettingItemView settingItemView, boolean bold) {
        // The right text view is found by its common id inside the item; if it is not a TextView,
        // nothing changes.
        View view = settingItemView.findViewById(R.id.common_item_right_tv);
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    @Override
    public void onFirstShow() {
        // First show reloads with dialogs; refreshData later reloads the same data without them.
        updatePushInfo(true, false);
        requestPushEnableStatus(true);
    }

    public final void updateCloudServiceLayout(int visibility) {
        // Disabled cloud storage hides both cloud views whatever the code is. Example: code 15
        // with storage enabled shows the prompt and hides the AI row.
        if (isCloudServiceHidden()) {
            TPViewUtils.setVisibility(View.GONE, cloudPromptLayout, cloudStorageAiItem);
            return;
        }

        if (visibility == -1) {
            TPViewUtils.setVisibility(View.GONE, cloudPromptLayout, cloudStorageAiItem);
        } else if (visibility == 5) {
            TPViewUtils.setVisibility(View.VISIBLE, cloudStorageAiItem);
            TPViewUtils.setVisibility(View.GONE, cloudPromptLayout);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, cloudPromptLayout);
            TPViewUtils.setVisibility(View.GONE, cloudStorageAiItem);
        }
    }

    public final boolean isCloudServiceHidden() {
        // Storage is looked up per device and channel, so a channel change can flip this result.
        return !ServiceLocator.INSTANCE.getServiceService().isCloudStorageEnabled(deviceForSetting.getCloudDeviceID(), channelId);
    }

    /* ------------------------------点击事件相关------------------------------- */

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        // Only the master switch registers this listener.
        if (v.getId() == R.id.device_setting_msg_push_main_alarm_switch) {
            doSettingPush();
        }
    }

    @Override
    public void onItemViewClicked(SettingItemView itemView) {
        // Each row maps to one destination; the notification-method rows differ only in the flag
        // passed.
        int id = itemView.getId();
        if (id == R.id.device_setting_msg_push_smart_msg_push) {
            goToEventTypeActivity();
        } else if (id == R.id.device_setting_msg_push_plan) {
            goToSettingPlanActivity();
        } else if (id == R.id.device_setting_msg_push_notify_item) {
            goToSettingMsgNotificationActivity(6);
        } else if (id == R.id.device_setting_ai_assist_cloud_storage_Item) {
            goToFeatureAiAssistCloudStorageActivity();
        } else if (id == R.id.device_setting_cloud_storage_ai_service_item) {
            goToCloudServiceActivity();
        } else if (id == R.id.device_setting_msg_push_alarm_item) {
            goToSettingMsgNotificationActivity(3);
        } else if (id == R.id.device_setting_msg_push_event_item) {
            goToSettingMsgNotificationActivity(4);
        } else if (id == R.id.device_setting_msg_push_smart) {
            goToSettingMsgNotificationActivity(1);
        } else if (id == R.id.device_setting_msg_push_ai_assist) {
            goToSettingMsgNotificationActivity(2);
        }
    }

    public final void goToCloudServiceActivity() {
        if (getActivity() != null) {
            CloudStorageServiceInfo cloudStorageServiceInfo = ServiceLocator.INSTANCE.getServiceService().findCloudStorageInfo(deviceForSetting.getCloudDeviceID(), channelId);
            // A normal service means an active, non-smart one; anything else goes to the web
            // fragment if expired, or to the device fragment otherwise, including when no info
            // exists.
            boolean isNormalCloudSaveEnable = cloudStorageServiceInfo != null && cloudStorageServiceInfo.hasService() && !cloudStorageServiceInfo.isSmartCloudStorageService();

            if (!isNormalCloudSaveEnable) {
                if (cloudStorageServiceInfo != null && cloudStorageServiceInfo.isExpired()) {
                    ServiceLocator.INSTANCE.getServiceService().startCloudWebFragment(getActivity(), this,
                            deviceForSetting.getCloudDeviceID(), channelId);
                } else {
                    ServiceLocator.INSTANCE.getServiceService().startCloudDeviceFragment(getActivity(), this,
                            deviceForSetting.getCloudDeviceID(), channelId, 0, false);
                }
            } else {
                ServiceLocator.INSTANCE.getServiceService().startCloudServiceActivity(getActivity(), this,
                        deviceForSetting.getCloudDeviceID(), channelId, false, false);
            }
        }
    }

    /**
     * Switch clicks on items are ignored; the master switch is handled in onClick.
     */
    @Override
    public void onItemSwitchClicked(SettingItemView itemView) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Shared channels and robots mark the result as needing a refresh before the host is
        // closed.
        if (isSharedChannel() || deviceForSetting.isRobot()) {
            setNeedRefreshResult();
        }
        // settingActivity must be non-null here, since it is finished directly.
        settingActivity.finish();
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so every returned page triggers the same reload. The
        // result code is forwarded to the host, and the page redraws from cached state without any
        // network call.
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = settingActivity;
        if (activity != null) {
            activity.setResult(resultCode);
            reloadSettingInfo();
            refreshRightTexts();
            refreshSelectedTypesString();
        }
    }

    public final void settingMessageSwitch() {
        // Shared channels toggle through the schedule config, sending the negation of the switch
        // state just read by doSettingPush.
        settingRequestApi.setScheduleConfig(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                !notificationEnabled, null, null, null, new ResponseHandler<String>() {
                    @Override
                    public void onResponse(int errorCode, String errorMessage, String data) {
                        dismissLoading();
                        if (errorCode == 0) {
                            // On success the switch redraws from whatever state the manager holds.
                            refreshSwitchState();
                        } else {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading("");
                    }
                });
    }

    public final void doSettingPush() {
        // The state is re-read right before toggling, so the request negates the current cached
        // value instead of a stale field.
        notificationEnabled = SettingManagerContext.INSTANCE.isMsgPushEnabled(deviceForSetting.getCloudDeviceID(), channelId, listType);
        if (isSharedChannel()) {
            settingMessageSwitch();
        } else {
            settingMsgDetection.devReqSetDetectionEnable(deviceForSetting.getCloudDeviceID(), channelId, listType,
                    !notificationEnabled, new DevCallback() {
                        @Override
                        public void onResponse(DevResponse devResponse) {
                            Activity activity = getActivity();
                            boolean hostGone = activity == null || activity.isDestroyed();
                            // Negative errors count as failure and zero or positive as success.
                            if (devResponse.getError() < 0) {
                                if (hostGone) {
                                    return;
                                }
                                dismissLoading();
                                showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                            } else {
                                SettingManagerContext mgr = SettingManagerContext.INSTANCE;
                                boolean newState = !notificationEnabled;
                                // The cache is updated before refreshSwitchState, because that
                                // call reads the switch state back from the manager. A host that
                                // is gone keeps the new state in the cache but draws nothing.
                                mgr.updateChannelMsgPushEnable(newState, deviceForSetting.getCloudDeviceID(), channelId, listType);
                                if (hostGone) {
                                    return;
                                }
                                dismissLoading();
                                refreshSwitchState();
                            }
                        }

                        @Override
                        public void onLoading() {
                            showLoading("");
                        }
                    });
        }
    }
}
