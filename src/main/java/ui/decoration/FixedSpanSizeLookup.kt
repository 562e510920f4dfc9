package ui.decoration

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller as n_2

class FixedSpanSizeLookup(context: Context, val spanSize: Int) : n_2(context) {
    /**
     * Every scroll distance takes the same spanSize milliseconds.
     */
    override fun calculateTimeForScrolling(position: Int): Int {
        return spanSize
    }
}
