/*
 * Carries one login record (IP, login time, location, model, app type and terminal identifier) as
 * strings set once in the constructor and exposed read-only.
 */
package com.jaltatia.ipc.bean;

public class TerminalLoginLogBean {
    /**
     * All fields are private with getters only, so a record cannot change after it is built.
     */
    private String mLoginIP;
    private String mLoginAt;
    private String mLocation;
    private String mModel;
    private String mAppType;
    private String mTerminalUUID;

    public TerminalLoginLogBean(String mLoginIP, String mLoginAt, String mLocation, String mModel, String mAppType, String mTerminalUUID) {
        this.mLoginIP = mLoginIP;
        this.mLoginAt = mLoginAt;
        this.mLocation = mLocation;
        this.mModel = mModel;
        this.mAppType = mAppType;
        this.mTerminalUUID = mTerminalUUID;
    }

    public String getLoginIP() {
        return mLoginIP;
    }

    public String getLoginAt() {
        return mLoginAt;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getModel() {
        return mModel;
    }

    public String getAppType() {
        return mAppType;
    }

    public String getTerminalUUID() {
        return mTerminalUUID;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null field prints as 'null' rather than
        // failing.
        return "TerminalLoginLogBean {" +
                "mLoginIP='" + mLoginIP + '\'' +
                ", mLoginAt='" + mLoginAt + '\'' +
                ", mLocation='" + mLocation + '\'' +
                ", mModel='" + mModel + '\'' +
                ", mAppType='" + mAppType + '\'' +
                ", mTerminalUUID='" + mTerminalUUID + '\'' +
                '}';
    }
}
