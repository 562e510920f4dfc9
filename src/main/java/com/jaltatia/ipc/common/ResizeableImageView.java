/*
 * Sizes an image view so its height keeps the drawable's aspect ratio at whatever width the parent
 * offers, and falls back to normal ImageView measuring when no drawable is set.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose measured height follows the drawable's aspect ratio at the
 * measured width.
 */

public class ResizeableImageView extends ImageView {
    public ResizeableImageView(Context context) {
        super(context);
    }

    public ResizeableImageView(Context context, @android.support.annotation.ae AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeableImageView(Context context, @android.support.annotation.ae AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is rounded up. For example, a width of 300 with a 400×300 drawable gives
            // ceil(300·300/400) = 225. The height spec is not consulted on this path.
            int height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
