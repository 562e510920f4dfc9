/*
 * Shares links and images from a CommonBaseActivity to social platforms through the
 * TPUmengShareShowSocial wrapper, and copies links to the clipboard. Before sending, the share
 * methods check that the target app is installed and toast an install hint when it is not. Most of
 * them then show the activity's loading indicator. shareListener is attached unless the helper is
 * silent: it dismisses that indicator when a share starts, fails or is cancelled. It also routes
 * errors to handleShareError, which can request storage permissions and retry a QQ share.
 * showShareDialog builds a bottom dialog whose buttons call shareDefaultImage or copy shareUrl.
 */
package app.share;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.permission.PermissionListener;
import com.jaltatia.phone.permission.PermissionsUtilsKt;
import com.jaltatia.share.bean.TP_SHARE_MEDIA;
import com.jaltatia.share.listener.TPUMShareListener;
import com.jaltatia.share.ui.TPUmengShareShowSocial;
import com.jaltatia.share.util.TPShareUtils;
import com.jaltatia.tplibcomm.bean.SharePlatformBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;

import com.melsaro.ipc.R;

import java.util.List;

import app.utils.CommonHelper;

import app.track.TrackProxy;

public class ShareHelper {

    /**
     * Log tag passed to every TPLog call in shareListener.
     */
    public static final String TAG = "a";

    public final CommonBaseActivity activity;
    public final TPUmengShareShowSocial umengShare;
    /**
     * Defaults to an empty string, and only the first two constructors set it. A helper from the
     * boolean constructor therefore shares an empty url, title and content unless these public
     * fields are assigned first.
     */
    public String shareUrl = "";
    public String shareTitle = "";
    public String shareContent = "";
    // When true, no share listener is attached and no loading indicator is shown.
    public final boolean silent;

    /**
     * Uses the default title and content strings. Registering shareListener here works because
     * instance field initializers, including shareListener, run before the constructor body.
     */
    public ShareHelper(CommonBaseActivity activity, String shareUrl) {
        this.shareUrl = shareUrl;
        this.activity = activity;
        this.umengShare = new TPUmengShareShowSocial(activity).addShareListener(shareListener);
        this.shareTitle = activity.getString(R.string.share_to_others_title);
        this.shareContent = activity.getString(R.string.share_content);
        this.silent = false;
    }

    /**
     * Same as the first constructor, but with a title supplied by the caller.
     */
    public ShareHelper(CommonBaseActivity activity, String shareTitle, String shareUrl) {
        this.shareUrl = shareUrl;
        this.activity = activity;
        this.umengShare = new TPUmengShareShowSocial(activity).addShareListener(shareListener);
        this.shareTitle = shareTitle;
        this.shareContent = activity.getString(R.string.share_content);
        this.silent = false;
    }

    /**
     * Leaves url, title and content at their empty defaults.
     */
    public ShareHelper(CommonBaseActivity activity, boolean silent) {
        this.activity = activity;
        this.umengShare = new TPUmengShareShowSocial(activity);
        if (!silent) {
            this.umengShare.addShareListener(shareListener);
        }
        this.silent = silent;
    }

    /**
     * Callbacks from the share library for this helper's sends. onResult only logs, so the loading
     * indicator is dismissed when the share starts rather than when it succeeds.
     */
    public final TPUMShareListener shareListener = new TPUMShareListener() {
        @Override
        public void onStart(TP_SHARE_MEDIA platform) {
            TPLog.d(ShareHelper.TAG, "platform start" + platform);
            // Hides the loading indicator as soon as the platform reports a start; a silent helper
            // skips this.
            closeActivity();
        }

        @Override
        public void onResult(TP_SHARE_MEDIA platform) {
            TPLog.d(ShareHelper.TAG, "platform result" + platform);
        }

        @Override
        public void onError(TP_SHARE_MEDIA platform, Throwable t) {
            TPLog.d(ShareHelper.TAG, "platform error" + platform);
            closeActivity();
            // A null throwable is only logged above; only non-null errors reach handleShareError.
            if (t != null) {
                String message = t.getMessage();
                TPLog.d(ShareHelper.TAG, "throw:" + message);
                handleShareError(t, activity);
            }
        }

        @Override
        public void onCancel(TP_SHARE_MEDIA platform) {
            TPLog.d(ShareHelper.TAG, "platform cancel" + platform);
            // Dismisses directly instead of through closeActivity, so it ignores the silent flag.
            activity.dismissLoading();
        }
    };

