/*
 * Holds the light and image features a camera reports, as boolean flags plus one night-vision
 * bitmask. The infrared, white-light and MD queries test the mask bits first. When the mask is 0
 * they fall back to the lamp flags, so a device that reports no mask still gets modes inferred
 * from which lamps it has. Values come from the nine-argument constructor or the setters, and
 * every derived check is recomputed on each call.
 */
package com.jaltatia.tplibcomm.bean;

/**
 * the basic capability of IPC lights
 */
public class LampCapabilityBean {

    /**
     * bit0->1
     */
    public static final int NIGHT_VISION_MODE_MASK_INF = 0x01;
    /**
     * bit1->1
     */
    public static final int NIGHT_VISION_MODE_MASK_MD = 0x02;
    /**
     * bit2->1
     */
    public static final int NIGHT_VISION_MODE_MASK_WTL = 0x04;
    /**
     * bit3->1
     */
    public static final int NIGHT_VISION_MODE_MASK_AUTO = 0x08;
    public static final String NIGHT_VISION_MODE_MASK_INF_STR = "inf_night_vision";
    public static final String NIGHT_VISION_MODE_MASK_MD_STR = "md_night_vision";
    public static final String NIGHT_VISION_MODE_MASK_WTL_STR = "wtl_night_vision";
    public static final String NIGHT_VISION_MODE_MASK_AUTO_STR = "auto";
    private boolean mIsSupportImageCapability;
    // Support infrared lamp
    private boolean mIsSupportInfraredLamp;
    // Support white lamp
    private boolean mIsSupportWhiteLamp;
    // Support smart white lamp
    private boolean mIsSupportSmartWhiteLamp;
    /**
     * <p>Is Support SmartWtl DigitalLevel</p>
     */
    private boolean mIsSupportSmartWtlDigitalLevel;
    /**
     * <p>Support Full-color people enhancement</p>
     */
    private boolean mIsSupportFullColorPeopleEnhance;
    /**
     * Bitmask of the NIGHT_VISION_MODE_MASK_* bits, for example 0x05 sets the infrared and
     * white-light bits. A value of 0 switches the infrared, white-light and MD checks to their
     * lamp-flag fallbacks.
     */
    private int mSupportedNightVision;
    /**
     * <p>Is Support IR screen exposure control</p>
     */
    private boolean mIsSupportIRExposureControl;

    /**
     * <p>Is scene/figure parameters are saved independently</p>
     */
    private boolean mIsSupportSceneParameterIndependent;

    public LampCapabilityBean() {

    }

    /**
     * Arguments map one-to-one onto the fields in declaration order. The no-argument constructor
     * instead leaves every flag false and the mask 0.
     */
    public LampCapabilityBean(boolean isSupportImageCapability,boolean isSupportInfraredLamp,boolean isSupportWhiteLamp,boolean isSupportSmartWhiteLamp
                              ,boolean isSupportSmartWtlDigitalLevel,boolean isSupportFullColorPeopleEnhance,int supportedNightVision,boolean isSupportIRExposureControl,
                              boolean isSupportSceneParameterIndependent) {
        mIsSupportImageCapability = isSupportImageCapability;
        mIsSupportInfraredLamp = isSupportInfraredLamp;
        mIsSupportWhiteLamp = isSupportWhiteLamp;
        mIsSupportSmartWhiteLamp = isSupportSmartWhiteLamp;
        mIsSupportSmartWtlDigitalLevel = isSupportSmartWtlDigitalLevel;
        mIsSupportFullColorPeopleEnhance = isSupportFullColorPeopleEnhance;
        mSupportedNightVision = supportedNightVision;
        mIsSupportIRExposureControl = isSupportIRExposureControl;
        mIsSupportSceneParameterIndependent = isSupportSceneParameterIndependent;
    }

    public boolean isOnlySupportSingleLamp() {
        // Exclusive-or of the infrared and white lamp flags: true when exactly one is set, false
        // when both or neither are.
        return !mIsSupportInfraredLamp && mIsSupportWhiteLamp || mIsSupportInfraredLamp && !mIsSupportWhiteLamp;
    }

    public boolean isSupportAtLeastTwoNightVision() {
        // True when any two of infrared, white light and MD hold; the first clause, all three, is
        // already covered by the pairs. Example: mask 0x05 gives infrared and white light, so
        // true. Mask 0 with both lamps gives all three through the fallbacks, also true. Mask 0x08
        // is non-zero, so there is no fallback, and it sets none of the three bits, giving false.
        return (isSupportInfNightVision() && isSupportWtlNightVision() && isSupportMdNightVision())
                || (isSupportInfNightVision() && isSupportWtlNightVision()) ||
                (isSupportInfNightVision() && isSupportMdNightVision()) ||
                (isSupportWtlNightVision() && isSupportMdNightVision());
    }

