package com.jaltatia.foundation.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.melsaro.ipc.R;

/**
 * A spinning arc that shows work in progress.
 */
public class RoundProgressBar extends ProgressBar {
    private static final float SWEEP_ANGLE = 270f;
    private final RectF arcBounds = new RectF();
    private float strokeWidth;
    private float startAngle;
    /**
     * The progress shown, 0..100, or -1 while the bar just spins.
     */
    private int progress = -1;
    private ValueAnimator progressAnimator;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void initPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.base_progress));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.base_progress));
        textPaint.setTextSize(textSize);
    }

    /**
     * The colour of the arc.
     */
    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * Stops spinning and fills the ring up to the given percent over a second, with the percent
     * written in the middle.
     */
    public void setProgressWithTextAnimation(int targetProgress) {
        stopAnimation();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        int from = Math.max(progress, 0);
        int to = Math.max(0, Math.min(100, targetProgress));
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.setDuration(1000);
        progressAnimator.addUpdateListener(animation -> {
            progress = (Integer) animation.getAnimatedValue();
            setText(progress + "%");
        });
        progress = from;
        progressAnimator.start();
    }

    @Override
    protected void startAnimation() {
        if (progress >= 0) {
            return;
        }
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(animation -> {
                startAngle = (Float) animation.getAnimatedValue();
                invalidate();
            });
        }
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop();
        float half = strokeWidth / 2f;
        arcBounds.set(left + half, top + half, left + size - half, top + size - half);
        if (progress >= 0) {
            canvas.drawArc(arcBounds, -90f, 360f * progress / 100f, false, progressPaint);
        } else {
            canvas.drawArc(arcBounds, startAngle, SWEEP_ANGLE, false, progressPaint);
        }
    }

    @Override
    protected float[] getTextPosition(float textWidth, float textHeight) {
        return new float[]{(getWidth() - textWidth) / 2f, (getHeight() + textHeight) / 2f - textPaint.descent()};
    }
}
