/*
 * Configures a social share link for a device or channel and hands it to a chosen messaging
 * platform. onCreate reads intent extras into a ShareInfoSocialBean and a DeviceForShare, then
 * builds the views from that bean. The password screen result and the end-time picker both edit
 * that same bean. Picking a platform in SocialShareDialogFragment registers the share, builds a
 * link URL and passes it to ShareHelper. ShareHelper's callbacks, together with onResume, trigger
 * a delayed return to a screen chosen by the entry type. The stopped and platformStarted flags,
 * set by lifecycle and share callbacks, decide when that return runs.
 */
package com.jaltatia.tpshareimplmodule.ui;

import com.melsaro.ipc.R;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatia.log.TPLog;
import com.jaltatia.share.TPUmengShare;
import com.jaltatia.share.bean.TP_SHARE_MEDIA;
import com.jaltatia.share.listener.TPUMShareListener;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareexportmodule.bean.ChannelForShare;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoSocialBean;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog;
import com.jaltatia.util.TPTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import binding.CloudServiceBinding;
import shareentry.ShareEntryType;
import device3.NumericValue;
import app.utils.AppRecoveryUtils;
import app.resources.DeviceManagerAccessor;
import app.share.ShareHelper;
import app.toast.TimeSelectDialog;
import app.track.TrackProxy;

// ShareSettingSocialShareActivity — social-sharing configuration screen
//
// The user can configure a share link: set an optional password to protect
// access, and choose an end time for expiry before tapping the share button
// to generate and share the link.
//
// Two modes controlled by `modifyMode`:
//   MODIFY_MODE_MODIFY    (0) — existing share; cancellation is shown and
//                               end time changes are saved right away.
//   MODIFY_MODE_CONSTRUCT (1) — new share; cancellation is hidden.
//
// Key UI sections:
//   - "Continue share" / "Modify share" header with optional "Cancel sharing"
//   - Optional password field (tap to open ShareSettingSocialPwdActivity)
//   - End time picker (today or next day + hour/minute)
//   - "Share" button (opens SocialShareDialogFragment for platform selection)

public class ShareSettingSocialShareActivity extends CommonBaseActivity<CloudServiceBinding> implements SocialShareDialogFragment.ShareOptionListener {

    // log tag
    public static final String TAG = "ShareSettingSocialShareActivity";

    /**
     * Read from the modify_or_construct extra. readIntentArguments may switch it from construct to
     * modify when the device already has a stored share, and configureCancelShare,
     * onPasswordLayoutClicked and the time picker all branch on the final value.
     */
    public int modifyMode;

    private static final String SOCIAL_SHARE_DIALOG_TAG = "social_share_dialog_tag";

    private static final String SOCIAL_CANCEL_SHARE_DIALOG_TAG = "social_cancel_share_dialog_tag";

    // entry where current activity start
    public ShareEntryType entryType;

    // device info (bean)
    public DeviceForShare deviceForShare;

    // sharing info bean
    public ShareInfoSocialBean shareInfoBean;
    // share info already stored for the device
    public ShareInfoSocialBean existingShareInfo;

    // labels for the end day relative to today
    public ArrayList<String> dayLabels;

    // share platform && dialog
    public SocialShareDialogFragment socialShareDialog;
    public ShareHelper shareHelper;
    /**
     * Platform picked in onShareOptionSelected; mediaToName also turns it into the platform name
     * placed in the generated share URL.
     */
    public TP_SHARE_MEDIA shareMedia;
    /**
     * True between onStop and the next onStart; navigateBack checks it so a delayed return does
     * nothing while the screen is in the background.
     */
    public boolean stopped;
    /**
     * Set when a share to WEIXIN or WEIXIN_CIRCLE starts; for those platforms the return is left
     * to onResume instead of the result or cancel callback.
     */
    public boolean platformStarted;
    /**
     * Set when recovery intercepts onCreate, which then skips all setup; onDestroy passes it back
     * to AppRecoveryUtils.
     */
    public boolean interceptedOnCreate;

