package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK's platform keys (the SDK isn't served): called members only.
 * It keeps the app key each platform was given; a platform without one can't be shared to.
 */
public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String> APP_KEYS = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        set(appId, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static void setQQZone(String appId, String appKey) {
        set(appId, SHARE_MEDIA.QQ);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        set(appKey, SHARE_MEDIA.SINA);
    }

    public static void setDing(String appKey) {
        set(appKey, SHARE_MEDIA.DINGTALK);
    }

    public static synchronized String appKey(SHARE_MEDIA platform) {
        return APP_KEYS.get(platform);
    }

    static synchronized boolean isConfigured(SHARE_MEDIA platform) {
        String key = APP_KEYS.get(platform);
        return key != null && !key.isEmpty();
    }

    private static synchronized void set(String key, SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA platform : platforms) {
            APP_KEYS.put(platform, key);
        }
    }
}
