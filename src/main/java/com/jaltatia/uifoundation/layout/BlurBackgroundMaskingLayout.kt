/*
 * A ConstraintLayout that shows a blurred, faded snapshot of another view behind its own children.
 * A MaskingViewListener supplies the view to copy and an optional offset rect. refreshBlur
 * captures that region as a bitmap, then scales, blurs and applies alpha through TPBitmapUtils. It
 * places the result in an ImageView at child index 0 and sets this layout's margins from the same
 * rect. A main-scope coroutine refreshes once, then again every refreshPeriod ms while that is
 * positive. Being shown starts the job, hiding stops it and clears the image, and detaching only
 * cancels it.
 */
package com.jaltatia.uifoundation.layout

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaltatia.image.bitmap.TPBitmapUtils
import com.jaltatia.util.TPViewUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BlurBackgroundMaskingLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * MainScope runs on the main dispatcher, so refreshBlur can change view layout params and
     * drawables directly from the launched loop.
     */
    private val mainScope by lazy {
        MainScope()
    }
    private var blurImageView: ImageView? = null

    /**
     * Non-null while a refresh loop is active; startMasking and the attach and visibility
     * callbacks check it so only one loop runs at a time.
     */
    private var maskingJob: Job? = null

    // 刷新周期时长（毫秒，该参数非大于0的时候，只刷新一次）
    private var refreshPeriod: Long = -1

    private var maskingViewListener: MaskingViewListener? = null

    // 缩放比率；下限为1
    private var blurScale: Int = 1

    // 模糊度；下限为1
    private var blurRadius: Int = 1

    // 透明度；范围 0 ~ 255
    private var blurAlpha: Int = 255

    init {
        this.blurImageView = ImageView(context)
        // Clickable, so touches that no other child takes are consumed by the image instead of
        // falling through to views beneath this layout.
        blurImageView!!.isClickable = true
        // Index 0 puts the blur image under every other child, including those inflated from XML
        // afterwards.
        addView(blurImageView, 0, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setRefreshPeriod(period: Long) {
        refreshPeriod = period
    }

    fun setMaskingViewListener(listener: MaskingViewListener) {
        maskingViewListener = listener
    }

    fun setBlurScale(scale: Int) {
        // Values below 1 are stored as 1, e.g. setBlurScale(0) keeps 1; new values take effect at
        // the next refresh.
        blurScale = if (scale < 1) 1 else scale
    }

    fun setBlurRadius(radius: Int) {
        blurRadius = if (radius < 1) 1 else radius
    }

    fun setBlurAlpha(alpha: Int) {
        blurAlpha = if (alpha < 0) 0 else if (alpha > 255) 255 else alpha
    }

    private fun refreshBlur() {
        // A hidden layout skips capturing, but a running loop keeps waiting and retries on its
        // next period.
        if (!isShown) {
            return
        }
        val viewBelowMasking = maskingViewListener?.onGetViewBelowMasking()
        if (viewBelowMasking != null) {
            // Without a rect from the listener, all offsets are 0, so the whole view is captured
            // and the margins are left as they were.
            val maskingRect = maskingViewListener?.onGetMaskingOffsetRect() ?: Rect()
            val originCache = TPBitmapUtils.convertViewToBitmap(viewBelowMasking, maskingRect) ?: return
            val scaleCache = TPBitmapUtils.doScale(originCache, blurScale)
            val blurCache = TPBitmapUtils.doBlur(scaleCache, blurRadius)
            val alphaCache = TPBitmapUtils.doAlpha(blurCache, blurAlpha)
            // Only alphaCache stays alive for display, so the intermediates are released after the
            // last one has been read.
            TPBitmapUtils.recycleBitmaps(originCache, scaleCache, blurCache)

            blurImageView?.let {
                val imageLayoutParams = it.layoutParams
                // E.g. a source measuring 1080 px wide with left 20 and right 20 gives a 1040 px
                // image.
                imageLayoutParams.width = viewBelowMasking.measuredWidth - maskingRect.left - maskingRect.right
                imageLayoutParams.height = viewBelowMasking.measuredHeight - maskingRect.top - maskingRect.bottom
                it.layoutParams = imageLayoutParams
                TPViewUtils.setImageDrawable(it, BitmapDrawable(it.context.resources, alphaCache))
            }
            // Margins are set after the image so the layout lines up with the captured region.
            updateMaskingMargin()
        }
    }

    private fun startMasking() {
        if (maskingJob == null) {
            blurImageView?.visibility = View.VISIBLE
            maskingJob = mainScope.launch {
                refreshBlur()
                // refreshPeriod is re-read each pass, so setting it to 0 or less ends the loop
                // after the current delay.
                while (refreshPeriod > 0) {
                    delay(refreshPeriod)
                    refreshBlur()
                }
            }
        }
    }

    private fun stopMasking() {
        maskingJob?.cancel()
        maskingJob = null
        // Dropping the drawable releases the view's reference to the last blurred bitmap while the
        // mask is hidden.
        TPViewUtils.setImageDrawable(blurImageView, null)
        // Stopping also hides the blurred image, not this layout itself.
        blurImageView?.visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isShown && maskingJob == null) {
            startMasking()
        }
    }

    override fun onDetachedFromWindow() {
        // Unlike stopMasking, this leaves the image and its visibility as they are; the job is
        // cleared so reattaching can start a new loop.
        maskingJob?.cancel()
        maskingJob = null
        super.onDetachedFromWindow()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // isShown checks this view and all its ancestors, so hiding any parent also stops the loop
        // and showing it restarts it.
        if (isShown && maskingJob == null) {
            startMasking()
        } else if (!isShown && maskingJob != null) {
            stopMasking()
        }
    }

    /**
     * Copies the listener's rect straight into this layout's margins. This happens only when the
     * layout params support margins. A missing listener or rect changes nothing.
     */
    fun updateMaskingMargin() {
        maskingViewListener?.let { listener ->
            listener.onGetMaskingOffsetRect()?.let { maskingRect ->
                if (layoutParams is MarginLayoutParams) {
                    (layoutParams as MarginLayoutParams).apply {
                        topMargin = maskingRect.top
                        bottomMargin = maskingRect.bottom
                        leftMargin = maskingRect.left
                        rightMargin = maskingRect.right
                        // Reassigning the params requests a new layout so the changed margins are
                        // applied.
                        layoutParams = this
                    }
                }
            }
        }
    }

    interface MaskingViewListener {
        // 获取指定View下层展示的内容作为蒙层底色
        fun onGetViewBelowMasking(): View?

        // 获取蒙层大小（top、bottom、left、right表示对应方向四边与蒙层源View的距离，以蒙层四边均大于源View四边为正）
        fun onGetMaskingOffsetRect(): Rect? {
            return null
        }
    }
}
