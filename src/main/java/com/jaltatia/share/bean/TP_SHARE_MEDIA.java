package com.jaltatia.share.bean;

/**
 * The places the app shares to and signs in with.
 */
public enum TP_SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA,
    DINGTALK,
    SMS
}
