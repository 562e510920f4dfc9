/*
 * Edits one alarm time inside a list of alarm times and saves the whole list to the device.
 * loadAlarmTimes must run first: it either selects an existing entry or appends a new one, and
 * that entry becomes currentAlarmTime. updateAlarmTime then changes that same object in place, so
 * the edits are already in alarmTimeList. saveAlarmTimes sorts the list and sends it to the
 * device. On result code 0 it copies the list into the shared AlarmTimeState and sets saveSuccess
 * to true.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.AlarmTimeState
import app.devicesetting.SettingWeatherForecastImp
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.SettingAlarmTimeBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

class AlarmTimeViewModel : SettingBaseViewModel() {
    private val saveSuccess = MutableLiveData<Boolean>()
    /**
     * The device setting is fetched on first use and then reused.
     */
    private val deviceInfo = lazy { getDeviceSetting() }

    private var currentAlarmTime = SettingAlarmTimeBean()

    private var alarmTimeList = ArrayList<SettingAlarmTimeBean>()

    /**
     * A negative value selects the add title in getTitleText; any other value selects the modify
     * title.
     */
    private var editIndex = -1

    fun getAlarmTime(): SettingAlarmTimeBean {
        return currentAlarmTime
    }

    fun getDeviceForSetting(): DeviceForSetting {
        return deviceInfo.value
    }

    fun getTitleText(): String {
        return BaseApplication.BASEINSTANCE.getString(if(editIndex < 0) StringRes.add_alarm_time else StringRes.modify_alarm_time)
    }

    fun loadAlarmTimes(list: ArrayList<SettingAlarmTimeBean>?,index : Int){
        this.editIndex = index
        // A null list becomes an empty list; otherwise the caller's list object itself is kept,
        // and it is later appended to and sorted.
        this.alarmTimeList = list ?: ArrayList()

        // An index outside the list means a new alarm time is being added
        alarmTimeList.getOrNull(index)?.let {
            currentAlarmTime = it
        } ?:run{
            currentAlarmTime = SettingAlarmTimeBean()
            // Appending keeps later edits part of the list that gets saved. For example, a list of
            // 2 with index -1 gains a new entry at position 2, giving size 3.
            alarmTimeList.add(currentAlarmTime)
        }
    }

    fun getSaveSuccess(): LiveData<Boolean> {
        return saveSuccess
    }

    fun updateAlarmTime(
        reportToday: Boolean? = null,
        hour: String? = null,
        minute: String? = null,
        repeatDays: Int? = null
    ) {
        // Null arguments leave their fields unchanged, so updateAlarmTime(hour = "07") changes
        // only the hour.
        currentAlarmTime.apply {
            reportToday?.let { this.isReportToday = it }
            hour?.let { this.alarmHour = it }
            minute?.let { this.alarmMinute = it }
            repeatDays?.let { this.repeatDays = it }
        }
    }

    fun saveAlarmTimes() {
        updateBaseUIState("")
        // Entries are ordered by alarmHour, and entries with the same hour are then ordered by
        // alarmMinute.
        alarmTimeList.sortWith(compareBy<SettingAlarmTimeBean>({ it.alarmHour }, { it.alarmMinute }))

        // The list size is passed along as the entry count, and the callback receives a result
        // code where 0 means success.
        SettingWeatherForecastImp.devReqSetWeatherForecastPlan(viewModelScope, getDeviceForSetting().getDevID(), channelIndex, streamIndex, alarmTimeList, alarmTimeList.size){
            updateBaseUIState(dismissLoading = true)
            if (it == 0) {
                // The shared cache is written only after the device accepts the list.
                cacheAlarmTimes(alarmTimeList)
                saveSuccess.value = true
            }else{
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it))
            }
        }
    }

    private fun cacheAlarmTimes(list: ArrayList<SettingAlarmTimeBean>){
        AlarmTimeState.getInstance().alarmTimes.apply {
            // Clearing and refilling replaces the contents while keeping the same list object
            // inside AlarmTimeState.
            clear()
            addAll(list)
        }
    }

    companion object
}
