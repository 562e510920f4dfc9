/*
 * Manages a draggable view added straight to the WindowManager as an overlay. A subclass supplies
 * the layout and optional hooks. createWindow inflates the view and registers a
 * configuration-change receiver, onShow adds the view as an application overlay, and close removes
 * it and unregisters the receiver. windowTouchListener turns raw touch deltas into window moves
 * that stay inside screenSize. A release near the press point counts as a click, or as onDoubleTap
 * when it comes within the double-tap time.
 */
package com.jaltatia.uifoundation.floatwindow

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import com.jaltatia.phone.screen.TPScreenUtils
import kotlin.math.roundToInt

/**
 * A simple float window.
 */
abstract class BaseFloatWindow(val context: Context) : View.OnClickListener {

    private var lastTapTime = 0L
    var windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    var windowManagerParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
    var contentView: View? = null
    var screenSize: Point = Point()
    private var gravity = Gravity.TOP or Gravity.RIGHT

    /**
     * lastRawX and lastRawY are set after each event, so onDrag moves the window by the change
     * since the previous event. Returning true consumes every event.
     */
    var windowTouchListener: View.OnTouchListener = View.OnTouchListener { v, event ->
        rawTouchX = event.rawX
        rawTouchY = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = rawTouchX
                downRawY = rawTouchY
            }
            MotionEvent.ACTION_MOVE -> {
                onDrag()
            }
            MotionEvent.ACTION_UP -> {
                onDrag()
                // A release within initMinDragDistance of the press on both axes counts as a tap;
                // for example, a press at (100, 100) and a release at (103, 104) with the default
                // of 5.
                if (Math.abs(rawTouchX - downRawX) <= resolveMinDragDistance() && Math.abs(rawTouchY - downRawY) <= resolveMinDragDistance()) {
                    if (isDoubleTap(System.currentTimeMillis())) {
                        onDoubleTap()
                    } else {
                        v?.callOnClick()
                    }
                }
            }
        }
        lastRawX = rawTouchX
        lastRawY = rawTouchY
        true
    }
    private var isShowing = false
    private var receiverRegistered = false
    private var rawTouchX = 0f
    private var rawTouchY = 0f
    private var downRawX = 0f
    private var downRawY = 0f
    private var lastRawX = 0f
    private var lastRawY = 0f
    private var locationX = 0
    private var locationY = 0
    /**
     * Holds 1 or -1 and multiplies each touch delta. With right or bottom gravity, offsets grow
     * away from that edge, so the flip keeps the window following the finger.
     */
    private var alignFlagX = 1
    private var alignFlagY = 1
    /**
     * Refreshes screenSize on configuration changes such as rotation, so drags clamp to the new
     * dimensions.
     */
    private val orientationEventListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateScreenSize()
        }
    }

    open fun close() {
        onClose()
    }

    /**
     * The view is inflated before initData and initView so subclasses can use contentView. The
     * receiver registered here is unregistered in onClose; a close without createWindow, or a
     * second one, leaves the receiver alone.
     */
    fun createWindow() {
        // Inflated with a null parent, so the view's size comes from the WRAP_CONTENT params set
        // in onShow.
        contentView = LayoutInflater.from(context).inflate(resolveLayoutId(), null)
        initData()
        initView()
        registerConfigReceiver()
    }

    open fun fullScreen() {
        close()
    }

    @LayoutRes
    abstract fun initLayoutId(): Int

    open fun initData() {
        updateScreenSize()
    }

    @CallSuper
    open fun initLocation() {
        gravity = Gravity.TOP or Gravity.RIGHT
        setAlignFlag(true, false)
        setLocationPoint(0, 0)
    }

    open fun initDoubleTapDuration() = DEFAULT_DOUBLE_TAP_TIME_DELAY

    open fun initView() {
    }

    open fun initMinDragDistance() = 5

    open fun initWindowAlpha() = 1.0f

    fun isDoubleTap(tapTime: Long): Boolean {
        // A tap inside the window leaves the stored time as the earlier tap's. With 200 ms, taps
        // at 1000 and 1150 make the second one a double tap, and a third tap at 1190 is one as
        // well.
        if (tapTime - lastTapTime <= resolveDoubleTapDuration()) {
            return true
        }
        lastTapTime = tapTime
        return false
    }

    fun isShowing() = isShowing

    override fun onClick(v: View?) {

    }

    open fun onClose() {
        // The view is only removed if it was added, and the receiver only if it is registered.
        if (isShowing) {
            contentView?.let {
                windowManager.removeView(it)
            }
            isShowing = false
        }
        unregisterConfigReceiver()
    }

    open fun onDoubleTap() {
    }

    open fun onDown() {
    }

    fun onDrag() {
        // The new offset is clamped to the range 0 to screen width minus view width. For example,
        // with a screen of 1080 and a view of 200, an offset of 900 plus a 50 px change gives 950,
        // which is stored as 880.
        var x = (windowManagerParams.x + alignFlagX * (rawTouchX - lastRawX)).roundToInt()
        if (x in 0..(screenSize.x - (contentView?.width ?: 0))) {
            windowManagerParams.x = x
        } else if (x < 0) {
            windowManagerParams.x = 0
        } else {
            windowManagerParams.x = (screenSize.x - (contentView?.width ?: 0))
        }
        var y = (windowManagerParams.y + alignFlagY * (rawTouchY - lastRawY)).roundToInt()
        if (y in 0..(screenSize.y - (contentView?.height ?: 0))) {
            windowManagerParams.y = y
        } else if (y < 0) {
            windowManagerParams.y = 0
        } else {
            windowManagerParams.y = (screenSize.y - (contentView?.height ?: 0))
        }
        windowManager.updateViewLayout(contentView, windowManagerParams)
    }

    open fun onShow() {
        contentView?.let {
            // The overlay type needs the draw-over-other-apps permission, and FLAG_NOT_FOCUSABLE
            // leaves key input to the windows behind it.
            windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            windowManagerParams.format = PixelFormat.RGBA_8888
            windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            windowManagerParams.alpha = resolveWindowAlpha()
            // initLocation runs on every show, so the gravity, flags and offsets reset (to
            // top-right at 0, 0 by default) before the offsets are copied into the params.
            initLocation()
            windowManagerParams.gravity = gravity
            windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            windowManagerParams.x = locationX
            windowManagerParams.y = locationY
            windowManagerParams.windowAnimations = android.R.style.Animation_Translucent
            windowManager.addView(it, windowManagerParams)
            isShowing = true
        }
    }

    open fun onUp() {
    }

    fun setAlignFlag(alignX: Boolean, alignY: Boolean) {
        if (alignX) {
            // Passing false leaves a flag unchanged; nothing here sets it back to 1.
            alignFlagX = -1
        }
        if (alignY) {
            alignFlagY = -1
        }
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun setLocationPoint(x: Int, y: Int) {
        locationX = x
        locationY = y
    }

    open fun setTouchListener(listener: View.OnTouchListener) {
        windowTouchListener = listener
    }

    open fun updateScreenSize() {
        // The first element is used as the width and the second as the height.
        val screenSize = TPScreenUtils.getScreenSize(context)
        this.screenSize = Point(screenSize[0], screenSize[1])
    }

    private fun resolveLayoutId(): Int {
        return initLayoutId()
    }

    private fun resolveDoubleTapDuration(): Long {
        return initDoubleTapDuration()
    }

    private fun resolveMinDragDistance(): Int {
        return initMinDragDistance()
    }

    private fun resolveWindowAlpha(): Float {
        return initWindowAlpha()
    }

    private fun registerConfigReceiver() {
        val intent = IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)
        context.registerReceiver(orientationEventListener, intent)
        receiverRegistered = true
    }

    private fun unregisterConfigReceiver() {
        if (!receiverRegistered) return
        context.unregisterReceiver(orientationEventListener)
        receiverRegistered = false
    }

    companion object {
        /**
         * The longest gap, in milliseconds, between two taps that still counts as a double tap.
         */
        const val DEFAULT_DOUBLE_TAP_TIME_DELAY = 200L
    }
}
