/*
 * Sets one volume level on several network speaker channels of a device, then reports the outcome
 * on the main thread. It builds one request entry per channel id and sends them through the device
 * storage context. It then parses the per-channel results and counts the failures. For channels
 * that succeeded, it copies the new level into the manager's cached speaker volumes.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import com.jaltatia.devmanager.ui.bean.ReqSetNetworkSpeakerVolume
import com.jaltatia.devmanager.ui.bean.ReqSetNetworkSpeakerVolumeBean
import com.jaltatia.devmanager.ui.bean.ReqSetNetworkSpeakerVolumeInfo
import com.jaltatia.devmanager.ui.bean.ReqSetNetworkSpeakerVolumeWrapper
import com.jaltatia.devmanager.ui.bean.RespSetNetworkSpeakerVolume
import com.jaltatia.devmanager.ui.bean.RespSetNetworkSpeakerVolumeBean
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetNetworkSpeakerVolumeSuspend(
    private val volume: List<String>,
    private val devId: String,
    private val type: Int,
    private val manager: DeviceListManagerImpl,
    private val volume2: Int,
    private val handler: ResponseHandler<Int>
) {
    suspend fun invoke() {
        val beanList: MutableList<ReqSetNetworkSpeakerVolumeInfo> = ArrayList<ReqSetNetworkSpeakerVolumeInfo>()

        // For volume = ["1","2"] and volume2 = 50, two entries are built, each carrying "50" as
        // text.
        for (it in volume) {
            beanList.add(ReqSetNetworkSpeakerVolumeInfo(it, volume2.toString()))
        }

        val reqWrapper =
            ReqSetNetworkSpeakerVolumeWrapper(ReqSetNetworkSpeakerVolumeBean(beanList))
        val req = ReqSetNetworkSpeakerVolume(reqWrapper)
        val devResponse: DevResponse = TPDeviceInfoStorageContext.sendDeviceRequest(devId, -1, type, req, false)
        var failCount = 0

        // Starts as the transport error and is replaced only when the response holds exactly one
        // channel result.
        var resultCode = devResponse.error
        if (devResponse.error == 0) {
            val resp: RespSetNetworkSpeakerVolume? = TPGson.fromJson(
                devResponse.data,
                RespSetNetworkSpeakerVolume::class.java
            )
            val result: List<RespSetNetworkSpeakerVolumeBean>? = if (resp != null) resp.result else null
            val changedChannelIds: MutableList<String> = ArrayList<String>()

            // A null parsed response or result list leaves failCount at 0, and no cached volume
            // changes.
            if (result != null) {
                for (it in result) {
                    if (it.errorCode != 0) {
                        ++failCount
                    } else {
                        changedChannelIds.add(it.chnId ?: "")
                    }
                }
            }

            // A single-channel request reports that channel's own error code
            if (result != null && result.size == 1) {
                // With two channels where one fails, resultCode stays 0 and failCount is 1. With
                // one channel failing with code 5, resultCode becomes 5. A null code becomes 0.
                resultCode = result[0].errorCode ?: 0
            }

            // Only cached entries whose chn appears among the succeeded channel ids get the new
            // level.
            for (item: NetworkSpeakerVolumeBean in manager.speakerVolumes) {
                if (changedChannelIds.contains(item.chn)) {
                    item.volume = volume2.toString()
                }
            }
        }

        // The handler is called on the main dispatcher even when the device request itself failed.
        withContext(Dispatchers.Main) {
            SpeakerVolumeResultSuspend(
                handler,
                resultCode,
                failCount
            ).invoke()
        }
    }
}
