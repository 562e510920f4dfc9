/*
 * Activates each discovered device by its IP, one after another on the calling coroutine's
 * dispatcher, then delivers all results together on the main thread.
 */
package app.deviceadd

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun activateDevices(
    list: ArrayList<DeviceBeanFromOnvif>, id: Int, channel: Int,
    user: String, autoAdd: Int, autoVid: String, autoRegion: String, listener: IdListCallback
) {
    // Results keep the order of list, and an empty list still yields an empty result that is
    // reported.
    val result = list.map {
        DevAddContext.activateByIp(
            it.ip, id, channel, it.subType, user, autoAdd, autoVid, autoRegion
        )
    }.toCollection(ArrayList())
    withContext(Dispatchers.Main) { multiActivateResult(listener, result) }
}
