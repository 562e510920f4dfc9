/*
 * Parses a successful hyfi scan reply into a flat list of scan entries and hands it, with the
 * device, to the callback; on a nonzero code the callback is not called.
 */
package devicelist

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiEntity
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiScanExt
import com.jaltatia.gson.TPGson
import callbacks.ResponseHandler
import java.util.Locale

internal class RouterHyfiScanCallback(private val callback: (DeviceForList, ArrayList<RouterHyfiScanExt>) -> Unit, private val device : DeviceForList) :
    ResponseHandler<String> {
    override fun onResponse(code: Int, res: String, error: String) {
        if (code == 0) {
            val scanResultList = ArrayList<RouterHyfiScanExt>()
            // Each scanExt element is a map; every non-null value is kept, with its mac
            // upper-cased in the US locale so the result does not depend on the default locale.
            TPGson.fromJson(res, RouterHyfiEntity::class.java)?.hyfi?.scanExt?.forEach {
                it.keys.forEach { key ->
                    val beacon = it[key]
                    beacon?.let {
                        beacon.mac = beacon.mac.uppercase(Locale.US)
                        scanResultList.add(beacon)
                    }

                }
            }
            callback.invoke(device, scanResultList)

        }
    }
}
