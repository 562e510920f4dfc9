/*
 * Shows and changes the gesture recognition settings of the selected device. gestureInfo and
 * triggerFunc are read from SettingManagerContext once, when the view model is created.
 * updateGestureRecognition sends the enable flag and trigger function to the device. On error code
 * 0 it updates those local copies and posts true; otherwise it posts false and shows the network
 * error message. The mesh call record flag is kept only in local SPUtils storage, under a key made
 * from the device ID and channel index.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DeviceSettingHelper
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

class GestureRecognitionViewModel : SettingBaseViewModel() {

    private val successLiveData = MutableLiveData<Boolean>(false)
    /**
     * The lookup uses selectedDeviceId, streamIndex and channelIndex as they are at the first
     * getDeviceForSetting call, and the result is kept afterwards.
     */
    private val deviceInfo = lazy { DeviceSettingManagerImpl.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex) }

    var gestureInfo : GestureRecognitionInfoBean? = SettingManagerContext.getGestureRecognitionInfo()
        private set

    /**
     * Falls back to an empty string when there is no gesture info or it has no trigger function.
     */
    var triggerFunc = SettingManagerContext.getGestureRecognitionInfo()?.triggerFunc ?: ""

    fun getDeviceForSetting() : DeviceForSetting {
        return deviceInfo.value
    }

    fun getSuccessLiveData() : LiveData<Boolean>{
        return successLiveData
    }

    fun getTriggerFuncDisplay() = SettingUtil.getFuncText(triggerFunc)

    fun getGestureDistance(): Double {
        return getDeviceForSetting().gestureRecognitionDistance
    }

    fun getSupportFunctionList(): List<String> {
        return getDeviceForSetting().gestureRecognitionSupportFuctionList
    }

    fun isMeshCallRecordEnabled(): Boolean {
        // The key is built from the device and channel, so device 3 on channel 0 reads
        // "deviceID3_channelID0_mesh_call_record_status". The flag counts as true until something
        // stores a value.
        return SPUtils.getBoolean(
            BaseApplication.BASEINSTANCE,
            String.format("deviceID%d_channelID%d_mesh_call_record_status",selectedDeviceId,channelIndex),
            true
        )
    }

    /**
     * Uses the same key format as isMeshCallRecordEnabled, so the getter reads back what this
     * writes.
     */
    fun setMeshCallRecordEnabled(enabled: Boolean) {
        SPUtils.putBoolean(
            BaseApplication.BASEINSTANCE,
            String.format("deviceID%d_channelID%d_mesh_call_record_status",selectedDeviceId,channelIndex),
            enabled
        )
    }

    fun updateGestureRecognition(enable : Boolean , func: String?) {
        DeviceSettingHelper.saveGestureRecognition(viewModelScope, getDeviceForSetting().getDevID(), channelIndex, streamIndex, enable, func, object : DevCallback{
            override fun onLoading() {
                updateBaseUIState("")
            }

            override fun onResponse(response: DevResponse) {
                updateBaseUIState(dismissLoading = true)
                if (response.error == 0){
                    // The enabled state is stored as the strings "on" or "off", not as a Boolean.
                    gestureInfo?.enabled = if(enable) "on" else "off"
                    // A null func keeps the current trigger function in both gestureInfo and
                    // triggerFunc.
                    func?.let {
                        gestureInfo?.triggerFunc = it
                        triggerFunc = it
                    }
                    successLiveData.value = true
                }else {
                    // Posting false on failure lets observers tell a rejected save apart from a
                    // successful one.
                    successLiveData.value = false
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                }
            }
        })
    }
}
