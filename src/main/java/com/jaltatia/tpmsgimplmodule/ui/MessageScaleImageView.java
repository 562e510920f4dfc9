/*
 * Measures a rounded thumbnail. When neither dimension is exact, it sets an exact width and a 16:9
 * height; if either dimension is exact, the parent's specs pass through unchanged.
 */
package com.jaltatia.tpmsgimplmodule.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.imageview.RoundImageView;

public class MessageScaleImageView extends RoundImageView {
    /**
     * Converts dp to px, rounding to nearest, once at class load using the system density. At
     * density 2, 104 dp becomes 208 px here and 142 dp becomes 284 px below.
     */
    public static final int MIN_WIDTH_PX = (int) ((104f * Resources.getSystem().getDisplayMetrics().density) + 0.5f);
    public static final int LANDSCAPE_WIDTH_PX = (int) ((142f * Resources.getSystem().getDisplayMetrics().density) + 0.5f);

    public MessageScaleImageView(Context context) {
        this(context, null);
    }

    public MessageScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        float width;
        if (TPScreenUtils.isLandscape(this.getContext())) {
            width = LANDSCAPE_WIDTH_PX;
        } else {
            // Portrait width is 38.2% of the screen width, but never below MIN_WIDTH_PX. A 1080 px
            // screen gives 412.56.
            width = Math.max(super.getContext().getResources().getDisplayMetrics().widthPixels * 0.382F, MIN_WIDTH_PX);
        }

        // Without an exact size, use the computed width at a 16:9 ratio.
        if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY);
            // The height is computed from the unrounded width. For 412.56 that gives 232, while
            // the width becomes 412.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * (9.0F / 16)), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
