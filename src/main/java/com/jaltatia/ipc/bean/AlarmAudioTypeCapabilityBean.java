/*
 * Describes alarm audio capabilities: the list of supported audio type codes, whether separate
 * per-event audio and user-defined audio alarms are supported, and how many user-defined alarms
 * are allowed. The constructor copies the given array into a list. The getter returns that same
 * list, so a caller's edits change the bean.
 */
package com.jaltatia.ipc.bean;

import java.util.ArrayList;
import java.util.List;

public class AlarmAudioTypeCapabilityBean {
    private List<Integer> mSupportedAudioTypeList = new ArrayList<>();
    private boolean mIsSupportEventSeparateAudioAlarm;
    private boolean mIsSupportUserDefAudioAlarm;

    // default 3
    private int mUserDefAudioAlarmMaxNum;

    public AlarmAudioTypeCapabilityBean(int[] supportedAudioTypeList, boolean isSupportEventSeparateAudioAlarm, boolean IsSupportUserDefAudioAlarm, int userDefAudioAlarmMaxNum) {
        // Each int is boxed into the list in array order, and duplicates are kept. A null array
        // throws NullPointerException here.
        for (int i = 0; i < supportedAudioTypeList.length; i++) {
            mSupportedAudioTypeList.add(supportedAudioTypeList[i]);
        }
        this.mIsSupportEventSeparateAudioAlarm = isSupportEventSeparateAudioAlarm;
        this.mIsSupportUserDefAudioAlarm = IsSupportUserDefAudioAlarm;
        this.mUserDefAudioAlarmMaxNum = userDefAudioAlarmMaxNum;
    }

    public List<Integer> getSupportedAudioTypeList() {
        return mSupportedAudioTypeList;
    }

    public boolean IsSupportEventSeparateAudioAlarm() {
        return mIsSupportEventSeparateAudioAlarm;
    }

    public boolean IsSupportUserDefAudioAlarm() {
        return mIsSupportUserDefAudioAlarm;
    }

    public int getUserDefAudioAlarmMaxNum() {
        // Any stored value of zero or below falls back to 3, so 0 or -2 gives 3 while 5 gives 5.
        // toString still prints the raw stored value.
        return mUserDefAudioAlarmMaxNum > 0 ? mUserDefAudioAlarmMaxNum : 3;
    }

    @Override
    public String toString() {
        return "AlarmAudioTypeCapabilityBean{" +
                "mSupportedAudioTypeList=" + mSupportedAudioTypeList +
                ", mIsSupportEventSeparateAudioAlarm=" + mIsSupportEventSeparateAudioAlarm +
                ", mIsSupportUserDefAudioAlarm=" + mIsSupportUserDefAudioAlarm +
                ", mUserDefAudioAlarmMaxNum=" + mUserDefAudioAlarmMaxNum +
                '}';
    }
}
