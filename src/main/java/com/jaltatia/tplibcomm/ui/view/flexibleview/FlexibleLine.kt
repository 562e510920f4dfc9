/*
 * Base view for a two-point line whose end points can be dragged while editing. setTwoPoint passes
 * both points to setOriginCorners, and pointA and pointB read them back from corners.
 * isInsideCenter hit-tests a touch by its distance to the segment, using halfTouchWidth as the
 * tolerance. While editing, both end regions accept drags; otherwise the listener only hears about
 * touches in a non-default area.
 */
package com.jaltatia.tplibcomm.ui.view.flexibleview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.R

import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

abstract class FlexibleLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlexibleBaseView(context, attrs, defStyleAttr) {

    val cachedPointA = PointF()
    val cachedPointB = PointF()

    var unEditPointBitmap : Bitmap
    var editPointBitmap :Bitmap
    var deletePointBitmap :Bitmap


    init {
        unEditPointBitmap  = BitmapFactory.decodeResource(resources, R.drawable.uneditable_anchor_icon)
        editPointBitmap  = BitmapFactory.decodeResource(resources, R.drawable.editable_anchor_icon)
        deletePointBitmap  = BitmapFactory.decodeResource(resources, R.drawable.cross_circle_fill_red)
        initDefaults()
    }

    private fun initDefaults() {
        setBorderStrokeWidth(TPScreenUtils.dp2px(4).toFloat())
        setBorderColor(R.color.flexible_line_border)
        setBorderEffect(BorderEffect.SOLID)
    }

    override fun onActionDown() {
        if (!isEdit() && actionDownFlag != ActionArea.DEFAULT) {
            listener?.onAreaDown(this)
        }
    }

    override fun updateStrokeWidth() {
        // Chooses the end icons by edit state: edit and delete bitmaps while editing, the
        // uneditable bitmap on both ends otherwise.
        if (isEdit()){
            rightTopBitmap = editPointBitmap
            leftTopBitmap = deletePointBitmap
        }else{
            rightTopBitmap = unEditPointBitmap
            leftTopBitmap = unEditPointBitmap
        }
    }

    override fun onLeftTopTouch(event: MotionEvent) {
        // Drags point index 0 by the raw touch offset from endPositionX and endPositionY; the
        // right-top handler does the same for index 1.
        actionMoveDragPoint(event.rawX - endPositionX, event.rawY - endPositionY, 0)
    }

    override fun onRightTopTouch(event: MotionEvent) {
        actionMoveDragPoint(event.rawX - endPositionX, event.rawY - endPositionY, 1)
    }

    override fun hasLeftTopRegion() = isEdit()
    override fun hasRightTopRegion() = isEdit()
    override fun hasLeftTopIcon() = true
    override fun hasRightTopIcon() = true

    fun setTwoPoint(pointA: PointF = PointF(0F, 0F), pointB: PointF = PointF(0F, 0F)) {
        setOriginCorners(arrayListOf(floatArrayOf(pointA.x, pointA.y), floatArrayOf(pointB.x, pointB.y)), PointNum.TWO_POINT)
    }

    override fun isInsideCenter(x: Float, y: Float): Boolean {
        return distanceToSegment(PointF( pointA.x,pointA.y), PointF(pointB.x,pointB.y), PointF(x, y)) <= halfTouchWidth
    }

    // Distance from pt to the segment pt1-pt2; outside the segment it is the distance to the nearer end point
    fun distanceToSegment(pt1: PointF, pt2: PointF, pt: PointF): Float {
        if (pt1 == pt2) {
            return distance(pt, pt1)
        }
        val isOutLineSegment: Boolean
        val distance: Float
        // Example: for pt1 (0,0), pt2 (4,0) and pt (2,3), the product is 2 * -2 = -4, so pt lies
        // beside the segment and 3 is returned; for pt (6,3) the product is 6 * 2 = 12 > 0, so the
        // smaller distance() to the two ends is returned.
        if (pt1.x == pt2.x || pt1.y == pt2.y) {
            distance = Math.abs(if (pt1.x == pt2.x) pt.x - pt1.x else pt.y - pt1.y)
            isOutLineSegment = if (pt1.x == pt2.x) {
                (pt.y - pt1.y) * (pt.y - pt2.y) > 0
            } else {
                (pt.x - pt1.x) * (pt.x - pt2.x) > 0
            }
            return if (isOutLineSegment) {
                min(distance(pt, pt1),distance(pt, pt2))
            } else {
                distance
            }
        }
        // Example: pt1 (0,0) and pt2 (2,2) give k 1 and b 0. For pt (0,2) the distance is |0 - 2|
        // / sqrt(2), about 1.414. differ is -2, so differX is 1.414 * cos(45°) = 1. (2 - 1) * (2 -
        // 3) = -1 is not positive, so 1.414 is returned.
        val k = (pt2.y - pt1.y) / (pt2.x - pt1.x)
        val b = pt1.y - k * pt1.x
        distance = Math.abs(k * pt.x - pt.y + b) / sqrt(k.pow(2) + 1)
        val differ = pt.x * k + b - pt.y
        val differX = if (differ <= 0) {
            distance * cos(Math.atan(Math.abs(k).toDouble()).toFloat())
        } else {
            -distance * cos(Math.atan(Math.abs(k).toDouble()).toFloat())
        }
        isOutLineSegment = (pt.y - (pt1.y + differX)) * (pt.y - (pt2.y + differX)) > 0
        return if (isOutLineSegment) {
            min(distance(pt, pt1),distance(pt, pt2))
        } else distance
    }

    @Suppress("DuplicatedCode")

    val pointA: PointF
    get() {
        // Returns the shared cached instance, overwritten on every call, so copy it if the value
        // must be kept; with any other corner count a new zero point is returned.
        if (corners.size == 2){
            cachedPointA.set(corners[0])
            return cachedPointA
        }
        return PointF()
    }

    val pointB: PointF
        get() {
        if (corners.size == 2){
            cachedPointB.set(corners[1])
            return cachedPointB
        }
        return PointF()
    }

    companion object

}
