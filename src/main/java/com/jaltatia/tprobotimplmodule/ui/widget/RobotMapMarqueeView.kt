/*
 * Shows a rectangular marquee area on the map, kept as two opposite points and expanded to the
 * four corners the base area view works with. The detailed constructor copies the map translation
 * and matrix, loads the bottom-right handle icon, applies origin and scale when a capability is
 * given, and only then sets the points, so the corners are placed against that setup.
 * setMarqueePoints builds the corners from the two points, and getMarqueePointList reads corners 0
 * and 2 back out as the same two points. The bottom-right handle can be touched only while
 * editing, and its icon shows only when showIcon is also set.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.MotionEvent
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability

class RobotMapMarqueeView : FlexibleAreaView {

    init {
        setBorderColor(R.color.marquee_border_color)
        setBorderEffect(FlexibleBaseView.BorderEffect.SOLID)
        setInnerAreaColor(R.color.marquee_inner_area_color)
        setAreaTextColor(R.color.marquee_area_text_color)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, originTransX: Float, originTransY: Float, mapMatrix: Matrix,
                pointList: ArrayList<FloatArray>, capability: RobotControlCapability?) : this(context) {
        this.originTransX = originTransX
        this.originTransY = originTransY
        this.finalMatrix = mapMatrix
        rightBottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.marquee_right_bottom_icon)
        capability?.let {
            setOriginAndScale(it.mapWidth.toFloat(), it.mapHeight.toFloat(), it.mapScale)
        }
        setMarqueePoints(pointList)
    }

    override fun hasRightBottomRegion(): Boolean {
        return isEdit()
    }

    override fun hasRightBottomIcon(): Boolean {
        return showIcon && isEdit()
    }

    override fun onRightBottomTouch(event: MotionEvent) {
        // The resize offset is the pointer's raw position minus endPositionX/Y.
        actionMoveRightBottom(event.rawX - endPositionX, event.rawY - endPositionY, 2)
    }

    fun setMarqueePoints(pointList: java.util.ArrayList<FloatArray>) {
        // If the list fails the two-corner check, two zero points are used instead, so the
        // indexing below stays in range.
        val list = if (!isOriginCornersValid(pointList, 2)) {
            arrayListOf(floatArrayOf(0f, 0f), floatArrayOf(0f, 0f))
        } else {
            pointList
        }
        // For example, points (10,20) and (50,80) give the corners (10,20), (50,20), (50,80),
        // (10,80), in that order.
        setOriginCorners(arrayListOf(list[0], floatArrayOf(list[1][0], list[0][1]), list[1], floatArrayOf(list[0][0], list[1][1])))
    }

    fun getMarqueePointList(): java.util.ArrayList<FloatArray> {
        val corners = recentlyOriginCorners
        // Two zero points are returned unless hasCornerCount confirms four corners. Otherwise the
        // first and third corners are the two opposite points that setMarqueePoints received.
        val pointList = if (!hasCornerCount(corners, 4)) {
            arrayListOf(floatArrayOf(0f, 0f), floatArrayOf(0f, 0f))
        } else {
            arrayListOf(floatArrayOf(corners[0].x, corners[0].y), floatArrayOf(corners[2].x, corners[2].y))
        }
        return pointList
    }
}