    // view
    public TitleBar titleBar;
    public TextView cancelHintView;
    public TextView shareTitleView;
    public TextView cancelShareView;
    public TextView passwordView;
    public LinearLayout passwordLayout;
    public TextView endTimeView;
    public LinearLayout endTimeLayout;

    // values of the modify_or_construct extra
    public final int MODIFY_MODE_MODIFY = 0;
    public final int MODIFY_MODE_CONSTRUCT = 1;
    public final int MODIFY_MODE_RESERVED = 2;

    /**
     * Request code used by startWithBean when launching this screen for a result.
     */
    private static final int REQUEST_SOCIAL_SHARE = 807;
    /**
     * onActivityResult applies a password result only when it arrives with this request code and
     * result code 1.
     */
    private static final int REQUEST_SOCIAL_SHARE_PASSWORD = 809;

    @Override
    public CloudServiceBinding createBinding() {
        // The binding's root becomes the content view in onCreate.
        return CloudServiceBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    @Override
    public void onShareOptionSelected(int shareType) {
        // The platform picker is closed first, so it is gone whichever branch below runs,
        // including the unsupported-type toast.
        socialShareDialog.dismiss();
        // shareType values are single bits (1, 2, 4, 16) matching the platform bitmask stored on
        // the bean; any other value shows a toast and stops.
        switch (shareType) {
            case 1:
                shareMedia = TP_SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                shareMedia = TP_SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 4:
                shareMedia = TP_SHARE_MEDIA.QQ;
                break;
            case 16:
                shareMedia = TP_SHARE_MEDIA.DINGTALK;
                break;
            default:
                showToast2(getString(R.string.share_unable_to_platform));
                return;
        }
        // Nothing is registered and no link is built when ShareHelper reports the platform
        // unavailable.
        if (!shareHelper.isPlatformAvailable(shareMedia)) {
            return;
        }

        final int platform = shareType;
        // OR adds this platform's bit to those already recorded; for example, platforms 1 with QQ
        // (4) chosen becomes 5, and choosing the same platform twice leaves it unchanged.
        shareInfoBean.setPlatforms(platform | shareInfoBean.getPlatforms());
        // The share is registered first; only on a non-negative result is the link built from the
        // bean's share info ID.
        ShareManagerImpl.Companion.getInstance().addSocialShare(shareInfoBean, new ShareReqCallback() {
            @Override
            public void onLoading() {
                showLoadingText(null);
            }

            @Override
            public void onFinish(int error) {
                dismissLoading();
                // Two error codes get dedicated handling; other negative codes show the network
                // layer's message, and zero or positive values go on to build and send the link.
                switch (error) {
                    case -20106:
                        showToast2(getString(R.string.share_sns_share_pic_failed));
                        // This failure also closes the screen, unlike the other error branches,
                        // which stay on it.
                        finish();
                        break;
                    case -20509:
                        TipsDialog.newInstance(getString(R.string.share_have_no_permission_to_operate), "", true, false)
                                .addButton(2, getString(R.string.share_i_konw), R.color.theme_highlight_color)
                                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                    @Override
                                    public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                                        tipsDialog.dismiss();
                                    }
                                }).show(getSupportFragmentManager(), TAG);
                        break;
                    default:
                        if (error < 0) {
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(error));

                        } else {
                            String shareUrl = ShareManagerImpl.Companion.getInstance().generateSocialShareUrl(shareInfoBean.getShareInfoID(), mediaToName(shareMedia));
                            // A null URL ends the flow silently, with loading already dismissed.
                            if (shareUrl == null) return;
                            shareHelper.shareLink(shareMedia, shareUrl, new TPUMShareListener() {
                                @Override
                                public void onStart(TP_SHARE_MEDIA share_media) {
                                    TPLog.d(TAG, "platform start" + share_media);
                                    // Only the two WeChat platforms set the flag; for them
                                    // onResume performs the return, and onResult and onCancel skip
                                    // it so the screen does not navigate twice.
                                    platformStarted = share_media == TP_SHARE_MEDIA.WEIXIN || share_media == TP_SHARE_MEDIA.WEIXIN_CIRCLE;
                                }

                                @Override
                                public void onResult(TP_SHARE_MEDIA share_media) {
                                    TPLog.d(TAG, "platform result" + share_media);
                                    if (!platformStarted) {
                                        // Platforms that did not set the flag return from here
                                        // once a result arrives.
                                        returnAfterDelay();
                                    }
                                }

                                @Override
                                public void onError(TP_SHARE_MEDIA share_media, Throwable throwable) {
                                    TPLog.d(TAG, "platform error" + share_media);
                                    // Errors leave the screen in place; ShareHelper handles what
                                    // is shown.
                                    shareHelper.handleShareError(throwable, ShareSettingSocialShareActivity.this);
                                }

                                @Override
                                public void onCancel(TP_SHARE_MEDIA share_media) {
                                    TPLog.d(TAG, "platform cancel" + share_media);
                                    // A cancel on a platform that did not set the flag still
                                    // returns, the same as a result.
                                    if (!platformStarted) {
                                        returnAfterDelay();
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK first, since platform share screens report
        // back through this callback.
        TPUmengShare.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // Only result code 1 with the password request code updates the bean; other results change
        // nothing here.
        if (resultCode == 1 && requestCode == REQUEST_SOCIAL_SHARE_PASSWORD) {
            showToast2(getString(R.string.common_setted_successfully));
            // A non-empty password is stored and shown masked; an empty or missing one is still
            // stored but also turns off the need-password flag and shows the no-password prompt.
            if (!TextUtils.isEmpty(data.getStringExtra("share_modified_password"))) {
                shareInfoBean.setPassword(data.getStringExtra("share_modified_password"));
                passwordView.setText(maskPassword(shareInfoBean.getPassword()));
            } else {
                shareInfoBean.setPassword(data.getStringExtra("share_modified_password"));
                shareInfoBean.setNeedPassword(false);
                passwordView.setText(getString(R.string.share_no_pwd_prompt));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are tracked before dispatching by view id; the cancel text only receives clicks
        // in modify mode, where configureCancelShare registers this listener.
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.share_social_share_pwd_layout) {
            onPasswordLayoutClicked();
        } else if (v.getId() == R.id.share_social_share_endTime_layout) {
            showEndTimePicker();
        } else if (v.getId() == R.id.share_social_share_cancel_text) {
            showCancelShareDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery handles the activity, super.onCreate and all setup are skipped and the
        // flag tells onDestroy what happened.
        if (AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            interceptedOnCreate = true;
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());

        // Intent arguments must be read first, because initViews reads modifyMode, shareInfoBean
        // and dayLabels to fill the views.
        readIntentArguments();
        initViews();
    }

    @Override
    public void onDestroy() {
        // When AppRecoveryUtils reports it restored the state, super.onDestroy is not called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, interceptedOnCreate)) return;
        super.onDestroy();
    }

    // ------------------------------------------------------------------
    //  Initialisation helpers
    // ------------------------------------------------------------------

    public final void initViews() {
        // Order matters: view references are bound before configureCancelShare and refreshViews
        // write to them, and click listeners are attached after the layouts are found.
        initTitleBar();
        bindViewReferences();
        configureCancelShare();
        updateViewsFromShareInfo();
        bindClickListeners();
        socialShareDialog = new SocialShareDialogFragment();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        // The back arrow finishes the screen, and the right-hand text opens the platform picker,
        // which is the only path to starting a share here.
        titleBar.updateLeftImage(R.drawable.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                finish();
            }
        }).updateCenterText(getString(R.string.share_social_share_title), true, 0, null)
				.updateRightText(getString(R.string.share_tip), ContextCompat.getColor(this, R.color.theme_highlight_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                showSocialShareDialog();
            }
        });
    }

    private void bindViewReferences() {
        cancelHintView = findViewById(R.id.share_social_share_cancel_text_hint);
        shareTitleView = findViewById(R.id.share_social_share_title);
        cancelShareView = findViewById(R.id.share_social_share_cancel_text);
    }

    /** Toggle "cancel sharing" visibility based on whether this is new/modify mode. */
    private void configureCancelShare() {
        // Modify mode also sets the continue-share title and registers this activity as the cancel
        // text's listener; the other branch hides the cancel views, so showCancelShareDialog is
        // reachable only in modify mode.
        if (modifyMode == MODIFY_MODE_MODIFY) {
            cancelHintView.setVisibility(View.VISIBLE);
            shareTitleView.setText(getString(R.string.share_continue_share));
            cancelShareView.setVisibility(View.VISIBLE);
            cancelShareView.setOnClickListener(this);
        } else {
            cancelHintView.setVisibility(View.GONE);
            shareTitleView.setText(getString(R.string.share_modify_share_title));
            cancelShareView.setVisibility(View.GONE);
        }
    }

    private void updateViewsFromShareInfo() {
        endTimeView = findViewById(R.id.share_social_share_endTime_text);
        passwordView = findViewById(R.id.share_social_share_pwd_text);
        passwordLayout = findViewById(R.id.share_social_share_pwd_layout);
        endTimeLayout = findViewById(R.id.share_social_share_endTime_layout);
        // Requires shareInfoBean and dayLabels from readIntentArguments.
        refreshViews();
    }

    private void bindClickListeners() {
        passwordLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
    }

    // ------------------------------------------------------------------
    //  Lifecycle
    // ------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // Reached after coming back from a WeChat platform; the flag is cleared first so a later
        // resume does not navigate again.
        if (platformStarted) {
            platformStarted = false;
            returnAfterDelay();
        }
    }

    @Override
    public void onStart() {
        stopped = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        // Keeps stopped in step with visibility for navigateBack.
        stopped = true;
        super.onStop();
    }

    public final void returnAfterDelay() {
        // Title bar actions and both setting rows are disabled during the 100 ms wait so no other
        // navigation or edit starts; they are re-enabled only if posting fails.
        setNavigationClickable(false);
        try {
            new Handler(Looper.getMainLooper()).postDelayed(this::navigateBack, 100);
        } catch (Exception e) {
            TPLog.d(TAG, e.getMessage());
            setNavigationClickable(true);
        }
    }

    /** Reports success and returns to the screen matching the entry type, unless the activity is stopped. */
    private void navigateBack() {
        // If the screen stopped before the delay ran, the return is dropped rather than retried,
        // and nothing is shown or opened.
        if (stopped) return;
        showToast2(getString(R.string.share_succeed_prompt));
        // A NumericValue(0) event is posted on the app bus before navigating; the cancel flow
        // posts the same event.
        BaseApplication.instance.getBusManager().postEvent(new NumericValue(0));
        // Device-related entries open the device detail in modify form with the device from
        // resolveShareDevice; the detail-setting entry opens the plain detail with the bean's own
        // device; other entries only show the toast.
        switch (entryType) {
            case SHARE_MYSHARE_START_SHARING:
                ShareMainActivity.launchWithRefresh(this);
                break;
            case SHARE_DEVICE_LIST_SELECT:
            case SHARE_GENERAL_SETTING:
            case SHARE_NVR_SETTING:
            case SHARE_DEVICE_PREVIEW:
            case SHARE_DEVICE_DETAIL_ADD_SHARE:
                BaseShareDeviceDetailActivity.startModifyDetail(this, entryType, resolveShareDevice());
                break;
            case SHARE_DEVICE_DETAIL_SETTING_SHARE_INFO:
                BaseShareDeviceDetailActivity.startDetail(this, shareInfoBean.getShareDevice());
                break;
            default:
                break;
        }
    }

    // ------------------------------------------------------------------
    //  Interaction
    // ------------------------------------------------------------------

    public final void showSocialShareDialog() {
        // The dialog is created in initViews; this recreates it only if the field was cleared.
        if (socialShareDialog == null) {
            socialShareDialog = new SocialShareDialogFragment();
        }
        socialShareDialog.show(getSupportFragmentManager(), SOCIAL_SHARE_DIALOG_TAG);
    }

    public final void showCancelShareDialog() {
        TipsDialog cancelDialog = TipsDialog.newInstance(getString(R.string.share_social_share_cancel_title), null,
                false, false);
        cancelDialog.addButton(1, getString(R.string.common_cancel));
        cancelDialog.addButton(2, getString(R.string.item_menu_delete),
                R.color.delete_text_color);
        cancelDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {

            @Override
            public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                // Button 1 only closes the dialog; button 2 (delete) closes it and sends the
                // cancel request.
                if (id != 2) {
                    tipsDialog.dismiss();
                } else {
                    tipsDialog.dismiss();
                    // cancel share
                    ShareManagerImpl.Companion.getInstance().cancelSocialShareInfo(shareInfoBean, new ShareReqCallback() {
                        @Override
                        public void onLoading() {
                            showLoadingText("");
                        }

                        @Override
                        public void onFinish(int error) {
                            dismissLoading();
                            // On success the same bus event as a completed share is posted, but
                            // every device-related entry, including the detail-setting one, opens
                            // the surveillance device detail screen instead.
                            if (error == 0) {
                                BaseApplication.instance.getBusManager().postEvent(new NumericValue(0));
                                switch (entryType) {
                                    case SHARE_MYSHARE_START_SHARING:
                                        ShareMainActivity.launchWithRefresh(ShareSettingSocialShareActivity.this);
                                        break;
                                    case SHARE_GENERAL_SETTING:
                                    case SHARE_NVR_SETTING:
                                    case SHARE_DEVICE_PREVIEW:
                                    case SHARE_DEVICE_LIST_SELECT:
                                    case SHARE_DEVICE_DETAIL_SETTING_SHARE_INFO:
                                    case SHARE_DEVICE_DETAIL_ADD_SHARE:
                                        ShareSurveillanceDeviceDetailActivity.launch(ShareSettingSocialShareActivity.this, resolveShareDevice());
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                showToast2(TPNetworkContext.INSTANCE.getErrorMessage(error));
                            }
                        }
                    });
                }
            }
        }).show(getSupportFragmentManager(), SOCIAL_CANCEL_SHARE_DIALOG_TAG);
    }

    public final void onPasswordLayoutClicked() {
        // Only the tip text differs by mode; both paths go through showPasswordTipDialog.
        if (modifyMode == MODIFY_MODE_MODIFY) {
            showPasswordTipDialog(getString(R.string.share_nvr_share_password_input_tip));
        } else {
            showPasswordTipDialog(getString(R.string.share_social_share_manage_share_password_tip));
        }
    }

    public final void setNavigationClickable(boolean enabled) {
        // Toggles both title bar actions and the two setting rows together.
        titleBar.setRightTextClickable(enabled);
        titleBar.setLeftImageClickable(enabled);
        passwordLayout.setClickable(enabled);
        endTimeLayout.setClickable(enabled);
    }

    public final void showPasswordTipDialog(String message) {
        final TipsDialog tipsDialog = TipsDialog.newInstance(message, null,
                true, true);
        tipsDialog.addButton(1, getString(R.string.share_do_not));
        tipsDialog.addButton(2, getString(R.string.common_setting));
        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog dialog) {
                // Only button 2 opens the password screen; in modify mode it receives the current
                // bean, while a new share opens it without one.
                if (id != 2) {
                    tipsDialog.dismiss();
                } else {
                    tipsDialog.dismiss();
                    if (modifyMode == MODIFY_MODE_MODIFY) {
                        ShareSettingSocialPwdActivity.start(ShareSettingSocialShareActivity.this, shareInfoBean);
                    } else {
                        ShareSettingSocialPwdActivity.start(ShareSettingSocialShareActivity.this);
                    }
                }
            }
        });
        tipsDialog.show(getSupportFragmentManager(), TAG);
    }

