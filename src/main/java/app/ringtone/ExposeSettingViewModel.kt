/*
 * Reads the expose capabilities of a device setting that is loaded lazily, and saves an expose
 * setting through DoorbellSettingManager. saveExposeSetting shows loading and sends a boolean plus
 * an optional string. On success it copies both into SettingManagerContext's stored values and
 * then publishes success and the value returned by isDryDoorbellSleeping. On failure it shows a
 * toast and publishes false.
 */
package app.ringtone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DoorbellSettingManager
import app.utils.isDryDoorbellSleeping
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicesetting.viewmodel.SettingBaseViewModel

class ExposeSettingViewModel : SettingBaseViewModel() {

    private val successLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val onlineLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * The setting is resolved once, on first access, using selectedDeviceId, streamIndex and
     * channelIndex as they are at that moment. Later changes to those fields do not reload it.
     */
    private val lazyDeviceSetting3: DeviceForSetting by lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(this.selectedDeviceId,streamIndex,channelIndex)}

    fun getDeviceSetting3(): DeviceForSetting {
        return lazyDeviceSetting3
    }

    fun getStoredString(): String {
        // A null stored string is returned as an empty string.
        return SettingManagerContext.getStoredString() ?: ""
    }
    fun getOnlineLiveData(): LiveData<Boolean> {
        return onlineLiveData
    }

    fun getSuccessLiveData(): LiveData<Boolean> {
        return successLiveData
    }

    fun isStoredFlag(): Boolean {
        return SettingManagerContext.isStoredFlag()
    }

    /**
     * All three capability checks read the lazy setting, so the first of them triggers the load.
     */
    fun isSupportExposeFaceEnhance(): Boolean {
        return getDeviceSetting3().isSupportExposeOptimizeFaceEnhanceType
    }

    fun isSupportExposeHdr(): Boolean {
        return getDeviceSetting3().isSupportExposeOptimizeHDRType
    }

    fun isSupportSmartFaceExposeLevel2(): Boolean {
        return getDeviceSetting3().isSupportSmartFaceExposeLevel
    }
    fun saveExposeSetting(booleanValue: Boolean, value2: String? = null) {
        updateBaseUIState("")
        DoorbellSettingManager.requestWithResponse(viewModelScope,getDeviceSetting3().getDevID(),channelIndex,streamIndex,booleanValue,value2) { response ->
            updateBaseUIState(dismissLoading = true)
            if (response.error == 0) {
                SettingManagerContext.setStoredFlag(booleanValue)
                // When value2 is null, the stored string keeps its previous value.
                value2?.let {
                    SettingManagerContext.setStoredString(value2)
                }
                successLiveData.value = true
                val sbr = TPGson.fromJson(response.data,SuccessResponseBean::class.java)
                // A missing online flag counts as online
                onlineLiveData.value =  isDryDoorbellSleeping(sbr?.result?.online ?: true,getDeviceSetting3().isSupportShadow,getDeviceSetting3().getSubType())
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                // A failure leaves both stored values unchanged.
                successLiveData.value = false
            }
        }
    }
}
