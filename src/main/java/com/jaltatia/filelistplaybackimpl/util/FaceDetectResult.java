package com.jaltatia.filelistplaybackimpl.util;

/**
 * What the face detector found in a picture: how many faces, whether the one face is usable (large
 * and clear enough), and that face cut out as ARGB_8888 pixels (width * height * 4 bytes).
 */
public class FaceDetectResult {
    private int faceNum;
    private boolean isCorrect;
    private byte[] faceImg;
    private int faceImgWidth;
    private int faceImgHeight;

    public FaceDetectResult() {
    }

    public FaceDetectResult(int faceNum, boolean isCorrect, byte[] faceImg, int faceImgWidth, int faceImgHeight) {
        this.faceNum = faceNum;
        this.isCorrect = isCorrect;
        this.faceImg = faceImg;
        this.faceImgWidth = faceImgWidth;
        this.faceImgHeight = faceImgHeight;
    }

    public int getFaceNum() {
        return faceNum;
    }

    public boolean getIsCorrect() {
        return isCorrect;
    }

    public byte[] getFaceImg() {
        return faceImg;
    }

    public int getFaceImgWidth() {
        return faceImgWidth;
    }

    public int getFaceImgHeight() {
        return faceImgHeight;
    }
}
