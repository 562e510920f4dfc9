/*
 * Draws a gray ring of fixed 12dp radius centered in the view, a theme-colored arc over it whose
 * sweep follows progress from 0 to 100, and an icon bitmap centered on top. setProgress and
 * setBitmap store the new value and invalidate, so the next onDraw repaints with it.
 */
package com.jaltatia.uifoundation.progressbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;

import androidx.core.content.ContextCompat;

/**
 * 圆形进度条: 灰色背景圆环, 上面绘制进度圆弧
 */
public class DownloadProgressBar extends View {

    /**
     * Holds a color resource id, not a color; initPaint resolves it with ContextCompat.getColor.
     */
    private static final int themeColor = R.color.theme_highlight_on_bright_bg;

    private Paint backgroundPaint;

    private Paint progressPaint;

    private int progress;

    /**
     * Centered icon; it stays null if the download_start drawable is not a BitmapDrawable, and
     * then no icon is drawn.
     */
    private Bitmap bitmap;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs);
        initPaint();
    }

    public void initData(Context context, AttributeSet attrs) {
        progress = 0;
        Drawable downloadIcon = ContextCompat.getDrawable(context, R.drawable.download_start);
        if (downloadIcon instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)downloadIcon).getBitmap();
        }
    }

    public void initPaint() {

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(2);
        backgroundPaint.setColor(Color.GRAY);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(ContextCompat.getColor(getContext(), themeColor));
        progressPaint.setStrokeWidth(4);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        // Radius is 12dp regardless of the view size, the same value drawProgressArc uses.
        float radius = TPScreenUtils.dp2px(12, getContext());
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        drawProgressArc(canvas, cx, cy);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, getWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2 - bitmap.getHeight() / 2, null);
        }
    }

    private void drawProgressArc(Canvas canvas, int cx, int cy) {
        int radius = TPScreenUtils.dp2px(12, getContext());
        RectF rectF = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at 270 degrees, the top, and sweeps clockwise; integer division means progress 33
        // gives 33 * 360 / 100 = 118 degrees.
        canvas.drawArc(rectF, 270, progress * 360 / 100, false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public synchronized void setProgress(int progress) {
        // Clamps to 0..100: 150 stores 100 and -5 stores 0.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();

    }
}
