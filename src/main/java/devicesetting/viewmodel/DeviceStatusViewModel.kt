/*
 * Requests a device config with the channel and stream indexes, then publishes two booleans:
 * whether the request succeeded, and a sleeping flag derived from the response. loadDevice must
 * run first, because requestOnlineStatus and parseOnlineStatus both do nothing while device is
 * null.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingHelper
import app.filter.codes.LampSettings
import app.utils.isDryDoorbellSleeping
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

class DeviceStatusViewModel : SettingBaseViewModel() {
    private var device: DeviceForSetting? = null

    private val requestSuccess = MutableLiveData<Boolean>()
    private val onlineStatus = MutableLiveData<Boolean>()

    /**
     * Shows loading with an empty message. The callback dismisses it on both paths. On error 0, it
     * updates the lamp settings with maxRetry as switchMode, posts true and parses the data.
     * Otherwise it posts false and shows the network error message.
     */
    fun requestOnlineStatus(maxRetry: Int) {
        device?.let {
            updateBaseUIState("")
            DeviceSettingHelper.reqSetDeviceConfig(
                viewModelScope,
                it.getDevID(),
                channelIndex,
                streamIndex,
                maxRetry
            ) { errorCode, data ->
                updateBaseUIState(dismissLoading = true)
                if (errorCode == 0) {
                    LampSettings.updateLamp(channelIndex, switchMode = maxRetry)
                    requestSuccess.postValue(true)
                    parseOnlineStatus(data)
                } else {
                    requestSuccess.postValue(false)
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        }
    }

    /**
     * If the JSON has no result or no online field, the device is treated as online (true). The
     * value posted is what isDryDoorbellSleeping returns from that flag, the shadow support and
     * the sub type, not the raw online flag.
     */
    private fun parseOnlineStatus(data: String) {
        device?.let {
            val result = TPGson.fromJson(data, SuccessResponseBean::class.java)
            val sleeping = isDryDoorbellSleeping(
                result?.result?.online ?: true,
                it.isSupportShadow,
                it.getSubType()
            )
            onlineStatus.postValue(sleeping)
        }
    }

    fun getOnlineStatus(): LiveData<Boolean> {
        return onlineStatus
    }

    fun getRequestSuccess(): LiveData<Boolean> {
        return requestSuccess
    }

    fun loadDevice() {
        device = getDeviceSetting()
    }
}
