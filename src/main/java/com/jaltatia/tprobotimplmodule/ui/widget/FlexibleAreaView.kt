/*
 * Provides an adjustable four-corner map area built on FlexibleBaseView, which supplies the screen
 * corners, originCorners, finalMatrix, touch areas and listener. On top of that it enforces a
 * minimum side length in map units and places a default rectangle in the middle of the area. It
 * hides its size label while a bottom stretch handle is dragged. A FlexibleAreaTextView shows
 * width × height followed by the square-metre sign, using distance times mapScale divided by 100.
 * The label is not added to a parent here; onDraw sets its visibility from showIcon and isEdit.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView
import kotlin.math.roundToInt

/**
 * 可调区域窗口
 */
open class FlexibleAreaView(context: Context) :
    FlexibleBaseView(context) {

    companion object {
        private val TAG = FlexibleAreaView::class.java.simpleName
    }

    private var areaWidth = 0f
    private var areaHeight = 0f
    var showIcon: Boolean = true
    private var mapScale: Float = 1f
    var areaTextView: FlexibleAreaTextView? =
        FlexibleAreaTextView(context)

    /**
     * A zero or negative scale falls back to 1, so size checks never multiply by 0 or flip sign.
     */
    private fun effectiveMapScale(): Float {
        return if (mapScale <= 0f) 1f else mapScale
    }

    /**
     * 检查地图最小限制
     */
    fun checkMapMinLimit(pointList: ArrayList<PointF>): Boolean {
        // Any list that does not have exactly four points is rejected and logged.
        if (pointList.size != 4) {
            TPLog.e(TAG, "checkMapMinLimit pointList has wrong corner counts")
            return false
        }

        val tmpCorners = arrayListOf(
            PointF(),
            PointF(),
            PointF(),
            PointF()
        )
        // The side lengths are taken along corner 0→1 for width and 0→3 for height, using the
        // converted points.
        tranPositionAndSizeToCorner(pointList, tmpCorners)
        val dx = distance(tmpCorners[1], tmpCorners[0]) * effectiveMapScale()
        val dy = distance(tmpCorners[3], tmpCorners[0]) * effectiveMapScale()

        // Both sides must reach 100 after scaling. For example, an 80 side at scale 1.5 gives 120,
        // which is 1.2 and passes; at scale 1 it gives 0.8 and fails.
        val scaleX = dx / 100
        val scaleY = dy / 100
        return if (scaleX < 1f || scaleY < 1f) {
            false
        } else {
            true
        }
    }

    override fun applyDefaultLayout() {
        if (corners.size != 4 || originCorners.size != 4) {
            TPLog.e(TAG, "myInitCorners corners has wrong corner counts")
            return
        }
        // Dividing by 0.1 multiplies by 10. The default rectangle spans 25% to 75% of each axis;
        // for example, oX=540 gives left=135 and right=405.
        val oX = originTransX / 0.1f
        val oY = originTransY / 0.1f
        val left = oX * 0.25f
        val right = oX * 0.75f
        val top = oY * 0.25f
        val bottom = oY * 0.75f
        corners[0].set(left, top)
        corners[1].set(right, top)
        corners[2].set(right, bottom)
        corners[3].set(left, bottom)

        // 当计算得到当前默认的窗口大小小于地图最小限制，将其更新到一个新的大小
        if(!checkMapMinLimit(corners)){
            // 将地图坐标下的最小半边长映射到屏幕坐标
            val values = floatArrayOf(101f / effectiveMapScale() / 2, 0f, 0f, 0f)
            // The half side of 101/scale/2 is slightly above the 100 limit. It is mapped together
            // with the origin in values[2..3], and subtracting the two x results cancels the
            // translation, leaving a horizontal screen length.
            finalMatrix.mapPoints(values)
            val value = values[0] - values[2]
            // This builds a square of side 2*value centred on (oX/2, oY/2).
            corners[0].set(oX / 2 - value, oY / 2 - value)
            corners[1].set(oX / 2 + value, oY / 2 - value)
            corners[2].set(oX / 2 + value, oY / 2 + value)
            corners[3].set(oX / 2 - value, oY / 2 + value)
        }
    }

    /**
     * In edit mode, pressing a bottom handle hides the label. Outside edit mode, a press on any
     * area other than DEFAULT notifies the listener, and showIcon is reset only when a listener
     * exists.
     */
    override fun onActionDown() {
        if (isEdit()) {
            // 只有在编辑状态下才在拉伸点按下时隐藏图标
            if (actionDownFlag == ActionArea.RIGHT_BOTTOM || actionDownFlag == ActionArea.LEFT_BOTTOM) {
                showIcon = false
                invalidate()
            }
        } else {
            if (actionDownFlag != ActionArea.DEFAULT) {
                listener?.let {
                    showIcon = true
                    it.onAreaDown(this)
                }
            }
        }
    }

    /**
     * The label is restored after a bottom-handle drag whether or not the view is in edit mode. It
     * redraws only if the label was hidden.
     */
    override fun onActionUp() {
        if (actionDownFlag == ActionArea.RIGHT_BOTTOM || actionDownFlag == ActionArea.LEFT_BOTTOM) {
            if (!showIcon) {
                showIcon = true
                invalidate()
            }
        }
    }

    /**
     * The raw scale is stored as given; effectiveMapScale handles non-positive values when it is
     * read.
     */
    fun setOriginAndScale(screenWidth: Float, screenHeight: Float, scale: Float) {
        this.setTranslatePoint(screenWidth, screenHeight)
        mapScale = scale
    }

    /**
     * color is a resource id, which FlexibleAreaTextView resolves through ContextCompat.
     */
    fun setAreaTextColor(color: Int) {
        areaTextView?.let {
            it.setTextColor(color)
        }
    }

    fun updateAreaTextView() {
        if (!(corners.size == 4 && originCorners.size == 4)) {
            TPLog.e(TAG, "updateAreaTextView corners or originCorners has wrong corner counts")
            areaTextView?.visibility = View.GONE
            return
        }
        // Sizes come from originCorners rather than screen corners. For example, a distance of 250
        // at scale 2 gives 5.0.
        areaWidth = distance(originCorners[1], originCorners[0]) * effectiveMapScale() / 100f
        areaHeight =
            distance(originCorners[3], originCorners[0]) * effectiveMapScale() / 100f
        areaTextView?.let {
            // The label is anchored at the midpoint of the top edge (corners 0 and 1). setText
            // takes y before x.
            it.setText(
                String.format("%1$.1f \u00D7 %2$.1f \u33A1", areaWidth, areaHeight),
                (corners[1].y + corners[0].y) / 2,
                (corners[1].x + corners[0].x) / 2
            )
        }
        // A value of 0 is treated as unset and rebuilt from the direction of the top edge, so an
        // exactly unrotated area recomputes it on every update.
        if (totalDegree == 0f) {
            totalDegree = angleOf(
                corners[1].x - corners[0].x,
                corners[1].y - corners[0].y
            )
        }
        areaTextView?.rotation = totalDegree
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The label's visibility is re-evaluated on every redraw of the area.
        if (showIcon && isEdit()) {
            areaTextView?.visibility = View.VISIBLE
        } else {
            areaTextView?.visibility = View.GONE
        }
    }

    override fun isPointListValid(pointList: ArrayList<PointF>): Boolean {
        return checkMapMinLimit(pointList)
    }

    /**
     * The label is refreshed after every base-class state update.
     */
    override fun updateState() {
        super.updateState()
        updateAreaTextView()
    }

    /**
     * 绘制矩形文字窗口
     */
    class FlexibleAreaTextView : View {
        private var text: String = ""

        private var textWidth: Float = 0f

        private var textHeight: Float = 0f

        private val paint: Paint = Paint(Paint.DITHER_FLAG)
        /**
         * Extra height below the text, 6dp.
         */
        private var padding = 0f

        constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
            context,
            attrs,
            defStyleAttr
        ) {
            isClickable = false
            padding = TPScreenUtils.dp2px(6f).toFloat()
            paint.let {
                it.isAntiAlias = true
                it.textAlign = Paint.Align.CENTER
                it.textSize = TPScreenUtils.dp2px(16).toFloat()
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            drawText(canvas)

        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            setMeasuredDimension(textWidth.roundToInt(), (textHeight + padding).roundToInt())
        }

        fun drawText(canvas: Canvas) {
            // The text is centred horizontally via Align.CENTER, with its baseline placed
            // textHeight below the top.
            canvas.drawText(text, (width / 2).toFloat(), textHeight, paint)
        }

        fun measureText() {
            textWidth = paint.measureText(text)
            textHeight = paint.fontMetrics.run { descent - ascent }
        }

        /**
         * For example, textWidth=120 and hb=30 placed at left=400, top=200 give translation (340,
         * 170). The bottom-centre pivot (60, 30) then lands on (400, 200), so rotation turns
         * around that anchor.
         */
        fun setText(textString: String, top: Float, left: Float) {
            this.text = textString
            measureText()
            val wb = textWidth.roundToInt()
            val hb = (textHeight + padding).roundToInt()
            if (width != wb || height != hb) {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = wb
                    height = hb
                }
            }
            pivotX = wb / 2f
            pivotY = hb.toFloat()
            // 移动文本框位置
            translationX = left - textWidth / 2
            translationY = top - hb
        }

        /**
         * color must be a colour resource id, not an ARGB value.
         */
        fun setTextColor(color: Int) {
            paint.color = ContextCompat.getColor(context, color)
        }
    }
}
