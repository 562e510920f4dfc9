/*
 * Describes one preset-point recording slot: an active flag, a preset ID, and start and end times.
 * equals and hashCode compare all four fields, but compareTo looks only at the start time. Two
 * unequal beans with the same start time therefore compare as 0, and a sorted set would keep only
 * one of them.
 */
package com.jaltatia.ipc.bean;

import android.support.annotation.NonNull;

/**
 * 全景多点录像bean
 */
public class PanoramaMultiPointRecordBean implements Comparable<PanoramaMultiPointRecordBean> {
    private boolean isActive;
    private int presetId;
    private int startTime;
    private int endTime;

    public PanoramaMultiPointRecordBean(boolean isActive, int presetId, int startTime, int endTime) {
        this.isActive = isActive;
        this.presetId = presetId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public int getPresetId() {
        return presetId;
    }

    public void setPresetId(int presetId) {
        this.presetId = presetId;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * Start and end times are part of equals and hashCode. Changing them while the bean sits in a
     * hash-based collection means the collection can no longer find it.
     */
    public void updateStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void updateEndTime(int endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "PanoramaMultiPointRecordBean{" +
                "isActive=" + isActive +
                ", presetId=" + presetId +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

    @Override
    public int compareTo(@NonNull PanoramaMultiPointRecordBean another) {
        // Integer.compareTo returns the sign of the difference without overflowing. Start times
        // 100 and 40 give a positive result, so earlier starts sort first.
        return Integer.valueOf(getStartTime()).compareTo(another.getStartTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PanoramaMultiPointRecordBean that = (PanoramaMultiPointRecordBean) o;

        if (isActive != that.isActive) return false;
        if (presetId != that.presetId) return false;
        if (startTime != that.startTime) return false;
        return endTime == that.endTime;

    }

    @Override
    public int hashCode() {
        int result = (isActive ? 1 : 0);
        result = 31 * result + presetId;
        result = 31 * result + startTime;
        result = 31 * result + endTime;
        return result;
    }
}
