package com.jaltatia.uifoundation.animation;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Ready-made view animations: sliding in from / out to the bottom (panels), sliding in / out at
 * the side (landscape tool bars, from the left or the right), and fading.
 */
public final class TPAnimationUtils {

    private static final long DURATION = 300L;

    private TPAnimationUtils() {
    }

    public static Animation getInFromBottomAnimation(Context context) {
        return translate(0f, 0f, 1f, 0f);
    }

    public static Animation getOutFromBottomAnimation(Context context) {
        return translate(0f, 0f, 0f, 1f);
    }

    /** Slides a view in from the left edge, or from the right one when fromRight. */
    public static Animation getViewInAnimation(Context context, boolean fromRight) {
        return translate(fromRight ? 1f : -1f, 0f, 0f, 0f);
    }

    /** Slides a view out to the right edge when toRight, else to the left one. */
    public static Animation getViewOutAnimation(Context context, boolean toRight) {
        return translate(0f, toRight ? 1f : -1f, 0f, 0f);
    }

    public static Animation getAlphaAnimation(float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    public static Animation getShowAlphaAnimation() {
        return getAlphaAnimation(0f, 1f);
    }

    public static Animation getHiddenAlphaAnimation() {
        return getAlphaAnimation(1f, 0f);
    }

    private static Animation translate(float fromX, float toX, float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
