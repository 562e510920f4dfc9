/*
 * Draws a circular download indicator with three layers: a thin gray ring, a thicker arc in the
 * theme highlight colour, and a bitmap centred over both. The arc sweeps clockwise from the top in
 * proportion to a 0–100 progress value. The constructors load the start bitmap and build the two
 * paints once. onDraw then paints the ring, the arc and the bitmap in that order, so the bitmap
 * always sits on top. setProgress and setBitmap change this state and call invalidate to schedule
 * a redraw.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;

public class DownloadProgressBar extends View
{
    private static final int RADIUS_DP = 12;
    private static final int BG_RING_COLOR = Color.GRAY;
    private static final int RING_STROKE_WIDTH = 2;
    /**
     * Holds a colour resource id, not a colour value; initPaints resolves it through
     * getResources().getColor.
     */
    private static final int PROGRESS_COLOR = R.color.theme_highlight_on_bright_bg;
    private static final int PROGRESS_STROKE_WIDTH = 4;

    private int progress;
    private Bitmap centerBitmap;
    private Paint ringPaint;
    private Paint progressPaint;

    public DownloadProgressBar(Context context)
    {
        this(context, null);
    }

    public DownloadProgressBar(Context context, @android.support.annotation.Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        loadDefaults(context, attrs);
        initPaints();
    }

    protected void loadDefaults(Context context, AttributeSet attrs)
    {
        progress = 0;
        // The cast requires the drawable resource to be a BitmapDrawable; any other drawable type
        // throws ClassCastException here, during construction.
        centerBitmap = ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.download_start)).getBitmap();
    }

    protected void initPaints()
    {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(RING_STROKE_WIDTH);
        ringPaint.setColor(BG_RING_COLOR);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(getResources().getColor(PROGRESS_COLOR));
        progressPaint.setStrokeWidth(PROGRESS_STROKE_WIDTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // The ring and the arc are drawn with the same dp radius, so the arc lies exactly on the
        // ring.
        canvas.drawCircle(centerX, centerY, ScreenUtils.dp2px(RADIUS_DP, getContext()), ringPaint);
        drawProgressArc(canvas, centerX, centerY);
        // Subtracting half the bitmap size from the view centre centres the bitmap.
        canvas.drawBitmap(centerBitmap, getWidth() / 2 - centerBitmap.getWidth() / 2, getHeight() / 2 - centerBitmap.getHeight() / 2, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void drawProgressArc(Canvas canvas, int centerX, int centerY)
    {
        int radius = ScreenUtils.dp2px(RADIUS_DP, getContext());
        // Start angle 270 is the top of the circle on the canvas's clockwise scale. The sweep uses
        // integer maths with the multiplication first: progress 37 gives 37 * 360 = 13320, then /
        // 100 = 133 degrees.
        canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), 270, progress * 360 / 100, false, progressPaint);
    }

    public synchronized void setProgress(int progress)
    {
        // Clamps to 0–100, so for example 150 draws a full 360-degree arc and -5 draws none.
        progress = Math.max(0, Math.min(progress, 100));
        this.progress = progress;
        invalidate();
    }

    public synchronized void setBitmap(Bitmap bitmap)
    {
        centerBitmap = bitmap;
        invalidate();
    }
}
