/*
 * Serializable holder for a visit alarm setting: an on/off flag plus an integer comparison type,
 * both changeable through setters after construction.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import java.io.Serializable;

public class VisitAlarmConfigBean implements Serializable {
    private boolean mIsEnabled;
    /**
     * Stored exactly as given, with no range check, so any int value passes through the
     * constructor and setter unchanged.
     */
    private int mActiveComparisonType;

    public VisitAlarmConfigBean(boolean isEnabled, int activeComparisonType) {
        mIsEnabled = isEnabled;
        mActiveComparisonType = activeComparisonType;
    }

    public int getActiveComparisonType() {
        return mActiveComparisonType;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setActiveComparisonType(int activeComparisonType) {
        mActiveComparisonType = activeComparisonType;
    }

    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
    }

    @Override
    public String toString() {
        // Prints both fields in one line for logging.
        return "VisitAlarmConfigBean{" +
                "mIsEnabled=" + mIsEnabled +
                ", mActiveComparisonType=" + mActiveComparisonType +
                '}';
    }
}
