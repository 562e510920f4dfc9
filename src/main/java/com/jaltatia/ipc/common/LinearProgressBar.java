/*
 * Draws an indeterminate progress bar as three parallelogram bars whose opacity moves in a looping
 * wave, with text placed below the bars. initAttrs takes bar colour and geometry from dimension
 * resources, then overrides them with any XML attributes. initPaints builds the fill and text
 * paints from those values, so it must run after initAttrs. startAnimation drives a value from 0
 * to 40 over 2 seconds, repeating without end, and uses it to write each bar's alpha into the
 * alphas list. drawBars reads that list on every draw. textSize, textColor, indeterminate,
 * animator, progressPaint and textPaint are inherited fields that this class fills in.
 */
package com.jaltatia.ipc.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.dialog.ProgressBar;
import com.jaltatia.ipc.AppResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 平行四边形风格的进度条
 */
public class LinearProgressBar extends ProgressBar {

    /**
     * barOffset is the horizontal slant of each parallelogram and barSpace the gap between bars,
     * both in pixels.
     */
    private float                 barOffset, barSpace, barHeight, textMarginTop;
    private int                   barColor;
    private static final int      BAR_COUNT         = 3;
    private static final int      ANIMATION_RANGE   = 40;
    private static final int      DEFAULT_GAP       = 5;
    private static final int      BAR_STEP          = 8;

    /**
     * The 40-step cycle is cut into five segments of 8 steps, and segment k moves alpha from
     * alphaFrom[k] to alphaTo[k]. The sequence is: fade in, hold at 255, fade out, then two
     * segments fully transparent.
     */
    private int[]                 alphaFrom         = { 0, 255, 255, 0, 0 };
    private int[]                 alphaTo           = { 255, 255, 0, 0, 0 };
    /**
     * Holds one alpha per bar; the animator's update listener writes it and drawBars reads it.
     */
    private List<Integer>         alphas;
    private static final String TAG = LinearProgressBar.class.getSimpleName();

    public LinearProgressBar(Context context) {
        this(context, null);
    }

    public LinearProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        alphas = new ArrayList<>(BAR_COUNT);
        Collections.addAll(alphas, 0, 0, 0); // 最开始三个均为全透明
        barColor = getResources().getColor(R.color.theme_highlight_on_bright_bg);
        barHeight = getResources().getDimension(R.dimen.linear_progress_default_pattern_height);
        barOffset = getResources().getDimension(R.dimen.linear_progress_default_pattern_offset);
        barSpace = getResources().getDimension(R.dimen.linear_progress_default_pattern_space);
        textMarginTop = getResources().getDimension(R.dimen.linear_progress_default_text_margin_top);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.ChartStyleables.LinearProgressBar);
        // Only attributes set in XML are visited. Fields for absent attributes keep the defaults
        // set above; the defaults passed to getDimension and getColor never apply.
        // The case numbers must match the order of the styleable array.
        for (int i = 0; i < typedArray.length(); i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 4:
                    textSize = (int) typedArray.getDimension(
                            attr,
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_SP, 30,
                                    getResources().getDisplayMetrics()));
                    break;
                case 5:
                    textColor = typedArray.getColor(attr,
                            Color.parseColor("#FFFFFF"));
                    break;
                case 7:
                    indeterminate = typedArray.getBoolean(attr, true);
                    break;
                case 0:
                    barColor = typedArray.getColor(attr, getResources().getColor(R.color.theme_highlight_on_bright_bg));
                    break;
                case 1:
                    barHeight = typedArray.getDimension(attr,
                            getResources().getDimension(R.dimen.linear_progress_default_pattern_height));
                    break;
                case 2:
                    barOffset = typedArray.getDimension(attr,
                            getResources().getDimension(R.dimen.linear_progress_default_pattern_offset));
                    break;
                case 3:
                    barSpace = typedArray.getDimension(attr,
                            getResources().getDimension(R.dimen.linear_progress_default_pattern_space));
                    break;
                case 8:
                    textMarginTop = typedArray.getDimension(attr, getResources().getDimension(R.dimen.linear_progress_default_text_margin_top));
                    break;
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void initPaints() {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(barColor);
        progressPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setStrokeWidth(0f);
    }

    @Override
    protected void startAnimation() {
        // The animator is created only once, and a call while it is running does nothing, so
        // repeated calls never add more update listeners.
        if (animator != null) {
            if (!animator.isRunning()) {
                animator.start();
            }
        } else {
            animator = ValueAnimator.ofFloat(0, ANIMATION_RANGE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    for (int i = 0; i < BAR_COUNT; i++) {
                        // Each bar lags the previous one by 8 steps, one segment, and adding 40
                        // before the modulo keeps the phase non-negative. For value 20: bar 0 has
                        // phase 20 (segment 2, fading out), bar 1 has phase 12 (segment 1, held at
                        // 255), bar 2 has phase 4 (segment 0, fading in).
                        int color = (int) (value + ANIMATION_RANGE - i * BAR_STEP) % ANIMATION_RANGE;
                        int seg = color / BAR_STEP;
                        float percent = color % BAR_STEP / (float) BAR_STEP;
                        // Interpolates linearly within the segment. Phase 4 gives percent 0.5 and
                        // alpha 0.5 * (255 - 0) + 0 = 127; phase 20 gives 0.5 * (0 - 255) + 255 =
                        // 127 as well.
                        int alpha = (int) (percent * (alphaTo[seg] - alphaFrom[seg]) + alphaFrom[seg]);
                        alphas.set(i, alpha);
                    }
                    invalidate();
                }
            });
            // One full wave of 40 steps takes 2000 ms, so each segment lasts 400 ms, and the bars
            // are 400 ms apart.
            animator.setDuration(2000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        drawBars(canvas);
    }

    /**
     * Calculate the progress bar text's location
     * 
     * @param x
     *            textWidth
     * @param y
     *            textHeight
     * @return float[] Result,[0] means x location, [1] means y location
     */
    @Override
    protected float[] getTextPosition(float x, float y) {
        // The text's top sits textMarginTop below the bars' bottom edge, and x is centred from the
        // text width passed in.
        float y1 = getPaddingTop() + barHeight + textMarginTop;
        return new float[] { (getWidth() / 2) - x / 2.0f, y1 };
    }

    private synchronized void drawBars(Canvas canvas) {
        // Takes the width inside the padding, removes the slant and the two gaps, and splits the
        // rest evenly. Example: width 320 with no padding, offset 20 and space 10 gives (320 - 20
        // - 20) / 3 ≈ 93.3 px per bar.
        float barWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - barOffset - 2.0f * barSpace) / BAR_COUNT;
        for (int i = 0; i < BAR_COUNT; i++) {
            progressPaint.setAlpha(alphas.get(i));
            // The top-left corner is shifted right by barOffset, so bar 0's bottom-left corner, at
            // startx - barOffset, lands on the left padding.
            float startx = getPaddingLeft() + barOffset + i * barWidth + i * barSpace;
            float starty = getPaddingTop();
            // Traces top-left, bottom-left shifted left by barOffset, bottom-right, then
            // top-right, giving a parallelogram that leans right.
            Path path = new Path();
            path.moveTo(startx, starty);
            path.lineTo(startx - barOffset, getPaddingTop() + barHeight);
            path.lineTo(startx - barOffset + barWidth, getPaddingTop() + barHeight);
            path.lineTo(startx + barWidth, getPaddingTop());
            path.close();
            canvas.drawPath(path, progressPaint);
        }
    }
}
