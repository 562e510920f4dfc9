package com.jaltatia.media.common;

import java.util.ArrayList;

/**
 * What an output reports for audio/video sync: the PTS last played and the duration (audio, ms)
 * or number of frames (video) still buffered, the UTC time of the last video frame, the start
 * times of video (index 0) and audio (index 1), and the smart data cached for coming frames. -1
 * means unknown.
 */
public class SyncInfo {

    private long mAudioPTS;
    private int mAudioBufferedDuration;
    private long mVideoPTS;
    private int mVideoBufferedCount;
    private long mVideoUTC = -1;
    private final long[] mAVStartTime = new long[2];
    private ArrayList<SmartData> mCachedSmartDataList = new ArrayList<>();

    public SyncInfo(long audioPTS, int audioBufferedDuration, long videoPTS, int videoBufferedCount) {
        mAudioPTS = audioPTS;
        mAudioBufferedDuration = audioBufferedDuration;
        mVideoPTS = videoPTS;
        mVideoBufferedCount = videoBufferedCount;
    }

    public synchronized void updateAudioInfo(long pts, int bufferedDuration) {
        mAudioPTS = pts;
        mAudioBufferedDuration = bufferedDuration;
    }

    public synchronized void updateVideoInfo(long pts, long utc, int bufferedCount) {
        mVideoPTS = pts;
        mVideoUTC = utc;
        mVideoBufferedCount = bufferedCount;
    }

    public synchronized long getAudioPTS() {
        return mAudioPTS;
    }

    public synchronized int getAudioBufferedDuration() {
        return mAudioBufferedDuration;
    }

    public synchronized long getVideoPTS() {
        return mVideoPTS;
    }

    public synchronized long getVideoUTC() {
        return mVideoUTC;
    }

    public synchronized int getVideoBufferedCount() {
        return mVideoBufferedCount;
    }

    /** index 0 is video, 1 is audio. */
    public synchronized long getAVStartTime(int index) {
        return mAVStartTime[index];
    }

    public synchronized void setAVStartTime(long startTime, int index) {
        mAVStartTime[index] = startTime;
    }

    public synchronized ArrayList<SmartData> getCachedSmartDataList() {
        return mCachedSmartDataList;
    }

    public synchronized void setCachedSmartDataList(ArrayList<SmartData> list) {
        mCachedSmartDataList = list == null ? new ArrayList<>() : list;
    }

    public synchronized void clearCachedSmartDataInfo() {
        mCachedSmartDataList = new ArrayList<>();
    }
}
