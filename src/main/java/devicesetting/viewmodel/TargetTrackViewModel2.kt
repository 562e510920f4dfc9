/*
 * Reads and writes a camera channel's target-tracking settings through DeviceSettingManagerImpl
 * and mirrors successful writes into the SettingManagerContext cache. loadTrackInfo copies the
 * cached settings into trackInfo, which the getters and saveTrackSettings treat as the current
 * values. Each write shows loading, dismisses it in the callback, and then either updates the
 * cache and emits a TargetTrackEvent naming what changed, or shows a network error toast.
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
import java.util.ArrayList

class TargetTrackViewModel2 : SettingBaseViewModel() {
    private val stateLiveData = MutableLiveData<TargetTrackEvent>()
    private var trackInfo: TargetTrackInfoBean? = null

    /**
     * The empty message shows loading before the request is sent.
     */
    fun toggleBackendBox(enabled: Boolean) {
        updateBaseUIState("")
        DeviceSettingManagerImpl.setBackendFrameDisplay(
            viewModelScope,
            getDeviceSetting().getDevID(),
            channelIndex,
            streamIndex,
            enabled
        ) { error ->
            updateBaseUIState(dismissLoading = true)
            if (error == 0) {
                // Only the cache is updated here, so trackInfo stays stale until loadTrackInfo is
                // called again.
                SettingManagerContext.updateTargetTrackBackendBoxDisplay(channelIndex, enabled)
                stateLiveData.value = TargetTrackEvent.BACKEND_BOX_DISPLAY
                return@setBackendFrameDisplay
            }
            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(error))
        }
    }


    fun getState(): LiveData<TargetTrackEvent> {
        return stateLiveData
    }

    /**
     * If nothing is cached for this channel, a default-constructed capability is returned instead
     * of null.
     */
    fun getCapability(): TargetTrackCapability {
        return SettingManagerContext.getTargetTrackCapability(channelIndex)
            ?: TargetTrackCapability()
    }

    fun getTrackInfo(): TargetTrackInfoBean? {
        return trackInfo
    }

    /**
     * The capability range is multiplied by 10 and truncated to integers, so a range of 0.1 to 1.0
     * yields the options "1" to "10". A missing bound or an inverted range also yields "1" to
     * "10".
     */
    fun getTrackScaleOptions(): ArrayList<String> {
        val trackScaleOptions = ArrayList<String>()
        val capTrackScaleMin =
            getCapability().trackScaleRange.getOrNull(0)?.times(10)?.toInt()
        val capTrackScaleMax =
            getCapability().trackScaleRange.getOrNull(1)?.times(10)?.toInt()

        if (capTrackScaleMin == null || capTrackScaleMax == null || capTrackScaleMin > capTrackScaleMax) {
            for (i in 1..10) {
                trackScaleOptions.add(i.toString())
            }
            return trackScaleOptions
        }

        for (i in capTrackScaleMin..capTrackScaleMax) {
            trackScaleOptions.add(i.toString())
        }
        return trackScaleOptions
    }

    fun isTrackEnabled(): Boolean {
        return trackInfo?.enabled ?: false
    }

    fun saveTrackSettings(
        enabled: Boolean? = null,
        soundEnabled: Boolean? = null,
        backTimeBackend: Int? = null,
        trackTimeFront: Int? = null,
        scaleSize: Float? = null
    ) {
        // Each null argument keeps the loaded value, and with nothing loaded it falls back to
        // false, 0, or 0f. The device always receives a complete bean.
        val isEnabled = enabled ?: trackInfo?.enabled ?: false
        val peopleEnabled = trackInfo?.peopleEnabled ?: false
        val vehicleEnabled = trackInfo?.vehicleEnabled ?: false
        val isSoundEnabled = soundEnabled ?: trackInfo?.soundEnabled ?: false
        val peopleZoomTrackEnabled = trackInfo?.peopleZoomTrackEnable ?: false
        val backTime = backTimeBackend ?: trackInfo?.backTime ?: 0
        val trackTime = trackTimeFront ?: trackInfo?.trackTime ?: 0
        val trackScale = scaleSize ?: trackInfo?.trackScale ?: 0f
        val nonVehicleEnabled = trackInfo?.nonVehicleEnabled ?: false
        val targetTrackInfo = TargetTrackInfoBean(
            isEnabled,
            peopleEnabled,
            vehicleEnabled,
            isSoundEnabled,
            peopleZoomTrackEnabled,
            backTime,
            trackTime,
            trackScale,
            nonVehicleEnabled
        )
        DeviceSettingManagerImpl.setTargetTrack(
            viewModelScope,
            getDeviceSetting().getDevID(),
            channelIndex,
            streamIndex,
            targetTrackInfo,
            object : DevCallback {
                override fun onResponse(resp: DevResponse) {
                    updateBaseUIState(dismissLoading = true)
                    if (resp.error != 0) {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(resp.error)
                        )
                        return
                    }
                    // The cache gets the bean just sent, while trackInfo itself is left unchanged.
                    SettingManagerContext.updateTargetTrackInfo(channelIndex, targetTrackInfo)
                    // One event is set for each argument that was passed. If several were passed,
                    // inactive observers see only the last one, because LiveData keeps a single
                    // value.
                    if (enabled != null) {
                        stateLiveData.value = TargetTrackEvent.ENABLE
                    }
                    if (soundEnabled != null) {
                        stateLiveData.value = TargetTrackEvent.SOUND_ENABLED
                    }
                    if (backTimeBackend != null) {
                        stateLiveData.value = TargetTrackEvent.BACK_TIME
                    }
                    if (trackTimeFront != null) {
                        stateLiveData.value = TargetTrackEvent.TRACK_TIME
                    }
                    if (scaleSize != null) {
                        stateLiveData.value = TargetTrackEvent.TRACK_SCALE
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            })

    }

    /**
     * This must run before the getters or saveTrackSettings if they are to reflect the cached
     * settings.
     */
    fun loadTrackInfo() {
        this.trackInfo = SettingManagerContext.getTargetTrackInfo(channelIndex)
    }

}
