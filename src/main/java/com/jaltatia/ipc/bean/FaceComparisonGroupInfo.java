/*
 * Holds one face group's name, alarm type, confidence value and five enable flags, plus the list
 * of faces in the group. The constructor sets the settings and starts with an empty face list;
 * faces are added through the list returned by getFaceInfoList or replaced with setFaceInfoList.
 */
package com.jaltatia.ipc.bean;

import java.util.ArrayList;

public class FaceComparisonGroupInfo {
    private String mGroupName;
    private int mAlarmType;
    private int mConfidence;
    private boolean mRecordEnabled;
    private boolean mMsgPushEnabled;
    private boolean mSoundAlarmEnabled;
    private boolean mLightAlarmEnabled;
    private boolean mAO1Enabled;

    /**
     * Starts empty rather than null, so callers can add to it right after construction.
     */
    private ArrayList<FaceComparisonFaceInfo> mFaceInfoList;

    /**
     * Face entries are not a constructor argument; they must be filled in afterwards.
     */
    public FaceComparisonGroupInfo(String groupName, int alarmType, int confidence, boolean recordEnabled, boolean msgPushEnabled, boolean soundAlarmEnabled, boolean lightAlarmEnabled, boolean AO1Enabled) {
        mGroupName = groupName;
        mAlarmType = alarmType;
        mConfidence = confidence;
        mRecordEnabled = recordEnabled;
        mMsgPushEnabled = msgPushEnabled;
        mSoundAlarmEnabled = soundAlarmEnabled;
        mLightAlarmEnabled = lightAlarmEnabled;

        mAO1Enabled = AO1Enabled;

        mFaceInfoList = new ArrayList<>();
    }

    public String getGroupName() {
        return mGroupName;
    }

    public int getAlarmType() {
        return mAlarmType;
    }

    public int getConfidence() {
        return mConfidence;
    }

    public boolean isRecordEnabled() {
        return mRecordEnabled;
    }

    public boolean isMsgPushEnabled() {
        return mMsgPushEnabled;
    }

    public boolean isSoundAlarmEnabled() {
        return mSoundAlarmEnabled;
    }

    public boolean isLightAlarmEnabled() {
        return mLightAlarmEnabled;
    }

    public boolean isAO1Enabled() {
        return mAO1Enabled;
    }

    /**
     * Returns the live list, so changes made by a caller change this group.
     */
    public ArrayList<FaceComparisonFaceInfo> getFaceInfoList() {
        return mFaceInfoList;
    }

    /**
     * Stores the caller's list reference as is, replacing the old list; passing null leaves later
     * getFaceInfoList calls returning null.
     */
    public void setFaceInfoList(ArrayList<FaceComparisonFaceInfo> faceInfoList) {
        mFaceInfoList = faceInfoList;
    }
}
