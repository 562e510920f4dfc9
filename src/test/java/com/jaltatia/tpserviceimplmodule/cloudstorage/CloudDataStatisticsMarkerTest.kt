/*
 * Checks CloudDataStatisticsMarkerView on a 1400 x 600 combined chart with seven x labels. The
 * marker asks its RecordInfoProvider about the highlighted x, shows that day's record count and is
 * offset so that it sits centred over the chosen column. A highlight on a line entry changes
 * neither the text nor the position.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage

import android.view.View
import android.widget.TextView
import cloudservice.RecordInfoProvider
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpserviceimplmodule.bean.CloudServiceRecordInfoBean
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The cloud statistics chart's marker: the chosen day's records, placed over that day's column. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class CloudDataStatisticsMarkerTest {

    @Test
    fun chosenBarShowsItsDayAndSitsOverItsColumnWhileALinePointChangesNothing() {
        val app = RuntimeEnvironment.getApplication()
        val chart = CombinedChart(app)
        chart.xAxis.setLabelCount(7)
        chart.measure(View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 1400, 600)
        val marker = CloudDataStatisticsMarkerView(app)
        // The provider answers with a count of x + 1, so the bar at x 2 shows 3.
        marker.highlightInfolistener = RecordInfoProvider { x ->
            CloudServiceRecordInfoBean(date = 0L, cloudRecordCount = x.toInt() + 1)
        }
        marker.setChartView(chart)
        val count = marker.findViewById<TextView>(R.id.marker_record_count_tv)

        // A bar entry at x 2, highlighted on data set 0.
        marker.refreshContent(BarEntry(2f, 1.5f), Highlight(2f, 1.5f, 0))
        assertEquals(app.getString(R.string.marker_record_count, 3), count.text.toString())
        // Expected x: the chart width less both side offsets, split into 7 columns, to the centre
        // of column 2 (2.5 columns in), less half the marker width; the offset is relative to the
        // point given, hence adding 100.
        val left = chart.viewPortHandler.offsetLeft()
        val column = left + (1400 - 2 * left) / 7f * 2.5f - marker.width * 0.5f
        assertEquals(column, 100f + marker.getOffsetForDrawingAtPoint(100f, 50f).x, 0.01f)

        // A line entry at x 5 on data set 1 leaves the count at 3 and the position unchanged, so
        // only a bar moves the marker.
        marker.refreshContent(Entry(5f, 9f), Highlight(5f, 9f, 1))
        assertEquals(app.getString(R.string.marker_record_count, 3), count.text.toString())
        assertEquals(column, 100f + marker.getOffsetForDrawingAtPoint(100f, 50f).x, 0.01f)
    }
}
