/*
 * Gives each quick-reply row a bottom gap equal to the quickReplyItemSpacing dimension, and adds
 * the same gap above the row at adapter position 0, so the spacing is even above, between and
 * below the rows.
 */
package feature

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.dimen as DimenIds

class QuickReplyItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val spaceSize: Int = parent.getResources().getDimensionPixelOffset(DimenIds.quickReplyItemSpacing)

        outRect.bottom = spaceSize

        // The first item also gets spacing above it
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = parent.getResources().getDimensionPixelOffset(DimenIds.quickReplyItemSpacing)
        }
    }
}
