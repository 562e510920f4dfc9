/*
 * Holds the state of WeChat push for a device. This covers three flags (push on, following the
 * public account, authorised), a union ID, the public account's name, link and head image link,
 * and the user's nickname and head image link. The class only stores these values: no field
 * depends on another, and nothing is validated.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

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
     * Leaves all three flags false and every string null.
     */
    public PushToWeChatBean() { }

    /**
     * Stores each argument as given; null strings are kept as null.
     */
    public PushToWeChatBean(boolean isPushOn, boolean isFollower, boolean isAuth, String unionID,
                            String publicAccountName, String publicAccountUrl,
                            String publicAccountHeadImgUrl, String weChatNickName,
                            String weChatHeadImgUrl) {
        mIsPushOn = isPushOn;
        mIsFollower = isFollower;
        mIsAuth = isAuth;
        mUnionID = unionID;
        mPublicAccountName = publicAccountName;
        mPublicAccountUrl = publicAccountUrl;
        mPublicAccountHeadImgUrl = publicAccountHeadImgUrl;
        mWeChatNickName = weChatNickName;
        mWeChatHeadImgUrl = weChatHeadImgUrl;
    }

    public String getPublicAccountHeadImgUrl() {
        return mPublicAccountHeadImgUrl;
    }

    public String getPublicAccountName() {
        return mPublicAccountName;
    }

    public String getPublicAccountUrl() {
        return mPublicAccountUrl;
    }

    public String getUnionID() {
        return mUnionID;
    }

    public String getWeChatHeadImgUrl() {
        return mWeChatHeadImgUrl;
    }

    public String getWeChatNickName() {
        return mWeChatNickName;
    }

    public boolean isAuth() {
        return mIsAuth;
    }

    public boolean isFollower() {
        return mIsFollower;
    }

    public boolean isPushOn() {
        return mIsPushOn;
    }

    /**
     * Takes a boxed Boolean that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setAuth(Boolean auth) {
        mIsAuth = auth;
    }

    /**
     * Like setAuth, a null Boolean here throws NullPointerException when it is unboxed.
     */
    public void setFollower(Boolean follower) {
        mIsFollower = follower;
    }

    public void setPublicAccountHeadImgUrl(String publicAccountHeadImgUrl) {
        mPublicAccountHeadImgUrl = publicAccountHeadImgUrl;
    }

    public void setPublicAccountName(String publicAccountName) {
        mPublicAccountName = publicAccountName;
    }

    public void setPublicAccountUrl(String publicAccountUrl) {
        mPublicAccountUrl = publicAccountUrl;
    }

    public void setPushOn(boolean pushOn) {
        mIsPushOn = pushOn;
    }

    public void setUnionID(String unionID) {
        mUnionID = unionID;
    }

    public void setWeChatHeadImgUrl(String weChatHeadImgUrl) {
        mWeChatHeadImgUrl = weChatHeadImgUrl;
    }

    public void setWeChatNickName(String weChatNickName) {
        mWeChatNickName = weChatNickName;
    }
}
