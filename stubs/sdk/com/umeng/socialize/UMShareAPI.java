package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

/**
 * Stand-in for the Umeng share SDK's entry point (the SDK isn't served): called members only.
 * It tells from the package manager whether a platform's app is installed; no platform can be
 * reached from here, so nothing is ever authorised: a sign-in or profile request fails when the
 * app is missing and is cancelled otherwise, and revoking finds nothing to revoke.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private static String appKey;
    private static UMAuthListener weixinAuthListener;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public static synchronized void init(Context context, String key) {
        appKey = key;
    }

    static synchronized boolean isInitialised() {
        return appKey != null && !appKey.isEmpty();
    }

    /** The listener that hears WeChat's sign-in answers (WXCallbackActivity); null hears none. */
    public static synchronized void setWeixinAuthListener(UMAuthListener listener) {
        weixinAuthListener = listener;
    }

    /** A WeChat sign-in answer: its code on success (0), a cancel (-2), else an error. */
    public static void deliverWeixinAuth(int errCode, String code) {
        UMAuthListener listener;
        synchronized (UMShareAPI.class) {
            listener = weixinAuthListener;
        }
        if (listener == null) {
            return;
        }
        if (errCode == 0) {
            listener.onComplete(SHARE_MEDIA.WEIXIN, UMAuthListener.ACTION_AUTHORIZE, Collections.singletonMap("code", code));
        } else if (errCode == -2) {
            listener.onCancel(SHARE_MEDIA.WEIXIN, UMAuthListener.ACTION_AUTHORIZE);
        } else {
            listener.onError(SHARE_MEDIA.WEIXIN, UMAuthListener.ACTION_AUTHORIZE, new IllegalStateException("WeChat answered " + errCode));
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String packageName = packageOf(platform);
        if (packageName == null) {
            return true;
        }
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new IllegalStateException(platform + " app not installed"));
        } else {
            listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, UMAuthListener.ACTION_DELETE, Collections.emptyMap());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            case DINGTALK:
                return "com.alibaba.android.rimet";
            default:
                return null;
        }
    }
}
