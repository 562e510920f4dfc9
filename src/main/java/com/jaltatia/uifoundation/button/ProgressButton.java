/*
 * Draws a progress fill behind a TextView's text. onDraw paints a rounded rectangle from the left
 * edge to a width proportional to progress (0..100), then lets TextView draw the text on top.
 * Every progress change passes through updateProgress, which either cancels any animation and
 * redraws at once, or, when a %d format is set, rewrites the text with the integer percentage.
 * animateProgress drives the "progress" property with an ObjectAnimator, whose frames reach
 * setProgress(float) and so refresh the text at each step.
 */
package com.jaltatia.uifoundation.button;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaltatia.uifoundation.R;

import java.util.Locale;

public class ProgressButton extends TextView {

    /**
     * Without XML attributes this stays 0, a fully transparent fill, and progress also stays 0.
     */
    private int activeColor;
    private float progress;
    private Paint paint;
    private RectF rect;

    private float cornerRadiusX;
    private float cornerRadiusY;

    private ObjectAnimator progressAnimator;
    private int style; // 1: draw a rounded cap while the progress is small

    private String progressFormat;

    public ProgressButton(Context context) {
        super(context);
        init(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        rect = new RectF();

        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the animator makes the next animateProgress call create a fresh one.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        activeColor = attributes.getColor(R.styleable.ProgressButton_activeColor,
                ContextCompat.getColor(context, R.color.blue_dark));
        // When attributes are present, the button starts full (100) unless the XML sets another
        // value.
        progress = attributes.getInt(R.styleable.ProgressButton_progress, 100);
        cornerRadiusX = attributes.getDimension(R.styleable.ProgressButton_cornerRadiusX, 5);
        cornerRadiusY = attributes.getDimension(R.styleable.ProgressButton_cornerRadiusY, 5);
        style = attributes.getInt(R.styleable.ProgressButton_progressStyle, 0);
        attributes.recycle();
    }

    public void setProgressManually(int progress) {
        updateProgress(progress, true);
    }

    public boolean setProgressFormat(String format) {
        // A format without %d is rejected, so String.format in updateProgress always has a place
        // for the percentage.
        if (format == null || !format.contains("%d")) {
            return false;
        }
        progressFormat = format;
        return true;
    }

    public void animateProgress(int progress, int duration) {
        // The target is clamped to 0..100; a reused animator is cancelled and restarted from the
        // current progress.
        progress = Math.max(0, Math.min(100, progress));
        if (progressAnimator == null) {
            progressAnimator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
            progressAnimator.setInterpolator(new LinearInterpolator());
        } else {
            progressAnimator.cancel();
            progressAnimator.setFloatValues(this.progress, progress);
        }
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    public void setProgress(float progress) {
        updateProgress(progress, false);
    }

    /** Sets the progress (0..100) at once (ignoreAnimation) or with the progress text updated. */
    public void setProgress(float progress, boolean ignoreAnimation) {
        updateProgress(progress, ignoreAnimation);
    }

    public float getProgress() {
        return progress;
    }

    public void increaseProgressBy(int delta) {
        updateProgress(progress + delta, false);
    }

    /** The text shown with the progress; a %d in it is replaced by the percentage. */
    public void setProgressString(String format) {
        if (!setProgressFormat(format)) {
            // A string without %d becomes fixed text and turns off percentage formatting.
            progressFormat = null;
            setText(format);
        } else {
            updateProgress(progress, false);
        }
    }

    /** Fills the button and drops the progress text. */
    public void progressComplete() {
        if (!TextUtils.isEmpty(progressFormat)) {
            // The text is cleared only when it was showing a percentage; fixed text set through
            // setProgressString stays.
            setText("");
        }
        progressFormat = null;
        finishProgress();
    }

    public void updateProgress(float progress, boolean ignoreAnimation) {
        // Only the upper bound is clamped here; values below 0 pass through, unlike in
        // animateProgress.
        this.progress = Math.min(100, progress);
        if (ignoreAnimation) {
            // Cancelling stops a running animation from overwriting the value just set.
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            invalidate();
        } else {
            if (!TextUtils.isEmpty(progressFormat)) {
                // For example, format "%d%%" with progress 42.7 gives "42%"; setText makes the
                // view redraw, so no invalidate is needed here.
                String text = String.format(Locale.getDefault(), progressFormat, (int) this.progress);
                setText(text);
            } else {
                invalidate();
            }
        }
    }

    public void finishProgress() {
        updateProgress(100, true);
    }

    public void setActiveColor(int colorId) {
        // Takes a color resource id and resolves it, not a color value.
        activeColor = getResources().getColor(colorId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setColor(activeColor);
        Path dotPath = new Path();
        dotPath.setFillType(Path.FillType.EVEN_ODD);
        // For a 200 px wide button at progress 25, the fill ends at x = 50.
        float right = getWidth() * progress / 100;
        float height = getHeight();
        float diameter = height;
        float radius = diameter / 2;
        RectF oval = new RectF(0, 0, diameter, diameter);
        // With height 40, radius is 20. A fill ending at or before x = 10 draws a thin cap: a
        // vertical line at x = 10 plus a 120-degree arc on the left. A fill ending before x = 20
        // draws the full left half-circle. Within each range the shape does not grow with
        // progress.
        if ((style == 1) && (right <= radius / 2)) {
            dotPath.moveTo(radius / 2, (float) (0.1 * diameter));
            dotPath.lineTo(radius / 2, (float) (0.9 * diameter));
            dotPath.arcTo(oval, 120, 120);
            canvas.drawPath(dotPath, paint);
        } else if ((style == 1) && (right < radius)) {
            dotPath.moveTo(radius, 0);
            dotPath.lineTo(radius, diameter);
            dotPath.arcTo(oval, 90, 180);
            canvas.drawPath(dotPath, paint);
        } else {
            rect.set(0, 0, right, getHeight());
            canvas.drawRoundRect(rect, cornerRadiusX, cornerRadiusY, paint);
        }
        // Drawing the fill before super.onDraw keeps the text visible on top of it.
        super.onDraw(canvas);
    }
}
