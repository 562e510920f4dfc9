package com.jaltatia.foundation.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Base of the foundation layer's animated progress views: the subclass reads its attributes,
 * sets up its paints, runs its animation while the view is shown and draws it; an optional text
 * is drawn where getTextPosition says.
 */
public abstract class ProgressBar extends View {
    /**
     * How long a progress view is at least shown, so it does not flash.
     */
    protected static final int DEFAULT_DELAY_MILLIS = 500;

    protected int textSize;
    protected int textColor = Color.WHITE;
    protected Paint progressPaint;
    protected Paint textPaint;
    protected ValueAnimator animator;
    protected String text;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        initAttrs(context, attrs);
        initPaints();
    }

    protected abstract void initAttrs(Context context, AttributeSet attrs);

    protected abstract void initPaints();

    protected abstract void startAnimation();

    protected abstract void drawProgress(Canvas canvas);

    /**
     * Where the text, of the given width and height, is drawn: {x, baseline y}.
     */
    protected abstract float[] getTextPosition(float textWidth, float textHeight);

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public int getDelayMillis() {
        return DEFAULT_DELAY_MILLIS;
    }

    protected void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isAttachedToWindow()) {
            return;
        }
        if (visibility == VISIBLE && isShown()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        if (!TextUtils.isEmpty(text) && textPaint != null) {
            float width = textPaint.measureText(text);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float[] position = getTextPosition(width, metrics.descent - metrics.ascent);
            canvas.drawText(text, position[0], position[1], textPaint);
        }
    }
}
