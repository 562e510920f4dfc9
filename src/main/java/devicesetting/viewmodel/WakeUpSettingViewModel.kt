/*
 * Resolves the device's settings once and passes wake-up changes on to reqWakeUp only when that
 * device reports wake-up as enabled.
 */
package devicesetting.viewmodel

import androidx.lifecycle.MutableLiveData
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.pwd.DeviceWakeUpViewModel
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting

open class WakeUpSettingViewModel : DeviceWakeUpViewModel() {

    var repository: DeviceSettingManagerImpl = DeviceSettingManagerImpl
        private set

    /**
     * Loaded on first access, so cloudDeviceId, deviceIndex and channelIndex must be set before
     * then, or their -1 defaults are used.
     */
    val deviceForSetting by lazy {
        loadDeviceForSetting()
    }

    var cloudDeviceId = -1L

    var deviceIndex = -1

    var channelIndex = -1

    private val loadingState = MutableLiveData(false)

    private val enabledState = MutableLiveData(false)

    override fun onWakeUpChanged(
        enable: Boolean,
    ) {
        val device = deviceForSetting

        // When wake-up is not enabled on the device, the change is ignored.
        if (device.isDeviceWakeUpEnable)
            reqWakeUp(
                device,
                channelIndex,
                enable,
            )
    }

    open fun loadDeviceForSetting(): DeviceForSetting {
        return repository.getDeviceSettingById(cloudDeviceId, channelIndex, deviceIndex)
    }


}
