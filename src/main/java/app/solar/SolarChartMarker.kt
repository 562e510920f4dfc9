package app.solar

import android.widget.TextView
import com.github.mikephil.charting.data.Entry
import e4.d_2

/**
 * Each update method receives both labels, so either label can be set from the selected entry.
 */
interface SolarChartMarker {

    fun updateFirstLabel(firstLabel: TextView, secondLabel: TextView, entry: Entry, highlight: d_2)
    fun updateSecondLabel(firstLabel: TextView, secondLabel: TextView, entry: Entry, highlight: d_2)

    fun createHighlight(entry: Entry, highlight: d_2): AnotherHighlight

}
