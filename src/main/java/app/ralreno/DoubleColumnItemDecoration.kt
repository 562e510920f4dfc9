/*
 * Sets offsets for a two-column grid: each item gets the item_spacing dimension below and to its
 * right, and items in the last row get no right offset.
 */
package app.ralreno

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.dimen as DimenRes

class DoubleColumnItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val column = 2
        val position = parent.getChildAdapterPosition(view)
        // Row index; with 5 items, position 4 is row 2, which equals (5-1)/2, so it is the last
        // row.
        val tempPosition = position / column
        if (tempPosition == 0) {
            outRect.left = 0
        }
        //获取共同的bottom 和 right
        view.context.resources.getDimension(DimenRes.item_spacing).toInt().let {
            outRect.bottom = it
            outRect.right = it
        }
        parent.adapter?.let {
            if (tempPosition == (it.itemCount - 1) / column) {
                outRect.right = 0
            }
        }
    }
}
