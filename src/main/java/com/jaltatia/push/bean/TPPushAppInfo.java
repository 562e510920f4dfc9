/*
 * Mutable holder of an app id and an app key for a push service; both stay null until their
 * setters are called.
 */
package com.jaltatia.push.bean;

/**
 * The app's registration with a maker's push service.
 */
public class TPPushAppInfo {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
