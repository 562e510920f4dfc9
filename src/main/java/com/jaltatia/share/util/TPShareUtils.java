package com.jaltatia.share.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jaltatia.share.TPUmengShare;
import com.jaltatia.share.bean.TP_SHARE_MEDIA;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

/**
 * Share helpers: whether a platform's app is there, sharing an MP4 through the system's share
 * sheet, and freeing the share SDK's hold on a closing screen.
 */
public class TPShareUtils {

    public static boolean isPlatformExist(Activity activity, TP_SHARE_MEDIA platform) {
        return UMShareAPI.get(activity).isInstall(activity, TPUmengShare.toUmeng(platform));
    }

    public static boolean isSupportDingShare(Activity activity) {
        return isPlatformExist(activity, TP_SHARE_MEDIA.DINGTALK);
    }

    /**
     * The file is handed out through the FileProvider of the given authority, so it must lie
     * under one of that provider's paths.
     */
    public static void startMP4FileShareActivity(Activity activity, String authority, String path) {
        Uri uri = FileProvider.getUriForFile(activity, authority, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void releaseUMShareAPI(Activity activity) {
        UMShareAPI.get(activity).release();
    }
}
