/*
 * Lets a screen toggle which event types belong to the device's light-up list. The current list is
 * read from SettingManagerContext.displayConfigInfo, and toggleLightUpEvent sends a rebuilt list
 * through DisplayDevManagerImp.setLightUpEvent in viewModelScope. On success the list is read back
 * from displayConfigInfo and posted to lightUpEventList; on error a toast is shown.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DisplayDevManagerImp
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

class LightUpEventViewModel : SettingBaseViewModel() {
    private val lightUpEventList = MutableLiveData<ArrayList<String>>()

    /**
     * Resolved on first access from selectedDeviceId, streamIndex and channelIndex, so these must
     * be set before then.
     */
    val device: DeviceForSetting by lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(
            selectedDeviceId,
            streamIndex,
            channelIndex
        )
    }

    fun getLightUpEvents(): LiveData<ArrayList<String>> {
        return lightUpEventList
    }

    fun isLightUpEvent(type: String): Boolean {
        // False when there is no display config or it has no list.
        return SettingManagerContext.displayConfigInfo?.lightUpEventList?.contains(type) ?: false
    }

    fun toggleLightUpEvent(type: String) {
        // Builds a fresh list: with [a, b] current, toggling b sends [a] and toggling c sends [a,
        // b, c].
        val lightList = ArrayList<String>().apply {
            addAll(SettingManagerContext.displayConfigInfo?.lightUpEventList ?: ArrayList())
            if (isLightUpEvent(type)) remove(type) else add(type)
        }

        DisplayDevManagerImp.setLightUpEvent(
            viewModelScope,
            device.getDevID(),
            streamIndex,
            lightList,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(dismissLoading = true)
                    if (response.error == 0) {
                        // Posts whatever displayConfigInfo holds after the response, which may be
                        // null, rather than the list that was sent.
                        lightUpEventList.postValue(SettingManagerContext.displayConfigInfo?.lightUpEventList)
                    } else {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(
                                response.error
                            )
                        )
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            })
    }
}
