/*
 * Drives a device's message-push settings screen: the master push switch, the push time plan, the
 * pushed event types, and WeChat push binding. loadDeviceInfo copies device, plan and WeChat state
 * from appContext into fields, and the refresh methods paint the views from those fields. Each
 * cloud or device request returns an id that is stored in a field, and appEventHandler matches
 * replies by that id, so only the latest request of each kind is recognised. The WeChat flow runs
 * from the switch through the Umeng auth listener to bindWeChat, and from the account entry
 * through user info and public-account requests to a sub-page. Sub-pages report back through
 * onActivityResult, which reloads every field before repainting.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.DetectionInfoBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.LinkageCapabilityBean;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.ipc.bean.PushToWeChatBean;
import com.jaltatia.ipc.common.AnimationSwitch;
import com.jaltatia.ipc.util.DateUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 推送信息管理页
 */
public class SettingMsgNotificationFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener, SettingItemView.ItemClickListener {

    /**
     * Used as the fragment-manager tag when the WeChat prompt dialog is shown.
     */
    private static final String TAG = SettingMsgNotificationFragment.class.getSimpleName();

    private AnimationSwitch msgNotificationSwitch;
    private TextView msgNotificationTimeTv;
    private RelativeLayout msgNotificationTimeLayout;
    private SettingItemView pushEventTypeItem;

    private RelativeLayout pushToWeChatSwitchLayout;
    private AnimationSwitch pushToWeChatSwitch;
    private RelativeLayout wechatAccountEntranceLayout;

    /**
     * These three beans are snapshots; they change only when loadDeviceInfo or the event handler
     * fetches them again.
     */
    private PlanBean messagePushPlan;
    private PushToWeChatBean pushToWeChatBean;
    private DetectionInfoBean detectionInfo;
    /**
     * isWeChatAuthPending tells umAuthListener.onComplete what it is answering: true after
     * getPlatformInfo, so the result is used to bind; false after deleteOauth, so the prompt is
     * shown again.
     */
    private boolean isWeChatPushOn, isWeChatAuthPending;
    /**
     * Bit flags for the account-entry flow: 1 is set when the user-info request fails, 2 when the
     * public-account request fails while authorised. If both fail, the value is 3.
     */
    private int wechatErrorCode;
    private String errorMessage;
    /**
     * Each holds the id returned by the latest request of its kind, compared with event.id in
     * appEventHandler; a non-positive id means the request was not sent.
     */
    private int pushSwitchRequestId, bindWeChatRequestId, updatePushRequestId, publicAccountRequestId, userInfoRequestId;

