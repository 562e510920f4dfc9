/*
 * A horizontal slider drawn directly on the canvas: a thick, round-capped line split at thumbX
 * into a progress colour on the left and a secondary colour on the right, with a bitmap thumb on
 * top. The position is kept in pixels and converted to and from a 0–100 progress. Touch moves the
 * thumb and reports to a ProgressListener, and setProgress maps a value back to pixels. onMeasure
 * computes the track geometry and applies any progress held in pendingProgress once the track
 * width is positive.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.AppResources;

public class VolumeSeekBar extends View {
    private final String TAG = VolumeSeekBar.class.getSimpleName();
    private Paint trackPaint;
    private Paint thumbPaint;
    private Bitmap thumbBitmap;
    private int thumbRadius;
    private int trackWidth;
    private int viewHeight;
    private float thumbX;
    private int strokeWidth;
    /**
     * A colour resource id rather than a colour value; it is resolved through
     * getResources().getColor wherever it is used.
     */
    private final int defaultColor = R.color.white;
    private int progressColor;
    private int secondaryColor;
    private int trackStartX;
    private ProgressListener progressListener;
    /**
     * -1 means no progress is waiting for a measured track.
     */
    private int pendingProgress = -1;

    public VolumeSeekBar(Context context) {
        this(context, null);
    }

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, AppResources.ChartStyleables.VolumeSeekBar);
        int att_count = mTypedArray.length();
        progressColor = getResources().getColor(defaultColor);
        secondaryColor = getResources().getColor(defaultColor);
        // Styleable index 0 sets progressColor and index 1 sets secondaryColor; any other index is
        // ignored, and both colours keep the white default when absent.
        for (int i = 0; i < att_count; i++) {
            int attr = mTypedArray.getIndex(i);
            switch (attr) {
                case 0:
                    progressColor = mTypedArray.getColor(attr, getResources().getColor(defaultColor));
                    break;
                case 1:
                    secondaryColor = mTypedArray.getColor(attr, getResources().getColor(defaultColor));
                    break;
                default:
                    break;
            }
        }
        // Returns the TypedArray to the framework's pool; it must not be read after this.
        mTypedArray.recycle();
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.device_volume_seekbar_circle);
        // Half the bitmap height is used as the thumb radius, both to inset the track and to
        // centre the drawn thumb.
        thumbRadius = thumbBitmap.getHeight() / 2;
        strokeWidth = ScreenUtils.dp2px(6, getContext());
        // Matches trackStartX only when the left padding is zero; the first onMeasure or touch
        // repositions it.
        thumbX = thumbRadius;

        trackPaint = new Paint(Paint.DITHER_FLAG);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        thumbPaint = new Paint(Paint.DITHER_FLAG);
        thumbPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        // The track is inset by one thumb radius on each side so the thumb stays inside the view
        // at both ends; for example, a width of 300, padding of 10 on each side and a radius of 15
        // give trackWidth 250 and trackStartX 25.
        trackWidth = viewWidth - getPaddingLeft() - getPaddingRight() - thumbRadius * 2;
        trackStartX = getPaddingLeft() + thumbRadius;
        if (trackWidth > 0 && pendingProgress >= 0) {
            // With the numbers above, a pending 40 gives 0.4 × 250 + 25 = 125.
            thumbX = pendingProgress / 100.0f * trackWidth + trackStartX;
            pendingProgress = -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        trackPaint.setColor(progressColor);
        // Both segments are drawn on the vertical centre line, first from the track start to the
        // thumb in the progress colour.
        canvas.drawLine(trackStartX, viewHeight / 2, thumbX, viewHeight / 2, trackPaint);
        trackPaint.setAlpha(255);
        trackPaint.setColor(secondaryColor);
        // The rest of the track, from the thumb to trackStartX + trackWidth, is drawn in the
        // secondary colour.
        canvas.drawLine(thumbX, viewHeight / 2, trackWidth + trackStartX, viewHeight / 2, trackPaint);
        // The bitmap's top-left corner is offset by the radius so that the thumb is centred on
        // (thumbX, viewHeight / 2).
        canvas.drawBitmap(thumbBitmap, thumbX - thumbRadius, viewHeight / 2 - thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touches outside the track clamp the thumb to an end and report exactly 0 or 100.
                if (event.getX() < trackStartX) {
                    thumbX = trackStartX;
                    if (progressListener != null) {
                        progressListener.onProgressChanged(0);
                    }
                } else if (event.getX() > trackStartX + trackWidth) {
                    thumbX = trackStartX + trackWidth;
                    if (progressListener != null) {
                        progressListener.onProgressChanged(100);
                    }
                } else {
                    thumbX = event.getX();
                    if (progressListener != null) {
                        // The progress is truncated; with trackStartX 25 and trackWidth 250, a
                        // touch at x=150 reports 100 × 125 / 250 = 50.
                        progressListener.onProgressChanged((int) (100 * (thumbX - trackStartX) / trackWidth));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (progressListener != null) {
                    // Lifting or cancelling does not move the thumb; the final progress is
                    // computed from where the last down or move left it.
                    progressListener.onProgressStopped((int) (100 * (thumbX - trackStartX) / trackWidth));
                }
                break;
        }
        invalidate();
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // the down.
        return true;
    }

    public void setResponseOnTouch(ProgressListener listener) {
        progressListener = listener;
    }

    public void setProgress(int progress) {
        // Expects 0 to 100 and does not clamp. It uses the last measured track; a progress set
        // before the first measure is applied by onMeasure.
        if (trackWidth <= 0) {
            pendingProgress = progress;
        }
        thumbX = progress / 100.0f * trackWidth + trackStartX;
        invalidate();
    }

    /**
     * onProgressChanged fires on each down and move, and onProgressStopped once when the gesture
     * ends or is cancelled.
     */
    public interface ProgressListener {
        void onProgressChanged(int progress);

        void onProgressStopped(int progress);
    }
}
