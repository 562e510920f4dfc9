/*
 * A ViewPager that stops taking touch events from its children while intercept is true. It also
 * returns false instead of throwing when the base interception throws IllegalArgumentException.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class InterceptViewPager(
    context: Context,
    attrs: AttributeSet?
) : ViewPager(context, attrs) {

    var intercept = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            !this.intercept && super.onInterceptTouchEvent(ev)
        } catch (ignored: IllegalArgumentException) {
            false
        }
    }
}
