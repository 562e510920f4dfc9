/*
 * Draws dividers over a RecyclerView in onDrawOver, using a color and two dimensions read from
 * resources on every draw pass. Each visible child gets a filled rectangle along its bottom edge,
 * except the child bound to the adapter's last item.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val paint = Paint().apply {
            color = ContextCompat.getColor(parent.context, ColorRes.divider)
        }
        // The offset sets how far the bar reaches below each child's bottom edge; the inset
        // indents its left end only.
        val verticalMargin = parent.resources.getDimensionPixelOffset(DimenRes.dividerOffset)
        val sidePadding = parent.resources.getDimensionPixelOffset(DimenRes.dividerInset)

        // Divider under every item except the last
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Uses the adapter position rather than the child index, so recycled or partly
            // scrolled views still match correctly. Example: with 5 items, only the row at
            // position 4 is skipped.
            if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
            with(c) {
                // The rectangle runs from left plus inset to the right edge, between child.bottom
                // and child.bottom plus the offset.
                drawRect(
                    (child.left + sidePadding).toFloat(),
                    (child.bottom + verticalMargin).toFloat(),
                    child.right.toFloat(),
                    child.bottom.toFloat(),
                    paint
                )
            }
        }
    }
}
