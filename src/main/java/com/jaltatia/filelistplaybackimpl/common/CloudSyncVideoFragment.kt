/*
 * Hosts up to two VideoCellView cells, one in a top container and one in a bottom container, split
 * by a middle guideline. Dragging the handle moves that guideline within set bounds and refits
 * both cells. In landscape, the bottom container works as a floating window that can be dragged
 * within the container. A tap on it swaps the cells, toggling isFirstOnTop. initView runs from
 * onViewCreated, and a one-shot global layout listener refits the cells and resets touch dispatch
 * once the containers have real sizes.
 */
package com.jaltatia.filelistplaybackimpl.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaltatia.constant.TimeConstants
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import app.databinding.CloudSyncVideoBinding
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.melsaro.ipc.R

/**
 * 云同步视频管理
 */
class CloudSyncVideoFragment(
    private val firstCell: VideoCellView? = null,
    private val secondCell: VideoCellView? = null,
    private val extraHeight: Int = 0,
    private val showDragHandle: Boolean = false,
    private val showMask: Boolean = false
) : CommonBaseFragment<CloudSyncVideoBinding>(), ViewTreeObserver.OnGlobalLayoutListener {

    companion object {

        fun simpleName(): String {
            return SIMPLE_NAME
        }

        val SIMPLE_NAME: String = CloudSyncVideoFragment::class.java.simpleName
    }

    /**
     * Resolved on first access by routing path and cast; if the route yields another type, the
     * cast throws at that point.
     */
    private val deviceInfoService: DeviceInfoServiceForCloudStorage by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage")
            .navigation() as DeviceInfoServiceForCloudStorage
    }

    /**
     * 拖拽及窗口切换相关的变量
     */
    private var isDragging = false
    /**
     * Raw Y of the finger at ACTION_DOWN on the drag handle; each ACTION_MOVE measures its offset
     * from here.
     */
    private var dragStartY = 0f
    /**
     * Height of the top container at ACTION_DOWN; the dragged height is this plus the finger
     * offset.
     */
    private var dragStartHeight = 0
    private var touchX = 0f
    /**
     * Latest raw touch position on the bottom container, written at the start of every event.
     */
    private var touchY = 0f
    private var lastX = 0f
    /**
     * Raw position from the previous event; moveInfoLayout moves the window by touch minus last.
     */
    private var lastY = 0f
    private var downX = 0f
    /**
     * Raw position at press, compared with the release point to tell a tap from a drag.
     */
    private var downY = 0f
    /**
     * Whether firstCell sits in the top container; only swapCells changes it, and only in
     * landscape.
     */
    private var isFirstOnTop = true

    /**
     * 分割线拖拽滑动监听
     */
    private fun dragListener(): View.OnTouchListener = View.OnTouchListener { _, event ->
        TPLog.d(TAG, "motion: ${event.action}, isDragging: $isDragging")
        // The lambda always returns true, so the handle consumes its whole gesture.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = true
                dragStartY = event.rawY
                binding?.run {
                    dragStartHeight = topContainer.height
                    dragHandleImg.setImageDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.dragHandlePressed)
                    )
                    maskView.apply {
                        setBackgroundColor(
                            ContextCompat.getColor(requireContext(), R.color.dividerActive)
                        )
                        visibility = View.VISIBLE
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                binding?.run {
                    if (isDragging){
                        // Example at 3 px per dp with container height 1000: maxHeight is 1000 -
                        // 300 - 6 = 694 and minHeight is 330. A drag that would give 200 is
                        // clamped to 330, so the guideline percent becomes 0.33.
                        val offset = (event.rawY - dragStartY).toInt()
                        val newHeight = dragStartHeight + offset
                        val maxHeight = container.height - TPScreenUtils.dp2px(100, requireContext())-TPScreenUtils.dp2px(2,requireContext())
                        val minHeight = TPScreenUtils.dp2px(110, requireContext())
                        val newValue = min(max(newHeight, minHeight), maxHeight)
                        binding?.middleGuideline?.setGuidelinePercent(newValue / container.height.toFloat())
                        // The container sizes change with the guideline, so the cells' 16:9 fit is
                        // computed again.
                        updateCellLayoutParams()
                    }
                }
            }
            // Release and cancel both restore the normal handle and colour, and the mask goes back
            // to the visibility chosen by showMask.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                binding?.run {
                    dragHandleImg.setImageDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.dragHandleNormal)
                    )
                    maskView.apply {
                        setBackgroundColor(
                            ContextCompat.getColor(requireContext(), R.color.dividerNormal)
                        )
                        visibility = if (showMask) View.VISIBLE else View.INVISIBLE
                    }
                }
            }
        }
        true
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): CloudSyncVideoBinding {
        return CloudSyncVideoBinding.inflate(inflater, container, false)
    }

    /**
     * Fallback used when there is no context or container. Width 0 lets the 16:9 ratio size the
     * cell against the full height, and the cell is centred horizontally.
     */
    private fun defaultCellLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(
            0,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ).apply {
            dimensionRatio = "16:9"
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    private fun createCellLayoutParams(isTop: Boolean): ConstraintLayout.LayoutParams {
        if (context == null) {
            return defaultCellLayoutParams()
        }
        // A portrait cell or the landscape top cell is fitted inside its container. The landscape
        // bottom cell fills its floating container instead.
        if (!TPScreenUtils.isLandscape(context) || isTop) {
            val view = if (isTop) {
                binding?.topContainer
            } else {
                binding?.bottomContainer
            } ?: return defaultCellLayoutParams()
            // 容器未测量时按宽于16:9处理
            val ratio = if (view.height > 0) (view.width / view.height.toFloat()) else Float.MAX_VALUE
            // Example: a 1080x500 container has a ratio of 2.16, which is over 1.78, so the cell
            // takes the full height and is 889x500, centred. A 1080x700 container has a ratio of
            // 1.54, so the cell takes the full width and is 1080x607, centred vertically.
            return if (ratio > 16f / 9f) {
                ConstraintLayout.LayoutParams(
                    0,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            } else {
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    0
                )
            }.apply {
                dimensionRatio = "16:9"
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        } else {
            return ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Moves the landscape bottom container by the finger's movement since the previous event. X is
     * kept between 16dp and the container width minus the window width minus 76dp. Y is kept
     * between 44dp and the container height minus the window height minus 52dp.
     */
    private fun moveInfoLayout() {
        if (context == null) {
            return
        }
        if (!TPScreenUtils.isLandscape(context)) {
            return
        }
        val container = binding?.container ?: return
        val bottom = binding?.bottomContainer ?: return
        binding?.run {
            val paddingHorizontal = TPScreenUtils.dp2px(16)
            val paddingVertical = TPScreenUtils.dp2px(52)
            (bottom.x + touchX - lastX).roundToInt().let {
                val maxX = container.width - bottom.width - TPScreenUtils.dp2px(76)
                bottom.x = if (it in paddingHorizontal..maxX) {
                    it.toFloat()
                } else if (it < paddingHorizontal) {
                    paddingHorizontal.toFloat()
                } else {
                    maxX.toFloat()
                }
            }

            (bottom.y + touchY - lastY).roundToInt().let {
                val minY = TPScreenUtils.dp2px(44)
                val maxY = container.height - bottom.height - paddingVertical
                bottom.y = if (it in minY..maxY) {
                    it.toFloat()
                } else if (it < minY) {
                    minY.toFloat()
                } else {
                    maxY.toFloat()
                }
            }
        }
    }

    private fun setupInfoTouchListener() {
        if (context == null) {
            return
        }
        if (!TPScreenUtils.isLandscape(context)) {
            return
        }
        val bottom = binding?.bottomContainer ?: return
        // Installed only in landscape. The listener returns true for every event, so the bottom
        // container keeps the whole gesture.
        bottom.setOnTouchListener { _, event ->
            TPLog.d(TAG, "motion: ${event.action}")
            touchX = event.rawX
            touchY = event.rawY

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops the parents from intercepting, so they cannot take over the drag
                    // midway.
                    bottom.parent?.requestDisallowInterceptTouchEvent(true)
                    downX = touchX
                    downY = touchY
                }
                MotionEvent.ACTION_UP -> {
                    moveInfoLayout()
                    // The release first applies its last movement. If the finger ended within 5 px
                    // of the press on both axes, it counts as a tap and the cells are swapped.
                    if (abs(touchX - downX) <= 5f && abs(touchY - downY) <= 5f) {
                        swapCells()
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    moveInfoLayout()
                }
            }
            // Updated after handling, so the next event's movement is measured from this one.
            lastX = touchX
            lastY = touchY
            true
        }
    }

    /**
     * Landscape only, and both cells must exist. Each cell is detached from its current parent
     * before being re-added, because a View can have only one parent. The cells then trade
     * containers according to the toggled flag.
     */
    private fun swapCells() {
        if (context == null) {
            return
        }
        if (!TPScreenUtils.isLandscape(context)) {
            return
        }
        val first = firstCell ?: return
        val second = secondCell ?: return
        (first.parent as? ViewGroup)?.removeView(first)
        (second.parent as? ViewGroup)?.removeView(second)

        isFirstOnTop = !isFirstOnTop
        if (isFirstOnTop) {
            binding?.topContainer?.addView(first, createCellLayoutParams(true))
            binding?.bottomContainer?.addView(second, createCellLayoutParams(false))
        } else {
            binding?.topContainer?.addView(second, createCellLayoutParams(true))
            binding?.bottomContainer?.addView(first, createCellLayoutParams(false))
        }
        // Touch dispatch follows the new order.
        updateDispatchTouchEnabled()
    }

    /**
     * Hidden with GONE when not shown; the time is formatted with the hour format only when
     * visible.
     */
    fun updateTimeText(isShown: Boolean, time: Long) {
        TPViewUtils.setVisibility(if (isShown) View.VISIBLE else View.GONE, binding?.tvTime)
        if (isShown) {
            TPViewUtils.setText(
                binding?.tvTime,
                TPTimeUtils.formatTimeToString(time, TimeConstants.TimeFormat.FORMAT_SHOW_HOUR)
            )
        }
    }

    /**
     * 竖屏下根据额外高度设置上下窗口间距
     */
    private fun applyLayoutMargins() {
        if (context == null) {
            return
        }
        if (TPScreenUtils.isLandscape(context)) {
            return
        }
        // Half the extra height goes below the top container and half above the bottom one; a
        // negative value counts as 0. For example, 40 gives 20 each. Assigning layoutParams back
        // to itself asks the view to lay out again.
        val margin = max(extraHeight, 0) / 2
        binding?.topContainer?.apply {
            (layoutParams as ConstraintLayout.LayoutParams).bottomMargin = margin
            layoutParams = layoutParams
        }
        binding?.bottomContainer?.apply {
            (layoutParams as ConstraintLayout.LayoutParams).topMargin = margin
            layoutParams = layoutParams
        }

        // The info layout is only ever shown here, once extraHeight reaches 24dp; nothing here
        // hides it.
        if (extraHeight >= TPScreenUtils.dp2px(24)) {
            TPViewUtils.setVisibility(
                View.VISIBLE,
                binding?.infoLayout?.root
            )
        }
    }

    /**
     * In portrait, firstCell always uses top params, since swapping happens only in landscape.
     */
    private fun updateCellLayoutParams() {
        if (context == null) {
            return
        }
        if (TPScreenUtils.isLandscape(context)) {
            firstCell?.layoutParams = createCellLayoutParams(isFirstOnTop)
            secondCell?.layoutParams = createCellLayoutParams(!isFirstOnTop)
        } else {
            firstCell?.layoutParams = createCellLayoutParams(true)
            secondCell?.layoutParams = createCellLayoutParams(false)
        }
    }

    /**
     * In landscape, dispatch is enabled only for the cell in the top container.
     */
    private fun updateDispatchTouchEnabled() {
        if (context == null) {
            return
        }
        if (TPScreenUtils.isLandscape(context)) {
            firstCell?.setDispatchTouchEventEnable(isFirstOnTop)
            secondCell?.setDispatchTouchEventEnable(!isFirstOnTop)
        } else {
            // 竖屏下允许消费事件
            firstCell?.setDispatchTouchEventEnable(true)
            secondCell?.setDispatchTouchEventEnable(true)
        }
    }

    /**
     * The margins are set before the cells are added. The cells get their first params before
     * measurement, when an unmeasured container counts as wider than 16:9. The layout listener
     * corrects them later.
     */
    fun initView() {
        binding?.run {
            dragHandleImg.setOnTouchListener(dragListener())
            applyLayoutMargins()
            topContainer.apply {
                firstCell?.let {
                    addView(it, createCellLayoutParams(true))
                }
                // Registered on the top container and removed at its first callback, so the refit
                // runs once per initView.
                viewTreeObserver.addOnGlobalLayoutListener(this@CloudSyncVideoFragment)
            }
            bottomContainer.apply {
                secondCell?.let {
                    addView(it, createCellLayoutParams(false))
                }
            }
            setupInfoTouchListener()
            TPViewUtils.setVisibility(
                if (showMask) View.VISIBLE else View.INVISIBLE,
                maskView
            )
            TPViewUtils.setVisibility(
                if (showDragHandle) View.VISIBLE else View.GONE,
                dragHandleImg
            )
        }
        // The text shadow is applied only while a context is attached.
        context?.let { ctx ->
            binding?.run {
                tvTime.setShadowLayer(
                    2f,
                    resources.getDimension(R.dimen.shadowDx),
                    resources.getDimension(R.dimen.shadowDy),
                    ContextCompat.getColor(ctx, R.color.textShadow)
                )
            }
        }
    }

    override fun onGlobalLayout() {
        binding?.topContainer?.viewTreeObserver?.apply {
            // The observer is checked as alive before removal, because removing a listener from a
            // dead ViewTreeObserver throws.
            if (isAlive) {
                removeOnGlobalLayoutListener(this@CloudSyncVideoFragment)
            }
        }
        // The sizes are now measured, so the cells are refitted and touch dispatch is set for the
        // current orientation.
        updateCellLayoutParams()
        updateDispatchTouchEnabled()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All view setup runs here, after the base class has handled onViewCreated.
        initView()
    }
}
