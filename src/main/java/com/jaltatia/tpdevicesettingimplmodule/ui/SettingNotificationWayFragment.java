/*
 * Shows one notification-way settings screen, picked by an integer flag from the fragment
 * arguments, and runs the cloud and device requests for message push, WeChat push, phone reminder
 * and sub-phone push. onViewInit calls initData to fill the device, channel, flag and cached
 * state, then setupViews to build the item groups for that flag. For AI-assistant devices without
 * message permission it then loads phone numbers and the cloud reminder settings. Request
 * callbacks write results into this fragment's fields and into SettingManagerContext, then redraw
 * the affected items. Clicks are routed by view id, and editor screens started with request codes
 * 205, 206, 2101 and 2102 report back through onActivityResult.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding5.SettingNotificationWayBinding;
import callbacks.ResponseHandler;
import app.filter.codes.ServiceLocator;
import androidx.core.content.ContextCompat;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingHelper;
import app.track.TrackProxy;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.share.TPUmengShare;
import com.jaltatia.share.bean.TP_SHARE_MEDIA;
import com.jaltatia.share.listener.TPUMAuthListener;
import com.jaltatia.text.keyword.KeyWordUtils;
import com.jaltatia.text.string.StringExtensionUtilsKt;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig;
import com.jaltatia.tpserviceexportmodule.bean.CloudAccountDimensionPushBean;
import com.jaltatia.tpserviceexportmodule.bean.CloudAccountDimensionPushBeanKt;
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationState;
import com.jaltatia.tpserviceexportmodule.bean.CloudPushMobileBean;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog;
import com.jaltatia.util.ContactsUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;

public class SettingNotificationWayFragment extends BaseModifyDeviceSettingInfoFragment<SettingNotificationWayBinding> implements SettingItemView.OnItemViewClickListener {

    /**
     * Both values are compared with == in toggleNotificationSwitch, so they must stay distinct.
     * TYPE_PHONE_CALL takes the int default of 0, and any type other than these two makes the
     * toggle return without a request.
     */
    public static int TYPE_MESSAGE = 1;
    public static int TYPE_PHONE_CALL;
    /**
     * Used when the arguments or the flag key are missing. No branch in setupViews, getTitleByWay
     * or refreshData matches it, so only the type and contact items get wired and the title is
     * empty.
     */
    public static int NO_FLAG = -1;
    /**
     * Converted with dp2px in initPushSwitchItem to shrink the push switch to one line on
     * non-strict devices.
     */
    public static int ITEM_HEIGHT_DP = 44;  // PushSwitchItem默认高度
    /**
     * Each load has its own tag because onViewInit can start several loads at once. Each response
     * then closes only its own indicator and leaves the others running.
     */
    public static String PUSH_MOBILE_NUMBER_TAG = "get_push_mobile_number";  // 获取推送手机号码的loading tag
    public static String OFFICIAL_NUMBER_TAG = "get_official_number"; // 获取AI助手官方手机号码
    public static String CLOUD_REMINDER_TAG = "get_push_cloud_reminder_service_info"; // 获取云端提醒服务信息
    public SettingItemView typeItem, contactItem;
    public SettingItemView cloudServiceItem; // 云服务
    public boolean pushEnabled;
    public ArrayList<String> remindPhoneList; // 官方提醒手机号码
    /**
     * These stay null unless the setupViews branch for the current flag created them. For example,
     * flag 3 never sets phoneRemindItem, so code that touches it must only run for flags 1, 5 or
     * 6.
     */
    public SettingItemView pushSwitchItem, wechatSwitchItem, wechatInfoItem, phoneRemindItem, pushNumberItem, subPushSwitchItem, officialNumberItem, subPhoneNumberItem, callResidueItem;
    public LinearLayout topContainer, wechatContainer, notifyContainer, phoneContainer;
    /**
     * Read once in initData. Flags 1 and 2 build the phone-reminder and sub-phone groups with the
     * cloud service item, 3 the message push switch, 4 the WeChat group, and 5 and 6 all groups
     * with the top container hidden.
     */
    public int notificationWayFlag;
    /**
     * Filled by loadPushMobileNumbers or by the phone editor result (request 206). An empty or
     * null value is shown as the not-set text by the update methods.
     */
    public String pushMobileNumber, phoneRemindMobile, subPhoneRemindMobile;
    public TextView wechatTipText;
    /**
     * Starts true when cloud storage state is 1 or 2. onCloudServiceInfoLoaded can later turn it
     * on but never off. It decides whether the phone-remind and sub-push switches are enabled.
     */
    public boolean serviceUsing;

    /**
     * Reloaded from SettingManagerContext by refreshWeChatItem. Any fields set on the old
     * instance, such as those filled in onComplete, only last until the next refresh.
     */
    public PushToWeChatBean wechatBean;
    public int failureFlags;      // 微信出错情况标志位  0x00 无错误 0x01 检查unionID失败  0x02 获取微信推送信息失败
    /**
     * Holds the first WeChat error message gathered since initData reset it to an empty string. It
     * is passed to the error editor together with failureFlags.
     */
    public String errorMessage;
    /**
     * Selects the onComplete branch. startWeChatAuth sets it true before fetching platform info,
     * and toggleWeChatBinding sets it false before deleting the existing authorization.
     */
    public boolean wechatAuthorizing; // 微信授权中

    /**
     * One listener serves both getPlatformInfo and deleteOauth, so onComplete tells the two apart
     * only through wechatAuthorizing.
     */
    public final TPUMAuthListener wechatAuthListener = new TPUMAuthListener() {
        @Override
        public void onStart(TP_SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(TP_SHARE_MEDIA platform, int i, Map<String, String> map) {
            // The unionid, name and iconurl keys are copied into wechatBean, then uploaded to the
            // device. A null or empty map uploads nothing and shows no message.
            if (wechatAuthorizing) { //主动绑定微信权限
                if (map != null && !map.isEmpty()) {
                    wechatBean.setUnionID(map.get("unionid"));
                    wechatBean.setWeChatNickName(map.get("name"));
                    wechatBean.setWeChatHeadImgUrl(map.get("iconurl"));
                    uploadWeChatInfo();
                }
            } else { //解绑微信权限
                // Runs when deleting the old authorization completes. The flag is set true so that
                // a confirmed dialog leads to startWeChatAuth, whose platform-info completion then
                // takes the upload branch above.
                wechatAuthorizing = true;
                showTipsDialogOf(getString(R.string.device_setting_getting_wechat_openid), "");
            }
        }

        @Override
        public void onError(TP_SHARE_MEDIA platform, int action, Throwable t) {
            //授权失败
            showToast(getString(R.string.device_wechat_authority_fail_toast));
        }

        @Override
        public void onCancel(TP_SHARE_MEDIA platform, int action) {
            showToast(getString(R.string.device_wechat_authority_fail_toast));
        }
    };

    /**
     * Runs on first display and again after queryPushStatus, setNotificationStatus and
     * resetCloudSettings succeed. Each run looks up the views and attaches listeners again. It
     * needs initData to have run first, because it reads deviceForSetting, notificationWayFlag and
     * remindPhoneList.
     */
    public final void setupViews(View rootView) {
        initTitleBar();
        topContainer = (LinearLayout) rootView.findViewById(R.id.top_container);
        typeItem = (SettingItemView) rootView.findViewById(R.id.type_item);
        typeItem.setOnItemViewClickListener(this);
        updateTypeItemText();
        contactItem = (SettingItemView) rootView.findViewById(R.id.contact_item);
        contactItem.setOnItemViewClickListener(this);
        // The branch decides which view fields are non-null for the rest of the fragment's life.
        // Later update calls depend on the matching init having happened here.
        switch (notificationWayFlag) {
            case 3:
                initPushSwitchItem(rootView);
                refreshRemindItem();
                break;
            case 4:
                initWeChatViews(rootView);
                break;
            case 1:
                initPhoneRemindViews(rootView);
                initCloudServiceItem(rootView);
                break;
            case 2:
                initSubPhoneViews(rootView);
                initCloudServiceItem(rootView);
                break;
            case 5:
            case 6:
                initPushSwitchItem(rootView);
                initWeChatViews(rootView);
                initPhoneRemindViews(rootView);
                initSubPhoneViews(rootView);

                // Only the combined screens, flags 5 and 6, hide the top container. Every other
                // flag leaves its visibility unchanged.
                TPViewUtils.setVisibility(View.GONE, topContainer);
                break;
            default:
                break;
        }

    }

    public final void initTitleBar() {
        titleBar.updateCenterText(getTitleByWay());
        titleBar.updateLeftImage(R.drawable.titlebar_back_dark_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // Result code 1 is set before finishing, the same as in onBackPressed, so the
                // caller always gets the same result however the screen is left.
                settingActivity.setResult(1);
                settingActivity.finish();
            }
        });
    }


    public final void initPushSwitchItem(View rootView) {
        pushSwitchItem = (SettingItemView) rootView.findViewById(R.id.push_switch_item);
        // The two-line switch style is applied first with the cached push state. Non-strict
        // devices then override it below.
        pushSwitchItem.setOnItemViewClickListener(this).setTwoLineWithSwitchStyle(pushEnabled).updateBackground(ContextCompat.getDrawable(requireContext(), R.drawable.setting_item_background)).setVisibility(View.VISIBLE);
        // Non-strict devices get a fixed 44dp height and a single-line switch with a different
        // title, replacing the two-line layout set just above.
        if (!deviceForSetting.isStrictIPCDevice()) {
            // 非严格版IPC只存在一条Item项
            ViewGroup.LayoutParams itemParams = pushSwitchItem.getLayoutParams();
            itemParams.height = TPScreenUtils.dp2px(ITEM_HEIGHT_DP);
            pushSwitchItem.setLayoutParams(itemParams);
            pushSwitchItem.setSingleLineWithSwitchStyle(pushEnabled).updateTitleTv(getString(R.string.device_setting_cloud_msg_push_item));
        }
    }

    public final void initCloudServiceItem(View rootView) {
        cloudServiceItem = (SettingItemView) rootView.findViewById(R.id.cloud_service_item);
        boolean isSupportedFragment = notificationWayFlag == 1 || notificationWayFlag == 2;
        // The cloud service item is shown only for AI-assistant devices on flags 1 or 2; otherwise
        // it is GONE but still has its listener.
        boolean visible = deviceForSetting.isSupportAIAssistant() && isSupportedFragment;
        cloudServiceItem
                .setOnItemViewClickListener(this)
                .setTwoLineWithRightTextStyle("")
                .setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    public final void initPhoneRemindViews(View rootView) {
        phoneContainer = (LinearLayout) rootView.findViewById(R.id.phone_remind_item_container);
        // Non-AI devices hide the whole container, but the items inside are still found and styled
        // so later update calls do not hit null fields.
        phoneContainer.setVisibility(deviceForSetting.isSupportAIAssistant() ? View.VISIBLE : View.GONE);
        phoneRemindItem = (SettingItemView) rootView.findViewById(R.id.phone_remind_item);
        // The switch state comes from the shared SettingManagerContext value, not from a field of
        // this fragment, so it reflects the last successful toggleNotificationSwitch response.
        phoneRemindItem.setOnItemViewClickListener(this).setTwoLineWithSwitchStyle(SettingManagerContext.INSTANCE.isPhoneRemindEnabled());
        pushNumberItem = (SettingItemView) rootView.findViewById(R.id.push_number_item);
        pushNumberItem.setOnItemViewClickListener(this).setSingleLineWithRightTextStyle("");
        // updateMessageItem applies the serviceUsing enable rule and hint. updatePushNumberText
        // fills the number from pushMobileNumber, which is still null on first setup until
        // loadPushMobileNumbers returns.
        updateMessageItem();
        updatePushNumberText();

    }

    public final void initSubPhoneViews(View rootView) {
        notifyContainer = (LinearLayout) rootView.findViewById(R.id.notify_type_container);
        subPushSwitchItem = (SettingItemView) rootView.findViewById(R.id.sub_push_switch_item);
        officialNumberItem = (SettingItemView) rootView.findViewById(R.id.official_number_item);
        subPhoneNumberItem = (SettingItemView) rootView.findViewById(R.id.sub_phone_number_item);
        callResidueItem = (SettingItemView) rootView.findViewById(R.id.call_residue_item);
        wechatTipText = (TextView) rootView.findViewById(R.id.wechat_tip_text);
        // subPushSwitchItem and notifyContainer share visibility, both tied to AI-assistant
        // support.
        TPViewUtils.setVisibility(deviceForSetting.isSupportAIAssistant() ? View.VISIBLE : View.GONE, subPushSwitchItem, notifyContainer);
        subPushSwitchItem.setOnItemViewClickListener(this).setTwoLineWithSwitchStyle(SettingManagerContext.INSTANCE.isSubPushEnabled());
        officialNumberItem.setOnItemViewClickListener(this).setSingleLineWithRightTextStyle("");
        subPhoneNumberItem.setOnItemViewClickListener(this).setTwoLineWithRightTextStyle(getString(R.string.device_setting_notify_sub_phone_item_sub), getString(R.string.device_setting_notify_sub_phone_tip), "", 0);
        CloudStorageServiceInfo storageServiceInfo = ServiceLocator.INSTANCE.getServiceService().findCloudStorageInfo(deviceForSetting.getCloudDeviceID(), channelId);
        // The residue row appears only when storage info exists and the count is zero or more. For
        // example, a count of 5 shows "5" with the arrow hidden, while a negative count hides the
        // row.
        if (storageServiceInfo != null && storageServiceInfo.getPhoneCallResidueDegree() >= 0) {
            String residueDegreeStr = String.valueOf(storageServiceInfo.getPhoneCallResidueDegree());
            callResidueItem.setSingleLineWithRightTextStyle(residueDegreeStr);
            callResidueItem.setNextIvVisibility(false);
            TPViewUtils.setVisibility(View.VISIBLE, callResidueItem);
        } else {
            TPViewUtils.setVisibility(View.GONE, callResidueItem);
        }

        // The tip is hidden first. updateOfficialNumberItems at the end recomputes its visibility
        // from the sub-push state and the reminder list.
        TPViewUtils.setVisibility(View.GONE, wechatTipText);
        // remindPhoneList is filled only by loadAiAssistantNumbers, so on first setup it is empty.
        // The tip text is then built later in that load's response.
        if (!remindPhoneList.isEmpty()) {
            updateRemindPhoneText();
        }
        updatePhoneItem();
        updateOfficialNumberItems();

    }

    public final void updateOfficialNumberItems() {
        // An empty official number shows the not-set text. An empty sub-phone number shows a
        // different hint string.
        officialNumberItem.updateRightTv(TextUtils.isEmpty(phoneRemindMobile) ? getString(R.string.device_setting_notify_number_item_not_set) : phoneRemindMobile);
        subPhoneNumberItem.updateRightTv(TextUtils.isEmpty(subPhoneRemindMobile) ? getString(R.string.face_detection_group_add_hint_out) : subPhoneRemindMobile);
        // The tip is shown only when sub push is on and at least one official reminder number is
        // loaded.
        boolean subPushEffect = SettingManagerContext.INSTANCE.isSubPushEnabled() && !remindPhoneList.isEmpty();
        TPViewUtils.setVisibility(subPushEffect ? View.VISIBLE : View.GONE, wechatTipText);
    }

    public final void initWeChatViews(View rootView) {
        wechatContainer = (LinearLayout) rootView.findViewById(R.id.wechat_push_item_container);
        // The container is made visible before the robot check, so robots briefly see it and then
        // have it set GONE. The early return leaves both WeChat items without listeners.
        wechatContainer.setVisibility(View.VISIBLE);
        wechatSwitchItem = (SettingItemView) rootView.findViewById(R.id.wechat_switch_item);
        wechatInfoItem = (SettingItemView) rootView.findViewById(R.id.wechat_info_item);
        // 适配机器人 屏蔽微信相关功能
        if(deviceForSetting.isRobot()){
            TPViewUtils.setVisibility(View.GONE, wechatContainer);
            return;
        }
        // The subtitle depends on whether the device is a strict IPC device. The switch state
        // comes from the cached wechatBean push flag.
        wechatSwitchItem.setOnItemViewClickListener(this).setTwoLineWithSwitchStyle(wechatBean.isPushOn())
                .updateSubTitleTv(getString(deviceForSetting.isStrictIPCDevice() ? R.string.device_setting_strick_wechat_push_item_tip : R.string.device_setting_non_strict_wechat_push_item_tip));
        wechatSwitchItem.setSubTitleTvVisible(!deviceForSetting.isRobot());
        wechatInfoItem.setOnItemViewClickListener(this).setSingleLineWithRightTextStyle("");

        // This syncs the switch and info-item visibility with the stored bean, and also refreshes
        // the type item text.
        refreshWeChatItem();

    }

    /**
     * Called after verifyWeChatUnion and after an upload error. Success opens one of the two
     * WeChat editors. Failure on an authorized account adds bit 0x02 and opens the error editor.
     */
    public final void queryWeChatInfo() {
        // Despite the request name, this fragment uses the response only as a success or failure
        // signal before choosing an editor; the returned value is ignored.
        settingMsgDetection.devReqGetDetectionMode(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResponse(int error, String value, String errorMessage) {
                dismissLoading();
                if (error == 0) {
                    // A successful fetch routes an authorized account to the error editor only
                    // when failureFlags has gathered an earlier failure; otherwise the info editor.
                    if (wechatBean.isAuth() && failureFlags != 0) {
                        // The outer field is passed, not the errorMessage parameter, which is
                        // null-checked nowhere here and shadows the field.
                        startWeChatErrorEditor(failureFlags, SettingNotificationWayFragment.this.errorMessage);
                    } else {
                        startWeChatInfoEditor();
                    }

                } else {
                    // 如果已经认证了微信号，失败情况需要添加标志位
                    if (wechatBean.isAuth()) {
                        failureFlags |= 0x02;   // 获取微信号信息失败
                        // The earlier message is kept. If verifyWeChatUnion has already stored
                        // message A with bit 0x01, and this fetch fails with B, the editor gets
                        // flags 0x03 and message A.
                        if (TextUtils.isEmpty(SettingNotificationWayFragment.this.errorMessage)) {
                            SettingNotificationWayFragment.this.errorMessage = errorMessage;
                        }
                        startWeChatErrorEditor(failureFlags, SettingNotificationWayFragment.this.errorMessage);
                    }
                    // The toast shows on every failure, whether or not the error editor was
                    // opened.
                    showToast(errorMessage);
                }

            }
        });
    }

    /**
     * Re-reads push status and rebuilds the views. The activity loading state is cleared on every
     * response.
     */
    public final void queryPushStatus() {
        settingMsgDetection.devReqGetDetectionInfo(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, new ResponseHandler<String>() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onResponse(int error, String value, String errorMessage) {
                setActivityLoading(false);

                // Error -81202 is handled like success here, so the views are rebuilt instead of
                // showing a toast.
                if (error == 0 || error == -81202 ) {
                    setupViews(rootView);
                } else {
                    showToast(errorMessage);
                }

            }
        });
    }

    /**
     * The Kotlin callback is adapted to onCloudServiceInfoLoaded. isShowingLoading tells it
     * whether to close the tagged indicator or the activity loading state.
     */
    public final void queryCloudNotificationService(final boolean isShowingLoading) {
        ServiceLocator.INSTANCE.getServiceService().cloudReqAccountDimensionPush(getMainScope(), (code, cloudReminderBean) -> onCloudServiceInfoLoaded(isShowingLoading, code, cloudReminderBean));
    }

    /**
     * More than 7 days shows the fixed text in the normal color. Seven days or fewer shows the
     * formatted day count in the warning color; for example, 8 gives the fixed text and 3 gives
     * the count 3.
     */
    public final void updateServiceRemainText(CloudNotificationServiceInfo serviceState) {
        if (serviceState.getRemainDay() > 7) {
            cloudServiceItem.updateRightTv(getString(R.string.device_setting_notify_cloud_remain_more_than_7_day), ContextCompat.getColor(settingActivity, R.color.colorNormal));
        } else {
            cloudServiceItem.updateRightTv(String.format(getString(R.string.device_setting_notify_cloud_service_remain_day), serviceState.getRemainDay()), ContextCompat.getColor(settingActivity, R.color.colorWarning));

        }
    }

    /**
     * Both branches use the warning color. Only the text differs, with the fixed expiring text
     * above 7 days and the day count otherwise.
     */
    public final void updateExpiringServiceText(CloudNotificationServiceInfo serviceState) {
        if (serviceState.getRemainDay() > 7) {
            cloudServiceItem.updateRightTv(getString(R.string.device_setting_notify_cloud_expiring_more_than_7_day), ContextCompat.getColor(settingActivity, R.color.colorWarning));
        } else {
            cloudServiceItem.updateRightTv(String.format(getString(R.string.device_setting_notify_cloud_service_remain_day), serviceState.getRemainDay()), ContextCompat.getColor(settingActivity, R.color.colorWarning));

        }
    }

    public final String getTitleByWay() {
        // Any flag outside 1 to 6, including NO_FLAG, leaves the title as an empty string.
        String title = "";
        switch (notificationWayFlag) {
            case 1:
                title = getString(R.string.device_setting_notify_icon_sms_info);
                break;
            case 2:
                title = getString(R.string.device_setting_notify_sub_phone_title);
                break;
            case 3:
                title = getString(R.string.device_setting_mail_push);
                break;
            case 4:
                title = getString(R.string.device_setting_wechat_push);
                break;
            case 5:
            case 6:
                title = getString(R.string.device_setting_notify_way_title);
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    public SettingNotificationWayBinding initVB(
            LayoutInflater inflater,
            ViewGroup container
    ) {
        // Passing false leaves attaching the inflated root to the container to the fragment
        // machinery.
        return SettingNotificationWayBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        // initData must come before setupViews, because setupViews reads the flag, device and
        // reminder list that initData sets.
        super.onViewInit(savedInstanceState);
        initData();
        setupViews(rootView);
        // Extra loads run only for AI-assistant devices without message permission. Otherwise the
        // screen shows only cached values.
        if (deviceForSetting.isSupportAIAssistant() && !SettingUtil.INSTANCE.hasMsgPermission(deviceForSetting.getCloudDeviceID(), channelId)) {
            loadPushMobileNumbers();
            if (notificationWayFlag == 2) {
                // Official assistant numbers are needed only on the sub-phone screen, where they
                // feed the tip text.
                loadAiAssistantNumbers();
            }
            if (notificationWayFlag == 1 || notificationWayFlag == 2) {
                // Starts the chain from cloudReqCloudPlanList to onCloudReminderLoaded, then
                // queryCloudNotificationService, then onCloudServiceInfoLoaded, with the tagged
                // indicator shown.
                queryCloudReminderSettings(true);

            }
        }
    }

    public final void initData() {
        // Without a host DeviceSettingModifyActivity, the device comes from ServiceLocator and
        // both channelId and listType fall back to -1.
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
        // Clears the WeChat failure bits and message so each display starts with no recorded
        // error.
        failureFlags = 0x00;
        errorMessage = "";
        wechatBean = SettingManagerContext.INSTANCE.getPushToWeChatBean(channelId);
        pushEnabled = SettingManagerContext.INSTANCE.isMsgPushOn(channelId);
        // A new empty list is created here so the isEmpty checks in setupViews and
        // updateOfficialNumberItems never see null.
        remindPhoneList = new ArrayList<>();
        CloudStorageServiceInfo storageServiceInfo = ServiceLocator.INSTANCE.getServiceService().findCloudStorageInfo(deviceForSetting.getCloudDeviceID(), channelId);
        // Storage states 1 and 2 both count as in use. A missing storage info leaves serviceUsing
        // false.
        serviceUsing = storageServiceInfo != null && (storageServiceInfo.getState() == 1 || storageServiceInfo.getState() == 2);
        if (getArguments() != null) {
            // getInt returns NO_FLAG when the key is absent, so a missing key and missing
            // arguments behave the same.
            notificationWayFlag = getArguments().getInt("setting_notification_way_flag", NO_FLAG);
        } else {
            notificationWayFlag = NO_FLAG;
        }

    }

    /**
     * Replaces the reminder list only on a non-null, non-empty result. The error code is not
     * checked, and an empty or failed result keeps the earlier list and tip.
     */
    public final void loadAiAssistantNumbers() {
        ServiceLocator.INSTANCE.getServiceService().cloudReqFlowCardList(getMainScope(), new ResponseHandler<ArrayList<String>>() {
            @Override
            public void onRequest() {
                showLoading(null, 0, OFFICIAL_NUMBER_TAG);
            }

            @Override
            public void onResponse(int error, ArrayList<String> value, String errorMessage) {
                dismissLoading(OFFICIAL_NUMBER_TAG);
                if (value != null && !value.isEmpty()) {
                    remindPhoneList.clear();
                    remindPhoneList.addAll(value);
                    updateRemindPhoneText();
                }
            }
        });

    }

    /**
     * Loads all three numbers together. Success stores them and redraws only the items that exist
     * for the current flag. Failure toasts the message mapped from the error code.
     */
    public final void loadPushMobileNumbers() {
        ServiceLocator.INSTANCE.getServiceService().cloudReqPushMobile(deviceForSetting.getCloudDeviceID(), channelId, new ResponseHandler<CloudPushMobileBean>() {
            @Override
            public void onRequest() {
                showLoading("", 0, PUSH_MOBILE_NUMBER_TAG);
            }

            @Override
            public void onResponse(int error, CloudPushMobileBean value, String errorMessage) {
                dismissLoading(PUSH_MOBILE_NUMBER_TAG);
                if (error == 0 && value != null) {
                    pushMobileNumber = value.getPushMobile();
                    phoneRemindMobile = value.getPhoneRemindMobile();
                    subPhoneRemindMobile = value.getSubPhoneRemindMobile();
                    refreshNumberItems();
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                }
            }
        }, tag + "_pelreRexReqGetPushMobilePhoneNumber");
    }

    /**
     * Flags 1 and 2 redraw their own number items. Any other flag does nothing, since those items
     * may be null there.
     */
    public final void refreshNumberItems() {
        switch (notificationWayFlag) {
            case 1:
                updatePushNumberText();
                break;
            case 2:
                updateOfficialNumberItems();
                break;

        }
    }

    public final void updatePushNumberText() {
        pushNumberItem.updateRightTv(TextUtils.isEmpty(pushMobileNumber) ? getString(R.string.device_setting_notify_number_item_not_set) : pushMobileNumber);
    }

    public final void updateMessageItem() {
        boolean isPhoneRemindEnabled = SettingManagerContext.INSTANCE.isPhoneRemindEnabled();
        phoneRemindItem.updateSwitchStatus(isPhoneRemindEnabled);
        // When the service is in use the switch is enabled with the plain hint. Otherwise it is
        // disabled, and the expiring hint has its keywords colored with the warning color.
        if (serviceUsing) {
            phoneRemindItem.setEnable(true);
            phoneRemindItem.updateSubTitleTv(getString(R.string.device_setting_notify_phone_hint));
        } else {
            phoneRemindItem.setEnable(false);
            SpannableString expiringPhoneRemindHint = KeyWordUtils.matcherSearchKeyWord(ContextCompat.getColor(requireContext(), R.color.colorWarning),
                    getString(R.string.device_setting_notify_phone_hint_tips_expiring), getString(R.string.device_setting_notify_phone_hint_tips_keywords));
            phoneRemindItem.updateSubTitleTv(expiringPhoneRemindHint);
        }
    }

    public final void updatePhoneItem() {
        boolean subPushEnabled = SettingManagerContext.INSTANCE.isSubPushEnabled();
        subPushSwitchItem.updateSwitchStatus(subPushEnabled);
        // Same rule as updateMessageItem, applied to the sub-push switch with its own hint
        // strings; the keyword string is shared.
        if (serviceUsing) {
            subPushSwitchItem.setEnable(true);
            subPushSwitchItem.updateSubTitleTv(getString(R.string.device_setting_notify_sub_push_hint));
        } else {
            subPushSwitchItem.setEnable(false);
            SpannableString expiringPhoneRemindHint = KeyWordUtils.matcherSearchKeyWord(ContextCompat.getColor(requireContext(), R.color.colorWarning),
                    getString(R.string.device_setting_notify_sub_push_hint_tips_expiring), getString(R.string.device_setting_notify_phone_hint_tips_keywords));
            subPushSwitchItem.updateSubTitleTv(expiringPhoneRemindHint);
        }
    }

    public final void updateTypeItemText() {
        // The event-type summary depends on the flag, so each notification way shows its own
        // selected types.
        String selectedEventText = DeviceSettingHelper.INSTANCE.getSelectedEventsText(settingMsgDetection.getAvailableEventTypes(notificationWayFlag));
        typeItem.updateRightTv(selectedEventText);
    }

    public final void updateRemindPhoneText() {
        StringBuilder numbers = new StringBuilder();
        // Numbers are joined with the resource separator; for example, [a, b, c] becomes "a",
        // separator, "b", separator, "c".
        for (String number : remindPhoneList) {
            if (numbers.toString().isEmpty()) {
                numbers.append(number);
            } else {
                numbers.append(getString(R.string.device_setting_notify_phone_split_flag)).append(number);
            }
        }


        // Tapping the link starts the contact permission flow in checkContactPermission. The
        // underline is turned off so the link shows only its color.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                checkContactPermission();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        String content = getString(R.string.device_setting_notify_sub_phone_wechat_tip, numbers);
        // The app-settings string inside content is passed with the span and the link color to
        // make that part clickable.
        TPViewUtils.setText(wechatTipText, StringUtils.setClickString(clickableSpan, content, getString(R.string.requestPermission_app_setting), getActivity(), R.color.colorLink, null));
        // LinkMovementMethod is required for a ClickableSpan in a TextView to receive taps.
        wechatTipText.setMovementMethod(LinkMovementMethod.getInstance());

        // This repeats the rule in updateOfficialNumberItems, so the tip stays hidden when sub
        // push is off, even after the text is rebuilt.
        boolean isVisible = SettingManagerContext.INSTANCE.isSubPushEnabled() && !remindPhoneList.isEmpty();
        TPViewUtils.setVisibility(isVisible ? View.VISIBLE : View.GONE, wechatTipText);
    }

    public final void refreshWeChatItem() {
        // 适配机器人 屏蔽微信相关功能
        if(deviceForSetting.isRobot()){
            return;
        }
        // The bean is reloaded from SettingManagerContext so the switch shows values written there
        // by other requests or editor screens. The info item is visible only while push is on.
        wechatBean = SettingManagerContext.INSTANCE.getPushToWeChatBean(channelId);
        wechatSwitchItem.updateSwitchStatus(wechatBean.isPushOn());
        wechatInfoItem.setVisibility(wechatBean.isPushOn() ? View.VISIBLE : View.GONE);
        updateTypeItemText();
    }


    /**
     * Sends the detection options for the given flag. Success rebuilds the views, then refreshes
     * reminder settings without the tagged indicator. That is why activity loading is cleared on
     * the success path in the reminder callbacks, and here only on error.
     */
    public final void setNotificationStatus(int flag) {
        settingMsgDetection.devReqGetDetectionOptions(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, flag, new ResponseHandler<String>() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onResponse(int error, String value, String errorMessage) {
                if (error == 0) {
                    setupViews(rootView);
                    queryCloudReminderSettings(false);
                } else {
                    setActivityLoading(false);
                    showToast(errorMessage);
                }

            }
        });
    }

    /**
     * Used by refreshData for flag 3. It clears activity loading on every response, then either
     * rebuilds the views or toasts the error.
     */
    public final void resetCloudSettings() {
        settingMsgDetection.devReqGetPlanList(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, new ResponseHandler<String>() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onResponse(int error, String value, String errorMessage) {
                setActivityLoading(false);
                if (error == 0) {
                    setupViews(rootView);
                } else {
                    showToast(errorMessage);
                }

            }
        });
    }

    public final void verifyWeChatUnion() {
        // Sends the stored unionID. Success fetches the WeChat info. Error -81202 only refreshes
        // the items. Any other error still fetches the info and records bit 0x01 with this
        // message.
        settingMsgDetection.devReqSetDetectionName(deviceForSetting.getCloudDeviceID(), channelId, wechatBean.getUnionID(), new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResponse(int error, String value, String errorMessage) {
                dismissLoading();
                if (error == 0) {
                    queryWeChatInfo();
                } else if (error == -81202) {   // 还未关注公众号
                    refreshWeChatItem();
                } else {
                    // 微信号验证失败也去拉取微信推送信息
                    queryWeChatInfo();
                    // These assignments run right after the fetch is started, so a response that
                    // arrives after them sees bit 0x01 and message A.
                    failureFlags |= 0x01;
                    SettingNotificationWayFragment.this.errorMessage = errorMessage;

                }
            }
        });
    }

    public final HashSet<String> getNormalizedPhones() {      // 归一化手机号码
        HashSet<String> normalizedPhones = new HashSet<>();

        // Hyphens are removed and the set drops duplicates; for example, "12-34" and "1234" become
        // a single "1234".
        for (int i = 0; i < remindPhoneList.size(); i++) {
            String normalized = remindPhoneList.get(i).replace("-", "");
            normalizedPhones.add(normalized);
        }
        return normalizedPhones;
    }

    /**
     * If a contact with these numbers exists and has a positive id, it is opened for editing.
     * Otherwise a new contact with the fixed name and the numbers is inserted.
     */
    public final void openContactEditor() {
        ArrayList<String> phoneNumbers = new ArrayList<>(getNormalizedPhones());
        ContactsUtils.ContactBean bean = new ContactsUtils.ContactBean("ACME", phoneNumbers, null, null, null, null, null);
        Pair<Boolean, Integer> existResult = ContactsUtils.INSTANCE.checkIsContactExist(requireContext(), bean);
        if (existResult.getFirst()) {
            if (existResult.getSecond() != null && existResult.getSecond() > 0) {
                ContactsUtils.INSTANCE.startContactEditActivity(this, existResult.getSecond(), null);
            } else {
                ContactsUtils.INSTANCE.startContactInsertActivity(this, bean);
            }

        } else {
            ContactsUtils.INSTANCE.startContactInsertActivity(this, bean);

        }
    }

    public final void toggleWeChatBinding() {
        // An authorized account only flips push on the device. Without authorization, an existing
        // platform authorization is deleted first, and onComplete then shows the dialog; otherwise
        // the dialog appears at once.
        if (wechatBean.isAuth()) {
            togglePushOnCloud();
        } else {
            if (TPUmengShare.getInstance().isAuthorize(getActivity(), TP_SHARE_MEDIA.WEIXIN)) {
                // This false makes the deletion's onComplete take the branch that shows the dialog
                // rather than the upload branch.
                wechatAuthorizing = false;
                TPUmengShare.getInstance().deleteOauth(getActivity(), TP_SHARE_MEDIA.WEIXIN, wechatAuthListener);
            } else {
                showTipsDialogOf(getString(R.string.device_setting_getting_wechat_openid), "");
            }
        }
    }

    public final void toggleNotificationSwitch(int type) {

        // Both current states are read so the request always sends the full pair, with only the
        // clicked one flipped. For example, phone remind on and sub push off with TYPE_MESSAGE
        // sends (true, true).
        boolean isPhoneRemind = SettingManagerContext.INSTANCE.isPhoneRemindEnabled();
        boolean isSubPush = SettingManagerContext.INSTANCE.isSubPushEnabled();
        if (type == TYPE_PHONE_CALL) {
            isPhoneRemind = !isPhoneRemind;
        } else if (type == TYPE_MESSAGE) {
            isSubPush = !isSubPush;
        } else {
            return;
        }
        ServiceLocator.INSTANCE.getServiceService().cloudReqSetPushEnable(deviceForSetting.getCloudDeviceID(), channelId, isPhoneRemind, isSubPush, new ResponseHandler<Pair<Boolean, Boolean>>() {
            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResponse(int errorCode, Pair<Boolean, Boolean> result, String errorMessage) {
                if (errorCode == 0 && result != null) {
                    // The server's pair is stored for both flags, but only the clicked switch is
                    // redrawn from it.
                    SettingManagerContext.INSTANCE.setPhoneRemindEnabled(result.getFirst());
                    SettingManagerContext.INSTANCE.setSubPushEnabled(result.getSecond());
                    if (type == TYPE_PHONE_CALL) {
                        dismissLoading();
                        phoneRemindItem.updateSwitchStatus(result.getFirst());
                    } else if (type == TYPE_MESSAGE) {
                        dismissLoading();
                        subPushSwitchItem.updateSwitchStatus(result.getSecond());
                        // Turning sub push on or off also reloads the push numbers, which redraws
                        // the number items for the current flag.
                        loadPushMobileNumbers();
                    }
                } else {
                    dismissLoading();
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));

                }
            }
        }, tag + "_pelreRexReqUpdatePushEnableStatus");
    }

    /**
     * Request 2102 carries the failure bits and message. Its result is handled in
     * onActivityResult.
     */
    public final void startWeChatErrorEditor(int failureCode, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_get_wechat_info_error_code", failureCode);
        bundle.putString("setting_get_wechat_info_error_msg", errorMessage);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 2102, bundle);

    }

    /**
     * Request 2101 carries the stored unionID, nickname and head image URL. Its result decides
     * between the created and deleted toasts.
     */
    public final void startWeChatInfoEditor() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_union_id", wechatBean.getUnionID());
        bundle.putString("setting_wechat_nickname", wechatBean.getWeChatNickName());
        bundle.putString("setting_wechat_headimg_url", wechatBean.getWeChatHeadImgUrl());
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 2101, bundle);

    }

    /**
     * Without the WeChat app installed, only a toast appears. Otherwise wechatAuthorizing is set
     * before fetching platform info, so onComplete takes the upload branch.
     */
    public final void startWeChatAuth() {
        if (!TPAppsUtils.isWeChatAppInstalled(getActivity())) {
            showToast(getString(R.string.device_setting_wechat_no_apk_tip));
        } else {
            if (wechatAuthListener != null) {
                wechatAuthorizing = true;
                TPUmengShare.getInstance().getPlatformInfo(getActivity(), TP_SHARE_MEDIA.WEIXIN, wechatAuthListener);
            }
        }
    }

    public final void togglePushOnCloud() {
        // Requests the opposite of the current push state for the stored unionID. Both success and
        // -81202 refresh the items, and -81202 also shows the follow tip.
        settingMsgDetection.devReqSetDetectionText(deviceForSetting.getCloudDeviceID(), channelId, wechatBean.getUnionID(), !wechatBean.isPushOn(), new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResponse(int error, String value, String errorMessage) {
                dismissLoading();
                if (error == 0) {
                    refreshWeChatItem();
                } else if (error == -81202) {
                    refreshWeChatItem();
                    showToast(getString(R.string.device_setting_follow_wechat_tip));
                } else {
                    showToast(errorMessage);
                }

            }
        });
    }

    public final void uploadWeChatInfo() {
        settingMsgDetection.devReqSetCloudMsgPush(deviceForSetting.getCloudDeviceID(), channelId, wechatBean.getUnionID()
                , wechatBean.getWeChatNickName(), wechatBean.getWeChatHeadImgUrl(), new ResponseHandler<String>() {
                    @Override
                    public void onRequest() {
                        showLoading("");
                    }

                    @Override
                    public void onResponse(int error, String value, String errorMessage) {
                        // The destroyed-activity check runs before dismissing the loading
                        // indicator, so a response after the screen is gone does no UI work.
                        if (getActivity() == null || getActivity().isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        if (error == 0) {
                            // On success a toast is shown and push status is reloaded, which
                            // rebuilds the views through setupViews.
                            showToast(getString(R.string.device_wechat_create_succeed));
                            queryPushStatus();
                        } else if (error == -81205) {
                            queryWeChatInfo();  // 错误码81205时再刷一下微信推送信息
                        } else {
                            showToast(errorMessage);
                        }

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 2102, 2101 and 206 are handled only for result code 1 with setting_need_refresh
        // true. Requests 205 and 1618 below are handled for any result.
        if (resultCode == 1 && data != null && data.getBooleanExtra("setting_need_refresh", false)) {
            if (requestCode == 2102) {
                // The permission check picks the reload path. With message permission the string
                // setting is fetched; without it the detection plan is fetched. Both refresh the
                // WeChat items and warn if push ended up off.
                if(SettingUtil.INSTANCE.hasMsgPermission(deviceForSetting.getCloudDeviceID(), channelId)) {
                    settingRequestApi.fetchStringSetting(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId, new ResponseHandler<String>() {
                        @Override
                        public void onRequest() {
                            showLoading(null);
                        }

                        @Override
                        public void onResponse(int error, String value, String errorMessage) {
                            dismissLoading();
                            if (error == 0) {
                                refreshWeChatItem();
                                if (!wechatBean.isPushOn()) {
                                    showToast(getString(R.string.device_wechat_create_iwast));
                                }
                            } else {
                                showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                            }
                        }
                    });
                }else {
                    DeviceSettingHelper.INSTANCE.devReqGetDetectionPlan(getMainScope(), deviceForSetting.getCloudDeviceID(), channelId,
                            0, new DevCallback() {
                                @Override
                                public void onResponse(DevResponse devResponse) {
                                    dismissLoading();
                                    if (devResponse.getError() == 0) {
                                        refreshWeChatItem();
                                        if (!wechatBean.isPushOn()) {
                                            showToast(getString(R.string.device_wechat_create_iwast));
                                            // The subscribed list is cleared, then
                                            // refreshWeChatItem runs again so the type item text
                                            // is rebuilt from the emptied list.
                                            if (SettingManagerContext.INSTANCE.getFourthSubscribedSubTypeList() != null) {
                                                SettingManagerContext.INSTANCE.getFourthSubscribedSubTypeList().clear();
                                                refreshWeChatItem();
                                            }

                                        }
                                    } else {
                                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                                    }
                                }

                                @Override
                                public void onLoading() {
                                    showLoading(null);
                                }
                            });
                }
            } else if (requestCode == 2101) {
                refreshWeChatItem();
                // The editor result is read from the bean stored in SettingManagerContext. Push on
                // means the binding succeeded and status is reloaded; push off shows the deleted
                // toast.
                if (wechatBean.isPushOn()) {
                    showToast(getString(R.string.device_wechat_create_succeed));
                    queryPushStatus();
                } else {
                    showToast(getString(R.string.device_wechat_delete_successed));
                }
            } else if (requestCode == 206) {
                // The device for setting is refreshed before the returned number is stored and
                // redrawn.
                updateDeviceForSetting();
                int phoneItemFrom = data.getIntExtra("setting_phone_number_jump_from", 0);
                String phoneNumber = data.getStringExtra("setting_phone_number");
                // Source 2 updates the official number and 3 the sub-phone number. Source 1, a
                // missing extra (0) and any other value fall to default and update the push
                // number.
                switch (phoneItemFrom) {
                    default:         // push mobile
                        pushMobileNumber = phoneNumber;
                        break;
                    case 2:         // official number
                        phoneRemindMobile = phoneNumber;
                        break;
                    case 3:          // sub remind
                        subPhoneRemindMobile = phoneNumber;
                        break;
                }
                refreshNumberItems();
            }
        }

        // Request 1618 reloads the reminder settings with the tagged indicator.
        if (requestCode == 205) {
            updateTypeItemText();
        } else if (requestCode == 1618) {
            queryCloudReminderSettings(true);
        }
    }

    @Override
    public void refreshData() {
        // Flags 1 and 2 resend detection options, 3 resets cloud settings and 4 reloads push
        // status. Flags 5, 6 and NO_FLAG only clear activity loading.
        if (notificationWayFlag == 1) {
            setNotificationStatus(1);
        } else if (notificationWayFlag == 2) {
            setNotificationStatus(2);
        } else if (notificationWayFlag == 3) {
            resetCloudSettings();
        } else if (notificationWayFlag == 4) {
            queryPushStatus();
        } else {
            setActivityLoading(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled after setting result 1 and finishing, the
        // same as the title bar back button.
        settingActivity.setResult(1);
        settingActivity.finish();

        return true;
    }

    @Override
    public void onItemViewClicked(SettingItemView settingItemView) {

        // Row clicks are routed by view id. Ids not listed here, such as the residue row, do
        // nothing.
        if (settingItemView.getId() == R.id.wechat_info_item) {
            verifyWeChatUnion();
        } else if (settingItemView.getId() == R.id.push_number_item) {
            openPhoneNumberEditor(1);
        } else if (settingItemView.getId() == R.id.official_number_item) {
            openPhoneNumberEditor(2);

        } else if (settingItemView.getId() == R.id.sub_phone_number_item) {
            openPhoneNumberEditor(3);
        } else if (settingItemView.getId() == R.id.type_item) {
            openEventTypeSettings();
        } else if (settingItemView.getId() == R.id.contact_item) {
            showPushLimitPicker();
        } else if (settingItemView.getId() == R.id.cloud_service_item) {
            openServiceWithRecord();
        }
    }


    @Override
    public void onItemSwitchClicked(SettingItemView item) {

        // Switch clicks are routed by view id. Phone remind and sub push share
        // toggleNotificationSwitch and differ only by type.
        if (item.getId() == R.id.push_switch_item) {
            togglePushEnabled();
        } else if (item.getId() == R.id.wechat_switch_item) {
            toggleWeChatBinding();
        } else if (item.getId() == R.id.phone_remind_item) {
            toggleNotificationSwitch(TYPE_PHONE_CALL);
        } else if (item.getId() == R.id.sub_push_switch_item) {
            toggleNotificationSwitch(TYPE_MESSAGE);
        }

    }

    public final void togglePushEnabled() {
        // A null limit config means the stored limit is not touched and the contact item is not
        // redrawn.
        updateMsgPushLimit(!pushEnabled, null);
    }

    public final void updateMsgPushLimit(Boolean enable, CloudMsgPushLimitConfig limitConfig) {
        // Nothing is sent while the third subscribed type list is null, and the user gets no toast
        // in that case.
        ArrayList<Integer> pushEventTypeList = SettingManagerContext.INSTANCE.getThirdSubscribedSubTypeList();
        if (pushEventTypeList != null) {
            settingMsgDetection.devReqSetCloudPushLimit(deviceForSetting.getCloudDeviceID(), channelId, enable, pushEventTypeList, limitConfig, new ResponseHandler<String>() {
                @Override
                public void onRequest() {
                    showLoading("");
                }

                @Override
                public void onResponse(int error, String value, String errorMessage) {
                    dismissLoading();
                    if (error == 0) {
                        // The value is stored first and then read back, so the switch shows
                        // whatever SettingManagerContext holds for the channel.
                        SettingManagerContext.INSTANCE.setMsgPushOn(channelId, enable);
                        pushEnabled = SettingManagerContext.INSTANCE.isMsgPushOn(channelId);
                        pushSwitchItem.updateSwitchStatus(pushEnabled);
                        if (limitConfig != null) {
                            SettingManagerContext.INSTANCE.setMsgPushLimitConfig(channelId, limitConfig);
                            refreshRemindItem();
                        }

                    } else {
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                    }

                }
            });
        }

    }


    public final void openEventTypeSettings() {
        Bundle bundle = new Bundle();
        int jumpFrom = 0;
        // jumpFrom equals the flag for 1 to 4. Flags 5, 6 and NO_FLAG send 0.
        switch (notificationWayFlag) {
            case 1:
                jumpFrom = 1;
                break;
            case 2:
                jumpFrom = 2;
                break;
            case 3:
                jumpFrom = 3;
                break;
            case 4:
                jumpFrom = 4;
                break;
        }
        bundle.putInt("setting_event_type_jump_from", jumpFrom);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, deviceForSetting.getDeviceID(), channelId, listType, 205, bundle);


    }

    /**
     * Types 1 to 3 map to the three number fields, which can be null before loading. Any other
     * type returns an empty string.
     */
    public final String getPhoneNumberByType(int type) {
        String phoneNumber = "";
        switch (type) {
            case 1:
                phoneNumber = pushMobileNumber;
                break;
            case 2:
                phoneNumber = phoneRemindMobile;
                break;
            case 3:
                phoneNumber = subPhoneRemindMobile;
                break;

        }
        return phoneNumber;
    }

    public final void openPhoneNumberEditor(int type) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_is_modify_mode", true);
        bundle.putString("setting_phone_number", getPhoneNumberByType(type));
        // The type is sent back as setting_phone_number_jump_from, which onActivityResult uses to
        // pick the field for the new number.
        bundle.putInt("setting_phone_number_jump_from", type);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 206, bundle);

    }

    public final void openServiceWithRecord(){
        // Without a host activity, nothing is recorded or opened.
        if (settingActivity != null) {
            DataRecordUtils.INSTANCE.trackEntranceClick(getString(R.string.service_cloud_notify_remainder), settingActivity, new HashMap<>());
            ServiceLocator.INSTANCE.getServiceService().openCloudSettings(settingActivity, this);
        }
    }

    public final void showPushLimitPicker() {
        ArrayList<String> defaultOptions = SettingUtil.INSTANCE.getDefaultDurationOptions();
        // The wheel preselects the option whose text matches the current strategy. If there is no
        // match, indexOf gives -1.
        new TPSingleWheelDialog.Builder(settingActivity).add(defaultOptions, false, defaultOptions.indexOf(DeviceSettingHelper.INSTANCE.getPushStrategyText(SettingManagerContext.INSTANCE.getMsgPushLimitConfig(channelId)))).setOnTitleClickListener(new TPSingleWheelDialog.OnTitleClickListener() {
            @Override
            public void onCancelClicked() {


            }

            @Override
            public void onConfirmClicked(String value) {
                // The default config with first value 0 is sent for the always option, or when the
                // parsed number is not positive.
                CloudMsgPushLimitConfig limitConfig = new CloudMsgPushLimitConfig(0, null, null);
                if (!TextUtils.equals(value, getString(R.string.device_setting_single_wheel_select_always))) {
                    // The 分钟 suffix is removed before parsing; for example, "30分钟" yields 30,
                    // which builds the config (1, 30, 1).
                    int durationSeconds = StringExtensionUtilsKt.toIntSafe(value.replace("分钟", ""));
                    if (durationSeconds > 0) {
                        limitConfig = new CloudMsgPushLimitConfig(1, durationSeconds, 1);
                    }
                }
                // The current push state is resent unchanged; only the limit changes.
                updateMsgPushLimit(pushEnabled, limitConfig);
            }
        }).build().showFromBottom();
    }

    public final void refreshRemindItem() {
        // With message permission the contact item is hidden. Otherwise it shows the strategy
        // text, with a subtitle only when the strategy is not the always option.
        if (SettingUtil.INSTANCE.hasMsgPermission(deviceForSetting.getCloudDeviceID(), channelId)) {
            TPViewUtils.setVisibility(View.GONE,contactItem);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE,contactItem);
            CloudMsgPushLimitConfig limitConfig = SettingManagerContext.INSTANCE.getMsgPushLimitConfig(channelId);
            String pushStrategyText = DeviceSettingHelper.INSTANCE.getPushStrategyText(limitConfig);
            contactItem.updateRightTv(pushStrategyText);
            if (TextUtils.equals(pushStrategyText, getString(R.string.device_setting_single_wheel_select_always))) {
                contactItem.setSubTitleTvVisible(false);
            }else {
                contactItem.setSubTitleTvVisible(true);
                contactItem.updateSubTitleTv(getString(R.string.device_setting_msg_push_limit_tips_two, pushStrategyText));
            }
        }
    }

    public final void checkContactPermission() {
        // Contact access needs both write and read. If the tips key is not yet acknowledged, the
        // explanation dialog comes first; otherwise permissions are requested directly.
        if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS)) {
            openContactEditor();
        } else if (!isRequestPermissionTipsKnown(getContext(), "permission_tips_known_write_contact")) {
            showRequestPermissionTipsDialog(getString(R.string.author_contact));
        } else {
            PermissionsUtilsKt.requestPermission(this, this, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS});
        }
    }

    @Override
    public void onRequestPermissionTipsRead() {
        // Records the tips key as read and requests the same two permissions that
        // checkContactPermission checks.
        requestPermissionTipsRead("permission_tips_known_write_contact", Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        // The editor is opened only if the host activity still exists.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            openContactEditor();
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissions, boolean isUserDenied) {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            // Permissions are checked again, since a denial callback can still leave both granted.
            // In that case the editor opens; otherwise the settings dialog is shown.
            if (PermissionsUtilsKt.hasPermissions(this, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS)) {
                openContactEditor();
            } else {
                showSettingPermissionDialog(getString(R.string.contact_permission_title), getString(R.string.contact_permission_setting_tip));
            }

        }
    }


    public final void queryCloudReminderSettings(boolean showLoading) {
        // With showLoading false the caller's activity loading state stays on, and it is cleared
        // in onCloudReminderLoaded or onCloudServiceInfoLoaded.
        if (showLoading) {
            showLoading(null, 0, CLOUD_REMINDER_TAG);
        }
        ServiceLocator.INSTANCE.getServiceService().cloudReqCloudPlanList(getMainScope(), code -> onCloudReminderLoaded(showLoading, code));
    }

    // 微信取消绑定需要提示用户弹窗
    public final void showTipsDialogOf(String content, String tips) {
        // Button 2 starts WeChat authorization. Either button dismisses the dialog.
        TipsDialog.newInstance(content, tips, false, false)
                .addButton(1, getString(R.string.common_cancel), R.color.colorCancelButton)
                .addButton(2, getString(R.string.device_setting_i_known), R.color.colorAccent)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                        if (which == 2) {
                            startWeChatAuth();

                        }
                        tipsDialog.dismiss();
                    }
                }).show(getParentFragmentManager(), tag);
    }

    /**
     * Closes whichever loading indicator the chain started. On success it resets the cloud service
     * text, fills it from the transferred service state, updates serviceUsing and rebuilds the
     * phone views for flags 1 and 2.
     */
    private Unit onCloudServiceInfoLoaded(boolean isShowingLoading, Integer code, CloudAccountDimensionPushBean cloudReminderBean) {

        if(isShowingLoading){
            dismissLoading(CLOUD_REMINDER_TAG);
        }else {
            setActivityLoading(false);
        }

        if (code == 0) {
            CloudNotificationServiceInfo cloudNotificationServiceBean = ServiceLocator.INSTANCE.getServiceService().getCloudNotificationInfo();
            // The right text is reset to normal style first so the UNPAID pill background and size
            // do not remain after the state changes.
            cloudServiceItem.setTwoLineWithRightTextStyle("").updateRightTvTextSize(16)
                    .updateRightTvWithSpecifiedBackground("", ContextCompat.getColor(requireContext(), R.color.colorNormal), 0, 0, null);
            if(cloudNotificationServiceBean != null){
                switch (cloudNotificationServiceBean.getTransferServiceStateByReminderInfo(CloudAccountDimensionPushBeanKt.toPushInfoBean(cloudReminderBean))) {
                    case UNPAID:
                        // UNPAID shows white text on an accent-colored rounded rectangle, with 12
                        // and 5 dp padding, and hides the arrow.
                        GradientDrawable cirularShape = TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(14, settingActivity), ContextCompat.getColor(requireContext(), R.color.colorAccent));
                        cloudServiceItem.updateRightTvWithSpecifiedBackground(getString(R.string.device_setting_notify_cloud_notopen), ContextCompat.getColor(settingActivity, R.color.colorWhite),
                                TPScreenUtils.dp2px(12, settingActivity), TPScreenUtils.dp2px(5, settingActivity), cirularShape).updateRightTvTextSize(12);
                        cloudServiceItem.setNextIvVisibility(false);
                        break;
                    case USING:
                        updateServiceRemainText(cloudNotificationServiceBean);
                        break;
                    case MESSAGE_PAUSED:
                        // MESSAGE_PAUSED uses the expiring text only on flag 1. PHONE_PAUSED below
                        // uses it only on flag 2. Every other flag shows the remaining-days text.
                        if (notificationWayFlag == 1) {
                            updateExpiringServiceText(cloudNotificationServiceBean);
                        } else {
                            updateServiceRemainText(cloudNotificationServiceBean);
                        }
                        break;
                    case PHONE_PAUSED:
                        if (notificationWayFlag == 2) {
                            updateExpiringServiceText(cloudNotificationServiceBean);
                        } else {
                            updateServiceRemainText(cloudNotificationServiceBean);
                        }
                        break;
                    case ALL_PAUSED:
                        updateExpiringServiceText(cloudNotificationServiceBean);
                        break;
                    case EXPIRED:
                        cloudServiceItem.updateRightTv(getString(R.string.device_setting_cloud_service_expired), ContextCompat.getColor(settingActivity, R.color.colorNormal));
                        break;
                    default:
                        break;

                }
                // The OR means a state other than USING never turns an earlier true off. The views
                // are then rebuilt so the switch enable state follows the new value.
                serviceUsing = serviceUsing || cloudNotificationServiceBean.getServiceState() == CloudNotificationState.USING;
                if (notificationWayFlag == 1) {
                    initPhoneRemindViews(rootView);
                } else if (notificationWayFlag == 2) {
                    initSubPhoneViews(rootView);
                }
            }


        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(code));
        }
        return Unit.INSTANCE;
    }

    /**
     * Success continues the chain with queryCloudNotificationService and the same loading mode.
     * Failure closes the indicator here and toasts the mapped error.
     */
    private Unit onCloudReminderLoaded(boolean isShowingLoading, Integer code) {
        if (code == 0) {
            queryCloudNotificationService(isShowingLoading);

        } else {
            if (isShowingLoading) {
                dismissLoading(CLOUD_REMINDER_TAG);
            } else {
                setActivityLoading(false);
            }
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(code));
        }
        return Unit.INSTANCE;
    }
}
