/*
 * Draws a ring with an arc over it in one of two modes. In the indeterminate mode, which a new
 * view starts in, spinAnimator turns a 90° arc once a second while the view is attached and
 * visible. setProgress or setProgressWithTextAnimation switch it to determinate for good: the arc
 * then grows clockwise from the top in proportion to progress / max, and progressAnimator can
 * animate that value along with a percentage in the centre. The attach, detach and visibility
 * callbacks start and stop the spinner, and onDraw reads progress, startAngle and the mode on
 * every frame.
 */
package com.jaltatia.uifoundation.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.jaltatia.uifoundation.R;

/**
 * A ring progress bar: a background ring with an arc in the progress colour over it. Without a
 * progress set (indeterminate, the loading spinner) a quarter arc turns while the view is shown;
 * setProgress / setProgressWithTextAnimation draw the arc from the top clockwise for 0..max, with
 * the percentage in the middle when text display is on.
 */
public class RoundProgressBar extends View {

    /**
     * One full turn of the spinner takes 1 s, and an animated progress change always takes 3 s,
     * however far it goes.
     */
    private static final long SPIN_DURATION = 1000L;
    private static final long PROGRESS_ANIMATION_DURATION = 3000L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int max = 100;
    private float progress;
    private boolean indeterminate = true;
    private boolean textDisplay;
    private float ringWidth;
    /**
     * Canvas angles start at 3 o'clock and run clockwise, so -90 puts the start of the arc at 12
     * o'clock.
     */
    private float startAngle = -90f;
    private ValueAnimator spinAnimator;
    private ValueAnimator progressAnimator;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are a 3 dp ring and 14 sp text in the library's colours; XML attributes
        // override them, and roundMax replaces max.
        float density = getResources().getDisplayMetrics().density;
        int ringColor = ContextCompat.getColor(context, R.color.light_gray_6);
        int progressColor = ContextCompat.getColor(context, R.color.theme_highlight_on_bright_bg);
        int textColor = ContextCompat.getColor(context, R.color.text_black_87);
        float textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        ringWidth = 3 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
            ringColor = a.getColor(R.styleable.RoundProgressBar_roundColor, ringColor);
            progressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, progressColor);
            textColor = a.getColor(R.styleable.RoundProgressBar_roundTextColor, textColor);
            textSize = a.getDimension(R.styleable.RoundProgressBar_roundTextSize, textSize);
            ringWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, ringWidth);
            max = a.getInt(R.styleable.RoundProgressBar_roundMax, max);
            textDisplay = a.getBoolean(R.styleable.RoundProgressBar_roundTextDisplay, false);
            a.recycle();
        }
        // The ring and the arc share one stroke width, so the arc lies exactly over the ring; only
        // the arc gets round caps.
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(ringColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setMax(int max) {
        // A max of zero or below is ignored, which keeps the divisions in onDraw valid; progress
        // above the new max is pulled down to it.
        if (max > 0) {
            this.max = max;
            progress = Math.min(progress, max);
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    /** Shows progress out of max; values are clamped to 0..max. */
    public void setProgress(int progress) {
        // Stopping the spinner resets startAngle to -90, so the determinate arc starts at the top.
        stopSpin();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        indeterminate = false;
        // Clamped to 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        // Truncates the float progress, so during an animation 42.8 reads as 42.
        return (int) progress;
    }

    /** Runs the ring, and its percentage text, from the current value up to progress. */
    public void setProgressWithTextAnimation(int target) {
        stopSpin();
        indeterminate = false;
        textDisplay = true;
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Starts from the current float progress, so cancelling one animation part way and
        // starting another carries on from where the first stopped instead of jumping.
        progressAnimator = ValueAnimator.ofFloat(progress, Math.max(0, Math.min(max, target)));
        progressAnimator.setDuration(PROGRESS_ANIMATION_DURATION);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // Each frame stores the animated value and redraws; the arc and the percentage both follow
        // it.
        progressAnimator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        progressAnimator.start();
    }

    public void setTextDisplay(boolean textDisplay) {
        this.textDisplay = textDisplay;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The spinner runs only in the indeterminate mode and only for a visible view.
        if (indeterminate && getVisibility() == VISIBLE) {
            startSpin();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSpin();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both attached and visible are needed to spin; a view that becomes hidden stops spinning
        // whether or not it is indeterminate.
        if (indeterminate && visibility == VISIBLE && isAttachedToWindow()) {
            startSpin();
        } else if (visibility != VISIBLE) {
            stopSpin();
        }
    }

    private void startSpin() {
        // A running spinner is kept, so repeated attach and visibility callbacks never start a
        // second one.
        if (spinAnimator != null) {
            return;
        }
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        spinAnimator.setDuration(SPIN_DURATION);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(animation -> {
            // Moves the start of the 90° arc from -90 round to 270 degrees each second.
            startAngle = (float) animation.getAnimatedValue() - 90f;
            invalidate();
        });
        spinAnimator.start();
    }

    private void stopSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        // Reset even when no spinner ran, so a determinate arc always starts at the top.
        startAngle = -90f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the ring
        // inside the padding instead of clipping it.
        float half = ringWidth / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // The indeterminate arc is a fixed quarter; otherwise 360 * progress / max, so 25 of 100
        // sweeps 90° clockwise from the top.
        float sweep = indeterminate ? 90f : 360f * progress / max;
        canvas.drawArc(oval, startAngle, sweep, false, progressPaint);
        if (textDisplay && !indeterminate) {
            // The percentage is truncated, not rounded: 33.7 of 100 shows 33%.
            String text = (int) (100 * progress / max) + "%";
            // Centres the text vertically on the ring; ascent is negative, so subtracting half of
            // (descent + ascent) moves the baseline down from the centre.
            float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, oval.centerX(), y, textPaint);
        }
    }
}
