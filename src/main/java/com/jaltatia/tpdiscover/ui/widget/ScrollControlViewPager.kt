/*
 * A ViewPager whose swiping can be turned off: with canScroll false, it neither intercepts nor
 * handles touches.
 */
package com.jaltatia.tpdiscover.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ScrollControlViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    var canScroll: Boolean = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return canScroll && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // performClick runs on every ACTION_UP, even when scrolling is off.
        if (ev?.actionMasked == MotionEvent.ACTION_UP) performClick()

        return canScroll && super.onTouchEvent(ev)
    }
}
