/*
 * Keeps the alarm clock plan list of the current device in AudioAlarmClockPlanStore and syncs it
 * with the device through SettingAudioManagerImp. loadPlans fetches, sorts and stores the whole
 * list. deletePlan and updatePlan each act on one plan, chosen by its position in the list the
 * store returns at call time. Results reach the UI through LiveData: deleteSuccess after a
 * removal, loadSuccess after a fetch, and revertPosition when the device refuses a single edit.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.devicesetting.AudioAlarmClockPlanStore
import app.devicesetting.DevCallback
import app.devicesetting.SettingAudioManagerImp
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioAlarmClockPlanBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext

class AudioAlarmClockViewModel : SettingBaseViewModel() {

    /**
     * Resolved on first use from getDeviceSetting and kept for the life of the view model; its
     * device id is used by all three device requests.
     */
    val currentDeviceSetting: DeviceForSetting by lazy { getDeviceSetting() }
    private var deleteSuccess = MutableLiveData<Boolean>()

    /**响应码非0的局部交互回滚*/
    private var revertPosition = MutableLiveData<Int>()

    private var loadSuccess = MutableLiveData<Boolean>()

    fun getAudioClockList(): ArrayList<AudioAlarmClockPlanBean> {
        return AudioAlarmClockPlanStore.getInstance().plans
    }

    fun saveAudioClockList(value: ArrayList<AudioAlarmClockPlanBean>) {
        AudioAlarmClockPlanStore.getInstance().plans = value
    }

    fun isDeleteSuccess(): LiveData<Boolean> {
        return deleteSuccess
    }

    fun getLoadSuccess(): LiveData<Boolean> {
        return loadSuccess
    }

    fun getRevertPosition(): LiveData<Int> {
        return revertPosition
    }

    /**
     * Orders plans by hour, then by minute, so 7:30 sorts before 8:05 and 8:05 before 8:20. Equal
     * times compare as 0, and sortWith is stable, so plans at the same time keep their current
     * order.
     */
    private val planComparator =
        Comparator { o1: AudioAlarmClockPlanBean, o2: AudioAlarmClockPlanBean ->
            var compareResult: Int = o1.hour.compareTo(o2.hour)
            if (compareResult == 0) {
                compareResult = o1.minute.compareTo(o2.minute)
            }
            compareResult
        }

    fun sortPlans() {
        getAudioClockList().sortWith(planComparator)
    }

    /**
     * 删除闹钟
     */
    fun deletePlan(index: Int) {
        // An out-of-range position sends nothing and posts nothing.
        if (index < 0 || index >= getAudioClockList().size) {
            return
        }
        // The device identifies a plan by the plan's own index field, not by its list position, so
        // that value is the one sent for deletion.
        val index1: Int = getAudioClockList()[index].getIndex()
        SettingAudioManagerImp.deleteAudioAlarmClockPlans(currentDeviceSetting.getDevID(),
            channelIndex,
            streamIndex,
            intArrayOf(index1),
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(dismissLoading = true)
                    when (response.error) {
                        0    -> {
                            // The position is checked again because loadPlans or
                            // saveAudioClockList can replace the stored list while the request is
                            // pending. On an error code the list is left as it was and only a
                            // toast is shown.
                            if (index >= 0 && index < getAudioClockList().size) {
                                getAudioClockList().removeAt(index)
                                deleteSuccess.value = true
                            }
                        }
                        else -> {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                        }
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            })
    }


    /**
     * 获取闹钟
     * @param showLoading 是否包含loading
     */
    fun loadPlans(showLoading: Boolean) {
        if (showLoading) {
            updateBaseUIState("")
        }
        SettingAudioManagerImp.fetchGreeterPlanList(
            currentDeviceSetting.getDevID(),
            channelIndex,
            streamIndex,
            { errCode: Int, res: ArrayList<AudioAlarmClockPlanBean> ->
                res.sortWith(planComparator)
                // The fetched list is sorted and stored before errCode is checked, so the store is
                // replaced even when the fetch reports an error.
                saveAudioClockList(res)
                // Both branches end the loading state.
                if (showLoading) {
                    updateBaseUIState(dismissLoading = true)
                } else
                    updateBaseUIState(dismissLoading = true)
                when (errCode) {
                    0    -> {
                        loadSuccess.value = true
                    }
                    else ->
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                }
            })
    }

    /**
     * 局部交互更新
     */
    fun updatePlan(position: Int) {
        if (position < 0 || position >= getAudioClockList().size) {
            return
        }
        // Sends the plan object found at this position when the call is made. A nonzero error
        // posts that position to revertPosition and shows a toast. Success posts nothing.
        SettingAudioManagerImp.setAudioAlarmClockPlan(
            currentDeviceSetting.getDevID(),
            channelIndex,
            streamIndex,
            getAudioClockList()[position],
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(dismissLoading = true)
                    if (response.error != 0) {
                        revertPosition.value = position
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            })
    }
}
