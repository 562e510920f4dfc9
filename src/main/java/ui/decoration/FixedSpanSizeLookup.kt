package ui.decoration

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class FixedSpanSizeLookup(context: Context, val spanSize: Int) : LinearSmoothScroller(context) {
    /**
     * Every scroll distance takes the same spanSize milliseconds.
     */
    override fun calculateTimeForScrolling(position: Int): Int {
        return spanSize
    }
}
