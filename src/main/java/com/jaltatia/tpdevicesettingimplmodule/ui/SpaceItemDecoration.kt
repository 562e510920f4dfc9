/*
 * Spaces the horizontal preset list: every item but the first gets an 8 dp gap on its left, and
 * the right offset is always zero.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.screen.TPScreenUtils

class SpaceItemDecoration: RecyclerView.ItemDecoration() {
    private val spacing = TPScreenUtils.dp2px(8)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = if (parent.getChildAdapterPosition(view) == 0) 0 else spacing
        outRect.right = 0
    }
}
