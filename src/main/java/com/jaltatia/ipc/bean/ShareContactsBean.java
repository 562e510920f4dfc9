/*
 * Models one sharing contact. The contact is identified by an email or phone ID and has an
 * optional display name and a precomputed abbreviation used for sorting and initials. The
 * abbreviation is fixed at construction, so setContactName changes the shown name but not the sort
 * key. Instances parcel a subset of their fields. Two beans are equal when their abbreviation,
 * name and ID all match.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.ipc.util.BusinessShareMealDataSource;

public class ShareContactsBean implements Parcelable, Cloneable, Comparable<ShareContactsBean> {

    public static final int TYPE_MAIL = 1;
    public static final int TYPE_PHONE = 2;
    /**
     * Both prefixes are read once, when the class initialises, through BaseApplication.instance,
     * so that instance must exist before this class is first used. Each prefix is a format string
     * that receives the ID.
     */
    public static String PREFIX_MAIL = BaseApplication.instance.getApplicationContext().getString(R.string.share_contact_add_contact_email_prefix);
    public static String PREFIX_PHONE = BaseApplication.instance.getApplicationContext().getString(R.string.share_contact_add_contact_mobile_prefix);
    private int mType;
    private String mAbbreviation;
    private String mContactName;
    private String mTPLinkID;
    private boolean mShouldDelete = false;
    private int mShareStatus;
    private int mAddStatus;
    private int mShareDeviceCount;
    private boolean mLongClick = false;
    private boolean mChecked = false;
    private int mPosition;

    /**
     * The abbreviation comes from the contact name, or from the ID when the name is null or empty.
     * A whitespace-only name is still used here, unlike in getNameString.
     */
    public ShareContactsBean(String contactName, String tplinkID, int type, int shareDeviceCount) {
        mContactName = contactName;
        mTPLinkID = tplinkID;
        mType = type;
        mShareStatus = 0;
        mShareDeviceCount = shareDeviceCount;
        mAbbreviation = BusinessShareMealDataSource.abbreviationOf(TextUtils.isEmpty(contactName) ? tplinkID : contactName);
    }

    /**
     * Unlike the other constructor, this one always takes the abbreviation from contactName, even
     * when it is empty, and it leaves mShareDeviceCount at 0.
     */
    public ShareContactsBean(String contactName, String tplinkID, int type) {
        mContactName = contactName;
        mTPLinkID = tplinkID;
        mType = type;
        mShareStatus = 0;
        mAbbreviation = BusinessShareMealDataSource.abbreviationOf(contactName);
    }

    public String getNameString() {
        // Falls back to the ID when the name is null, empty or only whitespace; for example, a
        // name of "  " yields the ID.
        return TextUtils.isEmpty(mContactName) || mContactName.trim().isEmpty() ? mTPLinkID : mContactName;
    }

    public String getFullShareNameString() {
        // With a name, returns the ID followed by the name in full-width parentheses; for example,
        // ID a and name b give "a（b）". Otherwise it returns just the ID.
        return (TextUtils.isEmpty(mContactName) || mContactName.trim().isEmpty() ? mTPLinkID : (mTPLinkID + "（" + mContactName  + "）"));
    }

    public String getContactName() {
        return mContactName;
    }

    public void setContactName(String contactName) {
        mContactName = contactName;
    }

    public int getShareDeviceCount() {
        return mShareDeviceCount;
    }

    public String getInitial() {
        // Needs a non-empty abbreviation, because charAt(0) throws StringIndexOutOfBoundsException
        // on an empty string.
        return "" + mAbbreviation.charAt(0);
    }

    private String getAbbreviation() {
        return mAbbreviation;
    }

    public boolean isEmail() {
        return mType == TYPE_MAIL;
    }

    public boolean isPhone() {
        return mType == TYPE_PHONE;
    }

    public String getContentForDisplay() {
        // Any type other than TYPE_MAIL uses the phone prefix.
        return String.format(isEmail() ? PREFIX_MAIL : PREFIX_PHONE, mTPLinkID);
    }

    public boolean isLongClick() {
        return mLongClick;
    }

    public void setLongClick(boolean isHandlerOperationOn) {
        mLongClick = isHandlerOperationOn;
    }

    public boolean isShouldDelete() {
        return mShouldDelete;
    }

    public void setShouldDelete(boolean isViewHighlighted) {
        mShouldDelete = isViewHighlighted;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public String getTPLinkID() {
        return mTPLinkID;
    }

    public int getAddStatus() {
        return mAddStatus;
    }

    public void setAddStatus(int status) {
        mAddStatus = status;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public boolean isHanging() {
        // True while mShareStatus is 0. Both public constructors set 0, and only the Parcel
        // constructor can load another value.
        return mShareStatus == 0;
    }

    public static ShareContactsBean buildAnonymousBean(String accountId, int mediaType) {
        // A mediaType of 1 maps to mail and any other value maps to phone; the abbreviation is
        // built from the empty name.
        return new ShareContactsBean("", accountId, mediaType == 1 ? TYPE_MAIL : TYPE_PHONE);
    }

    // Entries whose abbreviation starts with "#" sort after all others.
    @Override
    public int compareTo(ShareContactsBean another) {
        boolean isNameSectionMark1 = mAbbreviation.startsWith("#");
        boolean isNameSectionMark2 = another.mAbbreviation.startsWith("#");
        // If exactly one side starts with "#", that side sorts last; for example, "#x" against "b"
        // returns 1. If both start with "#", names are compared ignoring case; if neither does,
        // abbreviations are compared exactly.
        return  isNameSectionMark1 ^ isNameSectionMark2 ?
                (isNameSectionMark1 ? 1 : -1) :
                (isNameSectionMark1 ? getNameString().compareToIgnoreCase(another.getNameString()) :
                    getAbbreviation().compareTo(another.getAbbreviation()));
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. mShareDeviceCount,
        // mLongClick, mChecked and mPosition are not written, so they come back as 0 or false.
        dest.writeInt(this.mType);
        dest.writeString(this.mAbbreviation);
        dest.writeString(this.mContactName);
        dest.writeString(this.mTPLinkID);
        dest.writeByte(this.mShouldDelete ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mShareStatus);
        dest.writeInt(this.mAddStatus);
    }

    protected ShareContactsBean(Parcel in) {
        this.mType = in.readInt();
        this.mAbbreviation = in.readString();
        this.mContactName = in.readString();
        this.mTPLinkID = in.readString();
        this.mShouldDelete = in.readByte() != 0;
        this.mShareStatus = in.readInt();
        this.mAddStatus = in.readInt();
    }

    public static final Parcelable.Creator<ShareContactsBean> CREATOR = new Parcelable.Creator<ShareContactsBean>() {
        @Override
        public ShareContactsBean createFromParcel(Parcel source) {
            return new ShareContactsBean(source);
        }

        @Override
        public ShareContactsBean[] newArray(int size) {
            return new ShareContactsBean[size];
        }
    };

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields shallowly, so the copy shares the same String instances.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareContactsBean bean = (ShareContactsBean) o;

        // Only the abbreviation, name and ID take part, matching hashCode, so UI flags and
        // statuses do not affect equality.
        if (mAbbreviation != null ? !mAbbreviation.equals(bean.mAbbreviation) : bean.mAbbreviation != null)
            return false;
        if (mContactName != null ? !mContactName.equals(bean.mContactName) : bean.mContactName != null)
            return false;
        return mTPLinkID != null ? mTPLinkID.equals(bean.mTPLinkID) : bean.mTPLinkID == null;

    }

    @Override
    public int hashCode() {
        int result = mAbbreviation != null ? mAbbreviation.hashCode() : 0;
        result = 31 * result + (mContactName != null ? mContactName.hashCode() : 0);
        result = 31 * result + (mTPLinkID != null ? mTPLinkID.hashCode() : 0);
        return result;
    }
}
