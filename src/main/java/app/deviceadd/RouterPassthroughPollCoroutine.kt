/*
 * Polls a child device behind a router for its basic_info until a reply carries a barcode, a
 * transport error ends the wait, or 20 seconds pass. The request is built once, either as a plain
 * bean or as encrypted JSON, and resent unchanged on every round. A found barcode is written to
 * the shared DevAddContext.qrcode before the loop stops. The final code reaches the callback on
 * the main dispatcher.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DeviceInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.DeviceInfoGet
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.PassthroughToSubdevice
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.PassthroughToSubdeviceBean
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.RouterPassthrough
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.RouterPassthroughInfo
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.RouterPassthroughReply
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.RouterPassthroughReplyPassthrough
import device.add2.CryptoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun routerPassthroughPollCoroutine(isPlain: Boolean, childDeviceId: String, key: String, iv: String, deviceId: String, channelId: Int, callback: DeviceInfoCallback) {
    // In plain mode the query object is embedded as is. Otherwise it is serialized and encrypted
    // with key and iv, and each reply must be decrypted with the same pair.
    val request = if (isPlain) {
        RouterPassthrough(PassthroughToSubdevice(PassthroughToSubdeviceBean(childDeviceId, DeviceInfoGet(DeviceInfo("basic_info")))))
    } else {
        val requestStr = CryptoUtils.encrypt(TPGson.toJson(DeviceInfoGet(DeviceInfo("basic_info"))), key, iv)
        RouterPassthrough(PassthroughToSubdevice(PassthroughToSubdeviceBean(childDeviceId, requestStr)))
    }
    val startTime = System.currentTimeMillis()
    var stopPolling = false
    // The value -2 is only replaced on a barcode or a transport error, so a 20-second timeout
    // reports -2.
    var requestResult = -2
    // Poll once a second until a barcode or an error arrives, for at most 20 seconds
    do {
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, -1, channelId, request, false)
        // A negative error other than -40108 stops the loop at once and becomes the result. Error
        // -40108 and all non-negative errors go on to reply parsing.
        if (response.error < 0 && response.error != -40108) {
            stopPolling = true
            requestResult = response.error
        } else {
            var errorCode = -1
            if (isPlain) {
                val reply = TPGson.fromJson(response.data, RouterPassthroughReply::class.java)
                errorCode = reply?.reply?.errorCode ?: -1
                // The loop stops only when code 0 or -40414 comes with a non-null barcode. A
                // matching code without a barcode keeps polling.
                if (errorCode == -40414 || errorCode == 0) {
                    reply?.reply?.basicInfo?.basicInfoDetail?.barcode?.let { barcode ->
                        DevAddContext.qrcode = barcode
                        stopPolling = true
                        requestResult = errorCode
                    }
                }
            } else {
                val deviceInfo = TPGson.fromJson(response.data, RouterPassthroughReplyPassthrough::class.java)
                // An encrypted reply with a null reply field changes nothing this round, and
                // polling continues.
                deviceInfo?.reply?.let {
                    val replyStr = CryptoUtils.decrypt(it, key, iv)
                    val reply = TPGson.fromJson(replyStr, RouterPassthroughInfo::class.java)
                    errorCode = reply?.errorCode ?: -1
                    if (errorCode == -40414 || errorCode == 0) {
                        reply?.basicInfo?.basicInfoDetail?.barcode?.let { barcode ->
                            DevAddContext.qrcode = barcode
                            stopPolling = true
                            requestResult = errorCode
                        }
                    }
                }
            }
        }
        // The delay also runs after the stopping round, so the callback comes about a second after
        // the last reply. Since the time check follows the delay, a quickly answering device gets
        // roughly 20 requests before timeout.
        delay(1000)
    } while (!stopPolling && System.currentTimeMillis() - startTime < 20000)
    withContext(Dispatchers.Main) {
        callback.onResult(DevResponse(requestResult, ""))
    }
}
