/*
 * Draws a horizontal zoom slider as a row of dots: a large dot for each scale passed to
 * setZoomScales, nine small dots between neighbouring scales, the min and max scale as text at the
 * ends, and a round thumb on the selected dot. setZoomScales fills zoomScales with every dot's
 * scale and computes the width that onMeasure reports. onDraw records each dot's centre in
 * pointXs, which the touch handling reads, so hits can only be tested after a first draw. A touch
 * on or near the thumb starts a drag, moves the selection along x and reports scales to
 * responseOnTouch, while setCheckedZoomScale moves the selection from code.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.jaltatia.phone.screen.TPScreenUtils

import com.melsaro.ipc.R.color as ColorRes
import util.NumberParser

class MultipleZoomSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Converted from dp to pixels once, when the class is first used.
     */
    companion object {
        private val bigRadius = TPScreenUtils.dp2px(2f).toFloat()
        private val smallRadius = TPScreenUtils.dp2px(1f).toFloat()
        private val spacing = TPScreenUtils.dp2px(5f).toFloat()
        private val thumbRadius = TPScreenUtils.dp2px(16f).toFloat()
    }

    /**
     * onZoomScaleChanged fires as the selection moves and again on release; onZoomScaleFinished
     * fires on each ACTION_UP or ACTION_CANCEL.
     */
    interface OnZoomScaleChangeListener {
        fun onZoomScaleChanged(scale: Float)
        fun onZoomScaleFinished(scale: Float)
    }

    private val circlePaint: Paint
    private val textPaint: Paint
    private val thumbPaint: Paint
    private var showValue: Boolean = true

    /**
     * Centre x of each dot in draw order, refilled by every onDraw; entry i belongs to
     * zoomScales[i].
     */
    private val pointXs = ArrayList<Float>()
    private var lineY: Float = 0.toFloat()

    /**
     * One entry per dot: n big scales give (n − 1) × 10 + 1 values, with big scale k at index k ×
     * 10.
     */
    private val zoomScales = ArrayList<Float>()
    private val bigScales = ArrayList<Float>()

    private var minScale = 1.0f

    private var maxScale = 3.0f

    /**
     * May hold a value interpolated between two dots, while checkedIndex always names a dot.
     */
    private var checkedScale = 1.0f
    var responseOnTouch: OnZoomScaleChangeListener? = null

    private var dragging: Boolean = false

    private var downX: Int = 0
    private var touchX: Int = 0

    private var contentWidth = 0
    private var contentHeight = 0
    private var checkedIndex = 0

    init {
        circlePaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        textPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textSize = TPScreenUtils.dp2px(11F, this@MultipleZoomSeekBar.context).toFloat()
            color = Color.WHITE
            isFakeBoldText = true
        }

        thumbPaint = Paint().apply {
            isAntiAlias = true
        }

        showValue = true
        dragging = false
        downX = 0
        touchX = 0
    }

    /**
     * Measures the tight glyph bounds from getTextBounds; a null paint or empty text gives 0.
     */
    fun measureTextWidth(text: String, paint: Paint?): Int {
        if (paint == null || TextUtils.isEmpty(text)) {
            return 0
        }

        val bound = Rect()
        paint.getTextBounds(text, 0, text.length, bound)

        return bound.width()
    }

    /**
     * Whole values print without decimals: 2.0 gives "2x" and 2.5 gives "2.5x".
     */
    private fun formatScale(scale: Float): String {
        return if (scale - scale.toInt() < 0.000001) String.format("%dx", scale.toInt()) else String.format("%.1fx", scale)
    }

    /**
     * Returns the left edge of the dot's slot, before its radius is added. Each earlier dot
     * advances x by its diameter plus spacing, and an index past the end yields the x after the
     * last dot.
     */
    private fun computeXForIndex(index: Int, startX: Float): Float {
        // x position of the tick at index, counted from startX
        var x = startX
        val end = (bigScales.size - 1) * 10
        for (i in 0..end) {
            if (i == index) {
                return x
            }

            if (i % 10 == 0)
                x += bigRadius * 2 + spacing
            else
                x += smallRadius * 2 + spacing

            if (i == end) {
                return x
            }
        }

        return x
    }

    /**
     * Needs a non-empty list, because bigScales[0] throws on an empty one. A list with equal
     * contents returns early without rebuilding.
     */
    fun setZoomScales(zoomBigScaleList: List<Float>) {
        if (bigScales == zoomBigScaleList) {
            return
        }

        bigScales.clear()
        bigScales.addAll(zoomBigScaleList)

        zoomScales.clear()

        val bigScalesSize = bigScales.size
        minScale = bigScales[0]
        maxScale = bigScales[bigScalesSize - 1]
        var contentWidth = measureTextWidth(formatScale(minScale), textPaint).toFloat()
        var perValue: String
        var interval: Float
        var value: String
        var scale: Float

        for (i in 0 until bigScalesSize - 1) {
            scale = bigScales[i]
            // The step is a tenth of the gap, rounded to one decimal: for 2 and 4 it is 0.2,
            // giving 2.0, 2.2 … 3.8, and 4.0 comes from the next pair or the tail.
            perValue = String.format("%.1f", (bigScales[i + 1] - bigScales[i]) * 0.1f)
            interval = NumberParser.parseFloat(perValue)
            zoomScales.add(scale)
            // The total matches what onDraw lays out: the min label, diameter plus spacing for
            // each dot, then spacing and the max label.
            contentWidth += bigRadius * 2 + spacing

            //填充中间的刻度
            var intermediate = 1
            while (intermediate <= 9) {
                value = String.format("%.1f", scale + intermediate * interval)
                zoomScales.add(NumberParser.parseFloat(value))
                contentWidth += smallRadius * 2 + spacing
                intermediate++
            }
        }

        contentWidth += bigRadius * 2 + spacing + (measureTextWidth(formatScale(maxScale), textPaint) + spacing)
        scale = maxScale
        value = String.format("%.1f", scale)
        zoomScales.add(NumberParser.parseFloat(value))
        // Keeps the selection inside the new list when it is shorter than the old one.
        checkedIndex = checkedIndex.coerceAtMost(zoomScales.size - 1)

        this.contentWidth = contentWidth.toInt()
        requestLayout()
    }

    /**
     * A disabled bar leaves the event unconsumed. Otherwise it stops the parent, such as a
     * scrolling container, from taking over the gesture.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (!isEnabled) {
            return false
        }

        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    private fun isScaleListEmpty(): Boolean {
        return bigScales.isEmpty()
    }

    /**
     * Jumps to a big dot whose centre is within thumbRadius of the touch on both axes. Returns
     * false when none is hit or the hit dot is already selected.
     */
    private fun selectNearbyScale(touchX: Float, touchY: Float): Boolean {
        val length = bigScales.size
        for (i in 0 until length) {
            val index = i * 10
            val xx = pointXs[index]
            val inRangeX = touchX >= xx - thumbRadius && touchX <= xx + thumbRadius
            val inRangeY = touchY >= lineY - thumbRadius && touchY <= lineY + thumbRadius
            if (inRangeX && inRangeY) {
                if (checkedIndex != index) {
                    checkedIndex = index
                    checkedScale = zoomScales[index]
                    return true
                }
            }
        }

        return false
    }

    private fun selectScaleAtX(x: Int): Boolean {
        if (!dragging) {
            return false
        }

        // A move that stays within smallRadius of touch-down and still over the thumb changes
        // nothing, so a small wobble keeps the selection.
        if (Math.abs(downX - touchX) <= smallRadius && Math.abs(pointXs[checkedIndex] - x) <= thumbRadius) {
            return false
        }

        // A touch in the thumbRadius-wide strip just inside the left padding snaps to the minimum,
        // and the matching strip on the right snaps to the maximum.
        val scaleLeftX = paddingLeft + thumbRadius
        val scaleRightX = width - paddingRight - thumbRadius
        if (x >= paddingLeft && x <= scaleLeftX) {
            checkedIndex = 0
            checkedScale = minScale
            invalidate()
            return true
        }

        if (x > width - paddingRight - thumbRadius && x <= width - paddingRight) {
            checkedIndex = (bigScales.size - 1) * 10
            checkedScale = maxScale
            invalidate()
            return true
        }

        // After the two strips, this rejects only touches in the padding or outside the view.
        if (x < scaleLeftX || x > scaleRightX) {
            return false
        }

        // find the first tick at or after x and interpolate the scale from its neighbour
        var i = 0
        for (xx in pointXs) {
            if (x <= xx) {
                checkedIndex = i
                // Example: dots at x 100 and 110 with scales 1.1 and 1.2, touch at 104: the index
                // moves to the dot at 110 and the scale becomes 1.2 − (6 / 10) × 0.1 = 1.14. Index
                // 0 gives minScale.
                checkedScale = if (i >= 1) zoomScales[checkedIndex] - (xx - x)/ (xx - pointXs[i - 1]) * (zoomScales[checkedIndex] - zoomScales[checkedIndex - 1]) else minScale
                invalidate()
                return true
            }
            i ++
        }

        // Reached when x is right of the last dot's centre but left of the right strip; the
        // selection stays as it was.
        return false
    }

    private fun setShowValue(showValue: Boolean) {
        this.showValue = showValue
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (isScaleListEmpty()) {
            return
        }

        if (canvas != null) {
            pointXs.clear()

            var perWidth: Float
            var x = paddingLeft.toFloat()
            // Dots, labels and thumb share this centre line, one thumb radius below the top
            // padding.
            lineY = paddingTop + thumbRadius
            // The min label is hidden while the thumb is on the first dot, and the max label while
            // it is on the last.
            if (checkedIndex > 0) {
                canvas.drawText(formatScale(minScale), x, lineY + bigRadius * 1.5f, textPaint)
            }

            x += measureTextWidth(formatScale(minScale), textPaint) + spacing
            var thumbPointX = 0.0f

            // leftX and rightX bound the thumb area; dots whose circles fall inside it are not
            // drawn.
            val offsetX = computeXForIndex(checkedIndex, x)
            val leftX = offsetX - thumbRadius
            val rightX = offsetX + thumbRadius

            //画大小刻度
            val start = 0
            val length = (bigScales.size - 1) * 10
            for (index in start..length) {
                val bigScale = index % 10 == 0
                if (bigScale) {
                    perWidth = x + bigRadius
                    if (perWidth < leftX - bigRadius || perWidth > rightX + bigRadius) {
                        canvas.drawCircle(perWidth, lineY, bigRadius, circlePaint)
                    }
                } else {
                    perWidth = x + smallRadius
                    if (perWidth < leftX - smallRadius || perWidth > rightX + smallRadius) {
                        canvas.drawCircle(perWidth, lineY, smallRadius, circlePaint)
                    }
                }

                if (index == checkedIndex) {
                    thumbPointX = perWidth
                }
                pointXs.add(perWidth)
                // The next slot starts after this dot's right edge plus spacing.
                x = perWidth + (if (bigScale) bigRadius else smallRadius) + spacing

            }
            if (checkedIndex < zoomScales.size - 1) {
                canvas.drawText(formatScale(maxScale), x, lineY + bigRadius * 1.5f, textPaint)
            }

            // The thumb is filled, then outlined with a 0.5 dp stroke, both colours read from
            // resources.
            thumbPaint.color = androidx.core.content.ContextCompat.getColor(context, ColorRes.thumbFill)
            thumbPaint.style = Paint.Style.FILL
            canvas.drawCircle(thumbPointX, lineY, thumbRadius, thumbPaint)

            thumbPaint.color = androidx.core.content.ContextCompat.getColor(context, ColorRes.thumbStroke)
            thumbPaint.style = Paint.Style.STROKE
            thumbPaint.strokeWidth = TPScreenUtils.dp2px(0.5f).toFloat()
            canvas.drawCircle(thumbPointX, lineY, thumbRadius, thumbPaint)
            // When not dragging, the value text is centred on the thumb; during a drag a small
            // white dot is drawn there instead.
            if (showValue) {
                val formatValue = String.format("%.1fx", checkedScale)
                val hitOffset = measureTextWidth(formatValue, textPaint)
                canvas.drawText(String.format("%.1fx", checkedScale), thumbPointX - hitOffset / 2, lineY + bigRadius * 1.5f, textPaint)
            } else {
                canvas.drawCircle(thumbPointX, lineY, bigRadius, circlePaint)
            }
        }
    }

    /**
     * Ignores the measure specs: width is the content width plus horizontal padding, height is the
     * thumb diameter plus vertical padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        contentHeight = (paddingTop + paddingBottom + thumbRadius * 2).toInt()
        setMeasuredDimension(contentWidth + paddingLeft + paddingRight, contentHeight)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        super.onTouchEvent(event)

        // Coordinates are truncated to whole pixels; a null event gives 0.
        val touchX = event?.x?.toFloat()?.toInt() ?: 0
        val touchY = event?.y?.toFloat()?.toInt() ?: 0

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Before the first draw there are no ticks to hit.
                if (pointXs.isEmpty()) return true
                downX = touchX
                // A press within thumbRadius of the selected dot's centre starts a drag there;
                // otherwise a press near another big dot jumps to it and starts the drag.
                val inRangeX = touchX >= pointXs[checkedIndex] - thumbRadius && touchX <= pointXs[checkedIndex] + thumbRadius
                val inRangeY = touchY >= lineY - thumbRadius && touchY <= lineY + thumbRadius
                if (inRangeX && inRangeY) {
                    dragging = true
                    setShowValue(false)
                    // Resets checkedScale from any interpolated value to the dot's own scale.
                    checkedScale = zoomScales[checkedIndex]
                    responseOnTouch?.onZoomScaleChanged(checkedScale)
                } else if (selectNearbyScale(event.x, event.y)) {
                    dragging = true
                    setShowValue(false)
                    responseOnTouch?.onZoomScaleChanged(zoomScales[checkedIndex])
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // selectScaleAtX reads this field with downX for its wobble test, and changes
                // nothing unless ACTION_DOWN started a drag.
                this.touchX = touchX
                val changed = selectScaleAtX(touchX)
                if (changed) {
                    responseOnTouch?.onZoomScaleChanged(checkedScale)
                }
            }
            // Runs on every release, with or without a drag, so both callbacks fire even after a
            // press that hit nothing.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setShowValue(true)
                responseOnTouch?.onZoomScaleChanged(checkedScale)
                responseOnTouch?.onZoomScaleFinished(checkedScale)
                dragging = false
                this.touchX = 0
                downX = 0
            }
        }
        return true
    }

    /**
     * Stores the given scale unchanged and moves checkedIndex. With strictly ascending entries the
     * loop picks the first entry, other than the last, at or above the scale: 1.05 in 1.0, 1.1,
     * 1.2 … gives index 1. If none matches, the last index is chosen. Redraws only when the index
     * changes.
     */
    fun setCheckedZoomScale(zoomScale: Float) {
        checkedScale = zoomScale
        for (i in 0 until zoomScales.size - 1) {
            if (zoomScales.get(i) >= checkedScale && checkedScale < zoomScales.get(i + 1)) {
                if (checkedIndex == i) {
                    return
                } else {
                    checkedIndex = i
                    invalidate()
                    return
                }
            }
        }
        checkedIndex = zoomScales.size - 1
        invalidate()
    }
}
