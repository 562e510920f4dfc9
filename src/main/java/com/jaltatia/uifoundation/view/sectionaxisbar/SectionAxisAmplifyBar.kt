/*
 * A vertical 24-hour axis slides in from the side, turns the finger's height into a fraction of a
 * day and formats it as HH:mm:ss. It highlights the matching hour label and shows the time in a
 * popup placed beside the bar that does not take touches. Touches count only after the slide-in
 * animation ends. Lifting the finger or finishing the slide-in posts dismissRunnable, which hides
 * the popup, slides the bar out and notifies the listener one second later unless a new touch
 * cancels it. awaitingTouch and deferIndicator decide whether the next touch creates the popup or
 * moves the one already shown.
 */
package com.jaltatia.uifoundation.view.sectionaxisbar

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.R
import com.jaltatia.util.TPViewUtils

import androidx.core.content.ContextCompat

import java.util.Locale

import kotlin.Triple

class SectionAxisAmplifyBar : ConstraintLayout {
    private var verticalView: SectionAxisVerticalView
    private var listener: OnSectionAxisBarListener? = null
    /**
     * Becomes true only when the slide-in animation ends and false as soon as hiding starts; while
     * false, onTouchEvent returns false so events pass through.
     */
    private var touchable = false

    //时间选择
    private val hourViews = ArrayList<TextView>()
    /**
     * Stays empty until the first selection.
     */
    var selectedTime: String = ""
        private set
    /**
     * Index into hourViews of the highlighted label, or -1 when none is highlighted.
     */
    private var selectedIndex = -1
    /**
     * Set by selectPosition after it shows the popup without a touch, so the next ACTION_DOWN
     * moves that popup instead of going through showIndicator; hideIndicator clears it.
     */
    private var awaitingTouch = false

