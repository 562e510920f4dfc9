/*
 * Loads and shapes a device's data-card traffic history for a bar chart, with one daily and one
 * monthly series. loadDailyFlow requests the last seven days and, only on success, chains
 * loadMonthlyFlow for the last six months. Each successful response goes through updateFlowData,
 * which stores the list and publishes its average. The chart-update state is posted only after
 * both requests succeed, and any failure stops the chain with a toast. The chart then reads bars,
 * y-axis scale, and labels from the stored lists through the mode-keyed getters, so setDeviceId
 * must be called before loading.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.DeviceSettingManagerImpl
import callbacks.ResponseHandler
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes

class FlowCardStatisticsViewModel : BaseViewModel2() {
    private var mode: Int = -1 // [0]-每日 [1]-每月
    private var deviceId: String = ""
    private var dayFlowList: List<FlowCardFlowData> = emptyList()
    private var monthFlowList: List<FlowCardFlowData> = emptyList()

    private val dailyAverage = MutableLiveData<Float>()
    private val monthlyAverage = MutableLiveData<Float>()

    val _dailyAverage: LiveData<Float>
        get() = dailyAverage
    val _monthlyAverage: LiveData<Float>
        get() = monthlyAverage

    /**
     * Despite the name, this returns a fifth of the largest value in the series, which the chart
     * uses as its y-axis step: daily uses scale 0 with a floor of 1, monthly uses scale 2 with a
     * floor of 0.01. For example, a daily maximum of 50 gives a step of 10, and an all-zero or
     * empty daily list gives 1.
     */
    fun computeAverage(mode: Int): Float {
        val maxVal: Float = if (mode == MODE_DAILY) {
            var max = 0f
            dayFlowList.forEach {
                max = it.value.toFloat().coerceAtLeast(max)
            }
            TPTransformUtils.doubleDiv(max.toDouble(), 5.0, 0).toFloat()
                .coerceAtLeast(1.0f)
        } else {
            var max = 0f
            monthFlowList.forEach {
                max = it.value.toFloat().coerceAtLeast(max)
            }
            TPTransformUtils.doubleDiv(max.toDouble(), 5.0, 2).toFloat()
                .coerceAtLeast(0.01f)
        }
        return maxVal
    }

    /**
     * Six steps of one fifth of the maximum keep the tallest bar under the top, for example a
     * daily maximum of 50 gives an axis maximum of 60.
     */
    fun computeAxisMax(mode: Int): Float {
        return computeAverage(mode) * 6
    }

    /**
     * Any mode other than the two known ones falls back to the daily color.
     */
    fun getBarColor(mode: Int): Int {
        return when (mode) {
            MODE_DAILY -> {
                ColorRes.chart_bar_daily
            }

            MODE_MONTHLY -> {
                ColorRes.chart_bar_monthly
            }

            else -> {
                ColorRes.chart_bar_daily
            }
        }
    }

    fun getFlowList(mode: Int): List<FlowCardFlowData> {
        return when (mode) {
            MODE_DAILY -> {
                dayFlowList
            }

            MODE_MONTHLY -> {
                monthFlowList
            }

            else -> {
                emptyList()
            }
        }
    }

    /**
     * filter is used only for its side effect of adding entries, and its result is discarded. The
     * x value is the item's position as found by indexOf. Locale.US forces a '.' decimal separator
     * so toFloat can parse the formatted text; a daily 3.456 becomes 3.5 and a monthly one becomes
     * 3.46.
     */
    fun buildBarEntries(mode: Int): List<BarEntry> {
        val lineEntry: MutableList<BarEntry> = ArrayList()
        if (mode == MODE_DAILY) {
            dayFlowList.filter {
                lineEntry.add(
                    BarEntry(
                        dayFlowList.indexOf(it).toFloat(),
                        String.format(
                            Locale.US,
                            "%.1f",
                            it.value.toFloat()
                        ).toFloat()
                    )
                )
            }
        } else {
            monthFlowList.filter {
                lineEntry.add(
                    BarEntry(
                        monthFlowList.indexOf(it).toFloat(),
                        String.format(
                            Locale.US,
                            "%.2f",
                            it.value.toFloat()
                        ).toFloat()
                    )
                )
            }
        }
        return lineEntry
    }

    /**
     * value is the chart x position, truncated to an index, and an index past the end yields an
     * empty label.
     */
    fun getDateLabel(mode: Int, value: Float): String {
        val dateList = getFlowList(mode)
        return if (dateList.isNotEmpty() && dateList.size > value.toInt()) {
            if (mode == MODE_DAILY) {
                // A yyyyMMdd time gets '-' after the year and again after the month, which lands
                // at position 7 once the first dash is in.
                StringBuffer(dateList[value.toInt()].time).insert(4, "-").insert(7, "-")
                    .toString()
            } else {
                // A yyyyMM time gets 年 after the year and 月 appended.
                StringBuffer(dateList[value.toInt()].time).insert(4, "年").toString() + "月"
            }
        } else {
            ""
        }
    }

    private val stateLiveData = MutableLiveData<FlowCardUiState>()

    val state: LiveData<FlowCardUiState>
        get() = stateLiveData

    fun getBarWidth(): Float {
        return 1f
    }

    /**
     * The returned value is 6 for daily and 5 for monthly.
     */
    fun getAxisSpacing(mode: Int): Float {
        return if (mode == MODE_DAILY) {
            6f
        } else {
            5f
        }
    }

    /**
     * The last two characters of the time string are the day for yyyyMMdd times or the month for
     * yyyyMM times, followed by the matching unit string.
     */
    fun getXAxisLabel(value: Float, mode: Int): String {
        if (mode == MODE_DAILY) {
            if (dayFlowList.isNotEmpty() && dayFlowList.size > value.toInt()) {
                val item = dayFlowList[value.toInt()]
                val time = item.time
                return time.substring(time.length - 2, time.length) + BaseApplication.instance.getString(
                    StringRes.unit_day
                )
            }
        } else {
            if (monthFlowList.isNotEmpty() && monthFlowList.size > value.toInt()) {
                val item = monthFlowList[value.toInt()]
                val time = item.time
                return time.substring(time.length - 2, time.length) + BaseApplication.instance.getString(
                    StringRes.unit_month
                )
            }
        }
        return ""
    }

    /**
     * These counts match the query windows: seven days in the daily series and six months in the
     * monthly one.
     */
    fun getLabelCount(mode: Int): Int {
        return if (mode == MODE_DAILY) {
            7
        } else {
            6
        }
    }

    fun loadDailyFlow() {
        // The end date is today formatted through TPTimeUtils' timezone-aware formatter.
        val sdfYearMonthDay = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
        val endDateString = sdfYearMonthDay.format(TPTimeUtils.getCalendarInGMTByTimeZone().time)
        val calendar = Calendar.getInstance()
        // Parsing the formatted text back drops the time of day before the date is shifted.
        calendar.time = sdfYearMonthDay.parse(endDateString)
        // Going back six days from the end date gives a seven-day inclusive window.
        calendar.add(Calendar.DATE, -6)
        val startDateString = sdfYearMonthDay.format(calendar.time)

        DeviceSettingManagerImpl.queryCardFlow(
            viewModelScope,
            deviceId,
            startDateString,
            endDateString,
            object : ResponseHandler<List<FlowCardFlowData>> {
                override fun onResponse(error: Int, res: List<FlowCardFlowData>, msg: String) {
                    if (error == 0) {
                        updateFlowData(MODE_DAILY, res)
                        // The monthly request runs only after daily data is stored, so a daily
                        // failure leaves the monthly series untouched.
                        loadMonthlyFlow()
                    } else {
                        updateLoadingStatus(toastText = msg)
                        postState()
                    }
                }

                override fun onRequest() {
                    // This marks the state as refreshing while the request is in flight.
                    postState(true)
                }
            })
    }

    fun loadMonthlyFlow() {
        val sdfYearMonth = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMM")
        val endDateString = sdfYearMonth.format(TPTimeUtils.getCalendarInGMTByTimeZone().time)
        val calendar = Calendar.getInstance()
        calendar.time = sdfYearMonth.parse(endDateString)

        // Going back five months from the current month gives a six-month inclusive window.
        calendar.add(Calendar.MONTH, -5)
        val startDateString = sdfYearMonth.format(calendar.time)
        DeviceSettingManagerImpl.queryCardFlow2(
            viewModelScope,
            deviceId,
            startDateString,
            endDateString,
            object : ResponseHandler<List<FlowCardFlowData>> {
                override fun onResponse(error: Int, res: List<FlowCardFlowData>, msg: String) {
                    if (error == 0) {
                        updateFlowData(MODE_MONTHLY, res)
                        // The chart is told to redraw only here, once both series are in place.
                        postState(updateChart = true)
                    } else {
                        updateLoadingStatus(toastText = msg)
                        postState()
                    }
                }

                override fun onRequest() {
                    postState(true)
                }
            })
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

    /**
     * Both the fill and the highlight color come from the daily color, whatever the mode, and the
     * bars are scaled against the right y-axis.
     */
    fun styleChart(barChart: BarDataSet?) {
        barChart?.let {
            val context = BaseApplication.instance
            it.setColor(
                ContextCompat.getColor(
                    context,
                    getBarColor(MODE_DAILY)
                )
            )
            it.setBarBorderWidth(TPScreenUtils.dp2px(1.0f, context).toFloat())
            it.setDrawValues(false)
            it.setHighLightColor(
                ContextCompat.getColor(
                    context,
                    ColorRes.chart_bar_daily
                )
            )
            it.setHighlightEnabled(true)
            it.setAxisDependency(YAxis.AxisDependency.RIGHT)
        }
    }

    /**
     * This replaces the stored list for the given mode and publishes its arithmetic mean, or 0 for
     * an empty list. It uses LiveData.value, so it must run on the main thread.
     */
    fun updateFlowData(mode: Int, data: List<FlowCardFlowData>) {
        var average = 0f
        if (mode == MODE_DAILY) {
            dayFlowList = data
            if (data.isNotEmpty()) {
                var sum = 0.0
                dayFlowList.forEach {
                    sum += it.value
                }
                average = sum.toFloat() / dayFlowList.size
            }
            dailyAverage.value = average
        } else {
            monthFlowList = data
            if (data.isNotEmpty()) {
                var sum = 0.0
                monthFlowList.forEach {
                    sum += it.value
                }
                average = sum.toFloat() / monthFlowList.size
            }
            monthlyAverage.value = average
        }
    }

    /**
     * Each call replaces the whole state, so flags omitted here reset to false.
     */
    fun postState(isRefresh: Boolean = false, updateChart: Boolean = false) {
        stateLiveData.value =
            FlowCardUiState(isRefresh, updateChart)
    }


    companion object {
        private val TAG = FlowCardStatisticsViewModel::class.java.simpleName
        const val MODE_DAILY = 0
        const val MODE_MONTHLY = 1
    }
}
