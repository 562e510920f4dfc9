/*
 * Image view that clips its drawing to a rounded rectangle before the image is drawn. The radius
 * comes from the cornerRadius attribute, falls back to the ui_round_image_corner_radius dimension,
 * or is set by the int constructor. onLayout caches the view size, which onDraw uses to build the
 * clip path.
 */
package com.jaltatia.uifoundation.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

import com.jaltatia.uifoundation.R;

public class RoundImageView extends AppCompatImageView {
    /**
     * Both sizes stay 0 until the first layout, so onDraw draws unclipped until then.
     */
    float viewWidth;
    float viewHeight;
    private float cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // The dimension is read first so the styled attribute lookup has a fallback value.
        this.cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.ui_round_image_corner_radius);
        if (typedArray != null) {
            this.cornerRadius = typedArray.getDimension(R.styleable.RoundImageView_cornerRadius, this.cornerRadius);
            typedArray.recycle();
        }
    }

    public RoundImageView(Context context, int cornerRadius) {
        // The chained constructors run with null attributes, so the dimension default is set first
        // and then replaced by this radius.
        this(context);
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clip the drawing area to a rectangle with rounded corners.
        if (this.viewWidth > this.cornerRadius && this.viewHeight > this.cornerRadius) {
            Path clipPath = new Path();
            // The path runs clockwise from the top edge. Each arcTo sweeps 90 degrees inside a 2r
            // square in one corner, and with width 100 and r 20 the top-right square is (60, 0,
            // 100, 40).
            clipPath.moveTo(this.cornerRadius, 0.0f);
            clipPath.lineTo(this.viewWidth - this.cornerRadius, 0.0f);
            clipPath.arcTo(new RectF(this.viewWidth - (this.cornerRadius * 2.0f), 0.0f, this.viewWidth, this.cornerRadius * 2.0f), 270.0f, 90.0f);
            clipPath.lineTo(this.viewWidth, this.viewHeight - this.cornerRadius);
            clipPath.arcTo(new RectF(this.viewWidth - (this.cornerRadius * 2.0f), this.viewHeight - (this.cornerRadius * 2.0f), this.viewWidth, this.viewHeight), 0.0f, 90.0f);
            clipPath.lineTo(this.cornerRadius, this.viewHeight);
            clipPath.arcTo(new RectF(0.0f, this.viewHeight - (this.cornerRadius * 2.0f), this.cornerRadius * 2.0f, this.viewHeight), 90.0f, 90.0f);
            clipPath.lineTo(0.0f, this.cornerRadius);
            clipPath.arcTo(new RectF(0.0f, 0.0f, this.cornerRadius * 2.0f, this.cornerRadius * 2.0f), 180.0f, 90.0f);
            // The clip is set before super.onDraw, so the image is drawn inside the rounded shape.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
