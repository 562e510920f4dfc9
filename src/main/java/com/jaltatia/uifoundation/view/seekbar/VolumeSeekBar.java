/*
 * Draws a horizontal track with a bitmap thumb that moves continuously and maps its position to a
 * whole percentage. onMeasure sets startX and trackLength, the pixel range of the thumb centre.
 * Touch handling, drawing and setProgress all convert between thumbX and a percentage through that
 * range. A percentage passed to setProgress before the track has length is held in pendingPercent
 * and applied by the next measure that gives it length.
 */
package com.jaltatia.uifoundation.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;

import androidx.core.content.ContextCompat;

/*
 * @ClassName VolumeSeekBar
 * @Description 音量条开发  手指可直接点击进度
 */
public class VolumeSeekBar extends View {
    private final String TAG = VolumeSeekBar.class.getSimpleName();
    private final int defaultColor = R.color.white;

    private int progressedColor, progressingColor;

    private Paint linePaint, thumbPaint;
    private Bitmap thumbBitmap;// 拖动滑块的bitmap
    private int thumbRadius; //拖动滑块的半径
    private ResponseOnTouch responseListener;
    private int startX;
    private int strokeWidth, viewHeight; //条高度

    private float thumbX;  //拖动点的x坐标

    private int trackLength;  //区域的长度

    /**
     * -1 means nothing is waiting, and setProgress stores a value here only while trackLength is
     * not positive.
     */
    private int pendingPercent = -1;

    public VolumeSeekBar(Context context) {
        this(context, null);
    }

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VolumeSeekBar);
        for (int i = 0; i < typedArray.length(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.VolumeSeekBar_progressedColor) {
                progressedColor = typedArray.getColor(attr, ContextCompat.getColor(context, defaultColor));
            } else if (attr == R.styleable.VolumeSeekBar_progressingColor) {
                progressingColor = typedArray.getColor(attr, ContextCompat.getColor(context, defaultColor));
            }
        }
        typedArray.recycle();

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.process_picker_32);
        thumbRadius = thumbBitmap.getHeight() / 2;
        strokeWidth = TPScreenUtils.dp2px(6, getContext());
        thumbX = thumbRadius;

        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        thumbPaint = new Paint(Paint.DITHER_FLAG);
        thumbPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(progressedColor);
        // Both segments run along the vertical middle of the view: the progressedColor one ends at
        // the thumb, where the progressingColor one takes over.
        canvas.drawLine(startX, viewHeight / 2, thumbX, viewHeight / 2, linePaint);
        linePaint.setAlpha(255);
        linePaint.setColor(progressingColor);
        canvas.drawLine(thumbX, viewHeight / 2, startX + trackLength, viewHeight / 2, linePaint);

        // The bitmap is offset by thumbRadius on both axes, so a square bitmap is centred on
        // thumbX and the track line.
        canvas.drawBitmap(thumbBitmap, thumbX - thumbRadius, viewHeight / 2 - thumbRadius, thumbPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, viewHeight);
        // A 400px width with no padding and radius 16 gives startX 16 and trackLength 368, so a
        // pending 50 puts thumbX at 16 + 184 = 200.
        trackLength = width - getPaddingLeft() - getPaddingRight() - thumbRadius * 2;
        startX = getPaddingLeft() + thumbRadius;
        if (trackLength > 0 && pendingPercent >= 0) {
            thumbX = startX + (pendingPercent / 100.0f) * trackLength;
            pendingPercent = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Inside the track the percentage is truncated, e.g. thumbX 108 gives (108 − 16) ×
                // 100 / 368 = 25; touches beyond either end pin the thumb there and report 0 or
                // 100.
                if (event.getX() >= startX && event.getX() <= startX + trackLength) {
                    thumbX = event.getX();
                    if (responseListener != null) {
                        responseListener.onTouchResponse((int) ((thumbX - startX) * 100.0f / trackLength));
                    }
                } else if (event.getX() < startX) {
                    thumbX = startX;
                    if (responseListener != null) {
                        responseListener.onTouchResponse(0);
                    }
                } else {
                    thumbX = trackLength + startX;
                    if (responseListener != null) {
                        responseListener.onTouchResponse(100);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (responseListener != null) {
                    // Release does not move the thumb; it reports the percentage where the last
                    // DOWN or MOVE left it.
                    responseListener.onTouchFinish((int) ((thumbX - startX) * 100.0f / trackLength));
                }
                break;
            default:
                break;
        }

        invalidate();
        return true;
    }

    //外部通知区域滑动
    public void setProgress(int percent) {
        // Skips the redraw when the laid-out thumb already shows this percentage after truncation.
        if (trackLength > 0 && (int) ((thumbX - startX) * 100.0f / trackLength) == percent) {
            return;
        }

        if (trackLength <= 0) {
            pendingPercent = percent;
        }

        // While trackLength is not positive, this position is replaced in onMeasure by the pending
        // value once the track has length. The percentage is used as given, without clamping.
        thumbX = (percent / 100.0f) * trackLength;
        thumbX = thumbX + startX;
        invalidate();
    }

    public void setResponseOnTouch(ResponseOnTouch onTouch) {
        this.responseListener = onTouch;
    }

    public interface ResponseOnTouch {
        void onTouchResponse(int curretSchedule);

        void onTouchFinish(int curretSchedule);
    }
}
