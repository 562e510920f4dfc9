/*
 * Keeps a selected day or month and loads solar controller metrics for it through
 * SolarControllerRepository in two chained requests. It turns the cached repository points into
 * sorted series, summary values and MPAndroidChart entries. Navigation calls (setDayMode,
 * setSelectedDate, goToPrevious, goToNext) all end in updateDateAndState, which realigns the start
 * time, refreshes the label, starts a reload and recomputes the navigation flags. The device, slot
 * and channel ids must be set before any request, because every fetch and capability check
 * resolves the device from them. The chart helpers read the same mode flag: day mode uses hours,
 * month mode zero-based days.
 */
package app.solar

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.SolarControllerRepository
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.toast.TimeSelectDialog
import callbacks.ResponseHandler
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.components.YAxis
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.Entry
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.wheelpicker.TPMultiWheelDialog
import com.jaltatia.util.TPTimeUtils.getCalendarInGMTByTimeZone
import com.jaltatia.util.TPTimeUtils.getSimpleDateFormatInGMTByTimeZone
import com.jaltatia.util.TPTimeUtils.getStartTimeMillis
import com.jaltatia.util.TPTimeUtils.ignoreTimeInADay
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Drives the statistics screen for solar controller history. It centralizes
 * mode-specific rules for daily and monthly queries, normalizes metric samples,
 * tracks device/channel/slot context, and exposes labels and chart values for
 * both the line chart and bar chart in the statistics UI.
 */
class SolarControllerStatisticViewModel : BaseViewModel2() {

    /**
     * Ids passed to the device setting manager by getCurrentDevice. They stay -1 until the screen
     * calls the setters.
     */
    private var deviceId: Long = -1
    private var channelId: Int = -1
    private var slotId : Int = -1

    /**
     * Start of the current day as built by ignoreTimeInADay; day mode selects this day at first.
     */
    private var dayModeStartTime: Long =
        ignoreTimeInADay(getCalendarInGMTByTimeZone().timeInMillis).timeInMillis
    /**
     * First day of the current month, the first month-mode selection; setDayMode(false) replaces
     * it with the month of the selected day.
     */
    private var monthModeStartTime: Long = getStartTimeMillis(
        getCalendarInGMTByTimeZone().get(Calendar.YEAR),
        getCalendarInGMTByTimeZone().get(Calendar.MONTH),
        1
    )

    /**
     * Sorted series produced by loadStatistics. Each load replaces a list instead of appending to
     * it, and the battery pair and the power pair are refreshed by different responses.
     */
    private var batteryEnergyList: MutableList<SolarControllerChartPointModel> = mutableListOf()

    /**
     * Replaced only when supportsBatteryTemperature() holds; otherwise it keeps its earlier
     * contents, which start empty.
     */
    private var batteryTemperatureList: MutableList<SolarControllerChartPointModel> = mutableListOf()

    /**
     * Input and output power come from the half-hour or daily-mean response; their sums times
     * getSampleDurationHours give the totals.
     */
    private var inputPowerList: MutableList<SolarControllerChartPointModel> = mutableListOf()

    private var outputPowerList: MutableList<SolarControllerChartPointModel> = mutableListOf()

    /**
     * Binding fields recomputed at the end of every updateChartData call and exposed read-only
     * through the getters at the bottom.
     */
    private val _summary = ObservableField("")
    private val _averageTemperature = ObservableField(0f)
    private val _inputPowerTotal = ObservableField(0f)
    private val _outputPowerTotal = ObservableField(0f)
    /**
     * Property initializers run in declaration order, so dayModeStartTime is already set when this
     * label is built; moving this field above it would make the label read 0.
     */
    private val _dateLabel = ObservableField(buildDefaultDateLabel())

    /**
     * Carries requesting/success pairs for the two-step loads; success is posted only after the
     * second request of a chain.
     */
    private val requestState = MutableLiveData<SolarControllerDataUIState>()
    fun getRequestState(): LiveData<SolarControllerDataUIState> = requestState

    private val _dayMode = MutableLiveData(true) // true: day mode, false: month mode
    val dayMode: LiveData<Boolean> = _dayMode

    /**
     * Starts false because the first selection is the current day, the latest one allowed.
     */
    private val _canGoNext = MutableLiveData(false)
    val canGoNext: LiveData<Boolean> = _canGoNext

    /**
     * Starts true; each updateDateAndState call recomputes it against the earliest allowed day or
     * month.
     */
    private val _canGoPrevious = MutableLiveData(true)
    val canGoPrevious: LiveData<Boolean> = _canGoPrevious
    /**
     * Separate loading flags per mode, written by setLoading.
     */
    private val _dayLoading = MutableLiveData(false)
    val dayLoading: LiveData<Boolean> = _dayLoading

    private val _monthLoading = MutableLiveData(false)
    val monthLoading: LiveData<Boolean> = _monthLoading

