/*
 * A compact vertical hour axis reports where a finger is lifted as a fraction of its height and
 * also reports long presses. It slides in and out sideways. While measuring, it caps its height
 * and hides hour labels at a step chosen from the height available. The hour labels can stay
 * readable at any height.
 */
package com.jaltatia.uifoundation.view.sectionaxisbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.R
import com.jaltatia.util.TPViewUtils

import kotlin.Triple

class SectionAxisBar : LinearLayout {

    private var listener: OnBarTouchListener? = null
    private var verticalView: SectionAxisVerticalView
    private val hourViews: ArrayList<TextView> = ArrayList()

    /**
     * Gates position reports; cleared as soon as hiding starts.
     */
    private var enabled = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_section_axis_bar, this, true)
        verticalView = findViewById(R.id.section_axis_vertical_view)
        collectHourViews()
        setupLongPress()
    }

    private fun collectHourViews() {
        for (i in 0..24) {
            val resId = context.resources.getIdentifier(
                java.lang.String.format(
                    "section_axis_hour_%s_tv", java.lang.String.format(
                        "%02d",
                        i
                    )
                ), "id", context.packageName
            )
            // Ids that do not resolve are skipped, so a list index matches its hour only when all
            // 25 labels exist.
            findViewById<TextView>(resId)?.let { hourViews.add(it) }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_UP inside the bar is reported, and the event still goes on to the children:
        // y 150 in a bar 300 tall gives 0.5.
        if (enabled && event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
            if (isInsideBar(event)) {
                listener?.onTouch(position = event.y / height)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxCount = 24
        val maxHeight = TPScreenUtils.dp2px(324)
        val actualHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Heights above 324dp are forced to exactly 324dp; smaller ones become an AT_MOST limit.
        super.onMeasure(
            widthMeasureSpec,
            if (actualHeight > maxHeight)
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
            else MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.AT_MOST)
        )
        val diffHeight = actualHeight.coerceAtMost(maxHeight)
        when {
            // The step comes from the capped height. Below 84dp every 24th label shows (00 and
            // 24); 84–108dp every 4th; 108–156dp every 3rd; 156–300dp every 2nd; above that, all
            // of them. At 200dp, 00, 02 … 24 show.
            diffHeight in 0 until TPScreenUtils.dp2px(84) -> {
                maxCount = 24
            }
            diffHeight < TPScreenUtils.dp2px(108) && TPScreenUtils.dp2px(84) <= diffHeight -> {
                maxCount = 4
            }
            diffHeight <= TPScreenUtils.dp2px(156) && TPScreenUtils.dp2px(108) <= diffHeight -> {
                maxCount = 3
            }
            diffHeight <= TPScreenUtils.dp2px(300) && TPScreenUtils.dp2px(156) <= diffHeight -> {
                maxCount = 2
            }
            else -> {
                maxCount = 1
            }
        }
        for ((index, view) in hourViews.withIndex()) {
            //每个数字间隔一段展示
            TPViewUtils.setVisibility(
                if (index % maxCount == 0) {
                    VISIBLE
                } else GONE,
                view
            )
        }
    }

    private fun isInsideBar(event: MotionEvent): Boolean {
        return (event.x >= 0 && event.x <= width) && (event.y >= 0 && event.y <= height)
    }

    private fun setupLongPress() {
        // The long press is reported without being consumed.
        setOnLongClickListener {
            listener?.onLongPress()
            false
        }
    }

    fun setOnTouchBarListener(listener: OnBarTouchListener) {
        this.listener = listener
    }

    fun updateIndexList(sectionTypes: ArrayList<Triple<Float, Float, Int>>) {
        verticalView.setData(sectionTypes)
    }

    fun updateVisibility(visible: Boolean) {
        // Unlike the amplify bar, reporting is turned back on as soon as the slide-in starts, not
        // when it ends.
        if (!visible) {
            enabled = false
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
        if (visible) {
            enabled = true
        }
    }

    interface OnBarTouchListener {
        fun onTouch(position: Float)
        /**
         * Called from the long-click listener.
         */
        fun onLongPress()
    }

    companion object
}
