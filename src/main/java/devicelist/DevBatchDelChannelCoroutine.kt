/*
 * Deletes several channels of one device with a single request, clears each channel's stored
 * capability only if that request returns error 0, then reports the response on the main
 * dispatcher.
 */
package devicelist

import callback.LoadingCallback
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devmanager.ui.bean.Chm
import com.jaltatia.devmanager.ui.bean.ChmDelDev
import com.jaltatia.devmanager.ui.bean.ReqDelChmDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun devBatchDelChannelCoroutine(
    channelIndexes: ArrayList<Int>,
    deviceCloudId: String,
    deviceCategory: Int,
    callback: LoadingCallback?
) {
    val indexList = ArrayList<String>()
    // The request uses one-based numbers, so index 0 becomes "1"; the local cleanup below keeps
    // the original indexes.
    channelIndexes.forEach { index -> indexList.add((index + 1).toString()) }
    val reqDel = ReqDelChmDevice(Chm(ChmDelDev(indexList)))
    val devRes = TPDeviceInfoStorageContext.sendDeviceRequest(deviceCloudId, -1, deviceCategory, reqDel, false)
    if (devRes.error == 0) {
        channelIndexes.forEach { index ->
            TPDeviceInfoStorageContext.deleteChannelClearCapability(deviceCloudId, index.toInt(), deviceCategory)
        }
    }
    withContext(Dispatchers.Main) {
        devChannelFinishCoroutine(callback, devRes)
    }
}
