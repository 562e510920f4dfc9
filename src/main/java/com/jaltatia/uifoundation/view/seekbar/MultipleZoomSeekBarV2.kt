/*
 * Draws a horizontal zoom ruler and lets the user pick a zoom by tapping a big dot or dragging a
 * round thumb. The big dots are the caller's zoom steps, with nine small dots between each pair.
 * init builds the list of selectable scales and the content width, onMeasure turns that width into
 * the view size, and onDraw lays out the dots and records each dot's centre in pointXList. The
 * touch handlers read pointXList, so they rely on onDraw having run after the latest init. Chosen
 * values go out through ResponseOnTouch, and setCheckedZoomScale moves the thumb from outside
 * code.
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

/**
 * Sizes itself from its content, not from the layout's constraints. The isVertical attribute picks
 * a dark palette when true, which is the default, and a white one otherwise.
 */
class MultipleZoomSeekBarV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val bigPointPaint: Paint
    private val smallPointPaint: Paint
    private val textPaint: Paint
    private val thumbPaint: Paint
    private var centerY = 0f
    private var showValueText = true
    /**
     * Centre x of every dot drawn by the last onDraw, indexed the same way as scaleValues.
     */
    private var pointXList = ArrayList<Float>()
    /**
     * Every selectable scale: each big scale followed by nine evenly spaced values rounded to one
     * decimal, then the last big scale, so its size is (bigScales.size - 1) * 10 + 1.
     */
    private var scaleValues = ArrayList<Float>()
    private var bigScales = ArrayList<Float>()
    private var minScale = 1.0f
    private var maxScale = 3.0f
    /**
     * Zoom reported to the listener and shown on the thumb; while dragging it is interpolated
     * between dots, so it need not equal scaleValues[checkedIndex].
     */
    private var checkedZoomScale = 1.0f
    private var checkedIndex = 0 // 当前选中的缩放倍数值在 scaleValues 里对应的 index

    private var isVertical = true
    private var contentWidth = 0
    /**
     * Width of the labels and dots alone, computed by init; onMeasure adds horizontal padding to
     * it to get contentWidth.
     */
    private var contentWidthNoPadding = 0
    private var contentHeight = 0

    private var isDragging = false
    /**
     * downX and moveX are only compared in updateCheckedByMove, to ignore small jitter near the
     * thumb.
     */
    private var downX = 0
    private var moveX = 0

    var responseOnTouch: ResponseOnTouch? = null

    init {
        bigPointPaint = Paint().also {
            it.isAntiAlias = true
            it.style = Paint.Style.FILL
        }
        smallPointPaint = Paint().also {
            it.isAntiAlias = true
            it.style = Paint.Style.FILL
        }
        textPaint = Paint().also {
            it.isAntiAlias = true
            it.style = Paint.Style.FILL
            it.textSize = TPScreenUtils.dp2px(11f, context).toFloat()
            it.isFakeBoldText = true
        }
        thumbPaint = Paint().also {
            it.isAntiAlias = true
        }
        showValueText = true
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultipleZoomSeekBarV2)
        isVertical = typedArray.getBoolean(R.styleable.MultipleZoomSeekBarV2_isVertical, true)
        typedArray.recycle()

        bigPointPaint.color = if (isVertical) ContextCompat.getColor(context, R.color.black_60) else Color.WHITE
        smallPointPaint.color = if (isVertical) ContextCompat.getColor(context, R.color.black_30) else Color.WHITE
        textPaint.color = if (isVertical) ContextCompat.getColor(context, R.color.black_80) else Color.WHITE
    }

    /**
     * Drops the decimal part for whole numbers, so 2.0 gives "2x" and 2.5 gives "2.5x".
     */
    private fun formatScale(scale: Float): String {
        val intScale = scale.toInt()
        return if (scale - intScale < EPSILON) {
            String.format("%dx", intScale)
        } else {
            String.format("%.1fx", scale)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        // Keeps the parent, for example a scrolling container, from taking over the gesture while
        // the finger moves along the ruler.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Expects a non-empty ascending list of big scales. For [1, 2, 5], scaleValues becomes 1.0,
     * 1.1 … 1.9, 2.0, 2.3 … 4.7, 5.0, which is twenty-one values, and index 10 holds 2.0. A list
     * equal in content to the current one returns at once without a relayout.
     */
    fun init(zoomBigScaleList: List<Float>) {
        if (bigScales == zoomBigScaleList) {
            return
        }
        bigScales.clear()
        bigScales.addAll(zoomBigScaleList)
        scaleValues.clear()
        val scaleNum = bigScales.size
        minScale = bigScales[0]
        maxScale = bigScales[scaleNum - 1]

        // The width adds up the same pieces onDraw places: the min label, one diameter plus a gap
        // per dot, then the max label plus a gap.
        var width = measureTextWidth(formatScale(minScale), textPaint).toFloat()
        for (i in 0 until scaleNum - 1) {
            val maxScale = bigScales[i]
            val value = bigScales[i + 1] - maxScale
            val delta = value * 0.1f
            scaleValues.add(maxScale)// 主刻度线
            width += RADIUS_BIG_POINT * 2 + SPACE_POINT_BETWEEN_POINT
            for (j in 1 until 10) {// 次刻度线
                scaleValues.add((String.format(Locale.US, "%.1f", maxScale + j * delta)).toFloatSafe())
                width += RADIUS_SMALL_POINT * 2 + SPACE_POINT_BETWEEN_POINT
            }
        }
        width += RADIUS_BIG_POINT * 2 + SPACE_POINT_BETWEEN_POINT
        width += measureTextWidth(formatScale(maxScale), textPaint) + SPACE_POINT_BETWEEN_POINT
        contentWidth = width.toInt()
        contentWidthNoPadding = width.toInt()
        // The last big scale goes through the same one-decimal rounding as the small steps.
        scaleValues.add((String.format(Locale.US, "%.1f", maxScale)).toFloatSafe())
        // Keeps an earlier selection in range when the new list is shorter.
        checkedIndex = checkedIndex.coerceAtMost(scaleValues.size - 1)
        requestLayout()
    }

    fun isDataEmpty(): Boolean {
        return bigScales.isEmpty()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bigScales.isEmpty()) {
            return
        }
        pointXList.clear()
        // The dot row sits RADIUS_BG below the top padding, which centres it in the measured
        // height.
        centerY = paddingTop + RADIUS_BG
        var currentX = paddingLeft.toFloat()
        var selectedPointX = 0f
        // The min label is hidden while the thumb sits on the first dot, and the max label below
        // is hidden on the last dot, because the thumb shows the value there.
        if (checkedIndex > 0) {
            canvas.drawText(formatScale(minScale), currentX, centerY + RADIUS_BIG_POINT * 1.5f, textPaint)
        }
        currentX += measureTextWidth(formatScale(minScale), textPaint) + SPACE_POINT_BETWEEN_POINT
        // The thumb is placed around the left edge of the selected dot's slot, and dots within a
        // thumb radius of it are skipped so they do not show through the thumb.
        val thumbX = getXByIndex(checkedIndex, currentX)
        val thumbLeft = thumbX - RADIUS_BG
        val thumbRight = thumbX + RADIUS_BG
        // Walks every index of scaleValues: multiples of 10 are big dots and the rest are small
        // ones, and currentX advances by one radius before and one after each centre.
        for (i in 0..(bigScales.size - 1) * 10) {
            if (i % 10 == 0) {
                currentX += RADIUS_BIG_POINT
                if (currentX < thumbLeft - RADIUS_BIG_POINT || currentX > thumbRight + RADIUS_BIG_POINT) { // 避开需要画当前进度thumb的区域
                    canvas.drawCircle(currentX, centerY, RADIUS_BIG_POINT, bigPointPaint)
                }
            } else {
                currentX += RADIUS_SMALL_POINT
                if (currentX < thumbLeft - RADIUS_SMALL_POINT || currentX > thumbRight + RADIUS_SMALL_POINT) { // 避开需要画当前进度thumb的区域
                    canvas.drawCircle(currentX, centerY, RADIUS_SMALL_POINT, smallPointPaint)
                }
            }
            if (i == checkedIndex) {
                selectedPointX = currentX
            }
            pointXList.add(currentX)
            currentX += (if (i % 10 == 0) RADIUS_BIG_POINT else RADIUS_SMALL_POINT) + SPACE_POINT_BETWEEN_POINT
        }
        if (checkedIndex < scaleValues.size - 1) {
            canvas.drawText(formatScale(maxScale), currentX, centerY + RADIUS_BIG_POINT * 1.5f, textPaint)
        }

        // A fill and then a 2dp ring in a second colour, both centred on the selected dot.
        thumbPaint.color = ContextCompat.getColor(context, if (isVertical) R.color.light_gray_8 else R.color.dark_gray_40)
        thumbPaint.style = Paint.Style.FILL
        canvas.drawCircle(selectedPointX, centerY, RADIUS_BG, thumbPaint)
        thumbPaint.color = ContextCompat.getColor(context, if (isVertical) R.color.white else R.color.white_30)
        thumbPaint.style = Paint.Style.STROKE
        thumbPaint.strokeWidth = TPScreenUtils.dp2px(2).toFloat()
        canvas.drawCircle(selectedPointX, centerY, RADIUS_BG, thumbPaint)

        if (showValueText) {
            val scaleStr = String.format("%.1fx", checkedZoomScale)
            // Removing ".0" turns "2.0x" into "2x", matching formatScale for whole numbers.
            val sb: String = if (scaleStr.contains(".0")) scaleStr.replace(".0", "") else scaleStr
            canvas.drawText(sb, selectedPointX - measureTextWidth(sb, textPaint) / 2, centerY + RADIUS_BIG_POINT * 1.5f, textPaint)
        } else {
            // While dragging, the value text is hidden and a big dot marks the thumb centre
            // instead.
            canvas.drawCircle(selectedPointX, centerY, RADIUS_BIG_POINT, bigPointPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Ignores the parent's measure specs: width is the content width from init plus horizontal
        // padding, and height is the thumb diameter plus vertical padding.
        contentWidth = contentWidthNoPadding + paddingLeft + paddingRight
        contentHeight = (RADIUS_BG * 2 + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(contentWidth, contentHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The method always returns true, so the view keeps receiving the rest of the gesture.
        super.onTouchEvent(event)
        val eventX = event.x.toInt()
        val eventY = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = eventX
                // A press inside the thumb's square box starts a drag at the current index.
                // Otherwise only a press on a big dot other than the current one selects it and
                // starts a drag; any other press leaves isDragging false, so later moves are
                // ignored.
                if (eventX >= pointXList[checkedIndex] - RADIUS_BG && eventX <= pointXList[checkedIndex] + RADIUS_BG
                    && eventY >= centerY - RADIUS_BG && eventY <= centerY + RADIUS_BG
                ) {
                    isDragging = true
                    setShowValueText(false)
                    checkedZoomScale = scaleValues[checkedIndex]
                    responseOnTouch?.onTouchShow(checkedZoomScale)
                } else {
                    if (updateCheckedByTouch(event.x, event.y)) {
                        isDragging = true
                        setShowValueText(false)
                        responseOnTouch?.onTouchShow(scaleValues[checkedIndex])
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Up or cancel reports the final scale twice, first as show and then as finish,
                // even when no drag happened.
                setShowValueText(true)
                responseOnTouch?.onTouchShow(checkedZoomScale)
                responseOnTouch?.onTouchFinish(checkedZoomScale)
                isDragging = false
                moveX = 0
                downX = 0
            }
            MotionEvent.ACTION_MOVE -> {
                moveX = eventX
                if (updateCheckedByMove(eventX)) {
                    responseOnTouch?.onTouchShow(checkedZoomScale)
                }
            }
        }
        return true
    }

    /**
     * Picks the nearer of the two neighbouring scaleValues, with ties going to the lower index.
     * With values 1.0 and 1.1, 1.04 gives the first and 1.06 the second; a zoom below the minimum
     * gives index 0 and one above the maximum gives the last index. A redraw is requested only
     * when the index changes.
     */
    fun setCheckedZoomScale(zoomScale: Float) {
        checkedZoomScale = zoomScale
        val lastIndex = scaleValues.size - 1
        for (i in 0 until lastIndex) {
            val maxScale = scaleValues[i + 1]
            if (zoomScale <= maxScale) {
                val selectedIndex = if (maxScale - zoomScale >= zoomScale - scaleValues[i]) i else i + 1
                if (checkedIndex == selectedIndex) {
                    return
                }
                checkedIndex = selectedIndex
                invalidate()
                return
            }
        }

        checkedIndex = lastIndex
        invalidate()
    }

    /**
     * Adds one diameter plus the gap for each dot before index, so the result is the left edge of
     * that dot's slot, not its centre.
     */
    private fun getXByIndex(index: Int, startX: Float): Float {
        var currentX = startX
        for (i in 0..(bigScales.size - 1) * 10) {
            if (i == index) {
                break
            }
            currentX += (if (i % 10 == 0) RADIUS_BIG_POINT * 2f else RADIUS_SMALL_POINT * 2f) + SPACE_POINT_BETWEEN_POINT
        }
        return currentX
    }

    /**
     * Uses the tight glyph bounds, not the advance width; empty text gives 0.
     */
    private fun measureTextWidth(text: String, paint: Paint?): Int {
        if (paint == null) {
            return 0
        }
        val targetPan = paint
        var width = 0
        if (!TextUtils.isEmpty(text)) {
            val rect = Rect()
            targetPan.getTextBounds(text, 0, text.length, rect)
            width = rect.width()
        }
        return width
    }

    private fun setShowValueText(showValueText: Boolean) {
        this.showValueText = showValueText
        invalidate()
    }

    /**
     * Only big dots, at every tenth index, are hit targets, within RADIUS_BG on both axes. The
     * current index is excluded, so a tap on it returns false.
     */
    private fun updateCheckedByTouch(x: Float, y: Float): Boolean {
        for (i in 0 until bigScales.size) {
            if (x >= pointXList[i * 10] - RADIUS_BG && x <= pointXList[i * 10] + RADIUS_BG
                && y >= centerY - RADIUS_BG && y <= centerY + RADIUS_BG && checkedIndex != i * 10
            ) {
                checkedIndex = i * 10
                checkedZoomScale = scaleValues[checkedIndex]
                return true
            }
        }
        return false
    }

    // 拖动时把当前触点吸附到最近的刻度，并按相邻刻度插值出缩放倍数
    private fun updateCheckedByMove(eventX: Int): Boolean {
        if (!isDragging) {
            return false
        }
        // moveX equals eventX here, so this ignores a finger that has moved at most a small-dot
        // radius from the press and is still within the thumb.
        if (abs(downX - moveX) <= RADIUS_SMALL_POINT && abs(pointXList[checkedIndex] - eventX) <= RADIUS_BG) {
            return false
        }
        // The end zones are one thumb radius wide: the left zone selects the first dot and
        // minScale, and the right zone selects the last dot and maxScale.
        val minX = paddingLeft + RADIUS_BG
        val maxX = contentWidth - paddingRight - RADIUS_BG

        return when {
            paddingLeft <= eventX && eventX <= minX -> {
                checkedIndex = 0
                checkedZoomScale = minScale
                invalidate()
                true
            }
            eventX > contentWidth - paddingRight - RADIUS_BG && eventX <= contentWidth - paddingRight -> {
                checkedIndex = (bigScales.size - 1) * 10
                checkedZoomScale = maxScale
                invalidate()
                true
            }
            minX <= eventX && eventX <= maxX -> {
                var idx = 0
                // Finds the first dot at or right of the finger and snaps to it or to the previous
                // dot, whichever is nearer, with ties going to the previous one.
                val iterator = pointXList.iterator()
                while (iterator.hasNext()) {
                    val p = iterator.next()
                    if (eventX <= p) {
                        checkedIndex = if (idx >= 1) {
                            if (p - eventX >= eventX - pointXList[idx - 1]) idx - 1 else idx
                        } else {
                            idx
                        }
                        // Scales linearly between the two dots. With dots at x 100 and 110 holding
                        // 1.1 and 1.2, a finger at 104 snaps to the first dot but reports 1.2 -
                        // 6/10 * 0.1 = 1.14.
                        checkedZoomScale = if (idx >= 1) {
                            scaleValues[idx] - (p - eventX) / (p - pointXList[idx - 1]) * (scaleValues[idx] - scaleValues[idx - 1])
                        } else {
                            minScale
                        }
                        invalidate()
                        return true
                    }
                    idx++
                }
                // A finger in the middle zone but right of every dot changes nothing.
                false
            }
            else -> false
        }
    }

    /**
     * onTouchShow fires with the scale during a press or drag. onTouchFinish fires once when the
     * finger lifts or the gesture is cancelled, right after a last onTouchShow.
     */
    interface ResponseOnTouch {
        fun onTouchShow(checkedZoomScale: Float)
        fun onTouchFinish(checkedZoomScale: Float)
    }

    companion object {
        /**
         * Pixel sizes are converted once when the class loads; the dot gap is an Int and the
         * others are Float.
         */
        val RADIUS_BIG_POINT = TPScreenUtils.dp2px(2f).toFloat()
        val RADIUS_SMALL_POINT = TPScreenUtils.dp2px(1f).toFloat()
        val RADIUS_BG = TPScreenUtils.dp2px(16f).toFloat()
        val SPACE_POINT_BETWEEN_POINT = TPScreenUtils.dp2px(5f)
        /**
         * Tolerance for treating a scale as a whole number in formatScale.
         */
        const val EPSILON = 1e-6
    }
}
