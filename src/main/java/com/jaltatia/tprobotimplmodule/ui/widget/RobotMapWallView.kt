/*
 * Shows a virtual wall on the robot map as a two-point line and turns its endpoints into a
 * RobotMapWallInfoBean and a touch region. When the default layout is applied, a new wall lies
 * horizontally across the middle of the view. It is shifted diagonally by the lowest grid step
 * that no other wall in the shared list already occupies, so walls added in a row do not stack.
 * Touch handling records whether the left-top point moved, so onActionUp can report a short tap as
 * onAreaUp and other drags as onAreaMove. The pendingNotify flag makes the first draw send one
 * onAreaMove. Stroke width and wall thickness are kept in map units and are turned into screen
 * pixels through finalMatrix each time they are used.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.view.MotionEvent
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleLine
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotMapWallInfoBean
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 初始化的时候, 需要做以下事情
 * 1: 初始化默认显示在视图的中间
 * 2: 判断是否与其他线段重合, 如果重合, 因该调整位置
 */

class RobotMapWallView : FlexibleLine {
    /**
     * This list is shared with the other walls on the map. findAlignedIndex scans it and skips
     * this instance.
     */
    private var wallViews = java.util.ArrayList<RobotMapWallView>()
    /**
     * Each read rewrites both points from the current origin corners, so the bean matches the
     * latest drag. Both points are zeros when there are not exactly two corners.
     */
    var mapWallInfoBean = RobotMapWallInfoBean()
        get() {
            val corners = recentlyOriginCorners
            if (hasCornerCount(corners, 2)) {
                field.wallPointOne = floatArrayOf(corners[0].x, corners[0].y)
                field.wallPointTwo = floatArrayOf(corners[1].x, corners[1].y)
            } else {
                field.wallPointOne = floatArrayOf(0f, 0f)
                field.wallPointTwo = floatArrayOf(0f, 0f)
            }
            return field
        }
    private var borderStrokeWidth = 1f
    private var virtualWallSize = 3f
    private var pendingNotify = false
    /**
     * One grid step moves a new wall gridSpacingX right and gridSpacingY down.
     */
    private val gridSpacingY = TPScreenUtils.dp2px(44)
    private val gridSpacingX = TPScreenUtils.dp2px(16)
    /**
     * This is set by a left-top drag and cleared on every action down.
     */
    private var moved = false

    init {
        deletePointBitmap = BitmapFactory.decodeResource(resources, R.drawable.cross_circle_fill_red)
        editPointBitmap = BitmapFactory.decodeResource(resources, R.drawable.editable_anchor_icon)
        unEditPointBitmap = BitmapFactory.decodeResource(resources, R.drawable.forbidden_mark_10)

    }

    constructor(context: Context) : super(context)

    constructor(context: Context, originTransX: Float, originTransY: Float, mapMatrix: Matrix,
                mapWallInfoBean: RobotMapWallInfoBean, capability: RobotControlCapability?,
                robotMapWallViewList: java.util.ArrayList<RobotMapWallView>, pendingNotify: Boolean) : this(context) {
        this.originTransX = originTransX
        this.originTransY = originTransY
        this.finalMatrix = mapMatrix
        this.mapWallInfoBean = mapWallInfoBean
        this.wallViews = robotMapWallViewList
        this.pendingNotify = pendingNotify
        capability?.let {
            setTranslatePoint(it.mapWidth.toFloat(), it.mapHeight.toFloat())
            // A zero or negative scale leaves the default widths of 1 and 3.
            if (it.mapScale > 0f) {
                borderStrokeWidth = 3f / it.mapScale
                virtualWallSize = it.virtualWallSize / it.mapScale
            }
        }

        rightTopBitmap = unEditPointBitmap
        leftTopBitmap = unEditPointBitmap

        // The bean's points are used only when each has exactly two coordinates. Otherwise the
        // no-argument setTwoPoint is called.
        if (mapWallInfoBean.wallPointOne.size == 2 && mapWallInfoBean.wallPointTwo.size == 2) {
            setTwoPoint(PointF(mapWallInfoBean.wallPointOne[0], mapWallInfoBean.wallPointOne[1]),
                    PointF(mapWallInfoBean.wallPointTwo[0], mapWallInfoBean.wallPointTwo[1]))
        } else {
            setTwoPoint()
        }
    }

    override fun applyDefaultLayout() {
        myInitCorners()
    }

    fun myInitCorners() {
        if (corners.size != 2) {
            TPLog.e(TAG, "myInitCorners corners has wrong corner counts")
            return
        }
        val cornerA: PointF
        val cornerB: PointF

        // For example, originTransX and originTransY of 50 give translate values of 500. Corner A
        // is then (125,250) and corner B is (375,250) before the grid offset.
        val translateX = originTransX / 0.1f
        val translateY = originTransY / 0.1f

        cornerA = PointF(translateX * 0.25f, translateY / 2)
        cornerB = PointF(translateX * 0.75f, translateY / 2)

        // The same index scales both axes, so index 2 moves both corners 2 × gridSpacingX right
        // and 2 × gridSpacingY down.
        val index = findAlignedIndex(cornerA, cornerB).toFloat()
        val offsetX = gridSpacingX * index
        val offsetY  = index * gridSpacingY

        cornerA.offset(offsetX, offsetY)
        cornerB.offset(offsetX, offsetY)

        (corners[0] as PointF).set(cornerA)
        (corners[1] as PointF).set(cornerB)
    }

