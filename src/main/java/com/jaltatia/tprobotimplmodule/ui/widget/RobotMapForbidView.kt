/*
 * A four-corner forbidden-zone area drawn on the map on top of FlexibleAreaView. The constructor
 * applies the forbidden-zone colors and corner icons, sets origin and scale from the capability,
 * and loads the corners from the bean, using all zeros if any point is malformed. Reading
 * mapForbidInfoBean writes the current corners back into that bean. On touch, a short press on the
 * right-top handle reports onAreaUp; other handle drags report onAreaMove. The left-bottom handle
 * rotates and the right-bottom handle resizes. notifyOnDraw makes the next draw report one
 * onAreaMove.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Region
import android.view.MotionEvent
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotMapForbidInfoBean

/**
 *  @description 禁区描述对象
 */
internal class RobotMapForbidView(context: Context) : FlexibleAreaView(context) {


    /**
     * A one-shot flag: onDraw clears it the first time it fires.
     */
    var notifyOnDraw: Boolean = false

    /**
     * Each read mutates and returns the same bean, with points in the order upper-left,
     * upper-right, lower-right, lower-left. Fewer than four corners gives four (0, 0) points.
     */
    var mapForbidInfoBean: RobotMapForbidInfoBean = RobotMapForbidInfoBean()
        get() {
            val originCorners: ArrayList<PointF> = recentlyOriginCorners
            field.run {
                if (hasCornerCount(originCorners, 4)) {
                    pointUpperLeft = floatArrayOf(originCorners[0].x, originCorners[0].y)
                    pointUpperRight = floatArrayOf(originCorners[1].x, originCorners[1].y)
                    pointLowerRight = floatArrayOf(originCorners[2].x, originCorners[2].y)
                    pointLowerLeft = floatArrayOf(originCorners[3].x, originCorners[3].y)
                } else {
                    pointUpperLeft = floatArrayOf(0f, 0f)
                    pointUpperRight = floatArrayOf(0f, 0f)
                    pointLowerRight = floatArrayOf(0f, 0f)
                    pointLowerLeft = floatArrayOf(0f, 0f)
                }
                return field
            }
        }

    init {
        setBorderColor(R.color.forbid_area_border_color)
        setBorderEffect(FlexibleBaseView.BorderEffect.SOLID)
        setInnerAreaColor(R.color.forbid_area_inner_color)
        setAreaTextColor(R.color.forbid_area_border_color)
    }

    constructor(
        context: Context,
        originTransX: Float,
        originTransY: Float,
        mapMatrix: Matrix,
        mapForbidInfoBean: RobotMapForbidInfoBean,
        robotControlCapability: RobotControlCapability?,
        notifyOnDraw: Boolean
    ) : this(context) {
        this.originTransX = originTransX
        this.originTransY = originTransY
        finalMatrix = mapMatrix
        // The bean passed in is stored here, and later reads of the getter overwrite its point
        // fields.
        this.mapForbidInfoBean = mapForbidInfoBean
        rightTopBitmap = BitmapFactory.decodeResource(
            resources,
            R.drawable.forbid_area_right_top_icon
        )
        rightBottomBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.forbid_area_right_bottom_icon)
        leftBottomBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.forbid_area_left_bottom_icon)
        robotControlCapability?.run {
            setOriginAndScale(mapWidth.toFloat(), mapHeight.toFloat(), mapScale)
        }
        this.notifyOnDraw = notifyOnDraw
        // Every point must hold exactly two values; if any one does not, all four corners start at
        // (0, 0).
        if (mapForbidInfoBean.pointUpperLeft.size == 2 && mapForbidInfoBean.pointUpperRight.size == 2 && mapForbidInfoBean.pointLowerRight.size == 2 && mapForbidInfoBean.pointLowerLeft.size == 2) {
            setOriginCorners(
                arrayListOf(
                    mapForbidInfoBean.pointUpperLeft,
                    mapForbidInfoBean.pointUpperRight,
                    mapForbidInfoBean.pointLowerRight,
                    mapForbidInfoBean.pointLowerLeft
                )
            )
        } else {
            setOriginCorners(
                arrayListOf(
                    floatArrayOf(0f, 0f),
                    floatArrayOf(0f, 0f),
                    floatArrayOf(0f, 0f),
                    floatArrayOf(0f, 0f)
                )
            )

        }

    }

    /**
     * The icons need both showIcon and edit mode, while the touch regions below need only edit
     * mode, so a region stays touchable while its icon is hidden.
     */
    override fun hasLeftBottomIcon(): Boolean {
        return showIcon && isEdit()
    }

    override fun hasRightBottomIcon(): Boolean {
        return showIcon && isEdit()
    }

    override fun hasRightTopIcon(): Boolean {
        return showIcon && isEdit()
    }

    override fun hasRightTopRegion(): Boolean {
        return isEdit()
    }

    override fun hasRightBottomRegion(): Boolean {
        return isEdit()
    }

    override fun hasLeftBottomRegion(): Boolean {
        return isEdit()
    }

    override fun onActionUp() {
        // For example, an up 250 ms after the down on the right-top handle reports onAreaUp and
        // skips super.onActionUp; at 301 ms it falls through to the move handling.
        if (actionDownFlag == FlexibleBaseView.ActionArea.RIGHT_TOP) {
            val time = System.currentTimeMillis() - actionDownTime
            // 右上角图标的短按
            if (time <= 300L) {
                listener?.onAreaUp(this)
                return
            }
        }
        // DEFAULT means the touch began on no handle, so no move is reported.
        if (actionDownFlag != FlexibleBaseView.ActionArea.DEFAULT) {
            listener?.onAreaMove(this)
        }
        super.onActionUp()
    }

    override fun onLeftBottomTouch(event: MotionEvent) {
        actionMoveRotate(event.rawX, event.rawY)
    }

    override fun onRightBottomTouch(event: MotionEvent) {
        // The offset is taken from the last end position in raw screen coordinates.
        actionMoveRightBottom(
            event.rawX - endPositionX,
            event.rawY - endPositionY,
            2
        )
    }

    val region: Region
        get() {
            // A fresh copy is returned, so changing it leaves centerRegion untouched.
            val r = Region()
            r.set(centerRegion)
            return r
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (notifyOnDraw) {
            // The flag is cleared before the callback, so a redraw triggered by the listener does
            // not report again.
            notifyOnDraw = false
            listener?.onAreaMove(this)
        }
    }
}
