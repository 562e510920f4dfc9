/*
 * Draws an ImageSpan's drawable centred vertically in its line. getSize rewrites the line's font
 * metrics so the image height is reserved, set a quarter of the font height above centre. draw
 * then places the drawable midway between the line's top and bottom.
 */
package com.jaltatia.uifoundation.imagespan

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class VerticalImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val b = drawable
        canvas.save()
        // Centres the drawable in the line box, e.g. top 0, bottom 60 and a 40 px tall drawable
        // give (60 - 0 - 40) / 2 + 0 = 10, leaving 10 px above and below.
        val transY = (bottom - top - b.bounds.bottom) / 2 + top
        canvas.translate(x, transY.toFloat())
        b.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = drawable
        val rect = drawable.bounds
        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHeight = rect.bottom - rect.top
            // E.g. a 40 px drawable and 20 px font give ascent -20 - 5 = -25 and descent 20 - 5 =
            // 15, so the line spans 40 px shifted up by 5.
            val centerY = (drHeight / 2) - fontHeight / 4
            fm.ascent = -drHeight / 2 - fontHeight / 4
            fm.top = fm.ascent
            fm.bottom = centerY
            fm.descent = centerY
        }
        return rect.right
    }
}
