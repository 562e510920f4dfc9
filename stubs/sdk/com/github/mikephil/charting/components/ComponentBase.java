/*
 * Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, served by JitPack
 * only, not reachable here): a renderer. Called members only; it keeps what the app sets and
 * draws plainly.
 */
package com.github.mikephil.charting.components;

/** Shared settings of an axis, the legend and the description. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private float xOffset = 5f;
    private float yOffset = 5f;
    private float textSize = 10f;
    private int textColor = 0xFF000000;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setXOffset(float offset) {
        xOffset = offset;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
