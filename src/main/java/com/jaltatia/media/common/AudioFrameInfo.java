package com.jaltatia.media.common;

/**
 * The format and timing of the last audio frame played (or of the silence played in its place):
 * sizes in bytes and samples, PTS with its time scale, start time with its time scale, and the
 * duration in milliseconds.
 */
public class AudioFrameInfo {
    public int mLineSize;
    public int mNumberOfBits;
    public int mNumberOfChannels;
    public int mNumberOfSamples;
    public int mSamplingFrequency;
    public long mPTS;
    public int mPTSTimescale;
    public long mStartTime;
    public int mStartTimescale;
    public int mDuration;
    public boolean bSilence;
}
