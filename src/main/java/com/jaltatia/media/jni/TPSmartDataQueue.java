package com.jaltatia.media.jni;

import com.jaltatia.media.common.SmartData;

import java.util.ArrayList;

/**
 * Smart data (detection boxes and the like) that the player queues beside the video frames, by
 * presentation time.
 */
public interface TPSmartDataQueue {

    /** The smart data to show with the frame at startTime. */
    ArrayList<SmartData> getSmartDataList(long startTime);

    void clearSmartDataList();

    /** Drops smart data older than time (in the given time scale). */
    void dropSmartData(long time, int dropMode);
}
