/*
 * Backs the doorbell ring settings screen for one device, stream and channel, exposing ring type,
 * schedule, volume and a save result as LiveData. requestRingInfo asks the device through
 * DoorbellSettingManager, parses the JSON reply and writes the ring fields into the bean held by
 * SettingManagerContext. It then calls loadSettingsFromStore to republish them. The save methods
 * send new values through the same manager and, on success, update that shared bean. Every request
 * goes through RequestCallback, which shows or hides loading, runs the caller's hooks and turns
 * nonzero error codes into a toast.
 */
package app.doorbell

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.devicesetting.DevCallback
import app.devicesetting.DoorbellSettingManager
import app.res.R
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellRingScheduleBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellSettingBean
import com.jaltatia.tplibcomm.bean.DoorBellResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicesetting.viewmodel.SettingBaseViewModel

class DoorbellSettingViewModel : SettingBaseViewModel() {

    /**
     * Stays an empty default bean until loadCapability replaces it.
     */
    var capability: DoorbellCapabilityBean = DoorbellCapabilityBean()
    /**
     * Snapshot taken by loadSettingsFromStore; saveRingVolume copies ring type, ID and schedule
     * from here, so saving before a load sends this bean's defaults.
     */
    var setting = DoorbellSettingBean()

    private val _ringTypeLiveData = MutableLiveData(0)
    val ringTypeLiveData: LiveData<Int>
        get() = _ringTypeLiveData
    private val _ringSchedule = MutableLiveData<ArrayList<DoorbellRingScheduleBean>>()
    val ringSchedule: LiveData<ArrayList<DoorbellRingScheduleBean>>
        get() = _ringSchedule
    private val _ringVolumeLiveData = MutableLiveData(0)
    val ringVolumeLiveData: LiveData<Int>
        get() = _ringVolumeLiveData

