/*
 * An immutable rectangle: the constructor stores x, y, width and height, and only getters read
 * them back.
 */
package com.jaltatia.ipc.bean;

public class RegionInfo {
    private int mXCoor;
    private int mYCoor;
    private int mWidth;
    private int mHeight;

    /**
     * No range check, so negative or zero sizes are stored as given.
     */
    public RegionInfo(int xCoor, int yCoor, int width, int height) {
        mXCoor = xCoor;
        mYCoor = yCoor;
        mWidth = width;
        mHeight = height;
    }

    public int getXCoor() {
        return mXCoor;
    }

    public int getYCoor() {
        return mYCoor;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
