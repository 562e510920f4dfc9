/*
 * Holds one face-comparison group's name, alarm type, confidence and five alarm-action switches,
 * all fixed at construction. It also holds a blacklist and a whitelist of faces that callers fill
 * in afterwards. Both lists start empty, setFaceInfoList swaps both in together, and
 * getFaceInfoListByComparisonMode picks one of them by mode.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import com.jaltatia.tplibcomm.bean.FaceComparisonFaceInfo;

import java.util.ArrayList;

public class FaceComparisonGroupInfo {

    private final String mGroupName;                    // 组名
    private final int mAlarmType;
    private final int mConfidence;

    private final boolean mRecordEnabled;                    // 录制使能
    private final boolean mMsgPushEnabled;                   // 消息推送使能
    private final boolean mSoundAlarmEnabled;                // 声音报警使能
    private final boolean mLightAlarmEnabled;                // 灯光报警使能
    private final boolean mAO1Enabled;                       // AO1使能

    /**
     * Both lists are non-null right after construction. They are not final because setFaceInfoList
     * replaces them with the caller's lists.
     */
    private ArrayList<FaceComparisonFaceInfo> mBlackListFaceList;                          //该组下黑名单人脸列表
    private ArrayList<FaceComparisonFaceInfo> mWhiteListFaceList;                          //该组下白名单人脸列表

    public FaceComparisonGroupInfo(String groupName, int alarmType, int confidence, boolean recordEnabled,
                                   boolean msgPushEnabled, boolean soundAlarmEnabled, boolean lightAlarmEnabled, boolean aoIEnabled) {
        mGroupName = groupName;
        mAlarmType = alarmType;
        mConfidence = confidence;
        mRecordEnabled = recordEnabled;
        mMsgPushEnabled = msgPushEnabled;
        mSoundAlarmEnabled = soundAlarmEnabled;
        mLightAlarmEnabled = lightAlarmEnabled;
        mAO1Enabled = aoIEnabled;
        mBlackListFaceList = new ArrayList<>();
        mWhiteListFaceList = new ArrayList<>();
    }

    public int getAlarmType() {
        return mAlarmType;
    }

    public int getConfidence() {
        return mConfidence;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing faces through the result
     * changes this group. True selects the whitelist and false selects the blacklist.
     */
    public ArrayList<FaceComparisonFaceInfo> getFaceInfoListByComparisonMode(boolean isWhiteMode) {
        return isWhiteMode ? mWhiteListFaceList : mBlackListFaceList;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public boolean isAO1Enabled() {
        return mAO1Enabled;
    }

    public boolean isLightAlarmEnabled() {
        return mLightAlarmEnabled;
    }

    public boolean isMsgPushEnabled() {
        return mMsgPushEnabled;
    }

    public boolean isRecordEnabled() {
        return mRecordEnabled;
    }

    public boolean isSoundAlarmEnabled() {
        return mSoundAlarmEnabled;
    }

    /**
     * Stores both given references unchanged in one call. Later changes the caller makes to those
     * lists therefore show up here, and the previous lists are dropped.
     */
    public void setFaceInfoList(ArrayList<FaceComparisonFaceInfo> blackList, ArrayList<FaceComparisonFaceInfo> whiteList) {
        mBlackListFaceList = blackList;
        mWhiteListFaceList = whiteList;
    }
}
