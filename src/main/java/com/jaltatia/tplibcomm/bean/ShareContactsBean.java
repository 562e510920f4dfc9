/*
 * Represents a contact a device can be shared with, ordered for an alphabetical contact list. The
 * constructors compute an abbreviation through ContactsUtils. compareTo sorts by it, getInitial
 * takes its first character, and equals and hashCode combine it with the contact name and ID. The
 * Parcelable methods carry only some fields, and clone returns a field-by-field copy from
 * Object.clone.
 */
package com.jaltatia.tplibcomm.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltatia.util.ContactsUtils;

public class ShareContactsBean implements Comparable<ShareContactsBean>, Parcelable, Cloneable {

    public static final Creator<ShareContactsBean> CREATOR = new Creator<ShareContactsBean>() {
        @Override
        public ShareContactsBean createFromParcel(Parcel in) {
            return new ShareContactsBean(in);
        }

        @Override
        public ShareContactsBean[] newArray(int size) {
            return new ShareContactsBean[size];
        }
    };
    private final String mAbbreviation;
    private final String mTPLinkID;
    /**
     * Final and set to 0 by both non-Parcel constructors, so only a Parcel can bring a different
     * value. isHanging reports whether it is 0.
     */
    private final int mShareStatus;
    private int mAddStatus;
    private String mContactName;
    private int mShareDeviceCount;
    private int mPosition;
    private boolean mIsInShareQuota;
    private boolean mChecked = false;

    public ShareContactsBean(String contactName, String tpLinkID, int shareDeviceCount, boolean isInShareQuota) {
        mContactName = contactName;
        mTPLinkID = tpLinkID;
        mShareStatus = 0;
        mShareDeviceCount = shareDeviceCount;
        // An empty contact name falls back to the ID for the abbreviation; the two-argument
        // constructor has no such fallback.
        mAbbreviation = ContactsUtils.INSTANCE.getAbbreviation(TextUtils.isEmpty(contactName) ? tpLinkID : contactName);
        mIsInShareQuota = isInShareQuota;
    }

    public ShareContactsBean(String contactName, String tpLinkID) {
        mContactName = contactName;
        mTPLinkID = tpLinkID;
        mShareStatus = 0;
        // Share device count and quota flag stay at their defaults, 0 and false.
        mAbbreviation = ContactsUtils.INSTANCE.getAbbreviation(contactName);
    }

    public ShareContactsBean(Parcel in) {
        // Reads in the order writeToParcel writes. Share device count, position and checked state
        // are not carried and come back as 0, 0 and false.
        mAbbreviation = in.readString();
        mContactName = in.readString();
        mTPLinkID = in.readString();
        mShareStatus = in.readInt();
        mAddStatus = in.readInt();
        mIsInShareQuota = in.readByte() != 0;
    }

    public static ShareContactsBean buildAnonymousBean(String TPLinkID) {
        // Uses an empty contact name, so getNameString and getFullShareNameString show the ID.
        return new ShareContactsBean("", TPLinkID);
    }

    /**
     *
     * @return abbreviation info
     */
    private String getAbbreviation() {
        // Used by compareTo for the final comparison of two abbreviations that do not start with
        // "#".
        return null == mAbbreviation ? "" : mAbbreviation;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so the copy shares the same String instances.
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Compares abbreviation, contact name and ID with null-safe checks. Status, position,
        // count and checked state do not affect equality, matching hashCode.
        ShareContactsBean that = (ShareContactsBean) o;

        if (mAbbreviation != null ? !mAbbreviation.equals(that.mAbbreviation) : that.mAbbreviation != null) {
            return false;
        }

        if (mContactName != null ? !mContactName.equals(that.mContactName) : that.mContactName != null) {
            return false;
        }

        return mTPLinkID != null ? mTPLinkID.equals(that.mTPLinkID) : that.mTPLinkID == null;
    }

    public int getAddStatus() {
        return mAddStatus;
    }

    public String getContactName() {
        return mContactName;
    }

    public String getFullShareNameString() {
        if (TextUtils.isEmpty(mContactName) || mContactName.trim().isEmpty()) {
            return mTPLinkID;
        }
        // Example: ID "abc" with name "Bob" gives "abc（Bob）", using full-width parentheses. A
        // blank or whitespace-only name gives the ID alone.
        return mTPLinkID + '（' + mContactName + '）';
    }

    public String getInitial() {
        // Requires a non-empty abbreviation; charAt(0) throws on an empty one.
        return String.valueOf(mAbbreviation.charAt(0));
    }

    /**
     *
     * @return TPLinkID name String
     */
    public String getNameString() {
        // Whitespace-only names count as missing. With no usable name, a null ID yields an empty
        // string.
        if (!TextUtils.isEmpty(mContactName) && !mContactName.trim().isEmpty()) {
            return mContactName;
        }
        return null == mTPLinkID ? "" : mTPLinkID;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getShareDeviceCount() {
        return mShareDeviceCount;
    }

    public String getTPLinkID() {
        return mTPLinkID;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields equals compares with multiplier 31, using 0 for null.
        int result = mAbbreviation != null ? mAbbreviation.hashCode() : 0;
        result = 31 * result + (mContactName != null ? mContactName.hashCode() : 0);
        result = 31 * result + (mTPLinkID != null ? mTPLinkID.hashCode() : 0);
        return result;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public boolean isHanging() {
        return mShareStatus == 0;
    }

    public boolean isInShareQuota() {
        return mIsInShareQuota;
    }

    public void setAddStatus(int addStatus) {
        mAddStatus = addStatus;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void setContactName(String contactName) {
        mContactName = contactName;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public String toString() {
        return "ShareContactsBean{" +
                ", mAbbreviation='" + mAbbreviation + '\'' +
                ", mContactName='" + mContactName + '\'' +
                ", mTPLinkID='" + mTPLinkID + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAbbreviation);
        dest.writeString(mContactName);
        dest.writeString(mTPLinkID);
        dest.writeInt(mShareStatus);
        dest.writeInt(mAddStatus);
        dest.writeByte((byte) (mIsInShareQuota ? 1 : 0));
    }

    @Override
    public int compareTo(ShareContactsBean shareContactsBean) {
        // Abbreviations starting with "#" sort after all others, so "#" against "B" returns 1. Two
        // "#" entries compare display names ignoring case. Any other two compare abbreviations
        // case-sensitively.
        boolean curIsWell = mAbbreviation.startsWith("#");
        boolean sourceIsWell = shareContactsBean.mAbbreviation.startsWith("#");
        if (curIsWell ^ sourceIsWell) {
            return curIsWell ? 1 : -1;
        } else {
            if (curIsWell) {
                return getNameString().compareToIgnoreCase(shareContactsBean.getNameString());
            } else {
                return getAbbreviation().compareTo(shareContactsBean.getAbbreviation());
            }
        }
    }
}
