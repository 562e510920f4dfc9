/*
 * Sets up a horizontal, non-reversed LinearLayoutManager. Its smoothScrollToPosition gives the
 * target to a FixedSpanSizeLookup built from the context and spanSize, then starts that object as
 * the smooth scroller.
 */
package com.jaltatia.tpdiscover.ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.decoration.FixedSpanSizeLookup

class DurationLayoutManager @JvmOverloads constructor(
    private val context: Context,
    spanSize: Int = 1000,
    orientation: Int = RecyclerView.HORIZONTAL
) : LinearLayoutManager(context, orientation, false) {

    private val helper: FixedSpanSizeLookup by lazy(LazyThreadSafetyMode.NONE) {
        FixedSpanSizeLookup(context, spanSize)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // The target is set before the scroll starts; recyclerView and state are not used.
        helper.targetPosition = position
        startSmoothScroll(helper)
    }

}
