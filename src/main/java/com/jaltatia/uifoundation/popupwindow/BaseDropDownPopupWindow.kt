/*
 * Base for popups that drop below an anchor and fill the screen under it, sliding and fading in
 * and out. The layout is inflated from layoutId at construction. Subclasses implement setAnimation
 * to start the supplied animations on their own views. showAtBottom turns off the window
 * animation, shows the popup centred on the anchor and hands over the slide-down. dismiss hands
 * over the slide-up and closes the window only when that slide ends.
 */
package com.jaltatia.uifoundation.popupwindow

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.R

abstract class BaseDropDownPopupWindow(
    val context: Context,
    val screenHeight: Int,
    layoutId: Int
) : PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {

    /**
     * Width in dp, used only to centre the popup under the anchor; it is converted with dp2px when
     * shown.
     */
    private var popupWidth = 247

    init {
        // Made focusable before showing; isFocusable below also always reports true.
        super.setFocusable(true)
        setContentView(LayoutInflater.from(context).inflate(layoutId, null))
    }

    abstract fun initView()

    /**
     * Implementations must start the translate animation, because dismiss closes the window only
     * from its end callback.
     */
    abstract fun setAnimation(translateAnimation: TranslateAnimation, alphaAnimation: AlphaAnimation)

    // 是否已经显示动画
    private var alreadyShowAnimation = false

    fun setPopupWindowWidth(width: Int) {
        popupWidth = width
    }

    /**
     * E.g. an anchor 1080 px wide and 247 dp at density 3 (741 px) give an x offset of (1080 -
     * 741) / 2 = 169.
     */
    fun showAtBottom(anchorView: View) {
        // 把自带动画隐藏掉
        animationStyle = R.style.popup_anim_none
        // 位置居中
        showAsDropDown(anchorView, (anchorView.width - TPScreenUtils.dp2px(popupWidth)) / 2, 0)
        // 从上到下全屏动画
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0f, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f
        )
        translateAnimation.duration = DEFAULT_ANIMATION_DURATION.toLong()
        translateAnimation.interpolator = AccelerateDecelerateInterpolator()
        // 渐变动画
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = DEFAULT_ANIMATION_DURATION.toLong()
        alphaAnimation.interpolator = AccelerateDecelerateInterpolator()
        setAnimation(translateAnimation, alphaAnimation)
    }

    override fun isFocusable(): Boolean {
        return true
    }

    override fun dismiss() {
        // While the exit animation runs, further dismiss calls such as an outside touch plus back
        // return here without restarting it.
        if (alreadyShowAnimation) {
            return
        }
        alreadyShowAnimation = true
        // 向上收起动画
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0f, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f
        )
        translateAnimation.duration = DEFAULT_ANIMATION_DURATION.toLong()
        translateAnimation.interpolator = AccelerateDecelerateInterpolator()
        // 渐隐动画结束后，需要执行父类的dismiss()
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                alreadyShowAnimation = false
                // The flag is reset before the real dismiss so a later show can be dismissed
                // again.
                super@BaseDropDownPopupWindow.dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        val alpha = AlphaAnimation(1f, 0f)
        alpha.duration = DEFAULT_ANIMATION_DURATION.toLong()
        alpha.interpolator = AccelerateDecelerateInterpolator()
        setAnimation(translateAnimation, alpha)
    }

    /**
     * 实现下拉显示功能
     */
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        // 1.获取屏幕上的各种大小信息
        val rect = Rect()
        // The visible rect's bottom is the anchor's lower edge in window coordinates, where the
        // popup starts.
        anchor.getGlobalVisibleRect(rect)
        val statusBarHeight =
            if (TPScreenUtils.hasNotchInScreen(anchor.context)) TPScreenUtils.getStatusBarHeight(anchor.context) else 0
        // 2.重新设置PopupWindow的高度
        val height = if (statusBarHeight == 0) {
            // E.g. screenHeight 2400, anchor bottom 300 and a 120 px navigation bar give a popup
            // 1980 px tall.
            screenHeight - rect.bottom - TPScreenUtils.getNavigationBarHeight(contentView.context)
        } else {
            // On notched screens the display height is used instead and the status bar height is
            // added back.
            anchor.resources.displayMetrics.heightPixels - rect.bottom + statusBarHeight
        }
        setHeight(height)
        // 3.调用系统提供的showAsDropDown方法，从哪个控件底部弹出
        super.showAsDropDown(anchor, xoff, yoff)
    }

    companion object {
        /**
         * In milliseconds; shared by the show and dismiss slide and fade animations.
         */
        const val DEFAULT_ANIMATION_DURATION = 200
    }

}
