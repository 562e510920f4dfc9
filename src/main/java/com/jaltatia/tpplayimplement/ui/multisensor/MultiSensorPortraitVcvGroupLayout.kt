/*
 * Stacks two video cell grid containers in portrait, one above a drag handle and one below, and
 * lets a touch drag on the handle icon resize the upper grid. The constructor inflates the
 * binding, moves the base class's primary and secondary containers into the upper and lower slots,
 * and widens the gap between them when a cutout height is given. Outside height changes go through
 * onLayoutHeightChanged and drags through onDragTouch. Both clamp the wanted height with
 * clampHeight and move the handle with applyHandleMargin; drags also rescale the cells.
 */
package com.jaltatia.tpplayimplement.ui.multisensor

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.multisensor.VideoCellGridConfig
import app.ui.binding2.PortraitVcvGroupBinding

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpplayimplement.ui.multisensor.base.BaseMultiSensorVcvGroupLayout
import com.jaltatia.util.TPViewUtils

import resources.R

/**
 *     desc   : 多传感器竖屏布局
 */
class MultiSensorPortraitVcvGroupLayout : BaseMultiSensorVcvGroupLayout {

    companion object {
        /**
         * Smallest upper grid height in dp; also passed to the primary container's
         * updateCellScale.
         */
        private const val UP_GRID_MIN_DP = 148
        /**
         * Space in dp kept free below the upper grid for the angle info; also passed to the
         * secondary container's updateCellScale.
         */
        private const val ANGLE_INFO_RESERVE_DP = 138
    }

    private var binding: PortraitVcvGroupBinding? = null
    private val dragEnabled: Boolean
    private val dragListener: DragListener?

    private var expanded = false
    /**
     * Finger Y and grid height recorded on ACTION_DOWN so each ACTION_MOVE can resize from that
     * origin.
     */
    private var startRawY = 0f
    private var startHeight = 0
    /**
     * A height kept back because it would cover the lower area; zero means nothing is kept.
     */
    private var savedHeight = 0

    constructor(
        context: Context,
        cellGridConfigs: Pair<VideoCellGridConfig, VideoCellGridConfig>,
        vcvOperationListener: VideoCellView.CellCallback,
        dragEnabled: Boolean,
        deviceCutoutHeight: Int,
        dragListener: DragListener?
    ) : super(context, cellGridConfigs, vcvOperationListener) {
        this.dragEnabled = dragEnabled
        this.dragListener = dragListener
        binding = PortraitVcvGroupBinding.inflate(LayoutInflater.from(context), this, true)
        audioInfoLayout = rootView.findViewById(R.id.layout_watermark)
        audioInfoProgressBar = rootView.findViewById(R.id.progress_bar)
        binding?.let {
            it.upVcvGridContainer.addView(primaryVcvGridContainer, 0)
            it.belowVcvGridContainer.addView(secondaryVcvGridContainer, 0)
            if (deviceCutoutHeight > 0) {
                // Half the cutout goes to each side, so a cutout of 40 gives 20 below the upper
                // grid and 20 above the lower grid, 40 in total.
                val cellMargin = deviceCutoutHeight / 2
                (it.upVcvGridContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomMargin += cellMargin
                    it.upVcvGridContainer.layoutParams = this
                }
                (it.belowVcvGridContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin += cellMargin
                    it.belowVcvGridContainer.layoutParams = this
                }
                primaryVcvGridContainer.setHasContainerMargin(true)
                secondaryVcvGridContainer.setHasContainerMargin(true)
                // The info view is only made visible for a cutout of at least 24; smaller cutouts
                // still get the margins.
                if (deviceCutoutHeight >= 24) {
                    TPViewUtils.setVisibility(View.VISIBLE, it.infoBinding.root)
                }
            }
        }
        setupDragHandle()
        updateGridHeights()
    }

