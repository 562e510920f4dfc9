/*
 * Requests the device's RSA public key by sending a Hyfi request whose getRsaPublicKey field is
 * the text "null", and returns the raw response.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.Hyfi
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.HyfiBean

internal suspend fun rsaPublicKeyRequest(devId: String, channelId: Int): DevResponse {
    val req = Hyfi(HyfiBean(getRsaPublicKey = "null"))
    return TPDeviceInfoStorageContext.sendDeviceRequest(devId, -1, channelId, req)
}
