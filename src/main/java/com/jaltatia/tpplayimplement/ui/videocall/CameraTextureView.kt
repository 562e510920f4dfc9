package com.jaltatia.tpplayimplement.ui.videocall

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.TextureView

class CameraTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr) {
    var ratioWidth = 0
    var ratioHeight = 0

    /**
     * Maps a buffer of the given size onto this view, scales it so that it fills the view and
     * rotates it by `(rotation - 2) * 90` degrees around the view center.
     *
     * @param viewWidth  Horizontal size of the buffer
     * @param viewHeight Vertical size of the buffer
     * @param rotation   Rotation step of the content
     */
    fun configureTransform(viewWidth: Int, viewHeight: Int, rotation: Int) {
        // A zero buffer size would divide by zero in the scale below, so the current transform is
        // kept.
        if (viewWidth == 0 || viewHeight == 0) {
            return
        }
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
        // Width and height are swapped because the buffer is taken as lying sideways to the view.
        val bufferRect = RectF(0f, 0f, viewHeight.toFloat(), viewWidth.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)

        // Taking the larger ratio makes the content cover the whole view, cropping the overflow
        // instead of leaving bars.
        val scale = (this.width / viewWidth.toFloat()).coerceAtLeast(
            this.height / viewHeight.toFloat()
        )
        matrix.postScale(scale, scale, centerX, centerY)
        // Rotation 2 gives 0 degrees, 3 gives 90, 1 gives -90 and 0 gives -180.
        matrix.postRotate(90 * (rotation - 2).toFloat(), centerX, centerY)
        setTransform(matrix)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height)
        } else {
            // Keep the configured aspect ratio, filling the larger side
            if (width > height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height)
            }
        }
    }
}
