/*
 * Holds an offline-alarm setting (an enabled flag, an all-time flag and a list of time plans) and
 * passes it between Android components as a Parcelable. getDefault builds an enabled setting with
 * one default plan. getBeanForUI returns a copy whose plan list can be edited without changing
 * this one. hasGetData travels through copies and parcels but is false unless passed in.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.ipc.bean.PlanBean;

import java.util.ArrayList;

public class DeviceOfflineAlarmBean implements Parcelable {
    private boolean enable;
    private boolean isAlltime;
    private ArrayList<PlanBean> timePlans;

    /**
     * Settable only through the four-argument constructor or a parcel; the three-argument
     * constructor leaves it false.
     */
    private boolean hasGetData;

    public DeviceOfflineAlarmBean(boolean enable, boolean isAlltime, ArrayList<PlanBean> timePlans) {
        this.enable = enable;
        this.isAlltime = isAlltime;
        this.timePlans = timePlans;
    }

    public DeviceOfflineAlarmBean(boolean enable, boolean isAlltime, ArrayList<PlanBean> timePlans, boolean hasGetData) {
        this.enable = enable;
        this.isAlltime = isAlltime;
        this.timePlans = timePlans;
        this.hasGetData = hasGetData;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: enable, all-time, plans,
     * then hasGetData. Changing one side without the other shifts every later value.
     */
    public DeviceOfflineAlarmBean(Parcel in) {
        enable = in.readByte() != 0;
        isAlltime = in.readByte() != 0;
        timePlans = in.createTypedArrayList(PlanBean.CREATOR);
        hasGetData = in.readByte() != 0;
    }

    public static DeviceOfflineAlarmBean getDefault(){
        PlanBean anyPlan = new PlanBean();
        anyPlan.setDefaultPlan();
        ArrayList<PlanBean> planList = new ArrayList<>();
        planList.add(anyPlan);
        return new DeviceOfflineAlarmBean(true, false, planList, true);
    }

    public static final Creator<DeviceOfflineAlarmBean> CREATOR = new Creator<DeviceOfflineAlarmBean>() {
        @Override
        public DeviceOfflineAlarmBean createFromParcel(Parcel in) {
            return new DeviceOfflineAlarmBean(in);
        }

        @Override
        public DeviceOfflineAlarmBean[] newArray(int size) {
            return new DeviceOfflineAlarmBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies the list but not the PlanBean objects, so edits to a plan inside the copy are visible
     * here too. A null plan list throws NullPointerException.
     */
    public DeviceOfflineAlarmBean getBeanForUI(){
        ArrayList<PlanBean> planList = new ArrayList<>(timePlans);
        return new DeviceOfflineAlarmBean(enable, isAlltime, planList, hasGetData);
    }

    public ArrayList<PlanBean> getTimePlans() {
        return timePlans;
    }

    public boolean hasGetData() {
        return hasGetData;
    }

    public boolean hasSetBefore() {
        return timePlans != null && !timePlans.isEmpty();
    }

    public boolean isAlltime() {
        return isAlltime;
    }

    /**
     * True only for exactly one plan whose isDefault() returns true; a null list, no plans or two
     * plans give false.
     */
    public boolean isDefaultTimePlan() {
        if (timePlans != null && timePlans.size() == 1) {
            return timePlans.get(0).isDefault();
        }
        return false;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAlltime(boolean alltime) {
        isAlltime = alltime;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setTimePlans(ArrayList<PlanBean> timePlans) {
        this.timePlans = timePlans;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeByte((byte) (isAlltime ? 1 : 0));
        dest.writeTypedList(timePlans);
        dest.writeByte((byte) (hasGetData ? 1 : 0));
    }
}
