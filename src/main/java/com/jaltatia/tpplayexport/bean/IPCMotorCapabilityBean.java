/*
 * Snapshot of a motor's abilities: three support flags for scan tour, multi-point tour and
 * panorama, a picture count, an overlap width percentage, a panorama x-coordinate start and end,
 * and two distortion correction coefficients. The constructor sets every field once, and getters
 * return the numeric values; the three flags have no getter here. toString joins all nine values
 * into one line for logging.
 */
package com.jaltatia.tpplayexport.bean;

public class IPCMotorCapabilityBean {
    /**
     * These fields have no access modifier, so any class in this package can read and write them
     * directly, even though the constructor is the only setup shown.
     */
    boolean mIsSupportScanTour;
    boolean mIsSupportMultiPointTour;
    boolean mIsSupportPanorama;
    int mPictureNum;
    double mOverlapWidthPercent;
    int mPanoramaXCoordStart;
    int mPanoramaXCoordEnd;
    double mDistortionCorrectionK1;
    double mDistortionCorrectionK2;

    public IPCMotorCapabilityBean(boolean isSupportScanTour,
                                  boolean isSupportMultiPointTour,
                                  boolean isSupportPanorama,
                                  int pictureNum,
                                  double mOverlapWidthPercent,
                                  int panoramaXCoordStart,
                                  int panoramaXCoordEnd,
                                  double distortionCorrectionK1,
                                  double distortionCorrectionK2) {
        this.mIsSupportScanTour = isSupportScanTour;
        this.mIsSupportMultiPointTour = isSupportMultiPointTour;
        this.mIsSupportPanorama = isSupportPanorama;
        this.mPictureNum = pictureNum;

        // The parameter shares the field's name, so this. is what makes the assignment reach the
        // field rather than reassign the parameter to itself.
        this.mOverlapWidthPercent = mOverlapWidthPercent;
        this.mPanoramaXCoordStart = panoramaXCoordStart;
        this.mPanoramaXCoordEnd = panoramaXCoordEnd;

        this.mDistortionCorrectionK1 = distortionCorrectionK1;
        this.mDistortionCorrectionK2 = distortionCorrectionK2;
    }

    public double getDistortionCorrectionK1() {
        return mDistortionCorrectionK1;
    }

    public double getDistortionCorrectionK2() {
        return mDistortionCorrectionK2;
    }

    public double getOverlapWidthPercent() {
        return mOverlapWidthPercent;
    }

    public int getPanoramaXCoordEnd() {
        return mPanoramaXCoordEnd;
    }

    public int getPanoramaXCoordStart() {
        return mPanoramaXCoordStart;
    }

    public int getPictureNum() {
        return mPictureNum;
    }

    @Override
    public String toString() {
        return "IPCMotorCapabilityBean {" +
                "ScanTour= " + mIsSupportScanTour +
                ", MultiPointTour=" + mIsSupportMultiPointTour +
                ", Panorama=" + mIsSupportPanorama +
                ", PictureNumber=" + mPictureNum +
                ", mOverlapWidthPercent=" + mOverlapWidthPercent +
                ", mPanoramaXCoordStart=" + mPanoramaXCoordStart +
                ", mPanoramaXCoordEnd=" + mPanoramaXCoordEnd +
                ", mDistortionCorrectionK1=" + mDistortionCorrectionK1 +
                ", mDistortionCorrectionK1=" + mDistortionCorrectionK2 +
                '}';

    }
}
