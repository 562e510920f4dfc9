/*
 * Reads a network speaker's shout volume from a device channel and delivers it to a
 * ResponseHandler on the main thread. The request names only shout_mission_info, and the reply's
 * speaker.shoutMission.volume is converted to an integer and reported alongside the device error
 * code.
 */
package devicelist

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerShoutVolume
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerShoutVolumeBean
import com.jaltatia.devmanager.ui.bean.RespGetNetworkSpeakerShoutVolume
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe

import callbacks.ResponseHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getShoutVolumeCoroutine(deviceId:String, channel:Int, callback: ResponseHandler<Int>) {
    val volumeList = ArrayList<String>().apply {
        add("shout_mission_info")
    }
    val req = ReqGetNetworkSpeakerShoutVolume(
        speaker = ReqGetNetworkSpeakerShoutVolumeBean(
            name = volumeList
        )
    )
    ///remoteDataUpgrading = false，此接口为读接口，不用等待升级完成
    val ret = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, -1, channel, req, false)
    // A nonzero error, a null parse or any missing field gives 0, so callers need the code to tell
    // a real volume of 0 from a failure.
    val volume = if (ret.error == 0) {
        val respWrapper = TPGson.fromJson<RespGetNetworkSpeakerShoutVolume>(ret.data, RespGetNetworkSpeakerShoutVolume::class.java)
        respWrapper?.speaker?.shoutMission?.volume?.toIntSafe() ?: 0
    } else {
        0
    }

    withContext(Dispatchers.Main) {
        callback.onResponse(ret.error, volume, "")
    }
}
