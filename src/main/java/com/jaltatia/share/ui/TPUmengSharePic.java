/*
 * Checks a picture, given as a file or a bitmap, and the target app, then starts a one-image share
 * through the SDK; both overloads end in share, whose int result names the check that failed.
 */
package com.jaltatia.share.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import com.jaltatia.share.TPUmengShare;
import com.jaltatia.share.bean.TP_SHARE_MEDIA;
import com.jaltatia.share.util.TPShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * Shares one picture to a social platform. The result code tells whether the share was sent:
 * SHARE_SENT, or why not.
 */
public class TPUmengSharePic {
    public static final int SHARE_SENT = 0;
    public static final int ERROR_NO_PICTURE = -1;
    public static final int ERROR_PLATFORM_NOT_INSTALLED = -2;

    public static int sharePicToPlatforms(Activity activity, File picture, TP_SHARE_MEDIA platform) {
        // A directory or a path that does not exist fails isFile and counts as no picture.
        if (picture == null || !picture.isFile()) {
            return ERROR_NO_PICTURE;
        }
        return share(activity, new UMImage(activity, picture), platform);
    }

    public static int sharePicToPlatforms(Activity activity, Bitmap picture, TP_SHARE_MEDIA platform) {
        if (picture == null) {
            return ERROR_NO_PICTURE;
        }
        return share(activity, new UMImage(activity, picture), platform);
    }

    private static int share(Activity activity, UMImage image, TP_SHARE_MEDIA platform) {
        // This runs after the picture check, so a missing picture returns -1 even when the app is
        // also absent.
        if (!TPShareUtils.isPlatformExist(activity, platform)) {
            return ERROR_PLATFORM_NOT_INSTALLED;
        }
        // No callback is set, so SHARE_SENT only means the share was started.
        new ShareAction(activity)
                .setPlatform(TPUmengShare.toUmeng(platform))
                .withMedia(image)
                .share();
        return SHARE_SENT;
    }
}
