/*
 * Backs the screen that creates or edits one audio alarm clock plan for a device. The caller sets
 * the plan list and edit index (-1 for a new plan) before loadPlan() picks or builds currentPlan
 * and copies its hour, minute and repeat days into local fields. Setters change those fields, and
 * save() writes them into the plan and sends it to the device. On success the callback puts the
 * plan into the shared AudioAlarmClockPlanStore and posts the outcome to saveResult.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.devicesetting.AudioAlarmClockPlanStore
import app.devicesetting.DevCallback
import app.devicesetting.SettingAudioManagerImp
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioAlarmClockPlanBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext

class AudioAlarmClockViewModel2: SettingBaseViewModel() {
    private var hour: String? = null
    private var minute: String? = null
    private var planList: ArrayList<AudioAlarmClockPlanBean>? = null

    private var repeatDate = 0
    /**
     * A negative value means a new plan is being created; zero or more is a position in planList
     * and in the store's list.
     */
    private var editIndex = -1

    var currentPlan: AudioAlarmClockPlanBean? = null
        private set

    val device: DeviceForSetting by lazy { getDeviceSetting() }

    private val _saveResult = MutableLiveData<Boolean>()
    val saveResult: LiveData<Boolean> get() = _saveResult

    // Lowest plan index not yet taken; the plan list is scanned once per plan.
    val nextPlanIndex: Int
        get() {
            // Worked example for indices [2,1,3]: the first pass moves i from 1 to 2, the second
            // from 2 to 4, the third changes nothing, so the result is 4. A null or empty list
            // gives 1.
            var i = 1
            repeat(planList?.size ?: 0) {
                planList?.forEach {
                    if (it.index == i) {
                        i++
                    }
                }
            }
            return i
        }

    fun getEditIndex(): Int = editIndex

    fun getRepeatDate(): Int = repeatDate

    fun loadPlan() {
        if (editIndex < 0) {
            // The index is worked out before the new plan is added to planList, so the plan never
            // counts itself.
            currentPlan = AudioAlarmClockPlanBean(nextPlanIndex, true, "0800,127", "0",
                appContext.getString(StringRes.alarmClockPlanDefaultName), "")
        } else {
            val list = planList
            // An index past the end leaves currentPlan as it was.
            if (list != null && editIndex < list.size) {
                currentPlan = list[editIndex]
            }
        }
        currentPlan?.let { plan ->
            if (editIndex < 0) {
                planList?.add(plan)
            }
            hour = plan.hour
            minute = plan.minute
            repeatDate = plan.repeatDate
        }
    }

    fun updatePlanList() {
        val list = AudioAlarmClockPlanStore.getInstance().plans

        currentPlan?.let { plan ->
            if (editIndex < 0) {
                // New plans are appended to the store; edits replace the entry at the same
                // position and are skipped if it is out of range.
                list.add(plan)
            } else {
                if (editIndex < list.size) {
                    list[editIndex] = plan
                }
            }
        }
    }

    fun save() {
        currentPlan?.let { plan ->
            plan.setPlanTime(hour, minute, repeatDate)
            plan.fixAudioNameIfNecessary()

            if (editIndex < 0) {
                SettingAudioManagerImp.addAudioAlarmClockPlan(device.getDevID(), channelIndex, streamIndex, plan, saveCallback)
            } else {
                SettingAudioManagerImp.setAudioAlarmClockPlan(device.getDevID(), channelIndex, streamIndex, plan, saveCallback)
            }
        }
    }

    fun setPlanList(list: ArrayList<AudioAlarmClockPlanBean>?) {
        planList = list
    }

    fun setHour(hour: String?) {
        this.hour = hour
    }

    fun setMinute(minute: String?) {
        this.minute = minute
    }

    fun setEditIndex(editIndex: Int) {
        this.editIndex = editIndex
    }

    fun setRepeatDate(repeatDate: Int) {
        this.repeatDate = repeatDate
    }

    private val saveCallback = object : DevCallback {
        override fun onLoading() {
            updateBaseUIState("")
        }

        override fun onResponse(response: DevResponse) {
            updateBaseUIState(dismissLoading = true)
            // The store is updated before saveResult is posted, so observers reacting to true
            // already see the new plan. Only an error of 0 posts true.
            if (response.error == 0) {
                updatePlanList()
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
            }
            _saveResult.value = response.error == 0
        }
    }
}
