/*
 * Represents one followed person: name, follow flag, picture path, cached image path, IDs, start
 * time and group section name. Every constructor except the Parcel one ends in a body that
 * multiplies the start time by 1000, so mStartTimestamp holds milliseconds when given seconds.
 * compareTo orders people by start time, and isInGroup tests the group section name for fixed
 * substrings. Instances travel between components as Parcels, with writeToParcel and the protected
 * Parcel constructor kept in the same field order.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class FollowedPersonBean implements Parcelable, Comparable <FollowedPersonBean>{

    /**
     * -1 from the name-based constructors; a real ID comes from the person-ID constructor or
     * setID.
     */
    private int mID;
    private int mOperationId;
    /**
     * Milliseconds: the constructors multiply the given value by 1000.
     */
    private long mStartTimestamp;
    private String mName;
    private String mPath;
    private String mCachedImagePath;
    private boolean mFollow;
    private boolean mIsChecked;
    private String mGroupSectionName;


    /**
     * The no-argument and short constructors chain down with an empty name, follow false, empty
     * path, timestamp 0 and empty group name.
     */
    public FollowedPersonBean() { this(""); }
    public FollowedPersonBean(String name) { this(name, false); }
    public FollowedPersonBean(String name, boolean follow) { this(name, follow, "", 0 ,""); }

    /**
     * The cached image path starts empty, and mOperationId and mIsChecked keep their defaults of 0
     * and false.
     */
    public FollowedPersonBean(String name, boolean follow, String path, long startTimestamp, String groupSectionName) {
        mName = name;
        mFollow = follow;
        mPath = path;
        mID = -1;
        mCachedImagePath = "";
        mStartTimestamp = startTimestamp * 1000;
        mGroupSectionName = groupSectionName;
    }

    /**
     * Like the five-argument constructor, but takes the person ID and fills mID with it instead of
     * -1.
     */
    public FollowedPersonBean(boolean follow, String picPath, String personNickName, int personId, long startTimestamp, String groupSectionName) {
        mName = personNickName;
        mFollow = follow;
        mPath = picPath;
        mID = personId;
        mCachedImagePath = "";
        mStartTimestamp = startTimestamp * 1000;
        mGroupSectionName = groupSectionName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isFollow() {
        return mFollow;
    }

    public void setFollow(boolean follow) {
        mFollow = follow;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }
    public String getPath() {
        return mPath;
    }

    public int getID() {
        return mID;
    }

    public void setID(int id) {
        mID = id;
    }

    public String getCachedImagePath() {
        return mCachedImagePath;
    }

    public void setCachedImagePath(String cachedImagePath) {
        mCachedImagePath = cachedImagePath;
    }

    public int getOperationId() {
        return mOperationId;
    }

    public void setOperationId(int operationId) {
        mOperationId = operationId;
    }

    /**
     * Returns milliseconds, not the seconds passed to the constructor.
     */
    public long getStartTimeStamp() { return mStartTimestamp; }

    /**
     * A null or empty group name is in no group. Otherwise this is a substring test:
     * "group_info_white_1" matches for isWhite true, and for isWhite false the name must contain
     * "group_info_black_0".
     */
    public boolean isInGroup(boolean isWhite) {
        if (mGroupSectionName == null || mGroupSectionName.isEmpty()) {
            return false;
        } else {
            if (isWhite) {
                return mGroupSectionName.contains("group_info_white");
            } else {
                return mGroupSectionName.contains("group_info_black_0");
            }
        }
    }

    @Override
    public String toString() {
        // Leaves out the ID, operation ID, path and cached path.
        return "FollowedPersonBean{" +
                "name=" + mName + ", " +
                "isFollow=" + mFollow + ", " +
                "mIsChecked=" + mIsChecked + ", " +
                "mStartTimestamp=" + mStartTimestamp + ", " +
                "mGroupSectionName=" + mGroupSectionName +
                "}";
    }

    @Override
    public int compareTo(@NonNull FollowedPersonBean another) {
        // Orders by ascending start time. The millisecond difference is divided by 1000 before the
        // int cast: 5000 against 2000 gives 3, and differences under 1000 ms give 0, so such pairs
        // compare equal.
        return (int) ((this.getStartTimeStamp() - another.getStartTimeStamp()) / 1000);

    }

    @Override
    public int describeContents() {
        // Zero, since the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor; the two booleans go last as
        // bytes.
        dest.writeInt(this.mID);
        dest.writeInt(this.mOperationId);
        dest.writeLong(this.mStartTimestamp);
        dest.writeString(this.mName);
        dest.writeString(this.mPath);
        dest.writeString(this.mCachedImagePath);
        dest.writeString(this.mGroupSectionName);
        dest.writeByte(this.mFollow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Used only through CREATOR; the stored timestamp is read as already in milliseconds, so it is
     * not multiplied again.
     */
    protected FollowedPersonBean(Parcel in) {
        this.mID = in.readInt();
        this.mOperationId = in.readInt();
        this.mStartTimestamp = in.readLong();
        this.mName = in.readString();
        this.mPath = in.readString();
        this.mCachedImagePath = in.readString();
        this.mGroupSectionName = in.readString();
        this.mFollow = in.readByte() != 0;
        this.mIsChecked = in.readByte() != 0;
    }

    /**
     * Android calls this to rebuild a bean from a Parcel and to make typed arrays.
     */
    public static final Creator<FollowedPersonBean> CREATOR = new Creator<FollowedPersonBean>() {
        @Override
        public FollowedPersonBean createFromParcel(Parcel source) {
            return new FollowedPersonBean(source);
        }

        @Override
        public FollowedPersonBean[] newArray(int size) {
            return new FollowedPersonBean[size];
        }
    };
}
