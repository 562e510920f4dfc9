/*
 * Supplies two RecyclerView item decorations whose gaps come from dimension resources. The spacing
 * variant only offsets items: list_edge_spacing above the first and below the last, and
 * list_item_spacing above every other item. The divider variant reserves divider_height above
 * every item but the first, then paints a filled rectangle into exactly that strip in onDrawOver,
 * so both methods must use the same dimension.
 */
package app.audio

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes

object ItemDecorations {
    fun createSpacingDecoration()= object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // A view that is being removed can report NO_POSITION (-1), which matches neither the
            // first nor the last check, so it gets the ordinary item spacing here and no divider
            // below.
            val position = parent.getChildAdapterPosition(view)
            // 设置顶部和底部的间距（可根据需要调整）
            outRect.top = if (position==0)
                parent.resources.getDimensionPixelOffset(DimenRes.list_edge_spacing)
            else parent.resources.getDimensionPixelOffset(DimenRes.list_item_spacing)
            // With a single item, position 0 is both first and last, so it gets the edge spacing
            // at top and bottom.
            if (position==state.itemCount-1) outRect.bottom = parent.resources.getDimensionPixelOffset(DimenRes.list_edge_spacing)
        }
    }

    fun createDividerDecoration() = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // 设置顶部和底部的间距（可根据需要调整）
            if (position > 0) {
                outRect.top = parent.resources.getDimensionPixelOffset(DimenRes.divider_height)
            }
            if (position == state.itemCount - 1) {
                outRect.bottom = parent.resources.getDimensionPixelOffset(DimenRes.list_bottom_spacing)
            }
        }

        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(canvas, parent, state)
            // A new Paint is allocated on every draw pass.
            val paint = Paint()
            paint.color = ContextCompat.getColor(parent.context, ColorRes.divider_color) // 设置分割线颜色

            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)

                // 计算分割线的位置，并绘制
                if (position > 0) {
                    // The rectangle spans from child.top minus divider_height up to child.top, the
                    // gap reserved in getItemOffsets; with divider_height 2 and child.top 200 it
                    // covers y 198 to 200, narrowed by the inset on both sides.
                    canvas.drawRect(
                        (child.left + parent.resources.getDimensionPixelOffset(DimenRes.divider_horizontal_inset)).toFloat()
                        ,
                        (child.top - parent.resources.getDimensionPixelOffset(DimenRes.divider_height)).toFloat()
                        ,
                        (child.right - parent.resources.getDimensionPixelOffset(DimenRes.divider_horizontal_inset)).toFloat()
                        , child.top.toFloat(), paint
                    )
                }
            }
        }
    }
}
