/*
 * Holds the state of the lens-mask schedule screen: a map of plans keyed by plan index, the
 * schedule switch, and one-shot results for toggled and deleted plans. Each remote call goes
 * through deviceRepository with a DevCallback that shows a loading message, dismisses it on
 * response, and then either publishes to a LiveData when the error code is 0 or shows a toast
 * built by TPNetworkContext. The local mutators edit the map in place without setting a new value,
 * so observers are not notified, and they do nothing until loadPlans has filled the map.
 * deviceParams is resolved once, on first use, from the routed service.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleInfoBeanMap
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskScheduleSwitchStatus
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import me.DeviceInfo2
import com.alibaba.android.arouter.launcher.ARouter

class LensMaskScheduleViewModel2 : SettingBaseViewModel() {
    /**
     * The JvmName keeps the private delegated getter from clashing with the public
     * getDeviceInfoService method below, which has the same JVM signature.
     */
    @get:JvmName("lazyDeviceInfoService")
    private val deviceInfoService: DeviceInfoServiceForPlay by lazy {
        // The cast throws if navigation() returns null or another type, and lazy caches only a
        // successful result, so a later access tries again.
        ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation().let {
            it as DeviceInfoServiceForPlay
        }
    }
    @get:JvmName("lazyDeviceParams")
    private val deviceParams: DeviceInfo2 by lazy {
        // The result supplies the devID used by every repository call here, so the first remote
        // operation also triggers this service lookup.
        deviceInfoService.getPtzMoveStatus(
            getDeviceSetting().getCloudDeviceID(), getDeviceSetting().getChannelID(), streamIndex
        )
    }
    /**
     * Stays null until loadPlans succeeds, and getPlanIndexes then returns an empty list.
     */
    private var planMap: MutableLiveData<HashMap<Int, PlanBean>?> = MutableLiveData()
    /**
     * Holds a plan index and its new enabled state, set only after the device accepts a toggle.
     */
    private var planEnableState: MutableLiveData<Pair<Int, Boolean>> = MutableLiveData()
    private var lensMaskEnable: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set after a successful delete, but planMap keeps the plan until removePlan is called.
     */
    private var deletedPlanIndex: MutableLiveData<Int> = MutableLiveData()

    fun getPlanByIndex(index: Int): PlanBean? {
        return planMap.value?.get(index)
    }

    fun getDeletedPlanIndex(): LiveData<Int> {
        return deletedPlanIndex
    }

    fun getPlanMap(): LiveData<HashMap<Int, PlanBean>?> {
        return planMap
    }

    fun getPlanEnableState(): LiveData<Pair<Int, Boolean>> {
        return planEnableState
    }

    fun getLensMaskEnable(): LiveData<Boolean> {
        return lensMaskEnable
    }

    /**
     * Flips the protocol bean's enable field between "on" and "off", and any value other than "on"
     * becomes "on". For example, "off" is sent as "on", and on success planEnableState becomes
     * (planIndex, true). The cached PlanBean is left unchanged until updatePlanEnable applies the
     * result. Nothing happens when no plan exists at the index.
     */
    fun togglePlanEnable(index: Int) {
        getPlanByIndex(index)?.run {
            val bean = SettingUtil.planBeanToLensMaskScheduleInfo(this)
            bean.enable = if (bean.enable == "on") "off" else "on"
            // The request uses the bean's own planIndex rather than the index argument.
            deviceRepository.setLensMaskScheduleInfo(viewModelScope, deviceParams.devID, channelIndex, streamIndex, this.planIndex, bean, object : DevCallback {
                override fun onLoading() {
                    this@LensMaskScheduleViewModel2.updateBaseUIState(showLoadingMsg = "")
                }

                override fun onResponse(response: DevResponse) {
                    this@LensMaskScheduleViewModel2.updateBaseUIState(dismissLoading = true)
                    if (response.error == 0) {
                        planEnableState.value = Pair(this@run.planIndex, bean.enable.equals("on", ignoreCase = false))
                    } else {
                        this@LensMaskScheduleViewModel2.updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            })
        }
    }

    /**
     * On success it also records the value in SettingManagerContext for this channel, the same
     * step loadLensMaskSwitch takes.
     */
    fun setLensMaskEnable(enable: Boolean) {
        deviceRepository.setLensMaskScheduleSwitch(viewModelScope, deviceParams.devID, channelIndex, streamIndex, enable, object : DevCallback {
            override fun onLoading() {
                this@LensMaskScheduleViewModel2.updateBaseUIState(showLoadingMsg = "")
            }

            override fun onResponse(response: DevResponse) {
                this@LensMaskScheduleViewModel2.updateBaseUIState(dismissLoading = true)
                if (response.error == 0) {
                    lensMaskEnable.value = enable
                    SettingManagerContext.setLensMaskScheduleEnable(channelIndex, enable)
                } else {
                    this@LensMaskScheduleViewModel2.updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                }
            }
        })
    }

    /**
     * The index is sent as given, and only deletedPlanIndex reports the result.
     */
    fun deletePlan(index: Int) {
        deviceRepository.deleteLensMaskSchedule(viewModelScope, deviceParams.devID, channelIndex, streamIndex, index, object : DevCallback {
            override fun onLoading() {
                this@LensMaskScheduleViewModel2.updateBaseUIState(showLoadingMsg = "")
            }

            override fun onResponse(response: DevResponse) {
                this@LensMaskScheduleViewModel2.updateBaseUIState(dismissLoading = true)
                if (response.error == 0) {
                    deletedPlanIndex.value = index
                } else {
                    this@LensMaskScheduleViewModel2.updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                }
            }
        })
    }

    /**
     * Inserts or replaces the entry keyed by the plan's planIndex.
     */
    fun updatePlan(planBean: PlanBean) {
        planMap.value?.put(planBean.planIndex, planBean)
    }

    /**
     * The filtered map shares its PlanBean instances with planMap, so setting 1 or 0 there changes
     * the cached plan. For example, (3, true) sets plan 3 to 1.
     */
    fun updatePlanEnable(pair: Pair<Int, Boolean>) {
        planMap.value?.filter {
            it.key == pair.first
        }?.forEach { item ->
            item.value.setPlanEnable(if (pair.second) 1 else 0)
        }
    }

    /**
     * Copies only the start and end times and the weekdays onto the cached plan with the same
     * index, leaving its other fields as they are.
     */
    fun updatePlanTime(planBean: PlanBean) {
        planMap.value?.filter {
            it.key == planBean.planIndex
        }?.values?.forEach {
            it.startHour = planBean.startHour
            it.startMin = planBean.startMin
            it.endHour = planBean.endHour
            it.endMin = planBean.endMin
            it.weekdays = planBean.weekdays
        }
    }

    fun removePlan(index: Int) {
        planMap.value?.remove(index)
    }

    /**
     * The keys come in HashMap iteration order, not sorted.
     */
    fun getPlanIndexes(): List<Int> {
        val res = ArrayList<Int>()
        planMap.value?.keys?.forEach {
            res.add(it)
        }
        return res
    }

    fun getDeviceParams(): DeviceInfo2 {
        return deviceParams
    }

    /**
     * Replaces the whole map with the parsed response, converted by transTo using a storage name
     * built from devID, channel, stream and "lens_mask_schedule".
     */
    fun loadPlans() {
        deviceRepository.getLensMaskScheduleList(viewModelScope, deviceParams.devID, channelIndex, streamIndex, object : DevCallback {
            override fun onLoading() {
                this@LensMaskScheduleViewModel2.updateBaseUIState(showLoadingMsg = "")
            }

            override fun onResponse(response: DevResponse) {
                this@LensMaskScheduleViewModel2.updateBaseUIState(dismissLoading = true)
                if (response.error == 0) {
                    val storage = TPDeviceInfoStorageContext.buildMultiSensorName(
                        deviceParams.devID,
                        channelIndex,
                        streamIndex,
                        false,
                        "lens_mask_schedule"
                    )
                    // If parsing or conversion yields null, planMap keeps its previous value and
                    // no toast is shown.
                    val res = TPGson.fromJson(response.data, LensMaskScheduleInfoBeanMap::class.java)?.transTo(storage)
                    res?.run {
                        planMap.value = this
                    }
                } else {
                    this@LensMaskScheduleViewModel2.updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                }
            }
        })
    }

    /**
     * Reads the switch, converts it to a Boolean using the "lens_mask_info" storage name, then
     * publishes it and stores it for this channel.
     */
    fun loadLensMaskSwitch() {
        deviceRepository.getLensMaskScheduleSwitch(viewModelScope, deviceParams.devID, channelIndex, streamIndex, object : DevCallback {
            override fun onLoading() {
                this@LensMaskScheduleViewModel2.updateBaseUIState(showLoadingMsg = "")
            }

            override fun onResponse(response: DevResponse) {
                this@LensMaskScheduleViewModel2.updateBaseUIState(dismissLoading = true)
                if (response.error == 0) {
                    val storage = TPDeviceInfoStorageContext.buildMultiSensorName(
                        deviceParams.devID,
                        channelIndex,
                        streamIndex,
                        false,
                        "lens_mask_info"
                    )
                    val res = TPGson.fromJson(response.data, LensMaskScheduleSwitchStatus::class.java)
                        ?.isLensMaskScheduleSwitchStatusEnable(storage)
                    // A null parse result leaves both the LiveData and SettingManagerContext
                    // unchanged.
                    res?.run {
                        lensMaskEnable.value = this
                        SettingManagerContext.setLensMaskScheduleEnable(channelIndex, this)
                    }
                } else {
                    this@LensMaskScheduleViewModel2.updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                }
            }
        })
    }

    fun getDeviceInfoService(): DeviceInfoServiceForPlay {
        return deviceInfoService
    }
}
