package com.jaltatia.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jaltatia.share.bean.TP_SHARE_MEDIA;
import com.jaltatia.share.bean.UMKeySecretBean;
import com.jaltatia.share.listener.TPUMAuthListener;
import com.jaltatia.share.listener.WechatAuthListener;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * The app's door to the Umeng share SDK: sets it up with each platform's keys, and asks it for a
 * platform's authorisation and profile in the app's own platform and listener types.
 */
public class TPUmengShare {
    private static volatile TPUmengShare instance;

    private WechatAuthListener wechatAuthListener;

    public static TPUmengShare getInstance() {
        if (instance == null) {
            synchronized (TPUmengShare.class) {
                if (instance == null) {
                    instance = new TPUmengShare();
                }
            }
        }
        return instance;
    }

    /**
     * Platforms missing from mediaInfo get no keys, so the SDK can't share to them.
     */
    public void preInit(Application application, String appKey, String channel, Map<TP_SHARE_MEDIA, UMKeySecretBean> mediaInfo) {
        UMShareAPI.init(application, appKey);
        for (Map.Entry<TP_SHARE_MEDIA, UMKeySecretBean> entry : mediaInfo.entrySet()) {
            UMKeySecretBean bean = entry.getValue();
            switch (entry.getKey()) {
                case WEIXIN:
                case WEIXIN_CIRCLE:
                    PlatformConfig.setWeixin(bean.getKey(), bean.getSecret());
                    break;
                case QQ:
                    PlatformConfig.setQQZone(bean.getKey(), bean.getSecret());
                    break;
                case SINA:
                    PlatformConfig.setSinaWeibo(bean.getKey(), bean.getSecret(), bean.getRedirectUrl());
                    break;
                case DINGTALK:
                    PlatformConfig.setDing(bean.getKey());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The listener hears the code of each WeChat sign-in answer (null when it was cancelled or
     * failed); the latest one set replaces the one before, and null stops the answers.
     */
    public void setWechatAuthListener(WechatAuthListener listener) {
        this.wechatAuthListener = listener;
        if (listener == null) {
            UMShareAPI.setWeixinAuthListener(null);
            return;
        }
        UMShareAPI.setWeixinAuthListener(new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                wechatAuthListener.onAuth(data.get("code"));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                wechatAuthListener.onAuth(null);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                wechatAuthListener.onAuth(null);
            }
        });
    }

    public boolean isAuthorize(Activity activity, TP_SHARE_MEDIA platform) {
        return UMShareAPI.get(activity).isAuthorize(activity, toUmeng(platform));
    }

    public void getPlatformInfo(Activity activity, TP_SHARE_MEDIA platform, TPUMAuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, toUmeng(platform), new AuthListener(listener));
    }

    public void deleteOauth(Activity activity, TP_SHARE_MEDIA platform, TPUMAuthListener listener) {
        UMShareAPI.get(activity).deleteOauth(activity, toUmeng(platform), new AuthListener(listener));
    }

    /**
     * Hands a platform's answer (QQ, Weibo) on to the SDK; the share screens call it from their
     * own onActivityResult.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static SHARE_MEDIA toUmeng(TP_SHARE_MEDIA platform) {
        return SHARE_MEDIA.valueOf(platform.name());
    }

    public static TP_SHARE_MEDIA fromUmeng(SHARE_MEDIA platform) {
        return platform == null ? null : TP_SHARE_MEDIA.valueOf(platform.name());
    }

    /**
     * Passes the SDK's authorisation callbacks on in the app's types; a null listener hears none.
     */
    private static class AuthListener implements UMAuthListener {
        private final TPUMAuthListener listener;

        AuthListener(TPUMAuthListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (listener != null) {
                listener.onStart(fromUmeng(platform));
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (listener != null) {
                listener.onComplete(fromUmeng(platform), action, data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (listener != null) {
                listener.onError(fromUmeng(platform), action, t);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (listener != null) {
                listener.onCancel(fromUmeng(platform), action);
            }
        }
    }
}
