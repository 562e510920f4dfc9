/*
 * Passes passenger-flow queries to the PassengerFlowManager singleton, using this model's channel
 * and slot. The rate, total, history and date lookups return their results directly. The inquiry
 * runs on the IO dispatcher, first initializing the manager with deviceId, then posting its error
 * code together with the caller's showToast flag. Screens observe flowStatusLiveData to learn
 * whether the inquiry succeeded and whether to show a toast.
 */
package chart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.tpplayimplement.PassengerFlowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PassengerFlowViewModel : BaseChartViewModel() {

    /**
     * first is the showToast flag and second is the inquiry's error code.
     */
    private val flowStatusData = MutableLiveData<Pair<Boolean, Int>>()
    val flowStatusLiveData: LiveData<Pair<Boolean, Int>>
        get() = flowStatusData

    fun getFlowRates(flowRateType: Int, startTime: Long, endTime: Long) = PassengerFlowManager.getInstance().getAverageNumber(channelIndex, slotIndex, flowRateType, startTime, endTime)

    fun getPassengerTotal() = PassengerFlowManager.getInstance().getLastUpdateTime(channelIndex)

    /**
     * 读取客流总数历史
     */
    fun getPassengerHistory(chartType: Int, startTime: Long, endTime: Long) = PassengerFlowManager.getInstance()
        .getTotalNumber(channelIndex, slotIndex, chartType, startTime, endTime)

    fun hasPassengerFlow(calendar: Long) = PassengerFlowManager.getInstance().hasInfoOnDate(channelIndex, calendar)

    fun inquirePassengerFlow(chartType: Int, startTime: Long, endTime: Long, openFlowReport: Boolean, showToast: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // init runs again on every inquiry, before the query.
            PassengerFlowManager.getInstance().init(deviceId)
            // Only this model's single channel is queried, wrapped in an array.
            val error = PassengerFlowManager.getInstance().inquirePassengerFlow(intArrayOf(channelIndex), slotIndex, chartType, startTime, endTime, openFlowReport)
            flowStatusData.postValue(Pair(showToast, error))
        }
    }
}
