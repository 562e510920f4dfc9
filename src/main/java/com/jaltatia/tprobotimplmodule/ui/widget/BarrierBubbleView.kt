/*
 * Draws a speech-bubble marker that points down at a target point. The marker is a shadowed
 * rounded rectangle with a triangle arrow centred under it, an icon at the bottom-left, a
 * right-arrow bitmap at the bottom-right and one line of text beside the icon. The init block
 * configures the paints and calls initDimensions, which converts all geometry from dp to pixels
 * once. updatePosition then sets the height from isWithImage, resizes the companion
 * BarrierScaleImageView, and translates this view so the arrow tip sits bottomSpace above (x, y).
 * Finally it moves the image view into the upper part of the bubble. The image view lives in
 * imageView and is not added to any parent here; setBubbleVisible and setPressed keep its
 * visibility and alpha in step with the bubble.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.jaltatia.phone.screen.TPScreenUtils
import kotlin.math.roundToInt
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes

/**
 * 障碍物气泡
 */
class BarrierBubbleView(
    context: Context,
    val iconBitmap: Bitmap,
    textString: String,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object

    private val bubblePaint = Paint(Paint.DITHER_FLAG)
    private val arrowPaint = Paint(Paint.DITHER_FLAG)
    private var textPaint = Paint(Paint.DITHER_FLAG)
    private val iconPaint = Paint(Paint.DITHER_FLAG)
    /**
     * Set once from the constructor argument and never changed afterwards.
     */
    private var text: String = textString
    private var contentWidth = 0f// 气泡圆角矩形宽度
    private var bubbleHeight = 0f// 气泡高度
    private var sidePadding = 0f// 距离边界距离
    private var cornerRadius = 0f// 圆角
    private var bottomSpace = 0f// 气泡底部到目标点的间距
    private var arrowHeight = 0f// 箭头高度
    private var arrowWidth = 0f// 箭头的上边长度
    private var arrowOverlap = 0f// 箭头与矩形重叠部分
    private var iconMargin = 0f// 图标距气泡边缘距离
    private var iconTextSpacing = 0f// bitmap和文字之间边距
    private var iconLeftMargin = 0f// 图标距离左边距离
    private var imageMargin = 0f// 连线图imageview在气泡中的边距
    private var textBottomMargin = 0f// 文字距底边距离
    private var bubbleWidth = 0f// 气泡宽度
    private var textHeight = 0f// 文字所占高度
    /**
     * Switches the height between 140dp and 52dp and decides whether the image view is shown and
     * moved. It only takes effect on the next updatePosition or setBubbleVisible call.
     */
    private var isWithImage = false

    /**
     * Decoded at the end of init and drawn right-aligned in the bottom row.
     */
    private val arrowBitmap: Bitmap

    /**
     * Never added to a parent here. Its size and translation are driven entirely by this bubble.
     */
    val imageView = BarrierScaleImageView(context)

    /**
     * bubbleHeight stays 0 until this runs, so the view measures and draws with zero height until
     * updatePosition has been called. The image area is the body width minus imageMargin on both
     * sides, and the body height minus the arrow, the icon row with its margins, and imageMargin
     * on top. For example, at density 1 with a 24px icon, width is 159-16=143 and height is
     * 140-(8+20+24+8)=80.
     */
    fun updateImagePosition() {
        bubbleHeight = if (isWithImage) TPScreenUtils.dp2px(140f).toFloat() else TPScreenUtils.dp2px(52f).toFloat()
        imageView.setSize(
            contentWidth - 2f * imageMargin,
            bubbleHeight - (arrowHeight + 2f * iconMargin + iconBitmap.height + imageMargin)
        )
    }

    /**
     * Reports the full vertical extent, including the bottomSpace gap between the arrow tip and
     * the target point.
     */
    val bubbleWidthAndHeight: FloatArray
        get() = floatArrayOf(bubbleWidth, bubbleHeight + bottomSpace)

    /**
     * 气泡背景
     */
    fun drawBubble(canvas: Canvas) {
        // The body stops arrowHeight above the bottom edge so the triangle can fill that strip.
        // The body is also inset by sidePadding on each side.
        val rect = RectF(sidePadding, 0f, sidePadding + contentWidth, bubbleHeight - arrowHeight)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bubblePaint)// 绘制圆角矩形

        // The triangle's top edge is raised by arrowOverlap into the body so that no gap shows
        // between the two shapes. It is drawn after the rectangle and in the same colour.
        val path = Path()
        val halfArrowWidth = arrowWidth / 2f
        path.moveTo(bubbleWidth / 2f - halfArrowWidth, bubbleHeight - arrowHeight - arrowOverlap)// Left point
        path.lineTo(bubbleWidth / 2f + halfArrowWidth, bubbleHeight - arrowHeight - arrowOverlap)// Right point
        path.lineTo(bubbleWidth / 2f, bubbleHeight)// Bottom point
        path.close()
        canvas.drawPath(path, arrowPaint)
    }

    /**
     * icon
     */
    fun drawIcons(canvas: Canvas) {
        // 画图标
        canvas.drawBitmap(
            iconBitmap,
            sidePadding + iconLeftMargin,
            bubbleHeight - (arrowHeight + iconMargin + iconBitmap.height),
            iconPaint
        )
        // 画箭头图标
        canvas.drawBitmap(
            arrowBitmap,
            sidePadding + contentWidth - iconMargin - arrowBitmap.width,
            bubbleHeight - (arrowHeight + iconMargin + arrowBitmap.height),
            iconPaint
        )
    }

    /**
     * 文字
     */
    fun drawText(canvas: Canvas) {
        // 画文字
        canvas.drawText(
            text,
            sidePadding + iconLeftMargin + iconBitmap.width + iconTextSpacing,
            bubbleHeight - (arrowHeight + textBottomMargin) - (iconBitmap.height / 2 - textHeight / 2),
            textPaint
        )
    }

    /**
     * textHeight depends on textPaint's size, so this must run after init sets textSize. For
     * example, bubbleWidth comes out as 159+2*8=175dp in pixels.
     */
    fun initDimensions() {
        sidePadding = TPScreenUtils.dp2px(8f).toFloat()
        bottomSpace = TPScreenUtils.dp2px(2f).toFloat()
        arrowHeight = TPScreenUtils.dp2px(8f).toFloat()
        arrowWidth = TPScreenUtils.dp2px(8f).toFloat()
        arrowOverlap = TPScreenUtils.dp2px(0.3f).toFloat()
        iconMargin = TPScreenUtils.dp2px(10f).toFloat()
        iconTextSpacing = TPScreenUtils.dp2px(4f).toFloat()
        iconLeftMargin = TPScreenUtils.dp2px(8f).toFloat()
        imageMargin = TPScreenUtils.dp2px(8f).toFloat()
        textBottomMargin = TPScreenUtils.dp2px(13f).toFloat()
        contentWidth = TPScreenUtils.dp2px(159f).toFloat()
        textHeight = textPaint.fontMetrics.run { descent - ascent }
        bubbleWidth = contentWidth + 2 * sidePadding
        cornerRadius = TPScreenUtils.dp2px(8f).toFloat()
    }

    /**
     * The image is placed from this view's translation rather than its layout position, offset to
     * the bubble body's top-left plus imageMargin.
     */
    fun updateImageTranslation() {
        if (isWithImage) {
            imageView.updateLayout(translationX + sidePadding + imageMargin, translationY + imageMargin)
        }
    }

    /**
     * The image shows only when the bubble is visible and isWithImage is set.
     */
    fun setBubbleVisible(visible: Boolean) {
        visibility = if (visible) {
            VISIBLE
        } else {
            GONE
        }
        imageView.setImageVisible(isWithImage && visible)
    }

    /**
     * Note the argument order: y comes first. For example, with x=300 and bubbleWidth=175,
     * translationX is 212.5, so the arrow tip (at half the width) lands on x. translationY puts
     * the tip bottomSpace above y.
     */
    fun updatePosition(y: Float, x: Float) {
        updateImagePosition()
        val wb = bubbleWidth.roundToInt()
        val hb = bubbleHeight.roundToInt()
        // The layout params are replaced only when the rounded size changes, so repeated moves of
        // the same bubble do not request a new layout.
        if (width != wb || height != hb) {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                width = wb
                height = hb
            }
        }
        translationX = (x - bubbleWidth / 2).toFloat()
        translationY = (y - bubbleHeight - bottomSpace).toFloat()

        updateImageTranslation()
    }

    /**
     * The background is drawn first so the icons and text paint over it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBubble(canvas)
        drawIcons(canvas)
        drawText(canvas)
    }

    /**
     * The measure specs are ignored, and the view always reports its own rounded bubble size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(bubbleWidth.roundToInt(), bubbleHeight.roundToInt())
    }

    fun setIsWithImage(isWithImage: Boolean) {
        this.isWithImage = isWithImage
    }

    /**
     * Only the text, icons and image are dimmed (127 is about half of 255). The bubble and arrow
     * keep full opacity.
     */
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        if (pressed) {
            imageView.alpha = 0.5f
            textPaint.alpha = 127
            iconPaint.alpha = 127
        } else {
            imageView.alpha = 1f
            textPaint.alpha = 255
            iconPaint.alpha = 255
        }
        invalidate()

        updateImageTranslation()
    }

    /**
     * The order matters here: textPaint needs its size before initDimensions reads its font
     * metrics.
     */
    init {
        bubblePaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.FILL_AND_STROKE
            it.color = ContextCompat.getColor(context, ColorRes.bubble_background)
            // The shadow has an 8dp blur and is offset 2dp downward, with no horizontal shift.
            it.setShadowLayer(
                TPScreenUtils.dp2px(8f).toFloat(),
                TPScreenUtils.dp2px(0f).toFloat(),
                TPScreenUtils.dp2px(2f).toFloat(),
                ContextCompat.getColor(context, ColorRes.bubble_shadow)
            )
        }
        arrowPaint.let {
            it.isAntiAlias = true
            it.style = Paint.Style.FILL_AND_STROKE
            it.color = ContextCompat.getColor(context, ColorRes.bubble_background)
        }
        textPaint.let {
            it.isAntiAlias = true
            it.textSize = TPScreenUtils.dp2px(12f).toFloat()
            it.color = ContextCompat.getColor(context, ColorRes.text_color)
        }
        iconPaint.isAntiAlias = true
        initDimensions()

        arrowBitmap = BitmapFactory.decodeResource(resources, DrawableRes.arrow_right_16)
    }
}