    //原生浮窗提示
    private var popupWindow: PopupWindow? = null
    /**
     * Set when the bar slides in without a default position, so the first ACTION_MOVE creates the
     * popup.
     */
    private var deferIndicator = false
    private fun updateSelectedTime(position: Float) {
        // position is a fraction of the day: 0.3125 gives hourF 7.5 and minuteF 450, so 07:30:00;
        // position 1 gives 24:00:00 and selects the last label, index 24.
        val hourF = 24 * position
        val hour = hourF.toInt()
        val minuteF = 60 * hourF
        val minute = (minuteF % 60).toInt()
        val second = ((minuteF * 60) % 60).toInt()
        selectedTime =
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second)
        // The old highlight must be cleared first, because highlightHour only updates
        // selectedIndex when it highlights.
        highlightHour(selectedIndex, false)
        highlightHour(hour, true)
    }

    /**
     * The runnable does nothing while the activity is destroyed or in landscape, so the bar stays
     * up in landscape; it slides out and calls onDismiss only when the bar is visible.
     */
    private val dismissRunnable = Runnable {
        if (context is Activity) {
            if ((context as Activity).isDestroyed) {
                return@Runnable
            }
            if (TPScreenUtils.isLandscape((context as Activity))) return@Runnable
        }
        hideIndicator()
        if (visibility == VISIBLE) {
            updateVisibility(false)
            listener?.onDismiss()
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        // The bar may carry the id of its own vertical view, so the view is looked up in the
        // inflated layout rather than from the bar.
        val content = LayoutInflater.from(context).inflate(R.layout.view_section_axis_amplify_bar, this, false)
        addView(content)
        verticalView = content.findViewById<SectionAxisVerticalView>(R.id.section_axis_amplify_bar)
        // Runs after addView, because the hour labels are looked up from this view.
        createHourViews()
    }

    fun checkCloseSectionBar() {
        hideIndicator()
        // The popup is always hidden, but the bar closes only after a completed slide-in; the
        // pending runnable is removed so onDismiss is not reported a second time.
        if(visibility == VISIBLE && touchable){
            removeCallbacks(dismissRunnable)
            updateVisibility(false)
            listener?.onDismiss()
        }
    }

    /**
     * Cancels the auto-dismiss without hiding anything.
     */
    fun checkRemoveCallbacks(){
        removeCallbacks(dismissRunnable)
    }

    override fun onDetachedFromWindow() {
        // Dismisses the popup so it is not left showing after the bar leaves its window.
        hideIndicator()
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Once touchable, every event is consumed.
        if (!touchable) return false
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                //手指在View范围内才更新
                if (!isInsideBar(event)) return true
                // Each down or move inside the bar cancels the pending auto-dismiss.
                removeCallbacks(dismissRunnable)
                val position = positionFromEvent(event)
                updateSelectedTime(position)
                //当手指是在View上按下时立即显示浮窗
                if (event.action == MotionEvent.ACTION_DOWN) {
                    //更新浮窗
                    if (awaitingTouch) {
                        // selectPosition has already shown the popup, so this touch only moves it.
                        updateIndicator(position)
                        awaitingTouch = false
                    } else {
                        showIndicator(position)
                        if (deferIndicator) {
                            deferIndicator = false
                        }
                    }
                } else {
                    // The bar slid in with no default position, so the first move creates the
                    // popup.
                    if (deferIndicator) {
                        showIndicator(position)
                        deferIndicator = false
                    } else {
                        updateIndicator(position)
                        awaitingTouch = false
                    }
                }
                // The timestamp is position times 86,400,000 ms, so 0.5 is 43,200,000.
                listener?.onTouch(timestamp = (position * 86400000L).toLong())
                return true
            }
            MotionEvent.ACTION_UP -> {
                // The highlight is removed and the popup hidden, and the bar closes a second later
                // unless touched again; the up position is clamped to 0 or 1 when outside the
                // axis.
                highlightHour(selectedIndex, false)
                scheduleDismiss()
                listener?.onActionUp((positionFromEvent(event) * 86400000L).toLong())
                return true
            }
            else -> {
                // Other actions are consumed without effect.
                return true
            }
        }
    }

    private fun isInsideBar(event: MotionEvent): Boolean {
        // Bounds are inclusive and in the bar's own coordinates.
        return (event.x >= 0 && event.x <= width) && (event.y >= 0 && event.y <= height)
    }

    fun setOnSectionAxisBarListener(listener: OnSectionAxisBarListener) {
        this.listener = listener
    }

    fun setTouchable(touchable: Boolean) {
        this.touchable = touchable
    }

    fun updateIndexList(sectionTypes: ArrayList<Triple<Float, Float, Int>>) {
        // The triples are passed unchanged to the vertical view.
        verticalView.setData(sectionTypes)
    }

    /**
     * Slides in from one bar width to the right, or back out, over 300 ms; visibility changes at
     * once, while touchable turns on only when the slide-in ends.
     */
    fun updateVisibility(visible: Boolean, defaultPosition: Float? = null) {
        if (!visible) {
            touchable = false
        }
        val animation: Animation =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                if (visible) 1f else 0f,
                Animation.RELATIVE_TO_SELF,
                if (visible) 0f else 1f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
        animation.duration = 300
        startAnimation(animation)
        TPViewUtils.setVisibility(if (visible) VISIBLE else GONE, this)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                if (visible) {
                    touchable = true
                    // The auto-dismiss starts as soon as the bar is in place; a defaultPosition
                    // selects a time right away, otherwise the popup waits for the first move.
                    scheduleDismiss()
                    if (defaultPosition != null) {
                        selectPosition(defaultPosition)
                    } else
                        deferIndicator = true
                }
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    private fun scheduleDismiss() {
        // Any popup is hidden before the one-second dismissal is posted.
        hideIndicator()
        postDelayed(dismissRunnable, 1000)
    }

    private fun highlightHour(index: Int, highlight: Boolean) {
        // Indices outside the 25 labels, such as -1, are ignored.
        if (index in hourViews.indices) {
            TPViewUtils.setTextColor(
                hourViews[index], ContextCompat.getColor(
                    context, if (highlight)
                        R.color.theme_highlight_on_bright_bg else
                        R.color.black_60
                )
            )
            if (highlight) selectedIndex = index
        }
    }

    private fun createHourViews() {
        for (i in 0..24) {
            // Resolves ids section_axis_amplify_hour_00_tv through _24_tv by name, so the list
            // index equals the hour.
            val hourViewId = context.resources.getIdentifier(
                java.lang.String.format(
                        "section_axis_amplify_hour_%s_tv",
                        java.lang.String.format("%02d", i)
                    ), "id",
                context.packageName
            )
            hourViews.add(findViewById(hourViewId))
        }
    }

    private fun positionFromEvent(event: MotionEvent): Float {
        // Between the 36dp and 516dp marks, y maps linearly from the 36dp offset over the vertical
        // view's height: with a 480dp-tall view, y at 276dp gives 0.5. Above that range gives 0
        // and below gives 1.
        val maxY = TPScreenUtils.dp2px(516).toFloat()
        val minY = TPScreenUtils.dp2px(36).toFloat()
        return when {
            event.y <= maxY && minY <= event.y -> {
                (event.y - TPScreenUtils.dp2px(36)) / verticalView.getHeight()
            }
            event.y <= TPScreenUtils.dp2px(36) -> {
                0f
            }
            else -> {
                1f
            }
        }
    }

    private fun toPixelY(position: Float): Int {
        // Inverse of positionFromEvent inside the range: it adds the 36dp offset back to position
        // times the view height.
        return TPScreenUtils.dp2px(36) + (position * verticalView.height).toInt()
    }

    private fun updateIndicator(position: Float, isInit: Boolean = false) {
        val loc = IntArray(2)
        val centerY = toPixelY(position)
        getLocationOnScreen(loc)
        // The popup sits 106dp left of the bar and is centred on the point, taking a 48dp popup
        // height.
        val x = loc[0] - TPScreenUtils.dp2px(106, context)
        val topY = loc[1] + centerY - TPScreenUtils.dp2px(48, context) / 2
        val selectedTimeTv =
            popupWindow?.contentView?.findViewById<TextView>(R.id.section_axis_amplify_bar_indicator_tv)
        TPViewUtils.setText(selectedTimeTv, selectedTime)
        // isInit is set only for the first showing; later calls move the popup, and -1 keeps its
        // size.
        if (isInit) popupWindow?.showAtLocation(this, Gravity.TOP or Gravity.START, x, topY)
        else popupWindow?.update(x, topY, -1, -1)
    }

    private fun showIndicator(position: Float) {
        // The popup is created lazily and reused while it exists.
        if (popupWindow != null) {
            updateIndicator(position)
            return
        }
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.popup_window_section_axis_amplify_bar_indicator, null)
        // Not focusable and not touchable, so touches keep reaching the bar.
        popupWindow = PopupWindow(
            contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, false
        )
        popupWindow?.setBackgroundDrawable(BitmapDrawable(null, null as Bitmap?))
        popupWindow?.isTouchable = false
        popupWindow?.isOutsideTouchable = false
        updateIndicator(position, true)
    }

    private fun hideIndicator() {
        awaitingTouch = false
        // The popup is dropped only when it is showing, so the next showIndicator inflates a new
        // one.
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    /**
     * Selects a time without a touch and marks the popup so the next touch down reuses it.
     */
    internal fun selectPosition(position: Float) {
        updateSelectedTime(position)
        awaitingTouch = true
        showIndicator(position)
    }

    interface OnSectionAxisBarListener {
        /**
         * Timestamps are milliseconds from the start of the day.
         */
        fun onTouch(timestamp: Long)
        fun onActionUp(timestamp: Long)
        fun onDismiss()
    }

    companion object
}
