/*
 * Sets offsets for a one-column list: each item gets the item_spacing dimension below and to its
 * right, except the last item, whose right offset is zero.
 */
package app.ralreno

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.dimen as DimenRes

class SingleColumnItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val column = 1
        val position = parent.getChildAdapterPosition(view)
        // Dividing by 1 makes the row equal the position, so with 5 items only position 4 matches
        // (5-1)/1.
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
