/*
 * Holds a doorbell's front panel settings for the UI: light-on events, brightness, light-off mode
 * and online status, each exposed as read-only LiveData. refreshPanelConfig reads the current
 * config through DoorbellSettingManager and fills the LiveData. savePanelConfig sends only the
 * fields passed to it and copies them back into the LiveData once the device accepts them.
 * Light-on events travel as a binary-string bitmask, built by toBitmask and read back by
 * parseLightOnEvents. The brightness level is also pushed into the shared SettingManagerContext.
 * Every device call goes through getDevice, so the device lookup must resolve before any refresh
 * or save.
 */
package app.ringtone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DoorbellSettingManager
import app.utils.isDryDoorbellSleeping
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanelConfig
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanelConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanelConfigCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.text.string.toIntSafe
import devicesetting.viewmodel.SettingBaseViewModel

class PanelSettingViewModel : SettingBaseViewModel() {
    //Data
    private val lightOnEvents = MutableLiveData<List<Int>>()
    /**
     * Holds an index from SettingUtil.levelToIndex. Only refreshPanelConfig sets it;
     * savePanelConfig never writes it.
     */
    private val brightness = MutableLiveData<Int>()
    /**
     * Set only after a successful save, from the result of isDryDoorbellSleeping.
     */
    private val online = MutableLiveData<Boolean>()
    /**
     * Used when the device has no light-off mode list; true means the device reported mode 1.
     */
    private val lightOffMode = MutableLiveData<Boolean>()
    private val advancedLightOffMode = MutableLiveData<Int>()


