/*
 * Editable detection region drawn over an image on top of FlexibleBaseView. The RegionInfo
 * constructor loads four corner points and the image matrix, and isRect then chooses between two
 * modes. Rectangle mode allows edge dragging, shows a right-top icon and reports a quick tap on
 * that corner through onAreaUp; in four-point mode each corner moves alone and this class draws
 * the corner squares. Per-corner touch callbacks pass index 0 to 3 into dispatchTouchAction, and
 * isPointListValid vetoes moves that bring adjacent or diagonal corners too close.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.os.Build
import android.view.MotionEvent
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import androidx.core.content.ContextCompat

/**
 *  检测区域的可编辑视图
 */
class DetectionFlexibleAreaView : FlexibleBaseView {
    /**
     * Set when the right-top corner gets a non-zero drag during the current press; it is cleared
     * in onActionDown and read by onActionUp for tap detection.
     */
    private var hasMoved: Boolean = false
    private val areaCornerPaint: Paint = Paint(Paint.DITHER_FLAG)

    // 选中角的背景画笔，带阴影
    private val activeCornerPaint: Paint = Paint(Paint.DITHER_FLAG)

    private var isRect: Boolean = false

    /**
     * Delegates to the one-argument constructor first, so paints and colors are ready before the
     * corners are set. Corner index i comes from point i+1.
     */
    constructor(context: Context, matrix: Matrix, regionInfo: RegionInfo) : this(context) {
        finalMatrix = matrix;
        isRect = regionInfo.areaInfo.isRect
        rightTopBitmap = BitmapFactory.decodeResource(resources, ResourceIds.rightTopIcon);
        setTranslatePoint(10000f, 10000f);
        val cp = arrayOf(
            floatArrayOf(regionInfo.areaInfo.point1.x, regionInfo.areaInfo.point1.y),
            floatArrayOf(regionInfo.areaInfo.point2.x, regionInfo.areaInfo.point2.y),
            floatArrayOf(regionInfo.areaInfo.point3.x, regionInfo.areaInfo.point3.y),
            floatArrayOf(regionInfo.areaInfo.point4.x, regionInfo.areaInfo.point4.y)
        );
        setOriginCorners(arrayListOf(*cp));
    }

