package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform enum (the SDK isn't served): the platforms the app
 * names.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA,
    DINGTALK,
    SMS
}
