/*
 * Draws three parallelograms side by side, centered horizontally, whose opacities cycle in a wave
 * from left to right, with text placed below them. initData fills the sizes, colors and alpha list
 * from defaults and XML attributes, and initPaint builds the paints from those values.
 * drawPatterns lays out the shapes from patternWidth, while the animator rewrites the three alphas
 * and invalidates on every frame. getTextOriginPoint gives the text position under the shapes.
 */
package com.jaltatia.uifoundation.progressbar;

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

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class LinearProgressBar extends ProgressBar {

    private static final String TAG = "LinearProgressBar";

    private float textMarginTop;

    public LinearProgressBar(Context context) {
        this(context, null);
    }

    public LinearProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void drawProgressPattern(Canvas canvas) {
        drawPatterns(canvas);
    }

    @Override
    public float[] getTextOriginPoint(float textWidth, float textHeight) {
        // Centers the text horizontally and puts its y textMarginTop below the shapes' bottom
        // edge, measured from the top padding.
        float y = getPaddingTop() + patternHeight + textMarginTop;
        return new float[] {(getWidth() / 2 - (textWidth / 2)), y};
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        // One alpha per shape, all 0 so every shape is transparent until the animator runs.
        alphas = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            alphas.add(0);
        }
        patternWidth = TPScreenUtils.dp2px(30);
        patternHeight = TPScreenUtils.dp2px(8);
        patternOffset = TPScreenUtils.dp2px(4);
        patternSpace = TPScreenUtils.dp2px(6);
        patternColor = ContextCompat.getColor(context, R.color.theme_highlight_on_bright_bg);
        mTextColor = Color.parseColor("#FFFFFF");
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics());
        textMarginTop = TPScreenUtils.dp2px(4);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LinearProgressBar);
        // Only attributes present in XML are visited. Absent ones keep the defaults set above, so
        // the defaults passed to the getters here never apply.
        for (int i = 0; i < ta.length(); i++) {
            int index = ta.getIndex(i);
            if (index == R.styleable.LinearProgressBar_patternColor) {
                patternColor = ta.getColor(index, ContextCompat.getColor(context, R.color.theme_highlight_on_bright_bg));
            } else if (index == R.styleable.LinearProgressBar_patternWidth) {
                patternWidth = ta.getDimension(index, TPScreenUtils.dp2px(30));
            } else if (index == R.styleable.LinearProgressBar_patternHeight) {
                patternHeight = ta.getDimension(index, TPScreenUtils.dp2px(8));
            } else if (index == R.styleable.LinearProgressBar_patternOffset) {
                patternOffset = ta.getDimension(index, TPScreenUtils.dp2px(4));
            } else if (index == R.styleable.LinearProgressBar_patternSpace) {
                patternSpace = ta.getDimension(index, TPScreenUtils.dp2px(6));
            } else if (index == R.styleable.LinearProgressBar_linearTextColor) {
                mTextColor = ta.getColor(index, Color.parseColor("#FFFFFF"));
            } else if (index == R.styleable.LinearProgressBar_linearTextSize) {
                mTextSize = (int) ta.getDimension(index,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics()));
            } else if (index == R.styleable.LinearProgressBar_linearIsTextDisplay) {
                mIsTextDisplay = ta.getBoolean(index, true);
            } else if (index == R.styleable.LinearProgressBar_linearTextMarginTop) {
                textMarginTop = ta.getDimension(index, TPScreenUtils.dp2px(4));
            }
        }
        ta.recycle();
    }

    /**
     * Reads patternColor, mTextColor and mTextSize, so it must run after initData has set them.
     */
    @Override
    public void initPaint() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(patternColor);
        mPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setStrokeWidth(0);
    }

    private void drawPatterns(Canvas canvas) {
        // Shrinks patternWidth to the content width when it does not fit; the field itself
        // changes, so the narrower width persists across draws.
        if (patternWidth + getPaddingLeft() + getPaddingRight() > getWidth()) {
            patternWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        }
        // Top-edge width of one shape: the total minus the slant and two gaps, split three ways;
        // defaults at density 3 give (90 - 12 - 2 * 18) / 3 = 14 px.
        float w = (patternWidth - patternOffset - 2 * patternSpace) / 3;
        if (w < 0) {
            TPLog.d(TAG, "patternWidth is a invalid negative value");
            return;
        }
        for (int i = 0; i < 3; i++) {
            mPaint.setAlpha(alphas.get(i));
            // topLeftX表示第i个平行四边形的顶部左顶点
            float topLeftX = (getWidth() - patternWidth) / 2 + patternOffset + i * w + i * patternSpace;
            Path path = new Path();
            path.moveTo(topLeftX, getPaddingTop());
            path.lineTo(topLeftX - patternOffset, getPaddingTop() + patternHeight);
            path.lineTo(topLeftX - patternOffset + w, getPaddingTop() + patternHeight);
            path.lineTo(topLeftX + w, getPaddingTop());
            path.close();
            canvas.drawPath(path, mPaint);
        }
    }

    private float patternSpace;
    private float patternOffset;
    private float patternHeight;
    private float patternWidth;
    private int patternColor;

    private List<Integer> alphas;
    /**
     * Alpha at the start and end of five equal phases: fade in, hold full, fade out, then two
     * phases hidden.
     */
    private final int[] startAlphas = new int[] {0, 255, 255, 0, 0};
    private final int[] endAlphas = new int[] {255, 255, 0, 0, 0};

    /**
     * Reuses an existing animator, restarting it only when stopped; otherwise creates one running
     * 0 to 40 every 2000 ms forever, so each 8-unit phase lasts 400 ms.
     */
    @Override
    public void initValueAnimator() {
        if (mValueAnimator != null) {
            if (!mValueAnimator.isRunning()) {
                mValueAnimator.start();
            }
        } else {
            mValueAnimator = ValueAnimator.ofFloat(0, 40);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    for (int j = 0; j < 3; j++) {
                        // Shape j lags j phases behind shape 0, and truncating before the modulo
                        // makes k whole, so alpha moves in eight steps per phase. At value 20,
                        // shape 1 gets m = 52 % 40 = 12, phase 1, alpha 255; shape 2 gets m = 4,
                        // phase 0, alpha 255 * 0.5 = 127.
                        int m = (int) ((value + 40 - j * 8)) % 40;
                        int n = m / 8;
                        int k = m % 8;
                        float rate = k / 8f;
                        int offsetAlpha = (int) (startAlphas[n] + (endAlphas[n] - startAlphas[n]) * rate);
                        alphas.set(j, offsetAlpha);
                    }
                    invalidate();
                }
            });
            mValueAnimator.setDuration(2000);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.start();
        }
    }

}
