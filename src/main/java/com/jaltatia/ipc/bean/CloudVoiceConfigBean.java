/*
 * Describes an audio format as a format name, sample rate, bit width and channel. A factory
 * returns a new instance filled from the DEFAULT_ constants.
 */
package com.jaltatia.ipc.bean;

import android.support.annotation.NonNull;

public class CloudVoiceConfigBean {

    /**
     * Values getDefault uses: format "alaw", sample rate 8000, bit width 16 and channel 0.
     */
    public static final String DEFAULT_FORMAT = "alaw";
    public static final int DEFAULT_SAMPLE_RATE = 8000;
    public static final int DEFAULT_BIT_WIDTH = 16;
    public static final int DEFAULT_CHANNEL = 0;

    private String mFormat;
    private int mSampleRate;
    private int mBitWidth;
    private int mChannel;

    public CloudVoiceConfigBean(String mFormat, int mSampleRate, int mBitWidth, int mChannel) {
        this.mFormat = mFormat;
        this.mSampleRate = mSampleRate;
        this.mBitWidth = mBitWidth;
        this.mChannel = mChannel;
    }


    /**
     * Each call builds a new object, so a caller can change the result through its setters without
     * changing any other default.
     */
    public static CloudVoiceConfigBean getDefault(){
        return new CloudVoiceConfigBean(DEFAULT_FORMAT,DEFAULT_SAMPLE_RATE,DEFAULT_BIT_WIDTH,DEFAULT_CHANNEL);
    }

    public int getBitWidth() {
        return mBitWidth;
    }

    public int getChannel() {
        return mChannel;
    }

    public String getFormat() {
        return mFormat;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public void setBitWidth(int mBitWidth) {
        this.mBitWidth = mBitWidth;
    }

    public void setChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    public void setFormat(String mFormat) {
        this.mFormat = mFormat;
    }

    public void setSampleRate(int mSampleRate) {
        this.mSampleRate = mSampleRate;
    }

    @NonNull
    @Override
    public String toString() {
        // Uses the same key:value style as CloudVoiceBean, which embeds this text when it prints
        // its config.
        return "{" +
                "mFormat:" + mFormat +
                ", mSampleRate:" + mSampleRate +
                ", mBitWidth:" + mBitWidth +
                ", mChannel:" + mChannel +
                '}';
    }
}
