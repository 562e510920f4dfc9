/*
 * Holds the fields that every share record has and carries them across a Parcel. The three
 * constructors chain, each adding fields to the shorter one, so the shortest leaves owner and
 * device null and config, state, acceptance and share type at their zero defaults. writeToParcel
 * and the Parcel constructor must keep one field order, and subclasses extend it by writing and
 * reading their own fields after these.
 */
package com.jaltatia.tpshareimplmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.tplibcomm.bean.ShareContactsBean;

/**
 * Base of a share record: cloud share ID, owner contact, shared device, display name and creation
 * time. Device shares keep share type 0, social shares set 1. Subclasses supply the description and
 * the sharer name. (com.jaltatia.ipc.bean.ShareInfoBean is the older form, with other constructors
 * and types.)
 */
public abstract class BaseShareInfoBean implements Parcelable, Cloneable {

    protected String mShareID;

    protected ShareContactsBean mShareOwner;

    protected ShareDeviceBean mShareDevice;

    protected String mShareInfoName;

    protected long mCreateTimeUTC;

    protected int mShareConfig;

    protected int mShareState;

    protected boolean mIsShareAccepted;

    /**
     * No constructor here takes it; apart from the Parcel constructor, only a subclass can set it.
     */
    protected int mShareType;

    /**
     * Shortest constructor; the other two reach it through this(...) and then set their extra
     * fields.
     */
    public BaseShareInfoBean(String shareID, String shareInfoName, long createTimeUTC) {
        mShareID = shareID;
        mShareInfoName = shareInfoName;
        mCreateTimeUTC = createTimeUTC;
    }

    public BaseShareInfoBean(String shareID, ShareContactsBean shareOwner, String shareInfoName, long createTimeUTC) {
        this(shareID, shareInfoName, createTimeUTC);
        mShareOwner = shareOwner;
    }

    public BaseShareInfoBean(String shareID, ShareContactsBean shareOwner, ShareDeviceBean shareDevice,
                             String shareInfoName, long createTimeUTC, int shareConfig, int shareState,
                             boolean isShareAccepted) {
        this(shareID, shareOwner, shareInfoName, createTimeUTC);
        mShareDevice = shareDevice;
        mShareConfig = shareConfig;
        mShareState = shareState;
        mIsShareAccepted = isShareAccepted;
    }

    public abstract String getDescription();

    public abstract String getSharerNameString();

    public int getPlatforms() {
        return 16;
    }

    public int getShareType() {
        return mShareType;
    }

    public String getShareInfoID() {
        return mShareID;
    }

    public ShareContactsBean getShareOwner() {
        return mShareOwner;
    }

    /**
     * Needs the owner; the (shareID, name, time) constructor leaves it null.
     */
    public String getOwnerTPLinkID() {
        return mShareOwner.getTPLinkID();
    }

    public ShareDeviceBean getShareDevice() {
        return mShareDevice;
    }

    public String getShareInfoName() {
        return mShareInfoName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor; subclasses write their fields after this.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mShareID);
        dest.writeParcelable(mShareOwner, flags);
        dest.writeParcelable(mShareDevice, flags);
        dest.writeString(mShareInfoName);
        dest.writeLong(mCreateTimeUTC);
        dest.writeInt(mShareConfig);
        dest.writeInt(mShareState);
        // The boolean goes out as a byte, 1 for true and 0 for false; reading back treats only 1
        // as true.
        dest.writeByte(mIsShareAccepted ? (byte) 1 : (byte) 0);
        dest.writeInt(mShareType);
    }

    protected BaseShareInfoBean(Parcel in) {
        mShareID = in.readString();
        // Each nested bean is read with its own class's loader, so its type can be found when the
        // parcel is unpacked.
        mShareOwner = in.readParcelable(ShareContactsBean.class.getClassLoader());
        mShareDevice = in.readParcelable(ShareDeviceBean.class.getClassLoader());
        mShareInfoName = in.readString();
        mCreateTimeUTC = in.readLong();
        mShareConfig = in.readInt();
        mShareState = in.readInt();
        mIsShareAccepted = in.readByte() == 1;
        mShareType = in.readInt();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: the owner and device beans are shared with the copy,
        // not duplicated.
        return super.clone();
    }
}
