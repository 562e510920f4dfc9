/*
 * Gives each grid item half the spacing on its left and right and the full spacing below; a
 * spacing of 8 px yields offsets 4, 0, 4, 8.
 */
package com.jaltatia.filelistplaybackimpl.dalrania

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.set(spacing/2, 0, spacing/2, spacing)
    }
}
