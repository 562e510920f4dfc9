package com.jaltatia.media.common;

/**
 * When and how the play rate is reported: the report interval, the window (start and end time)
 * in which frames are counted, and the percentage of low-FPS time that counts as low.
 */
public class PlayRateStatisticRule {
    public int mReportInterval;
    public int mReportStartTime;
    public int mReportEndTime;
    public int mLowFPSPercent;
}
