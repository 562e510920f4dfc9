/*
 * Plain holder for the start and end points of the greeter's line, with all four coordinates set
 * together through init.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

public class GreeterLine {
    private int mStartX;
    private int mStartY;
    private int mEndX;
    private int mEndY;

    /**
     * Leaves all coordinates at zero until init is called, as GreeterBean does on the instance it
     * creates.
     */
    public GreeterLine() {
    }

    public GreeterLine(int startX, int startY, int endX, int endY) {
        init(startX, startY, endX, endY);
    }

    public int getEndX() {
        return mEndX;
    }

    public int getEndY() {
        return mEndY;
    }

    public int getStartX() {
        return mStartX;
    }

    public int getStartY() {
        return mStartY;
    }

    public void init(int startX, int startY, int endX, int endY) {
        mStartX = startX;
        mStartY = startY;
        mEndX = endX;
        mEndY = endY;
    }

    @Override
    public String toString() {
        return "GreeterLine{" +
                "mStartX=" + mStartX +
                ", mStartY=" + mStartY +
                ", mEndX=" + mEndX +
                ", mEndY=" + mEndY +
                '}';
    }
}
