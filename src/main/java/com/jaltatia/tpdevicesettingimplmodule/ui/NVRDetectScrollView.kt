/*
 * Reports scroll offset changes of a NestedScrollView to one listener, which each
 * setScrollViewListener call replaces.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class NVRDetectScrollView : NestedScrollView {
    private var scrollListener: ScrollViewListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The base handling runs first, then the listener gets the new and old offsets; nothing is
        // sent while no listener is set.
        super.onScrollChanged(l, t, oldl, oldt)
        if (scrollListener != null) {
            scrollListener!!.onScrolled(this, l, t, oldl, oldt)
        }
    }

    interface ScrollViewListener {
        fun onScrolled(scrollView: NVRDetectScrollView, x: Int, y: Int, oldx: Int, oldy: Int)
    }

    fun setScrollViewListener(scrollViewListener: ScrollViewListener) {
        this.scrollListener = scrollViewListener
    }
}
