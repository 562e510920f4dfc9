package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetCalibStatusRes
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import app.utils.CommonHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * With an empty map, one query is made with null key and value. Otherwise each entry is queried in
 * parallel, and the callback fires once, after every entry has added a status.
 */
suspend fun _calibStatusContinuation(calibMap: Map<Int, Int>, deviceId: String, channel_index: Int, is_load_calib: ((Int) -> Unit), moduleType: Int,parentScope: CoroutineScope) {
    if(calibMap.isEmpty()) {
        val loadCalibRes = DeviceSettingManagerImpl.queryCalibrateStatusBridge(deviceId,null, null, channel_index)
        if (loadCalibRes.error == 0) {
            val getCalibStatusRes: GetCalibStatusRes? = CommonHelper.fromJson(loadCalibRes.data,GetCalibStatusRes::class.java)
            // A missing or unparseable body counts as status 0.
            var calibStatus: Int = getCalibStatusRes?.calibStatus ?: 0
            SettingManagerContext.setCalibStatus(calibStatus)
        }
        withContext(Dispatchers.Main) {
            // Runs whether or not the query failed; on failure the stored status is left
            // unchanged.
            is_load_calib?.invoke(loadCalibRes.error)
        }
    }
    else
    {
        // shared by all entries; keeps the last non-zero error
        var error = 0
        // Returns only after every launched query has finished.
        coroutineScope {
            for (entry in calibMap.entries) {
                launch(Dispatchers.IO) {
                    val loadCalibRes = DeviceSettingManagerImpl.queryCalibrateStatusBridge(deviceId, entry.key, entry.value, channel_index)
                    if (loadCalibRes.error != 0) {
                        error = loadCalibRes.error
                    }
                    val getCalibStatusRes: GetCalibStatusRes? = CommonHelper.fromJson(loadCalibRes.data, GetCalibStatusRes::class.java)
                    var calibStatus: Int = getCalibStatusRes?.calibStatus ?: 0
                    // A failed or unparseable query still adds 0, so the count still reaches the
                    // map size.
                    // The add and the count are taken under the list's lock, so only the coroutine
                    // whose add fills the list runs this block. If the list is null, the callback
                    // is never invoked.
                    val filled = SettingManagerContext.getCalibStatusList()?.let { list ->
                        synchronized(list) { list.add(calibStatus); list.size == calibMap.size }
                    } == true
                    if (filled) {
                        // every entry has reported its status
                        SettingManagerContext.updateCalibStatus()
                        val allcalibStatus = SettingManagerContext.getCalibStatus()
                        if (allcalibStatus == 0) {
                            val device = DeviceSettingManagerImpl.getDeviceForSetting(deviceId, moduleType, channel_index)
                            if (device.isSupportCheckLinkageUsableStatus()) {
                                val isUsable = DeviceSettingManagerImpl.isLinkageUsable(parentScope, deviceId, channel_index)
                                if (isUsable) {
                                    // Status 3 replaces an aggregate of 0 only when linkage is
                                    // supported and usable.
                                    SettingManagerContext.setCalibStatus(3)
                                }
                            }
                        }
                        withContext(Dispatchers.Main) {
                            is_load_calib?.invoke(error)
                        }
                    }
                }
            }
        }
    }
}
