/*
 * Screen for creating or editing a time-limited social share of one device, with an end time and
 * optional password, then posting its link to a social platform through the Umeng SDK. Launched by
 * start (edit an existing bean) or startNew (build one); initData picks the working bean and mode,
 * then initViews renders it. User edits go to appContext as async requests whose ids are kept in
 * fields. eventHandler matches returning events by those ids: a successful add triggers the
 * platform share, and a successful cancel navigates away. Navigation after a completed share runs
 * through onShareSuccess, reached from SDK callbacks or from onResume.
 */
package com.jaltatia.ipc.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.ShareInfoSocialBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.MultiWheelPickerDialog;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Calendar;

public class ShareSettingSocialShareActivity extends BaseActivity implements SocialShareDialogFragment.ShareChannelListener {

    private static final String TAG = ShareSettingSocialShareActivity.class.getSimpleName();

    /**
     * Index equals day offset from today: 0 is today, 1 is tomorrow; getEndDateLabel falls back to
     * a full date for larger offsets.
     */
    private ArrayList<String> dateLabels;

    public static final String SOCIAL_SHARE_DIALOG_TAG = "social_share_dialog_tag";

    public static final String SOCIAL_CANCEL_SHARE_DIALOG_TAG = "social_cancel_share_dialog_tag";

    private IPCAppContext appContext;
    private TitleBar titleBar;
    private TextView sharingDeviceText;
    private TextView hintText;
    private TextView timeText;
    private TextView passwordText;
    private LinearLayout passwordLayout;
    private LinearLayout timeLayout;
    private TextView cancelShareText;

    private SocialShareDialogFragment shareDialog;

    private ShareInviteHelper shareHelper;

    /**
     * Set in onStop and cleared in onStart, so the delayed runnable in onShareSuccess can skip
     * toasts and navigation while the screen is not visible.
     */
    private boolean activityStopped;

    /**
     * Chosen channel, stored in onShareChannelSelected before the add request so eventHandler can
     * pass it to shareUrl once the server answers.
     */
    private SHARE_MEDIA shareMedia;

    /**
     * True only after the SDK reports it started a WEIXIN share; success is then reported from
     * onResume on return instead of from the SDK result or cancel callback.
     */
    private boolean waitingForPlatform;
    /**
     * 构造请求的requestId和修改请求的requestId
     */
    private int addRequestId, modifyRequestId, cancelRequestId;

    /**
     * Tells onShareSuccess and the cancel branch of eventHandler which screen to open afterwards.
     */
    private ShareEntryType shareEntryType;

    private static final int MODIFY_MODE = 0;
    private static final int CONSTRUCT_MODE = 1;
    /**
     * 当前分享信息
     */
    private ShareInfoSocialBean shareInfo;
    /**
     * 已保存分享信息
     */
    private ShareInfoSocialBean savedShareInfo;

    /**
     * MODIFY_MODE means the share already exists and edits are sent to the server immediately;
     * CONSTRUCT_MODE keeps edits on the local bean until a channel is chosen.
     */
    private int modifyOrConstruct;

