package ui.decoration

import android.content.Context
import androidx.recyclerview.widget.n_2

class FixedSpanSizeLookup(context: Context, val spanSize: Int) : n_2(context) {
    /**
     * Every position reports the same spanSize.
     */
    override fun w(position: Int): Int {
        return spanSize
    }
}
