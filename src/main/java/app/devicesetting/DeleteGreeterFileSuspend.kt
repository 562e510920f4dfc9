/*
 * Sends a request to delete one audio file from a device and returns only the response's error
 * code. The isUserDef flag picks the request shape: a user-defined audio deletion with a type list
 * and an id list, or a greeter deletion with only an id list, sent with the extra true argument.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeleteAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqDeleteAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterDeleteAudio

suspend fun deleteGreeterFileSuspend(isUserDef: Boolean, deviceId: String, channelId: Int, serviceType: Int, audioId: Int):
        Int {
    return when(isUserDef){
        true -> {
            val audioType = arrayListOf("1")
            // The id travels as a string in a one-element list, so audioId 7 becomes ["7"],
            // matched by position with the single type entry.
            val audios = arrayListOf(audioId.toString())
            val deleteAudio = DeleteAudio(audioType, audios)
            val reqBean  = ReqDeleteAudio(ReqDeleteAudio.AudioLib(deleteAudio))
            // Unlike the greeter branch, this request does not ask for the recorder's passthrough.
            TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, serviceType, reqBean).error
        }
        else -> {
            val deleteAudio = ReqGreeterDeleteAudio.Greeter.DeleteAudio(
                mutableListOf(audioId.toString()))
            TPDeviceInfoStorageContext.sendDeviceRequest(
                deviceId, channelId, serviceType,
                ReqGreeterDeleteAudio(ReqGreeterDeleteAudio.Greeter(deleteAudio)),
                true
            ).error
        }
    }
}
