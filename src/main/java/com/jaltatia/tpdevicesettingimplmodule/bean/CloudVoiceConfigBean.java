/*
 * Describes the audio settings of a cloud voice: format name, sample rate, bit width, channel and
 * a usage string, with default values kept as constants. getDefault builds the default
 * configuration, and setters change single fields afterwards.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

public class CloudVoiceConfigBean {
    public static final int DEFAULT_BIT_WIDTH = 16;
    public static final int DEFAULT_CHANNEL = 0;
    public static final String DEFAULT_FORMAT = "alaw";
    public static final int DEFAULT_SAMPLE_RATE = 8000;
    public static final String DEFAULT_USAGE = "0";
    /**
     * SAMPLE_RATE_16K and this usage string are further values for mSampleRate and mUsage, besides
     * the defaults.
     */
    public static final String DOORBELL_INDOOR_RINGTONE_USAGE = "2";
    public static final int SAMPLE_RATE_16K = 16000;
    private int mBitWidth;
    private int mChannel;
    private String mFormat;
    private int mSampleRate;
    private String mUsage;

    public CloudVoiceConfigBean(String format, int sampleRate, int bitWidth, int channel, String usage) {
        this.mFormat = format;
        this.mSampleRate = sampleRate;
        this.mBitWidth = bitWidth;
        this.mChannel = channel;
        this.mUsage = usage;
    }

    public static CloudVoiceConfigBean getDefault() {
        // Passes literals equal to DEFAULT_SAMPLE_RATE, DEFAULT_BIT_WIDTH, DEFAULT_CHANNEL and
        // DEFAULT_USAGE instead of the constants, so changing one of those constants alone does
        // not change this result. The result is "alaw", 8000, 16, 0, "0".
        return new CloudVoiceConfigBean(DEFAULT_FORMAT, 8000, 16, 0, "0");
    }

    public int getBitWidth() {
        return this.mBitWidth;
    }

    public int getChannel() {
        return this.mChannel;
    }

    public String getFormat() {
        return this.mFormat;
    }

    public int getSampleRate() {
        return this.mSampleRate;
    }

    public String getUsage() {
        return this.mUsage;
    }

    public void setBitWidth(int bitWidth) {
        this.mBitWidth = bitWidth;
    }

    public void setChannel(int channel) {
        this.mChannel = channel;
    }

    public void setFormat(String format) {
        this.mFormat = format;
    }

    public void setSampleRate(int sampleRate) {
        this.mSampleRate = sampleRate;
    }

    public void setUsage(String usage) {
        this.mUsage = usage;
    }

    @Override
    public String toString() {
        // The printed form leaves out mUsage, so two configs that differ only in usage print the
        // same.
        return "{mFormat:" + mFormat + ", mSampleRate:" + mSampleRate + ", mBitWidth:" + mBitWidth + ", mChannel:" + mChannel + "}";
    }
}
