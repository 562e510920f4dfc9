/*
 * Shows and changes a device's ECO mode. setEcoMode sends the new state and, on success,
 * loadEcoModeState republishes the value held in SettingManagerContext's display config rather
 * than the requested one.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DevCallback
import app.devicesetting.DisplayDevManagerImp
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

class EcoModeViewModel : SettingBaseViewModel() {

    private var ecoModeEnabled = MutableLiveData<Boolean>()
    /**
     * The renamed JVM getter avoids a clash with getDeviceForSetting(); the device is looked up
     * once, on first use.
     */
    @get:JvmName("lazyDeviceForSetting")
    private val deviceForSetting: DeviceForSetting by lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)
    }

    fun getDeviceForSetting(): DeviceForSetting = deviceForSetting
    fun getEcoModeEnabled(): LiveData<Boolean> = ecoModeEnabled

    fun setEcoMode(enabled: Boolean) {
        DisplayDevManagerImp.setEcoModeEnabled(viewModelScope, deviceForSetting.getDevID(), streamIndex, enabled, object : DevCallback {
            override fun onLoading() {
                updateBaseUIState(showLoadingMsg = "")
            }

            // Loading ends on every reply. A nonzero error shows the network error text and leaves
            // the published state unchanged.
            override fun onResponse(response: DevResponse) {
                updateBaseUIState(dismissLoading = true)
                if (response.error == 0) {
                    loadEcoModeState()
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                }
            }
        })
    }

    /**
     * Uses postValue, so it can be called off the main thread. With no display config loaded, null
     * is posted.
     */
    fun loadEcoModeState() {
        val displayConfig = SettingManagerContext.displayConfigInfo
        ecoModeEnabled.postValue(displayConfig?.getECOModeEnable())
    }
}
