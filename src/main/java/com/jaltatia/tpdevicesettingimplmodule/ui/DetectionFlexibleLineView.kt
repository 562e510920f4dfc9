/*
 * Draws a two-point detection line with a direction arrow bitmap at its midpoint, built on
 * FlexibleLine, which supplies the points, edit state and point bitmaps. A region info object can
 * seed both endpoints and the arrow direction, and switchArrowDirection steps through the enum and
 * redraws. drawPath rotates the canvas around pointA so everything is drawn along a horizontal
 * axis: dashed ticks in edit mode and solid segments otherwise, with a gap left for the arrow.
 * isPointListValid keeps edited lines from shrinking below a minimum length derived from bitmap
 * widths and dp spacing, and reports shortness to a LineShortestListener.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleLine
import kotlin.math.absoluteValue
import kotlin.math.sign
import com.melsaro.ipc.R

class DetectionFlexibleLineView : FlexibleLine {

    /**
     * Starts as DIRECTION_BOTH to match the bitmap decoded below, because setArrowDirection only
     * decodes a new bitmap when the value differs.
     */
    private var arrowDirection = ArrowDirection.DIRECTION_BOTH

    private var arrowBitmap =
        BitmapFactory.decodeResource(this.resources, ArrowDirection.DIRECTION_BOTH.resId)

    private val linePaint = Paint()

    /**
     * Optional extension of the area listener; isPointListValid calls it only when the listener
     * implements it, passing true while either the candidate or the current length is under
     * minShortestLength.
     */
    interface LineShortestListener : FlexibleBaseView.AreaListener {
        fun isLineShortest(isShortest: Boolean)
    }

    companion object {
        private val TAG = DetectionFlexibleLineView::class.java.simpleName
    }

    /**
     * Ordinals are matched against the numeric direction in LineCrossingDetectRegionInfo, so the
     * entry order matters.
     */
    enum class ArrowDirection(val resId: Int) {
        DIRECTION_A_TO_B(R.drawable.arrow_left_2_right),
        DIRECTION_B_TO_A(R.drawable.arrow_right_2_left),
        DIRECTION_BOTH(R.drawable.arrow_both);

        companion object {
            val values = values()
        }
    }

    constructor(context: Context) : super(context) {
        deletePointBitmap = editPointBitmap
        rightTopBitmap = unEditPointBitmap
        leftTopBitmap = unEditPointBitmap

        //设置线段的画笔样式
        linePaint.run {
            isAntiAlias = true
            //设置线段画笔为空心
            style = Paint.Style.STROKE
            //设置线宽
            strokeWidth = TPScreenUtils.dp2px(2).toFloat()
            //线段颜色
            color = ContextCompat.getColor(context, R.color.detection_line_color)
            //线段阴影样式
            setShadowLayer(
                TPScreenUtils.dp2px(2).toFloat(), 0f, 0f,
                ContextCompat.getColor(context, R.color.detection_line_shadow_color)
            )
        }

        // Forces a software layer on these versions so the shadow layer set on linePaint is drawn;
        // older hardware rendering only draws shadows on text.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    constructor(context: Context, matrix: Matrix, lineInfo: LineCrossingDetectRegionInfo) : this(context) {
        finalMatrix = matrix
        // A direction value with no matching ordinal falls back to DIRECTION_BOTH instead of
        // failing.
        setArrowDirection(ArrowDirection.values.find { it.ordinal == lineInfo.direction } ?: ArrowDirection.DIRECTION_BOTH)
        // The same 10000 scale appears in the corner values of applyDefaultLayout.
        setTranslatePoint(10000f, 10000f)
        setTwoPoint(PointF(lineInfo.pt1X.toFloat(), lineInfo.pt1Y.toFloat()), PointF(lineInfo.pt2X.toFloat(), lineInfo.pt2Y.toFloat()))
    }

    private fun setArrowDirection(direction: ArrowDirection){
        if (arrowDirection != direction) {
            arrowBitmap = BitmapFactory.decodeResource(this.resources, direction.resId)
        }
        arrowDirection = direction
    }

    fun getArrowDirection(): ArrowDirection {
        return arrowDirection
    }

    private val spacing = TPScreenUtils.dp2px(4).toFloat()

    private val segmentLength = TPScreenUtils.dp2px(8).toFloat()

    /**
     * Property initializers run before the secondary constructor bodies, so this uses the
     * both-direction bitmap and does not change when the direction changes. For example, a 48 px
     * edit point, a 60 px arrow and 12 px spacing give 48 + 60 + 48 = 156 px, and minLineLength
     * then adds two 24 px segments for 204 px.
     */
    private val minArrowLength = editPointBitmap.width + arrowBitmap.width + spacing * 4

    private val minLineLength = minArrowLength + 2 * segmentLength

    // 在编辑状态下从 start 到 end 绘制虚线段
    private fun drawArrowTicks(canvas: Canvas, start: Float, end: Float) {
        val len = end - start
        var x = start
        var remaining = len
        val sign = sign(len)
        // Walks from start toward end in the direction of sign, drawing a dash of up to
        // segmentLength and then skipping spacing. The loop ends once x passes end, because
        // remaining then takes the opposite sign to len. For example, start 0, end 50, segment 24
        // and spacing 12 give dashes 0–24 and 36–50; then x = 72 makes remaining -22.
        while (remaining * len >= 0) {
            // The last dash is clipped to what is left so it does not pass end.
            val seg = sign * segmentLength.coerceAtMost(remaining.absoluteValue)
            // Uses pointA.y because drawPath has already rotated the canvas so the line lies
            // horizontally through pointA.
            canvas.drawLine(x, pointA.y, x + seg, pointA.y, linePaint)
            x += sign * (segmentLength + spacing)
            remaining = end - x
        }
    }

    /**
     * Slightly above minLineLength, so the listener reports shortness a little before
     * isPointListValid starts rejecting shrinking edits.
     */
    private val minShortestLength = minLineLength + spacing

    fun switchArrowDirection() {
        // wrapIndex gets ordinal + 1 and the entry count; a null result leaves the direction
        // unchanged, but the view is still invalidated.
        wrapIndex(arrowDirection.ordinal + 1, ArrowDirection.values.size)?.let {
            setArrowDirection(ArrowDirection.values[it.toInt()])
        }
        invalidate()
    }

    override fun applyDefaultLayout() {
        if (!hasCornerCount(corners, 2) || !hasCornerCount(originCorners, 2)) {
            TPLog.e(TAG, "myInitCorners corners has wrong corner counts")
        }

        // The default line is horizontal at mid height and spans from one sixth to five sixths of
        // the 10000 range.
        originCorners[0].apply {
            x = 10000f / 6
            y = 5000f
        }

        originCorners[1].apply {
            x = 10000f * 5 / 6
            y = 5000f
        }

        tranCornerToPositionAndSize(false)
    }

    override fun updateStrokeWidth() {
        super.updateStrokeWidth()
        if (isEdit()) {
            // Called only for its side effect of notifying a LineShortestListener; the returned
            // validity is ignored.
            isPointListValid(corners)
        }
    }

    override fun isPointListValid(pointList: ArrayList<PointF>): Boolean {
        if (pointList.size != 2 || corners.size != 2) {
            TPLog.e(TAG, "checkMyLimit corners has wrong corner counts")
            return false
        }
        val tpPointA = pointList[0]
        val tpPointB = pointList[1]
        val newDistance = distance(tpPointA, tpPointB)
        val oldDistance = distance(pointA, pointB)
        // Both lengths are truncated to Int before they are compared with the float minimum.
        val tooShort = newDistance.toInt() < minShortestLength ||
                oldDistance.toInt() < minShortestLength
        (listener as? LineShortestListener)?.isLineShortest(tooShort)
        // A candidate is accepted when it is at least minLineLength long or not shorter than the
        // current line, so a line already below the minimum can grow but not shrink further. With
        // minLineLength 204, going from 180 to 190 passes, 180 to 170 fails, and 250 to 210
        // passes.
        return (newDistance >= minLineLength || newDistance >= oldDistance) && super.isPointListValid(pointList)
    }

    override fun drawPath(canvas: Canvas) {
        if (!hasCornerCount(originCorners, 2)) {
            TPLog.e(TAG, "drawPath corners has wrong corner counts")
            return
        }
        val angle = angleOf(pointB.x - pointA.x, pointB.y - pointA.y)
        val lineLength = distance(pointA, pointB)

        val center = lineLength / 2
        // Length of each side segment, from an endpoint to just before the arrow, leaving spacing
        // on both sides of the bitmap. For example, length 300, arrow width 60 and spacing 12 give
        // center 150 and arrowLength 108: solid lines run 0–108 and 192–300, and the arrow covers
        // 120–180.
        val arrowLength = center - arrowBitmap.width / 2 - spacing
        val rightAxisX = pointA.x + lineLength
        canvas.save()
        // Rotating around pointA lets the rest be drawn along the x axis from pointA.x to
        // rightAxisX; restore undoes the rotation.
        canvas.rotate(angle, pointA.x, pointA.y)

        if (isEdit()) {
            // Below minArrowLength, edit mode draws no ticks, only the arrow.
            if (lineLength >= minArrowLength) {
                val arrowOffsetX = spacing + arrowBitmap.width / 2
                // Ticks start spacing plus half the arrow width in from each endpoint and run
                // toward the centre; the second call runs right to left.
                drawArrowTicks(canvas, pointA.x + arrowOffsetX, pointA.x + arrowLength)
                drawArrowTicks(canvas, rightAxisX - arrowOffsetX, rightAxisX - arrowLength)
            }
        } else {
            canvas.drawLine(pointA.x, pointA.y, pointA.x + arrowLength, pointA.y, linePaint)
            canvas.drawLine(rightAxisX, pointA.y, rightAxisX - arrowLength, pointA.y, linePaint)
        }

        val offset = -arrowBitmap.height / 2
        // Centres the bitmap on the midpoint of the line; width / 2 and height / 2 are integer
        // divisions.
        canvas.drawBitmap(arrowBitmap, pointA.x + center - arrowBitmap.width / 2, pointA.y + offset, iconPaint)

        canvas.restore()
    }

    fun getLinePointsPair(): Pair<Point, Point> {
        // Reads recentlyOriginCorners through a copy and truncates each coordinate to Int; two (0,
        // 0) points are returned when the count is not 2.
        return copyPoints(recentlyOriginCorners).let { points ->
            if (hasCornerCount(points, 2)) {
                points[0].let { Point(it.x.toInt(), it.y.toInt()) } to points[1].let { Point(it.x.toInt(), it.y.toInt()) }
            } else {
                Point() to Point()
            }
        }
    }
}
