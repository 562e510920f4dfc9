/*
 * Draws the scanner overlay and redraws the frame area every 16 ms, which keeps the sweep line
 * moving. The frame is the one given to setFrameRect, or else CameraManager's framing rect.
 * Candidate points that the decoder reports through addPossibleResultPoint are drawn as dots, and
 * drawViewfinder clears them and restarts the sweep at the top for each new scan. These methods
 * read and change the point list without locking, so they must all run on the UI thread, as
 * CaptureActivityHandler's post does.
 */
package com.jaltatia.scancode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.jaltatia.scancode.camera.CameraManager;
import com.melsaro.ipc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanner's overlay: the screen dimmed outside the scanning frame, the frame's corners in
 * the border colour and a line sweeping down the frame while scanning.
 */
public final class ViewfinderView extends View {
    /**
     * About 60 redraws a second.
     */
    private static final long ANIMATION_DELAY_MS = 16L;
    /**
     * The sweep line crosses the frame once in this time, then starts again at the top.
     */
    private static final long SWEEP_DURATION_MS = 2000L;

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both corner sizes are fixed in dp and turned into pixels for this display: 20 dp long and 3
     * dp thick. The thickness is also used for the sweep line and the dots.
     */
    private final float cornerLength;
    private final float cornerWidth;
    private final List<ResultPoint> possiblePoints = new ArrayList<>();
    private Rect frameRect;
    private long sweepStart;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(ContextCompat.getColor(context, R.color.base_scan_mask));
        borderPaint.setColor(ContextCompat.getColor(context, R.color.base_scan_border));
        borderPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(ContextCompat.getColor(context, R.color.base_scan_border));
        pointPaint.setColor(ContextCompat.getColor(context, R.color.base_scan_border));
        cornerLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        cornerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    /**
     * Where the scanning frame lies, in this view's coordinates.
     */
    public void setFrameRect(Rect rect) {
        // The rect is copied, so later changes to the caller's rect don't move the frame.
        frameRect = rect == null ? null : new Rect(rect);
        invalidate();
    }

    public void setBorderLineColor(int color) {
        borderPaint.setColor(color);
        linePaint.setColor(color);
        pointPaint.setColor(color);
        invalidate();
    }

    /**
     * Starts the drawing of a new scan (forgetting the points of the last one).
     */
    public void drawViewfinder() {
        possiblePoints.clear();
        // Zero means not started, so the next onDraw takes its drawing time as the sweep's start.
        sweepStart = 0;
        invalidate();
    }

    /**
     * Marks a point where the decoder saw part of a code.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        // Drops the oldest point first, so at most 21 are kept: with 21, one is removed and one
        // added.
        if (possiblePoints.size() > 20) {
            possiblePoints.remove(0);
        }
        possiblePoints.add(point);
    }

    private Rect frame() {
        if (frameRect != null) {
            return frameRect;
        }
        CameraManager camera = CameraManager.get();
        // Before setFrameRect is called the frame is in screen coordinates. It is null, and
        // nothing is drawn, while there is no camera either.
        return camera == null ? null : camera.getFramingRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = frame();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Four mask rects surround the frame. The top and bottom bands span the full width, and
        // the side strips cover only the frame's height, so no pixel is dimmed twice.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        drawCorners(canvas, frame);
        long now = getDrawingTime();
        if (sweepStart == 0) {
            sweepStart = now;
        }
        // For example, 500 ms after sweepStart, progress is 500 / 2000 = 0.25, so the line sits a
        // quarter of the way down. At 2500 ms the modulo brings it back to 0.25.
        float progress = ((now - sweepStart) % SWEEP_DURATION_MS) / (float) SWEEP_DURATION_MS;
        float lineY = frame.top + progress * frame.height();
        // The line is inset by the corner thickness on each side, so it stays between the corner
        // bars.
        canvas.drawRect(frame.left + cornerWidth, lineY - cornerWidth / 2f, frame.right - cornerWidth,
                lineY + cornerWidth / 2f, linePaint);
        for (ResultPoint point : possiblePoints) {
            // Points are drawn offset by the frame's top-left corner.
            canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), cornerWidth, pointPaint);
        }
        // Only the frame is redrawn, and every onDraw schedules the next one, so the animation
        // runs as long as the view keeps being drawn.
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }

    private void drawCorners(Canvas canvas, Rect frame) {
        float l = frame.left;
        float t = frame.top;
        float r = frame.right;
        float b = frame.bottom;
        // Each corner is two bars that meet in an L. One is cornerLength along the horizontal
        // edge, the other cornerLength along the vertical edge, and both are cornerWidth thick.
        // The order here is top-left, top-right, bottom-left, bottom-right.
        canvas.drawRect(l, t, l + cornerLength, t + cornerWidth, borderPaint);
        canvas.drawRect(l, t, l + cornerWidth, t + cornerLength, borderPaint);
        canvas.drawRect(r - cornerLength, t, r, t + cornerWidth, borderPaint);
        canvas.drawRect(r - cornerWidth, t, r, t + cornerLength, borderPaint);
        canvas.drawRect(l, b - cornerWidth, l + cornerLength, b, borderPaint);
        canvas.drawRect(l, b - cornerLength, l + cornerWidth, b, borderPaint);
        canvas.drawRect(r - cornerLength, b - cornerWidth, r, b, borderPaint);
        canvas.drawRect(r - cornerWidth, b - cornerLength, r, b, borderPaint);
    }
}
