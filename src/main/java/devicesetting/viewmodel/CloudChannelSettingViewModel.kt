/*
 * Drives a per-channel cloud message push settings screen for a device that is resolved lazily
 * from the base view model's selection. Each action sends a request through DeviceSettingHelper,
 * marks loading through updateBaseUIState, and posts its result to a LiveData. saveCloudPushLimit
 * and toggleChannelSwitch change the shared SettingManagerContext cache only when the device
 * returns error 0. syncChannelSwitches hands its responses to ToggleResponseCallback.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DeviceSettingHelper
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig

class CloudChannelSettingViewModel : SettingBaseViewModel() {

    var channels = arrayListOf<ChannelForSetting>()
    /**
     * Passed as is to loadChannels in syncChannelSwitches; it starts empty, so callers fill it
     * before syncing.
     */
    val channelIndexes = arrayListOf<Int>()

    private val loadingDataValue = MutableLiveData<Boolean>()

    private val limitConfigValue = MutableLiveData<Int>()

    private val toggleStateValue = MutableLiveData<Int>()

    val successLiveData: LiveData<Boolean>
        get() = loadingDataValue

    val limitLiveData: LiveData<Int>
        get() = limitConfigValue

    val toggleLiveData: LiveData<Int>
        get() = toggleStateValue

    /**
     * Resolved once on first access from selectedDeviceId, streamIndex and channelIndex, so those
     * must be set before any request runs; later changes to them are not picked up.
     */
    val device by lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(
            selectedDeviceId,
            streamIndex,
            channelIndex
        )
    }

    fun syncChannelSwitches(enabled: Boolean) {
        DeviceSettingHelper.loadChannels(
            viewModelScope,
            device.getCloudDeviceID(),
            channelIndexes,
            streamIndex,
            ToggleResponseCallback(enabled, this@CloudChannelSettingViewModel)
        )
    }

    fun saveCloudPushLimit(selected: Int, channel: Int, limitConfig: CloudMsgPushLimitConfig) {
        DeviceSettingHelper.devReqSetCloudPushLimit(
            this.device.getCloudDeviceID(),
            channel,
            SettingManagerContext.isCloudPushSupported(channel),
            arrayListOf<Int>(),
            limitConfig,
            object : ResponseHandler<String> {

                override fun onRequest() {
                    updateBaseUIState("", false, null)
                }

                override fun onResponse(error: Int, res: String, msg: String) {
                    updateBaseUIState(null, true, null)
                    // Only a zero code caches limitConfig for this channel and posts selected;
                    // otherwise the cache stays unchanged and the message for the code is shown.
                    if (error == 0) {
                        SettingManagerContext.setMsgPushLimitConfig(channel, limitConfig)
                        limitConfigValue.value = selected
                    } else {
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(error))
                    }
                }

            })
    }

    fun toggleChannelSwitch(enabled: Int, channel: Int) {
        // The request carries the inverse of the cached push-on flag, and on success the cache is
        // flipped the same way, so the two stay in step; enabled is only posted to toggleLiveData.
        DeviceSettingHelper.devReqSetDetectionEnable(
            this.device.getCloudDeviceID(),
            channel,
            this.streamIndex,
            SettingManagerContext.isMsgPushOn(channel).not(),
            object : DevCallback {
                override fun onLoading() {
                    updateBaseUIState("", false, null)
                }

                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(null, true, null)
                    if (response.error == 0) {
                        SettingManagerContext.setMsgPushOn(channel, SettingManagerContext.isMsgPushOn(channel).not())
                        this@CloudChannelSettingViewModel.toggleStateValue.value = enabled
                    } else {
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            })
    }

    /**
     * Keeps the first negative error seen in errorCode. Each zero-error response ends loading, or
     * calls setEnabled(false) when enabled is false, then shows any kept error and posts true.
     * Example: responses -5 then 0 store -5, and the 0 response shows the message for -5 before
     * posting true.
     */
    class ToggleResponseCallback(private val enabled: Boolean, private val owner: CloudChannelSettingViewModel) : DevCallback {

        private var errorCode = 0

        override fun onLoading() {
            if (enabled)
                owner.updateBaseUIState("", false, null)
        }

        override fun onResponse(response: DevResponse) {
            if (response.error < 0 && errorCode == 0)
                errorCode = response.error

            if (response.error == 0) {
                if (enabled)
                    owner.updateBaseUIState(null, true, null)
                else
                    owner.setEnabled(false)

                if (errorCode != 0)
                    owner.updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))

                owner.loadingDataValue.value = true
            }
        }

    }

}
