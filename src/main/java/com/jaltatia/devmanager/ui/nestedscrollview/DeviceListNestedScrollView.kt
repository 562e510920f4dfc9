/*
 * Lets the top content scroll away before the rvDeviceList RecyclerView scrolls. onScrollChanged
 * records the current offset, and onNestedPreScroll consumes the child's scroll while that offset
 * is below topControlHeight.
 */
package com.jaltatia.devmanager.ui.nestedscrollview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.devmanager.R

class DeviceListNestedScrollView(
    context: Context, attrs: AttributeSet
) : NestedScrollView(context, attrs) {

    private var recyclerView: RecyclerView? = null

    private var scrollY: Int = 0
    private var topControlHeight = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView = findViewById(R.id.rvDeviceList)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        recyclerView?.let {
            // Gives the list this view's measured height from the previous pass, which is zero on
            // the first pass.
            val layoutParams: LinearLayout.LayoutParams =
                it.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = measuredHeight
            it.layoutParams = layoutParams
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // Example: with topControlHeight 200, scrollY 50 and dy 30, the whole delta is consumed
        // and the offset moves to 80.
        if (scrollY < topControlHeight) {
            consumed[0] = dx
            consumed[1] = dy
            scrollBy(0, dy)
        }
        // At the top, the default nested handling also runs.
        if (scrollY <= 0) {
            super.onNestedPreScroll(target, dx, dy, consumed, type)
        }
    }

    /**
     * top_control_content 的高度
     */
    fun setTopControlHeight(topControlHeight: Int) {
        // While this stays 0, the consuming branch cannot run for non-negative offsets.
        this.topControlHeight = topControlHeight

    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // This keeps scrollY current for onNestedPreScroll.
        this.scrollY = t
    }
}
