/*
 * Holds one face record: numeric ID, name, gender, age, group section name and image path. The
 * four-argument constructor fills gender and age with empty strings. Parceling carries only ID,
 * name, image path and group name, in that order, and FollowedPersonBean appends its own fields
 * after these four.
 */
package com.jaltatia.tplibcomm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceComparisonFaceInfo implements Parcelable {

    public static final Creator<FaceComparisonFaceInfo> CREATOR = new Creator<FaceComparisonFaceInfo>() {
        @Override
        public FaceComparisonFaceInfo createFromParcel(Parcel in) {
            return new FaceComparisonFaceInfo(in);
        }

        @Override
        public FaceComparisonFaceInfo[] newArray(int size) {
            return new FaceComparisonFaceInfo[size];
        }
    };

    protected int mFaceID;
    protected String mName;
    protected String mGender;
    protected String mAge;

    protected String mGroupSectionName;

    protected String mImagePath;

    public FaceComparisonFaceInfo(int faceID, String name, String groupSectionName, String imagePath) {
        mFaceID = faceID;
        mName = name;
        mGender = "";
        mAge = "";
        mGroupSectionName = groupSectionName;
        mImagePath = imagePath;
    }

    public FaceComparisonFaceInfo(int faceID, String name, String gender, String age, String groupSectionName, String imagePath) {
        mFaceID = faceID;
        mName = name;
        mGender = gender;
        mAge = age;
        mGroupSectionName = groupSectionName;
        mImagePath = imagePath;
    }

    /**
     * Reads in writeToParcel's order; gender and age are not carried, so here they stay null
     * rather than the empty strings the four-argument constructor sets.
     */
    public FaceComparisonFaceInfo(Parcel in) {
        mFaceID = in.readInt();
        mName = in.readString();
        mImagePath = in.readString();
        mGroupSectionName = in.readString();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getID() {
        return mFaceID;
    }

    public String getAge() {
        return mAge;
    }

    public String getGender() {
        return mGender;
    }

    public String getPath() {
        return mImagePath;
    }

    public String getGroupSectionName() {
        return mGroupSectionName;
    }

    public void setPath(String path) {
        mImagePath = path;
    }

    public void setID(int ID) {
        mFaceID = ID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor, and it comes before any subclass fields
     * written after super.writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFaceID);
        dest.writeString(mName);
        dest.writeString(mImagePath);
        dest.writeString(mGroupSectionName);
    }
}
