/*
 * Encrypts an AES key and IV with the given RSA public key and sends both to a device channel in
 * one request, returning the device's response.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.Hyfi
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.HyfiBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.SetAesKey

/**
 * Sends the encrypted AES key and IV to the device.
 */
internal fun setAesKeyRequest(aesKey: String, rsaPublic: String, aesIV: String, requestId: String, channelId: Int): DevResponse {
    // Each value is encrypted separately in rsaEncrypt mode 0, and the other HyfiBean fields are
    // left null.
    val reqParam = Hyfi(HyfiBean(null, null, SetAesKey(ServiceLocator.getDevInfoServiceForList().rsaEncrypt(0, aesKey, rsaPublic, false), ServiceLocator.getDevInfoServiceForList().rsaEncrypt(0, aesIV, rsaPublic, false)), null))
    return TPDeviceInfoStorageContext.sendDeviceRequest(requestId, -1, channelId, reqParam, false)
}
