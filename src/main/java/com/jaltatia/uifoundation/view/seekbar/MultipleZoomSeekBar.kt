/*
 * Draws a horizontal zoom scale: a large dot at each given zoom level, nine small dots between
 * neighbouring levels, end labels, and a ring over the selected dot showing the current value.
 * init builds the scale values and the content width that onMeasure reports. onDraw lays out the
 * dots and records each centre in pointX, which the touch code reads to hit-test and to turn a
 * finger position into a scale. Tapping a large dot or dragging the ring moves the selection and
 * reports values through ResponseOnTouch; setCheckedZoomScale moves it from code.
 */
package com.jaltatia.uifoundation.view.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.string.toFloatSafe
import com.jaltatia.uifoundation.R
import kotlin.math.abs
import java.util.Locale

class MultipleZoomSeekBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : View(context,
        attributeSet, defStyleAttr) {
    companion object {
        /**
         * Tolerance for treating a scale as a whole number in formatScale; the sizes below are
         * converted from dp to pixels once, when the companion is first used.
         */
        const val EPSILON = 1e-6
        val RADIUS_BG = TPScreenUtils.dp2px(16f).toFloat()
        val RADIUS_BIG_POINT = TPScreenUtils.dp2px(2f).toFloat()
        val RADIUS_SMALL_POINT = TPScreenUtils.dp2px(1f).toFloat()
        val SPACE_POINT_BETWEEN_POINT = TPScreenUtils.dp2px(5f)
    }

    private val pointPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val textPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        textSize = TPScreenUtils.dp2px(11f, context).toFloat()
        color = Color.WHITE
        isFakeBoldText = true
    }
    private val ringPaint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Gets onTouchShow on a press that hits the ring or a new large dot, on each drag step that
     * changes the value and on release; onTouchFinish only on release or cancel.
     */
    var responseOnTouch: ResponseOnTouch? = null
    private var labelVisible = true
    private var centerY = 0f
    /**
     * Dot centres from the last draw, indexed like scaleValues; empty until the first draw.
     */
    private val pointX = ArrayList<Float>()
    private val scaleValues = mutableListOf<Float>()
    private val bigScaleValues = mutableListOf<Float>()
    private var minScale = 1.0f
    private var maxScale = 3.0f
    /**
     * checkedScale can lie between two dots while dragging, whereas checkedIndex names a dot.
     */
    private var checkedScale = minScale
    private var contentWidth = 0
    private var contentHeight = 0
    private var checkedIndex = 0
    private var dragging = false
    private var downX = 0
    private var lastX = 0

    private fun formatScale(scale: Float): String {
        return if (scale - scale.toInt() < EPSILON) {
            "%dx".format(scale.toInt())
        } else {
            "%.1fx".format(scale)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (!isEnabled) return false
        // Asks the parent not to intercept, so a scrolling container does not take over a
        // horizontal drag.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    fun init(zoomBigScaleList: List<Float>) {
        if (bigScaleValues == zoomBigScaleList) return
        bigScaleValues.clear()
        bigScaleValues.addAll(zoomBigScaleList)
        scaleValues.clear()
        val bigScaleCount = bigScaleValues.size
        val bigColumn = bigScaleCount - 1
        // Needs a non-empty list: reading the first element throws on an empty one unless the
        // stored list was already empty and the equality check returned first.
        minScale = bigScaleValues[0]
        maxScale = bigScaleValues[bigScaleCount - 1]
        // The width sums the minimum label, every dot's diameter plus its gap, and the maximum
        // label, matching the spacing that onDraw uses.
        var padding = measureTextWidth(formatScale(minScale), textPaint).toFloat()
        // With [1, 2, 5], the 1–2 segment adds 1.0, 1.1 … 1.9, the 2–5 segment adds 2.0, 2.3 …
        // 4.7, and 5.0 is added last: 21 values, with each large value at a multiple of 10.
        for (i in 0 until bigColumn) {
            val begin = bigScaleValues[i]
            val step = (bigScaleValues[i + 1] - begin) * 0.1f
            scaleValues.add(begin)
            padding += RADIUS_BIG_POINT * 2 + SPACE_POINT_BETWEEN_POINT
            for (j in 1 until 10) {
                val item = begin + j * step
                val smallItem = String.format(Locale.US, "%.1f", item).toFloatSafe()
                scaleValues.add(smallItem)
                padding += RADIUS_SMALL_POINT * 2 + SPACE_POINT_BETWEEN_POINT
            }
        }
        padding += RADIUS_BIG_POINT * 2 + SPACE_POINT_BETWEEN_POINT
        padding += measureTextWidth(formatScale(maxScale), textPaint) + SPACE_POINT_BETWEEN_POINT
        contentWidth = padding.toInt()
        val maxItem = String.format(Locale.US, "%.1f", maxScale).toFloatSafe()
        scaleValues.add(maxItem)
        // The old selection index is kept but clamped to the new list.
        checkedIndex = checkedIndex.coerceAtMost(scaleValues.size - 1)
        requestLayout()
    }

    fun isDataEmpty(): Boolean {
        return bigScaleValues.isEmpty()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (bigScaleValues.isEmpty()) return
        canvas?.run {
            pointX.clear()
            centerY = paddingTop.toFloat() + RADIUS_BG
            var startX = paddingLeft.toFloat()
            var checkedX = 0f
            // An end label is skipped when the selection sits on that end's dot, where the ring
            // already shows the value.
            if (checkedIndex > 0) {
                drawText(formatScale(minScale), startX, centerY + RADIUS_BIG_POINT * 1.5f, textPaint)
            }
            startX += measureTextWidth(formatScale(minScale), textPaint) + SPACE_POINT_BETWEEN_POINT
            val start = calcPosition(checkedIndex, startX)
            // Dots within a ring radius of start, widened by the dot's own radius, are not
            // painted, so they do not show through the ring.
            val leftLimit = start - RADIUS_BG
            val rightLimit = start + RADIUS_BG
            // Each tenth dot is a large one; startX moves to the dot's centre, which is recorded,
            // then past its other half and the gap.
            for (i in 0..(bigScaleValues.size - 1) * 10) {
                val type = i % 10
                if (type == 0) {
                    startX += RADIUS_BIG_POINT;
                    if (startX < leftLimit - RADIUS_BIG_POINT || startX > rightLimit + RADIUS_BIG_POINT) {
                        drawCircle(startX, centerY, RADIUS_BIG_POINT, pointPaint)
                    }

                } else {
                    startX += RADIUS_SMALL_POINT
                    if (startX < leftLimit - RADIUS_SMALL_POINT || startX > rightLimit + RADIUS_SMALL_POINT) {
                        drawCircle(startX, centerY, RADIUS_SMALL_POINT, pointPaint)
                    }
                }
                if (i == checkedIndex) {
                    checkedX = startX
                }
                pointX.add(startX)
                startX += (if (type == 0) RADIUS_BIG_POINT else RADIUS_SMALL_POINT) + SPACE_POINT_BETWEEN_POINT
            }
            if (checkedIndex < scaleValues.size - 1) {
                drawText(formatScale(maxScale), startX, centerY + RADIUS_BIG_POINT * 1.5f, textPaint)
            }
            // One paint serves both the filled disc and its outline, so its colour and style are
            // set again each time.
            ringPaint.color = ContextCompat.getColor(context, R.color.dark_gray_40)
            ringPaint.style = Paint.Style.FILL
            drawCircle(checkedX, centerY, RADIUS_BG, ringPaint)
            ringPaint.color = ContextCompat.getColor(context, R.color.white_40)
            ringPaint.style = Paint.Style.STROKE
            ringPaint.strokeWidth = TPScreenUtils.dp2px(0.5f).toFloat()
            drawCircle(checkedX, centerY, RADIUS_BG, ringPaint)
            if (labelVisible) {
                var scaleValue = "%.1fx".format(checkedScale)
                if (scaleValue.contains(".0")) {
                    scaleValue = scaleValue.replace(".0", "")
                }
                val textWidth = measureTextWidth(scaleValue, textPaint)
                drawText(scaleValue, checkedX - textWidth / 2, centerY + RADIUS_BIG_POINT * 1.5f, textPaint)
            } else {
                drawCircle(checkedX, centerY, RADIUS_BIG_POINT, pointPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measure specs are ignored: the width comes from init's content width and the height from
        // the ring diameter, both with padding added.
        contentHeight = (RADIUS_BG * 2 + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(contentWidth + paddingLeft + paddingRight, contentHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Always returns true, so the whole gesture keeps coming to this view.
        super.onTouchEvent(event)
        val eventX = event.x.toInt()
        val eventY = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Before the first draw there are no points to hit.
                if (pointX.isEmpty()) return true
                downX = eventX
                val touchX = eventX.toFloat()
                val touchY = eventY.toFloat()
                // A press inside the square around the selected dot starts a drag and snaps the
                // value to that dot; otherwise only a large dot hit by selectPointAt starts one.
                val onCheckedPoint = touchX >= pointX[checkedIndex] - RADIUS_BG && touchX <= pointX[checkedIndex] + RADIUS_BG
                        && touchY >= centerY - RADIUS_BG && touchY <= centerY + RADIUS_BG
                if (onCheckedPoint) {
                    dragging = true
                    setLabelVisible(false)
                    checkedScale = scaleValues[checkedIndex]
                    responseOnTouch?.onTouchShow(checkedScale)
                } else {
                    if (selectPointAt(event.x, event.y)) {
                        dragging = true
                        setLabelVisible(false)
                        responseOnTouch?.onTouchShow(scaleValues[checkedIndex])
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setLabelVisible(true)
                // Release reports the current value through both callbacks, even when no drag
                // happened.
                responseOnTouch?.onTouchShow(checkedScale)
                responseOnTouch?.onTouchFinish(checkedScale)
                dragging = false
                lastX = 0
                downX = 0
            }
            MotionEvent.ACTION_MOVE -> {
                lastX = eventX
                if (handleMove(eventX)) {
                    responseOnTouch?.onTouchShow(checkedScale)
                }
            }
        }
        return true
    }

    /**
     * Finds the first segment whose upper value is at least scale and selects its nearer end, with
     * ties going to the lower one: between 1.0 and 1.1, 1.04 selects 1.0 and 1.06 selects 1.1. A
     * scale above every value selects the last dot, and checkedScale keeps the exact value.
     */
    fun setCheckedZoomScale(scale: Float) {
        checkedScale = scale
        val num = scaleValues.size - 1
        for (i in 0 until num) {
            if (scale <= scaleValues[i + 1]) {
                val newPosition = if (scaleValues[i + 1] - scale < scale - scaleValues[i]) {
                    i + 1
                } else i

                if (checkedIndex != newPosition) {
                    checkedIndex = newPosition
                    invalidate()
                }
                return
            }
        }
        checkedIndex = num
        invalidate()
    }

    /**
     * Walks the same spacing as onDraw and returns the running x once position is reached.
     */
    private fun calcPosition(position: Int, startX: Float): Float {
        var x = startX
        for (i in 0..(bigScaleValues.size - 1) * 10) {
            if (i == position) return x
            x += ((if (i % 10 == 0) RADIUS_BIG_POINT else RADIUS_SMALL_POINT) * 2 + SPACE_POINT_BETWEEN_POINT)
        }
        return x
    }

    /**
     * Returns the tight glyph bounds, not the advance width; null or empty text counts as zero.
     */
    private fun measureTextWidth(text: String?, textPaint: Paint?): Int {
        if (textPaint == null || TextUtils.isEmpty(text)) {
            return 0
        }
        val rect = Rect()
        textPaint.getTextBounds(text, 0, text!!.length, rect)
        return rect.width()
    }

    private fun setLabelVisible(value: Boolean) {
        labelVisible = value
        invalidate()
    }

    /**
     * Tests only the large dots, at every tenth index, against a square of ring radius; returns
     * true only when the selection moves to a different large dot.
     */
    private fun selectPointAt(x: Float, y: Float): Boolean {
        for (i in bigScaleValues.indices) {
            val curIndex = i * 10
            val checkedX = pointX[curIndex]

            val inRangeY = y >= centerY - RADIUS_BG && y <= centerY + RADIUS_BG
            val inRangeX: Boolean = x >= checkedX - RADIUS_BG && x <= checkedX + RADIUS_BG

            if (inRangeY && inRangeX) {
                if (checkedIndex != curIndex) {
                    checkedIndex = curIndex
                    checkedScale = scaleValues[curIndex]
                    return true
                }
            }
        }

        return false
    }

    private fun handleMove(x: Int): Boolean {
        if (!dragging) {
            return false
        }
        // The distance is measured from the press point, not from the previous move.
        val minMove = abs(downX - lastX) > RADIUS_SMALL_POINT
        // ignore the move only when both the drag distance and the offset from the checked point are small
        if (!minMove && abs(pointX[checkedIndex] - x) <= RADIUS_BG) {
            return false
        }
        // Three zones: within a ring radius of the left edge snaps to the first dot and the
        // minimum, within one of the right edge snaps to the last dot and the maximum, and in
        // between the value follows the finger.
        val leftLimit = paddingLeft + RADIUS_BG
        val rightLimit = width - paddingRight - RADIUS_BG
        val valueOnTouch = when {
            x.toFloat() in paddingLeft.toFloat()..leftLimit -> {
                checkedIndex = 0
                minScale
            }
            x.toFloat() > width - paddingRight - RADIUS_BG && x <= width - paddingRight -> {
                checkedIndex = (bigScaleValues.size - 1) * 10
                maxScale
            }
            x.toFloat() in leftLimit..rightLimit -> {
                // Takes the first dot at or right of the finger and selects whichever of it and
                // its left neighbour is nearer, ties going left, then interpolates the value: with
                // dots at 100 and 108 for 1.4 and 1.5 and the finger at 102, the index goes to the
                // 1.4 dot and the value is 1.5 − 6/8 × 0.1 = 1.425.
                val value = pointX.withIndex().firstOrNull { x <= it.value }
                if (value != null) {
                    checkedIndex = if (value.index >= 1) {
                        if (value.value - x >= x - pointX[value.index - 1]) {
                            value.index - 1
                        } else {
                            value.index
                        }
                    } else {
                        value.index
                    }
                    if (value.index < 1) minScale else {
                        val curScale = scaleValues[value.index] - (value.value - x) / (value.value - pointX[value.index - 1]) * (scaleValues[value.index] - scaleValues[value.index - 1])
                        curScale
                    }
                } else {
                    // A finger right of the last dot leaves the selection unchanged.
                    return false
                }
            }
            else -> return false
        }
        checkedScale = valueOnTouch
        invalidate()
        return true
    }


    interface ResponseOnTouch {
        fun onTouchShow(value: Float)
        fun onTouchFinish(value: Float)
    }

}
