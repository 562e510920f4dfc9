/*
 * Handles a hyfi scan-status reply for one router. A status of 1 means the scan is still running,
 * so results are requested through the manager. Any other status, or a missing one, tags the
 * router scanStop, which ends its polling. A nonzero code leaves the router untagged, so the next
 * tick polls it again.
 */
package devicelist

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiEntity
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiScanExt
import com.jaltatia.gson.TPGson
import callbacks.ResponseHandler

class RouterHyfiScanStatusCallback(private val deviceListManager: DeviceListManagerImpl, private val scanCount : Int, private val it : DeviceForList, private val callback : (DeviceForList,ArrayList<RouterHyfiScanExt>) -> Unit) : ResponseHandler<String> {
    override fun onResponse(code: Int, res: String, error: String) {
        if (code == 0) {
            val routerHyfiEntity = TPGson.fromJson(res, RouterHyfiEntity::class.java)
            val flag = routerHyfiEntity?.hyfi?.scanExtStatus?.status == 1
            if (flag) {
                deviceListManager.queryRouterHyfiScanExt(scanCount, it, callback)
            } else {
                it.setTag("scanStop", true)
                return
            }
        }
    }
}
