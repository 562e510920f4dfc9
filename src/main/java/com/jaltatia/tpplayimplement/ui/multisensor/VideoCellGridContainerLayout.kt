/*
 * Lays out a contiguous range of video cells in a GridLayout and switches between showing the
 * whole grid and one enlarged cell. createCellViews builds one VideoCellView per cell index and
 * stores it in a SparseArray keyed by absolute cell index. amplifyCell, switchAmplifiedCell and
 * restoreGridLayout rebuild the grid's children and shape, and setAmplifiedCell records the result
 * in hasSelectedCell and focusedCellIndex. That shared state decides which cells are shown, which
 * arrows appear and which cell receives locator touches. The lifecycle listener should be set
 * before createCellViews, because cells created earlier are never reported to it.
 */
package com.jaltatia.tpplayimplement.ui.multisensor

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.uifoundation.view.DragableLocator
import com.jaltatia.util.TPViewUtils
import app.ui.binding2.VideoCellGridBinding
import app.multisensor.VideoCellGridConfig
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResIds
import kotlin.math.abs

class VideoCellGridContainerLayout(
    context: Context,
    private val gridConfig: VideoCellGridConfig,
    private val vcvOperationListener: VideoCellView.CellCallback,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DragableLocator.OnLocatorTouchListener {

    companion object {
        private const val DEFAULT_GRID = 1
    }

    interface CellLifecycleListener {
        fun onCellAdded(cellIndex: Int)
        fun onCellRemoved(cellIndex: Int)
        fun onFocusedCellChanged(cellIndex: Int)
        fun getFocusedCellIndex(): Int
        fun getCellSpan(vcv: VideoCellView): Int
    }

    /**
     * Both counts are clamped to at least 1, so the row division below can never divide by zero.
     */
    private val cellCount: Int = gridConfig.getCellNum().coerceAtLeast(DEFAULT_GRID)
    private val gridColumn: Int = gridConfig.getGridColumn().coerceAtLeast(DEFAULT_GRID)
    /**
     * Ceiling division: 5 cells in 2 columns give 5 / 2 + 1 = 3 rows, and the result is never
     * below 1.
     */
    private val calculatedRow: Int by lazy {
        val rows = cellCount / gridColumn + (if ((cellCount % gridColumn > 0)) 1 else 0)
        rows.coerceAtLeast(DEFAULT_GRID)
    }
    /**
     * True while a single cell fills the grid; focusedCellIndex then holds that cell's absolute
     * index, and -1 otherwise.
     */
    private var hasSelectedCell = false
    private var focusedCellIndex = -1

    private var cellLifecycleListener: CellLifecycleListener? = null
    private var hasContainerMargin = false
    private var enableSingleAmplified = true
    private var dragging = false

    /**
     * Keys are absolute cell indices (start index plus position), so keyAt yields the index that
     * is reported to the listener and compared with focusedCellIndex.
     */
    private var cellViews = SparseArray<VideoCellView>(cellCount)
    private val binding: VideoCellGridBinding? = VideoCellGridBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        binding?.let {
            it.gridContainer.rowCount = calculatedRow
            it.gridContainer.columnCount = gridColumn
            it.locator.setOnLocatorTouchListener(this)
            // Arrow navigation is wired only when there is more than one cell to step through.
            if (cellCount > DEFAULT_GRID) {
                // set click callback
                TPViewUtils.setOnClickListenerTo({ moveFocus(true) }, it.nextVideoBtn)
                TPViewUtils.setOnClickListenerTo({ moveFocus(false) }, it.prevVideoBtn)
            }
        }
    }

    fun setHasContainerMargin(hasContainerMargin: Boolean) {
        this.hasContainerMargin = hasContainerMargin
    }

    fun setDragging(dragging: Boolean) {
        this.dragging = dragging
    }

    fun setEnableSingleAmplified(enableSingleAmplified: Boolean) {
        this.enableSingleAmplified = enableSingleAmplified
    }

    /**
     * Arrows stay untouched in landscape. For example, with start index 4 and 4 cells the last
     * index is 7: focused cell 4 shows only next, cell 7 shows only prev.
     */
    fun updateNavigationArrows() {
        if (TPScreenUtils.isLandscape(context)) return
        TPViewUtils.setVisibility(
            if (hasSelectedCell && focusedCellIndex > gridConfig.getCellStartIndex()) View.VISIBLE else View.GONE,
            binding?.prevVideoBtn
        )
        TPViewUtils.setVisibility(
            if (hasSelectedCell
                && focusedCellIndex < gridConfig.getCellStartIndex() + gridConfig.getCellNum() - DEFAULT_GRID
            ) View.VISIBLE
            else View.GONE,
            binding?.nextVideoBtn
        )
    }

    fun updateCellBackgrounds(isCellHasMargin: Boolean) {
        for (i in 0 until cellViews.size()) {
            cellViews.keyAt(i)
            val vcv = cellViews.valueAt(i)
            TPViewUtils.setBackgroundResource(vcv, if (isCellHasMargin) ResIds.cellBackgroundWithMargin else ResIds.cellBackgroundSecondary)
        }
    }

    /**
     * Asks the listener for each cell's span and applies it as the video scale mode; with no
     * listener set, nothing changes.
     */
    fun refreshCellData() {
        for (i in 0 until cellViews.size()) {
            cellViews.keyAt(i)
            val vcv = cellViews.valueAt(i)
            cellLifecycleListener?.getCellSpan(vcv)?.let { vcv.setVideoScaleMode(it) }
        }
    }

    fun canAmplifySingle(): Boolean {
        return enableSingleAmplified && cellCount > 1
    }

    /**
     * No-op unless a cell is amplified. Otherwise it restores the full grid shape and re-adds
     * every cell at its position relative to the start index, then clears the selection through
     * setAmplifiedCell().
     */
    fun restoreGridLayout() {
        binding?.run {
            if (!hasSelectedCell || gridContainer.childCount <= 0) {
                return
            }

            // The single amplified child is kept before clearing so focus can be handed back to it
            // once all cells are back in the grid.
            val amplifiedView = gridContainer.getChildAt(0)
            gridContainer.removeAllViews()
            updateGridShape(false)

            for (i in 0 until cellViews.size()) {
                val cellIndex = cellViews.keyAt(i)
                val vcv = cellViews.valueAt(i)
                // Example: start index 4 and 3 columns, cell 8 gets relative index 4, so it goes
                // to row 1, column 1.
                val relativeIndex = cellIndex - gridConfig.getCellStartIndex()

                val params = vcv.layoutParams as? GridLayout.LayoutParams
                params?.apply {
                    rowSpec = rowSpec(relativeIndex)
                    columnSpec = columnSpec(relativeIndex)
                }
                gridContainer.addView(vcv)
            }
            amplifiedView?.requestFocus()
            setAmplifiedCell()
        }
    }

    /**
     * Releases each cell's video and reports its removal before emptying the map; the selection
     * state is left as it is.
     */
    fun clearCells() {
        binding?.run {
            gridContainer.removeAllViews()
        }
        for (i in 0 until cellViews.size()) {
            val index = cellViews.keyAt(i)
            cellViews.valueAt(i).releaseVideo()
            cellLifecycleListener?.onCellRemoved(index)
        }
        cellViews.clear()
    }

    /**
     * Returns the absolute index of the first cell holding focus, or -1 when no cell has focus.
     */
    fun getFocusedVcvCellIndex(): Int {
        for (i in 0 until cellViews.size()) {
            cellViews.keyAt(i)
            val vcv = cellViews.valueAt(i)
            if (vcv.hasFocus()) {
                return vcv.getCellIndex()
            }
        }
        return -1
    }

    fun getGridColumn(): Int {
        return gridColumn
    }

    fun getGridRow(): Int {
        return calculatedRow
    }

    /**
     * The column comes from the grid's current column count, so after updateGridShape(true) index
     * 0 maps to column 0. With 3 columns, index 4 gives column 1; weight 1 shares the width
     * equally.
     */
    fun columnSpec(index: Int): GridLayout.Spec {
        return GridLayout.spec(index % (binding?.gridContainer?.columnCount ?: DEFAULT_GRID), DEFAULT_GRID.toFloat())
    }

    /**
     * Row is the index divided by the current column count; with 3 columns, index 4 lands in row
     * 1.
     */
    fun rowSpec(index: Int): GridLayout.Spec {
        return GridLayout.spec(index / (binding?.gridContainer?.columnCount ?: DEFAULT_GRID), DEFAULT_GRID.toFloat())
    }

    /**
     * Subtracts the cell's left and top within its parent to give coordinates local to the cell.
     */
    fun getRelativeTouchPosition(vcv: VideoCellView, x: Float, y: Float): Pair<Float, Float> {
        val relativeX = x - vcv.left
        val relativeY = y - vcv.top
        return Pair(relativeX, relativeY)
    }

    /**
     * While a cell is amplified, only that cell is hit-tested. Bounds include both edges, so a
     * point on a shared edge matches the cell with the lower key first.
     */
    fun findCellAt(x: Float, y: Float): VideoCellView? {
        for (i in 0 until cellViews.size()) {
            cellViews.keyAt(i)
            val vcv = cellViews.valueAt(i)
            if (hasSelectedCell && focusedCellIndex != vcv.getCellIndex()) continue
            if (x in vcv.left.toFloat()..(vcv.left + vcv.width).toFloat() &&
                y in vcv.top.toFloat()..(vcv.top + vcv.height).toFloat()
            ) {
                return vcv
            }
        }
        return null
    }

    override fun onTouchDown(locator: DragableLocator, x: Float, y: Float) {
        // Stops ancestors from intercepting the rest of the gesture even when no cell is hit.
        requestDisallowInterceptTouchEvent(true)
        findCellAt(x, y)?.let { vcv ->
            val (relativeX, relativeY) = getRelativeTouchPosition(vcv, x, y)
            vcvOperationListener.onLocatorTouchDown(vcv, locator, relativeX, relativeY)
        }
    }

    override fun onTouchMove(locator: DragableLocator, x: Float, y: Float) {
        // Nothing
    }

    /**
     * The release is forwarded in cell-local coordinates only if it lands on a cell; otherwise it
     * is dropped.
     */
    override fun onTouchUp(locator: DragableLocator, x: Float, y: Float) {
        findCellAt(x, y)?.let { vcv ->
            val (relativeX, relativeY) = getRelativeTouchPosition(vcv, x, y)
            vcvOperationListener.onLocatorTouchUp(vcv, locator, relativeX, relativeY)
        }
    }

    fun focusFirstCell() {
        if (cellViews.size() == 0) { return }
        // valueAt(0) is the cell with the lowest index, because SparseArray keeps its keys sorted.
        val vcv = cellViews.valueAt(0)
        vcv.requestFocus()
    }

    /**
     * focusIndex is an absolute cell index; that cell keeps its current setting while all others
     * change.
     */
    fun setCellsFocusableInTouchMode(focusable: Boolean, focusIndex: Int) {
        for (i in 0 until cellViews.size()) {
            val index = cellViews.keyAt(i)
            val vcv = cellViews.valueAt(i)
            if (index != focusIndex) {
                vcv.isFocusableInTouchMode = focusable
            }
        }
    }

    fun getCellView(index: Int): VideoCellView? {
        return cellViews.get(index)
    }

    fun createCellViews() {
        for (i in 0 until cellCount) {
            val cellIndex = gridConfig.getCellStartIndex() + i
            val cellView = VideoCellView(context, false, cellIndex, false, vcvOperationListener)

            // A selectable config gives every cell the margin background; otherwise the
            // container-margin colour or the plain background is used.
            cellView.setIsCellViewHasMargin(gridConfig.isSelectable())
            TPViewUtils.setBackgroundResource(
                cellView,
                if (gridConfig.isSelectable()) {
                    ResIds.cellBackgroundWithMargin
                } else if (hasContainerMargin) {
                    ColorRes.containerMarginBackground
                } else {
                    ResIds.cellBackground
                }
            )

            cellView.setStatusTvSingleLine(true)
            cellView.setNeedShowAudioVolume(false)
            cellViews.put(cellIndex, cellView)
            cellLifecycleListener?.onCellAdded(cellIndex)

            // When a cell is already amplified, only that cell is added, at grid position 0. The
            // other cells are stored but kept out of the grid with default params, so restoring or
            // switching can later give them specs.
            val shouldDisplay = !(hasSelectedCell && (cellIndex != focusedCellIndex))
            val layoutParams = if (shouldDisplay) {
                val index = if (hasSelectedCell) 0 else i
                GridLayout.LayoutParams(rowSpec(index), columnSpec(index))
            } else {
                GridLayout.LayoutParams()
            }
            // Zero size combined with weight-1 specs lets GridLayout split the space evenly
            // between cells.
            layoutParams.width = 0
            layoutParams.height = 0
            cellView.layoutParams = layoutParams

            if (shouldDisplay) {
                binding?.gridContainer?.addView(cellView)
                if (hasSelectedCell && TPScreenUtils.isLandscape(context)) cellView.requestFocus()
            }
        }
        // Spans are applied only after every cell exists and has been reported to the listener.
        refreshCellData()
    }

    /**
     * Acts as a toggle: a second call restores the grid, whichever cell is passed. The 1x1 shape
     * must be set before the specs are built, so that index 0 maps to row 0, column 0.
     */
    fun amplifyCell(videoCellView: VideoCellView) {
        if (!canAmplifySingle()) return
        if (hasSelectedCell) {
            restoreGridLayout()
        } else {
            binding?.gridContainer?.removeAllViews()
            updateGridShape(true)
            val params = videoCellView.layoutParams as? GridLayout.LayoutParams
            if (params != null) {
                params.rowSpec = rowSpec(0)
                params.columnSpec = columnSpec(0)
            }
            binding?.gridContainer?.addView(videoCellView)
            setAmplifiedCell(videoCellView)
        }
    }

    fun getHasSelectedCell(): Boolean {
        return hasSelectedCell
    }

    fun switchAmplifiedCell(vcv: VideoCellView) {
        // Swaps only if the view belongs to this grid, a cell is amplified and the view is not
        // already the one shown.
        if (cellViews.indexOfValue(vcv) != -1 && hasSelectedCell && focusedCellIndex != vcv.getCellIndex()) {
            binding?.gridContainer?.removeAllViews()
            val params = vcv.layoutParams as GridLayout.LayoutParams
            params.rowSpec = rowSpec(0)
            params.columnSpec = columnSpec(0)
            vcv.setLayoutParams(params)
            binding?.gridContainer?.addView(vcv)
            setAmplifiedCell(vcv)
        }
    }

    /**
     * Steps one absolute index. At either end there is no such key, so nothing happens; for
     * example, focused 5 with next moves to 6.
     */
    fun moveFocus(next: Boolean) {
        if (hasSelectedCell) {
            val index = focusedCellIndex + if (next) DEFAULT_GRID else -DEFAULT_GRID
            if (cellViews.indexOfKey(index) >= 0) {
                val vcv = getCellView(index)
                if (vcv != null) {
                    switchAmplifiedCell(vcv)
                }
            }
        }
    }

    /**
     * Passing null clears the selection, and the listener then receives -1. Scale modes are
     * refreshed only in landscape.
     */
    fun setAmplifiedCell(videoCellView: VideoCellView? = null) {
        if (videoCellView != null) {
            hasSelectedCell = true
            focusedCellIndex = videoCellView.getCellIndex()
            requestFocus()
        } else {
            hasSelectedCell = false
            focusedCellIndex = -1
        }
        cellLifecycleListener?.onFocusedCellChanged(focusedCellIndex)
        updateNavigationArrows()
        if (TPScreenUtils.isLandscape(context)) {
            refreshCellData()
        }
    }

    // Picks a level for the cells from how far the row height exceeds the given height per row
    fun updateCellScale(parentExcludeView: Int) {
        // Row height in px is compared with the per-row share of the argument converted from dp
        // (integer division). Within 10 px gives level 5; otherwise margins of 36, 44, 52 and 60
        // dp give levels 4 to 1, and anything taller gives 0. Example: 2 rows with an argument of
        // 400 give 200 dp per row, and a row exactly 230 dp tall gets level 4.
        val verticalSpacing = height / calculatedRow
        val parentHeight = parentExcludeView / calculatedRow
        var index = 0
        when {
            abs(verticalSpacing - TPScreenUtils.dp2px(parentHeight, context)) < 10 -> {
                index = 5
            }

            verticalSpacing <= (TPScreenUtils.dp2px(parentHeight + 36, context)) -> {
                index = 4
            }

            verticalSpacing <= (TPScreenUtils.dp2px(parentHeight + 44, context)) -> {
                index = 3
            }

            verticalSpacing <= (TPScreenUtils.dp2px(parentHeight + 52, context)) -> {
                index = 2
            }

            verticalSpacing <= (TPScreenUtils.dp2px(parentHeight + 60, context)) -> {
                index = 1
            }
        }
        for (i in 0 until cellViews.size()) {
            cellViews.keyAt(i)
            val vcv = cellViews.valueAt(i)
            vcv.setFocusIconsForPosition(index)
        }
    }

    /**
     * Row and column specs read this live column count, so the shape must be set before cells are
     * positioned.
     */
    fun updateGridShape(isAmplified: Boolean) {
        binding?.gridContainer?.run {
            rowCount = if (isAmplified) DEFAULT_GRID else calculatedRow
            columnCount = if (isAmplified) DEFAULT_GRID else gridColumn
        }
    }

    fun setLocatorJunction(x: Float, y: Float) {
        binding?.locator?.setJunction(x, y)
    }

    fun setLocatorVisibility(visible: Boolean) {
        TPViewUtils.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE, binding?.locator)
    }

    /**
     * A focused index in the range from start to start plus count makes the grid start amplified.
     * This sets the state directly, without onFocusedCellChanged; an index outside that range
     * changes nothing.
     */
    fun setVcvLifeCycleListener(vcvLifeCycleListener: CellLifecycleListener) {
        this.cellLifecycleListener = vcvLifeCycleListener
        val cellIndex = vcvLifeCycleListener.getFocusedCellIndex()
        val startIndex = gridConfig.getCellStartIndex()
        if (cellIndex < startIndex + gridConfig.getCellNum()
            && startIndex <= cellIndex
        ) {
            this.hasSelectedCell = true
            this.focusedCellIndex = cellIndex
            updateGridShape(true)
            updateNavigationArrows()
        }
    }
}
