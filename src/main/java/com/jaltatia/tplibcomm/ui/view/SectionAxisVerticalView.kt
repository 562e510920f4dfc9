/*
 * Draws a vertical bar split into equal-height bands, one per entry of sectionTypes from top to
 * bottom, each coloured by its type. Types 1 to 3 use colours from styled attributes, which fall
 * back to the base colour; setData swaps the array and requests a redraw.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.jaltatia.tplibcomm.R

class SectionAxisVerticalView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint()
    private var baseColor = 0
    private var type1Color = 0
    private var type2Color = 0
    private var type3Color = 0
    private var sectionTypes = intArrayOf(0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Each type colour defaults to the base colour when its attribute is absent, and the base
     * colour defaults to a resource colour.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SectionAxisVerticalView)
        baseColor = a.getColor(
            R.styleable.SectionAxisVerticalView_base_color,
            ContextCompat.getColor(context, R.color.section_axis_base_color)
        )
        type1Color = a.getColor(R.styleable.SectionAxisVerticalView_type1_color, baseColor)
        type2Color = a.getColor(R.styleable.SectionAxisVerticalView_type2_color, baseColor)
        type3Color = a.getColor(R.styleable.SectionAxisVerticalView_type3_color, baseColor)
        a.recycle()
    }

    private fun drawSegment(canvas: Canvas, color: Int, top: Float, bottom: Float) {
        paint.color = color
        canvas.drawRect(0f, top, width.toFloat(), bottom, paint)
    }

    /**
     * An empty array is replaced by a single base-colour band, so the band height is never a
     * division by zero. With a height of 480 and 24 entries, each band is 20 px and entry 5 covers
     * 100 to 120; unknown types draw in the base colour.
     */
    override fun onDraw(canvas: Canvas) {
        if (sectionTypes.isEmpty()) {
            sectionTypes = intArrayOf(0)
        }
        val total = height.toFloat()
        val segH = total / sectionTypes.size.toFloat()

        for ((i, type) in sectionTypes.withIndex()) {
            val color = when (type) {
                0 -> baseColor
                1 -> type1Color
                2 -> type2Color
                3 -> type3Color
                else -> baseColor
            }
            drawSegment(canvas, color, i * segH, (i + 1) * segH)
        }
    }

    /**
     * The caller's array is stored as is, not copied, so later changes to it appear on the next
     * redraw.
     */
    fun setData(data: IntArray) {
        sectionTypes = data
        invalidate()
    }
}
