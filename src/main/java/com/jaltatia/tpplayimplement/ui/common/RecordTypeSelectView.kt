/*
 * Draws a selectable rounded tile that holds an icon, one line of text and, when selected, a check
 * badge in the bottom-right corner. Its appearance comes from the RecordTypeSelectView styleable
 * attributes, which init reads once before decoding both icon bitmaps. onMeasure derives the icon
 * size from the measured height and the text size from what space is left. onDraw then paints the
 * background, icon, text and corner badge in that order, so each later layer lies on top.
 * setSelectedState only flips the flag and redraws, because the size never depends on selection.
 */
package com.jaltatia.tpplayimplement.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpplayimplement.R

class RecordTypeSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // region 样式常量
    private val cornerRadius = TPScreenUtils.dp2px(8)
    private val strokeWidth = TPScreenUtils.dp2px(2)
    private val charWidth = TPScreenUtils.dp2px(10)
    private val verticalPadding = TPScreenUtils.dp2px(4)
    private val horizontalPadding = TPScreenUtils.dp2px(4)
    private val checkSpace = TPScreenUtils.dp2px(8)
    private val iconSize = TPScreenUtils.dp2px(24)
    // endregion

    // region 属性字段
    private var selected: Boolean = false
    private var text: String = ""
    private var selectedIconRes: Int = 0
    private var unselectedIconRes: Int = 0
    private var selectedColor: Int = 0
    /**
     * rs_corner_radius can override this value, but the corner badge in drawCornerCheck still uses
     * the fixed cornerRadius.
     */
    private var cornerRadiusValue: Float = cornerRadius.toFloat()
    private var cornerColor: Int = 0

    private var selectedBitmap: Bitmap? = null
    private var unselectedBitmap: Bitmap? = null
    /**
     * Decoded on first access, which only drawCornerCheck makes, so a tile that is never selected
     * never loads it.
     */
    private val checkBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.ic_player_record_select_mark)
    }

    // 计算后的尺寸
    private var textSize: Int = charWidth
    private var iconWidth: Int = iconSize

    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    /**
     * drawText replaces this colour on every draw according to selected; only the bold typeface
     * stays fixed.
     */
    private val textPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(
            context,
            R.color.record_type_selected_text
        )
        typeface = Typeface.DEFAULT_BOLD
    }

    private val cornerPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val bitmapPaint = Paint(Paint.DITHER_FLAG)
    // endregion

    init {
        // 解析属性
        val a = context.obtainStyledAttributes(attrs, R.styleable.RecordTypeSelectView)
        selected = a.getBoolean(R.styleable.RecordTypeSelectView_rs_selected, false)
        selectedIconRes = a.getResourceId(R.styleable.RecordTypeSelectView_rs_selected_icon, 0)
        unselectedIconRes = a.getResourceId(R.styleable.RecordTypeSelectView_rs_unselected_icon, 0)
        selectedColor = a.getColor(R.styleable.RecordTypeSelectView_rs_selected_color, 0)
        cornerColor = a.getColor(R.styleable.RecordTypeSelectView_rs_corner_color, 0)
        text = a.getString(R.styleable.RecordTypeSelectView_rs_text) ?: ""
        cornerRadiusValue = a.getDimension(R.styleable.RecordTypeSelectView_rs_corner_radius, cornerRadius.toFloat())
        a.recycle()

        // 预加载位图
        loadBitmaps()
    }

    // region 默认尺寸计算
    private val defaultWidth: Int
        get() = horizontalPadding * 2 + checkSpace + iconSize + charWidth * text.length // 左右内间距 + 勾选间距 + 图标 + 文字宽度

    /**
     * Height ignores the text: with the constants it is 4+4 padding plus max(24, 10) = 32dp. The
     * width above assumes each character takes charWidth, so four characters give 8+8+24+40 =
     * 80dp.
     */
    private val defaultHeight: Int
        get() = verticalPadding * 2 + iconSize.coerceAtLeast(charWidth) // 上下内间距 + (图标,字体)最大边
    // endregion

    // region 文字尺寸适配
    private fun fitTextSize(viewWidth: Int, viewHeight: Int): Int {
        // In dp with the defaults, an 80x32 view with a 24dp icon gives a width budget of
        // 80-4-24-8 = 44 and a height budget of 32-(8+2)*2-2 = 10. Four characters would allow
        // 44/4 = 11, so the smaller value, 10, wins.
        val textWidth = viewWidth - horizontalPadding - iconWidth - checkSpace
        val textHeight = viewHeight - (cornerRadiusValue + strokeWidth) * 2 - strokeWidth
        if (textHeight <= 0 || textWidth <= 0) {
            return 0
        }
        // Empty text has no width limit, so only the height budget applies.
        val count = text.length.takeIf { it > 0 } ?: return textHeight.toInt()
        val textSizeFit = textWidth.toFloat() / count
        return textHeight.coerceAtMost(textSizeFit).toInt()
    }
    // endregion

    // region 位图加载
    private fun loadBitmaps() {
        selectedBitmap = BitmapFactory.decodeResource(resources, selectedIconRes)
        unselectedBitmap = BitmapFactory.decodeResource(resources, unselectedIconRes)
    }
    // endregion

    // region 尺寸测量
    private fun resolveMeasuredSize(measureSpec: Int, defaultSize: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        // Only EXACTLY takes the parent's size; AT_MOST and UNSPECIFIED both take the content
        // default, even when it exceeds an AT_MOST limit.
        return when (mode) {
            MeasureSpec.EXACTLY -> size
            else -> defaultSize
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = resolveMeasuredSize(widthMeasureSpec, defaultWidth)
        val h = resolveMeasuredSize(heightMeasureSpec, defaultHeight)

        // The icon is a square as tall as the view minus vertical padding, so a taller view leaves
        // less width for text. It must be set before fitTextSize, which reads iconWidth.
        iconWidth = h - verticalPadding * 2
        textSize = fitTextSize(w, h)
        setMeasuredDimension(w, h)
    }
    // endregion

    fun setSelectedState(selected: Boolean) {
        this.selected = selected
        invalidate()
    }

    // region 绘制逻辑
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return

        drawBackground(canvas)
        drawIcon(canvas)
        drawText(canvas)
        drawCornerCheck(canvas)
    }

    private fun drawBackground(canvas: Canvas) {
        backgroundPaint.color = if (selected) {
            selectedColor
        } else {
            ContextCompat.getColor(
                context,
                R.color.record_type_unselected_bg
            )
        }
        // This uses rs_corner_radius (8dp by default), which also feeds the text budget in
        // fitTextSize.
        canvas.drawRoundRect(
            0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(),
            cornerRadiusValue, cornerRadiusValue, backgroundPaint
        )
    }

    private fun drawIcon(canvas: Canvas) {
        // A missing bitmap is skipped without drawing anything.
        val icon = if (selected) selectedBitmap else unselectedBitmap
        icon?.let {
            canvas.drawBitmap(
                it,
                null,
                Rect(
                    horizontalPadding,
                    verticalPadding,
                    horizontalPadding + iconWidth,
                    verticalPadding + iconWidth
                ),
                bitmapPaint
            )
        }
    }

    private fun drawText(canvas: Canvas) {
        textPaint.textSize = textSize.toFloat()
        textPaint.color = ContextCompat.getColor(
            context,
            if (selected) R.color.record_type_selected_text else R.color.record_type_unselected_text
        )
        // The text starts right at the icon's right edge, with no gap.
        val startX = (horizontalPadding + iconWidth).toFloat() // X = 左内间距 + 图标
        // textSize is treated as the glyph height, and the baseline is placed at the bottom of a
        // vertically centred box of that height. For example, height 32 and textSize 10 give
        // (32-10)/2+10 = 21.
        val startY = ((height - textSize).toFloat() / 2) + textSize // Y = 垂直居中 + 文字高度（1.0倍）
        canvas.drawText(text, startX, startY, textPaint)
    }

    private fun drawCornerCheck(canvas: Canvas) {
        if (!selected) return

        cornerPaint.color = cornerColor
        // The badge is built around the point (width-size, height-size). It has a quarter-disc of
        // radius size in the bottom-right quadrant and a small quarter-disc of radius strokeWidth
        // in the top-left quadrant. Two strips strokeWidth thick run along the big disc's top and
        // left edges, so together the pieces widen the badge outward on those sides.
        val size = cornerRadius
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()

        // 右下角圆弧：从 0° 开始，顺时针扫过 90° 到 90°
        canvas.drawArc(
            RectF(width - size * 2, height - size * 2, width, height),
            0f,  // startAngle: 0° 表示3点钟方向
            90f, // sweepAngle: 正数表示顺时针
            true,
            cornerPaint
        )

        // 左上角圆弧
        canvas.drawArc(
            RectF(width - size - strokeWidth, height - size - strokeWidth, width - size + strokeWidth, height - size + strokeWidth),
            180f,  // startAngle: 180° 表示9点钟方向
            90f, // sweepAngle: 正数表示顺时针
            true,
            cornerPaint
        )
        // This strip runs along the big quarter-disc's top edge to the right border; the next one
        // runs down its left edge to the bottom border, and the check bitmap then fills the disc
        // inset by strokeWidth.
        canvas.drawRect(RectF(width - size, height - size - strokeWidth, width, height - size), cornerPaint)
        canvas.drawRect(RectF(width - size - strokeWidth, height - size, width - size, height), cornerPaint)

        // 绘制勾选图标
        canvas.drawBitmap(
            checkBitmap,
            null,
            Rect(
                width.toInt() - size,
                height.toInt() - size,
                width.toInt() - strokeWidth,
                height.toInt() - strokeWidth
            ),
            bitmapPaint
        )
    }
    // endregion
}
