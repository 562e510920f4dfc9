/*
 * Spaces SIM card rows in a RecyclerView by giving each item after the first an 8 dp top offset.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.phone.screen.TPScreenUtils

class SimCardItemDecoration: RecyclerView.ItemDecoration(){
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Views without an adapter position, such as ones being removed, keep the offsets passed
        // in.
        if (position != RecyclerView.NO_POSITION) {
            // Space above every card except the first
            if (position == 0) {
                outRect.set(0, 0, 0, 0)
            } else {
                // dp2px makes the gap scale with screen density.
                outRect.set(0, TPScreenUtils.dp2px(8), 0, 0)
            }
        }
    }
}
