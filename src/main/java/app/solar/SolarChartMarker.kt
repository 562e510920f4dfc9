package app.solar

import android.widget.TextView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

/**
 * Each update method receives the time and value labels of its side of the marker.
 */
interface SolarChartMarker {

    fun updateLeftMarker(leftTimeTv: TextView, leftValueTv: TextView, e: Entry?, highlight: Highlight?)
    fun updateRightMarker(rightTimeTv: TextView, rightValueTv: TextView, e: Entry?, highlight: Highlight?)

    fun findHighlight(e1: Entry?, h: Highlight?): AnotherHighlight?

}
