/*
 * Shows the first child TextView cut to expandedLines lines and uses the second child TextView as
 * an expand/collapse toggle. After inflation, both children are bound by their position. onMeasure
 * then sizes the title from its line tops once per title and shows or hides the toggle. Toggle
 * clicks animate the title height between the collapsed and full heights, and setTitle re-arms the
 * one-time sizing.
 */
package com.jaltatia.tpdiscover.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melsaro.ipc.R.string as StringRes
class ExpandableLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set while the animation runs; while it is true, every touch is intercepted, so the children,
     * the toggle included, receive none.
     */
    private var touchBlocked: Boolean = false

    private var titleView: TextView? = null
    private var toggleView: TextView? = null

    private var expanded: Boolean = false
    /**
     * A new value takes effect at the next allowed sizing pass, for example after setTitle.
     */
    var expandedLines = 4
    private var totalLines = 0

    /**
     * Limits sizing to one measure pass per title, so later layouts do not reset heights set by
     * the animator.
     */
    private var needsMeasure = true

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindChildViews()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return touchBlocked
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!needsMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        needsMeasure = false

        // 1. Measure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        titleView?.run {
            val params = layoutParams

            // Show the whole text when it fits in the allowed lines
            totalLines = lineCount
            // Example with expandedLines 4: a 3-line title gets getLineTop(3) and the toggle is
            // hidden; a 6-line title gets getLineTop(4), the toggle is shown with the expand text,
            // and the state becomes collapsed.
            if (totalLines <= expandedLines) {
                val newHeight = layout.getLineTop(lineCount)
                if (params.height != newHeight) {
                    params.height = newHeight
                    layoutParams = params
                }
                toggleView?.visibility = View.GONE
            } else {
                // Collapse TextView according to predefined line number.
                val newHeight = layout.getLineTop(expandedLines)
                if (params.height != newHeight) {
                    params.height = newHeight
                    layoutParams = params
                }
                toggleView?.visibility = View.VISIBLE
                toggleView?.text = context.getString(StringRes.expand)
                expanded = false
            }

            // Measures again because the title's height may have just changed.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun bindChildViews() {
        if (null == titleView || null == toggleView) {

            // A child that is not a TextView stays null, and the behavior that needs it is
            // skipped.
            titleView = getChildAt(0) as? TextView
            toggleView = getChildAt(1) as? TextView

            // Animates toward the other state; the if-expression yields the new expanded flag.
            toggleView?.setOnClickListener { v: View ->
                val newHeight = if (expanded) {
                    var newHeight = titleView?.layout?.getLineTop(expandedLines) ?: 0
                    animateHeight(newHeight)

                    toggleView?.text = context.getString(StringRes.expand)

                    false
                } else {
                    val newHeight = titleView?.layout?.getLineTop(totalLines) ?: 0
                    animateHeight(newHeight)

                    toggleView?.text = context.getString(StringRes.collapse)

                    true
                }
                expanded = newHeight
            }
        }
    }

    fun setTitle(title: String) {
        titleView?.run {
            needsMeasure = true
            text = title
            requestLayout()
        }
    }

    private fun animateHeight(toHeight: Int) {
        // Animates from the current height to toHeight over 300 ms, writing each value into the
        // title's params and requesting a new layout of this container.
        titleView?.let { textView ->
            val valueAnimator = ValueAnimator.ofInt(textView.height, toHeight)
            valueAnimator.addUpdateListener {
                val params = textView.layoutParams

                (it.animatedValue as? Int)?.let { height ->
                    params.height = height
                }

                textView.layoutParams = params

                requestLayout()
            }

            valueAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    touchBlocked = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    touchBlocked = true
                }

            })
            valueAnimator.duration = 300
            valueAnimator.start()
        }
    }

}
