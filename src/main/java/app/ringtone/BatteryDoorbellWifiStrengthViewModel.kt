/*
 * Loads a battery doorbell's Wi-Fi state and exposes it through LiveData for a settings screen.
 * startLoad picks the path. With shadow support it first checks whether the cloud sees the device
 * online, then goes to requestWifiStatus when online and to requestLowPowerCloudStatus when not.
 * Without shadow support it queries the device directly. A successful device query copies the
 * SSID, strength levels and, when supported, quality figures from DoorbellSettingManager into
 * LiveData. loadStatus reports each outcome, and lowPowerEnabled, set by the low-power query,
 * decides which unreachable code a later wake-up error produces.
 */
package app.ringtone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DoorbellSettingManager
import app.utils.isWakeUpSupported
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerCloudResponseBean
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import deviceadd.ResultCallback
import devicesetting.viewmodel.SettingBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BatteryDoorbellWifiStrengthViewModel : SettingBaseViewModel() {

    // true: 开启低功耗云端，false: 关闭低功耗云端
    var lowPowerEnabled = false

    /**
     * Built once on first access from the selected device, stream and channel; every request below
     * takes its IDs from this object.
     */
    val deviceForSetting: DeviceForSetting by lazy {
        deviceRepository.getDeviceSettingById(
            selectedDeviceId, streamIndex, channelIndex)
    }
    /**
     * Resolved once on first access; only isRepeaterBatteryDoorbell reads it.
     */
    val doorbellCapability: DoorbellCapabilityBean by lazy {
        DoorbellSettingManager.getDoorbellCapabilityOf(getDeviceSetting().getCloudDeviceID(),
            streamIndex, channelIndex)
    }
    val isRepeaterBatteryDoorbell: Boolean
        get() = doorbellCapability.isRepeaterBatteryDoorbell
    val isSupportShadow: Boolean
        get() = deviceForSetting.isSupportShadow
    val isSupportWifiMeasure: Boolean
        get() = deviceForSetting.isSupportWifiMeasure


    private val _wifiSsid = MutableLiveData<String>()
    val wifiSsid: LiveData<String>
        get() = _wifiSsid


    /**
     * Entry point for the screen: it chooses between the cloud online check and the direct device
     * query, so callers need not call the other request methods first.
     */
    fun startLoad() {
        if (isSupportShadow) {
            checkCloudOnline()
        } else {
            requestWifiStatus()
        }
    }

    /**
     * Missing or unparsable reply fields count as disabled, so an enabled cloud gives status 4 and
     * anything else gives 3. An error code gives status 2 and a toast with the text from
     * TPNetworkContext.
     */
    fun requestLowPowerCloudStatus() {
        DoorbellSettingManager.getLowPowerCloud(viewModelScope,
            deviceForSetting.getDevID(), channelIndex, streamIndex,
            object : DevCallback {

                override fun onLoading() {}

                override fun onResponse(response: DevResponse) {
                    if (response.error == 0) {
                        val bean = TPGson.fromJson(response.data, LowPowerCloudResponseBean::class.java)
                        lowPowerEnabled = bean?.lowPowerCloud?.cloudStatus?.getEnable() ?: false
                        if (lowPowerEnabled) {
                            _loadStatus.value = 4
                        } else {
                            _loadStatus.value = 3
                        }
                    } else {
                        lowPowerEnabled = false
                        _loadStatus.value = 2
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            })
    }

    /**
     * Marks loading before the cloud call. A successful reply routes to the device query when
     * online or to the low-power lookup when offline, while a failed call shows the returned error
     * text.
     */
    fun checkCloudOnline() {
        TPDeviceInfoStorageContext.cloudGetDeviceOnlineStatus(viewModelScope,
            deviceForSetting.getCloudDeviceID(), object : ResponseHandler<Boolean> {

                override fun onRequest() {
                    _loadStatus.value = 0
                }

                override fun onResponse(code: Int, result: Boolean, error: String) {
                    if (code == 0) {
                        if (result) {
                            requestWifiStatus()
                        } else {
                            requestLowPowerCloudStatus()
                        }
                    } else {
                        _loadStatus.value = 2
                        updateBaseUIState(showToastMsg = error)
                    }
                }
            })
    }

    /**
     * retryTime counts the retries left for error -40109. With the default 3, the query may run
     * four times in all, each retry one second after the previous reply.
     */
    fun requestWifiStatus(retryTime: Int = 3) {
        DoorbellSettingManager.queryDeviceState(deviceForSetting.getCloudDeviceID(), channelIndex,
            streamIndex, object : DevCallback {

                override fun onLoading() {
                    _loadStatus.value = 0
                }

                override fun onResponse(response: DevResponse) {
                    if (response.error == 0) {
                        // Status 1 is published before the strength and quality values are copied.
                        _loadStatus.value = 1
                        updateWifiStrength()
                        updateWifiQuality()
                    } else if (response.error == -20571 || response.error == -20573) {
                        // For error -20571 or -20573, wake-up support with lowPowerEnabled false
                        // gives 3. lowPowerEnabled true, or no wake-up support, gives 4.
                        if (isWakeUpSupported(response.error, deviceForSetting.getSubType()) && !lowPowerEnabled) {
                            _loadStatus.value = 3
                        } else {
                            _loadStatus.value = 4
                        }
                    } else if (response.error == -40109 && retryTime > 0) {
                        // retry after a one second pause
                        viewModelScope.launch(Dispatchers.IO) {
                            // The pause runs off the main thread, and the retry switches back to
                            // Main because the callbacks set LiveData values directly.
                            delay(1000)
                            withContext(Dispatchers.Main) {
                                requestWifiStatus(retryTime - 1)
                            }
                        }
                    } else {
                        _loadStatus.value = 2
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            }, "BatteryDoorbellSettingWifiStrengthDetectViewModel_reqGetWifiStatus", viewModelScope)
    }

    fun updateWifiSsid(wifiSsid: String) {
        _wifiSsid.value = wifiSsid
    }

    /**
     * The Int result is ignored. Any success starts a fresh device query with the full retry
     * count, and a failure turns the code into a toast.
     */
    fun requestPing() {
        deviceRepository.queryInfo(
            viewModelScope, 5, deviceForSetting.IP,
            object : ResultCallback<Int> {

                override fun onLoading() {
                    _loadStatus.value = 0
                }

                override fun onSuccess(result: Int) {
                    requestWifiStatus()
                }

                override fun onError(errorCode: Int) {
                    _loadStatus.value = 2
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            })
    }




    fun updateWifiStrength() {
        // Reads the strength snapshot held by DoorbellSettingManager; this runs only after a
        // successful device query, and the SSID is decoded to UTF-8 before publishing.
        updateWifiSsid(DoorbellSettingManager.getBatteryWifiStrength().wifiSsid.decodeToUTF8())
        // Only repeater doorbells publish a downstream level; for other doorbells
        // downStreamStrengthLevel keeps its earlier value or stays unset.
        if (isRepeaterBatteryDoorbell) {
            _wifiStrengthLevel.value = DoorbellSettingManager.getBatteryWifiStrength().wifiStrengthLevel
            _downStreamStrengthLevel.value = DoorbellSettingManager.getBatteryWifiStrength().downStreamStrengthLevel
        } else {
            _wifiStrengthLevel.value = DoorbellSettingManager.getBatteryWifiStrength().wifiStrengthLevel
        }
    }

    private val _wifiStrengthLevel = MutableLiveData<Int>()
    val wifiStrengthLevel: LiveData<Int>
        get() = _wifiStrengthLevel

    private val _downStreamStrengthLevel = MutableLiveData<Int>()
    val downStreamStrengthLevel: LiveData<Int>
        get() = _downStreamStrengthLevel


    fun updateWifiQuality() {
        // Quality figures are published only when the device supports Wi-Fi measurement; otherwise
        // the three LiveData keep their earlier values.
        if (isSupportWifiMeasure) {
            DoorbellSettingManager.getBatteryWifiStrength().let {
                _rssiPercent.value = it.rssiPercent
                _packageLossRate.value = it.packageLossRate
                _latency.value = it.latency
            }
        }
    }

    private val _packageLossRate = MutableLiveData<Int>()
    val packageLossRate: LiveData<Int>
        get() = _packageLossRate

    private val _latency = MutableLiveData<Int>()
    val latency: LiveData<Int>
        get() = _latency

    private val _rssiPercent = MutableLiveData<Int>()
    val rssiPercent: LiveData<Int>
        get() = _rssiPercent

    // 0: loading, 1: success, 2: failure, 3 and 4: device not reachable
    private val _loadStatus = MutableLiveData<Int>()
    val loadStatus: LiveData<Int>
        get() = _loadStatus

    companion object

}
