/*
 * Draws one map obstacle as its icon, placed by translation so the icon is centered on the
 * obstacle's location mapped through the shared map matrix. The constructor resolves the obstacle
 * type to a label, an icon and a 24 dp selected icon. It formats the bubble text from the label
 * and confidence, and creates a BarrierBubbleView kept at the icon's top center. refreshPosition
 * re-maps the location and lays the view out again. keepBubbleOnScreen instead shifts the shared
 * gesture matrix so the bubble stays 16 dp inside the parent. mShowBarrier gates drawing;
 * isShowBubble gates bubble placement.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tprobotimplmodule.R
import com.jaltatia.tprobotimplmodule.bean.RobotMapBarrierInfoBean

import robot.map.ObstacleType

class RobotMapBarrierView(
    context: Context,
    robotMapBarrierInfoBean: RobotMapBarrierInfoBean,
    mapMatrix: Matrix,
    gestureMatrix: Matrix,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(
    context, attrs, defStyleAttr
) {
    private var withImage = false
    /**
     * Holds the caller's matrix object, not a copy, so changes made by its owner are picked up by
     * refreshPosition.
     */
    private var mMapMatrix = Matrix()
    /**
     * The caller's gesture matrix; keepBubbleOnScreen changes it in place.
     */
    private var mGestureMatrix = Matrix()
    private val paint: Paint = Paint(Paint.DITHER_FLAG)
    /**
     * Minimum gap in pixels (16 dp) kept between the bubble and each parent edge.
     */
    private var mEdgePadding = 0f
    var robotMapBarrierInfoBean = RobotMapBarrierInfoBean()
    /**
     * Obstacle location after mMapMatrix, used as the icon center in parent coordinates; stays 0,0
     * if the location is malformed.
     */
    private var mMappedX = 0f
    private var mMappedY = 0f
    private val mIcon: Bitmap
    private val mLargeIcon: Bitmap
    private var mShowBarrier = true
    private var isShowBubble = false

    private var mBarrierName = ""
    private var mBubbleText = ""

    private val barrierBubbleView: BarrierBubbleView

    init {
        this.robotMapBarrierInfoBean = robotMapBarrierInfoBean
        mMapMatrix = mapMatrix
        mGestureMatrix = gestureMatrix

        // 抗锯齿设置
        enableAntiAlias()
        // 初始化坐标系
        initPadding()

        // One obstacle type supplies the label, the drawn icon and the bubble icon.
        val obstacleType = ObstacleType.fromCode(robotMapBarrierInfoBean.type)
        mBarrierName = context.getString(obstacleType.labelRes)

        mIcon = BitmapFactory.decodeResource(getResources(), obstacleType.iconRes)
        val bubbleSize = TPScreenUtils.dp2px(24)
        var bitmap = BitmapFactory.decodeResource(resources, obstacleType.selectedIconRes)
        // The bubble icon is scaled to a 24 dp square; bitmap is the unscaled decode.
        mLargeIcon = Bitmap.createScaledBitmap(
            bitmap,
            bubbleSize, bubbleSize, true
        )

        mBubbleText = String.format(
            context.getString(R.string.robot_map_barrier_bubble_txt_format),
            mBarrierName,
            robotMapBarrierInfoBean.confidence
        )
        barrierBubbleView = BarrierBubbleView(context, mLargeIcon, mBubbleText)

        // Runs after initPadding has mapped the location, since the mapped point feeds the
        // translation.
        updateLayout()
    }

    /**
     * 平移手势矩阵，使气泡保持在地图视图内
     */
    fun keepBubbleOnScreen(parentWidth: Int, parentHeight: Int) {
        // The bubble is centered on the icon's x center with its bottom at this view's top.
        // bubbleRight and bubbleBottom are gaps to the parent's right and bottom edges, not
        // coordinates.
        val bubbleWH = barrierBubbleView.bubbleWidthAndHeight
        val bubbleLeft = this.translationX + mIcon.width / 2 - bubbleWH[0] / 2
        val bubbleTop = this.translationY - bubbleWH[1]
        val bubbleRight = parentWidth - (this.translationX + mIcon.width / 2 + bubbleWH[0] / 2)
        val bubbleBottom = parentHeight - (bubbleTop + bubbleWH[1])
        // Each short side shifts the gesture matrix by the missing gap. With padding 48 and
        // bubbleLeft 5, it moves right by 43. This view's own translation is not changed here.
        if (bubbleLeft < mEdgePadding) mGestureMatrix.postTranslate(
            mEdgePadding - bubbleLeft,
            0f
        )
        if (bubbleTop < mEdgePadding) mGestureMatrix.postTranslate(
            0f,
            mEdgePadding - bubbleTop
        )
        if (bubbleRight < mEdgePadding) mGestureMatrix.postTranslate(
            bubbleRight - mEdgePadding,
            0f
        )
        if (bubbleBottom < mEdgePadding) mGestureMatrix.postTranslate(
            0f,
            bubbleBottom - mEdgePadding
        )
    }

    fun drawBarrierIcon(canvas: Canvas) {
        canvas.drawBitmap(mIcon, 0f, 0f, paint)
    }

    fun enableAntiAlias() {
        paint.apply {
            isAntiAlias = true
        }
    }

    /**
     * 初始化坐标系
     */
    fun initPadding() {
        this.updatePositionFromLocation()
        mEdgePadding = TPScreenUtils.dp2px(16f).toFloat()
    }

    fun isBubbleShown(): Boolean {
        return isShowBubble
    }

    fun refreshPosition() {
        updatePositionFromLocation()
        updateLayout()
    }

    /**
     * 显示图片文字的障碍气泡时执行,
     * 修改气泡view的高度，然后更新气泡view的位置
     */
    fun setBubbleWithImage(isWithImage: Boolean, imagePath: String = "") {
        withImage = isWithImage
        barrierBubbleView.setIsWithImage(isWithImage)
        barrierBubbleView.imageView.setImageVisible(isWithImage)
        updateLayout()
        if (isWithImage) {
            // 更新气泡view的高度之后重新加载图片
            barrierBubbleView.imageView.loadImage(imagePath)
        }
    }

    /**
     * 根据障碍的原始地图坐标映射到当前地图视图内的映射坐标
     */
    fun updatePositionFromLocation() {
        // A location without exactly two values is logged and skipped, keeping the previous mapped
        // point.
        if (robotMapBarrierInfoBean.location.size != 2) {
            TPLog.e(
                TAG,
                "tranCornerToPositionAndSize has wrong corner counts"
            )
            return
        }
        val temp =
            floatArrayOf(robotMapBarrierInfoBean.location[0].toFloat(), robotMapBarrierInfoBean.location[1].toFloat())
        // Only the map matrix is applied, not the gesture matrix.
        mMapMatrix.mapPoints(temp)
        mMappedX = temp[0]
        mMappedY = temp[1]
    }

    /**
     * 将气泡定位到障碍物图标的顶部中点, 只有障碍物和气泡都显示时才执行
     */
    fun updateBubblePosition() {
        // Passes the icon's top edge and x center; nothing moves while the barrier or bubble is
        // hidden.
        if (mShowBarrier && isShowBubble) barrierBubbleView.updatePosition(
            this.translationY,
            this.translationX + mIcon.width / 2
        )
    }

    /**
     * 根据icon大小和映射坐标更新View的大小和位置
     */
    fun updateLayout() {
        val iconWidth = mIcon.width
        val iconHeight = mIcon.height

        // 更新View大小
        if (width != iconWidth || height != iconHeight) {
            // Width and height are 0 before the first layout, so the first call always installs
            // params of exactly the icon size.
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            lp.width = iconWidth
            lp.height = iconHeight
            layoutParams = lp
        }

        // 以映射坐标为icon中心确定view的位置
        this.translationX = mMappedX - mIcon.width / 2
        this.translationY = mMappedY - mIcon.height / 2
        updateBubblePosition()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mShowBarrier) {
            drawBarrierIcon(canvas)
        }
    }

    fun getBarrierBubbleImageView(): BarrierScaleImageView {
        return barrierBubbleView.imageView
    }

    fun getBarrierBubbleView(): BarrierBubbleView {
        return this.barrierBubbleView
    }

    fun setIsShowBarrier(isShow: Boolean) {
        this.mShowBarrier = isShow
        if (!isShow) {
            // Hiding the barrier also hides its bubble, both the flag and the bubble view.
            setIsShowBarrierBubble(false)
        }
    }

    fun setShowBarrierBubble(isShow: Boolean) {
        // Sets only the flag, unlike setIsShowBarrierBubble, which also changes the bubble view's
        // visibility.
        this.isShowBubble = isShow
    }

    fun setIsShowBarrierBubble(isShow: Boolean) {
        this.isShowBubble = isShow
        barrierBubbleView.setBubbleVisible(isShow)
    }

    companion object {
        private val TAG: String = RobotMapBarrierView::class.java.simpleName
    }
}
