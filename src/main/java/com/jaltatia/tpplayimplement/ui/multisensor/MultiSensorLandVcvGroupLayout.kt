/*
 * Lays out two video cell grid containers for landscape multi-sensor playback. The grid that
 * primaryVcvFirst picks as front fills this layout beneath everything else, and the other grid
 * sits in a draggable floating layer from the inflated binding. setupFloatWindow places both grids
 * and sizes the floating layer. swapGridContainers detaches them, flips primaryVcvFirst and runs
 * setupFloatWindow again, which is also how a tap on the floating layer brings its grid to the
 * front. A row of tabs, one per name from the listener, follows the focused cell, and selectTab
 * can bring a tab's cell to the front grid and focus it.
 */
package com.jaltatia.tpplayimplement.ui.multisensor

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.forEach
import app.multisensor.VideoCellGridConfig
import app.ui.binding2.LayoutGroupBinding
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpplayimplement.R
import com.jaltatia.tpplayimplement.ui.multisensor.base.BaseMultiSensorVcvGroupLayout
import com.jaltatia.util.TPViewUtils
import kotlin.math.abs
import kotlin.math.roundToInt

class MultiSensorLandVcvGroupLayout(
    context: Context,
    cellGridConfigs: Pair<VideoCellGridConfig, VideoCellGridConfig>,
    vcvOperationListener: VideoCellView.CellCallback,
    private var primaryVcvFirst: Boolean, // 主 VCV 组是否显示在大画面中
    private val landscapeVcvGroupListener: LandscapeVcvGroupListener,
) : BaseMultiSensorVcvGroupLayout(context, cellGridConfigs, vcvOperationListener) {

    companion object {
        /**
         * VCV 在浮窗模式下的高度，用于多传感器横屏
         */
        private fun getVcvHeightInFloatWindow(): Int {
            return TPScreenUtils.dp2px(105)
        }

        /**
         * VCV 在浮窗模式下的宽度，用于多传感器横屏
         */
        private fun getVcvWidthInFloatWindow(): Int {
            return TPScreenUtils.dp2px(186)
        }
    }

    /**
     * 浮窗的最大宽度
     */
    private val halfCellWidth = (TPScreenUtils.getScreenSize(context)[0] - TPScreenUtils.dp2px(92)) / 2

    /**
     * These hold the raw coordinates of the previous touch event. Each event moves the floating
     * layer by its offset from them, and they are updated after every event.
     */
    private var prevTouchX = 0f
    private var prevTouchY = 0f

    private var rawTouchX = 0f
    private var rawTouchY = 0f

    /**
     * The position at ACTION_DOWN, used only on ACTION_UP to tell a tap from a drag.
     */
    private var downTouchX = 0f
    private var downTouchY = 0f

    /**
     * Tabs
     */
    private var tabViews = SparseArray<TextView>()

    private var binding: LayoutGroupBinding? = null

    init {
        // The binding must exist before setupFloatWindow runs, because that method adds the
        // background grid into its floating layer.
        binding = LayoutGroupBinding.inflate(LayoutInflater.from(context), this, true)
        audioInfoLayout = rootView.findViewById<LinearLayout>(R.id.ly_audio_info_and_sensor_task)
        audioInfoProgressBar = rootView.findViewById<ProgressBar>(R.id.pb_audio_output)
        setupFloatWindow()

        // 拖动浮窗，轻点时交换前后台画面
        binding?.let {
            TPViewUtils.setOnTouchListener({ v, event ->
                rawTouchX = event.rawX
                rawTouchY = event.rawY
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Stops ancestors from intercepting the drag. Because prevTouch is updated
                        // after the when block, the first MOVE is measured from this down point.
                        requestDisallowInterceptTouchEvent(true)
                        downTouchX = rawTouchX
                        downTouchY = rawTouchY
                    }

                    MotionEvent.ACTION_MOVE -> {
                        clampFloatPosition()
                    }

                    MotionEvent.ACTION_UP -> {
                        clampFloatPosition()
                        // A release within 5px of the down point on both axes counts as a tap. The
                        // background cell under the finger is looked up before the swap, because
                        // the swap moves that grid to the front, where the cell then takes focus.
                        if (abs((rawTouchX - downTouchX)) <= 5f &&
                            abs((rawTouchY - downTouchY)) <= 5f
                        ) {
                            val cellView = getGridContainer(false).findCellAt(
                                rawTouchX - v.x,
                                rawTouchY - v.y,
                            )
                            swapGridContainers()
                            cellView?.requestFocus()
                        }
                    }
                }
                prevTouchX = rawTouchX
                prevTouchY = rawTouchY
                // Returning true consumes every event, so the floating layer keeps receiving the
                // whole gesture.
                true
            }, it.clLandMultiFloatLayer)
        }

        landscapeVcvGroupListener.getTabNames()?.let { buildTabs(it) }
    }

    /**
     * front=true returns the full-size grid and false returns the floating one. primaryVcvFirst
     * true puts the primary grid in front; false puts the secondary grid in front.
     */
    fun getGridContainer(front: Boolean = true): VideoCellGridContainerLayout {
        return if (front) {
            if (primaryVcvFirst) primaryVcvGridContainer else secondaryVcvGridContainer
        } else {
            if (primaryVcvFirst) secondaryVcvGridContainer else primaryVcvGridContainer
        }
    }

    private fun setupFloatWindow() {
        val frontGroup = getGridContainer()
        frontGroup.refreshCellData()
        val backGroup = getGridContainer(false)
        backGroup.refreshCellData()

        // Both containers must have no parent here, because adding a view that already has a
        // parent throws; swapGridContainers detaches them before calling this.
        binding?.clLandMultiFloatLayer?.addView(backGroup)
        (binding?.clLandMultiFloatLayer?.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
            val refWidth = (getVcvWidthInFloatWindow() * backGroup.getGridColumn()).coerceAtMost(halfCellWidth)
            layoutParams.width = refWidth
            layoutParams.height = if (refWidth == halfCellWidth) {
                // 按 16:9 计算单个画面高度
                (halfCellWidth * 0.5625f / backGroup.getGridColumn()).toInt() * backGroup.getGridRow()
            } else {
                getVcvHeightInFloatWindow() * backGroup.getGridRow()
            }
        }

        // Single-cell amplification is allowed only in the front grid.
        frontGroup.setEnableSingleAmplified(true)
        // Index 0 places the front grid first in drawing order, beneath the floating layer.
        addView(frontGroup, 0)
        frontGroup.focusFirstCell()

        backGroup.setEnableSingleAmplified(false)

        // Runs at the end of every placement, both on creation and after each swap.
        landscapeVcvGroupListener.onLayoutChanged()
    }

    fun buildTabs(tabNames: ArrayList<String>) {
        binding?.lyVcvSwitchTabs?.removeAllViews()
        TPViewUtils.setVisibility(View.VISIBLE, binding?.lyVcvSwitchTabs)
        // Keys are tab indexes, which selectTab compares against its position.
        tabViews = SparseArray(tabNames.size)

        val widthInPx = TPScreenUtils.dp2px(66)
        val marginInPx = TPScreenUtils.dp2px(2)
        // The tab whose index equals the front grid's focused cell index starts selected.
        val curCellIndex = getGridContainer().getFocusedVcvCellIndex()

        tabNames.forEachIndexed { index, tabName ->
            val isSelected = index == curCellIndex
            val textView = TextView(context).apply {
                TPViewUtils.setText(this, tabName)
                TPViewUtils.setBackground(this, ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_record_live_tab_selector
                ))
                TPViewUtils.setSelected(isSelected, this)
                TPViewUtils.setTextColor(this, ContextCompat.getColor(
                    context,
                    if (isSelected) R.color.vcv_tab_selected_text else R.color.vcv_tab_unselected_text
                ))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                gravity = Gravity.CENTER
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
            }
            binding?.lyVcvSwitchTabs?.addView(textView)
            // LayoutParams exist only after addView, so sizing happens after insertion. If the
            // cast fails, the default params stay.
            val layoutParams = textView.layoutParams as? LinearLayout.LayoutParams
            layoutParams?.apply {
                width = widthInPx
                height = ViewGroup.LayoutParams.MATCH_PARENT
                setMargins(marginInPx, marginInPx, marginInPx, marginInPx)
            }
            tabViews.put(index, textView)
            TPViewUtils.setOnClickListenerTo({
                tabViews.forEach { _, _ ->
                    selectTab(index, true)
                }
            }, textView)
        }
    }

    fun isCellInCurrentGrid(vcv: VideoCellView): Boolean {
        val vcvGridConfig = if (primaryVcvFirst) primaryVcvGridConfig else secondaryVcvGridConfig
        // Checks the front grid's half-open range: a start of 2 with 3 cells accepts indexes 2, 3
        // and 4.
        return vcv.cellIndex in (vcvGridConfig.getCellStartIndex() until (vcvGridConfig.getCellStartIndex() + vcvGridConfig.getCellNum()))
    }

    private fun clampFloatPosition() {
        val floatLayer = binding?.clLandMultiFloatLayer
        floatLayer?.apply {
            val minLeadIn = TPScreenUtils.dp2px(16)
            val maxParentSpacing = TPScreenUtils.dp2px(76)
            // Moves the layer by the raw delta since the previous event. x is then clamped between
            // 16dp from the left and 76dp short of the parent's right edge, after allowing for the
            // layer's own width; y stays between 44dp from the top and 52dp from the bottom. The
            // lower bound is tested first, so in a parent too small for both bounds, any value at
            // or above the lower bound takes the upper one.
            val valuePositionX = (x + rawTouchX - prevTouchX).roundToInt()
            x = (
                when {
                    valuePositionX < minLeadIn -> minLeadIn
                    valuePositionX > this@MultiSensorLandVcvGroupLayout.width - width - maxParentSpacing -> this@MultiSensorLandVcvGroupLayout.width - width - maxParentSpacing
                    else -> valuePositionX
                }
            ).toFloat()

            val minTopDistance = TPScreenUtils.dp2px(44)
            val maxBottomDistance = TPScreenUtils.dp2px(52)
            val valuePositionY = (y + rawTouchY - prevTouchY).roundToInt()
            y = (
                when {
                    valuePositionY < minTopDistance -> minTopDistance
                    valuePositionY > this@MultiSensorLandVcvGroupLayout.height - height - maxBottomDistance -> this@MultiSensorLandVcvGroupLayout.height - height - maxBottomDistance
                    else -> valuePositionY
                }
            ).toFloat()
        }
    }

    fun swapGridContainers() {
        // Restores the current front grid's layout before it moves into the floating layer.
        getGridContainer().restoreGridLayout()
        (primaryVcvGridContainer.parent as? ViewGroup)?.removeView(primaryVcvGridContainer)
        (secondaryVcvGridContainer.parent as? ViewGroup)?.removeView(secondaryVcvGridContainer)

        // The flip happens after detaching and before setupFloatWindow, so getGridContainer
        // returns the swapped roles there.
        primaryVcvFirst = !primaryVcvFirst

        setupFloatWindow()
    }

    fun setAudioInfoVisible(visible: Boolean) {
        // Shows or hides the tab strip only after tabs have been built; with no tabs, the call
        // does nothing.
        if (tabViews.size() == 0) return

        TPViewUtils.setVisibility(
            if (visible) View.VISIBLE else View.GONE,
            binding?.lyVcvSwitchTabs
        )
    }

    fun selectTab(position: Int, switchCell: Boolean) {
        if (tabViews.size() == 0) return

        // Restyles every tab; only the one keyed by position becomes selected and bold.
        tabViews.forEach { key, textView ->
            val isSelected = position == key
            TPViewUtils.setSelected(isSelected, textView)
            TPViewUtils.setTextColor(textView, ContextCompat.getColor(
                context,
                if (isSelected) R.color.vcv_tab_selected_text else R.color.vcv_tab_unselected_text
            ))
            textView.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

        if (switchCell) {
            // The cell is looked up by the same position. If it lies outside the front grid, the
            // grids swap so it comes to the front; otherwise, when the front grid already has a
            // selected cell, amplification moves to this one. Focus is requested only if the cell
            // lacks it.
            getVcvView(position)?.let { cell ->
                if (!isCellInCurrentGrid(cell)) {
                    swapGridContainers()
                } else {
                    val gridContainer = getGridContainer()
                    if (gridContainer.getHasSelectedCell()) {
                        gridContainer.switchAmplifiedCell(cell)
                    }
                }

                if (!cell.hasFocus()) {
                    cell.requestFocus()
                }
            }
        }
    }

    /**
     * Picks the config the same way isCellInCurrentGrid does and returns its start index only when
     * it holds exactly one cell, otherwise -1.
     */
    fun getSingleCellIndexInBackground(): Int {
        val vcvGridConfig = if (primaryVcvFirst) primaryVcvGridConfig else secondaryVcvGridConfig
        return if (vcvGridConfig.getCellNum() == 1) vcvGridConfig.getCellStartIndex() else -1
    }

    /**
     * If getTabNames returns null, init builds no tabs; onLayoutChanged is called at the end of
     * every setupFloatWindow.
     */
    interface LandscapeVcvGroupListener {
        fun getTabNames(): ArrayList<String>?
        fun onLayoutChanged()
        fun getCellIndexAt(position: Int): Int?
    }
}
