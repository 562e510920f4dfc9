/*
 * A dashed, editable two-point line drawn over the map, used to cut one area into parts. The
 * constructor stores the map matrix, the area's id, byte data, bounding rect and center, then
 * places the two points as a vertical line through the area. On each draw, the points are shifted
 * into the area rect's local coordinates and passed to RobotManagerContext.findAreaCrossPoints;
 * the part between the crossings is drawn with the dashed paint and the rest with borderPaint.
 * cutMapAreaBean runs the same crossing lookup to report the cut's end points in map coordinates.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleLine
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotCutMapAreaBean
import com.jaltatia.tprobotimplmodule.manager.RobotManagerContext

/**
 *  @description 分区的分割线（分区分割）
 */
internal class RobotMapCutLineView(context: Context) : FlexibleLine(context) {

    companion object {
        private val TAG = RobotMapCutLineView::class.java.simpleName
    }

    /**
     * Each read recomputes and mutates this same bean instance. pointOne and pointTwo stay empty
     * arrays unless there are two corners and the lookup returns exactly 8 values.
     */
    val cutMapAreaBean = RobotCutMapAreaBean()
        get() {
            field.apply {
                areaID = areaId
                pointOne = floatArrayOf()
                pointTwo = floatArrayOf()
                val corners = recentlyOriginCorners
                if (hasCornerCount(corners, 2)) {
                    // Corners are shifted into area-local coordinates, for example corner (120,
                    // 80) with rect left 100 and top 50 becomes (20, 30). width()+1 turns
                    // right-left into an inclusive pixel count, so left 100 and right 199 gives
                    // 100.
                    val pointA = PointF(
                        corners[0].x - areaDataRect.left, corners[0].y - areaDataRect.top
                    )
                    val pointB = PointF(
                        corners[1].x - areaDataRect.left, corners[1].y - areaDataRect.top
                    )
                    val crossData: FloatArray = RobotManagerContext.findAreaCrossPoints(
                        areaData, pointA, pointB,
                        areaDataRect.width() + 1, areaDataRect.height() + 1, areaId
                    )
                    if (crossData.size == 8) {
                        // Only the first four returned values are used here, offset back into map
                        // coordinates; drawPath uses the last four.
                        pointOne = floatArrayOf(
                            crossData[0] + areaDataRect.left,
                            crossData[1] + areaDataRect.top
                        )
                        pointTwo = floatArrayOf(
                            crossData[2] + areaDataRect.left,
                            crossData[3] + areaDataRect.top
                        )
                    }
                }
                return field
            }
        }

    private var areaId = 0

    private var areaData = byteArrayOf()

    private var areaDataRect = Rect()

    /**
     * 当前地图需要分割的区域的中心点
     */
    private var areaCenterPoint: FloatArray = floatArrayOf(0f, 0f)

    private val paint = Paint()
    private val linePath = Path()
    private val pointAPath = Path()
    private val pointBPath = Path()

