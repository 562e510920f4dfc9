package ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Edge items get 20 dp toward the screen edge and 6 dp inward, so two neighbouring items sit 12 dp
 * apart.
 */
class GridItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        when (itemPosition) {
            0 -> { // First item
                outRect.left = SpacingDimens.startEdgeSpacing
                outRect.right = SpacingDimens.innerSpacing
            }
            1 -> { // Second item
                // In a vertical grid (orientation 1), item 1 takes end-edge offsets. Otherwise, including with a
                // non-grid layout manager, it takes the start-edge offsets of item 0.
                if ((parent.layoutManager as? GridLayoutManager)?.orientation == 1) {
                    outRect.left = SpacingDimens.innerSpacing
                    outRect.right = SpacingDimens.endEdgeSpacing
                } else {
                    outRect.left = SpacingDimens.startEdgeSpacing
                    outRect.right = SpacingDimens.innerSpacing
                }
            }
            else -> {
                val adapter = parent.adapter
                // With no adapter, and for items outside the last two slots, both sides get 6 dp.
                if (adapter != null && itemPosition == adapter.itemCount - 2 && itemPosition % 2 == 0) {
                    // Second to last item at an even position. In a vertical grid (orientation 1) it
                    // opens the last row and takes start-edge offsets; in a horizontal one it shares
                    // the last column with the last item and takes end-edge offsets.
                    if ((parent.layoutManager as? GridLayoutManager)?.orientation == 1) {
                        outRect.left = SpacingDimens.startEdgeSpacing
                        outRect.right = SpacingDimens.innerSpacing
                    } else {
                        outRect.left = SpacingDimens.innerSpacing
                        outRect.right = SpacingDimens.endEdgeSpacing
                    }
                } else if (adapter != null && itemPosition == adapter.itemCount - 1) {
                    // Last item
                    outRect.left = SpacingDimens.innerSpacing
                    outRect.right = SpacingDimens.endEdgeSpacing
                } else {
                    outRect.left = SpacingDimens.innerSpacing
                    outRect.right = SpacingDimens.innerSpacing
                }
            }
        }
        // Every item gets 12 dp above and below, so stacked rows end up 24 dp apart.
        outRect.top = SpacingDimens.topSpacing
        outRect.bottom = SpacingDimens.bottomSpacing
    }
}
