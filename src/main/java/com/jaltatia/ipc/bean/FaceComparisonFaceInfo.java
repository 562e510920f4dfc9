/*
 * Holds one face record: a numeric ID, name, gender, age, group section name and image path. All
 * values are stored unchanged at construction and exposed through getters only.
 */
package com.jaltatia.ipc.bean;

public class FaceComparisonFaceInfo {

    private String mName;
    private String mGender;
    /**
     * Age and gender are kept as strings, with no parsing here.
     */
    private String mAge;
    private String mGroupSectionName;
    private int mFaceID;
    private String mImagePath;

    /**
     * The face ID comes first in the parameter list, although the field is declared after the text
     * fields.
     */
    public FaceComparisonFaceInfo(int faceID, String name, String gender, String age, String groupSectionName, String imagePath) {
        mFaceID = faceID;
        mName = name;
        mGender = gender;
        mAge = age;
        mGroupSectionName = groupSectionName;

        mImagePath = imagePath;

    }

    public String getName() {
        return mName;
    }

    public String getGender() {
        return mGender;
    }

    public String getAge() {
        return mAge;
    }

    public String getGroupSectionName() {
        return mGroupSectionName;
    }

    public int getFaceID() {
        return mFaceID;
    }

    public String getImagePath() {
        return mImagePath;
    }
}
