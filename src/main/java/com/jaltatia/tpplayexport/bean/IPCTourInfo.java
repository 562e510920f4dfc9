/*
 * Mutable pair of a tour enable flag and an integer tour type, with toString for logging; the
 * class assigns no meaning to type values.
 */
package com.jaltatia.tpplayexport.bean;

public class IPCTourInfo {

    public boolean mEnabled;
    public int mTourType;// 巡航类型

    public IPCTourInfo(boolean enabled, int tourType) {
        this.mEnabled = enabled;
        this.mTourType = tourType;
    }

    @Override
    public String toString() {
        return "IPCTourInfo{" +
                "mEnabled=" + mEnabled +
                ", mTourType=" + mTourType +
                '}';
    }
}
