package com.jaltatia.uifoundation.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the animated indeterminate bars: a subclass reads its attributes (initData), makes its
 * paints (initPaint), draws its pattern (drawProgressPattern) and drives it with a ValueAnimator
 * (initValueAnimator), which runs while the view is attached and visible. Text set with setText is
 * drawn with mTextPaint where getTextOriginPoint says, when mIsTextDisplay is on.
 */
public abstract class ProgressBar extends View {

    protected Paint mPaint;
    protected Paint mTextPaint;
    protected int mTextColor;
    protected int mTextSize;
    protected boolean mIsTextDisplay;
    protected ValueAnimator mValueAnimator;
    protected String mText;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs);
        initPaint();
    }

    public abstract void initData(Context context, AttributeSet attrs);

    public abstract void initPaint();

    public abstract void drawProgressPattern(Canvas canvas);

    /** Where the text's left edge and top go, for text of the given size. */
    public abstract float[] getTextOriginPoint(float textWidth, float textHeight);

    public abstract void initValueAnimator();

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    /** A custom text in place of the default one (null shows none). */
    public void setCustomDisplayText(String text) {
        setText(text);
    }

    public void setIsTextDisplay(boolean display) {
        mIsTextDisplay = display;
        invalidate();
    }

    public boolean getIsTextDisplay() {
        return mIsTextDisplay;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            initValueAnimator();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && isAttachedToWindow()) {
            initValueAnimator();
        } else if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgressPattern(canvas);
        if (mIsTextDisplay && mText != null && mTextPaint != null) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float textWidth = mTextPaint.measureText(mText);
            float textHeight = fm.descent - fm.ascent;
            float[] origin = getTextOriginPoint(textWidth, textHeight);
            canvas.drawText(mText, origin[0], origin[1] - fm.ascent, mTextPaint);
        }
    }
}
