/*
 * Holds a camera's lamp capabilities and white-lamp and night-vision state, set in the
 * constructor; only the white lamp level and the night vision type can change afterwards. The four
 * isSupport*NightVision methods each test one bit of mSupportedNightVision. When that mask is 0,
 * the first three fall back to the infrared and white lamp flags; the auto check has no fallback.
 */
package com.jaltatia.ipc.bean;

public class LampBean {
    /**
     * The mask values are distinct single bits (1, 2, 4, 8), so several modes can be combined with
     * OR in one int.
     */
    public final static int NIGHT_VISION_MODE_MASK_INF = 0b01;
    public final static int NIGHT_VISION_MODE_MASK_MD = 0b10;
    public final static int NIGHT_VISION_MODE_MASK_WTL = 0b100;
    public final static int NIGHT_VISION_MODE_MASK_AUTO = 0b1000;

    private boolean mIsSupportInfraredLamp;
    private boolean mIsSupportWhiteLamp;
    private boolean mIsSupportSmartWhiteLamp;
    private int mWhiteLampMode;
    private int mWhiteLampLevel;
    private int mNightVisionType;
    // 每一个mask标志位对应一种夜视模式
    // 如果该值为0,则根据isSupportInfraredLamp,isSupportWhiteLamp判断
    private int mSupportedNightVision;

    public LampBean(boolean isSupportInfraredLamp, boolean isSupportWhiteLamp, boolean isSupportSmartWhiteLamp, int whiteLampMode, int whiteLampLevel, int nightVisionType, int supportedNightVisionMask) {
        mIsSupportInfraredLamp = isSupportInfraredLamp;
        mIsSupportWhiteLamp = isSupportWhiteLamp;
        mIsSupportSmartWhiteLamp = isSupportSmartWhiteLamp;
        mWhiteLampMode = whiteLampMode;
        mWhiteLampLevel = whiteLampLevel;
        mNightVisionType = nightVisionType;
        mSupportedNightVision = supportedNightVisionMask;
    }

    public boolean isSupportInfraredLamp() {
        return mIsSupportInfraredLamp;
    }

    public boolean isSupportWhiteLamp() {
        return mIsSupportWhiteLamp;
    }

    public boolean isSupportSmartWhiteLamp() {
        return mIsSupportSmartWhiteLamp;
    }

    public int getWhiteLampMode() {
        return mWhiteLampMode;
    }

    public int getWhiteLampLevel() {
        return mWhiteLampLevel;
    }

    public void setWhiteLampLevel(int whiteLampLevel) {
        mWhiteLampLevel = whiteLampLevel;
    }

    public int getNightVisionType() {
        return mNightVisionType;
    }

    public void setNightVisionType(int nightVisionType) {
        mNightVisionType = nightVisionType;
    }

    /**
     * Example: mask 0b0101 makes both the INF and WTL checks true whatever the lamp flags say;
     * mask 0 with infrared true and white false makes only this INF check true.
     */
    public boolean isSupportInfNightVision() {
        return (mSupportedNightVision & NIGHT_VISION_MODE_MASK_INF) != 0 || ((mSupportedNightVision == 0) && isSupportInfraredLamp());
    }

    public boolean isSupportMdNightVision() {
        // The fallback needs both lamps; with mask 0 and only one lamp supported this returns
        // false, and any nonzero mask without bit 2 also returns false.
        return (mSupportedNightVision & NIGHT_VISION_MODE_MASK_MD) != 0 || ((mSupportedNightVision == 0) && isSupportInfraredLamp() && isSupportWhiteLamp());
    }

    /**
     * The fallback uses only the white lamp flag, mirroring the infrared-only fallback of the INF
     * check.
     */
    public boolean isSupportWtlNightVision() {
        return (mSupportedNightVision & NIGHT_VISION_MODE_MASK_WTL) != 0 || ((mSupportedNightVision == 0) && isSupportWhiteLamp());
    }

    /**
     * Without a fallback, a mask of 0 always makes this false even if both lamps are supported.
     */
    public boolean isSupportAutoNightVision() {
        return (mSupportedNightVision & NIGHT_VISION_MODE_MASK_AUTO) != 0;
    }

    @Override
    public String toString() {
        return "LampBean{" +
                "mIsSupportInfraredLamp=" + mIsSupportInfraredLamp +
                ", mIsSupportWhiteLamp=" + mIsSupportWhiteLamp +
                ", mIsSupportSmartWhiteLamp=" + mIsSupportSmartWhiteLamp +
                ", mWhiteLampMode=" + mWhiteLampMode +
                ", mWhiteLampLevel=" + mWhiteLampLevel +
                ", mNightVisionType=" + mNightVisionType +
                ", mSupportedNightVision=" + mSupportedNightVision +
                '}';
    }
}
