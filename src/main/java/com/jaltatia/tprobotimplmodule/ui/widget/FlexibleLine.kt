/*
 * Draggable, scalable two-point line widget built on FlexibleBaseView, drawn solid at 4dp in the
 * theme color. Its endpoints are the base view's corners: getPointA and getPointB read them, and
 * isTouchHit uses pointToSegmentDistance to accept touches within half the touch width of the
 * segment. Down and move events go to moveAnchor, and a release outside edit mode reports the
 * touch to the listener. updateBitmaps swaps the corner handles between edit and normal images,
 * and setTwoPoint stores both endpoints as a TWO_POINT shape.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tprobotimplmodule.R
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sqrt

abstract class FlexibleLine: FlexibleBaseView {
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)
    var unEditPointBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.virtual_wall_corner_normal)
    var editPointBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.virtual_wall_corner)
    var deletePointBitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.cross_circle_fill_red)
    init {
        initDefaults()
    }
    private fun initDefaults() {
        strokeWidth = TPScreenUtils.dp2px(4)
        colorRes = R.color.default_theme_color
        lineStyle = LineStyle.SOLID
    }
    override fun canDrag(): Boolean {
        return true
    }
    override fun canScale(): Boolean {
        return true
    }
    val pointACache = PointF()
    val pointBCache = PointF()
    /**
     * Copies corner 0 into the shared cached PointF only when exactly two corners exist, otherwise
     * returns a new PointF at the origin; the cache is reused across calls, so keep a copy when
     * the value must outlive a later call, as isTouchHit does.
     */
    fun getPointA(): PointF {
        if(corners.size == 2){
            pointACache.set(corners[0])
        }else{
            return PointF()
        }
        return pointACache
    }
    fun getPointB(): PointF {
        if(corners.size == 2){
            pointBCache.set(corners[1])
        }else{
            return PointF()
        }
        return pointBCache
    }
    /**
     * 计算点到直线距离
     */
    fun pointToSegmentDistance(u: PointF, v: PointF, p: PointF): Float{
        // 投影落在线段外时取到两端点的较近距离
        var isOutside = true
        val distance: Float
        // A degenerate segment yields 0, but isOutside stays true, so the result falls back to the
        // nearer endpoint distance.
        if (u == v){
            distance = 0f
        }else if (u.x == v.x && u.y != v.y){
            isOutside = (p.y - u.y) * (p.y - v.y) > 0
            distance = abs(p.x - u.x)
        }else if (u.x != v.x && u.y == v.y){
            isOutside = (p.x - u.x) * (p.x - v.x) > 0
            distance = abs(p.y - u.y)
        }else{
            // General case: k and b give the line y = kx + b, and the perpendicular distance is
            // |kx−y+b|/√(k²+1). offset shifts both endpoints' y by a signed amount chosen by
            // whether p lies above or below the line, and p counts as outside when its y lies
            // beyond both shifted ends.
            val k: Float = (v.y - u.y) / (v.x - u.x)
            val b: Float = u.y - k * u.x
            distance = abs(k * p.x - p.y + b) / sqrt(k * k + 1)
            val point_r: Float = k * p.x + b
            val offset: Float
            if (point_r <= p.y){
                offset = cos(atan(abs(k))) * distance
            }else{
                offset = -1 * distance * cos(atan(abs(k)))
            }
            isOutside = (p.y - (u.y + offset)) * (p.y - (v.y + offset)) > 0
        }
        return if (isOutside){
            min(distance(p,u),distance(p,v))
        }else{
            distance
        }
    }

    override fun isTouchHit(pointX: Float, pointY: Float): Boolean {
        val distance = pointToSegmentDistance(PointF(getPointA().x, getPointA().y), PointF(getPointB().x, getPointB().y), PointF(pointX, pointY))
        return distance <= getHalfTouchWidth()
    }
    /**
     * Positions are raw screen coordinates minus the end position, and the third argument is 0
     * here but 1 in onTouchMove.
     */
    override fun onTouchDown(event: MotionEvent) {
        moveAnchor(event.rawX - getEndPositionX(), event.rawY - getEndPositionY(), 0)
    }

    override fun onTouchMove(event: MotionEvent) {
        moveAnchor(event.rawX - getEndPositionX(), event.rawY - getEndPositionY(), 1)
    }

    override fun onTouchUp() {
        // The listener is told only outside edit mode, and only when the press set actionDownFlag
        // to something other than DEFAULT.
        if(!isEditMode()){
            if(actionDownFlag != ActionDownFlag.DEFAULT){
                listener?.onAnchorTouched(this)
            }
        }
    }

    override fun updateBitmaps() {
        // In edit mode the right-top corner shows the edit handle and the left-top corner shows
        // the delete image; otherwise both corners use the plain corner image.
        if (isEditMode()) {
            setRightTopBitmap(editPointBitmap)
            setLeftTopBitmap(deletePointBitmap)
        } else {
            setRightTopBitmap(unEditPointBitmap)
            setLeftTopBitmap(unEditPointBitmap)
        }
    }

    /**
     * Both points default to the origin, and each is passed as an x,y float array.
     */
    fun setTwoPoint(pointA: PointF = PointF(0f,0f), pointB: PointF = PointF(0f,0f)){
        setPoints(listOf(floatArrayOf(pointA.x,pointA.y),floatArrayOf(pointB.x,pointB.y)), PointType.TWO_POINT)
    }


}
