/*
 * Sends a device's cover config, made of two optional modes, and reports the outcome through three
 * LiveData streams. loadDevice must run first to set the device that sendSettings reads. When the
 * error code is zero, each mode that was sent is written into LampSettings for the channel and
 * flagged as a success, and the response body is parsed for the device's online status.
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

class DeviceCoverViewModel: SettingBaseViewModel() {
    private var device: DeviceForSetting? = null
    private val firstSuccess = MutableLiveData<Boolean>()
    private val secondSuccess = MutableLiveData<Boolean>()
    private val onlineStatus = MutableLiveData<Boolean>()

    fun getOnlineStatus(): LiveData<Boolean> = onlineStatus
    fun getSecondSuccess(): LiveData<Boolean> = secondSuccess
    fun getFirstSuccess(): LiveData<Boolean> = firstSuccess

    /**
     * Parses the response as a SuccessResponseBean. A null result, or a missing result or online
     * field, counts as online (true). The value published is whatever isDryDoorbellSleeping
     * returns for it, given the device's shadow support and subtype. Nothing is published while
     * device is null.
     */
    private fun parseOnlineStatus(result: String?) {
        device?.apply {
            onlineStatus.value = isDryDoorbellSleeping(
                TPGson.fromJson(result, SuccessResponseBean::class.java)?.result?.online ?: true,
                this.isSupportShadow,
                this.getSubType()
            )
        }
    }

    fun loadDevice() {
        device = getDeviceSetting()
    }

    /**
     * A null mode is still passed to setCoverConfig, but it skips its LampSettings update and its
     * success event. For example, a call with only firstMode sets only firstSuccess on success.
     */
    fun sendSettings(firstMode: Int? = null, secondMode: Int? = null) {
        updateBaseUIState("")
        device?.apply {
            DeviceSettingHelper.setCoverConfig(
                viewModelScope,
                this.getDevID(),
                channelIndex,
                streamIndex,
                firstMode,
                secondMode
            ) { error, responseString ->
                updateBaseUIState(dismissLoading = true)
                if (error == 0) {
                    firstMode?.let {
                        LampSettings.updateLamp(
                            channelIndex,
                            preventInfraredOverexposure = it
                        )
                        firstSuccess.value = true
                    }
                    secondMode?.let {
                        LampSettings.updateLamp(
                            channelIndex,
                            preventInfraredOverexposureLevel = it
                        )
                        secondSuccess.value = true
                    }
                    parseOnlineStatus(responseString)
                } else {
                    // Any nonzero error marks both modes as failed, whichever ones were sent, and
                    // shows the network error text.
                    firstSuccess.value = false
                    secondSuccess.value = false
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                }
            }
        }
    }
}
