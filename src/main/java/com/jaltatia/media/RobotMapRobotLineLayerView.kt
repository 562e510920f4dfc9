/*
 * Draws sweep and mop trails stored in map coordinates, transforming copies through the map matrix
 * on each draw so the stored paths stay untouched. setPaths replaces both paths and the matrix.
 * Stroke widths are recomputed from the matrix on every draw, so the lines scale with the map.
 */
package com.jaltatia.media

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.jaltatia.phone.screen.TPScreenUtils

import kotlin.math.abs

class RobotMapRobotLineLayerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attr, defStyleAttr) {

    companion object RobotLineLayerCompanion {

    }

    /**
     * init sets this to 1 before the scale constructor body runs, so that body's 3 / scale wins;
     * for example, scale 0.5 gives 6.
     */
    private var lineScale = 0F

    private val tmpSweepPath = Path()
    private val sweepPaint = Paint()
    private val sweepPath = Path()
    private val tmpMopPath = Path()
    private val mopPaint = Paint()
    private val mopPath = Path()

    private var mapMatrix = Matrix()

    constructor(context: Context, scale: Float) : this(context) {
        if (scale > 0) {
            lineScale = 3F / scale
        }
    }

    init {
        lineScale = 1F
        sweepPaint.color = ContextCompat.getColor(context, R.color.robot_sweep_line)
        sweepPaint.isAntiAlias = true
        sweepPaint.pathEffect = CornerPathEffect(TPScreenUtils.dp2px(10F).toFloat())
        sweepPaint.strokeCap = Paint.Cap.ROUND
        sweepPaint.style = Paint.Style.STROKE

        mopPaint.color = ContextCompat.getColor(context, R.color.robot_mop_line)
        mopPaint.isAntiAlias = true
        mopPaint.pathEffect = CornerPathEffect(TPScreenUtils.dp2px(10F).toFloat())
        mopPaint.strokeCap = Paint.Cap.ROUND
        mopPaint.style = Paint.Style.STROKE

    }

    /**
     * Does not invalidate, so the trails stay on screen until the next redraw.
     */
    fun clearPaths() {
        sweepPath.reset()
        mopPath.reset()
    }

    fun drawPaths(canvas: Canvas) {
        val isEmptySweep = sweepPath.isEmpty
        val isEmptyMop = mopPath.isEmpty
        if (isEmptySweep && isEmptyMop) return

        tmpSweepPath.set(sweepPath)
        tmpSweepPath.transform(mapMatrix)
        tmpMopPath.set(mopPath)
        tmpMopPath.transform(mapMatrix)

        updateStrokeWidths()
        // The mop trail is drawn first so the thinner sweep line lies on top of it.
        drawPath(canvas, tmpMopPath, mopPaint)
        drawPath(canvas, tmpSweepPath, sweepPaint)
    }

    fun drawPath(canvas: Canvas, path: Path, paint: Paint) {
        if (path.isEmpty) return
        // Half the stroke width is added on each side so the clip does not cut the stroke edges.
        val space = paint.strokeWidth / 2
        val bound = RectF()
        path.computeBounds(bound, true)
        // clip to the path bounds (widened by the stroke) within the view
        canvas.save()
        canvas.clipRect(
            Math.max(bound.left - space, 0f),
            Math.max(bound.top - space, 0f),
            Math.min(bound.right + space, width.toFloat()),
            Math.min(bound.bottom + space, height.toFloat())
        )
        canvas.drawPath(path, paint)
        canvas.restore()
    }

    fun setPaths(sweepPath: Path, mopPath: Path, matrix: Matrix) {
        this.sweepPath.set(sweepPath)
        this.mopPath.set(mopPath)
        this.mapMatrix.set(matrix)
        invalidate()
    }

    fun updateStrokeWidths() {
        // Width is the view length of an x segment lineScale long. With lineScale 6 and a matrix
        // scaling by 2, dm is 12, giving 12px sweep lines and 96px mop lines.
        val pt = floatArrayOf(0f, 0f, lineScale, 0f)
        mapMatrix.mapPoints(pt)
        val dm = abs(pt[2] - pt[0])
        sweepPaint.strokeWidth = dm
        mopPaint.strokeWidth = dm * 8
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawPaths(canvas)
    }

}
