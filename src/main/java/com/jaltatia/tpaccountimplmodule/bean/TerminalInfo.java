/*
 * Holds one terminal's record (UUID, name, app type, model, bind and last-login timestamps, and
 * last-login IP) and passes it between Android components as a Parcelable. Only the name and a UI
 * checked flag can change after construction. writeToParcel and the Parcel constructor must keep
 * the same field order. The checked flag is not parceled, so a copy read back from a Parcel starts
 * unchecked.
 */
package com.jaltatia.tpaccountimplmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.tplibcomm.app.BaseApplication;

import app.utils.CommonHelper;

public class TerminalInfo implements Parcelable {
    private final String terminalUUID;
    private final String appType;
    private final String model;

    private final long bindTimestamp;
    private final long lastLoginTimestamp;

    private final String lastLoginIP;

    private String terminalName;

    public String getTerminalUUID() {
        return terminalUUID;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getAppType() {
        return appType;
    }

    public String getModel() {
        return model;
    }

    public long getBindTimestamp() {
        return bindTimestamp;
    }

    public long getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    public String getLastLoginIP() {
        return lastLoginIP;
    }

    public boolean isBound() {
        // A bind timestamp of 0 means not bound, and any other value counts as bound.
        return (getBindTimestamp() != 0);
    }

    public boolean isCurrentTerminal() {
        // Compares this record's UUID, ignoring case, with the one CommonHelper.getOrCreateUuid
        // gives for the application instance. A null terminalUUID throws a NullPointerException
        // here.
        String localTerminalUUID = CommonHelper.getOrCreateUuid(BaseApplication.instance);
        return getTerminalUUID().equalsIgnoreCase(localTerminalUUID);
    }

    /**
     * This is UI selection state only, and it is not written to the Parcel.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public TerminalInfo(
            String terminalUUID, String terminalName,
            String appType, String model,
            long bindTimestamp, long lastLoginTimestamp, String lastLoginIP
    ) {
        this.terminalUUID = terminalUUID;
        this.terminalName = terminalName;
        this.appType = appType;
        this.model = model;
        this.bindTimestamp = bindTimestamp;
        this.lastLoginTimestamp = lastLoginTimestamp;
        this.lastLoginIP = lastLoginIP;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The write order must match the reads in TerminalInfo(Parcel): four strings, two longs, then
     * the IP string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terminalUUID);
        dest.writeString(terminalName);
        dest.writeString(appType);
        dest.writeString(model);
        dest.writeLong(bindTimestamp);
        dest.writeLong(lastLoginTimestamp);
        dest.writeString(lastLoginIP);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reordering either side would
     * shift every later value.
     */
    public TerminalInfo(Parcel in) {
        this.terminalUUID = in.readString();
        this.terminalName = in.readString();
        this.appType = in.readString();
        this.model = in.readString();
        this.bindTimestamp = in.readLong();
        this.lastLoginTimestamp = in.readLong();
        this.lastLoginIP = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<TerminalInfo> CREATOR = new Parcelable.Creator<TerminalInfo>() {
        @Override
        public TerminalInfo createFromParcel(Parcel source) {
            return new TerminalInfo(source);
        }

        @Override
        public TerminalInfo[] newArray(int size) {
            return new TerminalInfo[size];
        }
    };
}