    // ------------------------------------------------------------------
    //  Time picker
    // ------------------------------------------------------------------

    public final void showEndTimePicker() {
        // The current hour and minute seed the wheels and are captured for the callback, which
        // compares the pick against them, not against the time of confirmation.
        final Calendar calendarInGMTByTimeZone = TPTimeUtils.getCalendarInGMTByTimeZone();
        final int hour = calendarInGMTByTimeZone.get(Calendar.HOUR_OF_DAY) % 24;
        final int minute = calendarInGMTByTimeZone.get(Calendar.MINUTE);

        final TPMultiWheelDialog dialog = new TimeSelectDialog.TimeSelectBuilder(this)
                .add(TPMultiWheelDialog.HOUR_LABELS_24, hour, true, true)
                .add(TPMultiWheelDialog.MINUTE_LABELS, minute, true, true)
                .add(TPMultiWheelDialog.SECOND_LABELS, 0, false, false)
                .setTypeAndListener(0, null)
                .setEnableSelectStartTime(false)
                .setOnConfirmClickListener(new TPMultiWheelDialog.OnTitleClickListener() {
                    @Override
                    public void onCancelClicked() {
                        // Nothing to do
                    }

                    @Override
                    public void onConfirmClicked(String... labels) {
                        // Hour and minute are read as strings from positions 2 and 3 of the labels
                        // the dialog passes, and those same strings are shown in the label. For
                        // example, opened at 14:30, picking 14:30 or 09:00 gives the next day,
                        // while 15:00 gives today.
                        final int selectedHour = Integer.parseInt(labels[2]);
                        final int selectedMinute = Integer.parseInt(labels[3]);
                        // a time not later than now means the same time tomorrow
                        final boolean isNextDay = selectedHour < hour || (selectedHour == hour && selectedMinute <= minute);

                        StringBuilder sb = new StringBuilder();
                        sb.append(getString(R.string.share_share_share_endtime));
                        sb.append(isNextDay ? getString(R.string.common_next_day) : getString(R.string.common_today));
                        sb.append(labels[2]);
                        sb.append(":");
                        sb.append(labels[3]);
                        endTimeView.setText(sb.toString());

                        // A fresh calendar supplies the date, and a day is added for next-day
                        // picks, so month and year roll over on their own; for example, 31
                        // December becomes 1 January of the next year.
                        final Calendar calendarInGMTByTimeZone = TPTimeUtils.getCalendarInGMTByTimeZone();
                        if (isNextDay) {
                            calendarInGMTByTimeZone.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        final int year = calendarInGMTByTimeZone.get(Calendar.YEAR);
                        final int month = calendarInGMTByTimeZone.get(Calendar.MONTH);
                        final int day = calendarInGMTByTimeZone.get(Calendar.DAY_OF_MONTH);

                        shareInfoBean.setEndYear(year);
                        // Calendar.MONTH is zero-based, so one is added and January is stored as
                        // 1.
                        shareInfoBean.setEndMonth(month + 1);
                        shareInfoBean.setEndDay(day);
                        shareInfoBean.setEndHour(selectedHour);
                        shareInfoBean.setEndMinute(selectedMinute);

                        // For a new share the picked end time stays only on the bean and reaches
                        // the server with addSocialShare when a platform is chosen.
                        if (modifyMode == MODIFY_MODE_MODIFY) {
                            ShareManagerImpl.Companion.getInstance().modifySocialShareInfo(shareInfoBean,
                                    new ShareReqCallback() {
                                        @Override
                                        public void onLoading() {
                                            showLoadingText(null);
                                        }

                                        @Override
                                        public void onFinish(int error) {
                                            dismissLoading();
                                            if (error < 0) {
                                                showToast2(TPNetworkContext.INSTANCE.getErrorMessage(error));
                                            } else {
                                                showToast2(getString(R.string.common_setted_successfully));
                                            }
                                        }
                                    });
                        }
                    }
                }).setJudgeNextDay(true).build();
        // Both calls preset the wheels with the current time as two-digit strings; for example,
        // 9:05 becomes "09" and "05".
        dialog.updateTimeValue(1, String.format(Locale.getDefault(), "%02d", hour),
                String.format(Locale.getDefault(), "%02d", minute));
        dialog.updateTimeValue(2, String.format(Locale.getDefault(), "%02d", hour), String.format(Locale.getDefault(), "%02d", minute));
        dialog.showFromBottom();
    }

    // ------------------------------------------------------------------
    //  Data helpers
    // ------------------------------------------------------------------

    public final String getEndDateText() {
        // match counts days forward from today until the day of month equals the end day, stopping
        // after at most three steps, so it ends between 0 and 3.
        int match = 0;
        final Calendar calendarInGMTByTimeZone = TPTimeUtils.getCalendarInGMTByTimeZone();
        int currentDay = calendarInGMTByTimeZone.get(Calendar.DAY_OF_MONTH);
        while (match <= 2) {
            // Only the day of month is compared, not month or year.
            if (currentDay == shareInfoBean.getEndDay()) {
                break;
            }
            match++;
            calendarInGMTByTimeZone.add(Calendar.DAY_OF_MONTH, 1);
            currentDay = calendarInGMTByTimeZone.get(Calendar.DAY_OF_MONTH);
        }
        // Only 0 (today) and 1 (next day) have labels; anything else, including no match within
        // the loop, falls back to the formatted full end date. For example, if today is the 14th,
        // end day 15 gives match 1 and the next-day label, while end day 16 gives match 2 and the
        // full date.
        if (match >= dayLabels.size()) {
            return getString(R.string.share_item_period_date_detail_format, shareInfoBean.getEndYear(), shareInfoBean.getEndMonth(), shareInfoBean.getEndDay());
        }
        return dayLabels.get(match);
    }

    public final String maskPassword(String raw) {
        StringBuilder buf = new StringBuilder();
        // Null and empty both yield an empty string, which refreshViews treats as no password.
        if (raw == null || raw.isEmpty()) {
            return buf.toString();
        }
        // One asterisk per character, so "abc" shows as "***" and the length stays visible.
        for (int i = 0; i < raw.length(); i++) {
            buf.append('*');
        }
        return buf.toString();
    }

    public final ShareDeviceBean resolveShareDevice() {
        // Channel -1 means the whole device; any other ID selects that channel of deviceForShare.
        final int channelId = shareInfoBean.getChannelID();
        // A share device already on the bean wins; otherwise one is built from deviceForShare, and
        // the result is null when neither is available.
        if (shareInfoBean.getShareDevice() == null && deviceForShare != null) {
            return channelId == -1 ? ShareDeviceBean.buildFrom(deviceForShare) : ShareDeviceBean.buildFrom((ChannelForShare) deviceForShare.getChannel(channelId));
        }
        return shareInfoBean.getShareDevice();
    }

    /** Refresh end-date/end-time labels and password masking in place. */
    public final void refreshViews() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.share_share_share_endtime));
        sb.append(getEndDateText());
        sb.append(getString(R.string.share_item_period_time_detail_format, shareInfoBean.getEndHour(), shareInfoBean.getEndMinute()));

        endTimeView.setText(sb.toString());
        String maskedPwd = maskPassword(shareInfoBean.getPassword());
        // The masked text is empty only for a null or empty password, and then the no-password
        // prompt is shown instead.
        if (!TextUtils.isEmpty(maskedPwd)) {
            passwordView.setText(maskedPwd);
        } else {
            passwordView.setText(getString(R.string.share_no_pwd_prompt));
        }
    }

    public final void readIntentArguments() {
        // Labels are built from the application context before anything else, since getEndDateText
        // indexes them during initViews.
        dayLabels = new ArrayList<>();
        dayLabels.add(BaseApplication.instance.getString(R.string.common_today));
        dayLabels.add(BaseApplication.instance.getString(R.string.common_next_day));
        platformStarted = false;

        final String initDeviceId = getIntent().getStringExtra("extra_device_id");
        // A missing channel extra defaults to -1, which resolveShareDevice treats as the whole
        // device.
        final int channelId = getIntent().getIntExtra("extra_channel_id", -1);
        final String deviceName = getIntent().getStringExtra("setting_deviceName");
        final int initChannelId = getIntent().getIntExtra("extra_channel_id", -1);

        // The device and any stored share for it are looked up only when a device ID extra is
        // present; a channel of -1 is queried as channel 0.
        if (initDeviceId != null) {
            deviceForShare = DeviceManagerAccessor.INSTANCE.getDeviceManager().getDeviceForCover(initDeviceId, 0, channelId);
            existingShareInfo = ShareManagerImpl.Companion.getInstance().getSocialInfoByDeviceId(deviceForShare.getCloudDeviceID(), initChannelId == -1 ? 0 : initChannelId);
        }

        // A missing mode extra defaults to 0, modify.
        modifyMode = getIntent().getIntExtra("modify_or_construct", 0);
        entryType = (ShareEntryType) getIntent().getSerializableExtra("share_entry_type");
        // ShareHelper receives the app download URL from ShareManagerImpl when it is created.
        shareHelper = new ShareHelper(this, ShareManagerImpl.Companion.getInstance().getAppDownloadUrl());
        // In construct mode a stored share takes over and switches the screen to modify mode;
        // otherwise a new local bean is created from the device.
        if (modifyMode == MODIFY_MODE_CONSTRUCT) {
            if (existingShareInfo != null) {
                shareInfoBean = existingShareInfo;
                modifyMode = MODIFY_MODE_MODIFY;
            } else if (deviceForShare != null) {
                shareInfoBean = ShareInfoSocialBean.getNewLocalBean(
                        deviceForShare.getType(), deviceForShare.getDeviceID(),
                        channelId, deviceName,
                        deviceForShare.isSupportMultiSensor());
                // The new bean starts with no platform bits set; onShareOptionSelected ORs them
                // in.
                shareInfoBean.setPlatforms(0);
            }
        } else {
            // In modify mode the bean comes from the intent, and the device is then queried by the
            // bean's device ID.
            shareInfoBean = (ShareInfoSocialBean) getIntent().getParcelableExtra("share_common_share_info_bean");
            deviceForShare = DeviceManagerAccessor.INSTANCE.getDeviceManager().queryDeviceForCover(shareInfoBean.getDeviceID(), 0, channelId);
        }
    }

    /**
     * The returned name is passed to generateSocialShareUrl; unmapped media give an empty string.
     */
    public final String mediaToName(TP_SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return "wechat";
            case WEIXIN_CIRCLE:
                return "wechatMoment";
            case QQ:
                return "qq";
            case DINGTALK:
                return "dingDing";
            default:
                return "";
        }
    }

    // ------------------------------------------------------------------
    //  Static factory methods
    // ------------------------------------------------------------------

    public static void startForModify(Activity activity, String deviceId,
                                       int channelId, String deviceName,
                                       ShareEntryType entryType) {
        // Sends mode 1 (construct) with device arguments, so readIntentArguments looks up the
        // device and any stored share, then settles on construct or modify itself.
        Intent intent = new Intent(activity, ShareSettingSocialShareActivity.class);
        intent.putExtra("modify_or_construct", 1);
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("setting_deviceName", deviceName);
        intent.putExtra("share_entry_type", entryType);
        activity.startActivity(intent);
    }

    /**
     * Sends mode 0 with a ready bean and starts for a result under REQUEST_SOCIAL_SHARE; the
     * device is then queried from the bean's device ID.
     */
    public static void startWithBean(Activity activity, ShareInfoSocialBean shareInfoBean, ShareEntryType entryType) {
        Intent intent = new Intent(activity, ShareSettingSocialShareActivity.class);
        intent.putExtra("share_common_share_info_bean", shareInfoBean);
        intent.putExtra("modify_or_construct", 0);
        intent.putExtra("share_entry_type", entryType);
        activity.startActivityForResult(intent, REQUEST_SOCIAL_SHARE);
    }
}
