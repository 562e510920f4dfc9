/*
 * Draws the robot marker over a map, optionally with a navigation target, a dashed line to it and
 * a fading pulse animation. setRobotPosition stores the robot's map coordinates and the matrix
 * that maps them, and onDraw maps them into view pixels each frame. When the robot is out of view,
 * resetRobotPoint clears the position and runs the pulse, and the robot is then drawn at the view
 * centre. Target drawing needs enableTargetMode or setTargetMode to create targetPoint before
 * setTargetPoint can fill it.
 */
package com.jaltatia.media

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.util.TPViewUtils

import kotlin.math.roundToInt

class RobotMapRobotLayerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attr, defStyleAttr) {

    companion object RobotLayerCompanion {

    }


    private var robotBitmap: Bitmap =
        BitmapFactory.decodeResource(resources, R.drawable.robot)
    /**
     * Loaded on the first enableTargetMode(true). While null, the target is drawn as two
     * concentric circles.
     */
    private var targetBitmap: Bitmap? = null

    /**
     * View-pixel position of the robot, recomputed from robotOriginPoint in onDraw only while the
     * robot is in view.
     */
    private val robotPoint = floatArrayOf(0F, 0F)
    // (-1, -1) means no robot position is known
    private val robotOriginPoint = floatArrayOf(-1F, -1F)

    /**
     * Both matrices hold the caller's own Matrix objects rather than copies, so later changes the
     * caller makes to them show on the next draw.
     */
    private var robotMatrix = Matrix()
    private var offsetMatrix = Matrix()

    private val linePath = Path()

    private val linePaint = Paint()
    private val bitmapPaint = Paint()
    private val pulsePaint = Paint()

    private var innerRadius = 0F
    private var outerRadius = 0F
    private var pulseRadius = 0F

    private var pulseAnimator: ValueAnimator? = null

    private var showPath = false

    private var pendingStart = false

    fun isInvalidPoint(point: FloatArray): Boolean {
        return point.size != 2 || (point[0] == -1F && point[1] == -1F)
    }

    init {
        linePaint.color = ContextCompat.getColor(context, R.color.robot_target)
        linePaint.isAntiAlias = true
        linePaint.pathEffect = DashPathEffect(
            floatArrayOf(
                TPScreenUtils.dp2px(4F).toFloat(),
                TPScreenUtils.dp2px(4F).toFloat()
            ), 0F
        )
        linePaint.strokeWidth = TPScreenUtils.dp2px(2F).toFloat()
        linePaint.style = Paint.Style.STROKE

        bitmapPaint.isAntiAlias = true
        bitmapPaint.isFilterBitmap = true

        pulsePaint.isAntiAlias = true
        pulsePaint.color = ContextCompat.getColor(context, R.color.robot_pulse)
        pulsePaint.style = Paint.Style.FILL

        innerRadius = TPScreenUtils.dp2px(7).toFloat()
        outerRadius = TPScreenUtils.dp2px(11).toFloat()
        initPulseAnimator()
    }

    fun drawRobot(canvas: Canvas, isCenter: Boolean) {
        drawPulse(canvas, isCenter)
        val m = Matrix()
        // Rotates by 360 - heading degrees about the bitmap centre, then moves that centre onto
        // robotPoint. Otherwise the unrotated bitmap is centred in the view.
        if (isCenter) {
            m.postRotate(
                360 - heading, robotBitmap.width / 2F, robotBitmap.height / 2F
            )
            m.postTranslate(
                robotPoint[0] - robotBitmap.width / 2,
                robotPoint[1] - robotBitmap.height / 2
            )
        } else {
            m.postTranslate(
                (width - robotBitmap.width) / 2F,
                (height - robotBitmap.height) / 2F
            )
        }
        canvas.drawBitmap(robotBitmap, m, bitmapPaint)
    }

    fun drawTarget(canvas: Canvas, isCenter: Boolean, needRobot: Boolean) {
        var robotDrew = false
        val target = targetPoint
        // Skips the target while the offset matrix is still identity, or while the point is still
        // the (0, 0) of a fresh PointF, which it holds until setTargetPoint runs.
        if (showTarget && target != null && !offsetMatrix.isIdentity && !target.equals(
                0f,
                0f
            )
        ) {
            val p = floatArrayOf(target.x, target.y)
            offsetMatrix.mapPoints(p)

            if (showPath && isCenter) {
                linePath.reset()
                linePath.moveTo(robotPoint[0], robotPoint[1]); linePath.lineTo(
                    p[0],
                    p[1]
                )
                canvas.drawPath(linePath, linePaint)
            }

            // the robot is drawn before the target marker so the marker stays on top
            if (needRobot && isCenter) {
                drawRobot(canvas, true); robotDrew = true
            }

            targetBitmap?.let {
                // The target bitmap is anchored by its bottom centre, so its lower edge sits on
                // the point.
                canvas.drawBitmap(it, p[0] - it.width / 2, p[1] - it.height, bitmapPaint)
            } ?: run {
                bitmapPaint.color = ContextCompat.getColor(context, R.color.robot_target)
                canvas.drawCircle(p[0], p[1], outerRadius, bitmapPaint)
                bitmapPaint.color = ContextCompat.getColor(context, R.color.robot_target_inner)
                canvas.drawCircle(p[0], p[1], innerRadius, bitmapPaint)
            }
        }
        // Draws the robot only when the target branch did not, so it is drawn once per frame.
        if (needRobot && !robotDrew) drawRobot(canvas, isCenter)
    }