    /**
     * Reloads the series of the given aggregation and recomputes the summary values.
     */
    internal fun updateChartData(aggregationPeriod: String?, aggregationMode: String?) {
        // The branches match the field groups in buildRequestFields: the first response of a chain
        // holds battery data and the second holds power data. Each call replaces only its own pair
        // and keeps the other pair from the earlier response.
        if (aggregationPeriod == "oneHour" || aggregationMode == "MEAN") {
            batteryEnergyList = loadStatistics(0).toMutableList()
            if (supportsBatteryTemperature()) {
                batteryTemperatureList = loadStatistics(3).toMutableList()
            }
        } else if (aggregationPeriod == "halfHour" || aggregationMode == "DAILY_MEAN") {
            inputPowerList = loadStatistics(1).toMutableList()
            outputPowerList = loadStatistics(2).toMutableList()
        }
        // Zero temperatures are left out of the average; samples 0, 20 and 30 average to 25, not
        // about 16.7.
        val validBatteryTempValues = batteryTemperatureList.filter { it.value != 0.0 }
        _summary.set(buildSummaryText())
        // Each sample is an average power over its interval, so the sum is multiplied by the
        // interval length in hours. In day mode, half-hour samples of 100 and 200 give 300 × 0.5 =
        // 150; in month mode each daily mean counts 24 hours.
        _inputPowerTotal.set(
            if (inputPowerList.isNotEmpty()) inputPowerList.sumOf { it.value }
                .toFloat() * getSampleDurationHours() else 0.0f
        )
        _outputPowerTotal.set(
            if (outputPowerList.isNotEmpty()) outputPowerList.sumOf { it.value }
                .toFloat() * getSampleDurationHours() else 0.0f
        )
        _averageTemperature.set(
            if (validBatteryTempValues.isNotEmpty()) validBatteryTempValues.sumOf { it.value }
                .toFloat() / validBatteryTempValues.size else 0f
        )
    }
    /**
     * Chart colour per series type (0 battery energy, 1 input, 2 output, 3 temperature, as in
     * getStatsByType). Types 1 and 3 share the secondary colour, and unknown types fall back to
     * primary.
     */
    private fun getChartColorRes(type: Int): Int {
        return when (type) {
            0 -> ColorRes.chart_primary
            1 -> ColorRes.chart_secondary
            2 -> ColorRes.chart_tertiary
            3 -> ColorRes.chart_secondary
            else -> ColorRes.chart_primary
        }
    }

    /**
     * Loads the statistics of the current mode: day mode by aggregation period,
     * month mode by aggregation mode.
     */
    fun requestStatistics() {
        // A null mode is handled as month mode here.
        if (_dayMode.value == true) {
            requestByAggregationPeriod()
        } else {
            requestByAggregationMode()
        }
    }

    /**
     * Month mode: requests the mean values first, then the daily means.
     */
    fun requestByAggregationMode(aggregationMode: String = "MEAN") {
        // Both requests of the month chain cover the same window, from the selected month start to
        // getEndOfPeriodMillis; only the fields and the timeUnit differ.
        SolarControllerRepository.fetchMetrics(
            getCurrentDevice().getCloudDeviceID(),
            getSelectedTimeMillis(),
            getEndOfPeriodMillis(),
            buildRequestFields(aggregationPeriod = null, aggregationMode = aggregationMode),
            lastId = null,
            timeUnit = aggregationMode,
            tag = tag,
            networkResult = object : ResponseHandler<String> {
                override fun onResponse(
                    errCode: Int,
                    res: String,
                    error: String
                ) {
                    // On success the repository points are read back through updateChartData. The
                    // MEAN step then starts DAILY_MEAN, and only that second step posts success,
                    // so observers see one finished state per chain.
                    if (errCode == 0) {
                        updateChartData(aggregationPeriod = null, aggregationMode = aggregationMode)
                        if (aggregationMode == "MEAN") {
                            requestByAggregationMode(aggregationMode = "DAILY_MEAN")
                        } else {
                            postRequestState(isRequesting = false, isSuccess = true)
                        }
                        return
                    }
                    // On failure the chain stops: the second request is not sent, and the failure
                    // state is posted after the toast.
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                    postRequestState(isRequesting = false, isSuccess = false)
                }

                override fun onRequest() {
                    // Fires for each request of the chain, so isRequesting becomes true twice per
                    // load.
                    super.onRequest()
                    postRequestState(isRequesting = true)
                }
            }
        )
    }

    /**
     * Day mode: requests the hourly values first, then the half-hourly ones.
     */
    fun requestByAggregationPeriod(aggregationPeriod: String = "oneHour") {
        // Same chain as month mode, but keyed by aggregationPeriod, which is also passed as
        // lastId. The window runs from the selected day start to getEndOfPeriodMillis.
        SolarControllerRepository.fetchMetrics(
            getCurrentDevice().getCloudDeviceID(),
            getSelectedTimeMillis(),
            getEndOfPeriodMillis(),
            buildRequestFields(aggregationPeriod = aggregationPeriod, aggregationMode = null),
            lastId = aggregationPeriod,
            timeUnit = null,
            tag = tag,
            networkResult = object : ResponseHandler<String> {
                override fun onResponse(
                    errCode: Int,
                    res: String,
                    error: String
                ) {
                    if (errCode == 0) {
                        updateChartData(
                            aggregationPeriod = aggregationPeriod,
                            aggregationMode = null
                        )
                        // oneHour loads the battery data and then triggers halfHour for the power
                        // data; success is posted only when halfHour finishes.
                        if (aggregationPeriod == "oneHour") {
                            requestByAggregationPeriod(aggregationPeriod = "halfHour")
                        } else {
                            postRequestState(isRequesting = false, isSuccess = true)
                        }
                        return
                    }
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                    postRequestState(isRequesting = false, isSuccess = false)
                }

                override fun onRequest() {
                    super.onRequest()
                    postRequestState(isRequesting = true)
                }
            }
        )
    }

