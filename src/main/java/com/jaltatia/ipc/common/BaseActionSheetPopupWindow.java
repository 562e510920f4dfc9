/*
 * Shows a popup whose sheet view slides up from below its own height while an optional mask view
 * fades in behind it, and plays the reverse when dismissed. Subclasses supply both views through
 * the two abstract getters, which each show and dismiss path calls again. Both overridden show
 * methods reset visibility, show the window and then start the in-animation. Dismissal is
 * deferred: dismiss() only starts the out-animation, whose end listener performs the real window
 * removal, with the dismissing flag shared between those two steps.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import lib.base.util.ViewUtils;

public abstract class BaseActionSheetPopupWindow extends PopupWindow {

    /**
     * Length in milliseconds of every animation here, used by both the sheet and the mask, in and
     * out.
     */
    protected long animationDuration = 200;

    /**
     * True from the first dismiss() call until the out-animation ends; dismiss() calls made in
     * that window are ignored so the animation is not restarted.
     */
    private boolean dismissing = false;

    public BaseActionSheetPopupWindow(Context context) {
        super(context);
    }

    public BaseActionSheetPopupWindow() {
    }

    public BaseActionSheetPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseActionSheetPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseActionSheetPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BaseActionSheetPopupWindow(View contentView) {
        super(contentView);
    }

    public BaseActionSheetPopupWindow(int width, int height) {
        super(width, height);
    }

    public BaseActionSheetPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public BaseActionSheetPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Provides the sheet view that slides in and out.
     *
     * @return your sheet view
     */
    @NonNull
    protected abstract View getSheetView();

    /**
     * Provides the mask view that fades in and out behind the sheet.
     *
     * @return your mask view or null
     */
    @Nullable
    protected abstract View getMaskView();

    /**
     * The mask is hidden here and only made visible when the sheet animation starts, so it never
     * shows at full opacity before its fade-in begins.
     */
    private void resetVisibility(View sheet, View mask) {
        setClippingEnabled(false);//allow this popupwindow to draw out of the screen bounds
        ViewUtils.setVisibility(View.GONE, mask);
        ViewUtils.setVisibility(View.VISIBLE, sheet);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        View sheet = getSheetView();
        View mask = getMaskView();

        // Runs before the window is shown so the first frame already has the mask hidden.
        resetVisibility(sheet, mask);

        super.showAtLocation(parent, gravity, x, y);

        // Animations are started only after super has attached the content, so the views are in a
        // window when they run.
        animateIn(sheet, mask);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        View sheet = getSheetView();
        View mask = getMaskView();

        resetVisibility(sheet, mask);

        super.showAsDropDown(anchor, xoff, yoff, gravity);

        animateIn(sheet, mask);
    }

    @Override
    public void dismiss() {
        // A second call while the sheet is still sliding out returns without touching the running
        // animation.
        if (dismissing)
            return;
        dismissing = true;

        animateOut(getSheetView(), getMaskView());
    }


    /**
     * The sheet moves from one full own height below its place (Y fraction 1) to its place (0);
     * for a 300px tall sheet it starts 300px lower. The mask fades from alpha 0 to 1 over the same
     * duration.
     */
    protected void animateIn(@NonNull View sheet, @Nullable final View mask) {
        //sheet animation
        TranslateAnimation sheetTa = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        sheetTa.setDuration(animationDuration);
        sheetTa.setInterpolator(new AccelerateDecelerateInterpolator());
        sheetTa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Mask visibility is switched on here rather than earlier so it appears together
                // with the first animated frame; ViewUtils receives mask even when it is null.
                ViewUtils.setVisibility(View.VISIBLE, mask);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        //mask animation
        AlphaAnimation ma = new AlphaAnimation(0, 1);
        ma.setDuration(animationDuration);
        ma.setInterpolator(new AccelerateDecelerateInterpolator());

        ViewUtils.setVisibility(View.VISIBLE, sheet);
        sheet.startAnimation(sheetTa);
        // The mask is optional, so only its animation is skipped when getMaskView() returns null.
        if (mask != null)
            mask.startAnimation(ma);
    }

    /**
     * Mirrors animateIn: the sheet slides from its place down by its own height while the mask
     * fades from 1 to 0; the window is removed only when the sheet animation ends.
     */
    protected void animateOut(@NonNull View sheet, @Nullable View mask) {
        TranslateAnimation sheetTa = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        sheetTa.setDuration(animationDuration);
        sheetTa.setInterpolator(new AccelerateDecelerateInterpolator());
        sheetTa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before the real dismissal so the same window can be shown and dismissed
                // again later.
                dismissing = false;
                // Calls PopupWindow.dismiss() directly; calling this class's dismiss() here would,
                // with the flag now false, start a new out-animation instead of closing.
                BaseActionSheetPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        //mask animation
        AlphaAnimation ma = new AlphaAnimation(1, 0);
        ma.setDuration(animationDuration);
        ma.setInterpolator(new AccelerateDecelerateInterpolator());

        sheet.startAnimation(sheetTa);
        if (mask != null)
            mask.startAnimation(ma);
    }
}
