package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng share SDK's share request (the SDK isn't served): called members only.
 * No platform can be reached from here: a share to a platform whose app is missing, or that has
 * no key, or with nothing to share, fails; any other share is cancelled, as when the user backs
 * out of the platform's app. None succeeds.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        String error = null;
        if (!UMShareAPI.isInitialised()) {
            error = "share SDK not initialised";
        } else if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            error = platform + " app not installed";
        } else if (UMShareAPI.packageOf(platform) != null && !PlatformConfig.isConfigured(platform)) {
            error = platform + " has no app key";
        } else if (media == null) {
            error = "nothing to share";
        }
        if (error != null) {
            callback.onError(platform, new IllegalStateException(error));
        } else {
            callback.onCancel(platform);
        }
    }
}
