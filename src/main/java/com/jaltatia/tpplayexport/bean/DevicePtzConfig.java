/*
 * Immutable set of PTZ limits read through getters: a park minimum and maximum, a maximum number
 * of tour spots, a tour stay-time minimum and maximum, and a maximum number of plans. Every field
 * is final and set once by the constructor.
 */
package com.jaltatia.tpplayexport.bean;

public class DevicePtzConfig {

    private final int mParkMin;
    private final int mParkMax;
    private final int mTourSpotMaxNum;
    private final int mTourStayTimeMin;
    private final int mTourStayTimeMax;
    private final int mPlanSupportMaxNum;

    /**
     * Private, so only code inside this class can create instances; values are stored as given,
     * without checking that each minimum is at most its maximum.
     */
    private DevicePtzConfig(int parkMin,
                            int parkMax,
                            int tourSpotMaxNum,
                            int tourStayTimeMin,
                            int tourStayTimeMax,
                            int planSupportMaxNum) {
        mParkMin = parkMin;
        mParkMax = parkMax;
        mTourSpotMaxNum = tourSpotMaxNum;
        mTourStayTimeMin = tourStayTimeMin;
        mTourStayTimeMax = tourStayTimeMax;
        mPlanSupportMaxNum = planSupportMaxNum;
    }

    public int getParkMax() {
        return mParkMax;
    }

    public int getParkMin() {
        return mParkMin;
    }

    public int getPlanSupportMaxNum() {
        return mPlanSupportMaxNum;
    }

    public int getTourSpotMaxNum() {
        return mTourSpotMaxNum;
    }

    public int getTourStayTimeMax() {
        return mTourStayTimeMax;
    }

    public int getTourStayTimeMin() {
        return mTourStayTimeMin;
    }
}