    /**
     * The lookup runs once, on first access, so the selectedDeviceId, streamIndex and channelIndex
     * in effect at that moment stay bound for the life of this view model.
     */
    private val deviceLazy: Lazy<DeviceForSetting> = lazy {
        deviceRepository.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)
    }

    fun getDevice(): DeviceForSetting {
        return deviceLazy.value
    }

    /** Asks the doorbell what its panel can do (kept for the pages that show it). */
    fun refreshPanelCapability() {
        SettingManagerContext.panelCapability = DoorbellSettingManager.getPanelCapabilityOf(getDevice().getDevID(), channelIndex, streamIndex)
    }

    /**
     * Passing false lets a background refresh skip both the loading message and its dismissal.
     */
    fun refreshPanelConfig(doLoading: Boolean = true) {
        DoorbellSettingManager.getPanelConfig(
            viewModelScope,
            getDevice().getDevID(), channelIndex, streamIndex,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    // Dismissal comes before the error check so the loader also closes on failure.
                    if (doLoading) updateBaseUIState(dismissLoading = true)
                    when (response.error) {
                        0 -> {
                            val config = TPGson.fromJson(response.data, PanelConfig::class.java)
                            val panelConfig = config?.panel?.config
                            // A missing event string falls back to empty, which parses to an empty
                            // list instead of keeping the old value.
                            parseLightOnEvents(panelConfig?.lightOnPanelEvent ?: "")
                            brightness.value = SettingUtil.levelToIndex(panelConfig?.brightnessLevel ?: "")
                            SettingManagerContext.updatePanelBrightnessLevel(panelConfig?.brightnessLevel)
                            // The device flag picks which of the two light-off LiveData is updated
                            // on each refresh; the advanced value stays unchanged when the device
                            // omits it.
                            if (getDevice().isSupportLightOffModeList) {
                                panelConfig?.advancedLightoffMode?.let {
                                    advancedLightOffMode.value = it.toIntSafe()
                                }
                            } else {
                                lightOffMode.value = panelConfig?.panelLightOffMode?.toIntSafe() == 1
                            }
                        }

                        else -> {
                            // Any nonzero error code leaves every LiveData at its previous value.
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                        }
                    }
                }

                override fun onLoading() {
                    if (doLoading) updateBaseUIState(showLoadingMsg = "")
                }
            })
    }

    fun savePanelConfig(lightOnEvents: ArrayList<Int>? = null, brightness: Int? = null, lightOffMode: Int? = null, advancedLightOffMode: Int? = null) {
        // A call with all arguments null sends nothing and shows no loader.
        if (lightOnEvents != null || brightness != null || lightOffMode != null || advancedLightOffMode != null) {
            // The brightness argument is a UI level and is converted before sending; this
            // converted value is also what goes to SettingManagerContext.
            val brightnessValue = brightness?.let { SettingUtil.brightnessLevelToValue(it) }
            // Null arguments stay null in the bean, so only the fields that were passed are sent.
            val bean = PanelConfigBean(
                lightOnEvents?.toBitmask(),//bitmask
                brightnessValue?.toString(),
                lightOffMode?.toString(),
                advancedLightOffMode?.toString()
            )
            DoorbellSettingManager.setPanelConfig(
                viewModelScope,
                getDevice().getDevID(), channelIndex, streamIndex,
                bean,
                object : DevCallback {
                    override fun onResponse(response: DevResponse) {
                        // Unlike refresh, a save always shows and dismisses the loader.
                        updateBaseUIState(dismissLoading = true)
                        when (response.error) {
                            0 -> {
                                lightOnEvents?.let { this@PanelSettingViewModel.lightOnEvents.value = lightOnEvents }//如果没传就不更新界面
                                brightnessValue?.run {
                                    SettingManagerContext.updatePanelBrightnessLevel(brightnessValue.toString())
                                }
                                val result = TPGson.fromJson(response.data, SuccessResponseBean::class.java)?.result
                                // A response without a result or an online field counts as online
                                // = true before the sleep check.
                                val currentOnline = isDryDoorbellSleeping(result?.online ?: true, getDevice().isSupportShadow, getDevice().getSubType())
                                online.value = currentOnline
                                // When both modes are passed, only the advanced LiveData is
                                // updated.
                                if (advancedLightOffMode != null) {
                                    this@PanelSettingViewModel.advancedLightOffMode.value = advancedLightOffMode
                                } else if (lightOffMode != null) {
                                    this@PanelSettingViewModel.lightOffMode.value = lightOffMode == 1
                                }

                            }

                            else -> {
                                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                            }
                        }
                    }

                    override fun onLoading() {
                        updateBaseUIState(showLoadingMsg = "")
                    }

                })
        }
    }

    // Each event type sets one bit; the mask is sent as a binary string
    fun ArrayList<Int>.toBitmask(): String {//bitmask
        // Each bit is gated by contains, so values other than 1 to 4 are ignored, duplicates add
        // their bit once, and an empty list returns "0".
        var bitmask: Long = 0
        if (contains(1)) {
            bitmask += 0x400000000
        }
        if (contains(2)) {
            bitmask += 0x2000000000000
        }
        if (contains(3)) {
            bitmask += 0x800000000
        }
        if (contains(4)) {
            bitmask += 0x8000000
        }
        // Radix 2 drops leading zeros, so the string's length follows the highest bit that is set.
        return bitmask.toString(2)
    }

    // Reads the event types back from the binary bitmask string
    private fun parseLightOnEvents(bitmask: String) {
        val res = arrayListOf<Int>()
        // A string that isn't valid binary, or that overflows a Long, decodes as 0 and gives an
        // empty list.
        val hexVal = bitmask.toLongOrNull(2) ?: 0L
        // These bits match toBitmask's, so a saved list always reads back in ascending order from
        // 1 to 4, whatever its input order was.
        if ((hexVal and 0x400000000) > 0) {
            res.add(1)
        }
        if ((hexVal and 0x2000000000000) > 0) {
            res.add(2)
        }
        if ((hexVal and 0x800000000) > 0) {
            res.add(3)
        }
        if ((hexVal and 0x8000000) > 0) {
            res.add(4)
        }
        lightOnEvents.value = res
    }

    fun getLightOnEvents(): LiveData<List<Int>> = lightOnEvents
    fun getBrightness(): LiveData<Int> = brightness
    fun getAdvancedLightOffMode(): LiveData<Int> = advancedLightOffMode
    fun getOnline(): LiveData<Boolean> = online
    fun getLightOffMode(): LiveData<Boolean> = lightOffMode
    /**
     * Falls back to a default-constructed bean when the shared context holds none.
     */
    fun getPanelCapability(): PanelConfigCapabilityBean {
        return SettingManagerContext.getPanelConfigCapability()
                ?: PanelConfigCapabilityBean()
    }

    fun isPirDetectionSupported(): Boolean {
        // No detection info for this device counts as unsupported.
        return SettingManagerContext.getDetectionInfo(getDevice().getDevID(), channelIndex, streamIndex)?.isSupportPirDet
                ?: false
    }

    companion object

}
