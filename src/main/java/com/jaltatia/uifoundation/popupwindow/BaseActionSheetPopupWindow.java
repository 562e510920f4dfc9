/*
 * Runs a popup as a bottom sheet. Each show first resets the menu and mask views, lets PopupWindow
 * show the window, then slides the menu up from its own height below while the mask fades in.
 * dismiss() is intercepted: it runs the reverse slide and fade, and the window closes through
 * PopupWindow.dismiss() only when the menu's slide ends. Subclasses supply both views; the menu
 * view is animated unconditionally and must not be null, while a null mask view just skips its
 * animation.
 */
package com.jaltatia.uifoundation.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.jaltatia.util.TPViewUtils;

/**
 * 自定义动作表
 *
 * <pre>
 * ActionSheet 有多么不同：
 * ActionSheet 具备 PopupWindow 的所有功能
 * 且增加定制化功能：主要体现在 show 和 dismiss 动画效果的定制。
 *
 * 对齐 ActionSheet 外观和动画行为自行实现
 * </pre>
 */
public abstract class BaseActionSheetPopupWindow extends PopupWindow {

    /**
     * Set on the first dismiss() so that repeated calls don't restart the exit animation. It is
     * cleared again once the exit animation has closed the window.
     */
    private boolean dismissing = false;

    public BaseActionSheetPopupWindow(Context context) {
        super(context);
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

    public BaseActionSheetPopupWindow() {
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
     * Returns the view that slides in and out; startAnimation is called on it directly, so it must
     * not be null.
     */
    public abstract View getMenuView();

    /**
     * Returns the backdrop view that fades in and out; null is allowed and skips its animation.
     */
    public abstract View getMaskView();

    /**
     * Views are reset before PopupWindow shows the window and animated only after, so the enter
     * animation starts once the content is in the window.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        View rootView = getMenuView();
        View maskView = getMaskView();
        initBeforeShow(rootView, maskView);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        startEnteringAnimation(rootView, maskView);
    }

    /**
     * Same reset, show, animate order as showAsDropDown.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        View rootView = getMenuView();
        View maskView = getMaskView();
        initBeforeShow(rootView, maskView);
        super.showAtLocation(parent, gravity, x, y);
        startEnteringAnimation(rootView, maskView);
    }

    /**
     * Length in milliseconds of both the slide and the fade, for entering and exiting alike.
     */
    protected long mAnimationDuration = 200;

    /**
     * Slides the menu from one full own height below its place up to it: a 300 px tall menu starts
     * 300 px down and reaches 0 after 200 ms by default.
     */
    public void startEnteringAnimation(View rootView, View maskView) {
        TranslateAnimation rootViewEnterAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        rootViewEnterAnim.setDuration(mAnimationDuration);
        rootViewEnterAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        rootViewEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The mask, set GONE by initBeforeShow, is made visible only when the slide
                // begins.
                TPViewUtils.setVisibility(View.VISIBLE, maskView);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AlphaAnimation maskViewEnterAnim = new AlphaAnimation(0, 1f);
        maskViewEnterAnim.setDuration(mAnimationDuration);
        maskViewEnterAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        // 显示
        TPViewUtils.setVisibility(View.VISIBLE, rootView);
        rootView.startAnimation(rootViewEnterAnim);
        if (maskView != null) {
            maskView.startAnimation(maskViewEnterAnim);
        }
    }

    @Override
    public void dismiss() {
        if (dismissing) return;
        dismissing = true;
        // The window is still open here; closing waits for the end of the menu's slide in
        // startExitingAnimation.
        startExitingAnimation(getMenuView(), getMaskView());
    }

    /**
     * Reverse of the enter animation: the menu slides down by its own height and the mask fades
     * from 1 to 0. Only the menu's slide has a listener, so it alone decides when the window
     * closes.
     */
    public void startExitingAnimation(View rootView, View maskView) {
        TranslateAnimation rootViewExitAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f
        );
        rootViewExitAnim.setDuration(mAnimationDuration);
        rootViewExitAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        AlphaAnimation maskViewExitAnim = new AlphaAnimation(1, 0f);
        maskViewExitAnim.setDuration(mAnimationDuration);
        maskViewExitAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        rootViewExitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The qualified super call reaches PopupWindow.dismiss() directly; calling
                // dismiss() here would hit the dismissing guard and return without closing.
                BaseActionSheetPopupWindow.super.dismiss();
                dismissing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rootView.startAnimation(rootViewExitAnim);
        if (maskView != null) {
            maskView.startAnimation(maskViewExitAnim);
        }
    }

    /**
     * The mask stays GONE until the enter slide starts, and the menu is made VISIBLE whatever
     * state it was left in.
     */
    public void initBeforeShow(View menuView, View maskView) {
        setClippingEnabled(true); // 是否允许PopupWindow 的范围超出屏幕边界，false 允许PopupWindow 超出屏幕边界，true 反之
        TPViewUtils.setVisibility(View.GONE, maskView);
        TPViewUtils.setVisibility(View.VISIBLE, menuView);
    }
}
