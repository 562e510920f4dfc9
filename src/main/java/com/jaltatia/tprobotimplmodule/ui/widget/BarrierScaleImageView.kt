/*
 * Shows an image inside a BarrierScaleImageView's parent bubble, with size and position set
 * entirely from outside. setSize stores pixel dimensions, and onMeasure reports them whatever the
 * parent's specs. updateLayout applies those dimensions as FrameLayout params and moves the view
 * by translation. loadImage clears the view, then loads a path through PictureUtils with FIT_XY so
 * the picture stretches to that size, and the background colour shows wherever no image is drawn.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.jaltatia.image.PictureUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.imageview.RoundImageView
import kotlin.math.roundToInt
import com.melsaro.ipc.R.color as ColorRes

/**
 * 障碍物图片视图
 */
class BarrierScaleImageView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RoundImageView(context, attrs, defStyleAttr) {

    companion object

    private var textHeight = 0f// 文字高度
    private var imageHeight = 0f// imageview的高度
    private var imageWidth = 0f// imageview的宽度
    private val paint = Paint()// 画笔

    init {
        setBackgroundColor(ContextCompat.getColor(context, ColorRes.image_background))// 设置背景颜色
        isClickable = false// 设置imageview不可点击
        paint.let {
            it.isAntiAlias = true// 设置抗锯齿
            it.textAlign = Paint.Align.CENTER// 设置文字对齐方式为居中对齐
            it.textSize = TPScreenUtils.dp2px(12f).toFloat()// 设置文字大小
            it.color = ContextCompat.getColor(context, ColorRes.text_color)// 设置文字颜色
            // Integer arithmetic gives 255*2/5 = 102.
            it.alpha = 255 * 2 / 5// 设置文字透明度
        }
        textHeight = paint.fontMetrics.run { descent - ascent }// 计算文字高度
    }


    /**
     * This only stores the values; nothing is re-laid out until updateLayout or the next measure
     * pass.
     */
    fun setSize(width:Float,height:Float){
        imageWidth = width
        imageHeight = height
    }

    fun setImageVisible(showImageView:Boolean){
        visibility = if(showImageView){
            VISIBLE
        }else{
            GONE
        }
    }
    /**
     * 加载图片
     * @param imagePath 图片路径
     */
    fun loadImage(imagePath: String) {
        // 清除图片视图
        PictureUtils.clearImageView(this)
        // 设置图片缩放类型
        scaleType = ImageView.ScaleType.FIT_XY
        // 加载图片
        PictureUtils.loadImg(context, imagePath, this)
        // 刷新视图
        invalidate()
    }

    /**
     * 更新布局
     * @param left 距离左边的距离
     * @param top 距离顶部的距离
     */
    fun updateLayout(left:Float,top:Float){
        // The sizes are rounded before comparing, so 142.6 becomes 143. The params are replaced
        // only when the rounded size differs from the current one.
        val wb = imageWidth.roundToInt()
        val hb = imageHeight.roundToInt()
        if (width != wb || height != hb) {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                width = wb
                height = hb
            }
        }
        // Translation is relative to the view's layout position in the parent.
        translationX = left
        translationY = top
    }

    /**
     * The parent's specs are ignored in favour of the size given to setSize.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 设置ImageView的尺寸
        setMeasuredDimension(imageWidth.roundToInt(), imageHeight.roundToInt())
    }

}