    /**
     * Whether to support auto night vision
     *
     * @return support
     */
    public boolean isSupportAutoNightVision() {
        // Unlike the other mode checks this has no lamp-flag fallback, so a mask of 0 always
        // yields false.
        return (mSupportedNightVision & NIGHT_VISION_MODE_MASK_AUTO) != 0;
    }

    public boolean isSupportFullColorPeopleEnhance() {
        return mIsSupportFullColorPeopleEnhance;
    }

    public boolean isSupportIRExposureControl() {
        return mIsSupportIRExposureControl;
    }

    public boolean isSupportImageCapability() {
        return mIsSupportImageCapability;
    }

    public boolean isSupportInfNightVision() {
        // Example: mask 0 with an infrared lamp gives true. Mask 0x02 with an infrared lamp gives
        // false, because any non-zero mask disables the fallback.
        return (mSupportedNightVision & NIGHT_VISION_MODE_MASK_INF) != 0 || (mSupportedNightVision == 0 && isSupportInfraredLamp());
    }

    public boolean isSupportInfraredLamp() {
        return mIsSupportInfraredLamp;
    }

    public boolean isSupportMdNightVision() {
        // With a mask of 0 this needs both the infrared and the white lamp flag; either lamp alone
        // gives false.
        return (mSupportedNightVision & NIGHT_VISION_MODE_MASK_MD) != 0 || (mSupportedNightVision == 0 && isSupportInfraredLamp() && isSupportWhiteLamp());
    }

    public boolean isSupportSceneParameterIndependent() {
        return mIsSupportSceneParameterIndependent;
    }

    public boolean isSupportSmartWhiteLamp() {
        return mIsSupportSmartWhiteLamp;
    }

    public boolean isSupportSmartWtlDigitalLevel() {
        return mIsSupportSmartWtlDigitalLevel;
    }

    public boolean isSupportWhiteLamp() {
        return mIsSupportWhiteLamp;
    }

    public boolean isSupportWtlNightVision() {
        // Example: mask 0x04 gives true whatever the lamp flags are, while mask 0 falls back to
        // the white lamp flag alone.
        return (mSupportedNightVision & NIGHT_VISION_MODE_MASK_WTL) != 0 || (mSupportedNightVision == 0 && isSupportWhiteLamp());
    }

    public void setSupportInfraredLamp(boolean supportInfraredLamp) {
        mIsSupportInfraredLamp = supportInfraredLamp;
    }

    public void setSupportSmartWhiteLamp(boolean supportSmartWhiteLamp) {
        mIsSupportSmartWhiteLamp = supportSmartWhiteLamp;
    }

    public void setSupportSmartWtlDigitalLevel(
            boolean supportSmartWtlDigitalLevel) {
        mIsSupportSmartWtlDigitalLevel = supportSmartWtlDigitalLevel;
    }

    public void setSupportWhiteLamp(boolean supportWhiteLamp) {
        mIsSupportWhiteLamp = supportWhiteLamp;
    }

    /**
     * Changing the mask changes the result of every night-vision query, including whether the
     * lamp-flag fallbacks apply.
     */
    public void setSupportedNightVision(int supportedNightVision) {
        mSupportedNightVision = supportedNightVision;
    }

    @Override
    public String toString() {
        return "LampCapabilityBean{" +
                "mIsSupportImageCapability=" + mIsSupportImageCapability +
                ", mIsSupportInfraredLamp=" + mIsSupportInfraredLamp +
                ", mIsSupportWhiteLamp=" + mIsSupportWhiteLamp +
                ", mIsSupportSmartWhiteLamp=" + mIsSupportSmartWhiteLamp +
                ", mIsSupportSmartWtlDigitalLevel=" + mIsSupportSmartWtlDigitalLevel +
                ", mIsSupportFullColorPeopleEnhance=" + mIsSupportFullColorPeopleEnhance +
                ", mSupportedNightVision=" + mSupportedNightVision +
                ", mIsSupportIRExposureControl=" + mIsSupportIRExposureControl +
                ", mIsSupportSceneParameterIndependent=" + mIsSupportSceneParameterIndependent +
                '}';
    }
}
