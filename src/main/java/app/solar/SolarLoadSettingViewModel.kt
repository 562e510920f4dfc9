/*
 * Looks up a device's settings from three ids set through the setters, then sends two requests
 * through SolarControllerRepository, each tagged with TAG. Responses drive LiveData for loading,
 * save success and load level, and errors reach the UI as toast messages through
 * updateBaseUIState. The setters should run before any request, or the lookup uses -1 for each id.
 */
package app.solar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.SolarControllerRepository
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import org.json.JSONObject

class SolarLoadSettingViewModel : BaseViewModel2() {
    private var deviceId = -1L
    private var channelId = -1
    private var childId = -1
    /**
     * -1 means no level has been confirmed yet. It changes only when sendLoadLevel gets a full
     * success.
     */
    private val loadLevel = MutableLiveData(-1)
    private val saveSuccess = MutableLiveData(false)

    fun getDeviceForSetting(): DeviceForSetting {
        return DeviceSettingManagerImpl.getDeviceSettingById(deviceId, childId, channelId)
    }

    fun getLoadLevel(): LiveData<Int> {
        return loadLevel
    }

    fun getSaveSuccess(): LiveData<Boolean> {
        return saveSuccess
    }

    /**
     * Yields an empty list when the capability flag is off, or when the capability object or its
     * channel list is null. The device lookup runs again on each call.
     */
    fun getSupportedLoadChannels(): ArrayList<Int> {
        return if (getDeviceForSetting().isSupportSolarControllerCapability) {
            getDeviceForSetting().solarControllerCapability?.supportSetLoadTimeChn ?: ArrayList()
        } else {
            ArrayList()
        }
    }

    private val loading = MutableLiveData(true)

    fun getLoading(): LiveData<Boolean> = loading
    fun sendLoadState(isShowLoading: Boolean = false) {
        SolarControllerRepository.loadDeviceStatus(
            getDeviceForSetting().getCloudDeviceID(),
            channelId, childId,
            TAG,
            SetLoadCallback(isShowLoading, this)
        )
    }

    class SetLoadCallback(val isShowLoading: Boolean, private val viewModel: SolarLoadSettingViewModel) :
        DevCallback {
        override fun onResponse(response: DevResponse) {
            super.onResponse(response)
            // The loading flag is cleared on every response. On success the base loading is
            // dismissed only if this callback showed it, while an error always dismisses it and
            // shows the message for its code.
            viewModel.loading.value = false
            if (response.error == 0) {
                viewModel.updateBaseUIState(dismissLoading = isShowLoading)
                viewModel.saveSuccess.value = true
            } else {
                viewModel.updateBaseUIState(
                    dismissLoading = true,
                    showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                )
            }
        }

        /**
         * With isShowLoading true, a loading message is shown and the flag goes false. With false,
         * no message is shown and the flag goes true, so only one indicator is active.
         */
        override fun onLoading() {
            if (isShowLoading)
                viewModel.updateBaseUIState(showLoadingMsg = "")
            viewModel.loading.value = !isShowLoading
        }
    }

    fun sendLoadLevel(level: Int) {
        SolarControllerRepository.loadStatusHistory(
            getDeviceForSetting().getCloudDeviceID(),
            channelId,
            childId,
            level,
            TAG,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(dismissLoading = true)
                    if (response.error == 0) {
                        val jsonObject = JSONObject(response.data)
                        val errorCode = jsonObject.optInt("error_code")
                        // Success needs both a zero transport error and, in the JSON body,
                        // error_code 0 with status "0". For example, error_code 0 with status "1"
                        // shows the message for code 0 and leaves loadLevel unchanged.
                        if (errorCode == 0 && jsonObject.optString("status") == "0") {
                            loadLevel.value = level
                        } else {
                            updateBaseUIState(
                                showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                            )
                        }
                    } else {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                        )
                    }
                }

                override fun onLoading() {
                    updateBaseUIState(showLoadingMsg = "")
                }

            })
    }

    fun setChannelId(channelId: Int) {
        this.channelId = channelId
    }

    fun setDeviceId(deviceId: Long) {
        this.deviceId = deviceId
    }

    fun setChildId(childId: Int) {
        this.childId = childId
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels repository jobs registered under TAG, which is the tag both requests pass.
        SolarControllerRepository.cancelJobs(listOf(TAG))
    }

    companion object {
        val TAG: String = SolarLoadSettingViewModel::class.java.simpleName
    }
}
