/*
 * Paints a vertical strip as full-width rectangles stacked down its height, coloured from a list
 * of (start fraction, end fraction, type) triples. setData sorts the triples by start and requests
 * a redraw. onDraw then walks them from top to bottom, filling gaps in the default colour and each
 * band in the colour for its type, trimming overlaps so that no band starts above the previous
 * one's end. Colours are read from styled attributes when the view is built. updateVisibility
 * slides the view sideways by its own width while switching it between visible and gone.
 */
package com.jaltatia.uifoundation.view.sectionaxisbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import com.jaltatia.uifoundation.R
import com.jaltatia.util.TPViewUtils
import kotlin.math.floor
import kotlin.math.max

class SectionAxisVerticalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Type codes held in each triple's third element; onDraw gives 1, 2 and 3 their own
         * colours and any other value the default colour.
         */
        const val SECTION_AXIS_VIEW_SECTION_TYPE_DEFAULT = 0

        const val SECTION_AXIS_VIEW_SECTION_TYPE_1 = 1

        const val SECTION_AXIS_VIEW_SECTION_TYPE_2 = 2

        const val SECTION_AXIS_VIEW_SECTION_TYPE_3 = 3

        /**
         * Fractions of the view's own width for the slide animation; the 0f value also serves as
         * the left edge in drawSection.
         */
        const val SECTION_AXIS_TRANSLATE_X_LEFT_TYPE = 1f

        const val SECTION_AXIS_TRANSLATE_DEFAULT_TYPE = 0f

        const val SECTION_AXIS_TRANSLATE_TIME = 300

        const val MIN_SECTION_BAR_HEIGHT = 1
    }

    private val paint = Paint()

    //(区间开始时间比例,区间结束时间比例,区间类型)
    private var sections = arrayListOf(Triple(0f, 1f, SECTION_AXIS_VIEW_SECTION_TYPE_DEFAULT))


    private var section1Color: Int

    private var section2Color: Int

    private var section3Color: Int

    private var defaultColor: Int


    /**
     * The default colour is read first because the three section colours fall back to it when
     * their attributes are absent.
     */
    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SectionAxisVerticalView)
        defaultColor =
            typedArray.getColor(
                R.styleable.SectionAxisVerticalView_section_color_default,
                ContextCompat.getColor(getContext(), R.color.white)
            )
        section1Color = typedArray.getColor(R.styleable.SectionAxisVerticalView_section_color_1, defaultColor)
        section2Color = typedArray.getColor(R.styleable.SectionAxisVerticalView_section_color_2, defaultColor)
        section3Color = typedArray.getColor(R.styleable.SectionAxisVerticalView_section_color_3, defaultColor)
        typedArray.recycle()
    }


    /**
     * Example at height 200 with one triple (0.1, 0.3, TYPE_1): rows 0 to 20 get the default
     * colour, rows 20 to 60 the type 1 colour, and rows 60 to 200 the default colour again.
     */
    override fun onDraw(canvas: Canvas) {
        val logicHeight = height.toFloat()
        if (sections.isEmpty()) {
            drawSection(
                canvas,
                defaultColor,
                0f,
                logicHeight
            )
        } else {
            // End of the previous band; each start and end is clamped to at least this value, so
            // overlapping or out-of-range fractions are trimmed instead of painted over earlier
            // bands.
            var currentSectionEndPercent = 0f
            for (section in sections) {
                val sectionStartPercent =
                    currentSectionEndPercent.coerceIn(
                        0f,
                        1f
                    )
                val sectionEndPercent =
                    section.first.coerceIn(sectionStartPercent, 1f)
                currentSectionEndPercent = section.second.coerceIn(
                    sectionEndPercent,
                    1f
                )

                if (sectionEndPercent > sectionStartPercent) {
                    drawSection(
                        canvas,
                        defaultColor,
                        sectionStartPercent * logicHeight,
                        sectionEndPercent * logicHeight
                    )
                }

                if (currentSectionEndPercent > sectionEndPercent) {
                    val color = when (section.third) {
                        SECTION_AXIS_VIEW_SECTION_TYPE_1 -> section1Color
                        SECTION_AXIS_VIEW_SECTION_TYPE_2 -> section2Color
                        SECTION_AXIS_VIEW_SECTION_TYPE_3 -> section3Color
                        else -> defaultColor
                    }
                    // Edges are floored to whole pixels, and a band that collapses is widened to
                    // one row: (0.5, 0.501) at height 200 gives top 100 and bottom 100, and bottom
                    // becomes 101.
                    val top = floor(sectionEndPercent * logicHeight)
                    var bottom = floor(currentSectionEndPercent * logicHeight)
                    if (bottom == top) {
                        bottom++
                    }
                    // Moving the end to the snapped bottom makes the next gap start exactly where
                    // this band was painted; max avoids dividing by a zero height.
                    currentSectionEndPercent = bottom / max(logicHeight, 1f)
                    drawSection(
                        canvas,
                        color,
                        top,
                        bottom
                    )
                }
            }

            if (currentSectionEndPercent < 1f) {
                drawSection(
                    canvas,
                    defaultColor,
                    currentSectionEndPercent * logicHeight,
                    logicHeight
                )
            }
        }
    }


    /**
     * Sorts the caller's list in place and keeps that same list object. An empty list makes onDraw
     * fill the whole height with the default colour.
     */
    fun setData(data: ArrayList<Triple<Float, Float, Int>>) {
        if (data.size > 1) {
            data.sortWith(Comparator { t1, t2 -> compareValues(t1.first, t2.first) })
        }
        this.sections = data
        invalidate()
    }

    /**
     * Showing slides the view in from one width to the right of its place, and hiding slides it
     * out the same way; the visibility change is made right after the animation starts.
     */
    fun updateVisibility(isShow: Boolean) {
        val rtlTypeX = if (isShow) {
            SECTION_AXIS_TRANSLATE_X_LEFT_TYPE
        } else {
            SECTION_AXIS_TRANSLATE_DEFAULT_TYPE
        }
        val translate = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            rtlTypeX,
            Animation.RELATIVE_TO_SELF,
            if (isShow) SECTION_AXIS_TRANSLATE_DEFAULT_TYPE else SECTION_AXIS_TRANSLATE_X_LEFT_TYPE,
            Animation.RELATIVE_TO_SELF,
            SECTION_AXIS_TRANSLATE_DEFAULT_TYPE,
            Animation.RELATIVE_TO_SELF,
            SECTION_AXIS_TRANSLATE_DEFAULT_TYPE
        )
        translate.duration = SECTION_AXIS_TRANSLATE_TIME.toLong()
        startAnimation(translate)
        TPViewUtils.setVisibility(if (isShow) View.VISIBLE else View.GONE, this)
    }

    private fun drawSection(canvas: Canvas, color: Int, start: Float, end: Float) {
        paint.color = color
        canvas.drawRect(
            SECTION_AXIS_TRANSLATE_DEFAULT_TYPE,
            start,
            width.toFloat(),
            end,
            paint
        )
    }
}
