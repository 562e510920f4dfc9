/*
 * Holds one linkage entry: a fixed int id, an enabled flag that can be changed, and an optional
 * array of linked sensor ids.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

public class MultiSensorLinkageBean {
    private final int mID;
    private boolean mEnabled;
    /**
     * Null until setLinkageSensorIdList is called. The array is stored and returned by reference,
     * and toString leaves it out.
     */
    private int[] mLinkageSensorIdList;

    public MultiSensorLinkageBean(int id, boolean enabled) {
        this.mID = id;
        this.mEnabled = enabled;
    }

    public int getID() {
        return this.mID;
    }

    public int[] getLinkageSensorIdList() {
        return this.mLinkageSensorIdList;
    }

    public boolean isEnabled() {
        return this.mEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public void setLinkageSensorIdList(int[] linkage_sensor_channel_list) {
        this.mLinkageSensorIdList = linkage_sensor_channel_list;
    }

    public String toString() {
        return "MultiSensorLinkageBean{mID=" + this.mID + ", mEnabled=" + this.mEnabled + '}';
    }
}
