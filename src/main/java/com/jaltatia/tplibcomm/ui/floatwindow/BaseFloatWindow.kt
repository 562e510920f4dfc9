/*
 * Shows a draggable overlay view in its own system window through the WindowManager. create()
 * inflates the subclass layout, reads the display size and registers a configuration-change
 * receiver; addViewToWindow() then builds the window parameters and adds the view, and dismiss()
 * removes it and unregisters the receiver. The touch listener moves the window by each finger
 * delta, clamped to the screen size cached in mScreenSize. It turns a tap that stays within the
 * touch slop into either onDoubleClick() or the view's click callback. mLayoutParams is the one
 * parameter object shared by adding, dragging and layout updates.
 */
package com.jaltatia.tplibcomm.ui.floatwindow

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import com.jaltatia.tplibcomm.app.BaseApplication

import kotlin.math.roundToInt

/**
 * Subclasses must supply onClick, since the class declares View.OnClickListener but gives no body
 * for it.
 */
abstract class BaseFloatWindow : View.OnClickListener {
    private var mRootView: View? = null

    abstract fun getLayoutResId(): Int
    abstract fun onBindView()
    abstract fun initView()
    abstract fun onDoubleClick()

    /**
     * Read once, when the object is constructed, so BaseApplication.BASEINSTANCE must already be
     * available at that point.
     */
    private val mContext: Context = BaseApplication.BASEINSTANCE.baseContext
    private val mWindowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val mLayoutParams = WindowManager.LayoutParams()

    /**
     * mRaw holds the latest event's screen coordinates, mDown the ACTION_DOWN point used by the
     * tap test, and mLast the previous event's point used for the drag delta.
     */
    private var mRawX: Float = 0.0f
    private var mRawY: Float = 0.0f
    private var mDownX: Float = 0.0f
    private var mDownY: Float = 0.0f
    private var mLastX: Float = 0.0f
    private var mLastY: Float = 0.0f
    /**
     * Initial window offset that addViewToWindow copies into mLayoutParams.x and y.
     */
    private var mOffsetX: Int = 0
    private var mOffsetY: Int = 0
    private var mIsShowing = false
    /**
     * Time of the last tap treated as a single click; a second tap is measured against it.
     */
    private var mLastClickTime: Long = 0
    private var mReceiverRegistered = false

    private var mScreenSize = Point()

    private var mGravity = Gravity.TOP or Gravity.RIGHT
    /**
     * Sign applied to finger movement: -1 makes a move to the right lower layoutParams.x, which
     * Gravity.RIGHT measures from the right edge.
     */
    private var mXDirection = 1
    private var mYDirection = 1