    /**
     * Field names sent with each request. The branch conditions mirror updateChartData, so each
     * response fills the series it is read into. Temperature is requested only when it is
     * supported, and any other combination returns an empty list.
     */
    private fun buildRequestFields(
        aggregationPeriod: String?,
        aggregationMode: String?
    ): ArrayList<String> {
        val fields = arrayListOf<String>()
        if (aggregationPeriod == "oneHour" || aggregationMode == "MEAN") {
            fields += "batteryEnergyPercentage"
            if (supportsBatteryTemperature()) {
                fields += "batteryTemperature"
            }
        } else if (aggregationPeriod == "halfHour" || aggregationMode == "DAILY_MEAN") {
            fields += "inputPowerInWatt"
            fields += "outputPowerInWatt"
        }
        return fields
    }

    /**
     * Builds bars for battery energy (type 0) or, for any other type, temperature. x is the hour
     * in day mode or the zero-based day in month mode (the 1st maps to 0); formatAxisLabel adds
     * the day back.
     */
    fun buildBarEntries(type: Int): MutableList<BarEntry> {
        val entries = mutableListOf<BarEntry>()
        val calendar: Calendar = getCalendarInGMTByTimeZone()
        val data = if (type == 0) batteryEnergyList else batteryTemperatureList
        for (item in data) {
            calendar.timeInMillis = item.time
            var xValue = if (dayMode.value == true) {
                calendar.get(getDateField())
            } else {
                calendar.get(getDateField()) - 1
            }
            entries.add(
                BarEntry(
                    xValue.toFloat(),
                    String.format(
                        Locale.US,
                        "%.1f",
                        if (type == 0) {
                            // Energy is rounded to a whole number and temperature to one decimal,
                            // e.g. 23.46 → 234.6 → 235 → 23.5. Formatting with Locale.US keeps a
                            // dot separator, so toFloat can parse the text in any device locale.
                            item.value.roundToLong().toFloat()
                        } else {
                            (item.value * 10).roundToLong() / 10.0
                        }
                    ).toFloat()
                )
            )
        }
        return entries
    }

    /**
     * In day mode x carries the minutes as a fraction of an hour, so a 13:30 sample lands at 13.5;
     * this is why getAxisMaxValue allows 23.5 for the power types.
     */
    fun buildLineEntries(type: Int): MutableList<Entry> {
        val entries = mutableListOf<Entry>()
        val calendar: Calendar = getCalendarInGMTByTimeZone()
        for (point in getStatsByType(type)) {
            calendar.timeInMillis = point.time
            var xValue = 0f
            if (dayMode.value == true) {
                xValue = String.format(
                    Locale.US,
                    "%.1f",
                    calendar.get(getDateField()) + calendar.get(Calendar.MINUTE) / 60f
                ).toFloat()
            } else {
                xValue = (calendar.get(getDateField()) - 1).toFloat()
            }
            // y is rounded to five decimals and then to one decimal through the US-formatted text,
            // e.g. 12.345678 → 12.34568 → "12.3".
            val yValue =
                String.format(Locale.US, "%.1f", (point.value * 100000).roundToInt() / 100000.0).toFloat()
            entries.add(Entry(xValue, yValue))
        }
        return entries
    }

