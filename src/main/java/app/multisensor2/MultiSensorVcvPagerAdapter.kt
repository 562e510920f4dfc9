/*
 * Puts one multi-sensor video cell group layout into a pager that always has a single page, built
 * by a subclass through createLayout. instantiateItem makes that layout the shared currentLayout
 * and registers this adapter as its cell lifecycle listener. Cell events from the layout go on to
 * pagerAdapterCallback, while cell lookups and status updates go to currentLayout. Until
 * instantiateItem has run, currentLayout is null, so queries return false or null and updates do
 * nothing.
 */
package app.multisensor2

import android.content.Context
import android.view.ViewGroup
import app.multisensor.VideoCellGridConfig
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpplayimplement.ui.multisensor.MultiSensorLandVcvGroupLayout
import com.jaltatia.tpplayimplement.ui.multisensor.VideoCellGridContainerLayout
import com.jaltatia.tpplayimplement.ui.multisensor.base.BaseMultiSensorVcvGroupLayout
import feature.ServiceUrls

abstract class MultiSensorVcvPagerAdapter constructor(
    context: Context,
    val pagerAdapterCallback: ServiceUrls.PagerAdapterCallback,
    val vcvGridConfigPair: Pair<VideoCellGridConfig, VideoCellGridConfig>,
    val vcvOperationListener: VideoCellView.CellCallback
): ServiceUrls(context, 0, 0, 0, vcvOperationListener, pagerAdapterCallback),
    VideoCellGridContainerLayout.CellLifecycleListener {

    var currentLayout: BaseMultiSensorVcvGroupLayout? = null
        private set

    /**
     * Returns false when there is no layout or the layout is not the landscape group type.
     */
    fun isVcvInLandscapeGroup(videoCellView: VideoCellView): Boolean {
        return (currentLayout as? MultiSensorLandVcvGroupLayout)?.isCellInCurrentGrid(videoCellView) ?: false
    }

    fun isVcvShown(videoCellView: VideoCellView): Boolean {
        // Returns false when no layout exists yet; otherwise the result is whatever tryAddVcv
        // reports.
        return currentLayout?.tryAddVcv(videoCellView) ?: false
    }

    fun getLayout() = currentLayout

    override fun getCellSpan(vcv: VideoCellView): Int {
        // Only a landscape group layout can report a cell as not in view
        val vcvNotInView = (currentLayout as? MultiSensorLandVcvGroupLayout)?.isCellInCurrentGrid(vcv)?.not() ?: false
        // A span of 0 comes from two cases. A ratio of exactly 1.0 gives 0 whatever the layout. A
        // ratio of 0.0 or 0.5625 gives 0 only when a landscape layout says the cell is outside its
        // current grid. A landscape cell inside the grid at 0.5625 gives 1, and any cell under a
        // non-landscape layout gives 1 unless its ratio is 1.0.
        val ratioAmbiguousVcv = vcvOperationListener.onGetVideoDisplayRatio(vcv).let {
            it == 0.0f || it == 0.5625f
        }
        val ratio1To1Vcv = vcvOperationListener.onGetVideoDisplayRatio(vcv) == 1.0f
        return if ((vcvNotInView && ratioAmbiguousVcv) || ratio1To1Vcv) {
            0
        } else {
            1
        }
    }

    override fun onCellAdded(index: Int) {
        pagerAdapterCallback.onCellAmplify(index)
    }

    override fun onCellRemoved(index: Int) {
        pagerAdapterCallback.onCellSelect(index)
    }

    override fun onCellSwapped(vcv1: VideoCellView, vcv2: VideoCellView) {

    }

    override fun onFocusedCellChanged(index: Int) {
        pagerAdapterCallback.onDisplayModeChange(index)
    }

    override fun onCellFocusChanged(isMask: Boolean) {

    }

    override fun getFocusedCellIndex(): Int {
        return pagerAdapterCallback.getFocusedCellIndex()
    }

    override fun getItemIndex(cell: VideoCellView): Int {
        return cell.getCellIndex()
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        (currentLayout)?.releaseVcvs()
    }

    override fun getPageSize() = 1

    override fun getCount() = 1

    /**
     * Counts the cells of both grid configs, for example 2 and 4 give 6, even though only one page
     * is shown.
     */
    override fun getTotalCellNum() = vcvGridConfigPair.first.getCellNum() + vcvGridConfigPair.second.getCellNum()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The new layout is stored before anything else, so getVideoCell and updateVcvStatus use
        // it from here on. The listener is attached before refreshVcvs runs.
        currentLayout = createLayout()
        return currentLayout!!.also {
            it.setVcvLifeCycleListener(this)
            it.refreshVcvs()
            container.addView(it)
        }
    }

    override fun getVideoCell(item: Int): VideoCellView? {
        return (currentLayout)?.getVcvView(item)
    }

    override fun updateVcvStatus(display: Boolean) {
        currentLayout?.setVcvStatus(display, pagerAdapterCallback.getVcvStatus())
    }

    override fun onPageStateChanged(position: Int, positionOffset: Int, positionOffsetPixels: Int) {

    }

    abstract fun createLayout(): BaseMultiSensorVcvGroupLayout

    companion object
}
