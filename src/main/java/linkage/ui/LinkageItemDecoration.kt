/*
 * Gives cards at the ends of the scene grid an 11 dp outer offset, working from each card's
 * adapter position and the item count in the callback. Index 0 and index 1 always get a left
 * offset, and the last index a right one. A list longer than 2 with an even count also gives index
 * size - 2 a right offset. With 4 items, indexes 0 and 1 get a left offset and 2 and 3 a right
 * one. With 5 items, only 0, 1 and 4 get any offset.
 */
package linkage.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.screen.TPScreenUtils

class LinkageItemDecoration(
    private val callback: LinkageListCallback
) : RecyclerView.ItemDecoration(){

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val index = parent.getChildAdapterPosition(view)
        val size = callback.getItems().size
        when {
            size > 2 && size % 2 == 0 -> applyOffsets(outRect, index, size)
            size > 2 -> applyOffsets(outRect, index, size, paired = true)
            else -> applyOffsets(outRect, index, size, singleBoth = true, paired = true)
        }
    }

    fun applyOffsets(
        outRect: Rect,
        index: Int,
        size: Int,
        singleBoth: Boolean = false,
        paired: Boolean = false
    ) {
        // Taken only for lists of 1 or 2 items; with one item, index 0 is also the last, so it
        // gets a right offset here and a left one below.
        if (singleBoth && index == size - 1) {
            outRect.right = TPScreenUtils.dp2px(11)
        } else {
            if (index == 1) {
                outRect.left = TPScreenUtils.dp2px(11)
            } else if (index == size - 1) {
                outRect.right = TPScreenUtils.dp2px(11)
            }

            if (!paired && index == size - 2) {
                outRect.right = TPScreenUtils.dp2px(11)
            }
        }

        if (index == 0) {
            outRect.left = TPScreenUtils.dp2px(11)
        }
    }

    companion object{
    }
}
