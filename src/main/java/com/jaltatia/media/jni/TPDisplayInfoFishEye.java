package com.jaltatia.media.jni;

/**
 * Display information of a fish-eye lens: whether the picture is a full circle, whether the
 * circle centre is calibrated, the ratio of invalid pixels at the rim, and the circle centre and
 * radius in picture pixels. The values are written into the native struct on construction.
 */
public class TPDisplayInfoFishEye extends TPDisplayInfo {

    public final boolean isCircle;
    public final boolean isCenterCalibration;
    public final float invalidPixelRatio;
    public final int circleCenterX;
    public final int circleCenterY;
    public final int radius;

    public TPDisplayInfoFishEye(boolean isCircle, boolean isCenterCalibration, float invalidPixelRatio,
                                int circleCenterX, int circleCenterY, int radius) {
        super(DISPLAY_TYPE_FISH_EYE);
        this.isCircle = isCircle;
        this.isCenterCalibration = isCenterCalibration;
        this.invalidPixelRatio = invalidPixelRatio;
        this.circleCenterX = circleCenterX;
        this.circleCenterY = circleCenterY;
        this.radius = radius;
        nativeSetFishEye(mNativePointer, isCircle, isCenterCalibration, invalidPixelRatio,
                circleCenterX, circleCenterY, radius);
    }

    private static native void nativeSetFishEye(long pointer, boolean isCircle, boolean isCenterCalibration,
                                                float invalidPixelRatio, int centerX, int centerY, int radius);
}