    /**
     * Draws a thin bezier line on the right axis with no points or value labels; only the vertical
     * highlight line appears when an entry is selected.
     */
    fun styleLineDataSet(lineDataSet: LineDataSet, type: Int) {
        val context = BaseApplication.instance
        lineDataSet.setColor(ContextCompat.getColor(context, getChartColorRes(type)))
        lineDataSet.setLineWidth(TPScreenUtils.dp2px(1.5f, context) * 1.0f)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawValues(false)
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        lineDataSet.setDrawFilled(false)
        lineDataSet.setHighLightColor(ContextCompat.getColor(context, ColorRes.chart_circle))
        lineDataSet.setHighlightLineWidth(TPScreenUtils.dp2px(1, context).toFloat())
        lineDataSet.setHighlightEnabled(true)
        lineDataSet.setDrawVerticalHighlightIndicator(true)
        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT)
    }

    /**
     * The bar highlight is primary for energy and secondary for every other type, set apart from
     * getChartColorRes.
     */
    fun styleBarDataSet(barDataSet: BarDataSet, type: Int) {
        val context = BaseApplication.instance
        barDataSet.setColor(ContextCompat.getColor(context, getChartColorRes(type)))
        barDataSet.setBarBorderWidth(TPScreenUtils.dp2px(1.5f, context) * 1.0f)
        barDataSet.setDrawValues(false)
        barDataSet.setHighLightColor(
            ContextCompat.getColor(
                context,
                if (type == 0) ColorRes.chart_primary else ColorRes.chart_secondary
            )
        )
        barDataSet.setHighlightEnabled(true)
        barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT)
    }

    /**
     * Labels only every label-interval value, with the hour or day unit.
     */
    fun formatAxisLabel(value: Float): String {
        // Only multiples of getLabelInterval get text. Day mode labels 0, 3, …, 21 hours; in month
        // mode x 0, 4 and 8 become days 1, 5 and 9. Other positions return an empty string, so the
        // axis shows nothing there.
        val xValue = value.toInt()
        if (xValue % getLabelInterval().toInt() == 0) {
            return if (dayMode.value == true) {
                "${xValue}${BaseApplication.instance.getString(StringRes.unit_hour)}"
            } else {
                "${xValue + 1}${BaseApplication.instance.getString(StringRes.unit_day)}"
            }
        }
        return ""
    }

    /**
     * Returns the last millisecond of the selected period: one before the next day's start in day
     * mode, or one before the next month's 1st in month mode. A selected 10th gives the instant
     * just before the 11th begins.
     */
    fun getEndOfPeriodMillis(): Long {
        val calendar =
            getCalendarInGMTByTimeZone().apply {
                timeInMillis = getSelectedTimeMillis()
            }
        val nextPeriodStart = if (dayMode.value == true) {
            getStartTimeMillis(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE) + 1
            )
        } else {
            getStartTimeMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1)
        }
        return nextPeriodStart - 1
    }

    /**
     * If the mode is null, the calendar keeps its initial time.
     */
    fun getSelectedCalendar(): Calendar {
        val calendar = getCalendarInGMTByTimeZone()
        when (dayMode.value) {
            true -> calendar.timeInMillis = dayModeStartTime
            false -> calendar.timeInMillis = monthModeStartTime
            else -> {

            }
        }
        return calendar
    }

    fun getSelectedTimeMillis(): Long = if (dayMode.value == true) {
        dayModeStartTime
    } else {
        monthModeStartTime
    }

    /**
     * Returns early for the date that is already selected, so picking the same day does not
     * reload. calendar.set keeps the time-of-day fields, and getStartTimeMillis then rebuilds the
     * day start. In month mode the chosen day is stored, and updateDateAndState moves it to the
     * 1st.
     */
    fun setSelectedDate(year: Int, month: Int, day: Int) {
        val calendar = getCalendarInGMTByTimeZone()
        calendar.timeInMillis = getSelectedTimeMillis()
        if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month && calendar.get(
                Calendar.DATE
            ) == day
        ) {
            return
        }
        calendar.set(year, month, day)
        when (dayMode.value) {
            true -> dayModeStartTime =
                getStartTimeMillis(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE)
                )

            false -> monthModeStartTime =
                getStartTimeMillis(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE)
                )

            else -> {

            }
        }
        updateDateAndState()
    }

    /**
     * Switches between day and month mode; month mode starts at the month of the selected day.
     */
    fun setDayMode(isDayMode: Boolean) {
        // The mode is set first because updateDateAndState and the helpers it calls read dayMode.
        _dayMode.value = isDayMode
        // Entering month mode picks the month that contains the selected day; returning to day
        // mode keeps the day selected before.
        if (isDayMode.not()) {
            val calendar: Calendar = getCalendarInGMTByTimeZone()
            calendar.timeInMillis = dayModeStartTime
            monthModeStartTime =
                getStartTimeMillis(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    1
                )
        }
        updateDateAndState()
    }

    fun goToPrevious() {
        // Only an explicit false blocks the move. Day mode passes DATE - 1; month mode passes
        // MONTH - 1 with DATE, which is 1 after updateDateAndState aligned it.
        if (_canGoPrevious.value == false) {
            return
        }
        val calendar: Calendar = getCalendarInGMTByTimeZone()
        calendar.timeInMillis = getSelectedTimeMillis()
        when (dayMode.value) {
            true -> dayModeStartTime =
                getStartTimeMillis(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE) - 1
                )

            false -> monthModeStartTime =
                getStartTimeMillis(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) - 1,
                    calendar.get(Calendar.DATE)
                )

            else -> {

            }
        }
        updateDateAndState()
    }

    fun goToNext() {
        // Mirrors goToPrevious one period forward, guarded by canGoNext.
        if (canGoNext.value == false) {
            return
        }
        val calendar: Calendar = getCalendarInGMTByTimeZone()
        calendar.timeInMillis = getSelectedTimeMillis()
        when (dayMode.value) {
            true -> dayModeStartTime =
                getStartTimeMillis(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE) + 1
                )

            false -> monthModeStartTime =
                getStartTimeMillis(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE)
                )

            else -> {

            }
        }
        updateDateAndState()
    }

    /**
     * Aligns the selected start time, refreshes the label, reloads the data
     * and updates the navigation state.
     */
    private fun updateDateAndState() {
        // Realigns the stored start to the period start (day start, or the 1st of the month),
        // updates the label and starts a reload. The flags are then computed from the new
        // selection. A null mode skips all but the flag update.
        val calendar: Calendar = getCalendarInGMTByTimeZone()
        calendar.timeInMillis = getSelectedTimeMillis()
        when (dayMode.value) {
            true -> {
                dayModeStartTime = getStartTimeMillis(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE)
                )
                _dateLabel.set(buildDefaultDateLabel())
                requestStatistics()
            }

            false -> {
                monthModeStartTime =
                    getStartTimeMillis(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        1
                    )
                _dateLabel.set(buildMonthLabel())
                requestStatistics()
            }

            else -> {

            }
        }
        _canGoNext.value = computeCanGoNext()
        _canGoPrevious.value = computeCanGoPrevious()
    }

    /**
     * Forward navigation is allowed only while the selection starts before today (day mode) or
     * before the current month (month mode), so the current period is the last one reachable.
     */
    private fun computeCanGoNext(): Boolean {
        val calendarTime = getSelectedTimeMillis()
        val calendar = getCalendarInGMTByTimeZone()
        return if (dayMode.value == true) {
            calendarTime < getStartTimeMillis(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)
            )
        } else {
            calendarTime < getStartTimeMillis(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                1
            )
        }
    }

    /**
     * Day mode: the bound is today minus 29 days, and moving back requires the selection to start
     * after that day. Today and the 29 days before it are reachable, the same window
     * isInStatsRange accepts.
     */
    private fun computeCanGoPrevious(): Boolean {
        val calendarTime = getSelectedTimeMillis()
        val currentCalendar: Calendar =
            ignoreTimeInADay(getCalendarInGMTByTimeZone().timeInMillis)
        return if (dayMode.value == true) {
            currentCalendar.add(Calendar.DATE, -29)
            calendarTime > getStartTimeMillis(
                currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH),
                currentCalendar.get(Calendar.DATE)
            )
        } else {
            // Month mode: the bound goes back one year and passes month index MONTH + 2 with day
            // 1, minus 1 ms. In June (index 5) this is the start of August a year ago, so July a
            // year ago is the earliest month reached, matching getPickerDefaultValues and
            // getMonthOptions.
            currentCalendar.apply {
                set(Calendar.YEAR, get(Calendar.YEAR) - 1)
            }
            calendarTime > getStartTimeMillis(
                currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH) + 2,
                1
            ) - 1
        }
    }

    /**
     * Both ranges are built from the current date, so startOfSelectedDay is today's start. The
     * selected day is labelled yesterday or today, and any other day is shown as yyyy-MM-dd.
     */
    private fun buildDefaultDateLabel(): String {
        val calendar = getCalendarInGMTByTimeZone()
        val startOfYesterday: Long = getStartTimeMillis(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH) - 1
        )
        val startOfSelectedDay: Long = getStartTimeMillis(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        val endOfSelectedDay: Long = getStartTimeMillis(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH) + 1
        ) - 1
        return when {
            dayModeStartTime in startOfYesterday..<startOfSelectedDay -> BaseApplication.instance.getString(
                StringRes.yesterday
            )

            startOfSelectedDay <= dayModeStartTime && dayModeStartTime <= endOfSelectedDay -> BaseApplication.instance.getString(
                StringRes.today
            )

            else -> getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd").format(
                dayModeStartTime
            )
        }
    }

    /**
     * Shows the current-month string when the selection falls in this month; otherwise it formats
     * the month with the pattern from getMonthDateFormat.
     */
    private fun buildMonthLabel(): String {
        val calendar = getCalendarInGMTByTimeZone()
        val startOfSelectedMonth: Long = getStartTimeMillis(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            1
        )
        val endOfSelectedMonth: Long = getStartTimeMillis(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            1
        ) - 1
        return when {
            startOfSelectedMonth <= monthModeStartTime && monthModeStartTime <= endOfSelectedMonth -> {
                BaseApplication.instance.getString(StringRes.current_month)
            }

            else -> {
                getSimpleDateFormatInGMTByTimeZone(getMonthDateFormat()).format(
                    monthModeStartTime
                )
            }
        }
    }

    /**
     * Selections before January 1 of the current year get a pattern that includes the year; months
     * of this year show the month only.
     */
    private fun getMonthDateFormat(): String {
        val calendar = getCalendarInGMTByTimeZone()
        val yearStart = getStartTimeMillis(calendar.get(Calendar.YEAR), 0, 1)
        return if (monthModeStartTime < yearStart) {
            "yyyy年M月"
        } else {
            "M月"
        }
    }

    /**
     * Calendar field read for x values: hour of day in day mode, day of month in month mode.
     */
    fun getDateField(): Int {
        return if (dayMode.value == true) {
            Calendar.HOUR_OF_DAY
        } else {
            Calendar.DAY_OF_MONTH
        }
    }

    /**
     * Length in hours of one power sample, used to turn summed power into energy: half-hour
     * samples in day mode, daily means in month mode.
     */
    fun getSampleDurationHours(): Float {
        return if (dayMode.value == true) {
            0.5f
        } else {
            24f
        }
    }

    /**
     * Upper x bound: 23.5 for the half-hourly power types, so the 23:30 sample fits; 23 for the
     * hourly battery types; and 31 in month mode, where zero-based days reach 30.
     */
    fun getAxisMaxValue(type: Int = 1): Float {
        if (dayMode.value == true) {
            return if (type == 1 || type == 2) {
                23.5f
            } else {
                23f
            }
        }
        return 31f
    }

    fun getLabelInterval(): Float {
        return if (dayMode.value == true) {
            3f
        } else {
            4f
        }
    }

    fun getLabelCount(): Int {
        return 9
    }

    /**
     * Entries shown at once: 11 for the battery types, 7 for the power types, 0 for unknown types.
     */
    fun getVisibleEntryCount(type: Int): Int {
        return when (type) {
            0, 3 -> 11
            1, 2 -> 7
            else -> 0
        }
    }

    /**
     * Step between y grid values: 1 cell when shown per cell, 20 otherwise, and 10 for every
     * non-battery type.
     */
    fun getYAxisGranularity(type: Int): Float {
        return when (type) {
            0 -> {
                if (isDisplayByCell()) {
                    1f
                } else {
                    20f
                }
            }

            else -> {
                10f
            }
        }
    }

    /**
     * Top of the battery axis: 4 for four-cell batteries, 5 when shown per cell, 100 otherwise.
     * The four-cell case is checked first.
     */
    fun getYAxisMax(type: Int): Float {
        return when (type) {
            0 -> {
                if (isFourCellBattery()) {
                    4f
                } else if (isDisplayByCell()) {
                    5f
                } else {
                    100f
                }
            }

            else -> {
                // Temperature top: 60 when no sample is non-zero, which also covers an empty list
                // because all is true there. Otherwise the maximum plus 5 is rounded up to a
                // multiple of 10, e.g. 37 → ceil(4.2) × 10 = 50; a maximum at or below zero gives
                // 0.
                if (batteryTemperatureList.all { it.value == 0.0 }) {
                    60f
                } else {
                    val maxValue = batteryTemperatureList.maxByOrNull { it.value }?.value
                    if (maxValue != null) {
                        if (maxValue > 0) {
                            ceil((maxValue + 5) / 10f).toFloat() * 10f
                        } else {
                            0f
                        }
                    } else {
                        60f
                    }
                }
            }
        }
    }

    /**
     * The battery axis always starts at 0. The temperature bottom is 0 unless the minimum is
     * negative; then the minimum minus 5 is rounded down to a multiple of 10, e.g. -3 →
     * floor(-0.8) × 10 = -10 and -12 → -20.
     */
    fun getYAxisMin(type: Int): Float {
        if (type == 0) {
            return 0f
        } else {
            if (batteryTemperatureList.all { it.value == 0.0 }) {
                return 0f
            } else {
                val minValue = batteryTemperatureList.minByOrNull { it.value }?.value
                if (minValue != null) {
                    return if (minValue < 0) {
                        floor((minValue - 5) / 10f).toFloat() * 10f
                    } else {
                        0f
                    }
                } else {
                    return 0f
                }
            }
        }
    }

    /**
     * Copies one repository point list for the type, drops points with non-positive or future
     * timestamps, and sorts by time with TimestampComparator. Unknown types give an empty list.
     */
    private fun loadStatistics(type: Int): List<SolarControllerChartPointModel> {
        val source = when (type) {
            // Type 0 turns each value into a cell count, rounding up, when a per-cell power is
            // known: 55 with 20 per cell → ceil(2.75) = 3. With 0 the value is kept as is.
            0 -> SolarControllerRepository.panelPoints.run {
                map {
                    SolarControllerChartPointModel(
                        it.time,
                        if (getPowerPerCell() != 0) {
                            ceil(it.value / getPowerPerCell())
                        } else {
                            it.value
                        }
                    )
                }
            }
            1 -> SolarControllerRepository.loadPoints
            2 -> SolarControllerRepository.batteryPoints
            3 -> SolarControllerRepository.inputPoints
            else -> emptyList()
        }
        return source
            .filter { it.time > 0L && it.time <= getCalendarInGMTByTimeZone().timeInMillis }
            .sortedWith(TimestampComparator())
    }

    /**
     * Rebuilds a display time for a chart x value. It takes the date of the series' first point
     * and sets the hour (day mode) or the day of month (month mode, adding back the 1 removed when
     * building entries). An empty series gives empty text.
     */
    fun formatDateForEntry(type: Int, xValue: Float): String {
        val statistics = getStatsByType(type)
        if (statistics.isEmpty()) {
            return ""
        }
        val dateValue =
            if (dayMode.value == true) xValue.toInt() else (xValue.toInt() + 1)
        val calendar = getCalendarInGMTByTimeZone()
        calendar.timeInMillis = statistics[0].time
        calendar.set(getDateField(), dateValue)
        if (type == 1 || type == 2) {
            // Power types in day mode use half-hour x values; a fractional x such as 13.5
            // truncates to hour 13 and sets minute 30.
            if (dayMode.value == true && dateValue.toFloat() != xValue) {
                calendar.set(Calendar.MINUTE, 30)
            }
        }
        return formatTimestamp(calendar.timeInMillis)
    }

    /**
     * Day mode shows hours and minutes; month mode shows the date only.
     */
    private fun formatTimestamp(timeStamp: Long): String {
        val ymdhm = dayMode.value == true
        val pattern =
            if (ymdhm) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd"

        return getSimpleDateFormatInGMTByTimeZone(pattern).format(timeStamp)
    }

    /**
     * Type codes shared by the chart methods: 0 battery energy, 1 input power, 2 output power, 3
     * battery temperature. Other codes give an empty list.
     */
    private fun getStatsByType(type: Int): List<SolarControllerChartPointModel> {
        return when (type) {
            0 -> batteryEnergyList
            1 -> inputPowerList
            2 -> outputPowerList
            3 -> batteryTemperatureList
            else -> {
                emptyList()
            }
        }
    }

    /**
     * Returns 0 when values are not shown per cell or no battery capability is available; 0 turns
     * off the cell conversion in loadStatistics.
     */
    fun getPowerPerCell(): Int {
        return if (isDisplayByCell()) {
            SettingManagerContext.getBatteryCapability()?.powerPerCell ?: 0
        } else {
            0
        }
    }

    fun supportsInputWatt(): Boolean {
        return getCurrentDevice().isSupportBatteryCapability &&
                SettingManagerContext.getBatteryCapability()?.isSupportInputWatt == true
    }

    fun supportsBatteryTemperature(): Boolean {
        return getCurrentDevice().isSupportSolarControllerCapability && getCurrentDevice().solarControllerCapability?.isSupportBatTemp == true
    }

    /**
     * Last year is offered in every month except December. In December getMonthOptions would give
     * no month of last year inside the window.
     */
    fun getYearOptions(): MutableList<String> {
        val years: MutableList<String> = mutableListOf()
        val calendar: Calendar = getCalendarInGMTByTimeZone()
        if (calendar.get(Calendar.MONTH) != Calendar.DECEMBER) {
            years.add((calendar.get(Calendar.YEAR) - 1).toString())
        }
        years.add(calendar.get(Calendar.YEAR).toString())
        return years
    }

    /**
     * year == 2 means the selection is in the current year (see comparedYear in createDatePicker),
     * which lists January up to the current month. Otherwise the list holds the months after the
     * current one, e.g. 07–12 in June. All values are two-digit.
     */
    fun getMonthOptions(year: Int): MutableList<String> {
        val months: MutableList<String> = mutableListOf()
        val calendar: Calendar = getCalendarInGMTByTimeZone()
        if (year == 2) {
            for (month in 1..calendar.get(Calendar.MONTH) + 1) {
                months.add(
                    if (month < 10) "0${month}" else "${month}"
                )
            }
        } else {
            for (month in calendar.get(Calendar.MONTH) + 2..12) {
                months.add(
                    if (month < 10) "0${month}" else "${month}"
                )
            }
        }
        return months
    }

    /**
     * Always 01 to 30; the day list does not depend on the selected month.
     */
    fun getDayOptions(): MutableList<String> {
        val days: MutableList<String> = mutableListOf()
        for (day in 1..30) {
            days.add(
                if (day < 10) "0${day}" else "${day}"
            )
        }
        return days
    }

    /**
     * Preselects the selected year and a two-digit month so that indexOf matches the option
     * strings; the day column starts at its first entry.
     */
    fun createDatePicker(
        context: Context,
        listener: TPMultiWheelDialog.OnTitleClickListener
    ): TimeSelectDialog.TimeSelectBuilder {
        val calendar = getSelectedCalendar()
        val selectedYear = calendar.get(Calendar.YEAR).toString()
        val selectedMonth = if ((calendar.get(Calendar.MONTH) + 1) < 10) {
            "0${calendar.get(Calendar.MONTH) + 1}"
        } else {
            "${calendar.get(Calendar.MONTH) + 1}"
        }
        // 1 or 2 picks last year's or this year's month list in getMonthOptions.
        val comparedYear =
            if (calendar.get(Calendar.YEAR) != getCalendarInGMTByTimeZone().get(Calendar.YEAR)) {
                1
            } else {
                2
            }
        val yearList = getYearOptions()
        val monthList = getMonthOptions(comparedYear)
        val dayList = getDayOptions()
        val builder = TimeSelectDialog.TimeSelectBuilder(context)
        builder.add(
            yearList, yearList.indexOf(selectedYear), false, true
        ).add(
            monthList, monthList.indexOf(selectedMonth), false, true
        ).add(
            dayList, 0, false, false
        ).shouldYearMonthDayDialog(true).setOnConfirmClickListener(listener)
            .setCanceledOnTouchOutside(true).setUnit(
                true, arrayListOf("年", "月", "日")
            )
        builder.updateYearMonthDayStartAndEndInfo(
            2,
            true,
            false,
            getPickerDefaultValues(),
            arrayListOf(0)
        )
        return builder
    }

    /**
     * Earliest pickable date as [year, month, day]: last year, MONTH + 2 and day 1. In June this
     * is 7, which read as a 1-based month is July, the same start as the month window.
     */
    fun getPickerDefaultValues(): ArrayList<Int> {
        val calendar = ignoreTimeInADay(getCalendarInGMTByTimeZone().timeInMillis)
        val currentDateTime: ArrayList<Int> = ArrayList()
        currentDateTime.add(0, calendar.get(Calendar.YEAR) - 1)
        currentDateTime.add(1, calendar.get(Calendar.MONTH) + 2)
        currentDateTime.add(2, 1)
        return currentDateTime
    }

    /**
     * All three conditions must hold; a missing battery capability counts as false.
     */
    fun isFourCellBattery(): Boolean {
        return getCurrentDevice().isLowPowerIPC && getCurrentDevice().isSupportBatteryCapability && SettingManagerContext.getBatteryCapability()?.isFourCellBattery() == true
    }

    /**
     * Whether the battery level is shown per cell instead of as a percentage.
     */
    fun isDisplayByCell(): Boolean {
        return getCurrentDevice().isLowPowerIPC && getCurrentDevice().isSupportBatteryCapability && SettingManagerContext.getBatteryCapability()?.isSupportDisplayByCell() == true
    }

    /**
     * Accepts dates from 29 days before today through today. set keeps the midnight time from
     * ignoreTimeInADay, so each date is compared at its start, and today's start is included.
     */
    fun isInStatsRange(year: Int, month: Int, day: Int): Boolean {
        val currentCalendar: Calendar =
            ignoreTimeInADay(getCalendarInGMTByTimeZone().timeInMillis)
        val todayStart: Long = getStartTimeMillis(
            currentCalendar.get(Calendar.YEAR),
            currentCalendar.get(Calendar.MONTH),
            currentCalendar.get(Calendar.DATE)
        )
        currentCalendar.add(Calendar.DATE, -29)
        val sevenDayEarlyStart: Long = getStartTimeMillis(
            currentCalendar.get(Calendar.YEAR),
            currentCalendar.get(Calendar.MONTH),
            currentCalendar.get(Calendar.DATE)
        )
        currentCalendar.set(year, month, day)
        val time = currentCalendar.timeInMillis
        return time in sevenDayEarlyStart..todayStart
    }

    fun setChannelId(id: Int) {
        channelId = id
    }


    fun setDeviceId(deviceId: Long) {
        this.deviceId = deviceId
    }


    fun setSlotId(id: Int) {
        slotId = id
    }


    /**
     * Looks the device up again on every call from the three ids; capability checks and request
     * ids all go through it.
     */
    fun getCurrentDevice(): DeviceForSetting {
        return DeviceSettingManagerImpl.getDeviceSettingById(deviceId, slotId, channelId)
    }

    /**
     * Writes only the loading flag of the current mode; a null mode changes nothing.
     */
    fun setLoading(loading: Boolean) {
        when (dayMode.value) {
            true -> _dayLoading.value = loading
            false -> _monthLoading.value = loading
            else -> {

            }
        }
    }

    /**
     * Averages the positive battery samples and rounds to an integer before adding the cell or
     * power unit. Per cell, values are truncated before summing: 2, 3, 3 → 8 / 3 = 2.67 → 3.
     * Otherwise 80.4 and 90.6 average to 85.5 → 86. With no positive samples the text is "0" plus
     * the unit.
     */
    private fun buildSummaryText(): String {
        var average = 0
        val validBatteryValues = batteryEnergyList.filter {
            it.value > 0
        }
        if (validBatteryValues.isNotEmpty()) {
            if (isDisplayByCell()) {
                average =
                    (validBatteryValues.sumOf { it.value.toInt() }.toFloat() / validBatteryValues.size).roundToInt()
            } else {
                average =
                    (validBatteryValues.sumOf { it.value }.toFloat() / validBatteryValues.size).roundToInt()
            }
        }
        return average.toString() + (if (isDisplayByCell()) {
            BaseApplication.instance.getString(StringRes.battery_cell_unit)
        } else {
            BaseApplication.instance.getString(StringRes.battery_power_unit)
        })
    }

    /**
     * Uses LiveData.setValue, which must run on the main thread. The defaults describe a finished,
     * failed request.
     */
    fun postRequestState(
        isRequesting: Boolean = false,
        isSuccess: Boolean = false
    ) {
        requestState.value = SolarControllerDataUIState(isRequesting, isSuccess)
    }

    fun isSupportLowPower2(): Boolean {
        return getCurrentDevice().isSupportLowPower
    }

    companion object {
        /**
         * Tag passed with every fetch from this model and used to cancel them in onCleared.
         */
        private val tag = SolarControllerStatisticViewModel::class.java.simpleName
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the repository jobs registered under this model's tag.
        SolarControllerRepository.cancelJobs(listOf(tag))
    }

    /**
     * Read-only views of the binding fields for layouts.
     */
    val summary: ObservableField<String>
        get() = _summary

    val averageTemperature: ObservableField<Float>
        get() = _averageTemperature

    val inputPowerTotal: ObservableField<Float>
        get() = _inputPowerTotal

    val outputPowerTotal: ObservableField<Float>
        get() = _outputPowerTotal

    val dateLabel: ObservableField<String>
        get() = _dateLabel

}
