/*
 * Holds a playback scale as a numerator and denominator pair; both are stored as given, with no
 * reduction, zero check or division here.
 */
package com.jaltatia.tplibcomm.bean;

public class PlaybackScaleBean {
    private int mNumerator;
    private int mDenominator;

    public PlaybackScaleBean(int numerator, int denominator) {
        mNumerator = numerator;
        mDenominator = denominator;
    }

    public int getDenominator() {
        return mDenominator;
    }

    public int getNumerator() {
        return mNumerator;
    }

    public void setDenominator(int denominator) {
        mDenominator = denominator;
    }

    public void setNumerator(int numerator) {
        mNumerator = numerator;
    }
}
