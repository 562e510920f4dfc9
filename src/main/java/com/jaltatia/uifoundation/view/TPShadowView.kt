/*
 * A FrameLayout whose background is a ShadowDrawable built from its XML attributes: a rounded
 * rectangle with fill and stroke and, when shadowRadius is above zero, a shadow drawn only outside
 * the shape. The drawable is an inner class, so it sizes itself from the view's width, height and
 * padding rather than its own bounds. Colours come from ColorStateLists; the drawable reports
 * itself stateful when any list is, re-resolves them in onStateChange, and setAlpha scales fill
 * and stroke colours by its own alpha.
 */
package com.jaltatia.uifoundation.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jaltatia.uifoundation.R

class TPShadowView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var shadowDrawable = ShadowDrawable()

    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    init {
        // On API 28 and lower the view draws into a software layer so the shadow layer on
        // shadowPaint is rendered for the rounded rectangle.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        // Missing dimensions default to 0 and missing colours to null, which the drawable turns
        // into transparent paints; the TypedArray is recycled once every value is read.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TPShadowView)
        //shadow
        val shadowRadius = ta.getDimension(R.styleable.TPShadowView_shadowRadius, 0f)
        val radiusDX = ta.getDimension(R.styleable.TPShadowView_radiusDX, 0f)
        val radiusDY = ta.getDimension(R.styleable.TPShadowView_radiusDY, 0f)
        val shadowColor = ta.getColorStateList(R.styleable.TPShadowView_shadowColor)
        //round rect
        val fillColor = ta.getColorStateList(R.styleable.TPShadowView_roundRectColor)
        val strokeColor = ta.getColorStateList(R.styleable.TPShadowView_roundRectStrokeColor)
        val strokeWidth = ta.getDimension(R.styleable.TPShadowView_roundRectStrokeWidth, 0f)
        val cornerRadiusDX = ta.getDimension(R.styleable.TPShadowView_cornerRadiusDX, 0f)
        val cornerRadiusDY = ta.getDimension(R.styleable.TPShadowView_cornerRadiusDY, 0f)
        ta.recycle()

        background = ShadowDrawable(
            shadowRadius = shadowRadius,
            radiusDX = radiusDX,
            radiusDY = radiusDY,
            shadowColor = shadowColor,
            fillColor = fillColor,

            strokeColor = strokeColor,
            strokeWidth = strokeWidth,
            cornerRadiusDX = cornerRadiusDX,
            cornerRadiusDY = cornerRadiusDY
        )
    }

    /**
     * Geometry and colour lists are fixed at construction; only the paint colours change
     * afterwards.
     */
    inner class ShadowDrawable(
        private val shadowRadius: Float = 0f,
        private val radiusDX: Float = 0f,
        private val radiusDY: Float = 0f,
        private val strokeColor: ColorStateList? = null,
        private val strokeWidth: Float = 0f,
        private val cornerRadiusDX: Float = 0f,
        private val cornerRadiusDY: Float = 0f,
        private val shadowColor: ColorStateList? = null,
        private val fillColor: ColorStateList? = null,
    ) : Drawable() {
        private val shadowPaint = Paint()
        private val fillPaint = Paint()
        private val strokePaint = Paint()
        private val rect = RectF()
        private val path = Path()
        /**
         * Shadow colour last given to setShadowLayer, kept so onStateChange can tell whether it
         * changed; fill and stroke are compared through their paints instead.
         */
        private var lastShadowColor = shadowColor?.defaultColor ?: Color.TRANSPARENT
        /**
         * Alpha from setAlpha, 0 to 255, applied to the fill and stroke colours.
         */
        private var drawableAlpha = 255

        init {
            shadowPaint.apply {
                isAntiAlias = true
                style = Paint.Style.FILL_AND_STROKE
                // Painted in the fill colour so the shape itself casts the shadow; draw clips the
                // shape away, leaving only the shadow outside.
                color = fillColor?.defaultColor ?: Color.TRANSPARENT
            }
            shadowPaint.setShadowLayer(
                shadowRadius, radiusDX, radiusDY, shadowColor?.defaultColor ?: Color.TRANSPARENT
            )
            fillPaint.apply {
                isAntiAlias = true
                style = Paint.Style.FILL_AND_STROKE
                color = fillColor?.defaultColor ?: Color.TRANSPARENT
            }
            strokePaint.apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = this@ShadowDrawable.strokeWidth
                color = strokeColor?.defaultColor ?: Color.TRANSPARENT
            }
        }

        /**
         * Colour for the given state, falling back to the list's default colour.
         */
        private fun resolveColor(colorStateList: ColorStateList, stateSet: IntArray) =
            colorStateList.getColorForState(stateSet, colorStateList. defaultColor)

        /**
         * Scales the colour's own alpha by the drawable's alpha.
         */
        private fun applyAlpha(color: Int) =
            Color.argb(Color.alpha(color) * drawableAlpha / 255, Color.red(color), Color.green(color), Color.blue(color))

        override fun draw(canvas: Canvas) {
            // Inset by the view's padding, not by the drawable's bounds, so padding leaves room
            // for the shadow around the shape.
            rect.set(
                paddingLeft.toFloat(),
                paddingTop.toFloat(),
                (width - paddingRight).toFloat(),
                (height - paddingBottom).toFloat()
            )
            path.reset()
            path.addRoundRect(rect, cornerRadiusDX, cornerRadiusDY, Path.Direction.CW)
            // clipOutPath removes the shape's interior, so only the shadow beyond the edge is
            // drawn; save and restore confine the clip to this step.
            if (shadowRadius > 0) {
                canvas.save()
                canvas.clipOutPath(path)
                canvas.drawRoundRect(rect, cornerRadiusDX, cornerRadiusDY, shadowPaint)
                canvas.restore()
            }
            // Fill then stroke; the stroke is centred on the rect edge, so half its width lies
            // outside the fill.
            canvas.drawRoundRect(rect, cornerRadiusDX, cornerRadiusDY, fillPaint)
            canvas.drawRoundRect(rect, cornerRadiusDX, cornerRadiusDY, strokePaint)
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int {
            // Always translucent, since the corners and the shadow leave transparent pixels.
            return PixelFormat.TRANSLUCENT
        }

        /**
         * True when any colour list varies by state, so the framework calls onStateChange.
         */
        override fun isStateful(): Boolean {
            return super.isStateful()
                    || fillColor?.isStateful == true
                    || shadowColor?.isStateful == true
                    || strokeColor?.isStateful == true
        }

        public override fun onStateChange(stateSet: IntArray): Boolean {
            // Fill and stroke are scaled by drawableAlpha, e.g. a state alpha of 200 at
            // drawableAlpha 128 gives 200 * 128 / 255 = 100; the shadow colour is used as
            // resolved.
            val fillColor = fillColor?.let { applyAlpha(resolveColor(it, stateSet)) }
            val shadowColor = shadowColor?.let { resolveColor(it, stateSet) }
            val strokeColor = strokeColor?.let { applyAlpha(resolveColor(it, stateSet)) }
            var result = false
            // Each paint changes only when its list exists and the resolved colour differs, and
            // the drawable redraws only if something changed; the return value reports the same to
            // the framework.
            if (shadowColor != null && lastShadowColor != shadowColor) {
                lastShadowColor = shadowColor
                shadowPaint.setShadowLayer(shadowRadius, radiusDX, radiusDY, shadowColor)
                result = true
            }
            if (fillColor != null && fillPaint.color != fillColor) {
                fillPaint.color = fillColor
                result = true
            }
            if (strokeColor != null && strokePaint.color != strokeColor) {
                strokePaint.color = strokeColor
                result = true
            }
            if (result) {
                invalidateSelf()
            }
            return result
        }

        override fun setAlpha(alpha: Int) {
            // drawableAlpha scales the alpha of the current fill and stroke colours.
            if (alpha == drawableAlpha)
                return
            drawableAlpha = alpha
            // Re-resolves against the current state so the colours match onStateChange; a missing
            // list stays transparent.
            fillPaint.color = applyAlpha(fillColor?.let { resolveColor(it, state) } ?: Color.TRANSPARENT)
            // The shadow paint takes the raw alpha instead of a scaled colour.
            shadowPaint.alpha = alpha
            strokePaint.color = applyAlpha(strokeColor?.let { resolveColor(it, state) } ?: Color.TRANSPARENT)
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            // The filter reaches fill and stroke only; shadowPaint draws without it.
            fillPaint.colorFilter = colorFilter
            strokePaint.colorFilter = colorFilter
            invalidateSelf()
        }
    }
}
