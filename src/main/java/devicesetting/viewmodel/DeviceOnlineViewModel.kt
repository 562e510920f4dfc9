/*
 * Toggles the device's shadow service and reports the result. queryOnlineStatus sends the inverse
 * of the flag held in SettingManagerContext, flips that flag once the device accepts, and derives
 * deviceOnline from the reply. shadowEnabled mirrors the flag only when refreshShadowEnabled runs,
 * so it holds no value until that method is called or a toggle succeeds.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingWriter
import app.utils.isDryDoorbellSleeping
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

class DeviceOnlineViewModel : SettingBaseViewModel() {
    /**
     * 是否开启在线状态
     */
    private val shadowEnabled = MutableLiveData<Boolean>()
    /**
     * 设备在线状态
     */
    private val deviceOnline = MutableLiveData(false)

    fun getShadowEnabledData(): LiveData<Boolean> {
        return shadowEnabled
    }

    fun getDeviceOnline(): LiveData<Boolean> {
        return deviceOnline
    }

    fun queryOnlineStatus() {
        // Reads deviceSetting once so the request and the callback use the same object.
        val deviceSetting = deviceSetting
        DeviceSettingWriter.devReqSetDetectionSwitch(viewModelScope = viewModelScope,
            cloudDeviceId = deviceSetting.cloudDeviceID,
            channelIndex = -1,
            streamIndex = streamIndex,
            serviceType = 21,
            eventSet = !SettingManagerContext.isShadowEnabled(),
            callback = object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    sendUiState(isLoading = false)
                    // Negative error codes are failures; 0 and positive codes count as success.
                    if (response.error < 0) {
                        sendUiState(message = TPNetworkContext.getErrorMessage(response.error))
                    } else {
                        // The flag is flipped only after success, so it ends up equal to the
                        // eventSet just sent. For example, a flag of false sends eventSet true and
                        // is true afterwards.
                        SettingManagerContext.setShadowEnabled(!SettingManagerContext.isShadowEnabled())
                        refreshShadowEnabled()
                        val successBean =
                            TPGson.fromJson(response.data, SuccessResponseBean::class.java)
                        // A missing bean, result or online field counts as online, because only an
                        // explicit false makes the first argument false.
                        deviceOnline.value = isDryDoorbellSleeping(
                            successBean?.result?.online != false,
                            deviceSetting.isSupportShadow,
                            deviceSetting.subType
                        )
                    }
                }

                override fun onLoading() {
                    sendUiState("")
                }
            })
    }

    fun refreshShadowEnabled() {
        shadowEnabled.value = SettingManagerContext.isShadowEnabled()
    }

}
