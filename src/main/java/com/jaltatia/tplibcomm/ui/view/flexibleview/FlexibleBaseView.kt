package com.jaltatia.tplibcomm.ui.view.flexibleview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

abstract class FlexibleBaseView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    companion object {
        val TAG: String = FlexibleBaseView::class.java.simpleName

        /**
         * 对corners的副本执行block，通过checkMaxEdgeLimit(不做自定义检查)后再写回corners
         */
        private fun FlexibleBaseView.transformCorners(block: ArrayList<PointF>.() -> Unit) {
            // Edits a detached copy, so a rejected move leaves corners untouched. actionMoveCenter
            // calls this once per axis, so a move blocked on x can still apply on y and the shape
            // slides along the limit.
            val oldCornerPoints = copyPoints(corners)
            block(oldCornerPoints)
            val oldCornerSize = corners.size
            // Passing false skips the isPointListValid hook, so only the translatePoint bounds are
            // enforced for these moves.
            if (checkMaxEdgeLimit(oldCornerPoints,false)) {
                // Values are copied into the existing PointF objects rather than replacing them,
                // which keeps references such as endPositionLeft pointing at the live corners.
                for (index in 0 until oldCornerSize) {
                    corners[index].set(oldCornerPoints[index])
                }
            }
        }

        /**
         * 对corners的副本执行block，拖动点合法且通过checkMaxEdgeLimit后再对corners执行block
         */
        private fun FlexibleBaseView.transformCornersAt(index: Int, block: ArrayList<PointF>.() -> Unit) {
            val oldCornerPoints = copyPoints(corners)
            // The block runs on the copy for validation and, if accepted, a second time on
            // corners, so it must make the same change both times.
            block(oldCornerPoints)
            // Point counts other than 2 or 4 are always rejected.
            val valid = when (oldCornerPoints.size) {
                2 -> isTwoPointDragValid(oldCornerPoints, index)
                4 -> isFourPointDragValid(oldCornerPoints, index)
                else -> false
            }
            // Unlike transformCorners, this includes the isPointListValid hook through the default
            // useCustomCheck.
            if (valid && checkMaxEdgeLimit(oldCornerPoints)) {
                block(corners)
            }
        }
    }

    /**
     * 选区当前的角点
     */
    var corners = arrayListOf<PointF>()

    /**
     * 选区原始角点，经finalMatrix变换后得到corners
     */
    val originCorners = arrayListOf<PointF>()

    /**
     * 从初始的区域到corners做坐标变换的matrix
     */
    var finalMatrix = Matrix()

    /**
     * 组成一个四边形区域
     */
    private val path = Path()

    /**
     * 四角的路径
     */
    private val cornerPath = Path()

    /**
     * 选区的各个区域
     */
    val centerRegion = Region()
    /**
     * Square hit boxes, touchWidth on a side, centred on corners 0 to 3. They are rebuilt only in
     * getPathRegion, and only for corners whose matching has…Region hook returns true, so a corner
     * that is never enabled keeps an empty region.
     */
    private val leftTopRegion = Region()
    private val rightTopRegion = Region()
    private val rightBottomRegion = Region()
    private val leftBottomRegion = Region()

    /**
     * 四个角的图标
     */
    var leftTopBitmap: Bitmap? = null
    var rightTopBitmap: Bitmap? = null
    var rightBottomBitmap: Bitmap? = null
    var leftBottomBitmap: Bitmap? = null

    /**
     * Subclasses opt in to drawing the matching bitmap at a corner; each defaults to no icon.
     */
    open fun hasLeftTopIcon() = false
    open fun hasRightTopIcon() = false
    open fun hasRightBottomIcon() = false
    open fun hasLeftBottomIcon() = false

    private var pointNum = PointNum.FOUR_POINT //选区点的个数(2点或4点)
    private var canEdit = false //是否响应触摸
    private var edit = false //是否处于编辑态，影响边框宽度和角点/边的触摸判断

    /**
     * 是否画四个角
     */
    var needDrawCorner = false
    private var everEdited = false
    var actionDownFlag = ActionArea.DEFAULT  //按下时触摸的区域
    var actionDownTime: Long = 0

    /**
     * 选区属性
     */
    private var borderWidth = 0f  //选区的边框宽度，随编辑状态调整
    var touchWidth = 0f  //角点和边的触摸宽度
    /**
     * Kept at half of touchWidth. Update both through setTouchWidthAndHalf or initSizes, since the
     * hit squares, the edge bands and the onDraw clip all read this value.
     */
    var halfTouchWidth = 0f
    private var cornerStrokeWidth = 0f
    private var cornerInset = 0f  //四角padding

    /**
     * 绝对值属性
     */
    private val locationOnScreen = IntArray(2)

    var originTransX = 0f
    var originTransY = 0f

    /**
     * 位置属性
     */
    private var translatePoint: PointF? = null

    /**
     * Raw screen coordinates of the last handled touch; handleMove turns the next event into a
     * delta from here and then overwrites them.
     */
    var endPositionX = 0f
    var endPositionY = 0f
    /**
     * Set by updateEndPositions to the corner objects with extreme x or y, stored by reference, so
     * in-place corner edits move them too until the next refresh. onDraw and drawRotateRect read
     * them for clipping and centring.
     */
    var endPositionLeft = PointF()
    var endPositionRight = PointF()
    var endPositionTop = PointF()
    var endPositionBottom = PointF()

    /**
     * 角度属性
     */
    private val centerPoint = floatArrayOf(0f, 0f)
    var totalDegree = 0f  //累计的旋转角度
    var rotateDegree = 0f //单次移动的旋转角度

    /**
     * All four paints enable bitmap filtering; stroke widths and styles are filled in by
     * initPaints.
     */
    val borderPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    val innerAreaPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    val iconPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    val cornerPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    var listener: AreaListener? = null

    /**
     * Recomputes originCorners from the current corners through the inverse of finalMatrix and
     * returns that same list, not a copy.
     */
    val recentlyOriginCorners: ArrayList<PointF>
        get() {
            updateOriginCorners()
            return originCorners
        }

    /**
     * initSizes runs before initPaints, so borderWidth and cornerStrokeWidth already hold their dp
     * values when they are copied into the paints.
     */
    init {
        isClickable = true
        initSizes()
        initPaints()
    }

    /**
     * Called by tranCornerToPositionAndSize when every origin corner is zero, so the subclass can
     * place the initial shape.
     */
    abstract fun applyDefaultLayout()

    /**
     * Relies on path having been rebuilt by drawPath in the same onDraw pass, so touch hit tests
     * use the geometry of the last draw.
     */
    private fun getPathRegion() {
        if(!hasCornerCount(corners, pointNum.pointCount)) {
            TPLog.e(TAG, "getPathRegion corners has wrong corner counts")
            return
        }
        val boundsF = RectF()
        path.computeBounds(boundsF, true)
        // Region.setPath needs a clip region; the path's rounded bounds are used so the whole
        // polygon is covered.
        centerRegion.setPath(path, Region(Rect(boundsF.left.roundToInt(), boundsF.top.roundToInt(), boundsF.right.roundToInt(), boundsF.bottom.roundToInt())))
        // Each corner square runs from the corner minus halfTouchWidth to the corner plus
        // halfTouchWidth; with the default 44dp touch width it reaches 22dp to each side.
        if(corners.size >= 1 && hasLeftTopRegion()) leftTopRegion.set(Rect((corners[0].x - halfTouchWidth).roundToInt(), (corners[0].y - halfTouchWidth).roundToInt(), (corners[0].x + halfTouchWidth).roundToInt(), (corners[0].y + halfTouchWidth).roundToInt()))
        if(corners.size >= 2 && hasRightTopRegion()) rightTopRegion.set(Rect((corners[1].x - halfTouchWidth).roundToInt(), (corners[1].y - halfTouchWidth).roundToInt(), (corners[1].x + halfTouchWidth).roundToInt(), (corners[1].y + halfTouchWidth).roundToInt()))
        if(corners.size >= 3 && hasRightBottomRegion()) rightBottomRegion.set(Rect((corners[2].x - halfTouchWidth).roundToInt(), (corners[2].y - halfTouchWidth).roundToInt(), (corners[2].x + halfTouchWidth).roundToInt(), (corners[2].y + halfTouchWidth).roundToInt()))
        if(corners.size >= 4 && hasLeftBottomRegion()) leftBottomRegion.set(Rect((corners[3].x - halfTouchWidth).roundToInt(), (corners[3].y - halfTouchWidth).roundToInt(), (corners[3].x + halfTouchWidth).roundToInt(), (corners[3].y + halfTouchWidth).roundToInt()))
    }

    /**
     * Draws the four-point selection as a rotated rectangle rather than the raw polygon. The top
     * edge gives the angle, edges 0–1 and 0–3 give the full width and height, and the midpoint of
     * the extreme points gives the centre. Example: corners (0,0),(10,0),(10,4),(0,4) give angle
     * 0, half sizes 5 and 2 and centre (5,2), drawing RectF(0,0,10,4).
     */
    fun drawRotateRect(canvas: Canvas) {
        if (!hasCornerCount(corners, 4)) {
            TPLog.e(TAG, "drawRotateRect corners has wrong corner counts")
            return
        }
        val angle = angleOf(corners[1].x - corners[0].x, corners[1].y - corners[0].y)
        val centerPoint1 = corners[0]
        val centerPoint2 = corners[1]
        val centerPoint3 = corners[0]
        val centerPoint4 = corners[3]
        val width = distance(centerPoint1, centerPoint2) / 2
        val height = distance(centerPoint3, centerPoint4) / 2

        // save and restore keep the rotation from affecting later drawing such as corner brackets
        // and icons.
        canvas.save()
        // The centre comes from the extreme points found by updateEndPositions, not from the mean
        // in centerPoint.
        val centerX = endPositionLeft.x + (endPositionRight.x - endPositionLeft.x) / 2
        val centerY = endPositionTop.y + (endPositionBottom.y - endPositionTop.y) / 2
        canvas.rotate(angle, centerX, centerY)
        val rectF = RectF(centerX - width, centerY - height, centerX + width, centerY + height)
        canvas.drawRect(rectF, innerAreaPaint)
        canvas.drawRect(rectF, borderPaint)
        canvas.restore()
    }

    open fun canDrawRotateRect(): Boolean  = true

    fun setTouchWidthAndHalf(width: Float) {
        touchWidth = width
        halfTouchWidth = touchWidth / 2
    }

    /**
     * Hooks that enable corner hit regions and edge dragging. All default to off, so a subclass
     * that overrides none of them supports only moving the whole shape.
     */
    open fun hasLeftTopRegion() = false
    open fun hasRightTopRegion() = false
    open fun hasRightBottomRegion() = false
    open fun hasLeftBottomRegion() = false
    open fun canDragEdge() = false

    open fun onActionDown() {}
    open fun onActionUp() {}

    /**
     * Scans every corner to pick the extreme points; on an empty list the previous values are
     * kept.
     */
    fun updateEndPositions() {
        if (corners.isEmpty()) {
            return
        }
        // Starting from corners[0] gives the scan a valid candidate for all four extremes.
        endPositionLeft = corners[0]
        endPositionRight = corners[0]
        endPositionTop = corners[0]
        endPositionBottom = corners[0]
        for (pointF in corners) {
            if (endPositionLeft.x > pointF.x) {
                endPositionLeft = pointF
            }
            if (endPositionRight.x < pointF.x) {
                endPositionRight = pointF
            }
            if (endPositionTop.y > pointF.y) {
                endPositionTop = pointF
            }
            if (endPositionBottom.y < pointF.y) {
                endPositionBottom = pointF
            }
        }
    }

    /**
     * Checks in a fixed priority: the four corner squares, then the four edges, then the centre. A
     * touch near a corner therefore resolves to the corner even though it is also near two edges.
     * Corners and edges count only while edit is true. x and y are view-local, unlike the raw
     * coordinates used during moves.
     */
    fun getTouchArea(x: Float, y: Float): ActionArea {
        if (edit && leftTopRegion.contains(x.roundToInt(), y.roundToInt()))
            return ActionArea.LEFT_TOP
        if (edit && rightTopRegion.contains(x.roundToInt(), y.roundToInt()))
            return ActionArea.RIGHT_TOP
        if (edit && rightBottomRegion.contains(x.roundToInt(), y.roundToInt()))
            return ActionArea.RIGHT_BOTTOM
        if (edit && leftBottomRegion.contains(x.roundToInt(), y.roundToInt()))
            return ActionArea.LEFT_BOTTOM
        // Each edge is tested against the segment between consecutive corners: TOP is 0–1, RIGHT
        // 1–2, BOTTOM 2–3 and LEFT 3–0. The last two need exactly four corners.
        if (edit && canDragEdge() && corners.size >= 2 && isPointNearSegment(corners[0], corners[1], PointF(x, y)))
            return ActionArea.TOP
        if (edit && canDragEdge() && corners.size >= 3 && isPointNearSegment(corners[1], corners[2], PointF(x, y)))
            return ActionArea.RIGHT
        if (edit && canDragEdge() && corners.size == 4 && isPointNearSegment(corners[2], corners[3], PointF(x, y)))
            return ActionArea.BOTTOM
        if (edit && canDragEdge() && corners.size == 4 && isPointNearSegment(corners[3], corners[0], PointF(x, y)))
            return ActionArea.LEFT

        return if (isInsideCenter(x, y)) {
            ActionArea.CENTER
        } else {
            ActionArea.DEFAULT
        }
    }

    /**
     * Open so subclasses can replace the centre hit test; the default uses the polygon region from
     * getPathRegion.
     */
    open fun isInsideCenter(x: Float, y: Float) = centerRegion.contains(x.roundToInt(), y.roundToInt())

    /**
     * When the corner count does not match pointNum nothing is drawn, and getPathRegion then also
     * keeps the previous hit regions.
     */
    fun getAndDrawPointPath(canvas: Canvas) {
        if (!hasCornerCount(corners, pointNum.pointCount)) {
            TPLog.e(TAG, "getAndDrawPointPath corners has wrong corner counts")
            return
        }
        drawPath(canvas)
    }

    /**
     * 返回向量与x轴正方向的夹角，范围[0, 360)
     */
    fun angleOf(pointFANegativeX: Float, pointFANegativeY: Float): Float {
        // atan2 returns degrees in (-180, 180], and a negative y adds 360; for example (0, -1)
        // gives -90 + 360 = 270. Because screen y points down, angles grow clockwise on screen.
        val tempRadians = Math.atan2(pointFANegativeY.toDouble(), pointFANegativeX.toDouble())
        var angle = Math.toDegrees(tempRadians).toFloat()
        if (pointFANegativeY < 0) {
            angle += 360f
        }
        return angle
    }

    /**
     * 计算两点之间的距离
     */
    fun distance(pointA: PointF, pointB: PointF) = sqrt((pointA.x - pointB.x).pow(2) + (pointA.y - pointB.y).pow(2))

    /**
     * Flattens the points as x0, y0, x1, y1, … so Matrix.mapPoints can transform all corners in
     * one call.
     */
    fun ArrayList<PointF>.toFloatArray(): FloatArray {
        val floatArray = FloatArray(this.size * 2)
        for (index in indices) {
            floatArray[index * 2] = this[index].x
            floatArray[index * 2 + 1] = this[index].y
        }
        return floatArray
    }

    /**
     * Returns the larger of the absolute x and y differences between the two points.
     */
    fun numberOfIntersections(pointA: PointF, pointB: PointF): Float {
        return max(abs(pointA.x - pointB.x).toDouble(), abs(pointA.y - pointB.y).toDouble()).toFloat()
    }

    /**
     * Returns the distance from pointC to the line through pointA and pointB, together with the
     * foot of the perpendicular. Except when A equals B, the distance is signed, so its sign tells
     * which side of the line C lies on; isFourPointDragValid depends on this. Calls whose results
     * are compared must pass A and B in the same order.
     */
    fun getProjection(pointA: PointF, pointB: PointF, pointC: PointF): Pair<Float, PointF> {
        val proPoint = PointF()
        val distance: Float
        // Degenerate line: falls back to the plain, non-negative distance to A, with A itself as
        // the foot.
        if (pointA == pointB) {
            distance = distance(pointA, pointC)
            proPoint.set(pointA)
        } else if (pointA.x == pointB.x && pointA.y != pointB.y) {
            distance = pointC.x - pointA.x
            proPoint.set(pointA.x, pointC.y)
        } else if ((pointA.x != pointB.x) && (pointA.y == pointB.y)) {
            distance = pointC.y - pointA.y
            proPoint.set(pointC.x, pointA.y)
        } else {
            // General case, using the line y = kx + b. Example: A(0,0), B(2,2), C(2,0) give k = 1,
            // b = 0 and a = 2, so the distance is 2/√2 ≈ 1.414 and the foot is (1,1).
            val k = (pointB.y - pointA.y) / (pointB.x - pointA.x)
            val b = pointA.y - k * pointA.x
            val a = pointC.x * k - pointC.y + b
            distance = a / sqrt(1 + k.pow(2))
            // Foot x solves the intersection with the perpendicular through C, whose slope is
            // -1/k; y then follows along that perpendicular.
            val x = ((pointC.y - b) * k + pointC.x) / (k.pow(2) + 1)
            val y = pointC.y + (pointC.x - x) / k
            proPoint.set(x, y)
        }
        return Pair(distance, proPoint)
    }

    /**
     * 判断pointC是否靠近pointA和pointB形成的线段
     */
    fun isPointNearSegment(pointA: PointF, pointB: PointF, pointC: PointF): Boolean {
        val proResult = getProjection(pointA, pointB, pointC)

        // When the foot's x or y falls strictly outside the x or y span of A and B, the distance
        // to the nearer endpoint is used instead of the distance to the line.
        val near: Float = if ((proResult.second.x - pointA.x) * (proResult.second.x - pointB.x) > 0f ||
            (proResult.second.y - pointA.y) * (proResult.second.y - pointB.y) > 0f) {
            min(distance(pointC, pointA), distance(pointC, pointB))
        } else {
            proResult.first
        }
        // abs is needed because getProjection may return a signed distance. The band around the
        // segment reaches halfTouchWidth to each side, touchWidth in total.
        return abs(near) < halfTouchWidth
    }

    /**
     * Stroke paints use STROKE and the inner area uses FILL. The stroke widths come from the
     * current sizes, so initSizes must run first.
     */
    fun initPaints() {
        borderPaint.strokeWidth = borderWidth
        borderPaint.isAntiAlias = true
        borderPaint.style = Paint.Style.STROKE

        innerAreaPaint.isAntiAlias = true
        innerAreaPaint.style = Paint.Style.FILL

        iconPaint.isAntiAlias = true

        cornerPaint.strokeWidth = cornerStrokeWidth
        cornerPaint.isAntiAlias = true
        cornerPaint.style = Paint.Style.STROKE
    }

    fun initSizes() {
        // Sets a 44dp touch size. setCornerSize and setEditStatus(false) then set the corner
        // stroke, the corner inset and the non-editing 1dp border.
        touchWidth = TPScreenUtils.dp2px(44f).toFloat()
        halfTouchWidth = touchWidth / 2

        setCornerSize(TPScreenUtils.dp2px(2).toFloat(), TPScreenUtils.dp2px(10).toFloat())
        setEditStatus(false)
    }

    open fun onLeftTopTouch(event: MotionEvent) {}
    open fun onRightTopTouch(event: MotionEvent) {}
    open fun onRightBottomTouch(event: MotionEvent) {}
    open fun onLeftBottomTouch(event: MotionEvent) {}
    /**
     * Moves the whole shape by the raw-coordinate delta since the last event.
     */
    open fun onCenterTouch(event: MotionEvent) {
        actionMoveCenter(event.rawX - endPositionX, event.rawY - endPositionY)
    }

    /**
     * Routes one ACTION_MOVE by the area chosen at ACTION_DOWN: corner areas go to subclass hooks
     * and edge areas move the matching pair of corners. endPositionX and endPositionY are updated
     * after dispatch, so each event passes only the delta since the previous one.
     */
    fun handleMove(event: MotionEvent) {
        when (actionDownFlag) {
            ActionArea.CENTER        -> onCenterTouch(event)
            ActionArea.LEFT_TOP      -> onLeftTopTouch(event)
            ActionArea.RIGHT_TOP     -> onRightTopTouch(event)
            ActionArea.RIGHT_BOTTOM  -> onRightBottomTouch(event)
            ActionArea.LEFT_BOTTOM   -> onLeftBottomTouch(event)
            ActionArea.TOP           -> actionMoveLine(0, 1, event.rawX - this.endPositionX, event.rawY - this.endPositionY)
            ActionArea.RIGHT         -> actionMoveLine(1, 2, event.rawX - this.endPositionX, event.rawY - this.endPositionY)
            ActionArea.BOTTOM        -> actionMoveLine(2, 3, event.rawX - this.endPositionX, event.rawY - this.endPositionY)
            ActionArea.LEFT          -> actionMoveLine(3, 0, event.rawX - this.endPositionX, event.rawY - this.endPositionY)
            else                     -> {}
        }
        endPositionX = event.rawX
        endPositionY = event.rawY
    }

    /**
     * 根据编辑状态更新边框宽度
     */
    open fun updateStrokeWidth() {
        // Editing uses a 2dp border, otherwise 1dp. drawCorner also reads borderWidth, so bracket
        // placement shifts with the edit state.
        borderWidth = if (edit) TPScreenUtils.dp2px(2).toFloat() else TPScreenUtils.dp2px(1).toFloat()
        borderPaint.strokeWidth = borderWidth
    }

    @Suppress("UNUSED")
    fun setBorderStrokeWidth(width: Float) {
        borderPaint.strokeWidth = width
    }

    /**
     * Ignores a point with either coordinate equal to zero, leaving any earlier limit in place. A
     * point that is set defines the far corner of the allowed area in checkMaxEdgeLimit.
     */
    open fun setTranslatePoint(x: Float, y: Float) {
        if (x == 0f || y == 0f) {
            return
        }
        translatePoint = PointF(x, y)
    }

    /**
     * 整体平移选区
     */
    fun actionMoveCenter(distanceX: Float, distanceY: Float) {
        // Refuses to move unless corners holds exactly pointNum.pointCount points, as set by
        // setOriginCorners.
        if (corners.size != pointNum.pointCount) {
            TPLog.e(TAG, "actionMoveCenter corners has wrong corner counts")
            return
        }

        // x and y are applied in separate checked steps, so a move past the limit on one axis
        // still lets the other axis move.
        transformCorners { forEach { it.x += distanceX } }
        transformCorners { forEach { it.y += distanceY } }
    }

    /**
     * 拖动index对应的角点
     */
    fun actionMoveDragPoint(distanceX: Float, distanceY: Float, index: Int) {
        // Uses the same per-axis split as actionMoveCenter, but each step must also pass the two-
        // or four-point drag rules and the isPointListValid hook.
        transformCornersAt(index) { if (index in indices) this[index].x += distanceX }
        transformCornersAt(index) { if (index in indices) this[index].y += distanceY }
    }

    /**
     * 刷新选区
     */
    fun refreshCorners() {
        // Rebuilds corners from originCorners through finalMatrix, then recomputes derived state
        // and redraws; call this after changing finalMatrix.
        tranCornerToPositionAndSize()
        updateState()
    }

    /**
     * 检查点列表是否在translatePoint限定的范围内，此方法不修改传入的列表
     */
    fun checkMaxEdgeLimit(cornerPointList: ArrayList<PointF>, useCustomCheck: Boolean = true): Boolean {
        // Lists with the wrong point count are always rejected, before any bounds check.
        if (cornerPointList.size != pointNum.pointCount || cornerPointList.isEmpty()) {
            TPLog.e(TAG, "checkMaxEdgeLimit pointList has wrong corner counts")
            return false
        }
        // Without translatePoint no bounds apply, and only the optional custom check remains.
        translatePoint?.let { maxBorderTransPoint ->
            val maxBorder = floatArrayOf(cornerPointList[0].x, cornerPointList[0].x, cornerPointList[0].y, cornerPointList[0].y)
            cornerPointList.forEach {
                if (maxBorder[0] > it.x) maxBorder[0] = it.x
                if (maxBorder[1] < it.x) maxBorder[1] = it.x
                if (maxBorder[2] > it.y) maxBorder[2] = it.y
                if (maxBorder[3] < it.y) maxBorder[3] = it.y
            }
            // The allowed area runs from (0,0) to translatePoint in origin space, with both points
            // mapped by finalMatrix into corner space. The bounding box of the points must stay
            // within it.
            val targetPointLeftTop = floatArrayOf(0f, 0f)
            val targetPointRightBottom = floatArrayOf(maxBorderTransPoint.x, maxBorderTransPoint.y)
            finalMatrix.mapPoints(targetPointLeftTop)
            finalMatrix.mapPoints(targetPointRightBottom)
            // 留出mapPoints()的浮点误差
            if (targetPointLeftTop[0] - maxBorder[0] > .001f ||
                maxBorder[1] - targetPointRightBottom[0] > .001f ||
                targetPointLeftTop[1] - maxBorder[2] > .001f ||
                maxBorder[3] - targetPointRightBottom[1] > .001f) {
                // Example with an identity finalMatrix and translatePoint (100,200): a corner at x
                // = 100.0005 still passes, while one at x = 100.01 makes the list fail.
                return false
            }
        }

        // Passing useCustomCheck as false lets rotation and whole-shape moves bypass the subclass
        // hook.
        return if (useCustomCheck) isPointListValid(cornerPointList) else true
    }

    open fun isPointListValid(cornerPointList: ArrayList<PointF>) = true

    /**
     * Writes pairs from the array back into the existing points in place; points beyond the end of
     * the array get 0.
     */
    fun ArrayList<PointF>.setCornersFromArray(floatArray: FloatArray) {
        for (index in indices) {
            this[index].x = if (index * 2 < floatArray.size) floatArray[index * 2] else 0f
            this[index].y = if (index * 2 + 1 < floatArray.size) floatArray[index * 2 + 1] else 0f
        }
    }

    /**
     * 沿边的法线方向移动矩形的一条边
     */
    fun actionMoveLine(a: Int, b: Int, distanceX: Float, distanceY: Float) {
        // Only four-point shapes can move an edge, and a and b must be valid indices.
        if (corners.size != pointNum.pointCount || pointNum != PointNum.FOUR_POINT || a !in corners.indices || b !in corners.indices) {
            TPLog.e(TAG, "actionMoveLine corners has wrong corner counts")
            return
        }
        // a and b must be neighbours in either order, such as (3,0) or (0,3), so that they form an
        // edge rather than a diagonal.
        if (wrapIndex(a + 1, corners.size) != b &&
            wrapIndex(b + 1, corners.size) != a) {
            TPLog.e(TAG, "actionMoveLine corners has wrong corner counts")
            return
        }

        // Subtracting the drag's projection onto the edge direction keeps only its component
        // perpendicular to the edge. Example: with edge 0–1 along x, a drag of (5,3) projects to
        // (5,0), so both points move by (0,3).
        val previousLine = PointF()
        previousLine.set(corners[b])
        previousLine.offset(-corners[a].x, -corners[a].y)
        val proResult = getProjection(PointF(), previousLine, PointF(distanceX, distanceY))
        val accurateDistanceX = distanceX - proResult.second.x
        val accurateDistanceY = distanceY - proResult.second.y

        // The move is tried on a copy first.
        val oldCornerPoints = copyPoints(corners)
        oldCornerPoints[a].offset(accurateDistanceX, accurateDistanceY)
        oldCornerPoints[b].offset(accurateDistanceX, accurateDistanceY)

        // b*2 - a wraps to b's other neighbour: a = 0, b = 1 gives 2, and a = 3, b = 0 gives -3,
        // which wraps to 1. Its distance to b is the adjacent edge that this move stretches or
        // shrinks.
        wrapIndex(b * 2 - a, corners.size)?.let {
            val oldPreviousLeft = distance(corners[it], corners[b])
            val oldCurrentLeft = distance(oldCornerPoints[it], oldCornerPoints[b])
            // The move is accepted if the adjacent edge stays at least touchWidth long and passes
            // the full check, or if it does not get shorter and passes the bounds check alone. A
            // shape already thinner than touchWidth can therefore grow but not shrink.
            if ((oldCurrentLeft >= touchWidth && checkMaxEdgeLimit(oldCornerPoints)) ||
                (oldCurrentLeft >= oldPreviousLeft && checkMaxEdgeLimit(oldCornerPoints, false))) {
                corners[a].offset(accurateDistanceX, accurateDistanceY)
                corners[b].offset(accurateDistanceX, accurateDistanceY)
            }
        }
    }

    /**
     * 以对角点为固定点，把位移分别投影到矩形的宽和高两个方向上移动index对应的角点
     *
     * leftTop rightTop rightBottom leftBottom
     * 0       1        2           3
     */
    fun actionMoveRightBottom(distanceX: Float, distanceY: Float, index: Int) {
        // Moves the corner at index, 0 to 3, while the opposite corner stays fixed; works for
        // four-point shapes only.
        if (corners.size != pointNum.pointCount || pointNum != PointNum.FOUR_POINT || index !in 0 until pointNum.pointCount) {
            TPLog.e(TAG, "actionMoveRightBottom corners has wrong corner counts")
            return
        }

        // For index 2, the fixed point is 0, the width neighbour is 1 and the height neighbour is
        // 3.
        val fixedPointIndex = wrapIndex(index + 2, corners.size) ?: return
        val widthPointIndex = wrapIndex(index + 3, corners.size) ?: return
        val heightPointIndex = wrapIndex(index + 1, corners.size) ?: return

        val widthDistance = distance(corners[widthPointIndex], corners[fixedPointIndex])
        val heightDistance = distance(corners[heightPointIndex], corners[fixedPointIndex])
        // Sine and cosine of the unit directions from the fixed point toward the width and height
        // neighbours.
        val widthSin = (corners[widthPointIndex].y - corners[fixedPointIndex].y) / widthDistance
        val widthCos = (corners[widthPointIndex].x - corners[fixedPointIndex].x) / widthDistance
        val heightSin = (corners[heightPointIndex].y - corners[fixedPointIndex].y) / heightDistance
        val heightCos = (corners[heightPointIndex].x - corners[fixedPointIndex].x) / heightDistance

        // 宽度方向的位移
        val widthOffsetX = widthCos.pow(2) * distanceX + distanceY * widthSin * widthCos
        val widthOffsetY = widthCos * distanceX * widthSin + widthSin.pow(2) * distanceY
        // The width offset is the drag projected onto the width direction, (d·u)u. Example: with
        // the width along +x, a drag of (5,3) gives (5,0), which moves the dragged corner and its
        // width neighbour together.
        val oldCornerPoints = copyPoints(corners)
        oldCornerPoints[widthPointIndex].offset(widthOffsetX, widthOffsetY)
        oldCornerPoints[index].offset(widthOffsetX, widthOffsetY)
        val newWidthDistance = distance(oldCornerPoints[widthPointIndex], oldCornerPoints[fixedPointIndex])
        // Uses the same acceptance rule as actionMoveLine: either keep at least touchWidth and
        // pass the full check, or do not shrink and pass the bounds check alone.
        if (newWidthDistance >= touchWidth && checkMaxEdgeLimit(oldCornerPoints) ||
            newWidthDistance >= widthDistance && checkMaxEdgeLimit(oldCornerPoints, false)) {
            corners[widthPointIndex].offset(widthOffsetX, widthOffsetY)
            corners[index].offset(widthOffsetX, widthOffsetY)
        }

        // 高度方向的位移
        val heightOffsetX = heightCos.pow(2) * distanceX + distanceY * heightSin * heightCos
        val heightOffsetY = distanceX * heightCos * heightSin + heightSin.pow(2) * distanceY
        // Resets the copy to the possibly updated corners before trying the height step, so the
        // two directions are accepted or rejected independently.
        oldCornerPoints[widthPointIndex].set(corners[widthPointIndex])
        oldCornerPoints[index].set(corners[index])
        oldCornerPoints[heightPointIndex].offset(heightOffsetX, heightOffsetY)
        oldCornerPoints[index].offset(heightOffsetX, heightOffsetY)
        val newHeightDistance = distance(oldCornerPoints[heightPointIndex], oldCornerPoints[fixedPointIndex])
        if (newHeightDistance >= touchWidth && checkMaxEdgeLimit(oldCornerPoints) ||
            newHeightDistance >= heightDistance && checkMaxEdgeLimit(oldCornerPoints, false)) {
            corners[heightPointIndex].offset(heightOffsetX, heightOffsetY)
            corners[index].offset(heightOffsetX, heightOffsetY)
        }
    }

    /**
     * 绕centerPoint旋转选区
     */
    fun actionMoveRotate(imageX: Float, imageY: Float, centerPoint: FloatArray = this.centerPoint) {
        // Both corners and centerPoint must have the expected sizes; centerPoint defaults to the
        // corner mean from updateCenterPoint.
        if (corners.size != pointNum.pointCount || centerPoint.size != 2) {
            TPLog.e(TAG, "actionMoveLeftBottom corners or centerPoint has wrong corner counts")
            return
        }

        (parent as? View)?.getLocationOnScreen(locationOnScreen)
        // Subtracts the parent's on-screen position from the raw touch points before measuring
        // their direction around centerPoint.
        val offsetDegree = angleOf(endPositionX - locationOnScreen[0] - centerPoint[0], endPositionY - locationOnScreen[1] - centerPoint[1])
        // The step angle is the change in direction, seen from centerPoint, between the previous
        // and the current touch. Example: 0° then 90° gives 90. 350° then 10° gives -340, which
        // postRotate turns into the same position as +20, while totalDegree receives -340.
        rotateDegree = angleOf(imageX - locationOnScreen[0] - centerPoint[0], imageY - locationOnScreen[1] - centerPoint[1]) - offsetDegree
        val rotateMatrix = Matrix()
        rotateMatrix.postRotate(rotateDegree, centerPoint[0], centerPoint[1])

        // All corners are rotated in one mapPoints call, checked as a copy against the bounds
        // only, and written back together.
        val temp = corners.toFloatArray()
        rotateMatrix.mapPoints(temp)
        val oldCornerPoints = copyPoints(corners)
        oldCornerPoints.setCornersFromArray(temp)
        if (checkMaxEdgeLimit(oldCornerPoints, false)) {
            totalDegree += rotateDegree
            corners.setCornersFromArray(temp)
        }
    }

    /**
     * Deep copy: the result holds new PointF instances, so edits to it never touch the source
     * list.
     */
    fun copyPoints(oldPoints: ArrayList<PointF>): ArrayList<PointF> {
        val newPoints = arrayListOf<PointF>()
        oldPoints.forEach {
            val newPoint = PointF()
            newPoint.set(it)
            newPoints.add(newPoint)
        }

        return newPoints
    }

    /**
     * index1 and index3 are the dragged corner's neighbours and index2 is its opposite. Signed
     * distances from getProjection test both diagonals of the moved shape. Neither pair, dragged
     * and opposite against diagonal index1–index3 or index1 and index3 against diagonal
     * index–index2, may lie strictly on the same side, and neither pair may have both points on
     * its diagonal. The dragged corner also must not change sides of the original diagonal
     * index1–index3.
     */
    fun isFourPointDragValid(oldCornerPoints: List<PointF>, index: Int): Boolean {
        if (corners.size != 4 || corners.size != oldCornerPoints.size || index !in corners.indices) {
            TPLog.e(TAG, "isActionMoveDragPointFourValid corners has wrong corner counts")
            return false
        }
        var result = false
        wrapIndex(index + 2, corners.size)?.let { index2 ->
            wrapIndex(index + 1, corners.size)?.let { index1 ->
                wrapIndex(index + 3, corners.size)?.let { index3 ->
                    val originProjection = getProjection(corners[index1], corners[index3], corners[index])
                    val newOldProjectionSelfA = getProjection(oldCornerPoints[index1], oldCornerPoints[index3], oldCornerPoints[index])
                    val newProjectionOppB = getProjection(oldCornerPoints[index1], oldCornerPoints[index3], oldCornerPoints[index2])
                    val newOldProjectionSelfC = getProjection(oldCornerPoints[index], oldCornerPoints[index2], oldCornerPoints[index1])
                    val newProjectionOppD = getProjection(oldCornerPoints[index], oldCornerPoints[index2], oldCornerPoints[index3])
                    // 拖动后的点不能落在对角线上
                    if ((newOldProjectionSelfA.first != 0f || newProjectionOppB.first != 0f) && (newOldProjectionSelfC.first != 0f || newProjectionOppD.first != 0f)) {
                        // 两条对角线仍需相交
                        if (!(newOldProjectionSelfA.first * newProjectionOppB.first > 0f || newOldProjectionSelfC.first * newProjectionOppD.first > 0f)) {
                            // 拖动点不能越过原来的对角线
                            if (!(originProjection.first * newOldProjectionSelfA.first < 0f)) {
                                result = true
                            }
                        }
                    }
                }
            }
        }

        return result
    }

    /**
     * Valid when the moved point ends at least touchWidth from the other point, or no closer than
     * before. A pair already nearer than touchWidth may therefore separate but not approach.
     */
    fun isTwoPointDragValid(oldCornerPoints: List<PointF>, index: Int): Boolean {
        if (corners.size != 2 || oldCornerPoints.size != corners.size || index !in corners.indices) {
            TPLog.e(TAG, "isActionMoveDragPointTwoValid corners has wrong corner counts")
            return false
        }
        var result = false
        wrapIndex(index + 1, corners.size)?.let { index1 ->
            val previousLeft = distance(corners[index1], corners[index])
            val currentLeft = distance(corners[index1], oldCornerPoints[index])
            if (currentLeft >= touchWidth || currentLeft >= previousLeft) {
                result = true
            }
        }

        return result
    }

    /**
     * Kotlin % keeps the sign of the dividend, so negative results are shifted up: wrapIndex(-1,
     * 4) = 3 and wrapIndex(5, 4) = 1. Returns null for a size that is not positive.
     */
    fun wrapIndex(index: Int, size: Int): Int? {
        if (size <= 0) {
            TPLog.e(TAG, "checkIndex has wrong size")
            return null
        }

        val mod = index % size
        return if (mod < 0) mod + size else mod
    }

    /**
     * Returns (0,0) and only logs when the array does not hold exactly two values.
     */
    fun FloatArray.toPointF(): PointF {
        val temp = PointF()
        if (this.size != 2) {
            TPLog.e(TAG, "FloatArray.toPointF() has wrong corner counts")
        } else {
            temp.set(this[0], this[1])
        }
        return temp
    }

    fun hasCornerCount(list: ArrayList<PointF>, count: Int) = list.size == count

    /**
     * Rebuilds path from corners on every draw; getPathRegion reads it afterwards for hit testing.
     */
    open fun drawPath(canvas: Canvas) {
        if (corners.isEmpty()) {
            TPLog.e(TAG, "drawPath corners has wrong corner counts")
            return
        }
        path.reset()
        path.incReserve(4)
        path.moveTo(corners[0].x, corners[0].y)
        for (index in 1 until corners.size) {
            path.lineTo(corners[index].x, corners[index].y)
        }
        path.close()

        // Four-point shapes draw through drawRotateRect when the hook allows it, and only they get
        // the corner brackets. Other shapes draw the polygon path, clipped to the view bounds.
        if (hasCornerCount(corners, 4) && canDrawRotateRect()) {
            drawRotateRect(canvas)
            if(needDrawCorner) drawCorner(canvas)
        } else {
            canvas.save()
            canvas.clipRect(0, 0, width, height)
            canvas.drawPath(path, innerAreaPaint)
            canvas.drawPath(path, borderPaint)
            canvas.restore()
        }
    }

    /**
     * 绘制四角折线
     */
    fun drawCorner(canvas: Canvas) {
        if (!hasCornerCount(corners, 4)) {
            TPLog.e(TAG, "drawCorner corners has wrong corner counts")
            return
        }

        // 与corner自身线宽有关
        val initOffsetA = (cornerStrokeWidth / 2 + borderWidth / 2 - 1f)
        // initOffsetA pushes each bracket outward by half of both stroke widths minus one pixel,
        // and originWeight minus cornerInset sets where each arm starts along the edge. The
        // offsets follow the screen axes, not the edges.
        val originWeight = (cornerStrokeWidth + borderWidth / 2 - 1f)
        // corner1
        cornerPath.reset()
        // Example with corner stroke 2, border 2 and inset 10 px at corner (100,100): initOffsetA
        // = 1 and originWeight = 2, giving an L from (99,108) to (99,99) to (108,99), with arms of
        // 9 px just outside the top-left corner.
        cornerPath.moveTo(corners[0].x - initOffsetA, corners[0].y - originWeight + cornerInset)
        cornerPath.lineTo(corners[0].x - initOffsetA, corners[0].y - initOffsetA)
        cornerPath.lineTo(corners[0].x - originWeight + cornerInset, corners[0].y - initOffsetA)
        canvas.drawPath(cornerPath, cornerPaint)

        // corner2
        cornerPath.reset()
        cornerPath.moveTo(corners[1].x + originWeight - cornerInset, corners[1].y - initOffsetA)
        cornerPath.lineTo(corners[1].x + initOffsetA, corners[1].y - initOffsetA)
        cornerPath.lineTo(corners[1].x + initOffsetA, corners[1].y - originWeight + cornerInset)
        canvas.drawPath(cornerPath, cornerPaint)

        // corner3
        cornerPath.reset()
        cornerPath.moveTo(corners[2].x + initOffsetA, corners[2].y + originWeight - cornerInset)
        cornerPath.lineTo(corners[2].x + initOffsetA, corners[2].y + initOffsetA)
        cornerPath.lineTo(corners[2].x + originWeight - cornerInset, corners[2].y + initOffsetA)
        canvas.drawPath(cornerPath, cornerPaint)

        // Bracket for corners[3], mirroring the first bracket downward.
        cornerPath.reset()
        cornerPath.moveTo(corners[3].x - originWeight + cornerInset, corners[3].y + initOffsetA)// pointA
        cornerPath.lineTo(corners[3].x - initOffsetA, corners[3].y + initOffsetA) // pointB
        cornerPath.lineTo(corners[3].x - initOffsetA, corners[3].y + originWeight - cornerInset)// pointC
        canvas.drawPath(cornerPath, cornerPaint)
    }

    /**
     * Alpha 0 hides the fill. setInnerAreaColor later sets a new color including its own alpha,
     * which can show the fill again.
     */
    fun hideInnerAreaPaint() {
        innerAreaPaint.alpha = 0
    }

    /**
     * Expects exactly pointNum.pointCount entries, each as [x, y]. Fresh PointF objects replace
     * both lists, corners are then derived through finalMatrix or the default layout, and state is
     * refreshed. pointNum is stored before validation, so it changes even when the input is
     * rejected.
     */
    fun setOriginCorners(originCorners: ArrayList<FloatArray>, pointNum: PointNum = PointNum.FOUR_POINT) {
        this.pointNum = pointNum
        if (!isOriginCornersValid(originCorners, pointNum.pointCount)) {
            TPLog.e(TAG, "setOriginCorners has wrong corner counts")
            return
        }

        this.originCorners.clear()
        corners.clear()
        for (index in 0 until pointNum.pointCount) {
            this.originCorners.add(PointF(originCorners[index][0], originCorners[index][1]))
            corners.add(PointF())
        }

        tranCornerToPositionAndSize()
        updateState()
    }

    fun isOriginCornersValid(originCorners: ArrayList<FloatArray>, size: Int): Boolean {
        if (originCorners.size != size) {
            return false
        }
        for (corner in originCorners) {
            if (corner.size != 2) {
                return false
            }
        }
        return true
    }

    /**
     * Stores the mean of the corner coordinates rather than the bounding-box centre; for example
     * (0,0),(10,0),(10,4),(0,4) give (5,2). This is the default pivot for actionMoveRotate.
     */
    fun updateCenterPoint() {
        if (corners.size == 0 || corners.size != pointNum.pointCount || centerPoint.size != 2) {
            TPLog.e(TAG, "updateCenterPoint corners or originCorners has wrong corner counts")
            return
        }
        var verticalSum = 0f
        var horizontalSum = 0f
        for (pointF in corners) {
            verticalSum += pointF.x
            horizontalSum += pointF.y
        }
        centerPoint[0] = verticalSum / corners.size
        centerPoint[1] = horizontalSum / corners.size
    }

    /**
     * Keeps originCorners as the inverse-mapped image of corners, so corners can be rebuilt later
     * from a changed finalMatrix.
     */
    fun updateOriginCorners() {
        tranPositionAndSizeToCorner(corners, originCorners)
    }

    /**
     * An empty list counts as all zero.
     */
    fun isAllOriginZero(): Boolean {
        originCorners.forEach {
            if (it.x != 0f || it.y != 0f) {
                return false
            }
        }
        return true
    }

    /**
     * With useDefaultLayout, all-zero origin corners mean no position has been set, so
     * applyDefaultLayout is used instead of mapping.
     */
    fun tranCornerToPositionAndSize(useDefaultLayout: Boolean = true) {
        if (corners.size != pointNum.pointCount || originCorners.size != pointNum.pointCount) {
            TPLog.e(TAG, "tranCornerToPositionAndSize corners or originCorners has wrong corner counts")
            return
        }

        if (useDefaultLayout && isAllOriginZero()) {
            applyDefaultLayout()
        } else {
            val temp = originCorners.toFloatArray()
            finalMatrix.mapPoints(temp)
            corners.setCornersFromArray(temp)
        }
    }

    /**
     * Maps pointListA through the inverse of finalMatrix into the existing points of pointListB.
     * If the matrix cannot be inverted, pointListB is left unchanged.
     */
    fun tranPositionAndSizeToCorner(pointListA: ArrayList<PointF>, pointListB: ArrayList<PointF>) {
        if (pointListA.size != pointNum.pointCount || pointListB.size != pointNum.pointCount) {
            TPLog.e(TAG, "tranPositionAndSizeToCorner corners or originCorners has wrong corner counts")
            return
        }
        val temp = pointListA.toFloatArray()
        val matrix = Matrix()
        if (finalMatrix.invert(matrix)) {
            matrix.mapPoints(temp)
            pointListB.setCornersFromArray(temp)
        } else {
            TPLog.e(TAG, "tranPositionAndSizeToCorner, finalMatrix.invert, matrix cannot be inverted")
        }
    }

    // 更新中心点、originCorners和边界点后重绘
    open fun updateState() {
        // Each step reads corners, which the caller must already have updated. invalidate then
        // schedules onDraw, which rebuilds path and the hit regions.
        updateCenterPoint()
        updateOriginCorners()
        updateEndPositions()
        invalidate()
    }

    fun setCornerSize(strokeWith: Float, inset: Float) {
        cornerStrokeWidth = strokeWith
        cornerInset = inset
        // The paint's stroke is 2px wider than the cornerStrokeWidth that drawCorner uses for its
        // offsets.
        cornerPaint.strokeWidth = strokeWith + 2f
    }

    fun setCanEdit(canEdit: Boolean) {
        this.canEdit = canEdit
    }

    /**
     * Changes edit alone; unlike setEditStatus, it does not update everEdited or the border width,
     * and it does not redraw.
     */
    fun setEdit(edit: Boolean) {
        this.edit = edit
    }

    fun setEditStatus(editing: Boolean) {
        edit = editing
        // everEdited latches to true after the first editing state.
        everEdited = everEdited || editing
        updateStrokeWidth()
        invalidate()
    }

    fun isEdit() = edit

    fun hasEditedStatus() = everEdited

    fun setAreaListener(listener: AreaListener) {
        this.listener = listener
    }

    /**
     * Takes a color resource id and resolves it through ContextCompat.
     */
    fun setBorderColor(id: Int) {
        borderPaint.color = ContextCompat.getColor(context, id)
    }

    fun setInnerAreaColor(id: Int) {
        innerAreaPaint.color = ContextCompat.getColor(context, id)
    }

    fun setBorderEffect(borderEffect: BorderEffect) {
        when(borderEffect) {
            BorderEffect.SOLID -> borderPaint.pathEffect = null
            // Dashes and gaps are 4dp each, starting at phase 0.
            BorderEffect.DASHED -> borderPaint.pathEffect = DashPathEffect(floatArrayOf(TPScreenUtils.dp2px(4).toFloat(), TPScreenUtils.dp2px(4).toFloat()), 0f)
        }
    }

    enum class BorderEffect {
        SOLID, DASHED
    }

    fun setCornerColor(id: Int) {
        cornerPaint.color = ContextCompat.getColor(context, id)
    }

    /**
     * Icons are centred on their corner, offset by half the bitmap size rounded down by integer
     * division.
     */
    fun drawLeftTopIcon(canvas: Canvas) {
        if (corners.size != pointNum.pointCount) {
            TPLog.e(TAG, "drawRightTopIcon corners has wrong corner counts")
            return
        }
        if (corners.size >= 1 && hasLeftTopIcon()) {
            leftTopBitmap?.let {
                canvas.drawBitmap(it, corners[0].x - it.width / 2, corners[0].y - it.height / 2, iconPaint)
            }
        }
    }

    fun drawRightTopIcon(canvas: Canvas) {
        if (corners.size != pointNum.pointCount) {
            TPLog.e(TAG, "drawRightTopIcon corners has wrong corner counts")
            return
        }
        if (corners.size >= 2 && hasRightTopIcon()) {
            rightTopBitmap?.let {
                canvas.drawBitmap(it, corners[1].x - it.width / 2, corners[1].y - it.height / 2, iconPaint)
            }
        }
    }

    fun drawLeftBottomIcon(canvas: Canvas) {
        if (corners.size != pointNum.pointCount) {
            TPLog.e(TAG, "drawLeftBottomIcon corners has wrong corner counts")
            return
        }
        if (corners.size >= 4 && hasLeftBottomIcon()) {
            leftBottomBitmap?.let {
                canvas.drawBitmap(it, corners[3].x - it.width / 2, corners[3].y - it.height / 2, iconPaint)
            }
        }
    }

    fun drawRightBottomIcon(canvas: Canvas) {
        if (corners.size != pointNum.pointCount) {
            TPLog.e(TAG, "drawRightBottomIcon corners has wrong corner counts")
            return
        }
        if (corners.size >= 3 && hasRightBottomIcon()) {
            rightBottomBitmap?.let {
                canvas.drawBitmap(it, corners[2].x - it.width / 2, corners[2].y - it.height / 2, iconPaint)
            }
        }
    }

    /**
     * Clips to the corners' bounding box grown by halfTouchWidth, so any drawing beyond that
     * margin, such as a larger icon, is cut off.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.clipRect(
            endPositionLeft.x - halfTouchWidth,
            endPositionTop.y - halfTouchWidth,
            endPositionRight.x + halfTouchWidth,
            endPositionBottom.y + halfTouchWidth
        )

        super.onDraw(canvas)

        // Drawing comes before getPathRegion because drawing rebuilds path, from which the hit
        // regions are computed.
        getAndDrawPointPath(canvas)
        getPathRegion()
        drawLeftTopIcon(canvas) // 贴左上角icon
        drawRightTopIcon(canvas) // 贴右上角icon
        drawRightBottomIcon(canvas) // 贴右下角icon
        drawLeftBottomIcon(canvas) // 贴左下角icon
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false here, or on an ACTION_DOWN that hits nothing, stops the view from
        // receiving the rest of that gesture.
        if (!canEdit) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                endPositionX = event.rawX
                endPositionY = event.rawY
                // Hit-tests with view-local x and y, while move deltas use raw screen coordinates.
                actionDownFlag = getTouchArea(event.x, event.y)
                actionDownTime = System.currentTimeMillis()
                onActionDown()
            }
            MotionEvent.ACTION_MOVE -> {
                handleMove(event)
            }
            MotionEvent.ACTION_UP -> {
                onActionUp()
                // Resetting to DEFAULT makes the up event skip updateState and return false.
                actionDownFlag = ActionArea.DEFAULT
                performClick()
            }
        }
        // Each handled down and move event refreshes the derived state and redraws.
        if (actionDownFlag != ActionArea.DEFAULT) {
            updateState()
            return true
        }
        return false
    }

    /**
     * pointCount is the corner count that the size checks throughout this view compare against.
     */
    enum class PointNum(val pointCount: Int) {
        TWO_POINT(2),
        FOUR_POINT(4)
    }

    /**
     * DEFAULT means the touch hit nothing, and handleMove ignores it.
     */
    enum class ActionArea {
        LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM, LEFT_BOTTOM, TOP, RIGHT, BOTTOM, LEFT, DEFAULT, CENTER
    }

    /**
     * The callbacks have empty default bodies, so implementers override only the ones they need.
     */
    interface AreaListener {
        fun onAreaDown(view: FlexibleBaseView) {}
        fun onAreaMove(view: FlexibleBaseView) {}
        fun onAreaUp(view: FlexibleBaseView) {}
    }
}