    /**
     * Every event is consumed by returning true, so clicks are raised only by the explicit calls
     * on ACTION_UP.
     */
    private val mTouchListener = View.OnTouchListener { v: View, event: MotionEvent ->
        mRawX = event.rawX
        mRawY = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = mRawX
                mDownY = mRawY
            }
            MotionEvent.ACTION_MOVE -> {
                updatePosition()
            }
            MotionEvent.ACTION_UP -> {
                updatePosition()
                // Compares total movement since ACTION_DOWN, not per event: with the default slop
                // of 5 px, a release 3 px right and 4 px down still counts as a tap.
                if (Math.abs(mRawX - mDownX) <= getTouchSlopValue() && Math.abs(mRawY - mDownY) <= getTouchSlopValue()) {
                    if (isDoubleClick(System.currentTimeMillis())) {
                        onDoubleClick()
                    } else {
                        v.callOnClick()
                    }
                }
            }
        }

        // Stored after every action, ACTION_DOWN included, so the first ACTION_MOVE measures its
        // delta from the touch-down point.
        mLastX = mRawX
        mLastY = mRawY

        true
    }

    /**
     * Refreshes the cached display size on any configuration change, such as rotation, so the drag
     * clamp uses the new bounds.
     */
    private val orientationEventListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateScreenSize()
        }
    }

    /**
     * Must run before addViewToWindow(), which returns without doing anything while mRootView is
     * null.
     */
    fun create() {
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        init()
        initView()
        registerConfigReceiver()
    }

    open fun onStart() {
        onBindView()
    }

    open fun dismiss() {
        if (mIsShowing) {
            mRootView?.let { mWindowManager.removeView(it) }
            mIsShowing = false
        }
        // This runs even when the window is not showing. The receiver is only unregistered if
        // create() registered it, because unregisterReceiver throws for a receiver that is not registered.
        unregisterConfigReceiver()
    }

    protected open fun addViewToWindow() {
        val rootView = mRootView ?: return
        // From Android O apps must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT. Both need the overlay permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }

        mLayoutParams.apply {
            format = PixelFormat.RGBA_8888
            // Not focusable, so key input and touches outside the window go to the windows behind
            // it.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            alpha = getAlpha()
        }

        // Runs before gravity and offsets are copied, so gravity and offset set earlier are
        // replaced and the x direction is forced to -1, unless a subclass overrides
        // resetLayoutParams.
        resetLayoutParams()

        mLayoutParams.apply {
            gravity = mGravity
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            x = mOffsetX
            y = mOffsetY
            windowAnimations = android.R.style.Animation_Translucent
        }

        mWindowManager.addView(rootView, mLayoutParams)
        mIsShowing = true
    }

    open fun resetLayoutParams() {
        setGravity(Gravity.TOP or Gravity.RIGHT)
        // Passing false for y leaves mYDirection at whatever value it already had.
        setDirection(true, false)
        setOffset(0, 0)
    }

    open fun init() {
        updateScreenSize()
    }

    /**
     * Example with the default x direction -1: screen width 1080 and view width 200 give maxX 880.
     * Then x 870 with a 20 px move to the left computes 890 and is clamped to 880. The same clamp
     * applies to y, and updateViewLayout pushes the result.
     */
    fun updatePosition() {
        // update horizontal position
        var x = (mLayoutParams.x + mXDirection * (mRawX - mLastX)).roundToInt()
        // Before the view is laid out its width is 0, so the bound is then the full screen width.
        val maxX = mScreenSize.x - (mRootView?.width ?: 0)
        if (x < 0 || x > maxX) {
            x = when {
                x < 0 -> 0
                x > maxX -> maxX
                else -> mLayoutParams.x
            }
        }

        mLayoutParams.x = x

        // update vertical position
        var y = (mLayoutParams.y + mYDirection * (mRawY - mLastY)).roundToInt()
        val maxY = mScreenSize.y - (mRootView?.height ?: 0)
        if (y < 0 || y > maxY) {
            y = when {
                y < 0 -> 0
                y > maxY -> maxY
                else -> mLayoutParams.y
            }
        }

        mLayoutParams.y = y
        mWindowManager.updateViewLayout(mRootView, mLayoutParams)
    }

    open fun updateScreenSize() {
        mWindowManager.defaultDisplay.getSize(mScreenSize)
    }

    fun getView() = mRootView

    fun getContext() = mContext

    protected fun getLayoutId() = getLayoutResId()

    protected open fun getDoubleClickTimeout() = 200L

    /**
     * Only a single click records its time, so the window counts from the first tap of a pair.
     * With 200 ms, taps at 1000, 1150 and 1300 ms give single, double, single (1300 − 1000 = 300 >
     * 200).
     */
    private fun isDoubleClick(currentTime: Long): Boolean {
        return if (currentTime - mLastClickTime <= getDoubleClickInterval()) {
            true
        } else {
            mLastClickTime = currentTime
            false
        }
    }

    protected fun getDoubleClickInterval() = getDoubleClickTimeout()

    protected fun getTouchSlopValue() = getDefaultTouchSlop()

    protected fun getTouchListener() = mTouchListener

    protected fun getScreenSize() = mScreenSize

    protected open fun getDefaultTouchSlop() = 5

    private fun registerConfigReceiver() {
        val filter = IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)
        mContext.registerReceiver(orientationEventListener, filter)
        // dismiss() checks this flag before unregistering.
        mReceiverRegistered = true
    }

    private fun unregisterConfigReceiver() {
        if (!mReceiverRegistered) return
        mContext.unregisterReceiver(orientationEventListener)
        mReceiverRegistered = false
    }

    fun isShowing() = mIsShowing

    fun setGravity(gravity: Int) {
        mGravity = gravity
    }

    fun setOffset(x: Int, y: Int) {
        mOffsetX = x
        mOffsetY = y
    }

    /**
     * 设置WindowManager.LayoutParams的移动方向
     * @param x 是否相对屏幕右边X方向移动
     * @param y 是否相对屏幕底端Y方向移动
     */
    fun setDirection(x: Boolean, y: Boolean) {
        // Only ever sets a direction to -1; false keeps the current value rather than restoring
        // +1.
        if (x) {
            mXDirection = -1
        }
        if (y) {
            mYDirection = -1
        }
    }

    private fun getAlpha() = getDefaultAlpha()

    protected open fun getDefaultAlpha() = 1.0F
}
