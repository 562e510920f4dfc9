/*
 * Hosts a TPTextureGLRenderView in a container with a selector rectangle over it, and turns
 * touches on that selector into singleTouch and doubleTouch calls on a separate render view.
 * setVideo places the hosted view. setRenderView links the render view, whose display-area
 * listener reports the visible region as fractions; these are posted to the main thread and turned
 * into selector margins. onTouchEvent keeps startPoints and lastPoint between events, so drag and
 * zoom work from offsets to where the gesture started.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.tplibcomm.R
import com.jaltatia.util.TPTransformUtils

class MiniVideoView : ConstraintLayout {

    private var renderView: TPTextureGLRenderView? = null
    private var video: TPTextureGLRenderView? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * startPoints[0] and startPoints[1] hold where the first and second fingers started. lastPoint
     * is the latest position of the first finger and is reused as the first start point when a
     * second finger lands.
     */
    private val startPoints = arrayOf(PointF(0f, 0f), PointF(0f, 0f))
    private val lastPoint = PointF(0f, 0f)
    /**
     * True only while a single-finger gesture that began inside the selector has stayed inside
     * this view.
     */
    private var touchInSelector = false

    private val displayAreaListener = TPTextureGLRenderView.OnDisplayAreaChangeListener { left, right, top, bottom ->
        onDisplayAreaChanged(this, left, right, top, bottom)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Being clickable makes super.onTouchEvent return true, so this view keeps receiving the
        // MOVE events of a gesture. The view starts GONE until a video is set.
        setClickable(true)
        visibility = View.GONE
    }

    private fun onDisplayAreaChanged(videoView: MiniVideoView, left: Float, right: Float, top: Float, bottom: Float) {
        // Posting to the main-looper handler makes the layout-param change run on the main thread,
        // whichever thread fires the listener.
        videoView.handler.post {
            updateSelectorLayout(videoView, left, right, top, bottom)
        }
    }

    private fun updateSelectorLayout(videoView: MiniVideoView, left: Float, right: Float, top: Float, bottom: Float) {
        val selector = videoView.findViewById<View>(R.id.mini_video_selector)
        val layoutParams: ConstraintLayout.LayoutParams = selector.layoutParams as ConstraintLayout.LayoutParams
        videoView.findViewById<View>(R.id.mini_video_selector).setVisibility(View.VISIBLE)
        // The arguments are fractions of this view's size. Example: width 400 with left 0.25 and
        // right 0.75 gives leftMargin 100 and rightMargin 100. Top and bottom are clamped to 0..1;
        // left and right are not.
        layoutParams.leftMargin = (videoView.width * left).toInt()
        layoutParams.rightMargin = (videoView.width - videoView.width * right).toInt()
        layoutParams.topMargin = (videoView.height * top.coerceAtLeast(0.0f)).toInt()
        layoutParams.bottomMargin =
            (videoView.height - (videoView.height * bottom.coerceAtMost(1.0f))).toInt()
        selector.setLayoutParams(layoutParams)
    }


    private fun isPointerInside(event: MotionEvent, pointerIndex: Int): Boolean {
        val width: Int = getWidth()
        val x = event.getX(pointerIndex).toInt()
        // Bounds are inclusive, so a pointer exactly on the edge still counts as inside.
        if (x < 0 || x > width) {
            return false
        }
        val height: Int = getHeight()
        val y = event.getY(pointerIndex).toInt()
        if (y < 0 || y > height) {
            return false
        }
        return true
    }

    private fun isTouchInSelector(event: MotionEvent): Boolean {
        val selector = findViewById<View>(R.id.mini_video_selector)
        val left = selector.getLeft()
        val right = selector.getRight()
        val eventX = event.getX().toInt()
        // The event point is compared directly with the selector's bounds, and the edges count as
        // inside.
        if (left > eventX || eventX > right) {
            return false
        }
        val top = selector.getTop()
        val bottom = selector.getBottom()
        val eventY = event.getY().toInt()
        if (top > eventY || eventY > bottom) {
            return false
        }
        return true
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.getAction() and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                touchInSelector = isTouchInSelector(ev)
                startPoints[0].set(ev.getX(), ev.getY())
                lastPoint.set(ev.getX(), ev.getY())
                // Every new gesture first sends singleTouch(0, 0, 0) to the render view, before
                // any drag.
                endDrag()
            }
            // A zoom starts only at the moment the second finger lands; further pointers start
            // nothing here.
            MotionEvent.ACTION_POINTER_DOWN -> if (ev.getPointerCount() == 2) {
                // The first finger's start is reset to its last known position, so the zoom
                // distance is measured from where both fingers were when the second one landed.
                startPoints[0].set(lastPoint)
                startPoints[1].set(ev.getX(1), ev.getY(1))
                startZoom()
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerCount = ev.getPointerCount()
                if (pointerCount == 1) {
                    if (touchInSelector && isPointerInside(ev, 0)) {
                        drag(ev.getX(), ev.getY())
                        lastPoint.set(ev.getX(), ev.getY())
                    } else {
                        // Once the finger leaves this view, dragging stops for the rest of the
                        // gesture, because only ACTION_DOWN sets the flag again.
                        touchInSelector = false
                    }
                } else if (pointerCount == 2 && isPointerInside(ev, 0) && isPointerInside(ev, 1)) {
                    zoom(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1))
                    lastPoint.set(ev.getX(0), ev.getY(0))
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    fun setVideo(textureGLRenderView: TPTextureGLRenderView?) {
        // Passing null or the current video only updates the field. A new view is first detached
        // from any parent, since a view can have only one parent, and then replaces everything in
        // mini_video_container.
        if (textureGLRenderView == null || textureGLRenderView == video) {
            video = textureGLRenderView
        } else {
            val parent: ViewParent? = textureGLRenderView.getParent()
            if (parent is ViewGroup) {
                parent.removeView(textureGLRenderView)
            }
            val frameLayout = findViewById<FrameLayout>(R.id.mini_video_container)
            frameLayout.removeAllViews()
            frameLayout.addView(textureGLRenderView)
            video = textureGLRenderView
        }
        setVisibility(if (video != null) View.VISIBLE else View.GONE)
        // The selector copies the final visibility of this view.
        findViewById<View>(R.id.mini_video_selector).setVisibility(getVisibility())
    }

    override fun setVisibility(visibility: Int) {
        // Requests to become VISIBLE are ignored while no video is set; hiding is always applied.
        if (visibility != View.VISIBLE || video != null) {
            super.setVisibility(visibility)
        }
    }

    fun setRenderView(textureGLRenderView: TPTextureGLRenderView?) {
        if (textureGLRenderView != null) {
            val layoutParams = getLayoutParams() as ConstraintLayout.LayoutParams
            val defaultRatio = 0.28125f
            val ratio =
                if (textureGLRenderView.displayRatio > 0.0f) textureGLRenderView.displayRatio else defaultRatio
            // The width follows the height already in the layout params. Example: height 180 with
            // displayRatio 0.5625 gives width 320. A ratio of 0 or less falls back to 0.28125,
            // which gives 640.
            layoutParams.width = (layoutParams.height / ratio).toInt()
            setLayoutParams(layoutParams)
            textureGLRenderView.setDisplayAreaChangeListener(displayAreaListener)
        }
        renderView = textureGLRenderView
    }

    private fun startZoom() {
        val render = renderView
        if (render != null) {
            // Sends mode 0 with the two points spanning the full render width at mid-height.
            render.doubleTouch(0, 0, render.getHeight() / 2, render.getWidth(), render.getHeight() / 2)
        }
    }

    private fun zoom(x0: Float, y0: Float, x1: Float, y1: Float) {
        val render = renderView
        if (render != null) {
            // Scales from this view to the render view, doubled: render width 1000 and this view
            // 250 give 8. If the fingers are 20px further apart than at the start, dx is 20,
            // toLeft is 160 and toRight is 840. The gap of 680 exceeds 200, so doubleTouch(1, 160,
            // y, 840, y) is sent. Past dx 50 the gap drops to 200 or less and no call is made.
            val leadZoom = render.getWidth().toFloat() / super.getWidth() * 2
            val dx =
                TPTransformUtils.getDistanceBetween(x0, y0, x1, y1) -
                    TPTransformUtils.getDistanceBetween(startPoints[0], startPoints[1])
            val x: Int = (-dx * leadZoom + render.getWidth()).toInt()
            val y = render.getHeight() / 2
            val toLeft = (dx * leadZoom).toInt()
            val toRight = x
            if (toRight - toLeft > 200) {
                render.doubleTouch(1, toLeft, y, toRight, y)
            }
        }
    }

    private fun endDrag() {
        val render = renderView
        if (render != null) {
            render.singleTouch(0, 0, 0)
        }
    }

    private fun drag(x: Float, y: Float) {
        val render = renderView
        if (render != null) {
            // Converts selector pixels to render pixels: render width 1000 and selector width 100
            // give 10. Offsets are measured from the gesture's start point and negated, so moving
            // the finger 5px right sends tx = -50.
            val zoom: Float = render.getWidth() / findViewById<View>(R.id.mini_video_selector).getWidth().toFloat()
            val tx: Int = (-(x - startPoints[0].x) * zoom).toInt()
            val ty: Int = (-(y - startPoints[0].y) * zoom).toInt()
            render.singleTouch(1, tx, ty)
        }
    }

}
