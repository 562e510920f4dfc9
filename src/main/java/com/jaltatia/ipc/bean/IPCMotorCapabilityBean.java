/*
 * Snapshot of a motor's capabilities: three support flags, then panorama values (picture count,
 * overlap width percent, an x-coordinate start and end, and two distortion correction
 * coefficients). Every value is set once in the constructor and never changed here. The six
 * numeric values have getters. The three flags have none, so they can only be read through
 * toString or through the package-visible fields by code in this package.
 */
package com.jaltatia.ipc.bean;

public class IPCMotorCapabilityBean {
    boolean mIsSupportScanTour;//是否支持轨迹巡航
    boolean mIsSupportMultiPointTour;//是否支持多点巡航
    boolean mIsSupportPanorama;//是否支持全景模式
    int mPictureNum;
    /**
     * Stored exactly as passed; no scaling or range check is done here.
     */
    double mOverlapWidthPercent;
    int mPanoramaXCoordStart;
    int mPanoramaXCoordEnd;
    /**
     * The two coefficients are kept as doubles and passed through unchanged.
     */
    double mDistortionCorrectionK1;
    double mDistortionCorrectionK2;

    public IPCMotorCapabilityBean(boolean isSupportScanTour,
                                  boolean isSupportMultiPointTour,
                                  boolean isSupportPanorama,
                                  int pictureNum,
                                  double overlapWidthPercent,
                                  int panoramaXCoordStart,
                                  int panoramaXCoordEnd,
                                  double distortionCorrectionK1,
                                  double distortionCorrectionK2) {
        mIsSupportScanTour = isSupportScanTour;
        mIsSupportMultiPointTour = isSupportMultiPointTour;
        mIsSupportPanorama = isSupportPanorama;
        mPictureNum = pictureNum;
        mOverlapWidthPercent = overlapWidthPercent;
        mPanoramaXCoordStart = panoramaXCoordStart;
        mPanoramaXCoordEnd = panoramaXCoordEnd;
        mDistortionCorrectionK1 = distortionCorrectionK1;
        mDistortionCorrectionK2 = distortionCorrectionK2;
    }

    @Override
    public String toString() {
        // The flags are printed under short labels such as ScanTour rather than their field names,
        // while the numeric fields keep their field names.
        return "IPCMotorCapabilityBean {" +
                "ScanTour= " + mIsSupportScanTour +
                ", MultiPointTour=" + mIsSupportMultiPointTour +
                ", Panorama=" + mIsSupportPanorama +
                ", PictureNumber=" + mPictureNum +
                ", mOverlapWidthPercent=" + mOverlapWidthPercent +
                ", mPanoramaXCoordStart=" + mPanoramaXCoordStart +
                ", mPanoramaXCoordEnd=" + mPanoramaXCoordEnd +
                ", mDistortionCorrectionK1=" + mDistortionCorrectionK1 +
                ", mDistortionCorrectionK2=" + mDistortionCorrectionK2 +
                '}';
    }

    public int getPictureNum() {
        return mPictureNum;
    }

    public double getOverlapWidthPercent() {
        return mOverlapWidthPercent;
    }

    public int getPanoramaXCoordStart() {
        return mPanoramaXCoordStart;
    }

    public int getPanoramaXCoordEnd() {
        return mPanoramaXCoordEnd;
    }

    public double getDistortionCorrectionK1() {
        return mDistortionCorrectionK1;
    }

    public double getDistortionCorrectionK2() {
        return mDistortionCorrectionK2;
    }


}
