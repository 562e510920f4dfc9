/*
 * Draws a wrapped drawable with a hole cut through it. The inner drawable is drawn into an
 * offscreen layer, and the area under clipPath is then erased with a CLEAR blend before the layer
 * is composited. An empty path skips the layer and draws the inner drawable unchanged. Alpha and
 * color-filter calls are passed to the inner drawable.
 */
package app.ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable

class CutoutDrawable(private val innerDrawable: Drawable) : Drawable() {

    private val clipPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var clipPath: Path = Path()

    init {
        // 默认裁剪路径为边长100px正方形
        clipPath.addRect(100f, 100f, 200f, 200f, Path.Direction.CW)
        clipPaint.color = Color.WHITE
    }

    fun updateClipPath(srcPath: Path) {
        // Keeps the caller's Path object itself, so later changes to srcPath change the hole on
        // the next draw.
        clipPath = srcPath
    }

    override fun draw(canvas: Canvas) {
        // Copying the bounds on every draw keeps the inner drawable aligned after any bounds
        // change.
        innerDrawable.bounds = bounds

        if (clipPath.isEmpty) {
            // 没有裁剪路径时直接绘制原图
            innerDrawable.draw(canvas)
        } else {
            // 创建离屏缓冲区
            val saveCount = canvas.saveLayer(
                bounds.left.toFloat(),
                bounds.top.toFloat(),
                bounds.right.toFloat(),
                bounds.bottom.toFloat(),
                clipPaint,
                Canvas.ALL_SAVE_FLAG
            )

            // 在离屏缓冲区绘制原图
            innerDrawable.draw(canvas)

            // 设置混合模式用于裁剪
            clipPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

            // 绘制裁剪路径
            canvas.drawPath(clipPath, clipPaint)

            // 恢复混合模式
            clipPaint.xfermode = null
            // The paint's mode was reset to null before this restore because the next draw passes
            // this same paint to saveLayer.
            canvas.restoreToCount(saveCount)
        }
    }

    override fun setAlpha(alpha: Int) {
        innerDrawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        innerDrawable.colorFilter = colorFilter
    }

    @Suppress("GrazieInspection")
    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("innerDrawable.opacity", "android.graphics.PixelFormat")
    )
    override fun getOpacity(): Int {
        // A cutout leaves transparent pixels, so resolveOpacity with TRANSLUCENT keeps the result
        // from being reported as opaque.
        return if (clipPath.isEmpty) innerDrawable.opacity
        else Drawable.resolveOpacity(innerDrawable.opacity, PixelFormat.TRANSLUCENT)
    }
}
