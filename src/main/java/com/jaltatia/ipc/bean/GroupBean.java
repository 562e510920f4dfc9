/*
 * Describes one device group: its id, an identity string, the parent group id, a name, an active
 * mode, a device count and a loading flag. It can be passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel move the seven fields in the same order,
 * with the flag stored as one byte, so a new field must go into both at the same position.
 * getEmptyBean gives a placeholder with empty strings, zero numbers and the flag off. Every field
 * can also be changed later through its setter.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupBean implements Parcelable {
    private static final String TAG = "GroupBean";
    private String mGroupId;        // id

    private String mIdentity;

    private String mParentGroupId;  // 父Id

    private String mName;

    private int mDeviceCount;       // 设备数目

    private int mActiveMode;

    /**
     * The load argument sets mLoading, which is declared further down, after getEmptyBean.
     */
    public GroupBean(String id, String identity, String pGroupId, String name, int activeMode, int deviceCount, boolean load) {
        this.mGroupId = id;
        this.mIdentity = identity;
        this.mParentGroupId = pGroupId;
        this.mName = name;
        this.mActiveMode = activeMode;
        this.mDeviceCount = deviceCount;
        this.mLoading = load;
    }

    /**
     * Builds a new instance on each call, so callers can change it without affecting others. Empty
     * strings rather than nulls mean the string getters return "" for it.
     */
    public static GroupBean getEmptyBean() {
        return new GroupBean("", "", "", "", 0, 0, false);
    }

    private boolean mLoading;

    public GroupBean(Parcel in) {
        mGroupId = in.readString();
        mIdentity = in.readString();
        mParentGroupId = in.readString();
        mName = in.readString();
        mActiveMode = in.readInt();
        mDeviceCount = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0 for false.
        mLoading = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match GroupBean(Parcel): group id, identity, parent id, name, active mode,
        // device count, loading.
        dest.writeString(mGroupId);
        dest.writeString(mIdentity);
        dest.writeString(mParentGroupId);
        dest.writeString(mName);
        dest.writeInt(mActiveMode);
        dest.writeInt(mDeviceCount);
        dest.writeByte((byte) (mLoading ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel in) {
            return new GroupBean(in);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };

    public int getActiveMode() {
        return mActiveMode;
    }

    public int getDeviceCount() {
        return mDeviceCount;
    }

    public String getId() {
        return mGroupId;
    }

    public String getIdentity() {
        // A null identity, for example after setIdentity(null) or from a Parcel holding a null
        // string, comes back as ""; the other getters return their fields as stored.
        return (mIdentity == null) ? "" : mIdentity;
    }

    public String getName() {
        return mName;
    }

    public String getParentGroupId() {
        return mParentGroupId;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setActiveMode(int activeMode) {
        this.mActiveMode = activeMode;
    }

    public void setDeviceCount(int deviceCount) {
        this.mDeviceCount = deviceCount;
    }

    public void setId(String id) {
        this.mGroupId = id;
    }

    public void setIdentity(String identity) {
        this.mIdentity = identity;
    }

    public void setLoading(boolean loading) {
        this.mLoading = loading;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setParentGroupId(String pGroupId) {
        this.mParentGroupId = pGroupId;
    }

    @Override
    public String toString() {
        return "GroupBean{" +
                "mGroupId='" + mGroupId + '\'' +
                ", mIdentity='" + mIdentity + '\'' +
                ", mPGroupId='" + mParentGroupId + '\'' +
                ", mName='" + mName + '\'' +
                ", mDeviceCount=" + mDeviceCount +
                ", mLoading=" + mLoading +
                '}';
    }
}
