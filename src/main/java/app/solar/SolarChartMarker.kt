package app.solar

import android.widget.TextView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight as d_2

/**
 * Each update method receives the time and value labels of its side of the marker.
 */
interface SolarChartMarker {

    fun updateLeftMarker(leftTimeTv: TextView, leftValueTv: TextView, e: Entry?, highlight: d_2?)
    fun updateRightMarker(rightTimeTv: TextView, rightValueTv: TextView, e: Entry?, highlight: d_2?)

    fun findHighlight(e1: Entry?, h: d_2?): AnotherHighlight?

}
