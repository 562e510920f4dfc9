package com.jaltatia.share.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltatia.phone.permission.PermissionsUtils;
import com.jaltatia.share.TPUmengShare;
import com.jaltatia.share.bean.TP_SHARE_MEDIA;
import com.jaltatia.share.listener.TPUMShareListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a link card (URL, title, text and a picture) from one activity to a social platform. The
 * listener added with addShareListener hears every share, unless a share names its own.
 */
public class TPUmengShareShowSocial {
    private final AppCompatActivity activity;
    private TPUMShareListener shareListener;

    public TPUmengShareShowSocial(AppCompatActivity activity) {
        this.activity = activity;
    }

    public TPUmengShareShowSocial addShareListener(TPUMShareListener listener) {
        this.shareListener = listener;
        return this;
    }

    public void sendInvitationToPlatforms(String url, String title, String content, Bitmap picture, TP_SHARE_MEDIA platform) {
        send(url, title, content, new UMImage(activity, picture), true, platform, shareListener);
    }

    public void sendInvitationToPlatforms(String url, String title, String content, int pictureRes, TP_SHARE_MEDIA platform) {
        sendInvitationToPlatforms(url, title, content, pictureRes, platform, shareListener);
    }

    public void sendInvitationToPlatforms(String url, String title, String content, String pictureUrl, TP_SHARE_MEDIA platform) {
        send(url, title, content, new UMImage(activity, pictureUrl), false, platform, shareListener);
    }

    public void sendInvitationToPlatforms(String url, String title, String content, int pictureRes, TP_SHARE_MEDIA platform, TPUMShareListener listener) {
        send(url, title, content, new UMImage(activity, pictureRes), true, platform, listener);
    }

    /**
     * QQ takes a local picture through shared storage, which below Android 10 needs the storage
     * permissions: without them the share ends in a QQExternalStoragePermissionException, whose
     * reShare() sends it again once they are granted.
     */
    private void send(String url, String title, String content, UMImage picture, boolean localPicture,
                      TP_SHARE_MEDIA platform, TPUMShareListener listener) {
        if (platform == TP_SHARE_MEDIA.QQ && localPicture && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && !(PermissionsUtils.checkHasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionsUtils.checkHasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE))) {
            if (listener != null) {
                listener.onError(platform, new QQExternalStoragePermissionException(
                        () -> send(url, title, content, picture, localPicture, platform, listener)));
            }
            return;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        web.setThumb(picture);
        new ShareAction(activity)
                .setPlatform(TPUmengShare.toUmeng(platform))
                .withMedia(web)
                .setCallback(new ShareListenerAdapter(listener))
                .share();
    }

    /**
     * A QQ share that waits for the storage permissions; reShare() sends it again.
     */
    public static class QQExternalStoragePermissionException extends Exception {
        private final Runnable retry;

        QQExternalStoragePermissionException(Runnable retry) {
            super("QQ share needs the storage permissions");
            this.retry = retry;
        }

        public void reShare() {
            retry.run();
        }
    }
}