    constructor(context: Context) : super(context) {
        setTouchWidthAndHalf(TPScreenUtils.dp2px(32).toFloat())
        setBorderColor(ColorRes.detectionAreaColor)
        setBorderEffect(FlexibleBaseView.BorderEffect.SOLID)
        setInnerAreaColor(ColorRes.detectionAreaInnerColor)
        setCornerColor(ColorRes.detectionAreaColor)
        areaCornerPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, ColorRes.detectionAreaColor)
        }
        activeCornerPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            color = ContextCompat.getColor(context, ColorRes.selectedCornerColor)
            setShadowLayer(
                shadowRadius,
                0f,
                0f,
                ContextCompat.getColor(context, ColorRes.cornerShadowColor)
            )
        }
        // Shadow layers on shapes are drawn with hardware acceleration only from API 28, so older
        // versions fall back to a software layer to show the activeCornerPaint shadow.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    /**
     * Each of the four corner touch regions is active only while editing.
     */
    override fun hasLeftBottomRegion(): Boolean {
        return isEdit()
    }

    override fun hasLeftTopRegion(): Boolean {
        return isEdit()
    }

    override fun canDragEdge(): Boolean {
        return isRect && isEdit()
    }

    override fun hasRightBottomRegion(): Boolean {
        return isEdit()
    }

    override fun hasRightTopRegion(): Boolean {
        return isEdit()
    }

    override fun updateStrokeWidth() {
        // Set before super so the base drawing uses it: base corners appear only for an edited
        // rectangle, while four-point mode draws its own in drawPath.
        needDrawCorner = isRect && isEdit()
        super.updateStrokeWidth()
    }

    /**
     * 在按下的时候再次回调给主界面，选中当前区域
     */
    public override fun onActionDown() {
        // Outside edit mode, a press that hit any part of the region asks the listener to select
        // this region.
        if (!isEdit() && actionDownFlag != FlexibleBaseView.ActionArea.DEFAULT) {
            listener?.onAreaDown(this)
        }
        hasMoved = false
    }

    /**
     * 单击事件传递到外层 view
     */
    override fun onActionUp() {
        if (isRect) {
            //区域单击
            if (actionDownFlag == FlexibleBaseView.ActionArea.RIGHT_TOP && isRect){
                val time = System.currentTimeMillis() - actionDownTime
                // A press counts as a tap if it lasted at most 100 ms, or at most 300 ms without
                // the corner moving. A 250 ms press with no drag calls onAreaUp; the same press
                // with a drag does not.
                if (time <= 100 || (!hasMoved && time <= 300)) {
                    listener?.onAreaUp(this)
                }
            }
        } else {
            if (isEdit()){
                // Ordinals 0 to 3 are the corner areas, so only the end of a corner press triggers
                // a redraw.
                if (actionDownFlag.ordinal in 0..3) {
                    invalidate()
                }
            }
        }
    }

    override fun drawPath(canvas: Canvas) {
        super.drawPath(canvas)
        if (!isRect && isEdit()) {
            drawCorners(canvas)
        }
    }

    private fun drawCorners(canvas: Canvas) {
        corners.forEachIndexed { index, corner ->
            if (isEdit()) {
                // Relies on a corner's ActionArea ordinal matching its index in corners. The
                // pressed corner gets a square grown by outlineWidth on each side, drawn first so
                // the corner square sits on top: 12 dp behind 10 dp.
                if (actionDownFlag.ordinal == index) {
                    // 绘制选中状态的background
                    canvas.drawRect(
                        corner.x - cornerHalfSize - outlineWidth,
                        corner.y - cornerHalfSize - outlineWidth,
                        corner.x + cornerHalfSize + outlineWidth,
                        corner.y + cornerHalfSize + outlineWidth,
                        activeCornerPaint
                    )
                }
            }
            // 绘制角
            canvas.drawRect(
                corner.x - cornerHalfSize,
                corner.y - cornerHalfSize,
                corner.x + cornerHalfSize,
                corner.y + cornerHalfSize,
                areaCornerPaint
            )

        }
    }

    companion object {
        private val TAG: String = DetectionFlexibleAreaView::class.java.simpleName
        private val outlineWidth = TPScreenUtils.dp2px(1).toFloat()
        private val shadowRadius = TPScreenUtils.dp2px(1).toFloat()
        private val cornerHalfSize = TPScreenUtils.dp2px(5).toFloat()
        /**
         * Smallest max-axis spacing that checkDistanceReject lets a move create between two
         * corners.
         */
        private val minDistance = TPScreenUtils.dp2px(50).toFloat()
    }

    override fun onLeftBottomTouch(event: MotionEvent) {
        dispatchTouchAction(event, 3)
    }

    override fun onLeftTopTouch(event: MotionEvent) {
        dispatchTouchAction(event, 0)
    }

    override fun onRightBottomTouch(event: MotionEvent) {
        dispatchTouchAction(event, 2)
    }

    override fun onRightTopTouch(event: MotionEvent) {
        dispatchTouchAction(event, 1)
    }

    /**
     * The delta is the raw touch position minus endPositionX/Y. Both move methods receive the
     * corner index, and only a non-zero right-top delta marks hasMoved.
     */
    private fun dispatchTouchAction(event: MotionEvent, index: Int) {
        if (isRect){
            actionMoveRightBottom(
                event.rawX - endPositionX,
                event.rawY - endPositionY,
                index
            )
        }else{
            actionMoveDragPoint(
                event.rawX - endPositionX,
                event.rawY - endPositionY,
                index
            )
        }
        if (index == FlexibleBaseView.ActionArea.RIGHT_TOP.ordinal
            && !hasMoved
            && (event.rawX - endPositionX != 0f
                    || event.rawY - endPositionY != 0f)
        ) {
            hasMoved = true
        }

    }

    /**
     *  初始化默认区域
     */
    override fun applyDefaultLayout() {
        // Wrong counts are only logged; the code below still runs.
        if (!hasCornerCount(corners, 4) || !hasCornerCount(originCorners, 4)) {
            TPLog.e(TAG, "myInitCorners corners has wrong corner counts")
        }
        if (finalMatrix.isIdentity) {
            // With an identity matrix, originCorners get a square 2500 wide, from 3750 to 6250 on
            // both axes and centred at 5000 in the 0 to 10000 range that getCurAreaInfo also uses.
            // The corners are then converted to view positions.
            val dpVal = 7500 / 2f
            val x = dpVal
            val y = dpVal
            val x2 = dpVal + 2500
            val y2 = dpVal + 2500
            //默认区域位于原图正中心，宽高为原图的1/4
            originCorners[0].set(x, y)
            originCorners[1].set(x2, y)
            originCorners[2].set(x2, y2)
            originCorners[3].set(x, y2)
            tranCornerToPositionAndSize(useDefaultLayout = false)
        } else {
            // Otherwise the 0 to 10000 square is mapped through finalMatrix, and a square a
            // quarter of the larger side is centred and clamped inside it, written straight to
            // corners. Mapped bounds of 0..800 by 0..400 give side 200, x 300 to 500 and y 100 to
            // 300.
            val imageCorner = floatArrayOf(0f, 0f, 10000f, 10000f)
            finalMatrix.mapPoints(imageCorner)
            val width = imageCorner[2] - imageCorner[0]
            val height = imageCorner[3] - imageCorner[1]
            val lengthDp = width.coerceAtLeast(height) / 4

            val x =
                (imageCorner[0] + (width - lengthDp) / 2).coerceAtLeast(imageCorner[0])
            val x2 = (x + lengthDp).coerceAtMost(imageCorner[2])
            val y = (imageCorner[1] + (height - lengthDp) / 2).coerceAtLeast(imageCorner[1])
            val y2 = (y + lengthDp).coerceAtMost(imageCorner[3])
            corners[0].set(x, y)
            corners[1].set(x2, y)
            corners[2].set(x2, y2)
            corners[3].set(x, y2)
        }
    }

    /**
     * 两点间距离过小且比当前距离更小时返回 true
     */
    private fun checkDistanceReject(
        pointList: ArrayList<PointF>,
        pointIndex: Int,
        delta: Int
    ): Boolean {
        // A bad index or size, or a null from wrapIndex, counts as no rejection.
        if (pointIndex < 0 || pointIndex >= pointList.size || pointList.size != corners.size) {
            TPLog.e(TAG, "checkMyLimit checkDistanceReject corners has wrong corner counts")
            return false
        }
        val nextPositionIndex: Int = wrapIndex(pointIndex + delta, pointList.size) ?: return false
        val distance = maxAxisDistance(pointList[pointIndex], pointList[nextPositionIndex])
        val defaultDistance = maxAxisDistance(corners[pointIndex], corners[nextPositionIndex])
        //上次的距离 > 要减小到的距离， 只有远离才可以
        val isLarger = defaultDistance > distance
        val tooSmall = distance < minDistance
        if (isLarger && tooSmall) {
            return true
        }
        return false
    }

    /**
     * 两点在x、y方向上距离的较大值
     */
    private fun maxAxisDistance(pointA: PointF, pointB: PointF): Float {
        return Math.abs(pointA.x - pointB.x).coerceAtLeast(Math.abs(pointA.y - pointB.y))
    }

    override fun isPointListValid(pointList: ArrayList<PointF>): Boolean {
        if (pointList.size != 4 || corners.size != 4) {
            TPLog.e(TAG, "checkMyLimit corners has wrong corner counts")
            return false
        }
        // Each corner is checked against index+1, and corners 0 and 1 also against index+2,
        // covering the diagonals 0-2 and 1-3 once each.
        for (index in pointList.indices) {
            // 相邻的点
            if (checkDistanceReject(pointList, index, 1)) {
                return false
            }
            if (index < 2) {
                // 对角的点
                if (checkDistanceReject(pointList, index, 2)) {
                    return false
                }
            }
        }
        return super.isPointListValid(pointList)
    }

    /**
     * 获取区域数据
     */
    fun getCurAreaInfo(): RegionInfo.AreaInfo {
        // Any point count other than four returns the full 0 to 10000 square instead.
        val points = copyPoints(recentlyOriginCorners)
        return if (hasCornerCount(points, 4)) {
            RegionInfo.AreaInfo(points[0], points[1], points[2], points[3], isRect)
        } else {
            RegionInfo.AreaInfo(
                PointF(0f, 0f),
                PointF(10000f, 0f),
                PointF(10000f, 10000f),
                PointF(0f, 10000f),
                isRect
            )
        }
    }

    override fun hasRightTopIcon(): Boolean {
        return isRect && isEdit()
    }

    override fun canDrawRotateRect(): Boolean {
        return isRect
    }
}
