/*
 * Updates existing lens mask schedule plans and adds new ones through deviceRepository. Each
 * PlanBean is converted with SettingUtil before it is sent. updatePlan writes the schedule for
 * planBean.planIndex, and addPlan writes a time range at the given index with the schedule forced
 * on. On error code 0 each method posts planBean.planIndex to its own LiveData. On failure both
 * methods only dismiss loading and post nothing.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import me.DeviceInfo2
import com.alibaba.android.arouter.launcher.ARouter

class LensMaskScheduleViewModel : SettingBaseViewModel() {
    /**
     * Looks up the service by its ARouter path the first time it is used. The cast throws if the
     * route yields something other than DeviceInfoServiceForPlay.
     */
    private val deviceInfoService = lazy {
        ARouter.getInstance()
            .build("/DevInfoManager/DevInfoForPlay")
            .navigation() as DeviceInfoServiceForPlay
    }

    private val updatePlanIndex = MutableLiveData<Int>()
    private val addPlanIndex = MutableLiveData<Int>()

    /**
     * Computed once from the cloud device ID, the channel ID and streamIndex, so later changes to
     * those values are not picked up.
     */
    private val planApi = lazy {
        deviceInfoService.value.getPtzMoveStatus(getDeviceSetting().getCloudDeviceID(), getDeviceSetting().getChannelID(), streamIndex)
    }

    val planApiValue: DeviceInfo2 get() = planApi.value

    fun getUpdatePlanIndex() : LiveData<Int>{
        return updatePlanIndex
    }

    fun getAddPlanIndex() : LiveData<Int>{
        return addPlanIndex
    }

    fun updatePlan(planBean: PlanBean){
        val lensMaskSchedule = SettingUtil.planBeanToLensMaskScheduleInfo(planBean)
        deviceRepository.setLensMaskScheduleInfo(viewModelScope,planApiValue.devID,channelIndex,streamIndex,planBean.planIndex, lensMaskSchedule,object :
            DevCallback {
            override fun onLoading() {
                updateBaseUIState("")
            }

            override fun onResponse(response: DevResponse) {
                updateBaseUIState(dismissLoading = true)
                if (response.error == 0){
                    // postValue hands the value to observers on the main thread.
                    updatePlanIndex.postValue(planBean.planIndex)
                }
            }
        })
    }

    fun addPlan(index : Int , planBean: PlanBean){
        val lensMaskSchedule = SettingUtil.planBeanToLensMaskScheduleInfo(planBean)
        // A newly added plan is always enabled, whatever the bean says.
        lensMaskSchedule.enable = "on"
        deviceRepository.setLensMaskTimeRange(viewModelScope,planApiValue.devID,channelIndex,streamIndex,index, lensMaskSchedule,object :
            DevCallback {
            override fun onLoading() {
                updateBaseUIState("")
            }

            override fun onResponse(response: DevResponse) {
                updateBaseUIState(dismissLoading = true)
                if (response.error == 0){
                    addPlanIndex.postValue(planBean.planIndex)
                }
            }
        })
    }
}
