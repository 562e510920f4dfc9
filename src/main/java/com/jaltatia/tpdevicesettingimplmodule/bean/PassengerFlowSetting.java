/*
 * Converts between the protocol-level PassengerFlow and plain typed fields for an on/off switch,
 * an OSD switch and a counting line from (startX, startY) to (endX, endY). The constructor and
 * update() read values in through the PassengerFlow getters. Setters or initLine then edit the
 * fields. generatePassengerRequestBean() turns them back into a new PassengerFlow request.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow;

public class PassengerFlowSetting {

    private boolean mEnable;

    private boolean mOsdEnable;

    private int mStartX;

    private int mStartY;

    private int mEndX;

    private int mEndY;

    /**
     * Delegates to update. If passengerFlow is null, every field keeps its Java default, so both
     * flags are false and all coordinates are 0.
     */
    public PassengerFlowSetting(PassengerFlow passengerFlow) {
        update(passengerFlow);
    }

    public PassengerFlow generatePassengerRequestBean() {
        PassengerFlow request;
        // Booleans become "on"/"off" and coordinates become decimal strings, so a line from (10,
        // 20) to (300, 40) is sent as "10", "20", "300", "40". The last two constructor arguments
        // are always null here.
        request = new PassengerFlow(mEnable ? "on" : "off",
                                    mOsdEnable ? "on" : "off",
                                    String.valueOf(mStartX),
                                    String.valueOf(mStartY),
                                    String.valueOf(mEndX),
                                    String.valueOf(mEndY),
                null, null);
        return request;
    }

    public int getEndX() {
        return mEndX;
    }

    public int getEndY() {
        return mEndY;
    }

    public int getStartX() {
        return mStartX;
    }

    public int getStartY() {
        return mStartY;
    }

    /**
     * Sets all four coordinates in one call and leaves both enable flags untouched.
     */
    public void initLine(int startX, int startY, int endX, int endY) {
        mStartX = startX;
        mStartY = startY;
        mEndX = endX;
        mEndY = endY;
    }

    public boolean isEnabled() {
        return mEnable;
    }

    public boolean isOsdEnabled() {
        return mOsdEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setEndX(int endX) {
        mEndX = endX;
    }

    public void setEndY(int endY) {
        mEndY = endY;
    }

    public void setOsdEnable(boolean osdEnable) {
        mOsdEnable = osdEnable;
    }

    public void setStartX(int startX) {
        mStartX = startX;
    }

    public void setStartY(int startY) {
        mStartY = startY;
    }

    /**
     * A null argument returns early and keeps the current values, so a missing PassengerFlow never
     * clears existing settings.
     */
    public void update(PassengerFlow passengerFlow) {
        if (passengerFlow == null) {
            return;
        }
        mEnable = passengerFlow.getEnable();
        mOsdEnable = passengerFlow.getOsdEnable();
        mStartX = passengerFlow.getStartX();
        mStartY = passengerFlow.getStartY();
        mEndX = passengerFlow.getEndX();
        mEndY = passengerFlow.getEndY();
    }
}
