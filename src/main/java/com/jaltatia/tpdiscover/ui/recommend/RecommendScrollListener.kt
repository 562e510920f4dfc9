/*
 * Moves the carousel's indicator view when a scroll settles: once the list is idle it takes the
 * first visible position, reduces it modulo the adapter's display count, and sets the indicator's
 * left margin to that index times the fragment's spacing. For example, with spacing 14 px,
 * position 503 and five items, the index is 3 and the margin is 42 px.
 */
package com.jaltatia.tpdiscover.ui.recommend

import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecommendScrollListener(private val mRecyclerView: RecyclerView, private val mFragment: RecommendPrimaryClassFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        var mModelCount = 0
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val imgPos = (mRecyclerView.layoutManager as LinearLayoutManager?)!!
                    .findFirstVisibleItemPosition()
            val layoutParams: RelativeLayout.LayoutParams? =
                    mFragment.currentBinding()?.indicatorView?.layoutParams as? RelativeLayout.LayoutParams
            val adapter = mFragment.productAdapter
            // Without an adapter the margin is left unchanged, but the existing layout params are
            // still reassigned and a layout is requested.
            if (adapter != null) {
                mModelCount = adapter.getDisplayCount()
                if (layoutParams != null) {
                    layoutParams.leftMargin = mFragment.spacing * (imgPos % mModelCount)
                }
            }
            mFragment.currentBinding()?.indicatorView?.layoutParams = layoutParams
            mFragment.currentBinding()?.indicatorView?.requestLayout()
        }
    }

}