    /**
     * Only dismisses the activity's loading indicator, and does nothing for a silent helper.
     */
    public final void closeActivity() {
        if (silent) {
            return;
        }
        activity.dismissLoading();
    }

    /**
     * Returns true when TPShareUtils reports the platform's app as installed. Otherwise it toasts
     * an install hint for QQ, DINGTALK, WEIXIN or WEIXIN_CIRCLE (these two share one message) or
     * SINA, and returns false. Any other platform returns false with no toast.
     */
    public boolean isPlatformAvailable(TP_SHARE_MEDIA platform) {
        if (TPShareUtils.isPlatformExist(activity, platform)) {
            return true;
        } else {
            switch (platform) {
                case QQ:
                    activity.showToastWithDelay(activity.getString(R.string.please_install_qq));
                    break;
                case DINGTALK:
                    activity.showToastWithDelay(activity.getString(R.string.please_install_dingtalk));
                    break;
                case WEIXIN:
                case WEIXIN_CIRCLE:
                    activity.showToastWithDelay(activity.getString(R.string.please_install_wechat));
                    break;
                case SINA:
                    activity.showToastWithDelay(activity.getString(R.string.please_install_weibo));
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Acts only on QQExternalStoragePermissionException; any other throwable is ignored. It asks
     * for write and read external storage, and once both are held it re-runs the failed share
     * through the exception's reShare. The activity parameter shadows the field.
     */
    public void handleShareError(Throwable t, CommonBaseActivity activity) {
        if (t instanceof TPUmengShareShowSocial.QQExternalStoragePermissionException) {
            PermissionsUtilsKt.requestPermission(activity, new PermissionListener() {
                @Override
                public void onPermissionGranted(List<String> list) {
                    // The permission result arrives later, so the activity may already be
                    // destroyed; in that case nothing is done.
                    if (activity == null || activity.isDestroyed()) {
                        return;
                    }

                    if (PermissionsUtilsKt.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ((TPUmengShareShowSocial.QQExternalStoragePermissionException) t).reShare();
                    }
                }

                @Override
                public void onPermissionDenied(List<String> list, boolean b) {
                    if (activity == null || activity.isDestroyed()) {
                        return;
                    }

                    // Shows the permission dialog only if at least one of the two permissions is
                    // still missing.
                    if (!PermissionsUtilsKt.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        activity.showPermissionDialog(activity.getString(R.string.dialog_permission_title_other));
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * A null bitmap falls back to the share_fallback_image drawable, so the share still goes out
     * with an image.
     */
    public void shareImage(TP_SHARE_MEDIA platform, Bitmap bitmap) {
        if (!isPlatformAvailable(platform))
            return;
        // Loading is shown only after the availability check passes, so an uninstalled platform
        // leaves no indicator to dismiss.
        showLoading();
        if (bitmap != null) {
            umengShare.sendInvitationToPlatforms(shareUrl, shareTitle, shareContent, bitmap, platform);
        } else {
            umengShare.sendInvitationToPlatforms(shareUrl, shareTitle, shareContent, R.drawable.share_fallback_image, platform);
        }
    }

    public void shareDefaultImage(TP_SHARE_MEDIA platform) {
        if (!isPlatformAvailable(platform))
            return;
        showLoading();
        umengShare.sendInvitationToPlatforms(shareUrl, shareTitle, shareContent, R.drawable.share_default_image, platform);
    }

    /**
     * Returns true only when a share request was sent; COPY_LINK and an uninstalled platform both
     * return false. The url, title and content parameters shadow the fields, so the helper's own
     * values are not used here.
     */
    public boolean shareToPlatform(SharePlatformBean platform, String shareUrl, String shareTitle, String shareContent, String pictureUrl) {
        // Copies the shareUrl argument as plain text, with no platform check and no loading. If
        // the ClipboardManager is null the copy is skipped, but the toast still shows.
        if (platform == SharePlatformBean.COPY_LINK) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, shareUrl);
            if (cm != null) {
                cm.setPrimaryClip(mClipData);
            }
            activity.showToastWithDelay(activity.getString(R.string.copy_link_copy));
            return false;
        }
        TP_SHARE_MEDIA shareMedia;
        switch (platform) {
            case QQ:
                shareMedia = TP_SHARE_MEDIA.QQ;
                break;
            case WECHAT:
                shareMedia = TP_SHARE_MEDIA.WEIXIN;
                break;
            case WETCHA_CIRCLE:
                shareMedia = TP_SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case SINA :
                shareMedia = TP_SHARE_MEDIA.SINA;
                break;
            // Every value not matched above, apart from COPY_LINK which returned earlier, is sent
            // as DINGTALK.
            default:
                shareMedia = TP_SHARE_MEDIA.DINGTALK;
                break;
        }
        if (!isPlatformAvailable(shareMedia)) {
            return false;
        }
        showLoading();
        // QQ with an empty or null picture url falls back to the default drawable. Other platforms
        // receive pictureUrl as given, even when it is empty.
        if (shareMedia == TP_SHARE_MEDIA.QQ && TextUtils.isEmpty(pictureUrl)) {
            umengShare.sendInvitationToPlatforms(shareUrl, shareTitle, shareContent, R.drawable.share_default_image, shareMedia);
        } else {
            umengShare.sendInvitationToPlatforms(shareUrl, shareTitle, shareContent, pictureUrl, shareMedia);
        }
        return true;
    }

    /**
     * desc goes in the url position of the send call, and title and content come from fixed
     * strings rather than the fields. No loading is shown, and the caller's listener is passed
     * along with the request.
     */
    public void shareLink(TP_SHARE_MEDIA platform, String desc, TPUMShareListener shareListener) {
        if (!isPlatformAvailable(platform))
            return;
        umengShare.sendInvitationToPlatforms(desc, activity.getString(R.string.share_invitation_title), activity.getString(R.string.share_content), R.drawable.share_default_image, platform, shareListener);
    }

    /**
     * Builds the bottom share sheet. Each button records the click through TrackProxy, runs its
     * action and then dismisses the dialog; the QQ and DingTalk entries are hidden when not
     * offered.
     */
    public void showShareDialog() {
        CustomLayoutDialog shareDialog = CustomLayoutDialog.init();
        shareDialog.setLayoutId(R.layout.dialog_share_layout)
                .setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
                    @Override
                    public void convertView(CustomLayoutDialogViewHolder holder, final BaseCustomLayoutDialog dialog) {
                        holder.setOnClickListener(R.id.rl_share_to_weChat, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                shareDefaultImage(TP_SHARE_MEDIA.WEIXIN);
                                shareDialog.dismiss();
                            }
                        });

                        // QQ is offered only on API 29 (Q) and above. Below that, its container
                        // v_share_to_qq is hidden and no click listener is set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            holder.setOnClickListener(R.id.rl_share_to_qq, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    shareDefaultImage(TP_SHARE_MEDIA.QQ);
                                    shareDialog.dismiss();
                                }
                            });
                        } else {
                            holder.getView(R.id.v_share_to_qq).setVisibility(View.GONE);
                        }

                        holder.setOnClickListener(R.id.rl_share_to_micro_blog, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                shareDefaultImage(TP_SHARE_MEDIA.SINA);
                                shareDialog.dismiss();
                            }
                        });

                        // DingTalk is offered only when TPShareUtils reports sharing support for
                        // it; otherwise its container is hidden.
                        if (TPShareUtils.isSupportDingShare(activity)) {
                            holder.setOnClickListener(R.id.rl_share_to_ding_talk, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    shareDefaultImage(TP_SHARE_MEDIA.DINGTALK);
                                    shareDialog.dismiss();
                                }
                            });
                        } else {
                            holder.getView(R.id.v_share_to_ding_talk).setVisibility(View.GONE);
                        }

                        holder.setOnClickListener(R.id.tv_copy_link, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                // Copies the shareUrl field, unlike shareToPlatform, which copies
                                // its own argument.
                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData mClipData = ClipData.newPlainText(null, shareUrl);
                                if (cm != null) {
                                    cm.setPrimaryClip(mClipData);
                                }
                                activity.showToastWithDelay(activity.getString(R.string.copy_link_copy));
                                shareDialog.dismiss();
                            }
                        });
                    }
                }).setDimAmount(0.3f)
                .setShowBottom(true)
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Shows the indicator with null text; a silent helper never shows it.
     */
    public final void showLoading() {
        if (silent) {
            return;
        }
        activity.showLoadingText(null);
    }
}
