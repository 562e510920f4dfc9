/*
 * Draws a fixed-size overlay with colour gradients fading in from its left and right edges and an
 * icon in each corner. Its size comes only from setRectSize, because onMeasure ignores the
 * parent's constraints, so the view measures 0 by 0 until setRectSize is called. setRectSize marks
 * the gradients as stale, and onDraw rebuilds them from the current width before painting.
 */
package com.jaltatia.tpplayimplement.ui.preview.panorama;

import androidx.core.content.ContextCompat;
import com.melsaro.ipc.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.jaltatia.phone.screen.TPScreenUtils;



public class PanoramaSettingRectView extends View {

    public LinearGradient leftGradient, rightGradient;
    /**
     * Converted from dp in initResources. They set the corner icon offsets and, with
     * gradientWidth, the width of each edge band.
     */
    public int verticalPadding = 0, horizontalPadding = 0;
    public int gradientWidth;
    public Paint leftPaint, rightPaint;
    public int viewWidth, viewHeight;

    public Bitmap topLeftIcon, bottomLeftIcon;
    public Bitmap topRightIcon, bottomRightIcon;

    public final int[] gradientColors = new int[2];
    public final float[] gradientStops = new float[2];

    public boolean gradientPending = true;

    public PanoramaSettingRectView(Context context) {
        super(context);
        initResources(context);
    }

    public PanoramaSettingRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public final void initResources(Context context) {
        verticalPadding = TPScreenUtils.dp2px(8, context);
        horizontalPadding = TPScreenUtils.dp2px(16, context);
        gradientWidth = TPScreenUtils.dp2px(64, context);
        leftPaint = new Paint();
        rightPaint = new Paint();
        gradientColors[0] = ContextCompat.getColor(context, R.color.edgeGradientStart);
        gradientStops[0] = 0f;
        gradientColors[1] = ContextCompat.getColor(context, R.color.edgeGradientEnd);
        gradientStops[1] = 1f;
        bottomLeftIcon = BitmapFactory.decodeResource(getResources(), R.drawable.corner_bottom_left);
        topLeftIcon = BitmapFactory.decodeResource(getResources(), R.drawable.corner_top_left);
        topRightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.corner_top_right);
        bottomRightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.corner_bottom_right);
    }

    /**
     * requestLayout makes onMeasure pick up the new size, and invalidate forces the redraw that
     * rebuilds the shaders.
     */
    public void setRectSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        gradientPending = true;
        requestLayout();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shaders are built on the first draw after setRectSize(), when getWidth() is known, so a
        // new width rebuilds them.
        if (gradientPending) {
            leftGradient = new LinearGradient(0, 0, gradientWidth, 0,
                    gradientColors, gradientStops, Shader.TileMode.CLAMP);
            leftPaint.setShader(leftGradient);
            // This gradient runs from the right edge inward, so the start colour sits on both
            // outer edges.
            rightGradient = new LinearGradient(getWidth(), 0, getWidth() - gradientWidth, 0,
                    gradientColors, gradientStops, Shader.TileMode.CLAMP);
            rightPaint.setShader(rightGradient);
            gradientPending = false;
        }

        // The bands use viewHeight, while the icons use getHeight(). After measuring, the two are
        // equal.
        canvas.drawRect(0, 0, gradientWidth, viewHeight, leftPaint);
        canvas.drawRect(getWidth() - gradientWidth, 0, getWidth(), viewHeight, rightPaint);

        // At a density of 2, verticalPadding is 16 and horizontalPadding is 32. On a 400-px-high
        // view the top icons sit at y 8 and the bottom icons at 400 - 32 - 8 = 360. The right
        // icons sit at x = width - 64.
        canvas.drawBitmap(topLeftIcon, horizontalPadding, verticalPadding / 2, null);
        canvas.drawBitmap(bottomLeftIcon, horizontalPadding, getHeight() - horizontalPadding - verticalPadding / 2, null);
        canvas.drawBitmap(topRightIcon, getWidth() - horizontalPadding * 2, verticalPadding / 2, null);
        canvas.drawBitmap(bottomRightIcon, getWidth() - horizontalPadding * 2, getHeight() - horizontalPadding - verticalPadding / 2, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses only the size from setRectSize, whatever the parent allows.
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
