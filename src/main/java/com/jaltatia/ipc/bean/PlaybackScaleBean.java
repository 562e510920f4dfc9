/*
 * Holds a playback speed as a numerator over a denominator, both plain ints with no check. A ratio
 * of 2 to 1 plays fast and 1 to 2 plays slow.
 */
package com.jaltatia.ipc.bean;

/**
 * 回放倍速信息
 */
public class PlaybackScaleBean {
    private int mNumerator; // 分子大于分母 表示快放  反之表示慢放
    private int mDenominator;

    public PlaybackScaleBean(int numerator, int denominator) {
        mNumerator = numerator;
        mDenominator = denominator;
    }

    public int getNumerator() {
        return mNumerator;
    }

    public void setNumerator(int numerator) {
        mNumerator = numerator;
    }

    public int getDenominator() {
        return mDenominator;
    }

    public void setDenominator(int denominator) {
        mDenominator = denominator;
    }
}
