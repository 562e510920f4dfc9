/*
 * Holds a device's details as private fields that are filled in only through setters. Each setter
 * stores its argument as given, with no checks or conversion, so null strings and any int value
 * are kept unchanged. The class declares no getters, so these values can only be read through code
 * outside it.
 */
package com.jaltatia.tppluginmanager.bean;

public class TPPluginDeviceInfo {

    private String alias;

    private boolean isAdded;

    private boolean isInLocal;

    private boolean isOnline;

    private boolean isSharedDevice;

    private boolean isSharing;

    private boolean isSupportMesh;

    private String devModel;

    /**
     * devType and feature are stored as plain ints; this class gives no meaning to particular
     * values.
     */
    private int devType;

    private String deviceId;

    private int feature;

    private String ip;

    private String mac;

    /**
     * The offline time is kept as a String and is never parsed into a time value here.
     */
    private String offlineTime;

    private String ownerID;

    private String shareID;

    private String token;

    private String username;

    /**
     * The boolean setters drop the "is" prefix of their fields: setAdded writes isAdded, and
     * setInLocal, setOnline, setSharedDevice, setSharing and setSupportMesh follow the same
     * pattern.
     */
    public void setAdded(boolean added) {
        isAdded = added;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public void setInLocal(boolean inLocal) {
        isInLocal = inLocal;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public void setShareID(String shareID) {
        this.shareID = shareID;
    }

    public void setSharedDevice(boolean sharedDevice) {
        isSharedDevice = sharedDevice;
    }

    public void setSharing(boolean sharing) {
        isSharing = sharing;
    }

    public void setSupportMesh(boolean supportMesh) {
        isSupportMesh = supportMesh;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
