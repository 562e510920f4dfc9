/*
 * A vertical time-of-day scrubber: touches are turned into a fraction of the day, which sets the
 * "HH:mm:ss" text, the highlighted hour label and a floating time popup, and is reported to the
 * listener as milliseconds. animateVisibility slides the bar in or out, and touches are only
 * handled once the slide-in has finished and set touchable. Any touch-down or move cancels the
 * pending auto-hide, and lifting the finger posts it again, so the bar disappears 1000 ms after
 * the last interaction. The needsShowOnDown and pendingPopupUpdate flags decide whether a touch
 * creates a new popup or moves the existing one.
 */
package com.jaltatia.tplibcomm.ui.view

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.R
import com.jaltatia.util.TPViewUtils
import java.util.Locale

class SectionAxisBarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val verticalView: SectionAxisVerticalView
    private var listener: OnSectionAxisBarListener? = null
    private var timeViews = arrayListOf<TextView>()
    private var selectedHour = -1
    var selectedTime = ""
        private set
    private var popupWindow: PopupWindow? = null
    private var needsShowOnDown = false
    private var pendingPopupUpdate = false
    private var touchable = false

    /**
     * Delayed auto-hide posted by scheduleHide; it returns early while the host Activity is
     * destroyed or the screen is landscape, leaving the bar and popup as they are.
     */
    private val hideRunnable = object : Runnable {
        override fun run() {
            if (context is Activity && (((context as Activity).isDestroyed) || TPScreenUtils.isLandscape(
                    context
                ))
            ) return
            dismissPopup()
            if (visibility == View.VISIBLE) {
                animateVisibility(false)
                listener?.onDismiss()
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_section_axis_bar, this, true)
        verticalView = findViewById(R.id.amplify_time_axis_bar)
        initTimeViews()
    }

    /**
     * Outside the popup dismissal, this has no effect while touchable is false, which includes the
     * whole slide-in animation.
     */
    fun hide() {
        dismissPopup()
        if (visibility == View.VISIBLE && touchable) {
            removeCallbacks(hideRunnable)
            animateVisibility(false)
            listener?.onDismiss()
        }
    }

    fun cancelHide() {
        removeCallbacks(hideRunnable)
    }

    override fun onDetachedFromWindow() {
        dismissPopup()
        super.onDetachedFromWindow()
    }

    /**
     * The popup reference is only dropped when it is showing; a popup that is not showing keeps
     * its reference.
     */
    private fun dismissPopup() {
        needsShowOnDown = false
        popupWindow?.takeIf { it.isShowing }?.also {
            it.dismiss()
            popupWindow = null
        }
    }

    /**
     * The popup goes at once, and the bar follows after 1000 ms unless cancelHide or a new touch
     * removes the callback first.
     */
    private fun scheduleHide() {
        dismissPopup()
        postDelayed(hideRunnable, 1000)
    }

    /**
     * Gives the y offset inside this layout for a fraction: a 36 dp top gap plus that share of the
     * axis height, so f = 0.5 on a 600 px axis is dp2px(36) + 300.
     */
    private fun positionForFraction(f: Float): Int =
        TPScreenUtils.dp2px(36) + (f * verticalView.height).toInt()

    // Maps the touch position to a fraction of the axis; touches above the axis give 0, below it 1.
    private fun fractionFromEvent(event: MotionEvent): Float {
        val y = event.y
        val topMin = TPScreenUtils.dp2px(36).toFloat()
        val topMax = TPScreenUtils.dp2px(516).toFloat()
        return when {
            y in topMin..topMax -> (event.y - TPScreenUtils.dp2px(36)) / verticalView.height
            y in TPScreenUtils.dp2px(0).toFloat()..TPScreenUtils.dp2px(36)
                .toFloat() -> 0f

            else -> 1f
        }
    }

    /**
     * Builds the 25 labels for hours 0 through 24 from ids such as "amplify_time_axis_hour_07_tv",
     * so each list index equals its hour, which highlightHour relies on.
     */
    private fun initTimeViews() {
        (0..24).forEach { hour ->
            timeViews.add(
                findViewById(
                    resources.getIdentifier(
                        String.format("amplify_time_axis_hour_%s_tv", "%02d".format(Locale.US, hour)),
                        "id",
                        context.packageName
                    )
                )
            )
        }
    }

    /**
     * A new popup is built on every call; it is neither touchable nor outside-touchable, so the
     * finger's events keep reaching this bar while it is shown.
     */
    private fun showPopup(f: Float) {
        val useInsetMode = false
        popupWindow = PopupWindow(
            LayoutInflater.from(context).inflate(R.layout.layout_section_axis_time_popup, null), -2, -2, useInsetMode
        ).apply {
            setBackgroundDrawable(BitmapDrawable(null as Resources?, null as Bitmap?))
            isTouchable = useInsetMode
            isOutsideTouchable = useInsetMode
        }
        updatePopupPosition(f, true)
    }

    private fun isInsideBounds(event: MotionEvent): Boolean {
        return event.x in 0f..width.toFloat() && event.y in 0f..height.toFloat()
    }

    /**
     * Sets needsShowOnDown, so the next touch-down moves this popup instead of building another.
     */
    fun showAt(f: Float) {
        updateTime(f)
        needsShowOnDown = true
        showPopup(f)
    }

    /**
     * Out-of-range hours, such as the initial -1, are ignored; turning a label off leaves
     * selectedHour unchanged.
     */
    private fun highlightHour(hr: Int, on: Boolean) {
        if (hr !in 0..24) return
        TPViewUtils.setTextColor(
            timeViews[hr],
            ContextCompat.getColor(
                context, if (on) R.color.section_axis_hour_selected else R.color.section_axis_hour_normal
            )
        )
        if (on) selectedHour = hr
    }

    fun setSectionTypes(sectionTypes: IntArray) {
        verticalView.setData(sectionTypes)
    }

    // Converts a fraction of the day into "HH:mm:ss".
    private fun updateTime(f: Float) {
        val totalHours = f * 24
        val hr = totalHours.toInt()
        val totalMinutes = totalHours * 60f
        val time = String.format(
            Locale.getDefault(),
            "%02d:%02d:%02d",
            hr,
            (totalMinutes % 60f).toInt(),
            (totalMinutes * 60f % 60f).toInt()
        )
        selectedTime = time
        highlightHour(selectedHour, false)
        highlightHour(hr, true)
    }

    /**
     * Places the popup 106 dp left of this layout and centres its 48 dp height on the touch point;
     * it reads selectedTime, so updateTime must run first. An update with -1 keeps the current
     * size.
     */
    private fun updatePopupPosition(f: Float, show: Boolean) {
        val loc = IntArray(2)
        val pos = positionForFraction(f)
        getLocationOnScreen(loc)
        val x: Int = loc[0] - TPScreenUtils.dp2px(106, context)
        val y: Int = loc[1] + pos - TPScreenUtils.dp2px(48, context) / 2
        val timeTextView = popupWindow?.contentView?.findViewById<TextView>(R.id.section_axis_time_tv)
        TPViewUtils.setText(timeTextView, selectedTime)
        if (show) {
            popupWindow?.showAtLocation(this, Gravity.TOP or Gravity.START, x, y)
        } else {
            popupWindow?.update(x, y, -1, -1)
        }
    }

    /**
     * The slide starts a full view-width to the right and ends in place for showing, the reverse
     * for hiding, over 300 ms; visibility changes at once, but touchable is only set after a
     * slide-in ends.
     */
    fun animateVisibility(visible: Boolean, atFraction: Float? = null) {
        if (!visible) touchable = false
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            if (visible) 1.0f else 0.0f,
            Animation.RELATIVE_TO_SELF,
            if (visible) 0.0f else 1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        ).apply { duration = 300 }
        startAnimation(animation)
        TPViewUtils.setVisibility(if (visible) View.VISIBLE else View.GONE, this)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                if (visible) {
                    touchable = true
                    scheduleHide()
                    // Without a fraction, pendingPopupUpdate makes the first move after the
                    // slide-in build a popup.
                    atFraction?.also { showAt(it) } ?: run { pendingPopupUpdate = true }
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * While not touchable, returning false lets touches pass to views underneath; afterwards every
     * event is consumed, even outside the bounds.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchable) return false
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (!isInsideBounds(event)) return true
                removeCallbacks(hideRunnable)
                val f = fractionFromEvent(event)
                updateTime(f)
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (needsShowOnDown) {
                        updatePopupPosition(f, false)
                        needsShowOnDown = false
                    } else {
                        showPopup(f)
                        // The popup was just built here, so a pending build is no longer needed.
                        pendingPopupUpdate.takeIf { it }?.also { pendingPopupUpdate = false }
                    }
                } else if (pendingPopupUpdate) {
                    showPopup(f)
                    pendingPopupUpdate = false
                } else {
                    updatePopupPosition(f, false)
                    needsShowOnDown = false
                }
                // Fraction of a day in milliseconds
                listener?.onTimeChanged((f * 86400000L).toLong())
            }

            // The selected time is kept after release; only the label colour is reset.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                highlightHour(selectedHour, false)
                scheduleHide()
            }
        }
        return true
    }

    fun setOnSectionAxisBarListener(l: OnSectionAxisBarListener) {
        listener = l
    }

    fun setTouchable(b: Boolean) {
        touchable = b
    }

    interface OnSectionAxisBarListener {
        fun onTimeChanged(millis: Long)
        fun onDismiss()
    }
}
