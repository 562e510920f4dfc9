/*
 * Shows a popup over a highlighted bar in a bar chart. On each highlight, refreshContent asks the
 * RecordInfoProvider for the record at that bar's x value and writes the date, record count and
 * three durations into the marker layout. It also stores that x in selectedX.
 * getOffsetForDrawingAtPoint reads selectedX to centre the marker over the bar's slot, keep it
 * inside the chart's sides and hold it at a fixed height near the top. setTipsVisibility lets
 * callers hide the total section and the other-data section on their own.
 */
package com.jaltatia.tpserviceimplmodule.cloudstorage

import android.content.Context
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import cloudservice.RecordInfoProvider
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
class CloudDataStatisticsMarkerView(context: Context) :
    MarkerView(context, LayoutRes.cloud_data_statistics_marker_view) {

    /**
     * Supplies the record for each bar; while it is null, refreshContent changes no text.
     */
    var highlightInfolistener: RecordInfoProvider? = null
    /**
     * The x of the last highlighted bar. It starts at 0, so before any highlight the marker is
     * placed over the first slot; a negative value makes the default placement apply.
     */
    var selectedX = 0f

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Only bar entries update the text and selectedX; any other entry goes straight to the
        // superclass.
        if (e is BarEntry) {
            highlightInfolistener?.let {
                // If there is no provider or no record for e.x, the text views keep whatever the
                // previous highlight set, while selectedX is still updated below.
                it.getRecordInfo(e.x)?.let {
                    // The record's date is formatted with the pattern from the
                    // marker_date_format_pattern string resource.
                    val date = TPTimeUtils.getTimeStringFromUTCLong(
                        TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(context.getString(StringRes.marker_date_format_pattern)), it.date
                    )
                    findViewById<TextView>(IdRes.marker_date_tv).text = context.getString(StringRes.marker_date, date)
                    findViewById<TextView>(IdRes.marker_record_count_tv).text = context.getString(StringRes.marker_record_count, it.getTotalRecordCount())
                    findViewById<TextView>(IdRes.marker_pet_duration_tv).text =
                            TPTimeUtils.getFormatSimplifyDurationFromTimeMillis(it.petCollectionDuration)
                    findViewById<TextView>(IdRes.marker_human_duration_tv).text =
                            TPTimeUtils.getFormatSimplifyDurationFromTimeMillis(it.humanCollectionDuration)
                    findViewById<TextView>(
                        IdRes.marker_cloud_duration_tv
                    ).text = TPTimeUtils.getFormatSimplifyDurationFromTimeMillis(it.cloudRecordDuration)
                }
            }

            selectedX = e.x
        }
        super.refreshContent(e, highlight)
    }

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        getChartView()?.let { chart ->
            val defaultOffset = chart.extraTopOffset + TPScreenUtils.dp2px(5f, context)
            when {
                this.selectedX.toInt() < 0 -> {
                    // no bar selected, use the default offset
                }
                else -> {
                    val offsetLeft = chart.viewPortHandler.offsetLeft()
                    // Example: offsetLeft 20, chart width 1000, label count 7, selectedX 2 gives 20 + (960
                    // / 7) * 2.5 ≈ 362.9.
                    var left =
                        offsetLeft + ((chart.width - 2 * offsetLeft) / chart.xAxis.labelCount
                        .toFloat()) * (this.selectedX + 0.5f)
                    // keep the marker inside the chart horizontally
                    when {
                        // If half the marker would cross the left edge, it is pinned at x 0.
                        this.width * 0.5f > left -> {
                            left = 0f
                        }
                        // The same test against the right edge pins the marker flush with the
                        // chart's right side.
                        this.width * 0.5f > chart.width - left -> {
                            left = chart.width.toFloat() - this.width
                        }
                        else -> {
                            left -= this.width * 0.5f
                        }
                    }
                    // The offset is relative to the drawing point, so subtracting posX and posY
                    // makes the marker land at left and defaultOffset in chart coordinates.
                    return MPPointF(left - posX, defaultOffset - posY)
                }
            }
        }
        // Reached when there is no chart view or selectedX is negative.
        return super.getOffsetForDrawingAtPoint(posX, posY)
    }

    /**
     * GONE removes a section from layout entirely, so a hidden section takes no space in the
     * marker.
     */
    fun setTipsVisibility(showTotal: Boolean, showOtherData: Boolean) {
        (if (showTotal) View.VISIBLE else View.GONE).let {
            TPViewUtils.setVisibility(it, findViewById<View>(IdRes.marker_total_layout))
        }
        (if (showOtherData) View.VISIBLE else View.GONE).let {
            TPViewUtils.setVisibility(it, findViewById<View>(IdRes.marker_other_data_layout))
        }
    }
}
