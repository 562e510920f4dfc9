/*
 * Asks a host device to add a second device as a remote channel, then reports the outcome.
 * Settings for both devices come from DeviceAddRepository. The remote device's settings fill a
 * RemoteDev request that is sent to the host through TPDeviceInfoStorageContext. The first entry
 * of the parsed reply fills an AddRemoteDevResult, and the callback then runs on the main thread.
 */
package app.deviceadd

import android.text.TextUtils
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.encodeFromUTF8
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAddRemoteDev
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ChmAddRemoteDevRes
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqAddRemoteDev
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.RemoteDev
import device4.AddRemoteDevResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up the host device and the remote device, asks the host to add the remote
 * device, and reports the result on the main thread.
 */
internal suspend fun addRemoteDevJob(nativeRequestId: Long, remoteUsername: String, remoteOwnerId: Long, callback: (Int, AddRemoteDevResult) -> Unit) {
    val nativeSettings = DeviceAddRepository.getSettings(nativeRequestId, 0)
    // The password stays the text "null" unless remoteUsername is non-empty, in which case it is
    // the RSA-encrypted username.
    var password = "null"
    if (!TextUtils.isEmpty(remoteUsername)) {
        password = ServiceLocator.getDevInfoServiceForList().rsaEncrypt(1, remoteUsername, null)
    }
    val remoteSettings = DeviceAddRepository.getSettings(remoteOwnerId, 0)
    val newNvrAdded = remoteSettings.cameraType
    // queryType is the remote alias only when cameraType is 2; otherwise it stays null.
    var queryType: String? = (null as String?)
    if (newNvrAdded == 2) {
        queryType = remoteSettings.alias
    }
    val queryId = RemoteDev(remoteSettings.qrCode, "1", "admin", password, remoteSettings.cloudDeviceID, remoteSettings.alias.encodeFromUTF8(), remoteSettings.mac, "TP-LINK", newNvrAdded.toString(), queryType)
    val reqAddRemoteDev = ReqAddRemoteDev(ChmAddRemoteDev(queryId))
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(nativeSettings.devID, -1, 0, reqAddRemoteDev, false)
    val addRemoteDevResult = AddRemoteDevResult()
    if (response.error == 0) {
        val addRemoteDevResponse: ChmAddRemoteDevRes? = TPGson.fromJson<ChmAddRemoteDevRes>(response.data, ChmAddRemoteDevRes::class.java)
        if (addRemoteDevResponse != null) {
            if (!addRemoteDevResponse.getResult().isEmpty()) {
                // channelID is chnId minus one, so chnId 3 gives 2, while setRemotePlayEnable
                // below receives the unadjusted chnId.
                val channelId = addRemoteDevResponse.getResult()[0].chnId - 1
                addRemoteDevResult.errorCode = addRemoteDevResponse.getResult()[0].errorCode
                addRemoteDevResult.deviceID = addRemoteDevResponse.getResult()[0].deviceId
                addRemoteDevResult.channelID = channelId
                DevAddContext.setRemotePlayEnable(nativeSettings.devID, addRemoteDevResponse.getResult()[0].chnId, 0)
                // The switch status is only updated when the add succeeded and the host hides
                // inactive channels.
                if (addRemoteDevResult.errorCode == 0 && nativeSettings.isHideInactiveChannels) {
                    ServiceLocator.getDeviceSettingService().updateSwitchStatus(nativeSettings.devID, channelId, 0, false)
                }
            }
        }
    }
    // The callback runs even if sending failed or the reply was unreadable, and the result then
    // keeps its default values.
    withContext(Dispatchers.Main) {
        addRemoteDevNotifyJob(callback, response, addRemoteDevResult)
    }
}
