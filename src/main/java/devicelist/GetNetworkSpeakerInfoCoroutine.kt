/*
 * Fetches the network speaker list for one device channel, stores it on the manager and reports it
 * on the main thread. The request goes through device storage. On success the JSON reply is parsed
 * and replaces impl.speakerInfos, and that shared list is then passed to the callback with the
 * request's error code.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerInfo
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerInfoBean
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerInfoWrapper
import com.jaltatia.devmanager.ui.bean.RespGetNetworkSpeakerInfo
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getNetworkSpeakerInfoCoroutine(
    deviceId: String,
    channelId: Int,
    impl: DeviceListManagerImpl,
    callback: ResponseHandler<List<NetworkSpeakerInfoBean>>,
) {
    val reqGetNetworkSpeakerInfo =
        ReqGetNetworkSpeakerInfo(ReqGetNetworkSpeakerInfoWrapper(ReqGetNetworkSpeakerInfoBean()))
    val multiResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
        deviceId,
        -1,
        channelId,
        reqGetNetworkSpeakerInfo,
        false
    )
    if (multiResponse.error == 0) {
        val respGetNetworkSpeakerInfo = TPGson.fromJson(
            multiResponse.data,
            RespGetNetworkSpeakerInfo::class.java
        )
        // A null reply or list becomes empty, so a successful but empty answer clears the stored
        // speakers.
        val list = respGetNetworkSpeakerInfo?.list ?: emptyList()
        impl.speakerInfos.clear()
        impl.speakerInfos.addAll(list)
    }

    // On a request error the stored list is left untouched, so the callback still receives the
    // last successful list alongside the nonzero code.
    withContext(Dispatchers.Main) {
        callback.onResponse(multiResponse.error, impl.speakerInfos, "")
    }
}
