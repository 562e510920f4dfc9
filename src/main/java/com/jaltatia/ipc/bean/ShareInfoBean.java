/*
 * Abstract base for a share record that ties an owner contact and a shared device to a name, a UTC
 * creation time, a sequence number, a share type and an owner flag. Subclasses supply the
 * description and sharer name, while the base formats the creation time through DateUtils and
 * reads the owner's ID from the contact. The Parcelable pair writes and reads the fields in the
 * same order, nesting owner and device as parcelables, and equals and hashCode work on the stored
 * data rather than the share ID.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;

import com.jaltatia.ipc.util.DateUtils;

public abstract class ShareInfoBean implements
        Parcelable, Cloneable {

    final private static String TAG = ShareInfoBean.class.getSimpleName();

    protected String mShareID;

    protected ShareContactsBean mShareOwner;

    protected ShareDeviceBean mShareDevice;

    protected String mShareInfoName;

    protected long mCreateTimeUTC;

    protected int mSeqNum;

    protected int mShareType;

    protected boolean mIsOwner;

    public int getPlatforms() {
        return 16;
    }

    public int getShareType() {
        return mShareType;
    }

    public abstract String getDescription();

    public abstract String getSharerNameString();

    public boolean isHanging() {
        return false;
    }

    public String getOwnerTPLinkID() {
        // Needs a non-null owner; the constructor taking only ID, name and time leaves mShareOwner
        // null, so this throws NullPointerException for such records until setShareOwner is
        // called.
        return mShareOwner.getTPLinkID();
    }

    public String getCreateTimeString() {
        return DateUtils.formatTime(mCreateTimeUTC);
    }

    public String getShareInfoID() {
        return mShareID;
    }

    public void setShareInfoID(String shareInfoID) {
        mShareID = shareInfoID;
    }

    public long getCreateTimeUTC() {
        return mCreateTimeUTC;
    }

    public void setCreateTimeUTC(long createTimeUTC) {
        this.mCreateTimeUTC = createTimeUTC;
    }

    public String getShareInfoName() {
        return mShareInfoName;
    }

    public void setShareInfoName(String shareInfoName) {
        mShareInfoName = shareInfoName;
    }

    public void setShareOwner(ShareContactsBean shareOwner) {
        mShareOwner = shareOwner;
    }

    public ShareContactsBean getShareOwner() {
        return mShareOwner;
    }

    public ShareDeviceBean getShareDevice() {
        return mShareDevice;
    }

    public void setShareDevice(ShareDeviceBean shareDevice) {
        mShareDevice = shareDevice;
    }

    /**
     * Leaves every field at its default (null, 0 or false); being protected, only subclasses and
     * the package can call it.
     */
    protected ShareInfoBean() {
    }

    public ShareInfoBean(String shareID, ShareContactsBean shareOwner,
                         ShareDeviceBean shareDevice, String shareInfoName, long createTimeUTC, int seqNum, int shareType, boolean isOwner) {
        mShareID = shareID;
        mShareOwner = shareOwner;
        mShareDevice = shareDevice;
        mShareInfoName = shareInfoName;
        mCreateTimeUTC = createTimeUTC;
        mSeqNum = seqNum;
        mShareType = shareType;
        mIsOwner = isOwner;
    }

    /**
     * Owner and device stay null, and sequence number, share type and owner flag stay at 0 or
     * false.
     */
    public ShareInfoBean(String shareID, String shareInfoName, long createTimeUTC) {
        mShareID = shareID;
        mShareInfoName = shareInfoName;
        mCreateTimeUTC = createTimeUTC;
    }

    public ShareInfoBean(String shareID, ShareContactsBean shareOwner, String shareInfoName, long createTimeUTC) {
        mShareID = shareID;
        mShareOwner = shareOwner;
        mShareInfoName = shareInfoName;
        mCreateTimeUTC = createTimeUTC;
    }

    @Override
    public String toString() {
        return "ShareInfoBean{" +
                "mShareInfoID=" + mShareID +
                ", mShareOwner=" + mShareOwner +
                ", mShareOwner=" + mShareDevice +
                ", mShareInfoName='" + mShareInfoName + '\'' +
                ", mCreateTimeUTC=" + mCreateTimeUTC +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor; writeParcelable records each nested
        // object's class, so owner and device can be rebuilt on the other side.
        dest.writeString(this.mShareID);
        dest.writeParcelable(this.mShareOwner, flags);
        dest.writeParcelable(this.mShareDevice, flags);
        dest.writeString(this.mShareInfoName);
        dest.writeLong(this.mCreateTimeUTC);
        dest.writeInt(this.mSeqNum);
        dest.writeInt(this.mShareType);
        dest.writeByte(this.mIsOwner ? (byte) 1 : (byte) 0);
    }

    protected ShareInfoBean(Parcel in) {
        this.mShareID = in.readString();
        // Nested parcelables are read with the class loaders of their declared types; the owner
        // flag is true only when the byte is exactly 1, which writeToParcel always produces for
        // true.
        this.mShareOwner = in.readParcelable(ShareContactsBean.class
                .getClassLoader());
        this.mShareDevice = in.readParcelable(ShareDeviceBean.class
                .getClassLoader());
        this.mShareInfoName = in.readString();
        this.mCreateTimeUTC = in.readLong();
        this.mSeqNum = in.readInt();
        this.mShareType = in.readInt();
        this.mIsOwner = in.readByte() == 1;
    }

    /**
     * Deep-copies the owner but shares mShareDevice with the original. A null owner stays null.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        ShareInfoBean copy = (ShareInfoBean) super.clone();
        copy.mShareOwner = this.mShareOwner != null
                ? (ShareContactsBean) this.mShareOwner.clone() : null;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // Compares owner, device, time, sequence number, share type, owner flag and name, each
        // null-safe; mShareID takes no part, so two records with different IDs but the same data
        // are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareInfoBean that = (ShareInfoBean) o;

        if (mShareOwner != null ? !mShareOwner.equals(that.mShareOwner) : that.mShareOwner != null)
            return false;
        if (mShareDevice != null ? !mShareDevice.equals(that.mShareDevice) : that.mShareDevice != null)
            return false;
        if (mCreateTimeUTC != that.mCreateTimeUTC) return false;
        if (mSeqNum != that.mSeqNum) return false;
        if (mShareType != that.mShareType) return false;
        if (mIsOwner != that.mIsOwner) return false;
        return mShareInfoName != null ? mShareInfoName.equals(that.mShareInfoName) : that.mShareInfoName == null;
    }

    @Override
    public int hashCode() {
        // Uses only owner and name, both compared in equals, so equal records always share a hash,
        // while records differing only in other fields collide.
        int result = mShareOwner != null ? mShareOwner.hashCode() : 0;
        result = 31 * result + (mShareInfoName != null ? mShareInfoName.hashCode() : 0);
        return result;
    }
}
