/*
 * Draws a rounded-rectangle background with an optional outer shadow, a fill and a stroke,
 * configured from XML attributes and installed as the view's background. The constructor reads the
 * attributes once and passes them to ShadowDrawable, which builds its three paints from the color
 * lists' default colors. On each draw the shape is rebuilt from the host view's size and padding.
 * The shadow is painted only outside the shape, then the fill and stroke go on top. Later state
 * and alpha changes recolor the paints in place and invalidate the drawable.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.melsaro.ipc.R.styleable as StyleableRes

class TPShadowView : FrameLayout {

    private var shadowDrawable = ShadowDrawable()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Software layer so the paint's shadow layer is rendered on API 28 and below
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        // Every dimension falls back to 0f, so a missing shadowRadius means no shadow and missing
        // corner radii mean square corners. A missing color gives a null list, which the drawable
        // turns into transparent.
        context.obtainStyledAttributes(attrs, StyleableRes.TPShadowView).apply {

            val shadowRadius = getDimension(StyleableRes.TPShadowView_shadowRadius, 0f)
            val shadowDx = getDimension(StyleableRes.TPShadowView_shadowDx, 0f)
            val shadowDy = getDimension(StyleableRes.TPShadowView_shadowDy, 0f)
            val shadowColor = getColorStateList(StyleableRes.TPShadowView_shadowColor)

            val fillColor = getColorStateList(StyleableRes.TPShadowView_fillColor)
            val strokeColor = getColorStateList(StyleableRes.TPShadowView_strokeColor)
            val strokeWidth = getDimension(StyleableRes.TPShadowView_strokeWidth, 0f)

            val roundedCornerX = getDimension(StyleableRes.TPShadowView_cornerRadiusX, 0f)
            val roundedCornerY = getDimension(StyleableRes.TPShadowView_cornerRadiusY, 0f)
            // Recycled only after every value has been copied into locals; the TypedArray must not
            // be read after this.
            recycle()
            // Replaces any background set in XML. Because the drawable is an inner class, it reads
            // this view's size and padding when it draws.
            background = ShadowDrawable(shadowRadius, shadowDx, shadowDy,
                strokeColor, strokeWidth, roundedCornerX, roundedCornerY, shadowColor, fillColor)

        }

    }

    /**
     * Shape, offsets and color lists are fixed for the drawable's lifetime; afterwards only the
     * paint colors, the shadow layer color and the alpha change.
     */
    inner class ShadowDrawable(
        private val shadowRadius: Float = 0f,
        private val shadowDx: Float = 0f,
        private val shadowDy: Float = 0f,
        private val strokeColor: ColorStateList? = null,
        private val strokeWidth: Float = 0f,
        private val cornerRadiusX: Float = 0f,
        private val cornerRadiusY: Float = 0f,
        private val shadowColor: ColorStateList? = null,
        private val fillColor: ColorStateList? = null
    ): Drawable() {

        /**
         * Casts the shadow around whatever shape it draws. In draw, the shape's own interior is
         * clipped away, so only the shadow outside it shows.
         */
        private val shadowPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            color = fillColor?.defaultColor ?: Color.TRANSPARENT
            setShadowLayer(
                shadowRadius,
                shadowDx,
                shadowDy,
                shadowColor?.defaultColor ?: Color.TRANSPARENT
            )
        }

        private val fillPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            color = fillColor?.defaultColor ?: Color.TRANSPARENT
        }

        /**
         * A STROKE paint centers its line on the shape's edge, so half of strokeWidth lies inside
         * the rect and half outside.
         */
        private val strokePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@ShadowDrawable.strokeWidth
            color = strokeColor?.defaultColor ?: Color.TRANSPARENT
        }

        /**
         * Returns the list's color for the given state set, or its default color when no entry
         * matches.
         */
        private fun ColorStateList.resolveStateColor(stateSet: IntArray): Int {
            return getColorForState(stateSet, defaultColor)
        }

        /**
         * Drawable alpha in the range 0..255; 255 leaves colors unchanged.
         */
        private var drawableAlpha = 255

        /**
         * Scales the color's own alpha by drawableAlpha with integer math and keeps its RGB. For
         * example, alpha 200 at drawableAlpha 128 gives 200 * 128 / 255 = 100.
         */
        private fun Int.applyAlpha(): Int =
            Color.argb(Color.alpha(this) * drawableAlpha / 255, Color.red(this), Color.green(this), Color.blue(this))

        private val bounds = RectF()

        private val path = Path()

        override fun draw(canvas: Canvas) {

            // Uses the host view's width, height and padding rather than the drawable's own
            // bounds. The padding is therefore the room left around the shape where the shadow
            // falls.
            bounds.set(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(),
                (height - paddingBottom).toFloat())

            // The path is reused between draws and must be reset, or each frame would append
            // another rounded rect.
            path.reset()
            path.addRoundRect(bounds, cornerRadiusX, cornerRadiusY, Path.Direction.CW)

            if (shadowRadius > 0f) {
                // save and restore confine the clip to the shadow pass, so the fill and stroke
                // drawn below are not clipped.
                canvas.save()
                // Draw the shadow only outside the rounded rect
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // clipOutPath exists from API 26; older versions get the same outside-only
                    // clip from clipPath with Region.Op.DIFFERENCE.
                    canvas.clipOutPath(path)
                } else {
                    canvas.clipPath(path, Region.Op.DIFFERENCE)
                }

                canvas.drawRoundRect(bounds, cornerRadiusX, cornerRadiusY, shadowPaint)
                canvas.restore()
            }

            // The fill goes first so the stroke stays on top along the edge.
            canvas.drawRoundRect(bounds, cornerRadiusX, cornerRadiusY, fillPaint)
            canvas.drawRoundRect(bounds, cornerRadiusX, cornerRadiusY, strokePaint)
        }

        /**
         * Starts at the color the shadow layer was created with.
         */
        private var currentShadowColor = shadowColor?.defaultColor ?: Color.TRANSPARENT

        /**
         * Reports stateful when any of the three color lists varies by state, which lets the host
         * view's state changes reach onStateChange.
         */
        override fun isStateful(): Boolean {
            return super.isStateful() || fillColor?.isStateful == true || shadowColor?.isStateful == true || strokeColor?.isStateful == true
        }

        /**
         * Resolves each configured color for the new state and updates only the paints whose color
         * differs. Fill and stroke are scaled by the current drawable alpha, while the shadow
         * color is applied as resolved. Returns true and invalidates only when something changed,
         * so an unchanged state costs no redraw.
         */
        public override fun onStateChange(state: IntArray): Boolean {
            val fillPaintColor = fillColor?.resolveStateColor(state)?.applyAlpha()
            val shadowPaintColor = shadowColor?.resolveStateColor(state)
            val strokePaintColor = strokeColor?.resolveStateColor(state)?.applyAlpha()

            var changeNeedRedraw = false

            // The new shadow color is compared with currentShadowColor. When it differs, the whole
            // layer is set again with the same radius and offsets.
            shadowPaintColor?.let {
                if (currentShadowColor != it) {
                    currentShadowColor = it
                    shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, it)
                    changeNeedRedraw = true
                }
            }

            fillPaintColor?.let {
                if(fillPaint.color != it) {
                    fillPaint.color = it
                    changeNeedRedraw = true
                }
            }

            strokePaintColor?.let {
                if(strokePaint.color != it) {
                    strokePaint.color = it
                    changeNeedRedraw = true
                }
            }

            if (changeNeedRedraw) {
                invalidateSelf()
            }

            return changeNeedRedraw
        }

        /**
         * Skips the work when alpha is unchanged. Otherwise the fill and stroke are recomputed
         * from the drawable's current state colors, so the scaled alpha and the current state stay
         * consistent.
         */
        override fun setAlpha(alpha: Int) {
            // drawableAlpha scales the alpha of the current fill and stroke colors.
            if(alpha == drawableAlpha) return
            drawableAlpha = alpha
            fillPaint.color = (fillColor?.resolveStateColor(state) ?: Color.TRANSPARENT).applyAlpha()
            // The shadow paint takes the raw alpha directly, which also overwrites the alpha of
            // its fill color.
            shadowPaint.alpha = alpha
            strokePaint.color = (strokeColor?.resolveStateColor(state) ?: Color.TRANSPARENT).applyAlpha()
            invalidateSelf()
        }

        /**
         * Reported as translucent, since the corners, the shadow and the configured colors can all
         * be partly transparent.
         */
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        override fun setColorFilter(colorFilter: ColorFilter?) {
            // The filter is set on the fill and stroke paints only; the shadow paint keeps its own
            // colors.
            fillPaint.colorFilter = colorFilter
            strokePaint.colorFilter = colorFilter
            invalidateSelf()
        }
    }

}