    private final int FIRST_OPTION = 0;
    private final int SECOND_OPTION = 1;
    private final int THIRD_OPTION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, since the views read modifyOrConstruct and
        // shareInfo.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_setting_social_share);
        initData();
        initViews();
    }

    @Override
    protected void onStart() {
        activityStopped = false;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flag is cleared before calling onShareSuccess so a later resume does not report the same
        // share twice.
        if (waitingForPlatform) {
            waitingForPlatform = false;
            onShareSuccess();
        }
    }

    @Override
    protected void onStop() {
        activityStopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the handler stops receiving events once the
        // screen is gone.
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the result code check so the SDK sees every result, including those
        // this screen ignores.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Only result code 1 carries data; anything else leaves shareInfo untouched.
        if (resultCode != 1) {
            return;
        }
        switch (requestCode) {
            // Request 809 returns the edited password under share_modified_password; an empty
            // value means no password, so needPassword is cleared and the empty label shown
            // instead of a mask.
            case 809:
                if (TextUtils.isEmpty(data.getStringExtra("share_modified_password"))) {
                    shareInfo.setPassword(data.getStringExtra("share_modified_password"));
                    shareInfo.setNeedPassword(false);
                    passwordText.setText(getString(R.string.share_social_password_empty));
                } else {
                    shareInfo.setPassword(data.getStringExtra("share_modified_password"));
                    shareInfo.setNeedPassword(true);
                    passwordText.setText(maskPassword(shareInfo.getPassword()));
                }
                break;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_setting_social_item_time_layout:
                showTimePicker();
                break;
            case R.id.share_setting_social_item_password_layout:
                showPasswordDialog();
                break;
            case R.id.share_setting_social_cancel_share:
                showCancelShareDialog();
                break;
        }
    }

    /**
     * Builds the working state from the launch intent; it also registers eventHandler, so it runs
     * once per creation.
     */
    private void initData() {
        dateLabels = new ArrayList<>();
        dateLabels.add(IPCApplication.instance.getString(R.string.share_setting_social_share_today));
        dateLabels.add(IPCApplication.instance.getString(R.string.share_setting_social_share_tomorrow));
        waitingForPlatform = false;
        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(eventHandler);
        // A missing channel id (-1) is looked up as channel 0.
        int channelId = getIntent().getIntExtra("extra_channel_id", -1);
        savedShareInfo = appContext.shareGetSocialInfoByDeviceID(getIntent().getLongExtra("extra_device_id", -1),
                channelId == -1 ? 0 : channelId);
        modifyOrConstruct = getIntent().getIntExtra("modify_or_construct", MODIFY_MODE);
        shareEntryType = (ShareEntryType) getIntent().getSerializableExtra("share_entry_type");
        shareHelper = new ShareInviteHelper(this);
        if(modifyOrConstruct == CONSTRUCT_MODE){
            // An existing local share for the same device and channel replaces the new bean, and
            // the screen switches to modify mode so edits go to the server.
            if(savedShareInfo !=null) { // 本地已经存在相同的分享， 以本地为准
                shareInfo = savedShareInfo;
                modifyOrConstruct = MODIFY_MODE;
            }else {
                long deviceId = getIntent().getLongExtra("extra_device_id", -1);
                int channelID = getIntent().getIntExtra("extra_channel_id", -1);
                // First argument is 0 when no channel was given and 1 otherwise; the raw channel
                // id, possibly -1, is still stored on the bean.
                shareInfo = ShareInfoSocialBean.getNewLocalBean(channelID == -1 ? 0 : 1,deviceId,channelID,
                        getIntent().getStringExtra("setting_deviceName"));
                // A new share starts with no platforms; onShareChannelSelected ORs in a bit per
                // chosen channel.
                shareInfo.setPlatforms(0);
            }
        }else {
            // In modify mode the bean comes only from the intent parcel, which start always
            // supplies.
            shareInfo = getIntent().getParcelableExtra("share_common_share_info_bean");
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.share_setting_social_title);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSettingSocialShareActivity.this.finish();
            }
        }).setCenterBoldText(getString(R.string.share_tplink_modify_setting), true, 0, null)
                .setRightTextColorAndListener(getString(R.string.share_common_share), ContextCompat.getColor(this, R.color.theme_highlight_on_bright_bg),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showShareDialog();
                            }
                        });

        sharingDeviceText = (TextView) findViewById(R.id.share_setting_social_share_device_sharing);
        hintText = (TextView) findViewById(R.id.share_setting_social_share_hint);
        cancelShareText = (TextView) findViewById(R.id.share_setting_social_cancel_share);
        // 0 is MODIFY_MODE: an existing share shows the sharing label and the cancel action; a new
        // one hides both and gets a different hint.
        if(modifyOrConstruct == 0) {
            sharingDeviceText.setVisibility(View.VISIBLE);
            hintText.setText(getString(R.string.share_social_modify_hint));
            cancelShareText.setVisibility(View.VISIBLE);
            cancelShareText.setOnClickListener(this);
        }else {
            sharingDeviceText.setVisibility(View.GONE);
            hintText.setText(getString(R.string.share_social_share_hint));
            cancelShareText.setVisibility(View.GONE);
        }
        timeText = (TextView) findViewById(R.id.share_setting_social_item_time_tv);
        passwordText = (TextView) findViewById(R.id.share_setting_social_item_password_tv);
        passwordLayout = (LinearLayout) findViewById(R.id.share_setting_social_item_password_layout);
        timeLayout = (LinearLayout) findViewById(R.id.share_setting_social_item_time_layout);

        passwordLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        updateTimeAndPassword();
        // Created up front so onShareChannelSelected can dismiss it; showShareDialog still
        // recreates it if null.
        shareDialog = new SocialShareDialogFragment();
    }

    /**
     * Shows "to" plus the relative day label and the bean's end hour and minute, then the masked
     * password or the empty-password text.
     */
    private void updateTimeAndPassword() {
        String display = getString(R.string.share_setting_social_share_to_date) + getEndDateLabel() +
                getString(R.string.share_detail_info_time_string_format, shareInfo.getEndHour(), shareInfo.getEndMinute());
        timeText.setText(display);
        // maskPassword returns empty only for a null or empty password, so this is a non-empty
        // password check.
        if(!TextUtils.isEmpty(maskPassword(shareInfo.getPassword())))
            passwordText.setText(maskPassword(shareInfo.getPassword()));
        else
            passwordText.setText(getString(R.string.share_social_password_empty));
    }

    /**
     * Steps a calendar forward from today one day at a time and compares only the day of month
     * with the bean's end day. dayDiffs ends between 0 and 3, where 3 means no match within the
     * next two days. Example: today the 30th, end day the 31st gives 1 and the tomorrow label; end
     * day the 1st of a 31-day month gives 2, which is beyond dateLabels, so year, month and day
     * are formatted instead.
     */
    private String getEndDateLabel(){
        Calendar todayCalendar = Calendar.getInstance();
        int todayDay = todayCalendar.get(Calendar.DATE);

        // ends at 3 when the end day is not within the next days
        int dayDiffs = 0;
        while (dayDiffs <= 2) {
            if (todayDay == shareInfo.getEndDay()) {
                break;
            }
            todayCalendar.add(Calendar.DATE, 1);
            todayDay = todayCalendar.get(Calendar.DATE);
            ++ dayDiffs;
        }

        if(dayDiffs >= dateLabels.size())
            return getString(R.string.share_setting_social_share_date_format_with_year, shareInfo.getEndYear(), shareInfo.getEndMonth(), shareInfo.getEndDay());
        else
            return dateLabels.get(dayDiffs);
    }

    /**
     * Returns one '*' per character, so only the length is shown; null or empty gives an empty
     * string.
     */
    @NonNull
    private String maskPassword(String password) {
        StringBuilder sb = new StringBuilder("");
        if (password == null || password.isEmpty())
            return sb.toString();
        for (int counter = 0; counter < password.length(); counter++)
            sb.append('*');
        return sb.toString();
    }

    /**
     * Locks the title buttons and both setting rows while onShareSuccess is pending; the
     * cancel-share text is not affected.
     */
    private void setActionsEnabled(boolean enabled) {
        titleBar.setRightTextClickable(enabled);
        titleBar.setLeftImageClickable(enabled);
        passwordLayout.setClickable(enabled);
        timeLayout.setClickable(enabled);
    }

    private void showShareDialog() {
        if (shareDialog == null)
            shareDialog = new SocialShareDialogFragment();
        shareDialog.show(getFragmentManager(), SOCIAL_SHARE_DIALOG_TAG);
    }

    private void showTimePicker() {
        // Current hour and minute seed the wheels and are compared against the chosen time in
        // onConfirm.
        final Calendar now = Calendar.getInstance();
        final int hour = now.get(Calendar.HOUR_OF_DAY) % 24;
        final int minute = now.get(Calendar.MINUTE);
        MultiWheelPickerDialog.Builder builder = new MultiWheelPickerDialog.Builder(this);
        final MultiWheelPickerDialog multiWheelPickerDialog = builder.addWheel(MultiWheelPickerDialog.HOUR_WHEEL, hour, true, true)
                .addWheel(MultiWheelPickerDialog.MINUTE_WHEEL, minute, true, true)
                .addWheel(MultiWheelPickerDialog.UNIT_WHEEL, 0, false, false)
                .setRemind(0, null)
                .setCyclic(false)
                .setCallback(new MultiWheelPickerDialog.Callback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(String... value) {
                        // a time not later than now means tomorrow
                        int day = hour < Integer.parseInt(value[2]) ? 0 :
                                (hour == Integer.parseInt(value[2]) && minute < Integer.parseInt(value[3])) ?
                                        0 : 1;
                        String display = getString(R.string.share_setting_social_share_to_date) +
                                (day == 0 ? getString(R.string.share_setting_social_share_today) : getString(R.string.share_setting_social_share_tomorrow)) +
                                value[2] + ":" + value[3];
                        timeText.setText(display);
                        /**
                         *  设置数据
                         */
                        Calendar selectedTime = Calendar.getInstance();
                        if (day == 1)
                            selectedTime.add(Calendar.DATE, 1);
                        int endYear = selectedTime.get(Calendar.YEAR);
                        int endMonth = selectedTime.get(Calendar.MONTH);
                        int endDate = selectedTime.get(Calendar.DATE);
                        shareInfo.setEndYear(endYear);
                        // Calendar.MONTH counts from 0, so one is added before storing the month.
                        shareInfo.setEndMonth(endMonth + 1);
                        shareInfo.setEndDay(endDate);

                        shareInfo.setEndHour(Integer.parseInt(value[2]));
                        shareInfo.setEndMinute(Integer.parseInt(value[3]));
                        // In construct mode nothing is sent here; the time goes to the server with
                        // the add request when a channel is picked.
                        if(modifyOrConstruct == MODIFY_MODE) {
                            modifyRequestId = appContext.shareReqModifySocialShareInfo(shareInfo);
                            // A positive id means the request was queued and eventHandler will
                            // receive the answer; any other value is an error code for
                            // getErrorMessage.
                            if (modifyRequestId > 0) {
                                showLoading(null);
                            } else {
                                showToast(appContext.getErrorMessage(modifyRequestId));
                            }
                        }
                    }
                }).setDismissOnConfirm(true).build();
        multiWheelPickerDialog.setWheelData(1,
                String.format("%02d", hour),
                String.format("%02d", minute));
        multiWheelPickerDialog.setWheelData(2,
                String.format("%02d", hour),
                String.format("%02d", minute)
        );
        multiWheelPickerDialog.showDialog();
    }

    /**
     * Both modes use the same confirm dialog and differ only in the message text.
     */
    private void showPasswordDialog() {
        if(modifyOrConstruct == MODIFY_MODE)
            showResetPasswordDialog(getString(R.string.share_dialog_content_reset_password));
        else
            showResetPasswordDialog(getString(R.string.share_dialog_content_open_need_password));
    }

    private void showCancelShareDialog() {
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.share_social_cancel_share_hint),
                null, false, false);
        tipsDialog.addButton(SECOND_OPTION, getString(R.string.common_cancel))
                .addButton(THIRD_OPTION, getString(R.string.share_detail_info_cancel), R.color.cancel_share_confirm_text_color)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                        switch (id) {
                            case SECOND_OPTION:
                                tipsDialog.dismiss();
                                break;
                            case THIRD_OPTION:
                                tipsDialog.dismiss();
                                // Result arrives in eventHandler under cancelRequestId; on success
                                // it navigates away according to shareEntryType.
                                cancelRequestId = appContext.shareReqCancelSocialShareInfo(shareInfo);
                                if (cancelRequestId > 0)
                                    showLoading("");
                                else
                                    showToast(appContext.getErrorMessage(cancelRequestId));
                                break;
                        }
                    }
                })
                .show(getFragmentManager(), SOCIAL_CANCEL_SHARE_DIALOG_TAG);
    }

    private void showResetPasswordDialog(String content) {
        final TipsDialog dialog = TipsDialog.newInstance(content, null, true, true);
        dialog.addButton(SECOND_OPTION, getString(R.string.common_cancel));
        dialog.addButton(THIRD_OPTION, getString(R.string.common_confirm));
        dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                switch (id) {
                    case SECOND_OPTION:
                        dialog.dismiss();
                        break;
                    case THIRD_OPTION:
                        dialog.dismiss();
                        // Mode 0 (modify) passes the existing bean to the password screen;
                        // construct mode uses the for-result variant, and the password returned in
                        // onActivityResult updates only the local bean.
                        if (modifyOrConstruct == 0) {
                            ShareSettingSocialPwdActivity.launch(ShareSettingSocialShareActivity.this,
                                    shareInfo);
                        }else {
                            ShareSettingSocialPwdActivity.launchForResult(
                                    ShareSettingSocialShareActivity.this);
                        }
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        });

        dialog.show(getFragmentManager(), TAG);
    }

    @Override
    public void onShareChannelSelected(int id) {
        shareDialog.dismiss();
        switch (id) {
            case 1:
                shareMedia = SHARE_MEDIA.WEIXIN;
                if (shareHelper.isPlatformAvailable(SHARE_MEDIA.WEIXIN)) {
                    shareInfo.setPlatforms(shareInfo.getPlatforms() | 1);
                    addRequestId = appContext.shareReqAddSocialShare(shareInfo);
                    if (addRequestId > 0)
                        showLoading(null);
                    else
                        showToast(appContext.getErrorMessage(addRequestId));
                }
                break;
            case 2:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                if (shareHelper.isPlatformAvailable(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    shareInfo.setPlatforms(shareInfo.getPlatforms() | 2);
                    addRequestId = appContext.shareReqAddSocialShare(shareInfo);
                    if (addRequestId > 0)
                        showLoading(null);
                    else
                        showToast(appContext.getErrorMessage(addRequestId));
                }
                break;
            case 4:
                shareMedia = SHARE_MEDIA.QQ;
                if (shareHelper.isPlatformAvailable(SHARE_MEDIA.QQ)) {
                    shareInfo.setPlatforms(shareInfo.getPlatforms() | 4);
                    addRequestId = appContext.shareReqAddSocialShare(shareInfo);
                    if (addRequestId > 0)
                        showLoading(null);
                    else
                        showToast(appContext.getErrorMessage(addRequestId));
                }
                break;
        }
    }

    /**
     * Locks the screen, then after 100 ms, if the screen is still visible, shows a toast and opens
     * the screen matching shareEntryType. If the screen was stopped meanwhile, the runnable does
     * nothing and the actions stay locked. Only an exception while posting restores the actions.
     */
    private void onShareSuccess() {
        setActionsEnabled(false);
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activityStopped) {
                        showToast(getString(R.string.share_success));
                        switch (shareEntryType) { // 5种入口
                            case SHARE_MYSHARE_START_SHARING: // 分享tabbar
                                appContext.updateMainTab(0);
                                ShareMainActivity.startWithRefresh(ShareSettingSocialShareActivity.this);
                                break;
                            case SHARE_DEVICE_LIST_SELECT: // 分享设备列表
                            case SHARE_DEVICE_PREVIEW: // 预览播放界面
                            case SHARE_DEVICE_DETAIL_ADD_SHARE: // 添加分享
                                ShareDeviceDetailActivity.startAfterAddShare(ShareSettingSocialShareActivity.this,
                                        shareInfo.getShareDevice());
                                break;
                            case SHARE_DEVICE_DETAIL_SETTING_SHARE_INFO: // 分享设置界面
                                ShareDeviceDetailActivity.startAfterModifyShare(ShareSettingSocialShareActivity.this,
                                        shareInfo.getShareDevice());
                                break;
                        }
                    }
                }
            }, 100);
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
            setActionsEnabled(true);
        }
    }

    IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events are matched to the pending request by id; param0 of 0 means success, and
            // param1 then holds the error code used for the message.
            if (addRequestId == event.id) {
                hideLoading();
                if (event.param0 == 0) {
                    // On success the event buffer holds the share id from the server, which is
                    // needed to build the share link.
                    shareInfo.setShareInfoID(new String(event.buffer));
                    String url = appContext.shareGenerateSocialShareUrl(shareInfo.getShareInfoID());
                    // With a null link no platform share starts and the loading state is already
                    // cleared, so the screen stays as it is.
                    if (url != null) {
                        shareHelper.shareUrl(shareMedia, url, new UMShareListener() {

                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                Logger.log(TAG, "platform start" + share_media);
                                // Only WEIXIN defers success to onResume; other platforms report
                                // it through onResult or onCancel.
                                waitingForPlatform = share_media == SHARE_MEDIA.WEIXIN;
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Logger.log(TAG, "platform result" + share_media);
                                if (!waitingForPlatform) {
                                    onShareSuccess();
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                Logger.log(TAG, "platform error" + share_media);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                Logger.log(TAG, "platform cancel" + share_media);
                                // A cancel from a non-WEIXIN platform is still treated as a
                                // completed share, since the server share already exists.
                                if (!waitingForPlatform) {
                                    onShareSuccess();
                                }
                            }
                        });
                    }
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            } else if (modifyRequestId == event.id) {
                hideLoading();
                if (event.param0 == 0) {
                    // A successful modify also takes the returned share id into the bean.
                    shareInfo.setShareInfoID(new String(event.buffer));
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }else if(cancelRequestId == event.id){
                hideLoading();
                if (event.param0 == 0) {
                    // Unlike onShareSuccess, every device-related entry type opens the detail
                    // screen through its cancel variant, and no visibility check or delay is
                    // applied.
                    switch (shareEntryType) { // 5种入口
                        case SHARE_MYSHARE_START_SHARING: // 分享tabbar
                            appContext.updateMainTab(0);
                            ShareMainActivity.startWithRefresh(ShareSettingSocialShareActivity.this);
                            break;
                        case SHARE_DEVICE_LIST_SELECT: // 分享设备列表
                        case SHARE_DEVICE_PREVIEW: // 预览播放界面
                        case SHARE_DEVICE_DETAIL_ADD_SHARE: // 添加分享
                        case SHARE_DEVICE_DETAIL_SETTING_SHARE_INFO: // 分享设置界面
                            ShareDeviceDetailActivity.startAfterCancelShare(ShareSettingSocialShareActivity.this,
                                    shareInfo.getShareDevice());
                            break;
                    }
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    /**
     * Opens an existing share in modify mode and expects a result under request code 807.
     */
    public static void start(BaseActivity context, ShareInfoSocialBean shareInfoSocialBean, ShareEntryType type) {
        Intent intent = new Intent(context, ShareSettingSocialShareActivity.class);
        intent.putExtra("share_common_share_info_bean", shareInfoSocialBean);
        intent.putExtra("modify_or_construct",MODIFY_MODE);
        intent.putExtra("share_entry_type", type);
        context.startActivityForResult(intent, 807);
    }

    /**
     * Opens a new share in construct mode from device id, channel id and name; it uses a plain
     * start, so no result comes back.
     */
    public static void startNew(BaseActivity context,long deviceId,int channelId,String deviceName,ShareEntryType type) {
        Intent intent = new Intent(context, ShareSettingSocialShareActivity.class);
        intent.putExtra("modify_or_construct",CONSTRUCT_MODE);
        intent.putExtra("extra_device_id",deviceId);
        intent.putExtra("extra_channel_id",channelId);
        intent.putExtra("setting_deviceName",deviceName);
        intent.putExtra("share_entry_type", type);
        context.startActivity(intent);
    }
}
