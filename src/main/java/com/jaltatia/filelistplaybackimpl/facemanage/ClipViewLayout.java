/*
 * Lets a picture be panned and zoomed under a square frame and cut down to the part inside it. One
 * matrix maps bitmap pixels to the view: fit sets it, touches post moves and scales onto it,
 * onDraw draws through it, and clipBitmap reuses a shifted, scaled copy of it. Any resize refits
 * the picture, dropping the user's pan and zoom.
 */
package com.jaltatia.filelistplaybackimpl.facemanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import java.io.InputStream;

/**
 * Shows a picture under a square crop frame (as wide as the view, less a margin); the picture is
 * moved with a finger and zoomed with two, and clipBitmap cuts out what the frame holds. The clip
 * type names the frame's shape; every type is a square here.
 */
public class ClipViewLayout extends FrameLayout {
    /**
     * Fraction of the width left on each side of the frame: a 1000 px wide view gets an 840 px
     * frame starting at x 80.
     */
    private static final float MARGIN = 0.08f;

    private final Matrix matrix = new Matrix();
    private final Paint shade = new Paint();
    private final Paint frame = new Paint();
    private final ScaleGestureDetector scaler;
    private Bitmap source;
    private int clipType;
    private float lastX;
    private float lastY;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this neither the picture nor the frame
        // would be drawn.
        setWillNotDraw(false);
        shade.setColor(Color.argb(160, 0, 0, 0));
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3f);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' midpoint so the point under them stays in place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setClipType(int clipType) {
        this.clipType = clipType;
        invalidate();
    }

    public int getClipType() {
        return clipType;
    }

    /** Loads the picture and fits it to cover the frame. */
    public void setImageSrc(Uri uri) {
        if (uri == null) {
            return;
        }
        // A null stream or a failed decode leaves no picture; fit then only resets the matrix and
        // the view shows just the frame.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            source = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        fit();
    }

    private RectF clipRect() {
        float side = getWidth() * (1 - 2 * MARGIN);
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    private void fit() {
        matrix.reset();
        // Before layout the width is 0; onSizeChanged calls fit again once the view has a size.
        if (source != null && getWidth() > 0) {
            RectF clip = clipRect();
            // The larger ratio makes the picture cover the frame on both axes: a 2000x1000 picture
            // in an 840 px frame gets 0.84, becoming 1680x840, and is then centred on the frame.
            float scale = Math.max(clip.width() / source.getWidth(), clip.height() / source.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate(clip.centerX() - source.getWidth() * scale / 2, clip.centerY() - source.getHeight() * scale / 2);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source != null) {
            canvas.drawBitmap(source, matrix, null);
        }
        RectF clip = clipRect();
        Path outside = new Path();
        // Even-odd fill of the view rectangle plus the frame shades only what lies outside the
        // frame.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(clip, Path.Direction.CW);
        canvas.drawPath(outside, shade);
        canvas.drawRect(clip, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, so pinches are tracked while single-finger moves pan.
        scaler.onTouchEvent(event);
        if (event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // When a finger lifts, the last position switches to a finger that stays, so the next
            // move does not jump by the gap between fingers.
            int keep = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(keep);
            lastY = event.getY(keep);
        }
        return true;
    }

    /** What the frame holds, scaled to width x height; null without a picture. */
    public Bitmap clipBitmap(int width, int height) {
        if (source == null || getWidth() == 0) {
            return null;
        }
        RectF clip = clipRect();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix toOut = new Matrix(matrix);
        // Moves the frame's corner to the output origin, then stretches the frame to the output
        // size: an 840 px frame cut to 420x420 is scaled by 0.5.
        toOut.postTranslate(-clip.left, -clip.top);
        toOut.postScale(width / clip.width(), height / clip.height());
        canvas.drawBitmap(source, toOut, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
