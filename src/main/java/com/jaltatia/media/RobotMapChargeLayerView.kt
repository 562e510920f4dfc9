/*
 * Draws a charger icon over a map, optionally with a filled circle around it, and reports taps
 * near the icon. setChargePoint maps the charger's map coordinates through the caller's matrix
 * into view pixels. It also derives the circle radius from the width and scale given at
 * construction and rebuilds the circle path. onDraw, hitTest and getAreaRegion all read that
 * mapped state. Until a point other than (-1, -1) is set, nothing is drawn and taps do not hit.
 */
package com.jaltatia.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.jaltatia.phone.screen.TPScreenUtils

import kotlin.math.roundToInt

class RobotMapChargeLayerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attr, defStyleAttr) {

    companion object ChargeLayerCompanion {

    }


    private val chargerBitmap: Bitmap =
        BitmapFactory.decodeResource(resources, R.drawable.robot_charger)
    /**
     * Charger position in view pixels, written only by setChargePoint.
     */
    private val mappedPoint = floatArrayOf(0F, 0F)
    // (-1, -1) means no charger position is known
    private val chargePoint = floatArrayOf(-1F, -1F)

    private val matrix = Matrix()
    private val areaPath = Path()

    /**
     * Only set by the secondary constructor. With the XML constructors, this and scale stay 0, so
     * radius stays 0 and no circle is built.
     */
    private var pixelWidth = 0

    private var radius = 0F
    private var scale = 0F

    private val areaPaint = Paint()
    private val bitmapPaint = Paint()

    private var showArea = true

    private var clickRadius = 0F

    constructor(context: Context, width: Int, scale: Float) : this(context) {
        pixelWidth = width
        this.scale = scale
    }

    init {
        areaPaint.color = ContextCompat.getColor(context, R.color.robot_charge_area)
        areaPaint.isAntiAlias = true
        areaPaint.style = Paint.Style.FILL_AND_STROKE

        bitmapPaint.isAntiAlias = true

        clickRadius = TPScreenUtils.dp2px(22).toFloat()
    }

    /**
     * The hit box is a square of side twice clickRadius (22dp) centred on the mapped icon
     * position, not a circle.
     */
    fun hitTest(x: Float, y: Float): Boolean {
        if (chargePoint[0] == -1F && chargePoint[1] == -1F) {
            return false
        }
        return RectF(
            mappedPoint[0] - clickRadius,
            mappedPoint[1] - clickRadius,
            mappedPoint[0] + clickRadius,
            mappedPoint[1] + clickRadius
        ).contains(x, y)
    }

    fun drawCharger(canvas: Canvas) {
        canvas.drawBitmap(
            chargerBitmap,
            mappedPoint[0] - chargerBitmap.width / 2,
            mappedPoint[1] - chargerBitmap.height / 2,
            bitmapPaint
        )
    }

    fun drawArea(canvas: Canvas) {
        if (radius <= 0 || !showArea) return
        canvas.drawPath(areaPath, areaPaint)
    }

    fun setOnChargeClick(clickEvent: () -> Unit) {
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (hitTest(event.x, event.y)) {
                        clickEvent()
                    }
                }
            }
            // Returns false so the touch is not consumed and the view's other touch handling still
            // receives it.
            false
        }
    }

    fun setChargePoint(chargePoint: FloatArray, mapMatrix: Matrix) {
        this.chargePoint[0] = chargePoint[0]
        this.chargePoint[1] = chargePoint[1]
        if (chargePoint[0] == -1F && chargePoint[1] == -1F) {
            return
        }
        matrix.set(mapMatrix)
        matrix.mapPoints(mappedPoint, chargePoint)
        // Radius is the view length of pixelWidth / scale map units along x. With width 100, scale
        // 2 and a matrix scaling by 3, pt maps to (150 + tx, ty, tx, ty), giving 150.
        if (scale != 0F) {
            val pt = floatArrayOf(pixelWidth / scale, 0F, 0F, 0F)
            matrix.mapPoints(pt)
            radius = pt[0] - pt[2]
            areaPath.reset()
            areaPath.addCircle(mappedPoint[0], mappedPoint[1], radius, Path.Direction.CW)
        }
        invalidate()
    }

    /**
     * Builds a Region from the circle, clipped by the circle's rounded bounding rectangle. Returns
     * null when no circle has been built.
     */
    fun getAreaRegion(): Region? {
        if (radius == 0f || areaPath.isEmpty) {
            return null
        }
        val top = Region()
        val bound = RectF()
        areaPath.computeBounds(bound, true)
        top.setPath(
            areaPath,
            Region(
                Rect(
                    bound.left.roundToInt(),
                    bound.top.roundToInt(),
                    bound.right.roundToInt(),
                    bound.bottom.roundToInt()
                )
            )
        )
        return top
    }

    fun setShowArea(show: Boolean) {
        this.showArea = show
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (chargePoint[0] == -1F && chargePoint[1] == -1F) {
            return
        }
        super.onDraw(canvas)
        drawArea(canvas)
        drawCharger(canvas)
    }

}
