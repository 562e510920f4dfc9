/*
 * Gives every RecyclerView item a left gap of spacing pixels and only the last item a right gap,
 * with no top or bottom gap.
 */
package app.devicelist2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 为每个 item 设置左边距，并为最后一个 item 设置右边距
 */
class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount

        // 每个 item 都有左边距，只有最后一个 item 有右边距
        val leftSpacing = spacing
        // With 5 items, only position 4 matches because 4 + 1 == 5; a null adapter never matches.
        val rightSpacing = if (position + 1 == itemCount) spacing else 0

        outRect.set(leftSpacing, 0, rightSpacing, 0) // 单位：像素
    }
}
