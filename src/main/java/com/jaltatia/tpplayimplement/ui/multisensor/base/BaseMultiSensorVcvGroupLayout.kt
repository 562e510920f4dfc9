/*
 * Hosts two VideoCellGridContainerLayout grids, built from the first and second
 * VideoCellGridConfig of the pair, and passes each call on to one or both of them. Cell indices
 * are global. An index below the primary config's cellNum selects the primary grid, any other
 * index selects the secondary grid, and that grid receives the same index unchanged. Both grids
 * share one cell callback, and setVcvLifeCycleListener gives both the same lifecycle listener. The
 * audio info views start null and are left for subclasses or callers to assign.
 */
package com.jaltatia.tpplayimplement.ui.multisensor.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpplayimplement.ui.multisensor.VideoCellGridContainerLayout
import com.jaltatia.util.TPViewUtils
import app.multisensor.VideoCellGridConfig

open class BaseMultiSensorVcvGroupLayout(
    context: Context,
    cellGridConfigs: Pair<VideoCellGridConfig, VideoCellGridConfig>,
    vcvOperationListener: VideoCellView.CellCallback,
    attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defaultStyle) {

    val primaryVcvGridConfig = cellGridConfigs.first
    val secondaryVcvGridConfig = cellGridConfigs.second

    /**
     * Both grids are built during construction from the pair's configs and share
     * vcvOperationListener, so a callback cannot tell which grid raised it unless the cell itself
     * says so.
     */
    var primaryVcvGridContainer =
        VideoCellGridContainerLayout(context, primaryVcvGridConfig, vcvOperationListener)
    var secondaryVcvGridContainer =
        VideoCellGridContainerLayout(context, secondaryVcvGridConfig, vcvOperationListener)

    /**
     * Read through safe calls or TPViewUtils only; nothing in this class assigns these views.
     */
    var audioInfoLayout: LinearLayout? = null
    var audioInfoProgressBar: ProgressBar? = null

    /**
     * Sends the same flag and global index to both grids, so the grid that does not own that index
     * gets it too.
     */
    fun setVcvStatus(isFocusableInTouchMode: Boolean, cellIndex: Int) {
        primaryVcvGridContainer.setCellsFocusableInTouchMode(isFocusableInTouchMode, cellIndex)
        secondaryVcvGridContainer.setCellsFocusableInTouchMode(isFocusableInTouchMode, cellIndex)
    }

    /**
     * With isVisible true, status 1 shows the layout with the bar reset to 0, and status 2 shows
     * it with the bar at recordVolume. Any other status, or isVisible false, hides it. A null
     * progress bar skips only the bar update.
     */
    fun updateAudioInfo(isVisible: Boolean, playerAllStatus: IPCAppBaseConstants.PlayerAllStatus) {
        TPViewUtils.setVisibility(
            if (isVisible) {
                when (playerAllStatus.channelStatus) {
                    1 -> {
                        audioInfoProgressBar?.progress = 0
                        View.VISIBLE
                    }

                    2 -> {
                        audioInfoProgressBar?.progress = playerAllStatus.recordVolume
                        View.VISIBLE
                    }

                    else -> View.GONE
                }
            } else {
                View.GONE
            }, audioInfoLayout)
    }

    /**
     * Forwards the offsets to setLocatorJunction of the primary grid when isPrimaryGroup is true,
     * otherwise of the secondary grid. Nothing is scaled here directly.
     */
    fun scaleVcv(
        isPrimaryGroup: Boolean,
        transitionX: Float,
        transitionY: Float
    ) {
        val gridContainer =
            if (isPrimaryGroup) primaryVcvGridContainer else secondaryVcvGridContainer
        gridContainer.setLocatorJunction(transitionX, transitionY)
    }

    /**
     * releaseVcvs clears both grids' cells, and refreshVcvs below recreates both grids' cell
     * views.
     */
    fun releaseVcvs() {
        primaryVcvGridContainer.clearCells()
        secondaryVcvGridContainer.clearCells()
    }

    /**
     * The index is not shifted for the secondary grid. With primary cellNum 4, index 5 asks the
     * secondary grid for cell 5.
     */
    fun getVcvView(cellIndex: Int): VideoCellView? {
        return if (isPrimaryCell(cellIndex)) primaryVcvGridContainer.getCellView(cellIndex) else secondaryVcvGridContainer.getCellView(cellIndex)
    }

    fun refreshVcvs() {
        primaryVcvGridContainer.createCellViews()
        secondaryVcvGridContainer.createCellViews()
    }

    /**
     * With cellNum 4, indices 0 to 3 are primary. Index 4 and any negative index are treated as
     * secondary.
     */
    fun isPrimaryCell(cellIndex: Int): Boolean {
        return cellIndex >= 0 && cellIndex < primaryVcvGridConfig.cellNum
    }

    /**
     * Routes by the cell's own index and returns false without touching the container when its
     * canAmplifySingle() is false.
     */
    fun tryAddVcv(vcv: VideoCellView): Boolean {
        val container = if (isPrimaryCell(vcv.cellIndex)) {
            primaryVcvGridContainer
        } else {
            secondaryVcvGridContainer
        }

        return if (container.canAmplifySingle()) {
            container.amplifyCell(vcv)
            true
        } else false
    }

    fun setGridLocatorVisibility(isPrimaryGroup: Boolean, isShown: Boolean) {
        if (isPrimaryGroup) primaryVcvGridContainer.setLocatorVisibility(isShown)
        else secondaryVcvGridContainer.setLocatorVisibility(isShown)
    }

    fun setVcvLifeCycleListener(listener: VideoCellGridContainerLayout.CellLifecycleListener) {
        primaryVcvGridContainer.setVcvLifeCycleListener(listener)
        secondaryVcvGridContainer.setVcvLifeCycleListener(listener)
    }
}
