/*
 * Holds a device's alarm audio capability: the supported audio type codes, their names, two
 * support flags and a limit on user-defined alarm audios. The constructor copies the inputs and
 * pairs each type with the name at the same index in a lookup map. It then sorts the type list, so
 * name lookup by type still works whatever order the types arrived in.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmAudioTypeCapabilityBean {
    /**
     * Sorted ascending once construction ends, while the name list keeps its given order, so the
     * two lists may no longer line up by index.
     */
    private final List<Integer> mSupportedAudioTypeList = new ArrayList<>();
    private final ArrayList<String> mSupportedAudioNameList;
    private final boolean mIsSupportEventSeparateAudioAlarm;

    private final boolean mIsSupportUserDefAudioAlarm;

    private final int mUserDefAudioAlarmMaxNum;

    private final Map<Integer, String> mAudioTypeToNameMap;


    public AlarmAudioTypeCapabilityBean(int[] supportedAudioTypes, ArrayList<String> supportedAudioNames,
                                        boolean isSupportEventSeparateAudioAlarm, boolean isSupportUserDefAudioAlarm,
                                        int userDefAudioAlarmMaxNum) {
        for (int audioType : supportedAudioTypes) {
            mSupportedAudioTypeList.add(audioType);
        }
        mSupportedAudioNameList = new ArrayList<>();
        mSupportedAudioNameList.addAll(supportedAudioNames);
        mIsSupportEventSeparateAudioAlarm = isSupportEventSeparateAudioAlarm;
        mIsSupportUserDefAudioAlarm = isSupportUserDefAudioAlarm;
        mUserDefAudioAlarmMaxNum = userDefAudioAlarmMaxNum;

        mAudioTypeToNameMap = new HashMap<>();
        // Pairing stops at the shorter list, so extra types get no name and getAudioNameByType
        // returns null for them. A repeated type keeps the name of its last occurrence. Example:
        // types {3, 1} with names {"a", "b"} give 3→"a" and 1→"b", and the list then becomes [1,
        // 3].
        for (int i = 0; i < mSupportedAudioTypeList.size() && i < mSupportedAudioNameList.size(); i++) {
            mAudioTypeToNameMap.put(mSupportedAudioTypeList.get(i), mSupportedAudioNameList.get(i));
        }
        // Must run after the map is filled, because the map relies on the original index pairing.
        Collections.sort(mSupportedAudioTypeList);
    }

    public boolean IsSupportEventSeparateAudioAlarm() {
        return mIsSupportEventSeparateAudioAlarm;
    }

    public boolean IsSupportUserDefAudioAlarm() {
        return mIsSupportUserDefAudioAlarm;
    }

    public String getAudioNameByType(int type) {
        return mAudioTypeToNameMap.get(type);
    }

    /**
     * Returns the held list itself, so changes made by a caller show in this bean.
     */
    public List<Integer> getSupportedAudioTypeList() {
        return mSupportedAudioTypeList;
    }

    public int getUserDefAudioAlarmMaxNum() {
        // A stored value of zero or below falls back to 3: 0 and -1 both give 3, while 5 gives 5.
        return (mUserDefAudioAlarmMaxNum <= 0) ? 3 : mUserDefAudioAlarmMaxNum;
    }

    @Override
    public String toString() {
        return "AlarmAudioTypeCapabilityBean{" +
                "mSupportedAudioTypeList=" + mSupportedAudioTypeList +
                ", mSupportedAudioNameList=" + mSupportedAudioNameList +
                ", mIsSupportEventSeparateAudioAlarm=" + mIsSupportEventSeparateAudioAlarm +
                ", mIsSupportUserDefAudioAlarm=" + mIsSupportUserDefAudioAlarm +
                ", mUserDefAudioAlarmMaxNum=" + mUserDefAudioAlarmMaxNum +
                '}';
    }
}