    /**
     * This runs before the secondary constructor's body. One decoded bitmap is shared by the edit,
     * unedit and delete points.
     */
    init {
        paint.set(borderPaint)
        setBorderEffect(FlexibleBaseView.BorderEffect.DASHED)
        unEditPointBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.editable_anchor_icon)
        deletePointBitmap = unEditPointBitmap
        editPointBitmap = unEditPointBitmap
        setEditStatus(true)
    }

    /**
     * The init block has already run when this body starts, so the fields are assigned first and
     * initTwoPoint then uses them.
     */
    constructor(
        context: Context,
        originTransX: Float,
        originTransY: Float,
        mapMatrix: Matrix,
        areaId: Int,
        robotControlCapability: RobotControlCapability?,
        areaData: ByteArray,
        areaDataRect: Rect,
        areaCenterPoint: FloatArray
    ) : this(context) {
        this.originTransX = originTransX
        this.originTransY = originTransY
        finalMatrix = mapMatrix
        this.areaId = areaId
        this.areaData = areaData
        this.areaDataRect = areaDataRect
        this.areaCenterPoint = areaCenterPoint

        // setTranslatePoint is only called when a capability object is given.
        robotControlCapability?.run {
            setTranslatePoint(
                mapWidth.toFloat(), mapHeight.toFloat()
            )
        }
        rightTopBitmap = unEditPointBitmap
        leftTopBitmap = unEditPointBitmap
        initTwoPoint()
    }

    /**
     * pointA and pointB are the view-space end points. A non-null crossing point gives an outer
     * segment from that end to the crossing; the middle line falls back to the end point where a
     * crossing is null. The paths are appended to, not reset, so the caller must reset them first.
     */
    private fun buildLinePaths(pointF: PointF?, pointF2: PointF?) {
        pointF?.run {
            pointAPath.moveTo(pointA.x, pointA.y)
            pointAPath.lineTo(pointF.x, pointF.y)
        }
        pointF2?.run {
            pointBPath.moveTo(pointB.x, pointB.y)
            pointBPath.lineTo(pointF2.x, pointF2.y)
        }
        linePath.moveTo(pointF?.x ?: pointA.x, pointF?.y ?: pointA.y)
        linePath.lineTo(pointF2?.x ?: pointB.x, pointF2?.y ?: pointB.y)
    }

    /**
     * 编辑状态下初始化分割线，并不准确（需要实时通过地图裁剪出线条）
     */
    private fun initTwoPoint() {
        if (corners.size != 2) {
            TPLog.e(TAG, "initTwoPoint corners has wrong corner counts")
            return
        }
        // Only the y values are used: one pixel above and one below the area rect, mapped through
        // finalMatrix into view space. The x slots are placeholders.
        val editInitPoint = floatArrayOf(
            0f,
            areaDataRect.top - 1f,
            0f,
            areaDataRect.bottom + 1f
        )
        finalMatrix.mapPoints(editInitPoint)
        // Fallback when no two-value center was given: for example, originTransX 30 gives 30 / 0.1
        // / 2 = 150.
        if (areaCenterPoint.size != 2) {
            val centerPointY = originTransY / 0.1f
            val centerPointX = originTransX / 0.1f
            areaCenterPoint = floatArrayOf(
                centerPointX / 2, centerPointY / 2
            )
        }
        (corners[0] as PointF).set(
            areaCenterPoint[0],
            editInitPoint[1]
        )
        (corners[1] as PointF).set(
            areaCenterPoint[0],
            editInitPoint[3]
        )
    }

    override fun applyDefaultLayout() {
        initTwoPoint()
    }

    override fun drawPath(canvas: Canvas) {
        if (!hasCornerCount(originCorners, 2)) {
            TPLog.e(TAG, "drawPath corners has wrong corner counts")
            return
        }
        val areaPointA = PointF(
            (originCorners[0] as PointF).x - areaDataRect.left,
            (originCorners[0] as PointF).y - areaDataRect.top
        )
        val areaPointB = PointF(
            (originCorners[1] as PointF).x - areaDataRect.left,
            (originCorners[1] as PointF).y - areaDataRect.top
        )
        val setData: FloatArray = RobotManagerContext.findAreaCrossPoints(
            areaData, areaPointA, areaPointB,
            areaDataRect.width() + 1, areaDataRect.height() + 1, areaId
        )
        // The paths are reset on every draw because buildLinePaths appends to them.
        pointAPath.reset()
        pointBPath.reset()
        linePath.reset()
        if (setData.size == 8) {
            val pointOne = floatArrayOf(setData[4] + areaDataRect.left, setData[5] + areaDataRect.top)
            val pointTwo = floatArrayOf(setData[6] + areaDataRect.left, setData[7] + areaDataRect.top)
            finalMatrix.mapPoints(pointOne)
            finalMatrix.mapPoints(pointTwo)

            val borderLinePoint1: PointF = pointOne.toPointF()
            val borderLinePoint2: PointF = pointTwo.toPointF()
            // The crossing nearer to pointA is paired with pointA. For example, distances 10 and
            // 40 send borderLinePoint1 to the A side.
            if (distance(borderLinePoint1, pointA) < distance(borderLinePoint2, pointA)) {
                buildLinePaths(borderLinePoint1, borderLinePoint2)
            } else {
                buildLinePaths(borderLinePoint2, borderLinePoint1)
            }
        } else {
            // Without an 8-value result, the whole A–B segment goes into pointAPath and is drawn
            // with borderPaint, while linePath stays empty.
            pointAPath.moveTo(pointA.x, pointA.y)
            pointAPath.lineTo(pointB.x, pointB.y)
        }
        // The middle line uses the dashed copy in paint; the outer segments use borderPaint.
        canvas.drawPath(linePath, paint)
        canvas.drawPath(pointAPath, borderPaint)
        canvas.drawPath(pointBPath, borderPaint)
    }
}
