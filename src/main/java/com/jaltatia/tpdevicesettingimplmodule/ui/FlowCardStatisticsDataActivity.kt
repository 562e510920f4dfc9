/*
 * Shows two bar charts: a seven-day chart handled as mode 0 and a six-month chart handled as mode
 * 1. For each chart the view model, keyed by that mode, supplies the bar entries, axis ranges,
 * labels, averages and marker dates. Pull-to-refresh, which is also triggered automatically on
 * start, reloads through the view model. The result comes back through the observed state, and a
 * state flagged updateChart rebuilds both charts from the data sets created in initData2. Each
 * rebuild refills a data set, selects its first bar and redraws the dashed average line. A
 * selection listener per chart stores the user's chosen bar, so tapping empty space re-applies it
 * instead of clearing it.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis.AxisDependency
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.BarChartMarkerView
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.CommonRefreshHeader
import com.jaltatia.uifoundation.view.TitleBar
import databinding.FlowCardStatisticsBinding
import devicesetting.R
import app.utils.AppRecoveryUtils
import devicesetting.viewmodel.FlowCardStatisticsViewModel
import devicesetting.viewmodel.FlowCardUiState

class FlowCardStatisticsDataActivity : BaseVMActivity<FlowCardStatisticsViewModel, FlowCardStatisticsBinding>(false) {

    /**
     * Created once in initData2 and refilled in place by updateLimitLines; every chart update
     * wraps the same set in a new BarData.
     */
    private var sevenDayDataSet: BarDataSet? = null
    private var sixMonthDataSet: BarDataSet? = null

    /**
     * Per-chart selection: reset to the first bar on each reload, overwritten when the user picks
     * a bar, and re-applied when a tap selects nothing.
     */
    private var sevenDayHighlight: Highlight? = null
    private var sixMonthHighlight: Highlight? = null

    /**
     * Dashed line at the latest average; if the average LiveData is still null at an update, the
     * previous line (or none) stays.
     */
    private var sevenDayLimitLine: LimitLine? = null
    private var sixMonthLimitLine: LimitLine? = null

    /**
     * True when AppRecoveryUtils took over creation; onCreate then skips super and onDestroy hands
     * the flag back.
     */
    private var isRecovering = false


    override fun createBinding(): FlowCardStatisticsBinding {
        return FlowCardStatisticsBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): FlowCardStatisticsViewModel {
        return ViewModelProvider(this).get(FlowCardStatisticsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles this instance, super.onCreate is never called, so nothing it sets
        // up can be assumed for it.
        isRecovering = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRecovering) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The recovery helper decides from the flag whether super.onDestroy is skipped, pairing
        // with the skipped super.onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, isRecovering)) return
        super.onDestroy()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        binding.refreshLayout.setRefreshHeader(CommonRefreshHeader(this))
        // Both manual pulls and the autoRefresh below go through loadDailyFlow; the header is
        // closed later in stateChange.
        binding.refreshLayout.setOnRefreshListener { viewModel.loadDailyFlow() }
        binding.refreshLayout.autoRefresh()
        //7日趋势图表
        val sevenDayBarChart = binding.flowCardRecentlySevenDayBarChart
        // Reserves extra room above the plot area; the six-month chart uses the same 86 value.
        sevenDayBarChart.setExtraTopOffset(86F)
        // While a finger is down, the parent container is told not to intercept, so horizontal
        // drags on the chart are not taken over by the page; up or cancel releases it. Returning
        // false leaves the event to the chart's own handling.
        sevenDayBarChart.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> binding.chartContainer.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL ->
                    binding.chartContainer.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        // Mode 0 here and 1 below picks which view model series drives the axis, labels, selection
        // storage and marker text.
        initChartXAxis(sevenDayBarChart, 0)
        sevenDayBarChart.setOnChartValueSelectedListener(FlowCardChartSelectionListener(sevenDayBarChart, 0, this))
        setMarkerView(sevenDayBarChart, 0)
        //6个月趋势图表
        val sixMonthBarChart = binding.flowCardRecentlySixMonthBarChart
        sixMonthBarChart.setExtraTopOffset(86F)
        sixMonthBarChart.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> binding.chartContainer.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL ->
                    binding.chartContainer.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        initChartXAxis(sixMonthBarChart, 1)
        sixMonthBarChart.setOnChartValueSelectedListener(FlowCardChartSelectionListener(sixMonthBarChart, 1, this))
        setMarkerView(sixMonthBarChart, 1)
    }

    // Configures both axes, interaction and decoration of a bar chart
    private fun initChartXAxis(chart: BarChart, mode: Int) {
        val xAxis = chart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        // The 0.45 padding on each side matches half of the 0.9 bar width set in updateChart, so a
        // bar at x = 0 spans -0.45 to 0.45 and the outer bars are not clipped.
        xAxis.setAxisMinimum(-0.45f)
        xAxis.setAxisMaximum(viewModel.getAxisSpacing(mode) + 0.45f)
        xAxis.setGranularity(viewModel.getBarWidth())
        xAxis.setLabelCount(viewModel.getLabelCount(mode), false)
        xAxis.setGranularityEnabled(true)
        xAxis.setLabelRotationAngle(0f)
        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return viewModel.getXAxisLabel(value, mode)
            }
        })
        chart.axisLeft.setEnabled(false)
        val rightAxis = chart.getAxis(AxisDependency.RIGHT)
        rightAxis.setDrawGridLines(true)
        rightAxis.setGranularityEnabled(true)
        // The right axis steps by the mode's average and starts at 0; with force = false, up to 7
        // labels are drawn, possibly fewer.
        rightAxis.setGranularity(viewModel.computeAverage(mode))
        rightAxis.setAxisMinimum(0f)
        rightAxis.setAxisMaximum(viewModel.computeAxisMax(mode))
        rightAxis.setLabelCount(7, false)
        rightAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Seven-day labels are truncated to whole numbers (1.9 shows "1"), six-month
                // labels keep two decimals (1.5 shows "1.50").
                return if (mode == 0) {
                    value.toInt().toString()
                } else {
                    String.format("%.2f", value)
                }
            }
        })
        rightAxis.setDrawZeroLine(true)
        chart.setFitBars(true)
        chart.setScaleYEnabled(false)
        chart.setDragEnabled(true)
        chart.setScaleXEnabled(false)
        chart.setPinchZoom(false)
        chart.setDoubleTapToZoomEnabled(false)
        // Empty text keeps a chart blank instead of showing a placeholder before its first data
        // arrives.
        chart.setNoDataText("")
        chart.setDrawBorders(true)
        chart.setBorderColor(ContextCompat.getColor(this, R.color.chart_border))
        chart.setBorderWidth(0.5f)
        chart.legend.setEnabled(false)
        val description = Description()
        description.setEnabled(false)
        chart.setDescription(description)
    }

    private fun setMarkerView(chart: BarChart, mode: Int) {
        chart.setMarker(BarChartMarkerView(this, chart, object : BarChartMarkerView.MarkerContentCallback {
            override fun onRefreshContent(
                titleTv: TextView,
                timeTv: TextView,
                valueTv: TextView,
                unitTv: TextView,
                entry: Entry?,
                highlight: Highlight?
            ) {
                titleTv.text = getString(R.string.flow_card_chart_marker_title)
                valueTv.text = entry?.y?.toString()
                if (mode == 0) {
                    valueTv.text = String.format("%.1f", entry?.y ?: 0)
                    unitTv.text = getText(R.string.flow_card_seven_day_unit)
                } else {
                    valueTv.text = String.format("%.2f", entry?.y ?: 0)
                    unitTv.text = getText(R.string.flow_card_six_month_unit)
                }
                // With no entry the date is looked up for x = 0.
                timeTv.text = viewModel.getDateLabel(mode, entry?.x ?: 0f)
            }
        }))
    }

    private fun createLimitLine( value: Float): LimitLine {
        // Empty label, so only the line is drawn: dashes 5 long with gaps of 5, starting at phase
        // 0.
        return LimitLine(value, "").apply {
            lineColor = getColor(R.color.flow_card_limit_line)
            lineWidth = 1f
            enableDashedLine(5f, 5f, 0f)
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing device id becomes an empty string and a missing channel id becomes -1; both
        // are passed on unchanged.
        viewModel.setDeviceId(intent.getStringExtra(EXTRA_DEVICE_ID) ?: "")
        viewModel.setMode(intent.getIntExtra(EXTRA_PARAMS_CHANNEL_ID, -1))
        viewModel.updateFlowData(0, emptyList())
        viewModel.updateFlowData(1, emptyList())
        // Built after both updateFlowData calls, so each set starts from whatever buildBarEntries
        // returns for that state.
        sevenDayDataSet = BarDataSet(viewModel.buildBarEntries(0), "")
        sixMonthDataSet = BarDataSet(viewModel.buildBarEntries(1), "")
        viewModel.styleChart(sevenDayDataSet)
        viewModel.styleChart(sixMonthDataSet)
    }


    override fun observeViewModel() {
        super.observeViewModel()
        // The average observers only fill the summary texts; updateLimitLines reads the same
        // LiveData values when a chart is rebuilt.
        viewModel.state.observe(this) { state -> stateChange(state) }
        viewModel._dailyAverage.observe(this) { avgMb ->
            binding.sevenDayTotalText.text = getString(R.string.flow_card_seven_day_summary, avgMb)
        }
        viewModel._monthlyAverage.observe(this) { avgMb ->
            binding.sixMonthTotalText.text = getString(R.string.flow_card_six_month_summary, avgMb)
        }
    }

    private fun stateChange(state: FlowCardUiState) {
        // The header is closed as soon as the state is no longer refreshing, independent of
        // whether the charts are redrawn.
        if (!state.refreshing) binding.refreshLayout.finishRefresh()
        if (state.updateChart) {
            updateChart(binding.flowCardRecentlySevenDayBarChart, 0)
            updateChart(binding.flowCardRecentlySixMonthBarChart, 1)
        }
    }

    private fun updateLimitLines(mode:Int){
        if (mode == 0){
            sevenDayDataSet?.apply {
                // Entries are replaced in place, then the default selection is the first entry:
                // for bars at x = 0..6 the highlight becomes x = 0 with its y. An empty set gives
                // a null highlight, which clears the selection.
                values = viewModel.buildBarEntries(mode)
                sevenDayHighlight = if (entryCount > 0) {
                    val first = getEntryForIndex(0) as BarEntry
                    Highlight(first.x, first.y, 0)
                } else null
            }
            viewModel._dailyAverage.value?.let {
                sevenDayLimitLine = createLimitLine(it)
            }
        }else{
            sixMonthDataSet?.apply {
                values = viewModel.buildBarEntries(mode)
                sixMonthHighlight = if (entryCount > 0) {
                    val first = getEntryForIndex(0) as BarEntry
                    Highlight(first.x, first.y, 0)
                } else null
            }
            viewModel._monthlyAverage.value?.let {
                sixMonthLimitLine = createLimitLine(it)
            }
        }
    }


    private fun updateChart(barChart: BarChart,mode: Int) {
        updateLimitLines(mode)
        if (mode == 0) {
            // The highlight is applied after the new data, and old limit lines are removed first
            // so repeated updates do not stack lines.
            barChart.data = BarData(sevenDayDataSet)
            barChart.highlightValue(sevenDayHighlight)
            barChart.axisRight.removeAllLimitLines()
            if (sevenDayLimitLine != null) {
                barChart.axisRight.addLimitLine(sevenDayLimitLine)
            }
        } else {
            barChart.data = BarData(sixMonthDataSet)
            barChart.highlightValue(sixMonthHighlight)
            barChart.axisRight.removeAllLimitLines()
            if (sixMonthLimitLine!=null){
                barChart.axisRight.addLimitLine(sixMonthLimitLine)
            }
        }
        (barChart.data as BarData).barWidth = 0.9f
        barChart.getAxis(AxisDependency.RIGHT).axisMaximum = viewModel.computeAxisMax(mode)
        barChart.setFitBars(true)
        barChart.notifyDataSetChanged()
        barChart.invalidate()
    }

    private fun initTitleBar() {
        val tb: TitleBar = binding.titleBar
        tb.updateCenterText(getString(R.string.flow_card_statistics_title))
        tb.updateLeftImage {
            finish()
        }
        // The right title icon opens a dialog with one button that only dismisses it.
        tb.updateRightImage(R.drawable.title_bar_tips_icon) {
            TipsDialog.newInstance(
                getString(R.string.flow_card_statistics_tips_title),
                getString(R.string.flow_card_statistics_tips_content), false, false
            )
                .addButton(2, getString(R.string.tips_dialog_button_text), R.color.tips_dialog_button)
                .setOnClickListener { _, dialog -> dialog.dismiss() }
                .show(supportFragmentManager, TAG)
        }
    }

    /**
     * One listener per chart; its mode decides which of the activity's highlight fields it reads
     * and writes.
     */
    private class FlowCardChartSelectionListener(
        private val chart: BarChart,
        private val mode: Int,
        private val activity: FlowCardStatisticsDataActivity
    ) : OnChartValueSelectedListener {

        override fun onValueSelected(e: Entry, h: Highlight) {
            chart.highlightValue(h)
            if (mode == 0) {
                activity.sevenDayHighlight = h
            } else {
                activity.sixMonthHighlight = h
            }
        }

        /**
         * Re-applies the stored highlight, so a tap that selects nothing keeps the last chosen bar
         * shown.
         */
        override fun onNothingSelected() {
            if (mode == 0) {
                chart.highlightValue(activity.sevenDayHighlight)
            } else {
                chart.highlightValue(activity.sixMonthHighlight)
            }
        }
    }

    companion object {
        private val TAG = FlowCardStatisticsDataActivity::class.java.simpleName
        private const val EXTRA_DEVICE_ID = "extra_device_id"
        /**
         * The channel key is public while the device key is private; launch writes both.
         */
        const val EXTRA_PARAMS_CHANNEL_ID = "extra_channel_id"

        /**
         * Starts the screen with both extras set; devID becomes the view model's device id and
         * channelID its mode.
         */
        fun launch(activity: Activity, devID: String, channelID: Int) {
            activity.startActivity(
                Intent(activity, FlowCardStatisticsDataActivity::class.java).apply {
                    putExtra(EXTRA_DEVICE_ID, devID)
                    putExtra(EXTRA_PARAMS_CHANNEL_ID, channelID)
                }
            )
        }
    }

}
