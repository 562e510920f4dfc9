/*
 * Adds space above only the first RecyclerView item, pushing the list's start down by topOffset
 * pixels while every other item keeps the offsets set by the base class.
 */
package com.jaltatia.tpmsgimplmodule.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FirstItemTopOffsetDecoration(private val topOffset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // For a view that is being removed, getChildAdapterPosition returns NO_POSITION (-1), so
        // that view never gets the extra top space.
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.top = topOffset
        }
    }
}