    fun drawPulse(canvas: Canvas, isCenter: Boolean) {
        if (pulseRadius <= 0) {
            return
        }
        if (isCenter) {
            canvas.drawCircle(robotPoint[0], robotPoint[1], pulseRadius, pulsePaint)
        } else {
            canvas.drawCircle(width / 2F, height / 2F, pulseRadius, pulsePaint)
        }
    }

    fun initPulseAnimator() {
        val start = TPScreenUtils.dp2px(12).toFloat()
        val end = TPScreenUtils.dp2px(28).toFloat()
        pulseAnimator = ValueAnimator.ofFloat(start, end).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                // Once the robot is back in view, the pulse cancels itself from inside its own
                // update listener.
                if (robotInView) {
                    TPViewUtils.cancelAnimator(it)
                    pulseRadius = 0F
                    return@addUpdateListener
                }

                val r = it.animatedValue
                if (r is Float) {
                    // The radius grows from 12dp to 28dp over each one-second cycle while alpha
                    // falls linearly: 255 at the start, 127.5 rounded to 128 halfway, and the end
                    // value is drawn with radius 0.
                    pulseRadius = if (r == end) 0F else r
                    pulsePaint.alpha = (255 * (end - r) / (end - start)).roundToInt()
                    visibility = VISIBLE
                    invalidate()
                }
            }
        }
    }

    private var robotInView = false
    private var showTarget = false

    private var targetPoint: PointF? = null

    fun setShowPath(show: Boolean) {
        if (showPath != show) {
            showPath = show;invalidate()
        }
    }

    fun setRobotPosition(point: FloatArray, heading: Float, matrix: Matrix, needRobot: Boolean) {
        if (isInvalidPoint(point)) return
        // A false needRobot marks the robot as out of view and skips the redraw, though the point
        // and matrix are still stored.
        robotInView = needRobot; robotOriginPoint[0] = point[0]; robotOriginPoint[1] = point[1];
        this.heading = heading; robotMatrix = matrix
        if (needRobot) invalidate()
    }

    fun setTargetPoint(x: Float, y: Float, m: Matrix) {
        // The point changes only while target mode has created targetPoint; otherwise only the
        // matrix is replaced.
        offsetMatrix = m; targetPoint?.set(x, y); invalidate()
    }


    fun resetRobotPoint() {
        // Acts only when the robot is out of view and no pulse is running. A view not yet attached
        // defers the start to onAttachedToWindow through pendingStart.
        if (!robotInView && !(pulseAnimator?.isRunning ?: false)) {
            robotOriginPoint[0] = -1F;robotOriginPoint[1] = -1F
            if (isAttachedToWindow) {
                pulseAnimator?.start()
            } else {
                pendingStart = true
            }
        }
    }

    private var heading = 0F

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (pendingStart) {
            pendingStart = false
            pulseAnimator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here keeps the infinitely repeating pulse from running after the view leaves
        // the window.
        TPViewUtils.cancelAnimator(pulseAnimator)
        pulseRadius = 0F
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val invalid = isInvalidPoint(robotOriginPoint)
        val animRunning = pulseAnimator?.isRunning == true
        val inView = !invalid && robotInView
        // Nothing is drawn unless the robot is in view, the pulse is running, or target mode is
        // on. While only the pulse runs, the robot is drawn at the view centre.
        if (!inView && !animRunning && !showTarget) return
        if (inView) robotMatrix.mapPoints(robotPoint, robotOriginPoint)
        val isCenter = inView
        drawTarget(canvas, isCenter, inView || animRunning)
    }

    fun enableTargetMode(show: Boolean) {
        showTarget = show
        if (show) {
            if (targetBitmap == null) targetBitmap =
                BitmapFactory.decodeResource(resources, R.drawable.robot_target)
            targetPoint = PointF()
        } else {
            targetPoint = null; showPath = false; invalidate()
        }
    }

    /**
     * Unlike enableTargetMode, this loads no target bitmap and leaves showPath unchanged when
     * closing.
     */
    fun setTargetMode(open: Boolean) {
        showTarget = open
        if (open) {
            targetPoint = PointF()
        } else {
            targetPoint = null;invalidate()
        }
    }

    /**
     * Returns the internal array itself, current as of the last onDraw, or an empty array when no
     * position is set.
     */
    fun getRobotPoint(): FloatArray {
        if (isInvalidPoint(robotOriginPoint)) return FloatArray(0)
        return robotPoint
    }

}
