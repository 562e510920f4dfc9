package com.jaltatia.tplibcomm.ui.view.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class ScrollControlViewPager(context: Context, attrs: AttributeSet?) :
    ViewPager(context, attrs) {

    private var canScroll = true

    /**
     * Touch events are only handled while scrolling is enabled.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When scrolling is disabled, super is never called, so the pager never intercepts and
        // child views keep the touch stream.
        return canScroll && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // This runs once per gesture, when the finger is lifted.
        if (ev?.actionMasked == MotionEvent.ACTION_UP) performClick()
        // Returning false when disabled leaves the event unconsumed, so it goes back to the
        // parent.
        return canScroll && super.onTouchEvent(ev)
    }

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

}
