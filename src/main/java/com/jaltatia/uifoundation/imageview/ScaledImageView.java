/*
 * Makes this image view's height a fixed fraction of the width its parent gives it, for every
 * width spec. A new ratio from setHeightRatio triggers a fresh layout pass, and onMeasure then
 * derives the height from the width.
 */
package com.jaltatia.uifoundation.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose height follows its width at a fixed ratio (height / width, 9/16 unless set),
 * so thumbnails keep the picture's shape in any column width.
 */
public class ScaledImageView extends AppCompatImageView {

    /**
     * Height divided by width, so 9/16 gives a wide shape. It stays positive, because the setter
     * ignores zero and negative values.
     */
    private float heightRatio = 9f / 16f;

    public ScaledImageView(Context context) {
        super(context);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeightRatio(float heightRatio) {
        // A non-positive ratio is ignored, and so is an unchanged one, so requestLayout runs only
        // when the shape really changes.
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
        // Only the width's size is read: the height spec and both modes are ignored, and a width
        // size of 0 gives a height of 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For a width of 320 and the default ratio: 320 × 0.5625 = 180.
        int height = Math.round(width * heightRatio);
        // Both sizes are passed as EXACTLY, so the image view lays out at exactly width × ratio,
        // whatever the layout params ask.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
