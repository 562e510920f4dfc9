/*
 * Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, served by JitPack
 * only, not reachable here): a renderer. Called members only; it keeps what the app sets and
 * draws plainly.
 */
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;

/** A chosen value: its x and y, where it is drawn, and its data set. */
public class Highlight {
    private final float x;
    private final float y;
    private float xPx;
    private float yPx;
    private final int dataSetIndex;
    private YAxis.AxisDependency axis;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex, YAxis.AxisDependency axis) {
        this(x, y, dataSetIndex);
        this.xPx = xPx;
        this.yPx = yPx;
        this.axis = axis;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getXPx() {
        return xPx;
    }

    public float getYPx() {
        return yPx;
    }

    public void setDraw(float xPx, float yPx) {
        this.xPx = xPx;
        this.yPx = yPx;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public YAxis.AxisDependency getAxis() {
        return axis;
    }
}
