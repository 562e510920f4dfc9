/*
 * Exposes the target-tracking capability and current settings for one channel, both read from
 * SettingManagerContext, and saves changed tracking switches to the device. loadTrackInfo must run
 * before the is…Enabled queries, which all report false while trackInfo is null.
 * saveTargetTrackSettings sends a complete bean that keeps every field not passed in. On success
 * it stores that bean back into SettingManagerContext and posts true to enabledLiveData3; on
 * failure it posts false and shows a toast. A save does not refresh trackInfo itself, so a later
 * loadTrackInfo is needed to read the new values.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.TargetTrackCapability
import com.jaltatia.tpdevicesettingimplmodule.bean.TargetTrackInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

class TargetTrackViewModel : SettingBaseViewModel() {
    /**
     * Snapshot taken by loadTrackInfo; null means nothing has been loaded for this channel yet.
     */
    private var trackInfo: TargetTrackInfoBean? = null

    /**
     * Reports the outcome of the last save: true when the device accepted it, false when it
     * failed.
     */
    private val enabledLiveData3 = MutableLiveData<Boolean>()
    fun getEnabledLiveData3(): LiveData<Boolean> {
        return enabledLiveData3
    }

    /**
     * Falls back to a default-constructed capability when none is recorded for the channel, so
     * callers never receive null.
     */
    fun getCapability(): TargetTrackCapability {
        return SettingManagerContext.getTargetTrackCapability(this.channelIndex)
            ?: TargetTrackCapability()
    }

    fun isNonVehicleEnabled(): Boolean {
        return trackInfo?.nonVehicleEnabled ?: false
    }

    fun isPeopleEnabled(): Boolean {
        return trackInfo?.peopleEnabled ?: false
    }

    fun isPeopleZoomTrackEnabled(): Boolean {
        return trackInfo?.peopleZoomTrackEnable ?: false
    }

    /**
     * True when the device supports enhancement for at least one of people, vehicles or
     * non-vehicles.
     */
    fun isSupportTargetTrackEnhance(): Boolean {
        return getCapability().isSupportTargetTrackPeopleEnhance ||
                getCapability().isSupportTargetTrackVehicleEnhance ||
                getCapability().isSupportTargetTrackNonVehicleEnhance
    }

    fun isAnyEnabled() = isPeopleEnabled() || isVehicleEnabled() || isNonVehicleEnabled()

    fun isVehicleEnabled(): Boolean {
        return trackInfo?.vehicleEnabled ?: false
    }

    fun saveTargetTrackSettings(
        newPeopleEnabled: Boolean? = null,
        newVehicleEnabled: Boolean? = null,
        newPeopleZoomTrack: Boolean? = null,
        newNonVehicleEnabled: Boolean? = null
    ) {
        // Each argument left null keeps the loaded value, and with nothing loaded every field
        // falls back to false or zero. Example: passing only newVehicleEnabled = true sends
        // vehicle tracking on with the people, zoom and non-vehicle switches unchanged.
        val bean = TargetTrackInfoBean(
            enabled = trackInfo?.enabled ?: false,
            peopleEnabled = newPeopleEnabled ?: trackInfo?.peopleEnabled ?: false,
            vehicleEnabled = newVehicleEnabled ?: trackInfo?.vehicleEnabled ?: false,
            soundEnabled = trackInfo?.soundEnabled ?: false,
            peopleZoomTrackEnable = newPeopleZoomTrack ?: trackInfo?.peopleZoomTrackEnable
            ?: false,
            backTime = trackInfo?.backTime ?: 0,
            trackTime = trackInfo?.trackTime ?: 0,
            trackScale = trackInfo?.trackScale ?: 0.0f,
            nonVehicleEnabled = newNonVehicleEnabled ?: trackInfo?.nonVehicleEnabled ?: false
        )
        DeviceSettingManagerImpl.setTargetTrack(
            viewModelScope,
            getDeviceSetting().getDevID(),
            channelIndex,
            streamIndex,
            bean,
            object : DevCallback {

                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(dismissLoading = true)
                    if (response.error == 0) {
                        // The shared cache is updated only after the device confirms, so a later
                        // getTargetTrackInfo returns exactly the bean that was sent.
                        SettingManagerContext.updateTargetTrackInfo(
                            channelIndex,
                            bean
                        )
                        enabledLiveData3.value = true
                    } else {
                        enabledLiveData3.value = false
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                        )
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            })
    }

    /**
     * Reads from the shared SettingManagerContext for the current channelIndex, not from the
     * device.
     */
    fun loadTrackInfo() {
        trackInfo = SettingManagerContext.getTargetTrackInfo(this.channelIndex)
    }
}
