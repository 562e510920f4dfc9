/*
 * A LinearLayout that inflates its own layout and acts as a movable, resizable rectangle with a
 * hit test for points in its parent's coordinates.
 */
package com.jaltatia.uifoundation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.jaltatia.uifoundation.R

class AreaSelectRect @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_area_select_rect, this, true)
    }

    fun isAreaContainsLocation(xTouch: Float, yTouch: Float): Boolean {
        if (visibility != View.VISIBLE) return false
        // x and y include translation and the edges are inclusive: at x = 10 and width 100,
        // touches from 10 to 110 hit.
        if (x <= xTouch && xTouch <= x + width && y <= yTouch && yTouch <= y + height) {
            return true
        }
        return false
    }

    fun updateAreaLayout(newX: Float, newY: Float, newWidth: Int, newHeight: Int) {
        if (parent == null) return
        x = newX
        y = newY
        val selfParams = layoutParams ?: return
        selfParams.width = newWidth
        selfParams.height = newHeight
        // Reassigning layoutParams requests a new layout for the size, while setting x and y moved
        // the view through translation at once.
        layoutParams = selfParams
    }
}
