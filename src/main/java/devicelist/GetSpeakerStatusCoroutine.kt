/*
 * Queries the status of a list of speaker channels on a device and reports, on the main thread,
 * the channels that answered without error. The channel list goes in as chnGroup under getStatus,
 * and each result entry with errorCode 0 adds its spkChn, or an empty string when that is absent.
 */
package devicelist

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerStatus
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerStatusBean
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerStatusWrapper
import com.jaltatia.devmanager.ui.bean.RespGetNetworkSpeakerStatusBean
import com.jaltatia.gson.TPGson

import callbacks.ResponseHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getSpeakerStatusCoroutine(spkChnIDList: List<String>, deviceId:String, channel:Int, callback: ResponseHandler<List<String>>) {
    val req = ReqGetNetworkSpeakerStatus(
            speaker = ReqGetNetworkSpeakerStatusWrapper(
            getStatus = ReqGetNetworkSpeakerStatusBean(
                chnGroup = spkChnIDList
            )
        )
    )
    ///remoteDataUpgrading = false，此接口为读接口，不用等待升级完成
    val ret = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, -1, channel, req, false)
    val spkChnList = ArrayList<String>()
    // On a nonzero device error the list stays empty, but the error code is still passed to the
    // callback.
    if (ret.error == 0) {
        val respWrapper = TPGson.fromJson<RespGetNetworkSpeakerStatusBean>(ret.data, RespGetNetworkSpeakerStatusBean::class.java)
        respWrapper?.result?.forEach {
            if (it.errorCode == 0) {
                spkChnList.add(it.spkChn.orEmpty())
            }
        }
    }

    withContext(Dispatchers.Main) {
        callback.onResponse(ret.error, spkChnList, "")
    }
}