    private String unionId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_msg_notification, container, false);

        // initData must run before setupViews, because setupViews reads isWeChatPushOn,
        // messagePushPlan and the other loaded fields.
        initData();
        setupViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads all snapshots whatever the result code, so changes made on the sub-page show
        // even when no refresh flag came back.
        loadDeviceInfo();
        // Only resultCode 1 with setting_need_refresh true triggers WeChat feedback; 2102 is the
        // unbind page's code and 2101 the bind page's.
        if (resultCode == 1 && data != null && data.getBooleanExtra("setting_need_refresh", false)) {
            if (requestCode == 2102) {
                // refreshWeChatPushState reads the pushToWeChatBean that loadDeviceInfo just
                // fetched, so the toast below reflects the post-return state.
                refreshWeChatPushState();
                if (!isWeChatPushOn) {
                    showToast(getString(R.string.setting_unbind_wechat_succeed));
                }
            } else if (requestCode == 2101) {
                refreshWeChatPushState();
                if (isWeChatPushOn) {
                    showToast(getString(R.string.setting_bind_wechat_succeed));
                } else {
                    showToast(getString(R.string.setting_bind_wechat_failed));
                }
            }
        }
        // Runs for every returned request code, which is how the time-plan (201) and event-type
        // (205) pages get their results shown.
        refreshEventSettings();
    }

    private void initData() {
        // The host activity must be a DeviceSettingModifyActivity; the cast fails for any other
        // host.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();
        // Paired with the unregister call in onDestroy; request replies reach this fragment only
        // while it is registered.
        appContext.registerEventListener(appEventHandler);
        // Error state is reset here and again each time the account entry is opened.
        wechatErrorCode = 0;
        errorMessage = "";
        loadDeviceInfo();
    }

    private void loadDeviceInfo() {
        // All three fetches use the same device id, and the plan and detection info also use
        // channelId; the WeChat fields below are derived from pushToWeChatBean.
        messagePushPlan = appContext.devReqGetMessagePushPlan(deviceBean.getDeviceID(), channelId);
        pushToWeChatBean = appContext.cloudGetPushToWeChatBean(deviceBean.getDeviceID());
        detectionInfo = appContext.devGetDetectionInfo(deviceBean.getDeviceID(), channelId);
        isWeChatPushOn = pushToWeChatBean.isPushOn();
        unionId = pushToWeChatBean.getUnionID();
    }

    private void setupViews(View v) {
        setupTitleBar();
        msgNotificationSwitch = (AnimationSwitch) v.findViewById(R.id.setting_msg_notification_switch);
        msgNotificationTimeLayout = (RelativeLayout) v.findViewById(R.id.msg_notification_time_relativeLayout);
        pushEventTypeItem = (SettingItemView) v.findViewById(R.id.setting_msg_push_event_type_item);
        pushEventTypeItem.setOnItemClickListener(this);
        pushEventTypeItem.setLeftTopText("");

        msgNotificationTimeTv = (TextView) v.findViewById(R.id.msg_notification_time_on_show_tv);

        pushToWeChatSwitchLayout = (RelativeLayout) v.findViewById(R.id.setting_push_to_wechat_switch_layout);
        pushToWeChatSwitch = (AnimationSwitch) v.findViewById(R.id.setting_push_to_wechat_switch);
        // The WeChat switch starts in the loaded state; afterwards it is moved only by
        // refreshWeChatPushState.
        pushToWeChatSwitch.setCheckedDelayed(isWeChatPushOn);
        wechatAccountEntranceLayout = (RelativeLayout) v.findViewById(R.id.setting_wechat_account_entrance_layout);

        ViewUtils.setOnClickListener(this, new View[]{wechatAccountEntranceLayout, pushToWeChatSwitch, msgNotificationSwitch, msgNotificationTimeLayout});

        refreshPushViews();
        refreshEventSettings();
    }

    private void bindWeChat() {
        // Same pattern as the other request helpers: a positive id means the request is pending
        // and a loading view is shown until its event arrives; otherwise the returned value is
        // passed to getErrorMessage for the toast.
        bindWeChatRequestId = appContext.cloudReqBindWeChat(deviceBean.getCloudDeviceID(), unionId);
        if (bindWeChatRequestId > 0) {
            showLoading("");
        } else {
            dismissLoading();
            showToast(appContext.getErrorMessage(bindWeChatRequestId));
        }
    }

    private void requestPublicAccountInfo() {
        publicAccountRequestId = appContext.cloudReqGetPublicAccountInfo(deviceBean.getCloudDeviceID());
        if (publicAccountRequestId > 0) {
            showLoading("");
        } else {
            dismissLoading();
            showToast(appContext.getErrorMessage(publicAccountRequestId));
        }
    }

    private void requestWeChatUserInfo() {
        userInfoRequestId = appContext.cloudReqGetWeChatUserInfo(deviceBean.getCloudDeviceID(), unionId);
        if (userInfoRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(userInfoRequestId));
        }
    }

    private void updatePushOnOff() {
        // Asks for the opposite of the current WeChat state, so tapping the switch while push is
        // on requests it off.
        updatePushRequestId = appContext.cloudReqUpdatePushOnOff(deviceBean.getCloudDeviceID(), unionId, !isWeChatPushOn);
        if (updatePushRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(updatePushRequestId));
        }
    }

    private void showOpenWeChatDialog(String dialogTitle, String dialogStr) {
        // Button 2 starts WeChat authorisation and button 1 does nothing more; either button
        // dismisses the dialog.
        TipsDialog.newInstance(dialogTitle, dialogStr, false, false)
                .addButton(1, getString(R.string.common_cancel), R.color.black_87)
                .addButton(2, getString(R.string.setting_dialog_button_open), R.color.theme_highlight_on_bright_bg)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int index, TipsDialog tipsDialog) {
                        if (index == 2) {
                            openWeChatAuth();
                        }
                        tipsDialog.dismiss();
                    }
                }).show(getFragmentManager(), TAG);
    }

    private void openWeChatAuth() {
        if (!DateUtils.isWeChatInstalled()) {
            showToast(getString(R.string.setting_no_installed_wechat_hint));
        } else {
            if (umAuthListener != null) {
                // Set before getPlatformInfo so the later onComplete takes the binding branch.
                isWeChatAuthPending = true;
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        }
    }

    private void refreshEventSettings() {
        // An enabled plan shows its start, end and weekdays; a disabled plan shows the all-day
        // text.
        if (messagePushPlan.isPlanEnable()) {
            msgNotificationTimeTv.setText(getString(R.string.device_motion_detect_active_time_period,
                    messagePushPlan.getStartTimeString(getActivity()),
                    messagePushPlan.getEndTimeString(getActivity()),
                    messagePushPlan.getWeekdaysString(getActivity())));
        } else {
            msgNotificationTimeTv.setText(getResources().getString(R.string.setting_msg_notification_24h));
        }

        LinkageCapabilityBean linkageCapabilityBean = appContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(), channelId);
        // The selected-event count comes from the linkage bean when it supports message push, and
        // otherwise from detectionInfo. A count of 0 shows the none text in red; for example, 3
        // shows the formatted count in grey.
        if (linkageCapabilityBean.isSupportMsgPushCapability()) {
            int eventSelectCount = linkageCapabilityBean.getSelectedEventCount();
            if (eventSelectCount > 0) {
                pushEventTypeItem.setRightTextWithColor(String.format(getString(R.string.setting_alarm_event_selected_num), eventSelectCount), getResources().getColor(R.color.black_60));
            } else {
                pushEventTypeItem.setRightTextWithColor(getString(R.string.setting_alarm_event_selected_none),
                        getResources().getColor(R.color.red));
            }
        } else {
            int eventSelectCount = detectionInfo.getSelectedEventCount();
            if (eventSelectCount > 0) {
                pushEventTypeItem.setRightTextWithColor(String.format(getString(R.string.setting_alarm_event_selected_num), eventSelectCount), getResources().getColor(R.color.black_60));
            } else {
                pushEventTypeItem.setRightTextWithColor(getString(R.string.setting_alarm_event_selected_none),
                        getResources().getColor(R.color.red));
            }
        }
    }

    private void refreshPushViews() {
        // While message push is off, the time row, event-type row, WeChat switch row and account
        // entry are all hidden.
        msgNotificationSwitch.setCheckedDelayed(deviceBean.isMessagePushOn());
        msgNotificationTimeLayout.setVisibility(deviceBean.isMessagePushOn() ? View.VISIBLE : View.GONE);

        LinkageCapabilityBean linkageCapabilityBean = appContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(), channelId);
        // The event-type row also needs smart message push support on the device or message push
        // support in the linkage bean.
        pushEventTypeItem.setVisibility(deviceBean.isMessagePushOn() && (deviceBean.isSupportSmartMsgPushCapability() || linkageCapabilityBean.isSupportMsgPushCapability())
                ? View.VISIBLE : View.GONE);
        pushToWeChatSwitchLayout.setVisibility(deviceBean.isMessagePushOn() ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility((deviceBean.isMessagePushOn() && isWeChatPushOn) ? View.VISIBLE : View.GONE, new View[]{wechatAccountEntranceLayout});
    }

    private void refreshWeChatPushState() {
        // Reads only the cached bean; callers fetch a fresh pushToWeChatBean first when they need
        // current data. Unlike refreshPushViews, it sets the account entry's visibility without
        // checking the master push state.
        isWeChatPushOn = pushToWeChatBean.isPushOn();
        pushToWeChatSwitch.animateSwitch(isWeChatPushOn);
        ViewUtils.setVisibility(isWeChatPushOn ? View.VISIBLE : View.GONE, new View[]{wechatAccountEntranceLayout});
    }

    private void setupTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_msg_notification));
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });
    }

    private void openEventTypePage() {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_page_type", SettingAlarmTimePlanFragment.PAGE_TYPE_MSG_PUSH);
        bundle.putBoolean("setting_is_msg_push", true);
        // Opens the event-type page with request code 205; its result is shown by
        // refreshEventSettings in onActivityResult.
        DeviceSettingModifyActivity.startModifyActivity(getActivity(), this, deviceBean.getDeviceID(), channelId, 205, bundle);
    }

    private void openTimePlanPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_page_type", SettingAlarmTimePlanFragment.PAGE_TYPE_MSG_PUSH);
        DeviceSettingModifyActivity.startModifyActivity(getActivity(),
                this, deviceBean.getDeviceID(), channelId, 201,
                bundle);
    }

    private void toggleMessagePush() {
        // Requests the inverse of deviceBean's current state; the reply is handled under
        // pushSwitchRequestId.
        pushSwitchRequestId = appContext.devReqSetMessagePush(deviceBean.getDeviceID(), !deviceBean.isMessagePushOn(),
                channelId, -1);
        if (pushSwitchRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(pushSwitchRequestId));
        }
    }

    private void openWeChatUnbindPage(int errorCode, String errorMsg) {
        Bundle bundle = new Bundle();
        // The error code and message gathered by the account-entry flow are handed to the unbind
        // page.
        bundle.putInt("setting_get_wechat_info_error_code", errorCode);
        bundle.putString("setting_get_wechat_info_error_msg", errorMsg);
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId,
                2102, bundle);
    }

    private void openWeChatBindPage() {
        Bundle bundle = new Bundle();
        // The bind page receives the union id obtained from WeChat authorisation.
        bundle.putString("setting_union_id", unionId);
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this, deviceBean.getDeviceID(), channelId,
                2101, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_msg_notification_switch:
                toggleMessagePush();
                break;
            case R.id.setting_push_to_wechat_switch:
                // Already authorised: just toggle push. If Umeng still holds a WeChat
                // authorisation, it is deleted first with the pending flag false, so onComplete
                // shows the prompt instead of binding. Otherwise the prompt is shown directly.
                if (pushToWeChatBean.isAuth()) {
                    updatePushOnOff();
                } else {
                    if (UMShareAPI.get(getActivity()).isAuthorize(getActivity(), SHARE_MEDIA.WEIXIN)) {
                        isWeChatAuthPending = false;
                        UMShareAPI.get(getActivity()).deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
                    } else {
                        showOpenWeChatDialog(getString(R.string.setting_open_wechat_dialog_title), "");
                    }
                }
                break;
            case R.id.setting_wechat_account_entrance_layout:
                // Clears results from an earlier attempt so the flags and message describe only
                // this run.
                wechatErrorCode = 0;
                errorMessage = "";
                requestWeChatUserInfo();
                break;
            case R.id.msg_notification_time_relativeLayout:
                openTimePlanPage();
                break;
            default:
        }
    }

    @Override
    public void onItemClick(SettingItemView v) {
        switch (v.getId()) {
            case R.id.setting_msg_push_event_type_item:
                openEventTypePage();
                break;
        }
    }

    @Override
    public void onSwitchClick(SettingItemView v) {

    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoading("");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            // Reached after either getPlatformInfo or deleteOauth; isWeChatAuthPending tells them
            // apart.
            if (isWeChatAuthPending) {
                if (map != null && !map.isEmpty()) {
                    // The union id from the returned profile map replaces the cached one and is
                    // sent by bindWeChat.
                    unionId = map.get("unionid");
                    bindWeChat();
                } else {
                    dismissLoading();
                    showToast(getString(R.string.setting_get_wechat_auth_failed));
                }
            } else {
                // the old authorization has been deleted, ask again
                isWeChatAuthPending = true;
                showOpenWeChatDialog(getString(R.string.setting_open_wechat_dialog_title), "");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            // Failure and cancel are handled alike: hide loading and show the auth-failed toast.
            dismissLoading();
            showToast(getString(R.string.setting_get_wechat_auth_failed));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            dismissLoading();
            showToast(getString(R.string.setting_get_wechat_auth_failed));
        }
    };

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // For every reply, param0 == 0 means success and param1 is the code passed to
            // getErrorMessage; lparam carries the specific cloud codes tested below.
            if (pushSwitchRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    // The device bean is reloaded from the activity so refreshPushViews sees the
                    // new master push state.
                    deviceBean = settingActivity.loadDeviceBean();
                    refreshPushViews();
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (bindWeChatRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    showToast(getString(R.string.setting_bind_wechat_succeed));
                    pushToWeChatBean = appContext.cloudGetPushToWeChatBean(deviceBean.getDeviceID());
                    refreshWeChatPushState();
                } else {
                    // A bind failure with lparam -81205 continues to the public-account request
                    // instead of showing an error toast.
                    if (event.lparam == -81205L) {
                        requestPublicAccountInfo();
                    } else {
                        showToast(appContext.getErrorMessage(event.param1));
                    }
                }
            } else if (updatePushRequestId == event.id) {
                dismissLoading();
                // lparam -81202 is handled like success: the bean is refetched and the view
                // repainted, with an extra toast.
                if (event.lparam == -81202L
                        || event.param0 == 0) {
                    pushToWeChatBean = appContext.cloudGetPushToWeChatBean(deviceBean.getDeviceID());
                    refreshWeChatPushState();
                    if (event.lparam == -81202L) {
                        showToast(getString(R.string.setting_no_wechat_bound));
                    }
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (publicAccountRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    // After the public-account info arrives, an authorised account goes to the
                    // unbind page with the collected errors, and an unauthorised one goes to the
                    // bind page.
                    if (pushToWeChatBean.isAuth()) {
                        openWeChatUnbindPage(wechatErrorCode, errorMessage);
                    } else {
                        openWeChatBindPage();
                    }
                } else {
                    if (pushToWeChatBean.isAuth()) {
                        wechatErrorCode |= 2;
                        // A message saved by a failed user-info request is kept. For example, if
                        // user info failed with message M and this request also fails, the unbind
                        // page opens with code 3 and M.
                        if (errorMessage == null || errorMessage.equals("")) {
                            errorMessage = appContext.getErrorMessage(event.param1);
                        }
                        openWeChatUnbindPage(wechatErrorCode, errorMessage);
                    }
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (userInfoRequestId == event.id) {
                // Success, and every failure except -81202, continue to the public-account
                // request, which shows loading again; only -81202 ends the flow here.
                if (event.param0 == 0) {
                    requestPublicAccountInfo();
                } else {
                    if (event.lparam == -81202L) {
                        dismissLoading();
                        pushToWeChatBean = appContext.cloudGetPushToWeChatBean(deviceBean.getDeviceID());
                        refreshWeChatPushState();
                    } else {
                        requestPublicAccountInfo();
                        // Records the user-info failure so the unbind page can show it once the
                        // public-account reply arrives.
                        wechatErrorCode |= 1;
                        errorMessage = appContext.getErrorMessage(event.param1);
                    }
                }
            }
        }
    };
}
