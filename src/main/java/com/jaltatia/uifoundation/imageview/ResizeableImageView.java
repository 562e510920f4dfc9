/*
 * Makes an image view take its width from the measure spec and a height that keeps the drawable's
 * aspect ratio; without a drawable it measures normally. For example, a 1080 px width with a
 * 400x300 drawable gives ceil(1080 * 300 / 400) = 810.
 */
package com.jaltatia.uifoundation.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ResizeableImageView extends AppCompatImageView {

    public ResizeableImageView(Context context) {
        super(context);
    }

    public ResizeableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            // The height spec is ignored whenever a drawable is present.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;

            float ratio = d.getIntrinsicWidth();
            // A zero intrinsic width leaves the height at 0 instead of dividing by zero.
            if (ratio != 0) {
                height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / ratio);
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
