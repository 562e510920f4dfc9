/*
 * Path tour settings: an enable switch, preset IDs with matching stay times, park enable and park
 * time, a list of time-window plans, and whether tour status can be read. The two field
 * constructors keep the caller's arrays and list by reference, the copy constructor makes fresh
 * arrays, and getDefault builds a disabled, empty instance. getActivePresetCount checks the tour's
 * preset IDs against a list of existing presets.
 */
package com.jaltatia.tpplayexport.bean;

import java.util.ArrayList;
import java.util.Arrays;

public class IPCPathTourInfo {

    // 路径巡航开关
    public boolean mEnable;
    /**
     * Starts true; only the seven-argument constructor and the copy constructor change it.
     */
    public boolean mIsSupportGetPathTourStatus = true;
    // 路径巡航包含的预置点ID
    public int[] mPresetIDs;
    // 预置点ID对应的驻留时间
    public int[] mPresetStayTime;
    public boolean mParkEnable;
    public int mParkTime;
    public ArrayList<PanoramaMultiPointRecordBean> mTourPlanList;

    /**
     * The arrays and list are stored as given, so later changes by the caller show through here.
     */
    public IPCPathTourInfo(boolean enable, int[] presetIDs, int[] presetStayTime, boolean parkEnable, int parkTime,
                           ArrayList<PanoramaMultiPointRecordBean> tourPlanList) {
        mEnable = enable;
        mPresetIDs = presetIDs;
        mPresetStayTime = presetStayTime;
        mParkEnable = parkEnable;
        mParkTime = parkTime;
        mTourPlanList = tourPlanList;
    }

    public static IPCPathTourInfo getDefault() {
        // Uses empty arrays and an empty list rather than null, so the copy constructor can be
        // applied to the result.
        return new IPCPathTourInfo(false, new int[0], new int[0], false, 0, new ArrayList<>());
    }

    /**
     * Counts the tour's preset IDs that appear in presetList, ending each inner scan at the first
     * match; a repeated tour ID counts each time. Example: IDs {1, 2, 5} against presets {1, 5, 7}
     * give 2. A null ID array gives 0 without touching presetList.
     */
    public int getActivePresetCount(ArrayList<PresetBean> presetList) {
        if (mPresetIDs == null) {
            return 0;
        }

        int activePresetCount = 0;
        for (int pathTourPresetID : mPresetIDs) {
            for (int i = 0; i < presetList.size(); i++) {
                if (pathTourPresetID == presetList.get(i).getPresetID()) {
                    activePresetCount++;
                    break;
                }
            }
        }

        return activePresetCount;
    }

    @Override
    public String toString() {
        return "IPCPathTourInfo {" +
                "mEnabled=" + mEnable +
                ", mPresetIDs=" + Arrays.toString(mPresetIDs) +
                ", mPresetStayTimes: " + Arrays.toString(mPresetStayTime) +
                ", mParkEnable: " + mParkEnable +
                ", mParkTime: " + mParkTime +
                '}';
    }

    public IPCPathTourInfo(boolean isSupportGetPathTourStatus, boolean enable, int[] presetIDs, int[] presetStayTime, boolean parkEnable, int parkTime,
                           ArrayList<PanoramaMultiPointRecordBean> tourPlanList) {
        mIsSupportGetPathTourStatus = isSupportGetPathTourStatus;
        mEnable = enable;
        mPresetIDs = presetIDs;
        mPresetStayTime = presetStayTime;
        mParkEnable = parkEnable;
        mParkTime = parkTime;
        mTourPlanList = tourPlanList;
    }

    /**
     * The arrays are deep-copied, so other's arrays must be non-null. The list is new but holds the
     * same bean objects. A null list becomes empty.
     */
    public IPCPathTourInfo(IPCPathTourInfo other) {
        mEnable = other.mEnable;
        mParkTime = other.mParkTime;
        mParkEnable = other.mParkEnable;

        mPresetIDs = new int[other.mPresetIDs.length];
        System.arraycopy(other.mPresetIDs, 0, mPresetIDs, 0, mPresetIDs.length);

        mPresetStayTime = new int[other.mPresetStayTime.length];
        System.arraycopy(other.mPresetStayTime, 0, mPresetStayTime, 0, mPresetStayTime.length);

        mTourPlanList = new ArrayList<>();
        if (other.mTourPlanList != null) {
            mTourPlanList.addAll(other.mTourPlanList);
        }

        mIsSupportGetPathTourStatus = other.mIsSupportGetPathTourStatus;
    }
}