    /**
     * A wall counts only when both of its endpoints are offset from the candidate corners by the
     * same rounded amount, and that amount is an exact grid step k. The method returns the first
     * missing k in the sorted list, counting from 0: for example, [0,1,3] gives 2, [0,1,2] gives
     * 3, and an empty list gives 0.
     */
    fun findAlignedIndex(originCornerA: PointF, originCornerB: PointF): Int {
        val indexList = ArrayList<Int>()
        for (wall in wallViews) {
            if (wall === this) {
                continue
            }
            val tempPointA = Point((wall.pointA.x - originCornerA.x).roundToInt(), (wall.pointA.y - originCornerA.y).roundToInt())
            val tempPointB = Point((wall.pointB.x - originCornerB.x).roundToInt(), (wall.pointB.y - originCornerB.y).roundToInt())
            if (tempPointA == tempPointB && isGridAligned(tempPointA)) {
                indexList.add(tempPointA.x / gridSpacingX)
            }
        }

        indexList.sort()
        var index = 0
        for (i in indexList) {
            if (i != index) {
                return index
            }
            index++
        }
        return indexList.size
    }

    fun isGridAligned(point: Point): Boolean {
        // Both parts must be exact multiples with the same quotient. With spacings of 48 and 132
        // px, (96,264) passes as step 2, but (96,132) fails.
        return point.x / gridSpacingX == point.y / gridSpacingY && point.x % gridSpacingX == 0 && point.y % gridSpacingY == 0
    }

    override fun onLeftTopTouch(event: MotionEvent) {
        super.onLeftTopTouch(event)
        if (!moved) {
            val x = event.rawX - endPositionX
            val y = event.rawY - endPositionY
            // Any offset from endPositionX/Y other than zero marks the touch as moved.
            if (x != 0f || y != 0f) {
                moved = true
            }
        }
    }

    fun updateStrokeWidth2() {
        // A horizontal vector as long as the border width is mapped, and the x distance between
        // the mapped points becomes the pixel width. With a matrix scale of 2, a width of 1.5
        // becomes 3 px.
        val points = floatArrayOf(0f, 0f, borderStrokeWidth, 0f)
        finalMatrix.mapPoints(points)
        val width = abs(points[2] - points[0])
        borderPaint.strokeWidth = width
    }

    override fun onActionDown() {
        super.onActionDown()
        moved = false
    }

    override fun onActionUp() {
        // Only touches that start on the left-top point can count as a tap.
        if (actionDownFlag == FlexibleBaseView.ActionArea.LEFT_TOP) {
            // 按下不超过100ms, 或未移动且不超过300ms, 视为点击
            val time = System.currentTimeMillis() - actionDownTime
            // `&&` binds tighter than `||`, so a 200 ms press without movement is a tap, while a
            // 200 ms press with movement falls through to onAreaMove.
            if (time <= 100 || !moved && time <= 300) {
                if (listener != null) {
                    listener!!.onAreaUp(this)
                }
                return
            }
        }
        // Any touch that started outside DEFAULT and was not taken as a tap reports a move.
        if (actionDownFlag != FlexibleBaseView.ActionArea.DEFAULT) {
            if (listener != null) {
                listener!!.onAreaMove(this)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The width is recomputed before drawing so that a change in zoom takes effect in this
        // frame.
        updateStrokeWidth2()
        super.onDraw(canvas)
        if (pendingNotify) {
            // The flag is cleared before notifying, so only one onAreaMove is sent.
            pendingNotify = false
            if (listener != null) {
                listener!!.onAreaMove(this)
            }
        }
    }

    /**
     * Builds a rectangle around segment A–B. Its half-width is the mapped wall size, and it
     * extends by that same amount past both ends. For example, with A at (100,0), B at (0,0) and a
     * width of 5, the corners are (105,5), (-5,5), (-5,-5) and (105,-5). When ignoreCollision is
     * false, the offsets shrink to ±1 by sign, so the shape is only a pixel or so around the line.
     */
    fun getWallRegion(ignoreCollision: Boolean): Region {
        val pointArray = floatArrayOf(0f, 0f, virtualWallSize, 0f)
        finalMatrix.mapPoints(pointArray)
        val lineWidth = abs(pointArray[2] - pointArray[0])
        val length = distance(pointA, pointB)
        val cos = (pointA.y - pointB.y) / length
        val sin = (pointA.x - pointB.x) / length
        var offsetX = lineWidth * cos
        var offsetY = lineWidth * sin
        if (!ignoreCollision) {
            offsetX = if (offsetX > 0f) {
                1f
            } else {
                -1f
            }

            offsetY = if (offsetY > 0f) {
                1f
            } else {
                -1f
            }
        }

        val path = Path()
        path.moveTo(pointA.x - offsetX + offsetY, pointA.y + offsetY + offsetX)
        path.lineTo(pointB.x - offsetX - offsetY, pointB.y + offsetY - offsetX)
        path.lineTo(pointB.x + offsetX - offsetY, pointB.y - offsetY - offsetX)
        path.lineTo(pointA.x + offsetX + offsetY, pointA.y - offsetY + offsetX)

        path.close()
        val rect = RectF()
        path.computeBounds(rect, true)
        val region = Region()
        // The clip is the path's rounded bounds, so the region keeps the pixels inside the path.
        region.setPath(path, Region(Rect(rect.left.roundToInt(), rect.top.roundToInt(), rect.right.roundToInt(), rect.bottom.roundToInt())))
        return region
    }

    companion object {
        val TAG = RobotMapWallView::class.java.simpleName
    }
}
