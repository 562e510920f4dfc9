/*
 * Holds WeChat push state: whether pushing is on, whether the public account is followed and
 * authorized, the union ID, the account's name, page URL and avatar URL, and a WeChat nickname and
 * avatar URL. The single constructor sets every field and only getters expose them, so changing
 * any value means building a new bean.
 */
package com.jaltatia.ipc.bean;

public class PushToWeChatBean {

    private boolean mIsPushOn;
    private boolean mIsFollower;
    private boolean mIsAuth;
    private String mUnionID;
    private String mPublicAccountName;
    private String mPublicAccountUrl;
    private String mPublicAccountHeadImgUrl;
    private String mWeChatNickName;
    private String mWeChatHeadImgUrl;


    /**
     * All nine arguments are positional, and six of them are strings, so swapping two strings
     * would not be caught by the compiler.
     */
    public PushToWeChatBean(boolean isPushOn, boolean isFollower, boolean isAuth, String unionID, String publicAccountName, String publicAccountUrl, String publicAccountHeadImgUrl, String wechatNickName, String weChatHeadImgUrl) {
        mIsPushOn = isPushOn;
        mIsFollower = isFollower;
        mIsAuth = isAuth;
        mUnionID = unionID;
        mPublicAccountName = publicAccountName;
        mPublicAccountUrl = publicAccountUrl;
        mPublicAccountHeadImgUrl = publicAccountHeadImgUrl;
        mWeChatNickName = wechatNickName;
        mWeChatHeadImgUrl = weChatHeadImgUrl;
    }

    public boolean isPushOn() {
        return mIsPushOn;
    }

    public boolean isFollower() {
        return mIsFollower;
    }

    public boolean isAuth() {
        return mIsAuth;
    }

    public String getUnionID() {
        return mUnionID;
    }

    public String getPublicAccountName() {
        return mPublicAccountName;
    }

    public String getPublicAccountUrl() {
        return mPublicAccountUrl;
    }

    public String getPublicAccountHeadImgUrl() {
        return mPublicAccountHeadImgUrl;
    }

    public String getWeChatNickName() {
        return mWeChatNickName;
    }

    public String getWeChatHeadImgUrl() {
        return mWeChatHeadImgUrl;
    }
}
