/*
 * Displays statistics from SolarControllerStatisticViewModel as a top bar chart, an optional
 * bottom bar chart and a line chart with two series, and lets the user pick a day or a year and
 * month. initData reads the device, channel and slot IDs from the host activity and builds the
 * four data sets. initView configures the charts, hooks pull-to-refresh to requestStatistics and
 * builds the date picker. startObserve reacts to view model state: it ends the refresh, refills
 * the data sets in place, redraws the charts and updates the controls. The data sets and
 * highlights are fields shared between setup, refresh and the selection listeners, so a selection
 * can be put back after a redraw.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.binding5.ChartPageBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.solar.AnotherHighlight
import app.solar.SolarChartMarker
import app.solar.SolarControllerStatisticViewModel
import app.toast.TimeSelectDialog
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.jaltatia.datepicker.AbstractDayMessageHandler
import com.jaltatia.datepicker.TPDatePickerDialog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.uifoundation.view.CommonRefreshHeader
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import java.util.Calendar

/**
 * Hosts the statistics charts and listens to the day picker (date set and month scrolling) and to
 * the title buttons of the year and month wheel dialog; every chosen date is passed to the view
 * model.
 */
class SolarControllerStatisticsDataFragment : BaseVMFragment<SolarControllerStatisticViewModel, ChartPageBinding>(true),
    TPDatePickerDialog.OnDateSetListener,
    TPDatePickerDialog.OnMonthRecycleViewScrollListener,
    TPMultiWheelDialog.OnTitleClickListener {

    companion object {
        val TAG: String = SolarControllerStatisticsDataFragment::class.java.simpleName
    }

    /**
     * Set in initData only when the host is a BatteryStatisticsDetailsActivity; while it is null,
     * the refresh header, chart markers and border colours are skipped.
     */
    private var activity: BatteryStatisticsDetailsActivity? = null
    /**
     * Data set for the top bar chart (type code 0); created in initData and later refilled in
     * place by updateBarHighlight, so the chart keeps the same object.
     */
    private var barPercentageData: BarDataSet? = null
    /**
     * Data set for the bottom bar chart (type code 3); it is only drawn when the view model
     * reports battery temperature support.
     */
    private var temperatureData: BarDataSet? = null
    /**
     * Starts as an empty placeholder so it is never null before initData replaces it; it holds
     * type code 2 and is the second series of the line chart.
     */
    private var percentageLineData = LineDataSet(ArrayList<Entry>(), "")
    /**
     * Holds type code 1; it is always the first series of the line chart, so its highlight is the
     * only one stored.
     */
    private var powerLineData = LineDataSet(ArrayList<Entry>(), "")
    /**
     * Last highlight of each chart; the selection listeners write these, every data refresh resets
     * them to the first entry, and they are applied again after new data is set.
     */
    private var barPercentageHighlight: Highlight? = null
    private var barTemperatureHighlight: Highlight? = null
    private var powerLineHighlight: Highlight? = null
    private var datePickerDialog: TPDatePickerDialog? = null
    private var bottomDialog: TimeSelectDialog? = null

    /**
     * Tells the date picker how to colour days: read days use 0, unread days use the unreadMessage
     * colour, and a day's state is 2 when the view model puts it inside the statistics range and 0
     * otherwise.
     */
    private val dayMessageHandler = object : AbstractDayMessageHandler() {
        override fun msgDefineColorWithReadMessage(): Int {
            return 0
        }

        override fun msgDefineColorWithUnreadMessage(): Int {
            // requireContext throws when the fragment is detached, so this colour can only be read
            // while the fragment is attached.
            return ContextCompat.getColor(this@SolarControllerStatisticsDataFragment.requireContext(), ColorRes.unreadMessage)
        }

        override fun msgGetMessageDateState(y: Int, m: Int, d: Int): Int {
            return if (viewModel.isInStatsRange(y, m, d)) 2 else 0
        }

    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): ChartPageBinding {
        return ChartPageBinding.inflate(inflater, container, false)
    }

    override fun initVM(): SolarControllerStatisticViewModel {
        // Scoped to this fragment, so the view model lives as long as the fragment and is not
        // shared with the activity.
        return ViewModelProvider(this).get(SolarControllerStatisticViewModel::class.java)
    }

    override fun initData(savedInstanceState: Bundle?) {
        activity = getActivity() as? BatteryStatisticsDetailsActivity

        // If the host is some other activity, no IDs are set and the view model keeps its current
        // values.
        activity?.let { act ->
            viewModel.setDeviceId(act.getSettingDeviceId())
            viewModel.setChannelId(act.getChannelId())
            viewModel.setSlotId(act.getListType())
        }

        // The type codes tie each data set to the view model: 0 for the top bars, 3 for the bottom
        // bars, 1 for the power line and 2 for the percentage line. The same codes later choose
        // the styling, axis ranges and date formatting.
        barPercentageData = BarDataSet(viewModel.buildBarEntries(0), "")
        temperatureData = BarDataSet(viewModel.buildBarEntries(3), "")
        powerLineData = LineDataSet(viewModel.buildLineEntries(1), "")
        percentageLineData = LineDataSet(viewModel.buildLineEntries(2), "")

        barPercentageData?.let { viewModel.styleBarDataSet(it, 0) }
        temperatureData?.let { viewModel.styleBarDataSet(it, 3) }
        viewModel.styleLineDataSet(powerLineData, 1)
        viewModel.styleLineDataSet(percentageLineData, 2)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Returns without setting anything up when there is no binding.
        val binding = this.binding ?: return

        binding.setViewModel(viewModel)

        activity?.let { activity -> binding.refreshLayout.setRefreshHeader(CommonRefreshHeader(activity)) }
        // Pull-to-refresh asks for fresh statistics, and autoRefresh starts the first request
        // right away; the request state observer calls finishRefresh to end it.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.requestStatistics()
        }
        binding.refreshLayout.autoRefresh()

        // Once the content is scrolled, the empty container is raised by 8 dp of elevation, so it
        // draws above the scrolled content; at the top it drops back to 0.
        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            activity?.let { act ->
                if (scrollY > 0) {
                    TPViewUtils.setTranslationZ(binding.emptyContainer, 1.0f * TPScreenUtils.dp2px(8, act))
                } else {
                    TPViewUtils.setTranslationZ(binding.emptyContainer, 0.0f)
                }
            }
        })

        val topChart = binding.topChart
        setupBarChart(topChart, 0)

        // The bottom chart is only configured, and the filter block only shown, with temperature
        // support; without it the bottom chart is never given data, here or in startObserve.
        if (viewModel.supportsBatteryTemperature()) {
            TPViewUtils.setVisibility(View.VISIBLE, binding.filterBlock)
            val bottomChart = binding.bottomChart
            setupBarChart(bottomChart, 3)
        }

        setupLineChart()

        // Low-power-2 mode swaps the date text for a hint and hides the header and title. Without
        // input watt support it also hides the summary, line chart, footer and divider, and
        // updateLineChartData then plots only the power series.
        if (viewModel.isSupportLowPower2()) {
            binding.dateText.setText(getString(StringRes.lowPowerHint))
            binding.headerBlock.visibility = View.GONE
            binding.titleView.visibility = View.GONE
            if (!viewModel.supportsInputWatt()) {
                binding.dateText.visibility = View.GONE
                binding.summaryBlock.visibility = View.GONE
                binding.lineChart.visibility = View.GONE
                binding.footerBlock.visibility = View.GONE
                binding.divider.visibility = View.GONE
            }
            if (viewModel.isDisplayByCell()) {
                TPViewUtils.setText(binding.minLabel, getString(StringRes.minLabelText))
                TPViewUtils.setText(binding.maxLabel, getString(StringRes.maxLabelText))
            }

        }

        // A new picker is built each time the view is created, with this fragment handling date
        // selection and month scrolling and dayMessageHandler colouring the days.
        datePickerDialog = TPDatePickerDialog.DatePickerAttrsBuilder()
            .setOnDateSetListener(this)
            .setMonthRecycleViewScrollListener((this))
            .setDayMessageHandler(dayMessageHandler).build()

        // Selectable days run from one year before the current GMT-adjusted calendar up to it; the
        // !! throws if TPTimeUtils returns null.
        datePickerDialog?.setMaxDate(TPTimeUtils.getCalendarInGMTByTimeZone())
        val minDate: Calendar = TPTimeUtils.getCalendarInGMTByTimeZone()!!
        minDate[Calendar.YEAR] = minDate[Calendar.YEAR] - 1
        datePickerDialog?.setMinDate(minDate)

        var activity = getActivity() as? BatteryStatisticsDetailsActivity
        // The activity shows the picker; nothing is shown if the host is another activity.
        activity?.let { act -> datePickerDialog?.let { act.showDatePicker(it) } }
        // Any tab click clears the loading flag in the view model.
        activity?.setTabClickListener {
            viewModel.setLoading(false)
        }
    }

    /**
     * Uses the same range check as dayMessageHandler, so only days coloured as inside the
     * statistics range can be chosen.
     */
    override fun isAllowDateSet(y: Int, m: Int, d: Int): Boolean {
        return viewModel.isInStatsRange(y, m, d)
    }

    /**
     * The calendar parameter carries the year; month and day go to the view model as the picker
     * supplies them.
     */
    override fun onDateSet(dialog: TPDatePickerDialog?, calendar: Int, month: Int, day: Int) {
        viewModel.setSelectedDate(calendar, month, day)
        viewModel.setLoading(false)
    }

    /**
     * Clears the dialog references so they do not outlive the view; initView builds a new picker
     * next time.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bottomDialog = null
        datePickerDialog = null
    }

    /**
     * Required by the month scroll interface; both scroll callbacks do nothing.
     */
    override fun onScrollStop(year: Int, month: Int) {}

    override fun onScrolling(year: Int, month: Int) {}

    override fun startObserve() {
        super.startObserve()

        // Ends the pull-to-refresh once the state is no longer refreshing. When updateChart is
        // set, every chart is refilled from the view model, and the bottom chart only under the
        // same temperature check used when it was set up.
        viewModel.getRequestState().observe(getViewLifecycleOwner()) {
            if (!it.setRefreshing) {
                val binding = this.binding
                binding?.let {
                    it.refreshLayout?.finishRefresh()
                }
            }
            if (it.updateChart) {
                val binding = this.binding
                binding?.let {
                    updateLineChartData(binding.lineChart)
                    updateBarChartData(binding.topChart, 0)
                    if (viewModel.supportsBatteryTemperature()) {
                        updateBarChartData(binding.bottomChart, 3)
                    }
                }
            }
        }

        // Day or month mode is shown by selection state: exportButton is selected in day mode and
        // retryButton otherwise.
        viewModel.dayMode.observe(getViewLifecycleOwner()) { isDayMode ->
            val binding = this.binding
            binding?.let {
                binding.exportButton?.isSelected = isDayMode
                binding.retryButton?.isSelected = !isDayMode
            }
        }

        // canGoNext enables retryIcon and canGoPrevious enables exportIcon; the views are used
        // under these names as they stand.
        viewModel.canGoNext.observe(getViewLifecycleOwner()) { enabled ->
            val binding = this.binding
            binding?.let {
                binding.retryIcon?.isEnabled = enabled
            }
        }

        viewModel.canGoPrevious.observe(getViewLifecycleOwner()) { enabled ->
            val binding = this.binding
            binding?.let {
                binding.exportIcon?.isEnabled = enabled
            }
        }

        // On every change, the picker moves to the selected calendar and the activity overlay is
        // shown or hidden to match the flag.
        viewModel.dayLoading.observe(getViewLifecycleOwner()) { loading ->
            (datePickerDialog)?.setCalendar(viewModel.getSelectedCalendar())

            var act = getActivity() as? BatteryStatisticsDetailsActivity
            act?.let {
                act.toggleOverlay(loading)
            }
        }

        // Only true values act: any open dialog is dismissed first so just one stays on screen.
        // The new one is built by the view model with this fragment as its title-click listener,
        // so onConfirmClicked gets the chosen labels.
        viewModel.monthLoading.observe(getViewLifecycleOwner()) { show ->
            if (show) {
                bottomDialog?.dismiss()
                val context = requireContext()
                val builder = viewModel.createDatePicker(context, this)
                bottomDialog = builder.build()
                bottomDialog?.showFromBottom()
            }
        }
    }

    private fun setupLineChart() {
        val binding = this.binding ?: return
        // Adds 86 of extra space above the plot area; the bar charts use the same value.
        binding.lineChart.extraTopOffset = 86f
        // While a finger is down, the scroll view is told not to intercept touches, so drags pan
        // the chart instead of scrolling the page; up or cancel releases this.
        binding.lineChart.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.scrollView.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.scrollView.requestDisallowInterceptTouchEvent(false)
                }
            }
            false // Ensure chart also handles touch events
        }
        configureLineChart(binding.lineChart, 1)
        binding.lineChart.setOnChartValueSelectedListener(LineValueSelectedListener(binding, this))

        // The marker is only created when the host activity is known; otherwise null is set below
        // and no marker is drawn.
        val markerView = activity?.let { act ->
            SolarControllerBatteryLineChartMarkerView(act, binding.lineChart, viewModel.isSupportLowPower2(), object : SolarChartMarker {
                // The left side always shows a power value. If the touched point is a percentage
                // entry, the power entry at the same index is used instead: touching percentage
                // entry 4 shows power entry 4's y to one decimal. If that index is past the end of
                // the power series, the text is left unchanged. The date uses type code 1 for a
                // touched power point and 2 otherwise.
                override fun updateLeftMarker(
                    leftTimeTv: TextView,
                    leftValueTv: TextView,
                    e: Entry?,
                    highlight: Highlight?
                ) {
                    val inPowerLine = powerLineData.contains(e)
                    val dataIndex = if (inPowerLine) 1 else 2
                    var entry = e
                    if (!inPowerLine) {
                        val yIndex = percentageLineData.getEntryIndex(e)
                        if (yIndex >= powerLineData.values.size) {
                            return
                        }
                        entry = powerLineData.getEntryForIndex(yIndex)
                    }
                    // String.format uses the default locale, so the decimal separator follows the
                    // device settings.
                    val batString = String.format("%.1f", entry?.y)
                    leftValueTv.text = batString
                    leftTimeTv.text = viewModel.formatDateForEntry(dataIndex, entry?.x ?: 0f)
                }

                // Pairs the touched point with the entry at the same index in the other series, so
                // the marker can show both. It returns a highlight for that partner, placed in
                // pixels on the right axis, with the colour resource of the partner's series.
                override fun findHighlight(
                    e1: Entry?,
                    h: Highlight?
                ): AnotherHighlight {
                    val data = binding.lineChart.data
                    val dataIndex: Int
                    val color: Int
                    val e: Entry
                    // Highlight the matching point of the other data set
                    if (powerLineData.contains(e1)) {
                        dataIndex = data.getIndexOfDataSet(percentageLineData)
                        color = ColorRes.batteryColor
                        e = percentageLineData.getEntryForIndex(powerLineData.getEntryIndex(e1))
                    } else {
                        dataIndex = data.getIndexOfDataSet(powerLineData)
                        color = ColorRes.powerColor
                        e = powerLineData.getEntryForIndex(percentageLineData.getEntryIndex(e1))
                    }
                    val pix = binding.lineChart.getPosition(e, binding.lineChart.axisRight.axisDependency)
                    val highlight = Highlight(e.x, e.y, pix.x, pix.y, dataIndex, binding.lineChart.axisRight.axisDependency)
                    return AnotherHighlight(highlight, color)
                }

                // Mirror of updateLeftMarker: the right side always shows a percentage value,
                // taken from the same index when a power point was touched, and is left unchanged
                // if the percentage series is shorter.
                override fun updateRightMarker(
                    rightTimeTv: TextView,
                    rightValueTv: TextView,
                    e: Entry?,
                    highlight: Highlight?
                ) {
                    val dataIndex = if (percentageLineData.contains(e)) 2 else 1
                    var entry = e
                    if (!percentageLineData.contains(e)) {
                        val yIndex = powerLineData.getEntryIndex(e)
                        if (yIndex >= percentageLineData.values.size) {
                            return
                        }
                        entry = percentageLineData.getEntryForIndex(yIndex)
                    }
                    val batString = String.format("%.1f", entry?.y)
                    rightValueTv.text = batString
                    rightTimeTv.text = viewModel.formatDateForEntry(dataIndex, entry?.x ?: 0f)
                }
            })
        }
        binding.lineChart.setMarker(markerView)
    }

    /**
     * Applies the same touch handling and top offset as the line chart, then the axes, data,
     * selection listener and marker for the given type code.
     */
    private fun setupBarChart(chart: BarChart, type: Int) {
        chart.extraTopOffset = 86f
        chart.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding?.scrollView?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding?.scrollView?.requestDisallowInterceptTouchEvent(false)
                }
            }
            false // Ensure chart also handles touch events
        }
        configureBarChart(chart, type)
        chart.setOnChartValueSelectedListener(BarValueSelectedListener(chart, type, this))
        // The marker reads its content from BarMarkerListener; it stays null without a host
        // activity.
        chart.marker = activity?.let { act -> BarChartMarkerView(act, chart, BarMarkerListener(type, this)) }
    }

    private fun configureLineChart(chart: LineChart, type: Int) {
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        // The x axis runs from 0 to the view model's maximum for this type code, and its labels
        // come from formatAxisLabel.
        xAxis.setAxisMinimum(0f)

        xAxis.setAxisMaximum(viewModel.getAxisMaxValue(type))
        xAxis.setGranularity(viewModel.getLabelInterval().toFloat())
        xAxis.setLabelCount(viewModel.getLabelCount(), false)
        xAxis.setGranularityEnabled(true)

        xAxis.setLabelRotationAngle(0f)
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return viewModel.formatAxisLabel(value)
            }
        }

        // Values are plotted against the right axis; the left axis is turned off.
        val axisLeft = chart.getAxis(YAxis.AxisDependency.RIGHT)
        chart.getAxisLeft().setEnabled(false)
        axisLeft.setDrawGridLines(true)
        axisLeft.setGranularityEnabled(true)
        axisLeft.setAxisMinimum(0f)
        // Sets a minimum y span of a tenth of the visible entry count. For example, 24 gives 2.4:
        // if the power series never reaches 2.4, the axis ends at 2.4, so small values still get a
        // scale. Only the power series is checked here; updateLineChartRightAxis checks the full
        // chart data later.
        val visibleRange = viewModel.getVisibleEntryCount(type)
        val offset: Float = .1f * visibleRange.toFloat()
        if (powerLineData.yMax < offset) {
            axisLeft.setAxisMaximum(offset)
        }
        axisLeft.setLabelCount(visibleRange, false)

        axisLeft.valueFormatter = LineRightAxisFormatter()
        axisLeft.setDrawZeroLine(true)

        // Dragging is on but every kind of zoom is off, so the chart can only be panned.
        chart.setDragEnabled(true)
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(false)
        chart.setPinchZoom(false)
        chart.setDoubleTapToZoomEnabled(false)

        chart.setNoDataText("")
        chart.setDrawBorders(true) // Enable chart borders
        this.activity?.let { activity -> chart.setBorderColor(ContextCompat.getColor(activity, ColorRes.border)) } // Set border color
        chart.setBorderWidth(0.5f) // Set border width

        chart.getLegend().setEnabled(false)
        val description = Description()
        description.setEnabled(false)
        chart.description = description

        // Fills the chart right away, so it shows data before the first refresh finishes.
        updateLineChartData(chart)
    }

    private fun configureBarChart(chart: BarChart, type: Int) {
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        xAxis.setAxisMinimum(0f)

        xAxis.setAxisMaximum(viewModel.getAxisMaxValue(type))
        xAxis.setGranularity(viewModel.getLabelInterval().toFloat())
        xAxis.setLabelCount(viewModel.getLabelCount(), false)
        xAxis.setGranularityEnabled(true)

        xAxis.setLabelRotationAngle(0f)
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return viewModel.formatAxisLabel(value)
            }
        }

        val axisLeft = chart.getAxis(YAxis.AxisDependency.RIGHT)
        chart.getAxisLeft().setEnabled(false)
        axisLeft.setDrawGridLines(true)
        axisLeft.setGranularityEnabled(true)
        // Bar charts take a fixed y range and step for each type code from the view model, instead
        // of deriving them from the data.
        axisLeft.setAxisMinimum(viewModel.getYAxisMin(type))
        axisLeft.setAxisMaximum(viewModel.getYAxisMax(type))
        axisLeft.setGranularity(viewModel.getYAxisGranularity(type))
        axisLeft.setLabelCount(viewModel.getVisibleEntryCount(type), false)

        axisLeft.valueFormatter = BarRightAxisFormatter()
        axisLeft.setDrawZeroLine(true)

        chart.setFitBars(true)

        chart.setDragEnabled(true)
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(false)
        chart.setPinchZoom(false)
        chart.setDoubleTapToZoomEnabled(false)

        chart.setNoDataText("")
        this.activity?.let { activity -> chart.setBorderColor(ContextCompat.getColor(activity, ColorRes.border)) } // Set border color
        chart.setBorderWidth(0.5f) // Set border width

        chart.getLegend().setEnabled(false)
        val description = Description()
        description.setEnabled(false)
        chart.description = description

        updateBarChartData(chart, type)
    }

    private fun updateBarChartData(chart: BarChart, type: Int) {
        // Pads the x range by 0.31 on each side, half the 0.62 bar width set below, so the first
        // and last bars are fully inside the chart.
        chart.xAxis.setAxisMinimum(-.31f)
        chart.xAxis.setAxisMaximum(viewModel.getAxisMaxValue(type) + .31f)
        chart.xAxis.setGranularity(viewModel.getLabelInterval())
        chart.xAxis.setLabelCount(viewModel.getLabelCount(), false)

        val axisLeft = chart.getAxis(YAxis.AxisDependency.RIGHT)
        axisLeft.setAxisMinimum(viewModel.getYAxisMin(type))
        axisLeft.setAxisMaximum(viewModel.getYAxisMax(type))

        // Refills the data set and resets the stored highlight before the data is assigned, so the
        // highlight applied below belongs to the new entries.
        updateBarHighlight(chart, type)

        if (type == 0) {
            chart.data = BarData(barPercentageData)
            chart.highlightValue(barPercentageHighlight)
        } else {
            chart.data = BarData(temperatureData)
            chart.highlightValue(barTemperatureHighlight)
        }

        chart.data.barWidth = 0.62f
        chart.setFitBars(true)

        // notifyDataSetChanged recomputes the chart's ranges from the new data, and invalidate
        // then redraws.
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    /**
     * Replaces the entries with a fresh list from the view model and makes the first bar the
     * default highlight, or null when there are no entries; any earlier user selection is dropped.
     */
    private fun updateBarHighlight(chart: BarChart, type: Int) {
        val barData = if (type == 0) barPercentageData else temperatureData
        barData?.let {
            it.setValues(viewModel.buildBarEntries(type))
            val d_ = if (barData.entryCount > 0) chart.getHighlightByTouchPoint(barData.getEntryForIndex(0).x, barData.getEntryForIndex(0).y) else null
            if (type == 0) {
                barPercentageHighlight = d_
            } else {
                barTemperatureHighlight = d_
            }
        }
    }

    private fun updateLineChartData(chart: LineChart) {
        chart.xAxis.setAxisMinimum(0f)
        // Calls getAxisMaxValue without a type code, unlike the bar charts, which pass theirs.
        chart.xAxis.setAxisMaximum(viewModel.getAxisMaxValue())
        chart.xAxis.setGranularity(viewModel.getLabelInterval())
        chart.xAxis.setLabelCount(viewModel.getLabelCount(), false)

        updateLineHighlight()

        // Set the data to the chart and highlight
        if (viewModel.isSupportLowPower2()) {
            chart.data = LineData(powerLineData)
        } else {
            chart.data = LineData(powerLineData, percentageLineData)
        }

        // The axis maximum is recomputed after the data is set, because it reads the new chart
        // data's yMax.
        updateLineChartRightAxis(chart)
        chart.highlightValue(powerLineHighlight)

        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    /**
     * Uses the visible entry count for type code 1 whatever is plotted. For example, 24 gives 2.4:
     * if every plotted value is below 2.4, the axis maximum is 2.4; otherwise it is reset so the
     * chart works it out from the data. Nothing changes while the chart has no data.
     */
    private fun updateLineChartRightAxis(chart: LineChart) {
        val visibleRange = viewModel.getVisibleEntryCount(1).toFloat()
        val offset =  .1f * visibleRange
        val axisLeft = chart.getAxis(YAxis.AxisDependency.RIGHT)
        val chartData = chart.data
        if (chartData != null) {
            if (chartData.yMax < offset) {
                axisLeft.setAxisMaximum(offset)
            } else {
                axisLeft.resetAxisMaximum()
            }
        }
    }

    /**
     * Refills both series in place and makes the first power point the default highlight, or null
     * when the power series is empty; no percentage highlight is stored, since findHighlight finds
     * the partner.
     */
    private fun updateLineHighlight() {
        powerLineData.setValues(viewModel.buildLineEntries(1))
        percentageLineData.setValues(viewModel.buildLineEntries(2))
        powerLineHighlight = if (powerLineData.entryCount > 0) binding?.lineChart?.getHighlightByTouchPoint(powerLineData.getEntryForIndex(0).x, powerLineData.getEntryForIndex(0).y) else null
    }

    override fun onCancelClicked() {}

    /**
     * Expects the year in labels[0] and a 1-based month in labels[1], turned into a 0-based
     * Calendar month: "3" becomes 2. The day is always 1, and fewer than two labels would throw.
     */
    override fun onConfirmClicked(vararg labels: String) {
        val year = TPTransformUtils.stringToInt(labels[0])
        val month = TPTransformUtils.stringToInt(labels[1]) - 1
        viewModel.setSelectedDate(year, month, 1)
    }

    /**
     * Saves each selection in the fragment field for its chart's type code, so refreshes and taps
     * on empty space can bring it back.
     */
    private class BarValueSelectedListener(private val chart: BarChart, private val type: Int, private val outerInstance: SolarControllerStatisticsDataFragment) : OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            if (type == 0) {
                outerInstance.barPercentageHighlight = h
            } else {
                outerInstance.barTemperatureHighlight = h
            }
        }

        /**
         * The field may be null after a refresh of an empty data set, and then no bar is
         * highlighted.
         */
        override fun onNothingSelected() {
            // Keep the last selected bar highlighted
            chart.highlightValue(if (type == 0) outerInstance.barPercentageHighlight else outerInstance.barTemperatureHighlight)
        }
    }

    /**
     * Fills the bar marker: only the right side is used, with the bar's y to one decimal and its x
     * formatted by its chart's type code. The left side stays empty, and the highlight always gets
     * the power colour resource.
     */
    private class BarMarkerListener : SolarChartMarker, BarChartMarkerView.MarkerContentCallback {
        private val type: Int
        private val outerInstance: SolarControllerStatisticsDataFragment
        internal constructor(type: Int, outerInstance: SolarControllerStatisticsDataFragment) {
            this.type = type
            this.outerInstance = outerInstance
        }
        override fun updateRightMarker(rightTimeTv: TextView, rightValueTv: TextView, e: Entry?, highlight: Highlight?) {
            rightValueTv.text = String.format("%.1f", e?.y)
            rightTimeTv.text = outerInstance.viewModel.formatDateForEntry(type, e?.x ?: 0f)
        }
        override fun findHighlight(e1: Entry?, h: Highlight?): AnotherHighlight? {
            return h?.let { AnotherHighlight(it, ColorRes.powerColor) }
        }
        override fun updateLeftMarker(leftTimeTv: TextView, leftValueTv: TextView, entry: Entry?, highlight: Highlight?) {}
        /** The bar marker shows the right-hand time and value of the selected bar. */
        override fun onRefreshContent(titleTv: TextView, timeTv: TextView, valueTv: TextView, unitTv: TextView, entry: Entry?, highlight: Highlight?) {
            // Title and unit views are not touched; only the time and value views are filled.
            updateRightMarker(timeTv, valueTv, entry, highlight)
        }
    }

    /**
     * Keeps a single highlight for the line chart whichever series was tapped, because the
     * marker's findHighlight supplies the point on the other series.
     */
    private class LineValueSelectedListener(private val binding: ChartPageBinding, private val outerInstance: SolarControllerStatisticsDataFragment) : OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            outerInstance.powerLineHighlight = h
        }

        override fun onNothingSelected() {
            // Keep the last selected point highlighted
            binding.lineChart.highlightValue(outerInstance.powerLineHighlight)
        }
    }

    /**
     * Truncates toward zero before formatting, so 12.7 is passed on as 12.0.
     */
    private class BarRightAxisFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return TPTransformUtils.floatToString(value.toInt().toFloat())
        }
    }

    /**
     * Also truncates, then raises anything below zero to zero, so -3.6 becomes -3.0 and then 0.0.
     */
    private class LineRightAxisFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return TPTransformUtils.floatToString(maxOf(value.toInt().toFloat(), 0.0f))
        }
    }
}