    fun onLayoutHeightChanged(requestedHeight: Int, layoutHeight: Int) {
        val layoutParams = this.layoutParams
        layoutParams.height = layoutHeight
        this.layoutParams = layoutParams
        // Takes the caller's height first, then the height already stored in the grid config, then
        // half the layout.
        var targetHeight = if (requestedHeight > 0) {
            requestedHeight
        } else if (primaryVcvGridConfig.layoutHeight > 0) {
            primaryVcvGridConfig.layoutHeight
        } else {
            layoutHeight / 2
        }
        // A kept height wins over any new request and is used once. A too-tall target is kept here
        // but still clamped below, so a later call can restore it.
        if (savedHeight != 0) {
            targetHeight = savedHeight
            savedHeight = 0
        } else if (layoutHeight - targetHeight < TPScreenUtils.dp2px(ANGLE_INFO_RESERVE_DP)) {
            // 下面的画面显示区域被覆盖，记录个值在画面显示占位略大于角度信息占位时恢复
            savedHeight = targetHeight
        }
        val clampedHeight = clampHeight(targetHeight, layoutHeight)
        primaryVcvGridConfig.layoutHeight = clampedHeight
        applyHandleMargin(clampedHeight)
    }

    private fun onDragTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                setHandleExpanded(true)
                startRawY = event.rawY
                startHeight = primaryVcvGridContainer.height
                primaryVcvGridContainer.setDragging(true)
                secondaryVcvGridContainer.setDragging(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val offset = event.rawY - startRawY
                // Drag height is the start height plus finger travel: start 600 and a move of -50
                // asks for 550 before clamping against this view's own height.
                val dragHeight = clampHeight((startHeight + offset).toInt(), height)
                // 每次调整handle和gird高度，由于数值上相同，就不用分开记录，由调整时统一，最终gridheight刷新到cell上
                applyHandleMargin(dragHeight)
                primaryVcvGridConfig.layoutHeight = dragHeight
                updateGridHeights()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setHandleExpanded(false)
                primaryVcvGridContainer.setDragging(false)
                secondaryVcvGridContainer.setDragging(false)
                dragListener?.onDragFinished()
            }
        }
        // Returning true consumes every event, so later MOVE and UP events keep reaching this
        // listener.
        return true
    }

    fun clampHeight(requestHeight: Int, layoutHeight: Int): Int {
        val minHeight = TPScreenUtils.dp2px(UP_GRID_MIN_DP)
        val maxHeight = layoutHeight - TPScreenUtils.dp2px(ANGLE_INFO_RESERVE_DP)
        // When the layout cannot fit both the minimum grid and the reserve, this returns 0, not a
        // clamped value.
        if (minHeight > maxHeight) { // 父布局还没layout或小屏时
            return 0
        }
        return requestHeight.coerceIn(minHeight, maxHeight)
    }

    fun setupDragHandle() {
        if (!dragEnabled) {
            return
        }
        TPViewUtils.setVisibility(View.VISIBLE, binding?.handleIcon)
        TPViewUtils.setOnTouchListener(this::onDragTouch, binding?.handleIcon)
    }

    fun applyHandleMargin(height: Int) {
        binding?.handleLayout?.let {
            (it.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = height
                // Clearing the bottom constraint (-1 is UNSET) lets topMargin alone set the
                // handle's position.
                bottomToBottom = -1
                it.layoutParams = this
            }
        }
    }

    fun setHandleExpanded(expanded: Boolean) {
        // Skips repeat calls so the drawable is not reloaded on every touch.
        if (this.expanded == expanded) {
            return
        }
        this.expanded = expanded
        TPViewUtils.setVisibility(
            if (this.expanded) View.VISIBLE else View.INVISIBLE,
            binding?.handleLayout
        )
        TPViewUtils.setImageDrawable(
            binding?.handleIcon,
            ContextCompat.getDrawable(
                context,
                if (this.expanded) R.drawable.ic_drag_handle_pressed else R.drawable.ic_drag_handle_normal
            )
        )
    }

    fun updateGridHeights() {
        primaryVcvGridContainer.updateCellScale(UP_GRID_MIN_DP)
        secondaryVcvGridContainer.updateCellScale(ANGLE_INFO_RESERVE_DP)
    }

    /**
     * Notified only on ACTION_UP or ACTION_CANCEL, after both containers leave dragging mode.
     */
    interface DragListener {
        fun onDragFinished()
    }
}
