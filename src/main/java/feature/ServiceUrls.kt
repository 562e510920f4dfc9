package feature

import android.content.Context
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import com.jaltatia.tplibcomm.ui.view.VideoCellView

/**
 * A pager of video cells: each page holds cells made with the cell callback; the pager callback
 * hears of cells enlarged, selected and of display mode changes.
 */
abstract class ServiceUrls(
    val context: Context,
    val row: Int,
    val column: Int,
    val cellGap: Int,
    val cellCallback: VideoCellView.CellCallback,
    val callback: PagerAdapterCallback
) : PagerAdapter() {

    interface PagerAdapterCallback {
        fun onCellAmplify(index: Int)
        fun onCellSelect(index: Int)
        fun onDisplayModeChange(index: Int)
        fun getFocusedCellIndex(): Int
        fun getVcvStatus(): Int
    }

    abstract fun getCellSpan(vcv: VideoCellView): Int

    abstract fun getFocusedCellIndex(): Int

    abstract fun getItemIndex(cell: VideoCellView): Int

    abstract fun getPageSize(): Int

    abstract fun getTotalCellNum(): Int

    abstract fun getVideoCell(item: Int): VideoCellView?

    abstract fun updateVcvStatus(display: Boolean)

    abstract fun onCellSwapped(vcv1: VideoCellView, vcv2: VideoCellView)

    abstract fun onCellFocusChanged(isMask: Boolean)

    abstract fun onPageStateChanged(position: Int, positionOffset: Int, positionOffsetPixels: Int)

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
}
