/*
 * Saves a device's mesh discover state in storage. On success it updates the matching cached
 * entry, then removes and refreshes the mesh discover devices and posts a StatusCode(0) event. On
 * every result, the handler is called on Main with the storage return code.
 */
package devicelist

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.app.BaseApplication
import app.ids2.StatusCode
import callbacks.ResponseHandler

internal suspend fun updateMeshDiscoverCoroutine(
    cloudDeviceId: String,
    discover: Int,
    manager: DeviceListManagerImpl,
    callback: ResponseHandler<Int>?
) {
    val ret = TPDeviceInfoStorageContext.updateMeshDiscoverDevList(cloudDeviceId, discover)
    if (ret == 0) {
        // A discover value other than 0 or 1 updates no cached entry but still removes, refreshes
        // and posts the event.
        when (discover) {
            0 -> {
                // Value 0 searches the sub-device list stored under the manager's current device
                // cloud id. The lock on the map keeps the search and update from interleaving with
                // other code synchronized on it.
                synchronized(manager.deviceListMap) {
                    val subDevs = manager.deviceListMap[manager.getDeviceCloudId()]
                    subDevs?.firstOrNull { it.getCloudDeviceID() == cloudDeviceId }?.let {
                        it.updateDevice(manager.getDeviceByChannel(it.getDevID(), -1, discover))
                    }
                }
            }
            1 -> {
                // Value 1 searches the discover list and matches cloudDeviceId against getDevID
                // rather than getCloudDeviceID.
                synchronized(manager.discoverDeviceList) {
                    val subDevs = manager.discoverDeviceList
                    subDevs.firstOrNull { it.getDevID() == cloudDeviceId }?.let {
                        it.updateDevice(manager.getDeviceByChannel(it.getDevID(), -1, discover))
                    }
                }
            }
        }
        manager.removeMeshDiscoverDevices()
        manager.refreshMeshDiscoverDevices()
        BaseApplication.getApp().busManager.postEvent(StatusCode(0))
    } else {
        TPLog.e("devicelist_manager", "updateMeshDiscoverDevListByDevID error: $ret")
    }
    // The handler receives ret for both success and failure, and always with data 0.
    callback?.let {
        withContext(Dispatchers.Main) { it.onResponse(ret, 0, "") }
    }
}
