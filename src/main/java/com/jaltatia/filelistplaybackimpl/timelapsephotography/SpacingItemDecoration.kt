/*
 * Gives each RecyclerView item the same pixel spacing on its left, right and bottom edges, and
 * none on top.
 */
package com.jaltatia.filelistplaybackimpl.timelapsephotography

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 设置Rv间距
 */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Left, top, right and bottom, in that order.
        outRect.set(spacing, 0, spacing, spacing)
    }
}
