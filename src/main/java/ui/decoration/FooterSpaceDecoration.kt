/*
 * Adds 40 dp below the last adapter item only, leaving space after the end of the list. Every
 * other item gets no bottom offset, and so does every item when no adapter is set.
 */
package ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.screen.TPScreenUtils

class FooterSpaceDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        val position = parent.getChildAdapterPosition(view)
        if (adapter != null && position == adapter.itemCount - 1) {
            outRect.bottom = footerSpacing
        } else {
            outRect.bottom = 0
        }
    }

    companion object {
        private val footerSpacing: Int = TPScreenUtils.dp2px(40f)
    }
}
