/*
 * Makes this frame layout's height a fixed fraction of the width its parent gives it. Its children
 * are measured inside that box. setHeightRatio stores a new positive ratio and requests a layout,
 * and onMeasure then turns the width into the height.
 */
package com.jaltatia.uifoundation.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width at a fixed ratio (height / width, 9/16 unless
 * set), e.g. a device cover that keeps the video's shape.
 */
public class ScaledFrameLayout extends FrameLayout {

    /**
     * Height divided by width. The setter keeps it above zero.
     */
    private float heightRatio = 9f / 16f;

    public ScaledFrameLayout(Context context) {
        super(context);
    }

    public ScaledFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeightRatio(float heightRatio) {
        // Zero, negative and unchanged values are ignored, so a layout pass is requested only for
        // a real change.
        if (heightRatio > 0 && heightRatio != this.heightRatio) {
            this.heightRatio = heightRatio;
            requestLayout();
        }
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec and both modes are ignored, so a width size of 0 yields a height of 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With a width of 1080 and the default ratio: 1080 × 0.5625 = 607.5, which Math.round
        // makes 608.
        int height = Math.round(width * heightRatio);
        // EXACTLY on both axes makes the FrameLayout measure its children against this fixed box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
