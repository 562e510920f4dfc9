/*
 * Holds the state for viewing and editing a device's list of extra Wi-Fi SSIDs and for switching
 * the device between them. Edits go to GalriNixManager's shared list first. fetchGalriNixSettings
 * then submits that list, and loadSsidList reads it back, refreshing ssidList and connectStatus. A
 * switch runs switchSsid, then reconnectCheck polls every 10 seconds until the device answers,
 * then queryConnectStatus turns the reported list into a saveStatus code. deviceId, subIndex and
 * wifiIndex must be set before anything touches deviceForSetting.
 */
package app.galrinix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.GalriNixManager
import app.devicesetting.pwd.DeviceWakeUpViewModel
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GalriNixBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingWiFiViewModel : DeviceWakeUpViewModel() {

    /**
     * Changed only from the connected entry in queryConnectStatus, and reloadSsidList leaves this
     * SSID out of ssidList.
     */
    var currentSsid: String? = null
    var signalStrength: Int = 0
    var deviceId: Long = -1L
    var wifiIndex: Int = -1
    var subIndex: Int = -1
    /**
     * Holds currentSsid as it was when switchSsid started, before any poll changes it.
     */
    var previousSsid: String? = null
    /**
     * Set only by switchSsid, and queryConnectStatus compares the connected SSID with it to choose
     * saveStatus.
     */
    var targetSsid: String? = null
        private set
    /**
     * Filled by reloadSsidList with the manager's entries minus currentSsid, and the same instance
     * is cleared and refilled in place.
     */
    val ssidList: ArrayList<GalriNixBean> = arrayListOf()
    /**
     * Start of the three-minute reconnect window, stamped when a switch request succeeds.
     */
    private var lastRetryTime: Long = 0L

    /**
     * 0 while loadSsidList is waiting, 1 when a list arrived, 2 when the device returned an error.
     */
    private val _connectStatus = MutableLiveData<Int>()
    val connectStatus: LiveData<Int>
        get() = _connectStatus
    /**
     * 0 when a switch is accepted, 1 when the device joined targetSsid, and 2 to 5 for the other
     * outcomes picked in queryConnectStatus and reconnectCheck.
     */
    private val _saveStatus = MutableLiveData<Int>()
    val saveStatus: LiveData<Int>
        get() = _saveStatus

    /**
     * Resolved once on first access with the ids held at that moment, so later changes to
     * deviceId, subIndex or wifiIndex don't reach it.
     */
    val deviceForSetting: DeviceForSetting by lazy { DeviceSettingManagerImpl.getDeviceSettingById(deviceId, subIndex, wifiIndex) }

    // Device maximum SSID count minus one
    val maxOtherSsidNum: Int
        get() = deviceForSetting.galriNixMaxNum - 1

    // Wakes the device when it supports wake-up
    override fun onWakeUpChanged(checked: Boolean) {
        // Devices without wake-up support get no request.
        if (deviceForSetting.isDeviceWakeUpEnable) {
            reqWakeUp(deviceForSetting, subIndex, checked)
        }
    }

    // Check if SSID already exists in the manager's list
    fun containsSsid(ssid: String): Boolean {
        // Checks the manager's full list, which still holds currentSsid, unlike ssidList, so the
        // connected network counts as a duplicate too.
        return GalriNixManager.copyGalriNixList().any { ssid == it.ssid }
    }

    // Add new multi-SSID entry and submit the list
    fun addGalriNix(ssid: String, pwd: String) {
        // Only the manager's list is edited here. Nothing reaches the device until
        // fetchGalriNixSettings submits the whole list.
        GalriNixManager.addSsidInfo(ssid, pwd)
        fetchGalriNixSettings()
    }

    // Start polling to check if device reconnected within 3 minutes
    fun reconnectCheck() {
        // Each round starts a new coroutine instead of looping, so the stack doesn't grow. With a
        // 10-second wait and a 180000 ms window, about 18 checks run before the timeout.
        viewModelScope.launch(Dispatchers.IO) {
            // Wait 10 seconds before checking
            delay(10000L)
            // A passing basic-info check is taken as the device being reachable again, so the SSID
            // list is read to see where it connected.
            if (DeviceSettingManagerImpl.checkBasicInfo(deviceForSetting.getCloudDeviceID(), -1, subIndex)) {
                queryConnectStatus()
            } else if (System.currentTimeMillis() - lastRetryTime < 180000L) {
                // Retry within 3-minute window
                reconnectCheck()
            } else {
                // Timed out after 3 minutes
                viewModelScope.launch(Dispatchers.Main) {
                    // LiveData.value is set on the main thread, hence the switch away from the IO
                    // dispatcher.
                    _saveStatus.value = 5
                }
            }
        }
    }

    // Remove a multi-SSID entry
    fun removeSsid(ssid: String) {
        GalriNixManager.removeSsidInfo(ssid)
        // true asks for the success message, which add and update don't show.
        fetchGalriNixSettings(true)
    }

    // Load SSID list from device
    fun loadSsidList() {
        // On success the manager's list holds the device's entries, which reloadSsidList then
        // copies into ssidList.
        GalriNixManager.fetchGalriNixInfo(
            viewModelScope,
            deviceForSetting.getCloudDeviceID(),
            wifiIndex,
            subIndex,
            object : DevCallback {
                override fun onLoading() {
                    updateBaseUIState("", false, null)
                    _connectStatus.value = 0
                }

                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(null, true, null)
                    if (response.error == 0) {
                        reloadSsidList()
                        _connectStatus.value = 1
                    } else {
                        _connectStatus.value = 2
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            }
        )
    }

    // Attempt to switch device to a different SSID
    fun switchSsid(ssid: String) {
        // previousSsid is taken before any poll rewrites currentSsid, so it keeps the network the
        // device is leaving.
        this.targetSsid = ssid
        previousSsid = currentSsid
        GalriNixManager.connectGalriNix(
            viewModelScope,
            deviceForSetting.getCloudDeviceID(),
            wifiIndex,
            subIndex,
            ssid,
            object : DevCallback {
                override fun onLoading() {
                    updateBaseUIState("", false, null)
                }

                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(null, true, null)
                    if (response.error == 0) {
                        _saveStatus.value = 0
                        // Starts the timeout window before the first poll, and reconnectCheck
                        // measures elapsed time against it.
                        lastRetryTime = System.currentTimeMillis()
                        reconnectCheck()
                    } else {
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            }
        )
    }

    // Poll device for current connection status after switch
    fun queryConnectStatus() {
        GalriNixManager.fetchGalriNixInfo(
            viewModelScope,
            deviceForSetting.getCloudDeviceID(),
            wifiIndex,
            subIndex,
            object : DevCallback {
                override fun onLoading() {}

                override fun onResponse(response: DevResponse) {
                    if (response.error == 0) {
                        // Only the first entry marked connected is used.
                        val connectedSsid = GalriNixManager.copyGalriNixList()
                            .firstOrNull { it.isConnected() }
                        if (connectedSsid == null) {
                            _saveStatus.value = 5
                        } else {
                            currentSsid = connectedSsid.ssid
                            // A missing rssi gives a signal strength of 0.
                            signalStrength = connectedSsid.rssi?.toIntSafe() ?: 0
                            reloadSsidList()
                            _connectStatus.value = 1
                            // Example: with targetSsid "B", a report of "B" connected gives 1. If
                            // the device stayed on "A" and B's errorStatus is -1, the result is 2.
                            if (currentSsid == targetSsid) {
                                _saveStatus.value = 1
                            } else {
                                val targetBean = GalriNixManager.copyGalriNixList()
                                    .firstOrNull { targetSsid == it.ssid }
                                if (targetBean != null) {
                                    // -3 and -2 both map to 3, -1 maps to 2, and any other value,
                                    // null included, maps to 4.
                                    when (targetBean.errorStatus?.toIntSafe()) {
                                        -3, -2 ->
                                            _saveStatus.value = 3
                                        -1 ->
                                            _saveStatus.value = 2
                                        else ->
                                            _saveStatus.value = 4
                                    }
                                } else {
                                    // A target the device no longer lists also counts as 4.
                                    _saveStatus.value = 4
                                }
                            }
                        }
                    } else {
                        _saveStatus.value = 4
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            }
        )
    }

    // Update an existing SSID's password
    fun updateSsid(ssid: String, pwd: String) {
        GalriNixManager.updateSsidPassword(ssid, pwd)
        fetchGalriNixSettings()
    }

    // Refresh local SSID list (excluding current SSID) from the manager's list
    fun reloadSsidList() {
        ssidList.clear()
        // Rebuilt from a fresh copy each time, so entries removed from the manager's list drop out
        // here too.
        ssidList.addAll(GalriNixManager.copyGalriNixList().filter { it.ssid != currentSsid })
    }

    // Submit the SSID list, reload it on success and optionally show a success message
    fun fetchGalriNixSettings(showToast: Boolean = false) {
        // Sends the manager's whole current list, so any add, remove or password change made just
        // before is included.
        GalriNixManager.updateGalriNixInfo(
            viewModelScope,
            deviceForSetting.getCloudDeviceID(),
            wifiIndex,
            subIndex,
            object : DevCallback {
                override fun onLoading() {
                    updateBaseUIState("", false, null)
                }

                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(null, true, null)
                    if (response.error == 0) {
                        // Reading back from the device refreshes ssidList and moves connectStatus
                        // through 0 to 1 or 2 again.
                        loadSsidList()
                        if (showToast) {
                            updateBaseUIState(
                                null, false,
                                BaseApplication.getApplication().getString(StringRes.operation_success)
                            )
                        }
                    } else {
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            }
        )
    }

    companion object
}
