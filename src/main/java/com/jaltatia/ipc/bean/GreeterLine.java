/*
 * Mutable start and end coordinates of one line. The no-arg constructor leaves all four values at
 * 0 until init is called, which is how GreeterBean fills it.
 */
package com.jaltatia.ipc.bean;

public class GreeterLine {
    private int mStartX;
    private int mStartY;
    private int mEndX;
    private int mEndY;

    public GreeterLine() {

    }

    public GreeterLine(int startX, int startY, int endX, int endY) {
        init(startX, startY, endX, endY);
    }


    /**
     * Overwrites all four coordinates at once and may be called again to replace them.
     */
    public void init(int startX, int startY, int endX, int endY) {
        mStartX = startX;
        mStartY = startY;
        mEndX = endX;
        mEndY = endY;
    }

    public int getStartX() {
        return mStartX;
    }

    public int getStartY() {
        return mStartY;
    }

    public int getEndX() {
        return mEndX;
    }

    public int getEndY() {
        return mEndY;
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
