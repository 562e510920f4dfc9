/*
 * Loads the selected device's client records through three paged queries and exposes them as three
 * LiveData lists. reloadAllRecords resets the shared counter and failure flag, shows loading, then
 * calls loadRecords with types 0, 1 and 2. Each response increments completedCount. If the third
 * response finds no failure recorded, the lists cached in SettingManagerContext are published. The
 * first failure clears active, sets loadState to 1 and shows its error, and later responses then
 * only count.
 */
package devicesetting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.ClientRecordManager
import app.devicesetting.DeviceSettingManagerImpl
import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ClientRecordBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class ClientRecordViewModel : SettingBaseViewModel() {
    /**
     * Resolved on first access to deviceInfo, so selectedDeviceId, streamIndex and channelIndex
     * must be set before the first query is issued.
     */
    private val deviceInfoLazy = lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)
    }
    private var completedCount = 0
    private var active = true

    val onlineRecords = MutableLiveData<List<ClientRecordBean>>()
    val offlineRecords = MutableLiveData<List<ClientRecordBean>>()
    val blockedRecords = MutableLiveData<List<ClientRecordBean>>()
    val loadState = MutableLiveData(0)

    init {
        loadState.value = 0
    }

    /** Publishes the client record lists cached in SettingManagerContext to LiveData. */
    private fun publishRecords() {
        // A null cache leaves the LiveData at its previous value rather than clearing it.
        SettingManagerContext.getOwnerClientRecords()?.let { onlineRecords.value = it }
        SettingManagerContext.getFriendClientRecords()?.let { offlineRecords.value = it }
        SettingManagerContext.getHlsClientRecords()?.let { blockedRecords.value = it }
    }

    val deviceInfo: DeviceForSetting get() = deviceInfoLazy.value

    /** Reloads all records: resets the per-load state, shows loading and
     *  issues the 3 paged queries. */
    fun reloadAllRecords() {
        active = true
        completedCount = 0
        updateBaseUIState("")

        repeat(3) { index -> loadRecords(index) }
    }

    fun loadRecords(type: Int, pageSize: Int = 20) {
        ClientRecordManager.queryClientRecords(viewModelScope, deviceInfo.getCloudDeviceID(), type, pageSize, object : ResponseHandler<String> {
            override fun onRequest() {
            }

            override fun onResponse(statusCode: Int, res: String, error: String) {
                completedCount += 1
                // Hide loading once all 3 queries have returned.
                if (completedCount == 3) updateBaseUIState(null, true)
                // The counter and loading state are updated before this check, so loading is still
                // hidden after a failure.
                if (!active) return

                if (statusCode == 0) {
                    if (completedCount == 3) {
                        publishRecords()
                    }
                } else {
                    active = false
                    loadState.value = 1
                    updateBaseUIState(null, false, error)
                }
            }
        })
    }

    companion object
}
