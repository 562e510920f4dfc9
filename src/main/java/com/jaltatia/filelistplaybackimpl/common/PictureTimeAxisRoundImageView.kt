/*
 * Draws a rounded-corner border over the image after setBorder(true), clipping to the padded
 * bounds so the stroke stays inside them.
 */
package com.jaltatia.filelistplaybackimpl.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.imageview.RoundImageView
import com.melsaro.ipc.R.color as ColorRes

internal class PictureTimeAxisRoundImageView : RoundImageView {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var hasBorder = false
    /**
     * Width in dp, converted to px on each draw.
     */
    private var borderWidth = 2
    private var cornerRadius = TPScreenUtils.dp2px(8).toFloat()
    /**
     * Holds a colour resource id that is resolved with context.getColor in onDraw.
     */
    private var borderColor = defaultBorderColor
    private val clipPath = Path()
    private val clipBounds = RectF()
    private val borderPaint = Paint()
    private val borderPath = Path()
    private val borderRect = RectF()

    @SuppressLint("ResourceAsColor", "DrawAllocation")
    public override fun onDraw(canvas: Canvas) {
        // The image is drawn first and unclipped; the clip set below affects only the border.
        super.onDraw(canvas)
        if (hasBorder) {
            borderPaint.style = Paint.Style.STROKE
            borderPaint.strokeWidth = TPScreenUtils.dp2px(borderWidth).toFloat()
            borderPaint.color = context.getColor(borderColor)
            borderPaint.isAntiAlias = true

            clipPath.reset()
            borderPath.reset()

            // Eight values give the x and y radius for each of the four corners.
            val radii = FloatArray(8) { cornerRadius }
            // Half of the stroke width in px, so the stroke sits inside the padded bounds.
            val inset = borderPaint.strokeWidth / 2
            val rect = borderRect
            rect.set(
                paddingLeft + inset.toFloat(),
                paddingTop + inset.toFloat(),
                measuredWidth.toFloat() - paddingRight - inset,
                measuredHeight.toFloat() - paddingBottom - inset
            )
            borderPath.addRoundRect(rect, radii, Path.Direction.CW)

            // The clip radii grow by the inset so the clip corners follow the outer edge of the
            // stroke. With a 16 px radius and a 4 px stroke, the border runs 2 px inside the
            // padding at radius 16, and the clip runs at the padding edge at radius 18.
            if (inset > 0) {
                var index = 0
                for (value in radii) {
                    val current = index++
                    if (value > 0.0f) {
                        radii[current] = value + inset
                    }
                }
            }

            clipBounds.set(
                paddingLeft.toFloat(),
                paddingTop.toFloat(),
                measuredWidth.toFloat() - paddingRight,
                measuredHeight.toFloat() - paddingBottom
            )
            clipPath.addRoundRect(clipBounds, radii, Path.Direction.CW)

            canvas.clipPath(clipPath)
            canvas.drawPath(borderPath, borderPaint)
        }
    }

    /**
     * Takes effect on the next draw, because no invalidate is called here.
     */
    fun setBorder(hasBorder: Boolean) {
        this.hasBorder = hasBorder
    }

    companion object {
        private val defaultBorderColor = ColorRes.colorBorder
    }
}
