/*
 * Shows a panorama bitmap at a caller-chosen size inside a horizontal scroll view, with 16dp of
 * padding on each side of the image. The outer view reads the padding in its constructor.
 * showBitmap then adds an inner image view, which takes that padding from the outer instance and
 * measures itself to the given size instead of the parent's limits.
 */
package com.jaltatia.tpplayimplement.ui.preview.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.jaltatia.foundation.ScreenUtils;

public class PanoramaImageHorizontalScrollView extends HorizontalScrollView {

    private static final String TAG = ScrollImageView.class.getSimpleName();

    private int padding;
    private ScrollImageView imageView;

    public PanoramaImageHorizontalScrollView(Context context) {
        super(context);
        configure(context);
    }

    public PanoramaImageHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    private void configure(Context context) {
        this.setHorizontalScrollBarEnabled(false);
        this.setFillViewport(true);
        padding = ScreenUtils.dpToPx(16, context);
    }


    public void showBitmap(@NonNull Bitmap bitmap, int scaleWidth, int scaleHeight) {
        this.imageView = new ScrollImageView(getContext());
        // HorizontalScrollView accepts only one direct child, so showBitmap can be called once per
        // instance.
        this.addView(imageView);
        imageView.showBitmap(bitmap, scaleWidth, scaleHeight);
    }


    public class ScrollImageView extends ImageView {

        private Bitmap bitmap;
        private int width, height;

        public ScrollImageView(Context context) {
            super(context);
            configure(context);
        }

        public ScrollImageView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            configure(context);
        }

        private void configure(Context context) {
            this.bitmap = null;
            // FIT_XY stretches the bitmap to the requested size whatever its actual pixel
            // dimensions are.
            this.setScaleType(ImageView.ScaleType.FIT_XY);
            this.setPadding(padding, 0, padding, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (bitmap == null)
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            else {
                // Padding is added to the width so the scrolled content covers the image plus both
                // margins.
                setMeasuredDimension(width + padding * 2, height);
            }
        }

        public void showBitmap(@NonNull Bitmap bitmap, int scaleWidth, int scaleHeight) {
            this.bitmap = bitmap;
            this.height = scaleHeight;
            this.width = scaleWidth;
            this.setImageBitmap(this.bitmap);
            this.requestLayout();
            this.invalidate();
        }

    }

}
