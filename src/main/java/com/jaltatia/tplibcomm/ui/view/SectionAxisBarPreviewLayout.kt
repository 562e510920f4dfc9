/*
 * A compact preview of the section axis: it shows the coloured sections and hour labels, reports
 * where a tap is released as a fraction of its height, and forwards long presses. The height is
 * capped at 324 dp, and the fewer pixels it gets, the fewer hour labels stay visible.
 * interceptEnabled gates the tap report and follows the show/hide animation.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.R
import com.jaltatia.util.TPViewUtils

class SectionAxisBarPreviewLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val verticalView: SectionAxisVerticalView
    private lateinit var indexBarLayout: LinearLayout
    private var timeViews = arrayListOf<TextView>()
    private var listener: OnPreviewBarListener? = null
    private var interceptEnabled = true

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_section_axis_bar_preview, this, true)
        verticalView = findViewById(R.id.prview_time_axis_bar)
        indexBarLayout = findViewById(R.id.index_bar_layout)
        initTimeViews()
        setupLongClick()
    }

    /**
     * Labels missing from the layout are skipped, so list indexes match hours only when all 25
     * exist.
     */
    private fun initTimeViews() {
        (0..24).forEach { hour ->
            findViewById<TextView>(
                resources.getIdentifier(
                    String.format("preview_time_axis_hour_%s_tv", "%02d".format(hour)),
                    "id",
                    context.packageName
                )
            )?.also { timeViews.add(it) }
        }
    }

    /**
     * Returning false leaves the long press unconsumed; the release that ends it is still reported
     * by dispatchTouchEvent.
     */
    private fun setupLongClick() {
        setOnLongClickListener {
            listener?.onLongPress()
            false
        }
    }

    private fun isInsideBounds(event: MotionEvent): Boolean {
        return event.x in 0f..width.toFloat() && event.y in 0f..height.toFloat()
    }

    /**
     * Every release inside the bounds is reported before normal dispatch, with no change to that
     * dispatch; releasing at y = 150 in a 300 px tall layout reports 0.5.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (interceptEnabled && (event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP && isInsideBounds(
                event
            )
        ) {
            listener?.onTouchFraction(event.y / height)
        }
        return super.dispatchTouchEvent(event)
    }

    fun setSectionTypes(sectionTypes: IntArray) {
        verticalView.setData(sectionTypes)
    }

    /**
     * Unlike the full bar, reporting is re-enabled at once rather than when the slide-in ends.
     */
    fun animateVisibility(visible: Boolean) {
        if (!visible) interceptEnabled = false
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
        if (visible) interceptEnabled = true
    }

    /**
     * The height is exactly 324 dp when the parent offers more, otherwise at most what the parent
     * offers. A height between 108 dp and 156 dp gives step 3, so labels 0, 3, …, 24 stay visible;
     * below 84 dp only 0 and 24 remain.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h: Int = TPScreenUtils.dp2px(324)
        val parentH: Int = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(
            widthMeasureSpec, if (parentH > h) MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
            else MeasureSpec.makeMeasureSpec(parentH, MeasureSpec.AT_MOST)
        )
        val parentH2 = parentH.coerceAtMost(h)
        // The less height is available, the fewer hour labels are shown.
        val hourStep: Int = when {
            parentH2 in 0 until TPScreenUtils.dp2px(84) -> 24
            parentH2 in TPScreenUtils.dp2px(84) until TPScreenUtils.dp2px(108) -> 4
            parentH2 in TPScreenUtils.dp2px(108)..TPScreenUtils.dp2px(156) -> 3
            parentH2 in TPScreenUtils.dp2px(156)..TPScreenUtils.dp2px(300) -> 2
            else -> 1
        }
        timeViews.forEachIndexed { i, tv ->
            TPViewUtils.setVisibility(
                if (i % hourStep == 0) View.VISIBLE else View.GONE, tv
            )
        }
    }

    fun setOnTouchPreviewBarListener(l: OnPreviewBarListener) {
        listener = l
    }

    interface OnPreviewBarListener {
        fun onLongPress()
        fun onTouchFraction(f: Float)
    }
}
