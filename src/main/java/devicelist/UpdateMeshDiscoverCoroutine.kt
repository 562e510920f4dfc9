package devicelist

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
        // With 0, matches sub-devices of the current cloud id; with 1, sorted devices by devID;
        // other values update no entry.
        when (discover) {
            0 -> {
                synchronized(manager.getDeviceMap()) {
                    val subDevs = manager.getDeviceMap()[manager.getDeviceCloudId()]
                    subDevs?.firstOrNull { it.cloudDeviceID == cloudDeviceId }?.let {
                        AppStateHolder.getInstance().updateMeshDiscover(it, discover)
                    }
                }
            }
            1 -> {
                synchronized(manager.getSortedDevices()) {
                    val subDevs = manager.getSortedDevices()
                    subDevs.firstOrNull { it.devID == cloudDeviceId }?.let {
                        AppStateHolder.getInstance().updateMeshDiscover(it, discover)
                    }
                }
            }
        }
        // Caches, lists and the status event are refreshed only when the store update succeeded.
        manager.clearDeviceCaches()
        manager.updateDeviceLists()
        BaseApplication.a().busManager.postEvent(StatusCode(0))
    } else {
        TPLog.e("devicelist_manager", "updateMeshDiscoverDevListByDevID error: $ret")
    }
    // The callback gets ret on both success and failure.
    callback?.let {
        manager.queryDeviceInfo(it, ret, 0, "")
    }
}