    // 0 while a save is pending, 1 once it succeeded
    private val _saveResultLiveData = MutableLiveData(0)
    val saveResultLiveData: LiveData<Int>
        get() = _saveResultLiveData
    /**
     * Resolved once, on the first getDeviceForSetting call, with the ids at that moment; later
     * changes to selectedDeviceId, streamIndex or channelIndex are not picked up.
     */
    private val mDeviceForLinkedIot by lazy{
        deviceRepository.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)
    }

    /**
     * These setters use LiveData.setValue, so they must run on the main thread.
     */
    fun setRingSchedule(schedule: ArrayList<DoorbellRingScheduleBean>) {
        _ringSchedule.value = schedule
    }

    fun setRingType(type: Int) {
        _ringTypeLiveData.value = type
    }

    fun setSaveResult(type: Int) {
        _saveResultLiveData.value = type
    }

    fun setRingVolume(type: Int) {
        _ringVolumeLiveData.value = type
    }

    fun loadCapability() {
        capability =
            DoorbellSettingManager.getDoorbellCapabilityOf(getDeviceForSetting().getDevID(), streamIndex, channelIndex)
    }

    /**
     * Replaces setting wholesale and pushes its three fields to observers in this order.
     */
    fun loadSettingsFromStore(){
        setting = DoorbellSettingManager.getDoorbellSetting()
        _ringTypeLiveData.value = setting.ringType
        _ringSchedule.value = setting.ringSchedule
        _ringVolumeLiveData.value = setting.ringVolume
    }

    fun requestRingInfo(showDialog:Boolean){

        DoorbellSettingManager.getRingAndSchedule(
            getDeviceForSetting().getCloudDeviceID(),
            channelIndex,
            streamIndex,
            createRequestCallback(
                errorAction = {  },
                onSuccess = {
                    val ringCfgBean =
                        TPGson.fromJson(it.data, DoorBellResponseBean::class.java)
                    ringCfgBean?.doorBellRing?.ring?.run {
                        // Missing fields fall back to 0, 0 and an empty ID; when the shared bean
                        // is null each write does nothing.
                        SettingManagerContext.getDoorbellSettingBean()?.ringVolume = this.volume ?: 0
                        SettingManagerContext.getDoorbellSettingBean()?.ringType = this.type ?: 0
                        SettingManagerContext.getDoorbellSettingBean()?.ringID = this.id?.toString() ?: ""
                    }
                    ringCfgBean?.doorBellRing?.ringSchedule?.run {
                        // The schedule is replaced only when the reply carries one; its text is
                        // decoded as UTF-8, and an absent value is parsed as an empty string.
                        SettingManagerContext.getDoorbellSettingBean()?.ringSchedule =
                            SettingUtil.parseDoorbellSchedule(schedule?.decodeToUTF8() ?: "")
                    }

                    loadSettingsFromStore()
                },
                loadingAction = {  },
                showDialog = showDialog
            ),
            "DoorbellSettingViewModel_devReqGetDoorbellRingInfo"
        )

    }


    /**
     * The save result drops to 0 when loading starts and becomes 1 only on success, so a failed
     * save leaves it at 0; the schedule LiveData is not touched here.
     */
    fun saveRingSchedule(schedule: ArrayList<DoorbellRingScheduleBean>){
        DoorbellSettingManager.setRingSchedule(
            getDeviceForSetting().getCloudDeviceID(),
            channelIndex,
            streamIndex,
            schedule,
            createRequestCallback(
                errorAction = {
                },
                onSuccess = {
                    SettingManagerContext.getDoorbellSettingBean()?.ringSchedule = schedule
                    setSaveResult(1)
                },
                loadingAction = {
                    setSaveResult(0)
                }
            ),
            "DoorbellSettingViewModel_devReqSetDoorbellRingSchedule"
        )
    }

    fun saveRingVolume(volume: Int) {
        // For example, volume 5 with a loaded ring type of 2 sends a bean holding 5, 2 and the
        // loaded ring ID and schedule.
        val doorbellSettingBean =
            DoorbellSettingBean(volume, setting.ringType, setting.ringID, setting.ringSchedule)
        // On success only the shared bean's volume changes; setting and the volume LiveData keep
        // their old values.
        DoorbellSettingManager.setRingConfig(
            getDeviceForSetting().getCloudDeviceID(),
            channelIndex,
            streamIndex,
            doorbellSettingBean,
            createRequestCallback(
                errorAction = {
                },
                onSuccess = {
                    SettingManagerContext.getDoorbellSettingBean()?.ringVolume = volume
                },
                loadingAction = { }
            ),
            "DoorbellSettingViewModel_devReqSetDoorbellRingInfo"
        )
    }

    // 1 when the start lies before the end on the same day, otherwise 2
    fun getScheduleType(ringSchedule: DoorbellRingScheduleBean): Int {
        // Compares minutes since midnight: 8:30 to 17:00 gives 510 < 1020, so 1; 22:00 to 6:00
        // gives 1320 ≥ 360, so 2, and equal start and end also give 2.
        return if (ringSchedule.startHour * 60 + ringSchedule.startMin < ringSchedule.endHour * 60 + ringSchedule.endMin) {
            1
        } else {
            2
        }
    }


    fun getScheduleText(ringScheduleBean: DoorbellRingScheduleBean): String {
        // Both branches fill their string resource with the same four values in the same order;
        // only the resource differs.
        return if (getScheduleType(ringScheduleBean) == 1) {
            appContext.getString(
                R.string.device_doorbell_setting_ring_schedule_self_define_item,
                ringScheduleBean.startHour,
                ringScheduleBean.startMin,
                ringScheduleBean.endHour,
                ringScheduleBean.endMin
            )
        } else {
            appContext.getString(
                R.string.device_doorbell_setting_ring_schedule_other_item,
                ringScheduleBean.startHour,
                ringScheduleBean.startMin,
                ringScheduleBean.endHour,
                ringScheduleBean.endMin
            )
        }
    }

    /**
     * Adapts DevCallback to this ViewModel: onLoading runs before the request and onResponse after
     * it, and onResponse ends the loading state that onLoading began.
     */
    class RequestCallback(
        val loadingAction: () -> Unit,
        val showDialog:Boolean,
        val viewModel:DoorbellSettingViewModel,
        val onSuccess: (DevResponse) -> Unit,
        val errorAction: () -> Unit,
    ) : DevCallback {

        override fun onResponse(response: DevResponse) {
            // With a dialog, loading ends through updateBaseUIState; otherwise setEnabled(false)
            // undoes the setEnabled(true) from onLoading.
            if(showDialog){
                viewModel.updateBaseUIState(dismissLoading = true)
            }else{
                viewModel.setEnabled(false)
            }
            // An error code of 0 counts as success; any other code runs errorAction and then shows
            // the network layer's message for that code.
            if (response.error == 0) {
                onSuccess(response)
            } else {
                errorAction()
                viewModel.updateBaseUIState(
                    showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                )
            }
        }

        override fun onLoading() {
            // The caller's hook runs before the loading state is shown.
            loadingAction()
            if(showDialog){
                viewModel.updateBaseUIState(showLoadingMsg = "")
            }else{
                viewModel.setEnabled(true)
            }
        }
    }

    /**
     * showDialog defaults to true; only requestRingInfo passes its own value.
     */
    fun createRequestCallback(
        loadingAction: () -> Unit,
        onSuccess: (DevResponse) -> Unit,
        errorAction: () -> Unit,
        showDialog:Boolean = true
    ):DevCallback {
        return RequestCallback(loadingAction,showDialog,this, onSuccess,errorAction)
    }

    fun getDeviceForSetting(): DeviceForSetting {
        return mDeviceForLinkedIot
    }
}
