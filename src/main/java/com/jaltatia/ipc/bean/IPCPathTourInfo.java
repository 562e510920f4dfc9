/*
 * Holds a tour setup: an enabled flag, arrays of preset IDs and stay times, park settings and a
 * list of timed tour plans. It offers a copy constructor and a count of the tour's preset IDs that
 * match a given preset list. It also builds summary text for the tour plans from app string
 * resources.
 */
package com.jaltatia.ipc.bean;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;

import java.util.ArrayList;

public class IPCPathTourInfo {

    public boolean mEnable;
    public int[] mPresetIDs;
    public int[] mPresetStayTime;

    public boolean mParkEnable;
    public int mParkTime;

    public ArrayList<PanoramaMultiPointRecordBean> mTourPlanList;

    public IPCPathTourInfo(boolean enabled, int[] ids, int[] stayTimes, boolean parkEnabled, int parkTime, ArrayList<PanoramaMultiPointRecordBean> tourPlanList) {
        mEnable = enabled;
        mPresetIDs = ids;
        mPresetStayTime = stayTimes;
        mParkEnable = parkEnabled;
        mParkTime = parkTime;
        mTourPlanList = tourPlanList;
    }

    /**
     * Copies both arrays element by element, so edits to the copy's arrays do not reach the
     * source. The new tour plan list holds the same bean objects as the source list. A null source
     * array throws, and a null tour plan list becomes an empty list.
     */
    public IPCPathTourInfo(IPCPathTourInfo copy) {
        mEnable = copy.mEnable;
        mParkTime = copy.mParkTime;
        mParkEnable = copy.mParkEnable;
        mPresetIDs = new int[copy.mPresetIDs.length];
        for (int i = 0; i < mPresetIDs.length; i++) {
            mPresetIDs[i] = copy.mPresetIDs[i];
        }
        mPresetStayTime = new int[copy.mPresetStayTime.length];
        for (int i = 0; i < mPresetStayTime.length; i++) {
            mPresetStayTime[i] = copy.mPresetStayTime[i];
        }
        mTourPlanList = new ArrayList<>();
        if (copy.mTourPlanList != null) {
            mTourPlanList.addAll(copy.mTourPlanList);
        }
    }

    /**
     * Counts each entry of mPresetIDs once if any preset in presetBeans has that ID. With IDs {1,
     * 2, 9} and presets 1 and 2, the result is 2. An ID repeated in mPresetIDs is counted each
     * time it appears.
     */
    public int getActivePresetCount(ArrayList<PresetBean> presetBeans) {
        int count = 0;
        for (int i = 0; i < mPresetIDs.length; i++) {
            for (int j = 0; j < presetBeans.size(); j++) {
                if (mPresetIDs[i] == presetBeans.get(j).getPresetID()) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    public String getTourPlanString() {
       return getTourPlanString(mTourPlanList);
    }

    /**
     * Null or empty gives the unset text. One plan gives the all-day text or that plan's own time
     * string. Two or more give a count text, so three plans format the multi-segment string with
     * 3.
     */
    public static String getTourPlanString(ArrayList<PanoramaMultiPointRecordBean> beans){
        if (beans == null || beans.isEmpty()) {
            return BaseApplication.instance.getString(R.string.common_unset);
        }

        if (beans.size() == 1){
            if (beans.get(0).isAllDay()) {
                return BaseApplication.instance.getString(R.string.cruise_timing_all_day);
            }
            return beans.get(0).getTimeString();
        }else {
            return BaseApplication.instance.getString(R.string.cruise_timing_multi_segment, beans.size());
        }
    }

    @Override
    public String toString() {
        return "IPCPathTourInfo {" +
                "mEnabled=" + mEnable +
                ", mPresetIDs=" + mPresetIDs.toString() +
                ", mPresetStayTimes: " + mPresetStayTime.toString() +
                ", mParkEnable: " + mParkEnable +
                ", mParkTime: " + mParkTime +
                '}';
    }
}
