package com.jaltatia.tppluginmanager.bean;

/**
 * Plain holder of the account login state. Every field has a setter only, and nothing in this
 * class reads the values back.
 */
public class TPPluginAccountInfo {

    /**
     * Is cloud login boolean.
     */
    private boolean isCloudLogin;

    /**
     * Is wechat login without password boolean.
     */
    private boolean isWechatLoginWithoutPassword;

    /**
     * Tplink id string.
     */
    private String tplinkId;

    /**
     * Sets cloud login.
     *
     * @param cloudLogin the cloud login
     */
    public void setCloudLogin(boolean cloudLogin) {
        isCloudLogin = cloudLogin;
    }

    /**
     * Sets tplink id.
     *
     * @param tplinkId the tplink id
     */
    public void setTplinkId(String tplinkId) {
        this.tplinkId = tplinkId;
    }

    /**
     * Sets wechat login without password.
     *
     * @param wechatLoginWithoutPassword the wechat login without password
     */
    public void setWechatLoginWithoutPassword(boolean wechatLoginWithoutPassword) {
        isWechatLoginWithoutPassword = wechatLoginWithoutPassword;
    }
}
