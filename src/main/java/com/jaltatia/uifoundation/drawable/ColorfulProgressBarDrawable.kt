/*
 * Draws a rounded rectangle in the background color through GradientDrawable, then paints each
 * range in colorRangeList as a solid colorInt bar across the full height. The ranges are read on
 * every draw, so changes appear after the next invalidate.
 */
package com.jaltatia.uifoundation.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import com.jaltatia.phone.screen.TPScreenUtils
import kotlin.math.max
import kotlin.math.min

class ColorfulProgressBarDrawable constructor(
        var colorRangeList: MutableList<FloatArray> = ArrayList(), // ranges to paint, each as [start, end] fractions of the width
        intColor: Int, // rgb color int
        borderColor: Int // background color
) : GradientDrawable() {
    companion object {
        const val DEFAULT_CORNER_RADIUS = 3
    }

    var colorInt: Int = intColor
    var backgroundColorInt: Int = borderColor
    private val paint = Paint()

    init {
        this.paint.isAntiAlias = true
        this.paint.isDither = true
        this.paint.style = Paint.Style.FILL
        // A corner radius of 3 dp in pixels, applied to the background only; the range bars are
        // plain rectangles.
        cornerRadius = TPScreenUtils.dp2px(DEFAULT_CORNER_RADIUS).toFloat()
        shape = RECTANGLE
        setColor(borderColor)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (colorRangeList.isNotEmpty()) {
            colorRangeList.forEach {
                // Arrays shorter than two are skipped and extra values are ignored. A pair may be
                // reversed: [0.6, 0.2] on a width of 200 px gives left 40 and right 120.
                if (it.size >= 2) {
                    val left = min(it[0], it[1]) * bounds.width()
                    val right = max(it[0], it[1]) * bounds.width()
                    paint.color = colorInt
                    canvas.drawRect(left, bounds.top.toFloat(), right, bounds.bottom.toFloat(), paint)
                }
            }
        }
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        // Alpha and the color filter affect only the range paint, not the background drawn by
        // super.
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun setBounds(bounds: Rect) {
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }
}
